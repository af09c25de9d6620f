/*
 * Starts one of five editor activities for a result, passing its params as a Parcelable extra
 * under KEY_PARAMS. Each public open method pairs one params type with one activity class and
 * forwards to the private open, so the compiler stops a caller from handing an editor the wrong
 * params type. The caller then gets the editor's result through onActivityResult with the same
 * request code.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.StitchParams;

/** Opens the editors with their params and holds the app-wide switches. */
public class PhotoEditorConfig {

    /**
     * Any screen reading the params back from the intent must use this same key.
     */
    public static final String KEY_PARAMS = "key_params";

    /**
     * Public, static and mutable, so any code may change it for the whole process; it starts as
     * true.
     */
    public static boolean showDownloadDialog = true;

    public static void openEditor(Activity activity, int requestCode, EditorParams params) {
        open(activity, PhotoEditorActivity.class, requestCode, params);
    }

    public static void openCollage(Activity activity, int requestCode, CollageParams params) {
        open(activity, CollageActivity.class, requestCode, params);
    }

    public static void openFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        open(activity, FreestyleActivity.class, requestCode, params);
    }

    public static void openStitch(Activity activity, int requestCode, StitchParams params) {
        open(activity, StitchActivity.class, requestCode, params);
    }

    public static void openMultiFit(Activity activity, int requestCode, MultiFitParams params) {
        open(activity, MultiFitActivity.class, requestCode, params);
    }

    /**
     * The params go into the intent as a Parcelable, so each hook they hold must be Parcelable as
     * well.
     */
    private static void open(Activity activity, Class<? extends Activity> editor, int requestCode, Parcelable params) {
        Intent intent = new Intent(activity, editor);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }
}
