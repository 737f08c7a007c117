/*
 * A base fragment that inflates a frame view in onCreate and adds the subclass content view to it
 * through initLayout. It also manages two overlays taken from ViewStubs: a link-error view and a
 * loading view. When neither network nor Wi-Fi is up, initLayout hides the content and shows the
 * error view; tapping that view calls doRefresh, which calls the refresh hook once a connection is
 * back. Lifecycle steps are forwarded to listeners kept in a WeakSet, and onPause releases any
 * media player. showOptionDialog builds a CustomDialog whose buttons call overridable hooks with
 * the caller's flag and object. initBaseView must run before initLayout, and initLayout before any
 * method that touches mUpperView.
 */
package com.gardenor.dasheng.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.fragment.AfastFragment;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.callback.MemoryConditionListener;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.util.WeakSet;

/**
 * fragment的基类，所有的fragment都应该继承该类
 */
public class AbsNoTitleBaseFragment extends AfastFragment implements View.OnClickListener, MemoryConditionListener {
	/**
	 * Root created by initBaseView. initLayout adds the subclass content to it as a child.
	 */
	protected ViewGroup mBaseView;// 框架界面
	/**
	 * Tags for notifyListeners. The create and destroy callbacks use the literal values 0 and 4
	 * instead.
	 */
	protected static final int MSG_NIFTY_FIRST = 1;
	protected static final int MSG_NIFTY_SECOND = 2;
	protected static final int MSG_NOFTY_THIRD = 3;

