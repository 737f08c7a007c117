/*
 * Carries a pushed call-start notice: caller and target uids, session id, timestamp, flag,
 * sequence id, a uid-to-name attender map and optional peer details. marshall() writes these to a
 * ByteBuffer in one fixed order, and size() adds up the same parts so a caller can allocate the
 * buffer first. unmarshall() reads the fields back in that order and turns a short buffer into
 * InvalidProtocolData.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PPushStartCall implements Marshallable {
    public int srcUid;
    public int terUid;
    public int sid;
    public int timestamp;
    public short flag;
    public int seqId;
    public Map attenderInfo; // uid -> attender name
    public PeerInfo peerInfo;

    public int size() {
        // Five ints and one short give 22 fixed bytes. The map adds whatever IProtoHelper counts
        // for it, and a null peerInfo adds nothing, matching marshall skipping it.
        return 4 + 4 + 4 + 4 + 2 + 4 + IProtoHelper.calcMarshallSize(attenderInfo)
                + (peerInfo != null ? peerInfo.size() : 0);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(srcUid);
        out.putInt(terUid);
        out.putInt(sid);
        out.putInt(timestamp);
        out.putShort(flag);
        out.putInt(seqId);
        // Map values are written as String; unmarshall reads the keys back as Integer.
        IProtoHelper.marshall(out, attenderInfo, String.class);
        if (peerInfo != null) {
            out = peerInfo.marshall(out);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            srcUid = in.getInt();
            terUid = in.getInt();
            sid = in.getInt();
            timestamp = in.getInt();
            flag = in.getShort();
            seqId = in.getInt();
            // A fresh map on every decode, so entries from an earlier decode of this object do not
            // carry over.
            attenderInfo = new HashMap();
            IProtoHelper.unMarshall(in, attenderInfo, Integer.class, String.class);
            // peerInfo is created and decoded on every call, so after a successful unmarshall it
            // is never null.
            peerInfo = new PeerInfo();
            peerInfo.unmarshall(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public java.lang.String toString() {
        String logstr = "srcUid:" + srcUid;
        logstr += " terUid:" + terUid;
        logstr += " sid:" + sid;
        logstr += " timestamp:" + timestamp;
        logstr += " flag:" + flag;
        logstr += " seqId:" + seqId;
        if (attenderInfo != null) {
            logstr += " attendInfo:" + attenderInfo.toString();
        }
        if (peerInfo != null){
            logstr += " peerInfo:" + peerInfo.toString();
        }
        return logstr;
    }
}
