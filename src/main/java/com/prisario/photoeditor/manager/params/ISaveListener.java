package com.prisario.photoeditor.manager.params;

import android.app.Activity;
import android.os.Parcelable;

import java.io.File;

/** Called by an editor once its picture is saved as a JPEG. */
public interface ISaveListener extends Parcelable {
    void onSaved(Activity activity, File file);
}
