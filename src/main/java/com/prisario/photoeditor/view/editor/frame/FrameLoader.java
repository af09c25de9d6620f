package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;

import com.google.gson.Gson;
import com.prisario.photoeditor.entity.FrameBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Reads the image frame list from assets/frame.json once; later calls return the same frames. */
public class FrameLoader {

    private static FrameBean frameBean;

    public static synchronized FrameBean loadFrameBean(Context context) {
        if (frameBean == null) {
            try (Reader reader = new InputStreamReader(context.getAssets().open("frame.json"), StandardCharsets.UTF_8)) {
                frameBean = new Gson().fromJson(reader, FrameBean.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (frameBean == null) {
                frameBean = new FrameBean();
            }
        }
        return frameBean;
    }
}
