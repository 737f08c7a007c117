/*
 * Decodes the reply to a last-time update as three ints in order: sid, timestamp and seqId. It
 * cannot be encoded.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UpdateGroupChatMessageLastTimeRes
  implements Marshallable
{
  public static final int URI = 518531;
  public int seqId;
  public int sid;
  public int timestamp;

  public int size()
  {
    throw new UnsupportedOperationException();
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.sid = in.getInt();
      this.timestamp = in.getInt();
      // The reply is fixed-length. If fewer than 12 bytes are present, the read underflows and is
      // rethrown as InvalidProtocolData.
      this.seqId = in.getInt();
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
