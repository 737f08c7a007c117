/*
 * Passes async HTTP success and failure callbacks on to a ResponseListener that is held only
 * through a weak reference, so a pending request does not keep the listener reachable. If the
 * listener was null or has been garbage-collected, the result is dropped silently.
 */
package com.gardenor.dasheng.util.cache;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.ref.WeakReference;

import cz.msebera.android.httpclient.Header;

public class WeakResponseHandler extends AsyncHttpResponseHandler {
	private WeakReference<ResponseListener> listener;

	public WeakResponseHandler(ResponseListener listener) {
		if (listener != null) {
			this.listener = new WeakReference<WeakResponseHandler.ResponseListener>(listener);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A null listener at construction leaves the field null, so both callbacks check the field
		// before calling get().
		ResponseListener listener = this.listener == null ? null : this.listener.get();
		if (listener != null) {
			listener.onSuccess(statusCode, headers, responseBody);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		ResponseListener listener = this.listener == null ? null : this.listener.get();
		if (listener != null) {
			listener.onFailure(statusCode, headers, responseBody, error);
		}
	}

	public interface ResponseListener {
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
	}
}
