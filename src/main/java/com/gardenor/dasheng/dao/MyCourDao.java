/*
 * Static helpers that post form parameters to the course and booking endpoints and turn the JSON
 * replies into beans for the screens. Every network method takes its URL from
 * ServerConfig.serverUrl plus a path, fills a map that includes the session token from TokenStore,
 * and sends it through the one shared ApiHttpClient. post2 hands back the body as a string, so
 * each request runs in the caller's thread. Replies carry a numeric "code" and a "res" object.
 * Most methods parse only when code is 1 and otherwise return null or a bean carrying the error.
 * valueOrDefault is also used internally to blank out whitespace-only remark fields.
 */
package com.gardenor.dasheng.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gardenor.dasheng.bean.BaseCMInfo;
import com.gardenor.dasheng.bean.ClassMgrBean;
import com.gardenor.dasheng.bean.CourListTimeBean;
import com.gardenor.dasheng.bean.CourseExerciseBean;
import com.gardenor.dasheng.bean.CourseExerciseBean.Exercise;
import com.gardenor.dasheng.bean.CourseExerciseBean.Options;
import com.gardenor.dasheng.bean.CourseExerciseBean.Questions;
import com.gardenor.dasheng.bean.CourseStateBean;
import com.gardenor.dasheng.bean.FirstTiYanBean;
import com.gardenor.dasheng.bean.JcInfoBean;
import com.gardenor.dasheng.bean.NewRemarkInfoBean;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassFirstItemBean;
import com.gardenor.dasheng.bean.RemarkBean;
import com.gardenor.dasheng.bean.RemarkInfoBean;
import com.gardenor.dasheng.bean.RemarkListInfoBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.bean.TeaRemarkBean;
import com.gardenor.dasheng.bean.ToastBean;
import com.gardenor.dasheng.bean.bean.TalkLink;
import com.gardenor.dasheng.bean.bean.Tip;
import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BeanJsonConverter;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.userevent.HuiTaiLogCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourDao {
	/**
	 * Shared by every request method here; nothing in this class changes its state between calls.
	 */
	static ApiHttpClient	http	= new ApiHttpClient();
	private static final String TAG = "MyCourDao";

	/**
	 * 获取顶部标签
	 */
	public static List<JcInfoBean> getTopCourses(Context context, String userId) throws JSONException {
		// Passing -1 fails the type >= 0 check below, so no appointType is sent and the server
		// applies its own default.
		return getTopCoursesOfType(context, userId, -1);
	}

	public static List<JcInfoBean> getTopCoursesOfType(Context context, String userId, int type) throws JSONException {
		String url = ServerConfig.serverUrl + "/User/getCourserTop";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		// 家长Id
		params.put("parentId", "0");
		// Only a non-negative type adds appointType; for example type 2 sends "2", and -1 sends
		// nothing.
		if (type >= 0) {
			params.put("appointType", String.valueOf(type));
		}
		String resultJson = http.post2(url, params);

		JSONObject object = new JSONObject(resultJson);
		int code = object.getInt("code");
		// Any code other than 1 returns null, so callers must check for it. Inside this branch
		// every key is read with getString, so a missing field throws JSONException instead of
		// yielding a partial list.
		if (code == 1) {
			List<JcInfoBean> list = new LinkedList<JcInfoBean>();
			JSONObject obj = object.getJSONObject("res");
			JSONArray array = obj.getJSONArray("top_course");
			for (int i = 0; i < array.length(); i++) {
				JcInfoBean jcInfo = new JcInfoBean();
				JSONObject jObj = array.getJSONObject(i);
				jcInfo.jcID = jObj.getString("id");
				// When the AppState flag is set, the server's "per" value is used as is. Otherwise
				// a suffix is appended, e.g. "35" becomes "35%学员在学习".
				jcInfo.percent = jObj.getString("per")
						+ (AppState.isFlagSet() ? "" : "%学员在学习");
				jcInfo.promotion = jObj.getString("desc");
				jcInfo.jcName = jObj.getString("name");
				list.add(jcInfo);
			}
			return list;
		}
		return null;
	}

	/**
	 * 就行一节课的预约
	 * 
	 * @param userId
	 *            用户ID
	 * @param context
	 *            上下文环境
	 * @param teacherId
	 *            老师id
	 * @param teachType
	 *            教学类型
	 * @param courseId
	 *            课程id
	 * @param time
	 *            时间段
	 * @param date
	 *            日期
	 * @param appointId
	 *            预约id
	 * @param source
	 *            来源
	 * @throws JSONException
	 */
	public static CourseStateBean doReserve(String userId, Context context, String teacherId,
			String teachType, String courseId, String time, String date, String appointId,
			String source) throws JSONException {
		String url = ServerConfig.serverUrl + "/Reserve/doReserve";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("teacherId", teacherId);
		params.put("courseId", courseId);
		params.put("time", time);
		params.put("date", date);
		params.put("source", source);
		params.put("appointId", appointId);
		params.put("teachType", teachType);
		// Every booking request sent from this class marks its origin with the fixed value "andr".
		params.put("fromAppointType", "andr");
		
		String resultJson = http.post2(url, params);
		LevelLogger.info(TAG , "预约一节课的数据为..  " + resultJson);
		JSONObject object = new JSONObject(resultJson);
		int code = object.getInt("code");
		// "res" is read whatever the code is, and getJSONObject throws if it is absent. The code
		// is handed on, so the bean itself carries the success or failure state. This call passes
		// true where confirmReserveBatch passes false.
		JSONObject obj = object.getJSONObject("res");
		return CourseStateBean.parse(obj, true, code);
	}
	
	/**
	 * 批量预约课程
	 * @param userId 用户ID
	 * @param context
	 * @param teacherId	老师ID
	 * @param teachType 教学类型
	 * @param reListString 课程列表
	 * @param isConfirm 是否强制提交课程
	 * @throws JSONException
	 */
	public static CourseStateBean doReserveBatch(String userId, Context context, String teacherId,
			String teachType, String reListString, String isConfirm) throws JSONException{
		String url = ServerConfig.serverUrl + "/Reserve/doReserveBatch";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token",TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("teacherId", teacherId);
		params.put("reserveList", reListString);
		params.put("teachType", teachType);
		// The isConfirm argument reaches the server under the name enableBreak.
		params.put("enableBreak", isConfirm);
		params.put("fromAppointType", "andr");
		LevelLogger.info(TAG, "userId>>>" + userId + "\nteacherId>>>" + teacherId + "\ntimeList>>>" + reListString + "\n" 
				+ "teachType>>>" + teachType + "\nfromAppointType>>> " + "andr");
		String resultJson = http.post2(url, params);
		LevelLogger.info(TAG, "预约多节课的数据为..  " + resultJson);
		JSONObject object = new JSONObject(resultJson);
		int code = object.getInt("code");
		
		// A TreeMap is used here, so the recorded values are ordered by key.
		Map<String, String> values = new TreeMap<String, String>();
		values.put("type", "1v1");
		values.put("code", code + "");
		values.put("teaId", teacherId);
		values.put("courseStr", reListString);
		// The record is sent before the code is checked, so failed batch bookings are reported as
		// well as successful ones.
		HuiTaiLogCollect.sendRecordData(2002, values);
		
		// Codes 1, 100 and 101 all produce a parsed bean that carries the code. Any other code
		// returns null.
		if (code == 1 || code == 100 || code == 101) {
			JSONObject obj = object.getJSONObject("res");
			return CourseStateBean.parse(obj, true, code);
		}
		return null;
	}
	
	/**
     * 获取确认预约课程的信息数据
     * @param userId 用户ID
     * @param teacherId	老师ID
     * @param timeList 批量预约的多个课程信息
     * @param context
     * @return
     * @throws JSONException
     */
    public static CourseStateBean confirmReserveBatch(String userId, String teacherId, 
    		String timeList, Context context) throws JSONException {
    	String url = ServerConfig.serverUrl + "/Reserve/confirmReserveBatch";
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("talk_token",TokenStore.getToken(context));
    	params.put("userId", userId);
    	params.put("teacherId", teacherId);
    	// The batch of lessons to confirm is passed through as one pre-built string under
    	// timeList.
    	params.put("timeList", timeList);
    	
    	String resultJson = http.post2(url, params);
    	LevelLogger.info(TAG, "获取确认预约课程信息数据为..  " + resultJson); 
    	JSONObject  object = new JSONObject(resultJson);
		int code = object.getInt("code");
		
		// Only code 1 yields a bean; every other code returns null.
		if (code == 1) {
			JSONObject obj = object.getJSONObject("res");
			CourseStateBean courseStateBean = CourseStateBean.parse(obj,false, code);
			return courseStateBean;  
		}
		return null;
    }
	
	/**
	 * Returns the raw response text unparsed, so the caller decodes paging and list data itself.
	 * The page number is sent as a decimal string.
	 */
	public static String getReservedLessonPage(String userId, int page, Context context)
			throws Exception {

		String url = ServerConfig.serverUrl + "/User/getLessonDetailReserved";

		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("page", page + "");
		String resultJson = http.post2(url, params);
		LevelLogger.info(TAG , "获取课程列表总页数..  " + resultJson);
		return resultJson;
	}
	
	/**
	 * 修改教材
	 * @throws Exception
	 */
	public static ResBean updateCourseExecute(String appointId, String courseTopId,
			String courseSubId, String courseId, Context context, String userId) throws Exception{
		String url = ServerConfig.serverUrl + "/User/upCourseExecute";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token",TokenStore.getToken(context));
		params.put("appointId", appointId);
		params.put("courseTopId", courseTopId);
		params.put("courseSubId", courseSubId);
		params.put("courseId", courseId);
		params.put("userId", userId);
		
		String resultJson = http.post2(url, params);
		LevelLogger.info(TAG, "修改教材..  " + resultJson);
		JSONObject object = new JSONObject(resultJson);
		// optInt yields 0 when "code" is missing, so this method only throws for a body that is
		// not JSON. It always returns a ResBean.
		int code = object.optInt("code");
		String remindMsg = "";
		JSONObject resJson = object.optJSONObject("res");
		if (null != resJson) {
			// remindMsg stays empty when "res" is absent or has no message.
			remindMsg = resJson.optString("remindMsg","");
		}
		ResBean resBean = new ResBean();
		resBean.code = code;
		resBean.remindMsg = remindMsg;
		return resBean;
	}
	
	@SuppressLint("NewApi")
	public static String valueOrDefault(String value, String defaultValue) {
		// Null, empty and whitespace-only input all fall back to the default. For example, "  "
		// gives defaultValue. Any other value is returned untrimmed, so " a " stays " a ".
		if (value == null || value.isEmpty() || value.trim().length() == 0) {
			value = defaultValue;
		}
		
		return value;
	}
	
	// 全角标点符号替换为半角
	public static String normalizePunctuation(String s) {
		// None of these characters is special in a regex, so replaceAll matches them literally.
		// For example, "（好！）" becomes "(好!)". A null input throws NullPointerException.
		s = s.replaceAll("（", "(");
		s = s.replaceAll("）", ")");
		
		s = s.replaceAll("！", "!");
		s = s.replaceAll("：", ":");
		
		s = s.replace("。", ".");
		s = s.replace("，", ",");
		return s;
	}
	
	/**
	 * 获取外教点评
	 * 
	 * @param appointId
	 *            预约ID
	 * @throws JSONException
	 */
	public static TeaRemarkBean getTeaRemark(String isSale, String appointId, Context context, String userId)
			throws JSONException {
		// Stays null when the code is not 1, so null is the caller's failure signal.
		TeaRemarkBean teaRemarkBean = null;
		String url = ServerConfig.serverUrl + "/User/courseDesc";
		String token = TokenStore.getToken(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", token);
		params.put("userId", userId);
		params.put("appointId", appointId);
		params.put("isSale", isSale);
		String resultJson = http.post2(url, params);
		LevelLogger.info(TAG, "获取外教点评..  " + resultJson);
		JSONObject object = new JSONObject(resultJson);
		int code = object.getInt("code");
		if (1 == code) {

			JSONObject obj = object.getJSONObject("res");
			String teaName = obj.optString("teaName", "");
			String teaPic = obj.optString("teaPic", "");
			String grade = obj.optString("grade", "");
			String star = obj.optString("star", "");
			String isEvaluate = obj.optString("isEvaluate", "");
			String isNewGrading = obj.optString("isNewGrading", "");

			List<RemarkInfoBean> remarkInfoList = new LinkedList<RemarkInfoBean>();
			
			// Any JSONException inside this block still yields a bean with the header fields but a
			// null remark list. For example, a missing "expression" object makes getJSONObject
			// throw, and the remark list is then dropped.
			try {
				String expressionDesc = obj.getJSONObject("expression").optString("desc", "").trim();
				String desc = valueOrDefault(expressionDesc, "");
				// The list pairs each type-0 section heading with type-1 entries after it. An
				// empty expression description adds neither the heading nor an entry.
				if (!TextUtils.isEmpty(desc)) {
					NewRemarkInfoBean remarkInfo;
					remarkInfo = new NewRemarkInfoBean();
					remarkInfo.type = 0;
					remarkInfo.desc = "课堂表现";
					remarkInfoList.add(remarkInfo);

					remarkInfo = new NewRemarkInfoBean();
					remarkInfo.desc = desc;
					remarkInfo.type = 1;
					remarkInfoList.add(remarkInfo);
				}
				
				// colorSpan11 greys the wrong expression in grammar entries. colorSpan12 greys the
				// corrected expression and the text after the word in the vocabulary and
				// pronunciation entries.
				ForegroundColorSpan colorSpan11 = new ForegroundColorSpan(0xff999999);
				ForegroundColorSpan colorSpan12 = new ForegroundColorSpan(0xff999999);
				// These flags make each section heading appear once, just before that section's
				// first non-empty entry. A section whose entries are all empty gets no heading.
				int wordHead = 0;
				int sentenceHead = 0;
				int pronounceHead = 0;
				NewRemarkInfoBean remarkInfo;
				StringBuilder sb = new StringBuilder();
				JSONArray grammar = obj.optJSONArray("grammar");
				// A missing array counts as length 0 and the loop is skipped. The same pattern is
				// used for "words" and "pronounce".
				int len = grammar == null ? 0 : grammar.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = grammar.getJSONObject(i);
					String errorWord = valueOrDefault(json.optString("errorWord", "").trim(), "");
					String trueWord = valueOrDefault(json.optString("trueWord", "").trim(), "");
					// An entry is dropped only when both words are blank; one side alone is still
					// shown, with the other side empty.
					if (TextUtils.isEmpty(errorWord) && TextUtils.isEmpty(trueWord)) {
						continue;
					}
					
					if (wordHead == 0) {
						remarkInfo = new NewRemarkInfoBean();
						remarkInfo.type = 0;
						remarkInfo.desc = "语法/句型结构";
						remarkInfoList.add(remarkInfo);
						wordHead = 1;
					}

					remarkInfo = new NewRemarkInfoBean();
					// The number comes from the array position, not the count shown. If entry 2 of
					// 3 is skipped, the labels read "1." and "3.".
					remarkInfo.indexString = String.valueOf(i + 1) + ".";
					remarkInfo.type = 1;
					// Example: errorWord "goed" and trueWord "went" give "错误表达: goed\n正确表达: went".
					// The prefix is 6 characters, so the first grey span covers 6 to 10.
					String descPrefix = "错误表达: ";
					sb.append(descPrefix).append(errorWord);
					sb.append("\n正确表达: ").append(trueWord);
					int errorWordLen = errorWord.length();
					remarkInfo.desc = sb.toString();
					remarkInfo.spannableString = new SpannableString(remarkInfo.desc);
					remarkInfo.spannableString.setSpan(colorSpan11, descPrefix.length(), errorWordLen + descPrefix.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					// 正确表达紧跟在错误表达和第二个前缀之后
					int trueWordStart = descPrefix.length() + errorWordLen + "\n正确表达: ".length();
					remarkInfo.spannableString.setSpan(colorSpan12, trueWordStart, trueWordStart + trueWord.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					remarkInfoList.add(remarkInfo);
					// Clearing the shared builder keeps each entry's text from carrying over into
					// the next.
					sb.setLength(0);

				}
				
				JSONArray words = obj.optJSONArray("words");
				len = words == null ? 0 : words.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = words.getJSONObject(i);
					String sentence = valueOrDefault(json.optString("sentence", "").trim(), "");
					String word = valueOrDefault(json.optString("word", "").trim(), "");
					String explain = valueOrDefault(json.optString("explain", "").trim(), "");
					// A vocabulary entry is skipped only when the sentence, word and explanation
					// are all blank.
					if (TextUtils.isEmpty(sentence) && TextUtils.isEmpty(word) && TextUtils.isEmpty(explain)) {
						continue;
					}
					if (sentenceHead == 0) {
						remarkInfo = new NewRemarkInfoBean();
						remarkInfo.type = 0;
						remarkInfo.desc = "词汇/表达";
						remarkInfoList.add(remarkInfo);
						sentenceHead = 1;
					}

					remarkInfo = new NewRemarkInfoBean();
					remarkInfo.indexString = String.valueOf(i + 1) + ".";
					remarkInfo.type = 1;
					// The text is the word, then the explanation and example lines. Everything
					// after the word is greyed, e.g. for "apple" the span starts at index 5.
					sb.append(word);
					sb.append("\n释义: ").append(explain);
					sb.append("\n例句: ").append(sentence);
					int wordLen = word.length();
					remarkInfo.desc = sb.toString();
					remarkInfo.spannableString = new SpannableString(remarkInfo.desc);
					remarkInfo.spannableString.setSpan(colorSpan12, wordLen, remarkInfo.desc.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					remarkInfoList.add(remarkInfo);
					sb.setLength(0);
				}
				
				JSONArray pronounce = obj.optJSONArray("pronounce");
				len = pronounce == null ? 0 : pronounce.length();
				for (int i = 0; i < len; i++) {
					JSONObject json = pronounce.getJSONObject(i);
					// Pronunciation entries need only a non-blank word. Unlike the other two
					// sections, they get no index label.
					String word = valueOrDefault(json.optString("word", "").trim(), "");
					if (TextUtils.isEmpty(word)) {
						continue;
					}
					if (pronounceHead == 0) {
						remarkInfo = new NewRemarkInfoBean();
						remarkInfo.type = 0;
						remarkInfo.desc = "发音";
						remarkInfoList.add(remarkInfo);
						pronounceHead = 1;
					}
					remarkInfo = new NewRemarkInfoBean();
					remarkInfo.type = 1;
					sb.append(word);
					int wordLen = word.length();
					remarkInfo.desc = sb.toString();
					remarkInfo.spannableString = new SpannableString(remarkInfo.desc);
					remarkInfo.spannableString.setSpan(colorSpan12, wordLen, remarkInfo.desc.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					remarkInfoList.add(remarkInfo);
					sb.setLength(0);
				}
				
				// Built only after all three sections have been parsed, so any failure before this
				// point goes to the catch branch.
				teaRemarkBean = new TeaRemarkBean(teaName, teaPic, grade, star, isEvaluate, isNewGrading,
						remarkInfoList);
				
			} catch (JSONException e) {
				teaRemarkBean = new TeaRemarkBean(teaName, teaPic, grade, star, isEvaluate, isNewGrading,
						null);
			}
		}
		
		return teaRemarkBean;
	}
	
	// 获取课程记录列表
	public static ScheduleCourListBean getLessonRecords(boolean finished, String userId, int page, Context context) throws Exception {
		String url = ServerConfig.serverUrl + "/Schedule/getLessonsRecords";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		// The boolean selects the finished ("1") or upcoming ("0") record list.
		params.put("finish", finished ? "1" : "0");
		params.put("page", String.valueOf(page));
		String resultJson = http.post2(url, params);
		
		JSONObject json = new JSONObject(resultJson);
		// A missing code defaults to -1, so the method returns null instead of throwing.
		if (1 == json.optInt("code", -1)) {
			ScheduleCourListBean listBean = new ScheduleCourListBean();
			
			JSONObject resObj = json.getJSONObject("res");
			listBean.remindMsg = resObj.optString("remindMsg", "");
			listBean.totalPageNum = resObj.optInt("totalPage", 0);
			JSONArray array = resObj.optJSONArray("list");
			// The flag is true only for the exact string "y"; a missing key reads as "n".
			listBean.isContinuousFree = "y".equals(resObj.optString("isContinuousFree", "n"));
			
			// A missing "list" yields an empty list, not null.
			final int len = array == null ? 0 : array.length();
			ArrayList<ScheduleCourBean> list = new ArrayList<ScheduleCourListBean.ScheduleCourBean>(len);
			for (int i = 0; i < len; i++) {
				JSONObject scObj = array.getJSONObject(i);
				ScheduleCourBean courBean;
				int lessonType = scObj.optInt("lessonType", -1);
				// Lesson types outside 1 to 7 are silently left out of the page.
				if (lessonType < 1 || lessonType > 7) {
					continue;
				}
				// Type 6 items are parsed as OpenClassBean instead of ScheduleCourBean and get
				// their own item UI type. They then skip the field mapping below.
				if (lessonType == 6) {
					OpenClassBean bean = new OpenClassBean();
					bean.parseOtherInfo(scObj);
					bean.appointFlag = 1;
					bean.lessonType = 6;
					bean.itemUIType = 1002;
					list.add(bean);
					
					String date = "";
					try {
						// The time is taken as seconds and scaled to milliseconds, e.g. 86400
						// becomes 86400000, and then formatted as yyyy-MM-dd. The parse falls back
						// to 0L.
						long fl = DensityUtil.parseLong(bean.time, 0L) * 1000L;
						date = DateUtil.format(fl, "yyyy-MM-dd");
					} catch (Exception e) {
						// 时间无法解析时日期保持为空
					}
					// If formatting throws, the bean is built with an empty date string.
					bean.buildDaytime(date);
					continue;
				}
				
				courBean = new ScheduleCourBean();
				// appointId, roomId and courseID are read with getString, so a record missing any
				// of them throws and aborts the whole page.
				courBean.appointId = scObj.getString("appointId");
				courBean.roomId = scObj.getString("roomId");
				courBean.courseID = scObj.getString("courseID");
				courBean.teaID = scObj.optString("teaID", "");
				courBean.teaPic = scObj.optString("teaPic", "");
				courBean.courseTimeStart = scObj.optString("startTime", "");
				// The day label is derived from the start time right after it is set.
				courBean.buildDaytime(courBean.courseTimeStart);
				courBean.courseTimeEnd = scObj.optString("endTime", "");
				courBean.isHaveReview = scObj.optString("isHaveReview", "");
				courBean.isEvaluate = scObj.optString("isEvaluate", "");
				courBean.isGrading = scObj.optString("isGrading", "");
				courBean.isNewGrading = scObj.optString("isNewGrading", "");
				// Records from the upcoming list get state 1 and finished records get 0.
				courBean.courState = !finished ? 1 : 0;
				courBean.courseUrl = scObj.optString("courseUrl", "");
				courBean.courseNameTop = scObj.optString("courseNameTop", "");
				courBean.courseNameUnit = scObj.optString("courseNameUnit", "");
				courBean.courseNameLesson = scObj.optString("courseNameLesson", "");	
				courBean.usePoint = scObj.optString("usePoint", "");
				
				courBean.isSale = scObj.optString("isSale", "");
				courBean.isPreview = scObj.optString("isPreview", "");
				courBean.tag = scObj.optString("tag", "");
				courBean.pointType = scObj.optString("pointType", "");
				courBean.absent = scObj.optString("absent", "");
				courBean.teachType = scObj.optString("teachType", "");
				courBean.teaName = scObj.optString("teaName", "");
				courBean.teachValue = scObj.optString("teachValue", "");
				courBean.commentEntry = scObj.optString("commentEntry", "");
				
				courBean.lessonType = lessonType;
				courBean.lessonTypeText = scObj.optString("lessonTypeText", "");
				courBean.getSkill = scObj.optString("getSkill", "");
				courBean.classTypeId = scObj.optInt("classTypeId", -1);
				courBean.itemUIType = 0;
				// When the server sends no classTypeId, the bean derives one itself.
				if (courBean.classTypeId == -1) {
					courBean.makeClassTypeId();
				}
				
				list.add(courBean);
			}
			listBean.mScheduleCourBeanList = list;
			return listBean;
		}
		return null;
	}
	
	public static FirstTiYanBean getFreeTrialLesson(String userId, Context context) throws Exception {
		String url = ServerConfig.serverUrl + "/FreeTrail/getFreeTrailLesson";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		String resultJson = http.post2(url, params);
		
		JSONObject json = new JSONObject(resultJson);
		int code = json.optInt("code", -1);
		// "res" is required even when the code signals failure; getJSONObject throws if it is
		// missing.
		JSONObject resObj = json.getJSONObject("res");
		JSONObject resAppointInfo = resObj.optJSONObject("appointInfo");
		String remindMsg = resObj.optString("remindMsg", "");
		String evaluateCount = resObj.optString("evaluateCount", "434135");
		String guideUrl = resObj.optString("guideUrl");
		boolean isContinuous = "y".equals(resObj.optString("isContinuousFree", "n"));
		
		FirstTiYanBean bean = new FirstTiYanBean();
		// On any code other than 1, the bean comes back with its default fields, so this method
		// never returns null for a parsed reply.
		if (1 == code) {
			// resAppointInfo comes from optJSONObject and can be null when "appointInfo" is
			// absent.
			ScheduleCourBean scheduleCourBean = ScheduleCourBean.parse(resAppointInfo);
			
			bean.isContinuousFree = isContinuous;
			bean.level = resObj.optString("level");
			bean.evaluateCount = evaluateCount;
			bean.remindMsg = remindMsg;
			bean.guideUrl = guideUrl;
			bean.scheduleCourBean = scheduleCourBean;
			bean.guideIcon = resObj.optString("guideIcon");
			// 控制按钮列表
			JSONArray btnsArr = resObj.optJSONArray("buttons");
			FirstTiYanBean.CourseControlButtonItem btn;
			JSONObject btnObj;
			// controlItems stays null when "buttons" is absent, but becomes an empty list when the
			// array is present and empty.
			if (null != btnsArr) {
				bean.controlItems = new ArrayList<FirstTiYanBean.CourseControlButtonItem>();
				for (int i = 0; i < btnsArr.length(); i++) {
					btn = new FirstTiYanBean.CourseControlButtonItem();
					btnObj = btnsArr.optJSONObject(i);
					btn.content = btnObj.optString("content");
					btn.style = btnObj.optString("style");
					btn.url = btnObj.optString("url");
					btn.type = btnObj.optString("type");
					bean.controlItems.add(btn);
				}
			}
			
			// 视频信息列表
			JSONObject videoInfoObj = resObj.optJSONObject("videoInfo");
			if (videoInfoObj != null) {
				bean.videoInfo = new FirstTiYanBean.VideoInfo();
				bean.videoInfo.title = videoInfoObj.optString("title", "");
				bean.videoInfo.subtitle = videoInfoObj.optString("subtitle", "");
				bean.videoInfo.content = videoInfoObj.optString("content", "");
				JSONArray tipsArr = videoInfoObj.optJSONArray("tips");
				if (null != tipsArr) {
					bean.videoInfo.tips = new ArrayList<Tip>();
					JSONObject obj;
					for (int i = 0; i < tipsArr.length(); i++) {
						obj = tipsArr.optJSONObject(i);
						// Elements that are not JSON objects are skipped here and in the video and
						// content loops below.
						if (obj == null) {
							continue;
						}
						Tip tip = new Tip();
						tip.title = obj.optString("title", "");
						tip.num = obj.optString("num", "");
						bean.videoInfo.tips.add(tip);
					}
				}
				
				JSONArray videoArr = videoInfoObj.optJSONArray("list");
				if (null != videoArr) {
					bean.videoInfo.videos = new ArrayList<TalkLink>();
					JSONObject obj;
					for (int i = 0; i < videoArr.length(); i++) {
						obj = videoArr.optJSONObject(i);
						if (obj == null) {
							continue;
						}
						TalkLink sVideo = new TalkLink();
						// Server keys map to differently named fields: videoUrl goes to url and
						// videoHeadPic goes to thumbnails.
						sVideo.url = obj.optString("videoUrl", "");
						sVideo.imgUrl = obj.optString("imgUrl", "");
						sVideo.title = obj.optString("title", "");
						sVideo.thumbnails = obj.optString("videoHeadPic", "");
						bean.videoInfo.videos.add(sVideo);
					}
				}
			}
			
			// 课程内容列表
			JSONArray contentArr = resObj.optJSONArray("content");
			if (null != contentArr) {
				bean.content = new ArrayList<TalkLink>();
				JSONObject obj;
				for (int i = 0; i < contentArr.length(); i++) {
					obj = contentArr.optJSONObject(i);
					if (obj == null) {
						continue;
					}
					TalkLink talkLink = new TalkLink();
					talkLink.title = obj.optString("title");
					talkLink.url = obj.optString("url");
					bean.content.add(talkLink);
				}
			}
		}
		return bean;
	}
	
	// 获取课程评价列表
	public static RemarkListInfoBean getCourseRemarkList(String userId, Context context, int page)
			throws Exception {
		String url = ServerConfig.serverUrl + "/User/courseDescList";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("page", String.valueOf(page));
		String resultJson = http.post2(url, params);
		LevelLogger.info(TAG , "获取课程评价列表信息..  " + resultJson);
		JSONObject json = new JSONObject(resultJson);
		if (1 == json.getInt("code")) {
			List<RemarkBean> list = new ArrayList<RemarkBean>();
			JSONObject obj = json.optJSONObject("res");
			// A missing total defaults to 1. A total of 0 or less falls through to return null,
			// the same as a failed code.
			int totalPageNum = obj.optInt("totalPageNum", 1);
			if (totalPageNum > 0) {
				int surplusPageNum = obj.optInt("surplusPageNum", 1);
				// The remark items arrive in the array under "remindMsg".
				JSONArray array = obj.optJSONArray("remindMsg");
				for (int i = 0; i < array.length(); i++) {
					// Each array element is cast to JSONObject and mapped onto RemarkBean by
					// reflection-style conversion in BeanJsonConverter.
					list.add((RemarkBean) BeanJsonConverter.jsonToBean((JSONObject) array.get(i),
							RemarkBean.class));
				}
				return new RemarkListInfoBean(totalPageNum, surplusPageNum, list);
			}
		}
		return null;
	}
	
	// 获取课程日期
	public static CourListTimeBean getCalendar(Context context, String userId) throws JSONException {
		String url = ServerConfig.serverUrl + "/Schedule/getCalendar";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		String resultJson = http.post2(url, params);
		JSONObject jObj = new JSONObject(resultJson);
		// The whole reply and its code go to the bean's parser, which decides how to handle
		// failure.
		return CourListTimeBean.parse(jObj, jObj.getInt("code"));
	}
	
	// 根据日期获取当天的课程
	public static ScheduleCourListBean getDailyLessons(Context context, String userId, String appTime)
			throws JSONException {
		String url = ServerConfig.serverUrl + "/Schedule/getDailyLessons";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("date", appTime);
		String resultJson = http.post2(url, params);
		
		JSONObject jObj = new JSONObject(resultJson);
		int code = jObj.getInt("code");
		// "res" may be null here; it is passed on together with the code.
		return ScheduleCourListBean.parse(jObj.optJSONObject("res"), code);
	}
	
	// 获取活动课信息
	public static BaseCMInfo getMiniClassInfo(Context context, String userId, String appointId)
			throws JSONException {
		String url = ServerConfig.serverUrl + "/MiniClass/getAppoint";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("appointId", appointId);
		String resultJson = http.post2(url, params);
		JSONObject jObj = new JSONObject(resultJson);
		int code = jObj.getInt("code");
		JSONObject res = jObj.optJSONObject("res");
		BaseCMInfo bean = new BaseCMInfo();
		// After parsing, the lesson type and class type are set to fixed values, overriding
		// whatever the parse produced.
		if (1 == code) {
			bean.parseBaseCmInfo(res);
			bean.lessonType = 2;
			bean.classTypeId = 4;
		} else {
			// The failure text comes from the server's remindMsg when present. Otherwise a fixed
			// retry message is used. Callers tell failure apart by this error field, since a bean
			// is always returned.
			bean.error = res != null ? res.optString("remindMsg", "获取数据失败，请重试")
					: "获取数据失败，请重试";
		}
		return bean;
	}
	
	public static BaseCMInfo getUrClassInfo(Context context, String userId, String appointId, String courseId)
			throws JSONException {
		String url = ServerConfig.serverUrl + "/UrClass/getAppoint";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("appointId", appointId);
		params.put("courseId", courseId);
		String resultJson = http.post2(url, params);
		JSONObject jObj = new JSONObject(resultJson);
		int code = jObj.getInt("code");
		JSONObject res = jObj.optJSONObject("res");
		BaseCMInfo bean = new BaseCMInfo();
		if (1 == code) {
			bean.parseBaseCmInfo(res);
			// Same flow as getMiniClassInfo, but with courseId added and different fixed lesson
			// and class types.
			bean.lessonType = 7;
			bean.classTypeId = 14;
		} else {
			bean.error = res != null ? res.optString("remindMsg", "获取数据失败，请重试")
					: "获取数据失败，请重试";
		}
		return bean;
	}
	
	// 获取大班课信息
	public static ClassMgrBean getClassInfo(Context context, String userId, String appointId, String roomId)
			throws JSONException {
		String url = ServerConfig.serverUrl + "/Classes/getAppoint";
		// Unlike the other requests here, this parameter map is a TreeMap, so the parameters are
		// sorted by key.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("appointId", appointId);
		params.put("roomId", roomId);
		String resultJson = http.post2(url, params);
		JSONObject jObj = new JSONObject(resultJson);
		int code = jObj.optInt("code", -1);
		if (1 != code) {
			return null;
		}
		ClassMgrBean classMgr = new ClassMgrBean();
		JSONObject res = jObj.getJSONObject("res");
		classMgr.parseBaseCmInfo(res);
		// The lesson type comes from the reply and defaults to 5 when absent.
		classMgr.lessonType =res.optInt("lessonType", 5);
		return classMgr;
	}
	
	// 获取免费公开课列表
	public static ScheduleCourListBean.ScheduleCourBean getOpenClassItem(Context context, int page) throws JSONException {
		String url = ServerConfig.serverUrl + "/OpenClass/getList";
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		// The user id is read from AppState rather than passed in by the caller.
		params.put("userId", AppState.userId);
		params.put("talk_token", token);
		params.put("page", page + "");
		String resultJson = http.post2(url, params);
		// The whole reply, including its code, is handed to parse2Bean.
		return OpenClassFirstItemBean.parse2Bean(new JSONObject(resultJson));
	}
	
	// 获取推荐的课程列表
	public static List<ScheduleCourListBean.ScheduleCourBean> getRecommendClasses(Context context, String dateStr) throws JSONException {
		String url = ServerConfig.serverUrl + "/ClassRecommend/getClass";
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(context);
		params.put("userId", AppState.userId);
		params.put("talk_token", token);
		params.put("date", dateStr);
		String resultJson = http.post2(url, params);
		JSONObject jObj = new JSONObject(resultJson);
		int code = jObj.optInt("code", -1);
		if (1 != code) {
			return null;
		}
		// The list is created lazily, so the method returns null both for a failed code and for a
		// reply with no valid items. It never returns an empty list.
		List<ScheduleCourListBean.ScheduleCourBean> list = null;
		JSONObject resObj = jObj.getJSONObject("res");
		JSONArray classInfoArray = resObj.optJSONArray("classInfo");
		final int len = classInfoArray == null ? 0 : classInfoArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject itemObj = classInfoArray.optJSONObject(i);
			if (itemObj == null) {
				continue;
			}
			if (list == null) {
				list = new LinkedList<ScheduleCourListBean.ScheduleCourBean>();
			}
			
			RecommendCourse course = new RecommendCourse();
			course.parseCourse(itemObj);
			// Items of type 0 are converted into OpenClassBean; every other type is added as the
			// RecommendCourse itself.
			if (course.type == 0) {
				// 推荐的公开课，需要转成公开课
				list.add(OpenClassBean.copyFrom(course));
			} else {
				list.add(course);
			}
		}
		return list;
	}
	
	/**
	 * 获取预约的评分
	 * 
	 * @throws JSONException
	 */
	public static int getAppointStar(Context context, String appointId, String userId)
			throws JSONException {
		String url = ServerConfig.serverUrl + "/User/getAppointStar";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("appointId", appointId);
		params.put("userId", userId);
		String resultJson = http.post2(url, params);
		JSONObject jsonObject = new JSONObject(resultJson);
		jsonObject.optInt("code", -1);
		JSONObject resJsonObject = jsonObject.getJSONObject("res");
		// "res" must be present; a missing star reads as 0.
		return resJsonObject.optInt("star", 0);
	}
	
	// 获取练习题列表
	public static CourseExerciseBean getExerciseList(Context context, String courseId, String userId) throws JSONException {
		String url = ServerConfig.serverUrl + "/Efl/getExerciseList";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("courseId", courseId);
		params.put("userId", userId);
		String resultJson = http.post2(url, params);
		
		JSONObject jsonObject = new JSONObject(resultJson);
		// The code is stored on the bean even when it is not 1, but "res" and its remindMsg are
		// still required and throw when absent.
		int code = jsonObject.getInt("code");
		JSONObject resJsonObject = jsonObject.getJSONObject("res");
		Exercise exercise;
		Questions questions;
		Options options;
		CourseExerciseBean exerciseList = new CourseExerciseBean();
		exerciseList.code = code;
		exerciseList.remindMsg = resJsonObject.getString("remindMsg");
		JSONArray mExerciseJsonArry = resJsonObject.optJSONArray("list");
		int exerciseLen = mExerciseJsonArry == null ? 0 : mExerciseJsonArry.length();
		// This count includes exercises that the support check below will skip.
		exerciseList.totalExercise += exerciseLen;
		JSONObject mExerciseJsonObject;
		JSONArray mQuestionsJsonArry;
		int questionsLen;
		JSONObject mQuestionsJsonObject;
		JSONArray mOptionsJsonArry;
		int optionsLen;
		JSONObject mOptionsJsonObject;
		for (int i = 0; i < exerciseLen; i++) {
			mExerciseJsonObject = mExerciseJsonArry.optJSONObject(i);
			int type = mExerciseJsonObject.optInt("type");
			// Unsupported types are dropped. exerciseIndex keeps the original array position, so
			// the indices of the kept exercises can have gaps.
			if (!CourseExerciseBean.checkIfSupport(type)) {
				continue;
			}
			// exerciseList stays null when no exercise has a supported type.
			if (exerciseList.exerciseList == null) {
				exerciseList.exerciseList = new ArrayList<Exercise>(exerciseLen);
			}
			exercise = new Exercise();
			exercise.exerciseIndex = i;
			exercise.type = type;
			exercise.title = mExerciseJsonObject.optString("title");
			exercise.content = mExerciseJsonObject.optString("content");
			exercise.mp3 = DownloadTask.resolveUrl(mExerciseJsonObject.optString("mp3"));
			if (!TextUtils.isEmpty(exercise.mp3)) {
				if (exerciseList.audioList == null) {
					exerciseList.audioList = new ArrayList<String>();
				}
				// The audio list is deduplicated. If two exercises resolve to the same mp3 URL, it
				// is listed once.
				if (!exerciseList.audioList.contains(exercise.mp3)) {
					exerciseList.audioList.add(exercise.mp3);
				}
			}
			mQuestionsJsonArry = mExerciseJsonObject.optJSONArray("questions");
			questionsLen = mQuestionsJsonArry == null ? 0 : mQuestionsJsonArry.length();
			
			// Only questions from supported exercises are counted here, unlike totalExercise.
			exerciseList.totalQuestion += questionsLen;
			for (int j = 0; j < questionsLen; j++) {
				if (exercise.questionsList == null) {
					exercise.questionsList = new ArrayList<Questions>(questionsLen);
				}
				mQuestionsJsonObject = mQuestionsJsonArry.optJSONObject(j);
				questions = new Questions();
				questions.questionIndex = j;
				// A number prefix is added only when an exercise has more than one question. For
				// example, the second of three questions gets "2.", and a lone question gets none.
				questions.title = (questionsLen == 1 ? "" : (j + 1 + ".")) + mQuestionsJsonObject.optString("title");
				questions.answer = mQuestionsJsonObject.optString("answer");
				if (!TextUtils.isEmpty(questions.answer))
				     questions.answer = questions.answer.toLowerCase();
				mOptionsJsonArry = mQuestionsJsonObject.optJSONArray("options");
				optionsLen = mOptionsJsonArry == null ? 0 : mOptionsJsonArry.length();
				for (int k = 0; k < optionsLen; k++) {
					if (questions.optionsList == null) {
						questions.optionsList = new ArrayList<Options>(optionsLen);
					}
					mOptionsJsonObject = mOptionsJsonArry.optJSONObject(k);
					options = new Options();
					options.currentIndex = k;
					// A null option element yields empty option and text strings instead of
					// throwing.
					options.option = mOptionsJsonObject == null ? "" : mOptionsJsonObject.optString("option");
					if (!TextUtils.isEmpty(options.option))
						 options.option = options.option.toLowerCase();
					options.text = mOptionsJsonObject == null ? "" : mOptionsJsonObject.optString("text");
					questions.optionsList.add(options);
				}
				exercise.questionsList.add(questions);
			}
			exerciseList.exerciseList.add(exercise);
		}
		return exerciseList;
	}
	
	public static ToastBean signAppointFlag(Context context, String courseId, String userId, String appointId, String type) throws JSONException {
		String url = ServerConfig.serverUrl + "/User/signAppointFlag";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("courseId", courseId);
		params.put("userId", userId);
		params.put("appointId", appointId);
		params.put("type", type);
		String resultJson = http.post2(url, params);
		JSONObject jObj = new JSONObject(resultJson);
		// "res" is required. The code is kept as a string, so a missing code reads as an empty
		// string.
		JSONObject resObj = jObj.getJSONObject("res");
		
		ToastBean toastBean = new ToastBean();
		toastBean.code = jObj.optString("code");
		toastBean.remindMsg = resObj.optString("remindMsg");
		
		return toastBean;
	}
	
	public static String getCoursePdf(Context context, String userId, String appointId, String type) throws JSONException {
		String url = ServerConfig.serverUrl + "/Schedule/getCourseInfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("appointId", appointId);
		params.put("type", type);
		String resultJson = http.post2(url, params);
		// An empty reply, a code other than 1, or a missing "res" or "courseInfo" all give "". A
		// missing coursePdf key also gives "", through optString's default.
		if (TextUtils.isEmpty(resultJson)) {
			return "";
		}
		JSONObject json = new JSONObject(resultJson);
		if (json.optInt("code", 0) != 1) {
			return "";
		}
		JSONObject resObj = json.optJSONObject("res");
		JSONObject courseInfo = resObj == null ? null : resObj.optJSONObject("courseInfo");
		return courseInfo == null ? "" : courseInfo.optString("coursePdf");
	}

}
