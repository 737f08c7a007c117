package com.gardenor.upload;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one local file to the log storage under a key: an HTTP PUT of the file to
 * {@link #serverUrl} + "/" + targetKey.
 */
public class UploadTask {
	/**
	 * The storage's address. The cloud storage of the original is not here; this default sits
	 * on an example host and a setting (or a test) points it elsewhere.
	 */
	public static String serverUrl = "http://upload.service.example";

	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).build();

	/** The file to send. */
	public String localPath;

	/** Where the file goes in the storage ("folder/.../name"). */
	public String targetKey;

	private UploadCallback listener;

	public interface UploadCallback {
		/**
		 * @param success whether the storage took the file
		 * @param msg     the key, or what went wrong
		 */
		void onResult(UploadTask uploadTask, boolean success, String msg);
	}

	public void setListener(UploadCallback listener) {
		this.listener = listener;
	}

	/** Starts the upload; the listener hears the result on a network thread. */
	public void upload() {
		File file = new File(localPath);
		Request request = new Request.Builder().url(serverUrl + "/" + targetKey)
				.put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				report(false, e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				response.close();
				report(response.isSuccessful(), response.isSuccessful() ? targetKey : "HTTP " + response.code());
			}
		});
	}

	private void report(boolean success, String msg) {
		if (listener != null) {
			listener.onResult(this, success, msg);
		}
	}
}
