/*
 * Wraps the course-booking endpoints of the server. Every method fills a form map with the stored
 * talk_token and the user id plus its own fields, then posts it through the shared client to a
 * path under ServerConfig.serverUrl. It either returns the reply as it came or parses it into
 * beans. Parsing methods read a top-level code and a res object, but they treat a failing code
 * differently: some return null, and others return a bean that carries the code and a message.
 * Each call waits for the server reply before it returns.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;
import android.text.TextUtils;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.bean.BookTeaBean;
import com.gardenor.dasheng.bean.CollectTeacherBean;
import com.gardenor.dasheng.bean.CollectTeacherResmsgBean;
import com.gardenor.dasheng.bean.CollectTeacherTimeBean;
import com.gardenor.dasheng.bean.DefJCBean;
import com.gardenor.dasheng.bean.MySercherInfoBean;
import com.gardenor.dasheng.bean.RecommendTimeBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.SearchTeaBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约课程
 *
 */
public class OrderCourDao {
	private static final String logTag = "OrderCourDao";

	/**
	 * One client instance is shared by every static method in this class.
	 */
	static ApiHttpClient httpHelper = new ApiHttpClient();

	/**
	 * 获取默认教材
	 * 
	 */
	public static DefJCBean getRecommendCourse(String userId, Context context) throws Exception {
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("talk_token", TokenStore.getToken(context));
		requestData.put("userId", userId);
		String defJc = httpHelper.post2(ServerConfig.serverUrl + "/Reserve/getRecommenCourse", requestData);
		LevelLogger.info(logTag, "获取默认教材...  " + defJc);

		// The reply is written to defaultJc.txt only when it is non-empty, so an empty reply
		// leaves the file untouched. The parse below still runs and throws JSONException on an
		// empty string.
		if (!StringUtil.isEmpty(defJc)) {
			FileUtil.save(context, "defaultJc.txt", defJc);
		}

		JSONObject jsonObj = new JSONObject(defJc);
		return DefJCBean.parseReply(jsonObj);
	}

	/**
	 * 通过课程类型搜索老师
	 */
	public static MySercherInfoBean searchTeachers(String userId, String date, String time, String goodClass, String order, int page, Context context) throws Exception {
		// This list is filled only when code is 1; otherwise the result bean gets null in its
		// place.
		List<SearchTeaBean> searchTeaBeans = new ArrayList<SearchTeaBean>();
		// 搜索老师发送的数据
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("talk_token", TokenStore.getToken(context));
		requestData.put("userId", userId);
		requestData.put("date", date);
		requestData.put("time", time);
		requestData.put("goodClass", goodClass);
		// The order argument is sent under the key sex. The page number is sent as decimal text,
		// so 2 becomes "2".
		requestData.put("sex", order);
		requestData.put("page", String.valueOf(page));
		String searcherResponse = httpHelper.post2(ServerConfig.serverUrl + "/Teacher/searchTeacher", requestData);
		LevelLogger.info(logTag, "搜索更多老师...  " + searcherResponse);
		MySercherInfoBean mMySercherInfoBean = null;

		JSONObject jsonObj = new JSONObject(searcherResponse);

		// code arrives as text, which is trimmed and then parsed. A missing or non-numeric code
		// makes parseInt throw NumberFormatException instead of reaching the else branch.
		int code = Integer.parseInt(jsonObj.optString("code", "").trim());

		// res must be present in both outcomes. On success remindMsg holds the teacher array, and
		// on failure it holds a message string.
		JSONObject resObj = jsonObj.getJSONObject("res");
		if (1 == code) {
			// The page count falls back to 1 when totalPageNum is absent or not numeric.
			int page_count = resObj.optInt("totalPageNum", 1);
			JSONArray teacherArray = resObj.getJSONArray("remindMsg");
			int teaSize = teacherArray.length();

			for (int i = 0; i < teaSize; i++) {
				SearchTeaBean mSearcherTeaBean = new SearchTeaBean();

				JSONObject content = teacherArray.getJSONObject(i);
				// Every field falls back to an empty string, so a sparse teacher entry still
				// yields a complete bean.
				String teaID = content.optString("teaId", "");
				String teaName = content.optString("realName", "");
				String teaImgUrl = content.optString("pic", "");
				String teaMP3 = content.optString("teaDescMp3", "");
				String teaIntroduce = content.optString("teaDescCn", "");
				String teaFit = content.optString("teaFit", "");
				String teaExper = content.optString("teaExper", "");
				String teaScore = content.optString("teaScore", "");
				// The star rating becomes the teacher level.
				String teaLevel = content.optString("star", "");

				mSearcherTeaBean.setTeaID(teaID);
				mSearcherTeaBean.setTeaName(teaName);
				mSearcherTeaBean.setTeaImg(teaImgUrl);
				mSearcherTeaBean.setTeaIntroduce(teaIntroduce);
				mSearcherTeaBean.setTeaMP3(teaMP3);
				mSearcherTeaBean.setTeaFit(teaFit);
				mSearcherTeaBean.setTeaExper(teaExper);
				mSearcherTeaBean.setTeaScore(teaScore);
				mSearcherTeaBean.setTeaLevel(teaLevel);
				searchTeaBeans.add(mSearcherTeaBean);

			}
			mMySercherInfoBean = new MySercherInfoBean(code, searchTeaBeans, "", page_count);
		} else {
			// When code is not 1, the server's remindMsg becomes the tip. The built-in holiday
			// message is used only when that key is absent, and the page count is fixed at 1.
			String tip = resObj.optString("remindMsg", "当前时间为放假时间，暂不能约课，请选择其他时间");
			mMySercherInfoBean = new MySercherInfoBean(code, null, tip, 1);
		}
		return mMySercherInfoBean;
	}

