/*
 * A Parcelable hook in editor params, given the activity and the file to share.
 */
package com.prisario.photoeditor.manager.params;

import android.app.Activity;
import android.os.Parcelable;

import java.io.File;

public interface IShareDelegate extends Parcelable {
    void share(Activity activity, File file);
}
