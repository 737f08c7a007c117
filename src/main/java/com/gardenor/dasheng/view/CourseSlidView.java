/*
 * Draws a rounded-rectangle marker that slides under a row of equal-width tabs. Callers pass the
 * pager's position and offset through setScrollPosition, and onDraw places the marker (position +
 * offset) tab widths from the left. The tab width is worked out once, on the first draw, from the
 * view width and tabNum.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gardenor.dasheng.ResourceIds;

/**
 * 教材顶部滚动条
 */
public class CourseSlidView extends View{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPosition;
    private float positionOffset;
    private float viewWidth;
    private float tabWidth;
    private int lineColor;
    private int roundCorner = 6;
    private int tabNum;
    float tabMargin = 0;
    public void setRoundCorner(int roundCorner) {
		this.roundCorner = roundCorner;
	}

	public void setTabNum(int tabNum) {
		this.tabNum = tabNum;
	}
	public CourseSlidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CourseSlidView);
        int outerCount = styledAttrs.getIndexCount();
        for (int i = 0; i < outerCount; i++) {
            switch (styledAttrs.getIndex(i)) {
                case 0:
                    // Index 0 is the marker color, index 1 the inset on each side and index 2 the
                    // tab count; each is read only when set.
                    lineColor = styledAttrs.getColor(i, 0xffffc800);
                    paint.setColor(lineColor);
                    break;
                case 1:
                    tabMargin = styledAttrs.getDimension(i, 0);
                    break;
                case 2:
                	tabNum = styledAttrs.getInteger(i, 0);
                	break;
            }
        }
        styledAttrs.recycle();
    }

    public void setScrollPosition(int position, float positionOffset) {
        currentPosition = position;
        this.positionOffset = positionOffset;
        Log.d("CourseSlidView", "position = " + position + "--offset=" + positionOffset);
        invalidate();
    }

    public void setTabMargin(int tabMargin){
    	this.tabMargin = tabMargin;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	setBackgroundColor(Color.WHITE);
        // The width and tab width are cached after the first draw, so later size changes or
        // setTabNum calls do not change them.
        if(viewWidth == 0){
            viewWidth = getWidth();
            if(tabWidth == 0){
                tabWidth = viewWidth / tabNum;
            }
        }
        // Example: a 900 px view with 3 tabs gives 300 px tabs; position 1 with offset 0.5 draws
        // from 450 to 750, less tabMargin on each side.
        float left = (currentPosition + positionOffset) * tabWidth;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float right = left + tabWidth;
        // roundCorner is used as both the x and the y corner radius.
        canvas.drawRoundRect(new RectF((int) left + tabMargin, (int) top, (int) right - tabMargin, (int) bottom), roundCorner, roundCorner, paint);//画圆角
    }

    public void setPaintColor(int color){
    	paint.setColor(color);
    }
}
