/*
 * Request to create a group chat, carrying the invitor, the InviteInfo entries to invite, the
 * group name and an attribute short. marshall writes appId, seqId, invitor, the invite list, the
 * name and then the attribute. unmarshall reads the same order and reports a truncated buffer as
 * InvalidProtocolData.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class PCS_AppApplyCreateGroupChat implements Marshallable {
    public static final int mUri = 514947;
    public int appId;
    public int seqId;
    public int invitor;
    /**
     * Holds InviteInfo elements; toString casts each one to that type.
     */
    public Vector vecInvites;
    public byte[] groupName;
    public short groupAttr;

    public PCS_AppApplyCreateGroupChat() {
        vecInvites = new Vector();
    }

    public int size() {
        // 12 bytes for the three leading ints, plus the two variable parts, plus 2 for groupAttr,
        // which is written last.
        return 12 + IProtoHelper.calcMarshallSize(vecInvites) + IProtoHelper.calcMarshallSize(groupName) + 2;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(invitor);
        IProtoHelper.marshall(out, vecInvites, InviteInfo.class);
        IProtoHelper.marshall(out, groupName);
        out.putShort(groupAttr);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            invitor = in.getInt();
            IProtoHelper.unMarshall(in, vecInvites, InviteInfo.class);
            groupName = IProtoHelper.unMarshallByteArray(in);
            groupAttr = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // seqId and invitor are masked to print as unsigned; appId prints signed.
        sb.append("appId = " + appId + " seqId = " + (seqId & 0x0ffffffffL) + " invitor = " + (invitor & 0x0ffffffffL) + " groupName = ");
        sb.append(groupName == null ? "null" : new String(groupName));

        if (vecInvites != null) {
            sb.append(" vecInvites = ");
            // Lists only each invitee's uid and leaves the names out.
            Iterator it = vecInvites.iterator();
            while (it.hasNext()) {
                InviteInfo temp = (InviteInfo) it.next();
                sb.append("uid(" + (temp.uid & 0x0ffffffffL) + ")");
            }
        }
        sb.append(" groupAttr = " + groupAttr);
        return sb.toString();
    }
}
