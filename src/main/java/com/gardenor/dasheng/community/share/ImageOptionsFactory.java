/*
 * Builds Universal Image Loader display options. They show one fallback drawable while loading,
 * for an empty URI and on failure, cache in memory and on disk, decode as ARGB_8888, and draw with
 * rounded corners whose radius comes from a dimension resource.
 */
package com.gardenor.dasheng.community.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.dasheng.R;

public class ImageOptionsFactory {
	
	public static DisplayImageOptions createDisplayOptions(Context context) {
		// getDimensionPixelOffset truncates the dimension to whole pixels for the corner radius.
		int roundPixels = context.getResources().getDimensionPixelOffset(R.dimen.open_class_img_corner);
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.openclass_loadfail)
				.showImageOnLoading(R.drawable.openclass_loadfail)
				.showImageOnFail(R.drawable.openclass_loadfail)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(roundPixels))
				.build();
	}
}
