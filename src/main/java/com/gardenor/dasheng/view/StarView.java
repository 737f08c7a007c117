/*
 * A row of star icons for a rating: the first filledStars slots draw the filled drawable, the rest
 * the empty one if it is set. Counts, spacing and drawables come from styled attributes at
 * construction or later from the setters, and star size is read from the filled drawable's
 * intrinsic size. onMeasure sizes the row from these values unless a dimension is fixed, onDraw
 * places the icons left to right inside the padding, and getStarCenter returns a slot's center in
 * the same coordinates.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.ResourceIds;

public class StarView extends View {
	
	private Drawable starDrawable;
	private Drawable emptyDrawable;
	private int starWidth;
	private int starHeight;
	private int starSpacing;
	private int totalStars;
	private int filledStars;
	
	public StarView(Context context) {
		super(context);

		starDrawable = null;
		emptyDrawable = null;
		starWidth = 0;
		starHeight = 0;
		starSpacing = 0;
		totalStars = 0;
		filledStars = 0;

		readAttributes(context, null);
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		starDrawable = null;
		emptyDrawable = null;
		starWidth = 0;
		starHeight = 0;
		starSpacing = 0;
		totalStars = 0;
		filledStars = 0;
		
		readAttributes(context, attrs);
	}

	public StarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		starDrawable = null;
		emptyDrawable = null;
		starWidth = 0;
		starHeight = 0;
		starSpacing = 0;
		totalStars = 0;
		filledStars = 0;
		
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		// The switch maps raw styleable indexes 0 to 4 to fields, so it depends on the attribute
		// order in ResourceIds.Styleable.StarView; other indexes are ignored.
		TypedArray palette = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.StarView);
		final int cnt = palette.getIndexCount();
		for (int i = 0; i < cnt; i++) {
			switch (palette.getIndex(i)) {
			case 1:
				totalStars = palette.getInteger(i, 0);
				break;
			case 2:
				filledStars = palette.getInteger(i, 0);
				break;
			case 0:
				// The dimension arrives in pixels as a float and the cast drops the fraction.
				starSpacing = (int)palette.getDimension(i, 0);
				break;
			case 3:
				starDrawable = palette.getDrawable(i);
				break;
			case 4:
				emptyDrawable = palette.getDrawable(i);
				break;
			default:
				break;
			}
		}
		
		// Size comes only from the filled drawable; the empty one is drawn at the same bounds
		// whatever its own size.
		if (starDrawable != null) {
			starWidth = starDrawable.getIntrinsicWidth();
			starHeight = starDrawable.getIntrinsicHeight();
		}
		// Recycled only after the loop and the size lookup have read everything they need.
		palette.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth;
		int desiredHeight;
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Example: 5 stars 40 px wide, spacing 10 and 8 px padding each side give 5*40 + 16 + 10*4
		// = 256 px.
		int width = (int) Math.ceil(totalStars * starWidth + getPaddingLeft() + getPaddingRight()
				+ starSpacing * (totalStars - 1));
		
		// An EXACTLY spec keeps the parent's size; in other modes the size is derived from stars,
		// spacing and padding.
		if (widthMode == MeasureSpec.EXACTLY) {
			desiredWidth = widthSize;
		} else {
			desiredWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		
		// Height is one star plus the vertical padding.
		int height = starHeight + getPaddingTop() + getPaddingBottom();

		if (heightMode == MeasureSpec.EXACTLY) {
			desiredHeight = heightSize;
		} else {
			desiredHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		
		setMeasuredDimension(desiredWidth, desiredHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		for (int i = 0; i < totalStars; i++) {
			// Left edge of slot i: with 40 px stars, spacing 10 and left padding 8, slot 2 starts
			// at 50*2 + 8 = 108.
			int widthFactor = (starWidth + starSpacing) * i + getPaddingLeft();
			
			// Only totalStars slots are drawn, even if filledStars is larger.
			if (i < filledStars) {
				starDrawable.setBounds(widthFactor, getPaddingTop(), widthFactor + starWidth, getPaddingTop() + starHeight);
				starDrawable.draw(canvas);
			} else if (emptyDrawable != null) {
				emptyDrawable.setBounds(widthFactor, getPaddingTop(), widthFactor + starWidth, getPaddingTop() + starHeight);
				emptyDrawable.draw(canvas);
			}
			
		}
	}
	
	/**
	 * The cast drops the fraction, so 3.7 fills 3 stars; there are no half stars.
	 */
	public void setCurrentStar(double stars) {
		filledStars = (int) stars;
		invalidate();
	}
	
	/**
	 * Only redraws; the measured width is recomputed on the next layout pass.
	 */
	public void setTotalStar(double stars) {
		totalStars = (int) stars;
		invalidate();
	}
	
	/**
	 * Example: star 3 with 40 x 40 stars, spacing 10 and padding 8 left and 4 top gives x = 50*2 +
	 * 8 + 20 = 128 and y = 4 + 20 = 24. dest needs room for two values.
	 */
	public void getStarCenter(int star, int[] dest) {
		dest[0] = (starWidth + starSpacing) * (star - 1)    //是星星的布局坐标, 从0开始, star从1开始, 所以要星级-1
				+ getPaddingLeft() 
				+ starWidth / 2;
		dest[1] = getPaddingTop() + starHeight / 2;
	}
	
	/**
	 * Replaces both drawables and the pixel spacing, then rereads star size from the new filled
	 * drawable.
	 */
	public void setStarDrawables(int star_res, int empty_res, int spacing) {
		emptyDrawable = getResources().getDrawable(empty_res);
		starDrawable = getResources().getDrawable(star_res);
		if (starDrawable != null) {
			starWidth = starDrawable.getIntrinsicWidth();
			starHeight = starDrawable.getIntrinsicHeight();
		}
		
		starSpacing = spacing;
		invalidate();
	}
}
