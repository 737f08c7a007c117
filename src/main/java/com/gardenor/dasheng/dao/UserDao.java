/*
 * Wraps the app's server API as blocking static calls. Most methods put the talk_token from
 * TokenStore and their own fields into a String map, post it through the shared httpClient to
 * ServerConfig.serverUrl plus an endpoint path, and read a JSON reply shaped as {code, res}, where
 * code 1 means success. Methods differ in how they treat failure: some throw JSONException, some
 * catch it and return null, and some return the raw reply for the caller to parse.
 * getUserInfoSample also writes shared AppState fields, SharedPreferences and a text file, and
 * parseNotification reads one of those values back. Payment parameters go out through a separate
 * HttpURLConnection path (sendHttpsPost), avatars through an asynchronous client, and video
 * addresses through a signed GET whose XML reply is read with a pull parser.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.activity.InviteFriendActivity;
import com.gardenor.dasheng.activity.course.BankeBukeActivity;
import com.gardenor.dasheng.activity.splashads.SplashAdCache;
import com.gardenor.dasheng.achievement.Achievement;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.bean.AskLeaveBean;
import com.gardenor.dasheng.bean.CheckMobileNumBean;
import com.gardenor.dasheng.bean.CheckRelatiionInfoBean;
import com.gardenor.dasheng.bean.DailyTaskInfoBean;
import com.gardenor.dasheng.bean.EvaluateBean;
import com.gardenor.dasheng.bean.EvaluateShareBean;
import com.gardenor.dasheng.bean.EventListBean;
import com.gardenor.dasheng.bean.HongBaoBean;
import com.gardenor.dasheng.bean.HongBaoListBean;
import com.gardenor.dasheng.bean.HongBaoToastBean;
import com.gardenor.dasheng.bean.LessionWayBean;
import com.gardenor.dasheng.bean.LoginBean;
import com.gardenor.dasheng.bean.LookLessonInfoBean;
import com.gardenor.dasheng.bean.LookbackOneToManyBean;
import com.gardenor.dasheng.bean.MyGoalInfo;
import com.gardenor.dasheng.bean.NotiBean;
import com.gardenor.dasheng.bean.NotiCourseInfo;
import com.gardenor.dasheng.bean.NotiTeaGradeInfo;
import com.gardenor.dasheng.bean.RegistBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.SeachTeaBean;
import com.gardenor.dasheng.bean.TeacherLabelBean;
import com.gardenor.dasheng.bean.UserBean;
import com.gardenor.dasheng.bean.UserSampleRep;
import com.gardenor.dasheng.bean.bean.NotifyInfoItem;
import com.gardenor.dasheng.bean.schedule.teacher.GiftMsgAutoDownloadInfo;
import com.gardenor.dasheng.community.data.MessageBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.purchase.ComboItem;
import com.gardenor.dasheng.purchase.PurchaseBeimeiActivity;
import com.gardenor.dasheng.purchase.PurchaseGoods;
import com.gardenor.dasheng.purchase.PurchaseListActivity;
import com.gardenor.dasheng.purchase.pay.PayOrder;
import com.gardenor.dasheng.social.Data.AnnounceBean;
import com.gardenor.dasheng.social.Data.GroupInfo;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BeanJsonConverter;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.Md5Util;
import com.gardenor.dasheng.util.PreferenceUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.UrlSigner;
import com.gardenor.dasheng.util.codec.digest.md5.Md5Digest;
import com.gardenor.kid.util.DiskCacheUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every member is static and no instance is created here, so the only state held by the class
 * itself is the one client in httpClient, which all form posts share.
 */
public class UserDao {

	private static final String TAG = "UserDao";
	/**
	 * Package-private, static and not final, so code elsewhere in the package can use it or swap
	 * it. Every post2 call in this class goes through this one instance.
	 */
	static ApiHttpClient httpClient = new ApiHttpClient();

