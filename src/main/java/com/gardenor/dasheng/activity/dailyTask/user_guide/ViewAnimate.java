/*
 * Base type for guide pages: a FrameLayout that forwards the three standard view constructors and
 * requires playAnimation, which GuideActivity calls when a page becomes current.
 */
package com.gardenor.dasheng.activity.dailyTask.user_guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 此抽象类所定义的view包含动画，需要处理动画
 */
public abstract class ViewAnimate extends FrameLayout {
	
	public ViewAnimate(Context context) {
        super(context);
    }

    public ViewAnimate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewAnimate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 播放动画
     */
    public abstract void playAnimation();
}
