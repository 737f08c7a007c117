/*
 * Builds and parses a fixed-order binary request that carries a sequence id, group id, app id,
 * flag, an isAll short, a uid list, a name list and a version. marshall and unmarshall handle the
 * fields in the same order, so a field added to one must be added to the other at the same
 * position. size() must equal the bytes marshall writes: 26 fixed bytes (4+8+4+4+2+4) plus the
 * helper's sizes of the two vectors. A short buffer on read becomes InvalidProtocolData, thrown
 * through rethrow without a throws clause.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PStartMediaGroupCall implements Marshallable {
    private static final int FixLength = 26;
    public int appId;
    public int flag;
    public long gid;
    /**
     * Elements are byte[], matching the element class passed to the helper when marshalling and
     * unmarshalling.
     */
    public Vector inviteName = new Vector();
    /**
     * Elements are Integer, matching the element class given to the helper.
     */
    public Vector inviteUid = new Vector();
    public short isAll;
    public int seqId;
    public int version;

    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(this.inviteUid) + IProtoHelper.calcMarshallSize(this.inviteName);
    }

    public ByteBuffer marshall(ByteBuffer _bb) {
        _bb.putInt(this.seqId);
        _bb.putLong(this.gid);
        _bb.putInt(this.appId);
        _bb.putInt(this.flag);
        _bb.putShort(this.isAll);
        // The uid list goes before the name list and both go before version; a reader expects this
        // exact order.
        IProtoHelper.marshall(_bb, this.inviteUid, Integer.class);
        IProtoHelper.marshall(_bb, this.inviteName, byte[].class);
        _bb.putInt(this.version);
        return _bb;
    }

    public void unmarshall(ByteBuffer _bb) {
        try {
            this.seqId = _bb.getInt();
            this.gid = _bb.getLong();
            this.appId = _bb.getInt();
            this.flag = _bb.getInt();
            this.isAll = _bb.getShort();
            IProtoHelper.unMarshall(_bb, this.inviteUid, Integer.class);
            IProtoHelper.unMarshall(_bb, this.inviteName, byte[].class);
            this.version = _bb.getInt();
        } catch (BufferUnderflowException e2) {
            throw rethrow(new InvalidProtocolData(e2));
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public String toString() {
        // Int fields are masked with 4294967295L to print as unsigned, e.g. seqId -1 prints
        // 4294967295.
        return "PStartMediaGroupCall[seqId:" + (((long) this.seqId) & 4294967295L) + ", gid:" + this.gid + ", appId:" + (((long) this.appId) & 4294967295L) + ", flag:" + (((long) this.flag) & 4294967295L) + ", isAll:" + this.isAll + ", version:" + (((long) this.version) & 4294967295L) + "]";
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
