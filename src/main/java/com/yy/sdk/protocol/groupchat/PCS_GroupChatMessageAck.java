/*
 * Encodes an acknowledgement for a group chat message as sid, timestamp and sendTime. It is
 * encode-only.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_GroupChatMessageAck
  implements Marshallable
{
  public static final int URI = 519299;
  public long sendTime;
  public int sid;
  public int timestamp;

  public int size()
  {
    // 16 bytes is 4 for sid, 4 for timestamp and 8 for sendTime, matching what marshall writes.
    return 16;
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putInt(this.sid);
    in.putInt(this.timestamp);
    in.putLong(this.sendTime);

    return in;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }
}
