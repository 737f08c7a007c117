/*
 * Decodes a notice that a user was kicked from a group chat, and it cannot be encoded. It reads
 * five ints (appId, sid, timestamp, kickedUid, admin), then two optional long timestamps.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_NotifiAppKickUserFromGroupChat
  implements Marshallable
{
  public static final int URI = 521347;
  public int admin;
  public int appId;
  public int kickedUid;
  public long pretime;
  public long sendtime;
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
      this.appId = in.getInt();
      this.sid = in.getInt();
      this.timestamp = in.getInt();
      this.kickedUid = in.getInt();
      this.admin = in.getInt();
      // pretime and sendtime are read only when at least 16 bytes remain after the five ints.
      // Otherwise both keep their prior values, 0 on a new object, and no error is raised for the
      // short tail.
      if (in.remaining() >= 16) {
        this.pretime = in.getLong();
        this.sendtime = in.getLong();
      }
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }
}
