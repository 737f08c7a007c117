/*
 * Extends ScrollView so that another object can observe scroll changes through the nested
 * ScrollViewListener. The listener receives this view together with the new and old offsets, after
 * the base class has handled the change.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollListenerView extends android.widget.ScrollView {

    private ScrollViewListener scrollViewListener;

    public ScrollListenerView(final Context context) {
        super(context);
    }

    public ScrollListenerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerView(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // A listener is optional; with none set, scrolling behaves as in a plain ScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged2(this, x, y, oldX, oldY);
        }
    }
    
    public ScrollViewListener getScrollViewListener() {
        return scrollViewListener;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        // Passing null removes the current listener.
        this.scrollViewListener = scrollViewListener;
    }

    public static interface ScrollViewListener{
        void onScrollChanged2(ScrollView scrollView, int x, int y, int oldX, int oldY);
    }

}
