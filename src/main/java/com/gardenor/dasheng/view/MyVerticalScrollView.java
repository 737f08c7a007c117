/*
 * Scroll view that, on each scroll change, tells a LayoutListener whether the scroll offset has
 * passed the current height of a head view. The page supplies both through setHeadLayout and
 * setLayoutListener, and nothing is reported until both are set. Scrolling itself stays with
 * ScrollView.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 垂直滚动视图：滚动位置超过头部布局高度时通知监听者
 */
public class MyVerticalScrollView extends ScrollView{
	public static final String 	TAG = "MyVerticalScrollView";
	
	private int headHeight = 0;
	View.OnTouchListener touchListener;
	
	private  View headView;
	
	public MyVerticalScrollView(Context context) {
		super(context);
	}
	
	public MyVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The head's height is read at every scroll change and not cached, so later layout changes of
	 * the head are followed.
	 */
	public void setHeadLayout(View v){
		this.headView = v;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}
	
	/**
	 * Reports true once the offset passes the head view's height, false at or below it, on every
	 * scroll change; a page that sets no head layout and listener (TeacherDetailNewAct) just scrolls.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Log.i("dev", "top>>>>"+t + "oldt>>>>"+oldt);
		
		if (headView == null || layoutListener == null) {
			return;
		}
		if(t > headView.getHeight()){
			layoutListener.changeLayoutState(true);
		}else{
			layoutListener.changeLayoutState(false);
		}
	}

	private GestureDetector gestureDetector = new GestureDetector(
			new ScrollGestureListener());

	/**
	 * Treats a move as vertical when its vertical distance is at least the horizontal one, so a
	 * tie counts as vertical.
	 */
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		/*
		 * 当用户按下屏幕并进行移动后发生调用
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			
			Log.i(TAG, "distanceX>>>>" + distanceX + "    distanceY>>>>"+distanceY);
			int flag = distanceY > 0 ? 1 : (distanceY == 0 ? 0 : -1);
			
			if (Math.abs(distanceY) >= Math.abs(distanceX)) {// 为垂直方向滑动
				return true;
			} else {// 为横向滑动
					return false;
				}

		}
	}

	/**
	 * Receives true for scrolled past the head and false otherwise, once per scroll change, so the
	 * same value can arrive many times in a row.
	 */
	public interface LayoutListener {
			public void changeLayoutState(boolean up);
		}
	
	private LayoutListener layoutListener = null;
	public void setLayoutListener(LayoutListener layoutListener){
		this.layoutListener = layoutListener;
	}
	
	public void setHeadHeight(int height){
		headHeight = height;
	}

}
