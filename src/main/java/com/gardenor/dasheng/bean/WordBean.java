/*
 * Holds one word entry as nine strings, all supplied at once by the only constructor, with a
 * getter and setter for each. Several accessor names differ from the fields they use: for example,
 * getWord_en and setWord_en work on eContent, and getPro_mp3 works on pron.
 */
package com.gardenor.dasheng.bean;

public class WordBean {
	private String eContent;
	private String cContent;
	private String bsw;
	private String pron;
	private String cSentence;
	private String eSentence;
	private String id;
	private String preId;
	private String property;
	
	
	public String getPreId() {
		return preId;
	}

	public void setPreId(String preId) {
		this.preId = preId;
	}

	public String getWord_en() {
		return eContent;
	}

	public void setWord_en(String word_en) {
		this.eContent = word_en;
	}

	/**
	 * getWord_ch and setWord_ch are backed by cContent.
	 */
	public String getWord_ch() {
		return cContent;
	}

	public void setWord_ch(String word_ch) {
		this.cContent = word_ch;
	}


	public String getBsw() {
		return bsw;
	}

	public void setBsw(String bsw) {
		this.bsw = bsw;
	}

	public String getPro_mp3() {
		return pron;
	}

	public void setPro_mp3(String pro_mp3) {
		this.pron = pro_mp3;
	}

	/**
	 * getSen_ch and setSen_ch use cSentence, and getSen_en and setSen_en use eSentence.
	 */
	public String getSen_ch() {
		return cSentence;
	}

	public void setSen_ch(String sen_ch) {
		this.cSentence = sen_ch;
	}

	public String getSen_en() {
		return eSentence;
	}

	public void setSen_en(String sen_en) {
		this.eSentence = sen_en;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}


	/**
	 * Arguments follow field order. Swapping two of the nine strings still compiles, so callers
	 * must keep exactly this order.
	 */
	public WordBean(String eContent, String cContent, String bsw,
			String pron, String cSentence, String eSentence,
			String id, String preId, String property) {
		super();
		this.eContent = eContent;
		this.cContent = cContent;
		this.bsw = bsw;
		this.pron = pron;
		this.cSentence = cSentence;
		this.eSentence = eSentence;
		this.id = id;
		this.preId = preId;
		this.property = property;
	}
	

	/**
	 * Labels each value by field name, not accessor name, and prints null for unset fields.
	 */
	@Override
	public String toString() {
		return "WordBean [eContent=" + eContent + ", cContent=" + cContent
				+ ", bsw=" + bsw + ", pron=" + pron + ", cSentence="
				+ cSentence + ", eSentence=" + eSentence + ", id=" + id
				+ ", preId=" + preId + ", property=" + property + "]";
	}

	
	
	

}
