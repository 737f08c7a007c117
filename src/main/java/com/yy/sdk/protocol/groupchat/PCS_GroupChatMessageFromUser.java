/*
 * Encodes a group chat message sent by the user. It writes three ints (sid, timestamp, seqId),
 * then msgType as a short, then strText as a byte array through IProtoHelper.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_GroupChatMessageFromUser
  implements Marshallable
{
  public static final int URI = 517507;
  public short msgType;
  public int seqId;
  public int sid;

  public byte[] strText;
  public int timestamp;

  public int size()
  {
    // 14 bytes is three 4-byte ints plus the 2-byte msgType. IProtoHelper adds the size of
    // strText.
    return 14 + IProtoHelper.calcMarshallSize(this.strText);
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putInt(this.sid);
    in.putInt(this.timestamp);
    in.putInt(this.seqId);

    in.putShort(this.msgType);
    IProtoHelper.marshall(in, this.strText);

    return in;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }
}
