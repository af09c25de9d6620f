/*
 * A Parcelable hook, carried in editor params, given the activity to go home from.
 */
package com.prisario.photoeditor.manager.params;

import android.app.Activity;
import android.os.Parcelable;

public interface IHomeDelegate extends Parcelable {
    void goHome(Activity activity);
}
