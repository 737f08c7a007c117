/*
 * Draws a string in white over an image, centred both ways in the view's measured bounds. Empty or
 * unchanged text passed to the setter is ignored, and a size change takes effect at the next draw.
 */
package com.gardenor.dasheng.view.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageWithText extends ImageView {
    private String mText;
    private int mTextSize = 25;
    private Paint mPaint;
    private RectF mRect;

    public ImageWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public ImageWithText(Context context) {
        this(context, null);
    }

    public ImageWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(mTextSize);
        mText = "";
        mRect = new RectF();
    }

    /**
     * Does not invalidate. The size is applied the next time the view draws.
     */
    public void setmTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }

    /**
     * Null, empty or identical text is ignored, so only a real change triggers a redraw.
     */
    public void setmText(String mText) {
        if (TextUtils.isEmpty(mText)) {
            return;
        }
        if(mText.equals(this.mText)){
            return;
        }
        this.mText = mText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first measure the size is zero, and no text is drawn.
        if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            drawText(mText, 0, 0, getMeasuredWidth(), getMeasuredHeight(), canvas);
        }
    }
    private void drawText(String text, int left, int top, int right, int bottom, Canvas canvas) {
        mPaint.setTextSize(mTextSize);
        mRect.set(left, top, right, bottom);
        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
        // Uses the same vertical-centring formula as the bar chart: the midpoint of the box,
        // offset by the font's top and bottom metrics.
        int baseline = (int) ((mRect.bottom + mRect.top - metrics.bottom - metrics.top) / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, mRect.centerX(), baseline, mPaint);
    }

}
