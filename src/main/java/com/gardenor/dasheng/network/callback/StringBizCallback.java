/*
 * Turns a response into its body text, or an empty string when the response or its body is
 * missing.
 */
package com.gardenor.dasheng.network.callback;

import okhttp3.Response;

public abstract class StringBizCallback extends BaseBizCallback<String> {
	@Override
	public String convertSuccess(Response response) throws Exception {
		return response != null && response.body() != null ? response.body().string() : "";
	}
}
