/*
 * A GridView that, when its height is wrap_content, measures tall enough to show every row instead
 * of scrolling, and that consumes no touch events itself.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

public class WrapGridView extends GridView {

    public WrapGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        
        // wrap_content 时展开显示全部行
        if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
            // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size that fits; under AT_MOST the grid takes the full height of all its
            // rows.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            expandSpec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the grid consumes no touch events, so they go back up to its
        // parent.
        return false;
    }
    
    
}
