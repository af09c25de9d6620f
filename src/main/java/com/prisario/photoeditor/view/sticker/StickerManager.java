package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.entity.ResourceBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bus.AppBus;
import event.RecentStickerEvent;

/** Built-in stickers from assets, the sticker groups of sticker.json and the recently used list. */
public class StickerManager {

    private static final String PREFS = "sticker";
    private static final String KEY_RECENT = "recent_stickers";

    private static SharedPreferences preferences;
    private static List<DefaultSticker> recentStickers;

    public static synchronized void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        recentStickers = null;
    }

    public static List<DefaultSticker> getDefaultStickers(Context context, int type) {
        List<DefaultSticker> list = new ArrayList<>();
        String folder = "sticker/" + type;
        try {
            String[] files = context.getAssets().list(folder);
            if (files != null) {
                Arrays.sort(files);
                for (String file : files) {
                    list.add(new DefaultSticker(type, "file:///android_asset/" + folder + "/" + file));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ResourceBean.GroupBean> loadGroups(Context context) {
        ResourceBean resourceBean = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open("sticker.json"), StandardCharsets.UTF_8)) {
            resourceBean = new Gson().fromJson(reader, ResourceBean.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resourceBean == null ? new ArrayList<ResourceBean.GroupBean>() : resourceBean.getGroupList();
    }

    public static synchronized List<DefaultSticker> getRecentStickers() {
        return new ArrayList<>(recent());
    }

    public static void addRecent(DefaultSticker sticker) {
        synchronized (StickerManager.class) {
            List<DefaultSticker> list = recent();
            list.remove(sticker);
            list.add(0, sticker);
            save();
        }
        AppBus.getInstance().post(new RecentStickerEvent());
    }

    public static synchronized void removeRecent(DefaultSticker sticker) {
        if (recent().remove(sticker)) {
            save();
        }
    }

    private static List<DefaultSticker> recent() {
        if (recentStickers == null) {
            List<DefaultSticker> list = null;
            String json = preferences == null ? null : preferences.getString(KEY_RECENT, null);
            if (json != null) {
                try {
                    list = new Gson().fromJson(json, new TypeToken<List<DefaultSticker>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
            recentStickers = list == null ? new ArrayList<DefaultSticker>() : list;
        }
        return recentStickers;
    }

    private static void save() {
        if (preferences != null) {
            preferences.edit().putString(KEY_RECENT, new Gson().toJson(recentStickers)).apply();
        }
    }
}
