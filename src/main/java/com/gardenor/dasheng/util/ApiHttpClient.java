/*
 * Builds API URLs that carry a fixed set of device and app query parameters, signs request
 * parameters with an uppercase MD5 digest, and sends form POSTs and GETs through one shared OkHttp
 * client. Signing copies the caller's parameters and the common parameters into a sorted map, adds
 * any query parameters already on the URL, and joins them as key=value pairs. It then appends
 * AppState.registrationId before hashing. post2 passes each response body through extractResult
 * and then notifyRemindMessage, which can push an error message to SocialManager. A separate
 * unsalted-key scheme (computeSign, verifySignature, parseQueryParams) checks signatures that
 * arrive on incoming URLs.
 */
package com.gardenor.dasheng.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.net.OkGo;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.social.SocialManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHttpClient {

	private static final String TAG = "HttpClientUtil";
	/**
	 * Created lazily by getHttpClient from the OkGo singleton's client; the check is not
	 * synchronized.
	 */
	private static OkHttpClient httpClient;

	public static OkHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = OkGo.getInstance().getOkHttpClient();
		}
		return httpClient;
	}

	/**
	 * 构建带公共参数的UrlBuilder，所有公共参数在此统一添加
	 */
	private static UrlBuilder createBaseBuilder(String url) {
		// These six keys and values must stay the same as the ones addSignature puts into the
		// signed map, or URL and signature disagree.
		UrlBuilder builder = new UrlBuilder(url);
		builder.addParam("version", AppState.appVersion);
		builder.addParam("channel", AppState.channel);
		builder.addParam("systemVer", String.valueOf(Build.VERSION.SDK_INT));
		builder.addParam("deviceId", AppState.deviceId);
		builder.addParam("deviceType", AppState.deviceModel);
		builder.addParam("phoneType", "andr");
		return builder;
	}

	/**
	 * 构建带公共参数的URL
	 */
	public static String buildUrl(String url) {
		return createBaseBuilder(url).build();
	}

	/**
	 * 构建带用户参数和签名的完整URL
	 */
	public static String buildUserUrl(String apiPath, String userId, Context context) {
		// Only userId and talk_token go in here; addSignature adds the common parameters and
		// re-reads those already in base's query.
		SortedMap<String, String> signParams = new TreeMap<String, String>();
		signParams.put("userId", userId);
		String token = TokenStore.getToken(context);
		signParams.put("talk_token", token);

		// base already carries the common parameters, so signing it puts them in twice with equal
		// values, which keeps the digest unchanged.
		String base = DensityUtil.processUrl(context, buildUrl(apiPath));
		String tsign = addSignature(signParams, base);

		// The appended values must be the exact userId and token that were signed, or the
		// server-side digest will not match.
		UrlBuilder builder = new UrlBuilder(base);
		builder.addParam("userId", userId);
		builder.addParam("tsign", tsign);
		builder.addParam("talk_token", token);
		return builder.build();
	}

	/**
	 * 签名算法：拼接参数 → MD5 → 大写
	 */
	private static String signSortedParams(SortedMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			// Entries with a null key or a null or empty value are left out of the signed string,
			// so an empty token does not change the digest.
			if (key == null) continue;
			String value = entry.getValue();
			if (value == null || value.length() == 0) continue;
			if (!first) sb.append('&');
			first = false;
			sb.append(key);
			sb.append('=');
			sb.append(value);
		}
		// Example with talk_token=abc and userId=7: the string ends
		// "...&systemVer=N&talk_token=abc&userId=7&version=V" followed by registrationId, because
		// TreeMap orders the keys channel, deviceId, deviceType, phoneType, systemVer, talk_token,
		// userId, version.
		String raw = sb.append(AppState.registrationId).toString();
		return Md5Util.md5Hex(raw).toUpperCase();
	}

	/**
	 * 对参数Map进行签名（POST/GET表单参数用）
	 */
	public static String signParams(Map<String, String> params) {
		return addSignature(params, null);
	}

	/**
	 * 对参数进行签名并将签名放入 params Map
	 *
	 * @param params Map参数（会被修改）
	 * @param rawUrl 原始URL（用于提取URL中已有的参数一起签名，为空则只签名公共参数和params）
	 * @return 签名字符串
	 */
	public static String addSignature(Map<String, String> params, String rawUrl) {
		// Copying keeps the caller's map out of the sort; only tsign is written back to it, at the
		// end.
		SortedMap<String, String> sorted = new TreeMap<String, String>(params);
		sorted.put("version", AppState.appVersion);
		sorted.put("channel", AppState.channel);
		sorted.put("systemVer", String.valueOf(Build.VERSION.SDK_INT));
		sorted.put("deviceId", AppState.deviceId);
		sorted.put("deviceType", AppState.deviceModel);
		sorted.put("phoneType", "andr");

		// URL query values are put in last, so they replace any param or common value that has the
		// same key.
		if (!TextUtils.isEmpty(rawUrl)) {
			List<String[]> urlParams = new AppUriParser(rawUrl).getQueryParams();
			if (urlParams != null) {
				for (String[] param : urlParams) {
					sorted.put(param[0], param[1]);
				}
			}
		}

		String tsign = signSortedParams(sorted);
		// Callers that build form bodies from params after this call send tsign along with the
		// rest.
		params.put("tsign", tsign);
		return tsign;
	}

	/**
	 * 解析服务器响应中的提示信息，code为0时派发错误消息
	 */
	private void notifyRemindMessage(String jsonString, String url) {
		String userRegisterUrl = ServerConfig.serverUrl + "/User/userRegister";
		//登录和注册接口不在这里处理
		if (TextUtils.equals(ServerConfig.serverUrl + "/User/userLogin", url) || TextUtils.equals(userRegisterUrl, url))
			return;
		try {
			JSONObject obj = new JSONObject(jsonString);
			// A missing code falls back to a non-"0" default, so only an explicit "0" triggers the
			// message. An empty body from extractResult fails to parse and only prints a stack
			// trace.
			String code = obj.optString("code", "12345");
			String msg = obj.optString("remindMsg", "登录已过期，请重新登录");
			if (TextUtils.equals(code, "0")) {
				SocialManager.getInstance().notifyError(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** post请求 */
	public String post2(String url, Map<String, String> param) {
		String postURL = buildUrl(url);
		// The caller's map is changed: client_id, read from a file, and then tsign (via
		// signParams) are added to it.
		param.put("client_id", FileUtil.readFile(MainApplication.inst(),"GeTuiCliendId.txt"));
		signParams(param);
		try {
			FormBody.Builder formBodyBuilder = new FormBody.Builder();

			for (Map.Entry<String, String> entry : param.entrySet()) {
				if (entry.getKey() == null) {
					continue;
				}

				String value = entry.getValue();
				// A null value is sent as an empty field, whereas the signature skipped that key,
				// so the two can differ for such entries.
				formBodyBuilder.add(entry.getKey(), value != null ? value : "");
			}

			Request request = new Request.Builder().url(postURL).post(formBodyBuilder.build()).build();

			Response response = getHttpClient().newCall(request).execute();

			if (response.isSuccessful()) {
				// Reading the body with string() also closes it. extractResult returns "" for code
				// 100100 or a non-JSON body, so callers cannot tell that apart from a network
				// failure.
				String jsonString = extractResult(response.body().string());
				notifyRemindMessage(jsonString, url);
				return jsonString;
			} else {
				response.close();
				com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "NetFail", "" + response.code());
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "NetFail");
			Logger.e(TAG, "向服务器发送post请求时的错误信息：" + e.toString());
		}
		return "";
	}

	/**
	 * 检查并提取服务器响应消息体，如果code为100100，则不返回消息体，派发错误消息
	 */
	private String extractResult(String jsonString) {
		// Only a parsable JSON body whose code is not 100100 is returned. A code that will not
		// parse takes the default and so passes through.
		String result = "";
		try {
			JSONObject obj = new JSONObject(jsonString);
			String code = obj.optString("code", "");
			int codeInt = DensityUtil.parseInt(code, 12345);
			if (codeInt == 100100) {

				JSONObject objRes = obj.optJSONObject("res");
				String msg = objRes != null ? objRes.optString("remindMsg", "") : "";

				SocialManager.getInstance().notifyError(msg);
			} else {
				result = jsonString;
			}
		} catch (JSONException e1) {
		}

		return result;
	}

	/** get请求，返回响应内容 */
	public static ByteArrayOutputStream downloadBytes(String url){
		// Only the common parameters are added; no signature is attached to GET downloads.
		String getURL = buildUrl(url);
		try {
			Request request = new Request.Builder().url(getURL).get().build();

			Response response = getHttpClient().newCall(request).execute();

			// The finally block closes the response on every path after execution, including the
			// successful return.
			try {
				if(response.isSuccessful()){
					InputStream inStream = response.body().byteStream();
					byte[] buf = new byte[2048];
					int len;
					ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
					while ((len = inStream.read(buf)) > 0) {
						arrayOutputStream.write(buf, 0, len);
					}
					return arrayOutputStream;
				}else{
					com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "NetFail", "" + response.code());
				}
			} finally {
				response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "NetFail");
			Logger.e(TAG, "向服务器发送post请求时的错误信息：" + e.toString());
		}
		return null;
	}

	/**
	 * 计算参数的md5签名
	 */
	public static String computeSign(TreeMap<String, String> array) {
		/** 拼接字符串 */
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : array.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Keys and values are joined with no separators. For example {a=1, b=2} gives "a1b2"
			// plus the fixed suffix, and a null value adds the text "null".
			sb.append(key).append(value);
		}
		String mysign = Md5Util.md5Hex(sb.append("SIGN_SECRET_PLACEHOLDER").toString());
		return mysign;
	}

	/** 校验签名，sign是由服务器生成的签名 */
	public static boolean verifySignature(TreeMap<String, String> array, String sign) {

		// The digest here is lowercase hex, so a case-insensitive comparison also accepts an
		// uppercase server sign.
		String computed = computeSign(array);
		/** 校验签名 */
		return computed.equalsIgnoreCase(sign);
	}

	/** 解析url中的参数并用TreeMap存储 */
	public static TreeMap<String, String> parseQueryParams(Uri uri, String url) {

		/** 将URL中的值全用TreeMap存储 */
		TreeMap<String, String> array = new TreeMap<String, String>();

		// getQueryParameter returns the first value of a repeated key. In the fallback branch a
		// later duplicate overwrites the earlier one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			/** 取出所有Key */
			Set<String> keys = uri.getQueryParameterNames();
			for (String key : keys) {
				// 跳过sign参数
				if (key.equalsIgnoreCase("sign"))
					continue;
				/** 将所有参数 放入Map中 */
				array.put(key, uri.getQueryParameter(key));
			}
		} else {
			// Used below API 11. As in the branch above, any "sign" key is skipped whatever its
			// case, so the map matches what computeSign expects.
			List<String[]> arr = new AppUriParser(url).getQueryParams();
			if (arr != null) {
				for (String[] p : arr) {
					if ("sign".equalsIgnoreCase(p[0]))
						continue;
					array.put(p[0], p[1]);
				}
			}
		}

		return array;
	}

}
