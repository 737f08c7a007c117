/*
 * Stand-in for the ViewFlow library's horizontal pager (no registry serves it): shows the adapter's
 * view at the current position, flips to the next one every time span while auto flip runs, and
 * tells its switch listener and indicator of each switch.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter adapter;
    private int position;
    private int sideBuffer = 2;
    private long timeSpan = 3000;
    private boolean autoFlip;
    private ViewSwitchListener switchListener;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            if (autoFlip && adapter != null && getViewsCount() > 1) {
                setSelection(position + 1);
                postDelayed(this, timeSpan);
            }
        }
    };

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getViewsCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            removeAllViewsInLayout();
            return;
        }
        this.position = Math.max(0, Math.min(position, adapter.getCount() - 1));
        View old = getSelectedView();
        removeAllViewsInLayout();
        View view = adapter.getView(this.position, old, this);
        addViewInLayout(view, 0, generateDefaultLayoutParams(), true);
        requestLayout();
        if (switchListener != null) {
            switchListener.onSwitched(view, this.position);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getSelectedView();
        if (child != null) {
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getSelectedView();
        if (child != null) {
            child.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
    }

    public void setmSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void startAutoFlip() {
        autoFlip = true;
        removeCallbacks(flip);
        postDelayed(flip, timeSpan);
    }

    public void stopAutoFlip() {
        autoFlip = false;
        removeCallbacks(flip);
    }

    public void resumeAutoFlip() {
        startAutoFlip();
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }
}
