/*
 * Stand-in for the loading-view library's pull-to-refresh frame (the library is not served by any
 * registry). Its content (the first child) follows a downward drag that starts while the content is
 * at its top; released past a threshold it starts refreshing and calls the refresh listener, and
 * stays there until onRefreshComplete() (d() in the library's short name).
 */
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    private static final float RESISTANCE = 2f;

    private c_2 refreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;
    private final int touchSlop;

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

    public void setOnRefreshListener(c_2 listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as if pulled and released. */
    public void autoRefresh() {
        if (!refreshing) {
            moveContent(refreshHeight());
            startRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        moveContent(0);
        onStateChanged(false);
    }

    /** onRefreshComplete under the library's short name. */
    public void d() {
        onRefreshComplete();
    }

    /** The distance past which a released pull refreshes, also where the content rests meanwhile. */
    protected int refreshHeight() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** Called when refreshing starts or ends. */
    protected void onStateChanged(boolean refreshing) {
    }

    protected View getContentView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getContentView();
                if (!refreshing && content != null && ev.getY() - downY > touchSlop
                        && !content.canScrollVertically(-1)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    moveContent((int) Math.max(0, (ev.getY() - downY) / RESISTANCE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (!refreshing) {
                    if (offset >= refreshHeight()) {
                        moveContent(refreshHeight());
                        startRefresh();
                    } else {
                        moveContent(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        refreshing = true;
        onStateChanged(true);
        if (refreshListener != null) {
            refreshListener.a(this);
        }
    }

    private void moveContent(int newOffset) {
        offset = newOffset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(newOffset);
        }
    }
}
