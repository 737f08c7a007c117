/*
 * Decode-only reply to a group-creation request; size and marshall throw
 * UnsupportedOperationException. It reads appId, seqId, sid and timestamp, then the InviteInfo
 * list of users not invited. Only if bytes remain does it read a blacklist, a result code and a
 * member limit. Fields missing from a shorter reply keep their defaults.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class PCS_AppApplyCreateGroupChatRes implements Marshallable {
    public static final int mUri = 515203;

    public int appId;
    public int seqId;
    public int sid;
    public int timestamp;
    public Vector vecNotInvited;
    public Vector vecBlacklist;
    public int resCode;     //results of creating the group
    /**
     * Set to -1 by the constructor and changed only when a reply carries the value.
     */
    public int numberLimit;


    public PCS_AppApplyCreateGroupChatRes() {
        vecNotInvited = new Vector();
        vecBlacklist = new Vector();
        numberLimit = -1;
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
            // This list is always read; every later field is read only if the buffer still has
            // room.
            IProtoHelper.unMarshall(in, vecNotInvited, InviteInfo.class);
            // trailing fields are optional
            if (in.remaining() >= 2) {
                IProtoHelper.unMarshall(in, vecBlacklist, InviteInfo.class);
                // Each int is read only if four bytes remain. Example: eight bytes after the
                // blacklist give both values, while four give resCode and leave numberLimit at -1.
                if (in.remaining() >= 4) {
                    resCode = in.getInt();
                }
                if (in.remaining() >= 4) {
                    numberLimit = in.getInt();
                }
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(" appId = " + appId + " seqId = " + (seqId & 0x0ffffffffL) + " sid = " + (sid & 0x0ffffffffL) + " timestamp = " + (timestamp & 0x0ffffffffL));

        // Empty lists are left out of the text entirely.
        if (vecNotInvited != null && !vecNotInvited.isEmpty()) {
            sb.append(" vecNotInvited = ");
            Iterator it = vecNotInvited.iterator();
            while (it.hasNext()) {
                InviteInfo temp = (InviteInfo) it.next();
                sb.append(temp.toString() + " : ");
            }
        }
        if (vecBlacklist != null && !vecBlacklist.isEmpty()) {
            sb.append(" vecBlacklist = ");
            Iterator it = vecBlacklist.iterator();
            while (it.hasNext()) {
                InviteInfo temp = (InviteInfo) it.next();
                sb.append(temp.toString() + " : ");
            }
        }
        sb.append(", resCode:").append(this.resCode);
        sb.append(", numberLimit:").append(this.numberLimit);
        return sb.toString();
    }
}
