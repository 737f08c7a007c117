/*
 * Runs the single active call session for this SDK service and bridges it to the app's UI process
 * through a binder interface. Outgoing requests (start, answer, stop, join, leave, exchange) check
 * the linkd connection and the current session state, then delegate to CallSession. Incoming linkd
 * packets for the registered URIs flow through LinkdDataHandler into CallMsgHandler, which calls
 * back the notify methods here. Those notifications are queued in mQueueMessages and sent to the
 * ICallListener one at a time: each must be acknowledged through ackCallMsg with its id before the
 * next goes out, and nothing is sent before onUIStarted. A watchdog posted on the Daemon handler
 * ends the call if the UI neither starts nor pings within the alive interval.
 */
package com.yy.sdk.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.sdk.call.data.CallAcceptInfo;
import com.yy.sdk.call.data.CallAlertingInfo;
import com.yy.sdk.call.data.CallEndInfo;
import com.yy.sdk.call.data.CallExChangeInfo;
import com.yy.sdk.call.data.CallRejectInfo;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.proto.call.PeerInfo;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.service.YYClient.IForceReconnectLinkdListener;
import com.yy.sdk.util.ClientVerUtil;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Binder-side call manager. The lint suppression covers the HashMap keyed by integer URIs in
 * setDataSource. State 1 is what getCallState reports when no session exists, and it is treated as
 * idle throughout.
 */
@SuppressLint("UseSparseArrays")
public class CallManager extends ICallManager.Stub {

	/**
	 * Watchdog delay armed after an incoming call is shown, before the UI has called onUIStarted.
	 */
	final private static int STARTUI_ALIVE_INTERVAL = 15 * 1000;
	final private static String TAG = "lorlator-call";

	public final static String LOG_FILE_TAG = "yymobilesdk-callinfo";

	/**
	 * URI-to-handler map built in setDataSource; every entry holds the same LinkdDataHandler.
	 */
	Map mUriDataHandler = null;
	DataSource mDataSource = null;
	CallMsgHandler mCallMsgHandler = null;

	/**
	 * Local peer details (platform, client version, resolution, network, call seq id, end reason)
	 * that the setters below fill in. getToPeerExtrasInfo returns this same instance, so callers
	 * see later changes.
	 */
	PeerInfo mToPeerExtrasInfo = null;

	private Context mContext;

	/**
	 * The one current session; null means idle. It is replaced by startCall and onStartGroupCall,
	 * and cleared by stopCall and by the UI watchdog.
	 */
	CallSession mCallSession;

	/**
	 * FIFO of UI notifications not yet acknowledged, guarded by synchronizing on the list itself.
	 * Only the head is ever delivered.
	 */
	private LinkedList mQueueMessages = new LinkedList();

	/**
	 * Incremented once for each session created here and passed to its CallSession.
	 */
	int mReqId = 0;
	int mForwardSeq = 0;
	/**
	 * Last ssrc id handed out. Starting at -1 makes the first genCallSSrcId call seed from the
	 * clock.
	 */
	int mSSrcSeq = -1;
	long mSrcId = 0;

	/**
	 * Gate for notifyUI: nothing is delivered until the UI reports onUIStarted. It is reset
	 * whenever a new call begins or goes idle.
	 */
	boolean mUIStarted = false;
	private static final int UI_ALIVE_INTERVAL = 15 * 1000;
	/**
	 * A single runnable instance, so stopUIAliveTimer can remove exactly the pending watchdog
	 * post.
	 */
	Runnable mCheckUIAlive = new UIAliveChecker(this);
	private ICallListener mCallListener;
	private YYConfig mConfig;
	private SDKState mSdkState;
	private IForceReconnectLinkdListener mIForceReconnectLinkdListener;

	/**
	 * Creates the message handler with this manager as its callback target. It then fills the peer
	 * info with a fixed platform value and a client version composed from the current network
	 * type.
	 */
	public CallManager(Context ctx, YYConfig cfg, SDKState s) {
		mContext = ctx;
		mConfig = cfg;
		mSdkState = s;

		mCallMsgHandler = new CallMsgHandler(mContext, mConfig, this, mSdkState);
		mToPeerExtrasInfo = new PeerInfo();
		mToPeerExtrasInfo.mPlatform = 2;
		int clientNet = ClientVerUtil.utilNetTypeToClientNetType(Utils
				.getMyNetworkType(mContext));
		mToPeerExtrasInfo.mUVersion = ClientVerUtil
				.composeClientVer(clientNet);
	}

	public int getPlatform() {
		return mToPeerExtrasInfo.mPlatform;
	}

	public int getUVersion() {
		return mToPeerExtrasInfo.mUVersion;
	}

	public String getName() {
		return mConfig.name();
	}

	public int getAppId() {
		return mConfig.appId();
	}

	public void setVersion(int version) {
		mToPeerExtrasInfo.mVersion = version;
	}

	public int getVersion() {
		return mToPeerExtrasInfo.mVersion;
	}

	public void setSrcId(int callseqid) {
		mToPeerExtrasInfo.mCallSeqid = callseqid;
	}

	/**
	 * Both dimensions are narrowed to short, so values above 32767 wrap; 1280x720 passes through
	 * unchanged.
	 */
	public void setResolution(int w, int h) {
		mToPeerExtrasInfo.mWidth = (short) w;
		mToPeerExtrasInfo.mHeight = (short) h;
	}

	/**
	 * Refreshes the network type, narrowed to a byte; startCall calls this before each one-to-one
	 * call.
	 */
	public void updateNetworkInfo() {
		mToPeerExtrasInfo.mNet = (byte) Utils.getMyNetworkType(mContext);
	}

	public void setCallEndReson(int reason) {
		mToPeerExtrasInfo.mCallReason = reason;
	}

	public PeerInfo getToPeerExtrasInfo() {
		return mToPeerExtrasInfo;
	}

