package com.gardenor.dasheng.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items of its adapter turn like a wheel and the one in the middle is the
 * current item. Dragging or flinging moves it; on release it comes to rest on the nearest item.
 */
public class WheelView extends View {

	private static final int DEFAULT_TEXT_SIZE_SP = 18;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;

	private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int centerTextColor = 0xFF1E1E1E;
	private int otherTextColor = 0xFF999999;
	private Drawable centerDrawable;

	/** Pixels the items are moved from their rest place by the running drag or fling. */
	private int scrollingOffset;
	private boolean isScrolling;
	private boolean isJustifying;
	private float lastTouchY;
	private int lastScrollerY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics()));
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	/** Drawable drawn behind the middle item. */
	public void setCenterDrawable(Drawable drawable) {
		centerDrawable = drawable;
		invalidate();
	}

	/** Colours of the middle item's text and of the other items' text. */
	public void setTextColors(int centerColor, int otherColor) {
		centerTextColor = centerColor;
		otherTextColor = otherColor;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item: wrapped round on a cyclic wheel, else kept within the items.
	 * Change listeners are told when the item changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (WheelChangeListener listener : new ArrayList<WheelChangeListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(WheelChangeListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(WheelChangeListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/** Height of one item in pixels; 0 until the wheel has been laid out. */
	public int getItemHeight() {
		return getHeight() > 0 ? getHeight() / visibleItems : 0;
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int textRowHeight() {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		return (int) Math.ceil((fm.descent - fm.ascent) * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = resolveSize(textRowHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (itemHeight == 0) {
			return;
		}
		int centerTop = (getHeight() - itemHeight) / 2;
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
			centerDrawable.draw(canvas);
		}
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = centerTop + (itemHeight - fm.descent - fm.ascent) / 2f;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == 0 && scrollingOffset == 0 ? centerTextColor : otherTextColor);
			canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight + scrollingOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			isJustifying = false;
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000,
					ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity());
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				startScrolling();
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Moves the items by delta pixels, stepping the current item once per item height passed. */
	private void doScroll(int delta) {
		int itemHeight = getItemHeight();
		if (itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		int steps = scrollingOffset / itemHeight;
		int target = currentItem - steps;
		int count = getItemsCount();
		if (!cyclic) {
			if (target < 0) {
				steps = currentItem;
				target = 0;
			} else if (target >= count) {
				steps = currentItem - count + 1;
				target = count - 1;
			}
		}
		if (target != currentItem) {
			setCurrentItem(target);
		}
		scrollingOffset -= steps * itemHeight;
		if (!cyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = Math.max(-itemHeight / 2, Math.min(scrollingOffset, itemHeight / 2));
		}
		invalidate();
	}

	/** Lets the items glide to rest on the nearest item. */
	private void justify() {
		int itemHeight = getItemHeight();
		int distance = -scrollingOffset;
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		}
		if (distance != 0 && itemHeight > 0) {
			isJustifying = true;
			lastScrollerY = 0;
			scroller.startScroll(0, 0, 0, distance, 300);
			invalidate();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		scrollingOffset = 0;
		isJustifying = false;
		invalidate();
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (!isScrolling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			invalidate();
		} else if (isJustifying || scrollingOffset == 0) {
			finishScrolling();
		} else {
			justify();
		}
	}
}
