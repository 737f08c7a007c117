/*
 * Encodes the request that looks up a user's groups by name, and it is encode-only. size and
 * marshall must agree on the layout: uid, appId, userName, groupAttr, gid, seqId, then the gids
 * set written as Long entries.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashSet;

public class PCS_GetUserGroupByNameV2
  implements Marshallable
{
  public static final int URI = 516995;
  public int appId;
  public long gid = 0L;

  public HashSet<Long> gids = new HashSet();
  public short groupAttr;
  public int seqId = 0;
  public int uid;
  public byte[] userName;

  public int size()
  {
    // The fixed part is 22 bytes: 8 for uid and appId, 2 for groupAttr, 8 for gid, and 4 for
    // seqId. The helper's sizes for userName and gids are added to that.
    return 8 + 2 + 8 + 4 + IProtoHelper.calcMarshallSize(this.userName) + IProtoHelper.calcMarshallSize(this.gids);
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putInt(this.uid);
    in.putInt(this.appId);
    IProtoHelper.marshall(in, this.userName);
    in.putShort(this.groupAttr);
    in.putLong(this.gid);
    in.putInt(this.seqId);
    IProtoHelper.marshall(in, this.gids, Long.class);

    return in;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }
}
