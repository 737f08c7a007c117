/*
 * A chat ListView that turns a downward drag starting at the top of the list into a single refresh
 * callback, and forwards each touch-down to a keyboard listener. onScroll keeps firstVisibleItem
 * current. onTouchEvent compares each move or release with the down position. tryStartRefresh
 * fires only while pullState is idle, so the owner must call resetPullState after loading before
 * another refresh can start. When the view becomes shorter than its first measured height, it
 * jumps to the last row.
 */
package com.gardenor.dasheng.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class MyChatListView extends ListView implements AbsListView.OnScrollListener {
    private static final int PULL_STATE_IDLE = 0;
    private static final int PULL_STATE_REFRESHING = 1;
    private HideKeyboardListener hideKeyboardListener;
    private PullRefreshListener pullRefreshListener;
    private int pullState = PULL_STATE_IDLE; // 默认状态
    private int firstVisibleItem; // 当前第一个可见的item的position
    private int lastTouchY; // 本次触摸的位置
    private int initialHeight; // chat 起始高度
    private boolean isPulling = false;
    private boolean isFirstSizeChange = true;
    int scrollState;

    public MyChatListView(Context context) {
        super(context);
        init(context);
    }

    public MyChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        // setOverScrollMode exists only from API level 9, hence the version check and the lint
        // suppression.
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }
        // A transparent cache color hint keeps the list from painting a solid background while it
        // scrolls.
        setCacheColorHint(0);
        setOnScrollListener(this);
    }

    public interface PullRefreshListener {
        public void onRefresh();
    }

    public interface HideKeyboardListener {
        public void onTouchDown();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItm, int visibleItemCnt, int totalItemCnt) {
        this.firstVisibleItem = firstVisibleItm;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) ev.getY();
                if (hideKeyboardListener != null) {
                    hideKeyboardListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int scrollDistance = (int) ev.getY();
                // A larger y means the finger moved down from the touch-down point. isPulling
                // limits this path to one attempt per gesture. firstVisibleItem is 0 whenever the
                // first row is even partly shown.
                if (scrollDistance > lastTouchY && firstVisibleItem == 0 && !isPulling) {
                    isPulling = true;
                    tryStartRefresh();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int finalScrollDistance = (int) ev.getY();
                isPulling = false;
                // Release also tries a refresh, so a drag that only ended below its start still
                // triggers it; pullState keeps this from firing twice when the move already did.
                if (finalScrollDistance > lastTouchY && firstVisibleItem == 0) {
                    tryStartRefresh();
                }

                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新完成的时候，重置为未刷新状态。
     */
    public void resetPullState() {
        pullState = PULL_STATE_IDLE;
    }

    public void setHideKeyBoardListener(HideKeyboardListener listener) {
        hideKeyboardListener = listener;
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    private void fireRefresh() {
        if (pullRefreshListener != null) {
            pullRefreshListener.onRefresh();
        }
    }

    private void tryStartRefresh() {
        // Moving to REFRESHING before firing means any later call is ignored until resetPullState,
        // even when no listener is set.
        if (pullState == PULL_STATE_IDLE) {
            pullState = PULL_STATE_REFRESHING;
            fireRefresh();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size ever reported is stored, so later sizes are compared against it; for
        // example, an initial 1600 and a new 900 selects row count - 1.
        if (isFirstSizeChange) {
            initialHeight = h;
            isFirstSizeChange = false;
        }
        if (initialHeight > h) /* 高度变小时滚动到最后一项 */{
            setSelection(getAdapter().getCount() - 1);
        }
    }

}
