/*
 * Encodes an update of the last-read time for a group chat, and it is encode-only. It writes sid,
 * timestamp and seqId as ints, then lastTime as a long.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UpdateGroupChatMessageLastTime
  implements Marshallable
{
  public static final int URI = 518275;
  public long lastTime;
  public int seqId;
  public int sid;
  public int timestamp;

  public int size()
  {
    // 20 bytes is three 4-byte ints plus the 8-byte lastTime.
    return 20;
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putInt(this.sid);
    in.putInt(this.timestamp);
    in.putInt(this.seqId);
    in.putLong(this.lastTime);

    return in;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }
}
