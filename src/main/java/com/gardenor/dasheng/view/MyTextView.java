/*
 * Draws up to four corner badges over a text view, but only while the view is selected. The
 * badges, their size and their per-side offsets come from layout attributes in loadAttributes or
 * from the public setters, and onDraw reads them on each pass after the text is drawn. Each badge
 * is sized either by its intrinsic size or by the shared cornerWidth and cornerHeight, as
 * useDrawableSize decides. fadeIn animates a drawable's alpha with one animator that the view
 * holds and reuses across calls.
 */
package com.gardenor.dasheng.view;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.gardenor.dasheng.ResourceIds;
import com.gardenor.dasheng.util.DensityUtil;

public class MyTextView extends AppCompatTextView {
	
	private static final int FADE_START_ALPHA = 30;
	private static final int FADE_END_ALPHA = 255;
	private static final int FADE_DURATION = 410;

	private Drawable topLeftDrawable = null, topRightDrawable = null;
	private Drawable bottomLeftDrawable = null,bottomRightDrawable = null;
	private int cornerWidth = 0,cornerHeight = 0;
	/**
	 * True by default, so a view built from code alone sizes badges by their intrinsic size; when
	 * XML attributes are present, loadAttributes replaces it with the attribute value or false.
	 */
	private boolean useDrawableSize = true;
	/**
	 * Shared by startAnimator and fadeIn: whichever ran last leaves its animator here for the next
	 * fadeIn to reconfigure.
	 */
	private ValueAnimator animator;
	private Context mContext;
	
	// 角标在上下左右的偏移量
	public int offsetTop = 0, offsetBottom = 0;
	public int offsetLeft = 0, offsetRight = 0;
	
	/**
	 * Inset that keeps badges half a dp inside the view's edges; it is computed once, when the
	 * class loads.
	 */
	private static final int HALF_DP_PX = DensityUtil.dipToPx(0.5f);

	public MyTextView(Context context) {
		super(context);
		
		loadAttributes(context, null);
	}

