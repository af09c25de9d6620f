/*
 * A device picture identified only by its file path, with equals and hashCode over that path, so
 * it works as a set element or map key.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.params.BaseParams;

import java.util.Objects;

/** One picture on the device, by its file path; two photos are equal when their paths are. */
public class Photo implements Parcelable {

    private final String data;

    public Photo(String data) {
        this.data = data;
    }

    protected Photo(Parcel in) {
        // Reads the single string written by writeToParcel.
        this.data = in.readString();
    }

    public String getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && Objects.equals(data, ((Photo) o).data);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
    }

    public static final Creator<Photo> CREATOR = BaseParams.creator(Photo::new, Photo[]::new);
}
