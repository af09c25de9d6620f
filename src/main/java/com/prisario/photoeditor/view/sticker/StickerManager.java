/*
 * Lists built-in stickers from the asset folder sticker/<type> and reads sticker groups from
 * sticker.json. It also keeps a most-recent-first list of used stickers, stored as JSON in the
 * "sticker" preferences. init must run before any of the recent-list methods; every access to that
 * list holds the class lock. Each change is saved, and each addition also posts a
 * RecentStickerEvent.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.entity.ResourceBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bus.AppBus;
import event.RecentStickerEvent;
import loader.AssetJson;

/** Built-in stickers from assets, the sticker groups of sticker.json and the recently used list. */
public class StickerManager {

    /**
     * Preference key under which the recent list is stored as a JSON array.
     */
    private static final String KEY_RECENT = "recent_stickers";

    private static SharedPreferences preferences;
    private static List<DefaultSticker> recentStickers;

    public static synchronized void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("sticker", Context.MODE_PRIVATE);
        // The "[]" default gives an empty list on first run.
        DefaultSticker[] saved = new Gson().fromJson(preferences.getString(KEY_RECENT, "[]"), DefaultSticker[].class);
        recentStickers = new ArrayList<>(Arrays.asList(saved));
    }

    public static List<DefaultSticker> getDefaultStickers(Context context, int type) {
        List<DefaultSticker> list = new ArrayList<>();
        String folder = "sticker/" + type;
        try {
            String[] files = context.getAssets().list(folder);
            // Sorting by file name keeps the order the same on every call.
            Arrays.sort(files);
            for (String file : files) {
                // The asset prefix lets PhotoLoader read the file back from the assets.
                list.add(new DefaultSticker(type, "file:///android_asset/" + folder + "/" + file));
            }
        } catch (IOException ignored) {
        }
        return list;
    }

    public static List<ResourceBean.GroupBean> loadGroups(Context context) {
        ResourceBean resourceBean = AssetJson.read(context, "sticker.json", ResourceBean.class);
        // A missing or unreadable sticker.json yields an empty, changeable list.
        return resourceBean == null ? new ArrayList<ResourceBean.GroupBean>() : resourceBean.getGroupList();
    }

    public static synchronized List<DefaultSticker> getRecentStickers() {
        // A copy, so callers can iterate or change it while other threads update the list.
        return new ArrayList<>(recentStickers);
    }

    public static void addRecent(DefaultSticker sticker) {
        synchronized (StickerManager.class) {
            // An equal sticker already in the list is removed first, so the sticker appears once,
            // at the front.
            recentStickers.remove(sticker);
            recentStickers.add(0, sticker);
            save();
        }
        // Posted after the lock is released.
        AppBus.getInstance().post(new RecentStickerEvent());
    }

    public static synchronized void removeRecent(DefaultSticker sticker) {
        // Nothing is saved when the sticker was not in the list, and no event is posted for
        // removals.
        if (recentStickers.remove(sticker)) {
            save();
        }
    }

    private static void save() {
        preferences.edit().putString(KEY_RECENT, new Gson().toJson(recentStickers)).apply();
    }
}
