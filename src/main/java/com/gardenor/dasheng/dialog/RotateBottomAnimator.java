/*
 * Entrance animation that tilts the target back from 90 degrees on the X axis and slides it up 300
 * px while fading it in.
 */
package com.gardenor.dasheng.dialog;

import com.nineoldandroids.animation.ObjectAnimator;
import android.view.View;


public class RotateBottomAnimator extends BaseAnimator {

	@Override
	protected void animateEffects(View target) {
		// Alpha runs 1.5 times the duration, e.g. 700 ms becomes 1050 ms, so the fade finishes
		// after the motion.
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "rotationX",
						90f, 0f).setDuration(duration),
				ObjectAnimator.ofFloat(target, "translationY",
						300f, 0f).setDuration(duration),
				ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).setDuration(duration * 3 / 2));
	}

}
