/*
 * Carries a group chat status as two ints, m_sid then m_status, in both directions. size, marshall
 * and unmarshall all use that same 8-byte layout.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_GroupChatStatus
  implements Marshallable
{
  public static final int URI = 11395;
  public int m_sid;
  public int m_status;

  public int size()
  {
    return 8;
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putInt(this.m_sid);
    in.putInt(this.m_status);

    return in;
  }

  public void unmarshall(ByteBuffer in)
  {
    this.m_sid = in.getInt();
    this.m_status = in.getInt();
  }

  public String toString()
  {
    // m_sid is widened with a mask so it prints as unsigned; for example, -1 prints as 4294967295.
    return "PCS_GroupChatStatus [m_sid=" + (0xFFFFFFFFL & this.m_sid) + ", m_status=" + this.m_status + "]";
  }
}
