package com.gardenor.afast.net.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

/**
 * Decodes the response body as an image.
 */
public abstract class BitmapCallback extends AbsCallback<Bitmap> {
	@Override
	public Bitmap convertSuccess(Response response) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
		response.close();
		if (bitmap == null) {
			throw new IllegalStateException("response is no image");
		}
		return bitmap;
	}
}
