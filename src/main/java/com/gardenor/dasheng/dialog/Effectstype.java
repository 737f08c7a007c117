/*
 * Maps each animation type to its BaseAnimator subclass. createAnimator builds a new instance by
 * reflection on every call and turns any failure into an Error.
 */
package com.gardenor.dasheng.dialog;

/**
 * 动画效果类型
 * 
 */
public enum Effectstype {
	RotateBottom(RotateBottomAnimator.class),
	FadeIn(FadeInAnimator.class);

	private Class effectsClazz;

	private Effectstype(Class effectsClazz) {
		this.effectsClazz = effectsClazz;
	}

	public BaseAnimator createAnimator() {
		try {
			return (BaseAnimator) effectsClazz.newInstance();
		} catch (Exception e) {
			throw new Error("Can not init animatorClazz instance");
		}
	}

}