	/**
	 * Registers one shared LinkdDataHandler for eight call URIs, so each arriving packet reaches
	 * onLinkdMsgRecv. With a null source nothing is registered and the earlier map is left as it
	 * was. This must run before startCall and the other methods that call
	 * mDataSource.isConnected().
	 */
	public void setDataSource(DataSource pcsData) {
		this.mDataSource = pcsData;
		if (mDataSource != null) {
			LinkdDataHandler uriHandler = new LinkdDataHandler(this);
			mUriDataHandler = new HashMap();
			mUriDataHandler.put(4808, uriHandler);
			mUriDataHandler.put(1224, uriHandler);
			mUriDataHandler.put(1736, uriHandler);
			mUriDataHandler.put(5832, uriHandler);
			mUriDataHandler.put(2340, uriHandler);
			mUriDataHandler.put(2596, uriHandler);
			mUriDataHandler.put(512292, uriHandler);
			mUriDataHandler.put(512804, uriHandler);
			// The keys are autoboxed Integers, so the cast unboxes each one for regUriHandler.
			Iterator iter = mUriDataHandler.keySet().iterator();
			while (iter.hasNext()) {
				int uri = (Integer) iter.next();
				mDataSource.regUriHandler(uri,
						(UriDataHandler) mUriDataHandler.get(uri));
			}
		}
	}

	/**
	 * Returns -2 when linkd is down, -3 when a call is already in progress, and otherwise the new
	 * ssrc id that later call-control methods must pass back. A group call only creates the
	 * session and leaves the channel join to joinChannel. A one-to-one call sends the start
	 * request at once to the user named by to, with the target uid still unknown (-1).
	 */
	@Override
	public int startCall(boolean isGroupCall, String to, int callType,
			int initCallType) {
		int ssrcid;
		YYDebug.logfile(LOG_FILE_TAG, "###### startCall state = "
				+ getCallState() + ", to = " + to + ", groupCall = "
				+ isGroupCall);
		Log.v(TAG, "startCall remote:" + to);
		// check the net condition
		boolean linkdconnected = mDataSource.isConnected();
		if (!linkdconnected) {
			Log.e(TAG, "startCall return for linkd not connected");
			return -2;
		}
		// A leftover session in state 6 is stopped and dropped here, so the idle check below can
		// pass.
		if (mCallSession != null && mCallSession.getCallSessionState() == 6) {
			mCallSession.stopCall(6912, 512);
			mCallSession = null;
		}

		// check the call state
		if (getCallState() != 1) {
			Log.e(TAG, "startCall return for state not Idle State="
					+ getCallState());
			return -3;
		}
		// begin trigger the call
		ssrcid = genCallSSrcId();
		// Ids are logged with & 0xFFFFFFFFL so negative values show as unsigned 32-bit numbers;
		// for example, -1 prints as 4294967295.
		YYDebug.logfile(LOG_FILE_TAG, "###### startCall ssrcid = "
				+ (ssrcid & 0xFFFFFFFFL));
		if (isGroupCall) {
			CallUserInfo userInfo = new CallUserInfo(mConfig.uid());
			userInfo.mUid = mConfig.uid();
			userInfo.mSSrcId = ssrcid;
			userInfo.mCallType = callType;
			mCallSession = new CallSession(this, userInfo, (mReqId++),
					mSdkState);
			mCallSession.setIsGroupCall(true);
			// Restarting the watchdog and clearing mUIStarted means no queued event reaches the
			// listener until the UI calls onUIStarted for this call. The call is torn down if that
			// does not happen within UI_ALIVE_INTERVAL.
			stopUIAliveTimer();
			startUIAliveTimer(UI_ALIVE_INTERVAL);
			mUIStarted = false;
			return userInfo.mSSrcId;
		} else {
			updateNetworkInfo();
			CallUserInfo userInfo = new CallUserInfo(mConfig.uid());
			userInfo.mCallType = callType;
			userInfo.mInitCallType = initCallType;
			userInfo.mTargetUid = -1;
			userInfo.mTargetUserName = to;
			userInfo.mUid = mConfig.uid();
			userInfo.mSSrcId = ssrcid;
			mCallSession = new CallSession(this, userInfo, (mReqId++),
					mSdkState);
			mCallSession.startCall();
			stopUIAliveTimer();
			startUIAliveTimer(UI_ALIVE_INTERVAL);
			mUIStarted = false;
			return userInfo.mSSrcId;
		}

	}

	/**
	 * Group-call counterpart of startCall, without a call type. It has the same return codes: -2,
	 * -3, or the new ssrc id.
	 */
	public int onStartGroupCall() {
		int ssrcid;
		Log.v(TAG, "onStartGroupCall ");
		YYDebug.logfile(LOG_FILE_TAG, "###### onStartGroupCall ");
		// check the net condition
		boolean linkdconnected = mDataSource.isConnected();
		if (!linkdconnected) {
			Log.e(TAG, "onStartCall groupCall linkd not connect");
			return -2;
		}
		// check the call state
		if (getCallState() != 1) {
			Log.e(TAG, "onStartGroupCall return for state not Idle State="
					+ getCallState());
			return -3;
		}
		// begin trigger the call
		ssrcid = genCallSSrcId();
		YYDebug.logfile(LOG_FILE_TAG, "###### onStartGroupCall ssrcid = "
				+ (ssrcid & 0xFFFFFFFFL));

		CallUserInfo userInfo = new CallUserInfo(mConfig.uid());
		userInfo.mUid = mConfig.uid();
		userInfo.mSSrcId = ssrcid;
		mCallSession = new CallSession(this, userInfo, (mReqId++), mSdkState);
		mCallSession.setIsGroupCall(true);
		stopUIAliveTimer();
		startUIAliveTimer(UI_ALIVE_INTERVAL);
		mUIStarted = false;
		return userInfo.mSSrcId;
	}

