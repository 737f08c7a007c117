/*
 * Carries a single-packet pass-through text: uid and message id, then the text as a short byte
 * count followed by its bytes. A null or empty string is sent as length 0 and decodes back as an
 * empty string, not null.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/*
 * 单包透传消息
 * uri = 0x29c8
 * | int uid | int msgId | short 长度 | mTransparentMsg |
*/
public class PTransparentMsg implements Marshallable{
	public static final int mUri = (0x29C8);
	
	public int mSrcUid;
	public int mMsgId;
	public String mTransparentMsg;
	
	@Override
	public String toString() {
		String res = "";
		
		res += "mSrcUid:" + mSrcUid;
		
		return res;
	}
	
	public int size() {
		// The string's length prefix and bytes are counted by IProtoHelper.calcMarshallSize.
		return 4+4+IProtoHelper.calcMarshallSize(mTransparentMsg);
	}

	public ByteBuffer marshall(ByteBuffer out) {
		out.putInt(mSrcUid);
		out.putInt(mMsgId);
			
		if(mTransparentMsg != null && mTransparentMsg.length() > 0) {
			// The prefix is the encoded byte count, not the char count, so multi-byte characters
			// make it larger than length().
			out.putShort((short) mTransparentMsg.getBytes().length);
			out.put(mTransparentMsg.getBytes());
		}
		else {
			out.putShort((short) 0);
			}
		return out;
	}

	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			mSrcUid = in.getInt();
			mMsgId = in.getInt();
		
			short length = in.getShort();
			// A negative prefix cannot be a byte count, so it is rejected before the array is
			// allocated.
			if(length < 0) {
				throw new InvalidProtocolData(1);
			}
			byte[] b = new byte[length];
			in.get(b);
			mTransparentMsg = new String(b);
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
