/*
 * Carries a leave-group-chat message. It encodes three ints (m_sid, m_stLeaver, m_seqId) and
 * decodes those same three plus two optional long timestamps.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_LeaveGroupChat
  implements Marshallable
{
  public long m_pretime;
  public long m_sendtime;
  public int m_seqId;
  public int m_sid;
  public int m_stLeaver;

  public int size()
  {
    // 12 bytes covers only the three ints that marshall writes. m_pretime and m_sendtime are never
    // encoded.
    return 12;
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putInt(this.m_sid);
    in.putInt(this.m_stLeaver);
    in.putInt(this.m_seqId);

    return in;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.m_sid = in.getInt();
      this.m_stLeaver = in.getInt();
      this.m_seqId = in.getInt();
      // Both longs are read only when at least 16 bytes remain. With fewer, for example 8, neither
      // is read and both keep their previous values, which is 0 on a new object.
      if (in.remaining() >= 16) {
        this.m_pretime = in.getLong();
        this.m_sendtime = in.getLong();
      }
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
