/*
 * View helpers that return null or do nothing for a null view or container. They cover typed view
 * lookups and GradientDrawable backgrounds applied with the setter the platform version supports.
 * They also provide a pressed-state selector, an image setter that retries once after running out
 * of memory, text width measurement and detaching a view from its parent.
 */
package com.gardenor.dasheng.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {
	
	/**
	 * The cast is unchecked, so a wrong T only fails as a ClassCastException where the result is
	 * assigned.
	 */
	public static <T> T findView(View parent, int id) {
		if (parent == null) {
			return null;
		}
		return (T) parent.findViewById(id);
	}
	
	public static <T> T findFragmentView(Fragment fragment, int id) {
		if (fragment == null) {
			return null;
		}
		return (T) fragment.getView().findViewById(id);
	}
	
	public static <T> T findActivityView(Activity activity, int id) {
		if (activity == null) {
			return null;
		}
		
		return (T) activity.findViewById(id);
	}
	
	public static void setRoundBackgroundDp2(View view, int color) {
		if (view == null) {
			return;
		}
		// 2 dp is converted to pixels through DensityUtil before the shape is built.
		float rad = DensityUtil.dpToPx(2.0F);
		setRoundBackground(view, color, rad);
	}
	
	/**
	 * 设置圆角背景
	 */
	public static void setRoundBackground(View view, int color, float rad) {
		if (view == null) {
			return;
		}
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(rad);
		// A stroke width of 0 draws no border, leaving a filled rounded rectangle.
		drawable.setStroke(0, 0);
		
		// 低版本没有setBackground()方法
		if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
	}
	
	public static void setRoundBackgroundDp1(View view, int color) {
		// There is no null check here, but setRoundBackground returns early for a null view.
		float rad = DensityUtil.dpToPxF(1.0F);
		setRoundBackground(view, color, rad);
	}
	
	public static void setStrokeBackground(View view, int strokeColor, int strokeWidth) {
		setStrokeBackgroundWidth(view, strokeColor, strokeWidth, 0);
	}
	
	public static void setStrokeBackgroundWidth(View view, int strokeColor, int strokeWidth, int width) {
		// The fourth argument is used as the corner radius and the fill color is 0, which is fully
		// transparent, so only the outline shows.
		applyStyledBackground(view, strokeColor, 0, strokeWidth, width);
	}
	
	public static void setBorderBackground(View view, int borderColor) {
		setBorderRoundBackground(view, borderColor, 0);
	}
	
	public static void setBorderRoundBackground(View view, int borderColor, int radius) {
		// Fill and stroke share one color with stroke width 0, which gives a solid shape; a radius
		// of 0 gives square corners.
		applyStyledBackground(view, borderColor, borderColor, 0, radius);
	}
	
	public static void applyStyledBackground(View view, int strokeColor, int backgroundColor, int strokeWidth, int radius) {
		if (view == null) {
			return;
		}
		Drawable styledDrawable = createStyledDrawable(strokeColor, backgroundColor, strokeWidth, radius);
		
		// 低版本没有setBackground()方法
		if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(styledDrawable);
        } else {
            view.setBackground(styledDrawable);
        }
	}
	
	public static Drawable createStyledDrawable(int strokeColor, int backgroundColor, int strokeWidth, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(backgroundColor);
		// radius and strokeWidth are in pixels.
		drawable.setCornerRadius(radius);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}
	
	public static Drawable createPressedSelector(Drawable color, Drawable pressColor) {
		StateListDrawable drawable = new StateListDrawable();
		// Each state set matches exactly one of pressed or not pressed, so the order of the
		// addState calls does not change which drawable shows.
		drawable.addState(new int[]{-android.R.attr.state_pressed}, color);
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressColor);
		return drawable;
	}
	
	/**
	 * 当出现OOM时, 重新载入, 防止闪退
	 */
	public static void setImageResourceSafe(ImageView imageView, int resId) {
		// A resource id of 0 or below is ignored.
		if (imageView == null || resId <= 0) {
			return;
		}

		try {
			imageView.setImageResource(resId);
		} catch (OutOfMemoryError e) {
			// The image is retried once after a garbage collection request, and a second failure
			// is only printed.
			System.gc();
			try {
				imageView.setImageResource(resId);
			} catch (OutOfMemoryError e2) {
				e2.printStackTrace();
			}
		}
	}
	
	public static float measureTextWidth(TextView textView, String text) {
		if (textView == null || text == null) {
			return 0f;
		}

		TextPaint paint = textView.getPaint();
		// This is the width of the whole string on one line, using the view's current text size
		// and typeface.
		return Layout.getDesiredWidth(text, 0, text.length(), paint);
	}
	
	public static void removeFromParent(View view) {
		if (view == null) {
			return;
		}

		// Any parent is assumed to be a ViewGroup, and a view without a parent is left alone.
		ViewGroup parent = (ViewGroup)view.getParent();
		if (parent == null) {
			return;
		}
		parent.removeView(view);
	}
}
