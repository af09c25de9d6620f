/*
 * Params of the single-photo editor: a photo path, a file path, a mode number and a background
 * path, written after the base fields and read back in the same order.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

public class EditorParams extends BaseParams<EditorParams> {

    public static final Parcelable.Creator<EditorParams> CREATOR = creator(EditorParams::new, EditorParams[]::new);

    private String photoPath;
    private String filePath;
    private int mode;
    private String backgroundPath;

    public EditorParams() {
    }

    /**
     * Order here must match writeToParcel: photo path, file path, mode, background path.
     */
    protected EditorParams(Parcel in) {
        super(in);
        photoPath = in.readString();
        filePath = in.readString();
        mode = in.readInt();
        backgroundPath = in.readString();
    }

    public EditorParams setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        return this;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public EditorParams setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public EditorParams setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public EditorParams setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
        return this;
    }

    /**
     * A null string is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(photoPath);
        dest.writeString(filePath);
        dest.writeInt(mode);
        dest.writeString(backgroundPath);
    }
}
