/*
 * Receives one-to-one chat messages from live packets and from offline records, decodes them into
 * YYMessage objects and passes them to the listener either directly or through a One2OneMsgCache
 * that restores sequence order. Live packets arrive through onData. handleMultiRouteChatMsg
 * acknowledges each one, filters duplicates and decodes it. Offline records take the same decoding
 * steps in processOfflinIMText without an ack. The bOrder flag picks the route, and
 * ensure1v1MessageOrder, flush and onOfflineRes drain the cache while holding its monitor.
 */
package com.yy.sdk.module.msg;

import android.content.Context;

import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.offline.OfflineWrapDispatcher;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.DuplicateCleaner;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.protocol.imchat.ImTextChatX;
import com.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsg;
import com.yy.sdk.protocol.imchat.PCS_MultiRouteChatMsgRes;
import com.yy.sdk.protocol.offline.OfflineMsgRec;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.Log;
import com.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class One2OneMsgReader extends MsgReader {
    private YYConfig mConfig;
    private One2OneMsgCache mMsgCache;
    private OfflineWrapDispatcher mOfflineWrapDispatcher;
    private MsgManager.On1v1MessageListener m1v1MessageListener;
    private DuplicateCleaner mDuplicateCleaner;
    /**
     * When true, decoded messages go straight to the listener and the cache is bypassed; it starts
     * false, so routing through the cache is the default.
     */
    private boolean bOrder = false;

    public One2OneMsgReader(Context context, DataSource dataSource, OfflineWrapDispatcher offlineWrapDispatcher, YYConfig config, MsgManager manager, MsgManager.On1v1MessageListener listener) {
        this.mContext = context;
        this.mDataSource = dataSource;
        this.mOfflineWrapDispatcher = offlineWrapDispatcher;
        this.mConfig = config;
        this.mMsgManager = manager;
        this.m1v1MessageListener = listener;
        this.mMsgCache = new One2OneMsgCache(context, config, manager, listener);
        this.mDataSource.regUriHandler(3360, this);
        this.mOfflineWrapDispatcher.regUriHandler(3360, this);
        this.mDuplicateCleaner = new DuplicateCleaner();
        // Separate duplicate checks: 3360 is consulted for live messages and 180 for offline
        // records, each with the sequence id and uid of the message.
        this.mDuplicateCleaner.addDuplicateCheck(3360, 100);
        this.mDuplicateCleaner.addDuplicateCheck(180, 100);
    }

    /**
     * Only the duplicate checks are rebuilt, with the constructor's arguments; the cache contents
     * and bOrder stay as they are.
     */
    public void reset() {
        this.mDuplicateCleaner.removeDuplicateCheck(3360);
        this.mDuplicateCleaner.removeDuplicateCheck(180);
        this.mDuplicateCleaner.addDuplicateCheck(3360, 100);
        this.mDuplicateCleaner.addDuplicateCheck(180, 100);
    }

    /**
     * Messages whose uid equals the local uid are ignored and get no ack. For all others the ack
     * is sent before the text is parsed, so it goes out even when the text is null, fails to
     * unmarshal or is a duplicate.
     */
    private void handleMultiRouteChatMsg(PCS_MultiRouteChatMsg req) {
        if (req.uid != this.mConfig.uid()) {
            PCS_MultiRouteChatMsgRes res = new PCS_MultiRouteChatMsgRes();
            res.uid = (int) req.m_uClientGuid;
            res.m_uSeqId = req.m_uSeqId;
            res.appId = this.mConfig.appId();
            // The ack byte is the low 8 bits of the sequence id: 300 gives 44, while 258 gives 2,
            // which the check below turns into 85.
            res.sendAck = (byte) (req.m_uSeqId & 255);
            Log.verbose("lorlator-msg", this, res.toString());
            // ack values 0, 1 and 2 are replaced by 85
            if (res.sendAck == 0 || res.sendAck == 1 || res.sendAck == 2) {
                Log.verbose("lorlator-msg", this, res.toString());
                res.sendAck = 85;
            }
            this.mDataSource.send(IProtoHelper.protoToByteBuffer(3616, res));
            if (req.text == null) {
                Log.e("lorlator-group", "handleMultiRouteChatMsg return for msg.text is null.");
                return;
            }
            ImTextChatX x = new ImTextChatX();
            ByteBuffer bb = ByteBuffer.wrap(req.text);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            try {
                x.unmarshall(bb);
                Log.v("lorlator-group", x.toString());
                // Type 7 messages skip the duplicate check and are processed even when repeated;
                // all others pass only when isDuplicateMsg reports false for this sequence id and
                // uid under check 3360.
                if (YYMessage.typeOfMessage(new String(x.m_strMsg)) == 7 || !this.mDuplicateCleaner.isDuplicateMsg(3360, req.m_uSeqId, req.uid)) {
                    long chatId = ChatUtils.genChatIdByUid(req.uid);
                    YYMessage msg = YYMessage.getInstanceAndValidate("");
                    if (msg == null) {
                        Log.e("lorlator-msg", "One2OneMsgReader.handleMultiRouteChatMsg parse failed:" + x.m_strMsg);
                        return;
                    }
                    // The cache keys on msg.uid, so ordering follows req.uid, the same uid chatId
                    // comes from.
                    msg.uid = req.uid;
                    msg.chatId = chatId;
                    msg.seq = req.m_uSeqId;
                    msg.direction = 1;
                    msg.status = 8;
                    msg.content = x.m_strMsg;
                    msg.version = x.version;
                    msg.seq_1v1 = x.seq;
                    msg.baseseq_1v1 = x.baseSeq;
                    msg.sender = x.sender;
                    msg.time = Utils.severTs2LocalTs(req.m_uSendTime);
                    // Since this reason is MSG_DONE rather than MSG_DONE_OFFLINE, queueMessage
                    // always puts live messages through its sequence checks.
                    msg.reason = YYMobileSDK.MSG_FAILED_REASON.MSG_DONE.longValue();
                    if (this.bOrder) {
                        // Holding the cache's monitor keeps this direct delivery from interleaving
                        // with a flush run under the same lock.
                        synchronized (this.mMsgCache) {
                            this.m1v1MessageListener.on1v1MessageEvent(msg, YYMobileSDK.MSG_FAILED_REASON.MSG_DONE.longValue());
                        }
                        return;
                    }
                    this.mMsgCache.queueMessage(msg);
                    return;
                }
                Log.v("lorlator-msg", "handleMultiRouteChatMsg return for seq is duplicate. seqId:" + (req.m_uSeqId & 4294967295L) + ", uid:" + (req.uid & 4294967295L));
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onData(int uri, ByteBuffer bb, boolean isEncrypted) {
        // Little-endian is set before anything is read; for encrypted packets the header is
        // skipped first so unmarshall starts at the body.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        if (isEncrypted) {
            IProtoHelper.skipHeader(bb);
        }
        // Packets with any other uri are ignored.
        if (uri == 3360) {
            PCS_MultiRouteChatMsg req = new PCS_MultiRouteChatMsg();
            try {
                if (uri == 3360) {
                    req.unmarshall(bb);
                }
                handleMultiRouteChatMsg(req);
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the live path, this sends no ack and does not skip records whose uid is the local
     * uid; duplicates are tracked under check 180.
     */
    public void processOfflinIMText(OfflineMsgRec offlineMsg) {
        if (offlineMsg == null || offlineMsg.text == null) {
            Log.e("lorlator-msg", "processIMText null msg");
            return;
        }
        ImTextChatX x = new ImTextChatX();
        ByteBuffer bb = ByteBuffer.wrap(offlineMsg.text);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        try {
            x.unmarshall(bb);
            Log.v("lorlator-msg", x.toString());
            if (YYMessage.typeOfMessage(new String(x.m_strMsg)) == 7 || !this.mDuplicateCleaner.isDuplicateMsg(180, offlineMsg.m_uSeqId, offlineMsg.uid)) {
                long chatId = ChatUtils.genChatIdByUid(offlineMsg.uid);
                YYMessage msg = YYMessage.getInstanceAndValidate("");
                if (msg == null) {
                    Log.e("lorlator-msg", "One2OneMsgReader.processOfflinIMText parse fail:" + x.m_strMsg);
                    return;
                }
                msg.uid = offlineMsg.uid;
                msg.chatId = chatId;
                msg.seq = offlineMsg.m_uSeqId;
                msg.direction = 1;
                msg.status = 8;
                msg.content = x.m_strMsg;
                msg.version = x.version;
                msg.seq_1v1 = x.seq;
                msg.baseseq_1v1 = x.baseSeq;
                msg.sender = x.sender;
                msg.time = Utils.severTs2LocalTs(offlineMsg.m_uSendTime);
                // With MSG_DONE_OFFLINE, queueMessage delivers the message directly, outside
                // sequence ordering, unless a cache already exists for this uid.
                msg.reason = YYMobileSDK.MSG_FAILED_REASON.MSG_DONE_OFFLINE.longValue();
                if (this.bOrder) {
                    synchronized (this.mMsgCache) {
                        this.m1v1MessageListener.on1v1MessageEvent(msg, YYMobileSDK.MSG_FAILED_REASON.MSG_DONE_OFFLINE.longValue());
                    }
                    return;
                }
                this.mMsgCache.queueMessage(msg);
                return;
            }
            Log.v("lorlator-group", "processIMText return for seq is duplicate, seqId:" + offlineMsg.m_uSeqId + ", uid:" + offlineMsg.uid);
        } catch (InvalidProtocolData e) {
            Log.e("lorlator-msg", "processIMText parse failed:", e);
        }
    }

    /**
     * Only an actual change of mode flushes, and the flush is full: every held message is
     * delivered and all sequence state is cleared, so nothing parked under the old mode stays
     * behind.
     */
    public void ensure1v1MessageOrder(boolean order) {
        synchronized (this.mMsgCache) {
            Log.info("lorlator-msg", this, "ensure1v1MessageOrder, order = " + order + ", bOrder = " + this.bOrder);
            if (order != this.bOrder) {
                this.bOrder = order;
                this.mMsgCache.flush(true);
            }
        }
    }

    /**
     * Delivers every cached message regardless of gaps and forgets all per-uid sequence state.
     */
    public void flush() {
        synchronized (this.mMsgCache) {
            this.mMsgCache.flush(true);
        }
    }

    /**
     * Drains only consecutive runs from each cache and keeps sequence state; if a gap is still
     * open, the cache requests another offline fetch.
     */
    public void onOfflineRes() {
        synchronized (this.mMsgCache) {
            this.mMsgCache.flush(false);
        }
    }
}
