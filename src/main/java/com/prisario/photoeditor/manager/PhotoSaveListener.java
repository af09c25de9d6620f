/*
 * Copies a saved file into the shared image collection so the gallery lists it. onSaved first
 * inserts a row named after the file, then streams the file's bytes into that row. A failed insert
 * ends the call, and a failed copy deletes the row again so no empty entry is left. The listener
 * has no state, so it writes nothing to a Parcel and its CREATOR just makes a new one.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.manager.params.ISaveListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Puts a saved JPEG into MediaStore.Images so it shows in the gallery. */
public class PhotoSaveListener implements ISaveListener {

    /**
     * Reads nothing from the Parcel, matching the empty writeToParcel below.
     */
    public static final Parcelable.Creator<PhotoSaveListener> CREATOR = BaseParams.creator(in -> new PhotoSaveListener(), PhotoSaveListener[]::new);

    @Override
    public void onSaved(Activity activity, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The type is image/jpeg whatever the file actually holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Insert can return null, for example when storage is not available; nothing is copied
        // then.
        if (uri == null) {
            return;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Removes the half-written entry so the gallery does not list a broken image.
            resolver.delete(uri, null, null);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stateless, so nothing is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
