/*
 * Wraps a signalling protocol manager and a media engine behind one lazily created shared instance
 * that screens use to log in, join a session, exchange chat commands and run audio and video.
 * initProtoMgr must run before registerHandler, login, joinSession, logout or sendChatMsg, because
 * they all use mProtoMgr. Login and join replies arrive through MyYYHandler, which stores the uid,
 * session id and network data that registerMediaComponents later forwards to the media engine.
 * Media notifications arrive as Handler messages and camera callbacks, update the shared fields,
 * and are passed on to each registered LorlaTorCallback. Session membership survives a re-login
 * through mSavedFlag, while mView1Streamid and mCurStream track which remote stream is bound to
 * the single video view.
 */
package com.gardenor.ac.yy;

import ac.log.sdk.EM_CLASS_STEP_DEF;
import ac.log.sdk.EM_LOG_DEVICE_STATUS;
import ac.log.sdk.EM_LOG_DEVICE_TYPE;
import ac.log.sdk.EM_LOG_STATUS;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.privonix.SDKParam.SDKParam;
import com.artifex.mupdf.YYVideoConfig;
import com.gardenor.ac.Class1V1Activity;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.CallbackList;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.userevent.HuiTaiLogCollect;
import com.ycloud.live.YCMedia;
import com.ycloud.live.YCMediaRequest;
import com.ycloud.live.YCMediaRequest.YCAddVideoView;
import com.ycloud.live.YCMediaRequest.YCCloseMic;
import com.ycloud.live.YCMediaRequest.YCLogin;
import com.ycloud.live.YCMediaRequest.YCLogout;
import com.ycloud.live.YCMediaRequest.YCMuteAudio;
import com.ycloud.live.YCMediaRequest.YCOpenMic;
import com.ycloud.live.YCMediaRequest.YCRemoveVideoView;
import com.ycloud.live.YCMediaRequest.YCSetConfigs;
import com.ycloud.live.YCMediaRequest.YCStartCamera;
import com.ycloud.live.YCMediaRequest.YCStartPublishVideo;
import com.ycloud.live.YCMediaRequest.YCStartSubscribeVideo;
import com.ycloud.live.YCMediaRequest.YCStopCamera;
import com.ycloud.live.YCMediaRequest.YCStopPublishVideo;
import com.ycloud.live.YCMediaRequest.YCStopServerRecord;
import com.ycloud.live.YCMediaRequest.YCStopSubscribeVideo;
import com.ycloud.live.YCMessage;
import com.ycloud.live.YCMessage.ServerRecordMode;
import com.ycloud.live.YCMessage.VideoStreamInfo;
import com.ycloud.live.video.YCCameraStatusListener;
import com.ycloud.live.video.YCVideoPreview;
import com.ycloud.live.video.YCVideoView;
import com.ycsignal.base.YYHandler;
import com.ycsignal.outlet.IProtoMgr;
import com.ycsignal.outlet.ProtoEvent;
import com.ycsignal.outlet.ProtoRequest;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * YY信令及音视频SDK的封装（单例）
 */
public class LorlaTorWrapper implements YCCameraStatusListener {

	private static final String TAG = LorlaTorWrapper.class.getSimpleName();

	/**
	 * Created on the first getInstance call and then reused by every caller.
	 */
	private static LorlaTorWrapper mInstance;

	/**
	 * Assigned only in initProtoMgr; every signalling call dereferences it, so they depend on
	 * initProtoMgr having run first.
	 */
	private IProtoMgr mProtoMgr;

	/**
	 * Stays null until the first addSdkCallback, which is why every dispatch loop checks it for
	 * null and emptiness first.
	 */
	private CallbackList<LorlaTorCallback> mSdkCallback;

	/**
	 * Shared scratch object used only to read the event type of each incoming byte array;
	 * getEventType resets it before each unmarshal.
	 */
	private final ProtoEvent.EventBase mEventBase = new ProtoEvent.EventBase();

	/**
	 * Passed to protocol init, the media config request, the media login and the server-record
	 * business id.
	 */
	public static final int APP_KEY = 1818061784;
	public static final byte[] APP_VERSION = "1".getBytes();

	/**
	 * Audio link statistics from the most recent statistics message, read together through
	 * getAudioLinkStatistics.
	 */
	private int mRtt = 0;

