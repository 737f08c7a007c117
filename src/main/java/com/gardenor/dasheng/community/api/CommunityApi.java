/*
 * Wraps the community forum and interactive-class server endpoints as static calls. Each call
 * builds a parameter map with the stored token and a user id, sends it through one shared
 * ApiHttpClient to a path under ServerConfig.serverUrl, and parses the JSON reply into a bean.
 * Replies carry a code, where "1" means success, and a res object holding remindMsg and the
 * payload. Most methods fill the payload only on success but still return the bean, so callers can
 * read code and remindMsg. fetchMessages also stores fetched messages and unread state locally,
 * then reads a page back from MessageDao.
 */
package com.gardenor.dasheng.community.api;

import android.content.Context;
import android.text.TextUtils;

import com.gardenor.ac.openclass.bean.OpenClassDetailBean;
import com.gardenor.ac.openclass.bean.OpenClassListBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.database.MessageDao;
import com.gardenor.dasheng.community.data.CommunityBean;
import com.gardenor.dasheng.community.data.CommunityInfoBean;
import com.gardenor.dasheng.community.data.MessageBean;
import com.gardenor.dasheng.community.data.MessageInfo;
import com.gardenor.dasheng.community.data.ModuleInfoBean;
import com.gardenor.dasheng.community.data.PostInfoBean;
import com.gardenor.dasheng.community.data.TagBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.userevent.HuiTaiLogCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityApi {
	private static final String TAG = "a";
	/**
	 * One static client is shared by every method of this class, so all requests go through the
	 * same ApiHttpClient instance.
	 */
	static ApiHttpClient requester = new ApiHttpClient();

	/**
	 * 获取帖子列表
	 * @param moduleId 模块id
	 * @param page 页码
	 * @param lastTime 上一次拉取的时间
	 */
	public static CommunityInfoBean fetchPosts(Context context, String moduleId, int page, String lastTime) throws JSONException {
		// The token comes from the passed context, while userId comes from the global AppState
		// rather than a parameter.
		Map<String, String> clientArgs = new HashMap<String, String>();
		clientArgs.put("talk_token", TokenStore.getToken(context));
		clientArgs.put("moduleId", moduleId);
		// page is sent as a decimal string, for example 3 becomes "3".
		clientArgs.put("page", page + "");
		clientArgs.put("userId", AppState.userId);
		clientArgs.put("lastTime", lastTime);//上一次拉取的时间
		String apiUrl = ServerConfig.serverUrl + "/Bbs/getPosts";
		String returnCont = requester.post2(apiUrl, clientArgs);
		JSONObject resultObj = new JSONObject(returnCont);
		CommunityInfoBean infoBean = new CommunityInfoBean();
		String code = resultObj.optString("code");
		infoBean.code = code;
		JSONObject resObj = resultObj.optJSONObject("res");
		// remindMsg is read before the code check, so even a failed reply gives the caller a
		// message, or "" when res is absent.
		infoBean.remindMsg = (resObj == null ? "" : resObj.optString("remindMsg", ""));
		if (!TextUtils.equals("1", code)) {
			// 不成功直接返回，不解析数据
			return infoBean;
		}
		// 本次拉取的时间
		long lastTime2 = resObj.optLong("lastTime", System.currentTimeMillis());
		infoBean.lastTime = lastTime2;
		// Defaults to 1 page when totalPage is missing, so paging code never sees 0 pages from an
		// incomplete reply.
		infoBean.totalPageNum = resObj.optInt("totalPage", 1);
		
		infoBean.moduleInfoBean = new ArrayList<ModuleInfoBean>();
		JSONArray moduleInfo = resObj.optJSONArray("moduleInfo");
		// A missing moduleInfo or posts array counts as length 0, giving empty lists rather than
		// null.
		int moduleInfoLen = (moduleInfo == null ? 0 : moduleInfo.length()); 
		for (int i = 0; i < moduleInfoLen; i++) {
			// getJSONObject throws JSONException for an entry that is not an object, and that
			// exception reaches the caller.
			JSONObject moduleInfoObj = moduleInfo.getJSONObject(i);
			ModuleInfoBean parse = ModuleInfoBean.parse(moduleInfoObj);
			infoBean.moduleInfoBean.add(parse);
		}
		JSONArray posts = resObj.optJSONArray("posts");
		int postsLen = (posts == null ? 0 : posts.length());
		List<CommunityBean> tempData = new ArrayList<CommunityBean>();
		for (int i = 0;i<postsLen;i++){
			JSONObject jsonObject = posts.optJSONObject(i);
			CommunityBean bean = new CommunityBean();
			bean.id = jsonObject.optString("id");
			bean.title = jsonObject.optString("title");
			bean.pic = jsonObject.optString("pic");
			bean.pageViews = jsonObject.optString("pageViews");
			bean.commentNum = jsonObject.optString("commentNum");
			// isHot and isNew default to 0 when absent.
			bean.isHot = jsonObject.optInt("isHot");
			bean.isNew = jsonObject.optInt("isNew");
			bean.tags = new ArrayList<TagBean>();
			// A missing tags array leaves the post with an empty tag list, never null.
			JSONArray tagsArray = jsonObject.optJSONArray("tags");
			int tagsLen = (tagsArray == null ? 0 : tagsArray.length());
			for (int j = 0; j < tagsLen; j++) {
				JSONObject optJSONObject = tagsArray.getJSONObject(j);
				TagBean tagBean = TagBean.parse(optJSONObject);
				bean.tags.add(tagBean);
			}
			tempData.add(bean);
		}
		// The list is built in a local variable and assigned once, so dataList stays unset on the
		// early failure return.
		infoBean.dataList = tempData;
		return infoBean;
	}

	/**
	 * 获取给定id的帖子详情
	 * @param postsId 帖子id
	 */
	public static PostInfoBean fetchPostDetail(String postsId) throws JSONException {
		Map<String, String> clientArgs = new HashMap<String, String>();
		// This call takes no Context and gets the token through the application instance instead.
		MainApplication appCtx = MainApplication.getInstance();
		clientArgs.put("talk_token", TokenStore.getToken(appCtx));
		clientArgs.put("userId", AppState.userId);
		clientArgs.put("postsId", postsId);
		String apiUrl = ServerConfig.serverUrl + "/Bbs/getPostsInfo";
		String returnCont = requester.post2(apiUrl, clientArgs);
		JSONObject resultObj = new JSONObject(returnCont);
		// All checking of code and fields is left to PostInfoBean.parse.
		PostInfoBean infoBean = PostInfoBean.parse(resultObj);
		return infoBean;
	}
    
	/**
	 * 统计分享、返回提示语
	 * @param sid 帖子id
	 * @param channel 分享渠道
	 */
	public static String reportShare(Context context, String sid, String channel) throws JSONException {
		Map<String, String> clientArgs = new HashMap<String, String>();
		clientArgs.put("talk_token", TokenStore.getToken(context));
		clientArgs.put("userId", AppState.userId);
		clientArgs.put("postsId", sid);
		clientArgs.put("cchannel", channel);
		String apiUrl = ServerConfig.serverUrl + "/Bbs/addShareLog";
		String content = requester.post2(apiUrl, clientArgs);
		// Unlike the fetch methods, a missing code or res here throws JSONException instead of
		// falling back to a default.
		JSONObject result = new JSONObject(content);
		String code = result.getString("code");
		// Returns remindMsg, or "" if it is absent, on success; any other code returns null, so
		// callers must check for null.
		if ("1".equals(code)) {
			JSONObject resultJson = result.getJSONObject("res");
			return resultJson.optString("remindMsg", "");
		} 
		return null;
	}
	
	/**
	 * 获取消息列表
	 * @param lastTime
	 * 	请求消息参数，为上次拉取到的时间
	 * @param onlyLocal
	 * 	为true时不读取本地消息分页
	 * @param basePoint
	 * 	本地消息分页的基点
	 */
	public static MessageBean fetchMessages(Context context, String lastTime,
			boolean onlyLocal, int basePoint) throws JSONException {
		Map<String, String> clientArgs = new HashMap<String, String>();
		clientArgs.put("talk_token", TokenStore.getToken(context));
		clientArgs.put("userId", AppState.userId);
		clientArgs.put("lastTime", lastTime);
		String apiUrl = ServerConfig.serverUrl + "/Bbs/getMessages";
		String content = requester.post2(apiUrl, clientArgs);
		MessageBean msgBean = new MessageBean();
		// A null response skips parsing entirely: only the unread-changed flag is stored as
		// "false", and msgBean keeps its defaults.
		if (content == null) {
			MessageBean.saveIfUneadChanged("false");
		} else {
			JSONObject contentObj = new JSONObject(content);
			String code = contentObj.optString("code");
			msgBean.code = code;
			JSONObject resObj = contentObj.optJSONObject("res");
			// The fixed failure text is used only when res is missing; otherwise the server's
			// remindMsg, or "", is used.
			if (resObj == null) {
				msgBean.remindMsg = "消息获取失败，请稍后再试";
			} else {
				msgBean.remindMsg = resObj.optString("remindMsg", "");
			}
			if (TextUtils.equals("1", code)) {
				// 拉取消息的时间点
				String lastTime2 = resObj.optString("lastTime", "");
				msgBean.lastTime = lastTime2;
				JSONArray messages = resObj.optJSONArray("messages");
				ArrayList<MessageInfo> msg4Save = new ArrayList<MessageInfo>();
				// Entries that MessageInfo.parse turns into null are dropped, so the count saved
				// below covers only messages that parsed. For example, 3 entries with 1
				// unparseable add 2.
				int msgLen = messages == null ? 0 : messages.length();
				for (int i = 0; i < msgLen; i++) {
					JSONObject msgObj = messages.optJSONObject(i);
					MessageInfo info = MessageInfo.parse(msgObj);
					if (info != null) {
						msg4Save.add(info);
					}
				}
				// 新拉取的消息
				MessageBean.saveIfUneadChanged("true");
				MessageBean.saveLastTime(msgBean.lastTime);
				// The unread count grows by the number of parsed messages that are saved.
				MessageBean.saveUneadNum(MessageBean.queryUneadNum() + msg4Save.size());
				MessageDao.getInstance().saveOrUpdateAll(msg4Save);
			}
		}
		// The local page is read after any messages are stored, so it can include what this call
		// just fetched. It is also read when the request failed, letting the list show stored
		// messages offline. onlyLocal=true leaves msgInfos unset.
		if (!onlyLocal) {
			List<MessageInfo> findPage = MessageDao.getInstance().findPage(
					-1L, basePoint);
			msgBean.msgInfos = findPage;
		}
		return msgBean;
	}
	
	/**
	 * 获取互动课程详情
	 */
	public static OpenClassDetailBean fetchClassDetail(Context context, String userId, String classId) throws JSONException {
		Map<String, String> clientArgs = new HashMap<String, String>();
		clientArgs.put("talk_token", TokenStore.getToken(context));
		clientArgs.put("userId", userId);
		clientArgs.put("classId", classId);
		String apiUrl = ServerConfig.serverUrl + "/OpenClass/classDetail";
		String content = requester.post2(apiUrl, clientArgs);
		// code and res are read with getString and getJSONObject, so a reply missing either throws
		// before the bean is built.
		JSONObject result = new JSONObject(content);
		String code = result.getString("code");
		JSONObject resJson = result.getJSONObject("res");
		OpenClassDetailBean bean = new OpenClassDetailBean();
		bean.code = code;
		if (TextUtils.equals(code, "1")) {
			// remindMsg must be present on success, or getString throws.
			bean.remindMsg = resJson.getString("remindMsg");
			JSONObject classInfo = resJson.optJSONObject("classInfo");
			bean.appointId = classInfo.optString("appointId"); 
			bean.id = classInfo.optString("id");
			bean.title = classInfo.optString("title");
			bean.isReserved = classInfo.optString("isReserved");
			bean.pdfUrl = classInfo.optString("pdfUrl");
			bean.originPrice = classInfo.optString("originPrice");
			bean.nowPriceNum = classInfo.optString("nowPriceNum");
			bean.nowPriceUnit = classInfo.optString("nowPriceUnit");
			// The server field is_charge maps to isMoney and defaults to "1" when absent.
			bean.isMoney = classInfo.optString("is_charge", "1");
			bean.startTime = classInfo.optString("startTime");
			bean.endTime = classInfo.optString("endTime");
			bean.bbsIsVideo = classInfo.optString("bbsIsVideo");
			bean.fitPeople = classInfo.optString("fitPeople");
			bean.classDesc = classInfo.optString("classDesc");
			bean.teaId = classInfo.optString("teaId");
			bean.teaName = classInfo.optString("teaName");
			// classTypeId and hongbao default to 0, while blitz defaults to 1 when absent.
			bean.classTypeId = classInfo.optInt("classTypeId");
			bean.appointNum = classInfo.optString("appointNum");
			bean.teaPic = classInfo.optString("teaPic");
			bean.pic = classInfo.optString("pic");
			bean.shareUrl = classInfo.optString("shareUrl");
			bean.hongbao = classInfo.optInt("hongbao");
			bean.hongbaoId = classInfo.optString("hongbaoId", "");
			bean.blitz = classInfo.optInt("blitz", 1);
			// 升级信息
			bean.upgradeInfo = classInfo.optString("upgradeInfo", "");
			bean.apkDownLoadUrl = classInfo.optString("apkDownLoadUrl", "");
		}
		return bean;
	}
	
	/**
	 * 获取老师推荐
	 */
	public static OpenClassListBean fetchClassTeacher(Context context, String userId, String classId, String teaId, int page) throws JSONException {
		Map<String, String> clientArgs = new HashMap<String, String>();
		clientArgs.put("talk_token", TokenStore.getToken(context));
		clientArgs.put("userId", userId);
		clientArgs.put("classId", classId);
		clientArgs.put("teaId", teaId);
		clientArgs.put("page", String.valueOf(page));
		String apiUrl = ServerConfig.serverUrl + "/OpenClass/classTeacher";
		String content = requester.post2(apiUrl, clientArgs);
		JSONObject result = new JSONObject(content);
		String code = result.getString("code");
		JSONObject resJson = result.getJSONObject("res");
		OpenClassListBean bean = new OpenClassListBean();
		bean.code = code;
		if (TextUtils.equals(code, "1")) {
			bean.remindMsg = resJson.getString("remindMsg");
			bean.totalPageNum = resJson.optInt("totalPage");
			JSONObject teaInfo = resJson.optJSONObject("teaInfo");
			// A missing teaInfo is replaced by an empty object, so the teacher fields become ""
			// rather than causing a failure.
			if (teaInfo == null) teaInfo = new JSONObject();
			bean.teaId = teaInfo.optString("teaId");
			bean.teaName = teaInfo.optString("teaName");
			bean.teaPic = teaInfo.optString("teaPic");
			bean.desc = teaInfo.optString("desc");
			JSONArray classList = resJson.optJSONArray("classList");
			int len = ((classList == null) ? 0 : classList.length());
			for (int i = 0; i < len; i++) {
				// The list is created lazily inside the loop, so an empty or missing classList
				// leaves mScheduleCourBeanList null, not empty.
				if (bean.mScheduleCourBeanList == null) {
					bean.mScheduleCourBeanList = new ArrayList<ScheduleCourListBean.ScheduleCourBean>();
				}
				RecommendCourse recommend = new RecommendCourse();
				ScheduleCourListBean.ScheduleCourBean tempCour = recommend;
				recommend.parseCourse(classList.getJSONObject(i));
				// isRecommend is set to 0 on every course before the optional copy below.
				recommend.isRecommend = 0;
				// 仅限互动课：copy from RecommendCourse
				if (recommend.type == 0) {
					// Courses with type 0 are replaced in the list by the OpenClassBean built from
					// them. All other types stay as the RecommendCourse itself.
					tempCour = OpenClassBean.copyFrom(recommend);
				}
				bean.mScheduleCourBeanList.add(tempCour);
			}
		}
		return bean;
	}
	
	/**
	 * 获取互动课推荐
	 */
	public static ScheduleCourListBean fetchClassRecommend(Context context, String userId, String classId, int page) throws JSONException {
		Map<String, String> clientArgs = new HashMap<String, String>();
		clientArgs.put("talk_token", TokenStore.getToken(context));
		clientArgs.put("userId", userId);
		clientArgs.put("classId", classId);
		clientArgs.put("page", String.valueOf(page));
		String apiUrl = ServerConfig.serverUrl + "/OpenClass/classRecommend";
		String content = requester.post2(apiUrl, clientArgs);
		JSONObject result = new JSONObject(content);
		// Unlike the other class calls, code is read as an int and compared to 1. getInt throws
		// JSONException if code cannot be read as a number.
		int code = result.getInt("code");
		JSONObject resJson = result.getJSONObject("res");
		ScheduleCourListBean bean = new ScheduleCourListBean();
		bean.code = code;
		if (code == 1) {
			bean.remindMsg = resJson.getString("remindMsg");
			bean.totalPageNum = resJson.optInt("totalPage");
			// Courses here come from the "list" array, whereas fetchClassTeacher reads
			// "classList"; the per-course handling is otherwise the same.
			JSONArray classList = resJson.optJSONArray("list");
			int len = ((classList == null) ? 0 : classList.length());
			for (int i = 0; i < len; i++) {
				// As in fetchClassTeacher, the list stays null when no courses are returned.
				if (bean.mScheduleCourBeanList == null) {
					bean.mScheduleCourBeanList = new ArrayList<ScheduleCourListBean.ScheduleCourBean>();
				}
				RecommendCourse recommend = new RecommendCourse();
				ScheduleCourListBean.ScheduleCourBean tempCour = recommend;
				recommend.parseCourse(classList.getJSONObject(i));
				recommend.isRecommend = 0;
				// 仅限互动课：copy from RecommendCourse
				if (recommend.type == 0) {
					tempCour = OpenClassBean.copyFrom(recommend);
				}
				bean.mScheduleCourBeanList.add(tempCour);
			}
		}
		return bean;
	}
	
	/**
	 * 关注互动课
	 */
	public static OpenClassFollowBean followClass(Context context, String userId, String classId) throws JSONException {
		Map<String, String> clientArgs = new HashMap<String, String>();
		clientArgs.put("userId", userId);
		clientArgs.put("talk_token", TokenStore.getToken(context));
		clientArgs.put("classId", classId);
		String apiUrl = ServerConfig.serverUrl + "/OpenClass/follow";
		String content = requester.post2(apiUrl, clientArgs);
		JSONObject result = new JSONObject(content);
		String code = result.getString("code");
		JSONObject resJson = result.getJSONObject("res");
		OpenClassFollowBean bean = new OpenClassFollowBean();
		bean.code = code;
		// remindMsg is read whatever the code is. If it is missing, getString throws before the
		// event below is reported.
		bean.remindMsg = resJson.getString("remindMsg");
		// 上报
		Map<String, String> map = new TreeMap<String, String>();
		map.put("type", "openclass");
		map.put("code", "" + code);
		map.put("classId", classId);
		// The event number is passed as given; this is the only call in the class that reports to
		// HuiTaiLogCollect.
		HuiTaiLogCollect.sendRecordData(2002, map);
		return bean;
	}
	
	/**
	 * Mirrors followClass against the unfollow path, but reports no event. A missing code, res or
	 * remindMsg throws JSONException.
	 */
	public static OpenClassFollowBean unfollowClass(Context context, String userId, String classId) throws JSONException {
		Map<String, String> clientArgs = new HashMap<String, String>();
		clientArgs.put("userId", userId);
		clientArgs.put("talk_token", TokenStore.getToken(context));
		clientArgs.put("classId", classId);
		String apiUrl = ServerConfig.serverUrl + "/OpenClass/unfollow";
		String content = requester.post2(apiUrl, clientArgs);
		JSONObject result = new JSONObject(content);
		String code = result.getString("code");
		JSONObject resJson = result.getJSONObject("res");
		OpenClassFollowBean bean = new OpenClassFollowBean();
		bean.code = code;
		bean.remindMsg = resJson.getString("remindMsg");
		return bean;
	}
	
	/**
	 * 检查是否已预约互动课
	 */
	public static OpenClassFollowBean checkClassAppoint(Context context, String userId, String classId) throws JSONException {
		Map<String, String> clientArgs = new HashMap<String, String>();
		clientArgs.put("userId", userId);
		clientArgs.put("talk_token", TokenStore.getToken(context));
		clientArgs.put("classId", classId);
		String apiUrl = ServerConfig.serverUrl + "/OpenClass/checkAppoint";
		String content = requester.post2(apiUrl, clientArgs);
		JSONObject result = new JSONObject(content);
		// The result is returned only as code and remindMsg; no appointment details are parsed
		// from res.
		String code = result.getString("code");
		JSONObject resJson = result.getJSONObject("res");
		OpenClassFollowBean bean = new OpenClassFollowBean();
		bean.code = code;
		bean.remindMsg = resJson.getString("remindMsg");
		return bean;
	}
}
