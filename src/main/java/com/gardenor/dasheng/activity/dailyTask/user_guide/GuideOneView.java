/*
 * Builds the first guide page: a FrameLayout filled from guide_view01, whose playAnimation runs on
 * page selection but has an empty body.
 */
package com.gardenor.dasheng.activity.dailyTask.user_guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.gardenor.dasheng.R;

public class GuideOneView extends ViewAnimate {
	
	public GuideOneView(Context context) {
		super(context);
		inflateLayout(context);
	}
	
	public GuideOneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}
	
	public GuideOneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}
	
	/**
	 * All three constructors call this, so instances created in code or from XML get the same
	 * content. attachToRoot true makes this view the layout's parent.
	 */
	private void inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.guide_view01, this, true);
	}

	@Override
	public void playAnimation() {
	}

}