	protected Activity mActivity;
	/**
	 * Inflated at most once, by prepareLinkErrorLayout.
	 */
	private ViewStub mLinkErrorStub;// 链接错误的viewstub

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();
	}

	// 链接错误的布局
	private View mLlLinkError;
	/**
	 * Set only once the error stub is inflated. Until then showErrorHint is the safe way to reach
	 * it.
	 */
	private ImageView mErrorImg;
	private TextView mErrorHint;

	/**
	 * The subclass content view, assigned by initLayout. It is null before initLayout runs.
	 */
	private View mUpperView;// 界面的主布局
	// 加载动画的view
	private View mLoadingView;
	private ViewStub mLoadingAnimStub;// 动画提示
	// 加载动画的动画
	private AnimationDrawable mAnimLoading;

	/**
	 * Subclasses may assign a player. onPause releases it through stopMediaPlayer.
	 */
	protected MediaPlayer mMediaPlayer = null;

	/**
	 * Cached results kept current by init, getNetWork, getWifi and onResume.
	 */
	protected boolean mNetWorkAvailable;// 是否有网络
	protected boolean mWifiAvailable;// WIFI网络是否可用

	/**
	 * 是否需要在resume的时候刷新网络连接
	 */
	private boolean mRfreshNetStateWhenResume = true;

	/**
	 * True from onResume until onPause.
	 */
	protected boolean mResumed = false;// 是否处于resume状态
	/**
	 * 是否需要刷新页面的标记,默认为true,需要刷新
	 */
	protected boolean mNeedRefresh = true;

	/**
	 * 隐藏错误界面,显示主布局
	 */
	protected void showContent() {
		// Needs initLayout to have set mUpperView. The error view may never have been inflated,
		// which the null check allows for.
		if (null != mLlLinkError) {
			mLlLinkError.setVisibility(View.GONE);
		}
		mUpperView.setVisibility(View.VISIBLE);
	}

	/**
	 * Created lazily by the first register call.
	 */
	private WeakSet<ActivityLifeCycleListener> mLifeCycleListeners;

	public void registerLifyCycleListener(ActivityLifeCycleListener listener) {
		if (mLifeCycleListeners == null) {
			mLifeCycleListeners = new WeakSet<ActivityLifeCycleListener>();
		}
		mLifeCycleListeners.add(listener);
	}

	/**
	 * Does nothing if no listener was ever registered.
	 */
	public void unregisterLifyCycleListener(ActivityLifeCycleListener listener) {
		if (mLifeCycleListeners != null) {
			mLifeCycleListeners.remove(listener);
		}
	}

	/**
	 * Refreshes the cached flag as well as returning it, using the activity stored in onAttach.
	 */
	protected boolean getNetWork() {
		mNetWorkAvailable = NetUtil.isNetworkAvailable(mActivity);
		return mNetWorkAvailable;
	}
	
	protected boolean getWifi() {
		mWifiAvailable = NetUtil.isWIFIConnection(mActivity);
		return mWifiAvailable;
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(int id) {
		if (mBaseView != null) {
			return (T) mBaseView.findViewById(id);
		}
		return null;
	}

	/**
	 * 获取当前页面是否正在显示网络错误的提示界面
	 */
	protected boolean isShowingError() {
		// False until the error stub has been inflated.
		return mLlLinkError != null && mLlLinkError.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Connectivity may change while paused, so the cached flags are re-read on each resume.
		if (mRfreshNetStateWhenResume) {
			getNetWork();
			getWifi();
		}
		mResumed = true;
		// Empty hook here, called after mResumed is set so overrides see the resumed state.
		deferStartLoadingAnim();
		notifyListeners(MSG_NIFTY_FIRST);
	}

	/**
	 * Maps a tag to one listener callback; for example, tag 3 calls onStop on each non-null
	 * listener. An unknown tag returns at the first listener without calling anything.
	 */
	private void notifyListeners(int tag) {
		if (mLifeCycleListeners != null && mLifeCycleListeners.size() > 0) {
			for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
				if (listener == null)
					continue;

				switch (tag) {
				case MSG_NIFTY_FIRST:
					listener.onResume();
					break;
				case MSG_NIFTY_SECOND:
					listener.onPause();
					break;
				case MSG_NOFTY_THIRD:
					listener.onStop();
					break;
				case 4:
					listener.onDestroy();
					break;
				case 0:
					listener.onCreate();
					break;
				default:
					return;
				}
			}
		}
	}

	protected void deferStartLoadingAnim() {
	}

	@Override
	public void onStop() {
		super.onStop();
		notifyListeners(MSG_NOFTY_THIRD);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Listeners are told before mResumed is cleared and the player is released.
		notifyListeners(MSG_NIFTY_SECOND);
		mResumed = false;
		stopMediaPlayer();
	}

	/**
	 * Any exception from dismiss is swallowed, so a null or already-gone dialog never breaks the
	 * caller.
	 */
	protected void dismiss(Dialog dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void onDestroy() {
		// Both dialogs are closed before super.onDestroy. Listeners get onDestroy (tag 4) only
		// after it.
		if (mDialog != null) {
			dismiss(mDialog);
			mDialog = null;
		}
		dismiss(mDialogBuilder);
		mDialogBuilder = null;
		super.onDestroy();
		notifyListeners(4);
	}

	/**
	 * 加载界面
	 * 
	 * @param layoutid
	 */
	protected View initLayout(int layoutid) {
		// The view is sized to match its parent on both axes (-1) and appended to the frame.
		View v = View.inflate(getActivity(), layoutid, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		mBaseView.addView(v);
		// Wi-Fi is checked first; if it is up, the && short-circuits and mNetWorkAvailable is not
		// refreshed here.
		if (!getWifi() && !getNetWork()) {
			prepareLinkErrorLayout();
			mErrorHint.setText(getNetUnavailableHint());
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
		// Assigned last; the returned value is the frame, not the content view.
		mUpperView = v;
		return mBaseView;
	}
	
	@Override
	public void init() {
		// Refreshes both cached flags through the same NetUtil calls that getNetWork and getWifi
		// use.
		mNetWorkAvailable = NetUtil.isNetworkAvailable(mActivity);
		mWifiAvailable = NetUtil.isWIFIConnection(mActivity);
	}

	/**
	 * 获取网络不通的提示语句
	 */
	protected String getNetUnavailableHint() {
		return "未连接到网络,点击刷新~";
	}

	// 准备链接错误的界面
	private void prepareLinkErrorLayout() {
		// A ViewStub can be inflated only once. The null check lets repeated errors reuse the same
		// view and just show it again.
		if (mLlLinkError == null) {
			mLlLinkError = mLinkErrorStub.inflate();// 展开viewStub的布局
			// Taps reach onClick, which reacts only to the id link_error.
			mLlLinkError.setOnClickListener(this);
			mErrorImg = (ImageView) mLlLinkError.findViewById(R.id.error_hint_img);
			mErrorHint = (TextView) mLlLinkError.findViewById(R.id.error_hint);
		}
		mLlLinkError.setVisibility(View.VISIBLE);
	}

	/**
	 * Subclasses may return another frame layout, but it must contain both stub ids used in
	 * initBaseView.
	 */
	protected int getLayoutResource() {
		return R.layout.activity_base_no_title;
	}

	/**
	 * 初始化基本框架
	 */
	protected void initBaseView() {
		mBaseView = (ViewGroup) View.inflate(getActivity(), getLayoutResource(), null);
		mLinkErrorStub = (ViewStub) mBaseView.findViewById(R.id.link_error_stub);
		mLoadingAnimStub = (ViewStub) mBaseView.findViewById(R.id.loading_animation_stub);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	/**
	 * Does nothing when the last showErrorHint passed needRefresh false. With no connection the
	 * error view stays as it is.
	 */
	protected void doRefresh() {
		if (!mNeedRefresh)
			return;
		
		// Wi-Fi is checked only when getNetWork reports no network.
		if (getNetWork() || getWifi()) {
			if (null != mLlLinkError)
				mLlLinkError.setVisibility(View.GONE);
			mUpperView.setVisibility(View.VISIBLE);
			refresh();
		}
	}

	/**
	 * 子类网络请求失败的时候重写该方法,在点击错误布局以后进行页面刷新
	 */
	protected void refresh() {
	}

	/**
	 * 显示错误提示界面，由子类的的错误情况进行调用 以文本的形式提示错误，点击可以重定向
	 * 
	 * notice@:其他形式的错误界面可以参考本方法进行重写
	 * 
	 * @param hint
	 *            错误提示
	 */
	protected void showErrorHint(String hint) {
		// -1 means keep the error image already shown.
		showErrorHint(hint, -1);
	}

	/**
	 * 默认错误界面的显示,子类可以根据自己的情况调用该方法
	 */
	protected void showDefaultErrorHint() {
		showErrorHint("获取数据失败，请重试", -1);
	}

	/**
	 * 同上面的方法
	 * 
	 * @param hint
	 * @param drawableid
	 */
	protected void showErrorHint(String hint, int drawableid) {
		showErrorHint(hint, drawableid, true);
	}

	/**
	 * 同上
	 * 
	 * @param hint
	 * @param drawableid
	 * @param needRefresh
	 */
	protected void showErrorHint(String hint, int drawableid, boolean needRefresh) {
		// Stored so a later tap on the error view knows whether it may refresh.
		mNeedRefresh = needRefresh;
		// Needs initLayout to have run first, because mUpperView is used here.
		mUpperView.setVisibility(View.GONE);
		prepareLinkErrorLayout();
		mErrorHint.setText(hint);
		if (drawableid != -1) {
			mErrorImg.setImageResource(drawableid);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.link_error:
			doRefresh();
			break;
		}
	}

	/**
	 * 开始显示加载动画
	 * 
	 * @param visibilityOfUpperView
	 *            要显示动画时upperview的可见性
	 */
	protected final void startLoadingAnim(int visibilityOfUpperView) {
		// The loading stub is inflated once. If the stub reference is null it is looked up again
		// from the frame, and the method returns without showing anything when there is no frame.
		if (mLoadingView == null) {
			if (mLoadingAnimStub == null && mBaseView != null) {
				mLoadingAnimStub = (ViewStub) mBaseView.findViewById(R.id.loading_animation_stub);
			} else if (mLoadingAnimStub == null && mBaseView == null)
				return;

			mLoadingView = mLoadingAnimStub.inflate();
		}

		// 424105528 表示不修改upperview的可见性
		if (visibilityOfUpperView != 424105528) {
			mUpperView.setVisibility(visibilityOfUpperView);
		}
		
		mLoadingView.setVisibility(View.VISIBLE);
	}

	protected final void startLoadingAnim() {
		startLoadingAnim(View.GONE);
	}

	/**
	 * 停止显示加载动画
	 * 
	 * @param visibilityOfUpperView
	 */
	protected final void stopLoadingAnim(int visibilityOfUpperView) {
		// Safe to call before any start, since the overlay is only hidden if it was inflated.
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}

		// 424105528 表示不修改upperview的可见性
		if (visibilityOfUpperView != 424105528) {
			mUpperView.setVisibility(visibilityOfUpperView);
		}
	}

	protected final void stopLoadingAnim() {
		// Restores the content to VISIBLE, matching the GONE set by startLoadingAnim().
		stopLoadingAnim(View.VISIBLE);
	}

	protected final boolean loadAnimationRunning() {
		// False whenever no AnimationDrawable is held.
		return mAnimLoading != null && mAnimLoading.isRunning();
	}

	
	/**
	 * 停止播放，销毁播放器
	 */
	protected void stopMediaPlayer() {
		// Clearing the field after release makes a second call do nothing.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	/**
	 * The option dialog currently shown. Each showOptionDialog replaces it.
	 */
	protected CustomDialog mDialogBuilder;// dialog
	protected Dialog mDialog;
	
	/**
	 * 用户选择提示的对话框
	 * 
	 * @param flag
	 *            判断标志
	 * @param dlgMsg
	 *            提示语句
	 * @param dlgBtn1
	 *            按钮语句
	 */
	protected void showOptionDialog(String dlgMsg, String dlgBtn1, String dlgBtn2, final int flag) {
		// The shorter overloads fill in the default title "温馨提示", flag 1 and a null object.
		showOptionDialog(dlgMsg, dlgBtn1, dlgBtn2, "温馨提示", flag, null);
	}

	protected void showOptionDialog(String dlgMsg, String dlgBtn1, String dlgBtn2) {
		showOptionDialog(dlgMsg, dlgBtn1, dlgBtn2, "温馨提示", 1, null);
	}

	protected void showOptionDialog(String dlgMsg, String dlgBtn1, String dlgBtn2, final int flag, final Object obj) {
		showOptionDialog(dlgMsg, dlgBtn1, dlgBtn2, "温馨提示", flag, obj);
	}

	protected void showOptionDialog(String dlgMsg, String dlgBtn1, String dlgBtn2, String title, final int flag,
			final Object obj) {
		// Returns without showing anything once the fragment is detached and mActivity is
		// null.
		if (mActivity == null) {
			return;
		}
		// The previous dialog is closed first, so only one option dialog is open at a time.
		dismiss(mDialogBuilder);
		mDialogBuilder = new CustomDialog(mActivity, R.style.dialog_untran);
		// Touching outside does not cancel the dialog, so it closes only through a button.
		mDialogBuilder.setTitleText(title).setTitleColor("#020202").setMessage(dlgMsg).setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false)
				.setPositiveButton(dlgBtn1).setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onOptionDlgBtn1Clicked(flag, obj);
					}
				});

		// The second button is added only for non-null, non-empty text, giving a one-button dialog
		// otherwise.
		if (!TextUtils.isEmpty(dlgBtn2)) {
			mDialogBuilder.setNegativeButton(dlgBtn2).setNegativeButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onOptionDlgBtn2Clicked(flag, obj);
						}
					});
		}

		mDialogBuilder.show();
	}
	
	/**
	 * 按钮1触发的事件
	 * 
	 * @param flag
	 */
	protected void onOptionDlgBtn1Clicked(int flag) {
	};

	/**
	 * 按钮2触发的事件
	 * 
	 * @param flag
	 */
	protected void onOptionDlgBtn2Clicked(int flag) {
	};

	/**
	 * Closes the dialog, then calls the one-argument hook. An override of this version must
	 * dismiss the dialog itself.
	 */
	protected void onOptionDlgBtn1Clicked(int flag, Object obj) {
		dismiss(mDialogBuilder);
		onOptionDlgBtn1Clicked(flag);
	}

	protected void onOptionDlgBtn2Clicked(int flag, Object obj) {
		dismiss(mDialogBuilder);
		onOptionDlgBtn2Clicked(flag);
	}

	/**
	 * Default is a no-op. Subclasses override it to react to memory levels.
	 */
	@Override
	public void onMemoryCondition(int level) {
	
	}
}
