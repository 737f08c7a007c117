package com.gardenor.dasheng.dialog;

import android.view.View;

import com.nineoldandroids.a.l;

public class RotateBottomAnimator extends BaseAnimator {

	@Override
	protected void animateEffects(View target) {
		// Alpha runs 1.5 times as long as the other two; with the default 700 that is 1050.
		getAnimatorSet().a(
				l.a(target, "rotationX",
						90f, 0f).a_(duration),
				l.a(target, "translationY",
						300f, 0f).a_(duration),
				l.a(target, "alpha", 0f, 1f).a_(duration * 3 / 2));
	}

}
