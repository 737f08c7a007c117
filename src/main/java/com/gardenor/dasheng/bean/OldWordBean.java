/*
 * Holds one word entry as eight strings: English and Chinese word, bsw, audio link, sentence pair,
 * group tag and ID. The only constructor takes all eight, so no instance can be made empty, and
 * the setters allow later changes.
 */
package com.gardenor.dasheng.bean;

/**
 * Ps:老单词类
 */
public class OldWordBean {
	private String word_en;// 单词英文
	private String word_ch;// 单词中文
	private String bsw;// 英语音标
	private String pro_mp3;// 发音MP3
	private String sen_ch;// 中文句子
	private String sen_en;// 英文句子
	private String tag;// 分组
	private String id;// ID值

	public String getWord_en() {
		return word_en;
	}

	public void setWord_en(String word_en) {
		this.word_en = word_en;
	}

	public String getWord_ch() {
		return word_ch;
	}

	public void setWord_ch(String word_ch) {
		this.word_ch = word_ch;
	}

	public String getBsw() {
		return bsw;
	}

	public void setBsw(String bsw) {
		this.bsw = bsw;
	}

	public String getPro_mp3() {
		return pro_mp3;
	}

	public void setPro_mp3(String pro_mp3) {
		this.pro_mp3 = pro_mp3;
	}

	public String getSen_ch() {
		return sen_ch;
	}

	public void setSen_ch(String sen_ch) {
		this.sen_ch = sen_ch;
	}

	public String getSen_en() {
		return sen_en;
	}

	public void setSen_en(String sen_en) {
		this.sen_en = sen_en;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The parameters follow field order. All are Strings, so a swapped argument compiles and
	 * stores the data in the wrong field.
	 */
	public OldWordBean(String word_en, String word_ch, String bsw, String pro_mp3, String sen_ch, String sen_en, String tag, String id) {
		this.word_en = word_en;
		this.word_ch = word_ch;
		this.bsw = bsw;
		this.pro_mp3 = pro_mp3;
		this.sen_ch = sen_ch;
		this.sen_en = sen_en;
		this.tag = tag;
		this.id = id;
	}

}
