/*
 * Builds a 20-byte status body, type(4) userId(8) pdfId(8), under command 1245510.
 */
package com.gardenor.dasheng.socket.changepdf;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.Packet;

import java.nio.ByteBuffer;

/**
 * 客户端发出的pdf状态通知命令 <br>
 * 发送的消息格式是：<br>
 * type(4) userId(8) pdfId(8) <br>
 */
public class PdfStatusRequest extends Packet {
	/**
	 * 消息类型
	 */
	public int type;
	/**
	 * Taken from AppState when the request is constructed, not when the body is built.
	 */
	public long userId = AppState.buildSessionKeyHigh();
	public long pdfId = 0;

	@Override
	public byte[] buildBody() {
		ByteBuffer buf = ByteBuffer.allocate(20);
		buf.putInt(type);
		buf.putLong(userId);
		buf.putLong(pdfId);
		return decrypt(buf);
	}

	@Override
	public int getCommandId() {
		return 1245510;
	}
}