	private int mUpPercent = 0;

	private int mDownPercent = 0;

	private static final int TERMINAL_TYPE = 0x00020001;

	/*消息处理器*/
	private static final int CAMERA_START = 1001;
	private static final int CAMERA_STOP = 1002;

	/**
	 * Receives media engine notifications once initProtoMgr registers it; msg.what selects the
	 * type msg.obj is cast to, and any code not listed here is ignored.
	 */
	private Handler mMediaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (msg.what == 204) {
					YCMessage.AudioVolumeInfo audioVolumeInfo = (YCMessage.AudioVolumeInfo) msg.obj;
					if (mSdkCallback != null && mSdkCallback.size() > 0) {
						for (LorlaTorCallback callback : mSdkCallback) {
							if (callback != null) {
								callback.onAudioArrived(audioVolumeInfo.uid, audioVolumeInfo.volume);
							}
						}
					}
				} else if (msg.what == 203) {
					YCMessage.MicStateInfo stateinfo = (YCMessage.MicStateInfo) msg.obj;
					LogUtil.log("onMicStateInfoNotify, state: " + stateinfo.state);
					// Every microphone state report is logged as a normal mic status, whatever its
					// state value.
					HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_MIC, EM_LOG_DEVICE_STATUS.EM_LOG_DEVCIE_NORMA);
				} else if (msg.what == 202) {
					YCMessage.AudioSpeakerInfo speakerInfo = (YCMessage.AudioSpeakerInfo) msg.obj;
					LogUtil.log("onAudioSpeakerInfoNotity, state: " + speakerInfo.state);

					//当声音输出通道恢复正常情况下，我们应该确保恢复接收流
					if(speakerInfo.state == 1){
						YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
					}
				} else if (msg.what == 201) {

					YCMessage.AudioLinkInfo audioLinkInfo = (YCMessage.AudioLinkInfo) msg.obj;
					LogUtil.log("onAudioLinkInfoNotity, state: " + audioLinkInfo.state);

					if(mSdkCallback != null && mSdkCallback.size() > 0){
						for (LorlaTorCallback callback : mSdkCallback) {
							if(callback != null){
								// Link state 1 is reported as linked and any other value as not
								// linked.
								callback.onAudioLinked(audioLinkInfo.state == 1? true: false);
							}
						}
					}

				} else if (msg.what == 207) {
					YCMessage.AudioLinkStatics audioLinkStatis = (YCMessage.AudioLinkStatics) msg.obj;
					mRtt = audioLinkStatis.rtt;
					// Rounds the received share to a percentage: 97 received of 100 sent gives
					// 0.97 * 100 + 0.5 = 97.5, cast to 97. Float division means a zero send count
					// does not throw.
					mUpPercent = (int) (((float) audioLinkStatis.upRecvNum) / audioLinkStatis.upSendNum * 100 + 0.5F);
					mDownPercent = (int) (((float) audioLinkStatis.downRecvNum) / audioLinkStatis.downSendNum * 100 + 0.5F);
				} else if(msg.what == 101){

					YCMessage.VideoLinkInfo videoLinkInfo = (YCMessage.VideoLinkInfo) msg.obj;

					if(videoLinkInfo != null){

						// Stored so publishSelfVideo can refuse a camera start while the video
						// link is down.
						mVideoLinkConnected = videoLinkInfo.state == 1? true: false;
						LogUtil.log("onVideoLinkInfoNotity, state: " + videoLinkInfo.state);
                        com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Classvideostate", mVideoLinkConnected ? "成功" : "失败");
						if(mSdkCallback != null && mSdkCallback.size() > 0){
							for (LorlaTorCallback callback : mSdkCallback) {
								if(callback != null){
									callback.onVideoLinked(mVideoLinkConnected);
								}
							}
						}
					}
				} else if(msg.what == 102){
					YCMessage.VideoStreamInfo videoStreamInfo = (YCMessage.VideoStreamInfo) msg.obj;
					if(videoStreamInfo != null){
						onVideoStreamInfoNotify(videoStreamInfo);
					}
				}
			}
		}
	};

	/*更新界面的消息*/
	private final Handler mUIHandler = new Handler() {

		// Camera callbacks post here so listener work runs on this Handler's Looper thread instead
		// of the thread that made the camera callback.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what){
				case CAMERA_START:
					if(mSdkCallback != null && mSdkCallback.size() > 0){
						for (LorlaTorCallback callback : mSdkCallback) {
							if(callback != null){
								// msg.obj carries the preview handed to onPreviewCreated.
								callback.onPreviewCreated((YCVideoPreview)msg.obj);
							}
						}
					}
					HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO,EM_LOG_DEVICE_STATUS.EM_LOG_DEVCIE_RESUME);
					break;
				case CAMERA_STOP:
					if(mSdkCallback != null && mSdkCallback.size() > 0){
						for (LorlaTorCallback callback : mSdkCallback) {
							if(callback != null){
								callback.onPreviewStoped();
							}
						}
					}
					HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO,EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_PAUSE);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Added to the protocol manager by registerHandler; each event is unmarshalled once for its
	 * type and again by the parser for that type.
	 */
	public class MyYYHandler extends YYHandler{
		@MessageHandler(message = 1)
		public void onEvent(byte[] msg)
		{
			// Logs the raw bytes decoded with the platform default charset.
			LogUtil.log(new String(msg));

			int eventType = getEventType(msg);
			switch (eventType)
			{
				case 512:
				{
					parseChatMsg(msg);
					break;
				}

				case 1:
				{
					parseLoginResponse(msg);
					break;
				}
				case 502:
				{
					parseJoinSessionResponse(msg);
					break;
				}
				case 2:
				{
					if(mSdkCallback != null && mSdkCallback.size() > 0){
						for (LorlaTorCallback callback : mSdkCallback) {
							if(callback != null){
								callback.onLogout();
							}
						}
					}
					HuiTaiLogCollect.classStep(EM_CLASS_STEP_DEF.EM_CLASS_STEP_LEAVE_SUCC, EM_LOG_STATUS.EM_LOG_SUCC);
					// After the logout notice, the same bytes still go through parseChatMsg, which
					// acts only on a pdf_pos_change command.
					parseChatMsg(msg);
					break;
				}
				default:
					LogUtil.log("ChannelActivity::YYHandler: Not care eventType:" + eventType + ", len:" +msg.length);
			}
		}
	}

	private YYHandler mYYHandler = new MyYYHandler();

	/**
	 * Listener for signalling and media outcomes; each method is called on every non-null
	 * registered listener.
	 */
	public interface LorlaTorCallback {
		void onLoginResult(long uid, boolean success, ProtoEvent.LoginResponse resp);

		void onJoinSessionResult(boolean success, int utaskid);

		void onLogout();

		void onPdfScroll(JSONObject content);

		void onAudioLinked(final boolean isLinked);

		void onAudioArrived(final long uid, final int volume);

		void onVideoLinked(final boolean isLinked);

		void onPreviewCreated(YCVideoPreview ycVideoPreview);

		void onPreviewStoped();
	}

	public static LorlaTorWrapper getInstance(){
		if(mInstance == null){
			mInstance = new LorlaTorWrapper();
		}
		return mInstance;
	}

	/**
	 * Only content whose cmd is pdf_pos_change is forwarded, as the whole JSON object; a missing
	 * cmd defaults to empty and is dropped.
	 */
	private void parseChatMsg(byte[] msg) {
		ProtoEvent.ChatMsg chatMsg = new ProtoEvent.ChatMsg();
		chatMsg.unmarshal(msg);
		if (chatMsg.content != null) {
			String cmd = chatMsg.content.optString("cmd", "");
			if (cmd.equals("pdf_pos_change")) {
				if (mSdkCallback != null && mSdkCallback.size() > 0) {
					for (LorlaTorCallback callback : mSdkCallback) {
						if (callback != null) {
							callback.onPdfScroll(chatMsg.content);
						}
					}
				}
			}
		}
	}

	/**
	 * 获取网络状态
	 *
	 * @param result: 0 : rtt
	 *                1 : upPercent
	 *                2 : downPercent
	 */
	public void getAudioLinkStatistics(int[] result) {
		// result needs at least three slots, or an ArrayIndexOutOfBoundsException is thrown.
		result[0] = mRtt;
		result[1] = mUpPercent;
		result[2] = mDownPercent;
	}

	/**
	 * Creates the list lazily on first registration.
	 */
	public void addSdkCallback(LorlaTorCallback callback) {
		if (mSdkCallback == null) {
			mSdkCallback = new CallbackList<LorlaTorCallback>();
		}
		mSdkCallback.add(callback);
	}

	public void removeSdkCallback(LorlaTorCallback callback) {
		if (mSdkCallback != null) {
			mSdkCallback.remove(callback);
		}
	}

	/**
	 * Requires initProtoMgr first; unregisterHandler also clears this object as camera listener,
	 * so preview callbacks stop arriving.
	 */
	public void registerHandler() {
		mProtoMgr.addHandlerWatcher(mYYHandler);
		YCMedia.getInstance().setCameraStatusListener(this);
	}

	public void unregisterHandler() {
		mProtoMgr.removeHandlerWatcher(mYYHandler);
		YCMedia.getInstance().setCameraStatusListener(null);
	}

	/**
	 * Returns -1 for null input; otherwise the fields are reset so a type that unmarshal leaves
	 * unset reads as -1, not the previous message's type.
	 */
	private int getEventType(byte[] d)
	{
		int ret = -1;
		if (d!=null)
		{
			mEventBase.eventType = -1;
			mEventBase.eventData = "";
			mEventBase.unmarshal(d);
			ret = mEventBase.eventType;
		}
		return ret;
	}

	private void parseLoginResponse(byte[] msg){
		ProtoEvent.LoginResponse loginResponse = new ProtoEvent.LoginResponse();
		loginResponse.unmarshal(msg);
		// Login succeeds only on resCode 200.
		boolean loginSuccess = (loginResponse.resCode == 200);
		// On success this also restores a session flag saved by an earlier join; on failure it
		// clears every flag and the uid.
		setLoggedIn(loginSuccess);

		mUid = loginSuccess ? loginResponse.uid : 0;
		// Network details are stored even on failure and are later sent by
		// registerMediaComponents.
		mWanIp = loginResponse.wanIp;
		mWanIsp = loginResponse.wanIsp;
		mAreaType = loginResponse.areaType;
		if(mSdkCallback != null && mSdkCallback.size() > 0){
			for (LorlaTorCallback callback : mSdkCallback) {
				if(callback != null){
					callback.onLoginResult(mUid, loginSuccess, loginResponse);
				}
			}
		}
	}

	private long mUid = 0;
	private int mSid = 0;

	private int mWanIp = 0;

	private int mWanIsp = 0;

	private int mAreaType = 0;

	private boolean mVideoLinkConnected = false;

	/**
	 * mFlag bits: bit 0 means logged in and bit 1 means in session. mSavedFlag keeps the session
	 * bit across a lost login, and only logout or a failed join clears it.
	 */
	private static final int FLAG_NONE = 0;

	private static final int FLAG_LOGGED_IN = 1 << 0;

	private static final int FLAG_IN_SESSION = 1 << 1;

	private int mFlag = FLAG_NONE;

	private int mSavedFlag = FLAG_NONE;

	public boolean isLoggedIn() {
		return (mFlag & FLAG_LOGGED_IN) != 0;
	}

	/**
	 * Example: after a successful join mSavedFlag is 2; a later successful login gives mFlag = 1 |
	 * 2 = 3, so isInSession is true again. A false argument zeroes mFlag and mUid but keeps
	 * mSavedFlag.
	 */
	public void setLoggedIn(boolean isLoggedIn) {
		if (isLoggedIn) {
			mFlag |= FLAG_LOGGED_IN;
			mFlag |= mSavedFlag;
		} else {
			mFlag = FLAG_NONE;
			mUid = 0;
		}
	}

	public void joinSession(int sid, int featureFlag, String token) {

		// An empty token returns with no log; a logged-out caller is logged and returns.
		if (TextUtils.isEmpty(token)) {
			return;
		}

		if (!isLoggedIn()) {
			LogUtil.log("call joinSession but you're logged off");
			return;
		}

		ProtoRequest.JoinSessionRequest req = new ProtoRequest.JoinSessionRequest();

		req.setHeader(new ProtoRequest.ClientHeader(3, "1"));
		req.sid = sid;
		req.featureFlag = featureFlag;
		req.reserved = 0;
		req.token = token;

		// Set before the reply so sendChatMsg can use it at once; parseJoinSessionResponse then
		// overwrites it with the server's sid.
		mSid = sid;
		mProtoMgr.sendRequest(req.marshal());//这个方法可以发送各种Request
	}

	private void parseJoinSessionResponse(byte[] msg){
		ProtoEvent.JoinSessionResponse joinSessionResp = new ProtoEvent.JoinSessionResponse();
		joinSessionResp.unmarshal(msg);

		// The sid from the reply is stored even when the join fails.
		mSid = joinSessionResp.sid;

		boolean sucess;
		// Join success is resCode 0, unlike login, which uses 200.
		if (joinSessionResp.resCode == 0) {
			mFlag |= FLAG_IN_SESSION;
			mSavedFlag |= FLAG_IN_SESSION;
			sucess = true;
		} else {
			mFlag &= ~FLAG_IN_SESSION;
			mSavedFlag &= ~FLAG_IN_SESSION;
			sucess = false;
		}

		if(mSdkCallback != null && mSdkCallback.size() > 0){
			for (LorlaTorCallback callback : mSdkCallback) {
				if(callback != null){
					// Listeners get the raw result code as the second argument.
					callback.onJoinSessionResult(sucess, joinSessionResp.resCode);
				}
			}
		}
		// 进入教室时日志上报-即刻日志
		HuiTaiLogCollect.classStep(EM_CLASS_STEP_DEF.EM_CLASS_STEP_ENETR, sucess ? EM_LOG_STATUS.EM_LOG_SUCC : EM_LOG_STATUS.EM_LOG_ERR);
	}

	public long getUid() {
		return mUid;
	}

	public int getSessionId() {
		return mSid;
	}

	public boolean isInSession() {
		return (mFlag & FLAG_IN_SESSION) != 0;
	}

	/**
	 * Local state is cleared right after sending, without waiting for the server's logout event;
	 * resetting mSavedFlag makes the next login start outside any session.
	 */
	public void logout(){
		ProtoRequest.LogoutRequest logoutRequest = new ProtoRequest.LogoutRequest();
		mProtoMgr.sendRequest(logoutRequest.marshal());
		setLoggedIn(false);
		mSavedFlag = FLAG_NONE;
		// 退出教室时日志上报-即刻日志
		HuiTaiLogCollect.classStep(EM_CLASS_STEP_DEF.EM_CLASS_STEP_LEAVE, EM_LOG_STATUS.EM_LOG_SUCC);
	}

	public void sendChatMsg(String text){
		ProtoRequest.ChatMsgRequest sendRequest = new ProtoRequest.ChatMsgRequest();
		// Uses the current session id, which is 0 until joinSession or a join reply sets it.
		sendRequest.sid = mSid;
		sendRequest.text = text;
		mProtoMgr.sendRequest(sendRequest.marshal());
	}

	public void login(String uid, String userKey, String secretKey) {
		if (TextUtils.isEmpty(secretKey)) {
			return;
		}
		// A null or empty uid falls back to the user's id (AppConfig.userId); uid "42" becomes "S_42".
		String usr = "S_" + (uid == null || uid.length() == 0 ? AppConfig.userId : uid);
		ProtoRequest.LoginRequest loginRequest = new ProtoRequest.LoginRequest(usr, userKey, secretKey,
				2);
		loginRequest.requestTag = "login";

		mProtoMgr.sendRequest(loginRequest.marshal());
		// 切换接口日志
		HuiTaiLogCollect.switchSDK(0, 2, EM_LOG_STATUS.EM_LOG_SUCC);
	}

	/**
	 * Uses the application context. The media engine gets the same protocol manager and
	 * mMediaHandler for notifications, then the low-latency media config.
	 */
	public void initProtoMgr(Context context) {

		SDKParam.AppInfo appInfo = new SDKParam.AppInfo();

		// P2P SDK初始化
		appInfo.appKey = APP_KEY;
		appInfo.terminalType = TERMINAL_TYPE;
		appInfo.logPath = null;
		appInfo.appVer = APP_VERSION;

		mProtoMgr = IProtoMgr.instance();
		mProtoMgr.init(context.getApplicationContext(), appInfo, null);

		YCMedia.getInstance().init(context.getApplicationContext(), mProtoMgr, null);
		YCMedia.getInstance().addMsgHandler(mMediaHandler);
		YCMedia.getInstance().requestMethod(new YCSetConfigs(APP_KEY, YYVideoConfig.lowLatencyModelMediaConfig()));
		IProtoMgr.instance().init(MainApplication.getInstance(), appInfo, null);
	}

	/**
	 * Relies on mSid, mUid and the network fields set by earlier login and join replies, so it
	 * belongs after a successful join; mUid is narrowed to int before conversion. Audio is unmuted
	 * right after the media login.
	 */
	public void registerMediaComponents(final byte[] roomtoken) {
		if(roomtoken == null){
			LogUtil.log("token null in registerMediaComponents");
			return;
		}
		YCMedia.getInstance().requestMethod(new YCLogin(LorlaTorWrapper.APP_KEY, mSid, ChatUtils.convertUid("ccc", (int)mUid), mWanIp, mWanIsp, mAreaType, roomtoken));
		YCMedia.getInstance().requestMethod(new YCMuteAudio(false));
	}

	public void openMic(){
		YCMedia.getInstance().requestMethod(new YCOpenMic());
	}

	public void closeMic() {
		YCMedia.getInstance().requestMethod(new YCCloseMic());
	}

	/**
	 * Also stops publishing and tears down the video view through closeVideo.
	 */
	public void logoutMedia() {
		YCMedia.getInstance().requestMethod(new YCLogout());
		closeVideo();
	}

	/***************************        音视频处理逻辑      *************************************/

	// 当前链接到mVideoView的视频流ID，0表示未链接
	private long mView1Streamid = 0;
	private YCVideoView mVideoView = null;
	/**
	 * Last stream reported as arriving; it stays set after unlinking so setChannelVideoView and
	 * resubcribeVideoStreams can reuse it, and only resetVideoStream clears it.
	 */
	public VideoStreamInfo mCurStream = null;
	/**
	 * Guards publishSelfVideo against repeating a start or stop.
	 */
	private boolean mIsCameraStarted = false;
	/**
	 * Makes onPreviewCreated start publishing once per camera start; publishSelfVideo(false)
	 * resets it.
	 */
	private boolean mIsVideoPublished = false;

	/**
	 * In video mode 1, a new stream replacing the bound one first unlinks the old one so the view
	 * is free: with 7 bound and 9 arriving, 7 is unlinked, the id resets to 0, then 9 binds.
	 */
	private void onVideoStreamInfoNotify(YCMessage.VideoStreamInfo videoStreamInfo) {

		switch (videoStreamInfo.state){
			case 1:
				if (AppConfig.videoMode == 1) {
					if (mCurStream != null && mView1Streamid != 0
							&& mView1Streamid != videoStreamInfo.streamId && mVideoView != null) {
						mVideoView.unlinkFromVideo(mCurStream.userGroupId, mCurStream.streamId);
						mView1Streamid = 0;
					}
				}
				onVideoStreamArrive(videoStreamInfo);
				break;
			case 2:
				if (mVideoView != null) {
					mVideoView.setVisibility(View.VISIBLE);
				}
				//确保当前视频被发送出来
				if (mIsCameraStarted) {
					startPublishSelfVideo();
				}

				HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO,EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_VIDEO_SUBSCIBE);
				break;
			case 3:
				onVideoStreamStop(videoStreamInfo);
				HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO,EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_VIDEO_NOSUBS);
				break;
			default:
				break;
		}
	}

	/**
	 * The stream is recorded even when it cannot be shown; a zero group or stream id skips
	 * binding. Subscribing waits on Class1V1Activity.isVideoShowing, and resubcribeVideoStreams
	 * can subscribe later.
	 */
	public void onVideoStreamArrive(VideoStreamInfo videoStreamInfo){

		Log.d(TAG, "onVideoStreamArrive");
		mCurStream = videoStreamInfo;
		long userGroupId = videoStreamInfo.userGroupId;
		long streamId = videoStreamInfo.streamId;

		if (userGroupId != 0 && streamId != 0) {
			YCVideoView videoView = getAvailVideoViewForStream(streamId);
			if (videoView != null) {
				Log.d(TAG, "onVideoStreamArrive -- linkToVideo --streamId="+streamId+"--mVideoView"+mVideoView);
				YCMedia.getInstance().requestMethod(new YCAddVideoView(videoView));
				videoView.linkToVideo(userGroupId, streamId);
				Log.d(TAG, "MuPDFActivityNew.isVideoShowing" + Class1V1Activity.isVideoShowing);
				if(Class1V1Activity.isVideoShowing){
					Log.d(TAG, "onVideoStreamArrive -- YCStartSubscribeVideo --streamId="+streamId+"--mVideoView"+mVideoView);
					YCMedia.getInstance().requestMethod(new YCStartSubscribeVideo(userGroupId, streamId));
				}
			}
		}
	}

	/**
	 * The single view is free only while no stream is bound; claiming it records the stream id, so
	 * another stream gets null until the first is unlinked.
	 */
	private YCVideoView getAvailVideoViewForStream(long streamId){
		YCVideoView videoView = null;
		Log.d(TAG, "getAvailVideoViewForStream -- mView1Streamid"+mView1Streamid+"--mVideoView"+mVideoView);
		if(mView1Streamid == 0 && mVideoView != null){
			mView1Streamid = streamId;
			Log.d(TAG, "getAvailVideoViewForStream -- mVideoView ="+mVideoView);
			videoView = mVideoView;
		}
		return videoView;
	}

	public void unLinkVideo() {
		onVideoStreamStop(mCurStream);
	}
	/**
	 * Unlinks only when the stopping stream is the bound one; null info does nothing, and with no
	 * view the recorded id stays.
	 */
	public void onVideoStreamStop(VideoStreamInfo videoStreamInfo){
		if(videoStreamInfo != null){
			long userGroupId = videoStreamInfo.userGroupId;
			long streamId = videoStreamInfo.streamId;
			YCVideoView videoView = null;
			Log.d(TAG, "onVideoStreamStop if --streamId="+streamId+"---mView1Streamid"+mView1Streamid+"--mVideoView"+mVideoView);
			if (mView1Streamid == streamId) {
				videoView = mVideoView;
				if(videoView != null){
					Log.d(TAG, "onVideoStreamStop -- unlinkFromVideo --streamId="+streamId+"--mVideoView"+mVideoView);
					videoView.unlinkFromVideo(userGroupId, streamId);
					mView1Streamid = 0;
				}
			}
			Log.d(TAG, "onVideoStreamStop");
		}
	}

	/**
	 * Clears bookkeeping only; the view is not unlinked.
	 */
	public void resetVideoStream() {
		mCurStream = null;
		mView1Streamid = 0;
	}

	/**
	 * In video mode 1 the old view is unlinked from the current stream before replacement, and the
	 * remembered stream is then bound to the new view, so a new screen picks up the remote video.
	 */
	public void setChannelVideoView(YCVideoView ycVideoView, boolean isMainActivity) {

		if (AppConfig.videoMode == 1) {
			if (mVideoView != null) {
				onVideoStreamStop(mCurStream);
			}
		}
		mVideoView = ycVideoView;
		Log.d(TAG, "setChannelVideoView");
		if (AppConfig.videoMode == 1) {
			if (mCurStream != null) {
				onVideoStreamArrive(mCurStream);
			}
		}

		makeSurface(isMainActivity);
	}

	private void makeSurface(boolean isMainActivity) {
		if(mVideoView != null){
			mVideoView.setKeepScreenOn(true);
		}
	}

	/**
	 * A request matching the current state returns early. Starting only asks for the camera, and
	 * publishing begins in onPreviewCreated; stopping halts server recording, publishing and the
	 * camera in that order.
	 */
	public void publishSelfVideo(boolean startCamera){
		if(mIsCameraStarted == startCamera){
			Log.d(TAG, startCamera ? "camera has been started": "camera has been stoped");
			return;
		}

		// Without a video link, a start request only shows a toast and the camera state is left
		// unchanged.
		if(startCamera && !mVideoLinkConnected){
			ToastUtil.showToast(MainApplication.getInstance(), "服务器连接失败，请稍后重试");
			return;
		}

		if(startCamera){
			Log.d(TAG, "start camera");
			YCMedia.getInstance().requestMethod(new YCStartCamera(1));
		}else{

			Log.d(TAG, "stop camera");
			YCMedia.getInstance().requestMethod(new YCStopServerRecord());
			YCMedia.getInstance().requestMethod(new YCStopPublishVideo());
			YCMedia.getInstance().requestMethod(new YCStopCamera());
			mIsVideoPublished = false;
		}

		mIsCameraStarted = startCamera;
	}

	/**
	 * Subscribes again to the remembered stream only when both ids are nonzero.
	 */
	public void resubcribeVideoStreams() {
		if(mCurStream != null){
			long userGroupId = mCurStream.userGroupId;
			long streamId = mCurStream.streamId;
			if (userGroupId != 0 && streamId != 0) {
				YCMedia.getInstance().requestMethod(new YCStartSubscribeVideo(userGroupId, streamId));
			}
		}
	}

	/**
	 * Clears the bound id even with no current stream, but does not unlink the view.
	 */
	public void unsubscribeVideoStreams() {
		mView1Streamid = 0;
		if(mCurStream != null){
			long userGroupId = mCurStream.userGroupId;
			long streamId = mCurStream.streamId;
			if (userGroupId != 0 && streamId != 0) {
				YCMedia.getInstance().requestMethod(new YCStopSubscribeVideo(userGroupId, streamId));
			}
		}
	}

	/**
	 * The view is removed from the engine and unlinked while mVideoView is still set, then
	 * released and dropped; mCurStream is kept.
	 */
	public void closeVideo() {
		YCMedia.getInstance().requestMethod(new YCStopPublishVideo());
		if (mVideoView != null) {
			YCMedia.getInstance().requestMethod(new YCRemoveVideoView(mVideoView));
		}
		onVideoStreamStop(mCurStream);
		unsubscribeVideoStreams();
		if (mVideoView != null) {
			mVideoView.release();
		}

		mVideoView = null;
	}

	/**
	 * Listener work is posted to mUIHandler, and publishing starts here at most once until
	 * publishSelfVideo(false) resets the flag.
	 */
	@Override
	public void onPreviewCreated(YCVideoPreview ycVideoPreview) {
		Message msg = Message.obtain();
		msg.what = CAMERA_START;
		msg.obj = ycVideoPreview;
		mUIHandler.sendMessage(msg);

		if(!mIsVideoPublished){
			startPublishSelfVideo();
			mIsVideoPublished = true;
		}
	}

	@Override
	public void onPreviewStartSuccess() {
		HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVCIE_NORMA);

	}

	@Override
	public void onPreviewStartFailed() {
		HuiTaiLogCollect.sendDeviceStatusLog(EM_LOG_DEVICE_TYPE.EM_LOG_DEVICE_VIDEO, EM_LOG_DEVICE_STATUS.EM_LOG_DEVICE_GETERR);

	}

	/**
	 * Posts CAMERA_STOP so listeners hear of it on mUIHandler's thread.
	 */
	@Override
	public void onPreviewStopped() {
		Message msg = Message.obtain();
		msg.what = CAMERA_STOP;
		mUIHandler.sendMessage(msg);
	}

	@Override
	public void onOpenCameraFailed(FailReason failReason, String s) {

	}

	@Override
	public void onVideoRecordStarted() {

	}

	@Override
	public void onVideoRecordStopped() {

	}

	private void startPublishSelfVideo(){
		YCMedia.getInstance().requestMethod(new YCStartPublishVideo());
		//开启服务器录制
		int mode = ServerRecordMode.SRM_CHANNEL;
		// The business id joins sid, app key, uid and current millis with underscores: sid 5 and
		// uid 9 give 5_1818061784_9_ followed by the millis.
		String businessId = String.format("%d_%d_%d_%d", mSid, APP_KEY, mUid, System.currentTimeMillis());
		Set<Integer> uidSet = new LinkedHashSet<Integer>();
		uidSet.add(12345);
		uidSet.add(2345);
		Log.i(TAG, "start server record mode: " + mode + " businessId: " + businessId + " uidSetCount: " + uidSet.size());

		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartServerRecord(mode, businessId, uidSet));
	}

	/**
	 * Handlers are detached first, so no later signalling or camera events reach listeners during
	 * teardown; then signalling logout, mic, stream unlinking, camera stop and media logout
	 * follow.
	 */
	public void leavelClass(){
		unregisterHandler();
		logout();
		closeMic();
		unLinkVideo();
		unsubscribeVideoStreams();
		publishSelfVideo(false);
		logoutMedia();
	}

	/**
	 * Drops all listeners but keeps the list, so addSdkCallback reuses it.
	 */
	public void clearCallBacks() {
		if(mSdkCallback != null){
			mSdkCallback.clear();
		}
	}

}
