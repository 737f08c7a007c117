/*
 * Draws a row of page-indicator dots for a ViewFlow: one inactive circle per view, plus a slightly
 * larger active circle whose horizontal position follows the flow's scroll offset. Measuring and
 * drawing fall back to three dots while no flow is attached. setViewFlow must be called before
 * onScrolled, because onScrolled reads the flow without a null check. Each scroll makes the view
 * visible and, when fadeDelay is positive, restarts a background countdown. When that countdown
 * finishes, a fade-out animation runs and onAnimationEnd sets the view to GONE.
 */
package com.gardenor.community.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gardenor.dasheng.ResourceIds;
import com.gardenor.dasheng.view.FlowIndicator;
import com.gardenor.dasheng.view.ViewFlow;

public class CircleFlowIndicator extends View implements FlowIndicator, Animation.AnimationListener {

	/**
	 * Style codes passed to setupPaints; XML attributes deliver them as plain ints.
	 */
	private static final int STROKE = 0;

	private static final int FILL = 1;

	private float radius = 4;

	/**
	 * Centre-to-centre distance between dots; it defaults to three radii, so 4 gives 12.
	 */
	private float spacing = radius * 2 + radius;

	/**
	 * Added to the radius of the active circle only.
	 */
	private float selectedExtra = (float) .5;

	private ViewFlow viewFlow;

	/**
	 * Number of roughly one-millisecond ticks HideTask counts before fading; zero or less disables
	 * hiding.
	 */
	private int fadeDelay = 0;

	/**
	 * Most recent countdown; HideTask.onPostExecute compares itself with this so that only the
	 * newest task fades the view.
	 */
	private HideTask hideTask;

	private final Paint strokePaint;

	private final Paint fillPaint;
	
	/**
	 * Scroll offset in pixels, wrapped into one full pass over all views.
	 */
	private int currentOffset = 0;
	
	private int viewWidth = 0;

	private Animation fadeAnimation;
	
	/**
	 * Listener installed on each fade animation; it defaults to this view, so onAnimationEnd hides
	 * it.
	 */
	public Animation.AnimationListener animationListener = this;
	
	private boolean autoFade = false;

	/**
	 * Create a new {@link CircleFlowIndicator}
	 * 
	 * @param context
	 */
	public CircleFlowIndicator(Context context) {
		super(context);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Active and inactive dots are both white; the active one is filled and the inactive ones
		// are outlined.
		setupPaints(Color.WHITE, Color.WHITE, FILL, STROKE);
	}