	/**
	 * Acts only when ssrcid matches the current session; a mismatch is ignored but still returns
	 * true. Reason 5632 maps to term type 256, and every other reason maps to 512.
	 */
	@Override
	public boolean stopCall(int reason, int ssrcid) {
		Log.v(TAG, "stopCall");
		YYDebug.logfile(LOG_FILE_TAG, "###### stopCall ssrcid = "
				+ (ssrcid & 0xFFFFFFFFL) + ", reason = " + reason);
		int term_type = 512;
		if (reason == 5632)
			term_type = 256;
		if (mCallSession != null
				&& mCallSession.mUserInfo.mSSrcId == (long) ssrcid) {
			YYDebug.logfile(LOG_FILE_TAG, "###### stopCall mSSrcId == ssrcid ");
			Log.v(TAG, "stopCall mSSrcId == ssrcid ");
			// Pending UI events for this call are discarded before teardown, so none is delivered
			// after the hang-up.
			synchronized (mQueueMessages) {
				mQueueMessages.clear();
			}
			// A one-to-one call sends a stop with the reason; a group call leaves the channel
			// instead.
			if (!mCallSession.isGroupCall())
				mCallSession.stopCall(reason, term_type);
			else
				mCallSession.sendLeaveChannel();
			stopUIAliveTimer();
			mCallSession = null;
			mUIStarted = false;

		}
		return true;
	}

	/**
	 * Returns -3 unless a session exists in state 8 with the given ssrc id, and -2 when linkd is
	 * down. It returns 0 once the answer (accept or decline, with callType) is handed to the
	 * session.
	 */
	@Override
	public int answerCall(boolean accept, int ssrcid, int callType) {
		Log.v(TAG, "answerCall accept:" + accept);
		YYDebug.logfile(LOG_FILE_TAG, "###### answerCall ssrcid = "
				+ (ssrcid & 0xFFFFFFFFL) + ", accept = " + accept + ", type = "
				+ callType);
		if (mCallSession != null
				&& (mCallSession.getCallSessionState() == 8)
				&& mCallSession.mUserInfo.mSSrcId == (long) ssrcid) {
			Log.v(TAG, "answerCall mSSrcId == ssrcid ");
			YYDebug.logfile(LOG_FILE_TAG,
					"###### answerCall mSSrcId == ssrcid ");
			boolean linkdconnected = mDataSource.isConnected();
			if (!linkdconnected) {
				Log.e(TAG, "answerCall return for linkd not connected");
				return -2;
			} else {
				mCallSession.answerCall(accept, callType);
			}
		} else {
			return -3;
		}
		return 0;
	}

	/**
	 * After the listener changes, the head of the queue is sent again, since an earlier delivery
	 * may have found no listener. notifyUI still drops it while mUIStarted is false.
	 */
	@Override
	public void setCallListener(ICallListener listener) {
		QueueMessage msg = null;
		mCallListener = listener;
		synchronized (mQueueMessages) {
			if (!mQueueMessages.isEmpty()) {
				msg = (QueueMessage) mQueueMessages.getFirst();
			}
		}
		if (msg != null)
			notifyUI(msg);
	}

	/**
	 * Works only on the current group session with a matching ssrc id. If media servers are
	 * already known, the AV start is reported directly; otherwise sid becomes both the session and
	 * group id and a join is sent. Returns false only when linkd is down on the join path; a
	 * mismatch still returns true.
	 */
	@Override
	public boolean joinChannel(int sid, int callType, int ssrcid) {
		Log.v(TAG, "joinChannel sid=" + ((long) sid & 0xFFFFFFFFL));
		YYDebug.logfile(LOG_FILE_TAG, "###### joinChannel sid = "
				+ ((long) sid & 0xFFFFFFFFL) + ", ssrcid = "
				+ ((long) ssrcid & 0xFFFFFFFFL));
		if (mCallSession != null
				&& mCallSession.mUserInfo.mSSrcId == (long) ssrcid
				&& mCallSession.isGroupCall()) {
			YYDebug.logfile(LOG_FILE_TAG,
					"###### joinChannel mSSrcId == ssrcid ");
			if (mCallSession.mUserInfo.msInfos != null
					&& mCallSession.mUserInfo.msInfos.size() > 0) {
				YYDebug.logfile(LOG_FILE_TAG,
						"###### joinChannel startAVServer ");
				startAVServer(mCallSession.mUserInfo, mCallSession);
			} else {
				boolean linkdconnected = mDataSource.isConnected();
				if (!linkdconnected) {
					Log.e(TAG, "answerCall return for linkd not connected");
					return false;
				}
				mCallSession.setSid(sid);
				mCallSession.mUserInfo.mSid = sid;
				mCallSession.mUserInfo.mGid = sid;
				mCallSession.mUserInfo.mCallType = callType;
				mCallSession.sendJoinChannel();
			}
		} else {
			Log.e(TAG,"joinChannel return mSSrcId = "
					+ (mCallSession == null ? -1 : mCallSession.mUserInfo.mSSrcId)
					+ ", ssrcid = " + ssrcid);
		}
		return true;
	}

	/**
	 * Matches the session by sid only; ssrcid is only logged. Returns false when no session has
	 * that sid.
	 */
	@Override
	public boolean regetMsList(int sid, int ssrcid) {
		Log.v(TAG, "regetMSList sid=" + sid);
		YYDebug.logfile(LOG_FILE_TAG, "###### regetMsList sid = "
				+ ((long) sid & 0xFFFFFFFFL) + ", ssrcid = "
				+ ((long) ssrcid & 0xFFFFFFFFL));

		if (mCallSession != null && mCallSession.mSid == sid) {
			YYDebug.logfile(LOG_FILE_TAG,
					"###### regetMsList confirm to send ");
			mCallSession.sendRegetMSList();
		} else {
			Log.e(TAG, "regetMsList sesion not exist sid=" + sid);
			return false;
		}
		return true;
	}

