/*
 * Sends outgoing chat messages and resends them until an acknowledgement arrives or a send limit
 * is reached. Messages enter through queueSendMessage or sendExisting and become SendInfo entries
 * in mSendMap, keyed by seq, with the same seq in mSendSeqs; mQueueLock guards both collections.
 * On the handler thread, startSend sends once and arms a 100 ms timer, and each doSend picks at
 * most one due entry and encodes it as a group, one-to-one or forced-offline packet. Acks reach
 * onData, which posts removeSend; removeSend drops the entry and reports the mapped result to the
 * group manager or the one-to-one listener.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.YYMobileSDK;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.yy.sdk.YYMobileSDK.MSG_DIRECTION;
import com.yy.sdk.YYMobileSDK.MSG_FAILED_REASON;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.UriDataHandler;
import com.yy.sdk.protocol.groupchat.PCS_GroupChatMessageFromUser;
import com.yy.sdk.protocol.groupchat.PCS_GroupChatMessageFromUserRes;
import com.yy.sdk.protocol.imchat.ImTextChatX;
import com.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsg;
import com.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsgRes;
import com.yy.sdk.protocol.offline.PCS_OfflineMsgUploadForceV2;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.One2OneSequenceGenerator;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class MsgSender implements UriDataHandler {
	private static final String TAG = "lorlator-msg"; //$NON-NLS-1$

	/**
	 * A message is sent at most this many times; getSend removes an entry with status 4 once its
	 * count reaches this value.
	 */
	private static final int RESEND_COUNT_LIMIT = 12;
	/**
	 * One-to-one sends 1 to 8 use the normal route and sends 9 to 12 use the forced offline
	 * upload; group messages ignore this limit.
	 */
	private static final int FORCE_OFFLINE_LIMIT = 8;
	private static final int MSG_SEND_INTERVAL = 100; // 0.1s
	/**
	 * Minimum gap between two sends of the same entry, so with no ack the twelfth send comes at
	 * least 16.5 s after the first.
	 */
	private static final long RESEND_TIMEOUT = 1500L; // 1.5s

	/**
	 * Receives results for one-to-one messages; group results go to mGroupManager instead.
	 */
	MsgManager.On1v1MessageListener m1v1MessageListener;
	/**
	 * The timer, the posted sends and removeSend all run on this handler's thread.
	 */
	Handler mHandler;

	private Context mContext;
	private DataSource mDataSource;
	private YYConfig mConfig;
	private GroupManager mGroupManager;

	/**
	 * Maps seq to its SendInfo; a second message with the same seq replaces the first entry, and
	 * the first one's result is never reported.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap mSendMap = new HashMap();
	/**
	 * Pending seqs that getSend walks; kept in step with mSendMap under mQueueLock.
	 */
	HashSet mSendSeqs = new HashSet();

	private Object mQueueLock = new Object();

	public MsgSender(Context ctx, DataSource dataSource, YYConfig config,
			GroupManager groupManager, final MsgManager.On1v1MessageListener listener) {
		mContext = ctx;
		mDataSource = dataSource;
		mConfig = config;
		mGroupManager = groupManager;
		m1v1MessageListener = listener;

		// onData acts only on 3616 and 517763; data for the other two registered URIs matches no
		// branch and is ignored.
		mDataSource.regUriHandler(3616, this);
		mDataSource.regUriHandler(5408, this);
		mDataSource.regUriHandler(436, this);
		mDataSource.regUriHandler(517763, this);

		mHandler = Daemon.reqHandler();
	}

	/**
	 * Drops pending entries without reporting any result; a still-posted timer stops itself when
	 * getSend next finds the set empty.
	 */
	public void reset() {
		synchronized (mQueueLock) {
			mSendMap.clear();
			mSendSeqs.clear();
		}
	}

	/**
	 * Queues an already stored message for sending on the handler thread.
	 */
	public void sendExisting(final YYMessage message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				sendExitingMsgInCurThread(message);
			}
		});
	}

	/**
	 * Returns msg.id when queued; when the network or link is down, nothing is queued, msg.status
	 * becomes 5 and the long value of MSG_SERVER_DISCONNECT is returned instead.
	 */
	public long queueSendMessage(YYMessage msg) {
		YYMobileSDK.MSG_FAILED_REASON resultOfMsg = YYMobileSDK.MSG_FAILED_REASON.MSG_OTHER;
		if (Utils.isNetworkAvailable(mContext) && mDataSource.isConnected()) {
			msg.status = 1;
		} else {
			msg.status = 5;
			resultOfMsg = YYMobileSDK.MSG_FAILED_REASON.MSG_SERVER_DISCONNECT;
		}

		if (msg.status != 1) {
			Log.error(TAG, this, "send message failed[" + msg.content + "]" + resultOfMsg);
			return resultOfMsg.longValue();
		}

		// seq is the low 32 bits of msg.id; it keys the queue and is echoed back in acks.
		msg.seq = (int) msg.id;

		/* set base seq and seq value for message protocol */
		if (!ChatUtils.isGroupChat(msg.chatId)) {
			int uid = ChatUtils.getUidFromChatId(msg.chatId);
			msg.baseseq_1v1 = One2OneSequenceGenerator.getInstance().baseSeq(uid);
			msg.seq_1v1 = One2OneSequenceGenerator.getInstance().nextSeq(uid);
		}

		final SendInfo info = new SendInfo();
		info.seq = msg.seq;
		info.msg = msg;
		info.sendCount = 0;
		info.lastSendTime = 0;
		// Masking with 0xFFFFFFFFL logs the seq as an unsigned value.
		Log.d(TAG, "MsgSender.send seq=" + (info.seq & 0xFFFFFFFFL) + ", id=" + msg.id);

		// Only debug builds reject a zero seq; other builds queue it like any other.
		if (YYDebug.DEBUG && info.seq == 0) {
			throw new IllegalArgumentException("sending message's seq is zero:" + msg.content);
		}

		synchronized (mQueueLock) {
			mSendMap.put(info.seq, info);
			mSendSeqs.add(info.seq);
		}

		// Each startSend posts one more timer chain; stopResendTimer removes all pending instances
		// at once.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				startSend();
			}
		});

		return msg.id;
	}

	/* package */ final void sendExitingMsgInCurThread(YYMessage msg) {
		boolean connected = false;

		if (Utils.isNetworkAvailable(mContext) && mDataSource.isConnected()) {
			connected = true;
			msg.status = 1;
		} else {
			connected = false;
			msg.status = 5;
		}

		final SendInfo info = new SendInfo();
		info.seq = msg.seq;
		info.msg = msg;
		info.sendCount = 0;
		info.lastSendTime = 0;
		Log.d(TAG, "MsgSender.sendExisting seq=" + (info.seq & 0xFFFFFFFFL) + ", id=" + msg.id);

		if (YYDebug.DEBUG && info.seq == 0) {
			throw new IllegalArgumentException("[DEBUG]sending message's seq is zero:" + msg.content);
		}

		synchronized (mQueueLock) {
			mSendMap.put(info.seq, info);
			mSendSeqs.add(info.seq);
		}

		if (!connected) {
			Log.w(TAG, "MsgSender.addNew LinkD is not connected yet");
		} else {
			startSend();
		}
	}

	/* package */ final void startSend() {
		startResendTimer();
		doSend(); // send the first message
	}

	private void startResendTimer() {
		mHandler.postDelayed(mResendTimerTask, MSG_SEND_INTERVAL);
		Log.d(TAG, "MsgSender.startResendTimer");
	}

	private void stopResendTimer() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mResendTimerTask);
			Log.d(TAG, "MsgSender.stopResendTimer");
		}
	}

	/**
	 * Sends at most one message per tick and re-posts itself while seqs remain pending.
	 */
	Runnable mResendTimerTask = new Runnable() {
		@Override
		public void run() {
			doSend();

			// if there's more message to be sent, send it
			if (!mSendSeqs.isEmpty())
				mHandler.postDelayed(mResendTimerTask, MSG_SEND_INTERVAL);
		}
	};

	/**
	 * Per-message retry state: sendCount 0 means never sent, and lastSendTime is in milliseconds.
	 */
	static class SendInfo {
		public int seq;
		public YYMessage msg;
		public int sendCount;
		public long lastSendTime;
	}

	/**
	 * Walks pending seqs in hash-set order and returns the first entry that was never sent or
	 * whose last send is at least 1.5 s old, updating its count and time under the lock. For
	 * example, an entry sent once at 1000 ms is due again when current reaches 2500 ms.
	 */
	private SendInfo getSend() {
		final long current = System.currentTimeMillis();
		final ArrayList resendErrorSeqs = new ArrayList();
		SendInfo next = null;

		synchronized (mQueueLock) {
			if (mSendSeqs.isEmpty()) {
				stopResendTimer();
				return null;
			}
			Iterator seqiter = mSendSeqs.iterator();
			while (seqiter.hasNext()) {
				Integer seq = (Integer) seqiter.next();
				final SendInfo info = (SendInfo) mSendMap.get(seq);
				// Entries that have reached RESEND_COUNT_LIMIT sends are only collected here. They
				// are removed with status 4 (timeout) after the lock is released.
				if (info == null || info.sendCount >= RESEND_COUNT_LIMIT) {
					resendErrorSeqs.add(seq);
					continue;
				}
				if (info.sendCount == 0 || info.lastSendTime + RESEND_TIMEOUT <= current) {
					info.sendCount++;
					info.lastSendTime = current;
					next = info;
					break;
				}
			}
		}

		// Removed outside the lock; removeSendInCurThread takes mQueueLock itself and then calls
		// listeners.
		Iterator iter = resendErrorSeqs.iterator();
		while (iter.hasNext()) {
			removeSendInCurThread(((Integer) iter.next()).intValue(), 4);
		}

		return next;
	}

	/**
	 * Returns false when no entry is due on this tick.
	 */
	final boolean doSend() {
		final SendInfo info = getSend();
		if (info == null) {
			return false;
		}

		if (ChatUtils.isGroupChat(info.msg.chatId)) {
			doSendGroupMsg(info);
			Log.d(TAG, "MsgSender.send group nomal seq=" + (info.seq & 0xFFFFFFFFL)
					+ ", content:" + info.msg.content);
		} else if (info.sendCount <= FORCE_OFFLINE_LIMIT) {
			doSendMsg(info);
			Log.d(TAG, "MsgSender.send nomal seq=" + info.seq);
		} else {
			doSendMsgOffline(info);
			Log.d(TAG, "MsgSender.send force offline seq=" + info.seq);
		}

		return true;
	}

	/**
	 * Marshals the text body little-endian into a buffer sized by size(), then wraps it in a
	 * multi-route packet whose m_uSeqId is the seq echoed by the 3616 ack.
	 */
	private void doSendMsg(SendInfo info) {
		PCS_MultiRouteChatMsg imMessage = new PCS_MultiRouteChatMsg();

		ImTextChatX textInfo = new ImTextChatX();
		textInfo.m_strMsg = info.msg.content;
		textInfo.seq = info.msg.seq_1v1;
		textInfo.baseSeq = info.msg.baseseq_1v1;
		textInfo.sender = mConfig.name();

		byte[] bytes = new byte[textInfo.size()];
		ByteBuffer testInfoBb = ByteBuffer.wrap(bytes);
		testInfoBb.order(ByteOrder.LITTLE_ENDIAN);
		textInfo.marshall(testInfoBb);
		Log.v(TAG, textInfo.toString());
		imMessage.m_bSenderBuddy = true;
		imMessage.m_status = 2;
		imMessage.m_uClientGuid = info.msg.uid;
		// Holds only the low 32 bits of the millisecond clock.
		imMessage.m_uSendTime = (int) System.currentTimeMillis();
		imMessage.m_uSeqId = info.seq;
		imMessage.text = bytes;
		imMessage.uid = ChatUtils.getUidFromChatId(info.msg.chatId);
		imMessage.appId = mConfig.appId();

		imMessage.lang = Utils.getCurLanguageType();
		Log.i(TAG, "doSendMsg lang:" + imMessage.lang);

		mDataSource.send(IProtoHelper.protoToByteBuffer(3360, imMessage));
	}

	/*
	 * Maps a message's type to the group chat protocol's message type.
	 */
	private short getGroupMsgType(String strType) {
		// Message types 1, 2 and 3 map to 2, 3 and 4; any other type maps to 1.
		int type = 1;
		switch (YYMessage.typeOfMessage(strType)) {
		case 1:
			type = 2;
			break;
		case 2:
			type = 3;
			break;
		case 3:
			type = 4;
			break;
		}
		return (short) type;
	}

	/**
	 * sid and timestamp come from the chat id, and the body carries msg.seq as imid instead of the
	 * one-to-one sequence fields; the 517763 ack echoes seqId.
	 */
	private void doSendGroupMsg(SendInfo info) {
		Log.v(TAG, "MsgSender doSendGroupMsg sid:" + (ChatUtils.getSidFromChatId(info.msg.chatId) & 0xFFFFFFFFL));
		PCS_GroupChatMessageFromUser proto = new PCS_GroupChatMessageFromUser();
		proto.sid = ChatUtils.getSidFromChatId(info.msg.chatId);
		proto.timestamp = ChatUtils.getTimeStampFromChatId(info.msg.chatId);
		proto.seqId = info.msg.seq;
		proto.msgType = 0;

		ImTextChatX textInfo = new ImTextChatX();
		textInfo.m_strMsg = info.msg.content;
		textInfo.imid = info.msg.seq;
		textInfo.sender = mConfig.name();
		Log.v(TAG, textInfo.toString());
		byte[] bytes = new byte[textInfo.size()];
		ByteBuffer testInfoBb = ByteBuffer.wrap(bytes);
		testInfoBb.order(ByteOrder.LITTLE_ENDIAN);
		textInfo.marshall(testInfoBb);

		proto.strText = bytes;

		mDataSource.send(IProtoHelper.protoToByteBuffer(517507, proto));
	}

	/**
	 * Same body as doSendMsg, sent as an offline upload packet under URI 180.
	 */
	private void doSendMsgOffline(SendInfo info) {
		PCS_OfflineMsgUploadForceV2 msg = new PCS_OfflineMsgUploadForceV2();
		msg.uid = ChatUtils.getUidFromChatId(info.msg.chatId);
		msg.m_uSeqId = info.seq;

		ImTextChatX textInfo = new ImTextChatX();
		textInfo.m_strMsg = info.msg.content;
		textInfo.seq = info.msg.seq_1v1;
		textInfo.baseSeq = info.msg.baseseq_1v1;
		textInfo.sender = mConfig.name();
		byte[] bytes = new byte[textInfo.size()];
		ByteBuffer testInfoBb = ByteBuffer.wrap(bytes);
		testInfoBb.order(ByteOrder.LITTLE_ENDIAN);
		textInfo.marshall(testInfoBb);
		Log.v(TAG, textInfo.toString());

		msg.text = bytes;

		mDataSource.send(IProtoHelper.protoToByteBuffer(180, msg));
	}

	/**
	 * Defers removal to the handler thread, where getSend's own removals also run.
	 */
	private void removeSend(final int seq, final int status) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				removeSendInCurThread(seq, status);
			}
		});
	}

	/* package */ final void removeSendInCurThread(int seq, int status) {
		// If the seq is no longer pending, for example after a duplicate ack or a timeout removal,
		// nothing is reported.
		SendInfo end = null;

		synchronized (mQueueLock) {
			mSendSeqs.remove(seq);
			end = (SendInfo) mSendMap.remove(seq);
		}

		if (end != null) {
			end.msg.status = status;

			// Statuses not listed below are reported as MSG_OTHER.
			YYMobileSDK.MSG_FAILED_REASON resultOfMsg = YYMobileSDK.MSG_FAILED_REASON.MSG_OTHER;
			if (status == 13) {
				resultOfMsg = YYMobileSDK.MSG_FAILED_REASON.MSG_REJECT_NOT_FRIEND;
			} else if (status == 14) {
				resultOfMsg = YYMobileSDK.MSG_FAILED_REASON.MSG_REJECT_BLACKLIST;
			} else if (status == 3) {
				resultOfMsg = YYMobileSDK.MSG_FAILED_REASON.MSG_DONE_SERVER_RECEIVED;
			} else if (status == 4) {
				resultOfMsg = YYMobileSDK.MSG_FAILED_REASON.MSG_TIMEOUT;
			} else if (status == 5) {
				resultOfMsg = YYMobileSDK.MSG_FAILED_REASON.MSG_OTHER;
			} else if (status == 15) {
				resultOfMsg = YYMobileSDK.MSG_FAILED_REASON.MSG_DONE_PEER_RECEIVED;
			}

			Log.verbose(TAG, this, "send result = " + resultOfMsg + ", long: " + resultOfMsg.longValue());

			if (ChatUtils.isGroupChat(end.msg.chatId)) {
				mGroupManager.handleOnGroupMessage(end.msg, YYMobileSDK.MSG_DIRECTION.MSG_DIR_OUTBOUND,
						resultOfMsg);
			} else {
				m1v1MessageListener.on1v1MessageEvent(end.msg, resultOfMsg.longValue());
			}
		}
	}

	@Override
	public void onData(int uri, ByteBuffer data, boolean ary) {
		data.order(ByteOrder.LITTLE_ENDIAN);
		if (ary) {
			IProtoHelper.skipHeader(data);
		}

		if (uri == 3616) {
			PCS_MultiRouteChatMsgRes res = new PCS_MultiRouteChatMsgRes();
			// A body that fails to parse is dropped, so the entry stays queued and is resent.
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			Log.d(TAG, "MsgSender.removeSend ack normal seq=" + (res.m_uSeqId & 0xFFFFFFFFL) + ","
					+ "sendAck:" + res.sendAck);

			// sendAck 1 and 2 map to statuses 13 and 14; otherwise the low byte of the seq is
			// compared with sendAck. For example, seq 0x12345678 has low byte 0x78, so sendAck
			// 0x78 gives status 15 and any other value except 0x55 gives status 3.
			switch (res.sendAck) {
			case 1:
				removeSend(res.m_uSeqId, 13);
				break;
			case 2:
				removeSend(res.m_uSeqId, 14);
				break;
			default: {
				byte h = (byte) ((res.m_uSeqId) & 0X000000FF);
				if (h == res.sendAck || h == 0x55) {
					removeSend(res.m_uSeqId, 15);
				} else {
					removeSend(res.m_uSeqId, 3);
				}
			}
			}
		} else if (uri == 517763) {
			PCS_GroupChatMessageFromUserRes res = new PCS_GroupChatMessageFromUserRes();
			try {
				res.unmarshall(data);
			} catch (InvalidProtocolData e) {
				e.printStackTrace();
				return;
			}
			Log.d(TAG, "MsgSender.removeSend ack group seq=" + (res.seqId & 0xFFFFFFFFL)
					+ " res=" + res.resCode);
			// Result codes 200 and 453 give status 3; any other code gives status 5, which is
			// reported as MSG_OTHER.
			boolean isok = res.resCode == 200 || res.resCode == 453;
			removeSend(res.seqId, isok ? 3 : 5);
		}
	}
}
