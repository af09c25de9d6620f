/*
 * Stateless Parcelable delegate with an empty writeToParcel, whose CREATOR builds a new instance.
 * share turns the file into a content uri with FileProvider and sends it as an image/jpeg
 * ACTION_SEND intent.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.manager.params.IShareDelegate;

import java.io.File;

/** Shares a saved JPEG with ACTION_SEND through the app's FileProvider. */
public class GoShareDelegate implements IShareDelegate {

    public static final Parcelable.Creator<GoShareDelegate> CREATOR = BaseParams.creator(in -> new GoShareDelegate(), GoShareDelegate[]::new);

    @Override
    public void share(Activity activity, File file) {
        // The authority is the package name plus ".fileprovider" and must match the manifest's
        // provider, or getUriForFile throws. The grant flag lets the receiving app read the uri.
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
