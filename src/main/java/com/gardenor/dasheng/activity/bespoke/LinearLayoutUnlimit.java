/*
 * Vertical or horizontal LinearLayout that keeps the caller's width spec but always measures with
 * an UNSPECIFIED height spec. Children are therefore measured without a height limit from this
 * layout's parent.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自定义一个LinearLayout，
 * 重写了onMeasure的方法，
 * 测量child View时高度不受自身限制
 */
public class LinearLayoutUnlimit extends LinearLayout {

    public LinearLayoutUnlimit(Context context) {
        super(context);
    }
    public LinearLayoutUnlimit(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public LinearLayoutUnlimit(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In UNSPECIFIED mode the size value imposes no limit, so any height constraint passed in
        // is discarded.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.UNSPECIFIED));
    }
}
