package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

/** Parameters of the collage editor: its photos and optional starting font, frame and template. */
public class CollageParams extends BaseParams<CollageParams> {

    private List<Photo> photos;
    private FontEntity fontEntity;
    private FrameBean.Frame frame;
    private Template template;
    private int mode;
    private String backgroundPath;

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        super(in);
        photos = in.createTypedArrayList(Photo.CREATOR);
        fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        template = in.readParcelable(Template.class.getClassLoader());
        mode = in.readInt();
        backgroundPath = in.readString();
    }

    public CollageParams setPhotos(List<Photo> photos) {
        this.photos = photos;
        return this;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public CollageParams setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public CollageParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        return this;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public CollageParams setTemplate(Template template) {
        this.template = template;
        return this;
    }

    public Template getTemplate() {
        return template;
    }

    public CollageParams setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public CollageParams setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(photos);
        dest.writeParcelable(fontEntity, flags);
        dest.writeParcelable(frame, flags);
        dest.writeParcelable(template, flags);
        dest.writeInt(mode);
        dest.writeString(backgroundPath);
    }

    public static final Parcelable.Creator<CollageParams> CREATOR = new Parcelable.Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel source) {
            return new CollageParams(source);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}
