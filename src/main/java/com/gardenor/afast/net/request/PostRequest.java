package com.gardenor.afast.net.request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST request: the parameters go in a form-encoded body, or in a multipart/form-data body
 * (isMultipart, or any file part).
 */
public class PostRequest extends BaseRequest<PostRequest> {
	private boolean isMultipart;

	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public PostRequest(String url) {
		super(url);
	}

	public PostRequest isMultipart(boolean isMultipart) {
		this.isMultipart = isMultipart;
		return this;
	}

	/** A file part, sent under its file name. */
	public PostRequest params(String key, File file) {
		fileParams.put(key, file);
		return this;
	}

	@Override
	protected Request generateRequest() {
		if (isMultipart || !fileParams.isEmpty()) {
			MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
				for (String value : entry.getValue()) {
					body.addFormDataPart(entry.getKey(), value);
				}
			}
			for (Map.Entry<String, File> entry : fileParams.entrySet()) {
				File file = entry.getValue();
				body.addFormDataPart(entry.getKey(), file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file));
			}
			return new Request.Builder().url(url).tag(tag).post(body.build()).build();
		}
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
			for (String value : entry.getValue()) {
				body.add(entry.getKey(), value);
			}
		}
		return new Request.Builder().url(url).tag(tag).post(body.build()).build();
	}
}
