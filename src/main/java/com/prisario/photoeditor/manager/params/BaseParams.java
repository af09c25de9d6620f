/*
 * Holds the photos and the save, share and home hooks that every editor's params share, and writes
 * them to a Parcel and reads them back in one fixed order. The self-type T lets each setter return
 * the subclass, so calls on a CollageParams chain into collage setters without casts. The static
 * creator turns a Parcel-reading constructor and an array constructor into a Parcelable.Creator;
 * every params class here uses it. Subclasses read their own fields after super(in), in the order
 * they write them after super.writeToParcel.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;

import java.util.List;
import java.util.function.Function;
import java.util.function.IntFunction;

/** Editor parameters shared by every editor: the photos and the save, share and home hooks. */
public abstract class BaseParams<T extends BaseParams<T>> implements Parcelable {

    private List<Photo> photos;
    private ISaveListener saveListener;
    private IShareDelegate shareDelegate;
    private IHomeDelegate homeDelegate;

    protected BaseParams() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: photos, save listener, share delegate,
     * home delegate.
     */
    protected BaseParams(Parcel in) {
        // A null list written by writeTypedList comes back as null, not as an empty list.
        photos = in.createTypedArrayList(Photo.CREATOR);
        saveListener = in.readParcelable(ISaveListener.class.getClassLoader());
        shareDelegate = in.readParcelable(IShareDelegate.class.getClassLoader());
        homeDelegate = in.readParcelable(IHomeDelegate.class.getClassLoader());
    }

    /**
     * For example, creator(CollageParams::new, CollageParams[]::new) gives a creator whose
     * createFromParcel runs the CollageParams(Parcel) constructor.
     */
    public static <P> Parcelable.Creator<P> creator(Function<Parcel, P> reader, IntFunction<P[]> arrays) {
        return new Parcelable.Creator<P>() {
            @Override
            public P createFromParcel(Parcel source) {
                return reader.apply(source);
            }

            @Override
            public P[] newArray(int size) {
                return arrays.apply(size);
            }
        };
    }

    /**
     * The cast is right only when each subclass passes itself as T, as every params class here
     * does.
     */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setPhotos(List<Photo> photos) {
        this.photos = photos;
        return self();
    }

    public List<Photo> getPhotos() {
        return photos;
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

    /** Subclasses call this first, then write their own fields in their Parcel constructor's order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any null hook is written as null and read back as null.
        dest.writeTypedList(photos);
        dest.writeParcelable(saveListener, flags);
        dest.writeParcelable(shareDelegate, flags);
        dest.writeParcelable(homeDelegate, flags);
    }
}
