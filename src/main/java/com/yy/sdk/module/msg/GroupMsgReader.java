/*
 * Receives group chat traffic and sends the group requests that go with it. The constructor
 * registers this reader on the data source for a push uri and two reply uris, and on the offline
 * dispatcher for the push uri; onData decodes each payload by its uri and hands it to a handler.
 * The handlers make sure the group exists through GroupManager, drop replies whose seq ids were
 * already seen, and pass the rest to the GroupMsgCache, which is built with a reference back to
 * this reader. The outgoing methods build protocol objects and send them through the same data
 * source.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.YYMobileSDK;

import android.content.Context;

import com.yy.sdk.YYMobileSDK.MSG_DIRECTION;
import com.yy.sdk.YYMobileSDK.MSG_FAILED_REASON;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.offline.OfflineWrapDispatcher;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.proto.DuplicateCleaner;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.protocol.groupchat.PCS_GetGroupChatOfflineMessage;
import com.yy.sdk.protocol.groupchat.PCS_GetGroupChatOfflineMessageRes;
import com.yy.sdk.protocol.groupchat.PCS_GetMissedGroupChatMessage;
import com.yy.sdk.protocol.groupchat.PCS_GetMissedGroupChatMessageRes;
import com.yy.sdk.protocol.groupchat.PCS_GroupChatMessageAck;
import com.yy.sdk.protocol.groupchat.PCS_UpdateGroupChatMessageLastTime;
import com.yy.sdk.protocol.groupchat.PCS_UpdateGroupChatMessageLastTimeRes;
import com.yy.sdk.protocol.groupchat.PSS_GroupChatMessageFromServer;
import com.yy.sdk.protocol.imchat.ImTextChatX;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GroupMsgReader extends MsgReader {
    private DataSource mDataSource;
    private DuplicateCleaner mDuplicateCleaner;
    private GroupManager mGroupManager;
    /**
     * This field is package-private; the cache is created in the constructor and receives the
     * parsed messages and replies from the handlers below.
     */
    GroupMsgCache mGroupMsgCache;
    private OfflineWrapDispatcher mOfflineWrapDispatcher;
    private YYConfig mConfig = null;

    public interface IModifyGroupMsgLastTimeListener {
        void onModifyGroupMsgLastTime(long chatId, long lastTime);
    }

    public GroupMsgReader(Context context, DataSource dataSource, OfflineWrapDispatcher dispatcher, YYConfig config, GroupManager groupManager, MsgManager msgManager) {
        this.mContext = context;
        this.mDataSource = dataSource;
        this.mOfflineWrapDispatcher = dispatcher;
        this.mConfig = config;
        this.mGroupManager = groupManager;
        this.mMsgManager = msgManager;
        this.mGroupMsgCache = new GroupMsgCache(this, this.mContext, this.mConfig);
        new IModifyGroupMsgLastTimeListener() {
            @Override
            public void onModifyGroupMsgLastTime(long chatId, long lastTime) {
                GroupMsgReader.this.mGroupMsgCache.onModifyGroupMsgLastTime(chatId, lastTime);
            }
        };
        // 518019 is the group message push that handleGroupMessage processes; 519811 and 518531
        // are the missed-message reply and the last-time reply.
        this.mDataSource.regUriHandler(518019, this);
        this.mDataSource.regUriHandler(519811, this);
        this.mDataSource.regUriHandler(518531, this);
        // The push can also arrive from offline storage, and in that case onData is told to skip a
        // header.
        this.mOfflineWrapDispatcher.regUriHandler(518019, this);
        this.mDuplicateCleaner = new DuplicateCleaner();
        // Duplicate checks cover only the reply uris, never the push uri.
        this.mDuplicateCleaner.addDuplicateCheck(519811, 100);
        this.mDuplicateCleaner.addDuplicateCheck(518531, 100);
        // 519043 is checked in handleGetGroupChatOfflineMessageRes, which is public and is not
        // reached from onData.
        this.mDuplicateCleaner.addDuplicateCheck(519043, 100);
    }

    public void reset() {
        Log.d("lorlator-msg", "GroupMsgCache reset.");
        // Removing each check and adding it again with the same value 100 that the constructor
        // uses starts the duplicate tracking over before the cache itself is reset.
        this.mDuplicateCleaner.removeDuplicateCheck(519811);
        this.mDuplicateCleaner.removeDuplicateCheck(518531);
        this.mDuplicateCleaner.removeDuplicateCheck(519043);
        this.mDuplicateCleaner.addDuplicateCheck(519811, 100);
        this.mDuplicateCleaner.addDuplicateCheck(518531, 100);
        this.mDuplicateCleaner.addDuplicateCheck(519043, 100);
        this.mGroupMsgCache.reset();
    }

    /**
     * Turns one pushed group message into a YYMessage and adds it to the cache. Types above 5 are
     * dropped. Type 5 is a signal whose raw bytes become the content; any other type is an
     * ImTextChatX wrapper, decoded little-endian, that supplies the sender name, the text and the
     * version.
     */
    private void handleGroupMessage(PSS_GroupChatMessageFromServer pplistenInfo) {
        String sender = null;
        Log.v("lorlator-msg", "GroupMsgReader handleGroupMessage sid:" + (pplistenInfo.sid & 0xffffffffL) + ", timestamp:" + (pplistenInfo.timestamp & 0xffffffffL));
        // This runs before any check on the payload, so even a push with no text still makes sure
        // the group exists.
        this.mGroupManager.ensureGroupExist(pplistenInfo.sid, pplistenInfo.timestamp);
        if (pplistenInfo.strText == null) {
            return;
        }
        if (pplistenInfo.msgType > 5) {
            Log.e("lorlator-group", "GroupMsgReader handleGroupMessage return for msgtype(" + ((int) pplistenInfo.msgType) + ") unknown.");
            return;
        }
        boolean isSignal = pplistenInfo.msgType == 5;
        ImTextChatX im = null;
        byte[] text = pplistenInfo.strText;
        if (isSignal) {
            text = pplistenInfo.strText;
        } else {
            im = new ImTextChatX();
            try {
                ByteBuffer bf = ByteBuffer.wrap(pplistenInfo.strText);
                bf.order(ByteOrder.LITTLE_ENDIAN);
                im.unmarshall(bf);
                Log.v("lorlator-group", im.toString());
                sender = im.sender;
                text = im.m_strMsg;
            } catch (InvalidProtocolData e) {
                e.printStackTrace();
                return;
            }
        }
        // The ack goes out only when flag is 1, and it is sent before the message is built, so it
        // still goes out when building fails or when the sender is this user.
        if (pplistenInfo.flag == 1) {
            PCS_GroupChatMessageAck pcs_ack = new PCS_GroupChatMessageAck();
            pcs_ack.sid = pplistenInfo.sid;
            pcs_ack.timestamp = pplistenInfo.timestamp;
            pcs_ack.sendTime = pplistenInfo.sendTime;
            sendGroupChatMessageAck(pcs_ack);
        }
        try {
            // The chat id is derived from the group sid and timestamp through ChatUtils;
            // requestGetMissedMessage later splits the same pair back out of it.
            long chatId = ChatUtils.genChatIdBySidTimestamp(pplistenInfo.sid, pplistenInfo.timestamp);
            YYMessage msg = YYMessage.getInstanceAndValidate("");
            if (msg == null) {
                Log.e("lorlator-msg", "GroupMsgReader.handleGroupMessage parse fail:" + text);
                return;
            }
            if (pplistenInfo.msgType == 5) {
                msg.setSignalMsg(true);
            }
            msg.uid = pplistenInfo.sender;
            msg.chatId = chatId;
            msg.direction = 1;
            msg.status = 8;
            msg.content = text;
            if (im != null) {
                msg.version = im.version;
            } else {
                // A signal has no wrapper to carry a version, so it gets 1.
                msg.version = 1;
            }
            msg.sender = sender;
            msg.time = pplistenInfo.sendTime;
            msg.groupPreTime = pplistenInfo.preTime;
            msg.groupFlag = pplistenInfo.flag;
            // Casting the millisecond clock to int keeps only its low 32 bits, so this seq wraps
            // around and can be negative.
            msg.seq = (int) System.currentTimeMillis();
            // Messages whose sender is the configured own uid are acked but not cached.
            if (pplistenInfo.sender != this.mConfig.uid()) {
                this.mGroupMsgCache.addGroupMessage(msg, chatId);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void handleGetMissedGroupChatMessageRes(PCS_GetMissedGroupChatMessageRes res) {
        Log.v("lorlator-msg", "GroupMsgReader handleGetMissedGroupChatMessageRes sid:" + (res.sid & 0xffffffffL) + ", total:" + res.total + ", size:" + res.messages.size() + ", seq:" + res.seqId);
        // Replies whose seqId was already seen under 519811 are dropped before the group check and
        // before the cache.
        if (this.mDuplicateCleaner.isDuplicateMsg(519811, res.seqId)) {
            Log.v("lorlator-group", "handleGetMissedGroupChatMessage return for seq is duplicate. seqId:" + res.seqId);
            return;
        }
        this.mGroupManager.ensureGroupExist(res.sid, res.timestamp);
        this.mGroupMsgCache.handleGetMissedGroupChatMessageRes(res);
    }

    /**
     * Follows the same flow as the missed-message reply, but duplicates are checked under 519043.
     */
    public void handleGetGroupChatOfflineMessageRes(PCS_GetGroupChatOfflineMessageRes res) {
        Log.v("lorlator-msg", "GroupMsgReader handleGetGroupChatOfflineMessageRes sid:" + (res.sid & 0xffffffffL) + ", total:" + res.total + ", size:" + res.messages.size() + ", seqId:" + (res.seqId & 0xffffffffL));
        if (this.mDuplicateCleaner.isDuplicateMsg(519043, res.seqId)) {
            Log.v("lorlator-group", "handleGetGroupChatOfflineMessageRes return for seq is duplicate. seqId:" + res.seqId);
            return;
        }
        this.mGroupManager.ensureGroupExist(res.sid, res.timestamp);
        this.mGroupMsgCache.handleGetGroupChatOfflineMessageRes(res);
    }

    /**
     * The reply is only logged; no state changes.
     */
    private void handleUpdateGroupChatMessageLastTimeRes(PCS_UpdateGroupChatMessageLastTimeRes res) {
        Log.v("lorlator-msg", "GroupMsgReader handlePCS_UpdateGroupChatMessageLastTimeRes sid:" + res.sid);
    }

    @Override
    public void onData(int uri, ByteBuffer bf, boolean fromOffline) {
        Log.v("lorlator-msg", "GroupMsgReader onData uri:" + uri + ", hasHead:" + fromOffline);
        bf.order(ByteOrder.LITTLE_ENDIAN);
        if (fromOffline) {
            IProtoHelper.skipHeader(bf);
        }
        // Uris other than the three that are registered are ignored.
        if (uri == 518019) {
            PSS_GroupChatMessageFromServer pplistenInfo = new PSS_GroupChatMessageFromServer();
            try {
                if (uri == 518019) {
                    pplistenInfo.unmarshall(bf);
                }
                handleGroupMessage(pplistenInfo);
            } catch (InvalidProtocolData e) {
                // A payload that fails to decode is printed and dropped without reaching a
                // handler.
                e.printStackTrace();
            }
        } else if (uri == 519811) {
            PCS_GetMissedGroupChatMessageRes res = new PCS_GetMissedGroupChatMessageRes();
            try {
                if (uri == 519811) {
                    res.unmarshall(bf);
                }
                handleGetMissedGroupChatMessageRes(res);
            } catch (InvalidProtocolData e2) {
                e2.printStackTrace();
            }
        } else if (uri == 518531) {
            PCS_UpdateGroupChatMessageLastTimeRes res2 = new PCS_UpdateGroupChatMessageLastTimeRes();
            try {
                if (uri == 518531) {
                    res2.unmarshall(bf);
                }
                handleUpdateGroupChatMessageLastTimeRes(res2);
            } catch (InvalidProtocolData e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Asks for the missed messages of the group encoded in chatId between the two times, at most
     * maxCount of them. The caller's seq is sent as seqId and returned, so the caller can tie it
     * to the reply's seqId, which handleGetMissedGroupChatMessageRes checks for duplicates.
     */
    public int requestGetMissedMessage(long chatId, long firstTimeStamp, long lastTimeStamp, int seq, short maxCount) {
        PCS_GetMissedGroupChatMessage pcs = new PCS_GetMissedGroupChatMessage();
        pcs.sid = ChatUtils.getSidFromChatId(chatId);
        pcs.timestamp = ChatUtils.getTimeStampFromChatId(chatId);
        pcs.seqId = seq;
        pcs.time1 = firstTimeStamp;
        pcs.time2 = lastTimeStamp;
        pcs.maxCount = maxCount;
        Log.v("lorlator-msg", "GroupMsgReader requestGetMissedMessage sid:" + (pcs.sid & 0xffffffffL) + ", timestamp:" + pcs.timestamp + " , time1:" + firstTimeStamp + " , time2:" + lastTimeStamp + " , seqId:" + seq + " , maxCount:" + ((int) maxCount));
        this.mDataSource.send(IProtoHelper.protoToByteBuffer(519555, pcs));
        return pcs.seqId;
    }

    public void sendGroupChatMessageAck(PCS_GroupChatMessageAck msg) {
        Log.v("lorlator-msg", "GroupMsgReader sendGroupChatMessageAck sendtime:" + msg.sendTime);
        this.mDataSource.send(IProtoHelper.protoToByteBuffer(519299, msg));
    }

    public void sendUpdateUpdateGroupChatMessageLastTime(PCS_UpdateGroupChatMessageLastTime msg) {
        Log.v("lorlator-msg", "GroupMsgReader sendUpdateUpdateGroupChatMessageLastTime sid:" + (msg.sid & 0xffffffffL) + ", lastTime:" + msg.lastTime);
        // Unlike the other requests, this one uses ensureSend and names 518531, the reply uri that
        // this reader registers for.
        this.mDataSource.ensureSend(IProtoHelper.protoToByteBuffer(518275, msg), 518531);
    }

    public void updateUpdateGroupChatMessageLastTime(long chatId) {
        Log.v("lorlator-msg", "GroupMsgReader updateUpdateGroupChatMessageLastTime chatId:" + chatId);
        this.mGroupMsgCache.updateUpdateGroupChatMessageLastTime(chatId);
    }

    /**
     * Builds an offline-message request for one group: lastTimeStamp fills the timestamp field,
     * lastMsgId fills the lastTime field, and each request asks for at most 150 messages.
     */
    public void reRequestGroupOfflineMessage(int sid, int lastTimeStamp, int seq, long lastMsgId) {
        PCS_GetGroupChatOfflineMessage groupOfflineReq = new PCS_GetGroupChatOfflineMessage();
        groupOfflineReq.sid = sid;
        groupOfflineReq.timestamp = lastTimeStamp;
        groupOfflineReq.seqId = seq;
        groupOfflineReq.lastTime = lastMsgId;
        groupOfflineReq.maxCount = (short) 150;
        this.mDataSource.send(IProtoHelper.protoToByteBuffer(518787, groupOfflineReq));
    }

    public void waitFetchGroupOfflineMsg() {
        this.mGroupMsgCache.waitFetchGroupOfflineMsg();
    }

    public void onMessageEvent(YYMessage msg, YYMobileSDK.MSG_DIRECTION direction, YYMobileSDK.MSG_FAILED_REASON failedReason) {
        // Message events are forwarded to GroupManager unchanged.
        this.mGroupManager.handleOnGroupMessage(msg, direction, failedReason);
    }

    public void removeMsgCache(long chatId) {
        this.mGroupMsgCache.removeMsgCache(chatId);
    }
}
