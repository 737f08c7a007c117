/*
 * Extends HorizontalScrollView to report every scroll offset to a listener and to detect when
 * scrolling has come to rest. A touch move marks touch scrolling and cancels any pending check. On
 * finger release, a Runnable polls getScrollX every 50 ms on the view's Handler. Once the value is
 * unchanged between two polls, it marks the state idle and calls onScrollStopped. onAnimationEnd
 * also reports a stop.
 */
package com.gardenor.dasheng.activity.account.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

    /**
     * 滑动状态
     */
    enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    /**
     * 上一次滑动的x坐标
     */
    private int lastScrollX = -9999999;

    private ScrollType scrollType = ScrollType.IDLE;

    /**
     * 用于监听滑动停止
     */
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            int scrollX = getScrollX();
            // A stop is a scrollX unchanged across one poll. lastScrollX starts at -9999999 so
            // that the very first check reschedules. ACTION_UP resets it, so each gesture's first
            // check reschedules too.
            if (lastScrollX == scrollX) {
                scrollType = ScrollType.IDLE;
                MyHorizontalScrollView.this.handler.removeCallbacks(this);
                // 滑动停止回调
                if (scrollListener != null) {
                    scrollListener.onScrollStopped();
                }
            } else {
                scrollType = ScrollType.FLING;
                lastScrollX = getScrollX();
                // Tracing a release while already at rest: the first run sees the reset value,
                // stores x and reschedules; 50 ms later x matches and the stop callback fires. A
                // stop is therefore reported no sooner than 50 ms after motion ends.
                MyHorizontalScrollView.this.handler.postDelayed(this, 50);
            }

        }
    };
    private ScrollListener scrollListener;
    /**
     * Created in each constructor on the constructing thread's looper, so the polling Runnable
     * runs on that thread.
     */
    private Handler handler;

    public MyHorizontalScrollView(final Context context) {
        super(context);
        this.handler = new Handler();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new Handler();
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.handler = new Handler();
    }

    /**
     * 滚动位置变化时通知监听器
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        Log.d("tt", "onScrollChanged: l" + l + " t:" + t + " oldl:" + oldl + " oldt:" + oldt);

        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    public void setmScrollListener(ScrollListener mScrollListener) {
        this.scrollListener = mScrollListener;
    }

    /**
     * 滚动监听器
     * 
     * 
     */
    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);

        void onScrollStopped();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // 滑动停止回调
        if (scrollListener != null) {
            scrollListener.onScrollStopped();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // Cancelling the pending check keeps a new drag from firing a stop in the middle of
            // the gesture.
            scrollType = ScrollType.TOUCH_SCROLL;
            handler.removeCallbacks(scrollChecker);
            break;

        case MotionEvent.ACTION_UP:
            lastScrollX = -9999999;
            handler.post(scrollChecker);
            break;
        }

        // The superclass still receives every event, so normal dragging and flinging keep working.
        return super.onTouchEvent(ev);
    }
}
