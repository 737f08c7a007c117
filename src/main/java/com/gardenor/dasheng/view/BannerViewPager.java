/*
 * ViewPager that notes, for the gesture in progress, whether the finger has moved horizontally
 * past the paging touch slop and further than vertically, and exposes that through isIntercepting.
 * It only records this; the intercept decision is still left to ViewPager itself.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class BannerViewPager extends ViewPager {
	private float downX;
	private float downY;
    private boolean intercepting;
    private int touchSlop;

	public BannerViewPager(Context context) {
		super(context);
		initTouchSlop(context);
	}
	
	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop(context);
	}

	private void initTouchSlop(Context context){
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// The slop is scaled for screen density; it is the distance a drag must cover before
		// paging is considered.
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            intercepting = false;
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
            intercepting = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float offsetX = event.getX();
			float offsetY = event.getY();
			float distX = Math.abs(downX - offsetX);
			float distY = Math.abs(downY - offsetY);
			// Example: with a slop of 16 px, a move of 30 px across and 10 px down sets the flag,
			// while 10 across and 30 down clears it.
			if (distX > touchSlop && distX > distY){
                intercepting = true;
            } else {
                intercepting = false;
            }
			break;
		}
		
		return super.onInterceptTouchEvent(event);
	}

    public boolean isIntercepting(){
        return intercepting;
    }
}
