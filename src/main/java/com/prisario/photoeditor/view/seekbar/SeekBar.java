/*
 * Base for a horizontal slider view that turns touches into an integer progress from 0 to
 * maxProgress and leaves the drawing to subclasses. onSizeChanged lays out the track rectangle and
 * the touch area; setThumbRect places the thumb from progress whenever progress or size changes. A
 * touch on the thumb or inside the touch area starts a drag, each move maps the x position back to
 * a progress value, and the listener hears start, change and stop. In right-to-left layouts
 * progress grows from the right edge of the track.
 */
package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.utils.LayoutUtils;
import com.lb.library.DisplayUtil;

public abstract class SeekBar extends View {

    protected final Rect backgroundRect = new Rect(); // 背景矩形
    protected final Rect thumbRect = new Rect(); // 滑块位置矩形
    protected final Rect thumbShadowRect = new Rect(); // 滑块位置阴影矩形
    protected final RectF backgroundTouchRectF = new RectF(); // 背景可触摸的区域
    protected int viewWidth; // 视图宽度
    protected int viewHeight; // 视图高度
    protected int progress; // 当前进度
    protected int maxProgress; // 总共多少进度
    protected int progressHeight; // 背景进度高度
    protected int progressRadius; // 进度圆角尺寸
    protected int thumbRadius; // 滑块尺寸
    protected int thumbShadowRadius; // 滑块阴影尺寸
    protected boolean isDrag; // 是否在拖动
    protected boolean isDoubleOri; // 是否从中间向两边
    private OnSeekBarChangeListener listener; // 监听

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clamps x to the track, then maps it linearly and truncates: with left 20, width 360 and
     * maxProgress 100, x 200 gives (180/360)*100 = 50. The listener is told the change came from
     * the user.
     */
    private void setProgress(float x) {
        if (x < backgroundRect.left) {
            x = backgroundRect.left;
        } else if (x > backgroundRect.right) {
            x = backgroundRect.right;
        }
        if (LayoutUtils.isRtl()) {
            progress = (int) ((backgroundRect.right - x) * 1f / backgroundRect.width() * maxProgress);
        } else {
            progress = (int) ((x - backgroundRect.left) * 1f / backgroundRect.width() * maxProgress);
        }
        setThumbRect();
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }

    protected abstract void drawBackground(Canvas canvas);

    protected abstract void drawProgress(Canvas canvas);

    protected abstract void drawThumb(Canvas canvas);

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景
        drawBackground(canvas);
        //绘制进度条
        drawProgress(canvas);
        //绘制滑块
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int intrinsicWidth = DisplayUtil.getScreenWidth(getContext());
        // Without an exact size the view takes the screen width and a height of the halo diameter
        // plus 20 px.
        int intrinsicHeight = thumbShadowRadius * 2 + 20;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = intrinsicWidth;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = intrinsicHeight;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The track is inset by the halo radius beyond the padding so the halo stays inside the
        // view when the thumb sits at either end.
        int left = getPaddingLeft() + thumbShadowRadius;
        int top = (viewHeight - progressHeight) / 2;
        int right = viewWidth - getPaddingRight() - thumbShadowRadius;
        int bottom = top + progressHeight;
        backgroundRect.set(left, top, right, bottom); // 背景矩形
        // The touch area covers the full view height across the track's width, so a tap above or
        // below the thin track still moves the thumb.
        backgroundTouchRectF.set(left, 0, right, viewHeight);
        setThumbRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //判断是否点击到滑块
                if (thumbRect.contains((int) event.getX(), (int) event.getY())) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    isDrag = true;
                    invalidate();
                    break;
                }
                //未点击到滑块但在可触摸区域内时
                if (backgroundTouchRectF.contains((int) event.getX(), (int) event.getY())) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(this);
                    }
                    isDrag = true;
                    setProgress(event.getX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrag) {
                    setProgress(event.getX()); // 设置进度
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger going down ends the drag the same way lifting the finger does.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (isDrag) {
                    isDrag = false;
                    invalidate();
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false for a down that misses both areas means Android sends no more events of
        // that gesture to this view.
        return isDrag;
    }

    public void setDoubleOri(boolean doubleOri) {
        isDoubleOri = doubleOri;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    /**
     * The value is stored as given, with no clamping to 0..maxProgress, and the listener is told
     * the change did not come from the user.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        setThumbRect();
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, false);
        }
    }

    protected void setThumbRect() {
        float x;
        if (LayoutUtils.isRtl()) {
            // In right-to-left layouts the thumb mirrors along the track: with left 20, width 360,
            // maxProgress 100 and progress 25, x is 20 + 0.75*360 = 290 instead of 110.
            x = backgroundRect.left + (1 - progress * 1f / maxProgress) * backgroundRect.width();
        } else {
            x = backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width();
        }
        // The centre is truncated to a whole pixel because the thumb rectangles use integer
        // coordinates.
        int cx = (int) x;
        int cy = backgroundRect.centerY();
        thumbRect.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        thumbShadowRect.set(cx - thumbShadowRadius, cy - thumbShadowRadius, cx + thumbShadowRadius, cy + thumbShadowRadius);
    }
}
