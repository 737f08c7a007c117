/*
 * Encodes a request to change a group's info, and it is encode-only. It writes five ints (uid,
 * appId, sid, timestamp, option), then groupName through IProtoHelper, then seqId.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;

public class PCS_UpdateGroupInfo
  implements Marshallable
{
  public static final int URI = 512387;
  public int appId;
  public byte[] groupName;
  public int option;
  public int seqId;

  public int sid;

  public int timestamp;

  public int uid;

  public int size()
  {
    // 24 bytes is six 4-byte ints, counting seqId even though it is written after groupName.
    return 24 + IProtoHelper.calcMarshallSize(this.groupName);
  }

  public ByteBuffer marshall(ByteBuffer in)
  {
    in.putInt(this.uid);
    in.putInt(this.appId);
    in.putInt(this.sid);
    in.putInt(this.timestamp);
    in.putInt(this.option);
    IProtoHelper.marshall(in, this.groupName);
    // seqId follows the variable-length name, so its offset depends on groupName's encoded size.
    in.putInt(this.seqId);
    return in;
  }

  public void unmarshall(ByteBuffer in)
  {
    throw new UnsupportedOperationException();
  }
}
