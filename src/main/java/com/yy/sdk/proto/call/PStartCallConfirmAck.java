/*
 * Fixed 12-byte message of three ints (source uid, session id, mDSrcId) that marshall and
 * unmarshall handle in the same order.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartCallConfirmAck implements Marshallable {
  public static final int mUri = 0x22C8;
  
  public int mSrcUid;
  public int mSid;
  /**
   * Defaults to 0, so it is sent as zero unless the caller sets it.
   */
  public int mDSrcId = 0;
  
  public int size() {
    return SIZE;
  }
  
  static final int SIZE = 12;
  

  public ByteBuffer marshall(ByteBuffer bb) {
    bb.putInt(mSrcUid);
    bb.putInt(mSid);
    bb.putInt(mDSrcId);
    return bb;
  }

  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      mSrcUid = bb.getInt();
      mSid = bb.getInt();
      mDSrcId = bb.getInt();
    } catch (BufferUnderflowException e) {
      e.printStackTrace();
      throw new InvalidProtocolData(e);
    }
  }
  

}
