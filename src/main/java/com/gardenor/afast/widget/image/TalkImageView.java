package com.gardenor.afast.widget.image;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * An ImageView that loads its picture from a Uri through the ImageLoader (memory and disc cached),
 * showing a placeholder while loading and when the Uri is empty or fails.
 */
public class TalkImageView extends ImageView {
	private int borderWidth;

	private int borderColorRes;

	public TalkImageView(Context context) {
		super(context);
	}

	public TalkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TalkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Loads the Uri; defaultRes shows while loading, for an empty Uri and on failure. */
	public void setImageUri(String uri, int defaultRes) {
		setImageUri(uri, defaultRes, defaultRes);
	}

	public void setImageUri(String uri, int loadingRes, int failRes) {
		display(uri, options(loadingRes, failRes).build());
	}

	/** Loads the Uri cut to a circle, with the border set by setBorderWidth and setBorderColor. */
	public void setCircleImageUri(String uri, int defaultRes) {
		Integer strokeColor = borderWidth > 0 && borderColorRes != 0
				? ContextCompat.getColor(getContext(), borderColorRes) : null;
		display(uri, options(defaultRes, defaultRes)
				.displayer(new CircleBitmapDisplayer(strokeColor, borderWidth)).build());
	}

	/** Border width in pixels of a circle image. */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	/** Border colour (a colour resource id) of a circle image. */
	public void setBorderColor(int colorRes) {
		this.borderColorRes = colorRes;
	}

	private static DisplayImageOptions.Builder options(int loadingRes, int failRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes)
				.cacheInMemory(true).cacheOnDisk(true);
	}

	private void display(String uri, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, this, options);
	}
}