	/**
	 * Requires a group session with the given sid; ssrcid is only logged.
	 */
	@Override
	public boolean leaveChannel(int sid, int ssrcid) {
		Log.v(TAG, "leaveChannel sid=" + ((long) sid & 0xFFFFFFFFL));
		YYDebug.logfile(LOG_FILE_TAG, "###### leaveChannel sid = "
				+ ((long) sid & 0xFFFFFFFFL) + ", ssrcid = "
				+ ((long) ssrcid & 0xFFFFFFFFL));
		if (mCallSession != null && mCallSession.mSid == sid
				&& mCallSession.isGroupCall()) {
			YYDebug.logfile(LOG_FILE_TAG,
					"###### leaveChannel confirm to send ");
			mCallSession.sendLeaveChannel();
		} else {
			Log.e(TAG, "leaveChannel mGroupSession not exist sid=" + sid);
			return false;
		}
		return true;
	}

	/**
	 * Sends a one-pair map (key under 0, value under 1) to the peer. This happens only when the
	 * session targets uid to and is in neither state 1 nor 9; otherwise the method returns false.
	 */
	@Override
	public boolean exChangeInfo(int to, String key, String value, int ssrcid) {
		YYDebug.logfile(LOG_FILE_TAG, "###### exChangeInfo, to = "
				+ ((long) to & 0xFFFFFFFFL) + ", ssrcid = "
				+ ((long) ssrcid & 0xFFFFFFFFL));
		if (mCallSession != null && mCallSession.mUserInfo.mTargetUid == to
				&& mCallSession.getCallSessionState() != 1
				&& mCallSession.getCallSessionState() != 9) {
			Map infos = new HashMap();
			infos.put(0, key);
			infos.put(1, value);
			YYDebug.logfile(LOG_FILE_TAG,
					"###### exChangeInfo confirm to send, action = " + key
							+ ", val = " + value);
			mCallSession.exChangeInfo(to, infos);
		} else {
			Log.e(TAG, "exChangeInfo sesion not exist to=" + to);
			return false;
		}
		return true;
	}

	/**
	 * Picks the server entry whose mSrcId equals this user's uid and queues a STARTAV event with
	 * the session's timing stats. If there is no such entry, nothing is queued.
	 */
	public void startAVServer(CallUserInfo info, CallSession session) {
		Log.v(TAG, "startAVServer");
		PYYMediaServerInfo ms = null;
		if (info.msInfos != null) {
			for (PYYMediaServerInfo msinfo : info.msInfos) {
				if (msinfo.mSrcId == mConfig.uid()) {
					ms = msinfo;
					break;
				}
			}
		}
		if (ms == null) {
			Log.e(TAG, "startAVServer no res find");
		} else {
			CallStartAVInfo callStartAV = new CallStartAVInfo();
			callStartAV.mSid = info.mSid;
			callStartAV.mSSrcId = info.mSSrcId;
			callStartAV.mBeginTs = session.mCallStats.getBegingTime();
			callStartAV.mReqTs = session.mCallStats.getChannelReqTs();
			callStartAV.mResTs = session.mCallStats.getChannelResTs();
			callStartAV.mPeerPlatform = info.mPlatform;
			callStartAV.mPeerUVersion = info.mUVersion;
			Log.v(TAG, "startAVServer, sid = "
					+ ((long) info.mSid & 0xFFFFFFFFL) + ", ssrcid = "
					+ ((long) info.mSSrcId & 0xFFFFFFFFL) + " mBeginTs = "
					+ callStartAV.mBeginTs + " mReqTs = " + callStartAV.mReqTs
					+ ", avInfo.mResTs = " + callStartAV.mResTs);
			YYDebug.logfile(LOG_FILE_TAG, "###### startAVServer, sid = "
					+ ((long) info.mSid & 0xFFFFFFFFL) + ", ssrcid = "
					+ ((long) info.mSSrcId & 0xFFFFFFFFL) + " mReqTs = "
					+ callStartAV.mReqTs + ", avInfo.mResTs = "
					+ callStartAV.mResTs);

			notifyStartAV(callStartAV, ms);
		}
	}

	/**
	 * Send the msg to the Server.
	 * 
	 * @param buffer
	 *            ByteBuffer to send
	 */
	public void dispatchToLinkd(ByteBuffer buffer) {
		Log.v(TAG, "dispatchToLinkd");
		if (mDataSource != null && buffer != null) {
			// rewind sets the position to 0 and keeps the limit, so the whole encoded packet is
			// sent even if the caller left the position at the end after writing.
			buffer.rewind();
			mDataSource.send(buffer);
		}
	}

	/**
	 * Handle a message received from linkd.
	 * 
	 * @param uri
	 *            message uri
	 * @param buffer
	 *            message body
	 */
	public void onLinkdMsgRecv(int uri, ByteBuffer buffer) {
		Log.v(TAG, "onLinkdMsgRecv");
		mCallMsgHandler.onRecvLinkdMsg(uri, buffer);
	}

	public void onPushMessage(Bundle data) {
	}

	public void onUserMsgRecv(int uri, ByteBuffer buffer) {
		mCallMsgHandler.onRecvUserMsg(uri, buffer);
	}

	/**
	 * Delegates to CallMsgHandler's duplicate check for the (appId, msgId) pair and logs the
	 * result.
	 */
	public boolean isDuplicatedMsg(int appId, int msgId) {
		boolean bDup = mCallMsgHandler.isDuplicatedMsg(appId, msgId);
		Log.e(TAG, "[push-query]duplicate:" + appId + "," + msgId
				+ ", duplicated=" + bDup);
		return bDup;
	}

