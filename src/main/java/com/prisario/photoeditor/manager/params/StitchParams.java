package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/** Parameters of the stitch editor: its photos. */
public class StitchParams extends BaseParams<StitchParams> {

    private List<Photo> photos;

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        super(in);
        photos = in.createTypedArrayList(Photo.CREATOR);
    }

    public StitchParams setPhotos(List<Photo> photos) {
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

    public static final Parcelable.Creator<StitchParams> CREATOR = new Parcelable.Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel source) {
            return new StitchParams(source);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };
}
