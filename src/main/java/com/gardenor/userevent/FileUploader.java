package com.gardenor.userevent;

import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts an event log file to the collection server ({@link Constant#uploadUrl}).
 */
public class FileUploader {
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

	/**
	 * Sends the file as the multipart part "file" and waits for the answer.
	 *
	 * @return true when the server answered with a 2xx status
	 */
	public static boolean okhttpUpload(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(),
						RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), file))
				.build();
		Request request = new Request.Builder().url(Constant.uploadUrl).post(body).build();
		try (Response response = client.newCall(request).execute()) {
			return response.isSuccessful();
		} catch (Exception e) {
			if (Constant.isDebug) {
				Log.e("FileUploader", "upload failed", e);
			}
			return false;
		}
	}
}
