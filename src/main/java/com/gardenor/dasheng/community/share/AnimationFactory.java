/*
 * Builds view animations that shrink a view to 40% around its centre while moving it. The slide
 * variant does this in one linear 500 ms step. The bounce variant shrinks quickly, then slides
 * horizontally and overshoots vertically. The class also implements AnimationListener with empty
 * callbacks, so callers can subclass it, override only the callbacks they need and pass the
 * instance as the listener.
 */
package com.gardenor.dasheng.community.share;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory implements AnimationListener {
	
	/**
	 * Length in milliseconds of the slide animation set.
	 */
	public static final long DEFAULT_DURATION = 500;
	
	/**
	 * Same as the three-argument form, with no listener attached.
	 */
	public static Animation createSlideAnimation(int translateX, int translateY) {
		return createSlideAnimation(translateX, translateY, null);
	}
	
	/**
	 * 缩小并平移的动画
	 */
	public static Animation createSlideAnimation(int translateX, int translateY, AnimationFactory listener) {
		// false means the child animations do not share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setDuration(DEFAULT_DURATION);  
		if (listener != null) {
			animationSet.setAnimationListener(listener);
		}
		animationSet.setInterpolator(new LinearInterpolator());
		// fillAfter keeps the view drawn in its shrunk, shifted end state after the animation
		// finishes.
		animationSet.setFillAfter(true);
		
		// Pivots of 0.5 relative to self put the scaling centre in the middle of the view, so it
		// shrinks toward its centre.
		Animation scale = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		// These deltas are absolute pixels, not fractions of the view's size.
		Animation translate = new TranslateAnimation(0, translateX, 0, translateY);
		
		animationSet.addAnimation(scale);
		animationSet.addAnimation(translate);
		animationSet.start();
		return animationSet;
	}
	
	public static Animation createBounceAnimation(int translateX, int translateY, AnimationFactory listener) {
		// The shrink takes 100 ms. Both translations wait 100 ms through their start offsets and
		// then run for 500 ms, so they follow the shrink.
		Animation scaleX = new ScaleAnimation(1f, 0.4f, 1f, 0.4f,  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleX.setDuration(100);
		
		Animation translateLeftRight = new TranslateAnimation(0, translateX, 0, 0);
		translateLeftRight.setDuration(500);
		translateLeftRight.setInterpolator(new LinearInterpolator());
		translateLeftRight.setStartOffset(100);
		translateLeftRight.setRepeatCount(0);
		
		Animation translateBounce = new TranslateAnimation(0, 0, 0, translateY);
		// An overshoot tension of 1 carries the vertical move a little past translateY before it
		// settles.
		translateBounce.setInterpolator(new OvershootInterpolator(1f));
		translateBounce.setRepeatCount(0);
		translateBounce.setStartOffset(100);
		translateBounce.setDuration(500);
		
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleX);
		// With fillAfter false, the view is drawn at its original size and place again once the
		// set ends.
		animationSet.setFillAfter(false);
		animationSet.addAnimation(translateLeftRight);
		animationSet.addAnimation(translateBounce);
		
		return animationSet;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
}
