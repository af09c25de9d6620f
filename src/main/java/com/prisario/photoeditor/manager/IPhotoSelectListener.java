package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/** Receives the photos picked on PhotoSelectActivity; travels to it inside PhotoSelectParams. */
public interface IPhotoSelectListener extends Parcelable {
    /**
     * Implementations must parcel any state they need, since the listener reaches
     * PhotoSelectActivity inside its params.
     */
    void onPhotoSelected(PhotoSelectActivity activity, boolean confirmed, int action, List<Photo> photos);
}
