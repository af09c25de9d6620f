/*
 * A Parcelable hook in editor params, given the activity and the saved file.
 */
package com.prisario.photoeditor.manager.params;

import android.app.Activity;
import android.os.Parcelable;

import java.io.File;

public interface ISaveListener extends Parcelable {
    void onSaved(Activity activity, File file);
}
