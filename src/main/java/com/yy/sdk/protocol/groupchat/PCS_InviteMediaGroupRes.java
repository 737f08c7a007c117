/*
 * Carries the result of a media group invitation as seqId, gid, sid and resCode. marshall and
 * unmarshall use the same fixed 20-byte order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_InviteMediaGroupRes
  implements Marshallable
{
  /**
   * 20 bytes is seqId 4, gid 8, sid 4 and resCode 4, all fixed-width.
   */
  private static final int FixLength = 20;
  public long gid;
  public int resCode;
  public int seqId;
  public int sid;

  public int size()
  {
    return 20;
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putInt(this.seqId);
    in.putLong(this.gid);
    in.putInt(this.sid);
    in.putInt(this.resCode);

    return in;
  }

  public void unmarshall(ByteBuffer in) throws InvalidProtocolData
  {
    try {
      this.seqId = in.getInt();
      this.gid = in.getLong();
      this.sid = in.getInt();
      this.resCode = in.getInt();
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }

  public String toString()
  {
    // seqId and sid print as unsigned through the mask, while gid and resCode print as signed.
    return "PCS_InviteMediaGroupRes[seqId:" + (0xFFFFFFFFL & this.seqId) + ", gid:" + this.gid + ", sid:" + (0xFFFFFFFFL & this.sid) + ", resCode:" + this.resCode + "]";
  }
}
