/*
 * A HorizontalScrollView that forwards every scroll change to a list of listeners and, on request,
 * polls the scroll position to report when scrolling has stopped.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private ScrollStoppedListener scrollStoppedListener;

	public interface ScrollListener {
		public void onScrolled(int l, int t, int oldl, int oldt);
	}

	public interface ScrollStoppedListener {
		public void onScrollStopped();
	}

	private int scrollStopDelay = 100;
	private int lastScrollX;

	List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Listeners are called in the order added. Null entries are skipped, and a listener added
		// twice is called once per entry.
		int listLength = scrollListeners.size();
		for (int i = 0; i < listLength; i++) {
			ScrollListener l1 = scrollListeners.get(i);
			if (l1 != null) {
				l1.onScrolled(l, t, oldl, oldt);
			}
		}
	}

	public void addScrollListener(ScrollListener scrollListener) {
		scrollListeners.add(scrollListener);
	}

	public void setOnScrollStoppedListener(
			ScrollStoppedListener scrollStoppedListener) {
		this.scrollStoppedListener = scrollStoppedListener;
	}

	private final Runnable scrollStopChecker = new Runnable() {
		@Override
		public void run() {
			int i = getScrollX();
			// Stop is reported when scrollX is unchanged across one 100 ms delay. For example, 200
			// then 260 reposts the check with 260, and a following 260 calls onScrollStopped.
			if (lastScrollX - i == 0) {
				if (scrollStoppedListener != null) {
					scrollStoppedListener.onScrollStopped();
				}
			} else {
				lastScrollX = i;
				postDelayed(scrollStopChecker, scrollStopDelay);
			}
		}
	};

	public void postScrollStopCheck() {
		lastScrollX = getScrollX();
		// Removing the pending check first means repeated calls restart the wait rather than
		// running several checkers at once.
		removeCallbacks(scrollStopChecker);
		postDelayed(scrollStopChecker, scrollStopDelay);
	}

}
