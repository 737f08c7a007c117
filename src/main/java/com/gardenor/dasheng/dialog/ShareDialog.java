/*
 * Full-screen dialog that shares a live class to one of four social platforms through
 * ShareManager. It uses fields read from a Bundle the caller passes to setArguments. Each click
 * rebuilds the share title, content, thumbnail and URL from that Bundle, sets the content, and
 * sends it with shareListener. The listener reports success or failure by toast. On code 200 it
 * also starts a ShareTask, may request a hongbao, and logs a per-platform click event.
 */
package com.gardenor.dasheng.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.share.ShareTask;
import com.gardenor.dasheng.social.SocialShareHelper;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.UrlBuilder;
import com.gardenor.userevent.DataCollect;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 分享公开课直播
 * 
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	/**
	 * Holds the caller's Bundle; onClick reads id, teach_name, open_course_name, img_url and
	 * share_url from it, and the listener reads hongbao and hongbaoId.
	 */
	private Bundle arguments;
	
	/**
	 * This is overwritten from the arguments on each click, so the listener sees the id of the
	 * latest share.
	 */
	private String shareId = "";
	
	private ShareManager shareManager;
	
	public ShareDialog(@NonNull Context context) {
		super(context, R.style.MyTranDialog);
		// The context must be an Activity, or this cast throws ClassCastException; ShareManager is
		// built on that activity.
		setOwnerActivity((Activity) context);
		shareManager = new ShareManager(getOwnerActivity());
	}
	
	private void initWindow() {
		Window window = getWindow();
		// Without a window, the dialog keeps the size from its theme.
		if (window == null) {
			return;
		}
		
		WindowManager.LayoutParams attributes = window.getAttributes();
		final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		attributes.height = displayMetrics.heightPixels;
		// The dialog covers the whole display in pixels, e.g. 1080 by 1920.
		attributes.width = displayMetrics.widthPixels;
		window.setAttributes(attributes);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogfragment_signup_succ);
		initWindow();
		
		findViewById(R.id.share_wechat_group).setOnClickListener(this);
		findViewById(R.id.share_wechat_friends).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
		SystemBarHelper.setDialogAdapt(getWindow());
	}
	
	public void setArguments(Bundle args) {
		this.arguments = args;
	}
	
	private Bundle getArguments() {
		return arguments;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Platforms are initialised on every click, before any share call below.
		shareManager.initPlatforms();
		// setArguments must have been called with a Bundle, or every click, including close,
		// throws NullPointerException here.
		shareId = getArguments().getString("id");
		
		String shareTitle = "";
		// Missing keys appear as the text "null", e.g. with no teach_name the content starts with
		// "null".
		String shareContent = String.format("%s老师正在LinguaHub直播【%s】，快来一起看。", 
				getArguments().getString("teach_name"),
				getArguments().getString("open_course_name"));
		String shareThumb = getArguments().getString("img_url");
		String shareUrl = getArguments().getString("share_url");
		// A non-empty URL gets the res and Y query parameters appended through UrlBuilder; an
		// empty or null one is passed on unchanged.
		if (!TextUtils.isEmpty(shareUrl)) {
			UrlBuilder builder = new UrlBuilder(shareUrl);
			builder.addParam("res", "APP");
			builder.addParam("Y", "1");
			shareUrl = builder.build();
		}
		
		switch (v.getId()) {
		// This id is the close control: it only dismisses, after the share fields have already
		// been read.
		case R.id.setting_logout:		
			dismiss();
			break;
			
		case R.id.share_wechat_group:
			
			// Content must be set with shareWithUrl before shareToMedia sends it; this branch
			// keeps the empty title.
			shareManager.shareWithUrl(shareTitle, shareContent, shareThumb, shareUrl, true);
			shareManager.shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			
			break;
		case R.id.share_wechat_friends:
			
			shareTitle = "LinguaHub公开课直播啦";
			shareManager.shareWithUrl(shareTitle, shareContent, shareThumb, shareUrl, true);
			shareManager.shareToMedia(SHARE_MEDIA.WEIXIN, shareListener);
			
			break;
			
		case R.id.share_qq:

			// QQ sharing proceeds only when its SSO handler reports the client installed;
			// otherwise a toast asks the user to install QQ.
			if (shareManager.shareService.getConfig().getSsoHandler(ShareManager.QQ_SSO_REQUEST_CODE).isClientInstalled()) {
				shareTitle = "LinguaHub公开课直播啦";
				shareManager.shareWithUrl(shareTitle, shareContent, shareThumb, shareUrl, true);
				shareManager.shareToMedia(SHARE_MEDIA.QQ, shareListener);
			} else {

				UiUtil.showToast(HomeActivity.getInstance(), R.string.please_install_qq);

			}
			
			break;
			
		case R.id.share_sina:
			// The title is reset to empty here, and shareContent is passed in the thumbnail
			// position.
			shareTitle = "";
			shareManager.shareWithUrl(shareTitle, shareContent, shareContent, shareUrl, true);
			shareManager.shareToMedia(SHARE_MEDIA.SINA, shareListener);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * One listener object is shared by all four platform branches, and it reads the dialog's
	 * current shareId and arguments when a share completes.
	 */
	public SocializeListeners.SnsPostListener shareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, com.umeng.socialize.bean.SocializeEntity entity) {
			// Only code 200 counts as success; any other code shows the failure toast.
			if (eCode == 200) {
				UiUtil.showToast2(HomeActivity.getInstance(), "分享成功");
				
				// ShareTask runs on its own plain thread with the current user id.
				new Thread(new ShareTask(AppState.userId, HomeActivity.getInstance())).start();
				
				// Without a share id, the hongbao request, the click event and the listener
				// removal below are all skipped.
				if (TextUtils.isEmpty(shareId)) {
					return;
				}
				
				// A hongbao is requested only when the "hongbao" int is 1; a missing key reads as
				// 0.
				if (getArguments() != null && getArguments().getInt("hongbao") == 1) {
					new SocialShareHelper(getOwnerActivity()).requestHongBao(AppState.userId, shareId, 
							getArguments().getString("hongbaoId"));
				}
				
				if(SHARE_MEDIA.WEIXIN == platform){
					// Event names append the share id, e.g. id 42 shared to SHARE_MEDIA.WEIXIN
					// logs CK_ShareOPenClass_WXHY_42.
					DataCollect.onClickEvent(HomeActivity.getInstance(), "CK_ShareOPenClass_WXHY_" + shareId);
				} else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform){
					DataCollect.onClickEvent(HomeActivity.getInstance(), "CK_ShareOPenClass_WXPYQ_" + shareId);
				} else if(SHARE_MEDIA.QQ == platform){
					DataCollect.onClickEvent(HomeActivity.getInstance(), "CK_ShareOPenClass_QQ_" + shareId);
				} else if(SHARE_MEDIA.SINA == platform){
					DataCollect.onClickEvent(HomeActivity.getInstance(), "CK_ShareOPenClass_Weibo_" + shareId);
				}
				
			} else {
				UiUtil.showToast2(HomeActivity.getInstance(), "分享失败");
			}
			
			// This detaches the listener from ShareManager once the share has been handled.
			shareManager.removePostListener(this);
		}
		
	};

}
