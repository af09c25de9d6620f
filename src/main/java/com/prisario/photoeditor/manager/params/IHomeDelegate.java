package com.prisario.photoeditor.manager.params;

import android.app.Activity;
import android.os.Parcelable;

/** Leaves an editor for the start screen. */
public interface IHomeDelegate extends Parcelable {
    void goHome(Activity activity);
}
