package com.gardenor.dasheng.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * UiUtil's toasts, loading dialog and image options under the names that older screens call.
 */
public class ToastUtil extends UiUtil {

	public static void show(Context ctx, String txt) {
		showToast(ctx, txt);
	}

	public static void showShort(Context ctx, String txt) {
		showToast(ctx, txt);
	}

	public static void showToastRes(Context ctx, int strId) {
		showToast(ctx, strId);
	}

	public static void showErrorToast(Context ctx, String txt) {
		showToast(ctx, txt);
	}

	/**
	 * A request that gave no result.
	 */
	public static void showLoadError(Context ctx) {
		DialogUtil.showLoadFailed(ctx);
	}

	public static void showError(Context ctx) {
		showLoadError(ctx);
	}

	public static void showErrorToast(Context ctx) {
		showLoadError(ctx);
	}

	public static void showRequestError(Context ctx) {
		showLoadError(ctx);
	}

	public static void showNoNetToast(Context ctx) {
		showNoNetwork(ctx);
	}

	public static void showNoNetworkToast(Context ctx) {
		showNoNetwork(ctx);
	}

	public static void showProgress(Activity ctx) {
		showLoading(ctx);
	}

	public static void dismissProgress() {
		dismissLoading();
	}

	public static Dialog createLoadingDialog(Activity ctx, int style, int layoutId, int image, int imageId) {
		return createImageDialog(ctx, style, layoutId, image, imageId);
	}

	public static DisplayImageOptions getAvatarOptions(Context ctx) {
		return createEmptyPhotoOptions(ctx);
	}

	public static DisplayImageOptions getDisplayOptions(Context ctx) {
		return getAvatarOptions(ctx);
	}

	public static DisplayImageOptions getImageOptions(Context ctx) {
		return createTeaImageOptions(ctx);
	}

	public static DisplayImageOptions getMsgImageOptions(Context ctx) {
		return createMsgImageOptions(ctx);
	}

	/**
	 * The image while loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions getImageOptions(int loadingImage, int emptyImage, int failImage) {
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingImage).showImageForEmptyUri(emptyImage)
				.showImageOnFail(failImage).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	public static DisplayImageOptions getDisplayOptions(int loadingImage, int emptyImage, int failImage) {
		return getImageOptions(loadingImage, emptyImage, failImage);
	}
}
