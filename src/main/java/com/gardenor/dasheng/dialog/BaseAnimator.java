package com.gardenor.dasheng.dialog;

import android.view.View;

/**
 * dialog动画基类
 * 
 */
public abstract class BaseAnimator {
	/**
	 * Default used when setDuration is never called.
	 */
	private static final int DEFAULT_DURATION = 700;
	protected long duration = DEFAULT_DURATION;
	private com.nineoldandroids.a.d animatorSet;
	
	protected abstract void animateEffects(View target);

	public BaseAnimator() {
		animatorSet = new com.nineoldandroids.a.d();
	}
	
	/**
	 * setDuration must come before this call, because animateEffects reads duration here.
	 */
	public void animate(View target) {
		resetPivot(target);
		animateEffects(target);
		animatorSet.a();
	}
	
	/**
	 * Pivot is the centre of the measured size, e.g. 200 x 80 gives (100, 40); an unmeasured view
	 * gives (0, 0).
	 */
	public void resetPivot(View target) {
		com.nineoldandroids.b.a_2.b(target, target.getMeasuredWidth() / 2.0f);
		com.nineoldandroids.b.a_2.c(target, target.getMeasuredHeight() / 2.0f);
	}

	public com.nineoldandroids.a.d getAnimatorSet() {
		return animatorSet;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

}
