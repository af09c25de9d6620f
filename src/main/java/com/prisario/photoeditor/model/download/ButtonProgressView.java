/*
 * A text button that shows a download's state as its label and, while downloading, draws a filled
 * bar behind the text. setState picks the label and asks for a redraw. setProgress stores the
 * percent and switches to state 2, whose label shows that percent rounded. onDraw paints the bar
 * before the text, so the text stays on top.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import res.ColorRes;
import res.PhotoEditorStringRes;

/** A download button: state 0 "Download", 1 waiting, 2 the percent over a bar filled to it, 3 downloaded. */
public class ButtonProgressView extends TextView {
    private final Paint fillPaint = new Paint();
    private int state;
    private float percent;

    public ButtonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        fillPaint.setColor(ContextCompat.getColor(context, ColorRes.button_progress_fill));
        // Starts showing the download label.
        setState(0);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        if (state == 2) {
            // The percent is rounded for the label, so 42.6 shows as 43.
            setText(getResources().getString(PhotoEditorStringRes.download_percent, Math.round(percent)));
        } else {
            // Any state other than 1, 2 or 3 shows the plain download label.
            setText(state == 1 ? PhotoEditorStringRes.download_waiting
                    : state == 3 ? PhotoEditorStringRes.download_done : PhotoEditorStringRes.download_label);
        }
        invalidate();
    }

    /** The part downloaded in percent, 0 to 100; puts the button in state 2. */
    public void setProgress(float percent) {
        this.percent = percent;
        setState(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 2) {
            // The bar grows from the left; on a 200 px wide button, 25 percent fills 50 px.
            canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), fillPaint);
        }
        super.onDraw(canvas);
    }
}
