/*
 * Parses a URL string once with Android's Uri and answers questions about it: which page type its
 * scheme and host select, and what its query and path parameters hold. getAppPageType and
 * getWebType map known host strings onto the TYPE_ constants, and return TYPE_INVALID when the
 * scheme does not match. Path parameters live in a list that is built on demand, so
 * parsePathParams must run before getPathParam returns anything but null.
 */
package com.gardenor.dasheng.util;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

/**
 * app URI解析器
 */
public class AppUriParser {
	/**
	 * Page-type codes returned by getAppPageType and getWebType; several hosts can map to the same
	 * code, and -1 marks a URL that neither method recognises.
	 */
	public static final int TYPE_INVALID = -1;
	public static final int TYPE_TEACHER_HOME = 0;
	public static final int TYPE_TEACHER_COLLECT_LIST = 1;
	public static final int TYPE_EXPERIENCE_COURSE = 2;// 体验课
	public static final int TYPE_BBS = 3;
	public static final int TYPE_BANKE_BUY = 4;
	public static final int TYPE_LESSON_SCHEDULE = 5;// 课表
	public static final int TYPE_OPEN_CLASS_ROOM = 6;
	public static final int TYPE_WEB_OTHER = 7;
	public static final int TYPE_ALL_PRODUCTS = 8;
	public static final int TYPE_NA_BUY_LIST = 9;
	public static final int TYPE_SHARE_QQ = 10;
	public static final int TYPE_SHARE_WX = 11;
	public static final int TYPE_SHARE_WXF = 12;
	public static final int TYPE_SHARE_SINA = 13;
	public static final int TYPE_HOME_PAGE = 14;
	public static final int TYPE_BESPOKE_LIST = 15;// 约课列表
	public static final int TYPE_ORDER_LIST = 16;

	private Uri uri;
	private String scheme;
	private String host;
	private String path;
	private LinkedList<String[]> pathParams;

	/**
	 * Scheme, host and path are cached from the parsed Uri, and each may be null when the string
	 * lacks that part.
	 */
	public AppUriParser(String url) {
		Uri uri = Uri.parse(url);
		scheme = uri.getScheme();
		host = uri.getHost();
		path = uri.getPath();

		this.uri = uri;
	}

	/**
	 * 把参数拆分到数组，index0为key，index1为value
	 */
	public List<String[]> getQueryParams() {
		if (uri == null) {
			return null;
		}

		List<String[]> params = new LinkedList<String[]>();
		String query = uri.getQuery();
		String[] paramArr;
		// Only pieces that split into exactly two parts are kept, so a bare key or a value holding
		// another '=' is dropped; for the query a=1&b&c=x%20y the result is [a,1] and [c,x y],
		// with only the value decoded.
		if (query != null && (paramArr = query.split("&")) != null) {
			String[] keyval;
			for (String keyAndVal : paramArr) {
				if (!TextUtils.isEmpty(keyAndVal)
						&& (keyval = keyAndVal.split("=")) != null
						&& keyval.length == 2) {
					keyval[1] = URLDecoder.decode(keyval[1]);
					params.add(keyval);
				}
			}
		}

		return params;
	}

	/**
	 * 解析路径参数
	 */
	public void parsePathParams() {

		if (TextUtils.isEmpty(path)) {
			return;
		}
		// The list is built only on the first call, and the first character, normally the path's
		// leading '/', is cut before splitting on '&'; entries without '=' stay as one-element
		// arrays.
		if (pathParams == null) {
			pathParams = new LinkedList<String[]>();
			path = path.substring(1);
			String[] parameters = path.split("&");
			for (String parameter : parameters) {
				if (!TextUtils.isEmpty(parameter)) {
					String[] nameValue = parameter.split("=");
					pathParams.add(nameValue);
				}
			}
		}
	}

	public String getPathParam(String name) {
		if (pathParams == null)
			return null;

		for (String[] param : pathParams) {
			// Names match without regard to case; a parameter written without '=' yields an empty
			// string rather than null.
			if (name.equalsIgnoreCase(param[0]))
				return param.length > 1 ? param[1] : "";
		}

		return null;
	}

	/**
	 * 加载第三方web页面的类型
	 */
	public int getWebType() {
		// Only the plain http scheme is classified; any other scheme, https included, gives
		// TYPE_INVALID, and an unlisted http host gives TYPE_WEB_OTHER.
		if ("http".equals(scheme)) {

			if ("app51talk.bankeBuy.com".equals(host))
				return TYPE_BANKE_BUY;

			else if ("app51talk.lessonSchedule.com".equals(host))
				return TYPE_LESSON_SCHEDULE;

			else if ("app51talk.openclass.com".equals(host))
				return TYPE_OPEN_CLASS_ROOM;

			else if ("app51talk.bbs.com".equals(host))
				return TYPE_BBS;

			else
				return TYPE_WEB_OTHER;
		}

		return TYPE_INVALID;
	}

	// 获得页面类型
	public int getAppPageType() {
		if (!isAppScheme()) { // 如果不是合法的app51talk型scheme
			return TYPE_INVALID;
		}

		if (host.equals("teacher_home")) {
			return TYPE_TEACHER_HOME;

		} else if (host.equals("teacher_collect_list")) {
			return TYPE_TEACHER_COLLECT_LIST;
		} else if (host.equals("experiencecourse")) {
			return TYPE_EXPERIENCE_COURSE;
		} else if (host.equals("lessonSchedule")) {
			return TYPE_LESSON_SCHEDULE;
		} else if (host.equals("bbs")) {
			return TYPE_BBS;
		} else if (host.equals("bankeBuy")) {
			return TYPE_BANKE_BUY;
		} else if (host.equals("all_products")) {
			return TYPE_ALL_PRODUCTS;
		} else if (host.equals("na_buy_list")) {
			return TYPE_NA_BUY_LIST;
		} else if (host.equals("share_qq")) {
			return TYPE_SHARE_QQ;
		} else if (host.equals("share_wx")) {
			return TYPE_SHARE_WX;
		} else if (host.equals("share_wxf")) {
			return TYPE_SHARE_WXF;
		} else if (host.equals("share_sina")) {
			return TYPE_SHARE_SINA;
		} else if (host.equals("post")) {
			// Both the bbs and the post hosts resolve to TYPE_BBS.
			return TYPE_BBS;
		} else if (host.equals("openClassRoom")) {
			return TYPE_OPEN_CLASS_ROOM;
		} else if (host.equals("home_page")) {
			return TYPE_HOME_PAGE;// 首页
		}else if (host.equals("bespoke_list")) {
			return TYPE_BESPOKE_LIST;// 约课列表
		}else if (host.equals("order_list")) {//订单列表
			return TYPE_ORDER_LIST;
		}
		return TYPE_INVALID;
	}

	/**
	 * 是否app内部scheme
	 */
	public boolean isAppScheme() {
		return "app51talk".equals(scheme);
	}

	/**
	 * 是否分享型app://
	 */
	public boolean isShareType() {
		int type = getAppPageType();
		// True only for the app scheme combined with one of the four share hosts.
		if (!isAppScheme()
				|| (type != TYPE_SHARE_QQ && type != TYPE_SHARE_WX
						&& type != TYPE_SHARE_WXF && type != TYPE_SHARE_SINA)) {
			return false;
		}

		return true;
	}

	public String getHost() {
		return host;
	}

	public String getQueryParam(String name) {
		if (name == null)
			return null;

		String value = uri.getQueryParameter(name);
		// A missing parameter comes back as an empty string, so callers cannot tell it apart from
		// a parameter that is present but empty.
		if (value == null)
			value = "";

		return value;
	}
}
