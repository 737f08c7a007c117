/*
 * Shows an achievement's icon, title and unlock condition over a background image in a full-screen
 * dialog, and lets the user share it or close it. The constructor sizes the window, inflates the
 * layout, binds the views to the Achievement fields and then scales each child view from the
 * screen width. The share button fills a ShareManager with the achievement's content and opens a
 * ShareDialog. That dialog reports the post result to the shared listener field.
 */
package com.gardenor.dasheng.achievement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.share.ShareDialog;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.share.ShareTask;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class AchievementDialog extends Dialog {
	
	/**
	 * Theme given to each ShareDialog opened from the share button.
	 */
	public static final int shareDialogTheme = R.style.share_dialog;

	/**
	 * Supplies every piece of content: title, condition, icon resource, share text, link and the
	 * analytics action name.
	 */
	private Achievement info;

	private ImageView bgImage;

	private TextView description_text;

	private TextView content_text;
	
	private Activity activity;
	
	private ShareManager shareManager;

	private ImageView thumbnailImage;

	private View shareImage;

	private View dismissImage;
	
	/**
	 * Receives the post result from the ShareDialog. On code 200 it starts a ShareTask for the
	 * current user on a new thread, shows a success toast, closes this dialog and logs the
	 * achievement's action name as an analytics event. Any other code only shows a failure toast.
	 */
	private SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onComplete(SHARE_MEDIA media, int code, SocializeEntity entity) {
			if (code == 200) {
				new Thread(new ShareTask(AppState.userId, activity))
						.start();

				UiUtil.showToast2(activity, "分享成功");
				dismiss();
				com.umeng.analytics.MobclickAgent.onEvent(activity, "AchievementsShareSuccess", info.actionName);
			} else {
				UiUtil.showToast2(activity, "分享失败");
			}
			// Unregisters after either outcome, so a later share does not reach this listener
			// again.
			shareManager.removePostListener(this);
		}
	};

	public AchievementDialog(Activity context, int theme, Achievement info) {
		super(context, theme);

		this.info = info;
		this.activity = context;
		this.shareManager = new ShareManager(context);
		// Has to come before setContentView, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);

		Window window = getWindow();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Stretches the dialog window to the full display size in pixels.
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);

		setContentView(R.layout.show_achievement);
		// bindViews must run first, because adjustLayout reads the view fields it assigns.
		bindViews();
		adjustLayout(context, dm);
	}

	/**
	 * Scales views from the screen width. For a 1080 px screen and a 640x1000 background: width =
	 * 1070, height = round(1000/640*1070) = 1672, side inset = (int)(0.03311*1070+0.5) = 35, so
	 * the buttons get 1070-70 = 1000. The thumbnail width is 356 and its top margin is
	 * (int)(0.22698413*1672+0.5) = 380.
	 */
	private void adjustLayout(Context context, DisplayMetrics dm) {
		int width = dm.widthPixels - 10;
		// Both the background and thumbnail drawables must be BitmapDrawables, or these casts
		// throw.
		Bitmap bmp = ((BitmapDrawable) bgImage.getDrawable()).getBitmap();
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgImage
				.getLayoutParams();
		params.width = width;
		// Keeps the bitmap's aspect ratio. Adding 0.5 before the int cast rounds positive sizes to
		// the nearest pixel.
		params.height = (int) (bmpHeight * 1f / bmpWidth * width + 0.5f);
		bgImage.setLayoutParams(params);
		int height = params.height;
		int innerWidth = width - ((int) (0.03311f * width + 0.5f)) * 2;
		params = (RelativeLayout.LayoutParams) dismissImage.getLayoutParams();
		params.width = innerWidth;
		dismissImage.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) shareImage.getLayoutParams();
		params.width = innerWidth;
		shareImage.setLayoutParams(params);
		bmp = ((BitmapDrawable) thumbnailImage.getDrawable()).getBitmap();
		bmpWidth = bmp.getWidth();
		bmpHeight = bmp.getHeight();
		params = (RelativeLayout.LayoutParams) thumbnailImage.getLayoutParams();
		params.width = (int) (0.3328125f * width + 0.5f);
		params.height = (int) (bmpHeight * 1f / bmpWidth * params.width + 0.5f);
		// Vertical offsets scale with the background's height, so the icon and texts land on the
		// same spots of the image at any screen size.
		params.topMargin = (int) (0.22698413f * height + 0.5f);
		thumbnailImage.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) content_text.getLayoutParams();
		params.topMargin = (int) (0.64193547f * height + 0.5f);
		content_text.setLayoutParams(params);
		params = (RelativeLayout.LayoutParams) description_text.getLayoutParams();
		params.topMargin = (int) (0.8064516f * height + 0.5f);
		description_text.setLayoutParams(params);
	}

	private void bindViews() {
		shareImage = findViewById(R.id.show_achieve_share);
		dismissImage = findViewById(R.id.show_achieve_dismiss);
		shareImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDialog dialog = new ShareDialog(activity,
						shareDialogTheme, 0.8f,false);
				// The share image is decoded from the same icon resource shown in the thumbnail.
				Bitmap imageBm = BitmapFactory.decodeResource(
						activity.getResources(), info.iconRes);
				shareManager.initPlatforms();
				shareManager.shareWithBitmap(info.title, info.shareText, imageBm, info.url, true);
				dialog.setSnsListener(shareListener);
				
				dialog.show();
			}
		});
		dismissImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		description_text = (TextView) findViewById(R.id.show_achieve_description);
		description_text.setText(info.condition);
		content_text = (TextView) findViewById(R.id.show_achieve_content);
		content_text.setText(info.title);
		thumbnailImage = (ImageView) findViewById(R.id.achieve_thumbnail);
		thumbnailImage.setImageResource(info.iconRes);
		bgImage = (ImageView) findViewById(R.id.achieve_background);
	}


}