	/**
	 * 通过老师名字搜索老师
	 */
	public static MySercherInfoBean searchTeachersByName(String userId, String date, String time, String goodClass, String order, int page, String teaName, Context context) throws Exception {
		List<SearchTeaBean> searchTeaBeans = new ArrayList<SearchTeaBean>();
		// 搜索老师发送的数据
		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("talk_token", TokenStore.getToken(context));
		requestData.put("userId", userId);
		requestData.put("date", date);
		requestData.put("time", time);
		requestData.put("goodClass", goodClass);
		requestData.put("sex", order);
		requestData.put("page", String.valueOf(page));
		// This name filter is the only change from searchTeachers. The endpoint and the parsing of
		// the reply are the same.
		requestData.put("name", teaName);
		String searcherResponse = httpHelper.post2(ServerConfig.serverUrl + "/Teacher/searchTeacher", requestData);
		LevelLogger.info(logTag, "按照姓名搜索老师...  " + searcherResponse);
		MySercherInfoBean mMySercherInfoBean = null;
		JSONObject jsonObj = new JSONObject(searcherResponse);
		int code = Integer.parseInt(jsonObj.optString("code", "").trim());

		JSONObject resObj = jsonObj.getJSONObject("res");
		if (1 == code) {
			int page_count = resObj.optInt("totalPageNum", 1);
			JSONArray teacherArray = resObj.getJSONArray("remindMsg");
			int teaSize = teacherArray.length();

			for (int i = 0; i < teaSize; i++) {
				SearchTeaBean mSearcherTeaBean = new SearchTeaBean();

				JSONObject content = teacherArray.getJSONObject(i);

				String teaID = content.optString("teaId", "");
				String realName = content.optString("realName", "");
				String teaImgUrl = content.optString("pic", "");
				String teaMP3 = content.optString("teaDescMp3", "");
				String teaIntroduce = content.optString("teaDescCn", "");
				String teaFit = content.optString("teaFit", "");
				String teaExper = content.optString("teaExper", "");
				String teaScore = content.optString("teaScore", "");
				String teaLevel = content.optString("star", "");

				mSearcherTeaBean.setTeaID(teaID);
				mSearcherTeaBean.setTeaName(realName);
				mSearcherTeaBean.setTeaImg(teaImgUrl);
				mSearcherTeaBean.setTeaIntroduce(teaIntroduce);
				mSearcherTeaBean.setTeaMP3(teaMP3);
				mSearcherTeaBean.setTeaFit(teaFit);
				mSearcherTeaBean.setTeaExper(teaExper);
				mSearcherTeaBean.setTeaScore(teaScore);
				mSearcherTeaBean.setTeaLevel(teaLevel);

				searchTeaBeans.add(mSearcherTeaBean);

			}
			mMySercherInfoBean = new MySercherInfoBean(code, searchTeaBeans, "", page_count);
		} else {
			String tip = resObj.optString("remindMsg", "当前时间为放假时间，暂不能约课，请选择其他时间");
			mMySercherInfoBean = new MySercherInfoBean(code, null, tip, 1);
		}

		return mMySercherInfoBean;
	}

