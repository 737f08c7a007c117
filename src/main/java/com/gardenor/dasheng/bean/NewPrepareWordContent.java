/*
 * Serializable holder of four string details of a word, stored as NewPrepareWord.content. The
 * fields are private and reached only through the getters and setters.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class NewPrepareWordContent implements Serializable {
	private static final long serialVersionUID = 6765712096720231615L;
	private String yinb;// 英标
	private String cix;// 词性
	private String explain;// 意思
	private String yinj;// 英解
	
	/**
	 * Takes the values in the order yinb, cix, explain, yinj. All four are Strings, so swapped
	 * arguments still compile.
	 */
	public NewPrepareWordContent(String yinb, String cix, String explain, String yinj) {
		this.yinb = yinb;
		this.cix = cix;
		this.explain = explain;
		this.yinj = yinj;
	}

	/**
	 * Leaves all four values null.
	 */
	public NewPrepareWordContent() {

	}

	public String getYinb() {
		return yinb;
	}

	public void setYinb(String yinb) {
		this.yinb = yinb;
	}

	public String getCix() {
		return cix;
	}

	public void setCix(String cix) {
		this.cix = cix;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getYinj() {
		return yinj;
	}

	public void setYinj(String yinj) {
		this.yinj = yinj;
	}

	@Override
	public String toString() {
		return "NewPrepareWordContent [yinb=" + yinb + ", cix=" + cix + ", explain=" + explain + ", yinj=" + yinj + "]";
	}
	
}
