package com.gardenor.dasheng.dialog;

import android.view.View;

import com.nineoldandroids.a.l;

/**
 * 渐显动画
 */
public class FadeInAnimator extends BaseAnimator {

	@Override
	protected void animateEffects(View target) {
		// Alpha goes from 0 to 1 over the current duration.
		getAnimatorSet().a(l.a(target, "alpha", 0f, 1f).a_(duration));
	}
}
