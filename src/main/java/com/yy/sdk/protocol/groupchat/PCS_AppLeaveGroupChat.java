/*
 * Leave-group message that can both encode and decode itself. marshall and unmarshall walk the
 * same order: appId, sid, timestamp, flag, leaver, the leaverName byte array, then seqId. size()
 * sums the same widths, so a buffer sized from it holds the output exactly.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

//9.	PCS_AppLeaveGroupChat
//9.1.	描述：离开群
public class PCS_AppLeaveGroupChat implements Marshallable{
    public static final int mUri = 515459;

    public int appId;
    public int sid;
    public int timestamp;
    public short flag;
    public int leaver;
    public byte[] leaverName;
    public int seqId;

    /**
     * 4 + 4 + 4 + 2 + 4 = 18 bytes come before the name and 4 after it for seqId, plus the
     * marshalled size of leaverName.
     */
    public int size() {
        return (4 +// int appId;
                4 +// int sid;
                4 +// int timestamp;
                2 +// short flag;
                4 +// int leaver;
                IProtoHelper.calcMarshallSize(leaverName)) + 4; // int seqId;
    }

    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(sid);
        buf.putInt(timestamp);
        buf.putShort(flag);
        buf.putInt(leaver);
        // The name sits between leaver and seqId, so unmarshall must read it at the same position
        // for seqId to line up.
        IProtoHelper.marshall(buf, leaverName);
        buf.putInt(seqId);
        return buf;
    }

    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData{
        try{
            appId = buf.getInt();
            sid = buf.getInt();
            timestamp = buf.getInt();
            flag = buf.getShort();
            leaver = buf.getInt();
            // The encoded length of the name decides how far the buffer moves before seqId is
            // read.
            leaverName = IProtoHelper.unMarshallByteArray(buf);
            seqId = buf.getInt();
        }catch(BufferUnderflowException exception){
            throw new InvalidProtocolData(exception);
        }
    }
}
