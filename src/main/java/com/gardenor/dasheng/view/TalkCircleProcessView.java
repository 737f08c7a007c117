package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.gardenor.dasheng.ResourceIds;
import com.gardenor.dasheng.util.DensityUtil;

/**
 * 圆环进度条
 */
public class TalkCircleProcessView extends ImageView {

	private Paint paint; // 画笔
	private int strokeWidth; // 画笔宽度
	private int color; // 画笔颜色
	private int duration = 1500; // 动画时长，默认1.5s
	private boolean repeat = false; // 是否重复
	/**
	 * A fraction from 0 to 1, which onDraw maps to 0–360 degrees.
	 */
	private float progress; // 进度 起止角度为360
	private RectF bounds; // 矩形边界
	private ProgressAnimation animation; // progress change anim


	public TalkCircleProcessView(Context context) {
		super(context);
		initPaint();
	}

	public TalkCircleProcessView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public TalkCircleProcessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
		// Only this constructor reads styled attributes: index 1 is the stroke width (default 0)
		// and index 0 the color. The paint keeps the values set in initPaint, so strokeWidth here
		// affects only the bounds inset.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.talk_process_view);
		strokeWidth = typedArray.getDimensionPixelSize(1, 0);
		color = typedArray.getColor(0, color);
		typedArray.recycle();
	}

	private void initPaint() {
		animation = new ProgressAnimation();
		paint = new Paint();
		color = Color.parseColor("#fbe796");
		strokeWidth = DensityUtil.dpToPx(2);
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
	}


	/**
	 * config the parameters of the view
	 *
	 * @param duration    animation duration
	 * @param strokeWidth stroke width
	 * @param color       progress color
	 */
	public void configure(int duration, int strokeWidth, int color) {
		// Updates fields and the paint. The new duration applies on the next start().
		this.duration = duration;
		this.strokeWidth = strokeWidth;
		this.color = color;
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
	}

	/**
	 * start the animation
	 */
	public void start() {
		startWithDuration(duration);
	}

	/**
	 * start with custom duration
	 *
	 * @param duration custom duration of progress process
	 */
	public void startWithDuration(int duration) {
		if (animation == null) {
			animation = new ProgressAnimation();
		}
		animation.setDuration(duration);
		if (repeat) {
			// Integer.MAX_VALUE repeats make the animation effectively endless.
			animation.setRepeatCount(Integer.MAX_VALUE);
		}
		startAnimation(animation);
	}

	/**
	 * reset to the beginning condition
	 */
	public void reset() {
		if (null != animation) {
			animation.cancel();
		}
		this.setProcess(0);
	}

	/**
	 * set the progress by demand
	 *
	 * @param process progress of the process range 0 - 1
	 */
	public void setProcess(float process) {
		this.progress = process;
		postInvalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// A progress of 0.25 draws a 90° arc clockwise from 270°, the top of the circle.
		float degree = progress * 2 * 180;
		// Built on the first draw only, and inset by half the stroke so the stroke stays inside
		// the view. Later size changes are not picked up.
		if (null == bounds) bounds = new RectF(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2);
		canvas.drawArc(bounds, 270, degree, false, paint);
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// startWithDuration recreates the animation if it was dropped here.
		animation = null;
	}

	/**
	 * a class for the animation of progress changing
	 */
	private class ProgressAnimation extends Animation {

		public ProgressAnimation() {
			super();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// The animation applies no transform. It only drives progress from 0 to 1 across the
			// duration.
			progress = interpolatedTime;
			postInvalidate();
		}
	}

}
