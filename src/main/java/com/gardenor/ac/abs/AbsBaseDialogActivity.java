/*
 * Base activity that gives screens a loading layer and an error layer, each inflated lazily from a
 * ViewStub, plus one reusable option dialog, voice and mic animations, and skin switching.
 * Subclasses must call init() after their layout is set, because the stubs are looked up there;
 * without it the loading and error methods do nothing. A click on a view with id link_error hides
 * the error layer and calls initData(), so overriding initData() gives a retry path. Dialog
 * buttons go through onOptionDlgBtn1Clicked and onOptionDlgBtn2Clicked with the action code given
 * when the dialog was shown, and the exit flow ends in the onExitClass hook.
 */
package com.gardenor.ac.abs;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gardenor.ac.callback.ActivityCallback;
import com.gardenor.ac.log.RecordConfig;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.dialog.AlertDialogBuilder;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import skin.support.SkinCompatManager;
import skin.support.app.SkinCompatDelegate;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;

/**
 * 基类
 * 
 */
public class AbsBaseDialogActivity extends FragmentActivity implements
		OnClickListener, ActivityCallback, SkinObserver {

	protected static final int MSG_NIFTY_FIRST = 1;
	protected static final int MSG_NIFTY_SECOND = 2;
	private View mLayoutLoading; // loading图层
	private LottieAnimationView mIvLoading; // loading
	private View mLayoutError; // error层
	private TextView mTvError; // 错误提示文字
	private ImageView mIvErrorImg; // error提示图片
	/**
	 * True only between onResume and onPause; showResumeToast checks it so no toast is shown while
	 * the activity is in the background.
	 */
	protected boolean mResumed = false; // activity是否可用
	/**
	 * Action codes passed through showOptionDialog to onOptionDlgBtn1Clicked; any other value
	 * makes the confirm button only dismiss the dialog.
	 */
	protected static final int INTENT_CALL = 90001; // 拨打客服对话框
	protected static final int INTENT_EXIT = 90002; // 退出教室对话框

	private AnimationDrawable mAnimTeaDrawable; // 老师语音动画
	private AnimationDrawable mAnimStuDrawable; // 学生语音动画
	private ViewStub mViewLoding; // loading 控件
	private ViewStub mViewError; // 错误提示控件
	/**
	 * The single option dialog; each showOptionDialog call dismisses the previous one before
	 * replacing it, and onDestroy dismisses it.
	 */
	protected AlertDialogBuilder mTalkDialog;
	private AnimationDrawable mMicAnimDrawable; // 麦克风动画

	private SkinCompatDelegate mSkinDelegate;

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		// Registers for skin change notifications, which arrive in updateSkin; the registration is
		// removed in onDestroy.
		SkinCompatManager.getInstance().addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it is not left attached to the
		// finishing activity's window.
		dismiss(mTalkDialog);
		super.onDestroy();
		SkinCompatManager.getInstance().deleteObserver(this);
	}

	/**
	 * 判断是否还可以显示Toast
	 * 
	 * @param text
	 */
	public void showResumeToast(String text) {
		if (mResumed) {
			ToastUtil.showToast(this.getApplicationContext(), text);
		}
	}

	protected void init() {
		// If the current layout lacks either id, the field stays null and the matching show method
		// becomes a no-op.
		mViewLoding = (ViewStub) findViewById(R.id.rl_loading);
		mViewError = (ViewStub) findViewById(R.id.link_error);
	}

	/** 开始loading动画 */
	protected final void startLoadingAnim() {
		if (mViewLoding != null) {
			// A ViewStub can be inflated only once, so the inflated layer is kept and later calls
			// just make it visible again.
			if (mLayoutLoading == null) {
				mLayoutLoading = mViewLoding.inflate();
				mIvLoading = (LottieAnimationView) mLayoutLoading.findViewById(R.id.iv_loading_anim);
			}
			mLayoutLoading.setVisibility(View.VISIBLE);
		}
	}

	/** 停止loading动画 */
	protected final void stopLoadingAnim() {
		// Does nothing if the loading layer was never inflated.
		if (mViewLoding != null && mLayoutLoading != null) {
			mLayoutLoading.setVisibility(View.GONE);
		}
	}

	/** 开始显示错误 */
	protected final void showErrorHint() {
		showErrorHint("网络连接失败,请稍后再试", R.drawable.icon_empty_content);
	}

	/** 开始显示错误 */
	protected final void showErrorHint(String errorText) {
		showErrorHint(errorText, R.drawable.icon_empty_content);
	}

	/** 开始显示错误 */
	protected final void showErrorHint(String errorText, int imgId) {
		if (mViewError != null) {
			// Listener and child lookups happen only on first inflation; later calls only update
			// the image, text and visibility.
			if (mLayoutError == null) {
				mLayoutError = mViewError.inflate();
				mLayoutError.setOnClickListener(this);
				mIvErrorImg = (ImageView) mLayoutError.findViewById(R.id.error_hint_img);
				mTvError = (TextView) mLayoutError.findViewById(R.id.error_hint);
			}
			mIvErrorImg.setImageResource(imgId);
			mTvError.setText(errorText);
			mLayoutError.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化数据
	 * 
	 */
	public void initData() {
	}

	/**
	 * 弹出提示框
	 * 
	 * @param textmsg
	 *            提示信息
	 * @param okText
	 *            确定按钮提示文字
	 * @param cancelText
	 *            取消按钮提示文字，待为传入参数，则不显示取消按钮
	 * @param action
	 *            INTENT_CALL: 拨打电话；INTENT_EXIT:退出教室；
	 */
	protected void showOptionDialog(String textmsg, String okText,
			String cancelText, final int action) {
		showOptionDialog(textmsg, okText, cancelText, "温馨提示", action);
	}

	protected void showOptionDialog(String textmsg, String okText,
			String cancelText, String title, final int action) {
		// 关闭弹框
		dismiss(mTalkDialog);
		// A new builder is made on each call, so title, buttons and listeners never carry over
		// from an earlier dialog; it is not cancelable, so only a button closes it.
		mTalkDialog = new AlertDialogBuilder(this, R.style.dialog_untran);
		mTalkDialog
				.withTitle(title)
				.withMessage(textmsg)
				.withEffect(Effectstype.FadeIn)
				.withCancelable(false)
				.withButton1Text(okText)
				.setButton1Click(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onOptionDlgBtn1Clicked(action); // 点击确定
					}
				});
		// With a null or empty cancelText no second button is added, giving a single-button
		// dialog.
		if (!TextUtils.isEmpty(cancelText)) {
			mTalkDialog.withButton2Text(cancelText).setButton2Click(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onOptionDlgBtn2Clicked(action);// 点击取消
				}
			});
		}
		mTalkDialog.show();

	}

	/** 点击确定按钮处理 */
	protected void onOptionDlgBtn1Clicked(int action) {
		// Dismisses first, then acts on the code: INTENT_CALL (90001) dials the number from
		// ChatUtils.getServicePhone(), INTENT_EXIT (90002) logs the tap and calls onExitClass();
		// other codes do nothing more.
		dismiss(mTalkDialog);
		if (action == INTENT_CALL) {// 拨打客服电话
			ChatUtils.callPhone(this, ChatUtils.getServicePhone());
		} else if (action == INTENT_EXIT) {// 退出教室
			MobclickAgent.onEvent(
					MainApplication.getInstance(),
					"Onetooneclassroom", "返回");
			LogUtil.logWithTag(TAG, "学生点击退出教室");
			onExitClass();
		}
	}

	protected void onOptionDlgBtn2Clicked(int action) {
		dismiss(mTalkDialog);
	}

	/** 关闭弹出框 */
	protected void dismiss(Dialog dlg) {
		// Null is ignored and any exception from dismiss is swallowed, so callers can use it
		// whether or not the dialog is showing.
		if (dlg != null) {
			try {
				dlg.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/** 开始老师语音动画 */
	protected final void startTeaVoiceAnim(ImageView imgView) {
		if (imgView != null) {
			// The drawable is loaded once and then reused for every later call, whichever image
			// view is passed.
			if (mAnimTeaDrawable == null) {
				mAnimTeaDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.ac_animation_list);
			}
			imgView.setImageDrawable(mAnimTeaDrawable);
			mAnimTeaDrawable.start();
		}
	}

	/** 停止老师语音动画 */
	protected final void stopTeaVoiceAnim(ImageView imgView) {
		if (imgView != null) {
			if (mAnimTeaDrawable != null && mAnimTeaDrawable.isRunning()) {
				mAnimTeaDrawable.stop();
			}
			// The view is reset to the still voice icon even if the animation was not running.
			imgView.setImageResource(R.drawable.ac_voice1);
		}
	}

	/** 开始学生语音动画 */
	protected void showStuVoiceAnim(ImageView imgView) {
		if (imgView != null) {
			if (mAnimStuDrawable == null) {
				mAnimStuDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.ac_animation_list);
			}
			// Stopping first means a drawable that is already playing starts again from a stopped
			// state.
			stopStuVoiceAnim(imgView);
			imgView.setImageDrawable(mAnimStuDrawable);
			mAnimStuDrawable.start();
		}
	}

	/** 停止学生语音动画 */
	protected void stopStuVoiceAnim(ImageView imgView) {
		if (imgView != null) {
			if (mAnimStuDrawable != null && mAnimStuDrawable.isRunning()) {
				mAnimStuDrawable.stop();
			}
			imgView.setImageResource(R.drawable.ac_voice1);
		}
	}

	/** 开始麦克风动画 */
	protected final void startMicVoiceAnim(ImageView imgView) {
		if (mMicAnimDrawable == null) {
			mMicAnimDrawable = (AnimationDrawable) getResources().getDrawable(
					R.drawable.public_mic_volume_list);
		}
		imgView.setImageDrawable(mMicAnimDrawable);
		mMicAnimDrawable.start();
	}

	/** 停止麦克风动画 */
	protected final void stopMicVoiceAnim() {
		stopMicVoiceAnim(null);
	}

	/** 停止麦克风动画 */
	protected final void stopMicVoiceAnim(ImageView imgView) {
		// With a null view only the shared mic drawable is stopped, which is what the no-argument
		// overload relies on.
		if (mMicAnimDrawable != null && mMicAnimDrawable.isRunning()) {
			mMicAnimDrawable.stop();
		}
		if (imgView != null) {
			imgView.setImageResource(R.drawable.public_mic_hands_up);
		}
	}

	/** 停止麦克风动画 */
	protected final void stopMicOpenClassVoiceAnim(ImageView imgView) {
		if (mMicAnimDrawable != null && mMicAnimDrawable.isRunning()) {
			mMicAnimDrawable.stop();
		}
		if (imgView != null) {
			imgView.setImageResource(R.drawable.openclass_mic_hands_up);
		}
	}

	/** 显示拨打客服电话提示框 */
	protected void showCall() {
		showOptionDialog("您确定要拨打客服电话，寻求帮助吗？", "确定", "取消",
				INTENT_CALL);
	}

	/** 显示退出提示框 */
	protected void showExitClass() {

		// classType picks the analytics event: 1, 13 and 4 each have their own event name and any
		// other value sends none, e.g. 13 sends "Classlessonroom"; the exit dialog is shown in
		// every case.
		if (AppConfig.classType == 1) {
			MobclickAgent.onEvent(this, "Openclassroom",
					"返回");
		} else if (AppConfig.classType == 13) {
			MobclickAgent.onEvent(this, "Classlessonroom",
					"返回");
		}else if (AppConfig.classType == 4){
			MobclickAgent.onEvent(this, "Smallclassroom",
					"返回");
		}
		showOptionDialog("您确定退出该教室吗？", "确定", "取消", INTENT_EXIT);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.link_error:// 网络加载失败
			// mLayoutError is non-null here, since this listener is attached only when the error
			// layer is first inflated.
			mLayoutError.setVisibility(View.GONE);
			initData();
			break;
		}
	}

	protected void onExitClass() {
		// 友盟统计
		MobclickAgent.onEvent(getApplicationContext(),
				"ExitClass");
	}

	/** 显示提示 */
	protected void showTipToast(String str) {
		ToastUtil.showToast(getApplicationContext(), str);
	}

	protected void setRecordClassPro(boolean ifKeeprec) {
		if (ifKeeprec) {
			// Writes a static flag, so the value is shared across activities; every onCreate
			// resets it to false.
			RecordConfig.recordClass = true;
		} else {
			RecordConfig.recordClass = false;
		}
	}


	@Override
	public void updateSkin(SkinObservable observable, Object o) {
		// Reapplies the current skin to the views the delegate created through its inflater
		// factory.
		getSkinDelegate().applySkin();
	}

	@NonNull
	public SkinCompatDelegate getSkinDelegate() {
		// Created lazily because onCreate needs the delegate before super.onCreate runs.
		if (mSkinDelegate == null) {
			mSkinDelegate = SkinCompatDelegate.create(this);
		}
		return mSkinDelegate;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// 使用 LayoutInflaterCompat.setFactory() 设置自己的 Factory 进行换肤
		LayoutInflaterCompat.setFactory(getLayoutInflater(), getSkinDelegate());
		// The skin factory is installed just above, before super.onCreate and any layout
		// inflation, so views inflated later pass through the skin delegate; a LayoutInflater
		// accepts only one factory.
		super.onCreate(savedInstanceState);
		setRecordClassPro(false);
	}
}
