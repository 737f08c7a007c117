/*
 * Wraps an audio engine and an optional video engine for one call at a time, and exposes them
 * through the AudioController and VideoController interfaces. A caller creates the engines with
 * prepareMSSDK and binds their services with bindMSSDK: audio first, then video for AUDIO_VIDEO
 * calls, with each step chained through the small listener classes. Once server info is known,
 * startMSSDK starts the engines, and unprepareMSSDK tears everything down. Engine connection and
 * video status callbacks are posted to the constructor's handler as tasks; these update mMSState,
 * mVSState and the recorder flags, then report to the OnMediaSDKStatusListener. Most audio
 * controls act only while mMedia is non-null and bound, and video controls only while mVideo is
 * non-null.
 */
package com.yy.sdk.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceView;

import com.yy.sdk.call.data.CallType;
import com.yy.sdk.outlet.AudioController;
import com.yy.sdk.outlet.VideoController;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.util.CpuInfo;
import com.yy.sdk.util.LogUI;
import com.yy.sdk.util.Utils;
import com.lorlator.mobile.mediasdk.LocalSpeakChangeListener;
import com.lorlator.mobile.mediasdk.MediaConnStatusListener;
import com.lorlator.mobile.mediasdk.MediaEngine;
import com.lorlator.mobile.mediasdk.MediaIpInfo;
import com.lorlator.mobile.mediasdk.OnMediaServiceBoundListener;
import com.lorlator.mobile.mediasdk.SpeakerChangeListener;
import com.lorlator.mobile.videosdk.OnVideoServiceBoundListener;
import com.lorlator.mobile.videosdk.OnVideoStatusListener;
import com.lorlator.mobile.videosdk.VideoIpInfo;
import com.lorlator.mobile.videosdk.YYVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaSdkManager implements AudioController, VideoController {
	private static final String TAG = "lorlator-call";
	/**
	 * Values passed as the extra argument of onMSSDKStatusChange. A report with 0 carries only a
	 * state, with no event attached.
	 */
	public static final int EVENT_NONE = 0;
	public static final int EVENT_MEDIA_REGET_MS_LIST = 1;
	public static final int EVENT_MEDIA_RECORDER_DEVICE_ERROR = 2;
	public static final int EVENT_MEDIA_RECORD_LOGINMS_TS = 3;
	public static final int EVENT_VIDEO_OP_FIRST_IFRAME_ARRIVE = 10;
	public static final int EVENT_VIDEO_OP_INVALID_CAMERA_INDEX = 11;
	public static final int EVENT_VIDEO_OP_LOW_VIDEO_QUALITY = 13;
	public static final int EVENT_VIDEO_OP_NORMAL_VIDEO_QUALITY = 14;
	public static final int EVENT_VIDEO_OP_CAMERA_RESOLUTION_SET = 15;
	public static final int EVENT_VIDEO_OP_CAMERRA_OPEN_ERROR = 16;
	public static final int EVENT_VIDEO_OP_REMOTE_VIDEO_RESOLUTION_CHANGED = 12;
	// video status
	public static final int VS_CONNECTING = 10;
	/**
	 * The VS_* values are stored in mVSState by VideoStatusTask when the video engine reports
	 * network or P2P changes. resetState returns mVSState to VS_CONNECTING.
	 */
	public static final int VS_CONNECTED = 11;
	public static final int VS_RECONNECTING = 12;
	public static final int VS_DISCONNECTED = 13;
	public static final int VS_P2PCONNECTED = 14;
	public static final int VS_P2PDISCONNECTED = 15;

	// media status
	public static final int MS_CONNECTING = 0;
	/**
	 * The MS_* values are stored in mMSState by MediaStatusTask. MS_CONNECTING is both the
	 * starting value and the value restored by resetState.
	 */
	public static final int MS_DISCONNECTED = 1;
	public static final int MS_SERVER_CONNECTED = 2;
	public static final int MS_PEER_CONNECTED = 3;
	public static final int MS_RECONNECTING = 4;
	public static final int MS_PEER_NOT_ALIVE = 5;
	/**
	 * Static, so one setting covers every manager. MediaServiceBoundListener copies it into the
	 * audio engine each time that service binds.
	 */
	public static boolean sIsDebug = false;

	// peer's network type
	private int mPeerNetworkType = 5;
	/**
	 * setPeerInfo keeps the peer screen size in portrait order, so width is never above height.
	 * 240x320 stays in place until a non-zero size arrives. mPeerNetworkType starts and resets at
	 * 5, which configAudioParams and configVideoParams treat as not yet known.
	 */
	private int mPeerScreenWidth = 240;
	private int mPeerScreenHeight = 320;
	// call direction
	boolean mIsIncoming = false;
	// media sdk status
	boolean mMSHasConnected = false;
	/**
	 * mMSPeerHasConnected decides how MediaStatusTask reads a server connect or drop.
	 * mIsRecorderStarted and mCanStartRecorder together make startRecord run once between stops:
	 * either on server connect or on re-enabling the recorder device, whichever comes last.
	 */
	boolean mMSPeerHasConnected = false;
	boolean mIsRecorderStarted = false;
	boolean mCanStartRecorder = true;
	private boolean mRecorderMuted = false;
	private GLSurfaceView mFrontGLSurfaceView = null;
	private boolean mGroupChannel = false;
	/**
	 * An AtomicBoolean, so its value is visible across threads. It is set only by
	 * setMediaSDKBounded and cleared by resetState.
	 */
	private AtomicBoolean mHasMediaSDKBounded = new AtomicBoolean(false);
	/**
	 * The same instance requests focus in startMedia and abandons it in stopMedia. AudioManager
	 * matches the abandon to the request by listener, so this must stay one object.
	 */
	@SuppressLint("NewApi")
	private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioFocusListener(this);

	// call control status
	int mMSState = MS_CONNECTING;
	int mVSState = VS_CONNECTING;
	/**
	 * Receives bind results and every status report. The tasks call it without a null check, so
	 * the constructor must be given a non-null listener.
	 */
	OnMediaSDKStatusListener mOnMediaSDKStatusListener;

	/**
	 * Peer-alive check intervals picked by enablePeerAliveCheck: 20 when both sides report network
	 * type 1 or 3, otherwise 30.
	 */
	private static final int PEER_NOT_ALIVE_CHECK_INTERVAL_3G_WIFI = 20;
	private static final int PEER_NOT_ALIVE_CHECK_INTERVAL_2G = 30;

	// sdk
	MediaEngine mMedia;
	private YYVideo mVideo;
	/**
	 * initCameraIndex fills these indexes, and -1 means there is no such camera.
	 * mCurrentCameraIndex prefers the front camera and is the index used by initVideo and
	 * switchCamera.
	 */
	private int mFrontCameraIndex = -1;
	private int mBackCameraIndex = -1;
	private int mCurrentCameraIndex = -1;
	private boolean mIsCameraUsable = false;

	// misc
	private Context mContext;
	private Handler mUIHandler;
	// for status info
	private int mLastCameraCapCount = 0;
	private int mLastEncodeCount = 0;
	private long lastStatTime = 0;
	private long mLastVideoEncodeBytes = 0;
	boolean mIsVideoFirstFrameArrived = false;
	/**
	 * Totals saved by stopMedia and stopVideo just before the engines are dropped, so the traffic
	 * getters can still report the last call. startMSSDK zeros them.
	 */
	private int mLastNetworkAudioTraffic = 0;
	private int mLastNetowrkVidoeTraffic = 0;

	/**
	 * Camera indexes are read once here, not once per call, and survive resetState.
	 */
	public MediaSdkManager(Context ctx, Handler handler, OnMediaSDKStatusListener listener) {
		this.mContext = ctx;
		this.mUIHandler = handler;
		this.mOnMediaSDKStatusListener = listener;
		initCameraIndex();
	}

	/**
	 * The network type is stored even when a size is zero; a zero width or height keeps the
	 * previous size. Sizes are swapped into portrait order: 640x480 is stored as width 480, height
	 * 640. They are then passed to a live video engine height first.
	 */
	public void setPeerInfo(int peerNetType, int peerWidth, int peerHeight) {
		LogUI.v(TAG, "setPeerInfo peerNetType=" + peerNetType + ", peerWidth=" + peerWidth + ", peerHeight=" + peerHeight);
		mPeerNetworkType = peerNetType;
		if (peerWidth == 0 || peerHeight == 0) {
			return;
		}
		if (peerWidth > peerHeight) {
			mPeerScreenWidth = peerHeight;
			mPeerScreenHeight = peerWidth;
		} else {
			mPeerScreenWidth = peerWidth;
			mPeerScreenHeight = peerHeight;
		}
		if (mVideo != null) {
			mVideo.setPeerScreenSize(mPeerScreenHeight, mPeerScreenWidth);
		}
	}

	/**
	 * Read only when startMedia and startVideo run, so it must be set before startMSSDK to affect
	 * a call.
	 */
	public void setGroup(boolean isGroup) {
		mGroupChannel = isGroup;
	}

	public int getPeerNetworkType() {
		return mPeerNetworkType;
	}

	/**
	 * Changes only the type, not the screen size. It takes effect at the next configAudioParams,
	 * configVideoParams or enablePeerAliveCheck.
	 */
	public void setPeerNetworkType(int value) {
		LogUI.v(TAG, "setPeerNetworkType type=" + value);
		mPeerNetworkType = value;
	}

	/**
	 * Returns per-call fields to their defaults. Camera indexes found at construction are kept,
	 * and the current camera goes back to the front one when there is one. Engines and stat
	 * counters are handled by stopMedia, stopVideo and initVideo, not here.
	 */
	private void resetState() {
		mIsIncoming = false;
		mPeerNetworkType = 5;
		mPeerScreenWidth = 240;
		mPeerScreenHeight = 320;
		mMSState = MS_CONNECTING;
		mVSState = VS_CONNECTING;
		mMSHasConnected = false;
		mMSPeerHasConnected = false;
		mIsVideoFirstFrameArrived = false;
		mRecorderMuted = false;
		mHasMediaSDKBounded.set(false);
		mFrontGLSurfaceView = null;
		if (mFrontCameraIndex != -1) {
			mCurrentCameraIndex = mFrontCameraIndex;
		} else if (mBackCameraIndex != -1) {
			mCurrentCameraIndex = mBackCameraIndex;
		}
	}

	public int getMSState() {
		return mMSState;
	}

	public int getVSState() {
		return mVSState;
	}

	public MediaEngine getYYMedia() {
		return mMedia;
	}

	public YYVideo getYYVideo() {
		return mVideo;
	}

	/**
	 * Always creates a new audio engine, and a video engine only for AUDIO_VIDEO. It must come
	 * before bindMSSDK, because bindMedia uses mMedia without a null check.
	 */
	public void prepareMSSDK(boolean isIncoming, CallType callType) {
		mIsIncoming = isIncoming;
		// init media
		initMedia();
		// init video
		if (callType == CallType.AUDIO_VIDEO) {
			initVideo();
		}
	}

	/**
	 * Each stop does nothing and returns false when its engine is already null, so calling this
	 * twice is harmless. Per-call state is cleared last.
	 */
	public void unprepareMSSDK() {
		stopMedia();
		stopVideo();
		resetState();
	}

	public boolean hasMediaSDKBounded() {
		return mHasMediaSDKBounded.get();
	}

	public void setMediaSDKBounded() {
		mHasMediaSDKBounded.set(true);
	}

	/*
	 * bind media sdk service
	 */
	public void bindMSSDK(int ssrcId, CallType callType) {
		// BindMediaListener runs when the audio service binds and, for AUDIO_VIDEO calls, binds
		// video next. The status listener's onMSSDKBound is called once, at the end of the chain,
		// with ssrcId.
		LogUI.v(TAG, "bindMSSDK calltype = " + callType + " SSrcId = " + ssrcId);
		OnMSSDKBoundListener l = new BindMediaListener(this, ssrcId, callType);
		bindMedia(l);
	}

	/**
	 * start MS sdk
	 * 
	 * @return success or not
	 */
	public boolean startMSSDK(int sSrcId, PYYMediaServerInfo msInfo, CallType callType) {
		// Video starts only if audio started, so the result is false if either fails. A failed
		// video start leaves audio running. Zeroing the saved totals makes the traffic getters
		// report 0, not the previous call's totals, while an engine is missing.
		LogUI.v(TAG, "startMSSDK");
		mLastNetworkAudioTraffic = 0;
		mLastNetowrkVidoeTraffic = 0;
		boolean ret = startMedia(sSrcId, msInfo);
		if (ret && callType == CallType.AUDIO_VIDEO) {
			ret = startVideo(sSrcId, msInfo);
		}
		return ret;
	}

	private void initMedia() {
		LogUI.v(TAG, "initMedia");
		mMedia = new MediaEngine(mContext);
	}

	private void bindMedia(OnMSSDKBoundListener listener) {
		LogUI.v(TAG, "bindMedia");
		OnMediaServiceBoundListener l = new MediaServiceBoundListener(this, listener);
		mMedia.bind(l);
	}

	private void initVideo() {
		LogUI.v(TAG, "initVideo");
		// camera index 0 is set first and then replaced by mCurrentCameraIndex. The maximum
		// resolution follows CPU info, and continuous-video focus is used from API 9 on.
		// configVideoParams may later replace the bit rates. Stat baselines are zeroed so the
		// first getVideoStatusInfo reports zero rates.
		mVideo = new YYVideo(mContext);
		mVideo.setBitRateRange(1000, 500000);
		mVideo.setDefaultBitRate(100000);
		mVideo.setCodecType(0);
		mVideo.setPeerScreenSize(mPeerScreenHeight, mPeerScreenWidth);
		mVideo.setCameraIndex(0);
		mVideo.setFrontCamera(true);
		mVideo.enableCapture(true);
		mVideo.enableHardwareEncode(true);
		mVideo.setCameraIndex(mCurrentCameraIndex);
		updateMaxResolutionOnCpuInfo();
		if (Build.VERSION.SDK_INT >= 9) {
			mVideo.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		} else {
			mVideo.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		mVideo.setOnVideoStatusListener(new VideoStatusListener(this));
		mLastCameraCapCount = 0;
		mLastEncodeCount = 0;
		lastStatTime = 0;
		mLastVideoEncodeBytes = 0;
		mIsVideoFirstFrameArrived = false;
	}

	/**
	 * If prepareMSSDK ran for an audio-only call, the video engine is created here, so a video
	 * bind can follow without a new prepare.
	 */
	final void bindVideo(OnMSSDKBoundListener listener) {
		LogUI.v(TAG, "bindVideo");
		if (mVideo == null) {
			LogUI.w(TAG, "bind video but mVideo is not inited");
			initVideo();
		}
		OnVideoServiceBoundListener l = new VideoServiceBoundListener(this, listener);
		mVideo.bind(l);
	}

	@SuppressLint("NewApi")
	private boolean startMedia(int sSrcId, PYYMediaServerInfo msInfo) {
		// Audio focus is requested before the server info is checked, so it is held even when this
		// returns false until stopMedia abandons it.
		boolean ret = true;
		if (mMedia == null) {
			LogUI.w(TAG, "mMedia=" + mMedia);
			ret = false;
		} else {
			if (Build.VERSION.SDK_INT >= 8) {
				AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				int focus = am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_VOICE_CALL,
						AudioManager.AUDIOFOCUS_GAIN);
				LogUI.i(TAG, "#### request audio focus for voice call, ret=" + focus);
			}
			try {
				// Needs server info with a proxy list and a cookie, plus a non-zero sSrcId.
				// Otherwise nothing is configured and false is returned. Any exception thrown by
				// the engine also gives false.
				if (msInfo != null && msInfo.mMediaProxyInfo != null && msInfo.mCookie != null && sSrcId != 0) {
					// set connection listener
					MediaConnStatusListener mediaListener = new MediaConnectionListener(this);
					mMedia.setConnectionStatusListener(mediaListener);
					mMedia.setSessionInfo(msInfo.mSrcId, sSrcId, sSrcId, msInfo.mCookie, msInfo.mTimestamp, 220090707);
					ArrayList<MediaIpInfo> mediaList = vector2MediaArray(msInfo.mMediaProxyInfo);

					LogUI.v(TAG, "MeidaService mSrcId:" + msInfo.mSrcId + " mSid:" + sSrcId);
					LogUI.v(TAG, "msinfo.mCookielen:" + msInfo.mCookie.length);
					for (int i = 0; i < mediaList.size(); i++) {
						MediaIpInfo ipInfo = mediaList.get(i);
						LogUI.v(TAG, "MeidaService i:" + i + " ipinfo:" + ipInfo.getDescription());
					}

					mMedia.setServerList(305, mediaList);
					mMedia.setVadConfig(1200, 400);
					// aec, adjust audio level
					mMedia.enableAudioLevel(true, 255);
					// ns
					mMedia.enableNoiseSuppression(true);
					// vad
					mMedia.setVadParams(120, 8 * 1000);
					// jitter buffer packet number
					mMedia.setJitterBufferSize(5 * 1000);

					mMedia.setStableLevel(80);// stable level,min max
					// special phone
					if (MediaEngine.STEREO_PLAYER_MODELS.contains(Build.MODEL)) {
						LogUI.e(TAG, "[audiosdk]use stereo player.");
						mMedia.enableStereoPlayer(true);
					}
					// mic gain
					mMedia.enableMicGain(true);
					// The recorder starts muted and unmuteAudio lifts the mute. Recording itself
					// begins later: MediaStatusTask starts it on server connect, or
					// RecorderEnableTask does.
					mMedia.muteRecorder(true);
					// audio outflow
					mMedia.enableOutflow();
					// audio record type
					if (Build.VERSION.SDK_INT >= 11) {
						if (MediaEngine.VOICE_COMMUNICATION_MODELS.contains(Build.MODEL)) {
							mMedia.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
						} else {
							LogUI.e(TAG, "[mic type]do not use VoiceCommunication for " + Build.MODEL);
						}
					}

					// direct mode
					if (!mIsIncoming) {
						// Only outgoing calls use direct mode, and stopMedia turns it off again.
						mMedia.setDirectMode(true);
					}
					AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					// aecm mode
					boolean speakerOn = am.isSpeakerphoneOn();
					// Echo cancellation follows the speakerphone state at start time.
					// switchSpeaker applies it again when the route changes.
					mMedia.setAecEnabled(speakerOn);
					LogUI.i(TAG, "[audiosdk]startMedia, enable AEC:" + speakerOn);
					mMedia.applyAudioMode();
					updateAecmRoutingMode();
					mMedia.setCallDirection(!mIsIncoming);
					// for conference
					mMedia.setGroupCall(mGroupChannel);
					// custom media params
					initMediaParams(mMedia);
					// start
					mMedia.startPlay();
					mMedia.start();
				} else {
					LogUI.i(TAG, "invalid msinfo" + msInfo);
					ret = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Empty hook, called after all built-in settings and just before playback starts, so a
	 * subclass can override any of them.
	 */
	protected void initMediaParams(MediaEngine media) {

	}

	@SuppressLint("NewApi")
	private boolean stopMedia() {
		// The recorder flags are reset even when mMedia is null, so the next call can record.
		// Traffic is read before listeners are removed and the engine is dropped. The method
		// returns true only when an engine existed and every step finished; an exception leaves
		// mMedia set and returns false.
		mIsRecorderStarted = false;
		mCanStartRecorder = true;
		try {
			if (mMedia != null) {
				mLastNetworkAudioTraffic = mMedia.getRecvTraffic() + mMedia.getSendTraffic();
				AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				am.setSpeakerphoneOn(false);
				mMedia.setDirectMode(false);
				mMedia.disableOutflow();
				// connection listener
				mMedia.setConnectionStatusListener((MediaConnStatusListener) null);
				mMedia.setSpeakerChangeListener((SpeakerChangeListener) null);
				// audio level
				mMedia.enableAudioLevel(false, 0);
				// special audio level
				mMedia.enableSpecialAudioLevel(false, 0f);
				// media record callback
				mMedia.removeRecordCallback();
				// stop record
				LogUI.e(TAG, "[call-control]stopRecord.");
				mMedia.stopRecord();
				// stop play
				mMedia.stopPlay();
				// audio mode
				mMedia.restoreAudioMode();
				mMedia = null;
				// Focus is abandoned only on this path, after the engine is released.
				if (Build.VERSION.SDK_INT >= 8) {
					AudioManager aManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					int ret = aManager.abandonAudioFocus(audioFocusChangeListener);
					LogUI.i(TAG, "#### abandon audio focus, ret=" + ret);
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * msinfo is typed Object and cast, so a value of any other type lands in the catch and returns
	 * false. Caller, reconnect, P2P and group settings come before the session info and server
	 * list, and start() comes last.
	 */
	private boolean startVideo(int sid, Object msinfo) {
		if (mVideo == null) {
			LogUI.w(TAG, "mVideo=" + mVideo);
			return false;
		}
		try {
			PYYMediaServerInfo info = (PYYMediaServerInfo) msinfo;
			if (info == null || info.mVideoProxyInfo == null || info.mCookie == null) {
				return false;
			}
			mVideo.setCaller(!mIsIncoming);
			mVideo.enableReconnect(true);
			mVideo.enableNetworkDetect(true);
			mVideo.enableP2p(true);
			mVideo.setMode(1);
			mVideo.setGroupCall(mGroupChannel);

			ArrayList<VideoIpInfo> videolist = vector2VideoArray(info.mVideoProxyInfo);

			LogUI.v(TAG, "VideoService mSrcId:" + info.mSrcId + " mSid:" + sid + " msinfo.mCookielen:" + info.mCookie.length);
			for (int i = 0; i < videolist.size(); i++) {
				VideoIpInfo ipInfo = videolist.get(i);
				LogUI.v(TAG, "VideoService i:" + i + " ipinfo:" + ipInfo.toString());
			}

			// uri, sid, uri, pipuid, ts, cookie
			mVideo.setSessionInfo(info.mSrcId, sid, info.mSrcId, info.mPipUid, info.mTimestamp, info.mCookie);
			mVideo.setServerList(1201, videolist);
			mVideo.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean stopVideo() {
		try {
			if (mVideo != null) {
				// The total is saved before the engine is dropped, and the status listener is
				// detached before capture pauses and the engine stops.
				mLastNetowrkVidoeTraffic = mVideo.getReadBytes() + mVideo.getWriteBytes();
				mVideo.setOnVideoStatusListener((OnVideoStatusListener) null);
				mVideo.pauseCapture();
				mVideo.stop();
				mVideo = null;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void enablePeerAliveCheck() {
		// set interval
		int myNetworkType = Utils.getMyNetworkType(mContext);
		if ((mPeerNetworkType == 3 || mPeerNetworkType == 1)
				&& (myNetworkType == 3 || myNetworkType == 1)) {
			mMedia.setPeerAliveCheckInterval(PEER_NOT_ALIVE_CHECK_INTERVAL_3G_WIFI);
		} else {
			mMedia.setPeerAliveCheckInterval(PEER_NOT_ALIVE_CHECK_INTERVAL_2G);
		}
		// start check
		mMedia.enablePeerAliveCheck(true);
	}

	public void enableAudioRS(boolean enable) {
		// Turning RS on also turns redundancy off. Turning RS off leaves redundancy as it was.
		LogUI.e("mark", "## sdk.enableAudioRS:" + enable);
		mMedia.enableAudioRS(enable);
		if (enable) {
			mMedia.enableRedundancy(false);
		}
	}

	public void enableMultiFrame(boolean enable) {
		LogUI.e("mark", "## sdk.enableMultiFrame:" + enable);
		mMedia.enableMultiFrame(enable);
	}

	public void enableAudioP2p() {
		mMedia.enableP2p(true, false);
	}

	public void enableVideoP2pModified(boolean enable) {
		mVideo.enableP2pModified(enable);
	}

	/**
	 * true for outgoing calls.
	 */
	public boolean getCallDirection() {
		return !mIsIncoming;
	}

	public void addSpeakerChangeListener(SpeakerChangeListener listener) {
		// Like the VAD and listener setters, this needs mMedia to be non-null.
		mMedia.setSpeakerChangeListener(listener);
	}

	public void setLocalSpeakChangeListener(LocalSpeakChangeListener listener) {
		mMedia.setLocalSpeakChangeListener(listener);
	}

	@Override
	public void enableRecorderDevice(boolean enable) {
		LogUI.i(TAG, "[mediasdk]enable recorder device:" + enable);
		// The flag changes at once, but the start attempt is posted, so it runs after any
		// MediaStatusTask already queued. Disabling only blocks future starts; it does not stop a
		// running recording.
		mCanStartRecorder = enable;
		if (enable) {
			RecorderEnableTask task = new RecorderEnableTask(this);
			mUIHandler.post(task);
		}
	}

	/**
	 * Posting makes MediaStatusTask change the shared state on the handler's thread, one code at a
	 * time in arrival order.
	 */
	final void handleMediaConnectStatus(int state) {
		MediaStatusTask task = new MediaStatusTask(this, state);
		mUIHandler.post(task);
	}

	final void handleVideoStatus(int status) {
		// Same hand-off for video codes, handled by VideoStatusTask.
		VideoStatusTask runnable = new VideoStatusTask(this, status);
		mUIHandler.post(runnable);
	}

	/**
	 * Converts proxy ip infos into media server entries.
	 */
	private ArrayList<MediaIpInfo> vector2MediaArray(Vector<IpInfo> vector) {
		// Builds one entry per proxy with its IP and with ports narrowed to short and widened back
		// to int. An empty vector gives an empty list.
		ArrayList<MediaIpInfo> array = new ArrayList<MediaIpInfo>();
		for (IpInfo ipInfo : vector) {
			MediaIpInfo mediaIpInfo = new MediaIpInfo();
			List<Integer> tcpPorts = new ArrayList<Integer>();
			List<Integer> udpPorts = new ArrayList<Integer>();

			int size = ipInfo.getTcpPorts().size();
			for (int i = 0; i < size; i++) {
				tcpPorts.add((int) (ipInfo.getTcpPorts().get(i).shortValue()));
			}
			size = ipInfo.getUdpPorts().size();
			for (int i = 0; i < size; i++) {
				udpPorts.add((int) (ipInfo.getUdpPorts().get(i).shortValue()));
			}
			mediaIpInfo.setIp(ipInfo.getIP());
			mediaIpInfo.setTcpPorts(tcpPorts);
			mediaIpInfo.setUdpPorts(udpPorts);
			array.add(mediaIpInfo);
		}
		return array;
	}

	public void updateAecmRoutingMode() {
		// The speakerphone is checked first, so it wins over a connected headset. Speaker gives
		// mode 3, a wired headset or Bluetooth A2DP gives 0, and the earpiece gives 1. Nothing
		// happens until the engine is bound.
		if (mMedia != null && mMedia.isBound()) {
			AudioManager aManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			if (aManager.isSpeakerphoneOn()) {
				mMedia.setAecmMode(3);
				LogUI.i(TAG, "[call_control]set AECM mode=3 for speaker");
			} else if (aManager.isWiredHeadsetOn() || aManager.isBluetoothA2dpOn()) {
				mMedia.setAecmMode(0);
				LogUI.i(TAG, "[call_control]set AECM mode=0 for headset");
			} else {
				mMedia.setAecmMode(1);
				LogUI.i(TAG, "[call_control]set AECM mode=1 for earphone");
			}
		} else {
			LogUI.w(TAG, "mMedia = null");
		}
	}

	/**
	 * Converts proxy ip infos into video server entries.
	 */
	private ArrayList<VideoIpInfo> vector2VideoArray(Vector<IpInfo> vector) {
		// Same conversion as vector2MediaArray, producing VideoIpInfo entries.
		ArrayList<VideoIpInfo> array = new ArrayList<VideoIpInfo>();
		for (IpInfo ipInfo : vector) {
			VideoIpInfo videoIpInfo = new VideoIpInfo();
			List<Integer> tcpPorts = new ArrayList<Integer>();
			List<Integer> udpPorts = new ArrayList<Integer>();

			int tcpSize = ipInfo.getTcpPorts().size();
			int udpSize = ipInfo.getUdpPorts().size();

			for (int i = 0; i < tcpSize; i++) {
				tcpPorts.add((int) (ipInfo.getTcpPorts().get(i).shortValue()));
			}

			for (int j = 0; j < udpSize; j++) {
				udpPorts.add((int) (ipInfo.getUdpPorts().get(j).shortValue()));
			}

			videoIpInfo.setIp(ipInfo.getIP());
			videoIpInfo.setTcpPorts(tcpPorts);
			videoIpInfo.setUdpPorts(udpPorts);

			array.add(videoIpInfo);
		}
		return array;
	}

	/*
	 * config audio params with network types
	 */
	public void configAudioParams() {
		// Returns quietly while the peer type is still the default 5, while the engine is unbound,
		// or when the own network type string is empty. MediaStatusTask calls it on each server
		// connect.
		if (mMedia == null || mPeerNetworkType == 5) {
			LogUI.e(TAG, "[configAudioParam]YYMedia/PeerNetworkType not available.");
			return;
		}
		if (!mMedia.isBound()) {
			LogUI.e(TAG, "[configAudioParam]YYMedia not bind.");
			return;
		}
		String myNetworkType = Utils.getNetworkType(mContext);
		if (myNetworkType.equals("")) {
			LogUI.e(TAG, "[configAudioParam]my network type not available.");
			return;
		}
		int myNetType = Utils.translateNetType(myNetworkType);
		int peerNetworkType = mPeerNetworkType;
		mMedia.setNetworkTypes(myNetType, peerNetworkType);
		LogUI.e(TAG, "[configAudioParam]my net:" + myNetworkType + ", peer net:" + peerNetworkType);
	}

	public void configVideoParams() {
		// The 2G settings are chosen if either side is on 2G, checked as peer type 2 or own type
		// string ",2". So peer 2 with own ",3" still picks 2G. The 3G and default branches set
		// identical values, and every branch keeps the 1000 to 500000 range and mode 1.
		if (mVideo == null || mPeerNetworkType == 5) {
			LogUI.e(TAG, "[configVideoParams]YYVideo/PeerNetworkType not available.");
			return;
		}
		String networkType = Utils.getNetworkType(mContext);
		if (networkType.equals("")) {
			LogUI.e(TAG, "[configVideoParams]my network type is not available.");
			return;
		}
		if (mPeerNetworkType == 2 || networkType.equals(",2")) {
			// for 2g
			mVideo.setDefaultBitRate(1 * 1000);
			mVideo.setBitRateRange(1000, 500 * 1000);
			mVideo.setMode(1);
			mVideo.setRateControl(1 * 1000, 80, 8);
			LogUI.i(TAG, "[video-config]1k, 1k~200k, mode1 for 2G");
		} else if (mPeerNetworkType == 3 || networkType.equals(",3")) {
			// for 3g
			mVideo.setDefaultBitRate(100 * 1000);
			mVideo.setBitRateRange(1000, 500 * 1000);
			mVideo.setMode(1);
			mVideo.setRateControl(10 * 1000, 80, 8);
			LogUI.i(TAG, "[video-config]100k, 1k~500k, mode1 for 3G");
		} else {
			// for wifi
			mVideo.setDefaultBitRate(100 * 1000);
			mVideo.setBitRateRange(1000, 500 * 1000);
			mVideo.setMode(1);
			mVideo.setRateControl(10 * 1000, 80, 8);
			LogUI.i(TAG, "[video-config]100k, 1k~1000k, mode1 for WIFI");
		}
	}

	/*
	 * reget media server info
	 */
	public void handleRegetMSRes(int callId, PYYMediaServerInfo mediaServer) {
		// mediaServer must be non-null. Null or empty proxy lists are skipped, and the audio list
		// is sent only while the audio engine is bound.
		LogUI.v(TAG, "CallController.handleRegetMSRes");
		if (mMedia != null && mMedia.isBound()) {
			if (mediaServer.mMediaProxyInfo != null && mediaServer.mMediaProxyInfo.size() > 0) {
				ArrayList<MediaIpInfo> mediaList = vector2MediaArray(mediaServer.mMediaProxyInfo);
				mMedia.setServerList(301, mediaList);
			}
		}
		if (mVideo != null) {
			if (mediaServer.mVideoProxyInfo != null && mediaServer.mVideoProxyInfo.size() > 0) {
				ArrayList<VideoIpInfo> videoList = vector2VideoArray(mediaServer.mVideoProxyInfo);
				mVideo.updateServerList(videoList);
			}
		}
	}

	private void updateMaxResolutionOnCpuInfo() {
		if (mVideo != null) {
			// CpuInfo is initialised lazily while its count is still 0 or less. For example, 2
			// cores at frequency 1200000 give 480x360, 4 cores give 640x480 at any frequency, and
			// a single core above 1000000 gives 480x360.
			int CPU_COUNT = CpuInfo.CPU_COUNT;
			int CPU_FREQ = CpuInfo.CPU_FREQ;

			if (CPU_COUNT <= 0) {
				CpuInfo.initCpuInfo();
				CPU_COUNT = CpuInfo.CPU_COUNT;
				CPU_FREQ = CpuInfo.CPU_FREQ;
			}

			if (CPU_COUNT <= 1) {
				if (CPU_FREQ <= 1000000) {
					mVideo.setMaxResolution(320, 240);
				} else {
					mVideo.setMaxResolution(480, 360);
				}
			} else if (CPU_COUNT == 2) {
				if (CPU_FREQ <= 1500000) {
					mVideo.setMaxResolution(480, 360);
				} else {
					mVideo.setMaxResolution(640, 480);
				}
			} else {
				mVideo.setMaxResolution(640, 480);
			}
			mVideo.setResolutionMode(2);
		}
	}

	// //////////////// video glue /////////////////////
	@Override
	public void setSurfaceView(SurfaceView pipSurface, GLSurfaceView localView, GLSurfaceView remoteView) {
		// Views reach the engine only when the local view object changes; a new remote or pip view
		// with the same local view is not passed on. resetState forgets the stored view, so each
		// call sets the views again.
		if (mVideo != null) {
			if (mFrontGLSurfaceView != localView) {
				mVideo.setViews(pipSurface, localView, remoteView);
				mFrontGLSurfaceView = localView;
			}
		}
	}

	@Override
	public void pauseCapture() {
		if (mVideo != null) {
			mVideo.pauseCapture();
		}
	}

	@Override
	public void resumeCapture() {
		if (mVideo != null) {
			mVideo.resumeCapture();
		}
	}

	@Override
	public boolean isCapturePaused() {
		boolean ret = false;
		if (mVideo != null) {
			ret = mVideo.isCapturePaused();
		}
		return ret;
	}

	@Override
	public void muteVideo() {
		if (mVideo != null) {
			mVideo.setMuted(true);
		}
	}

	@Override
	public void unmuteVideo() {
		if (mVideo != null) {
			mVideo.setMuted(false);
		}
	}

	@Override
	public void checkConnect() {
		if (mVideo != null) {
			mVideo.checkConnect();
		}
	}

	@Override
	public boolean switchCamera() {
		boolean ret = false;
		if (mVideo != null) {
			// Goes to the back camera when the current one is front, and to front otherwise. With
			// only a back camera the target is -1, so nothing changes and false is returned. The
			// engine's own result is returned after the index is updated.
			int newIndex = (mCurrentCameraIndex == mFrontCameraIndex) ? mBackCameraIndex : mFrontCameraIndex;
			if (newIndex != mCurrentCameraIndex && newIndex != -1) {
				mCurrentCameraIndex = newIndex;
				ret = mVideo.switchCamera(mCurrentCameraIndex);
			}
		}
		return ret;
	}

	@Override
	public void switchViews() {
		if (mVideo != null) {
			mVideo.switchViews();
		}
	}

	@Override
	public boolean IsPreviewInFront() {
		boolean ret = false;
		if (mVideo != null) {
			ret = mVideo.isPreviewInFront();
		}
		return ret;
	}

	// //////////////// audio glue /////////////////////
	private void switchSpeaker(boolean on) {
		// Ignored until the engine is bound. AEC is set from the route the system reports after
		// the change, and then the AECM mode is recalculated.
		if (mMedia == null || !mMedia.isBound()) {
			return;
		}
		AudioManager aManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		aManager.setSpeakerphoneOn(on);
		// aecm mode
		boolean speakerOn = aManager.isSpeakerphoneOn();
		mMedia.setAecEnabled(speakerOn);
		mMedia.applyAudioMode();
		updateAecmRoutingMode();
	}

	@Override
	public void disableAudioSpeaker() {
		switchSpeaker(false);
	}

	@Override
	public void enableAudioSpeaker() {
		switchSpeaker(true);
	}

	@Override
	public void muteAudio() {
		if (mMedia != null && mMedia.isBound()) {
			mMedia.muteRecorder(true);
			mRecorderMuted = true;
		}
	}

	@Override
	public void unmuteAudio() {
		if (mMedia != null && mMedia.isBound()) {
			mMedia.muteRecorder(false);
			mRecorderMuted = false;
		}
	}

	@Override
	public boolean isRecorderMuted() {
		return mRecorderMuted;
	}

	@Override
	public void mutePlayer() {
		if (mMedia != null && mMedia.isBound()) {
			mMedia.mutePlayer(true);
		}
	}

	@Override
	public void unmutePlayer() {
		if (mMedia != null && mMedia.isBound()) {
			mMedia.mutePlayer(false);
		}
	}

	@Override
	public void pauseMediaFromServer() {
		// Same engine call as pauseAudioFromServer; likewise, resumeMediaFromServer matches
		// resumeAudioFromServer.
		if (mMedia != null && mMedia.isBound()) {
			mMedia.pauseFromServer();
		}
	}

	@Override
	public void resumeMediaFromServer() {
		if (mMedia != null && mMedia.isBound()) {
			mMedia.resumeFromServer();
		}
	}

	@Override
	public boolean isCameraUsable() {
		// True only if the camera query in initCameraIndex succeeded and some camera index was
		// found.
		if (mIsCameraUsable && mCurrentCameraIndex != -1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isCameraSwitchable() {
		return (mFrontCameraIndex != -1 && mBackCameraIndex != -1);
	}

	@SuppressLint("NewApi")
	private void initCameraIndex() {
		// From API 9, each camera's facing is read, and the last front and last other camera found
		// are kept. For example, camera 0 back and camera 1 front give back 0, front 1 and current
		// 1. Earlier APIs assume a back camera at 0. A failed query marks the camera unusable, but
		// any index already found still becomes current.
		try {
			if (Build.VERSION.SDK_INT >= 9) {
				int cameraCount = Camera.getNumberOfCameras();
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				for (int i = 0; i < cameraCount; i++) {
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						mFrontCameraIndex = i;
					} else {
						mBackCameraIndex = i;
					}
				}
			} else {
				// can't get camera info, so set
				// default index to back
				mBackCameraIndex = 0;
			}
			mIsCameraUsable = true;
		} catch (Exception e) {
			LogUI.e(TAG, "[MediaSdkMgr]failed to get camera info", e);
			mIsCameraUsable = false;
		}
		if (mFrontCameraIndex != -1) {
			mCurrentCameraIndex = mFrontCameraIndex;
		} else if (mBackCameraIndex != -1) {
			mCurrentCameraIndex = mBackCameraIndex;
		}
	}

	@Override
	public void getVideoStatusInfo(StringBuilder sb) {
		if (mVideo != null) {
			// Rates come from counter deltas since the previous call, and each call resets the
			// baseline, so the first call after initVideo reports 0. For example, 150 new captured
			// frames over 5000 ms give 150*1000/5000 = 30 fps, and 62500 new encoded bytes give
			// 62500*8000/5000 = 100000 bits per second.
			final String format = "\n\nVideo statistics:\n"
					+ "Camere width:%d, height:%d \n"
					+ "Remote width:%d, hieght:%d \n"
					+ "CodeRate:%d, CodecType:%d FrameRate:%d \n"
					+ "CapFrameRate:%d, sendFrameRate:%d, videoEncodeRate:%d\n"
					+ "video Bandwidth:%d\n"
					+ "readBytes:%d, writeBytes:%d \n"
					+ "LossRate:%d, LossRateCount:%d rtt:%d \n"
					+ "DataFlow: read %d bps, write %d bps";
			// calculate frame rates
			int capFps = 0;
			int sndFps = 0;
			int codeBitRates;
			long now = System.currentTimeMillis();
			// The non-zero check prevents a division by zero when two calls land in the same
			// millisecond.
			if (lastStatTime > 0 && (int) (now - lastStatTime) != 0) {
				capFps = (mVideo.getCaptureFrameCount() - mLastCameraCapCount) * 1000 / (int) (now - lastStatTime);
				sndFps = (mVideo.getEncodeFrameCount() - mLastEncodeCount) * 1000 / (int) (now - lastStatTime);
				codeBitRates = (int) ((mVideo.getEncodedBytes() - mLastVideoEncodeBytes) * 8000L / (now - lastStatTime));
			} else {
				codeBitRates = capFps = sndFps = 0;
			}
			lastStatTime = now;
			mLastCameraCapCount = mVideo.getCaptureFrameCount();
			mLastEncodeCount = mVideo.getEncodeFrameCount();
			mLastVideoEncodeBytes = mVideo.getEncodedBytes();

			// traffic
			int writeBytes, readBytes;
			writeBytes = mVideo.getWriteRate();
			readBytes = mVideo.getReadRate();
			sb.append(String.format(format, mVideo.getCameraWidth(), mVideo.getCameraHeight(),
					mVideo.getRemoteWidth(), mVideo.getRemoteHeight(),
					mVideo.getCodeRate(), mVideo.getCodecType(), mVideo.getFrameRate(),
					capFps, sndFps, codeBitRates,
					mVideo.getBandwidth(),
					mVideo.getReadBytes(), mVideo.getWriteBytes(), mVideo.getLossRate(), mVideo.getLossRateCount(),
					mVideo.getRtt(),
					readBytes, writeBytes));
		}
	}

	@Override
	public void getAudioStatusInfo(StringBuilder sb) {
		if (mMedia != null && mMedia.isBound()) {
			int readBytes, writeBytes;
			writeBytes = mMedia.getWriteBytes();
			readBytes = mMedia.getReadBytes();
			final String mediaInfo = "Audio statistics:\n" + "DataFlow: read %d bps, write %d bps\n" + "rttP2p: %d, rttMS: %d\n";
			// Byte counts are multiplied by 8 for the bps figures, so 4000 is shown as 32000.
			sb.append(String.format(mediaInfo, readBytes * 8, writeBytes * 8, mMedia.getP2pRtt(), mMedia.getMsRtt())
					+ "P2P: " + mMedia.getP2pStatus() + ", RS: " + mMedia.getRsStatus());
		}
	}

	@Override
	public boolean IsFirstFrameArrived() {
		return mIsVideoFirstFrameArrived;
	}

	@Override
	public int getRemoteWidth() {
		return mPeerScreenWidth;
	}

	@Override
	public int getRemoteHeight() {
		return mPeerScreenHeight;
	}

	@Override
	public int getNetworkVideoTraffic() {
		// Gives the live total while the engine exists, and otherwise the total saved by
		// stopVideo, which startMSSDK sets back to 0.
		if (mVideo != null) {
			return mVideo.getReadBytes() + mVideo.getWriteBytes();
		} else {
			return mLastNetowrkVidoeTraffic;
		}
	}

	@Override
	public int getNetworkAudioTraffic() {
		// Unlike the video version, this one also needs the engine to be bound before it reads
		// live values.
		if (mMedia != null && mMedia.isBound()) {
			return mMedia.getRecvTraffic() + mMedia.getSendTraffic();
		} else {
			return mLastNetworkAudioTraffic;
		}
	}

	@Override
	public int getAudioRTT() {
		if (mMedia != null && mMedia.isBound()) {
			return mMedia.getMsRtt();
		}
		return 0;
	}

	@Override
	public int getAudioP2pRTT() {
		if (mMedia != null && mMedia.isBound()) {
			return mMedia.getP2pRtt();
		}
		return 0;
	}

	@Override
	public int getAudioPlayLoss() {
		if (mMedia != null && mMedia.isBound()) {
			return mMedia.getPlayLoss();
		}
		return 0;
	}

	@Override
	public int getVideoRTT() {
		if (mVideo != null) {
			return mVideo.getRtt();
		}
		return 0;
	}

	@Override
	public void clearFirstIFrameFlag() {
		if (mVideo != null) {
			mVideo.clearFirstIFrameFlag();
		}
	}

	/*
	 * change system volume
	 */
	@Override
	public void changeSystemVol(int streamType) {
		if (mMedia != null && mMedia.isBound()) {
			mMedia.changeSystemVol(streamType);
		}
	}

	/*
	 * adjust system volume
	 */
	@Override
	public int adjustSystemVol(boolean up, boolean keepCall) {
		// Returns 0 when the engine is missing or unbound.
		int ret = 0;
		if (mMedia != null && mMedia.isBound()) {
			ret = mMedia.adjustSystemVol(up, keepCall);
		}
		return ret;
	}

	@Override
	public void setViewBorderWidth(GLSurfaceView view, int width) {
		if (mVideo != null) {
			mVideo.setViewBorderWidth(view, width);
		}
	}

	@Override
	public void pauseAudioFromServer() {
		if (mMedia != null && mMedia.isBound()) {
			mMedia.pauseFromServer();
		}
	}

	@Override
	public void resumeAudioFromServer() {
		if (mMedia != null && mMedia.isBound()) {
			mMedia.resumeFromServer();
		}
	}

	public void resumeMedia() {
		if (mMedia != null && mMedia.isBound()) {
			mMedia.resume();
		}
	}

	public void setVadConfig(int hangoverMs, int maxNoiseMs) {
		mMedia.setVadConfig(hangoverMs, maxNoiseMs);
	}

	@Override
	public boolean setVolLevel(int level) {
		// Accepts -10 to 10 inclusive. An out-of-range level or an unbound engine returns false
		// and changes nothing.
		if (level > 10 || level < -10) {
			return false;
		}
		if (mMedia != null && mMedia.isBound()) {
			mMedia.setVolLevel(level);
			return true;
		}
		return false;
	}

	// ///////////////// DEBUG /////////////////////
	public long getMediaTrafficTotal() {
		// Unlike the guarded getters, these debug totals need the engine to be non-null.
		return mMedia.getTotalReadBytes() + mMedia.getTotalWriteBytes();
	}

	public long getVideoTrafficTotal() {
		return mVideo.getReadBytes() + mVideo.getWriteBytes();
	}

	/**
	 * Internal one-step bind callback that chains the audio bind, the optional video bind and the
	 * final report.
	 */
	interface OnMSSDKBoundListener {
		public void onMSSDKBound(boolean success);
	}

	/**
	 * isMedia is true for audio reports from MediaStatusTask and false for video reports from
	 * VideoStatusTask. mediaStatus is the matching MS_* or VS_* state, and extra is an EVENT_*
	 * code or 0.
	 */
	public interface OnMediaSDKStatusListener {
		public void onMSSDKBound(boolean success, int sSrcId);

		public void onMSSDKStatusChange(boolean isMedia, int mediaStatus, int extra);
	}
}
