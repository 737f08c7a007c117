/*
 * Sends short text messages to another user through the link server as forward-to-user packets,
 * tracks each until it is acknowledged or times out, and receives, de-duplicates and acknowledges
 * such messages from others. On the outgoing path transparentMsg builds the inner message and
 * sendToLinkd wraps and sends it. The sent packet is then queued, and a one-second check task
 * resends or expires queued items. Incoming packets arrive through mUriDataHandler. A server ack
 * removes a queued item by sequence id, a peer ack removes one by message id, and a new message is
 * acked back and passed to the monitor.
 */
package com.yy.sdk.service;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.linkd.LinkdManager;
import com.yy.sdk.outlet.SDKTimeouts;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.proto.call.PTransparentMsg;
import com.yy.sdk.proto.call.PTransparentMsgAck;
import com.yy.sdk.proto.linkd.CForwardInfo;
import com.yy.sdk.proto.linkd.PCS_ForwardToUser;
import com.yy.sdk.proto.linkd.PCS_ForwardToUserAck;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class TransparentTrasmitter {
    static String TAG = "lorlator-linkd";

    /**
     * Result codes given to onTransmitMessageRes. A server ack's own resCode is passed through
     * unchanged, while a peer ack yields RES_SUC and an expired item RES_CLIENT_SEND_TIMEOUT.
     */
    public static int RES_SUC = 0;
    public static int RES_SERVER_USER_OFFLINE = 1;
    public static int RES_SERVER_USER_NO_REGISTER = 2;
    public static int RES_SERVER_QUERY_TIMEOUT = 3;
    public static int RES_CLIENT_SEND_TIMEOUT = 4;

    private static final int CHECK_INTERNAL = 1000; // 1 second

    /**
     * Limits for receive de-duplication: the number of ids remembered per sender and the number of
     * senders tracked.
     */
    private static final int MAX_RECV_LINKEDLIST_LIMIT = 200;
    private static final int MAX_RECV_MAP_USER_LIMIT = 100;

    YYConfig mConfig;
    LinkdManager mLinkd;

    private boolean mCheckTaskRunning;

    /**
     * Maps a sender uid to its TrasmitterInfo; it is locked on itself while entries are added or
     * evicted.
     */
    private Map mTrasmitterInfoMap = new HashMap();
    /**
     * Outgoing items awaiting an ack; every access in this class is inside
     * synchronized(mTrasmitterMsgQueue).
     */
    LinkedList mTrasmitterMsgQueue = new LinkedList();

    YYClient.TransparentTrasmitterMonitor mMonitor;

    public TransparentTrasmitter(YYConfig config, LinkdManager linkd, YYClient.TransparentTrasmitterMonitor monitor) {
        mConfig = config;
        mLinkd = linkd;
        mMonitor = monitor;

        // Both URIs go to one handler, which strips the header and dispatches on the URI.
        mLinkd.regUriHandler(512292, mUriDataHandler);
        mLinkd.regUriHandler(512804, mUriDataHandler);

    }

    UriDataHandler mUriDataHandler = new UriDataHandler() {
        @Override
        public void onData(int uri, ByteBuffer data, boolean compress) {
            IProtoHelper.skipHeader(data);
            if (uri == 512804)
                handleForwardToUserAck(data);
            else if (uri == 512292)
                handleForwardToUser(data);
        }
    };

    final void handleForwardToUserAck(ByteBuffer data) {
        PCS_ForwardToUserAck ack = new PCS_ForwardToUserAck();
        try {
            ack.unmarshall(data);
        } catch (InvalidProtocolData ipd) {
            ipd.printStackTrace();
            return;
        }

        // Puts the buffer position back to its start once the ack has been parsed.
        data.rewind();

        // Server acks are matched by the sequence id sent in the forward info, with the message-id
        // criterion turned off by -1.
        int msgId = removeSendMessage(ack.seqId, -1);
        Log.v(TAG, "TransparentTrasmitter handleForwardToUserAck msgid=" + msgId);
        if (msgId != -1)
            mMonitor.onTransmitMessageRes(msgId, ack.resCode);

    }

	final void handleForwardToUser(ByteBuffer data) {
        Log.v(TAG, "TransparentTrasmitter handleForwardToUser");
        PCS_ForwardToUser forwardToUser = new PCS_ForwardToUser();
        try {
            forwardToUser.unmarshall(data);
        } catch (InvalidProtocolData ipd) {
            ipd.printStackTrace();
            return;
        }

        // Only the inner URIs 10696 (message) and 10952 (ack) are handled; any other URI or an
        // empty payload is ignored after rewinding the buffer.
        if (forwardToUser.packetData == null || (forwardToUser.uOUri != 10696 && forwardToUser.uOUri != 10952)) {
            data.rewind();
			return;
        }

		// The inner payload is read little-endian, matching how sendToLinkd marshals it.
		ByteBuffer buf = ByteBuffer.wrap(forwardToUser.packetData);
		buf.order(ByteOrder.LITTLE_ENDIAN);

        String userId = forwardToUser.forwardInfo.senderName;
		if (forwardToUser.uOUri == 10952) {
		    Log.v(TAG, "TransparentTrasmitter PTransparentMsgAck");
			PTransparentMsgAck ack = new PTransparentMsgAck();
            try {
                ack.unmarshall(buf);
            } catch (InvalidProtocolData ipd) {
                ipd.printStackTrace();
                return;
            }

            // A peer ack carries only the message id, so the match uses msgId with the sequence
            // criterion turned off.
            int msgId = removeSendMessage(-1, ack.mMsgId);
            if (msgId != -1)
                mMonitor.onTransmitMessageRes(msgId, RES_SUC);

		} else {
                Log.v(TAG, "TransparentTrasmitter PTransparentMsg");
            PTransparentMsg msg = new PTransparentMsg();
            try {
                msg.unmarshall(buf);
            } catch (InvalidProtocolData ipd) {
                ipd.printStackTrace();
                return;
            }

            String transMsg = handleTransparentMsg(msg);
            // Null means a duplicate id from this sender, so the message is neither acked again
            // nor delivered.
            if (transMsg != null) {
                transparentMsgAck(userId, msg.mMsgId);
                mMonitor.onRecvTransmitMessage(userId, transMsg);
            }
		}
	}

    /**
     * Returns the message text, or null if its id is already in the sender's recent-id list. That
     * list drops its oldest id while above 200 entries, so it holds at most 201. A new sender is
     * stored only after eviction when more than 100 senders are tracked. Eviction removes every
     * stale entry, or else the single longest-idle one, so the map holds at most 101 senders.
     */
    private String handleTransparentMsg(PTransparentMsg msg) {
		// Truncated to int; ages are differences of such values, so a wrapped value can give a
		// negative age.
		int curTs = (int) System.currentTimeMillis();
		int isExist = 1;

		TrasmitterInfo info;
		info = (TrasmitterInfo)mTrasmitterInfoMap.get(msg.mSrcUid);
		if (info == null) {
			isExist = 0;
			info = new TrasmitterInfo();
		}

		if (info.mLinkedList == null) {
			info.mLinkedList = new LinkedList();
		}

		if (info.mLinkedList.contains(msg.mMsgId)) {
			return null;
		}

		if (info.mLinkedList.size() > MAX_RECV_LINKEDLIST_LIMIT) {
			info.mLinkedList.removeFirst();
		}

		info.mLinkedList.add(msg.mMsgId);

		synchronized (mTrasmitterInfoMap) {
			LinkedList tmpList = new LinkedList();
			if (isExist == 0 && mTrasmitterInfoMap.size() > MAX_RECV_MAP_USER_LIMIT) {
				int minTs = 0;
				Integer tmpUid = 0;
				for (Integer tmpInt : (Set<Integer>)mTrasmitterInfoMap.keySet()) {
					TrasmitterInfo tmpInfo = (TrasmitterInfo)mTrasmitterInfoMap.get(tmpInt);
					int interval = curTs - tmpInfo.mLastRecTs;
					// A negative age or one over 24 hours marks an entry stale. Otherwise the
					// entry idle longest is remembered as the fallback.
					if (interval < 0 || interval > 1000 * 3600 * 24) {
						tmpList.add(tmpInt);
					} else if (interval > minTs) {
						minTs = interval;
						tmpUid = tmpInt;
					}
				}

				// Evicts the longest-idle sender only when no entry was stale.
				if (tmpList.size() == 0)
					tmpList.add(tmpUid);

				while (tmpList.size() > 0) {
					Integer uid = (Integer)tmpList.removeFirst();
					mTrasmitterInfoMap.remove(uid);
				}
			}
			// The receive time is refreshed for existing senders too, so active senders are the
			// last to be evicted.
			info.mLastRecTs = curTs;
			mTrasmitterInfoMap.put(msg.mSrcUid, info);
		}

		return msg.mTransparentMsg;
	}

    private int nextSeq() {
		return mConfig.nextSeq();
	}

    private void transparentMsgAck(String userId, int msgId) {
        Log.v(TAG, "transparentMsgAck");
        int seq = nextSeq();
        PTransparentMsgAck msgAck = new PTransparentMsgAck();
        msgAck.mMsgId = msgId;
        sendToLinkd(10952, msgAck, seq, userId);
    }

	/**
	 * Returns the generated message id that later ack or timeout results carry. For a timeout T,
	 * the item is resent about T/3 and 2T/3 after the first send and reported as timed out after
	 * T. E.g. T = 30000 ms gives resends near 10 s and 20 s and expiry after 30 s, each within the
	 * one-second check period.
	 */
	public int transparentMsg(String userId, String message) {
        Log.v(TAG, "transparentMsg userId=" + userId + ", msg=" + message);
		int seq = nextSeq();

		PTransparentMsg msg = new PTransparentMsg();
		msg.mSrcUid = mConfig.uid();
        msg.mMsgId = genTransparentMsgId();
		msg.mTransparentMsg = message;

		// Keeps the serialized forward packet so the check task can resend the identical bytes,
		// sequence id included.
		ByteBuffer buffer = sendToLinkd(10696, msg, seq, userId);

        // save to send queue;
        TrasmitterMsgItem item = new TrasmitterMsgItem();
        item.msg = buffer;
        item.seqId = seq;
        item.msgId = msg.mMsgId;
        item.startTS = System.currentTimeMillis();
        item.timeout = SDKTimeouts.IP_READ_TIMEOUT;
        item.resendCount = 3;
        item.nextTS = item.startTS + (item.timeout / item.resendCount);

        synchronized (mTrasmitterMsgQueue) {
            mTrasmitterMsgQueue.add(item);
        }

        // Posts the check task only if it is not already running.
        startSendCheckTask();

		return msg.mMsgId;
	}

	/**
	 * Marshals msg into a little-endian buffer of exactly msg.size() bytes. Those bytes go into a
	 * forward-to-user packet with the inner uri and the sender and recipient details. The packet
	 * is serialized under URI 512292, sent, and the serialized buffer is returned.
	 */
	public ByteBuffer sendToLinkd(int uri, Marshallable msg, int seq, String userId) {
		int ulen = msg.size();

        PCS_ForwardToUser fward = new PCS_ForwardToUser();
        ByteBuffer bufCData = ByteBuffer.allocate(ulen);
        bufCData.order(ByteOrder.LITTLE_ENDIAN);
        bufCData = msg.marshall(bufCData);
        bufCData.rewind();
        fward.packetData = bufCData.array();

        CForwardInfo foruserInfo = new CForwardInfo();
        foruserInfo.SetUpType(1);
        foruserInfo.SetForwardType(1);
        foruserInfo.senderUid = mConfig.uid();
        foruserInfo.senderName = mConfig.name();
        foruserInfo.toName = userId;
        foruserInfo.appId = mConfig.appId();
        foruserInfo.seqId = seq;
        Log.v(TAG, "sendToLinkd userId:" + userId + ", senderName:" + foruserInfo.senderName + ", seqId:" + foruserInfo.seqId +
                ", userId=" + userId + ", appId:" + foruserInfo.appId);

        fward.uOUri = uri;
        fward.forwardInfo = foruserInfo;

        ByteBuffer fwbuffer = IProtoHelper.protoToByteBuffer(512292, fward);
        mLinkd.send(fwbuffer);

        return fwbuffer;
	}

    int mLastTransparentMsgId = 0;
    /**
     * Seeds once from the absolute value of the truncated current time, then increments, so ids
     * from one instance are consecutive.
     */
    private int genTransparentMsgId() {
        if (mLastTransparentMsgId ==0) {
            mLastTransparentMsgId = (int) System.currentTimeMillis();
            mLastTransparentMsgId = Math.abs(mLastTransparentMsgId);
        }
		return (mLastTransparentMsgId++);
	}

    /**
     * Removes the first queued item matching seqId or msgId, where -1 turns a criterion off.
     * Returns that item's message id, or -1 when nothing matches.
     */
    private int removeSendMessage(int seqId, int msgId) {
        int ret = -1;
        synchronized (mTrasmitterMsgQueue) {
            Iterator<TrasmitterMsgItem> iter = mTrasmitterMsgQueue.iterator();
            while (iter.hasNext()) {
                TrasmitterMsgItem item = iter.next();
                if (seqId != -1 && item.seqId == seqId) {
                    ret = item.msgId;
                    iter.remove();
                    break;
                } else if (msgId != -1 && item.msgId == msgId) {
                    ret = msgId;
                    iter.remove();
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * mCheckTaskRunning keeps a single pending post, and the task reposts itself while the queue
     * is non-empty.
     */
    private synchronized void startSendCheckTask() {
        Log.v(TAG, "startSendCheckTask mCheckTaskRunning=" + mCheckTaskRunning);
        if (!mCheckTaskRunning) {
            Daemon.handler().postDelayed(mSendCheckTask, CHECK_INTERNAL);
            mCheckTaskRunning = true;
		}
	}

    /**
     * Called from the task when the queue empties, clearing the flag so that the next send posts
     * the task again.
     */
    final synchronized void stopSendCheckTask() {
        Log.v(TAG, "stopSendCheckTask mCheckTaskRunning=" + mCheckTaskRunning);
        Daemon.handler().removeCallbacks(mSendCheckTask);
        mCheckTaskRunning = false;
	}

    Runnable mSendCheckTask = new Runnable() {
        @Override
        public void run() {
            long curTime = System.currentTimeMillis();

    		synchronized(mTrasmitterMsgQueue) {
                Iterator<TrasmitterMsgItem> iter = mTrasmitterMsgQueue.iterator();
                while (iter.hasNext()) {
                    TrasmitterMsgItem item = iter.next();
        			// Expiry is checked before resending, so an item due for both is reported as
        			// timed out and not resent.
        			if (item.startTS + item.timeout < curTime) {
                        iter.remove();
                        mMonitor.onTransmitMessageRes(item.msgId, RES_CLIENT_SEND_TIMEOUT);
        			} else if (item.nextTS < curTime) {
        				// Rewinds the stored packet so the whole buffer is sent again.
        				item.msg.rewind();
                        Log.v(TAG, "sendCheckTask resend msgid=" + item.msgId);
        				mLinkd.send(item.msg);
                        // Advances by one step from the previous due time, not from now, so
                        // resends keep their schedule.
                        item.nextTS += (item.timeout / item.resendCount);
        			}
        		}

                if (mTrasmitterMsgQueue.isEmpty()) {
                    stopSendCheckTask();
                } else {
                    Daemon.handler().postDelayed(mSendCheckTask, CHECK_INTERNAL);
                }
    		}
        }
    };

    /**
     * Per-sender receive state: recent message ids and the last receive time in truncated int
     * milliseconds.
     */
    static class TrasmitterInfo {
        public LinkedList mLinkedList;
        public int mLastRecTs;
    }

    /**
     * One outgoing message awaiting an ack, with its serialized packet, both ids and its timing in
     * milliseconds.
     */
    static class TrasmitterMsgItem {
        public ByteBuffer msg;
        public int seqId;
        public int msgId;
        public long startTS;

        public int timeout;
        public int resendCount;
        public long nextTS;
    }
}
