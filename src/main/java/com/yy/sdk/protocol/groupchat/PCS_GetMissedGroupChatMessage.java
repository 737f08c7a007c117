/*
 * Encode-only request for missed messages: marshall writes sid, timestamp, seqId, time1, time2 and
 * maxCount in a fixed layout, and unmarshall throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

//31.描述：请求离线消息命令
public class PCS_GetMissedGroupChatMessage implements Marshallable{
    public static final int URI = 519555;

    public int sid;
    public int timestamp;
    public int seqId;
    /** 其实离线消息 */
    public long time1;
    /** 结束时间自己填入，目前没用，为以后扩展预留 */
    public long time2;
    /** 最大个数 */
    public short maxCount;

    /**
     * 4 + 4 + 4 + 8 + 8 + 2 = 30 bytes, matching the six writes in marshall.
     */
    public int size() {
        return 4 + // int sid;
                4 + // int timestamp;
                4 + // int seqId;
                8 + // long time1;
                8 + // long time2;
                2; // short maxCount;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(sid);
        buf.putInt(timestamp);
        buf.putInt(seqId);
        buf.putLong(time1);
        buf.putLong(time2);
        // maxCount goes last as a signed short, so it cannot carry values above 32767.
        buf.putShort(maxCount);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) {
        /* unused */
        throw new UnsupportedOperationException();
    }

}
