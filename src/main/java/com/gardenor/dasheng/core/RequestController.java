/*
 * Runs one request as a background task: the shared static ApiHttpClient sends url and urlParams
 * through post2, and the returned string becomes the task result. The callback and callback flag
 * go to the BaseAsyncTask constructor, and onPostExecute passes the result straight on to
 * BaseAsyncTask. When isShowProgressDialog is true a dialog is shown in onPreExecute and dismissed
 * as soon as post2 returns.
 */
package com.gardenor.dasheng.core;

import android.app.Activity;

import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.ApiHttpClient;

import java.util.Map;

public class RequestController extends BaseAsyncTask<Void, Void, String> {

	/**
	 * internet通信操作类实例
	 */
	private static ApiHttpClient httpUtil = new ApiHttpClient();

	private Activity activity;
	/**
	 * 链接网址
	 */
	private String url;
	/**
	 * 连接的参数信息
	 */
	private Map<String, String> urlParams;

	public static final int METHOD_POST = 0;

	public static final int METHOD_GET = 1;

	public static int METHOD = 0;

	/**
	 * Default true, but every instance takes the value passed to the constructor.
	 */
	private boolean isShowProgressDialog = true;


	/**
	 * @param activity 当前的Context对象
	 * @param url 请求的URL地址
	 * @param urlParams 参数列表
	 * @param callback 请求回调
	 * @param callbackFlag 回调时的标志
	 *
	 */
	public RequestController(Activity activity, String url,
							 Map<String, String> urlParams, BaseAsyncTask.TaskCallback callback,
							 int callbackFlag,boolean isShowProgressDialog) {
		super(activity, callback, callbackFlag);
		this.activity = activity;
		this.url = url;
		this.urlParams = urlParams;
		this.isShowProgressDialog = isShowProgressDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isShowProgressDialog){
			// Shown only under the same flag that controls the dismissal in doInBackground, so the
			// show and the dismiss stay paired.
			DialogUtil.showDialog(activity);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result, Activity activity,
			boolean isActive) {
		super.onPostExecute(result, activity, isActive);

	}

	@Override
	protected String doInBackground(Void... params) {

		// One static client is shared by every RequestController instance, so all requests go
		// through the same ApiHttpClient object.
		String Msg = httpUtil.post2(url, urlParams);
		if(isShowProgressDialog){
			DialogUtil.dismissDialog();
		}
		return Msg;
	}
}
