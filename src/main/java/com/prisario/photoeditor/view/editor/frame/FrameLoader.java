package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;

import com.prisario.photoeditor.entity.FrameBean;

import loader.AssetJson;

/** Reads the image frame list from assets/frame.json once; later calls return the same frames. */
public class FrameLoader {

    private static FrameBean frameBean;

    public static synchronized FrameBean loadFrameBean(Context context) {
        if (frameBean == null) {
            FrameBean bean = AssetJson.read(context, "frame.json", FrameBean.class);
            // A null result is kept as an empty FrameBean, so the asset is not read again.
            frameBean = bean == null ? new FrameBean() : bean;
        }
        return frameBean;
    }
}
