/*
 * Fills the view with one triangle in fillColor whose orientation comes from the shape attribute.
 * Every constructor reads the attributes once, and onDraw rebuilds the path from the current width
 * and height on each draw.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.ResourceIds;

public class TriangleView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();
	
	private int shape;
	private int fillColor = 0xffffe7cc;
	
	private static final int SHAPE_RIGHT = 2;
	private static final int DIRECTION_DOWN = 0, DIRECTION_UP = 1;
    public TriangleView(Context context) {
        super(context);
        initAttributes(context, null);
        
    }
    
    public TriangleView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initAttributes(context, attrs);
    }
    
    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }
    
 
    private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TriangleView);
		int count = ta.getIndexCount();
		
		int attr;
		for (int i = 0; i < count; i++) {
			attr = ta.getIndex(i);
			// Only attributes set in XML are visited: styleable index 0 sets fillColor and index 1
			// sets shape, and an absent one keeps the field's initial value.
			switch (attr) {
			case 0:
				fillColor = ta.getColor(i, 0x00ff8200);
				break;

			case 1:
				shape = ta.getInt(i, 0);
				break;
			default:
			}
		}
		ta.recycle();
	}

	@Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	paint.setStyle(Paint.Style.FILL);
    	paint.setColor(fillColor);
    	
    	int w = getWidth(), h = getHeight();
    	path.reset();
    	// 0 puts the apex at the bottom centre, 1 at the top centre, and 2 makes a right angle at
    	// the bottom-left; any other value leaves the path empty, so nothing is filled.
    	switch (shape) {
		case SHAPE_RIGHT:
			path.moveTo(0, 0);
			path.lineTo(0, h);
			path.lineTo(w, h);
			break;
		case DIRECTION_UP:
			path.moveTo(w / 2, 0);
			path.lineTo(0, h);
			path.lineTo(w, h);
			break;
		case DIRECTION_DOWN:
			path.moveTo(w / 2, h);
			path.lineTo(0, 0);
			path.lineTo(w, 0);
			break;
		default:
			break;
		}
    	path.close();
    	canvas.drawPath(path, paint);
    }

}
