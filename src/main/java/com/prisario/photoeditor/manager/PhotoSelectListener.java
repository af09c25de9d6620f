/*
 * PhotoSelectListener is a Parcelable callback that holds optional font, frame, template,
 * background path, file path and mode settings for the photo picker. Once the user confirms a
 * selection, it sends the chosen photos to an editor, collage, freestyle, stitch or multi-fit
 * screen through PhotoEditorConfig, or hands the first photo back as an activity result. The
 * setters fill in the state before the listener is parcelled. writeToParcel and the Parcel
 * constructor must keep the same field order for the state to survive the trip. Every launched
 * screen gets new save, share and home delegate instances.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.StitchParams;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

public class PhotoSelectListener implements IPhotoSelectListener {

    /**
     * Read only on action -1: with mode 2 the first photo goes to the editor with this background,
     * otherwise it is passed on to the collage.
     */
    private String backgroundPath;
    private FontEntity fontEntity;
    private FrameBean.Frame frame;
    private Template template;
    private String filePath;
    /**
     * Defaults to 0, and only the value 2 is tested here, in the action -1 branch.
     */
    private int mode;

    public PhotoSelectListener() {
    }

    public void setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    /**
     * Returns this so calls can be chained, unlike setFontEntity, setFrame and setTemplate, which
     * return void.
     */
    public PhotoSelectListener setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
        return this;
    }


    public PhotoSelectListener setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * Acts only when confirmed is true; any other call does nothing. The action code picks the
     * target screen, and unknown codes are ignored.
     */
    @Override
    public void onPhotoSelected(PhotoSelectActivity activity, boolean confirmed, int action, List<Photo> photos) {
        if (confirmed) {
            // Action -1 picks one of three targets in priority order: a non-empty filePath wins,
            // then a non-empty backgroundPath with mode 2, and otherwise the collage. For example,
            // backgroundPath "bg" with mode 1 falls through to the collage.
            if (action == -1) {
                if (!TextUtils.isEmpty(filePath)) {
                    // Only the first photo reaches the editor, so an empty photos list throws
                    // IndexOutOfBoundsException here and in the other get(0) branches.
                    PhotoEditorConfig.openEditor(activity, 17, new EditorParams().setPhotoPath(photos.get(0).getData())
                            .setFilePath(filePath).setSaveListener(new PhotoSaveListener()).setShareDelegate(new GoShareDelegate()).setHomeDelegate(new GoHomeDelegate()));
                } else if (!TextUtils.isEmpty(backgroundPath) && mode == 2) {
                    PhotoEditorConfig.openEditor(activity, 17, new EditorParams().setPhotoPath(photos.get(0).getData()).setMode(mode).setBackgroundPath(backgroundPath)
                            .setSaveListener(new PhotoSaveListener()).setShareDelegate(new GoShareDelegate()).setHomeDelegate(new GoHomeDelegate()));
                } else {
                    // The collage gets all the stored settings, any of which may still be null or
                    // 0 if their setter was never called.
                    PhotoEditorConfig.openCollage(activity, 18, new CollageParams().setPhotos(photos).setFontEntity(fontEntity)
                            .setFrame(frame).setTemplate(template).setMode(mode).setBackgroundPath(backgroundPath).setSaveListener(new PhotoSaveListener()).setShareDelegate(new GoShareDelegate()).setHomeDelegate(new GoHomeDelegate()));
                }
            } else if (action == 1) {
                // Action 1 opens the collage with the photos alone and ignores the stored font,
                // frame, template, mode and background.
                PhotoEditorConfig.openCollage(activity, 18, new CollageParams().setPhotos(photos).setSaveListener(new PhotoSaveListener())
                        .setShareDelegate(new GoShareDelegate()).setHomeDelegate(new GoHomeDelegate()));
            } else if (action == 0) {
                PhotoEditorConfig.openEditor(activity, 17, new EditorParams().setPhotoPath(photos.get(0).getData())
                        .setSaveListener(new PhotoSaveListener()).setShareDelegate(new GoShareDelegate()).setHomeDelegate(new GoHomeDelegate()));
            } else if (action == 2) {
                PhotoEditorConfig.openFreestyle(activity, 19, new FreestyleParams().setPhotos(photos)
                        .setSaveListener(new PhotoSaveListener()).setShareDelegate(new GoShareDelegate()).setHomeDelegate(new GoHomeDelegate()));
            } else if (action == 3) {
                PhotoEditorConfig.openStitch(activity, 20, new StitchParams().setPhotos(photos)
                        .setSaveListener(new PhotoSaveListener()).setShareDelegate(new GoShareDelegate()).setHomeDelegate(new GoHomeDelegate()));
            } else if (action == 4) {
                PhotoEditorConfig.openMultiFit(activity, 21, new MultiFitParams().setPhotos(photos)
                        .setSaveListener(new PhotoSaveListener()).setShareDelegate(new GoShareDelegate()).setHomeDelegate(new GoHomeDelegate()));
            } else if (action == 6) {
                // Action 6 opens no new screen: it returns the first photo to whoever started the
                // picker, with RESULT_OK, and closes the picker.
                Intent intent = new Intent();
                intent.putExtra("key_selected_photo", photos.get(0));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null parcelables and strings are written as null markers and read back as null, so unset
        // fields survive the round trip.
        dest.writeParcelable(this.fontEntity, flags);
        dest.writeParcelable(this.frame, flags);
        dest.writeParcelable(this.template, flags);
        dest.writeInt(this.mode);
        dest.writeString(this.backgroundPath);
        dest.writeString(this.filePath);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Changing either order
     * silently shifts every later field.
     */
    protected PhotoSelectListener(Parcel in) {
        // Each read passes its type's class loader so the nested Parcelable can be found when
        // unmarshalling.
        this.fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
        this.frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        this.template = in.readParcelable(Template.class.getClassLoader());
        this.mode = in.readInt();
        this.backgroundPath = in.readString();
        this.filePath = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild the listener from a Parcel, for example after
     * it is passed through an Intent.
     */
    public static final Parcelable.Creator<PhotoSelectListener> CREATOR = new Parcelable.Creator<PhotoSelectListener>() {
        @Override
        public PhotoSelectListener createFromParcel(Parcel source) {
            return new PhotoSelectListener(source);
        }

        @Override
        public PhotoSelectListener[] newArray(int size) {
            return new PhotoSelectListener[size];
        }
    };
}
