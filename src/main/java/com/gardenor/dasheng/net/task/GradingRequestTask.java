package com.gardenor.dasheng.net.task;

import android.app.Activity;

import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BaseAsyncTask;

import java.util.Map;

/**
 * Posts a form to a path of the app's API (signed as ApiHttpClient signs every form) and hands the
 * reply's body, as text, to the callback under the task id; null where the request failed.
 */
public class GradingRequestTask extends BaseAsyncTask<Void, Void, String> {

	private final String url;
	private final Map<String, String> params;

	/** showProgress: whether a progress dialog shows meanwhile; its callers pass false. */
	public GradingRequestTask(Activity activity, String url, Map<String, String> params,
			TaskCallback callback, int taskId, boolean showProgress) {
		super(activity, callback, taskId);
		this.url = url;
		this.params = params;
	}

	@Override
	protected String doInBackground(Void... none) {
		return new ApiHttpClient().post2(url, params);
	}
}
