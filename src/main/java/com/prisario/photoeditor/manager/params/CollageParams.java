/*
 * Adds to the shared editor params a starting font, frame and template, a mode number and a
 * background path for the collage editor. Each setter returns this, so calls chain after the
 * inherited setters. When parcelled, these five fields follow the base fields, in the same order
 * the Parcel constructor reads them.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

/** Parameters of the collage editor: optional starting font, frame and template. */
public class CollageParams extends BaseParams<CollageParams> {

    /**
     * Reads through the protected Parcel constructor, which reads the base fields first.
     */
    public static final Parcelable.Creator<CollageParams> CREATOR = creator(CollageParams::new, CollageParams[]::new);

    private FontEntity fontEntity;
    private FrameBean.Frame frame;
    private Template template;
    /**
     * Stays 0 unless setMode is called.
     */
    private int mode;
    private String backgroundPath;

    public CollageParams() {
    }

    /**
     * The order below must match writeToParcel: font, frame, template, mode, then background path.
     */
    protected CollageParams(Parcel in) {
        super(in);
        fontEntity = in.readParcelable(FontEntity.class.getClassLoader());
        // Each of these is null when never set; readParcelable returns null for a null written by
        // writeParcelable.
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        template = in.readParcelable(Template.class.getClassLoader());
        mode = in.readInt();
        backgroundPath = in.readString();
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
        // The base fields go first, because the Parcel constructor reads them first through
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeParcelable(fontEntity, flags);
        dest.writeParcelable(frame, flags);
        dest.writeParcelable(template, flags);
        dest.writeInt(mode);
        dest.writeString(backgroundPath);
    }
}
