/*
 * Fills one class entry from a JSON object, mapping server keys onto its own fields and onto
 * fields inherited from BaseCMInfo. Each string it assigns gets an empty string or a fixed default
 * when its key is missing, so voiceUrl is the only field this parse can leave null.
 */
package com.gardenor.dasheng.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassMgrBean extends BaseCMInfo {
	public String commentEntry;// 1 显示底纹 小于等于 0 默认无底纹
	public String lessonId; // 课程小节ID
	public String exerciseUrl;// pdf地址
	public String chatUrl;
	public String isGrading; // 是否需要评分: y/n
	public ArrayList<String> voiceUrl; // 声音文件URL
	public String canUseAppInClass;
	public String absent;
	public boolean hasVideo = false;
	public boolean hasAudio = false;
	public int bbsIsVideo = 0;

	public String qq;
	public String isApply;
	public String status;
	public String videoId;
	public String plvideouid;
	public String plvideohash;

	@Override
	public void parseBaseCmInfo(JSONObject obj) {
		// A null object leaves every field as it was.
		if (obj == null) {
			return;
		}

		courseID = obj.optString("courseId", "");
		lessonId = obj.optString("lessonId", "");
		appointId = obj.optString("appointId", "");
		roomId = obj.optString("roomId", "");
		courseNameTop = obj.optString("courseName", "");
		courseNameLesson = obj.optString("lessonName", "");
		exerciseUrl = obj.optString("pdfUrl", "");
		chatUrl = obj.optString("chatUrl", "");
		isGrading = obj.optString("isGrading", "");

		canUseAppInClass = obj.optString("canUseAppInClass", "");
		commentEntry = obj.optString("commentEntry", "");
		// voiceUrl is set to null only when audioUrl is absent or not an array; the list is
		// created inside the loop, so an empty array allocates nothing.
		JSONArray jsa = obj.optJSONArray("audioUrl");
		if (jsa != null) {
			int size = jsa.length();
			for (int i = 0; i < size; ++i) {
				if (voiceUrl == null) {
					voiceUrl = new ArrayList<String>(size);
				}
				voiceUrl.add(jsa.optString(i));
			}
		} else {
			voiceUrl = null;
		}
		isApply = obj.optString("isApply", "");
		status = obj.optString("status", "");
		videoId = obj.optString("videoId", "");
		plvideouid = obj.optString("plvideouid", "");
		plvideohash = obj.optString("plvideohash", "");
		// Both flags are true only for the exact value "y"; a missing key falls back to "n" and
		// reads as false.
		hasVideo = TextUtils.equals(obj.optString("hasVideo", "n"), "y");
		courseUrl = obj.optString("lessonPdfUrl","");
		absent = obj.optString("absent", "");
		teaID = obj.optString("teacherId", "");
		hasAudio = obj.optString("hasAudio", "n").equals("y") ? true : false;
		teaPic = obj.optString("teacherPic", "");
		teaName = obj.optString("teacherName", "");
		teacherType = obj.optString("teacherType", "");
		qq = obj.optString("qq", "");
		// Read from its own key, separate from canUseAppInClass above, with "0" as the default.
		canUserAppInClass = obj.optString("canUserAppInClass", "0");
		courseTimeStart = obj.optString("startTime", "");
		courseTimeEnd = obj.optString("endTime", "");
		tag = obj.optString("tag", "");
		// Defaults to 13 when the key is missing; bbsIsVideo below defaults to 0.
		classTypeId = obj.optInt("classTypeId", 13);

		bbsIsVideo = obj.optInt("bbsIsVideo");
		consumeText = obj.optString("costText", "");
	}
}
