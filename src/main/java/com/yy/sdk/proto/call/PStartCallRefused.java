/*
 * Receive-only refusal message. unmarshall decodes app id, uids, a version byte, session id, buddy
 * flag and cause code, while size() and marshall throw UnsupportedOperationException. The cause
 * field is read as a short and can be compared with the REFUSE_ constants.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PStartCallRefused implements Marshallable {
  public static final int mUri = 0x2DC8;
  /**
   * Cause codes 1 to 3 that the decoded cause value can be checked against.
   */
  public static final int REFUSE_EXCEED_C = 1;
  public static final int REFUSE_INTER_ERROR = 2;
  public static final int REFUSE_EXCEED_TOTAL_LIMITE = 3;

  public int appId;
  public int srcUid;
  public int tarUid;
  public byte version;
  public int sid;
  public short buddyFlag;
  public short cause;
  
  public int size() {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public ByteBuffer marshall(ByteBuffer bb) {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
    try {
      // Layout is 4 + 4 + 4 + 1 + 4 + 2 + 2 = 21 bytes. The single version byte sits between
      // tarUid and sid, so reads after it are not 4-byte aligned.
      appId = bb.getInt();
      srcUid = bb.getInt();
      tarUid = bb.getInt();
      version = bb.get();
      sid = bb.getInt();
      buddyFlag = bb.getShort();
      cause = bb.getShort();
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  public java.lang.String toString() {
    String str = "";
    str += "appId(" + appId + ") ";
    // The uids and sid are masked to longs so they print as unsigned.
    str += "srcUid(" + (srcUid & 0xFFFFFFFFL) + ") ";
    str += "tarUid(" + (tarUid & 0xFFFFFFFFL) + ") ";
    str += "version(" + version + ") ";
    str += "sid(" + (sid & 0xFFFFFFFFL) + ") ";
    str += "buddyFlag(" + (buddyFlag & 0xFFFFFFFFL) + ") ";
    str += "cause(" + (cause) + ") ";
    return str;
  }

}
