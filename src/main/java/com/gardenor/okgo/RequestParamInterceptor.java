/*
 * Rewrites each outgoing OkHttp request so that it carries common app and device query parameters
 * and, for form bodies, a tsign signature. intercept first appends the common values to the URL.
 * It then copies the form fields into a map, signs them together with the same common values, and
 * rebuilds the form with the signature included. Signing sorts names, so field order does not
 * change the signature.
 */
package com.gardenor.okgo;

import android.os.Build;
import android.text.TextUtils;

import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.Md5Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestParamInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// 添加公共参数
		HttpUrl publicUrl = addCommonUrlParams(request);
		Request.Builder reBuilder = request.newBuilder();
		reBuilder.url(publicUrl);

		// Requests without a body only get the URL parameters.
		RequestBody body = request.body();
		if (body != null) {
			if (body instanceof FormBody) {//表单的
				Map<String, String> formBodyParams = getFormBodyParams((FormBody) body);
				String tsignValue = genSignParam(formBodyParams);
				formBodyParams.put("tsign",tsignValue);

				FormBody.Builder formBuilder = new FormBody.Builder();
				for (Map.Entry<String, String> entry : formBodyParams.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// Fields with an empty name or value are dropped, which matches the signing
					// step that also skips empty values.
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						formBuilder.add(key, value);
					}
				}
				FormBody newBody = formBuilder.build();
				reBuilder.post(newBody);
			}else if(body instanceof MultipartBody){

			}
		}

		return chain.proceed(reBuilder.build());
	}

	/**
	 * When a name repeats, the last value wins, so only one of them survives into the rebuilt
	 * body.
	 */
	private Map<String, String> getFormBodyParams(FormBody formBody) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < formBody.size(); i++) {
			String name = formBody.name(i);
			String value = formBody.value(i);
			map.put(name, value);
		}
		return map;
	}

	/**
	 * 为url添加公共参数
	 */
	private HttpUrl addCommonUrlParams(Request request) {
		HttpUrl originUrl = request.url();
		
		HttpUrl.Builder urlBuilder = originUrl.newBuilder();
		urlBuilder.addQueryParameter("version", AppConfig.appVersion);
		urlBuilder.addQueryParameter("channel", AppConfig.channel);
		urlBuilder.addQueryParameter("systemVer", String.valueOf(Build.VERSION.SDK_INT));// sdk版本
		urlBuilder.addQueryParameter("deviceId", AppConfig.deviceId);// 唯一标识符
		urlBuilder.addQueryParameter("deviceType", AppConfig.clientType);
		urlBuilder.addQueryParameter("phoneType", "andr");
		return urlBuilder.build();
	}

	/**
	 * 产生签名值 tsign: 按键名排序, 跳过空值, 以 key=value 形式用 & 拼接,
	 * 末尾追加密钥后取MD5值, 然后全部大写
	 */
	private String generateTsignValue(SortedMap<String, String> qparams) {
		// Example: sorted entries a=1, b="", c=3 build "a=1&c=3" before the key is appended;
		// paramCount puts the & only between kept pairs.
		StringBuilder sb = new StringBuilder();
		int paramCount = 0;
		for (Map.Entry<String, String> entry : qparams.entrySet()) {
			// 拼接条件参数值
			String name = entry.getKey();
			if (name != null) {
				String value = entry.getValue();
				if (value != null && value.length() != 0) {
					if (paramCount != 0) {
						sb.append('&');
					}
					paramCount++;
					sb.append(name).append('=').append(value);
				}
			}
		}
		sb.append(AppConfig.signKey);
		return Md5Util.md5Hex(sb.toString()).toUpperCase();
	}

	/**
	 * Signs a TreeMap copy of the form fields with the common URL values added, so the signature
	 * covers both; put replaces a form field of the same name. The computed tsign is also stored
	 * in the caller's map.
	 */
	private String genSignParam(Map<String, String> mapParams) {
		SortedMap<String, String> qparams = new TreeMap<String,String>(mapParams);
		qparams.put("version", AppConfig.appVersion);
		qparams.put("channel", AppConfig.channel);
		qparams.put("systemVer", String.valueOf(Build.VERSION.SDK_INT));
		qparams.put("deviceId", AppConfig.deviceId);
		qparams.put("deviceType", AppConfig.clientType);
		qparams.put("phoneType", "andr");

		String tsignValue = generateTsignValue(qparams);
		mapParams.put("tsign",tsignValue);
		return tsignValue;
	}
}
