/*
 * Parses a teacher's remark on a finished lesson from a JSON object into flat strings and three
 * lists of RemarkInfoBean. parseJson overrides the BaseBean hook: it copies scalar keys, reads an
 * optional "expression" object, and then turns the "grammar", "words" and "pronounce" arrays into
 * separate lists. Each array maps its keys onto the title, content and desc slots of
 * RemarkInfoBean in its own way.
 */
package com.gardenor.dasheng.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeaRemarkBean extends BaseBean {
	
	public String teacherName;
	public String teacherImg;
	public String score;
	public String star;
	
	public String startTime;
	public String endTime;
	
	public String isEvaluate;
	public String isNewGrading;
	
	public String performance;// 表现
	
	public List<RemarkInfoBean> grammars;// 语法
	
	public List<RemarkInfoBean> words;// 词汇
	
	public List<RemarkInfoBean> pronounces;// 发音知识点
	
	
	
	/**
	 * Only the seven-argument constructor sets this list; parseJson never fills it.
	 */
	public List<RemarkInfoBean> remarkInfoList;
	
	/**
	 * Leaves every field null until parseJson runs.
	 */
	public TeaRemarkBean() {
		
	}
	
	public TeaRemarkBean(String teacherName, String teacherImg, String score,
			String star, String isEvaluate, String isNewGrading,
			List<RemarkInfoBean> remarkInfoList) {
		super();
		this.teacherName = teacherName;
		this.teacherImg = teacherImg;
		this.score = score;
		this.star = star;
		this.isEvaluate = isEvaluate;
		this.isNewGrading = isNewGrading;
		this.remarkInfoList = remarkInfoList;
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json == null) {
			return;
		}
		
		// Missing keys become "" rather than null, and JSON names differ from field names, for
		// example "grade" goes to score and "appointStartTime" goes to startTime.
		this.teacherName = json.optString("teaName", "");
		this.teacherImg = json.optString("teaPic", "");
		this.score = json.optString("grade", "");
		this.star = json.optString("star", "");
		this.startTime = json.optString("appointStartTime", "");
		this.endTime = json.optString("appointEndTime", "");
		this.isEvaluate = json.optString("isEvaluate", "");
		this.isNewGrading = json.optString("isNewGrading", "");

		JSONObject expressionObj = json.optJSONObject("expression");
		// performance stays null when there is no "expression" object.
		if ( expressionObj != null ) {
			this.performance = expressionObj.optString("desc", "");
		}
		
		JSONArray grammarArr = json.optJSONArray("grammar");
		// The list is created only for a non-empty array, so grammars stays null, not empty, when
		// the key is missing or empty, and a list from an earlier parse is kept. Elements that are
		// not objects are skipped.
		if (grammarArr != null && grammarArr.length() > 0) {
			grammars = new ArrayList<RemarkInfoBean>();
			for (int i = 0; i < grammarArr.length(); i++) {
				JSONObject temp = grammarArr.optJSONObject(i);
				if (temp != null) {
					RemarkInfoBean infoBean = new RemarkInfoBean();
					// For grammar, title holds "errorWord" and desc holds "trueWord"; content is
					// not set.
					infoBean.title = temp.optString("errorWord", "");
					infoBean.desc = temp.optString("trueWord", "");
					
					grammars.add(infoBean);
				}
			}
		}

		JSONArray wordArr = json.optJSONArray("words");
		if (wordArr != null && wordArr.length() > 0) {
			words = new ArrayList<RemarkInfoBean>();
			for (int i = 0; i < wordArr.length(); i++) {
				JSONObject temp = wordArr.optJSONObject(i);
				if (temp != null) {
					RemarkInfoBean infoBean = new RemarkInfoBean();
					// For words, "word" goes to title, "sentence" to content and "explain" to
					// desc.
					infoBean.title = temp.optString("word", "");
					infoBean.content = temp.optString("sentence", "");
					infoBean.desc = temp.optString("explain", "");
					
					words.add(infoBean);
				}
			}
		}
		
		JSONArray pronounceArr = json.optJSONArray("pronounce");
		if (pronounceArr != null && pronounceArr.length() > 0) {
			pronounces = new ArrayList<RemarkInfoBean>();
			for (int i = 0; i < pronounceArr.length(); i++) {
				JSONObject temp = pronounceArr.optJSONObject(i);
				if (temp != null) {
					RemarkInfoBean infoBean = new RemarkInfoBean();
					// Pronunciation entries carry only a title.
					infoBean.title = temp.optString("word", "");			
					
					pronounces.add(infoBean);
				}
			}			
		}
	}

}
