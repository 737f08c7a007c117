/*
 * Shares a link to WeChat Moments through ShareManager and, after a successful share, notifies the
 * backend and shows any red-packet result. shareWithReward fills the user id into the URL, shares
 * it and registers a one-shot post listener. A 200 result starts a ShareTask thread and calls
 * dispatchShareRequest, which signs with a daily MD5 token and runs either a claim task or a
 * report task. Every BaseAsyncTask here reports to taskListener, which routes by task id: 1001 and
 * 1003 go to handleShareResult, which shows a delayed toast, a guide page or a tip dialog, and
 * 1002 stores the upload's result code. requestHongBao runs the open-class reward task through the
 * same 1001 route.
 */
package com.gardenor.dasheng.social;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.bean.HongBaoToastBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.share.ShareTask;
import com.gardenor.dasheng.social.Data.WechatInfoBean;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.Md5Util;
import com.gardenor.dasheng.util.PopupUtil;
import com.gardenor.dasheng.util.PreferenceUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;

/**
 * 社区的分享功能帮助类，里面需要处理一些活动还有红包的相关业务
 * 
 */
public class SocialShareHelper {
	private Activity activity = null;
	private ShareManager shareManager = null;

	public SocialShareHelper(Activity activity) {
		this.activity = activity;
		if (shareManager == null) {
			shareManager = new ShareManager(this.activity);
		}
	}

	/**
	 * 不带渠道和分享类型的分享
	 * 
	 * @param shareUrlFormat 分享链接格式，用 userId 填充
	 * @param shareTitle 分享标题
	 * @param shareContent 分享内容
	 * @param userId 用户id
	 * @param orderId 订单id
	 */
	public void share(String shareUrlFormat, String shareTitle, String shareContent, String userId, String orderId) {
		// An empty channel makes dispatchShareRequest take the claim branch after a successful
		// share.
		shareWithReward(shareUrlFormat, shareTitle, shareContent, userId, orderId, "", "");
	}

