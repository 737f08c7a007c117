/*
 * Carries a media group membership update: users added, users changed and users removed, keyed by
 * int uid. The wire order is gid, the addUser map, the changeUser map, the delUser map, and
 * finally transId. marshall writes maps with only the value class, while unmarshall passes both
 * key and value classes to IProtoHelper. Any change to the field order has to be made in size,
 * marshall and unmarshall together.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PCS_MediaGroupPushData
  implements Marshallable
{
  /**
   * The USER_STATUS constants are distinct powers of two, from 1 for CONNECTING to 1024 for
   * ABNORMAL_EXIT.
   */
  public static final int USER_STATUS_ABNORMAL_EXIT = 1024;
  public static final int USER_STATUS_AUDIO_FAIL = 256;
  public static final int USER_STATUS_AUDIO_WORKING = 8;
  public static final int USER_STATUS_CONNECTING = 1;
  public static final int USER_STATUS_EXIT = 128;
  public static final int USER_STATUS_REJECT = 32;
  public static final int USER_STATUS_SIGNAl_WORKING = 4;
  public static final int USER_STATUS_TIMEOUT = 64;
  public static final int USER_STATUS_VIDEO_FAIL = 512;
  public static final int USER_STATUS_VIDEO_WORKING = 16;
  public static final int USER_STATUS_WAIT_ACCEPT = 2;
  /**
   * 16 bytes is the two longs, gid and transId. The three maps are sized by IProtoHelper.
   */
  private static final int FixLength = 16;
  public Map<Integer, PMediaUserInfo> addUser = new HashMap();
  public Map<Integer, PMediaUserInfo> changeUser = new HashMap();
  /**
   * The values here are Shorts, while addUser and changeUser hold PMediaUserInfo.
   */
  public Map<Integer, Short> delUser = new HashMap();
  public long gid;
  public long transId;

  public int size()
  {
    return 16 + IProtoHelper.calcMarshallSize(this.addUser) + IProtoHelper.calcMarshallSize(this.changeUser) + IProtoHelper.calcMarshallSize(this.delUser);
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putLong(this.gid);
    IProtoHelper.marshall(in, this.addUser, PMediaUserInfo.class);
    IProtoHelper.marshall(in, this.changeUser, PMediaUserInfo.class);
    IProtoHelper.marshall(in, this.delUser, Short.class);
    in.putLong(this.transId);

    return in;
  }

  public void unmarshall(ByteBuffer in)
    throws InvalidProtocolData
  {
    try {
      this.gid = in.getLong();
      IProtoHelper.unMarshall(in, this.addUser, Integer.class, PMediaUserInfo.class);
      IProtoHelper.unMarshall(in, this.changeUser, Integer.class, PMediaUserInfo.class);
      IProtoHelper.unMarshall(in, this.delUser, Integer.class, Short.class);
      // transId comes after all three maps, so it can only be read once every map has been fully
      // decoded.
      this.transId = in.getLong();
    }
    catch (BufferUnderflowException e)
    {
      throw new InvalidProtocolData(e);
    }
  }

  public String toString()
  {
    // Shows only the map sizes, not their entries.
    return "PCS_MediaGroupPushData[gid:" + this.gid + ", transId:" + this.transId + ", addUser.size():" + this.addUser.size() + ", changeUser.size():" + this.changeUser.size() + ", delUser:" + this.delUser.size() + "]";
  }
}
