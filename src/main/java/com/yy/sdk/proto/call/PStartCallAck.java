/*
 * Receive-only reply holding caller uid, target uid and session id as three ints. unmarshall
 * decodes them, and marshall and size() throw UnsupportedOperationException, so this class cannot
 * be sent.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartCallAck implements Marshallable {
  public static final int mUri = 0x2EC8;
  
  public int mSrcUid;
  public int mTarUid;
  public int mSid;
  
  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public int size() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      mSrcUid = bb.getInt();
      mTarUid = bb.getInt();
      mSid = bb.getInt();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  public java.lang.String toString() {
    String str = "";
    // Each id is masked to a long so it prints as unsigned.
    str += "srcUid(" + (mSrcUid & 0xFFFFFFFFL) + ") ";
    str += "tarUid(" + (mTarUid & 0xFFFFFFFFL) + ") ";
    str += "sid(" + (mSid & 0xFFFFFFFFL) + ") ";
    return str;
  }

}
