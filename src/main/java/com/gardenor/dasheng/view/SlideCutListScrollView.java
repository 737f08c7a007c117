/*
 * A ScrollView that watches its own touches for a horizontal move larger than the system touch
 * slop and logs when one happens. Scrolling itself is left entirely to ScrollView. The down
 * position is stored on ACTION_DOWN and compared on each later ACTION_MOVE.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.gardenor.afast.log.Logger;

public class SlideCutListScrollView extends ScrollView {

	private int touchSlop;
	
	public SlideCutListScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public SlideCutListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public SlideCutListScrollView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	private int downX;
	private int downY;
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			// Only the x distance is compared, and every move past the slop logs again, not just
			// the first one.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				Logger.i("左滑开始的ScrollView回调方法...");
			}
		}
		
		// The event always reaches ScrollView, so the check above changes neither scrolling nor
		// the return value.
		return super.onTouchEvent(ev);
	}
}
