/*
 * Fades the target's alpha from 0 to 1 over the configured duration, 700 ms by default.
 */
package com.gardenor.dasheng.dialog;

import com.nineoldandroids.animation.ObjectAnimator;
import android.view.View;


/**
 * 渐显动画
 */
public class FadeInAnimator extends BaseAnimator {

	@Override
	protected void animateEffects(View target) {
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).setDuration(duration));
	}
}
