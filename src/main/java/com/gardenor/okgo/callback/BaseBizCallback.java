/*
 * Base for business callbacks: before a request starts, it adds common app and device parameters
 * to the URL, plus a talk token and a tsign signature over the URL parameters. The subclasses turn
 * the response into T through convertSuccess. Results then go to two abstract hooks: onSuccessBiz
 * for non-null data, and onErrorBiz for failures, including a null conversion result.
 */
package com.gardenor.okgo.callback;

import android.os.Build;
import android.text.TextUtils;

import com.gardenor.afast.net.callback.AbsCallback;
import com.gardenor.afast.net.model.HttpParams;
import com.gardenor.afast.net.request.BaseRequest;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.util.UrlBuilder;
import com.gardenor.dasheng.util.SignUtil;
import com.gardenor.dasheng.util.Md5Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseBizCallback<T> extends AbsCallback<T> {

	@Override
	public void onStart(BaseRequest request) {
		// The common values are put into the URL built from the base URL, while signing below
		// works on the request's URL parameter map.
		request.url(getPublicParamsUrl(request.getBaseUrl()));
		HttpParams httpParams = request.getParams();
		LinkedHashMap<String, List<String>> urlParamsMap = httpParams.urlParamsMap;
		// Without a URL parameter map, the request gets neither talk_token nor tsign.
		if (urlParamsMap != null) {
			String talkToken = SignUtil.getTalkToken(MainApplication.inst());
			httpParams.put("talk_token", talkToken);
			Map<String, String> mapParams = new HashMap<>();
			for (Map.Entry<String, List<String>> entry : urlParamsMap.entrySet()) {
				String key = entry.getKey();
				List<String> values = entry.getValue();
				// Only the first value of each name is signed, and names with no values are left
				// out.
				if (!TextUtils.isEmpty(key) && (values != null && !values.isEmpty())) {
					mapParams.put(key, entry.getValue().get(0));
				}
			}
			String signValue = addSignParam(mapParams);
			httpParams.put("tsign", signValue);
		}
	}

	/**
	 * url添加公参
	 */
	private String getPublicParamsUrl(String baseUrl) {
		UrlBuilder urlBuilder = new UrlBuilder(baseUrl);
		urlBuilder.addParam("version", AppConfig.version);
		urlBuilder.addParam("channel", AppConfig.channel);
		urlBuilder.addParam("systemVer", String.valueOf(Build.VERSION.SDK_INT));
		urlBuilder.addParam("deviceId", AppConfig.deviceId);
		urlBuilder.addParam("deviceType", AppConfig.deviceType);
		urlBuilder.addParam("phoneType", "andr");
		return urlBuilder.build();
	}

	/**
	 * 产生签名值 tsign: 按键名排序, 跳过空值, 以 key=value 形式用 & 拼接,
	 * 末尾追加密钥后取MD5值, 然后全部大写
	 */
	private String generateTsignValue(SortedMap<String, String> qparams) {
		// With the common values added, keys sort by name, for example channel before deviceId
		// before version. Pairs with empty values are skipped, then the key is appended and the
		// MD5 result is upper-cased.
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
		return Md5Util.md5(sb.toString()).toUpperCase();
	}

	private String addSignParam(Map<String, String> mapParams) {
		SortedMap<String, String> qparams = new TreeMap<String, String>(mapParams);
		qparams.put("version", AppConfig.version);
		qparams.put("channel", AppConfig.channel);
		qparams.put("systemVer", String.valueOf(Build.VERSION.SDK_INT));
		qparams.put("deviceId", AppConfig.deviceId);
		qparams.put("deviceType", AppConfig.deviceType);
		qparams.put("phoneType", "andr");

		String tsignValue = generateTsignValue(qparams);
		mapParams.put("tsign", tsignValue);
		return tsignValue;
	}

	@Override
	public void onError(Call call, Response response, Exception e) {
		// Without a response the code falls back to 500, and without an exception the message is
		// empty.
		int code = response != null ? response.code() : 500;
		String errorMsg = e != null ? e.getMessage() : "";
		onErrorBiz(code, errorMsg);
	}

	@Override
	public void onSuccess(T data, Call call, Response response) {
		// A null conversion result is reported as error -1 instead of reaching onSuccessBiz.
		if(data != null) {
			onSuccessBiz(data);
		}else{
			onErrorBiz(-1,"json convert error");
		}
	}

	public abstract void onSuccessBiz(T data);

	public abstract void onErrorBiz(int code, String errorMsg);
}
