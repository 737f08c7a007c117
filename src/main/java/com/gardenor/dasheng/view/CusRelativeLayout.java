/*
 * A RelativeLayout that keeps every touch gesture for itself and turns each finished gesture into
 * a swipe-up or swipe-down callback. onInterceptTouchEvent returns true for every action,
 * including down, so the layout's own onTouchEvent gets the stream rather than its children.
 * onTouchEvent records the raw start point on down, updates the offsets on move and on up picks
 * the direction from the vertical offset. The listener set through setRlListener is called on
 * every up event.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 自定义RelativeLayout
 */

public class CusRelativeLayout extends RelativeLayout{
	private static final String TAG = "CusRelativeLayout";
	private OnSwipeListener swipeListener;
	
	public interface OnSwipeListener{
		void onSwipeDown();
		void onSwipeUp();
	}

	public CusRelativeLayout(Context context, AttributeSet attrs, int arg0) {
		super(context, attrs, arg0);
	}

	public CusRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusRelativeLayout(Context context) {
		super(context);
	}
	/**
	 * Raw screen coordinates of the last down event, the origin for the offsets.
	 */
	int downX = 0;
	int downY = 0;
	/**
	 * Offsets from the down point; offsetX is updated but only offsetY decides the direction.
	 */
	int offsetX = 0;
	int offsetY = 0;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "onInterceptTouchEvent action:ACTION_DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "onInterceptTouchEvent action:ACTION_MOVE");
			return true;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "onInterceptTouchEvent action:ACTION_UP");
			return true;
		case MotionEvent.ACTION_CANCEL:
			Log.d(TAG, "onInterceptTouchEvent action:ACTION_CANCEL");
			break;
		}
		// Returning true for every action keeps the whole gesture for this layout's onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getRawX();
			downY = (int) ev.getRawY();
			// Resetting offsetY makes a tap with no move count as an offset of 0.
			offsetY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			offsetX = (int)ev.getRawX() - downX;
			offsetY = (int)ev.getRawY() - downY;
			break;
		case MotionEvent.ACTION_UP:

			// Positive means the finger moved down the screen, e.g. down at y=400 and last move at
			// 520 gives 120 and onSwipeDown; zero or negative, including a plain tap, calls
			// onSwipeUp.
			if (offsetY > 0) {
				swipeListener.onSwipeDown();
			} else{
				swipeListener.onSwipeUp();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.d(TAG, "onTouchEvent action:ACTION_CANCEL");
			break;
		}

		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setRlListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

}
