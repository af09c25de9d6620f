package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/** Parameters of the multi-fit editor: its photos. */
public class MultiFitParams extends BaseParams<MultiFitParams> {

    private List<Photo> photos;

    public MultiFitParams() {
    }

    protected MultiFitParams(Parcel in) {
        super(in);
        photos = in.createTypedArrayList(Photo.CREATOR);
    }

    public MultiFitParams setPhotos(List<Photo> photos) {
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

    public static final Parcelable.Creator<MultiFitParams> CREATOR = new Parcelable.Creator<MultiFitParams>() {
        @Override
        public MultiFitParams createFromParcel(Parcel source) {
            return new MultiFitParams(source);
        }

        @Override
        public MultiFitParams[] newArray(int size) {
            return new MultiFitParams[size];
        }
    };
}
