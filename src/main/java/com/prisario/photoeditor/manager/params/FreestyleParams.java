package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/** Parameters of the freestyle editor: its photos. */
public class FreestyleParams extends BaseParams<FreestyleParams> {

    private List<Photo> photos;

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        super(in);
        photos = in.createTypedArrayList(Photo.CREATOR);
    }

    public FreestyleParams setPhotos(List<Photo> photos) {
        this.photos = photos;
        return this;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(photos);
    }

    public static final Parcelable.Creator<FreestyleParams> CREATOR = new Parcelable.Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel source) {
            return new FreestyleParams(source);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