	/**
	 * 分享到微信朋友圈，分享成功后处理红包等后台业务
	 * 
	 * @param shareUrlFormat 分享链接格式，用 userId 填充
	 * @param shareTitle 分享标题
	 * @param shareContent 分享内容
	 * @param userId 用户id
	 * @param orderId 订单id
	 * @param channel 分享渠道
	 * @param shareType 分享类型
	 */
	public void shareWithReward(String shareUrlFormat, String shareTitle, String shareContent, final String userId,
			final String orderId, final String channel, final String shareType) {
		shareManager.initPlatforms();
		// shareUrlFormat must hold one format placeholder for the user id. Extra placeholders
		// throw MissingFormatArgumentException, and with none the user id is simply left out.
		String shareUrl = String.format(shareUrlFormat, AppState.userId);
		// For example, the format "?uid=%s" with user id 42 gives "?uid=42".
		shareManager.shareWithUrl("", shareTitle, shareContent, shareUrl, true);

		SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only code 200 counts as success. Any other code shows the retry toast and sends
				// nothing to the backend.
				if (eCode == 200) {
					UiUtil.showToast2(activity, "分享成功");
					startShareTask(userId, orderId, channel, shareType);

				} else {
					UiUtil.showToast2(activity, "分享失败，请重试");
				}
				// The listener unregisters itself after its single result, whatever the code, so
				// listeners from earlier shares do not fire again.
				shareManager.removePostListener(this);
			}
		};
		shareManager.shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
	}

	/**
	 * 分享成功后通知后台并处理红包
	 */
	private void startShareTask(final String userId, final String orderId, final String channel, final String shareType) {
		// ShareTask runs on its own plain thread, separate from the request that follows, and it
		// is given AppState.userId rather than the userId argument.
		new Thread(new ShareTask(AppState.userId, activity)).start();
		dispatchShareRequest(channel, "", userId, shareType, orderId);

	}

	CustomDialog tipDialog;

	// 提示对话框
	private void showTipDialog(Activity activity, String message) {
		// Any earlier dialog held in tipDialog is dismissed first, so this field tracks at most
		// one on screen.
		if (tipDialog != null) {
			tipDialog.dismiss();
		}
		tipDialog = new CustomDialog(activity, R.style.dialog_untran);
		tipDialog.setTitleText("温馨提示").setTitleColor("#020202").setMessage(message).setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false).setPositiveButton("我知道了")
				.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tipDialog != null) {
							tipDialog.dismiss();
							tipDialog = null;
						}
					}
				});
		tipDialog.show();
	}

	/**
	 * channel 为空时领取红包，否则上报分享
	 */
	private void dispatchShareRequest(final String channel, final String orderId, final String userId,
			final String shareType, final String doneTips) {
		String genStr = buildSignToken();
		// TextUtils.isEmpty treats null like "", so a null channel also leads to a claim.
		if (TextUtils.isEmpty(channel)) {
			claimHongBao(orderId, genStr, userId, doneTips);
		} else {
			reportShare(channel, orderId, genStr, userId, shareType);
		}
	}

	/**
	 * 根据 userId 和当天日期生成签名
	 */
	private String buildSignToken() {
		// Formatting only the day means a user's token stays the same through one day and changes
		// the next.
		String dayTime = (String) DateFormat.format("yyyy-MM-dd", Calendar.getInstance());
		// Upper-case hex MD5 of user id, date and salt, always 32 characters.
		String token = Md5Util.md5Hex(AppState.userId + dayTime + "YOUR_SIGN_SALT").toUpperCase();
		return token;
	}

	private void fetchWechatUserInfo(SHARE_MEDIA platform) {
		shareManager.shareService.fetchData(activity, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// A null info map ends the callback without storing or uploading anything.
				if (null == info) {
					return;
				}
				LevelLogger.info("AppDebug", "用户信息 >>>> " + info.toString());
				String nickname = (String) info.get("nickname");
				String unionId = (String) info.get("unionid");
				String headImgUrl = (String) info.get("headimgurl");
				String country = (String) info.get("country");
				String province = (String) info.get("province");
				String city = (String) info.get("city");
				Object genderObj = info.get("sex");
				// The stored bean gets sex parsed to an int, with 0 as the default. The upload
				// gets the raw value joined to "", so a missing sex is sent as the text "null".
				int gender = genderObj == null ? 0 : DensityUtil.parseIntOrDefault(genderObj.toString(), 0);
				WechatInfoBean wechatInfoBean = new WechatInfoBean(unionId, nickname, headImgUrl, country, province,
						city, gender);

				// 保存微信用户信息
				PreferenceUtil.putObject("wechatInfoBean", wechatInfoBean);

				// 上传微信用户信息
				uploadWechatInfo(unionId, nickname, headImgUrl, country, province, city, genderObj + "");
			}
		});
	}

	/** 上传微信用户信息 */
	private void uploadWechatInfo(String unionId, String nickname, String headImgUrl, String country,
			String province, String city, String gender) {
		// Task id 1002 routes the response in taskListener to storing its code.
		UploadWechatInfoTask uploadWechatInfoTask = new UploadWechatInfoTask(activity, taskListener, 1002);
		uploadWechatInfoTask.unionId = unionId;
		uploadWechatInfoTask.nickname = nickname;
		uploadWechatInfoTask.headImgUrl = headImgUrl;
		uploadWechatInfoTask.country = country;
		uploadWechatInfoTask.province = province;
		uploadWechatInfoTask.city = city;
		uploadWechatInfoTask.gender = gender;
		uploadWechatInfoTask.execute(new Void[0]);
	}

	private final BaseAsyncTask.TaskCallback taskListener = new BaseAsyncTask.TaskCallback() {
		@Override
		public void onPostExecute(Object result, int taskId) {
			// Results that arrive after the activity is gone or finishing are dropped, and so are
			// null results. The branches below can therefore use the activity.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (result == null) {
				return;
			}
			if (taskId == 1001) {
				handleShareResult(result);
			} else if (taskId == 1002) {
				ResBean resBean = (ResBean) result;
				// The response code is kept as a string under the key upWechatInfoState.
				PreferenceUtil.putString2("upWechatInfoState", String.valueOf(resBean.code));
			} else if (taskId == 1003) {
				handleShareResult(result);
			}
		}

	};

	private void handleShareResult(Object result) {
		HongBaoToastBean bean = (HongBaoToastBean) result;
		if (bean == null) {
			UiUtil.showToast2(activity.getApplicationContext(), "红包领取失败，请重试!");
			return;
		}
		// Code 1 shows the custom toast after 1.5 s. Code 103001 opens the guide page and logs a
		// Weixindisplay event, but only when a url came back. Every other code shows the server's
		// text in a tip dialog.
		if (bean.code == 1) {
			showToastDelayed(bean.toastContent, bean.type);
		} else if (bean.code == 103001) {
			if (!TextUtils.isEmpty(bean.url)) {
				GuideACACtivity.Params params = new GuideACACtivity.Params();
				params.url = bean.url;
				params.title = "获得红包";
				params.addShareParamOnEntry = true;
				DensityUtil.startGuidePage(activity, params);
				com.umeng.analytics.MobclickAgent.onEvent(activity, "Weixindisplay", "关注公众号");
			}
		} else {
			showTipDialog(activity, bean.toastContent);
		}
	}

	/*** 领取红包 **/
	private void claimHongBao(String userId, String genStr, String orderId, String channel) {
		// Task id 1001 sends the result to handleShareResult.
		ClaimHongBaoTask claimHongBaoTask = new ClaimHongBaoTask(activity, taskListener, 1001);
		claimHongBaoTask.userId = userId;
		claimHongBaoTask.channel = channel;
		claimHongBaoTask.sign = genStr;
		claimHongBaoTask.orderId = orderId;
		claimHongBaoTask.execute(new Void[0]);
	}

	/** 上报分享，可能返回红包 **/
	private void reportShare(String channel, String orderId, String genStr, String userId, String shareType) {
		// Task id 1003 goes through the same handleShareResult path as a claim.
		ReportShareTask reportShareTask = new ReportShareTask(activity, taskListener, 1003);
		reportShareTask.channel = channel;
		reportShareTask.shareType = shareType;
		reportShareTask.orderId = orderId;
		reportShareTask.sign = genStr;
		reportShareTask.userId = userId;
		reportShareTask.execute(new Void[0]);
	}

	private class UploadWechatInfoTask extends BaseAsyncTask {
		public String unionId;
		public String nickname;
		public String headImgUrl;
		public String country;
		public String province;
		public String city;
		public String gender;

		@Override
		protected Object doInBackground(Object[] params) {
			return runRequest((Void[]) params);
		}

		public UploadWechatInfoTask(Activity activity, BaseAsyncTask.TaskCallback listener, int taskId) {
			super(activity, listener, taskId);
		}

		protected ResBean runRequest(Void... parames) {
			try {
				return UserDao.uploadWxUserInfo(mAppContext, AppState.userId, unionId, nickname, headImgUrl,
						country, province, city, gender);
			} catch (JSONException e) {
				// A JSONException is logged and gives null, which taskListener drops.
				LevelLogger.error("AppDebug", "上传wechat info 接口返回数据 失败的原因为 >>>>>> " + e.toString());
			}
			return null;
		}
	}

	private class ClaimHongBaoTask extends BaseAsyncTask {
		public String userId;
		public String sign;
		public String orderId;
		public String channel;

		@Override
		protected Object doInBackground(Object[] params) {
			return runRequest((Void[]) params);
		}

		public ClaimHongBaoTask(Activity activity, BaseAsyncTask.TaskCallback listener, int taskId) {
			super(activity, listener, taskId);
		}

		protected HongBaoToastBean runRequest(Void... parames) {
			try {
				return UserDao.pickHongbao(mAppContext, AppState.userId, userId, sign.toUpperCase(), orderId,
						channel);
			} catch (JSONException e) {
				// A null result here is dropped in taskListener, so the user sees no message.
				e.printStackTrace();
				return null;
			}
		}
	}

	private class ReportShareTask extends BaseAsyncTask {
		public String userId;
		public String sign;
		public String orderId;
		public String channel;
		public String shareType;

		@Override
		protected Object doInBackground(Object[] params) {
			return runRequest((Void[]) params);
		}

		public ReportShareTask(Activity activity, BaseAsyncTask.TaskCallback listener, int taskId) {
			super(activity, listener, taskId);
		}

		protected HongBaoToastBean runRequest(Void... parames) {
			try {
				return UserDao.grabHongbao(mAppContext, AppState.userId, channel, shareType, orderId, sign,
						userId);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/***** 领取公开课微信奖励红包 **/
	private class OpenClassRewardTask extends BaseAsyncTask {
		public String userId;
		public String signToken;
		public String unionId;
		public String shareChannel;

		@Override
		protected Object doInBackground(Object[] params) {
			return runRequest((Void[]) params);
		}

		public OpenClassRewardTask(Activity activity, BaseAsyncTask.TaskCallback listener, int taskId) {
			super(activity, listener, taskId);
		}

		protected HongBaoToastBean runRequest(Void... parames) {
			try {
				return UserDao.openClassPick(userId, unionId, signToken, mAppContext, shareChannel);
			} catch (JSONException e) {
				LevelLogger.error("HongBaoLog", "领取公开课微信奖励红包失败： " + e.toString());
				return null;
			}
		}
	}

	private void showToastDelayed(final String message, final int type) {
		// new Handler() binds to the Looper of the calling thread, so this must run on a thread
		// that has one. The toast appears 1500 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showToast(message, type);
			}
		}, 1500);
	}

	/** 自定义吐司 **/
	private LinearLayout.LayoutParams toastLayoutParams;
	private View toastView = null;

	private void showToast(String message, int type) {
		int width = PopupUtil.getScreenWidth(activity == null ? MainApplication.inst() : activity);
		// The view and its layout params are built once and reused, so the text width stays at the
		// screen width read on first use.
		if (toastView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
			toastLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
			toastLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			toastView = inflater.inflate(R.layout.my_toast, null);
		}
		
		ImageView bg_toast = (ImageView) toastView.findViewById(R.id.iv_toast_bg);
		int[] bgs = new int[]{R.drawable.toast_cika, R.drawable.toast_xuedou, R.drawable.toast_hongbao};
		// Type 1 picks toast_xuedou and type 2 picks toast_hongbao. Type 0, negative values and 3
		// or more fall back to toast_cika.
		if(type > 0 && type < 3) {
			bg_toast.setImageResource(bgs[type]);
		}else {
			bg_toast.setImageResource(bgs[0]);
		}
		
		TextView tv_toast = (TextView) toastView.findViewById(R.id.tv_toast);
		tv_toast.setLayoutParams(toastLayoutParams);
		tv_toast.setText(message);
		// Each call wraps the shared view in a new Toast.
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}
	
	/**
	 * 领取红包
	 */
	public void requestHongBao(String userId, String orderId, String GroupChatId) {
		String genStr = buildSignToken();
		// Task id 1001 sends the result through handleShareResult, the same as a claim. orderId is
		// sent as the union id and GroupChatId as the share channel.
		OpenClassRewardTask openClassRewardTask = new OpenClassRewardTask(activity, taskListener, 1001);
		openClassRewardTask.unionId = orderId;
		openClassRewardTask.userId = userId;
		openClassRewardTask.signToken = genStr;
		openClassRewardTask.shareChannel = GroupChatId;
		openClassRewardTask.execute(new Void[0]);
	}
}
