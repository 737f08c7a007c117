/*
 * Fixed 12-byte message of three ints: source uid, session id and mDSrcId, written and read in
 * that order.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartCallConfirm implements Marshallable {
  public static final int mUri = 0x21C8;
  
  public int mSrcUid;
  public int mSid;
  public int mDSrcId;
  public int mSize = 12;
  
  public int size() {
    return SIZE;
  }
  
  /**
   * Three 4-byte ints; size() returns this constant, not the mSize field.
   */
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
