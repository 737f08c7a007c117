/*
 * Draws one red dot with a white ring and a dark shadow at the position given to
 * resetPointPosition, which redraws only when x or y changes.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RedPointView extends View {
  
  private Paint mPaint;
  private int mX;
  private int mY;
  
  public RedPointView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setStrokeWidth(5);
    mPaint.setStyle(Paint.Style.FILL);
  }
  
  public void resetPointPosition(int x, int y) {
    if (mX != x || mY != y) {
      mX = x;
      mY = y;
      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (canvas != null) {
      mPaint.setColor(Color.BLACK);
      // The shadow goes first, 7 px lower; then a white 19 px disk and a red 15 px disk on top,
      // which leaves a 4 px white ring.
      canvas.drawCircle(mX, mY + 7, 19, mPaint);
      mPaint.setColor(Color.WHITE);
      canvas.drawCircle(mX, mY, 19, mPaint);
      mPaint.setColor(Color.RED);
      canvas.drawCircle(mX, mY, 15, mPaint);
    }
  }
}
