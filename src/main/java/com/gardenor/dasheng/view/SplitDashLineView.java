/*
 * Draws a horizontal dashed line through the vertical middle of the view, with a filled half
 * circle centered on each side edge and bulging into the view. The cap radius is half the current
 * height, recomputed on each draw, and the line runs from one radius in on the left to one radius
 * in on the right, so it meets the caps. The setters store a new value, rebuild the dash effect
 * when a dash length changes, and invalidate to redraw.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DisplayUtil;

/**
 * 两端带半圆的虚线分割线
 */
public class SplitDashLineView extends View {

    /**
     * Side selectors for drawSemicircle; any other value draws nothing.
     */
    private static final int SIDE_LEFT  = 1;
    private static final int SIDE_RIGHT = 2;

    private Paint      paint;
    private int        lineColor;
    private int        dashWidth;
    private int        dashGap;
    private int        lineWidth;
    private PathEffect dashEffect;
    private RectF      arcBounds;

    public SplitDashLineView(Context context){
        this(context, null);
    }

    public SplitDashLineView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public SplitDashLineView(Context context, @Nullable AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        // Defaults: a 2 dp stroke, 3 dp dashes and 5 dp gaps, converted to pixels through
        // DisplayUtil.
        lineColor = getResources().getColor(R.color.color_F0F0F0);
        lineWidth = DisplayUtil.dpToPx(2.0F);
        dashWidth = DisplayUtil.dpToPx(3.0F);
        dashGap = DisplayUtil.dpToPx(5.0F);
        // The interval array repeats the dash and gap pair; DashPathEffect needs an even count.
        dashEffect = new DashPathEffect(new float[]{dashWidth, dashGap, dashWidth, dashGap}, 0.0f);
        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // With zero height the radius would be 0, so drawing is skipped, as before the first
        // layout.
        if (getHeight() == 0)
            return;
        drawCenterLine(canvas);
        drawSemicircle(canvas, SIDE_LEFT);
        drawSemicircle(canvas, SIDE_RIGHT);
    }

    /**
     * 绘制虚线
     * 
     * @param canvas
     */
    private void drawCenterLine(Canvas canvas){
        // The paint is shared with drawSemicircle, which sets FILL and no path effect, so it is
        // reset and fully set up on each call.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setPathEffect(dashEffect);
        Path centerPath = new Path();
        final int radius = getHeight() / 2;
        // Example for a 300 x 20 view: radius 10, and the line runs from (10,10) to (290,10),
        // touching the inner tip of each cap.
        centerPath.moveTo(radius, radius);
        centerPath.lineTo(getWidth() - radius, radius);
        canvas.drawPath(centerPath, paint);
    }

    /**
     * 绘制半圆
     * 
     * @param canvas
     * @param side
     */
    private void drawSemicircle(Canvas canvas, int side){
        if (side != SIDE_LEFT && side != SIDE_RIGHT)
            return;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        // Angles are degrees clockwise from 3 o'clock: the left cap sweeps -90 to 90, the right
        // half of a circle centered on the left edge, and the right cap 90 to 270, the left half
        // of one centered on the right edge.
        int startAngle = 0;
        int sweepAngle = 0;
        final int radius = getHeight() / 2;
        if (side == SIDE_LEFT) {
            startAngle = -90;
            sweepAngle = 180;
            arcBounds.set(-radius, 0, radius, getHeight());
        } else if (side == SIDE_RIGHT) {
            startAngle = 90;
            sweepAngle = 180;
            arcBounds.set(getWidth() - radius, 0, getWidth() + radius, getHeight());
        }
        // useCenter true closes each arc through its center, giving a solid half disc.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, paint);
    }

    public void setColor(int color){
        lineColor = color;
        invalidate();
    }

    public void setDashItemW(int dashItemW){
        dashWidth = dashItemW;
        dashEffect = new DashPathEffect(new float[]{dashWidth, dashGap, dashWidth, dashGap}, 0.0f);
        invalidate();
    }

    public void setDashH(int dashH){
        // Only the stroke width changes; the dash effect and the cap radius do not depend on it.
        lineWidth = dashH;
        invalidate();
    }

    public void setDashSplitItemW(int dashSplitItemW){
        dashGap = dashSplitItemW;
        dashEffect = new DashPathEffect(new float[]{dashWidth, dashGap, dashWidth, dashGap}, 0.0f);
        invalidate();
    }
}