	/**
	 * Reports an incoming call to the app through the listener if one is set. It falls back to the
	 * package-scoped broadcast when there is no listener or the call on it throws RemoteException.
	 * It then arms the watchdog with STARTUI_ALIVE_INTERVAL, so the call ends unless the UI starts
	 * or pings in time.
	 */
	public void showIncomingCall(int mGid, int mUid, int mSid, int mCalltype,
			int mInitCalltype, int mWidth, int mHeight, int mNetworkType,
			int mSsrcid, int mDsrcid, int mVersion, String mRemoteUserName,
			int misMissed) {
		Log.v("lorlator-svc", "showIncomingCall calltype(" + mCalltype
				+ ") initCallType(" + mInitCalltype + ")");
		CallStartUIInfo callStartUI = new CallStartUIInfo();
		callStartUI.mGid = mGid;
		callStartUI.mUid = mUid;
		callStartUI.mSid = mSid;
		callStartUI.mCalltype = mCalltype;
		callStartUI.mInitCalltype = mInitCalltype;
		callStartUI.mWidth = mWidth;
		callStartUI.mHeight = mHeight;
		callStartUI.mVersion = mVersion;
		callStartUI.mSsrcid = mSsrcid;
		callStartUI.mDsrcid = mDsrcid;
		callStartUI.mNetworkType = mNetworkType;
		callStartUI.mRemoteUserName = mRemoteUserName;
		callStartUI.mIsMissed = misMissed;

		if (mCallListener == null) {
			sendStartUIBoardcast(callStartUI);
		} else {
			try {
				mCallListener.onCallIncoming(callStartUI);
			} catch (RemoteException re) {
				Log.w(TAG, "dead call listener, try broadcast instead.", re);
				sendStartUIBoardcast(callStartUI);
			}
		}

		stopUIAliveTimer();
		startUIAliveTimer(STARTUI_ALIVE_INTERVAL);
	}

	/**
	 * Incoming call reported by CallMsgHandler; it is always passed on as not missed (0).
	 */
	public void notifyCallArrive(int fromUid, int msgId, CallUserInfo userInfo) {
		Log.i(TAG, "CALL_ARRIVED mSid=" + (userInfo.mSid & 0xFFFFFFFFL)
				+ " mFromUid=" + fromUid + " mSSrcId="
				+ (userInfo.mSSrcId & 0xFFFFFFFFL) + " mDSrcId="
				+ (userInfo.mDSrcId & 0xFFFFFFFFL));

		showIncomingCall(userInfo.mGid, fromUid, userInfo.mSid,
				userInfo.mCallType, userInfo.mInitCallType, userInfo.mRemoteW,
				userInfo.mRemoteH, userInfo.mNet, userInfo.mSSrcId,
				userInfo.mDSrcId, userInfo.mVersion, userInfo.mTargetUserName,
				0);
	}

	/**
	 * The timestamp uses elapsedRealtime, the monotonic clock since boot, so wall-clock changes do
	 * not affect it.
	 */
	public void notifyCallAlerting(int fromUid, CallUserInfo userInfo) {
		CallAlertingInfo alert = new CallAlertingInfo();
		alert.mFromUid = fromUid;
		alert.mVersion = userInfo.mVersion;
		alert.mSSrcId = userInfo.mSSrcId;
		alert.mPeerPlatform = userInfo.mPlatform;
		alert.mPeerUVersion = userInfo.mUVersion;
		alert.mTimeStamp = SystemClock.elapsedRealtime();

		Log.v(TAG, "CALL_Alerting mFromUid=" + fromUid + " mSSrcId="
				+ (userInfo.mSSrcId & 0xFFFFFFFFL));
		addMessageAndSendIfNeed(QueueMessage.QUEUE_MESSAGE_ALERTING,
				alert.mSSrcId, alert, null);
	}

	public void notifyCallReject(int reason, int fromUid, int ssrcid) {
		CallRejectInfo reject = new CallRejectInfo();
		reject.mReason = reason;
		reject.mFromUid = fromUid;
		reject.mSSrcId = ssrcid;
		reject.mTimeStamp = SystemClock.elapsedRealtime();
		// The log shows reason >> 8, dropping the low 8 bits (5632 logs as 22); the UI receives
		// the full reason.
		Log.i(TAG, "CALL_REJECT mReason=" + (reject.mReason >> 8)
				+ " mFromUid=" + reject.mFromUid + " mSSrcId="
				+ ((long) ssrcid & 0xFFFFFFFFL));
		addMessageAndSendIfNeed(QueueMessage.QUEUE_MESSAGE_REJECT,
				reject.mSSrcId, reject, null);
	}

	public void notifyCallAccept(CallUserInfo userInfo, int fromUid) {
		CallAcceptInfo accept = new CallAcceptInfo();
		accept.mRemoteH = userInfo.mRemoteH;
		accept.mRemoteW = userInfo.mRemoteW;
		accept.mFromUid = fromUid;
		accept.mSSrcId = userInfo.mSSrcId;
		accept.mTimeStamp = SystemClock.elapsedRealtime();
		accept.mNetworkType = userInfo.mNet;
		accept.mCallAcceptType = userInfo.mCallAcceptType;
		Log.i(TAG, "CALL_ACCEPT mFromUid=" + accept.mFromUid + " mSSrcId="
				+ (userInfo.mSSrcId & 0xFFFFFFFFL) + " mNetworkType="
				+ userInfo.mNet + " mCallAcceptType=" + userInfo.mCallAcceptType);
		addMessageAndSendIfNeed(QueueMessage.QUEUE_MESSAGE_ACCEPT,
				accept.mSSrcId, accept, null);
	}

	public void notifyCallEnd(int reason, int from, int ssrcid) {
		CallEndInfo end = new CallEndInfo();
		end.mReason = reason;
		end.mFromUid = from;
		end.mSSrcId = ssrcid;
		end.mTimeStamp = SystemClock.elapsedRealtime();
		Log.i(TAG, "CALL_END mReason=" + (end.mReason >> 8) + " mFromUid="
				+ end.mFromUid + " mSSrcId=" + ssrcid);
		addMessageAndSendIfNeed(QueueMessage.QUEUE_MESSAGE_END, end.mSSrcId,
				end, null);
	}

	/**
	 * Unlike the other events, the main object here is the server info, and the CallStartAVInfo
	 * carrying the ssrc id rides in mObjectInfo. notifyUI reads them in that arrangement.
	 */
	public void notifyStartAV(CallStartAVInfo info,
			PYYMediaServerInfo avServers) {

		addMessageAndSendIfNeed(QueueMessage.QUEUE_MESSAGE_STARTAV,
				info.mSSrcId, avServers, info);
	}

