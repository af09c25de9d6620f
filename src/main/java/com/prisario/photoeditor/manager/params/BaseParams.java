package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

/** Editor parameters shared by every editor: the save, share and home hooks. */
public abstract class BaseParams<T extends BaseParams<T>> implements Parcelable {

    private ISaveListener saveListener;
    private IShareDelegate shareDelegate;
    private IHomeDelegate homeDelegate;

    protected BaseParams() {
    }

    protected BaseParams(Parcel in) {
        saveListener = in.readParcelable(ISaveListener.class.getClassLoader());
        shareDelegate = in.readParcelable(IShareDelegate.class.getClassLoader());
        homeDelegate = in.readParcelable(IHomeDelegate.class.getClassLoader());
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setSaveListener(ISaveListener saveListener) {
        this.saveListener = saveListener;
        return self();
    }

    public T setShareDelegate(IShareDelegate shareDelegate) {
        this.shareDelegate = shareDelegate;
        return self();
    }

    public T setHomeDelegate(IHomeDelegate homeDelegate) {
        this.homeDelegate = homeDelegate;
        return self();
    }

    public ISaveListener getSaveListener() {
        return saveListener;
    }

    public IShareDelegate getShareDelegate() {
        return shareDelegate;
    }

    public IHomeDelegate getHomeDelegate() {
        return homeDelegate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Subclasses call this first, then write their own fields in the order their Parcel constructor reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(saveListener, flags);
        dest.writeParcelable(shareDelegate, flags);
        dest.writeParcelable(homeDelegate, flags);
    }
}
