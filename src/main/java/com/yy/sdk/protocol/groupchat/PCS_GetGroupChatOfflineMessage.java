/*
 * Encode-only request for offline messages: marshall writes sid, timestamp, seqId, the long
 * lastTime and the short maxCount in a fixed layout, and unmarshall throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

/**
 * 25.	PCS_GetGroupChatOfflineMessage
 * 25.1.	描述：获取离线消息
 *
 */
public class PCS_GetGroupChatOfflineMessage implements Marshallable {
    public static final int URI = 518787;

    public int sid;
    public int timestamp;
    public int seqId;
    /** 第一条离线消息发送时间 */
    public long lastTime;
    /** 最大个数 */
    public short maxCount;

    /**
     * 4 + 4 + 4 + 8 + 2 = 22 bytes, kept in step with the five writes in marshall.
     */
    public int size() {
        return 4 + // int sid;
                4 + // int timestamp;
                4 + // int seqId;
                8 + // long lastTime;
                2;// short maxCount;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(sid);
        buf.putInt(timestamp);
        buf.putInt(seqId);
        buf.putLong(lastTime);
        // maxCount is a signed short, so values above 32767 cannot be stored in it.
        buf.putShort(maxCount);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) {
        /* unused */
        throw new UnsupportedOperationException();
    }
}
