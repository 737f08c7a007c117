package com.gardenor.kid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Laid over a picture, it paints the picture's corners in the page colour so the picture looks
 * rounded: the two top corners, or all four after setFourRadius(true).
 */
public class RoundCoverView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;
    private boolean fourRadius;

    public RoundCoverView(Context context) {
        this(context, null);
    }

    public RoundCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFFFFFFFF);
    }

    /** true rounds all four corners, false only the two top ones. */
    public void setFourRadius(boolean fourRadius) {
        if (this.fourRadius != fourRadius) {
            this.fourRadius = fourRadius;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        float bottom = fourRadius ? radius : 0;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(rect, Path.Direction.CW);
        path.addRoundRect(rect, new float[] {radius, radius, radius, radius, bottom, bottom, bottom, bottom},
                Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
