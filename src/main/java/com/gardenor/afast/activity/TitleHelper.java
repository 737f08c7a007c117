/*
 * Wraps a content view in a vertical LinearLayout with a TitlebarView on top, giving the bar the
 * id afast_titlebar_view so callers can find it again.
 */
package com.gardenor.afast.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gardenor.afast.R;
import com.gardenor.afast.widget.TitlebarView;

public class TitleHelper {
	public static View obtainTitleContentView(Context context, int id) {
		View view = View.inflate(context, id, null);
		return obtainTitleContentView(context, view);
	}

	public static View obtainTitleContentView(Context context, View view) {
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		TitlebarView titlebarView = new TitlebarView(context);
		titlebarView.setId(R.id.afast_titlebar_view);
		contentLayout.addView(titlebarView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The background moves to the wrapper so it spans the bar too; clearing it on the content
		// avoids drawing it twice.
		if (view.getBackground() != null) {
			contentLayout.setBackgroundDrawable(view.getBackground());
			view.setBackgroundDrawable(null);
		}
		// MATCH_PARENT height lets the content fill whatever space the bar leaves.
		contentLayout.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return contentLayout;
	}
}