	/**
	 * Create a new {@link CircleFlowIndicator} from XML
	 * 
	 * @param context
	 * @param attrs
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// attributes are read by their index in the CircleFlowIndicator styleable
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.CircleFlowIndicator);
		// The values named fillColor and strokeColor are style codes (FILL or STROKE) and are
		// passed to setupPaints as fillStyle and strokeStyle.
		int fillColor = typedArray.getInt(6, FILL);
		int activeColor = typedArray.getColor(0, Color.WHITE);
		int strokeColor = typedArray.getInt(5, STROKE);
		int inahiveColor = typedArray.getColor(1, 0x44FFFFFF);

		// Radius is read first so that the spacing default uses it; a radius of 6 gives a spacing
		// of 18.
		radius = typedArray.getDimension(2, 4);
		spacing = typedArray.getDimension(7, radius * 2 + radius);
		selectedExtra = typedArray.getDimension(8, 0.5f);
		fadeDelay = typedArray.getInt(4, 0);
		autoFade = typedArray.getBoolean(3, false);
		typedArray.recycle();
		
		setupPaints(activeColor, inahiveColor, fillColor, strokeColor);
	}

	private void setupPaints(int activeColor, int inactiveColor, int fillStyle,
			int strokeStyle) {
		// strokePaint draws the inactive dots; any code other than FILL gives an outline.
		switch (strokeStyle) {
		case FILL:
			strokePaint.setStyle(Paint.Style.FILL);
			break;
		case STROKE:
		default:
			strokePaint.setStyle(Paint.Style.STROKE);
		}
		strokePaint.setColor(inactiveColor);
		// fillPaint draws the active dot; any code other than STROKE gives a solid fill.
		switch (fillStyle) {
		case STROKE:
			fillPaint.setStyle(Paint.Style.STROKE);
			break;
		case FILL:
		default:
			fillPaint.setStyle(Paint.Style.FILL);
		}
		fillPaint.setColor(activeColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = 3;
		if (viewFlow != null) {
			count = viewFlow.getViewsCount();
		}
		
		int paddingLeft = getPaddingLeft();

		for (int iLoop = 0; iLoop < count; iLoop++) {
			// Dot centres start one radius in from the left padding; with padding 0, radius 4 and
			// spacing 12 they fall at 4, 16 and 28.
			float dX = paddingLeft + radius
					+ (iLoop * spacing);
			float dY = getPaddingTop() + radius;
			canvas.drawCircle(dX, dY, radius, strokePaint);
		}
		
		// Converts the pixel offset into dot distance: with viewWidth 480 and offset 720 (1.5
		// pages), cx = 720*12/480 = 18, halfway between the second and third dots. cx stays 0
		// until the flow has a width.
		float cx = viewWidth != 0 ? ((currentOffset * spacing) / viewWidth) : 0;
		// Drawn after the inactive dots so that it sits on top of them.
		canvas.drawCircle(paddingLeft + radius + cx, getPaddingTop() +  radius, radius + selectedExtra, fillPaint);
	}

	@Override
	public void onSwitched(View v, int which) {
	}

	/**
	 * Set the viewflow
	 * 
	 * @param view
	 *            the {@link ViewFlow}
	 */
	@Override
	public void setViewFlow(ViewFlow view) {
		// The width read here can be 0 if the flow has not been laid out yet; onScrolled reads it
		// again.
		scheduleHide();
		viewFlow = view;
		viewWidth = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onScrolled(int l, int i, int w, int h) {
		setVisibility(VISIBLE);
		scheduleHide();
		viewWidth = viewFlow.getWidth();
		// Wraps the offset with a modulo over the total width of all views: with 3 views 480 wide,
		// l = 1500 becomes 60. The zero check avoids an integer modulo by zero, which would throw
		// ArithmeticException.
		currentOffset = viewFlow.getViewsCount() * viewWidth != 0 ? (l % (viewFlow.getViewsCount() * viewWidth)) : l;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Width is count diameters plus count-1 gaps plus 1 pixel; three dots with radius 4
			// and spacing 12 give 24 + 8 + 1 = 33 before padding.
			final int count = (viewFlow != null) ? viewFlow.getViewsCount() : 3;
			float r = (count * (2 * radius))
					+ ((count - 1) * (spacing - 2 * radius)) + 1;
			result = (int) (getPaddingLeft() + r + getPaddingRight());
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Height is one diameter plus padding plus 1; a radius of 4 gives 9.
			result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Sets the color used to fill the circle that represents the current page.
	 * 
	 * @param color
	 *            the color to set.
	 */
	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	/**
	 * Sets the color used to stroke the circles used to mark the current page.
	 * 
	 * @param color
	 *            the color to set.
	 */
	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	private void scheduleHide() {
		// A task that is still counting is restarted through reset(); a new task starts only when
		// none exists or the last one has already stopped.
		if (fadeDelay > 0 && (hideTask == null || !hideTask.reset())) {
			hideTask = new HideTask();
			hideTask.execute();
		}
	}

	private class HideTask extends AsyncTask<Void, Void, Void> {

		private int elapsed = 0;

		private boolean running = true;

		@Override
		protected Void doInBackground(Void... params) {
			// Sleeps about 1 ms per tick and counts under the task's lock until elapsed reaches
			// fadeDelay, so the delay is at least fadeDelay milliseconds.
			while (running) {
				try {
					Thread.sleep(1);
					synchronized (this) {
						elapsed++;
						if (elapsed == fadeDelay) {
							running = false;
						}
					}
				} catch (InterruptedException e) {
					// An interrupt is printed and the loop keeps counting.
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void notUsed) {
			// A newer task may have replaced this one between its loop ending and this main-thread
			// callback; only the current one fades the view.
			if (hideTask == this) {
				fadeOutView();
			}
		}

		/**
		 * Restarts the count of a task still counting. Checking and resetting under the task's
		 * lock keeps the background loop from stopping in between; returns false once it has
		 * stopped.
		 */
		public synchronized boolean reset() {
			if (!running) {
				return false;
			}
			elapsed = 0;
			return true;
		}

		protected void fadeOutView() {
			// Loads the platform fade_out animation on each fade.
			fadeAnimation = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_out);
			fadeAnimation.setAnimationListener(animationListener);
			startAnimation(fadeAnimation);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the view once it has faded; the next onScrolled makes it visible again.
		setVisibility(GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
