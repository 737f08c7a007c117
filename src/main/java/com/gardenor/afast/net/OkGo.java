package com.gardenor.afast.net;

import android.os.Handler;
import android.os.Looper;

import com.gardenor.afast.net.request.GetRequest;
import com.gardenor.afast.net.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Entry to the HTTP requests: OkGo.post(url) / OkGo.get(url) build a request that runs on one
 * shared OkHttpClient and answers its callback on the main thread.
 */
public class OkGo {
	private static final long TIMEOUT_SECONDS = 60;

	private static volatile OkGo instance;

	private final OkHttpClient okHttpClient;

	private final Handler delivery = new Handler(Looper.getMainLooper());

	private OkGo() {
		okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
				.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
				.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
				.build();
	}

	public static OkGo getInstance() {
		if (instance == null) {
			synchronized (OkGo.class) {
				if (instance == null) {
					instance = new OkGo();
				}
			}
		}
		return instance;
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	/** The main-thread handler that callbacks are delivered on. */
	public Handler getDelivery() {
		return delivery;
	}

	/** Cancels every waiting and running request that was tagged with tag. */
	public void cancelTag(Object tag) {
		if (tag == null) {
			return;
		}
		for (Call call : okHttpClient.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : okHttpClient.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
