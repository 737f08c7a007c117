/*
 * A View that draws the bitmap from its src attribute clipped to a circle or to a rounded
 * rectangle. The constructor reads radius, source and shape from the styleable array by index.
 * onMeasure sizes the view from the bitmap plus padding when the spec is not exact. onDraw builds
 * a new masked bitmap with SRC_IN compositing on every draw; measuring with a non-exact spec and
 * drawing both read the source bitmap, which only the src attribute sets.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.gardenor.dasheng.ResourceIds;

/**
 * 自定义ImageView，可以显示圆角和圆形图片
 */

public class CustomImageView extends View {

    /**
     * Defaults to 0, the circle, when the shape attribute is absent.
     */
    private int shape;           // 形状，0-圆形，1-圆角图片
	private int measuredWidth;
	private int measuredHeight;
	/**
	 * Stays 0 when the radius attribute is absent, because the 10 dp default only applies inside
	 * the loop, which visits present attributes only.
	 */
	private int cornerRadius;
	private Bitmap source;
	private static final int ATTR_RADIUS_INDEX = 0;
	private static final int ATTR_SRC_INDEX = 1; 

	public CustomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomImageView(Context context) {
		this(context, null);
	}
	
	public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.CustomImageView, defStyleAttr, 0);
		int n = array.getIndexCount();
		for (int i = 0; i < n; i++) {
			// The cases 0, 1 and 2 are positions in the styleable array for radius, source and
			// shape.
			int attr = array.getIndex(i);
			switch (attr) {
			case 0:
				cornerRadius = array.getDimensionPixelSize(attr, (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
				break;

			case 1:
				int resId = array.getResourceId(attr, 0);
				source = BitmapFactory.decodeResource(getResources(), resId);
				break;
			
            case 2:
                shape = array.getInt(attr, 0);
                break;
			default:
				break;
			}
		}
		// The TypedArray is returned for reuse and must not be read after this.
		array.recycle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		// EXACTLY takes the spec size; AT_MOST caps the bitmap plus padding, e.g. a 200 px bitmap
		// with 10 px padding on each side under AT_MOST 150 gives 150; UNSPECIFIED gives 220.
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			measuredWidth = widthSpecSize;
		}else{
			int desiredWidth = getPaddingLeft() + getPaddingRight() + source.getWidth();
			if(widthSpecMode == MeasureSpec.AT_MOST){
				measuredWidth = Math.min(desiredWidth, widthSpecSize);
			}else{
				measuredWidth = desiredWidth;
			}
		}
		
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightSpecMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightSpecSize;
		}else{
			int desiredHeight = getPaddingTop() + getPaddingBottom() + source.getHeight();
			if(heightSpecMode == MeasureSpec.AT_MOST){
				measuredHeight = Math.min(desiredHeight, heightSpecSize);
			}else{
				measuredHeight = desiredHeight;
			}
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		switch (shape) {
		case 0:
            // The diameter is the smaller side, e.g. 300 by 200 gives 200; the field is replaced
            // by the scaled copy, so later draws scale from that copy.
            int size = Math.min(measuredWidth, measuredHeight);
            source = Bitmap.createScaledBitmap(source, size, size, false);
            Bitmap circle = createCircleBitmap(source, size);
			// Drawn at the top-left corner; padding does not offset the image.
			canvas.drawBitmap(circle, 0, 0, null);
			break;
			
		case 1:
			Bitmap roundRect = createRoundRectBitmap(source);
			canvas.drawBitmap(roundRect, 0, 0, null);
			break;
		default:
			break;
		} 
	}
	
	/**
	 * 创建圆形图片，使用PorterDuffXfermode, Mode.SRC_IN
	 */
	private Bitmap createCircleBitmap(Bitmap bitmap, int size){
		Paint paint = new Paint();
		paint.setAntiAlias(true); 

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		// Integer division happens before conversion to float, so a size of 201 gives a centre and
		// radius of 100.
		float cx = size / 2;
		// The opaque circle is the mask; SRC_IN then keeps bitmap pixels only where the circle was
		// drawn.
		canvas.drawCircle(cx, cx, cx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
	
	/**
	 * 创建圆角图片
	 */
	private Bitmap createRoundRectBitmap(Bitmap bitmap){
		Paint paint = new Paint();
		paint.setAntiAlias(true); 
		// The output has the view's size while the rounded rectangle follows the bitmap's size, so
		// bitmap area beyond the view is cropped and view area beyond the bitmap stays
		// transparent.
		Bitmap output = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

}
