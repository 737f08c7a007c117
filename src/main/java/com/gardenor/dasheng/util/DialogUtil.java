package com.gardenor.dasheng.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Short messages and the loading dialog of screens.
 */
public class DialogUtil {

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showNoNetwork(Context context) {
        showToast(context, "当前无网络，请检查网络设置");
    }

    public static void showLoadFailed(Context context) {
        showToast(context, "加载失败，请稍后再试");
    }

    /** The app's one loading dialog (UiUtil's), over the activity. */
    public static void showLoading(Activity activity) {
        UiUtil.showLoading(activity);
    }

    /** A dialog needs an activity's window, so any other context shows none. */
    public static void showLoading(Context context) {
        if (context instanceof Activity) {
            showLoading((Activity) context);
        }
    }

    /** With force, a loading dialog that is already showing is kept. */
    public static void showLoading(Activity activity, boolean force) {
        UiUtil.showLoading(activity, force);
    }

    public static void dismissLoading() {
        UiUtil.dismissLoading();
    }

    public static void showDialog(Activity activity) {
        showLoading(activity);
    }

    public static void dismissDialog() {
        dismissLoading();
    }

    /** A loading dialog in the style with the layout; the image with imageId runs its animation. */
    public static Dialog createLoadingDialog(Activity activity, int styleId, int layoutId, int animationId, int imageId) {
        return UiUtil.createImageDialog(activity, styleId, layoutId, animationId, imageId);
    }

    public static void showError(Context context) {
        showLoadFailed(context);
    }

    public static void showErrorToast(Context context) {
        showLoadFailed(context);
    }

    public static void showLoadError(Context context) {
        showLoadFailed(context);
    }

    public static void showRequestFailed(Context context) {
        showLoadFailed(context);
    }

    public static void showNetError(Context context) {
        showNoNetwork(context);
    }

    public static void showNoNetworkHint(Context context) {
        showNoNetwork(context);
    }

    public static void showNoNetDialog(Activity activity) {
        showNoNetwork(activity);
    }

    public static void showTip(Activity activity, String text) {
        showToast(activity, text);
    }

    public static void showProgressDialog(Activity activity) {
        showLoading(activity);
    }

    public static void dismissProgressDialog() {
        dismissLoading();
    }

    public static void dismiss() {
        dismissLoading();
    }

    public static DisplayImageOptions getAvatarOptions(Context context) {
        return UiUtil.createEmptyPhotoOptions(context);
    }

    /** Rounded image options that show imageRes while loading, for an empty URI and on failure. */
    public static DisplayImageOptions createOptions(Context context, int imageRes) {
        return UiUtil.createRoundImageOptions(context, imageRes);
    }

    public static DisplayImageOptions getDisplayOptions(Context context, int imageRes) {
        return createOptions(context, imageRes);
    }

    public static DisplayImageOptions getImageOptions(Context context, int imageRes) {
        return createOptions(context, imageRes);
    }
}
