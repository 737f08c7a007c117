/*
 * Invitation to join an existing group, identified by sid and timestamp, listing the invitor, the
 * InviteInfo invitees and the group name. marshall writes five ints, the list and the name.
 * unmarshall reads the same fields and may then read two longs, pretime and sendtime, that
 * marshall never writes. A truncated buffer is reported as InvalidProtocolData.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.util.Log;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class PCS_AppApplyInviteGroupChat implements Marshallable {
    public static final int mUri = 516227;
    public int appId;
    public int seqId;
    public int sid;
    public int timestamp;
    public int invitor;
    public Vector vecInvites;
    public byte[] groupName;
    /**
     * Filled only by unmarshall when the trailing bytes are present; otherwise it stays 0 on a new
     * object, like pretime.
     */
    public long sendtime;
    public long pretime;


    public PCS_AppApplyInviteGroupChat() {
        vecInvites = new Vector();
    }

    public int size() {
        // 20 bytes for the five leading ints, plus the list and the name. The two long fields are
        // not counted because marshall does not write them.
        return 20 + IProtoHelper.calcMarshallSize(vecInvites) + IProtoHelper.calcMarshallSize(groupName);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(sid);
        out.putInt(timestamp);
        out.putInt(invitor);
        IProtoHelper.marshall(out, vecInvites, InviteInfo.class);
        IProtoHelper.marshall(out, groupName);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

        try {
            appId = in.getInt();
            seqId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
            invitor = in.getInt();
            IProtoHelper.unMarshall(in, vecInvites, InviteInfo.class);
            groupName = IProtoHelper.unMarshallByteArray(in);
            // A null name is logged and replaced by an empty array, so toString and other readers
            // get an empty array instead of null.
            if (groupName == null) {
                Log.v("lorlator-group", "PCS_AppApplyInviteGroupChat unmarshall groupName == null.");
                groupName = "".getBytes();
            }
            // Both longs need 16 bytes; with fewer, neither is read. On the wire, pretime comes
            // before sendtime.
            if (in.remaining() >= 16) {
                pretime = in.getLong();
                sendtime = in.getLong();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // The masks show seqId, sid, timestamp and invitor as unsigned; appId stays signed.
        sb.append("appId = " + appId + " seqId = " + (seqId & 0x0ffffffffL) + " sid = " + (sid & 0x0ffffffffL) + " timestamp = " + (timestamp & 0x0ffffffffL) + " invitor = " + (invitor & 0x0ffffffffL));
        sb.append(" groupName = " + (groupName == null ? "null" : new String(groupName)));

        if (vecInvites != null) {
            sb.append(" vecInvites = ");
            Iterator it = vecInvites.iterator();
            while (it.hasNext()) {
                InviteInfo temp = (InviteInfo) it.next();
                sb.append(temp.toString() + " : ");
            }
        }
        return sb.toString();
    }
}
