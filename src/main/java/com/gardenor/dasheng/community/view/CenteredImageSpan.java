/*
 * Draws an inline image centred vertically on the text line. getSize sets the line's font metrics
 * so the line is as tall as the drawable, and draw places the drawable midway between the line's
 * top and bottom.
 */
package com.gardenor.dasheng.community.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan{

	
    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}

	public CenteredImageSpan(Drawable drawable) {
		super(drawable);
	}

	/**
	 * With a drawable 40 px tall and a font 20 px tall, top = 20 - 5 = 15 and bottom = 20 + 5 =
	 * 25. That gives ascent -25 and descent 15, a 40 px line that fits the image. The width is
	 * rect.right, which equals the width only when the bounds start at x = 0.
	 */
	@Override  
    public int getSize(Paint paint, CharSequence text, int start, int end,  
            Paint.FontMetricsInt fm) {  
        Drawable d = getDrawable();  
        Rect rect = d.getBounds();  
        if (fm != null) {  
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();  
            int fontHeight = fmPaint.bottom - fmPaint.top;  
            int drHeight = rect.bottom - rect.top;  
              
            int top = drHeight / 2 - fontHeight / 4;  
            int bottom = drHeight / 2 + fontHeight / 4;  
              
            fm.ascent = -bottom;  
            fm.top = -bottom;  
            fm.bottom = top;  
            fm.descent = top;  
        }  
        return rect.right;  
    }  
  
    @Override  
    public void draw(Canvas canvas, CharSequence text, int start, int end,  
            float x, int top, int y, int bottom, Paint paint) {  
        Drawable b = getDrawable();  
        canvas.save();    
		int transY = 0;    
		// For a line with top 100, bottom 150 and a drawable bottom of 40, transY = (50 - 40) / 2
		// + 100 = 105, which leaves 5 px above and below the image.
		transY = ((bottom-top) - b.getBounds().bottom)/2+top;   
		canvas.translate(x, transY);    
        b.draw(canvas);  
        canvas.restore();    
    }   

}
