/*
 * Serializable holder for one vocabulary entry: Chinese and English text, an audio URL, an example
 * sentence pair, part of speech, pronunciation, ids and a tag. Each is a String read and written
 * through its getter and setter. toString prints every field except mp3UrlPrefix. The class has no
 * logic, so any value set is kept as given, null included.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

public class KeyWordBean implements Serializable {

	

	String c_content;
	String e_content;
	String mp3_url;
	String e_sentence;
	String c_sentence;
	//词性
	String property;
	//音标
	String pron;
	
	
	String id;
	/** 标示该单词是否是必备单词*/
	String tag;

	String course_id;

	/**
	 * Unlike the package-private fields above, mp3UrlPrefix is public, has no accessor and is left
	 * out of toString, so it is read and written directly.
	 */
	public String mp3UrlPrefix;
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getC_content() {
		return c_content;
	}
	public void setC_content(String c_content) {
		this.c_content = c_content;
	}
	public String getE_content() {
		return e_content;
	}
	public void setE_content(String e_content) {
		this.e_content = e_content;
	}
	public String getMp3_url() {
		return mp3_url;
	}
	public void setMp3_url(String mp3_url) {
		this.mp3_url = mp3_url;
	}
	public String getE_sentence() {
		return e_sentence;
	}
	public void setE_sentence(String e_sentence) {
		this.e_sentence = e_sentence;
	}
	public String getC_sentence() {
		return c_sentence;
	}
	public void setC_sentence(String c_sentence) {
		this.c_sentence = c_sentence;
	}
	public String getProperty() {
		return property;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	
	public String getPron() {
		return pron;
	}
	public void setPron(String pron) {
		this.pron = pron;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCourse_id() {
		return course_id;
	}
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}
	
	@Override
	public String toString() {
		return "KeyWordBean [c_content=" + c_content + ", e_content="
				+ e_content + ", mp3_url=" + mp3_url + ", e_sentence="
				+ e_sentence + ", c_sentence=" + c_sentence + ", property="
				+ property + ", pron=" + pron + ", id=" + id + ", course_id="
				+ course_id + ", tag=" + tag + "]";
	}
	
	
}
