/*
 * Hosts a live class built around a shared PDF, remote teacher video, the student's own camera
 * preview and chat, and swaps between a landscape fragment and a portrait fragment as the screen
 * turns. Startup reads the PDF URL from the intent, then on the UI handler checks or downloads the
 * file and enters the class. A finished download is validated and opened asynchronously; the
 * result with request code 1001 stores the page size and marks the PDF usable. Room, media and
 * socket events from the base class are forwarded to whichever fragment mCallBack points to. On
 * rotation the PDF and video views are handed to the newly shown fragment.
 */
package com.artifex.mupdf.hd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.artifex.mupdf.MuPDFCore;
import com.gardenor.ac.classroom.adapter.MuPdfPagerAdapter;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.blitz.MediaEngine;
import com.gardenor.blitz.VideoRotation;
import com.gardenor.ac.manager.AcRoomStateManager;
import com.gardenor.community.util.ChatRoomUtil;
import com.gardenor.community.pdf.PdfLoadResult;
import com.gardenor.community.openclass.AbsOpenClassActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.socket.CursorPosResponseBean;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.ycloud.live.ChannelSession;
import com.ycloud.live.YCConstant;
import com.ycloud.live.YCMedia;
import com.ycloud.live.video.CameraClient;
import com.ycloud.live.video.YCVideoPreview;
import com.ycloud.live.video.YCVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class MupdfHDActivity extends AbsOpenClassActivity {

	protected String mDownUrl;

	MupdfHDFragment mHdFragment;
	MuPdfHDLandFragment mLandFragment;
	/**
	 * The fragment now shown, set by onChangeLand or onChangePort. It is the target of the
	 * forwarded events and of the runnable posted at startup.
	 */
	FragmentCallBack mCallBack;

	protected int mClassProperty;
	protected static final int TYPE_OPEN_MYVIDEO = 0;
	protected static final int TYPE_CLOSE_MYVIDEO = 1;
	/**
	 * Set from the 1001 load result and passed to initPDFViews again after each rotation.
	 */
	protected static volatile MuPDFCore mPDFCore;
	protected volatile int mPdfPageWidth;
	protected volatile int mPdfPageHeight;
	protected int mTotalPageNum;
	private final AcRoomStateManager mAcRoomStateManger = new AcRoomStateManager();

	private View mRemoteVideoView;
	private View mStuVideoView;

	/**
	 * Mirrors the flag from the last onVideoLinked call.
	 */
	protected boolean mIsVideoLinked = false;

	public MupdfHDActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.activity_hd_mupdf);
		// Creating the remote video view before initData means mRemoteVideoView is already set
		// when later events use it.
		initVideoViews();
		
		initData();
		// Picking the starting fragment also sets mCallBack, which the runnable posted inside
		// initData reads only after onCreate returns.
		if(isLandscape()){
			onChangeLand();
		}else{
			onChangePort();
		}
	}



	@Override
	public void initData() {
		super.initData();

		Intent intent = getIntent();
		if (intent != null) {
			mDownUrl = intent.getStringExtra("course_pdf_url");
		}
		mClassProperty = AppConfig.defaultClassProperty;
		// When the intent carries no URL, a fixed default PDF address is used.
		if (TextUtils.isEmpty(mDownUrl)) {
			mDownUrl = "http://ac.example/text/FreeTalk.pdf";
		}

		// Posting defers the PDF check and class entry until after onCreate has chosen a fragment,
		// so mCallBack is set when getDownloadPb is called.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				checkIfPdfExist(mDownUrl,mCallBack.getDownloadPb());
				handleEnterClass();
			}
		});

	}

	@Override
	protected void initDownloadViews() {
		mCallBack.initDownloadViews();
	}


	@Override
	public void onDownloadUpdated(DownloadTask task, long total,
			long processed, long speed) {
		if (total > 0) {
			// Progress is a whole percent: 512 processed out of 2048 total gives 0.25 * 100 = 25.
			// A zero or negative total sends no update.
			mCallBack.downloadUpdate((int) ((processed * 1.0f / total)* 100));
		}
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		File targetFile = task.file;
		if (targetFile.exists()) {
			boolean checkPdf = ChatRoomUtil.checkPdf(targetFile);
			// Only a file that passes checkPdf is opened, asynchronously, with request code 1001,
			// and its result arrives in onPostExecute. A file that fails leaves mPdfOk false. The
			// fragment is told the download ended in both cases.
			if (checkPdf) {
				ChatRoomUtil.openPdf(this, this, 1001,
						task.file.getAbsolutePath());
			} else {
				mPdfOk = false;
			}
		}
		mCallBack.downloadSuccess();
	}

	@Override
	public void onPostExecute(Object result, int what) {
		switch (what) {
		// 1001 is the request code passed to ChatRoomUtil.openPdf in onDownloadSuccessed.
		case 1001:
			if (result != null) {
				PdfLoadResult load = (PdfLoadResult) result;
				String filePath = load.filePath;
				mPdfPageHeight = load.pageHeight;
				mPdfPageWidth = load.pageWidth;
				mTotalPageNum = load.pageCount;
				mPDFCore = PdfLoadResult.core;
				// The PDF counts as usable only with a core and a positive width and height.
				// Otherwise the user sees a message, the file is deleted and the activity closes.
				// A null result is ignored.
				if (mPDFCore != null && mPdfPageHeight > 0
						&& mPdfPageWidth > 0) {
					mCallBack.initPDFViews(mPDFCore,mPdfPageWidth, mPdfPageHeight, mTotalPageNum,mShapeManager);
					mPdfOk = true;
				} else {
					ToastUtil.show(this, "打开pdf文件失败，请重试");
					new File(filePath).delete();
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	protected void initVideoViews() {
		isVideoShowing = true;
		YCVideoView ycVideoView = new YCVideoView(this);
		// The view fills its parent (-1 is MATCH_PARENT for both sides), scales the video to fill
		// it, and sends clicks to this activity.
		ycVideoView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		ycVideoView.setScaleMode(YCConstant.ScaleMode.FillParent);
		ycVideoView.setOnClickListener(this);
		mRemoteVideoView = ycVideoView;

	}

	/**
	 * Releases the remote video view and logs how many milliseconds the release took.
	 */
	protected void releaseYyVideoView() {
		long tempTime = System.currentTimeMillis();
		if (mRemoteVideoView != null) {
			((YCVideoView) mRemoteVideoView).release();
			mRemoteVideoView = null;
		}
		LogUtil.log("releaseYyVideoView", "yyrelease时长="
				+ (System.currentTimeMillis() - tempTime));

	}

	@Override
	protected void handleEnterBlitz() {
		super.handleEnterBlitz();
		// Once Blitz is entered, the view made in initVideoViews is released and mRemoteVideoView
		// is cleared; onChannelVideoStart can set it again.
		releaseYyVideoView();
	}

	@Override
	protected void handleEnterYY() {
		super.handleEnterYY();
		if (isAllowShowVideo()) {
			setChannelVideoView(mCurrentMedia, mRemoteVideoView);
		}
		// Video registration happens here only when mClassProperty, taken from
		// AppConfig.defaultClassProperty, is 0.
		if (mClassProperty == 0) {
			registerVideo(true);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		if (msg == null || isFinishing()) {
			return;
		}
		// Codes 4 and 5 stop and start the teacher voice animation, 7 and 8 stop and start the
		// student one, 10 stops both, and 6 scrolls the PDF. Each animation case is skipped when
		// the fragment returns no icon.
		switch (msg.what) {
		case 4:
			if(mCallBack.getTeaVoice() != null){
				stopTeaVoiceAnim(mCallBack.getTeaVoice());
			}
			break;
		case 5:
			if(mCallBack.getTeaVoice() != null){
				startTeaVoiceAnim(mCallBack.getTeaVoice());
			}
			break;
		case 6:
			if (mPdfOk) {
				ViewPager vpager = mCallBack.getPDFPager();
				if(vpager != null){
					MuPdfPagerAdapter adapter = (MuPdfPagerAdapter) vpager.getAdapter();
					if (onTimeFit(vpager,mPdfOk) && adapter.isFitWidth()) {
						// data[0] over data[1] gives the fraction of the page height to scroll to.
						// With an item height of 2000 and data {300, 1000}, the page scrolls to
						// 2000 * 0.3 = 600. This happens only in fit-width mode and when onTimeFit
						// allows it.
						int[] data = (int[]) msg.obj;
						int i = data[1];
						int j = data[0];
						ScrollView view = getCurrentPage(vpager);
						if(view != null){
							view.scrollTo(0, (int) (adapter.getItemHeight() * (1.0f * j / i)));
						}
					}
				}
			}
			break;
		case 7:
			if(mCallBack.getStuVoice() != null){
				stopStuVoiceAnim(mCallBack.getStuVoice());
			}
			break;
		case 8:
			if(mCallBack.getStuVoice() != null){
				showStuVoiceAnim(mCallBack.getStuVoice());
			}
			break;
		case 10:
			if(mCallBack.getTeaVoice() != null){
				stopTeaVoiceAnim(mCallBack.getTeaVoice());
			}
			if(mCallBack.getStuVoice() != null){
				stopStuVoiceAnim(mCallBack.getStuVoice());
			}
			break;
		}
	}

	protected void openVideo() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "Openteavideo");
		isVideoShowing = true;
		registerVideo(true);
	}

	public void handleOpenMyVideo(int action) {
		// Nothing happens unless allowSelfVideo permits it. The action then chooses whether the
		// student's own video is published or withdrawn on the current media.
		if (allowSelfVideo()) {
			switch (action) {
			case TYPE_OPEN_MYVIDEO: {
				com.umeng.analytics.MobclickAgent.onEvent(this, "Closestuvideo");
				publishSelfVideo(true, mCurrentMedia);
				break;
			}
			case TYPE_CLOSE_MYVIDEO: {
				com.umeng.analytics.MobclickAgent.onEvent(this, "Openstuvideo");
				publishSelfVideo(false, mCurrentMedia);
				break;
			}
			}
		}
	}

	@Override
	public void onTeacherIn() {
		super.onTeacherIn();
		mCallBack.onTeacherIn();
	}

	@Override
	public void onTeacherOut() {
		super.onTeacherOut();
		mCallBack.onTeacherOut();
	}

	@Override
	public void onConnectionSetup() {
		super.onConnectionSetup();
		// Marks the network as usable before the fragment is told the connection is up.
		mNetAvailable = true;
		mCallBack.onConnectionSetup();
	}
	
	@Override
	public void onPreviewCreated(YCVideoPreview videoPreview) {
		super.onPreviewCreated(videoPreview);
		videoPreview.setScaleMode(YCConstant.ScaleMode.FillParent);
		// The preview is kept in mStuVideoView so it can be moved to the other fragment on
		// rotation.
		mStuVideoView = (View) videoPreview;
		mCallBack.onCameraPreviewStart(mStuVideoView);
	}
	
	@Override
	public void onPreviewStoped() {
		super.onPreviewStoped();
		mCallBack.onCameraPreviewStop(mStuVideoView);
	}

	@Override
	public void onCursorPosition(CursorPosResponseBean cursorResopseBean) {
		super.onCursorPosition(cursorResopseBean);
		ViewPager pager = mCallBack.getPDFPager();
		// Cursor updates reach the fragment only when onTimeFit accepts the current pager and PDF
		// state.
		if (onTimeFit(pager,mPdfOk)) {
			mCallBack.onCursorPosition(cursorResopseBean);
		}
	}
	
	@Override
	public void onPdfScroll(JSONObject obj) {
		super.onPdfScroll(obj);
		// Scroll commands are ignored until the PDF has loaded.
		if(mPdfOk){
			swipePdf(obj, mCallBack.getPDFPager());
		}
	}

	@Override
	public void onShapePagerAdapter(ShapeManager m, int group,boolean off) {
		super.onShapePagerAdapter(m,group,off);
		mCallBack.onShapePagerAdapter(m, group, off);
	}
	
	@Override
	public void onPdfPageChange(long[] para) {
		super.onPdfPageChange(para);
		mCallBack.onPdfPageChange(para);
	}

	@Override
	public void onChatMsg(final Object content) {
			super.onChatMsg(content);
			mCallBack.onChatMsg(content);
	};

	@Override
	public void onAudioLinked(boolean flag) {
		super.onAudioLinked(flag);
		// A linked audio opens the teacher video and hands the remote view to the fragment; an
		// unlink only reaches the base class.
		if (flag) {
			openVideo();
			mCallBack.onChannelVideoStart(mRemoteVideoView);
		}
	}

	@Override
	public void onVideoLinked(boolean flag) {
		super.onVideoLinked(flag);
		// Linking publishes the student's own video; unlinking only records the flag.
		this.mIsVideoLinked = flag;
		if (flag) {
			handleOpenMyVideo(TYPE_OPEN_MYVIDEO);
		}
	}

	@Override
	public void onEnterSessionResult(boolean isOk, int ret) {
		super.onEnterSessionResult(isOk, ret);
		if (isOk) {
			// After a successful join, teacher video opens when it is showing and allowed, and the
			// student's own video opens only when allowSelfVideo also agrees. A failed join is
			// only logged.
			if (isVideoShowing && isAllowShowVideo()) {
				openVideo();
				if (allowSelfVideo()) {
					handleOpenMyVideo(TYPE_OPEN_MYVIDEO);
				}
			}
		} else {
			LogUtil.log("blitz JoinSession fail");
		}
	}

	@Override
	public void onChannelVideoStart(SurfaceView surface) {
		super.onChannelVideoStart(surface);
		// The channel's surface replaces the view made in initVideoViews, so later rotations move
		// this surface.
		mRemoteVideoView = surface;
		mCallBack.onChannelVideoStart(surface);
	};

	@Override
	public void onChannelVideoStop(SurfaceView surface) {
		super.onChannelVideoStop(surface);
		mCallBack.onChannelVideoStop(surface);
	};

	@Override
	public void onCameraPreviewStart(SurfaceView surface) {
		super.onCameraPreviewStart(surface);
		mStuVideoView = surface;
		mCallBack.onCameraPreviewStart(surface);
	};

	@Override
	public void onCameraPreviewStop(SurfaceView surface) {
		super.onCameraPreviewStop(surface);
		mCallBack.onCameraPreviewStop(surface);
	}


	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// The fragment is swapped first. The rest is posted so it runs on a later pass of the UI
		// handler, after this change.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			onChangeLand();
			LogUtil.log("wh", "onConfigurationChanged : landscape");
			
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			onChangePort();
			LogUtil.log("wh", "onConfigurationChanged : portrait");
		}
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Rebuilds the PDF pages in the newly shown fragment from the stored core and page
				// size.
				if(mPdfOk){
					mCallBack.initPDFViews(mPDFCore, mPdfPageWidth, mPdfPageHeight, mTotalPageNum, mShapeManager);
				}
				if(mRemoteVideoView != null){
					// A view can have only one parent, so each video view is detached from its old
					// container before the new fragment adds it. A view with no parent is left
					// where it is.
					ViewParent parent = mRemoteVideoView.getParent();
					if(parent != null){
						((ViewGroup)parent).removeView(mRemoteVideoView);
						mCallBack.onChannelVideoStart(mRemoteVideoView);
					}
				}
				
				if(mStuVideoView != null){
					ViewParent parent = mStuVideoView.getParent();
					if(parent != null){
						((ViewGroup)parent).removeView(mStuVideoView);
						// The camera orientation is reset to match the new screen rotation before
						// the preview is shown again.
						setCameraRatation();
						mCallBack.onCameraPreviewStart(mStuVideoView);
					}
				}
				// Re-sending messages 8 and 5 restarts the speaking animations on the new
				// fragment's icons.
				if(mStuSpeaking){
					mUIHandler.sendEmptyMessage(8);
				}
				if(mTeaSpeaking){
					mUIHandler.sendEmptyMessage(5);
				}
			}
		});
	}

	private void setCameraRatation() {
		// For mCurrentMedia 8, the display rotation picks the engine's video rotation.
		// LandscapeLeft is also the fallback for any other rotation value. The call is skipped
		// when MediaEngine.SDK() is null.
		if(mCurrentMedia ==8){
			Display defaultDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int rotation = defaultDisplay.getRotation();
			VideoRotation video = VideoRotation.VideoRotation_LandscapeLeft;
			switch (rotation) {
			case Surface.ROTATION_0:
				video =VideoRotation.VideoRotation_LandscapeLeft;
				break;
			case Surface.ROTATION_90:
				video = VideoRotation.VideoRotation_Portrait;
				break;
			case Surface.ROTATION_180:
				video = VideoRotation.VideoRotation_LandscapeRight;
				break;
			case Surface.ROTATION_270:
				video = VideoRotation.VideoRotation_PortraitUpsideDown;
				break;
			}
			if(MediaEngine.SDK() != null){
				MediaEngine.SDK().SetVideoRotation(video);
			}
		}else {
			// Reach the YY camera client through reflection to reset its display orientation
			try {
				// The reflection chain reads YCMedia's session, that session's camera client and
				// the client's Camera, then calls setCameraDisplayOrientation with 1 and that
				// Camera. Any exception is caught, and the orientation stays as it was.
				Field mChannelSession = YCMedia.class.getDeclaredField("mChannelSession");
				mChannelSession.setAccessible(true);
				Object object = mChannelSession.get(YCMedia.getInstance());
				Field camera = ChannelSession.class.getDeclaredField("camera");
				camera.setAccessible(true);
				Object cameraObj = camera.get(object);
				Method method = CameraClient.class.getDeclaredMethod("setCameraDisplayOrientation", int.class,Camera.class);
				Field declaredField = CameraClient.class.getDeclaredField("mCamera");
				declaredField.setAccessible(true);
				Object mObject = declaredField.get(cameraObj);
				method.invoke(cameraObj, 1,mObject);
			} catch (Exception e) {
			}
		}
		
	}

	protected void onChangeLand() {
		if (mLandFragment == null) {
			mLandFragment = new MuPdfHDLandFragment();
		}
		// Each fragment is added only once and afterwards shown or hidden, so its views and state
		// are kept across rotations. The portrait fragment is hidden and mCallBack points to the
		// landscape one.
		if (mLandFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().show(mLandFragment).commit();
		}else{
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_root, mLandFragment).commit();
		}
		if(mHdFragment != null){
			getSupportFragmentManager().beginTransaction().hide(mHdFragment).commit();
		}
		mCallBack = mLandFragment;
		
	}

	protected void onChangePort() {
		if (mHdFragment == null) {
			mHdFragment = new MupdfHDFragment();
		}
		// Same steps as onChangeLand with the roles swapped: the portrait fragment is shown or
		// added and the landscape one is hidden.
		if (mHdFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().show(mHdFragment).commit();
		}else{
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_root, mHdFragment).commit();
		}
		if(mLandFragment != null){
			getSupportFragmentManager().beginTransaction().hide(mLandFragment).commit();
		}
		mCallBack = mHdFragment;
	}
	boolean isLandscape() {
		Display defaultDisplay = ((WindowManager)(getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
		int rotation = defaultDisplay.getRotation();
		// Returns true for rotation 0 or 180 and false for 90 or 270.
		return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
	}
	/**
	 * Views and event hooks each layout fragment provides. The activity reaches the shown fragment
	 * only through this interface, via mCallBack.
	 */
	public static interface FragmentCallBack{
		void onChannelVideoStop(View video);

		void onShapePagerAdapter(ShapeManager m, int i, boolean b);
		
		void initPDFViews(MuPDFCore core,int pw,int ph,int pNum,ShapeManager manager);
		
		void initDownloadViews();
		
		void downloadUpdate(int progress);
		
		void downloadSuccess();
		
		void onTeacherIn();

		void onTeacherOut();

		void onConnectionSetup();

		void onNewStarArrival(int delay, boolean failed);

		void onPdfPageChange(long[] para);

		void onCursorPosition(CursorPosResponseBean cursorResopseBean);

		void onChannelVideoStart(View videoView);

		void onCameraPreviewStart(View previewView);

		void onCameraPreviewStop(View previewView);
		
		void onChatMsg(Object content);
		
		ViewPager getPDFPager();
		
		ProgressBar getDownloadPb();
		
		ImageView getTeaVoice();
		
		ImageView getStuVoice();
		
	};
	
	@Override
	public void onBackPressed() {
		// Back asks for confirmation through showExitClass instead of closing directly.
		showExitClass();
	}
	
	@Override
	protected void onExitClass() {
		super.onExitClass();
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication
				.getInstance(), "Onetooneclassroom", "返回");
		setResult(RESULT_OK);
		LogUtil.log(TAG, "学生点击退出教室");
		// The shape group is removed and everything is released before finish, with RESULT_OK
		// returned to the caller.
		mShapeManager.removeKey(AppConfig.shapeGroup);
		ChatRoomUtil.release(this);
		releaseAll();
		finish();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (isInSession()) {
			LogUtil.log("onResume:register");
			// Media is re-registered only while a session is active. Video registration, undone in
			// onPause, is redone here when isVideoShowing is true.
			registerMedia();
		}else{
			LogUtil.log("onResume:not in session");
		}
		if (isVideoShowing) {
			registerVideo(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.log("onPause, need release?" + AppConfig.needRelease);
		// needRelease is set on every pause, after its old value is logged.
		AppConfig.needRelease = true;
		if (isVideoShowing) {
			registerVideo(false);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reports leaving the room with the class property before all media is released.
		mAcRoomStateManger.reportState(this, "aout", mClassProperty);
		LogUtil.log(TAG, "activity onDestroy");
		com.umeng.analytics.MobclickAgent.onEvent(this, "ExitClass");
		releaseAll();
	}

}