	/**
	 * 通过姓名搜索老师
	 * 
	 */
	public static CollectTeacherResmsgBean queryTeachersByName(String userId, String content, int page, String type, Context context) throws Exception {
		// The result stays null unless code is 1 and the list holds at least one entry.
		CollectTeacherResmsgBean resMsgBean = null;

		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("talk_token", TokenStore.getToken(context));
		requestData.put("userId", userId);
		requestData.put("name", content);
		requestData.put("page", String.valueOf(page));
		requestData.put("type", type);
		String result = httpHelper.post2(ServerConfig.serverUrl + "/Teacher/searchTeacherByName", requestData);
		LevelLogger.info(logTag, "按照姓名搜索老师...  " + result);

		JSONObject jsonObj = new JSONObject(result);

		// Here code is read with optInt, so a missing code gives 0 and the method returns null
		// rather than throwing.
		int code = jsonObj.optInt("code", 0);

		JSONObject resObj = jsonObj.getJSONObject("res");

		// The total page count is kept as text and defaults to "0".
		String pageTotal = resObj.optString("totalPage", "0");

		if (code == 1) {
			JSONArray resMsgArray = resObj.getJSONArray("list");
			// abTest is read once per reply and copied onto every teacher bean.
			String abTest = resObj.optString("abTest");

			// An empty list returns null, not an empty result, so callers see the same value as
			// for a failing code.
			if (resMsgArray == null || resMsgArray.length() == 0) {
				return null;
			}
			int resMsgSize = resMsgArray.length();
			List<CollectTeacherBean> resMsgList = new ArrayList<CollectTeacherBean>(resMsgSize);

			for (int i = 0; i < resMsgSize; i++) {
				JSONObject obj = resMsgArray.getJSONObject(i);

				CollectTeacherBean bean = new CollectTeacherBean();

				bean.teaID = obj.optString("teaID", "");
				bean.teaPic = obj.optString("teaPic", "");
				bean.teaName = obj.optString("teaName", "");
				bean.audio = obj.optString("audio", "");
				bean.star = obj.optString("star", "");
				bean.score = obj.optString("score", "");
				bean.isAc = obj.optString("isAc", "");
				bean.teaFit = obj.optString("teaFit", "");
				// 添加tag
				bean.tags = obj.optString("tags", "");

				// A teacher whose timeList is empty is skipped by continue and never added, so
				// only teachers with at least one time slot reach the result. A missing timeList
				// throws JSONException.
				JSONArray timeArray = obj.getJSONArray("timeList");
				if (timeArray == null || timeArray.length() == 0) {
					continue;
				}
				int timeSize = timeArray.length();
				bean.TimeInfoList = new ArrayList<CollectTeacherTimeBean>(timeSize);

				for (int j = 0; j < timeSize; j++) {
					JSONObject obj_ = timeArray.getJSONObject(j);

					String date = obj_.optString("date", "");
					String time = obj_.optString("time", "");

					CollectTeacherTimeBean timeBean = new CollectTeacherTimeBean(date, time);
					bean.TimeInfoList.add(timeBean);
				}
				// 添加年龄
				bean.teaAge = obj.optString("age", "");
				// The age suffix is added only when an age exists: "25" becomes "25岁", while an
				// empty age stays empty.
				if (!TextUtils.isEmpty(bean.teaAge)) {
					bean.teaAge += "岁";
				}
				// 添加abTest
				bean.abTest = abTest;
				// 是否EA老师
				bean.isEa = obj.optBoolean("isEa", false);
				// 标签，最多取3个
				JSONArray arrayLabel = obj.optJSONArray("teacherLabel");
				// At most three labels are taken. Five labels give leStart 3, and a missing array
				// gives 0.
				int leStart = arrayLabel == null ? 0 : arrayLabel.length();
				leStart = leStart > 3 ? 3 : leStart;

				for (int j = 0; j < leStart; j++) {
					// The label list is created on first use, so a teacher with no labels keeps
					// labels as null.
					if (bean.labels == null) {
						bean.labels = new ArrayList<BookTeaBean.TeacherLabel>(leStart);
					}
					JSONObject obj_ = arrayLabel.optJSONObject(j);
					BookTeaBean.TeacherLabel label = new BookTeaBean.TeacherLabel();
					label.name = obj_.optString("name");
					// isLight is kept as text and defaults to "false" when absent.
					label.isLight = obj_.optString("isLight", "false");
					label.label = obj_.optString("label");
					bean.labels.add(label);
				}

				resMsgList.add(bean);
			}

			resMsgBean = new CollectTeacherResmsgBean(code, resMsgList, pageTotal, "");
		}

		return resMsgBean;
	}

