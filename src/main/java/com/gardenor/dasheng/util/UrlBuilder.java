/*
 * Collects key-value pairs in insertion order and appends them as a query string to a base URL
 * when build is called.
 */
package com.gardenor.dasheng.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UrlBuilder {
	private String baseUrl;
	private final List<String[]> params = new ArrayList<String[]>();

	public UrlBuilder(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public void resetWithBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		this.params.clear();
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return this.baseUrl;
	}

	public void addParam(String key, String value) {
		params.add(new String[] { key, value });
	}

	public String build() {
		if (params.isEmpty())
			return baseUrl;
		
		StringBuilder o = new StringBuilder();
		String key, value, url;
		try {
			for (String[] paramPair : params) {
				key = paramPair[0];
				value = paramPair[1];
				// Pairs with an empty key or value are skipped; only the value is URL-encoded as
				// UTF-8, so a=b c becomes a=b+c.
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					o.append(paramPair[0]);
					o.append("=");
					o.append(URLEncoder.encode(value, "UTF-8"));
					o.append("&");
				}
			}
			if (o.length() == 0)
				return baseUrl;
			url = o.substring(0, o.length() - 1); // 去掉末尾一个&
			// An empty base gives just the query; a base that already contains '?' gets '&',
			// otherwise '?', e.g. base x with a=1 yields x?a=1.
			if (baseUrl == null || baseUrl.length() == 0) {
			} else if (baseUrl.indexOf('?') >= 0) {
				url = baseUrl + "&" + url;
			} else {
				url = baseUrl + "?" + url;
			}
			return url;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public String toString() {
		return build();
	}
}
