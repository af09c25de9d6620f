/*
 * Parcelable delegate that carries no state: writeToParcel writes nothing, and CREATOR ignores the
 * parcel and returns a new instance. goHome starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.activity.MainActivity;
import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.manager.params.IHomeDelegate;

/** Returns to MainActivity, closing every screen above it. */
public class GoHomeDelegate implements IHomeDelegate {

    public static final Parcelable.Creator<GoHomeDelegate> CREATOR = BaseParams.creator(in -> new GoHomeDelegate(), GoHomeDelegate[]::new);

    @Override
    public void goHome(Activity activity) {
        // With CLEAR_TOP, if MainActivity is already in the task, every activity above it is
        // finished.
        activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