	/**
	 * 预约课程
	 */

	public static String reserveCourse(String appointIds, String userId, String teaId, String goodclassId, String bookId, String bookFpart, String date, String time, String teachtype, String ynCourPrice, String materKind, String qq, String skype, Context context) throws Exception {

		Map<String, String> postString = new HashMap<String, String>();
		LevelLogger.info(logTag, "appointID.." + appointIds + "userId.." + userId + "teacherId.." + teaId + "courseTopId.." + goodclassId + "courseSubId.." + bookId + "courseId.." + bookFpart + "date.." + date + "time.." + time + "teachType.." + teachtype + "qq.." + qq + "skypeId.." + skype + "msgToTeacher.." + materKind);

		postString.put("talk_token", TokenStore.getToken(context));
		postString.put("userId", userId);
		postString.put("teacherId", teaId);
		postString.put("courseTopId", goodclassId);
		postString.put("courseSubId", bookId);
		postString.put("courseId", bookFpart);
		postString.put("date", date);
		postString.put("time", time);
		postString.put("teachType", teachtype);
		// ynCourPrice is sent as defaultLessonType, and materKind is sent as the message to the
		// teacher.
		postString.put("defaultLessonType", ynCourPrice);
		postString.put("msgToTeacher", materKind);
		// fromAppointType is fixed to andr for every booking made through this method.
		postString.put("fromAppointType", "andr");
		postString.put("qq", qq);
		postString.put("skypeId", skype);
		// The appointIds argument goes out under the singular key appointId.
		postString.put("appointId", appointIds);
		String reseveResponse = httpHelper.post2(ServerConfig.serverUrl + "/Reserve/doReserve", postString);
		LevelLogger.info(logTag, "预约课程返回的json...  " + reseveResponse);

		// The reply is returned as raw text, so the caller reads its code and message.
		return reseveResponse;
	}

