/*
 * Animates the integer x and y properties of a VideoAnimationBean with ObjectAnimator, and runs a
 * one-time move on a view marked by a tag. The class implements AnimatorListener with empty
 * callbacks, so an anonymous subclass can override only what it needs and be passed as the
 * listener. runFirstAnimation reads the tag R.id.tag_first: a missing tag means do nothing, false
 * means animate once, and the end callback sets it to true.
 */
package com.gardenor.dasheng.community.share;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gardenor.ac.openclass.model.OpenClassInfo;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.VideoAnimationBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.DensityUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoAnimationHelper implements AnimatorListener {

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation){

	}
	
	public static void animateVideoBean(VideoAnimationBean bean,int fromX,
			int toX,int fromY,int toY,VideoAnimationHelper listener){
	
		// ObjectAnimator finds the bean's int setters by reflection from the property names "x"
		// and "y", and calls them on each frame.
		ObjectAnimator animatorX = ObjectAnimator.ofInt(bean, "x", fromX,toX);
		ObjectAnimator animatorY = ObjectAnimator.ofInt(bean, "y", fromY,toY);

		final AnimatorSet set = new AnimatorSet();
		// The duration is 150 ms when toX equals OpenClassInfo.sizeMedium, and 300 ms otherwise.
		set.setDuration(toX == OpenClassInfo.sizeMedium ? 150 :300);
		set.addListener(listener);
		set.setInterpolator(new LinearInterpolator());
		set.playTogether(animatorX,animatorY);
		set.start();
		
	}
	
	/**
	 * 执行自定义的translatey和scalex动画
	 * @param view 执行动画的视图
	 * @return 是否执行过
	 */
	public static boolean runFirstAnimation(final View view) {
		// A null view or a missing tag returns true, the same answer as an animation that has
		// already run.
		if (view==null) {
			return true;
		}
		if (view.getTag(R.id.tag_first) == null) {
			return true;
		}
		
		// Unboxing requires the tag to be a Boolean.
		boolean first = (Boolean) view.getTag(R.id.tag_first);
		if (!first) {
			VideoAnimationBean t = new VideoAnimationBean(view);
			// The values come from the screen height and dp sizes converted to pixels. In the call
			// below, the argument positions are fromX, toX, fromY, toY, so x animates from fromY2
			// to toY and y animates from toX2 to 0.
			int fromY = (int)AppState.screenHeight;
			int toY = fromY - DensityUtil.dpToPx(OpenClassInfo.sizeLarge);
			int fromY2 = fromY - DensityUtil.dpToPx(OpenClassInfo.sizeMini);
			int  toX2 = DensityUtil.dpToPx(OpenClassInfo.sizeMicro) - DensityUtil.dpToPx(OpenClassInfo.sizeMedium);
			int toY2 = 0;

			VideoAnimationHelper.animateVideoBean(t,fromY2,toY,toX2,toY2,new VideoAnimationHelper() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
					super.onAnimationEnd(animation);
				
					// The tag turns true only when the animation ends. Until then it stays false,
					// so a second call made during the animation starts another one.
					view.setTag(R.id.tag_first, true);
				}
			});
		}
		// Returns the tag value read before animating, so the call that starts the animation
		// returns false.
		return first;
	}
	
}
