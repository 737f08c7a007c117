/*
 * Lets one ImageViewAware target be pointed at another ImageView, holding the new view weakly and
 * turning its view-size check back on.
 */
package com.gardenor.dasheng.view;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.lang.ref.WeakReference;

public class ImageViewAwareTarget extends ImageViewAware {

	public ImageViewAwareTarget(ImageView imageView) {
		super(imageView);
	}

	public void setImageView(ImageView imageView) {
		checkActualViewSize = true;
		viewRef = new WeakReference<>(imageView);
	}
}
