/*
 * Draws a record button: a centred icon with a caption below it, white triangles from the top and
 * bottom edges toward the icon, and, while recording, an outer ring plus thin rings that grow and
 * fade. onDraw calls invalidate every time, so the view redraws frame after frame and each frame
 * moves the rings one step. Touches are handled by hand: a down inside a padded box around the
 * icon marks a press, and the matching up calls the listener set with setOnRecordClick. The steps
 * share one static paint, and drawArrow's opaque white colour resets the alpha left by the rings
 * before the icon is drawn.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音按钮
 */
public class RecordView extends View {

	private static final String TAG = "RecordView";

	/**
	 * Static, so every instance shares this paint and its colour, style and alpha carry over from
	 * one draw call to the next.
	 */
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final static int MAX_ALPHA = 0xff;
	private static final int thinStrokeWidth = DensityUtil.dip2px(1.0F);
	private static final int thickStrokeWidth = DensityUtil.dip2px(12.0F);
	private int minRippleRadius = 0;
	private int circleRadius = 0;
	private boolean recording = false;
	// 控制录音水波的alpha和rippleOffset的数据
	private List<Integer> rippleAlphas = new ArrayList<Integer>();
	private List<Integer> rippleSpread = new ArrayList<Integer>();
	// 中间那个圆图
	private Bitmap iconBitmap = null;
	private int iconWidth = 0;
	int iconHeight = 0;
	private CharSequence text = "点击录音";
	/**
	 * Written on every layout, so each instance keeps its own current size.
	 */
	private int viewWidth;
	private int viewHeight;
	private int rippleColor = 0xFFFFE7CC;
	// 用来判断当前点击位置
	private float lastX;
	private float lastY;
	private boolean pressedInside = false;
	/**
	 * Raw pixels added around the icon when testing a press, not dp.
	 */
	private final static int HIT_PADDING_X = 50;
	private final static int HIT_PADDING_Y = 80;
	private OnClickListener clickListener;
	private Context context;

	public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public RecordView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Example: an icon 200px wide gives a circle radius of 100 and rings starting at 50. One ring
	 * is seeded at full alpha, already grown by 30.
	 */
	private void init() {
		Resources r = context.getResources();
		iconBitmap = ((BitmapDrawable) r.getDrawable(R.drawable.communit_recording)).getBitmap();
		iconWidth = iconBitmap.getWidth();
		iconHeight = iconBitmap.getHeight();
		circleRadius = iconWidth / 2;
		minRippleRadius = circleRadius / 2;
		// 水波数组
		rippleAlphas.add(MAX_ALPHA);
		rippleSpread.add(30);

	}

	public void setText(CharSequence text) {
		this.text = text;
	}

	public void setRippleColor(int color) {
		this.rippleColor = color;
	}

	public void startRecording() {
		this.recording = true;
	}

	public void stopRecording() {
		this.recording = false;
	}

	public boolean isRecording() {
		return recording;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = (right - left);
		viewHeight = (bottom - top);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 录制的时候绘制
		if (recording) {
			drawRipple(canvas);
		}
		drawArrow(canvas);
		drawIcon(canvas);
		drawText(canvas);
		// Calling invalidate from onDraw schedules another frame at once, so redrawing continues
		// even when not recording.
		invalidate();
	}

	private void drawIcon(Canvas canvas) {
		// The icon's top sits 5/6 of its height above the centre, putting the icon's centre at
		// viewHeight / 2 - iconHeight / 3, the same point the rings are drawn around.
		canvas.drawBitmap(iconBitmap, viewWidth / 2 - iconWidth / 2, viewHeight / 2 - iconHeight * 5 / 6, paint);
	}

	private void drawText(Canvas canvas) {
		paint.setColor(0xff999999);// 灰色
		paint.setTextSize(DensityUtil.sp2px(16.0F));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text.toString(), viewWidth / 2, viewHeight / 2 + iconHeight * 3 / 4, paint);
	}

	private void drawRipple(Canvas canvas) {
		paint.setColor(rippleColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thickStrokeWidth);
		// 外圈
		canvas.drawCircle(viewWidth / 2, viewHeight / 2 - iconHeight / 3, circleRadius, paint);
		// Each frame, a ring with alpha above zero and spread below 255 is drawn, then loses 1
		// alpha and grows by 1px; a new ring starts at alpha 255 and spread 0, so it fades out
		// completely as it reaches spread 255.
		for (int i = 0; i < rippleAlphas.size(); i++) {
			int a = rippleAlphas.get(i);
			int r = rippleSpread.get(i);
			paint.setAlpha(a);
			paint.setStrokeWidth(thinStrokeWidth);
			if (recording && a > 0 && r < MAX_ALPHA) {
				canvas.drawCircle(viewWidth / 2, viewHeight / 2 - iconHeight / 3, minRippleRadius + r, paint);
				--a;
				rippleAlphas.set(i, a);
				++r;
				rippleSpread.set(i, r);
			}
		}
		// 最新的水波扩散到一定距离后再加一圈
		if (recording) {
			// A new ring is added when the newest one reaches spread 51 (255 / 5); spread grows by
			// exactly one per frame, so the equality test is met once and rings end up 51px apart.
			if (rippleSpread.get(rippleSpread.size() - 1) == MAX_ALPHA / 5) {
				rippleAlphas.add(255);
				rippleSpread.add(0);
			}
		}
		// Rings are added one at a time and the oldest is dropped when the count hits 15, so at
		// most 14 remain after each frame.
		if (recording && rippleSpread.size() == 15) {
			rippleAlphas.remove(0);
			rippleSpread.remove(0);
		}
	}

	// 绘制箭头
	private void drawArrow(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffffffff);
		Path path = new Path();
		path.moveTo(viewWidth / 2, viewHeight / 2 - iconHeight / 2);// 圆上焦点
		path.lineTo(viewWidth / 6, 0);// 由焦点放射到出左上方
		path.lineTo(viewWidth * 5 / 6, 0);// 到右上方
		path.close();// 闭合图形 画到一起
		canvas.drawPath(path, paint);

		path.moveTo(viewWidth / 2, viewHeight / 2 - iconHeight / 6);
		path.lineTo(0, viewHeight);
		path.lineTo(viewWidth, viewHeight);
		canvas.drawPath(path, paint);
	}

	/*
	 * 这个用来判断当前的点击的坐标位置
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			// Example: a 400x400 view with a 200x200 icon gives a box from 50 to 350 across and
			// from 20 to 480 down; the extra half icon height at the bottom reaches below the
			// caption.
			int l = (viewWidth / 2 - iconWidth / 2) - HIT_PADDING_X;
			int t = (viewHeight / 2 - iconHeight / 2) - HIT_PADDING_Y;
			int r = (viewWidth / 2 + iconWidth / 2) + HIT_PADDING_X;
			int b = (viewHeight / 2 + iconHeight / 2) + HIT_PADDING_Y + iconHeight / 2;

			pressedInside = lastX > l && lastX < r && lastY > t && lastY < b;
			if (pressedInside) {
				Log.d(TAG, "mLastX=" + lastX + "------mLastY" + lastY);
			}
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			// 点击录音
			// Release calls the listener once, only for a press that started inside the box.
			if (pressedInside) {
				pressedInside = false;
				clickListener.onClick(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pressedInside = false;
			break;
		}

		// The rest of the gesture arrives only if the down event is accepted, which happens when
		// it lands in the hit box or the view is clickable.
		return super.onTouchEvent(event) || pressedInside;
	}

	public void setOnRecordClick(OnClickListener listener) {
		clickListener = listener;
	}

}
