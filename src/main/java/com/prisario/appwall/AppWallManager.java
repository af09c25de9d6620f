/*
 * A singleton that needs init before use: init keeps the application context and builds the
 * GiftManager on it, and openGift starts a store details view for a gift's package from that
 * context.
 */
package com.prisario.appwall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Holds the gift list and opens a gift's store page. */
public class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();

    private Context context;
    private GiftManager giftManager;

    private AppWallManager() {
    }

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        giftManager = new GiftManager(this.context);
    }

    public GiftManager getGiftManager() {
        return giftManager;
    }

    public void openGift(GiftEntity gift) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + gift.getPackageName()));
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no store app on this device
        }
    }
}
