/*
 * Carries a media group subscription as gid followed by an int reserve field. Encoding and
 * decoding use the same 12-byte order.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_SubscribeMediaGroup
  implements Marshallable
{
  public long gid;
  public int reserve;

  public int size()
  {
    // 12 bytes is 8 for gid plus 4 for reserve.
    return 12;
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putLong(this.gid);
    in.putInt(this.reserve);

    return in;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try
    {
      this.gid = in.getLong();
      this.reserve = in.getInt();
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
