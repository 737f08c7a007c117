/*
 * A TextView whose onSetAlpha override always returns true.
 */
package com.gardenor.dasheng.view.report;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView extends AppCompatTextView {
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
  /**
   * Returning true tells the framework that the view applies alpha itself. This override applies
   * none.
   */
  @Override
  protected boolean onSetAlpha(int alpha) {
    return true;
  }
}
