/*
 * Screen for an open class. initParam shows the portrait fragment and registers a push listener.
 * handleEnterClass then takes the class detail, builds an OpenClassInfo for the presenter mCC,
 * opens the video window for video classes and starts the permission check. EventBus subscribers
 * show, hide or move the video window, pass teacher audio levels and video surfaces to it, and
 * handle service messages such as answer prompts, teacher presence and forced exit. fullScreen
 * swaps the two fragments and moves the video to the top right and back. Exit paths clear the
 * presenter, shapes, share state and PDF document.
 */
package com.gardenor.ac.openclass.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.gardenor.ac.classmsg.ui.OpenClassMsgView;
import com.gardenor.ac.classroom.message.MessageData;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.ac.classroom.shape.AnswerDialog;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.ac.openclass.bean.OpenClassDetailBean;
import com.gardenor.ac.openclass.event.EventPayload;
import com.gardenor.ac.openclass.model.OpenClassInfo;
import com.gardenor.ac.openclass.model.OpenClassInfoImpl;
import com.gardenor.ac.openclass.presenter.ClassView;
import com.gardenor.ac.openclass.presenter.OpenClassPresenter;
import com.gardenor.ac.openclass.dialog.OpenClassOverDialog;
import com.gardenor.ac.openclass.frag.ClassRoomFragmet;
import com.gardenor.ac.openclass.frag.OpenClassFragment;
import com.gardenor.ac.openclass.ui.view.OpenClassVideoView;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class OpenClassActivity extends BaseClassActivity {

	// 竖屏和全屏分别使用的Fragment
	private final Fragment[] fragments = {new OpenClassFragment(), new ClassRoomFragmet()};

	/**
	 * Built with this activity as its host. getClassMgr returns it, so the base class's permission
	 * handling applies to this screen.
	 */
	private final ClassView mCC = new OpenClassPresenter(this);

	private OpenClassVideoView mLayoutVideoView;

	private boolean mTeaSpeaking = false;

	private OpenClassMsgView mOpenClassMsgView;

	private AnswerDialog mQuestionDlg;

	/**
	 * Each code-1 handleEnterClass appends the PDF URL, including duplicates. The list is handed
	 * to ClassRoomFragmet as "downloadUrls" on full screen.
	 */
	ArrayList<String> pdfUrls = new ArrayList<>();
	// 全屏前视频窗口的位置
	private int mLastTop = 0;
	private int mLastLeft = 0;

	/**
	 * Written by fullScreen and read by onBackPressed and by page repositioning.
	 */
	private boolean isFull = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_openclass;
	}

	@Override
	public boolean needEventBus() {
		return true;
	}

	@Override
	public void initView(@Nullable View root) {
		super.initView(root);
		// Kept so enterChat can attach the message view to the root layout.
		this.mContentView = (ViewGroup) root;
		// 窗口格式设为半透明
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}

	/**
	 * Registered in initParam and removed in onDestroy. Every result clears the presenter, shapes,
	 * share state and PDF document; only result 0 also finishes the activity.
	 */
	private final SocialManager2.PushEnterOpenClassListener mCallback = result -> {
		mCC.clear();
		ShapeManager.getInstance().clearAll();
		ShareManager.prepare(OpenClassActivity.this);
		PdfHelper.closeDocumentAsync(OpenClassActivity.this);
		if (result == 0) finish();
	};

	@Override
	public void initParam(@Nullable Bundle saveBundle) {
		SocialManager2.getInstance().addPushListener(mCallback);
		Fragment fragment = fragments[0];
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.root_openclass, fragment, OpenClassFragment.class.getSimpleName());
		trans.commitAllowingStateLoss();
		String appointId = getIntent().getStringExtra("key_appointId");
		Bundle bundle = new Bundle();
		bundle.putString("key_appointId", appointId);
		// The arguments are set after commit is called but before the transaction runs, because
		// commits are carried out asynchronously.
		fragment.setArguments(bundle);

	}

	// 只有开启视频时才显示
	private void initVideoView() {
		// The ViewStub is inflated only once; later calls reuse the view and only make it visible
		// and reopen the video.
		if (mLayoutVideoView == null) {
			ViewStub viewStub = (ViewStub) findViewById(R.id.yy_tea_video);
			// If the stub cannot be found and no view exists yet, no video window is shown.
			if (viewStub == null) return;
			mLayoutVideoView = (OpenClassVideoView) viewStub.inflate();

			// 按16:9计算PDF高度
			int marginTop = ((int) (AppState.screenWidth * 0.5625f));
			// marginTop so far is AppState.screenWidth × 0.5625 (9/16): 1080 gives 607. The 50dp
			// header and a 3dp gap are added below it.
			int head = DisplayUtil.dip2px(getActivity(), 50);

			marginTop = marginTop + head + DisplayUtil.dip2px(getActivity(), 3);

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLayoutVideoView.getLayoutParams();
			params.topMargin = marginTop;
			// The window is sized sizeLarge wide and sizeMedium high.
			params.width = OpenClassInfo.sizeLarge;
			params.height = OpenClassInfo.sizeMedium;
			// The video's right edge meets AppState.screenWidth, e.g. 1080 minus a width of 360
			// gives a left margin of 720.
			params.leftMargin = (int) (AppState.screenWidth - OpenClassInfo.sizeLarge);
			mLayoutVideoView.setLayoutParams(params);
			// Tapping posts EventPayload type 2, which onOpenEvent handles by hiding the video
			// window.
			mLayoutVideoView.setCallback(() -> {
				OpenClassInfo info = mCC.getClassInfo();
				String url = info.getLink();
				EventBus.getDefault().post(new EventPayload(2, url));
			});
		}
		mLayoutVideoView.setVisibility(View.VISIBLE);
		OpenClassInfo info = mCC.getClassInfo();
		String url = info.getLink();
		openVideo(url, true);
	}

	// 监听横竖屏切换
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape sets FLAG_FULLSCREEN and portrait clears it; any other orientation leaves the
		// flags unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 全屏隐藏状态栏
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(attrs);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
		}
	}

	// 获取课程信息成功后初始化课程
	@Override
	public void handleEnterClass(int code, Object payload) {
		// Only code 1 is handled, and its payload is cast to OpenClassDetailBean.
		if (code == 1) {
			OpenClassDetailBean bean = (OpenClassDetailBean) payload;
			pdfUrls.add(bean.pdfUrl);

			// 是否是视频课程
			boolean video = bean.isVideo();
			// An id that cannot be parsed becomes 0.
			long id = DensityUtil.parseLong(bean.id, 0L);
			OpenClassInfoImpl.OpenClassInfoBuilder builder = new OpenClassInfoImpl.OpenClassInfoBuilder();
			OpenClassInfo mCI = builder.setId(id).setClassType(bean.classTypeId).setVideo(video).setLocked(false)
					.setCoverUrl(bean.teaId).setName(bean.title).setTeacherAvatar(bean.teaPic)
					.setLink(AppState.myAvatarUrl).build();
			mCC.setClassInfo(mCI);
			// Reported with "ain" on entry; onDestroy sends the matching "aout".
			mCrvm.requestToast(String.valueOf(mCI.getPackedKeyHigh()), "ain", mCI.getClassType());
			// For an expired class the info is still stored and reported, but the video is not
			// opened and mCC.checkPermissionsAndStart() is not called.
			if (bean.isExpired()) return;
			if (video) {
				initVideoView();
			}
			mCC.checkPermissionsAndStart();
		}
	}

	@Override
	public void handleLogOutClass(int code, Object payload) {
		// Only code 1 hides the video window and clears the presenter.
		if (code == 1) {
			if (mLayoutVideoView != null) {
				mLayoutVideoView.setVisibility(View.GONE);
			}
			mCC.clear();

		}
	}

	// 全屏与竖屏的切换
	@Override
	public void fullScreen(boolean full) {
		isFull = full;
		ClassRoomFragmet classRoom = (ClassRoomFragmet) fragments[1];
		OpenClassFragment openClass = (OpenClassFragment) fragments[0];
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (full) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			OpenClassInfo info = mCC.getClassInfo();
			// Uses the class info stored by handleEnterClass.
			if (info.isVideo()) {
				if (mLayoutVideoView != null) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutVideoView.getLayoutParams();
					// 记录左边距和顶部间距
					mLastLeft = layoutParams.leftMargin;
					mLastTop = layoutParams.topMargin;
					// With topMargin 0 and ALIGN_PARENT_RIGHT, the video is pinned to the top
					// right; leftMargin keeps its value.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.topMargin = 0;
					mLayoutVideoView.setLayoutParams(layoutParams);
				}
			}
			transaction.hide(openClass);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("downloadUrls", pdfUrls);
			classRoom.setArguments(bundle);
			// The first switch adds the fragment; later ones only show it again.
			if (classRoom.isAdded()) {
				transaction.show(classRoom);
			} else {
				transaction.add(R.id.root_openclass, classRoom, ClassRoomFragmet.class.getSimpleName());
			}
			transaction.commitAllowingStateLoss();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			transaction.hide(classRoom);
			if (openClass.isAdded()) {
				transaction.show(openClass);
			} else {
				transaction.add(R.id.root_openclass, openClass, OpenClassFragment.class.getSimpleName());
			}
			transaction.commitAllowingStateLoss();
			OpenClassInfo info = mCC.getClassInfo();
			if (info.isVideo()) {
				if (mLayoutVideoView != null) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutVideoView.getLayoutParams();
					layoutParams.leftMargin = mLastLeft;
					layoutParams.topMargin = mLastTop;
					// A rule value of 0 removes ALIGN_PARENT_RIGHT, so the saved margins decide
					// the position again.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					mLayoutVideoView.setLayoutParams(layoutParams);
				}
			}
			// The chat view is hidden whenever the screen leaves full-screen mode.
			if (mOpenClassMsgView != null && mOpenClassMsgView.isAttached()) {
				mOpenClassMsgView.hide();
			}
		}
	}

	// 打开、关闭视频，翻页时调整视频窗口位置
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOpenEvent(EventPayload payload) {
		// Type 1 shows the video window, type 2 hides it, and type 3 moves it beneath the current
		// PDF page, with a PdfPage as data.
		switch (payload.type) {
			case 1:
				openVideo(payload.tag, true);
				break;
			case 2:
				openVideo(payload.tag, false);
				break;

			case 3: {
				// Repositioning is skipped in full screen and unless AppState.classTypeId is
				// 1.
				if (isFull) return;
				PdfPage page = (PdfPage) payload.data;
				if (AppState.classTypeId != 1) return;
				int fullWidth = page.width;
				int fullHeight = page.height;
				int index = page.pageIndex;
				if (this.mLayoutVideoView == null) return;

				// 计算PDF高度
				int pdfHeight = (int) (fullHeight * 1F / fullWidth * AppState.screenWidth);
				// pdfHeight scales the page to AppState.screenWidth: a 1000x1414 page at 1080
				// gives 1527. If that plus the video height passes AppState.screenHeight, the
				// video's bottom is pinned to screenHeight. Otherwise it sits under the page with
				// the same 53dp gap as in initVideoView.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLayoutVideoView.getLayoutParams();
				int videoHeight = OpenClassInfo.sizeMedium;
				int marginTopOffset = pdfHeight + videoHeight > AppState.screenHeight ? (int) AppState.screenHeight - videoHeight : pdfHeight + DisplayUtil.dip2px(getActivity(), 50) + DisplayUtil.dip2px(getActivity(), 3);
				params.topMargin = marginTopOffset;
				mLayoutVideoView.setLayoutParams(params);
				break;
			}
			default:
				break;
		}
	}

	private void openVideo(String url, boolean open) {
		// For a class without video only a toast is shown, and neither the state nor the view
		// changes.
		OpenClassInfo info = mCC.getClassInfo();
		if (!info.isVideo()) {
			UiUtil.showToast2(this.getApplicationContext(), "本节课老师暂未开启视频");
			return;
		}
		// The showing flag is recorded even when the video view has not been inflated yet.
		mCC.getState().setVideoShowing(open);
		if (mLayoutVideoView == null) return;
		if (open) {
			mLayoutVideoView.setVisibility(View.VISIBLE);
		} else {
			mLayoutVideoView.setVisibility(View.GONE);
		}
	}

	// 老师音量和视频画面
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSdkEvent(MessageData msg) {
		switch (msg.type) {
			case 10004:
				int level = (Integer) msg.payload;
				// Scaled by 10, so only level 0 or below counts as silent; level 1 already gives
				// 10 and counts as speaking.
				int realLevel = level * 10;
				if (realLevel < 5) {
					// mTeaSpeaking limits updates to changes between silent and speaking. The
					// level is set once per speaking stretch and reset when it falls silent.
					if (mTeaSpeaking) {
						mTeaSpeaking = false;
						if (mLayoutVideoView != null)
							mLayoutVideoView.setVoiceActive(0);
					}
					return;
				}
				if (!mTeaSpeaking) {
					mTeaSpeaking = true;
					if (mLayoutVideoView != null)
						mLayoutVideoView.setVoiceActive(realLevel);
				}
				break;
			case 10005:
				// These two cases do nothing until initVideoView has inflated the video view.
				if (mLayoutVideoView != null)
					mLayoutVideoView.setVideoView((SurfaceView) msg.payload);
				break;
			case 10006:
				if (mLayoutVideoView != null)
					mLayoutVideoView.removeVideoView((SurfaceView) msg.payload);
				break;

			default:
				break;
		}
	}

	// 教室服务消息
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSvcEvent(MessageData msg) {
		switch (msg.type) {
			// 网络断开
			case 20002:
				UiUtil.showToast2(this.getApplicationContext(), "网络中断，正在重新连接...");
				break;
			case 20008:
				// A payload of 0 ends answering and closes the dialog. Any other value is the
				// question id, and msg.tag is parsed as the second id, 0 if it cannot be parsed.
				long tagId = (Long) msg.payload;
				if (tagId == 0) {
					UiUtil.showToast2(this.getApplicationContext(), "答题已结束");
					DataCollect.onAppEvent(this.getApplicationContext(), "Class_system_message_answer_ended");
					closeQuestionDlg();
				} else {
					showQuestion(tagId, DensityUtil.parseLong(msg.tag, 0L));
				}
				break;
			case 20004:
				JoinClassResponseBean caster = (JoinClassResponseBean) msg.payload;
				// The teacher's status picks which loading text the video window shows.
				boolean result = JoinClassResponseBean.MemberInfo.isStatusOne(caster.TeacherIn);
				if (result) {
					if (this.mLayoutVideoView != null)
						mLayoutVideoView.setLoading("加载中");
				} else {
					if (this.mLayoutVideoView != null)
						mLayoutVideoView.setLoading("老师还未进入教室");
				}
				break;
			case 20005:
				ClassNotifyBean notify = (ClassNotifyBean) msg.payload;
				// Shows the loading text only when the notified member is active.
				result = JoinClassResponseBean.MemberInfo.isActiveMember(notify.member);
				if (result) {
					if (this.mLayoutVideoView != null)
						mLayoutVideoView.setLoading("加载中");
				}
				break;
			case 20006:
				notify = (ClassNotifyBean) msg.payload;
				result = JoinClassResponseBean.MemberInfo.isActiveMember(notify.member);
				// For an active member, the window gets the waiting text, zero voice level and its
				// video surface removed.
				if (result) {
					if (this.mLayoutVideoView != null) {
						mLayoutVideoView.setLoading("老师还未进入教室");
						mLayoutVideoView.setVoiceActive(0);
						mLayoutVideoView.removeVideoView(null);
					}
				}
				break;
			case 20019:
				int status = (Integer) msg.payload;
				// The payload is an Integer stored as the class type on the presenter state.
				mCC.getState().setClassType(status);
				break;
			case 20021:
				// Skipped while finishing, so the document is not closed twice and finish is not
				// repeated.
				if (isFinishing()) return;
				PdfHelper.closeDocumentAsync(this);
				String.valueOf(mCC.getClassInfo().getId());
				String notice = (String) msg.payload;
				UiUtil.showToast(notice);
				finish();
				break;
			case 20017:
				if (isFinishing()) return;
				OpenClassOverDialog dialog = new OpenClassOverDialog();
				// The dialog's button leaves the class through onExitClass.
				dialog.clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onExitClass();
					}
				};

				dialog.show(getSupportFragmentManager(), "openclass_overflow");

				break;
			default:
				break;
		}
	}

	private void closeQuestionDlg() {
		if (mQuestionDlg == null) return;
		try {
			mQuestionDlg.dismiss();
		} catch (Exception e) {
		}
	}

	private void showQuestion(long questionId, long sid) {
		MobclickAgent.onEvent(getApplicationContext(), "Answer", "答题弹框弹出");

		// The dialog and its listener are created once; each later question only updates its ids
		// and shows it again.
		if (mQuestionDlg == null) {
			mQuestionDlg = new AnswerDialog(this, new AnswerDialog.OnAnswerListener() {
				@Override
				public void onAnswer(long questionId, long mySid, int answerIdx) {
					// A zero question id is ignored. A negative index is only counted; any other
					// index is sent through sendClassAnswer.
					if (questionId == 0) return;
					if (answerIdx < 0) {
						// 统计-放弃作答
						MobclickAgent.onEvent(getApplicationContext(), "Answer", "放弃选择");
					} else {
						// 统计-作答
						MobclickAgent.onEvent(getApplicationContext(), "Answer", "选择某个答案");
						mCC.sendClassAnswer(mySid, questionId, answerIdx);
					}
				}
			});
		}
		mQuestionDlg.setIds(questionId, sid);
		mQuestionDlg.show();
	}

	private boolean isQuestionShowing() {
		return mQuestionDlg != null && mQuestionDlg.isShowing();
	}

	@Override
	public void onBackPressed() {
		// Back first pops fragments. In full screen it then closes the chat, or leaves full screen
		// if the chat is not shown. Otherwise it shows the base exit confirmation.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else if (isFull) {// 全屏时先关闭聊天，再退出全屏
			if (mOpenClassMsgView != null && mOpenClassMsgView.isAttached()) {
				mOpenClassMsgView.hide();
			} else {
				fullScreen(false);
			}
		} else {
			super.onBackPressed();
		}
	}

	private ViewGroup mContentView;

	public ViewGroup getContentView() {
		return this.mContentView;
	}

	@Override
	public ClassView getClassMgr() {
		return mCC;
	}

	@Override
	public void enterChat() {
		MobclickAgent.onEvent(this, "Openclassroom", "进入聊天");
		// Created lazily once and attached to the root layout on each call.
		if (mOpenClassMsgView == null) {
			mOpenClassMsgView = new OpenClassMsgView(this, false);
		}
		mOpenClassMsgView.show(mContentView);
	}

	@Override
	protected void onExitClass() {
		super.onExitClass();
		mCC.clear();
		PdfHelper.closeDocumentAsync(this);
		ShapeManager.getInstance().clearAll();
		ShareManager.prepare(this);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The base onDestroy runs first; it dismisses the dialog, sends the exit analytics event
		// and unregisters from EventBus.
		super.onDestroy();
		OpenClassInfo mCI = mCC.getClassInfo();
		// No class info exists if the class was never entered, and then no "aout" report is sent.
		if (mCI != null) {
			mCrvm.requestToast(String.valueOf(mCI.getPackedKeyHigh()), "aout", mCI.getClassType());
		}
		mCC.clear();
		mCC.release();
		ShapeManager.getInstance().clearAll();
		ShareManager.prepare(this);
		// Removes the listener registered in initParam.
		SocialManager2.getInstance().removePushListener(mCallback);
	}

}
