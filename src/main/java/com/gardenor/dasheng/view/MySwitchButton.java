/*
 * Replaces the CheckBox look with two background bitmaps and a square thumb bitmap, and the thumb
 * can be tapped or dragged between the left (off) and right (on) ends. During a drag, touch events
 * move thumbX directly; a tap or the end of a drag starts a frame animation driven by a Handler
 * that re-posts AnimRunnable every FRAME_MS. When the thumb reaches an end, the animation stops
 * and setChecked is posted 10 ms later, which swaps the background and notifies both listeners.
 * The view measures itself to the scaled background bitmap and draws through one alpha layer.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.ResourceIds;

public class MySwitchButton extends CheckBox {
	// -------------------------------------------消息标志-------------------------------------------
	private static final int MSG_RUN = 1000 ;
	/**
	 * Runs the Runnable carried in each MSG_RUN message; startAnimation clears pending ones with
	 * removeMessages, so only one animation chain is live at a time.
	 */
	private Handler handler ;
	//刷屏频率
	public static final int FRAME_MS = 16 ;
	//过渡动画每秒滑动距离(dp)
	private final float ANIM_SLIDE_DISTANCE_DP = 350 ;
	// -------------------------------------------------控件属性-----------------------------------------
	private Bitmap bgOnBitmap,bgOffBitmap, thumbNormalBitmap, thumbPressedBitmap, thumbBitmap,backgroundBitmap;
	private Paint paint ;

	private float bgWidth, bgHeight;

	private float thumbWidth;

	// 以bitmap左上角为坐标原点,拇指的横坐标,最小值0和最大值背景图宽度减拇指宽度
	private float thumbX;

	// switch button 的alpha
	private int alpha = 255;

	// 原始的alpha 
	private final int enabledAlpha = 255;

	/**
	 * downThumbX is the thumb's resting position at ACTION_DOWN, taken from checked, so a drag
	 * moves relative to the end it started from.
	 */
	private float downX, downY,downThumbX;

	// 是否已选中
	private boolean checked = true;

	// 最小，最大thumb坐标
	private float minX, maxX;

	// 用于绘制状态分割线的矩形框
	private RectF bounds;

	// slide animation start X position
	private float animX;

	// slide animation delta-X in one second
	private float animStep;

	// the slide animation total distance,in pixels
	private float slideDistance;

	// be ready for a click? a click check runable object
	private ClickRunnable clickRunnable;

	// click timeout in ms.
	private int clickTimeout;

	// 在 moving 过程中，判断click，down和up之间的最大坐标距离
	private int touchSlop;

	// 正在通告监听器时，防止重复通告
	private boolean notifying;

	// in case offset changed, check at up action id not executed
	private boolean pendingChecked;

	// 标记动画开始
	private boolean animating;

	// 通告发送目的地
	private OnCheckedChangeListener onCheckedChangeListener;

	// 通告发送目的地,外嵌控件专用
	private OnCheckedChangeListener widgetCheckedListener;

	/**
	 * 默认的图片宽高比1.64比较好,即switch_btn_bg_green.png和switch_btn_bg_white.png宽高比
	 */
	private final int defaultWidth= 82;

	private final int defaultHeight = 50;

	public MySwitchButton(Context context) {
		this(context, null);
	}

	public MySwitchButton(Context context, AttributeSet attr) {
		this(context, attr, android.R.attr.checkboxStyle);
	}

	public MySwitchButton(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what ;
				if(what == MSG_RUN&&msg.obj != null){
					((Runnable)msg.obj).run();
				}
			}
		};
		this.initResources(context, attr);
	}

	private void initResources(Context context, AttributeSet attr) {
		// 画笔初始化
		paint = new Paint();
		paint.setColor(Color.WHITE);

		// 资源
		Resources resources = context.getResources();

		//获取自定义属性上的buttonBackGround宽高
		TypedArray a = context.obtainStyledAttributes(attr, ResourceIds.Styleable.SwitchButton);
		// Attribute index 1 is read as the width and index 0 as the height; a missing or zero
		// value falls back to the 82x50 pixel default.
		int bbw = a.getDimensionPixelSize(1, 0) ;//btn bg width
		int bbh = a.getDimensionPixelSize(0, 0) ;//btn bg height
		a.recycle();
		//获取到宽高并且满足条件时
		if (bbw > 0 && bbh > 0) {
			float radio = (float)bbw/(float)bbh;
			// Forces a 1.64 width-to-height ratio by shrinking the longer side: 200x100 becomes
			// 164x100, and 100x100 becomes 100x60.
			if(radio > 1.64f){//宽大
				bbw = (int) (1.64f*(float)bbh) ;
			}else if(radio < 1.64f){//高大
				bbh = (int) ((float)bbw/1.64f) ;
			}
		} else {//属性未设置或不满足条件时
			bbw = defaultWidth ;
			bbh = defaultHeight ;
		}
		clickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// load resources
		bgOnBitmap = BitmapFactory.decodeResource(resources,R.drawable.switch_btn_bg_green);
		bgOffBitmap = BitmapFactory.decodeResource(resources,R.drawable.switch_btn_bg_white);
		thumbNormalBitmap = BitmapFactory.decodeResource(resources,R.drawable.switch_btn_normal);
		thumbPressedBitmap = BitmapFactory.decodeResource(resources,R.drawable.switch_btn_pressed);
		bgOnBitmap = Bitmap.createScaledBitmap(bgOnBitmap, bbw, bbh, true);
		bgOffBitmap = Bitmap.createScaledBitmap(bgOffBitmap, bbw, bbh, true);
		
		// The thumb bitmaps are squares of the background height, so the thumb travels bgWidth -
		// bgHeight, which is 32px at the default size.
		thumbNormalBitmap = Bitmap.createScaledBitmap(thumbNormalBitmap, bbh, bbh, true) ;
		thumbPressedBitmap = Bitmap.createScaledBitmap(thumbPressedBitmap, bbh, bbh, true) ;
		thumbBitmap = thumbNormalBitmap;
		
		//设置背景图片
		backgroundBitmap = checked ? bgOnBitmap : bgOffBitmap;

		
		bgWidth = bgOnBitmap.getWidth() ;

		bgHeight = bgOnBitmap.getHeight() ;

		thumbWidth = thumbNormalBitmap.getWidth();

		minX = 0;

		maxX = bgWidth - thumbWidth;

		thumbX = checked ? maxX : minX;

		// 设置动画
		float density = resources.getDisplayMetrics().density;

		// 350dp in pixels, rounded; at density 3 this is 1050px per second.
		slideDistance = (int) (ANIM_SLIDE_DISTANCE_DP * density + 0.5f);

		bounds = new RectF(0, 0, bgWidth, bgHeight);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// When disabled, the view draws at 255/3 = 85 alpha through the layer in onDraw, and
		// onTouchEvent ignores all touches.
		alpha = enabled ? enabledAlpha : (enabledAlpha / 3);
		super.setEnabled(enabled);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	private void setCheckedDelayed(final boolean checked) {
		// 延迟改变选中状态
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				setChecked(checked);
			}
		}, 10);
	}

	/**
	 * 设置选中的位置 并通知监听器发生变换以及改变显示图片的序号
	 */
	@Override
	public void setChecked(boolean checked) {
		// An unchanged state returns early, so listeners fire only on real changes. notifying
		// stops nested notification when a listener calls setChecked again: the state still
		// changes, but the inner call skips the listeners.
		if (this.checked == checked) {
			return;
		}
		this.checked = checked;
		thumbX = checked ? maxX : minX;
		backgroundBitmap = checked ? bgOnBitmap : bgOffBitmap;
		invalidate();
		if (this.notifying) {
			return;
		}
		this.notifying = true;
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener
					.onCheckedChanged(this, this.checked);
		}
		if (widgetCheckedListener != null) {
			widgetCheckedListener.onCheckedChanged(this,
					this.checked);
		}
		this.notifying = false;
	}

	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	void setOnCheckedChangeWidgetListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		this.widgetCheckedListener = onCheckedChangeListener;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		float deltaX = Math.abs(x - downX);
		float deltaY = Math.abs(y - downY);

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true); // 设置 scroll
																	// views
																	// 不占用触摸事件
			}
			// 记录点下时的坐标
			downX = x;
			downY = y;
			// Shows the pressed thumb until UP or CANCEL; pendingChecked starts at the current
			// state.
			thumbBitmap = thumbPressedBitmap;
			pendingChecked = checked;
			downThumbX = checked ? maxX : minX;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			long currentTime = event.getEventTime();
			@SuppressWarnings("unused")
			long downTime = event.getDownTime();
			// The thumb follows the finger relative to where it rested at DOWN and is clamped to
			// [minX, maxX].
			thumbX = downThumbX+event.getX() - downX;
			if (thumbX >= maxX) {
				thumbX = maxX;
			}
			if (thumbX <= minX) {
				thumbX = minX;
			}
			// Becomes true once the thumb passes half its travel: at 82x50 the threshold is 41 -
			// 25 = 16, which is maxX / 2.
			pendingChecked = (thumbX > (bgWidth / 2.0f - thumbWidth / 2));
			break;
		}
		case MotionEvent.ACTION_UP: {
			thumbBitmap = thumbNormalBitmap;
			long deltaTime = event.getEventTime() - event.getDownTime();
			// A tap is a release within touchSlop on both axes and under clickTimeout; it is
			// posted, and performClick runs directly only when post returns false.
			if (deltaY < touchSlop && deltaX < touchSlop
					&& deltaTime < clickTimeout) {
				if (clickRunnable == null) {
					clickRunnable = new ClickRunnable();
				}
				if (!post(clickRunnable)) {
					performClick();
				}
			} else {
				// A drag instead settles toward whichever side the thumb was released on.
				startAnimation(pendingChecked);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			thumbBitmap = thumbNormalBitmap;
			// A cancelled gesture slides back to the state already in effect.
			startAnimation(checked);
			break;
		}
		default:
			break;
		}
		invalidate();
		// Always true here, since a disabled view returned at the top, so the view keeps receiving
		// the rest of the gesture.
		return isEnabled();
	}

	@Override
	public boolean performClick() {
		// Does not change checked itself; the state flips only when the animation reaches an end.
		startAnimation(!checked);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw the shadow & fill
		canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		// draw button
		canvas.drawBitmap(thumbBitmap, thumbX, 0, paint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's constraints and always takes the scaled background size.
		setMeasuredDimension((int) bgWidth, (int) bgHeight);
	}

	// --------------------------------------------------动画部分-------------------------------------------------
	private final class AnimRunnable implements Runnable {
		@Override
		public void run() {
			// Stops re-posting once stopAnimation has cleared the flag, which ends the chain.
			if (!animating) {
				return;
			}
			stepAnimation();
			postRunnable(this);
		}
	}

	public void postRunnable(Runnable runnable) {
		Message msg = new Message();
		msg.what = MSG_RUN;
		msg.obj = runnable;
		handler.sendMessageDelayed(msg, FRAME_MS);
	}

	private void startAnimation(boolean slideTo) {
		// 初始 animX
		handler.removeMessages(MSG_RUN);
		animating = true;
		animStep = slideTo ? slideDistance : -slideDistance;
		animX = thumbX;
		new AnimRunnable().run();
	}

	private void stopAnimation() {
		// ensure all animation is stopped
		animating = false;

	}

	/**
	 * 动画过渡一帧效果，当完全过渡完毕时就取消动画状态
	 */
	private void stepAnimation() {
		// Per frame this adds animStep * 16 / 1000, for example 1050 * 16 / 1000 = 16.8px.
		// Reaching either end pins the thumb there and commits the state through
		// setCheckedDelayed, which also moves thumbX to that end.
		animX += animStep * FRAME_MS / 1000;
		if (animX <= minX ) {
			stopAnimation();
			animX = minX;
			setCheckedDelayed(false);
		} else if (animX >= maxX) {
			stopAnimation();
			animX = maxX;
			setCheckedDelayed(true);
		}
		thumbX = animX;
		invalidate();
	}

	private class ClickRunnable implements Runnable {
		public void run() {
			performClick();
		}
	}

}
