/*
 * Shows a dialog of share buttons for WeChat moments, WeChat friends, QQ and Sina Weibo, plus a
 * close button. createContentView inflates the layout and makes this fragment the click listener
 * of all five views, and initContent builds the ShareManager. Each click reads the id, teacher
 * name, course name, image URL and share URL from the fragment arguments and formats the share
 * text. It then loads that content into ShareManager and posts to the chosen platform, with
 * shareListener receiving the result. Arguments must be set before any click, since every click
 * reads them, even the close button.
 */
package com.gardenor.dasheng.dialogfragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.share.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class SignUpSuccDialogFragment extends BaseDialogFragment implements View.OnClickListener{

	public static final String TAG = "SignUpSuccDialogFragment";
	
	public static final String APP_DOWNLOAD_URL="http://a.app.qq.com/o/simple.jsp?pkgname=com.gardenor.dasheng";
	private ImageView wechatGroupView;
	private ImageView wechatFriendsView;
	private ImageView qqView;
	private ImageView sinaView;
	private TextView logoutView;
	ShareManager shareManager ;
	String sessionId = "";
	@Override
	protected View createContentView() {
		View view = View.inflate(getActivity(), R.layout.dialogfragment_signup_succ, null);
		wechatGroupView = (ImageView)view.findViewById(R.id.share_wechat_group);
		wechatFriendsView = (ImageView)view.findViewById(R.id.share_wechat_friends);
		qqView = (ImageView)view.findViewById(R.id.share_qq);
		sinaView = (ImageView)view.findViewById(R.id.share_sina);
		logoutView = (TextView)view.findViewById(R.id.setting_logout);
		wechatGroupView.setOnClickListener(this);
		wechatFriendsView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		sinaView.setOnClickListener(this);
		logoutView.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initContent() {
		shareManager=new ShareManager(getActivity());
	}

	/**
	 * Built with a reference to this fragment and handed to every shareToMedia call below.
	 */
	public SocializeListeners.SnsPostListener shareListener = new SignUpSuccShareListener(this);
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		// Runs on every click, the close button included, before any share content is set.
		shareManager.initPlatforms();
		sessionId = getArguments().getString("id");
		// With teach_name "Amy" and open_course_name "Speaking" the text becomes
		// "Amy老师正在51Talk直播【Speaking】，快来一起看。". A missing key makes getString return null, which the
		// format prints as "null".
		String shareContent = String.format("%s老师正在51Talk直播【%s】，快来一起看。", getArguments().getString("teach_name"),getArguments().getString("open_course_name"));
		String headImgUrl = getArguments().getString("img_url");
		String shareUrl = getArguments().getString("share_url");
		switch (v.getId()) {
		case R.id.share_wechat_group:
			// The moments share passes an empty title, so the formatted content carries the whole
			// message.
			shareManager.shareWithUrl("", shareContent, headImgUrl, shareUrl, true);;
			shareManager.shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			break;
		case R.id.share_wechat_friends:
			shareManager.shareWithUrl("51Talk公开课直播啦", shareContent, headImgUrl, shareUrl, true);
			shareManager.shareToMedia(SHARE_MEDIA.WEIXIN, shareListener);
			break;
		case R.id.share_qq:
			// Only share when the QQ client is installed
			if (shareManager.shareService.getConfig().getSsoHandler(ShareManager.QQ_SSO_REQUEST_CODE).isClientInstalled()) {
				shareManager.shareWithUrl("51Talk公开课直播啦", shareContent, headImgUrl, shareUrl, true);
				shareManager.shareToMedia(SHARE_MEDIA.QQ, shareListener);
			} else {
				// The toast uses the HomeActivity instance as its context, not this fragment's
				// activity.
				Toast.makeText(HomeActivity.getInstance(), R.string.please_install_qq, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_sina:
			shareManager.shareWithUrl("", shareContent, shareContent, shareUrl, true);
			shareManager.shareToMedia(SHARE_MEDIA.SINA, shareListener);
			break;
		case R.id.setting_logout:
			// Closing only dismisses the dialog, and the argument values read above go unused
			// here.
			this.dismiss();
		
			break;
		}
		
	}
}
