/*
 * Top-level message entry point behind the IMsgManager Binder stub. The constructor builds a
 * one-to-one reader, a group reader and a sender over the shared data source and config, passing
 * itself to both readers, and the interface methods forward each call to whichever of these owns
 * the work. An OfflineUriDataHandler built here passes offline records to the one-to-one reader.
 * reset clears the sender, the one-to-one reader and the group reader, in that order.
 */
package com.yy.sdk.module.msg;

import android.content.Context;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.offline.OfflineProcessor;
import com.yy.sdk.offline.OfflineUriDataHandler;
import com.yy.sdk.offline.OfflineWrapDispatcher;
import com.yy.sdk.proto.DataSource;
import com.yy.sdk.protocol.offline.OfflineMsgRec;
import com.yy.sdk.util.Log;

import java.util.List;

public class MsgManager extends IMsgManager.Stub {
    private Context mContext;
    private YYConfig mConfig = null;
    private GroupMsgReader mGroupMsgReader;
    One2OneMsgReader mOne2OneMsgReader;
    private OfflineProcessor mOfflineProcessor;
    private OfflineUriDataHandler mOfflineUriDataHandler;
    private MsgSender mMsgSender;

    public interface On1v1MessageListener {
        void on1v1MessageEvent(YYMessage message, long chatId);
    }

    public MsgManager(Context context, DataSource dataSource, OfflineWrapDispatcher offlineWrapDispatcher, YYConfig config, GroupManager groupManager, On1v1MessageListener onMessageLisener, OfflineProcessor offlineProcessor) {
        this.mContext = context;
        this.mConfig = config;
        this.mOfflineProcessor = offlineProcessor;
        this.mOne2OneMsgReader = new One2OneMsgReader(this.mContext, dataSource, offlineWrapDispatcher, this.mConfig, this, onMessageLisener);
        this.mGroupMsgReader = new GroupMsgReader(this.mContext, dataSource, offlineWrapDispatcher, this.mConfig, groupManager, this);
        this.mMsgSender = new MsgSender(this.mContext, dataSource, this.mConfig, groupManager, onMessageLisener);
        // Each offline record is handed to the one-to-one reader in list order.
        this.mOfflineUriDataHandler = new OfflineUriDataHandler() {
            @Override
            public void onOfflineData(int uri, List offlineMsgRecList) {
                // A null list is logged as size 0 and then skipped; the uri is logged as an
                // unsigned value.
                Log.v("lorlator-msg", "onOfflineData uri:" + (uri & 0xffffffffL) + ", size:" + (offlineMsgRecList == null ? 0 : offlineMsgRecList.size()));
                if (offlineMsgRecList != null) {
                    for (Object o : offlineMsgRecList) {
                        // The raw list is cast one element at a time, so any element that is not
                        // an OfflineMsgRec throws ClassCastException.
                        OfflineMsgRec off = (OfflineMsgRec) o;
                        MsgManager.this.mOne2OneMsgReader.processOfflinIMText(off);
                    }
                }
            }

            @Override
            public void onOfflineRes() {
                MsgManager.this.mOne2OneMsgReader.onOfflineRes();
            }
        };
    }

    public MsgSender sender() {
        return this.mMsgSender;
    }

    public OfflineUriDataHandler offlineHandler() {
        return this.mOfflineUriDataHandler;
    }

    public void reset() {
        this.mMsgSender.reset();
        this.mOne2OneMsgReader.reset();
        this.mGroupMsgReader.reset();
    }

    @Override
    public long sendWithSeq(YYMessage msg) {
        // Returns whatever the sender's queueSendMessage returns for the queued message.
        return this.mMsgSender.queueSendMessage(msg);
    }

    @Override
    public void removeMsgCache(long chatId) {
        this.mGroupMsgReader.removeMsgCache(chatId);
    }

    @Override
    public void ensure1v1MessageOrder(boolean ensureOrder) {
        this.mOne2OneMsgReader.ensure1v1MessageOrder(ensureOrder);
    }

    public void fetchOffline() {
        // Offline fetching goes through the OfflineProcessor given at construction, not through
        // the readers.
        this.mOfflineProcessor.fetchOffline();
    }

    public void flush() {
        this.mOne2OneMsgReader.flush();
    }
}
