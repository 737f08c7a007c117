/*
 * Holds one course word with its text, audio link, two groups of sentence fields and a nested
 * NewPrepareWordContent. Every field is public and can be read or written directly, though only
 * twelve of them also have getters and setters. The class is Serializable, so the nested content
 * must be Serializable too, and it is. The fixed serialVersionUID keeps serialized copies readable
 * after compatible class changes.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class NewPrepareWord implements Serializable {
	/**
	 * Changing this value makes copies serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -5091995434271619373L;
	/** ID */
	public String id;
	/** 标题 */
	public String title;
	/** 音频 */
	public String mp3Url;
	/** 课程ID */
	public String courseId;
	/**
	 * This flag is a String, not a boolean, so checks must compare its text. It is null until
	 * assigned.
	 */
	public String isMyNewWords;// 是否自己的生词
	/**
	 * This field is not transient, so it is written with the word when serialized. A null value is
	 * allowed and is written as null.
	 */
	public NewPrepareWordContent content;
	/**
	 * These are the first sentence group: eSentence1 and cSentence1 plus their sentence1Url. The
	 * sentence2 fields repeat the same shape.
	 */
	public String eSentence1;
	public String cSentence1;
	public String sentence1Url;
	public String eSentence2;
	public String cSentence2;
	public String sentence2Url;

	/** 英文释义 */
	public String englishExplain;
	/** 中文意思 */
	public String explain;
	/** 英标 */
	public String symbol;
	/** 图片一 */
	public String sentence1ImgUrl;
	/** 图片二 */
	public String sentence2ImgUrl;
	/** 词性 */
	public String property;

	/**
	 * All fields stay null here, so this constructor suits building by assignment or through the
	 * setters.
	 */
	public NewPrepareWord() {

	}

	/**
	 * Sets only the twelve fields that have accessors. englishExplain, explain, symbol, both image
	 * URLs and property stay null and can only be reached through the public fields.
	 */
	public NewPrepareWord(String id, String title, String mp3Url, String courseId, String isMyNewWords,
			NewPrepareWordContent content, String eSentence1, String cSentence1, String sentence1Url,
			String eSentence2, String cSentence2, String sentence2Url) {
		this.id = id;
		this.title = title;
		this.mp3Url = mp3Url;
		this.courseId = courseId;
		this.isMyNewWords = isMyNewWords;
		this.content = content;
		this.eSentence1 = eSentence1;
		this.cSentence1 = cSentence1;
		this.sentence1Url = sentence1Url;
		this.eSentence2 = eSentence2;
		this.cSentence2 = cSentence2;
		this.sentence2Url = sentence2Url;
	}

	public String getIsMyNewWords() {
		return isMyNewWords;
	}

	public void setIsMyNewWords(String isMyNewWords) {
		this.isMyNewWords = isMyNewWords;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}

	public NewPrepareWordContent getContent() {
		return content;
	}

	public void setContent(NewPrepareWordContent content) {
		this.content = content;
	}

	public String geteSentence1() {
		return eSentence1;
	}

	public void seteSentence1(String eSentence1) {
		this.eSentence1 = eSentence1;
	}

	public String getcSentence1() {
		return cSentence1;
	}

	public void setcSentence1(String cSentence1) {
		this.cSentence1 = cSentence1;
	}

	public String getSentence1Url() {
		return sentence1Url;
	}

	public void setSentence1Url(String sentence1Url) {
		this.sentence1Url = sentence1Url;
	}

	public String geteSentence2() {
		return eSentence2;
	}

	public void seteSentence2(String eSentence2) {
		this.eSentence2 = eSentence2;
	}

	public String getcSentence2() {
		return cSentence2;
	}

	public void setcSentence2(String cSentence2) {
		this.cSentence2 = cSentence2;
	}

	public String getSentence2Url() {
		return sentence2Url;
	}

	public void setSentence2Url(String sentence2Url) {
		this.sentence2Url = sentence2Url;
	}

	@Override
	public String toString() {
		// Lists only the twelve constructor fields and leaves out the other six. content is shown
		// through its own toString, or as "null" when unset.
		return "NewPrepareWord [id=" + id + ", title=" + title + ", mp3Url=" + mp3Url + ", courseId=" + courseId
				+ ", isMyNewWords=" + isMyNewWords + ", content=" + content + ", eSentence1=" + eSentence1
				+ ", cSentence1=" + cSentence1 + ", sentence1Url=" + sentence1Url + ", eSentence2=" + eSentence2
				+ ", cSentence2=" + cSentence2 + ", sentence2Url=" + sentence2Url + "]";
	}

}