	public void notifyCallExchange(int from, Map infos, int ssrcid) {
		CallExChangeInfo exchange = new CallExChangeInfo();
		exchange.mFromUid = from;
		exchange.mInfo = infos;
		exchange.mSSrcId = ssrcid;
		Log.v(TAG, "notifyCallExchange ");
		addMessageAndSendIfNeed(QueueMessage.QUEUE_MESSAGE_EXCHANGE, ssrcid,
				exchange, null);
	}

	/**
	 * Builds server info for this user from the reget response. The sid, autoboxed to Integer,
	 * goes into mObjectInfo for onCallRegetRes.
	 */
	public void notifyCallReget(CallUserInfo userInfo) {
		PYYMediaServerInfo msInfo = new PYYMediaServerInfo();
		msInfo.mSrcId = userInfo.mUid; // me
		msInfo.mMediaProxyInfo = userInfo.mOnRegetMediaProxyInfo;
		msInfo.mVideoProxyInfo = userInfo.mOnRegetVideoProxyInfo;
		Log.i(TAG,
				"CALL_REGETRES mSid="
						+ userInfo.mSid
						+ " ms.size="
						+ (msInfo.mMediaProxyInfo == null ? 0
								: msInfo.mMediaProxyInfo.size()) + " vs.size="
						+ (msInfo.mVideoProxyInfo == null ? 0
								: msInfo.mVideoProxyInfo.size()));

		addMessageAndSendIfNeed(QueueMessage.QUEUE_MESSAGE_REGETCHANNEL,
				userInfo.mSSrcId, msInfo, userInfo.mSid);
	}

	/**
	 * Clearing the queue first makes the idle event the only entry, so it is delivered at once.
	 * mUIStarted is cleared afterwards because notifyUI would drop the event if the flag were
	 * already false.
	 */
	public void notifyCallIdle(int ssrcid, boolean forcestop) {
		synchronized (mQueueMessages) {
			mQueueMessages.clear();
		}
		Log.v(TAG, "notifyCallIdle");
		addMessageAndSendIfNeed(QueueMessage.QUEUE_MESSAGE_IDLE, ssrcid,
				Integer.valueOf(ssrcid), Boolean.valueOf(forcestop));
		mUIStarted = false;
	}

	/**
	 * Broadcasts the configured action with the ssrc id as the call_id extra, limited to this
	 * app's package. With no action configured there is no way to reach the UI, so the current
	 * call is stopped with reason 9984.
	 */
	private void sendStartUIBoardcast(CallStartUIInfo startUI) {
		Log.v(TAG, "sendStartUIIntent ");
		if (!TextUtils.isEmpty(mConfig.userData().broadcastAction)) {
			Intent in = new Intent(mConfig.userData().broadcastAction);
			in.putExtra("call_id", startUI.mSsrcid);
			in.setPackage(mContext.getPackageName());
			Log.i(TAG,
					"sending incoming call broadcast to package:"
							+ mContext.getPackageName());
			mContext.sendBroadcast(in);
		} else {
			stopCall(9984, mCallSession.mUserInfo.mSSrcId);
			Log.e(TAG,
					"## no way to notify the incoming call(no listener, no broadcast act), hang up instead.");
		}
	}

	/**
	 * Appends the message under the queue lock and delivers it only when it is the sole entry;
	 * otherwise it waits until ackCallMsg removes the ones ahead of it. For example, an END queued
	 * behind an unacknowledged ALERTING is sent only after the UI acknowledges id 2.
	 */
	private void addMessageAndSendIfNeed(int messageId, int ssrcid,
			Object object, Object objectInfo) {
		QueueMessage msg;
		boolean bfirst;
		synchronized (mQueueMessages) {
			msg = new QueueMessage();
			msg.mMessageId = messageId;
			msg.mSSrcId = ssrcid;
			msg.mObject = object;
			msg.mObjectInfo = objectInfo;
			mQueueMessages.add(msg);
			bfirst = mQueueMessages.size() == 1;
		}
		if (bfirst) {
			notifyUI(msg);
		}
	}

	/**
	 * The UI must acknowledge the head by its message id; a mismatch returns false and leaves the
	 * queue unchanged. On a match the head is removed, and the next entry, if any, is delivered
	 * outside the lock. An empty queue returns true.
	 */
	@Override
	public boolean ackCallMsg(int messageId) {
		Log.v(TAG, "ackCallMsg messageId = " + messageId);
		QueueMessage msg = null;
		synchronized (mQueueMessages) {
			if (!mQueueMessages.isEmpty()) {
				QueueMessage first = (QueueMessage) mQueueMessages.getFirst();
				YYDebug.logfile(LOG_FILE_TAG, "###### ackCallMsg, messageId = "
						+ messageId + ", first msgId = "
						+ first.mMessageId);
				if (first.mMessageId != messageId) {
					Log.e(TAG, "ackCallMsg but messageId is not equal first="
							+ first.mMessageId + ", in messageId=" + messageId);
					return false;
				} else {
					mQueueMessages.removeFirst();
					if (!mQueueMessages.isEmpty()) {
						YYDebug.logfile(LOG_FILE_TAG,
								"###### ackCallMsg, mQueueMessages not empty");
						msg = (QueueMessage) mQueueMessages.getFirst();
					}
				}

			}
		}
		if (msg != null) {
			notifyUI(msg);
		}
		return true;
	}

