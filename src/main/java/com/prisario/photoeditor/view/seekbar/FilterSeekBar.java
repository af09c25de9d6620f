/*
 * Draws a horizontal slider for photo filter settings in one of two looks: a plain track with a
 * filled progress bar, or a colour-gradient track whose thumb halo is painted with that gradient.
 * The base class sets the geometry and calls drawBackground, drawProgress and drawThumb in that
 * order. This class copies the track rectangle into a float rectangle on each resize and rebuilds
 * the gradient shader for the new width. For right-to-left layouts the gradient track and halo are
 * drawn on a canvas mirrored about the view centre, so the colours run the other way.
 */
package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.utils.LayoutUtils;
import com.lb.library.DensityUtil;

import res.ColorRes;

/**
 * Sizes, colours and default range are set in the constructor rather than through attributes,
 * before the first measure pass, which reads thumbShadowRadius.
 */
public class FilterSeekBar extends SeekBar {

	/**
	 * Any type value other than DEFAULT takes the gradient branches in the draw methods; type
	 * starts as DEFAULT.
	 */
	public static final int DEFAULT = 0;
	public static final int GRADIENT = 1;

	private final int backgroundColor; // 背景颜色
	private final int progressColor; // 进度颜色
	private final int thumbColor; // 滑块颜色
	private final int thumbShadowColor; // 滑块阴影
	private final Paint defaultPaint; // 画笔
	private final Paint gradientPaint; // 画笔
	/**
	 * Starts as a two-colour pair so onSizeChanged always has colours to build a shader from, even
	 * if setGradientColor was never called.
	 */
	private int[] colors;
	private final RectF backgroundRectF = new RectF(); //背景RectF
	private final RectF progressRectF = new RectF(); //进度RectF
	private int type;

	public FilterSeekBar(Context context) {
		this(context, null);
	}

	public FilterSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		isDoubleOri = false;
		maxProgress = 100;
		progress = 50;
		progressHeight = DensityUtil.dp2px(context, 4f);
		progressRadius = DensityUtil.dp2px(context, 2f);
		thumbRadius = DensityUtil.dp2px(context, 10f);
		thumbShadowRadius = thumbRadius + DensityUtil.dp2px(context, 3f);
		backgroundColor = ContextCompat.getColor(context, ColorRes.seekBarBackground);
		progressColor = ContextCompat.getColor(context, ColorRes.seekBarProgress);
		thumbColor = ContextCompat.getColor(context, ColorRes.seekBarProgress);
		// Same colour as the thumb at alpha 128, which is about half opacity, used for the halo
		// while dragging.
		thumbShadowColor = ColorUtils.setAlphaComponent(thumbColor, 128);
		defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		colors = new int[]{Color.BLUE, Color.RED};
	}

	/**
	 * Returns a new two-stop array on each call, meant to be passed to setGradientColor.
	 */
	public int[] getColorTemperatureColors() {
		return new int[]{0xff4a4cc3, 0xffffb900};
	}

	/**
	 * The first and last entries are equal, so the gradient wraps back to its starting colour at
	 * the right end.
	 */
	public int[] getHueColors() {
		return new int[]{0xffff0000, 0xfffffe00, 0xff01ff00, 0xff00fdff, 0xff0100ff, 0xfffe00ff, 0xffff0000};
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This must follow the super call, which computes backgroundRect for the new size.
		backgroundRectF.set(backgroundRect.left, backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
		// The shader spans the view width, so it has to be rebuilt whenever the width changes.
		setGradientColor(colors);
	}

	@Override
	protected void drawBackground(Canvas canvas) {
		if (type == DEFAULT) {
			defaultPaint.setColor(backgroundColor);
			canvas.drawRoundRect(backgroundRectF, progressRadius, progressRadius, defaultPaint);
		} else {
			if (LayoutUtils.isRtl()) {
				canvas.save();
				canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
				canvas.drawRoundRect(backgroundRectF, progressRadius, progressRadius, gradientPaint);
				canvas.restore();
			} else {
				canvas.drawRoundRect(backgroundRectF, progressRadius, progressRadius, gradientPaint);
			}
		}
	}

	@Override
	protected void drawProgress(Canvas canvas) {
		// Only the plain look fills a progress bar; in the gradient look the thumb position alone
		// shows the value.
		if (type == DEFAULT) {
			defaultPaint.setColor(progressColor);
			// Two-way mode fills between the track centre and the thumb, for example progress 75
			// fills from centre to three quarters along, and progress 25 fills from a quarter
			// along back to centre.
			if (isDoubleOri) {
				if (progress > 50) {
					if (LayoutUtils.isRtl()) {
						progressRectF.set(backgroundRect.right - progress * 1f / maxProgress * backgroundRect.width(), backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
					} else {
						progressRectF.set(backgroundRect.centerX(), backgroundRect.top, backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width(), backgroundRect.bottom);
					}
				} else {
					if (LayoutUtils.isRtl()) {
						progressRectF.set(backgroundRect.centerX(), backgroundRect.top, backgroundRect.right - progress * 1f / maxProgress * backgroundRect.width(), backgroundRect.bottom);
					} else {
						progressRectF.set(backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width(), backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
					}
				}
				canvas.drawRect(progressRectF, defaultPaint);
			} else {
				if (LayoutUtils.isRtl()) {
					progressRectF.set(backgroundRect.right - progress * 1f / maxProgress * backgroundRect.width(), backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
				} else {
					progressRectF.set(backgroundRect.left, backgroundRect.top, backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width(), backgroundRect.bottom);
				}
				canvas.drawRoundRect(progressRectF, progressRadius, progressRadius, defaultPaint);
			}
		}
	}

	@Override
	protected void drawThumb(Canvas canvas) {
		if (type == DEFAULT) {
			if (isDrag) {
				defaultPaint.setColor(thumbShadowColor);
				canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbShadowRadius, defaultPaint);
			}
		} else {
			if (LayoutUtils.isRtl()) {
				canvas.save();
				canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
				// The canvas is mirrored, so the centre is first moved to the mirror image of the
				// thumb. With width 400, equal 20 px padding (track 360), maxProgress 100 and
				// progress 75, the thumb is at 110 and the offset is 25*2/100*360 = 180, so the
				// circle is drawn at 290 and appears at 400-290 = 110.
				canvas.drawCircle(thumbRect.centerX() + ((progress - 50) * 2f / maxProgress * backgroundRect.width()), thumbRect.centerY(), thumbShadowRadius, gradientPaint);
				canvas.restore();
			} else {
				canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbShadowRadius, gradientPaint);
			}
		}
		// The solid thumb is drawn last in both looks so it sits on top of the halo.
		defaultPaint.setColor(thumbColor);
		canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRadius, defaultPaint);
	}

	public void setGradientColor(int... colors) {
		this.colors = colors;
		LinearGradient gradient = new LinearGradient(
				0, 0, getWidth(), 0, colors, null, Shader.TileMode.MIRROR);
		gradientPaint.setShader(gradient);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}
}
