/*
 * Decodes the server's reply carrying missed group chat messages and cannot be encoded. unmarshall
 * reads four ints in order: sid, timestamp, seqId and total. It then hands the rest of the buffer
 * to IProtoHelper to fill the messages vector with PGroupChatMessage entries.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PCS_GetMissedGroupChatMessageRes
  implements Marshallable
{
  public static final int URI = 519811;
  public Vector<PGroupChatMessage> messages = new Vector();
  public int seqId;
  public int sid;
  public int timestamp;
  public int total;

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
      this.total = in.getInt();
      IProtoHelper.unMarshall(in, this.messages, PGroupChatMessage.class);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
}
