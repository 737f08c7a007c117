package com.gardenor.dasheng.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Short messages and the loading dialog of screens.
 */
public class DialogUtil {

    private static Dialog sLoading;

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

    /** The one loading dialog of the app, over the activity. */
    public static void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissLoading();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("加载中...");
        dialog.setCancelable(true);
        sLoading = dialog;
        dialog.show();
    }

    public static void dismissLoading() {
        if (sLoading != null) {
            if (sLoading.isShowing()) {
                sLoading.dismiss();
            }
            sLoading = null;
        }
    }

    public static void showDialog(Activity activity) {
        showLoading(activity);
    }

    public static void dismissDialog() {
        dismissLoading();
    }

    /** A loading dialog in the style with the layout; the image with imageId runs its animation. */
    public static Dialog createLoadingDialog(Context context, int styleId, int layoutId, int animationId, int imageId) {
        Dialog dialog = new Dialog(context, styleId);
        dialog.setContentView(layoutId);
        dialog.setCancelable(true);
        ImageView image = (ImageView) dialog.findViewById(imageId);
        if (image != null) {
            image.setImageResource(animationId);
            Drawable drawable = image.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
        return dialog;
    }
}
