/*
 * Decodes a focus-leave packet into a FocusLeaveBean holding the class id, a reason byte and an
 * optional description. It then passes the original packet to readTail.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.util.CharsetUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SockFocusLeaveReponse extends PacketDecoder{

	@Override
	public Object decode(ByteBuffer packet) {
		ByteBuffer buff = PacketDecoder.readDecryptedBody(packet);

		long classId = buff.getLong();
		byte reason = buff.get();
		
		String description = "";
		// The loop body runs exactly once. A prefix of 0 or 1 leaves the description empty, while
		// a prefix of 6 decodes 5 bytes, since the prefix counts one byte beyond the text.
		for (int i = 0; i < 1; i++) {
			int len = buff.getInt();
			if (len > 1) {
				len--;
				if (len > buff.remaining()) {
					throw new BufferUnderflowException();
				}
				byte[] bts = new byte[len];
				buff.get(bts);
				// The decoded text becomes the bean's description
				description = CharsetUtil.decode(bts);
			}
		}
		
		FocusLeaveBean focusLeave = new FocusLeaveBean(classId, reason, description);
		
		PacketDecoder.readTail(focusLeave, packet);
		return focusLeave;
	}
	
	static class FocusLeaveBean extends PacketHeader{
		long classId;
		byte reason;
		String description;
		
		FocusLeaveBean(long classId,byte reason,String description) {
			this.classId = classId;
			this.reason = reason;
			this.description = description;
		}
	}
	
	final static int STATE_NONE = 0;
	final static int STATE_SET = STATE_NONE + 1;
}
