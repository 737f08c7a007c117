/*
 * Builds a notify body from confirmBean, or from a default ConfirmPdfNotifyBean when none is set.
 * The default classId comes from AppState at construction, and type defaults to 80.
 */
package com.gardenor.dasheng.socket.changepdf;

import android.text.TextUtils;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.Packet;
import com.gardenor.dasheng.socket.PacketHeader;

import java.nio.ByteBuffer;

/**
 * 发送的消息格式是：<br>
 * classId(8) type(1) contentLength(4) content <br>
 */
public class SockReplacePdfNotifyRequest extends Packet {
	public ConfirmPdfNotifyBean confirmBean = null;

	@Override
	public byte[] buildBody() {
		ConfirmPdfNotifyBean bean = confirmBean == null ? new ConfirmPdfNotifyBean() : confirmBean;
		String content = bean.content;
		// Null content is sent as an empty string, giving a length field of 1 and a lone
		// terminator.
		if (TextUtils.isEmpty(content))
			content = "";
		// 长度按字节计算
		int contentLen = content.getBytes().length;
		// The last byte is a zero terminator. For content "abc" the buffer is 8+1+4+3+1 = 17
		// bytes, and the length field holds 4, counting the terminator.
		ByteBuffer buf = ByteBuffer.allocate(8 + 1
				+ 4 + contentLen + 1);
		buf.putLong(bean.classId);
		// Only the low byte of type is written.
		buf.put((byte) bean.type);
		buf.putInt(contentLen + 1);
		buf.put(TextUtils.isEmpty(content) ? "".getBytes() : content.getBytes());
		buf.put((byte) 0);
		return decrypt(buf);
	}

	@Override
	public int getCommandId() {
		return 1245231;
	}

	public static class ConfirmPdfNotifyBean extends PacketHeader {
		public long classId = AppState.buildSessionKeyHigh();
		public int type = 80;

		public ConfirmPdfNotifyBean() {

		}

		public ConfirmPdfNotifyBean(int type) {
			this.type = type;
		}

		// 消息内容
		public String content;
	}
}
