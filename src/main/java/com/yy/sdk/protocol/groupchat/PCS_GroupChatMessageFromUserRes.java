/*
 * Decodes the server's reply to a user's group chat message and cannot be encoded. It reads sid,
 * timestamp and seqId, then an optional resCode.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GroupChatMessageFromUserRes
  implements Marshallable
{
  public static final int URI = 517763;
  /**
   * Defaults to 200, which is kept when the reply ends after seqId.
   */
  public int resCode = 200;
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

  public void unmarshall(ByteBuffer in) throws InvalidProtocolData
  {
    try {
      this.sid = in.getInt();
      this.timestamp = in.getInt();
      this.seqId = in.getInt();

      // With no bytes remaining, resCode stays 200. A partial int of one to three bytes makes
      // getInt underflow, and that is rethrown as InvalidProtocolData.
      if (in.remaining() > 0)
        this.resCode = in.getInt();
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
