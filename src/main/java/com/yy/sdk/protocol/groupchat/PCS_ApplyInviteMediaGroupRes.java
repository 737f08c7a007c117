/*
 * Reply to the invite-permission request, carrying seqId, gid, sid and a status short in a fixed
 * 18-byte layout. marshall and unmarshall use the same order, and size() returns the constant.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 服务器
 * PCS_ApplyInviteMediaGroupRes
 * 描述：服务器返回邀请权限(URI 与PCS_ApplyInviteMediaGroup一致）
 *
 */
public class PCS_ApplyInviteMediaGroupRes implements Marshallable {
  /**
   * 4 + 8 + 4 + 2 = 18 bytes.
   */
  private static final int FixLength = 4 // int seqId
           + 8 // long gid;
           + 4  //int sid;
           + 2; // flag

  public int seqId;
  public long gid;
  // 要邀请进入的kSid
  public int sid;
  //  flag 标记，检测结果，flag的值同MediaGroupStatus的值
  public short status;

  public int size() {
      return FixLength;
  }

  public ByteBuffer marshall(ByteBuffer buf) {
      buf.putInt(seqId);
      buf.putLong(gid);
      buf.putInt(sid);
      buf.putShort(status);
      return buf;
  }

  /**
   * A short buffer is rethrown as InvalidProtocolData; fields read before the failure hold decoded
   * values and the rest keep their previous ones.
   */
  public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
      try {
          seqId = buf.getInt();
          gid = buf.getLong();
          sid = buf.getInt();
          status = buf.getShort();
      } catch (BufferUnderflowException e) {
          throw new InvalidProtocolData(e);
      }
  }

  @Override
  public String toString() {
      // seqId and sid are masked to print unsigned, gid prints as a long and status as a signed
      // short.
      return "PCS_ApplyInviteMediaGroupRes[seqId:" + (seqId & 0xFFFFFFFFL)
              + ", gid:" + gid + ", sid:" + (sid & 0xFFFFFFFFL)
              + ", status:" + status +"]";
  }
}
