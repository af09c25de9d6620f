/*
 * Downloads gift.json from the download base URL on the background executor, parses it with Gson
 * into a list and publishes that list through a volatile field; load then scans the list for the
 * first gift whose package is not installed on the device. Until a download succeeds, load sees an
 * empty list and returns null.
 */
package com.prisario.appwall;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.prisario.photoeditor.model.download.DownloadConstants;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import executor.BackgroundExecutor;
import request.AdRequest;

/** Loads the gift list from the server and hands out the first gift whose app is not installed. */
public class GiftManager {

    /**
     * Matches the JSON shape of an object holding a gifts array.
     */
    private static class GiftList {
        List<GiftEntity> gifts;
    }

    private final Context context;
    private volatile List<GiftEntity> gifts = Collections.emptyList();

    GiftManager(Context context) {
        this.context = context;
    }

    public void loadGiftList() {
        BackgroundExecutor.getInstance().execute(() -> {
            try (Reader reader = new InputStreamReader(new URL(DownloadConstants.BASE_URL + "gift.json").openStream(), StandardCharsets.UTF_8)) {
                GiftList giftList = new Gson().fromJson(reader, GiftList.class);
                if (giftList != null && giftList.gifts != null) {
                    // Replaced only by a parsed non-null list; the volatile write makes it visible
                    // to load on other threads.
                    gifts = giftList.gifts;
                }
            } catch (Exception ignored) {
                // no list: load() keeps returning what it had
            }
        });
    }

    public GiftEntity load(AdRequest request) {
        for (GiftEntity gift : gifts) {
            if (!isInstalled(gift.getPackageName())) {
                return gift;
            }
        }
        return null;
    }

    boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
