/*
 * Image view that draws a round-capped stroked arc over its image. The arc starts at the top and
 * sweeps clockwise in proportion to progress over maxProgress.
 */
package com.gardenor.dasheng.community.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.gardenor.dasheng.util.DensityUtil;

public class RoundProgressView extends AppCompatImageView {
    private int progress;
    private RectF arcRect;
    private int color = 0xaaffffff;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;

    /**
     * Stroke width in pixels, also used to inset the arc.
     */
    private int strokeWidth = DensityUtil.dpToPx(5);

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        int sweepAngle = getSweepAngle();

        // Created once and set from the current size on every draw, inset by half the stroke so
        // that the stroke is not clipped.
        if (null == arcRect) {
            arcRect = new RectF();
        }
        arcRect.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height
                - strokeWidth / 2);
        canvas.drawArc(arcRect, 270, sweepAngle, false, paint);
    }

    /**
     * postInvalidate allows this to be called from a non-UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Does not trigger a redraw; the new maximum shows on the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Full progress sweeps 180 degrees, half a circle, so progress 50 of 100 gives 90. Values
     * above the maximum sweep further.
     */
    private int getSweepAngle() {
        return (int) (progress / (float) maxProgress * 180);
    }
}