	/**
	 * 获取公开课教案pdf
	 */
	public static String getClassPdf(String userId, String classId, Context activity) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(activity));
		map.put("userId", userId);
		map.put("classId", classId);
		String url = ServerConfig.serverUrl + "/OpenClass/classInfo";
		String json = httpClient.post2(url, map);
		// res and res.classInfo are read with getJSONObject before code is checked, so a reply
		// without either object throws JSONException even when code is not 1.
		JSONObject object = new JSONObject(json);
		int state = object.getInt("code");
		JSONObject res = object.getJSONObject("res");
		JSONObject classInfo = res.getJSONObject("classInfo");
		// The result is "" both when code is not 1 and when classInfo has no pdf key, so an empty
		// string alone does not tell the two apart.
		if (1 == state) {
			return classInfo.optString("pdf", "");
		}
		return "";
	}

	/**
	 * 登录接口
	 */
	public static LoginBean userLogin(String userStr, String passwordStr, String version, String fromStr, String channel)
			throws Exception {

		Map<String, String> map = new HashMap<String, String>();

		// The password is sent as its MD5 hex digest, while the returned bean keeps both the plain
		// text and the digest, so callers that store credentials can pick either.
		String md5Pth = Md5Util.md5Hex(passwordStr);

		map.put("username", userStr);
		map.put("password", md5Pth);
		map.put("version", version);
		// The token field carries the fromStr argument and the from field carries channel; the key
		// names and argument names differ, so keep this pairing when changing the call.
		map.put("token", fromStr);
		map.put("from", channel);

		String url = ServerConfig.serverUrl + "/User/userLogin";

		String json = httpClient.post2(url, map);

		// 返回内容含有登录凭证，不输出到日志
		LevelLogger.info(TAG, "返回的登陆信息");

		JSONObject object = new JSONObject(json);

		LoginBean loginInfo = new LoginBean();
		loginInfo.username = userStr;
		loginInfo.password = passwordStr;
		loginInfo.md5Password = md5Pth;
		// getInt throws JSONException when the reply has no numeric code, and res.remindMsg is
		// read with getString, so a reply without a message throws even when login fails.
		loginInfo.code = object.getInt("code");
		JSONObject res = object.getJSONObject("res");
		loginInfo.remindMsg = res.getString("remindMsg");

		// On success talkToken and isTrail are read with getString, so a success reply lacking
		// either throws instead of returning a bean; the other fields fall back to "". On any
		// other code those fields keep the LoginBean defaults.
		if (1 == loginInfo.code) {
			loginInfo.userId = res.optString("userId", "");
			loginInfo.userIsBy = res.optString("isBuy", "");
			loginInfo.userIsCheck = res.optString("isCheck", "");
			loginInfo.talk_token = res.getString("talkToken");
			loginInfo.isTrail = res.getString("isTrail");
			loginInfo.accountHintText = res.optString("loginTip", "");
		}

		return loginInfo;
	}

	/**
	 * 获取任务状态
	 */
	public static DailyTaskInfoBean.Task getCreditTask(String userId, String type, String index, String pageSize,
			Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(context));
		map.put("userId", userId);
		map.put("type", type);
		map.put("index", index);
		map.put("pagesize", pageSize);

		// The post runs outside the try, so only JSON parsing failures are caught here; anything
		// thrown by post2 reaches the caller.
		String json = httpClient.post2(ServerConfig.serverUrl + "/Credit/getCreditInfo", map);

		try {
			JSONObject object = new JSONObject(json);
			int state = object.getInt("code");
			// res is read before code is checked; a reply without res throws inside the try and
			// ends as the same null that a non-1 code gives.
			JSONObject res = object.getJSONObject("res");
			if (1 == state) {
				// parseWithDetail turns the whole res object into one Task; null comes back for
				// any non-1 code or parse error, and the caller cannot tell which.
				return DailyTaskInfoBean.Task.parseWithDetail(res);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取任务列表
	 */
	public static DailyTaskInfoBean getCreditList(String userId, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(context));
		map.put("userId", userId);

		// Same request shape as getCreditTask but without paging fields; the whole res object goes
		// to DailyTaskInfoBean.parse.
		String json = httpClient.post2(ServerConfig.serverUrl + "/Credit/getCreditList", map);

		try {
			JSONObject object = new JSONObject(json);
			int state = object.getInt("code");
			JSONObject res = object.getJSONObject("res");
			if (1 == state) {
				// Null is returned for a non-1 code and for a reply that fails to parse, since the
				// catch falls through to the null below.
				return DailyTaskInfoBean.parse(res);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static void addShare(String userId, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(context));
		map.put("userId", userId);

		// The reply is not read, so a failed share report is invisible to the caller.
		httpClient.post2(ServerConfig.serverUrl + "/Credit/addShare", map);
	}

	/**
	 * 红包点击掉落统计
	 * 
	 * @param context
	 */
	public static void dropHongbao(Context context, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(context));
		// AppState.userId is sent as userId here, as in other methods of this class that take
		// no userId argument.
		map.put("userId", AppState.userId);
		map.put("type", type);
		String url = ServerConfig.serverUrl + "/Hongbao/drop";
		// The reply is not read; this only reports the event.
		httpClient.post2(url, map);
	}

	public static void setPushSet(String mUserID, boolean value1, boolean value2, boolean value3, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(context));
		map.put("userId", mUserID);
		// Each switch is sent as "y" when true and "n" when false, the same letters getPushSet
		// reads back.
		map.put("appoint", value1 ? "y" : "n");
		map.put("classbegins", value2 ? "y" : "n");
		map.put("openclass", value3 ? "y" : "n");
		// The reply is discarded, so the caller has no sign of whether the settings were saved.
		httpClient.post2(ServerConfig.serverUrl + "/UserCenter/setPushSet", map);
	}

	public static boolean[] getPushSet(String userId, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(context));
		map.put("userId", userId);

		String json = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/getPushSet", map);

		try {
			JSONObject object = new JSONObject(json);
			int state = object.getInt("code");
			JSONObject res = object.getJSONObject("res");
			// A reply without a list object gives null whatever the code is, the same null used
			// for a non-1 code and for a parse error.
			JSONObject list = res.optJSONObject("list");
			if (list == null) {
				return null;
			}
			if (1 == state) {
				// Four flags come back in the order appoint, classbegins, openclass, openschool,
				// one more than setPushSet sends. A missing key defaults to "y", and only the
				// exact string "y" counts as true. Example: a list of
				// {"appoint":"n","openclass":"1"} gives [false, true, false, true].
				return new boolean[] { list.optString("appoint", "y").equals("y"),
						list.optString("classbegins", "y").equals("y"), list.optString("openclass", "y").equals("y"),
						list.optString("openschool", "y").equals("y") };
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 注册接口
	 */
	public static RegistBean userRegister(String userName, String password, Context mActivity) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		// The device id from DeviceInfo2 is sent as the token field.
		String token = DeviceInfo2.getDeviceId2(mActivity);
		map.put("username", userName);
		// The password is sent as given here; the digest is computed at bean construction only for
		// the returned bean.
		map.put("password", password);
		map.put("fromUrl", "andr");
		map.put("token", token);
		String resultStr = httpClient.post2(ServerConfig.serverUrl + "/User/userRegister", map);

		// 返回内容含有登录凭证，不输出到日志
		LevelLogger.info(TAG, "注册接口返回的数据");

		JSONObject object = new JSONObject(resultStr);

		RegistBean bean = new RegistBean();
		bean.username = userName;
		bean.password = password;
		bean.md5Password = Md5Util.md5Hex(password);
		bean.code = object.getInt("code");

		JSONObject res = object.getJSONObject("res");
		// remindMsg is read with getString before the code branch, so a reply without it throws
		// for success and failure alike.
		String remindMsg = res.getString("remindMsg");
		bean.remindMsg = remindMsg;

		// On success, isBuy, talkToken and isTrail are filled only when isCheck is exactly "y";
		// otherwise they keep the bean defaults. On failure registerFrom holds the server message,
		// so that field carries either the loginTip text or the error text.
		if (1 == bean.code) {
			bean.userId = res.optString("userId");
			bean.isCheck = res.optString("isCheck");
			bean.registerFrom = res.optString("loginTip", "");
			if ("y".equals(bean.isCheck)) {
				bean.isBuy = res.optString("isBuy");
				bean.talkToken = res.optString("talkToken");
				bean.isTrail = res.optString("isTrail");
			}
		} else {
			bean.registerFrom = remindMsg;
		}

		return bean;
	}

	/**
	 * 获取验证码，返回 res内的remindMsg为提示信息, code为错误码
	 * 
	 * @throws JSONException
	 **/
	public static ResBean getCheckCode(String checkPhone, String userId, Context mActivity) throws JSONException {

		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", TokenStore.getToken(mActivity));
		map.put("userId", userId);
		map.put("username", checkPhone);

		String result = httpClient.post2(ServerConfig.serverUrl + "/User/getCheckCode", map);

		// The whole reply is logged at info level.
		LevelLogger.info("UserDao", "返回的验证信息是:" + result);

		JSONObject object = new JSONObject(result);

		int state = object.getInt("code");
		// getString makes res.remindMsg required; a reply without it throws JSONException instead
		// of returning a ResBean.
		String message = object.getJSONObject("res").getString("remindMsg");
		ResBean resBean = new ResBean();
		resBean.code = state;
		resBean.remindMsg = message;
		return resBean;
	}

	/**
	 * 提交验证码，返回 res内的remindMsg为提示信息, code为错误码
	 * 
	 * @param userId
	 * @param checkCode
	 *            验证码
	 * @param email
	 *            推荐人手机号
	 * @param mActivity
	 * @return
	 * @throws JSONException
	 */
	public static ResBean setCheckCode(String userId, String checkCode, String email, Context mActivity)
			throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(mActivity));
		map.put("userId", userId);
		// The email argument is sent under refereeIphone; the argument name and the field name
		// differ, so callers pass whatever value that field should carry.
		map.put("refereeIphone", email);
		map.put("code", checkCode);

		// 验证码不输出到日志
		LevelLogger.info("UserDao", "发送的验证信息是userid:" + userId);
		String json = httpClient.post2(ServerConfig.serverUrl + "/User/setCheckCode", map);

		LevelLogger.info("UserDao", "返回的验证信息是:" + json);

		JSONObject object = new JSONObject(json);

		int state = object.getInt("code");
		JSONObject res = object.getJSONObject("res");
		ResBean resBean = new ResBean();
		resBean.code = state;
		// Unlike getCheckCode, a missing remindMsg gives "" here instead of throwing.
		resBean.remindMsg = res.optString("remindMsg");
		return resBean;
	}

	/**
	 * 上传用户头像
	 * 
	 * @param userId
	 * @param path
	 * @param mActivity
	 * @throws JSONException
	 * @throws FileNotFoundException
	 */
	public static void uploadAvatarDefault(String userId, String path, Context mActivity) throws JSONException,
			FileNotFoundException {
		// Forwards with a null callback, so the upload goes out and its reply is not handled by
		// this path.
		uploadAvatar(userId, path, mActivity, null);
	}

	public static void uploadAvatar(String userId, String path, Context mActivity, com.loopj.android.http.AsyncHttpResponseHandler callback)
			throws JSONException, FileNotFoundException {

		File f = new File(path);

		// A missing or empty file ends the call with only a log line; no request is sent and the
		// caller gets no error.
		if (!f.exists() || f.length() <= 0) {
			LevelLogger.info(TAG, "文件不存在");
			return;
		}

		// A new asynchronous client is created for each upload instead of using the shared
		// httpClient; the method returns before the upload finishes, and the outcome reaches only
		// the callback, whose body can be passed to parseAvatarUrl.
		com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("talk_token", TokenStore.getToken(mActivity));
		params.put("userId", userId);
		params.put("file", f);

		String url = ServerConfig.serverUrl + "/UserCenter/setUserAvatar";
		// The endpoint goes through ApiHttpClient.buildUrl, the same URL step sendHttpsPost uses,
		// before the multipart post starts.
		httpClient.post(ApiHttpClient.buildUrl(url), params, callback);
	}

	/**
	 * The new avatar's address from the reply of /UserCenter/setUserAvatar: res.avatar when code
	 * is 1, else "" (also for a reply that is not JSON).
	 */
	public static String parseAvatarUrl(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject res = object.optJSONObject("res");
			// optInt with -1 makes an absent code count as failure. Example:
			// {"code":1,"res":{"avatar":"a.png"}} gives "a.png", while
			// {"code":2,"res":{"avatar":"a.png"}} gives "".
			if (object.optInt("code", -1) == 1 && res != null) {
				return res.optString("avatar");
			}
		} catch (JSONException e) {
			LevelLogger.info(TAG, "头像上传返回无法解析: " + e.toString());
		}
		return "";
	}

	/**
	 * 获取文件名称
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
		// Only '/' is treated as a separator. Example: "/sdcard/pics/me.jpg" gives "me.jpg",
		// "me.jpg" with no slash gives "", and "dir/" gives "".
		int index = path.lastIndexOf('/');
		String fileName = "";
		if (index == -1) {
			fileName = "";
		} else {
			fileName = path.substring(index + 1);
		}

		return fileName;
	}

	/**
	 * 解析图片url
	 */
	public static String getPicUrl(String json) {

		try {
			JSONObject object = new JSONObject(json);

			// code is not checked, so pic_url is returned whenever res exists; a reply without
			// res, or one that is not JSON, gives "".
			JSONObject res = object.getJSONObject("res");

			String picUrl = res.optString("pic_url", "");

			return picUrl;
		} catch (JSONException e) {
			return "";
		}

	}

	/**
	 * 邀请好友接口
	 */
	public static Object getInviteInfo(String userId, Context mActivity) throws JSONException {

		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(mActivity));
		map.put("userId", userId);

		String json = httpClient.post2(ServerConfig.serverUrl + "/Friends/getInviteInfo", map);

		JSONObject resultJS = new JSONObject(json);
		// code is read as a string and parsed with 100 as fallback, so an absent or non-numeric
		// code is treated as failure instead of throwing.
		int resultCode = DensityUtil.safeParseInt(resultJS.optString("code", ""), 100);
		if (resultCode == 1) {

			JSONObject res = resultJS.optJSONObject("res");
			if (res != null) {
				InviteFriendActivity.InviteInfo invite = new InviteFriendActivity.InviteInfo();
				invite.qrContent = res.optString("url");
				invite.contentText = res.optString("content");
				// Each share text has a fixed fallback used when the server leaves the key out.
				invite.shareContent = res.optString("snsContent",
						"来LingoKid, 不拿绿卡也能让宝宝在家上美国小学!100%北美外教/5-12 岁孩子 适用/全程教学服务");
				invite.shareTitle = res.optString("snsTitle", "我家宝贝在 LingoKid 美国小学爱上学英语啦,你也带宝贝来感受一下吧! ");
				// shareUrl falls back to the url field already stored in qrContent, so the share
				// link and the QR content match when snsUrl is absent.
				invite.shareUrl = res.optString("snsUrl", invite.qrContent);
				// The declared return type is Object; a success yields an
				// InviteFriendActivity.InviteInfo and every other case yields null, so callers
				// cast after a null check.
				return invite;
			}
		}
		return null;
	}

	/**
	 * 获取课程教学类型，如phone,qq,skype
	 */
	public static String getDefaultTeachType(String userId, Context mActivity) throws JSONException {

		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", TokenStore.getToken(mActivity));
		map.put("userId", userId);

		// Posts to the same user-info endpoint as getUserInfo but keeps only one field of the
		// reply.
		String json = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/getUserInfo", map);

		JSONObject object = new JSONObject(json);
		int state = object.getInt("code");

		// When code is not 1 the result is ""; on success a missing res or userInfo throws
		// JSONException from getJSONObject, and a missing defaultTeachType also gives "".
		if (1 == state) {
			JSONObject res = object.getJSONObject("res");
			JSONObject userInfo = res.getJSONObject("userInfo");
			if (userInfo == null) {
				return null;
			}
			return userInfo.optString("defaultTeachType", "");
		}
		return "";
	}

	/**
	 * 获取个人信息
	 */
	public static UserBean getUserInfo(String userId, Context mActivity) throws JSONException {

		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", TokenStore.getToken(mActivity));
		map.put("userId", userId);

		String json = null;
		// With a network the reply is fetched; without one the last saved reply is read from the
		// disk cache, keyed by the endpoint URL only, not by userId.
		if (NetUtil.isNetworkAvailable(mActivity)) {
			json = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/getUserInfo", map);
		} else {
			// 无网络时读取缓存
			Object cached = DiskCacheUtil.get(DiskCacheUtil.getKey(ServerConfig.serverUrl + "/UserCenter/getUserInfo"));
			// A cache entry that is not a String is ignored, which leaves json null.
			if (cached instanceof String) {
				json = (String) cached;
			} else {
				json = null;
			}
		}
		LevelLogger.info(TAG, "返回的userinfo json信息是:" + json);

		// Network availability is checked a second time, and the fetched reply replaces the cache
		// entry only when that check passes.
		if (NetUtil.isNetworkAvailable(mActivity)) {
			DiskCacheUtil.save(DiskCacheUtil.getKey(ServerConfig.serverUrl + "/UserCenter/getUserInfo"), json);
		}

		JSONObject object = new JSONObject(json);
		JSONObject res;
		UserBean userBean = null;
		// userBean stays null unless code is 1, so the caller gets null for any server-side
		// failure.
		if (1 == object.getInt("code")) {
			res = object.getJSONObject("res");
			JSONObject userInfoJson = res.getJSONObject("userInfo");

			String isCourseDesc = res.optString("isCourseDesc", "");

			userBean = UserBean.parse(userInfoJson);
			userBean.isCourseDesc = isCourseDesc;

			JSONObject obj = res.optJSONObject("operation");
			if (obj != null) {
				userBean.showInviteEntry = true;
				userBean.inviteEntryText = obj.optString("text", "");
				userBean.inviteEntryUrl = obj.optString("url", "");
				// type falls back to 5 when absent or not a number; only 0 and 1 keep
				// showInviteEntry true. Example: an operation object with type "1" shows the
				// entry, one with type "2" or no type hides it while text and url are still
				// filled.
				userBean.inviteEntryType = DensityUtil.safeParseInt(obj.optString("type", "5"), 5); // 只有0和1显示
				if (userBean.inviteEntryType < 0 || userBean.inviteEntryType > 1) {
					userBean.showInviteEntry = false;
				}
			}
		}

		return userBean;
	}

	/**
	 * 编辑用户 修改密码
	 */
	public static ResBean editPassword(String userId, String oldPassword, String newPassword, Context mActivity)
			throws JSONException {

		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(mActivity));
		map.put("userId", userId);
		map.put("old", oldPassword);
		map.put("new", newPassword);

		// The old and new passwords are sent as given; no hashing happens in this method.
		String json = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/editPassword", map);

		LevelLogger.info("UserDao", "返回的请假信息:" + json);

		JSONObject object = new JSONObject(json);

		// code is read as a string and parsed with 0 as fallback, so a non-numeric code becomes 0
		// instead of throwing.
		String state = object.getString("code");

		JSONObject res = object.getJSONObject("res");

		res.getString("remindMsg");

		ResBean bean = new ResBean();
		bean.code = DensityUtil.safeParseInt(state, 0);
		// getString makes remindMsg required; a reply without it throws JSONException.
		bean.remindMsg = res.getString("remindMsg");

		return bean;
	}

	/**
	 * 修改周目标
	 * 
	 * @throws JSONException
	 */
	public static ResBean setWeekGoal(String userId, String weekGoal, Context mActivity) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", TokenStore.getToken(mActivity));
		map.put("userId", userId);
		map.put("weekGoal", weekGoal);

		String result = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/setWeekGoal", map);

		LevelLogger.info("UserDao", "修改周目标返回json内容是" + result);

		JSONObject object = new JSONObject(result);

		int state = object.getInt("code");
		// Codes 1 and 305 both produce a bean carrying the server message; any other code returns
		// null, so callers see a message only for these two codes.
		if (1 == state || 305 == state) {
			JSONObject obj = object.getJSONObject("res");
			String message = obj.getString("remindMsg");
			ResBean bean = new ResBean();
			bean.code = state;
			bean.remindMsg = message;
			return bean;
		}
		return null;
	}

	/**
	 * 请假
	 * 
	 * @throws JSONException
	 */
	public static ResBean askVaca(String userId, String startDateStr, int holidayNum, Context mActivity)
			throws JSONException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("startDate", startDateStr);
		// The day count is sent as its decimal text, for example 3 becomes "3".
		map.put("vacaNum", String.valueOf(holidayNum));

		String result = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/askVaca", map);

		LevelLogger.info("UserDao", "返回的请假信息:" + result);

		JSONObject object = new JSONObject(result);

		// An absent code becomes -1; res.remindMsg is still required for every code.
		int opCode = object.optInt("code", -1);

		JSONObject res = object.getJSONObject("res");

		String remindMsg = res.getString("remindMsg");

		ResBean bean = new ResBean();
		bean.code = opCode;
		bean.remindMsg = remindMsg;

		return bean;
	}

	/**
	 * 获取请假记录
	 */
	public static AskLeaveBean getVacationNote(String userId, Context mActivity) throws JSONException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", token);
		map.put("userId", userId);

		String result = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/getVacationNote", map);

		LevelLogger.info("UserDao", "返回的请假记录:" + result);
		JSONObject object = new JSONObject(result);

		AskLeaveBean leaveBean;
		// code is read as a string and parsed with Integer.parseInt, so a non-numeric code throws
		// NumberFormatException rather than JSONException.
		int state = Integer.parseInt(object.getString("code"));

		if (1 == state) {

			JSONObject resObject = object.getJSONObject("res");

			String vacationNote = resObject.getString("vacationNote");
			int holidayNum = resObject.getInt("holidayNum");

			leaveBean = new AskLeaveBean(state, vacationNote, holidayNum);
		} else {
			// A failure still returns a bean, with the server code, an empty note and zero days.
			leaveBean = new AskLeaveBean(state, "", 0);
		}

		return leaveBean;

	}

	/**
	 * 获取上课形式
	 */
	public static LessionWayBean getClassType(String userId, String isAppotn, Context mActivity) throws JSONException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("isAppointApp", isAppotn);

		String resultStr = httpClient.post2(ServerConfig.serverUrl + "/User/getClassType", map);

		LevelLogger.info(TAG, resultStr != null ? "返回json内容是" + resultStr : "返回json为空");

		JSONObject object = new JSONObject(resultStr);

		// Any code other than 1 returns null before res is touched.
		if (1 != object.getInt("code")) {
			return null;
		}

		JSONObject res = object.getJSONObject("res");

		// qq, skype, default and phone are read with getString, so a success reply missing any of
		// them throws; app falls back to "".
		String qq = res.getString("qq");
		String skype = res.getString("skype");
		String defautltStr = res.getString("default");
		String phone = res.getString("phone");
		String app = res.optString("app", "");

		// Both preferences are -1 when the server leaves them out.
		int efficiencyVal = res.optInt("introPreference", -1);
		int grammarVal = res.optInt("correctPreference", -1);

		LessionWayBean classTypeBean = new LessionWayBean();
		classTypeBean.default_teach_type = defautltStr;
		classTypeBean.qq = qq;
		classTypeBean.skype_id = skype;
		classTypeBean.phone = phone;
		classTypeBean.app = app;

		classTypeBean.introPreference = efficiencyVal;
		classTypeBean.correctPreference = grammarVal;
		return classTypeBean;
	}

	/**
	 * 设置上课形式
	 */
	public static ResBean setTeachType(String userId, String teachType, String teachVal, String isDefault,
			Context mActivity) throws JSONException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("teachType", teachType);
		map.put("teachValue", teachVal);
		// The key is spelled isDefualt and is sent exactly as written here.
		map.put("isDefualt", isDefault);

		LevelLogger.info(TAG, "teachType--->" + teachType + "teachValue-->" + teachVal + "isDefualt-->" + isDefault);

		// setTeachTypeWithPreferences posts to this same endpoint with different field names.
		String resultStr = httpClient.post2(ServerConfig.serverUrl + "/User/setTeachType", map);

		LevelLogger.info(TAG, resultStr != null ? "返回json内容是" + resultStr : "返回json为空");

		JSONObject object = new JSONObject(resultStr);

		// code, res and remindMsg are all required; any one missing throws JSONException.
		int state = object.getInt("code");
		JSONObject res = object.getJSONObject("res");
		String message = res.getString("remindMsg");

		ResBean resBean = new ResBean();
		resBean.code = state;
		resBean.remindMsg = message;
		return resBean;
	}

	/**
	 * 设置上课形式（带效率与语法偏好参数）
	 * 
	 * @param userId
	 * @param value
	 * @param efficiencyVal
	 * @param grammarVal
	 * @param mActivity
	 * @return
	 * @throws JSONException
	 */
	public static ResBean setTeachTypeWithPreferences(String userId, String value, String isDefualt,
			String efficiencyVal, String grammarVal, Context mActivity) throws JSONException {
		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("value", value);// 上课方式
		// This variant sends value and defaultType instead of the teachType, teachValue and
		// isDefualt keys of setTeachType, plus the two preference fields.
		map.put("defaultType", isDefualt);
		map.put("introPreference", efficiencyVal);// 效率
		map.put("correctPreference", grammarVal);// 语法偏好

		LevelLogger.info(TAG, "userId   " + userId);
		LevelLogger.info(TAG, "value   " + value);
		LevelLogger.info(TAG, "defaultType   " + isDefualt);
		String resultStr = httpClient.post2(ServerConfig.serverUrl + "/User/setTeachType", map);

		JSONObject obj = new JSONObject(resultStr);
		// optInt gives 0 for an absent code, and remindMsg falls back to "", so only a reply
		// without res throws.
		int state = obj.optInt("code");
		JSONObject res = obj.getJSONObject("res");
		String message = res.optString("remindMsg", "");
		ResBean bean = new ResBean();
		bean.code = state;
		bean.remindMsg = message;
		return bean;
	}

	/**
	 * 获取周目标信息
	 */
	public static MyGoalInfo getWeekGoal(String userId, Context mActivity) throws JSONException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);

		String result = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/getWeekGoal", map);

		LevelLogger.info("UserDao", "返回的用户周目标信息是:" + result);

		JSONObject object = new JSONObject(result);
		MyGoalInfo myGoalInfo = null;
		int state = object.getInt("code");
		if (1 == state) {
			JSONObject res = object.getJSONObject("res");
			// The whole res object is mapped onto MyGoalInfo by BeanJsonConverter; a non-1 code
			// leaves the result null.
			myGoalInfo = (MyGoalInfo) BeanJsonConverter.jsonToBean(res, MyGoalInfo.class);
		}
		return myGoalInfo;
	}

	/**
	 * 改约
	 * 
	 * @param context
	 * @param userID
	 * @param courseID
	 * @param newlessonID
	 * @param oldlesscinID
	 * @param appointID
	 * @return 成功返回值为String，其他为null
	 * @throws JSONException
	 */
	public static Object doApply(Context context, String userID, String courseID, String newlessonID,
			String oldlesscinID, String appointID) throws JSONException {
		String url = ServerConfig.serverUrl + "/Classes/doApply";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userID);
		params.put("courseId", courseID);
		params.put("oldLessonId", oldlesscinID);
		params.put("lessonId", newlessonID);
		params.put("appointId", appointID);
		String result = httpClient.post2(url, params);
		JSONObject jsonObject = new JSONObject(result);
		// An absent code becomes -2, which is treated like any other failure. The result is the
		// remindMsg String on success (possibly "") and null otherwise, so callers test for null
		// before casting.
		if (jsonObject.optInt("code", -2) == 1) {
			JSONObject json = jsonObject.optJSONObject("res");
			if (json != null) {
				return json.optString("remindMsg", "");
			}
		}
		return null;
	}

	/**
	 * 补课
	 * 
	 * @param context
	 * @param userId
	 * @param courseId
	 * @param lessonId
	 * @param appointId
	 * @return 成功返回可选课程列表，其他为null
	 * @throws JSONException
	 */
	public static Object applyClass(Context context, String userId, String courseId, String lessonId, String appointId)
			throws JSONException {
		String url = ServerConfig.serverUrl + "/Classes/apply";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		params.put("userId", userId);
		params.put("courseId", courseId);
		params.put("lessonId", lessonId);
		params.put("appointId", appointId);
		String result = httpClient.post2(url, params);
		JSONObject jsonObject = new JSONObject(result);
		if (jsonObject.optInt("code", -2) == 1) {
			JSONObject json = jsonObject.optJSONObject("res");
			if (json != null) {
				JSONArray array = json.optJSONArray("list");
				// A success reply without a list array yields an empty list, not null; null is
				// kept for a non-1 code or a missing res.
				int length = array == null ? 0 : array.length();
				List<BankeBukeActivity.Slot> list = new ArrayList<BankeBukeActivity.Slot>(length);
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject2 = array.optJSONObject(i);
					if (jsonObject2 != null) {
						BankeBukeActivity.Slot slot = new BankeBukeActivity.Slot();
						slot.date = jsonObject2.optString("date", "");
						// Slot fields do not share the JSON key names: startTime takes oldLessonId
						// and timeRange takes lessonName; array entries that are not objects are
						// skipped.
						slot.startTime = jsonObject2.optString("oldLessonId", "");
						slot.lessonId = jsonObject2.optString("lessonId", "");
						slot.timeRange = jsonObject2.optString("lessonName", "");
						list.add(slot);
					}
				}
				return list;
			}
		}
		return null;
	}

	/**
	 * 提交评价
	 * 
	 * @param context
	 * @throws JSONException
	 */
	public static Object doAssess(Context context, String[] values) throws JSONException {
		String url = ServerConfig.serverUrl + "/Classes/doAssess";
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", TokenStore.getToken(context));
		// values is read by position and needs at least twelve entries: 0 userId, 1 courseId, 2
		// lessonId, 3 teacherId, 4 appointId, 5 content, then the ratings 6 punctuality, 7
		// network, 8 language, 9 technology, 10 patience, 11 atmosphere. A shorter array throws
		// ArrayIndexOutOfBoundsException before any request is sent.
		params.put("userId", values[0]);
		params.put("courseId", values[1]);
		params.put("lessonId", values[2]);
		params.put("teacherId", values[3]);
		params.put("appointId", values[4]);
		params.put("content", values[5]);
		params.put("punctuality", values[6]);
		params.put("network", values[7]);
		params.put("language", values[8]);
		params.put("technology", values[9]);
		params.put("patience", values[10]);
		params.put("atmosphere", values[11]);
		String result = httpClient.post2(url, params);
		LevelLogger.info(TAG, "返回json内容是" + result);
		JSONObject jsonObject = new JSONObject(result);
		// code is parsed from its string form, so a non-numeric code throws NumberFormatException.
		int state = Integer.parseInt(jsonObject.getString("code"));
		JSONObject json = jsonObject.getJSONObject("res");
		String remindMsg = json.optString("remindMsg", "");
		// The result is a two-element String array of code and message; a code of 1 with message
		// "ok" gives {"1", "ok"}.
		String[] info = { String.valueOf(state), remindMsg };
		return info;
	}

	/**
	 * 提交老师评价
	 * 
	 * @param evaluateBeanOld
	 * @param userId
	 * @param teaId
	 * @param appointId
	 * @param mActivity
	 * @return
	 * @throws JSONException
	 */
	public static EvaluateShareBean addTeacherGrading(EvaluateBean evaluateBeanOld, String userId, String teaId,
			String appointId, Context mActivity) throws JSONException {
		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("selectOne", evaluateBeanOld.selectOne);
		map.put("selectTwo", evaluateBeanOld.selectTwo);
		map.put("selectThree", evaluateBeanOld.selectThree);
		map.put("answerSix", evaluateBeanOld.answerSix);
		map.put("answerNine", evaluateBeanOld.answerNine);
		map.put("answerTen", evaluateBeanOld.answerTen);
		map.put("content", evaluateBeanOld.content);
		map.put("userId", userId);
		map.put("teaId", teaId);
		map.put("appointId", appointId);

		// 标签信息
		List<TeacherLabelBean> mListLabelBeans = evaluateBeanOld.mListLabelBean;

		StringBuffer strBuffer = new StringBuffer();
		int size = mListLabelBeans.size();

		// Tag ids are joined with commas and no trailing comma. Example: ids "3", "7", "9" give
		// "3,7,9"; an empty list gives "".
		for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				strBuffer.append(mListLabelBeans.get(i).tagId);
			} else {
				strBuffer.append(mListLabelBeans.get(i).tagId + ",");
			}
		}

		LevelLogger.info(TAG, "用户评价的标签是:" + strBuffer.toString());

		map.put("teacher_tags", strBuffer.toString());

		String result = httpClient.post2(ServerConfig.serverUrl + "/User/addUserTeacherGrading", map);

		LevelLogger.info(TAG, "返回json内容是" + result);

		JSONObject object = new JSONObject(result);
		// code is parsed from its string form, so a non-numeric code throws NumberFormatException.
		int state = Integer.parseInt(object.getString("code"));

		JSONObject res = object.getJSONObject("res");

		EvaluateShareBean evaluateShareBean = null;

		// On success, isMark "y" fills the teacher details and sets canShare; any other isMark
		// gives a bean with blank details. isCommentGood is set in both success cases.
		if (1 == state) {
			String goodCommont = res.optString("good_com", "");

			String isMark = res.optString("isMark", "n");
			if ("y".equals(isMark)) {
				String markCount = res.optString("markCount", "");
				String teaName = res.optString("teaName", ""); // 老师姓名
				String teaImg = res.optString("teaImg", ""); // 老师图片
				String teaStart = res.optString("teaStart", "");
				String teaGrade = res.optString("teaGrade", "");
				String isCollect = res.optString("isCollect", ""); // 是否收藏
				String studentCount = res.optString("studentCount", ""); // 老师学生数
				String title = res.optString("title", "");

				evaluateShareBean = new EvaluateShareBean(state, "", markCount, teaName, teaImg, teaStart, teaGrade,
						isCollect, studentCount, title);

				evaluateShareBean.canShare = true;
			} else {
				evaluateShareBean = new EvaluateShareBean(state, "", "", "", "", "", "", "", "", "");
			}
			evaluateShareBean.isCommentGood = goodCommont;

		} else {
			// On failure the message is required and stored in the bean's message slot, with every
			// detail blank.
			String message = res.getString("remindMsg");
			evaluateShareBean = new EvaluateShareBean(state, message, "", "", "", "", "", "", "", "");
		}

		return evaluateShareBean;
	}

	/**
	 * 获取教师评价
	 * 
	 * @throws JSONException
	 */
	public static EvaluateBean getTeacherGrading(String userId, String appointId, Context mActivity)
			throws JSONException {
		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("appointId", appointId);

		String result = httpClient.post2(ServerConfig.serverUrl + "/User/getUserTeacherGrading", map);

		LevelLogger.info(TAG, "获取评价内容返回json内容是" + result);

		JSONObject object = new JSONObject(result);

		List<String> mSelectedLabelList = null;
		List<String> mAllLabel = null;
		List<TeacherLabelBean> mSelectedLabelBean = new ArrayList<TeacherLabelBean>();
		List<TeacherLabelBean> mListLabelBean = null;

		EvaluateBean evaluateBean = new EvaluateBean();
		// The code is stored in the bean and kept in state in one assignment, so the bean carries
		// the code even when the request failed.
		int state = evaluateBean.code = object.getInt("code");

		JSONObject res = object.getJSONObject("res");

		// remindMsg is read before the code check, so failure beans carry the server message too.
		evaluateBean.remindMsg = res.optString("remindMsg", "");

		if (1 == state) {
			evaluateBean.selectOne = res.optString("selectOne");
			evaluateBean.selectTwo = res.optString("selectTwo");
			evaluateBean.selectThree = res.optString("selectThree");
			evaluateBean.answerSix = res.optString("answerSix");
			evaluateBean.answerNine = res.optString("answerNine");
			evaluateBean.answerTen = res.optString("answerTen");
			evaluateBean.content = res.optString("content");
			// complaint is read from the key complant and isChangeTime from create_time; keys are
			// used exactly as the server names them.
			evaluateBean.complaint = res.optString("complant");
			evaluateBean.isChangeTime = res.optString("create_time");
			// Only an ismodify value of 1 allows editing; absent or any other value leaves it
			// false.
			evaluateBean.isCanModify = res.optInt("ismodify", 0) == 1;
			evaluateBean.desc = res.optString("desc");

			evaluateBean.is_show_video = res.optString("is_show_video", "y");

			// The key is spelled tearch_tags; when it is absent the three label lists below stay
			// null, while mSelectedLabelBean stays an empty list.
			JSONArray tags = res.optJSONArray("tearch_tags");
			if (tags != null) {
				int length = tags.length();

				Log.i("EvaluateTags", "length  >>>>>>>   " + length);

				mSelectedLabelList = new ArrayList<String>();
				mAllLabel = new ArrayList<String>(length);
				mListLabelBean = new ArrayList<TeacherLabelBean>(length);

				// Every tag goes into the full lists, and tags with is_selected 1 also go into the
				// selected lists. Example: [{id:"1",val:"A",is_selected:1},{id:"2",val:"B"}] gives
				// all labels [A, B] and selected labels [A].
				for (int n = 0; n < length; n++) {
					JSONObject item = tags.optJSONObject(n);
					String id = item.optString("id", "");
					int selected = item.optInt("is_selected", 0);
					String val = item.optString("val", "");

					TeacherLabelBean label = new TeacherLabelBean();
					label.tagId = id;
					label.isSelected = selected;
					label.tagVal = val;

					mListLabelBean.add(label);
					mAllLabel.add(val);

					if (selected == 1) {
						mSelectedLabelBean.add(label);
						mSelectedLabelList.add(val);
					}

				}
			}

			evaluateBean.mSelectedLabelList = mSelectedLabelList;
			evaluateBean.mAllLable = mAllLabel;
			evaluateBean.mSelectedLabelBean = mSelectedLabelBean;
			evaluateBean.mListLabelBean = mListLabelBean;
		}

		return evaluateBean;
	}

	/**
	 * 获取评价
	 * 
	 * @throws JSONException
	 */
	public static EvaluateBean getAssess(String userId, String appointId, Context mActivity, String lessonId,
			String teacherId, String courseId) throws JSONException {
		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("lessonId", lessonId);
		map.put("appointId", appointId);
		map.put("teacherId", teacherId);
		map.put("courseId", courseId);

		String result = httpClient.post2(ServerConfig.serverUrl + "/Classes/assess", map);

		LevelLogger.info(TAG, "获取评价内容返回json内容是" + result);

		JSONObject object = new JSONObject(result);

		EvaluateBean info = new EvaluateBean();
		// As in getTeacherGrading, the code is kept both in the bean and in state.
		int state = info.code = object.getInt("code");

		JSONObject res = object.getJSONObject("res");

		info.remindMsg = res.optString("remindMsg", "");

		if (1 == state) {
			// Each rating is copied from a JSON key to a field with a different name: atmosphere
			// to qifen, punctuality to time, language to voice, network to net, technology to
			// know.
			info.qifen = res.optString("atmosphere", "");
			info.time = res.optString("punctuality", "");
			info.voice = res.optString("language", "");
			info.patience = res.optString("patience", "");
			info.net = res.optString("network", "");
			info.know = res.optString("technology", "");
			info.content = res.optString("content", "");
			// tousu falls back to "1" and change to "0" when the keys are absent; the other fields
			// fall back to "".
			info.tousu = res.optString("complant", "1");
			info.change = res.optString("isCommentModify", "0");
			info.desc = res.optString("commentModifyDesc", "");
		}

		return info;
	}

	/**
	 * 添加投诉
	 *
	 * @param mActivity
	 * @return
	 */
	public static ResBean addComplaint(String userId, String appointId, String teaId, String courseId,
			String complaintType, String complaintTypeChild, String complaintMark, Context mActivity)
			throws JSONException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("appointId", appointId);
		map.put("teaId", teaId);
		map.put("courseId", courseId);
		map.put("complaintType", complaintType);
		map.put("complaintTypeChild", complaintTypeChild);
		map.put("complaintMark", complaintMark);

		String result = httpClient.post2(ServerConfig.serverUrl + "/User/addUserComplaint", map);

		LevelLogger.info(TAG, "返回json内容是" + result);

		JSONObject object = new JSONObject(result);

		int state = object.getInt("code");

		// Only a code of 1 gives a bean; every other code returns null, so the server message for
		// a failure is not passed on.
		if (1 == state) {
			JSONObject res = object.getJSONObject("res");
			String message = res.getString("remindMsg");
			ResBean resBean = new ResBean();
			resBean.code = state;
			resBean.remindMsg = message;
			return resBean;
		}

		return null;
	}

	// 获取优惠券的领取状态
	public static String getCouponStatus(String userId, Context mActivity) throws JSONException {
		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", token);
		map.put("userId", userId);

		String result = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/getUserCouponInfo", map);

		LevelLogger.info(TAG, "获取兑换状态返回json内容是" + result);

		JSONObject object = new JSONObject(result);

		// "0" comes back both for a non-1 code and for a success reply without status.
		String status = "0";
		int state = object.getInt("code");
		if (1 == state) {
			JSONObject j = object.getJSONObject("res");
			j.optString("remindMsg", "");
			status = j.optString("status", "0");
		}
		return status;
	}

	// 确定兑换优惠券
	public static String useCoupon(String userId, String couponCode, Context mActivity) throws JSONException {
		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("coupon", couponCode);

		String result = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/useCoupon", map);

		LevelLogger.info(TAG, "确定兑换返回json内容是" + result);

		// The raw reply is returned unparsed; callers read code and message themselves.
		return result;
	}

	/**
	 * 获取课程信息
	 * 
	 * @param appointId
	 * @param sIsSale
	 * @throws JSONException
	 */
	public static LookLessonInfoBean getAppoint(String appointId, Context mActivity, String sIsSale, String userId)
			throws JSONException {
		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("appointId", appointId);
		map.put("isSale", sIsSale);
		map.put("userId", userId);

		String result = httpClient.post2(ServerConfig.serverUrl + "/User/getAppoint", map);

		LevelLogger.info(TAG, "获取课程信息返回json内容是" + result);

		JSONObject object = new JSONObject(result);
		// null comes back unless code is 1; an absent code counts as -1.
		if (1 == object.optInt("code", -1)) {
			LookLessonInfoBean sApointInfoBean = new LookLessonInfoBean();
			JSONObject res = object.getJSONObject("res");

			sApointInfoBean.appointId = res.optString("appointId", "");
			sApointInfoBean.courseTopName = res.optString("courseTopName", "");
			sApointInfoBean.courseSubName = res.optString("courseSubName", "");
			sApointInfoBean.courseName = res.optString("courseName", "");
			sApointInfoBean.appointType = res.optInt("appointType", 0);
			sApointInfoBean.courseUrl = res.optString("courseUrl", "");
			sApointInfoBean.homeWorkPdf = res.optString("homeWorkPdf", "");

			// startTime is read from the key starTime, spelled as the server sends it.
			sApointInfoBean.startTime = res.optString("starTime", "");
			sApointInfoBean.endTime = res.optString("endTime", "");

			sApointInfoBean.teachType = res.optString("teachType", "");
			// The cancel window keeps its raw text and a float copy. Example: "2.5" gives 2.5, an
			// absent key gives text "1" and 1.0, and "abc" gives -1.0.
			sApointInfoBean.cancelTimeTxt = res.optString("cancelLessonTime", "1");

			sApointInfoBean.cancelTime = DensityUtil.safeParseFloat(sApointInfoBean.cancelTimeTxt, -1.0F);
			sApointInfoBean.teaId = res.optString("teaId", "");
			sApointInfoBean.teachTypeId = res.optString("teachTypeId", "");
			sApointInfoBean.teachName = res.optString("teachName", "");
			sApointInfoBean.teachPic = res.optString("teachPic", "");
			sApointInfoBean.isPreview = res.optString("isPreview", "");
			sApointInfoBean.isAc = res.optString("isAc", "");
			sApointInfoBean.isGrading = res.optString("isGrading", "");
			sApointInfoBean.isEvaluate = res.optString("isEvaluate", "");
			sApointInfoBean.usePoint = res.optString("usePoint", "");
			sApointInfoBean.isSale = res.optString("isSale", "");
			sApointInfoBean.absent = res.optString("absent", "");
			sApointInfoBean.isEvAailable = res.optString("commentEntry", "n");
			// 取消课程的提示信息
			sApointInfoBean.isCancelClass = res.optString("cancelMsg", "");
			sApointInfoBean.isNewGrading = res.optString("isNewGrading", "");
			sApointInfoBean.isRelation = res.optString("isRelation", "");
			// courseJcType falls back to "zx" when courseTopType is absent.
			sApointInfoBean.courseJcType = res.optString("courseTopType", "zx");

			sApointInfoBean.courseTopId = res.optString("courseTopId", "");
			sApointInfoBean.courseSubId = res.optString("courseSubId", "");
			sApointInfoBean.courseId = res.optString("courseId", "");

			sApointInfoBean.teaQQ = res.optString("teaQQ", "");
			sApointInfoBean.teaSkype = res.optString("teaSkype", "");

			// 是否可以修改教材与上课类型
			sApointInfoBean.isCanModfiyTextBook = res.optString("isEditCourse", "");
			sApointInfoBean.isCanModfiyClassType = res.optString("isEditTeachType", "");
			sApointInfoBean.isPhone = res.optString("isPhone", "");
			sApointInfoBean.canUserAppInClass = res.optString("canUserAppInClass", "");

			sApointInfoBean.chatHistoryUrl = res.optString("chatUrl", "");
			sApointInfoBean.cancelCourseNotify = res.optString("cancelCourseNotify", "");
			
			// voiceUrl is filled only when hasVoice is exactly "y" and the array exists; the list
			// is created on the first element, so it stays null for an empty array.
			String hasVoice = res.optString("hasVoice", "n");
			if(TextUtils.equals(hasVoice, "y")){
				JSONArray voiceUrl = res.optJSONArray("voiceUrl");
				if(voiceUrl != null){
					int length = voiceUrl.length();
					for (int i = 0; i < length; i++) {
						if(sApointInfoBean.voiceUrl == null){
							sApointInfoBean.voiceUrl = new ArrayList<String>(length);
						}
						sApointInfoBean.voiceUrl.add(voiceUrl.getString(i));
					}
				}
			}
			sApointInfoBean.hasVoice = hasVoice;
			
			sApointInfoBean.bbsIsVideo = res.optInt("bbsIsVideo");
			sApointInfoBean.consumeText = res.optString("costText", "");
			
			// 课程录音
			JSONArray mp3Array = res.optJSONArray("mp3s");
			// audioUrl is created on the first mp3 entry as well, so it stays null when mp3s is
			// absent or empty.
			int len = mp3Array == null ? 0 : mp3Array.length();
			for (int i = 0; i < len; i++) {
				if(sApointInfoBean.audioUrl == null){
					sApointInfoBean.audioUrl = new ArrayList<String>(len);
				}
				sApointInfoBean.audioUrl.add(mp3Array.optString(i));
			}
			

			// 预习、练习、作业的完成状态
			sApointInfoBean.previewCompleteStatus = res.optInt("previewCompleteStatus", 0);
			sApointInfoBean.isHaveExercise = res.optInt("isHaveExercise", 0);
			// A lesson without exercises (isHaveExercise 0) is given exercise status 1, and a
			// lesson without homework gets work status 1 the same way. Example: isHaveExercise 0
			// with exerciseCompleteStatus 0 in the reply still yields 1.
			sApointInfoBean.exerciseCompleteStatus = sApointInfoBean.isHaveExercise == 0 ? 1 : res.optInt(
					"exerciseCompleteStatus", 0);
			sApointInfoBean.isHaveWork = res.optInt("isHaveWork", 0);
			sApointInfoBean.workCompleteStatus = sApointInfoBean.isHaveWork == 0 ? 1 : res.optInt(
					"workCompleteStatus", 0);
			sApointInfoBean.evaReadStatus = res.optInt("isReadEvaluate", 0);

			sApointInfoBean.isCanUpHomeWork = res.optInt("isCanUpHomeWork", 0);

			JSONArray menusJson = res.optJSONArray("menus");
			if (menusJson != null && menusJson.length() > 0) {
				// menus is parsed from the array's JSON text by fastjson into RecordItem objects;
				// it is left unset when the array is absent or empty.
				sApointInfoBean.menus = JSON.parseArray(menusJson.toString(), LookLessonInfoBean.RecordItem.class);
			}

			sApointInfoBean.lessonType = res.optString("lessonType");
			// 视频分享
			JSONObject shareObject = res.optJSONObject("videoShare");
			if (shareObject != null) {
				sApointInfoBean.videoShare = new LookLessonInfoBean.VideoShare();
				sApointInfoBean.videoShare.content = shareObject.optString("content", "");
				sApointInfoBean.videoShare.title = shareObject.optString("title", "");
				sApointInfoBean.videoShare.url = shareObject.optString("url", "");
				sApointInfoBean.videoShare.pic = shareObject.optString("pic", "");
			}

			sApointInfoBean.babyShare = res.optInt("babyShare", 0);

			// blitz falls back to 1 when absent, unlike most flags here, which fall back to 0.
			sApointInfoBean.blitz = res.optInt("blitz", 1);
			
			sApointInfoBean.upgradeInfo = res.optString("upgradeInfo", "");
			sApointInfoBean.apkDownLoadUrl = res.optString("apkDownLoadUrl", "");

			return sApointInfoBean;
		}

		return null;
	}

	/**
	 * 检查当前课程是否有关联课程
	 *
	 * @param mActivity
	 * @return
	 */
	public static CheckRelatiionInfoBean checkRelationCancelReserved(String userId, String appointId, Context mActivity)
			throws JSONException {
		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("appointId", appointId);
		map.put("userId", userId);

		String result = httpClient.post2(ServerConfig.serverUrl + "/User/checkRelationCancelReserved", map);

		LevelLogger.info(TAG, "获取该节课程是否有关联课程的json内容是" + result);

		JSONObject object = new JSONObject(result);
		CheckRelatiionInfoBean checkRelatiionInfoBean = null;
		int state = object.getInt("code");

		// null comes back for a non-1 code; on success both status and remindMsg are required.
		if (1 == state) {
			checkRelatiionInfoBean = new CheckRelatiionInfoBean();
			JSONObject res = object.getJSONObject("res");
			checkRelatiionInfoBean.status = res.getString("status");
			checkRelatiionInfoBean.remindMsg = res.getString("remindMsg");
		}

		return checkRelatiionInfoBean;
	}

	public static void preloadUserInfo() {
		// Runs getUserInfoSample on a background thread for its side effects on AppState,
		// SharedPreferences and the saved reply file; the returned rep is dropped.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// AppState.userId and the application context are used, so this only makes
					// sense after a user id has been set.
					getUserInfoSample(AppState.userId, MainApplication.inst());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * 获取用户信息 包括个人信息 baby信息 课程信息
	 * 
	 * @throws IOException
	 */
	public static UserSampleRep getUserInfoSample(String userId, Context mActivity) throws JSONException, IOException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		
		// The last school time is stored per user under userId + "school_lastTime". "0" is
		// sent when nothing is stored.
		String lastTime = SharedPreferenceUtil.getStringValueFromSP("school", AppState.userId+"school_lastTime", "0");
		map.put("lastTime", lastTime);
		// Combines the two message timestamps into one field. Example: last times 100 and 200 give
		// "activity:100;reply:200".
		map.put("msgTimes", String.format(Locale.getDefault(), "activity:%s;reply:%s", EventListBean.getLastTime(), MessageBean.getLastTime()));
		

		String resultStr = httpClient.post2(ServerConfig.serverUrl + "/User/getUserInfoSample", map);

		// 返回内容含有ssoToken，不输出到日志
		LevelLogger.info(TAG, "获取用户简介返回的json");

		// The raw reply is saved to userSimpleInfo.txt before any parsing, so failure replies are
		// written too.
		FileUtil.saveText(mActivity, "userSimpleInfo.txt", resultStr);

		// 解析json
		JSONObject json = new JSONObject(resultStr);
		JSONObject res;
		UserSampleRep result = null;
		// code is compared as a string: "1" parses the full rep, "0" gives a rep with blank
		// fields, and any other value returns null.
		String code = json.getString("code");

		if ("1".equals(code)) {
			res = json.getJSONObject("res");
			// These five fields are read with getString, so a success reply missing any of them
			// throws JSONException before the rep is built.
			String isEmploy = res.getString("isEmploy");
			String isBuy = res.getString("isBuy");
			String isCheck = res.getString("isCheck");
			String isTrail = res.getString("isTrail");
			String userPoint = res.getString("userPoint");

			boolean moneyHint = res.optInt("hongbao", 0) == 1; // 是否有红包
			String hongbaoId = res.optString("hongbaoId", "");

			// 班级信息
			JSONObject classObject = res.optJSONObject("class");
			GroupState groupStateBean = null;
			List<GroupState> info = null;
			int userIdentity = 0;

			if (classObject != null) {
				// 角色（s 学生）
				userIdentity = classObject.optString("role", "s")
						.equalsIgnoreCase("s") ? 0 : 1;
				JSONArray classId = classObject.optJSONArray("classId");
				if (classId != null) {
					int length = classId.length();
					// Each object entry becomes a GroupState with id 0 and a default name when
					// those keys are absent; dirty is true only when isShowGuide is exactly "1".
					// The list is created on the first entry, so classList stays null when no
					// class objects come back.
					for (int n = 0; n < length; n++) {
						JSONObject o = classId.optJSONObject(n);
						if (o != null) {

							groupStateBean = new GroupState();
							groupStateBean.id = o.optLong("id", 0);
							groupStateBean.name = o.optString("name", "我的班级");
							groupStateBean.dirty = TextUtils.equals(o.optString("isShowGuide", "0"), "1");

							if (info == null) {
								info = new LinkedList<GroupState>();
							}
							info.add(groupStateBean);
						}
					}
				}
			}

			String isSetAvatar = res.optString("isSetAvatar", "");
			String avatar = res.optString("avatar", ""); // 头像
			String newPosts = res.optString("newPosts", "0"); // 新帖数量

			int trialStatus = res.optInt("trailStatus", 3); // 体验课状态
			String nickName = res.optString("nickName", "student");
			String isJunior = res.optString("isJunior", "0");
			String level = res.optString("level", "");
			String userType = res.optString("userType", "");
			// evaluateCount falls back to a fixed count when the server omits it.
			String eCount = res.optString("evaluateCount", "432552"); // 评价数量
			String showSetSelfData = res.optString("showSetSelfData", "n");

			res.optJSONObject("ext");
			String level2 = null;
			// level2 is "y" only when isSetUserIdentity is 1; later it is stored in
			// AppState.autoRenewYes and in both the ext and level preferences, while the level
			// string itself goes into the rep.
			if (res.optInt("isSetUserIdentity", 0) == 1) {
				level2 = "y";
			} else {
				level2 = "n";
			}
			JSONArray resObject = res.optJSONArray("ad");
			List<AdExtendBean> mAdList = null;
			if (resObject != null) {
				int length = resObject.length();
				mAdList = new ArrayList<AdExtendBean>(length);
				for (int i = 0; i < length; i++) {
					// Each ad entry is cast to JSONObject, so a non-object element throws
					// ClassCastException; the same holds for adOpenClass below.
					JSONObject object = (JSONObject) resObject.get(i);
					AdExtendBean adExtendBean = AdExtendBean.parse(object);
					mAdList.add(adExtendBean);
				}
			}

			JSONArray adOpenClassArray = res.optJSONArray("adOpenClass");
			List<AdExtendBean> mList = null;
			if (adOpenClassArray != null) {
				int length = adOpenClassArray.length();
				mList = new ArrayList<AdExtendBean>(length);
				for (int i = 0; i < length; i++) {
					JSONObject object = (JSONObject) adOpenClassArray.get(i);
					AdExtendBean adExtendBean = AdExtendBean.parse(object);
					mList.add(adExtendBean);
				}
			}

			JSONObject adReserve = res.optJSONObject("adReserve");
			AdExtendBean appointAdBean = null;
			if (adReserve != null) {
				appointAdBean = AdExtendBean.parse(adReserve);
				// content is copied onto the parsed bean after AdExtendBean.parse, from the same
				// adReserve object.
				appointAdBean.content = adReserve.optString("content", "");
			}

			// 红包分享
			JSONObject hbShareJSONObject = res.optJSONObject("hongbao_share");
			String shareHbPic = "";
			String share_hb_link = "";
			String share_hb_context = "";
			if (hbShareJSONObject != null) {
				shareHbPic = hbShareJSONObject.optString("pic", "");
				// link falls back to a fixed address when the share object has no url.
				share_hb_link = hbShareJSONObject.optString("url", "www.lingokid.example");
				share_hb_context = hbShareJSONObject.optString("content", "");
			}

			// 红包提示
			JSONObject hbInfoJSONObject = res.optJSONObject("hongbao_tips");
			String hongBaoTipsId = "";
			String hongBaoToClass = "";
			String hongBaoPic = "";
			String hongBaoDropTxt = "给钱也不要";
			String hongBaoPickTxt = "分享得红包";
			if (hbInfoJSONObject != null) {
				hongBaoTipsId = hbInfoJSONObject.optString("id", "");
				hongBaoPic = hbInfoJSONObject.optString("pic", "");
				// Tip id "3" only changes the fallback drop text; a text_drop sent by the server
				// wins in every case.
				if (TextUtils.equals(hongBaoTipsId, "3")) {
					hongBaoDropTxt = hbInfoJSONObject.optString("text_drop", "转送到班级");
				} else {
					hongBaoDropTxt = hbInfoJSONObject.optString("text_drop", "给钱也不要");
				}
				hongBaoPickTxt = hbInfoJSONObject.optString("text_pick", "分享得红包");
				hongBaoToClass = hbInfoJSONObject.optString("to_class", "");
			}

			result = new UserSampleRep(code, isBuy, isCheck, isTrail, String.valueOf(trialStatus), userPoint,
					isEmploy, isJunior, level2, level);
			JSONArray adLaunchArray = res.optJSONArray("adLaunch");
			// Only the first launch ad is used, and its fields come from keys that differ from the
			// field names: content from snsTitle and thumbnailUrl from snsPic.
			if (adLaunchArray != null && adLaunchArray.length() > 0) {
				SplashAdCache.SplashAd bean = new SplashAdCache.SplashAd();

				JSONObject optJSONObject = (JSONObject) adLaunchArray.get(0);
				bean.title = optJSONObject.optString("title", "");
				bean.link = optJSONObject.optString("link", "");
				bean.picUrl = optJSONObject.optString("pic", "");
				bean.content = optJSONObject.optString("snsTitle", "");
				bean.thumbnailUrl = optJSONObject.optString("snsPic", "");
				try {
					// splashAds is set only after the end time parses, so an ad with an unreadable
					// endTime is left off the rep.
					bean.timeout = DateUtil.parseToMillis(optJSONObject.optString("endTime", "2000-01-01 00:00:00"), "yyyy-MM-dd HH:mm:ss");
					result.splashAds = bean;
				} catch (Exception ex) {
					// 结束时间无法解析时不使用该广告
				}
			}

			JSONArray adIndexArray = res.optJSONArray("adIndex");
			if (adIndexArray != null && adIndexArray.length() > 0) {

				// Only the first adIndex entry becomes purchaseHintAds.
				AdExtendBean bean = AdExtendBean.parse(adIndexArray.optJSONObject(0));
				result.purchaseHintAds = bean;
			}

			result.isClassic = res.optString("isClassic", "0");
			result.roleInClassRoom = res.optInt("roleInClassRoom", 0);
			result.isAllowBuy = res.optString("isAllowBuy");
			result.userBuyType = DensityUtil.safeParseInt(res.optString("userBuyType"), 0);

			result.evaluateCount = eCount;

			// showCourseList is true when immediateTrail is 0 or absent, showTiyan when
			// immediateTrailDisplay is 1 or absent, and showGetTiyanFirst when isZero is 0 or
			// absent.
			result.showCourseList = res.optInt("immediateTrail", 0) == 0;
			result.showTiyan = res.optInt("immediateTrailDisplay", 1) == 1;
			result.isAbTestUser = res.optInt("abTestUserBrand", 0);
			result.showGetTiyanFirst = res.optInt("isZero", 0) == 0;
			// One chained assignment gives AppState.isFinishingApp and isTiyanAlphaUser the same
			// value, true only when abTestUser is the string "1".
			AppState.isFinishingApp = result.isTiyanAlphaUser = "1".equals(res.optString("abTestUser"));
			// isChatReady follows abTestUserBrand, true only for 1.
			AppState.isChatReady = (result.isAbTestUser == 1);
			AppState.canRecordAudio = res.optInt("isMicrophone", 0) == 1;// 是否可以录音
			
			result.userType = userType;
			SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "userType", userType);

			JSONObject adPayObj = res.optJSONObject("adPay");
			if (adPayObj != null) {
				// deviceToken changes only when adPay is present; otherwise it keeps the value
				// from an earlier call.
				AppState.deviceToken = adPayObj.optString("pic", "");
			}

			result.isOpenClassAbTest = res.optInt("isOpenClassAbTest", 0);
			result.share_hb_context = share_hb_context;
			result.share_hb_link = share_hb_link;
			result.share_hb_pic = shareHbPic;
			result.AdBeanlist = mAdList;
			result.appointAdBean = appointAdBean;
			result.moneyHint = moneyHint; // 有无红包标志
			result.publicBeanlist = mList;
			result.classList = info;
			result.userIdentity = userIdentity;
			result.hongbaoId = hongbaoId;
			result.hongBaoTipsId = hongBaoTipsId;
			result.hongBaoPic = hongBaoPic;
			result.hongBaoDropTxt = hongBaoDropTxt;
			result.hongBaoPickTxt = hongBaoPickTxt;
			result.nickName = nickName;
			result.hongBaoToClass = hongBaoToClass;
			result.showSetSelfData = showSetSelfData;

			// ssoToken is stored even when empty, so a reply without it clears the saved value.
			result.ssoToken = res.optString("ssoToken", "");
			SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "ssoToken", result.ssoToken);

			// 活动红点
			JSONObject obj_messages = res.optJSONObject("messages");
			if (obj_messages != null) {
				result.activity = obj_messages.optInt("activity", 0);
				result.reply = obj_messages.optInt("reply", 0);
				// isAbTestOn is updated only when messages is present and is true when either
				// count is 1; without messages it keeps its previous value.
				AppState.isAbTestOn = (result.activity == 1 || result.reply == 1);
			}

			result.newClassUser = res.optInt("newClassUser");
			SharedPreferenceUtil.setIntDataIntoSP("UserInfo", "newClassUser", result.newClassUser);

			result.isSetAvatar = isSetAvatar;
			result.myAvatarUrl = avatar;
			result.newPosts = newPosts;

			AppState.avatarSetFlag = result.isSetAvatar;
			AppState.myAvatarUrl = result.myAvatarUrl;

			AppState.userNickName = nickName;
			// isCheckUser and isThirdPartyLogin are true only for the exact string "y".
			AppState.isCheckUser = ("y".equals(isCheck)) ? true : false;
			AppState.isThirdPartyLogin = ("y".equals(isTrail)) ? true : false;
			AppState.employFlag = isEmploy;
			AppState.userBuyState = isBuy;

			SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "UserisTrail", isTrail);
			SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "isJunior", isJunior);
			AppState.autoRenewYes = level2;
			AppState.autoRenewFlag = showSetSelfData;
			SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "ext", level2);
			SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "level", level2);

			// userType "Month" sets isAutoPlay and is saved as userIsMonth, which
			// parseNotification reads back into AppState.
			AppState.isAutoPlay = "Month".equals(userType);
			PreferenceUtil.putBoolean2("userIsMonth", AppState.isAutoPlay);

			// levelTest字段
			JSONObject levelTestJB = res.optJSONObject("levelTest");
			// Without a levelTest object the dialog is hidden and given fixed text; with one it is
			// shown using the server's title and desc.
			if (levelTestJB == null) {
				result.showLevelDialog = false;
				result.levelDialogTitle = "等级测试";
				result.levelDialogInfo = "恭喜你完成了level7的所有课程\n\t请先前往LingoKid官网进行级别测试,\n\t在开始下一级别的学习";
			} else {
				result.showLevelDialog = true;
				result.levelDialogTitle = levelTestJB.optString("title");
				result.levelDialogInfo = levelTestJB.optString("desc");
			}
			result.productUrl = res.optString("productUrl");
			SharedPreferenceUtil.setStringDataIntoSP("UserInfo", "productUrl", result.productUrl);
			result.isSetOccup = res.optInt("isSetOccup", 0);
			result.babyShare = res.optInt("babyShare", 0);
		} else if ("0".equals(code)) {
			// A code of "0" gives a rep with code "0" and every other field blank.
			result = new UserSampleRep("0", "", "", "", "", "", "", "", "", "");
		}

		return result;

	}

	/**
	 * 意见征求接口
	 */
	public static ResBean addOpinion(Context mActivity, String userId, String type, String msg, String phoneModel,
			String versions, String client) throws JSONException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("type", type);
		map.put("msg", msg);
		map.put("phoneModel", phoneModel);
		map.put("versions", versions);
		map.put("client", client);

		String result = httpClient.post2(ServerConfig.serverUrl + "/User/addOpinion", map);
		LevelLogger.info(TAG, "返回的评价结果:" + result);

		JSONObject object = new JSONObject(result);

		int state = object.getInt("code");
		JSONObject res = object.getJSONObject("res");
		// getString makes res.remindMsg required; a reply without it throws JSONException.
		String message = res.getString("remindMsg");

		ResBean resBean = new ResBean();
		resBean.code = state;
		resBean.remindMsg = message;
		return resBean;
	}

	/**
	 * 推送解析
	 *
	 * @param jsonpush
	 * @throws JSONException
	 */
	public static NotiBean parseNotification(String jsonpush) throws JSONException {
		JSONObject json = new JSONObject(jsonpush);
		// The branch below is picked by type; an unknown or absent type returns a bean that
		// carries only the type.
		String type = json.optString("type", "");
		json.optString("userType", "");
		// type is logged at error level for every push.
		LevelLogger.error(TAG, "type>>>>>> " + type);
		// isAutoPlay is reloaded from the userIsMonth preference written by getUserInfoSample, so
		// it holds a value even when no user-info call has run in this process.
		AppState.isAutoPlay = PreferenceUtil.getBoolean("userIsMonth", false);

		NotiBean notiBean = new NotiBean(type, null, null);
		if ("LearnResultRemind".equals(type)) {
			// For this type info is required, and its link is stored in arg1.
			String value = json.getJSONObject("info").optString("link");
			notiBean.arg1 = value;// 保存要推送的值

		} else if ("webView".equals(type)) {
			JSONObject info = json.getJSONObject("info");

			String url = info.optString("url", "http://www.lingokid.example");
			String title = info.optString("title", "LingoKid");

			// Title and URL fall back to fixed values when the push leaves them out.
			notiBean.noticeAdBean = new AdExtendBean("", title, url, "");
		} else if ("teaGrade".equals(type)) {
			NotiTeaGradeInfo info = (NotiTeaGradeInfo) BeanJsonConverter.jsonToBean(json.getJSONObject("info"),
					NotiTeaGradeInfo.class);
			// teaGrade and appointTip30 replace the bean with a new one holding the mapped info
			// object in the second or third constructor slot.
			notiBean = new NotiBean(type, info, null);

		} else if ("appointTip30".equals(type)) {
			NotiCourseInfo info = (NotiCourseInfo) BeanJsonConverter.jsonToBean(json.getJSONObject("info"),
					NotiCourseInfo.class);
			notiBean = new NotiBean(type, null, info);

		} else if ("openClass".equals(type)) {
			JSONObject info = json.getJSONObject("info");
			String teaID = info.optString("teaID", "");

			// openClass keeps only the teacher id of the info object.
			NotiCourseInfo courseInfo = new NotiCourseInfo();
			courseInfo.setTeaID(teaID);

			notiBean = new NotiBean(type, null, courseInfo);

		} else if ("classChatNotic".equals(type)) { // 班级公告
			JSONObject info = json.optJSONObject("info");
			long id = info.optLong("id", 0);
			String addTime = info.optString("addTime", "");
			long classId = info.optLong("classId", 0);

			AnnounceBean announceBean = new AnnounceBean();
			announceBean.noticeId = id;
			announceBean.addTime = addTime;
			announceBean.groupId = classId;

			notiBean.announceBean = announceBean;
		} else if (TextUtils.equals("bbsPosts", type)) {

			JSONObject info = json.optJSONObject("info");

			notiBean = new NotiBean(type, null, null);
			notiBean.postId = info.optString("postsId", "");

		} else if ("classAtMsg".equals(type)) {

			JSONObject info = json.getJSONObject("info");
			long classId = info.optLong("classId", 0);

			notiBean.atEventClassId = classId;

		} else if ("appointManage".equalsIgnoreCase(type)) {

			JSONObject info = json.getJSONObject("info");

			notiBean.appointId = info.optString("appointId", "");
			notiBean.endTime = info.optString("endTime", "");
			notiBean.usePoint = info.optString("usePoint", "");
			notiBean.isSale = info.optString("isSale", "");
			notiBean.isPreview = info.optString("isPreview", "");
			// lessonType becomes -1 when absent or not a number.
			notiBean.lessonType = DensityUtil.safeParseInt(info.optString("lessonType", ""), -1);

		} else if ("classStartRemind".equalsIgnoreCase(type)) {

			JSONObject info = json.optJSONObject("info");

			notiBean.appointId = info.optString("appointId", "");
			notiBean.roomId = info.optString("roomId", "");

		} else if ("openClassStart".equalsIgnoreCase(type)) {
			JSONObject info = json.optJSONObject("info");
			if (info != null) {
				notiBean.classId = info.optString("classId", "");
			}
		} else if (TextUtils.equals(type, "lessonRemind") || TextUtils.equals(type, "serviceMsg")) { // 消息通知

			notiBean.title = json.optString("title", "");

			JSONObject info = json.getJSONObject("info");
			if (info != null) {
				notiBean.notifyInfoItem = new NotifyInfoItem();
				notiBean.notifyInfoItem.value = info.optString("value", "");
				notiBean.notifyInfoItem.landPage = info.optString("land_page", "");
				notiBean.notifyInfoItem.autoLogin = info.getInt("auto_login");
			}
		} else if (TextUtils.equals(type, "gift_bag_download")) {
			JSONObject info = json.optJSONObject("info");
			if (info != null) {
				// The info object's JSON text is mapped onto GiftMsgAutoDownloadInfo by fastjson;
				// info is attached only when parsing yields an object.
				GiftMsgAutoDownloadInfo giftInfo = JSON.parseObject(info.toString(),
						GiftMsgAutoDownloadInfo.class);
				if (giftInfo != null) {
					notiBean.setInfo(giftInfo);
				}
			}
		}

		return notiBean;
	}

	public static Achievement getShowAchieve(String userId, Context mActivity) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(mActivity));
		map.put("userId", userId);

		String json = httpClient.post2(ServerConfig.serverUrl + "/Achieve/showAchieve", map);

		JSONObject object = new JSONObject(json);
		// An absent code becomes 0 and is treated as failure, which logs the required remindMsg
		// and returns null.
		int state = object.optInt("code");
		JSONObject res = object.getJSONObject("res");
		if (1 != state) {
			LevelLogger.error(TAG, res.getString("remindMsg"));
			return null;
		}

		// userAchieve is required on success, and only the first parsed achievement is returned;
		// an empty or null list gives null.
		JSONArray array = res.getJSONArray("userAchieve");
		List<Achievement> list = Achievement.parseList(array, userId);
		if (list != null && list.size() >= 1) {
			return list.get(0);
		}

		return null;
	}

	/*
	 * 获取用户上课成就接口
	 */
	public static String getUserAchieve(String userId, Context mContext) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(mContext));
		map.put("userId", userId);

		// The raw reply is returned unparsed, and it is whatever post2 gave back.
		String result = httpClient.post2(ServerConfig.serverUrl + "/Achieve/userAchieve", map);
		return result;
	}

	/**
	 * 发送手机验证码
	 */
	public static ResBean sendVerificationCode(String mobile, Context mActivity) throws JSONException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", token);
		map.put("mobile", mobile);

		String result = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/sendVerificationCode", map);
		LevelLogger.info(TAG, "返回的发送验证状态：" + result);

		JSONObject object = new JSONObject(result);
		int state = object.getInt("code");
		// getString makes res.remindMsg required; a reply without it throws JSONException.
		String message = object.getJSONObject("res").getString("remindMsg");
		ResBean resBean = new ResBean();
		resBean.code = state;
		resBean.remindMsg = message;

		return resBean;
	}

	/**
	 * 验证验证码是否有效
	 *
	 * @throws JSONException
	 */
	public static CheckMobileNumBean checkVerificationCode(String mobile, String code, Context mActivity)
			throws JSONException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", token);
		map.put("mobile", mobile);
		map.put("code", code);

		String result = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/checkVerificationCode", map);

		JSONObject object = new JSONObject(result);

		CheckMobileNumBean checkMobileNumBean = new CheckMobileNumBean();
		checkMobileNumBean.code = object.getInt("code");
		JSONObject res = object.getJSONObject("res");
		// userId falls back to "" while remindMsg is required, so a reply without a message
		// throws.
		checkMobileNumBean.userId = res.optString("userId", "");
		checkMobileNumBean.remindMsg = res.getString("remindMsg");
		return checkMobileNumBean;
	}

	/**
	 * 设置新密码
	 *
	 * @throws JSONException
	 */
	public static ResBean setNewPassword(String userId, String password, String mobile, String code,
			Context mActivity) throws JSONException {

		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();

		map.put("talk_token", token);
		map.put("userId", userId);
		// The new password is sent as given, without the MD5 step used by userLogin.
		map.put("password", password);
		map.put("mobile", mobile);
		map.put("code", code);

		String jsonStr = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/setNewPassword", map);
		LevelLogger.info(TAG, "返回的发送验证状态：" + jsonStr);

		JSONObject object = new JSONObject(jsonStr);
		int state = object.getInt("code");
		String remindMsg = object.getJSONObject("res").getString("remindMsg");
		ResBean resBean = new ResBean();
		resBean.code = state;
		resBean.remindMsg = remindMsg;
		return resBean;
	}

	/**
	 * 修改个人信息
	 *
	 * @throws JSONException
	 */
	public static String setUserInfo(Context mContext, String userId, String type, String value) throws JSONException {
		String token = TokenStore.getToken(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("type", type);
		map.put("value", value);

		String jsonStr = httpClient.post2(ServerConfig.serverUrl + "/UserCenter/setUserInfo", map);
		LevelLogger.info(TAG, "NewUserInfo：" + jsonStr);

		JSONObject object = new JSONObject(jsonStr);
		int state = object.getInt("code");
		String remindMsg = "";
		// "" comes back both for a failure and for a success without a message, so the caller
		// cannot tell them apart by the string alone.
		if (1 == state) {
			remindMsg = object.getJSONObject("res").optString("remindMsg", "");
		}
		return remindMsg;
	}

	public static String loginRoom(String type, String user_type, String userId, String room_type, String room_id,
			String class_id, Context mActivity, String time) {
		String token = TokenStore.getToken(mActivity);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("type", type);
		map.put("user_type", user_type);
		map.put("userId", userId);
		map.put("room_type", room_type);
		map.put("room_id", room_id);
		map.put("class_id", class_id);
		map.put("time", time);
		// The raw reply is returned after being logged, and parsing is left to the caller.
		String jsonStr = httpClient.post2(ServerConfig.serverUrl + "/Im/login_room", map);
		LevelLogger.info(TAG, "AC进出教室返回数据" + jsonStr);
		return jsonStr;
	}

	public static HongBaoToastBean pickHongbao(Context context, String userId, String openid, String sign, String type,
			String hongbaoId) throws JSONException {
		String token = TokenStore.getToken(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("openid", openid);
		map.put("type", type);
		map.put("hongbaoId", hongbaoId);
		map.put("sign", sign);
		String url = ServerConfig.serverUrl + "/Hongbao/pick";
		String json = httpClient.post2(url, map);
		JSONObject object = new JSONObject(json);
		LevelLogger.info(TAG, "获取红包返回数据>>>>>  " + json);
		// An absent code becomes -1; res is required, its type falls back to 0, and message and
		// url fall back to "".
		int errCode = object.optInt("code", -1);
		JSONObject obj = object.getJSONObject("res");
		int hbType = obj.optInt("type", 0);
		String toastStr = obj.optString("remindMsg", "");

		String url2 = obj.optString("url", "");

		HongBaoToastBean toast = new HongBaoToastBean();
		toast.code = errCode;
		toast.type = hbType;
		toast.toastContent = toastStr;
		toast.url = url2;

		return toast;
	}

	public static ResBean uploadWxUserInfo(Context mContext, String userId, String unionId, String nickname,
			String headimgurl, String country, String province, String city, String sex) throws JSONException {
		String token = TokenStore.getToken(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("unionid", unionId);
		map.put("country", country);
		map.put("nickname", nickname);
		map.put("city", city);
		map.put("province", province);
		map.put("headimgurl", headimgurl);
		map.put("sex", sex);

		String url = ServerConfig.serverUrl + "/User/getWxAuthUser";
		String json = httpClient.post2(url, map);
		JSONObject object = new JSONObject(json);
		LevelLogger.info(TAG, "上传微信信息接口返回数据>>>>>  " + json);
		int errCode = object.optInt("code", -1);
		JSONObject obj = object.optJSONObject("res");
		// Without res the message becomes a fixed failure text; with res but no remindMsg,
		// getString throws JSONException.
		String toastStr = null;
		if (obj != null) {
			toastStr = obj.getString("remindMsg");
		} else {
			toastStr = "上传wechat信息失败";
		}

		ResBean toast = new ResBean();
		toast.code = errCode;
		toast.remindMsg = toastStr;

		return toast;
	}

	public static HongBaoListBean getPickList(Context mContext, int page, String userId) throws JSONException {
		String token = TokenStore.getToken(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		// The page number is sent as decimal text, so page 2 becomes "2".
		map.put("page", page + "");
		map.put("userId", userId);

		String url = ServerConfig.serverUrl + "/Hongbao/pickList";
		String json = httpClient.post2(url, map);
		JSONObject object = new JSONObject(json);
		LevelLogger.info(TAG, "获取红包记录返回数据>>>>>  " + json);

		int errCode = object.optInt("code", -1);
		// remindMsg is read from the top level of the reply, not from res as in most methods here.
		String remindMsg = object.optString("remindMsg", "");
		JSONObject resJson = object.getJSONObject("res");
		JSONArray list = resJson.optJSONArray("list");
		// totalPage becomes -1 when absent and is passed on as text, so a missing count arrives as
		// "-1".
		int totalPage = resJson.optInt("totalPage", -1);

		List<HongBaoBean> beans = null;
		if (list != null) {
			int length = list.length();
			beans = new ArrayList<HongBaoBean>(length);

			for (int i = 0; i < length; i++) {
				// Each list entry is cast to JSONObject, so a non-object element throws
				// ClassCastException.
				JSONObject obj = (JSONObject) list.get(i);

				HongBaoBean bean = new HongBaoBean();
				bean.title = obj.optString("title", "领取上课红包 ");
				bean.type = obj.optString("type", "");
				// The time field is turned into text with the pattern yyyy-MM-dd HH:mm:ss by
				// DateUtil2.formatTimestamp.
				bean.time = DateUtil2.formatTimestamp(obj.optString("time", ""), "yyyy-MM-dd HH:mm:ss");
				bean.money = obj.optString("value", "");

				beans.add(bean);
			}
		}

		return new HongBaoListBean(errCode, beans, totalPage + "", remindMsg);
	}

	/**
	 * 用户是否领取过该红包
	 * 
	 * @throws JSONException
	 */
	public static HongBaoToastBean ifHongbaoBeenGrabbed(Context mContext, String userId, String classId,
			String hongbaoId) throws JSONException {
		String token = TokenStore.getToken(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("classId", classId);
		map.put("hongbaoId", hongbaoId);

		String url = ServerConfig.serverUrl + "/Hongbao/ifHongbaoBeenGrabbed";
		String json = httpClient.post2(url, map);
		JSONObject object = new JSONObject(json);

		// Same reading as pickHongbao without the url field: code falls back to -1, res is
		// required, type falls back to 0.
		int errCode = object.optInt("code", -1);
		JSONObject obj = object.getJSONObject("res");
		int hbType = obj.optInt("type", 0);
		String toastStr = obj.optString("remindMsg", "");

		HongBaoToastBean toast = new HongBaoToastBean();
		toast.code = errCode;
		toast.type = hbType;
		toast.toastContent = toastStr;

		return toast;
	}

	/**
	 * 抢红包接口
	 * 
	 * @param mContext
	 * @param userId
	 * @param classId
	 * @param hongbaoId
	 * @param openid
	 * @param sign
	 * @param type
	 * @return
	 * @throws JSONException
	 */
	public static HongBaoToastBean grabHongbao(Context mContext, String userId, String classId, String hongbaoId,
			String openid, String sign, String type) throws JSONException {
		String token = TokenStore.getToken(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("classId", classId);
		map.put("hongbaoId", hongbaoId);
		map.put("openid", openid);
		map.put("sign", sign);
		map.put("type", type);

		String url = ServerConfig.serverUrl + "/Hongbao/grabHongbao";
		String json = httpClient.post2(url, map);
		JSONObject object = new JSONObject(json);

		// Parsed exactly as ifHongbaoBeenGrabbed; the caller tells outcomes apart by code and
		// type.
		int errCode = object.optInt("code", -1);
		JSONObject obj = object.getJSONObject("res");
		int hbType = obj.optInt("type", 0);
		String toastStr = obj.optString("remindMsg", "");

		HongBaoToastBean toast = new HongBaoToastBean();
		toast.code = errCode;
		toast.type = hbType;
		toast.toastContent = toastStr;

		return toast;
	}

	/**
	 * 红包转赠给同班同学
	 * 
	 * @param mContext
	 * @param userId
	 * @param classId
	 * @param sign
	 * @param type
	 * @return
	 * @throws JSONException
	 */
	public static GroupInfo giveToClassmates(Context mContext, String userId, String classId, String sign, String type)
			throws JSONException {
		String token = TokenStore.getToken(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", userId);
		map.put("classId", classId);
		map.put("sign", sign);
		map.put("type", type);

		String url = ServerConfig.serverUrl + "/Hongbao/giveToClassmates";
		String json = httpClient.post2(url, map);
		JSONObject object = new JSONObject(json);

		int errCode = object.optInt("code", -1);
		JSONObject obj = object.getJSONObject("res");

		String remindMsg = obj.optString("remindMsg", "");
		String content = obj.optString("classId", "");
		String hbId = obj.optString("hongbaoId", "");

		// GroupInfo fields hold values unrelated to their names: type holds the code, title the
		// message, url the red-packet id and content the class id. Callers must read them with
		// this mapping.
		GroupInfo info = new GroupInfo();
		info.type = errCode;
		info.title = remindMsg;
		info.url = hbId;
		info.content = content;

		return info;
	}

	/**
	 * 上传班级引导的展示状态
	 * 
	 * @param mContext
	 * @param userId
	 * @param classId
	 * @return
	 * @throws JSONException
	 */
	public static String addShowGuideStatus(Context mContext, String userId, long classId) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(mContext));
		map.put("userId", userId);
		// The class id goes out under the lower-case key classid as decimal text, for example 42
		// becomes "42".
		map.put("classid", classId + "");
		String json = httpClient.post2(ServerConfig.serverUrl + "/User/addShowGuideStatus", map);
		JSONObject object = new JSONObject(json);
		// A code of 1 gives the message or "", and any other code gives null; an absent code
		// throws JSONException.
		if (object.getInt("code") == 1) {
			return object.getJSONObject("res").optString("remindMsg", "");
		}
		return null;
	}

	public static ResBean updateExtInfo(Context mContext, String userId, String current_enlevel, String occup,
			String purpose, String grade) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenStore.getToken(mContext));
		map.put("userId", userId);
		map.put("current_enlevel", current_enlevel);
		map.put("occup", occup);
		map.put("purpose", purpose);
		map.put("grade", grade);
		String json = httpClient.post2(ServerConfig.serverUrl + "/FreeTrail/updateExtInfo", map);
		JSONObject object = new JSONObject(json);
		int code = object.optInt("code", -1);

		JSONObject res = object.optJSONObject("res");
		// A missing res gives "" instead of throwing, and an absent code becomes -1.
		String remindMsg = res != null ? res.optString("remindMsg", "") : "";
		ResBean result = new ResBean();
		result.code = code;
		result.remindMsg = remindMsg;
		return result;
	}

	private static void resetHttpsVerify(HttpURLConnection urlConnection) {

		try {
			// 使用系统默认的证书校验
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new java.security.SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			LogUtil.logPay("disableHttpsVerify" + e.toString());
		}
	}

	/**
	 * Posts param as a form body over HTTPS (or HTTP, as the url says), outside the shared client.
	 * It returns the whole reply with its line breaks dropped, or "" on any failure, so callers
	 * must treat "" as a failed request.
	 */
	private static String sendHttpsPost(String urlStr, Map<String, String> param) {
		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		InputStream in = null;
		BufferedReader reader = null;

		// This step runs only in debuggable builds, before the connection is opened.
		if (DeviceInfo2.isDebuggable(MainApplication.inst())) {
			resetHttpsVerify(urlConnection);
		}

		try {

			// The URL goes through buildUrl, and signParams is given the map before the body is
			// built, so whatever it puts into the map is sent in the body.
			urlStr = ApiHttpClient.buildUrl(urlStr);
			ApiHttpClient.signParams(param);

			URL url = new URL(urlStr);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);

			out = urlConnection.getOutputStream();
			StringBuilder sb = new StringBuilder();
			// Pairs are joined in the map's iteration order as key=value exactly as the strings
			// stand. Example: {a=1, b=2} gives "a=1&b=2" or "b=2&a=1", since a HashMap keeps no
			// order.
			for (Map.Entry<String, String> e : param.entrySet()) {
				sb.append(e.getKey());
				sb.append('=');
				sb.append(e.getValue());
				sb.append('&');
			}
			// The last character, the trailing '&', is cut off; an empty map gives substring(0,
			// -1), which throws and ends as "". The bytes use the platform default charset.
			byte[] paramBytes = sb.toString().substring(0, sb.length() - 1).getBytes();
			out.write(paramBytes);
			urlConnection.connect();

			in = urlConnection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			// The builder is emptied and reused for the reply.
			sb.setLength(0);
			String line = null;
			// readLine strips line endings, so a multi-line reply is joined with no separator
			// between lines.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			line = sb.toString();
			return line;
		} catch (Exception e) {
			LogUtil.logPay("sendHttpsPost" + e.toString());
		} finally {
			// Closing problems are ignored so they cannot replace the already computed result.
			try {
				if (reader != null) {
					reader.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}

		// Reached only after an exception, so "" marks a failed request.
		return "";
	}

	private static boolean isDefaultPort(String json) {
		// Every doubtful case counts as the default port: a null reply, a non-1 code, no res, or a
		// parse error. Only a success reply whose port is not "80" gives false; port "8080" gives
		// false, while an absent port counts as "80" and gives true.
		if (json == null) {
			return true;
		}

		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.getInt("code");
			if (code != 1) {
				return true;
			}
			JSONObject res = obj.getJSONObject("res");
			if (res == null) {
				return true;
			}
			String port = res.optString("port", "80");
			return port.equals("80");
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * 查询支付接口所用端口是否为默认的80端口
	 * 
	 */
	public static boolean checkPayPort(Context mContext, String uid) {
		String url2 = ServerConfig.serverUrl + "/Pay/confirmOrderPort";

		String token = TokenStore.getToken(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", token);
		map.put("userId", uid);
		// The reply comes through the shared client, unlike queryPayParams, which uses
		// sendHttpsPost.
		String json = httpClient.post2(url2, map);

		return isDefaultPort(json);
	}

	public static PayOrder queryPayParams(Context mContext, String orderId, String uid, String totalFee,
			String payType) {
		// Uses sendHttpsPost against the payment host, which is the API's base URL. A PayOrder is
		// always returned, and on failure errorMessage is set.
		LogUtil.logPay("queryPayParams,uid: " + uid + ", order_id:" + orderId);

		// The URL starts from ServerConfig.baseUrl, not serverUrl as the other endpoints do.
		String url = ServerConfig.baseUrl + "/Pay/confirmOrder";

		String token = TokenStore.getToken(mContext);

		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", token);
		params.put("order_id", orderId);
		params.put("userId", uid);
		// total_fee and pay_type are sent only when payType is non-empty; otherwise totalFee is
		// not sent at all.
		if (!TextUtils.isEmpty(payType)) {
			params.put("total_fee", totalFee);
			params.put("pay_type", payType);
		}

		String result = sendHttpsPost(url, params);

		LogUtil.logPay("queryPayParams , response: " + result);

		PayOrder order = new PayOrder();

		try {
			// An empty reply from sendHttpsPost cannot be parsed, throws here, and ends in the
			// fixed error message below.
			JSONObject object = new JSONObject(result);
			int state = object.optInt("code", -1);
			JSONObject res = object.optJSONObject("res");

			switch (state) {
			case 1:
				// On success the order is built by PayOrder.parse with pay_type from res, -1 when
				// absent; a success reply without res throws and is caught.
				order = PayOrder.parse(res, res.optInt("pay_type", -1));
				return order;

			default:
				// For other codes the server message, or a fixed text, becomes errorMessage; when
				// res is absent the order is returned without errorMessage.
				if (res != null) {
					order.errorMessage = res.optString("remindMsg", "支付失败，请重试！");
				}
				return order;
			}
		} catch (Exception e) {
			LogUtil.logPay("获取微信支付信息出错：" + e.toString());
		}

		// Reached only after an exception in the block above.
		order.errorMessage = "支付失败，请重试！";
		return order;
	}

	public static List<ComboItem> getProductList(boolean isNeedRecommend, Context mContext) throws JSONException {

		String url = ServerConfig.serverUrl + "/Product/getProductsList";

		Map<String, String> params = new HashMap<String, String>();
		// The recommend field is inverted: true sends "n" and false sends "y". getPurchaseList
		// uses the same inversion.
		params.put("recommend", isNeedRecommend ? "n" : "y");
		params.put("userId", AppState.userId);
		params.put("talk_token", TokenStore.getToken(mContext));

		String json = httpClient.post2(url, params);

		JSONObject object = new JSONObject(json);

		int state = object.optInt("code", -1);
		JSONObject res = object.optJSONObject("res");

		if (state != 1) {
			return null;
		}

		// productsList is required on success; a missing array throws JSONException.
		JSONArray proudctList = res.getJSONArray("productsList");
		LinkedList<ComboItem> list = null;

		int n = proudctList.length();
		// Groups and their products are flattened into one list: each group becomes a level-0 item
		// followed by its products as level-1 items. Example: a group with two products adds three
		// entries. The list stays null when productsList is empty.
		for (int i = 0; i < n; i++) {
			if (list == null) {
				list = new LinkedList<ComboItem>();
			}

			JSONObject month = proudctList.getJSONObject(i);
			ComboItem item = ComboItem.parse(0, month);
			list.add(item);

			JSONArray products = month.optJSONArray("product_lists");
			if (products != null) {
				int len = products.length();
				for (int j = 0; j < len; j++) {
					JSONObject product = products.getJSONObject(j);
					item = ComboItem.parse(1, product);
					int type = item.priceType;
					list.add(item);
				}
			}
		}

		return list;
	}

	/**
	 * 北美外教
	 */
	public static PurchaseBeimeiActivity.BeimeiGoods getGoodTeachers(Context mContext) throws JSONException {

		String url = ServerConfig.serverUrl + "/Product/getProductsList";

		Map<String, String> params = new HashMap<String, String>();
		// Always sent with recommend "y", the same as getProductList(false).
		params.put("recommend", "y");
		params.put("userId", AppState.userId);
		params.put("talk_token", TokenStore.getToken(mContext));

		String json = httpClient.post2(url, params);
		JSONObject object = new JSONObject(json);

		int state = object.optInt("code", -1);
		JSONObject res = object.optJSONObject("res");

		if (state != 1) {
			return null;
		}

		PurchaseBeimeiActivity.BeimeiGoods goods = null;

		JSONArray proudctList = res.getJSONArray("productsList");
		int n = proudctList.length();
		for (int i = 0; i < n; i++) {
			JSONObject month = proudctList.getJSONObject(i);
			String type = month.optString("type", "");
			// Only groups of type "na" are used; if several come back, the last one replaces the
			// earlier ones.
			if (type.equals("na")) {
				goods = new PurchaseBeimeiActivity.BeimeiGoods();
				goods.title = month.optString("title", "");
				goods.description = month.optString("desc", "");

				// product_lists is required for an "na" group, and entries that are not objects
				// are skipped.
				JSONArray hotCourses = month.getJSONArray("product_lists");
				int length = hotCourses.length();
				for (int j = 0; j < length; j++) {
					JSONObject course = hotCourses.optJSONObject(j);
					if (course != null) {
						PurchaseGoods item = new PurchaseGoods();
						item.name = course.optString("name", "");
						item.id = course.optString("id", "");
						item.price = course.optString("price", "");
						item.discountPrice = course.optString("discount_price", "");
						
						goods.items.add(item);
					}
				}

				JSONArray hotFeatures = month.optJSONArray("features");
				// The feature at index 0 fills the first slot; the next non-null feature fills the
				// second and ends the loop. If index 0 is null, the feature at index 1 goes into
				// the second slot and the first stays empty. Item text is split on newlines, so
				// "a\nb" gives ["a", "b"].
				int length2 = hotFeatures == null ? 0 : hotFeatures.length();
				for (int j = 0; j < length2; j++) {
					JSONObject feature = hotFeatures.optJSONObject(j);
					if (feature != null) {
						String title = feature.optString("subject", "");
						String featureTxt = feature.optString("items", "");
						// 只取前两个特性
						if (j == 0) {
							goods.feature1Title = title;
							goods.feature1Items = featureTxt.split("\n");
						} else {
							goods.feature2Title = title;
							goods.feature2Items = featureTxt.split("\n");
							break;
						}
					}
				}
			}
		}

		// null comes back when no "na" group exists, as well as on a non-1 code.
		return goods;
	}

	/**
	 * 获得购买课程包列表
	 * 
	 * @param recommend
	 * @param mContext
	 * @throws JSONException
	 */
	public static PurchaseListActivity.PurchaseBean getPurchaseList(boolean recommend, Context mContext)
			throws JSONException {
		String url = ServerConfig.serverUrl + "/Product/getProductsList";
		Map<String, String> params = new HashMap<String, String>();
		params.put("recommend", recommend ? "n" : "y");
		params.put("userId", AppState.userId);
		params.put("talk_token", TokenStore.getToken(mContext));
		String json = httpClient.post2(url, params);
		List<PurchaseGoods> list = new LinkedList<PurchaseGoods>();
		List<PurchaseGoods> list2 = new LinkedList<PurchaseGoods>();
		JSONObject object = new JSONObject(json);
		int state = object.optInt("code", -1);
		JSONObject res = object.optJSONObject("res");
		if (state != 1) {
			return null;
		}

		List<AdExtendBean> adList = new LinkedList<AdExtendBean>();
		JSONArray adArray = res.optJSONArray("ad");
		// A missing ad array gives an empty ad list. Each ad's index is its position in the array,
		// counting entries that were skipped as non-objects.
		int length = adArray == null ? 0 : adArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject m = adArray.optJSONObject(i);
			if (m != null) {
				AdExtendBean bean = AdExtendBean.parse(m);
				adList.add(bean);
				bean.index = i;
			}
		}

		JSONArray proudctList = res.getJSONArray("productsList");
		int n = proudctList.length();
		for (int i = 0; i < n; i++) {
			JSONObject month = proudctList.getJSONObject(i);
			// A group without a type counts as "point"; point items get rank 0, month items rank
			// 1, and both go into courseList.
			String type = month.optString("type", "point");
			if (type.equals("point") || type.equals("month")) {
				boolean isPoint = type.equals("point");
				JSONArray products = month.optJSONArray("product_lists");
				if (products != null) {
					int len = products.length();
					for (int j = 0; j < len; j++) {
						JSONObject product = products.getJSONObject(j);
						PurchaseGoods item = PurchaseGoods.parseBasic(1, product);
						item.rank = isPoint ? 0 : 1;
						item.itemType = 1;

						list.add(item);
						if (list.size() == 3) { // 最多3个
							break;
						}
					}
				}
			} else if (type.equals("classes")) {
				// "classes" groups are parsed in detail and go into packageList; any other type is
				// ignored.
				JSONArray products = month.optJSONArray("product_lists");
				if (products != null) {
					int len = products.length();
					for (int j = 0; j < len; j++) {
						JSONObject product = products.getJSONObject(j);
						PurchaseGoods item = PurchaseGoods.parseDetailed(3, product);
						item.itemType = 3;

						list2.add(item);
					}
				}
			}
		}

		PurchaseListActivity.PurchaseBean bean = new PurchaseListActivity.PurchaseBean();
		bean.courseList = list;
		bean.packageList = list2;
		bean.adList = adList;

		// 支付页广告
		JSONArray array_ext = null;
		try {
			// A missing adPay array makes getJSONArray throw; the exception is printed and the
			// banner fields stay unset.
			array_ext = res.getJSONArray("adPay");
		} catch (JSONException e2) {
			e2.printStackTrace();
			array_ext = null;
		}
		if (array_ext != null && array_ext.length() > 0) {
			JSONObject optJSONObject = array_ext.getJSONObject(0);

			if (optJSONObject != null) {
				// The banner fields do not share the JSON key names: subtitle takes id, eventName
				// title, pageUrl link, bannerUrl pic, description snsPic and title snsTitle.
				bean.subtitle = optJSONObject.optString("id", "");
				bean.eventName = optJSONObject.optString("title", "");
				bean.pageUrl = optJSONObject.optString("link", "");
				bean.bannerUrl = optJSONObject.optString("pic", "");
				bean.description = optJSONObject.optString("snsPic", "");
				bean.title = optJSONObject.optString("snsTitle", "");
			}
		}
		return bean;
	}

	public static SeachTeaBean getTeacherGoodClass(Context mContext) throws JSONException {
		String url = ServerConfig.serverUrl + "/Teacher/getTeacherGoodClass";
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(mContext);
		params.put("userId", AppState.userId);
		params.put("talk_token", token);
		String json;
		json = httpClient.post2(url, params);
		JSONObject object = new JSONObject(json);
		int state = object.optInt("code", -1);
		JSONObject res = object.optJSONObject("res");
		// Any code other than 1 gives null; on success the whole res object goes to
		// SeachTeaBean.parse.
		if (state != 1) {
			return null;
		}

		return SeachTeaBean.parse(res);
	}

	public static String getVideoUrl(String videoId, String salt, String userId) throws XmlPullParserException,
			IOException {
		XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		// The stream comes from a signed GET built below and is closed in the finally block.
		InputStream inputStream = openStream(buildBokeccUrl(videoId, salt, userId));
		try {
		xmlPullParser.setInput(inputStream, "UTF-8");
		int eventCode = XmlPullParser.START_DOCUMENT;
		String videoUrl = "";

		// The parser is walked until the first TEXT event, whose text is returned; a document with
		// no text returns "" at END_DOCUMENT.
		while (true) {
			eventCode = xmlPullParser.getEventType();
			if (eventCode == XmlPullParser.END_DOCUMENT) {
				return videoUrl;
			}

			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.END_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:

				break;
			case XmlPullParser.TEXT:
				videoUrl = xmlPullParser.getText();
				return videoUrl;

			case XmlPullParser.END_TAG:

				break;
			}

			eventCode = xmlPullParser.next();

		}
		} finally {
			inputStream.close();
		}
	}

	private static String buildBokeccUrl(String videoId, String salt, String userId) {

		// A TreeMap keeps keys sorted, so userid precedes videoid in the query; the hash is
		// computed over this exact string, so the order must match what the service signs.
		Map<String, String> pairs = new TreeMap<String, String>();
		pairs.put("userid", userId);
		pairs.put("videoid", videoId);

		String query = UrlSigner.buildQuery(pairs);

		// Seconds since the epoch, from milliseconds divided by 1000.
		long time = new Date().getTime() / 1000;

		// The hash is the Md5Digest of the query, the time and the salt, and the salt itself is
		// not sent. Example: query "userid=u&videoid=v" at time 1000 with salt s hashes
		// "userid=u&videoid=v&time=1000&salt=s".
		String url = "http://union.bokecc.com/api/mobile?" + query + "&time=" + time + "&hash="
				+ Md5Digest.hash(String.format("%s&time=%s&salt=%s", query, time, salt));

		return url;

	}

	private static InputStream openStream(String urlStr) throws IOException {

		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Reads give up after 10 seconds and connecting after 15; a timeout surfaces as
		// IOException to the caller.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// 开始连接
		conn.connect();
		// The open stream is handed to the caller, which must close it, as getVideoUrl does.
		InputStream inputStream = conn.getInputStream();
		return inputStream;

	}

	public static ResBean setClassLog(Context mContext, String userId, String lessonstatus, String time, String path)
			throws JSONException {
		String token = TokenStore.getToken(mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_token", token);
		params.put("userId", userId);
		params.put("status", lessonstatus);
		params.put("time", time);
		params.put("path", path);
		// type is fixed to "andr", the same marker userRegister sends as fromUrl.
		params.put("type", "andr");
		// The reply is ignored and the method returns null in every case, so callers get no result
		// from it.
		httpClient.post2(ServerConfig.serverUrl + "/Log/setClassLog", params);
		return null;
	}

	public static HongBaoToastBean openClassPick(String userId, String class_id, String sign, Context mActivity,
			String hongbao_id) throws JSONException {
		String url = ServerConfig.serverUrl + "/Hongbao/openClassPick";
		Map<String, String> params = new HashMap<String, String>();
		String token = TokenStore.getToken(mActivity);
		params.put("userId", userId);
		params.put("classId", class_id);
		params.put("hongbaoId", hongbao_id);
		params.put("sign", sign);
		params.put("talk_token", token);
		String json = httpClient.post2(url, params);
		JSONObject object = new JSONObject(json);
		// Parsed like pickHongbao: code falls back to -1, res is required, type falls back to 0,
		// and url and message fall back to "".
		int errCode = object.optInt("code", -1);
		JSONObject obj = object.getJSONObject("res");

		int hbType = obj.optInt("type", 0);
		String url2 = obj.optString("url");
		String toastStr = obj.optString("remindMsg", "");

		HongBaoToastBean toast = new HongBaoToastBean();
		toast.code = errCode;
		toast.type = hbType;
		toast.url = url2;
		toast.toastContent = toastStr;
		return toast;
	}

	public static LookbackOneToManyBean getNewAppoint(String appointId, String userId, Context mContext)
			throws JSONException {
		LookbackOneToManyBean sApointInfoBean = null;

		Map<String, String> map = new HashMap<String, String>();
		map.put("appointId", appointId);
		map.put("userId", userId);
		map.put("talk_token", TokenStore.getToken(mContext));
		String result = httpClient.post2(ServerConfig.serverUrl + "/Classes/getNewAppoint", map);
		LevelLogger.info(TAG, "获取课程信息返回json内容是" + result);

		JSONObject object = new JSONObject(result);
		// null comes back unless code is 1; an absent code counts as -1.
		if (1 == object.optInt("code", -1)) {
			sApointInfoBean = new LookbackOneToManyBean();
			JSONObject res = object.getJSONObject("res");
			JSONObject classInfo = res.optJSONObject("classInfo");

			sApointInfoBean.setAbsent(classInfo.optString("absent"));
			sApointInfoBean.setAppointId(classInfo.optString("appointId"));
			// startTime is read with getString and is the one required field here; the others fall
			// back to "" via optString.
			sApointInfoBean.setStartTime(classInfo.getString("startTime"));
			sApointInfoBean.setEndTime(classInfo.optString("endTime"));
			sApointInfoBean.setCourseLevel(classInfo.optString("courseLevel"));
			sApointInfoBean.setLessonName(classInfo.optString("lessonName"));
			sApointInfoBean.setCourseID(classInfo.optString("courseID"));
			sApointInfoBean.setCourseCover(classInfo.optString("courseCover"));
			sApointInfoBean.setTeacherID(classInfo.optString("teacherID"));
			sApointInfoBean.setTeacherName(classInfo.optString("teacherName"));
			sApointInfoBean.setTeacherPic(classInfo.optString("teacherPic"));
			sApointInfoBean.setAbsentText(classInfo.optString("absentText"));
			sApointInfoBean.setShowTip(classInfo.optString("showTip"));

			// menus
			JSONArray jsonArray = classInfo.optJSONArray("menus");
			// Menus and the video share are read as in getAppoint, but from classInfo instead of
			// from res.
			if (jsonArray != null && jsonArray.length() > 0) {
				sApointInfoBean.setMenus(JSON.parseArray(jsonArray.toString(), LookLessonInfoBean.RecordItem.class));
			}
			// 视频分享
			JSONObject shareObject = classInfo.optJSONObject("videoShare");
			if (shareObject != null) {
				sApointInfoBean.videoShare = new LookLessonInfoBean.VideoShare();
				sApointInfoBean.videoShare.content = shareObject.optString("content", "");
				sApointInfoBean.videoShare.title = shareObject.optString("title", "");
				sApointInfoBean.videoShare.url = shareObject.optString("url", "");
				sApointInfoBean.videoShare.pic = shareObject.optString("pic", "");
			}

		}

		return sApointInfoBean;
	}
}
