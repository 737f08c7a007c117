package com.gardenor.afast.net.callback;

import com.gardenor.afast.net.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The answer to a request. onStart runs on the calling thread before the request is sent and may
 * still change it; convertSuccess runs on the network thread; onSuccess and onError on the main
 * thread.
 */
public abstract class AbsCallback<T> {
	public void onStart(BaseRequest request) {
	}

	/** Turns a successful (2xx) response into the result; a thrown exception goes to onError. */
	public abstract T convertSuccess(Response response) throws Exception;

	public abstract void onSuccess(T t, Call call, Response response);

	/** The request failed, was answered with an error status, or its answer could not be converted. */
	public void onError(Call call, Response response, Exception e) {
	}
}