	/**
	 * Maps each message id to its listener callback, casting mObject and mObjectInfo to the types
	 * the notify methods stored. It is synchronized on the manager so deliveries do not
	 * interleave. onUIStarted calls it while holding the queue lock, so code holding this monitor
	 * must not then lock mQueueMessages. A RemoteException is only printed, and the message stays
	 * at the head until acknowledged.
	 */
	public synchronized void notifyUI(QueueMessage msg) {
		if (mCallListener == null) {
			Log.e(TAG, "notifyUI but mCallListener = null");
			return;
		}
		if (!mUIStarted) {
			Log.e(TAG, "notifyUI but mUIStarted == false");
			return;
		}
		try {
			int ssrcid = -1;
			Log.v(TAG, "notifyUI msg.mMessageId = " + msg.mMessageId);
			if (msg.mMessageId == QueueMessage.QUEUE_MESSAGE_ALERTING) {
				ssrcid = ((CallAlertingInfo) msg.mObject).mSSrcId;
				mCallListener.onCallAlerting((CallAlertingInfo) msg.mObject);
			} else if (msg.mMessageId == QueueMessage.QUEUE_MESSAGE_ACCEPT) {
				ssrcid = ((CallAcceptInfo) msg.mObject).mSSrcId;
				mCallListener.onCallAccept((CallAcceptInfo) msg.mObject);
			} else if (msg.mMessageId == QueueMessage.QUEUE_MESSAGE_REJECT) {
				ssrcid = ((CallRejectInfo) msg.mObject).mSSrcId;
				mCallListener.onCallReject((CallRejectInfo) msg.mObject);
			} else if (msg.mMessageId == QueueMessage.QUEUE_MESSAGE_STARTAV) {
				ssrcid = ((CallStartAVInfo) msg.mObjectInfo).mSSrcId;
				mCallListener.onCallStartAV(
						(CallStartAVInfo) msg.mObjectInfo,
						(PYYMediaServerInfo) msg.mObject);
			} else if (msg.mMessageId == QueueMessage.QUEUE_MESSAGE_END) {
				ssrcid = ((CallEndInfo) msg.mObject).mSSrcId;
				mCallListener.onCallEnd((CallEndInfo) msg.mObject);
			} else if (msg.mMessageId == QueueMessage.QUEUE_MESSAGE_IDLE) {
				ssrcid = ((Integer) msg.mObject).intValue();
				mCallListener.onCallIdle(((Integer) msg.mObject).intValue(),
						((Boolean) msg.mObjectInfo).booleanValue());
			} else if (msg.mMessageId == QueueMessage.QUEUE_MESSAGE_EXCHANGE) {
				ssrcid = ((CallExChangeInfo) msg.mObject).mSSrcId;
				mCallListener.onCallExchange((CallExChangeInfo) msg.mObject);
			} else if (msg.mMessageId == QueueMessage.QUEUE_MESSAGE_REGETCHANNEL) {
				mCallListener.onCallRegetRes(
						((Integer) msg.mObjectInfo).intValue(),
						(PYYMediaServerInfo) msg.mObject);
			}

			YYDebug.logfile(LOG_FILE_TAG, "###### notifyUI, mMessageId = "
					+ msg.mMessageId + ", ssrcid = " + ssrcid);

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public boolean isExistCall() {
		int callState = getCallState();
		if (callState != 1) {
			Log.i(TAG, "isExistCall mCallSession state=" + callState);
			return true;
		} else
			return false;
	}

	/**
	 * Reports 1 (idle) when no session exists, otherwise the session's own state.
	 */
	public int getCallState() {
		return (mCallSession == null) ? 1
				: mCallSession.getCallSessionState();
	}

	public CallSession getCurCallSession() {
		return mCallSession;
	}

	public void setCurCallSession(CallSession callSession) {
		this.mCallSession = callSession;
	}

	// config callback
	public int getWanIp() {
		return mConfig.userData().clientIp;
	}

	/**
	 * getReqId, getPCSForwardSeq and genForwardSeq all draw from the same config sequence, so
	 * their values interleave.
	 */
	public int getReqId() {
		return mConfig.nextSeq();
	}

	public int getUid() {
		return mConfig.uid();
	}

	/**
	 * Increments the last id. When the result is zero or negative (the first call from -1, or
	 * after wrapping past Integer.MAX_VALUE), it reseeds from the low 32 bits of the clock, made
	 * non-negative. Later ids then count up by one.
	 */
	public int genCallSSrcId() {
		++mSSrcSeq;
		if (mSSrcSeq <= 0) {
			mSSrcSeq = (int) System.currentTimeMillis();
			mSSrcSeq = Math.abs(mSSrcSeq);
		}
		Log.v(TAG, "genCallSSrcId = " + mSSrcSeq);
		return mSSrcSeq;
	}

	public int getPCSForwardSeq() {
		return mConfig.nextSeq();
	}

	/**
	 * Opens the gate for UI delivery, restarts the watchdog, and sends the queue head again, since
	 * it may have been dropped while mUIStarted was false. Always returns true.
	 */
	@Override
	public boolean onUIStarted(int ssrcid) {
		Log.v(TAG, "onUIStarted ssrcid = " + ssrcid + ", state = "
				+ getCallState());
		YYDebug.logfile(LOG_FILE_TAG, "###### onUIStarted, state = "
				+ getCallState());
		mUIStarted = true;
		stopUIAliveTimer();
		startUIAliveTimer(UI_ALIVE_INTERVAL);
		if (mCallSession != null)
			mCallSession.onUIStarted();
		synchronized (mQueueMessages) {
			if (!mQueueMessages.isEmpty()) {
				notifyUI((QueueMessage) mQueueMessages.getFirst());
			}
		}
		return true;
	}

	/**
	 * A ping for the current ssrc id rearms the watchdog and is echoed to the listener. The result
	 * is true only in that case, and only when the call is not idle. A ping for any other id
	 * leaves the watchdog running.
	 */
	@Override
	public boolean onUIPing(int ssrcid) {
		boolean bPingSucc = true;
		int curSSrcId = mCallSession == null ? -1
				: mCallSession.mUserInfo.mSSrcId;
		if (curSSrcId == ssrcid) {
			stopUIAliveTimer();
			startUIAliveTimer(UI_ALIVE_INTERVAL);
			if (mCallListener != null) {
				try {
					mCallListener.onCallPingRes(ssrcid);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			bPingSucc = getCallState() != 1;
		} else {
			bPingSucc = false;
			Log.e(TAG, "onUIPing error ssrcid =" + ssrcid + ", curSSrcid = "
					+ curSSrcId);
		}
		return bPingSucc;
	}

	/**
	 * Runs from UIAliveChecker when the UI has neither started nor pinged in time. It stops a
	 * one-to-one call with reason 9984 and term type 512, or leaves a group channel, then queues a
	 * forced idle event and drops the session.
	 */
	final void onUIAliveTimeout() {
		Log.v(TAG, "onUIAliveTimeout");
		YYDebug.logfile(LOG_FILE_TAG, "###### onUIAliveTimeout");
		if (mCallSession != null
				&& mCallSession.getCallSessionState() != 1) {
			Log.v(TAG, "onUIAliveTimeout stop current session");
			YYDebug.logfile(LOG_FILE_TAG,
					"###### onUIAliveTimeout stop current session");
			if (!mCallSession.isGroupCall())
				mCallSession.stopCall(9984, 512);
			else
				mCallSession.sendLeaveChannel();
			notifyCallIdle(mCallSession.mUserInfo.mSSrcId, true);
			mCallSession = null;
		}
	}

	public void startUIAliveTimer(int millis) {
		Daemon.handler().postDelayed(mCheckUIAlive, millis);
	}

	public void stopUIAliveTimer() {
		Daemon.handler().removeCallbacks(mCheckUIAlive);
	}

	/**
	 * Copies the current session's details into outInfo for the UI when the call is in neither
	 * state 1 nor 9 and the ssrc id matches; outInfo.mUid receives the target uid. Otherwise it
	 * returns false and leaves outInfo untouched.
	 */
	@Override
	public boolean getIncomingCall(CallStartUIInfo outInfo, int ssrcid) {
		boolean bSucc = false;
		int callState = getCallState();
		if (callState != 9 && callState != 1) {
			if (ssrcid != mCallSession.mUserInfo.mSSrcId) {
				bSucc = false;
				Log.e(TAG, "getIncomingCall return false cur ssrcid = "
						+ mCallSession.mUserInfo.mSSrcId + ", in ssrcid = "
						+ ssrcid);
			} else {
				outInfo.mGid = mCallSession.mUserInfo.mGid;
				outInfo.mUid = mCallSession.mUserInfo.mTargetUid;
				outInfo.mSid = mCallSession.mUserInfo.mSid;
				outInfo.mCalltype = mCallSession.mUserInfo.mCallType;
				outInfo.mInitCalltype = mCallSession.mUserInfo.mInitCallType;
				outInfo.mWidth = mCallSession.mUserInfo.mRemoteW;
				outInfo.mHeight = mCallSession.mUserInfo.mRemoteH;
				outInfo.mVersion = mCallSession.mUserInfo.mVersion;
				outInfo.mSsrcid = mCallSession.mUserInfo.mSSrcId;
				outInfo.mDsrcid = mCallSession.mUserInfo.mDSrcId;
				outInfo.mNetworkType = mCallSession.mUserInfo.mNet;
				outInfo.mRemoteUserName = mCallSession.mUserInfo.mTargetUserName;
				bSucc = true;
			}
		} else {
			bSucc = false;
			Log.e(TAG, "getIncomingCall return false callstate = " + callState);
		}
		return bSucc;
	}

	/**
	 * After a linkd reconnect during a call (state neither 1 nor 9), the media server list is
	 * requested again and the session is told of the reconnect.
	 */
	public void onLinkdConnected() {
		int callState = getCallState();
		if (callState != 1 && callState != 9) {
			regetMsList(mCallSession.getSid(), mCallSession.mUserInfo.mSSrcId);
			mCallSession.onLinkdConnected();
		}
	}

	public int genForwardSeq() {
		return getPCSForwardSeq();
	}

	/**
	 * Returns 0 when the call is idle or there is no session.
	 */
	public int existCallSid() {
		int callState = getCallState();
		if (callState != 1) {
			Log.i(TAG, "existCallSid mCallSession state=" + callState);
			return mCallSession == null ? 0 : mCallSession.mSid;
		} else
			return 0;
	}

	/**
	 * Only a session in state 5 can be marked as a group call; otherwise this returns false.
	 */
	public boolean switchToGroupCall() {
		boolean bSucc = true;
		Log.v(TAG, "switchToGroupCall");
		if (mCallSession != null
				&& mCallSession.getCallSessionState() == 5) {
			mCallSession.setIsGroupCall(true);
		} else {
			bSucc = false;
		}
		return bSucc;
	}

	public void setIForceReconnectLinkdListener(IForceReconnectLinkdListener l) {
		mIForceReconnectLinkdListener = l;
	}

	/**
	 * Forwards the request to the registered listener and does nothing if none is set.
	 */
	public void forceReconnectLinkd() {
		Log.v(TAG, "forceReconnectLinkd");
		if (mIForceReconnectLinkdListener != null)
			mIForceReconnectLinkdListener.onForceReconnectLinkdReq();
	}

	/**
	 * One queued UI event. mMessageId selects the callback in notifyUI, and mObject and
	 * mObjectInfo carry its payload, whose types depend on the id; for example, IDLE carries an
	 * Integer ssrc id and a Boolean force-stop flag.
	 */
	public class QueueMessage {
		public static final int QUEUE_MESSAGE_STARTUI = 1;
		public static final int QUEUE_MESSAGE_ALERTING = 2;
		public static final int QUEUE_MESSAGE_ACCEPT = 3;
		public static final int QUEUE_MESSAGE_REJECT = 4;
		public static final int QUEUE_MESSAGE_STARTAV = 5;
		public static final int QUEUE_MESSAGE_END = 6;
		public static final int QUEUE_MESSAGE_IDLE = 7;
		public static final int QUEUE_MESSAGE_EXCHANGE = 8;
		public static final int QUEUE_MESSAGE_REGETCHANNEL = 9;

		int mMessageId;
		int mSSrcId;
		Object mObject;
		Object mObjectInfo;
	}
}
