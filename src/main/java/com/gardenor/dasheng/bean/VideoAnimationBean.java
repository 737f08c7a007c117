package com.gardenor.dasheng.bean;

import android.view.View;

public class VideoAnimationBean {

	private View mTarget;

	/**
	 * 必须传递实现X轴Y轴移动的View
	 * 
	 * @param mTarget
	 */
	public VideoAnimationBean(View mTarget) {
		this.mTarget = mTarget;
	}

	/**
	 * 设置X轴的方法名称
	 * 
	 * @return
	 */
	public int getX() {
		// The cast truncates the float position, so 12.7 becomes 12.
		return (int) mTarget.getX();
	}

	/**
	 * 定义X轴的方法
	 * 
	 * @param x
	 */
	public void setX(int x) {
		mTarget.setX(x);
	}

	/**
	 * 设置Y轴的方法名称
	 * 
	 * @return
	 */
	public int getY() {
		return (int) mTarget.getY();
	}

	/**
	 * 定义Y轴的方法
	 * 
	 * @param y
	 */
	public void setY(int y) {
		mTarget.setY(y);
	}
}
