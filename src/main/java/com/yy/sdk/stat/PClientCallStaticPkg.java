/*
 * Builds an outgoing binary statistics packet from a CallStat record and writes it into a
 * ByteBuffer. convert must run first: it fills the scalar fields and rebuilds two maps, one of
 * short keys to int values and one of short keys to byte arrays. size predicts the exact byte
 * count that marshall will write, so a caller can allocate a buffer of that length. Decoding is
 * not supported; the packet only goes outward.
 */
package com.yy.sdk.stat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PClientCallStaticPkg implements Marshallable {
    /**
     * Keys in mCallStatMap, each paired with an int value on the wire.
     */
    public static final short CALL_STAT_ALERT_TIME = (short) 103;
    public static final short CALL_STAT_ALL_TIME = (short) 110;
    public static final short CALL_STAT_APP_VERSION = (short) 116;
    public static final short CALL_STAT_BROKEN_COUNT = (short) 109;
    public static final short CALL_STAT_BROKEN_TIME = (short) 108;
    public static final short CALL_STAT_CALLED_PRESS_ACCEPT_OR_REJECT = (short) 120;
    public static final short CALL_STAT_DEVICE_TYPE = (short) 115;
    public static final short CALL_STAT_FIRST_VOICE_TIME = (short) 107;
    public static final short CALL_STAT_IMLINKD_CONNECTED = (short) 113;
    public static final short CALL_STAT_IS_CALLER = (short) 114;
    public static final short CALL_STAT_IS_DEBUG = (short) 117;
    public static final short CALL_STAT_JOIN_REQID = (short) 118;
    public static final short CALL_STAT_JOIN_TIME = (short) 105;
    public static final short CALL_STAT_LOGIN_MS_TIME = (short) 106;
    public static final short CALL_STAT_NET_CONNECTED = (short) 112;
    public static final short CALL_STAT_PEER_STATUS = (short) 111;
    public static final short CALL_STAT_REQ_TIME = (short) 101;
    public static final short CALL_STAT_START_CALL_RES_TIME = (short) 104;
    public static final short CALL_STAT_START_CALL_TIME = (short) 102;
    public static final short CALL_STAT_START_REQ_TIME = (short) 100;
    /**
     * Key 0 carries the stop reason, which convert writes unconditionally using the literal 0.
     */
    public static final short CALL_STAT_STOP_REASON = (short) 0;
    public static final short CALL_STAT_VIDEO_DURATION = (short) 119;
    public static final int URI = 512200;
    private int mAppType;
    /**
     * Maps a Short key to an Integer value; marshall casts every entry to those types.
     */
    private HashMap mCallStatMap;
    private int mFromUid;
    /**
     * Maps a Short key to a byte array, as the casts in size and marshall require.
     */
    private HashMap mInfoMap;
    private short mMediaType;
    private short mNetType;
    private short mPeerNetType;
    private int mSequence;
    private int mSid;

    /**
     * Each call replaces both maps, so no entry carries over from an earlier CallStat. The
     * isCaller, isDebug and isJoinFail flags decide which optional keys are present.
     */
    public void convert(CallStat callStatInfo) {
        int i = 0;
        this.mFromUid = callStatInfo.uid;
        this.mSid = callStatInfo.sid;
        this.mAppType = callStatInfo.appType;
        this.mMediaType = callStatInfo.mediaType;
        this.mNetType = callStatInfo.netType;
        this.mPeerNetType = callStatInfo.peerNetType;
        this.mCallStatMap = new HashMap();
        this.mCallStatMap.put(Short.valueOf((short) 0), Integer.valueOf(callStatInfo.stopCallReason));
        // Callers get keys 100 to 104; callees instead get key 105 and, further down, key 120.
        if (callStatInfo.isCaller) {
            this.mCallStatMap.put(Short.valueOf(CALL_STAT_START_REQ_TIME), Integer.valueOf(callStatInfo.callStartReqTime));
            this.mCallStatMap.put(Short.valueOf(CALL_STAT_REQ_TIME), Integer.valueOf(callStatInfo.callReqChannTime));
            this.mCallStatMap.put(Short.valueOf(CALL_STAT_START_CALL_TIME), Integer.valueOf(callStatInfo.callStartCallTime));
            this.mCallStatMap.put(Short.valueOf(CALL_STAT_ALERT_TIME), Integer.valueOf(callStatInfo.callRecvAlertTime));
            this.mCallStatMap.put(Short.valueOf(CALL_STAT_START_CALL_RES_TIME), Integer.valueOf(callStatInfo.callStartCallResTime));
        } else {
            this.mCallStatMap.put(Short.valueOf(CALL_STAT_JOIN_TIME), Integer.valueOf(callStatInfo.callJoinChannTime));
        }
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_LOGIN_MS_TIME), Integer.valueOf(callStatInfo.callLoginMSTime));
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_FIRST_VOICE_TIME), Integer.valueOf(callStatInfo.callFirstVoiceTime));
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_BROKEN_TIME), Integer.valueOf(callStatInfo.callBrokenTime));
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_BROKEN_COUNT), Integer.valueOf(callStatInfo.callBrokenCount));
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_ALL_TIME), Integer.valueOf(callStatInfo.callAllTime));
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_PEER_STATUS), Integer.valueOf(callStatInfo.peerOnlineStatus));
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_NET_CONNECTED), Integer.valueOf(callStatInfo.isNetworkAvailable ? 1 : 0));
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_IMLINKD_CONNECTED), Integer.valueOf(callStatInfo.isLinkdConnected ? 1 : 0));
        HashMap hashMap = this.mCallStatMap;
        Short valueOf = Short.valueOf(CALL_STAT_IS_CALLER);
        if (callStatInfo.isCaller) {
            i = 1;
        }
        hashMap.put(valueOf, Integer.valueOf(i));
        // The device type is always written as 1, whatever the CallStat holds.
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_DEVICE_TYPE), Integer.valueOf(1));
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_APP_VERSION), Integer.valueOf(callStatInfo.appVersion));
        // Key 117 is added only when isDebug is set, and key 118 only when isJoinFail is set;
        // otherwise they are absent rather than zero.
        if (callStatInfo.isDebug) {
            this.mCallStatMap.put(Short.valueOf(CALL_STAT_IS_DEBUG), Integer.valueOf(1));
        }
        if (callStatInfo.isJoinFail) {
            this.mCallStatMap.put(Short.valueOf(CALL_STAT_JOIN_REQID), Integer.valueOf(callStatInfo.joinFailReqId));
        }
        this.mCallStatMap.put(Short.valueOf(CALL_STAT_VIDEO_DURATION), Integer.valueOf(callStatInfo.videoDuration));
        if (!callStatInfo.isCaller) {
            this.mCallStatMap.put(Short.valueOf(CALL_STAT_CALLED_PRESS_ACCEPT_OR_REJECT), Integer.valueOf(callStatInfo.callPressAcceptOrReject));
        }
        // Extras are added after the fixed keys, so an extra with the same key replaces the fixed
        // value. Their keys and values must be Short and Integer, or marshall throws
        // ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) callStatInfo.extras.entrySet()) {
            this.mCallStatMap.put(entry.getKey(), entry.getValue());
        }
        this.mInfoMap = new HashMap();
        for (Map.Entry entry2 : (Set<Map.Entry>) callStatInfo.infoMap.entrySet()) {
            this.mInfoMap.put(entry2.getKey(), entry2.getValue());
        }
        this.mSequence = callStatInfo.mSequence;
    }

    /**
     * Example: 3 stat entries and one 10-byte info value give 3*6+4=22, then 22+18+4=44, then
     * 44+4+10=58, and 58+4=62 in all, which matches what marshall writes.
     */
    public int size() {
        // A null or empty stat map still costs 4 bytes for its zero count.
        int size = 4;
        if (this.mCallStatMap != null && this.mCallStatMap.size() > 0) {
            size = (this.mCallStatMap.size() * 6) + 4;
        }
        // The 18 bytes are uid, sid and appType (4 each) plus mediaType, netType and peerNetType
        // (2 each); the 4 bytes are the info-map count.
        int size2 = ((size + 18) + 4);
        if (this.mInfoMap != null && this.mInfoMap.size() > 0) {
            for (byte[] value : (Collection<byte[]>) this.mInfoMap.values()) {
                // Each info entry costs a 2-byte key and a 2-byte length before its bytes.
                size2 += 4 + value.length;
            }
        }
        // The final 4 bytes are the trailing sequence int.
        return size2 + 4;
    }

    /**
     * The buffer needs at least size() bytes left, or a put throws BufferOverflowException. Field
     * order on the wire is uid, sid, appType, mediaType, stat map, netType, info map, peerNetType,
     * then sequence.
     */
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.mFromUid);
        bb.putInt(this.mSid);
        bb.putInt(this.mAppType);
        bb.putShort(this.mMediaType);
        // A null or empty map is written as a count of 0 with no entries, matching the 4 bytes
        // that size reserves for it.
        if (this.mCallStatMap == null || this.mCallStatMap.size() <= 0) {
            bb.putInt(0);
        } else {
            bb.putInt(this.mCallStatMap.size());
            // HashMap iteration order is unspecified, so entries can go out in any order; each one
            // is a 2-byte key followed by a 4-byte value.
            for (Map.Entry entry : (Set<Map.Entry>) this.mCallStatMap.entrySet()) {
                bb.putShort(((Short) entry.getKey()).shortValue());
                bb.putInt(((Integer) entry.getValue()).intValue());
            }
        }
        bb.putShort(this.mNetType);
        if (this.mInfoMap == null || this.mInfoMap.size() <= 0) {
            bb.putInt(0);
        } else {
            bb.putInt(this.mInfoMap.size());
            for (Map.Entry entry2 : (Set<Map.Entry>) this.mInfoMap.entrySet()) {
                bb.putShort(((Short) entry2.getKey()).shortValue());
                // The length prefix is a 16-bit short written just before the raw bytes.
                bb.putShort((short) ((byte[]) entry2.getValue()).length);
                bb.put((byte[]) entry2.getValue());
            }
        }
        bb.putShort(this.mPeerNetType);
        bb.putInt(this.mSequence);
        return bb;
    }

    public void unmarshall(ByteBuffer bb) {
        // Always throws.
        throw new UnsupportedOperationException();
    }
}
