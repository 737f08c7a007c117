package com.gardenor.afast.net.request;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.callback.AbsCallback;
import com.gardenor.afast.net.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request being built: its url, tag and parameters; execute sends it.
 */
public abstract class BaseRequest<R extends BaseRequest> {
	private final String baseUrl;

	protected String url;

	protected Object tag;

	protected HttpParams params = new HttpParams();

	public BaseRequest(String url) {
		this.baseUrl = url;
		this.url = url;
	}

	/** The url this request was made with, before any url(...) change. */
	public String getBaseUrl() {
		return baseUrl;
	}

	/** The url that is sent. */
	@SuppressWarnings("unchecked")
	public R url(String url) {
		this.url = url;
		return (R) this;
	}

	/** A tag for OkGo.getInstance().cancelTag(tag). */
	@SuppressWarnings("unchecked")
	public R tag(Object tag) {
		this.tag = tag;
		return (R) this;
	}

	@SuppressWarnings("unchecked")
	public R params(String key, String value) {
		params.put(key, value);
		return (R) this;
	}

	public R params(String key, int value) {
		return params(key, String.valueOf(value));
	}

	public R params(String key, long value) {
		return params(key, String.valueOf(value));
	}

	@SuppressWarnings("unchecked")
	public R params(Map<String, String> map) {
		params.put(map);
		return (R) this;
	}

	public HttpParams getParams() {
		return params;
	}

	/** The okhttp request for the current url and parameters. */
	protected abstract Request generateRequest();

	/**
	 * Sends the request. The callback's onStart runs first, here; its other methods come on the
	 * main thread. Without a callback the answer is dropped.
	 */
	public <T> void execute(final AbsCallback<T> callback) {
		if (callback != null) {
			callback.onStart(this);
		}
		final OkGo okGo = OkGo.getInstance();
		Call call = okGo.getOkHttpClient().newCall(generateRequest());
		call.enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				if (callback != null) {
					okGo.getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onError(call, null, e);
						}
					});
				}
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				if (callback == null) {
					response.close();
					return;
				}
				if (!response.isSuccessful()) {
					response.close();
					final Exception e = new IllegalStateException("HTTP " + response.code());
					okGo.getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onError(call, response, e);
						}
					});
					return;
				}
				try {
					final T result = callback.convertSuccess(response);
					okGo.getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(result, call, response);
						}
					});
				} catch (final Exception e) {
					response.close();
					okGo.getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onError(call, response, e);
						}
					});
				}
			}
		});
	}
}
