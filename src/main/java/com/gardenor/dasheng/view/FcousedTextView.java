/*
 * Keeps a marquee scrolling by making the TextView report focus at all times, even while another
 * view actually holds focus.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚动跑马灯
 */
public class FcousedTextView extends TextView {
    public FcousedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FcousedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FcousedTextView(Context context) {
        super(context);
    }

    // 始终视为已聚焦，使跑马灯效果生效
    @Override
    public boolean isFocused() {
        return true;
    }
}
