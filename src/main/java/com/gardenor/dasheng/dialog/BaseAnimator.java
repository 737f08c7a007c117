/*
 * Base for dialog entrance animations. Each instance owns one AnimatorSet that a subclass fills in
 * animateEffects. animate first centres the pivot, then lets the subclass add its animators, then
 * starts the set.
 */
package com.gardenor.dasheng.dialog;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.animation.AnimatorSet;
import android.view.View;

/**
 * dialog动画基类
 * 
 */
public abstract class BaseAnimator {
	private static final int DEFAULT_DURATION = 700;
	protected long duration = DEFAULT_DURATION;
	private AnimatorSet animatorSet;
	
	protected abstract void animateEffects(View target);

	public BaseAnimator() {
		animatorSet = new AnimatorSet();
	}
	
	public void animate(View target) {
		resetPivot(target);
		animateEffects(target);
		animatorSet.start();
	}
	
	public void resetPivot(View target) {
		// The pivot is half the measured size, e.g. a 400 by 300 view pivots at (200, 150); an
		// unmeasured view pivots at (0, 0).
		ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.0f);
	}

	public AnimatorSet getAnimatorSet() {
		return animatorSet;
	}

	/**
	 * This takes effect only if called before animate, since subclasses read duration while
	 * building their animators.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

}
