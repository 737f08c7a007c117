/*
 * Buffers one-to-one chat messages per peer uid and hands them to the listener in consecutive
 * seq_1v1 order. queueMessage delivers a message at once when it directly follows the last
 * delivered sequence for its uid. It drops a message at or below that sequence. Otherwise it parks
 * the message in a sorted per-uid Vector and asks the manager to fetch offline messages so the gap
 * can be filled. Both public methods share three maps keyed by uid: pending caches, last delivered
 * seq_1v1 and last recorded base sequence.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.util.Log;

import java.util.Iterator;
import java.util.Vector;

public class One2OneMsgCache {
    private static final String TAG = One2OneMsgCache.class.getSimpleName();

    /**
     * Maps uid to a Vector of YYMessage kept ascending by seq_1v1 via addAndSort; drained Vectors
     * stay in the map, and an empty one still counts as an existing cache in queueMessage.
     */
    private SparseArray mCacheMap;
    /**
     * Last seq_1v1 delivered per uid; SparseIntArray.get returns 0 for an absent key, so 0 is read
     * as no sequence recorded yet.
     */
    private SparseIntArray mSeqMap;
    /**
     * Base sequence last recorded per uid; 0 means none and forces the re-sync branch in
     * queueMessage.
     */
    private SparseIntArray mBaseSeqMap;

    private MsgManager mMsgManager;
    private MsgManager.On1v1MessageListener m1v1Listener;

    public One2OneMsgCache(Context context, YYConfig config, MsgManager manager, MsgManager.On1v1MessageListener listener) {
        mCacheMap = new SparseArray();
        mSeqMap = new SparseIntArray();
        mBaseSeqMap = new SparseIntArray();
        mMsgManager = manager;
        m1v1Listener = listener;
    }

    /**
     * With clearAll true every cached message is delivered in stored order regardless of gaps,
     * then all maps are emptied. With clearAll false each Vector drains only across a consecutive
     * run, starting from a local lastSequence of 0, so each head is delivered without comparing it
     * with mSeqMap. Example: [8, 9, 11] delivers 8 and 9, keeps 11, stores 9 and triggers
     * fetchOffline. With a null listener nothing is delivered.
     */
    public void flush(boolean clearAll) {
        Log.info(TAG, this, "flush");
        boolean invokeSync = false;
        if (m1v1Listener != null) {
            for (int i = 0; i < mCacheMap.size(); i++) {
                Vector v = (Vector) mCacheMap.valueAt(i);
                int lastSequence = 0;
                while (v.size() > 0) {
                    YYMessage msg = (YYMessage) v.elementAt(0);
                    if (clearAll) {
                        Log.verbose(TAG, this, "[1v1 cache][flush msg<" + clearAll + ">, uid:" + (msg.uid & 0xFFFFFFFFL) + ", seq:" + (msg.seq_1v1 & 0xFFFFFFFFL) + ",base_seq:" + (msg.baseseq_1v1 & 0xFFFFFFFFL));
                        m1v1Listener.on1v1MessageEvent(msg, msg.reason);
                        v.remove(0);
                    } else if (lastSequence == 0) {
                        lastSequence = msg.seq_1v1;
                        Log.verbose(TAG, this, "[1v1 cache][flush msg<" + clearAll + ">, uid:" + (msg.uid & 0xFFFFFFFFL) + ", seq:" + (msg.seq_1v1 & 0xFFFFFFFFL) + ",base_seq:" + (msg.baseseq_1v1 & 0xFFFFFFFFL));
                        m1v1Listener.on1v1MessageEvent(msg, msg.reason);
                        v.remove(0);
                    } else if (lastSequence + 1 == msg.seq_1v1) {
                        lastSequence = msg.seq_1v1;
                        Log.verbose(TAG, this, "[1v1 cache][flush msg<" + clearAll + ">, uid:" + (msg.uid & 0xFFFFFFFFL) + ", seq:" + (msg.seq_1v1 & 0xFFFFFFFFL) + ",base_seq:" + (msg.baseseq_1v1 & 0xFFFFFFFFL));
                        m1v1Listener.on1v1MessageEvent(msg, msg.reason);
                        v.remove(0);
                    } else {
                        // gap in the sequence: stop here and fetch the missing messages
                        invokeSync = true;
                        break;
                    }
                }
                // An already empty Vector leaves lastSequence at 0, so that uid keeps its stored
                // sequence.
                if (lastSequence != 0) {
                    Log.verbose(TAG, this, "[1v1 cache][flush msg<" + clearAll + ">, update sequence:" + (mCacheMap.keyAt(i) & 0xFFFFFFFFL) + ", seq:" + (((long) lastSequence) & 0xFFFFFFFFL));
                    mSeqMap.put(mCacheMap.keyAt(i), lastSequence);
                }
            }
            if (invokeSync) {
                mMsgManager.fetchOffline();
            }
        }
        if (clearAll) {
            mCacheMap.clear();
            mBaseSeqMap.clear();
            mSeqMap.clear();
        }
    }

    // Inserts the message before the first cached message with a higher seq, or at the end.
    private void addAndSort(Vector cache, YYMessage message) {
        int sz = cache.size();
        int where = 0;
        int i;
        for (i = 0; i < sz; i++) {
            YYMessage msg = (YYMessage) cache.get(i);
            // The strict comparison puts a message after cached ones with an equal seq: [3, 5, 8]
            // plus 5 gives [3, 5, 5, 8].
            if (msg.seq_1v1 > message.seq_1v1) {
                where = i;
                break;
            }
        }
        if (i == sz) {
            where = sz;
        }
        cache.add(where, message);
    }

    /**
     * Returns without touching mSeqMap when the listener is null or the message is at or below the
     * last delivered sequence.
     */
    public void queueMessage(YYMessage message) {
        Log.verbose(TAG, this, "queue message, uid = " + (((long) message.uid) & 0xFFFFFFFFL) + ", seq = " + (((long) message.seq_1v1) & 0xFFFFFFFFL));
        if (m1v1Listener == null) {
            Log.error("One2OneMsgCache", this, "m1v1Listener = null");
            return;
        }
        Vector cache = (Vector) mCacheMap.get(message.uid);
        int lastSequence = mSeqMap.get(message.uid);
        int lastBaseSequence = mBaseSeqMap.get(message.uid);
        // An offline message for a uid with no cache entry skips ordering and is delivered at the
        // end without updating any map.
        if (cache != null || message.reason != YYMobileSDK.MSG_FAILED_REASON.MSG_DONE_OFFLINE.longValue()) {
            Log.verbose(TAG, this, "queue message, uid = " + (((long) message.uid) & 0xFFFFFFFFL) + ", seq = " + (((long) message.seq_1v1) & 0xFFFFFFFFL) + ", lastSequence = " + (((long) lastSequence) & 0xFFFFFFFFL));
            // Re-sync: everything cached for the uid is delivered as is, gaps included, and the
            // new base is recorded; lastSequence stays unchanged, and the next test accepts the
            // message whenever seq equals its base or lastSequence is 0.
            if (message.seq_1v1 == message.baseseq_1v1 || lastSequence == 0 || lastBaseSequence == 0) {
                Log.info(TAG, this, "[SEQUENCE_INIT_VALUE]. baseseq:" + (((long) message.baseseq_1v1) & 0xFFFFFFFFL) + ", lastBaseSeq:" + (((long) lastBaseSequence) & 0xFFFFFFFFL) + ", lastSequence:" + (((long) lastSequence) & 0xFFFFFFFFL));
                if (cache != null) {
                    Iterator it = cache.iterator();
                    while (it.hasNext()) {
                        YYMessage msg = (YYMessage) it.next();
                        m1v1Listener.on1v1MessageEvent(msg, msg.reason);
                        Log.verbose(TAG, this, "[SEQUENCE_INIT_VALUE], flush, uid = " + (((long) msg.uid) & 0xFFFFFFFFL) + ", seq_1v1 = " + (((long) msg.seq_1v1) & 0xFFFFFFFFL));
                    }
                    cache.clear();
                }
                mBaseSeqMap.put(message.uid, message.baseseq_1v1);
            }
            if (message.seq_1v1 == lastSequence + 1 || lastSequence == 0 || message.seq_1v1 == message.baseseq_1v1) {
                lastSequence = message.seq_1v1;
                Log.verbose(TAG, this, "handle, uid = " + (((long) message.uid) & 0xFFFFFFFFL) + ", seq_1v1 = " + (((long) message.seq_1v1) & 0xFFFFFFFFL));
                m1v1Listener.on1v1MessageEvent(message, message.reason);
            } else if (message.seq_1v1 <= lastSequence) {
                Log.error(TAG, this, "[invalid message][uid:]" + (((long) message.uid) & 0xFFFFFFFFL) + ", seq:" + (((long) message.seq_1v1) & 0xFFFFFFFFL) + ", last:" + (((long) lastSequence) & 0xFFFFFFFFL));
                return;
            } else {
                // Example: with lastSequence 5, seq 7 is cached and fetchOffline is requested
                // below; when 6 arrives it is delivered, 7 drains from the cache and mSeqMap
                // becomes 7.
                if (cache == null) {
                    Log.verbose(TAG, this, "create cache for uid = " + (((long) message.uid) & 0xFFFFFFFFL) + ", seq = " + (((long) message.seq_1v1) & 0xFFFFFFFFL));
                    cache = new Vector();
                    mCacheMap.put(message.uid, cache);
                }
                Log.verbose(TAG, this, "[cache for] uid = " + (((long) message.uid) & 0xFFFFFFFFL) + ", seq = " + (((long) message.seq_1v1) & 0xFFFFFFFFL));
                addAndSort(cache, message);
            }
            if (cache != null && cache.size() > 0) {
                while (cache.size() > 0) {
                    YYMessage msg = (YYMessage) cache.get(0);
                    if (msg.seq_1v1 != lastSequence + 1) {
                        break;
                    }
                    Log.verbose(TAG, this, "[handle cache] uid = " + (((long) msg.uid) & 0xFFFFFFFFL) + ", seq = " + (((long) msg.seq_1v1) & 0xFFFFFFFFL));
                    m1v1Listener.on1v1MessageEvent(msg, msg.reason);
                    lastSequence = msg.seq_1v1;
                    cache.remove(0);
                }
            }
            // Anything left means a gap remains, so the manager is asked for offline messages that
            // may fill it.
            if (cache != null && cache.size() > 0) {
                mMsgManager.fetchOffline();
            }
            Log.info(TAG, this, "[update sequence] uid = " + (((long) message.uid) & 0xFFFFFFFFL) + ", seq = " + (((long) lastSequence) & 0xFFFFFFFFL));
            mSeqMap.put(message.uid, lastSequence);
            return;
        }
        Log.verbose(TAG, this, "MSG_DONE_OFFLINE");
        m1v1Listener.on1v1MessageEvent(message, message.reason);
    }
}
