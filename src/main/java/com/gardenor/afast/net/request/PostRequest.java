package com.gardenor.afast.net.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A POST request: the parameters go in a form-encoded body.
 */
public class PostRequest extends BaseRequest<PostRequest> {
	public PostRequest(String url) {
		super(url);
	}

	@Override
	protected Request generateRequest() {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
			for (String value : entry.getValue()) {
				body.add(entry.getKey(), value);
			}
		}
		return new Request.Builder().url(url).tag(tag).post(body.build()).build();
	}
}
