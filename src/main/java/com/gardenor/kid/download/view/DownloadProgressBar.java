package com.gardenor.kid.download.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download button: a ring that fills clockwise with progress/max, around an icon that
 * tells the task's state.
 */
public class DownloadProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private Drawable mBitmapThumb;
    private long max = 100;
    private long progress;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFFFF8A00);
    }

    /** The icon drawn inside the ring. */
    public void setmBitmapThumb(Drawable thumb) {
        mBitmapThumb = thumb;
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    /** The filled share of the ring, 0 to 1; 0 when max is not positive. */
    public float getFraction() {
        if (max <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (float) progress / max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        ring.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(ring, trackPaint);
        canvas.drawArc(ring, -90, 360 * getFraction(), false, progressPaint);
        if (mBitmapThumb != null) {
            int half = (int) (size / 4);
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            mBitmapThumb.setBounds(cx - half, cy - half, cx + half, cy + half);
            mBitmapThumb.draw(canvas);
        }
    }
}
