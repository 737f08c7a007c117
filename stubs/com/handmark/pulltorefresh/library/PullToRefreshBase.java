/*
 * Stand-in for the pull-to-refresh library's base view (the library's classes are not served by any
 * registry). It holds a refreshable view between a header and a footer label. A drag that starts
 * with that view at its top (or its end) pulls the header (or footer) open, as the mode allows;
 * released past a threshold it shows the refreshing label and calls the refresh listener, and stays
 * open until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float RESISTANCE = 2f;

    private final T refreshableView;
    private final Labels headerLabels;
    private final Labels footerLabels;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean scrollingWhileRefreshingEnabled;
    private boolean showViewWhileRefreshing = true;
    private boolean refreshing;
    private Labels pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLabels = new Labels(context, "Pull to refresh", "Release to refresh", "Loading...");
        footerLabels = new Labels(context, "Pull to load more", "Release to load more", "Loading...");
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLabels.view, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLabels.view, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first content at its top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last content at its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (Labels labels : chosen()) {
                    labels.lastUpdated = label;
                    labels.show();
                }
            }

            @Override
            public void setPullLabel(CharSequence label) {
                for (Labels labels : chosen()) {
                    labels.pull = label;
                    labels.show();
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (Labels labels : chosen()) {
                    labels.refreshing = label;
                    labels.show();
                }
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (Labels labels : chosen()) {
                    labels.release = label;
                    labels.show();
                }
            }

            private Labels[] chosen() {
                if (includeStart && includeEnd) {
                    return new Labels[]{headerLabels, footerLabels};
                }
                if (includeStart) {
                    return new Labels[]{headerLabels};
                }
                return includeEnd ? new Labels[]{footerLabels} : new Labels[0];
            }
        };
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public final void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerLabels.open(0);
        footerLabels.open(0);
        pulling = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollingWhileRefreshingEnabled;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    pulling = headerLabels;
                } else if (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    pulling = footerLabels;
                }
                break;
            default:
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || pulling == null) {
            return refreshing && !scrollingWhileRefreshingEnabled;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                int distance = (int) Math.max(0, (pulling == headerLabels ? dy : -dy) / RESISTANCE);
                pulling.open(distance);
                pulling.label.setText(distance >= threshold() ? pulling.release : pulling.pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling.height() >= threshold()) {
                    startRefresh(pulling == headerLabels);
                } else {
                    pulling.open(0);
                    pulling = null;
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(boolean fromStart) {
        refreshing = true;
        Labels labels = fromStart ? headerLabels : footerLabels;
        labels.open(threshold());
        labels.label.setText(labels.refreshing);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private int threshold() {
        return (int) (56 * getResources().getDisplayMetrics().density);
    }

    /** A header or footer: its labels and the text view that shows them. */
    private static final class Labels {
        final LinearLayout view;
        final TextView label;
        final TextView lastUpdatedView;
        CharSequence pull;
        CharSequence release;
        CharSequence refreshing;
        CharSequence lastUpdated;

        Labels(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
            view = new LinearLayout(context);
            view.setOrientation(VERTICAL);
            view.setGravity(Gravity.CENTER);
            label = new TextView(context);
            lastUpdatedView = new TextView(context);
            view.addView(label);
            view.addView(lastUpdatedView);
            show();
        }

        void show() {
            label.setText(pull);
            lastUpdatedView.setText(lastUpdated);
            lastUpdatedView.setVisibility(lastUpdated == null ? GONE : VISIBLE);
        }

        int height() {
            return view.getLayoutParams() == null ? 0 : view.getLayoutParams().height;
        }

        void open(int height) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                view.setLayoutParams(lp);
            }
            if (height == 0) {
                label.setText(pull);
            }
        }
    }
}
