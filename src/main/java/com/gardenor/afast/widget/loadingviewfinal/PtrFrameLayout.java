package com.gardenor.afast.widget.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh: when its content is scrolled to the top, pulling it down further than
 * {@link #getRefreshDistance()} and letting go starts a refresh, which lasts until
 * {@link #onRefreshComplete()}.
 */
public class PtrFrameLayout extends FrameLayout {
	private OnDefaultRefreshListener refreshListener;

	private boolean refreshing;

	private boolean disableWhenHorizontalMove;

	private final int touchSlop;

	private float downX;

	private float downY;

	private boolean dragging;

	private boolean horizontalMove;

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnDefaultRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** When true, a drag that starts sideways (e.g. in a ViewPager inside) never pulls. */
	public void disableWhenHorizontalMove(boolean disable) {
		this.disableWhenHorizontalMove = disable;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a refresh as if the user had pulled. */
	public void autoRefresh() {
		startRefresh();
	}

	/** Ends the refresh that is running. */
	public void onRefreshComplete() {
		refreshing = false;
		onRefreshStateChanged(false);
		setContentOffset(0);
	}

	/** How far (pixels) the content must be pulled to refresh. */
	protected int getRefreshDistance() {
		return (int) (64 * getResources().getDisplayMetrics().density);
	}

	/** Subclasses show or hide their header here. */
	protected void onRefreshStateChanged(boolean refreshing) {
	}

	private void startRefresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		onRefreshStateChanged(true);
		// The content stays pulled down by the refresh distance, uncovering the header.
		setContentOffset(getRefreshDistance());
		if (refreshListener != null) {
			refreshListener.onRefreshBegin(this);
		}
	}

	/** The last child is the content that is pulled. */
	private View content() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private boolean contentAtTop() {
		View content = content();
		return content != null && !content.canScrollVertically(-1);
	}

	private void setContentOffset(float offset) {
		View content = content();
		if (content != null) {
			content.setTranslationY(offset);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			horizontalMove = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!dragging && !horizontalMove) {
				if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					horizontalMove = true;
				} else if (dy > touchSlop && dy > Math.abs(dx) && !refreshing && contentAtTop()) {
					dragging = true;
				}
			}
			break;
		default:
			break;
		}
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger at half speed.
			setContentOffset(Math.max(0, (ev.getY() - downY) / 2));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			boolean pulledFarEnough = (ev.getY() - downY) / 2 >= getRefreshDistance();
			if (pulledFarEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				startRefresh();
			} else {
				setContentOffset(0);
			}
			return true;
		default:
			return true;
		}
	}
}
