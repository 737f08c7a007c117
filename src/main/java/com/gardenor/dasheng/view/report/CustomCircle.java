/*
 * Draws a ring badge made of a colored outer stroke, a white disc inside it and a thinner inner
 * stroke, all sharing one center. onDraw reads the canvas size and picks one of three layouts by
 * canvas width. Each layout recomputes the center and radius from that size before drawing, so
 * placement follows the canvas. CustomTrigon computes its center with the same formulas, so its
 * arrow starts at this circle's center.
 */
package com.gardenor.dasheng.view.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.R;

public class CustomCircle extends View {

    /**
     * The center and radius set by init are overwritten in every width branch of onDraw before
     * drawing.
     */
    private float centerX;
    private float centerY;
    private float radius;
    private Context context;
    private int width;
    private int height;

    public CustomCircle(Context context) {
        super(context);
        init(context);
    }

    public CustomCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CustomCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        centerX = 350;
        centerY = 350;
        radius = 285;
    }

    @SuppressLint("DrawAllocation") @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = canvas.getWidth();
        height = canvas.getHeight();

        // The branches cover every width: below 720 the first applies, 720 to 1079 the second, and
        // 1080 and up the third.
        if (width < 720) {//分辨率为480
            set480(canvas);
        } else if (width < 1080 && width > 700) {//分辨率为720
            set720UP(canvas);
        } else if (width >= 1080) {//分辨率为1080
            set1080UP(canvas);
        }
    }

    private void set480(Canvas canvas) {
        // Integer division happens before the value is widened to float; e.g. width 480 and height
        // 800 give center (240, 120) and radius 100.
        centerX = width / 2;
        centerY = height / 8 + 20;
        radius = height / 8;

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        // A stroke is centered on its path, so in that example the 10 px outer line spans radius
        // 95 to 105.
        p.setStrokeWidth(10);
        p.setDither(true);
        p.setColor(getResources().getColor(R.color.cril));

        Path path = new Path();
        path.addCircle(centerX, centerY, radius, Path.Direction.CCW);

        canvas.drawPath(path, p);

        Paint fp = new Paint();
        Path fpa = new Path();
        fp.setAntiAlias(true);
        fp.setStyle(Paint.Style.FILL);
        fp.setDither(true);
        fp.setColor(getResources().getColor(R.color.white));   //填充色

        // The white disc ends at radius-5, exactly where the outer stroke's inner edge lies, so it
        // touches the ring without covering it.
        fpa.addCircle(centerX, centerY, radius - 5, Path.Direction.CCW);

        canvas.drawPath(fpa, fp);

        Paint cp = new Paint();
        Path pa = new Path();
        cp.setAntiAlias(true);
        cp.setStyle(Paint.Style.STROKE);
        cp.setStrokeWidth(5);
        cp.setDither(true);
        cp.setColor(getResources().getColor(R.color.cril));

        // The 5 px inner stroke on radius-10 spans radius-12.5 to radius-7.5 and is drawn over the
        // white disc.
        pa.addCircle(centerX, centerY, radius - 10, Path.Direction.CCW);

        canvas.drawPath(pa, cp);
    }

    private void set720UP(Canvas canvas) {
        centerX = width / 2;
        // e.g. width 720 and height 1280 give center (360, 400) and radius 213.
        centerY = height / 4 + height / 16;
        radius = height / 6;

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        // The 15 px outer stroke reaches 7.5 px inward, past the disc edge at radius-5, so the
        // white disc drawn next hides its innermost 2.5 px.
        p.setStrokeWidth(15);
        p.setDither(true);
        p.setColor(getResources().getColor(R.color.cril));

        Path path = new Path();
        path.addCircle(centerX, centerY, radius, Path.Direction.CCW);

        canvas.drawPath(path, p);

        Paint fp = new Paint();
        Path fpa = new Path();
        fp.setAntiAlias(true);
        fp.setStyle(Paint.Style.FILL);
        fp.setDither(true);
        fp.setColor(getResources().getColor(R.color.white));

        fpa.addCircle(centerX, centerY, radius - 5, Path.Direction.CCW);

        canvas.drawPath(fpa, fp);

        Paint cp = new Paint();
        Path pa = new Path();
        cp.setAntiAlias(true);
        cp.setStyle(Paint.Style.STROKE);
        cp.setStrokeWidth(5);
        cp.setDither(true);
        cp.setColor(getResources().getColor(R.color.cril));

        pa.addCircle(centerX, centerY, radius - 10, Path.Direction.CCW);

        canvas.drawPath(pa, cp);
    }

    private void set1080UP(Canvas canvas) {
        centerX = width / 2;
        centerY = height / 4 + height / 16;
        // e.g. width 1080 and height 1920 give center (540, 600) and radius 320.
        radius = height / 6;

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(30);
        p.setDither(true);
        p.setColor(getResources().getColor(R.color.cril));

        Path path = new Path();
        path.addCircle(centerX, centerY, radius, Path.Direction.CCW);

        canvas.drawPath(path, p);

        Paint fp = new Paint();
        Path fpa = new Path();
        fp.setAntiAlias(true);
        fp.setStyle(Paint.Style.FILL);
        fp.setDither(true);
        fp.setColor(getResources().getColor(R.color.white));

        // The 30 px stroke reaches 15 px inward, and the disc at radius-8 paints over 7 px of it,
        // leaving a thinner visible outer ring.
        fpa.addCircle(centerX, centerY, radius - 8, Path.Direction.CCW);

        canvas.drawPath(fpa, fp);

        Paint cp = new Paint();
        Path pa = new Path();
        cp.setAntiAlias(true);
        cp.setStyle(Paint.Style.STROKE);
        cp.setStrokeWidth(5);
        cp.setDither(true);
        cp.setColor(getResources().getColor(R.color.cril));

        // The inner stroke at radius-16 spans radius-18.5 to radius-13.5, inside the white disc.
        pa.addCircle(centerX, centerY, radius - 16, Path.Direction.CCW);

        canvas.drawPath(pa, cp);
    }
}
