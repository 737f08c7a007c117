/*
 * Carries an invitation into a media group and can be both encoded and decoded. The wire order is
 * seqId, gid, sid, appId, inviter, then the toUid vector of Integer and the toName vector of byte
 * arrays. marshall and unmarshall must keep this same order, and size must count the same fields.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_InviteMediaGroup
  implements Marshallable
{
  /**
   * 24 bytes is seqId 4, gid 8, sid 4, appId 4 and inviter 4. The two variable-length vectors are
   * sized separately by IProtoHelper.
   */
  private static final int FixLength = 24;
  public int appId;
  public long gid;
  public int inviter;
  public int seqId;
  public int sid;
  public Vector<Integer> toUid = new Vector();
  public Vector<byte[]> toName = new Vector();

  public int size()
  {
    return 24 + IProtoHelper.calcMarshallSize(this.toUid) + IProtoHelper.calcMarshallSize(this.toName);
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putInt(this.seqId);
    in.putLong(this.gid);
    in.putInt(this.sid);
    in.putInt(this.appId);
    in.putInt(this.inviter);
    IProtoHelper.marshall(in, this.toUid, Integer.class);
    IProtoHelper.marshall(in, this.toName, byte[].class);

    return in;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.seqId = in.getInt();
      this.gid = in.getLong();
      this.sid = in.getInt();
      this.appId = in.getInt();
      this.inviter = in.getInt();
      IProtoHelper.unMarshall(in, this.toUid, Integer.class);
      // An underflow in either the fixed fields or the vectors is rethrown as InvalidProtocolData.
      IProtoHelper.unMarshall(in, this.toName, byte[].class);
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }

  public String toString()
  {
    // seqId, sid and inviter are masked to print as unsigned. gid is a long and appId is printed
    // as a signed int. The toUid and toName vectors are left out of the text.
    return "PCS_InviteMediaGroup[seqId:" + (0xFFFFFFFFL & this.seqId) + ", gid:" + this.gid + ", sid:" + (0xFFFFFFFFL & this.sid) + ", appId:" + this.appId + ", inviter:" + (0xFFFFFFFFL & this.inviter) + "]";
  }
}
