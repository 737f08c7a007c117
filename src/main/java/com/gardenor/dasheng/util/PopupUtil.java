/*
 * Shows a one-time guide popup over the current Activity, anchored just above a given view. It
 * records in the "prepare_config" preference file that the guide was seen, with a separate flag
 * for each of the two guide types. An empty overlay is added to the decor view at once to catch
 * the dismissing touch. The popup itself is placed after the anchor's next global layout, so its
 * screen position is known. Two helpers also read the default display's width and height.
 */
package com.gardenor.dasheng.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;

public class PopupUtil {

	public final static int TYPE_SENT = 0;
	public final static int TYPE_CONV = 1;
	
	private static final String prefName = "prepare_config";
	
	public static void showGuidePop(final Context context, final View view, final int type) {
		// Needs an Activity context to reach the window's decor view; otherwise nothing is shown.
		if (context == null || !(context instanceof Activity) || view == null)
			return;

		// Any type other than TYPE_SENT uses the pop_conv flag; a stored value of 1 means the
		// guide was already dismissed.
		if (type == TYPE_SENT) {
			if (SharedPreferenceUtil.getIntValueFromSP(prefName, "pop_sent", 0) == 1)
				return;
		} else {
			if (SharedPreferenceUtil.getIntValueFromSP(prefName, "pop_conv", 0) == 1)
				return;
		}
		
		final FrameLayout guideLayout = new FrameLayout(context);
		final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		decorView.addView(guideLayout);
		// 拦截点击
		guideLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The first touch anywhere removes the overlay and sets the flag so the guide is
				// not shown again. Returning false leaves the event unconsumed.
				decorView.removeView(guideLayout);
				if (type == TYPE_SENT) {
					SharedPreferenceUtil.setIntDataIntoSP(prefName, "pop_sent", 1);
				} else {
					SharedPreferenceUtil.setIntDataIntoSP(prefName, "pop_conv", 1);
				}
				return false;
			}
		});
		final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// removeOnGlobalLayoutListener exists from API 16, and older releases use the
				// older method name. Removing the listener first means the popup is added only
				// once.
				if (Build.VERSION.SDK_INT >= 16) {
					viewTreeObserver.removeOnGlobalLayoutListener(this);
				} else {
					viewTreeObserver.removeGlobalOnLayoutListener(this);
				}

				View popView = View.inflate(context, R.layout.view_prepare_pop_loop, null);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				
				// Example: screenHeight 900 and anchor top 700 put the popup's bottom edge 200 px
				// above the overlay's bottom.
				lp.bottomMargin = (int)(AppState.screenHeight - location[1]);
				// Keeps a 10 dp gap from the right edge.
				lp.rightMargin = DensityUtil.dipToPx(10.0F);
				guideLayout.addView(popView, lp);
			}
		});
	}
	
	public PopupUtil() {
	}

	public static void reserve() {

	}

	public static int getScreenHeight(Context context) {
		// "window" is the value of Context.WINDOW_SERVICE.
		return ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getHeight();
	}

	public static int getScreenWidth(Context context) {
		return ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
	}

}
