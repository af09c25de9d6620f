package com.prisario.photoeditor.view.multifit;

import com.prisario.photoeditor.entity.FrameBean;

/** The multi-fit editor's settings: the frame put on every page (null for none). */
public class MultiFitConfigure {

    private FrameBean.Frame frame;

    public FrameBean.Frame getFrame() {
        return frame;
    }

    /**
     * Only stores the frame; nothing is redrawn here.
     */
    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }
}
