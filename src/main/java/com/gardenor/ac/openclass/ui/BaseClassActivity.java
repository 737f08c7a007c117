/*
 * Base activity for a class screen. onCreate inflates the subclass layout, registers on EventBus
 * when asked, then calls initView, initParam and loadData in that order, so initParam can rely on
 * mCrvm and the toast view already existing. It implements ClassHost, mostly with empty defaults,
 * and sends permission results, numbered dialog buttons and back presses to hooks that subclasses
 * override. One dialog at a time is held in mTalkDialog; it is dismissed before a new one is shown
 * and on destroy. ViewModels come from ViewModelProviders scoped to this activity.
 */
package com.gardenor.ac.openclass.ui;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.ac.classroom.view.SlideToast;
import com.gardenor.ac.openclass.presenter.ClassHost;
import com.gardenor.ac.openclass.presenter.ClassView;
import com.gardenor.ac.openclass.viewmodel.ClassRoomViewModel;
import com.gardenor.afast.utils.IntentUtils;
import com.gardenor.baseui.mvvm.lifecycle.AbsViewModel;
import com.gardenor.baseui.mvvm.state.PageState;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseClassActivity extends AppCompatActivity implements ClassHost {

	/**
	 * Assigned in initView through createStateful, so it stays null until onCreate reaches
	 * initView.
	 */
	protected ClassRoomViewModel mCrvm;
	private SlideToast mMyToastView;
	private CustomDialog mTalkDialog;
	// 页面状态暂不做处理
	protected Observer<PageState> pageObserver = state -> {
		if (PageState.ERROR_STATE.equals(state)) {
		} else if (PageState.EMPTY_STATE.equals(state)) {
		} else if (PageState.LOADING_STATE.equals(state)) {
		} else if (PageState.SUCCESS_STATE.equals(state)) {
		}
	};

	/**
	 * onCreate inflates this layout without a parent and sets it as the content view.
	 */
	public abstract int getLayoutId();

	/**
	 * Runs after initView and receives the launching intent's extras, which may be null, not the
	 * saved instance state.
	 */
	public abstract void initParam(@Nullable Bundle saveBundle);

	/**
	 * The same answer must be returned in onCreate and onDestroy, because it decides both
	 * registering and unregistering on the default EventBus.
	 */
	public boolean needEventBus() {
		return false;
	}

	public void loadData() {

	}

	/**
	 * Runs when the confirm dialog's first button is pressed with code 90002; empty here.
	 */
	protected void onExitClass() {
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is kept in a local so the same view can be set as content and passed to
		// initView.
		View contentView = getLayoutInflater().inflate(getLayoutId(), null);
		setContentView(contentView);
		if (this.needEventBus()) {
			EventBus.getDefault().register(this);
		}

		initView(contentView);
		initParam(getIntent().getExtras());
		loadData();
	}

	public void initView(@Nullable View root) {
		mMyToastView = new SlideToast(this, false);

		mCrvm = createStateful(ClassRoomViewModel.class);
	}

	@Override
	public void showToastTips(String text, long payload, int icon) {
		Log.e("showToastTips", text);
		// Shown over the window's content frame; mMyToastView is created in initView, so this
		// needs initView to have run.
		mMyToastView.show((ViewGroup) findViewById(android.R.id.content), icon, payload, text);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The base getClassMgr returns null, so here the method returns at once; only a subclass
		// returning a ClassView gets the handling below.
		final ClassView cc = getClassMgr();
		if (cc == null) return;
		// 相机和录音权限请求
		if (requestCode == ClassView.REQUEST_CODE) {
			// Exactly two results, both granted, start the class. In any other case a dialog is
			// shown: confirming still calls start, cancelling finishes the activity.
			if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				cc.start();
			} else {
				DensityUtil.showPermissionDialog(this, "为保证您能正常上课，请打开相机和录音权限", new DensityUtil.DialogListener() {
					@Override
					public void onCancel() {
						finish();
					}

					@Override
					public void onConfirm() {
						cc.start();
					}
				});
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public ClassView getClassMgr() {
		return null;
	}

	@Override
	public void handleEnterClass(int type, Object data) {
		MobclickAgent.onEvent(this, "EnterClass");
		DataCollect.onAppEvent(getApplicationContext(), "Class_system_message_logging_in");
	}

	@Override
	public void fullScreen(boolean full) {

	}

	@Override
	public void enterChat() {

	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it is not left attached to a window
		// that is going away.
		dismiss(mTalkDialog);
		super.onDestroy();
		MobclickAgent.onEvent(this, "ExitClass");
		if (this.needEventBus()) EventBus.getDefault().unregister(this);
	}

	protected void showOptionDialog(String content, String btn1, String btn2, int code) {
		// Uses the default title for the two-button form.
		showOptionDialog(content, btn1, btn2, "温馨提示", code);
	}

	// 自定义显示对话框
	protected void showOptionDialog(String content, String btn1, String btn2, final String title, final int code) {
		// Any previous dialog is closed first, so at most one is on screen and mTalkDialog always
		// refers to it.
		dismiss(mTalkDialog);
		mTalkDialog = new CustomDialog(this, R.style.dialog_untran);
		mTalkDialog.setTitleText(title)
				.setMessage(content)
				.setEffectType(Effectstype.FadeIn)
				.setTouchOutsideCancelable(false)
				.setPositiveButton(btn1)
				.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// code is captured by the listener, so each button reports the code this
						// dialog was opened with.
						onOptionDlgBtn1Clicked(code);
					}
				});
		// A null or empty btn2 gives a dialog with only the positive button.
		if (!TextUtils.isEmpty(btn2)) {
			mTalkDialog.setNegativeButton(btn2)
					.setNegativeButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onOptionDlgBtn2Clicked(code);
						}
					});
		}
		mTalkDialog.show();
	}

	// 90001：拨打客服电话，90002：退出教室
	protected void onOptionDlgBtn1Clicked(int code) {
		// The dialog is closed before acting, so onExitClass or the phone call starts with no
		// dialog showing.
		dismiss(mTalkDialog);
		if (code == 90001) {
			IntentUtils.telPhoneCall(this, DensityUtil.getServicePhone());
		} else if (code == 90002) {
			LogUtil.log("shangke", "学生点击退出教室");
			onExitClass();
		}
	}

	protected void onOptionDlgBtn2Clicked(int code) {
		dismiss(mTalkDialog);
	}

	/**
	 * Null dialogs are skipped and any exception from dismiss is swallowed, so callers may pass
	 * mTalkDialog whatever its state.
	 */
	private void dismiss(Dialog dlg) {
		if (dlg != null) {
			try {
				dlg.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation; its first button leads to onOptionDlgBtn1Clicked(90002) and
		// then onExitClass.
		showOptionDialog("您确定退出该教室吗？", "确定", "取消", 90002);
	}

	/**
	 * ViewModelProviders returns the instance already held for this activity if there is one.
	 * Observing with this activity as owner ties pageState updates to its lifecycle.
	 */
	protected final <T extends AbsViewModel> T createStateful(Class<T> clazz) {
		T vm = ViewModelProviders.of(this).get(clazz);
		vm.pageState.observe(this, pageObserver);
		return vm;
	}

	/**
	 * Same lookup as createStateful, but no page state is observed.
	 */
	protected final <T extends ViewModel> T createStateless(Class<T> clz) {
		return ViewModelProviders.of(this).get(clz);
	}
}
