/*
 * Carries a selection limit, a select type number and a listener to the photo selection screen,
 * and parcels them in that order. Unless set, maxCount is 1 and selectType is 0. It borrows
 * BaseParams.creator for its CREATOR without extending BaseParams, so it holds no photos or editor
 * hooks.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IPhotoSelectListener;

/** Parameters of the photo selection screen: how many photos, the select type and who gets them. */
public class PhotoSelectParams implements Parcelable {

    public static final Parcelable.Creator<PhotoSelectParams> CREATOR = BaseParams.creator(PhotoSelectParams::new, PhotoSelectParams[]::new);

    private int maxCount = 1;
    private int selectType;
    private IPhotoSelectListener listener;

    public PhotoSelectParams() {
    }

    /**
     * Must read in the order writeToParcel writes: max count, select type, listener.
     */
    protected PhotoSelectParams(Parcel in) {
        maxCount = in.readInt();
        selectType = in.readInt();
        // The listener travels in the Parcel, so it must be Parcelable; it is null when never set.
        listener = in.readParcelable(IPhotoSelectListener.class.getClassLoader());
    }

    public PhotoSelectParams setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public PhotoSelectParams setSelectType(int selectType) {
        this.selectType = selectType;
        return this;
    }

    public int getSelectType() {
        return selectType;
    }

    public PhotoSelectParams setListener(IPhotoSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public IPhotoSelectListener getListener() {
        return listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxCount);
        dest.writeInt(selectType);
        dest.writeParcelable(listener, flags);
    }
}
