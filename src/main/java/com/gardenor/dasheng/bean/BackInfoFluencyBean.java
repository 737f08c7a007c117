/*
 * Holds the fluency part of a scoring result as three integers, overall, pause and speed. They are
 * set in the constructor and can be changed through setters; BackInfoBeanRep refers to one
 * instance.
 */
package com.gardenor.dasheng.bean;

public class BackInfoFluencyBean {
	private int overall;
	private int pause;
	private int speed;

	public BackInfoFluencyBean(int overall, int pause, int speed) {
		this.overall = overall;
		this.pause = pause;
		this.speed = speed;
	}

	public int getOverall() {
		return overall;
	}

	public void setOverall(int overall) {
		this.overall = overall;
	}

	public int getPause() {
		return pause;
	}

	public void setPause(int pause) {
		this.pause = pause;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	@Override
	public String toString() {
		return "FluencyBean [overall=" + overall + ", pause=" + pause
				+ ", speed=" + speed + "]";
	}


}
