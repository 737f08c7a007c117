/*
 * Holds one teacher search result as private fields behind plain getters and setters, plus a page
 * count stored with each result. toString prints all ten fields, for logging or debugging.
 */
package com.gardenor.dasheng.bean;

/**
 * 
 * @Description: 搜索老师列表详情
 */
public class SearchTeaBean {
	private String teaID;
	private String teaName;
	private String teaImg;
	private String teaMP3;
	private String teaScore;
	private String teaLevel;// 外教上课时长
	private String teaFit;// 外教适合的年龄
	private String teaExper;// 外教经历
	private String teaIntroduce;// 外教介绍
	/**
	 * The total page count of the search, kept on each result rather than on a list object.
	 */
	private int totalPageNum;

	public String getTeaID() {
		return teaID;
	}

	public void setTeaID(String teaID) {
		this.teaID = teaID;
	}

	public String getTeaName() {
		return teaName;
	}

	public void setTeaName(String teaName) {
		this.teaName = teaName;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	public String getTeaImg() {
		return teaImg;
	}

	public void setTeaImg(String teaImg) {
		this.teaImg = teaImg;
	}

	public String getTeaMP3() {
		return teaMP3;
	}

	public void setTeaMP3(String teaMP3) {
		this.teaMP3 = teaMP3;
	}

	public String getTeaScore() {
		return teaScore;
	}

	public void setTeaScore(String teaScore) {
		this.teaScore = teaScore;
	}

	public String getTeaLevel() {
		return teaLevel;
	}

	public void setTeaLevel(String teaLevel) {
		this.teaLevel = teaLevel;
	}

	public String getTeaFit() {
		return teaFit;
	}

	public void setTeaFit(String teaFit) {
		this.teaFit = teaFit;
	}

	public String getTeaExper() {
		return teaExper;
	}

	public void setTeaExper(String teaExper) {
		this.teaExper = teaExper;
	}

	public String getTeaIntroduce() {
		return teaIntroduce;
	}

	public void setTeaIntroduce(String teaIntroduce) {
		this.teaIntroduce = teaIntroduce;
	}

	@Override
	public String toString() {
		// String concatenation prints any unset field as "null".
		return "SearchTeaBean [teaID=" + teaID + ", teaName=" + teaName
				+ ", teaImg=" + teaImg + ", teaMP3=" + teaMP3 + ", teaScore="
				+ teaScore + ", teaLevel=" + teaLevel + ", teaFit=" + teaFit
				+ ", teaExper=" + teaExper + ", teaIntroduce=" + teaIntroduce
				+ ", totalPageNum=" + totalPageNum + "]";
	}

}
