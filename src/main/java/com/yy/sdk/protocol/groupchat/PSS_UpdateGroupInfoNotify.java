/*
 * Receive-only notice of a group info update. It reads six ints, then, when option is 1, a group
 * name. A trailing pair of timestamps is read only if bytes remain.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PSS_UpdateGroupInfoNotify implements Marshallable {
    public static final int URI = 521091;
    public int appId;
    public byte[] groupName;
    public int option;
    public long preTime;
    public long sendTime;
    public int seqId;
    public int sid;
    public int timestamp;
    public int uid;

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * uid, appId, sid, timestamp, seqId and option come first and are always read, 24 bytes in
     * total.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.appId = in.getInt();
            this.sid = in.getInt();
            this.timestamp = in.getInt();
            this.seqId = in.getInt();
            this.option = in.getInt();
            // Only option 1 carries a name on the wire; for any other value nothing is read and no
            // bytes are consumed for the name.
            if (this.option == 1) {
                this.groupName = IProtoHelper.unMarshallByteArray(in);
            } else {
                // Other options get a single-space placeholder so groupName is not left unset.
                this.groupName = " ".getBytes();
            }
            // Older or shorter packets end here; with 1 to 15 bytes left the reads underflow and
            // become InvalidProtocolData.
            if (in.remaining() > 0) {
                this.preTime = in.getLong();
                this.sendTime = in.getLong();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * groupName is decoded with the platform default charset; the ints are masked to print as
     * unsigned.
     */
    public String toString() {
        return "uid:" + (((long) this.uid) & 4294967295L) + " sid:" + (((long) this.sid) & 4294967295L) + " seqId:" + (((long) this.seqId) & 4294967295L) + " option:" + (((long) this.option) & 4294967295L) + " groupName:" + new String(this.groupName) + " preTime:" + this.preTime + " sendTime:" + this.sendTime;
    }
}
