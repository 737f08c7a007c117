/*
 * Shows the app's shared loading dialog, toasts and a prompt dialog, and builds Universal Image
 * Loader display options. Loading and toast state lives in static fields, so all screens share one
 * loading dialog and one toast. showLoading replaces or keeps the current dialog, and
 * dismissLoading and hideLoading close it. Every showToast variant funnels into showToast(Context,
 * String, int), which reuses one Toast and one styled TextView. Each option builder returns a new
 * DisplayImageOptions with memory and disk caching and ARGB_8888 bitmaps, differing in placeholder
 * images and corner radius.
 */
package com.gardenor.dasheng.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.TestCourseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;

public class UiUtil {
	/**
	 * Built once from an application context and reused, so quick successive toasts replace each
	 * other's text instead of queuing.
	 */
	private static Toast toast;
	private static TextView toastView;

	/**
	 * The single loading dialog; it holds the Activity that created it until dismissLoading sets
	 * this back to null.
	 */
	private static Dialog loadingDialog;
	private static final boolean ENABLED = true;

	public static void showLoading(Activity ctx) {
		showLoading(ctx, false);
	}

	/**
	 * 显示过渡页
	 */
	public static void showLoading(Activity ctx, boolean force) {
		if (!ENABLED)
			return;

		if (ctx == null) {
			return;
		}

		// Skips an Activity that is finishing, whose window may already be going away, so nothing
		// is shown.
		if (ctx.isFinishing()) {
			return;
		}

		// With force true, an already visible dialog is kept as is. With force false, it is
		// dismissed and replaced by a new one bound to ctx.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			if (force) {
				return;
			}
			dismissLoading();
		}
		loadingDialog = new Dialog(ctx, R.style.MyBlackBgLoadingDialog); // 黑色背景

		loadingDialog.setContentView(R.layout.loading_blackdialog_round);
		loadingDialog.show();
		SystemBarHelper.setDialogAdapt(loadingDialog.getWindow());
		final LottieAnimationView animationView = (LottieAnimationView) loadingDialog
				.findViewById(R.id.iv_loading_anim);
		// If the layout lacks the animation view, no dismiss listener is set, since there is
		// nothing to cancel.
		if (animationView == null)
			return;
		animationView.playAnimation();

		// Stops the Lottie animation whenever the dialog closes, whether through dismissLoading,
		// hideLoading or the user.
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				animationView.cancelAnimation();
			}
		});
	}

	/**
	 * 创建带帧动画图片的dialog
	 */
	public static Dialog createImageDialog(Activity ctx, int style, int layoutId, int image, int imageId) {
		return createImageDialog(ctx, style, layoutId, image, imageId, null);
	}

	/**
	 * The image resource must be an animation-list so its drawable casts to AnimationDrawable, and
	 * a non-null content needs a tv_loding TextView in the layout. The dialog is returned unshown
	 * and cannot be closed by touching outside it.
	 */
	public static Dialog createImageDialog(Activity ctx, int style, int layoutId, int image, int imageId,
			String content) {
		Dialog infoDialog = new Dialog(ctx, style);
		infoDialog.setCanceledOnTouchOutside(false);
		infoDialog.setContentView(layoutId);
		ImageView imageView = (ImageView) infoDialog.findViewById(imageId);
		imageView.setImageResource(image);
		AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
		frameAnimation.start();
		if (content != null) {
			TextView tv = (TextView) infoDialog.findViewById(R.id.tv_loding);
			tv.setText(content);
		}
		SystemBarHelper.setDialogAdapt(infoDialog.getWindow());
		return infoDialog;
	}

	/**
	 * Swallows dismiss failures, for example when the owning Activity is already gone, and always
	 * drops the reference so the next showLoading starts fresh.
	 */
	public static void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
		loadingDialog = null;
	}

	public static void showNoNetwork(Context ctx) {
		hideLoading();
		showToast2(ctx, "当前无网络..");
	}

	/**
	 * Unlike dismissLoading, this neither catches dismiss failures nor clears loadingDialog; a
	 * later showLoading sees it as not showing and builds a new one.
	 */
	public static void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public static void showToast(Context ctx, String txt) {
		showToast2(ctx, txt);
	}

	public static void showToast(String txt) {
		showToast2(MainApplication.inst(), txt);
	}

	public static void showToast2(Context ctx, String txt) {
		showToast(ctx, txt, Toast.LENGTH_SHORT);
	}

	/**
	 * A null ctx falls back to the application instance; if that is null too, nothing is shown.
	 * length is a Toast duration such as Toast.LENGTH_SHORT.
	 */
	public static void showToast(Context ctx, String txt, int length) {
		if (ctx == null) {
			ctx = MainApplication.inst();
		}

		if (ctx == null)
			return;
		// The toast and its view are built from the application context of the first context passed
		// in and are kept for later calls.
		if (toast == null) {
			Context appCtx = ctx.getApplicationContext();
			toast = new Toast(appCtx);
			toast.setGravity(Gravity.CENTER, 0, 0);
			TextView view = getToastView(appCtx);
			view.setText(txt);
			toast.setView(view);
		} else {
			// ctx matters here only if the view was never built; the cached view keeps the context
			// it was first created with.
			getToastView(ctx).setText(txt);
		}
		toast.setDuration(length);
		toast.show();
	}

	public static void showToast(Context ctx, int strId) {
		if (ctx == null) {
			ctx = MainApplication.inst();
		}

		if (ctx == null)
			return;
		showToast2(ctx, ctx.getResources().getString(strId));
	}

	/**
	 * Styles the view once: white 16sp text, capped at 75% of screen width (810 px on a 1080 px
	 * screen), on a rounded black background with alpha 153 of 255, about 60% opaque.
	 */
	private static TextView getToastView(Context ctx) {
		if (toastView == null) {
			toastView = new TextView(ctx);
			toastView.setTextColor(Color.WHITE);
			toastView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			toastView.setMaxWidth((int) (DisplayUtil.getScreenWidth(ctx) * 0.75f));

			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(Color.argb(153, 0, 0, 0));
			drawable.setCornerRadius(DensityUtil.dip2px(10));
			toastView.setBackgroundDrawable(drawable);

			int padH = DensityUtil.dip2px(15);
			int padV = DensityUtil.dip2px(10);
			toastView.setPadding(padH, padV, padH, padV);
		}

		return toastView;
	}

	public static void showToast3(Context ctx, String txt) {
		showToast2(ctx, txt);
	}

	/**
	 * 老师图片
	 */
	public static DisplayImageOptions createTeaImageOptions(Context ctx) {
		// A 500-pixel corner radius exceeds half the side of most avatars, so a 200×200 image
		// draws as a circle.
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.tea).showImageForEmptyUri(R.drawable.tea)
				.showImageOnFail(R.drawable.tea).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(500)).build();
	}

	public static DisplayImageOptions createEmptyPhotoOptions(Context ctx) {
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(500)).build();
	}

	/**
	 * 加载失败的图片
	 */
	public static DisplayImageOptions createLoadFailOptions(Context ctx) {
		// Shows the same failure image while loading, for empty URIs and on failure, with 12-pixel
		// corners.
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.openclass_loadfail)
				.showImageOnLoading(R.drawable.openclass_loadfail).showImageOnFail(R.drawable.openclass_loadfail)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(12)).build();
	}

	/**
	 * 通用圆角图
	 */
	public static DisplayImageOptions createRoundImageOptions(Context ctx, int imageRes) {
		return new DisplayImageOptions.Builder().showStubImage(imageRes).showImageForEmptyUri(imageRes)
				.showImageOnFail(imageRes).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(500)).build();
	}

	public static DisplayImageOptions createMsgImageOptions(Context ctx) {
		// No displayer is set, so images keep square corners; loading and failure use different
		// placeholders.
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.msg_image_loading)
				.showImageForEmptyUri(R.drawable.msg_image_failure).showImageOnFail(R.drawable.msg_image_failure)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	public static DisplayImageOptions createIconOptions(Context ctx) {
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.icon).showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(20)).build();
	}

	/**
	 * 消息讨论组图片记载options
	 */
	public static DisplayImageOptions createChatListOptions() {
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.chat_list_image_load_fail)
				.showImageOnLoading(R.drawable.chat_list_image_load_fail)
				.showImageOnFail(R.drawable.chat_list_image_load_fail).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(10)).build();
	}

	/**
	 * 会话头像options
	 */
	public static DisplayImageOptions createChatListRoundOptions() {
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.chat_list_image_load_fail)
				.showImageOnLoading(R.drawable.chat_list_image_load_fail)
				.showImageOnFail(R.drawable.chat_list_image_load_fail).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(1)).build();
	}

	/**
	 * 通用圆角图
	 */
	public static DisplayImageOptions createRoundedOptions(int loadingImage, int failImage, int radius) {
		// radius is in pixels. loadingImage shows only while loading, and failImage covers both
		// empty URIs and failures.
		return new DisplayImageOptions.Builder().showImageForEmptyUri(failImage).showImageOnLoading(loadingImage)
				.showImageOnFail(failImage).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	// 提示先领取外教体验课的弹窗.
	public static void showUntransDialog(final Activity activity) {
		if (activity == null) {
			return;
		}

		if (activity.isFinishing()) {
			return;
		}
		// Both buttons dismiss the dialog; the positive one first opens TestCourseActivity from
		// the given activity.
		final CustomDialog dialog = new CustomDialog(activity, R.style.dialog_untran);

		dialog.setTitleText("温馨提示").setMessage("您还有一节外教体验课没有领取，完成体验课后才能预约付费课！")
				.setAnimationDuration(500).setEffectType(Effectstype.RotateBottom).setPositiveButton("立即领取")
				.setNegativeButton("我再看看").setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						activity.startActivity(new Intent(activity, TestCourseActivity.class));
						dialog.dismiss();
					}
				}).setNegativeButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				}).show();
	}

	public static void showMessage(Context ctx, String msg) {

	}

	public static void clearMessage(Context ctx) {

	}

	public static DisplayImageOptions createPushOptions() {
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.push_round)
				.showImageOnLoading(R.drawable.push_round).showImageOnFail(R.drawable.push_round).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(500))
				.build();
	}

	/**
	 * No displayer is set, so the banner keeps square corners; the same image covers the loading,
	 * empty and failed states.
	 */
	public static DisplayImageOptions createSchoolBannerOptions() {
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.school_banner)
				.showImageOnLoading(R.drawable.school_banner).showImageOnFail(R.drawable.school_banner)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

}
