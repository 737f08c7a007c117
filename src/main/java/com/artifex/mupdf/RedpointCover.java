/*
 * Sets up an anti-aliased fill paint but has an empty onDraw, so only the view's background, if
 * any, appears.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class RedpointCover extends View {
  
  private Paint mPaint;

  public RedpointCover(Context context) {
    super(context);
    init(context);
  }
  
  private void init(Context context) {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setStrokeWidth(5);
    mPaint.setStyle(Paint.Style.FILL);
  }

  @Override
  protected void onDraw(Canvas canvas) {
  }
}
