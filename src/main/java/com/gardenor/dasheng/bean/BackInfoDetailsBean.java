/*
 * Holds one detail entry of a scoring result: the chars text with its score, dur and fluency
 * numbers. They are set in the constructor and can be changed through setters; BackInfoBeanRep
 * keeps a list of these.
 */
package com.gardenor.dasheng.bean;

public class BackInfoDetailsBean {
	private String chars;
	private int score;
	private int dur;
	private int fluency;

	public BackInfoDetailsBean(String chars, int score, int dur, int fluency) {
		this.chars = chars;
		this.score = score;
		this.dur = dur;
		this.fluency = fluency;
	}

	public String getChars() {
		return chars;
	}

	public void setChars(String chars) {
		this.chars = chars;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getDur() {
		return dur;
	}

	public void setDur(int dur) {
		this.dur = dur;
	}

	public int getFluency() {
		return fluency;
	}

	public void setFluency(int fluency) {
		this.fluency = fluency;
	}

	/**
	 * The text is labelled DetailsBean, so log lines show that name rather than the class name.
	 */
	@Override
	public String toString() {
		return "DetailsBean [chars=" + chars + ", score=" + score + ", dur="
				+ dur + ", fluency=" + fluency + "]";
	}

	

}
