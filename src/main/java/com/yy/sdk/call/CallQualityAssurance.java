/*
 * Keeps a retransmission table for outgoing call signalling packets. Each configured request uri
 * can have one pending packet, which a background thread checks every 500 ms and resends through
 * the session's linkd dispatcher until the matching response removes it or its retries run out.
 * The constructor builds the per-uri configuration from the local and peer network types, derives
 * the response-to-request lookup, and starts the thread. Caller threads add, remove and reset
 * entries while the QA thread runs onCheckQaMap, so every access locks mQAElemMap. Timeouts are
 * reported to CallSession, and getCallEndReasonByTimer maps a timed-out uri to a CallResult end
 * reason.
 */
package com.yy.sdk.call;

import android.annotation.SuppressLint;

import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class CallQualityAssurance {
	/**
	 * refreshNetworkType only accepts 1, 2 and 3; both types start at 2, so the first
	 * configuration uses the 25 s vectors for every entry.
	 */
	private int mLocalNetworkType = 2;
	private int mPeerNetworkType = 2;
	/**
	 * Request uri to QAConfig; addQAConfig updates rows in place, so pending elements that hold a
	 * row pick up new timeouts.
	 */
	Map mQAConfigMap;
	/**
	 * Response uri to request uri, used when a response arrives with a reqUri of 0.
	 */
	Map mQaRes2ReqConfig;
	/**
	 * Request uri to its single pending element; this map is also the lock for all table access.
	 */
	Map mQAElemMap;
	CallQAThread mCallQAThread;
	CallSession mCallSession;
	Object mEvent = new Object();
	private static final String TAG = "lorlator-call";
	final static int KQACheckTimeInterval = 500;// 每次检查时间=500ms
	final static int KMaxRetry_3_Times = 3;// 总共重试3次
	final static int KMaxRetry_0_Times = 0;// 不重试
	final static int KLocateSeqInU2UMsg = 14;// 定位seq的位置

	/**
	 * Entries count 500 ms checks, not seconds; entry i sets the wait after i resends, so a vector
	 * needs at least max retries + 1 entries.
	 */
	final static int KTimeoutValue_16s[] = { 6, 6, 10, 10 };// 重传间隔时间总和是16s
	final static int KTimeoutValue_20s[] = { 6, 10, 10, 14 };// 重传间隔时间总和是20s
	final static int KTimeoutValue_25s[] = { 6, 12, 16, 16 };// 重传间隔时间总和是25s
	final static int KTimeoutValue_120s[] = { 240 };// 重传间隔时间总和是120s
	/**
	 * Pseudo uris that let a ring-wait timer use the same table: request 1, response 2.
	 */
	final static int FAKE_RING_WAIT_URI = 1;
	final static int FAKE_RING_WAIT_RES_URI = 2;

	public CallQualityAssurance(CallSession callSession) {
		mCallSession = callSession;
		mQAConfigMap = new HashMap();
		mQaRes2ReqConfig = new HashMap();
		mQAElemMap = new HashMap();
		mCallQAThread = new CallQAThread();
		// The response lookup is built from mQAConfigMap, so updateQAConfig must run before it.
		updateQAConfig();
		updateQARes2ReqConfig();
		mCallQAThread.startCallQAThread();
	}

	/**
	 * Out-of-range values are ignored and keep the previous type. addQAConfig keeps each row's
	 * resUri, so the response lookup needs no rebuild here.
	 */
	void refreshNetworkType(int localNetType, int remoteNetType) {
		Log.i(TAG, "refreshNetworkType localNet:" + localNetType
				+ " remoteNet:" + remoteNetType);
		if (localNetType == 2 || localNetType == 3 || localNetType == 1)
			mLocalNetworkType = localNetType;
		if (remoteNetType == 2 || remoteNetType == 3 || remoteNetType == 1)
			mPeerNetworkType = remoteNetType;
		updateQAConfig();
	}

	void initPStartCallQAConfig() {
		// 25 slots for up to 24 retries: 10 waits of 6 checks, 10 of 10 and 5 of 16, 240 checks in
		// all, about 120 s.
		int timeoutVec[] = new int[25];
		int i = 0;
		for (i = 0; i < 10; i++) {
			timeoutVec[i] = 6;
		}
		for (; i < 20; i++) {
			timeoutVec[i] = 10;
		}
		for (; i < 25; i++) {
			timeoutVec[i] = 16;
		}
		addQAConfig(6088, 7112, timeoutVec, 24);
	}

	void updateQARes2ReqConfig() {
		for (Iterator it = mQAConfigMap.keySet().iterator(); it.hasNext();) {
			Integer key = (Integer) it.next();
			int reqUri = ((QAConfig) mQAConfigMap.get(key)).mReqUri;
			int resUri = ((QAConfig) mQAConfigMap.get(key)).mResUri;
			mQaRes2ReqConfig.put(resUri, reqUri);
		}
	}

	/**
	 * The local type alone sets the first three rows: 1 gives 16 s, 3 gives 20 s, anything else 25
	 * s. For the five rows below, a 2 on either side gives 25 s, then a 3 on either side 20 s, and
	 * 16 s only when both sides are 1.
	 */
	void updateQAConfig() {
		if (mLocalNetworkType == 1) {
			addQAConfig(4552, 4808, KTimeoutValue_16s,
					KMaxRetry_3_Times);
			addQAConfig(5064, 1224, KTimeoutValue_16s,
					KMaxRetry_3_Times);
			addQAConfig(5576, 5832, KTimeoutValue_16s,
					KMaxRetry_3_Times);
		} else if (mLocalNetworkType == 3) {
			addQAConfig(4552, 4808, KTimeoutValue_20s,
					KMaxRetry_3_Times);
			addQAConfig(5064, 1224, KTimeoutValue_20s,
					KMaxRetry_3_Times);
			addQAConfig(5576, 5832, KTimeoutValue_20s,
					KMaxRetry_3_Times);
		} else {
			addQAConfig(4552, 4808, KTimeoutValue_25s,
					KMaxRetry_3_Times);
			addQAConfig(5064, 1224, KTimeoutValue_25s,
					KMaxRetry_3_Times);
			addQAConfig(5576, 5832, KTimeoutValue_25s,
					KMaxRetry_3_Times);
		}
		initPStartCallQAConfig();
		if (mLocalNetworkType == 2 || mPeerNetworkType == 2) {
			addQAConfig(7112, 8648,
					KTimeoutValue_25s, KMaxRetry_3_Times);
			addQAConfig(8648, 8904, KTimeoutValue_25s,
					KMaxRetry_3_Times);
			addQAConfig(6600, 7368, KTimeoutValue_25s,
					KMaxRetry_3_Times);
			addQAConfig(6344, 9160, KTimeoutValue_25s,
					KMaxRetry_3_Times);
			addQAConfig(8136, 8392, KTimeoutValue_25s,
					KMaxRetry_3_Times);
		} else if (mLocalNetworkType == 3 || mPeerNetworkType == 3) {
			addQAConfig(7112, 8648,
					KTimeoutValue_20s, KMaxRetry_3_Times);
			addQAConfig(8648, 8904, KTimeoutValue_20s,
					KMaxRetry_3_Times);
			addQAConfig(6600, 7368, KTimeoutValue_20s,
					KMaxRetry_3_Times);
			addQAConfig(6344, 9160, KTimeoutValue_20s,
					KMaxRetry_3_Times);
			addQAConfig(8136, 8392, KTimeoutValue_20s,
					KMaxRetry_3_Times);
		} else if (mLocalNetworkType == 1 && mPeerNetworkType == 1) {
			addQAConfig(7112, 8648,
					KTimeoutValue_16s, KMaxRetry_3_Times);
			addQAConfig(8648, 8904, KTimeoutValue_16s,
					KMaxRetry_3_Times);
			addQAConfig(6600, 7368, KTimeoutValue_16s,
					KMaxRetry_3_Times);
			addQAConfig(6344, 9160, KTimeoutValue_16s,
					KMaxRetry_3_Times);
			addQAConfig(8136, 8392, KTimeoutValue_16s,
					KMaxRetry_3_Times);

		} else {
			addQAConfig(7112, 8648,
					KTimeoutValue_25s, KMaxRetry_3_Times);
			addQAConfig(8648, 8904, KTimeoutValue_25s,
					KMaxRetry_3_Times);
			addQAConfig(6600, 7368, KTimeoutValue_25s,
					KMaxRetry_3_Times);
			addQAConfig(6344, 9160, KTimeoutValue_25s,
					KMaxRetry_3_Times);
			addQAConfig(8136, 8392, KTimeoutValue_25s,
					KMaxRetry_3_Times);
		}
		// No retries: about 240 checks, roughly 120 s, then a single timeout.
		addQAConfig(FAKE_RING_WAIT_URI, FAKE_RING_WAIT_RES_URI,
				KTimeoutValue_120s, KMaxRetry_0_Times);

	}

	/**
	 * An unconfigured uri, or one already pending, is ignored, so the first packet stays queued.
	 * mCheckTimes starts at -1 because each check increments it before comparing.
	 */
	void addToQAList(int reqUri, ByteBuffer data) {
		Log.i(TAG, "addToQAList reqUri:" + reqUri);
		synchronized (mQAElemMap) {
			QAConfig qaConfig = checkAddValid(reqUri);
			if (qaConfig == null) {
				Log.i(TAG, "addToQAList fail:qaConfig == null");
				return;
			} else {
				Log.v(TAG, "addToQAList reqUri:" + reqUri);
				QAByteBufferElem cachedElem = new QAByteBufferElem();
				cachedElem.mPackData = data;
				cachedElem.mCheckTimes = -1;
				cachedElem.mRetryTimes = 0;
				cachedElem.mAckCheckTimes = 0;
				cachedElem.mQaConfig = qaConfig;
				mQAElemMap.put(reqUri, cachedElem);
				// release() nulls the thread, and a finished Thread cannot be started again, so a
				// new one is created.
				if (mCallQAThread == null) {
					mCallQAThread = new CallQAThread();
					mCallQAThread.startCallQAThread();
				}
			}
		}
	}

	void removeDataFromQAList(int resUri, int reqUri) {
		Log.i(TAG, "removeDataFromQAList resUri:" + resUri + " reqUri:"
				+ reqUri);
		synchronized (mQAElemMap) {
			if (mQAElemMap == null || mQAElemMap.isEmpty())
				return;
			QAElem cachedElem = checkRemoveValid(resUri, reqUri);
			if (cachedElem == null) {
				Log.e(TAG, "removeStringDataFromQAList not find:cachedElem == null");
			} else {
				mQAElemMap.remove(cachedElem.mQaConfig.mReqUri);
			}
		}
	}

	/**
	 * Zeroing the count postpones the ack-timeout callback, which onCheckQaMap fires for uri 6088
	 * once the count reaches 3.
	 */
	void resetAckCheckTimesFromQAList(int reqUri) {
		Log.i(TAG, "resetAckCheckTimesFromQAList reqUri:" + reqUri);
		synchronized (mQAElemMap) {
			if (mQAElemMap == null || mQAElemMap.isEmpty())
				return;
			QAElem cachedElem = checkResetValid(reqUri);
			if (cachedElem == null) {
				Log.e(TAG,
						"resetAckCheckTimesFromQAList not find:cachedElem == null");
			} else {
				cachedElem.mAckCheckTimes = 0;
			}
		}
	}

	/**
	 * With {6,12,16,16} and 3 retries, the first check raises mCheckTimes from -1 to 0, so the
	 * first resend comes on check 7. Later waits take 12, 16 and 16 checks, and at retry 3 the
	 * deadline calls timeoutErrorHandler: 51 checks, about 25.5 s.
	 */
	void onCheckQaMap() {
		synchronized (mQAElemMap) {
			if (mQAElemMap == null || mQAElemMap.size() <= 0) {
				return;
			}
			for (Iterator it = mQAElemMap.keySet().iterator(); it.hasNext();) {
				Integer key = (Integer) it.next();
				QAByteBufferElem cachedElem = (QAByteBufferElem) mQAElemMap
						.get(key);
				QAConfig qaConfig = cachedElem.mQaConfig;
				boolean callTimeout = false;
				cachedElem.mCheckTimes++;
				// The deadline for the current retry is reached once the count meets or passes it. The index is
				// the retry count, so it stays inside the array only while retries never exceed
				// mMaxRetryTimes.
				if (cachedElem.mCheckTimes
						< qaConfig.mTimeoutVec[cachedElem.mRetryTimes]) {
					// uri 6088 also reports an ack timeout after repeated resends
					if ((qaConfig.mReqUri == 6088)
							&& (cachedElem.mAckCheckTimes
									>= CallQualityAssurance.KMaxRetry_3_Times)) {
						// The handler zeroes mAckCheckTimes, so a further ack timeout needs three
						// more resends.
						timeoutAckHandler(cachedElem);
					}
					continue;
				}

				// When the retry count equals the limit, the last wait has expired.
				if (cachedElem.mRetryTimes == qaConfig.mMaxRetryTimes) {
					callTimeout = true;
				}
				if (!callTimeout) {
					cachedElem.mRetryTimes++;
					cachedElem.mCheckTimes = 0;
					if (qaConfig.mReqUri == 6088) {
						cachedElem.mAckCheckTimes++;
					}
					Log.v(TAG, "onCheckQaMap msg resend req uri:"
							+ cachedElem.mQaConfig.mReqUri + " res uri:"
							+ cachedElem.mQaConfig.mResUri + " retry times:"
							+ cachedElem.mRetryTimes + " ack times:"
							+ cachedElem.mAckCheckTimes);
					// The same ByteBuffer is dispatched on every resend.
					mCallSession.mVCMgr.dispatchToLinkd(cachedElem.mPackData);
				} else {
					timeoutErrorHandler(cachedElem);
					// The handler removes entries from the map being iterated, so the loop stops
					// here; the rest are checked on the next pass.
					break;
				}
			}
			// An empty table stops and drops the thread until addToQAList creates another.
			if(mQAElemMap.isEmpty())
				release();
		}
	}

	/**
	 * Returns the pending element for the request, or null if the uri cannot be resolved or
	 * nothing is pending.
	 */
	QAElem checkRemoveValid(int resUri, int reqUri) {
		QAElem cachedElem = null;
		// a zero reqUri is resolved from the response uri
		if (reqUri == 0) {
			if (!mQaRes2ReqConfig.containsKey(resUri)) {
				Log.i(TAG,
						"checkRemoveValid mQaRes2ReqConfig not find for res uri ="
								+ resUri);
				return null;
			}
			reqUri = ((Integer) mQaRes2ReqConfig.get(resUri)).intValue();
		}
		cachedElem = (QAElem) mQAElemMap.get(reqUri);
		if (cachedElem == null) {
			Log.i(TAG, "checkRemoveValid mQAElemMap not findfor res uri ="
					+ resUri);
		}
		return cachedElem;
	}

	QAElem checkResetValid(int reqUri) {
		QAElem cachedElem = null;
		cachedElem = (QAElem) mQAElemMap.get(reqUri);
		if (cachedElem == null) {
			Log.i(TAG, "checkResetValid mQAElemMap not findfor req uri ="
					+ reqUri);
		}
		return cachedElem;
	}

	/**
	 * Returns null both for an unconfigured uri and for one that is already pending.
	 */
	QAConfig checkAddValid(int reqUri) {
		QAConfig qaConfig = (QAConfig) mQAConfigMap.get(reqUri);
		if (qaConfig == null) {
			Log.i(TAG, "checkAddValid mQAConfigMap no contains reqUri:"
					+ reqUri);
			qaConfig = null;
		} else if (mQAElemMap.containsKey(reqUri)) {
			Log.i(TAG, "checkAddValid mQAElemMap contains reqUri:" + reqUri);
			qaConfig = null;
		}
		return qaConfig;
	}

	/**
	 * An existing row keeps its resUri and only gets the new vector and limit. The array is stored
	 * by reference, so the shared static vectors must not be written to.
	 */
	void addQAConfig(int reqUri, int resUri, int timeoutVec[], int maxTimes) {
		QAConfig qaConfig = (QAConfig) mQAConfigMap.get(reqUri);
		if (qaConfig != null) {
			qaConfig.mTimeoutVec = timeoutVec;
			qaConfig.mMaxRetryTimes = maxTimes;
		} else
			mQAConfigMap.put(reqUri, new QAConfig(reqUri, resUri,
					timeoutVec, maxTimes));
	}

	void clear() {
		if (mQAElemMap != null)
			synchronized (mQAElemMap) {
				mQAElemMap.clear();
			}
	}

	/**
	 * Drops every pending packet, not only the one that timed out, before telling the session.
	 */
	void stopCall(QAElem cachedElem) {
		Log.v(TAG, "timeoutErrorHandler stopCall");
		clear();
		mCallSession.onCallMsgTimeOut(cachedElem.mQaConfig.mReqUri);
	}

	/**
	 * Only 6088 is reported to the session; other uris just have their count zeroed.
	 */
	void timeoutAckHandler(QAElem cachedElem) {
		Log.v(TAG, "timeoutAckHandler msg timeout req uri:"
				+ cachedElem.mQaConfig.mReqUri + " res uri:"
				+ cachedElem.mQaConfig.mResUri + " retry times:"
				+ cachedElem.mRetryTimes + " ack times:"
				+ cachedElem.mAckCheckTimes);
		int reqUri = cachedElem.mQaConfig.mReqUri;
		cachedElem.mAckCheckTimes = 0;
		switch (reqUri) {
		case 6088:
			if (mCallSession != null) {
				mCallSession.onCallMsgAckTimeout(reqUri);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Five uris are removed and reported as call timeouts, four are dropped without a report, and
	 * 6344 ends the whole call and stops the thread. Any other uri is just dropped.
	 */
	void timeoutErrorHandler(QAElem cachedElem) {
		Log.v(TAG, "timeoutErrorHandler msg timeout req uri:"
				+ cachedElem.mQaConfig.mReqUri + " res uri:"
				+ cachedElem.mQaConfig.mResUri + " retry times:"
				+ cachedElem.mRetryTimes);
		int reqUri = cachedElem.mQaConfig.mReqUri;
		switch (reqUri) {
		case CallQualityAssurance.FAKE_RING_WAIT_URI:
		case 4552:
		case 5064:
		case 6088:
		case 7112: {
			mQAElemMap.remove(reqUri);
			if (mCallSession != null) {
				mCallSession.onCallMsgTimeOut(reqUri);
			}
			break;
		}
		case 5576:
		case 6600:
		case 8136:
		case 8648:
			mQAElemMap.remove(reqUri);
			break;
		case 6344:
			stopCall(cachedElem);
			// Runs on the QA thread itself: this clears mRunning, so run() exits after the current
			// pass.
			release();
			break;
		default:
			mQAElemMap.remove(reqUri);
			break;
		}
	}

	public void release() {
		if (mCallQAThread != null) {
			mCallQAThread.stopCallQAThread();
			mCallQAThread = null;
			clear();
		}
	}

	/**
	 * Unmapped uris give -1. A local timeout is keyed by the request uri, while ring wait is keyed
	 * remotely by FAKE_RING_WAIT_RES_URI. 4552 has only a local reason.
	 */
	public int getCallEndReasonByTimer(int timerOutUri, boolean localTimOut) {
		int callEndReason = -1;
		if (localTimOut) {
			switch (timerOutUri) {
			case FAKE_RING_WAIT_URI:
				callEndReason = CallResult.CallEndReason.CALLEND_REASON_LOCAL_NO_PSTARTCALLRES;
				break;
			case 4552:
				callEndReason = CallResult.CallEndReason.CALLEND_REASON_LOCAL_REQUEST_CHANNEL_FAIL;
				break;
			case 5064:
				callEndReason = CallResult.CallEndReason.CALLEND_REASON_LOCAL_JOIN_CHANNEL_FAIL;
				break;
			case 6088:
				callEndReason = CallResult.CallEndReason.CALLEND_REASON_LOCAL_NO_PALTERING;
				break;
			case 7112:
				callEndReason = CallResult.CallEndReason.CALLEND_REASON_LOCAL_NO_PSTARTCALLCONFIRM;
				break;
			}
		} else {
			switch (timerOutUri) {
			case FAKE_RING_WAIT_RES_URI:
				callEndReason = CallResult.CallEndReason.CALLEND_REASON_REMOTE_NO_PSTARTCALLRES;
				break;
			case 5064:
				callEndReason = CallResult.CallEndReason.CALLEND_REASON_REMOTE_JOIN_CHANNEL_FAIL;
				break;
			case 6088:
				callEndReason = CallResult.CallEndReason.CALLEND_REASON_REMOTE_NO_PALTERING;
				break;
			case 7112:
				callEndReason = CallResult.CallEndReason.CALLEND_REASON_REMOTE_NO_PSTARTCALLCONFIRM;
				break;
			}
		}
		return callEndReason;
	}

	/**
	 * Each pass waits up to 500 ms on mEvent, then checks the table. stopCallQAThread clears
	 * mRunning and interrupts the wait, after which one more check runs before the loop ends.
	 */
	class CallQAThread extends Thread {
		boolean mRunning = false;

		public void run() {
			while (mRunning) {
				synchronized (mEvent) {
					try {
						mEvent.wait(KQACheckTimeInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				onCheckQaMap();
			}
		}

		public void startCallQAThread() {
			if (!mRunning) {
				mRunning = true;
				start();
			}
		}

		public void stopCallQAThread() {
			mRunning = false;
			try {
				interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * mCheckTimes counts checks since the last send. mRetryTimes counts resends and indexes the
	 * timeout vector. mAckCheckTimes counts resends toward the ack timeout.
	 */
	class QAElem {
		int mCheckTimes;
		int mRetryTimes;
		int mAckCheckTimes;
		QAConfig mQaConfig;
	}

	class QAByteBufferElem extends QAElem {
		ByteBuffer mPackData;
	}

	class QAConfig {
		int mReqUri;
		int mResUri;
		int[] mTimeoutVec;
		int mMaxRetryTimes;

		public QAConfig(int reqUri, int resUri, int[] timeoutVec,
				int maxRetryTimes) {
			mReqUri = reqUri;
			mResUri = resUri;
			mTimeoutVec = timeoutVec;
			mMaxRetryTimes = maxRetryTimes;
		}
	}
}
