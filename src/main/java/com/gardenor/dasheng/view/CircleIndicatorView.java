/*
 * Draws a horizontal row of equal circles, one at full opacity and the rest dimmed. Radius and gap
 * come from density-converted defaults, setCircleNum and setHighlight trigger remeasure or redraw,
 * and onMeasure sizes the view to fit the row exactly.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.util.DensityUtil;

public class CircleIndicatorView extends View
{
    /**
     * One paint shared by every circle; onDraw changes only its alpha.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int viewWidth;
    private int viewHeight;

    private final int activeColor = 0xffffffff;
    private final float inactiveAlpha = 0.3f;

    private int radius = 0;
    private int circleNum = 4;
    private int stepDistance = 0;

    private int highlight = 0;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A 3 dp radius and 6 dp gap, converted to pixels once here.
        radius = DensityUtil.dip2px(3); // TODO: make it changeable

        stepDistance = DensityUtil.dip2px(6); // TODO: make it changeable

        paint.setColor(activeColor);
    }

    public void setCircleNum(int num)
    {
        circleNum = num;

        // The count changes the width, so layout is redone as well as drawing.
        requestLayout();
        invalidate();
    }

    public void setStepDistance(int dis)
    {
        // Only stores the gap; nothing is remeasured or redrawn until something else requests it.
        stepDistance = dis;
    }

    public void setHighlight(int index)
    {
        // An index outside 0 to circleNum - 1 leaves every circle dimmed.
        highlight = index;

        invalidate();
    }

    public int getNum()
    {
        return circleNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int defaultWidth = 0;
        int defaultHeight = radius * 2;

        int width, height;

        // Measure specs are ignored: width is n diameters plus n - 1 gaps, so 4 circles with a 6
        // px radius and 12 px gap give 48 + 36 = 84 px.
        width = defaultWidth + (circleNum * (radius * 2) + (circleNum - 1) * stepDistance); // TODO:
                                                                                            // support
                                                                                            // other
                                                                                            // layout

        height = defaultHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = right - left;
        viewHeight = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (canvas == null)
        {
            return;
        }

        float y = radius;

        float x;

        for (int i = 0; i < circleNum; i++) // TODO: support other layout
        {
            // Each centre lies one diameter plus one gap past the previous; y = radius centres the
            // row in its measured height.
            x = radius + (radius * 2 + stepDistance) * i;

            if (i != highlight)
            {
                // Dimmed circles use alpha 80 of 255, while the colour stays white.
                paint.setAlpha(80);
            }
            else
            {
                paint.setAlpha(255);
            }
            
            canvas.drawCircle(x, y, radius, paint);
        }
    }

}
