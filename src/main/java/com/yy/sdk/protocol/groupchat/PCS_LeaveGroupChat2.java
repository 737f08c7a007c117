/*
 * Carries a leave request for a group addressed by a 64-bit m_gid. Encoding and decoding both use
 * the fixed order m_gid, m_stLeaver, m_seqId.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_LeaveGroupChat2
  implements Marshallable
{
  public long m_gid;
  public int m_seqId;
  public int m_stLeaver;

  public int size()
  {
    // 16 bytes is 8 for m_gid plus 4 each for m_stLeaver and m_seqId.
    return 16;
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putLong(this.m_gid);
    in.putInt(this.m_stLeaver);
    in.putInt(this.m_seqId);

    return in;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.m_gid = in.getLong();
      this.m_stLeaver = in.getInt();
      this.m_seqId = in.getInt();
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
