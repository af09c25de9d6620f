/*
 * A freehand and shape drawing surface built from two stacked child views that share one Paint.
 * Each touch-down creates a DrawPath and pushes it onto currentPaths. FrontView draws only that
 * in-progress stroke, while BackView draws everything in lastPaths and currentPaths inside an
 * offscreen layer. Undo and redo move paths between currentPaths and trashPaths and report both
 * stack sizes through OnPathStackChangedListener, and starting a new stroke empties trashPaths.
 * saveState moves currentPaths into lastPaths, which stay drawn but can no longer be undone.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.view.doodle.ArrowMath;
import com.lb.library.DensityUtil;

import java.util.Iterator;
import java.util.Stack;

public class DrawView extends FrameLayout {
    private boolean drawEnable;

    private float lastX = 0;
    private float lastY = 0;

    /**
     * Stroke width in pixels; setPenSize takes dp and converts it, so getPenSize returns pixels
     * rather than the value passed in.
     */
    public int penSize;
    public PenStyle penStyle;

    private int penColor;
    /**
     * Opacity as a percentage from 0 to 100, mapped to 0–255 in DrawPath.draw.
     */
    private int opacity = 100;
    /**
     * Undoable strokes with the most recent on top; during a gesture the top element is the stroke
     * being drawn.
     */
    private Stack<DrawPath> currentPaths = new Stack<>();
    /**
     * Strokes committed by saveState, drawn under currentPaths and outside undo.
     */
    private Stack<DrawPath> lastPaths = new Stack<>();
    /**
     * Undone strokes kept for redo; cleared by any new stroke, by clearPath and by saveState.
     */
    private Stack<DrawPath> trashPaths = new Stack<>();
    /**
     * A single Paint reused by every DrawPath.draw call, which resets colour, width, alpha,
     * xfermode and path effect each time.
     */
    private Paint paint = new Paint();
    private PorterDuffXfermode porterDuffXfermode;
    private FrontView mFrontView;
    private BackView mBackView;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // DST_OUT removes destination pixels wherever the eraser stroke covers them, making
        // earlier strokes transparent.
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        setPenColor(Color.CYAN);
        setPenSize(10);
        setPenStyle(PenStyle.PEN);

        mBackView = new BackView(context);
        mBackView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // BackView is added first so that FrontView, which holds the live stroke, draws above it.
        addView(mBackView);
        mFrontView = new FrontView(context);
        mFrontView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFrontView);
    }

    /**
     * Leaves lastPaths intact, so strokes committed by saveState survive a clear.
     */
    public void clearPath() {
        currentPaths.clear();
        trashPaths.clear();
        invalidatePath(true);
        if (pathStackChanged != null) {
            pathStackChanged.onPathStackChanged(currentPaths.size(), trashPaths.size());
        }
    }

    public int getPenSize() {
        return penSize;
    }

    public PenStyle getPenStyle() {
        return penStyle;
    }

    /**
     * isBack redraws both layers. Otherwise only the layer showing the live stroke is redrawn:
     * BackView for the eraser, because DST_OUT needs the earlier strokes beneath it, and FrontView
     * for every other style.
     */
    public void invalidatePath(boolean isBack) {
        if (isBack) {
            mBackView.invalidate();
            mFrontView.invalidate();
        } else {
            if (penStyle == PenStyle.ERASER) {
                mBackView.invalidate();
            } else {
                mFrontView.invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawEnable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (onTouchDownListener != null) {
                        onTouchDownListener.onTouchDown();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    // The new path copies the pen settings current at touch-down; later setter
                    // calls do not change it.
                    DrawPath path = new DrawPath();
                    path.configure(penSize, penColor, opacity, penStyle);
                    currentPaths.push(path);
                    mFrontView.setPath(path);
                    // Only the freehand styles set a start point; shapes rebuild their whole path
                    // from the anchor on each move.
                    if (penStyle == PenStyle.ERASER || penStyle == PenStyle.PEN || penStyle == PenStyle.DASH || penStyle == PenStyle.BLUR) {
                        currentPaths.peek().startPath(lastX, lastY);
                    }
                    invalidatePath(false);
                    // A new stroke discards the redo history.
                    trashPaths.clear();
                    if (pathStackChanged != null) {
                        pathStackChanged.onPathStackChanged(currentPaths.size(), trashPaths.size());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Shape styles keep lastX/lastY as a fixed anchor and replace the path with
                    // one spanning from the anchor to the finger.
                    if (penStyle == PenStyle.LINE) {
                        currentPaths.peek().drawLine(lastX, lastY, event.getX(), event.getY());
                    } else if (penStyle == PenStyle.RECT) {
                        currentPaths.peek().drawRoundRect(lastX, lastY, event.getX(), event.getY());
                    } else if (penStyle == PenStyle.OVAL) {
                        currentPaths.peek().drawOval(lastX, lastY, event.getX(), event.getY());
                    } else if (penStyle == PenStyle.ARROW) {
                        currentPaths.peek().drawArrow(lastX, lastY, event.getX(), event.getY());
                    } else if ((Math.abs(event.getX() - lastX) >= 4 || Math.abs(event.getY() - lastY) >= 4)) {
                        currentPaths.peek().quadTo(lastX, lastY, (event.getX() + lastX) / 2, (event.getY() + lastY) / 2);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    invalidatePath(false);
                    break;
                case MotionEvent.ACTION_UP:
                    if (penStyle == PenStyle.LINE) {
                        currentPaths.peek().drawLine(lastX, lastY, event.getX(), event.getY());
                    } else if (penStyle == PenStyle.RECT) {
                        currentPaths.peek().drawRoundRect(lastX, lastY, event.getX(), event.getY());
                    } else if (penStyle == PenStyle.OVAL) {
                        currentPaths.peek().drawOval(lastX, lastY, event.getX(), event.getY());
                    } else if (penStyle == PenStyle.ARROW) {
                        currentPaths.peek().drawArrow(lastX, lastY, event.getX(), event.getY());
                    } else {
                        // Ends the freehand stroke at the midpoint between the last anchor and the
                        // lift point.
                        currentPaths.peek().quadTo(lastX, lastY, (event.getX() + lastX) / 2, (event.getY() + lastY) / 2);
                    }
                    // The live stroke leaves FrontView and both layers redraw, so the finished
                    // path now shows only through BackView.
                    mFrontView.setPath(null);
                    invalidatePath(true);
                    break;
            }
        }
        // Events are consumed only while drawing is enabled; otherwise they pass on to other
        // handlers.
        return drawEnable;
    }

    public void redo() {
        // Stack.pop throws EmptyStackException on an empty stack, so redo needs a redoCount above
        // 0, and undo likewise needs an undoCount above 0.
        DrawPath path = trashPaths.pop();
        currentPaths.add(path);
        if (pathStackChanged != null) {
            pathStackChanged.onPathStackChanged(currentPaths.size(), trashPaths.size());
        }
        invalidatePath(true);
    }

    public void saveState() {
        // addAll keeps the stack order, so committed strokes stay in the order they were drawn.
        lastPaths.addAll(currentPaths);
        currentPaths.clear();
        trashPaths.clear();
        if (pathStackChanged != null) {
            pathStackChanged.onPathStackChanged(currentPaths.size(), trashPaths.size());
        }
    }

    public void setDrawEnable(boolean drawEnable) {
        this.drawEnable = drawEnable;
    }

    private OnPathStackChangedListener pathStackChanged;

    public void setOnPathStackChanged(OnPathStackChangedListener pathStackChanged) {
        this.pathStackChanged = pathStackChanged;
    }

    private OnTouchDownListener onTouchDownListener;

    public void setOnTouchDownListener(OnTouchDownListener onTouchDownListener) {
        this.onTouchDownListener = onTouchDownListener;
    }

    public void setPenAlpha(int opacity) {
        this.opacity = opacity;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenSize(int size) {
        this.penSize = DensityUtil.dp2px(getContext(), size);
    }

    public void setPenStyle(PenStyle penStyle) {
        this.penStyle = penStyle;
    }

    public void undo() {
        DrawPath path = currentPaths.pop();
        trashPaths.add(path);
        if (pathStackChanged != null) {
            pathStackChanged.onPathStackChanged(currentPaths.size(), trashPaths.size());
        }
        invalidatePath(true);
    }

    public interface OnPathStackChangedListener {
        void onPathStackChanged(int undoCount, int redoCount);
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }

    public class BackView extends View {

        public BackView(Context context) {
            super(context);
            // Both child views use software rendering, so paths with BlurMaskFilter and the
            // DST_OUT layer are drawn the same way in each.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The offscreen layer limits eraser strokes to the strokes drawn before them.
            int saveLayer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            // Committed strokes go first, then undoable ones, so later strokes and erasers apply
            // over earlier ones.
            Iterator<DrawPath> it = lastPaths.iterator();
            while (it.hasNext()) {
                it.next().draw(canvas, paint);
            }
            it = currentPaths.iterator();
            while (it.hasNext()) {
                it.next().draw(canvas, paint);
            }
            canvas.restoreToCount(saveLayer);
        }
    }

    public class DrawPath {
        private Path path = new Path();
        private int alpha;
        private int width;
        private int color;
        private PenStyle style;
        private RectF rect;

        public void drawArrow(float fromX, float fromY, float toX, float toY) {
            path.rewind();
            // The arrow head size follows penSize at the time of each move, not the width stored
            // by configure.
            float len = penSize;
            double angle = Math.atan(len / 2 / len);// 箭头角度
            double arrowLength = Math.hypot(len / 2, len);// 箭头的长度
            // atan(0.5) gives a head angle of about 26.6°, and hypot(len/2, len) gives a side of
            // about 1.118·len, e.g. 33.5px for penSize 30. The two calls with ±angle give the
            // offsets that are subtracted from the tip to place the two head corners.
            double[] point1 = ArrowMath.computeArrowPoints(toX - fromX, toY - fromY, angle, true, arrowLength);
            double[] point2 = ArrowMath.computeArrowPoints(toX - fromX, toY - fromY, -angle, true, arrowLength);
            float x1 = (float) (toX - point1[0]);
            float y1 = (float) (toY - point1[1]);
            float x2 = (float) (toX - point2[0]);
            float y2 = (float) (toY - point2[1]);
            // The path is rebuilt on each move: a shaft from start to tip, then a closed triangle
            // from the tip through both head corners.
            path.moveTo(fromX, fromY);
            path.lineTo(toX, toY);
            path.moveTo(toX, toY);
            path.lineTo(x2, y2);
            path.lineTo(x1, y1);
            path.close();
        }

        public void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            paint.setStrokeWidth(width);
            // Eraser strokes ignore the stored opacity and erase at full strength.
            if (style == PenStyle.ERASER) {
                paint.setAlpha(255);
                paint.setXfermode(porterDuffXfermode);
            } else {
                // Percent to 0–255: opacity 50 gives (int)127.5 = 127.
                paint.setAlpha((int) (alpha / 100f * 255));
                paint.setXfermode(null);
            }
            if (style == PenStyle.DASH) {
                // Dash and gap are each twice the stroke width, e.g. width 20 draws 40px on and
                // 40px off.
                paint.setPathEffect(new DashPathEffect(new float[]{2 * width, 2 * width}, 0));
            } else {
                paint.setPathEffect(null);
            }
            if (style == PenStyle.BLUR) {
                // Blur draws two passes: first a halo four times the width, blurred over twice the
                // width, in the chosen colour; then a white core at normal width. For example,
                // width 10 gives a 40px halo with blur radius 20 under a 10px white line.
                paint.setStrokeWidth(width * 4);
                paint.setColor(color);
                paint.setMaskFilter(new BlurMaskFilter(width * 2, BlurMaskFilter.Blur.NORMAL));
                paint.setAlpha((int) (alpha / 100f * 255));
                canvas.drawPath(path, paint);

                paint.setStrokeWidth(width);
                paint.setColor(Color.WHITE);
                // The mask filter is cleared here so that later paths drawn with the shared Paint
                // are not blurred.
                paint.setMaskFilter(null);
                paint.setAlpha((int) (alpha / 100f * 255));
            }
            canvas.drawPath(path, paint);
        }

        public void drawLine(float x1, float y1, float x2, float y2) {
            path.rewind();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
        }

        public void startPath(float x1, float y1) {
            path.moveTo(x1, y1);
        }

        public void drawOval(float left, float top, float right, float bottom) {
            // Each call replaces the path; the RectF is allocated once and reused across moves.
            path.rewind();
            if (rect == null) {
                rect = new RectF(left, top, right, bottom);
            } else {
                rect.set(left, top, right, bottom);
            }
            path.addOval(rect, Path.Direction.CCW);
        }

        public void quadTo(float x1, float y1, float x2, float y2) {
            path.quadTo(x1, y1, x2, y2);
        }

        public void drawRoundRect(float left, float top, float right, float bottom) {
            path.rewind();
            if (rect == null) {
                rect = new RectF(left, top, right, bottom);
            } else {
                rect.set(left, top, right, bottom);
            }
            // Corners use a fixed 3px radius regardless of pen size.
            path.addRoundRect(rect, 3F, 3F, Path.Direction.CCW);
        }

        public void configure(int size, int color, int alpha, PenStyle penStyle) {
            // Eraser strokes are twice the pen width, e.g. a 30px pen gives a 60px eraser.
            this.width = (penStyle == PenStyle.ERASER ? 2 : 1) * size;
            this.color = color;
            this.alpha = alpha;
            style = penStyle;
        }
    }

    public enum PenStyle {
        /**
         * ERASER, PEN, DASH and BLUR are freehand styles; LINE, RECT, OVAL and ARROW are dragged
         * shapes.
         */
        ERASER, PEN, DASH, BLUR, LINE, RECT, OVAL, ARROW
    }

    public class FrontView extends View {
        private DrawPath path;

        public FrontView(Context context) {
            super(context);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws only the stroke in progress; path is null between gestures.
            if (path != null) {
                path.draw(canvas, paint);
            }
        }

        public void setPath(DrawPath path) {
            this.path = path;
        }
    }
}
