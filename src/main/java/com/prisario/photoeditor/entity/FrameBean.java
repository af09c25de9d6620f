/*
 * Holds the frames parsed from frame.json. Each Frame is Parcelable and derives its preview url,
 * download url and save path from relative fields, giving null when a field is missing.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.model.download.DownloadConstants;
import com.prisario.photoeditor.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/** The frame list of frame.json: image frames whose image and preview are relative to the server. */
public class FrameBean {

    private List<Frame> frames;

    public List<Frame> getFrames() {
        // Never null; a missing list yields a fresh empty list that is not stored.
        return frames == null ? new ArrayList<Frame>() : frames;
    }

    public static class Frame implements Parcelable {

        private int color;
        private String image;
        private String preview;

        public Frame(int color) {
            // A color-only frame: image and preview stay null, so its preview, download and save
            // paths are all null.
            this.color = color;
        }

        protected Frame(Parcel in) {
            // Read in the same order writeToParcel writes.
            color = in.readInt();
            image = in.readString();
            preview = in.readString();
        }

        public int getColor() {
            return color;
        }

        public String getPreviewUrl() {
            return preview == null ? null : DownloadConstants.BASE_URL + preview;
        }

        public String getDownloadPath() {
            return image == null ? null : DownloadConstants.BASE_URL + image;
        }

        public String getSavePath() {
            // The local file name comes from the image path, so two frames with the same image
            // share one saved file.
            return image == null ? null : DownloadConstants.LOCAL_DIR + FileUtil.getFileName(image, true);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(color);
            dest.writeString(image);
            dest.writeString(preview);
        }

        public static final Creator<Frame> CREATOR = BaseParams.creator(Frame::new, Frame[]::new);
    }
}
