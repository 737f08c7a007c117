/*
 * Decode-only reply to an invite request; size and marshall throw UnsupportedOperationException.
 * unmarshall reads appId, seqId, sid, timestamp and invitor, then the InviteInfo list of users who
 * were not invited, then an optional tail of blacklist, result code and member limit. Although
 * resCode is declared before the lists, on the wire it comes after both.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class PCS_AppApplyInviteGroupChatRes implements Marshallable {
    public static final int mUri = 516483;
    public int appId;
    public int seqId;
    public int sid;
    public int timestamp;
    public int invitor;
    /**
     * Stays 0 when the reply ends before it.
     */
    public int resCode;
    public Vector vecNotInvited;
    public Vector vecBlacklist;
    /**
     * The constructor's -1 marks a limit the reply did not carry.
     */
    public int numberLimit;


    public PCS_AppApplyInviteGroupChatRes() {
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
            invitor = in.getInt();

            // The not-invited list always follows the five ints.
            IProtoHelper.unMarshall(in, vecNotInvited, InviteInfo.class);
            // trailing fields are optional
            if (in.remaining() >= 2) {
                IProtoHelper.unMarshall(in, vecBlacklist, InviteInfo.class);
                // Each trailing int is read only if four bytes remain, so a reply can carry
                // resCode without numberLimit.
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
        // Every id except appId is masked to print as unsigned.
        sb.append(" appId = " + appId + " seqId = " + (seqId & 0x0ffffffffL) + " sid = " + (sid & 0x0ffffffffL) + " timestamp = " + (timestamp & 0x0ffffffffL) + " invitor = " + (invitor & 0x0ffffffffL));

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
