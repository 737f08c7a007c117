package com.gardenor.afast.net.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET request: the parameters go into the url's query.
 */
public class GetRequest extends BaseRequest<GetRequest> {
	public GetRequest(String url) {
		super(url);
	}

	@Override
	protected Request generateRequest() {
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
			for (String value : entry.getValue()) {
				builder.addQueryParameter(entry.getKey(), value);
			}
		}
		return new Request.Builder().url(builder.build()).tag(tag).get().build();
	}
}
