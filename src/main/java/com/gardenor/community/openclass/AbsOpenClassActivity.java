package com.gardenor.community.openclass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ScrollView;

import com.gardenor.ac.abs.AbsClassViewActivity;
import com.gardenor.ac.abs.ClassEventListener;
import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.ac.yy.LorlaTorWrapper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.listener.SdkEventListener;
import com.gardenor.dasheng.socket.CursorPosResponseBean;
import com.gardenor.dasheng.socket.SockMagicResponse;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.ycloud.live.video.YCVideoPreview;
import com.ycloud.live.video.YCVideoView;
import com.ycsignal.outlet.ProtoEvent;

import org.json.JSONObject;

/**
 * Base of the open-class rooms with a course PDF (the HD rooms): the PDF download of its base, and the
 * class over the classroom socket (SocketManager2) and the media wrapper (LorlaTorWrapper), whose events
 * arrive as the hooks below. Leaving goes through the exit prompt.
 */
public class AbsOpenClassActivity extends AbsBaseDownActivity implements BaseAsyncTask.AsyncTaskCallback,
		ClassEventListener.Hooks {

	protected final String TAG = getClass().getSimpleName();

	protected final ShapeManager mShapeManager = ShapeManager.getInstance();
	/** Media in use: 2 the signalling SDK's media (LorlaTorWrapper), 8 the blitz engine. */
	protected int mCurrentMedia = 2;
	protected boolean isVideoShowing, mNetAvailable, mTeaSpeaking, mStuSpeaking;
	protected final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};

	private final SdkEventListener mListener = new ClassEventListener(this) {
		@Override
		public void onLoginResult(long uid, boolean success, ProtoEvent.LoginResponse resp) {
			if (success) {
				handleEnterYY();
			}
		}

		@Override
		public void onJoinSessionResult(boolean success, int utaskid) {
			onEnterSessionResult(success, utaskid);
		}

		@Override
		public void onChatMsg(Object params) {
			AbsOpenClassActivity.this.onChatMsg(params);
		}

		@Override
		public void onCursorPosChanged(CursorPosResponseBean bean) {
			onCursorPosition(bean);
		}

		/** A page turn: element 1 is the teacher's page. */
		@Override
		public void onPdfPageChanged(long[] docAndPage) {
			onPdfPageChange(docAndPage);
		}

		@Override
		public void onPdfScroll(JSONObject content) {
			AbsOpenClassActivity.this.onPdfScroll(content);
		}

		@Override
		public void onAudioLinked(boolean isLinked) {
			AbsOpenClassActivity.this.onAudioLinked(isLinked);
		}

		@Override
		public void onVideoLinked(boolean isLinked) {
			AbsOpenClassActivity.this.onVideoLinked(isLinked);
		}

		/** Who speaks: the student's own uid or the teacher; messages 8/7 and 5/4 start and stop their animation. */
		@Override
		public void onAudioArrived(long uid, int volume) {
			boolean speaking = volume > 0;
			if (uid == LorlaTorWrapper.getInstance().getUid()) {
				if (speaking != mStuSpeaking) {
					mStuSpeaking = speaking;
					mUIHandler.sendEmptyMessage(speaking ? 8 : 7);
				}
			} else if (speaking != mTeaSpeaking) {
				mTeaSpeaking = speaking;
				mUIHandler.sendEmptyMessage(speaking ? 5 : 4);
			}
		}

		@Override
		public void onPreviewCreated(YCVideoPreview preview) {
			AbsOpenClassActivity.this.onPreviewCreated(preview);
		}

		@Override
		public void onPreviewStoped() {
			AbsOpenClassActivity.this.onPreviewStoped();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the room's chat starts empty, not with the earlier rooms' messages
		SocketManager2.getInstance().clearChatHistory();
		SocketManager2.getInstance().addListener(mListener);
		LorlaTorWrapper.getInstance().addSdkCallback(mListener);
	}

	/**
	 * Enters the class: the media wrapper is set up, the socket logs in (if Home's has not) and is
	 * handed the class join, as the current rooms do; its events drive the hooks.
	 */
	protected void handleEnterClass() {
		LorlaTorWrapper.getInstance().initProtoMgr(this);
		SocketManager2.getInstance().start();
		SocketManager2.getInstance().suspend();
	}

	protected void handleEnterBlitz() {
		mCurrentMedia = 8;
	}

	/** The media login is done: the class's voice and video are registered. */
	protected void handleEnterYY() {
		mCurrentMedia = 2;
		registerMedia();
	}

	protected void registerMedia() {
		LorlaTorWrapper.getInstance().registerMediaComponents(AbsClassViewActivity.mToken);
	}

	protected void registerVideo(boolean register) {
		if (register) {
			LorlaTorWrapper.getInstance().resubcribeVideoStreams();
		} else {
			LorlaTorWrapper.getInstance().unsubscribeVideoStreams();
		}
	}

	protected boolean isInSession() {
		return LorlaTorWrapper.getInstance().isInSession();
	}

	/** Video shows only in the one-to-one class (property 0), as in the other classrooms. */
	protected boolean isAllowShowVideo() {
		return AppConfig.classType == 0;
	}

	protected boolean allowSelfVideo() {
		return isAllowShowVideo();
	}

	protected void setChannelVideoView(int media, View view) {
		if (media == 2 && view instanceof YCVideoView) {
			LorlaTorWrapper.getInstance().setChannelVideoView((YCVideoView) view, true);
		}
	}

	protected void publishSelfVideo(boolean publish, int media) {
		if (media == 2) {
			LorlaTorWrapper.getInstance().publishSelfVideo(publish);
		}
	}

	public void handleMsg(Message msg) {
	}

	/** The PDF is shown and its pager has pages. */
	protected boolean onTimeFit(ViewPager pager, boolean pdfOk) {
		return pdfOk && pager != null && pager.getAdapter() != null && pager.getChildCount() > 0;
	}

	/** The scroll view of the page that shows. */
	protected ScrollView getCurrentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getTag() instanceof Integer && (Integer) child.getTag() == pager.getCurrentItem()) {
				return (ScrollView) child.findViewById(R.id.scroll);
			}
		}
		return null;
	}

	/** The teacher scrolled the page: move of total of its height; message 6 scrolls the page that shows. */
	protected void swipePdf(JSONObject content, ViewPager pager) {
		int total = content.optInt("total");
		if (total > 0 && pager != null) {
			mUIHandler.obtainMessage(6, new int[]{content.optInt("move"), total}).sendToTarget();
		}
	}

	protected void onExitClass() {
		super.onExitClass();
		SocketManager2.getInstance().leaveClass();
	}

	public void onConnectionSetup() {
	}

	public void onTeacherIn() {
	}

	public void onMicQueueNotify(int rank) {
	}

	public void onTeacherOut() {
	}

	public void onChatMsg(Object content) {
	}

	public void onMagicMsgArrived(SockMagicResponse.MagicResponseBean bean) {
	}

	public void onCursorPosition(CursorPosResponseBean bean) {
	}

	public void onPdfScroll(JSONObject obj) {
	}

	public void onPdfPageChange(long[] para) {
	}

	public void onShapePagerAdapter(ShapeManager m, int group, boolean off) {
	}

	public void onAudioLinked(boolean flag) {
	}

	public void onVideoLinked(boolean flag) {
	}

	public void onEnterSessionResult(boolean isOk, int ret) {
	}

	public void onPreviewCreated(YCVideoPreview videoPreview) {
	}

	public void onPreviewStoped() {
	}

	public void onChannelVideoStart(SurfaceView surface) {
	}

	public void onChannelVideoStop(SurfaceView surface) {
	}

	public void onCameraPreviewStart(SurfaceView surface) {
	}

	public void onCameraPreviewStop(SurfaceView surface) {
	}

	/** Safe to call twice. */
	protected void releaseAll() {
		SocketManager2.getInstance().removeListener(mListener);
		LorlaTorWrapper.getInstance().removeSdkCallback(mListener);
		mUIHandler.removeCallbacksAndMessages(null);
		mShapeManager.clearAll();
	}
}
