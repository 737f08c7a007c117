/*
 * Decodes the reply to a group info update. It reads five ints (uid, appId, sid, timestamp,
 * option), a single-byte opRes, and then an optional seqId.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_UpdateGroupInfoRes
  implements Marshallable
{
  public static final int URI = 512643;
  public int appId;
  public byte opRes;
  public int option;
  public int seqId;
  public int sid;
  public int timestamp;
  public int uid;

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
      this.uid = in.getInt();
      this.appId = in.getInt();
      this.sid = in.getInt();
      this.timestamp = in.getInt();
      this.option = in.getInt();
      // opRes is one signed byte, read with get. The result is carried in these 8 bits, not in an
      // int.
      this.opRes = in.get();
      // seqId is read only if bytes remain after opRes. With none left it stays 0 on a new object,
      // and with one to three bytes the underflow becomes InvalidProtocolData.
      if (in.remaining() > 0)
        this.seqId = in.getInt();
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
