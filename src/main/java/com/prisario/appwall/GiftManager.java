package com.prisario.appwall;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.prisario.photoeditor.model.download.DownloadConstants;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import executor.BackgroundExecutor;
import request.AdRequest;

/** Loads the gift list from the server and hands out the first gift whose app is not installed. */
public class GiftManager {

    private static class GiftList {
        List<GiftEntity> gifts;
    }

    private final Context context;
    private volatile List<GiftEntity> gifts;
    private boolean loading;

    GiftManager(Context context) {
        this.context = context;
    }

    public synchronized void loadGiftList() {
        if (loading) {
            return;
        }
        loading = true;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<GiftEntity> list = fetch();
                    if (list != null) {
                        gifts = list;
                    }
                } catch (Exception ignored) {
                    // no list: load() keeps returning what it had
                } finally {
                    synchronized (GiftManager.this) {
                        loading = false;
                    }
                }
            }
        });
    }

    private List<GiftEntity> fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(DownloadConstants.BASE_URL + "gift.json").openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                GiftList giftList = new Gson().fromJson(reader, GiftList.class);
                return giftList == null ? null : giftList.gifts;
            }
        } finally {
            connection.disconnect();
        }
    }

    public GiftEntity load(AdRequest request) {
        List<GiftEntity> list = gifts;
        if (list == null) {
            return null;
        }
        for (GiftEntity gift : list) {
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
