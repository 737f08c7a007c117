/*
 * Parses one block of a post's content from JSON, with each field empty or 0 when its key is
 * absent.
 */
package com.gardenor.community.data;

import com.rtmap.dbutil.db.annotation.Transient;

import org.json.JSONObject;

public class ContentBean {
	public String type;
	public String content;
	public int timeLen;
	public int weight;
	public int height;
	
	//声音下载标识
	@Transient
	public boolean isAudioDownloading;
	
	@Transient
	public int currentProgress;
	
	@Transient
	public String localPath;
	
	/**
	 * Every new instance starts paused.
	 */
	@Transient
	public boolean pause = true;
	
	public static ContentBean parse(JSONObject obj) {
		ContentBean bean = new ContentBean();
		bean.type = obj.optString("type");
		bean.content = obj.optString("content");
		bean.timeLen = obj.optInt("timeLen");
		bean.weight = obj.optInt("weight");
		bean.height = obj.optInt("height");
		return bean;
	}
}
