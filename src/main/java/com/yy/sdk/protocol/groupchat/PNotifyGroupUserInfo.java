/*
 * Notice carrying a group id and a map of user id to PGroupUserInfo, followed by two timestamps.
 * marshall always writes the timestamps. unmarshall reads them only when bytes remain after the
 * map, so shorter packets are still accepted.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PNotifyGroupUserInfo implements Marshallable {
    public static final int mUri = 522627;
    public long gid;
    public HashMap<Integer, PGroupUserInfo> infos = new HashMap<Integer, PGroupUserInfo>();
    public long preTime;
    public long sendTime;

    public int size() {
        // 8 (gid) + map size + 8 (preTime) + 8 (sendTime).
        return ((8 + IProtoHelper.calcMarshallSize(this.infos)) + 8) + 8;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.gid);
        IProtoHelper.marshall(out, this.infos, PGroupUserInfo.class);
        out.putLong(this.preTime);
        out.putLong(this.sendTime);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.gid = in.getLong();
            IProtoHelper.unMarshall(in, this.infos, Integer.class, PGroupUserInfo.class);
            // When nothing follows the map, preTime and sendTime keep their prior values, 0 on a
            // new object. If 1 to 15 bytes remain, the second or first getLong underflows and the
            // message is rejected as InvalidProtocolData.
            if (in.remaining() > 0) {
                this.preTime = in.getLong();
                this.sendTime = in.getLong();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Only the field values and the map's own toString appear; gid and the times print as signed
     * longs.
     */
    public String toString() {
        return (((("gid=" + (this.gid & -1)) + ",preTime=" + (this.preTime & -1)) + ",sendTime=" + (this.sendTime & -1)) + ", infos.size=" + this.infos.size()) + ", infos=" + this.infos.toString();
    }
}