	public MyTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		loadAttributes(context, attrs);
	}
	
	public MyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		loadAttributes(context, attrs);
	}
	
	private void loadAttributes(Context context, AttributeSet attributeset) {
		// Kept even without attributes, because setCornerDrawables loads resources through it.
		mContext = context;
		
		if (attributeset == null) {
			return;
		}
		
		TypedArray a = context.obtainStyledAttributes(attributeset, ResourceIds.Styleable.MyTextView);

		// The indices are positions in the MyTextView styleable array, and these assignments fix
		// which slot feeds which field; dimensions are truncated to whole pixels.
		topLeftDrawable = a.getDrawable(8);
		topRightDrawable = a.getDrawable(9);
		bottomLeftDrawable = a.getDrawable(1);
		bottomRightDrawable = a.getDrawable(2);
		
		cornerWidth = (int) a.getDimension(4, 0);
		cornerHeight = (int) a.getDimension(3, 0);
		
		useDrawableSize = a.getBoolean(10, false);
		
		offsetLeft = (int) a.getDimension(5, 0);
		offsetTop = (int) a.getDimension(7, 0);
		offsetRight = (int) a.getDimension(6, 0);
		offsetBottom = (int) a.getDimension(0, 0);

		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Drawable background = getBackground();
		if (background != null && background.isStateful()) {
			getDrawableState();		
		}
		
		// Badges appear only in the selected state; otherwise only the text and background are
		// drawn.
		if (isSelected()) {
			
			// The right and bottom limits sit half a dp inside the edges. For example, if
			// HALF_DP_PX is 1 on a 200 px wide view, width is 199, and a 20 px top-right badge
			// with offsetRight 4 spans from 175 to 195.
			int width = getWidth() - HALF_DP_PX;
			int height = getHeight() - HALF_DP_PX;
			
			if (topLeftDrawable != null) {
				int left = useDrawableSize ? topLeftDrawable.getIntrinsicWidth() : cornerWidth;
				int top = useDrawableSize ? topLeftDrawable.getIntrinsicHeight() : cornerHeight;
				topLeftDrawable.setBounds(HALF_DP_PX + offsetLeft, HALF_DP_PX + offsetTop
						, left + HALF_DP_PX + offsetLeft, top + HALF_DP_PX + offsetTop);
				topLeftDrawable.draw(canvas);
			}
			
			if (topRightDrawable != null) {
				int right = useDrawableSize ? topRightDrawable.getIntrinsicWidth() : cornerWidth;
				int top = useDrawableSize ? topRightDrawable.getIntrinsicHeight() : cornerHeight;
				topRightDrawable.setBounds(width - right - offsetRight, HALF_DP_PX + offsetTop
						, width - offsetRight, HALF_DP_PX + top + offsetTop);
				topRightDrawable.draw(canvas);
			}
			
			if (bottomLeftDrawable != null) {
				int left = useDrawableSize ? bottomLeftDrawable.getIntrinsicWidth() : cornerWidth;
				int bottom = useDrawableSize ? bottomLeftDrawable.getIntrinsicHeight() : cornerHeight;
				bottomLeftDrawable.setBounds(HALF_DP_PX + offsetLeft, height - bottom - offsetBottom
						, HALF_DP_PX + left + offsetLeft, height - offsetBottom);
				bottomLeftDrawable.draw(canvas);
			}

			if (bottomRightDrawable != null) {
				int right = useDrawableSize ? bottomRightDrawable.getIntrinsicWidth() : cornerWidth;
				int bottom = useDrawableSize ? bottomRightDrawable.getIntrinsicHeight() : cornerHeight;
				bottomRightDrawable.setBounds(width - right - offsetRight, height - bottom - offsetBottom
						, width - offsetRight, height - offsetBottom);
				bottomRightDrawable.draw(canvas);
			}
		}

	}
	
	/**
	 * A zero id leaves that corner's current drawable in place, so this call can add or replace
	 * badges but never clear one.
	 */
	public void setCornerDrawables(int top_left, int top_right, int bottom_left, int bottom_right) {
		if (top_left != 0) {
			topLeftDrawable = mContext.getResources().getDrawable(top_left);
		}
		if (top_right != 0) {
			topRightDrawable = mContext.getResources().getDrawable(top_right);
		}
		if (bottom_left != 0) {
			bottomLeftDrawable = mContext.getResources().getDrawable(bottom_left);
		}
		if (bottom_right != 0) {
			bottomRightDrawable = mContext.getResources().getDrawable(bottom_right);
		}
		
		invalidate();
	}
	
	/**
	 * Ignored while useDrawableSize is true, so call setUseDrawableSize(false) first; neither size
	 * setter asks for a redraw, so the new size shows at the next draw.
	 */
	public void setCornerWidth(int width) {
		if (useDrawableSize) return;
		
		cornerWidth = width;
	}
	
	public void setCornerHeight(int height) {
		if (useDrawableSize) return;
		
		cornerHeight = height;
	}
	
    public void setUseDrawableSize(boolean useDrawableSize) {
    	this.useDrawableSize = useDrawableSize;
    }
    
    /**
     * Offsets are in pixels and apply at the next draw; no redraw is requested here.
     */
    public void setOffsets(int offsetLeft, int offsetTop, int offsetRight, int offsetBottom) {
    	this.offsetLeft = offsetLeft;
    	this.offsetTop = offsetTop;
    	this.offsetRight = offsetRight;
    	this.offsetBottom = offsetBottom;
    }
    
    public Drawable getTopLeftDrawable() {
    	return topLeftDrawable;
    }
    
    public Drawable getTopRightDrawable() {
    	return topRightDrawable;
    }
    
    public Drawable getBottomLeftDrawable() {
    	return bottomLeftDrawable;
    }
    
    public Drawable getBottomRightDrawable() {
    	return bottomRightDrawable;
    }

    /**
     * The drawable becomes the animator's object values, and the animator is kept so that a later
     * fadeIn reuses and reconfigures it; a null animator leaves the stored one as it was.
     */
    public void startAnimator(Drawable drawable, ValueAnimator animator) {
        if (animator == null) return;
        this.animator = animator;
        animator.setObjectValues(drawable);
        animator.start();
    }
    
    public void fadeIn(final Drawable drawable) {
    	if (drawable == null) return;
    	
        drawable.setAlpha(FADE_START_ALPHA);
        if (animator == null) {
            animator = createFadeAnimator();
        }
        // Cancelling and dropping the old listeners first keeps an earlier fade from writing alpha
        // into a different drawable. Values and evaluator are reset because the reused animator
        // may have come from startAnimator with other values.
        animator.cancel();
        animator.removeAllUpdateListeners();
        animator.setIntValues(FADE_START_ALPHA, FADE_END_ALPHA);
        animator.setEvaluator(new IntEvaluator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The Integer cast holds because int values and evaluator are set above.
                drawable.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.start();
    }
    
    /**
     * Ramps from 30 to 255 linearly over 410 ms after a 110 ms delay; fadeIn resets the values and
     * evaluator on every call, so only the delay, duration and interpolator set here carry over.
     */
    private ValueAnimator createFadeAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(FADE_START_ALPHA,
                FADE_END_ALPHA);
        animator.setStartDelay(110);
        animator.setDuration(FADE_DURATION);
        animator.setEvaluator(new IntEvaluator());
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
