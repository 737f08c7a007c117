/*
 * Draws a filled triangle pointing from a center point toward a target point. Its base passes
 * through the center at right angles to the center-to-target line, and its apex sits on the
 * target. The center uses the same formulas as CustomCircle, so the arrow starts at that circle's
 * center. setData moves the target and redraws.
 */
package com.gardenor.dasheng.view.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gardenor.dasheng.R;

/**
 * 画指向形图
 *
 */
public class CustomTrigon extends View {

    private float centerX;
    private float centerY;
    Point2i center;
    /**
     * Default target in canvas pixels until setData is called.
     */
    Point2i target = new Point2i(760, 400);
    private int width;
    private int height;

    public CustomTrigon(Context context) {
        super(context);
    }

    public CustomTrigon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTrigon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation") @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = canvas.getWidth();
        height = canvas.getHeight();
        centerX = width / 2;
        centerY = height / 4 + height / 16;
        // Matches CustomCircle's layout for narrow canvases, which places the circle higher.
        if (width < 720) {//分辨率为480
            centerY = height / 8 + 20;
        }

        // 小圆的中心点
        center = new Point2i((int) centerX, (int) centerY);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(30);
        p.setDither(true);
        p.setColor(getResources().getColor(R.color.cril));
        drawArrow(p, canvas);
    }

    // 画箭头
    public void drawArrow(Paint p, Canvas canvas) {
        double arrowLength = 50;
        // Half the base length: 25 px on canvases narrower than 720, otherwise 50.
        if (width < 720)
            arrowLength = 25;

        // 计算直线的倾角
        double AB = Math.atan((target.y - center.y) / (target.x - center.x));
        // 画该直线上的箭头
        double h = arrowLength;// 箭头高度
        // The base ends lie h on either side of the center, at right angles to the arrow; e.g.
        // with the target level with the center, AB is 0 and the ends are (cx, cy+h) and (cx,
        // cy-h), giving a vertical base.
        double x = center.x - h * Math.sin(AB);
        double y = center.y + h * Math.cos(AB);
        double X = center.x + h * Math.sin(AB);
        double Y = center.y - h * Math.cos(AB);
        Log.i("dg", "x >>> " + x + "  y >>> " + y);
        Path path = new Path();
        path.moveTo((float) X, (float) Y);
        path.lineTo((float) target.x, (float) target.y);
        path.lineTo((float) x, (float) y);
        path.close();
        canvas.drawPath(path, p);
    }

    /**
     * The target is read only inside onDraw, so a redraw is needed for the change to show.
     */
    public void setData(Point2i target) {
        this.target = target;
        invalidate();
    }
}