	/**
	 * 通过老师类型搜索老师，获取第page页信息
	 * 
	 */
	public static String getSearchTeacherPage(String userId, String date, String time, String goodClass, String order, int page, Context context) throws Exception {
		// 搜索老师发送的数据
		Map<String, String> requestData = new HashMap<String, String>();
		// This sends the same form as searchTeachers but returns the unparsed reply text.
		requestData.put("talk_token", TokenStore.getToken(context));
		requestData.put("userId", userId);
		requestData.put("date", date);
		requestData.put("time", time);
		requestData.put("goodClass", goodClass);
		requestData.put("sex", order);
		requestData.put("page", page + "");
		String searcherResponse = httpHelper.post2(ServerConfig.serverUrl + "/Teacher/searchTeacher", requestData);
		LevelLogger.info(logTag, "搜索更多老师getSearTeaPage...  " + searcherResponse);
		return searcherResponse;
	}

	/**
	 * 获取推荐的时间
	 * 
	 */
	public static RecommendTimeBean getRecommendTime(String userId, Context context) throws Exception {

		String defRecoTime = null;

		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("talk_token", TokenStore.getToken(context));
		requestData.put("userId", userId);
		defRecoTime = httpHelper.post2(ServerConfig.serverUrl + "/Reserve/getUserOftenTime/", requestData);
		LevelLogger.info(logTag, "获取推荐的时间...  " + defRecoTime);

		// res and UserOftenTime are required and throw JSONException if absent. The code field is
		// not read, and date and time fall back to empty strings.
		JSONObject recoObj = new JSONObject(defRecoTime);

		JSONObject resObj = recoObj.getJSONObject("res");

		JSONObject usrOftenObj = resObj.getJSONObject("UserOftenTime");

		String date = usrOftenObj.optString("date", "");
		String time = usrOftenObj.optString("time", "");

		return new RecommendTimeBean(date, time);
	}

	/**
	 * 获取推荐的老师
	 * 
	 * @param userId
	 * @param date
	 * @param time
	 * @param context
	 * @return JSONObject
	 * @throws Exception
	 */
	public static JSONObject getRecommendTeachers(String userId, String date, String time, Context context) throws Exception {

		String defRecoTeacher = null;

		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("talk_token", TokenStore.getToken(context));
		requestData.put("userId", userId);
		requestData.put("date", date);
		requestData.put("time", time);
		defRecoTeacher = httpHelper.post2(ServerConfig.serverUrl + "/Reserve/getRecommenTeacher/", requestData);
		LevelLogger.info(logTag, "获取推荐的老师json...  " + defRecoTeacher);
		LevelLogger.info(logTag, "搜索日期...  " + date + "搜索时间：" + time);
		// The reply is returned as a JSONObject without reading code, so the caller inspects code
		// and res itself.
		return new JSONObject(defRecoTeacher);
	}
	
	/**
	 * 发送预约提醒
	 * 
	 * @param userId
	 * @param appointIds 预约ID集合
	 * @param content
	 * @param context
	 * @return ResBean
	 * @throws Exception
	 */
	public static ResBean sendReserveMessage(String userId,String appointIds,String content,Context context) throws Exception {
		String jsonStr = null;

		Map<String, String> requestData = new HashMap<String, String>();
		requestData.put("talk_token", TokenStore.getToken(context));
		requestData.put("userId", userId);
		requestData.put("appointIds", appointIds);
		requestData.put("content", content);
		jsonStr = httpHelper.post2(ServerConfig.serverUrl + "/Reserve/reserveMessage", requestData);

		JSONObject json = new JSONObject(jsonStr);

		// code defaults to 0 when absent and is stored as it is, without deciding success here.
		int code = json.optInt("code",0);
		
		JSONObject res = json.optJSONObject("res");
		
		// A missing res object yields the built-in network-failure text. A res without remindMsg
		// yields an empty message.
		String desc = res != null ? res.optString("remindMsg", "") : "网络请求失败，请稍后再试!";
				
		ResBean bean = new ResBean();
		bean.code = code;
		bean.remindMsg = desc;
		
		return bean;
	}
}
