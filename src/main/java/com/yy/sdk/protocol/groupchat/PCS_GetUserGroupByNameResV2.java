/*
 * Decodes the reply to a look-up of a user's groups by name. The reply holds uid, appId, a
 * length-handled userName byte array from IProtoHelper, and a vector of PGroupInfos. A trailing
 * seqId is read only when bytes remain after the groups.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_GetUserGroupByNameResV2 implements Marshallable
{
    public static final int URI = 517251;
    public int appId;
    public Vector<PGroupInfos> groups;
    public int seqId;
    public int uid;
    public byte[] userName;

    /**
     * Starts with an empty groups vector so unmarshall can fill it. seqId is set to 0, which stays
     * as the result when the reply has no trailing seqId.
     */
    public PCS_GetUserGroupByNameResV2()
    {
        this.groups = new Vector<PGroupInfos>();
        this.seqId = 0;
    }

    public int size()
    {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer in)
    {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData
    {
        try
        {
            this.uid = in.getInt();
            this.appId = in.getInt();
            this.userName = IProtoHelper.unMarshallByteArray(in);
            IProtoHelper.unMarshall(in, this.groups, PGroupInfos.class);

            // Older replies may end right after the groups. With zero bytes remaining, seqId keeps
            // 0. With one to three bytes left, getInt underflows and the read fails as
            // InvalidProtocolData.
            if (in.remaining() > 0)
                this.seqId = in.getInt();
        }
        catch (BufferUnderflowException e)
        {
            throw new InvalidProtocolData(e);
        }
    }
}
