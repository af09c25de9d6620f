package com.prisario.photoeditor;

import android.app.Application;

import com.lb.library.AppManager;
import com.prisario.appwall.AppWallManager;
import com.prisario.photoeditor.model.download.DownloadConstants;
import com.prisario.photoeditor.model.download.DownloadUtil;
import com.prisario.photoeditor.view.sticker.StickerManager;

import b8.FontManager;

/**
 * Joins the app at start: tracks the resumed activity, places downloads under the files dir and
 * hands the context to the singletons that need one.
 */
public class PhotoEditorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        // Must be set before LOCAL_DIR, which is built from it.
        DownloadUtil.downloadRoot = getFilesDir().getAbsolutePath() + "/download";
        // The trailing slash lets file names be appended directly.
        DownloadConstants.LOCAL_DIR = DownloadUtil.downloadRoot + "/resource/";
        FontManager.getInstance().init(this);
        StickerManager.init(this);
        // Must come before the next line, which needs the gift manager it creates.
        AppWallManager.getInstance().init(this);
        AppWallManager.getInstance().getGiftManager().loadGiftList();
    }
}
