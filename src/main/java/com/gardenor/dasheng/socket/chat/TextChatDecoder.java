/*
 * Decodes a text chat packet. The header is read into the bean, then the body gives cid, sentTime
 * and two length-prefixed, zero-terminated strings, options and content, before buildText and
 * readTail run.
 */
package com.gardenor.dasheng.socket.chat;

import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.socket.PacketDecoder;
import com.gardenor.dasheng.util.CharsetUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 文本消息
 */
public class TextChatDecoder extends PacketDecoder {

	@Override
	public Object decode(ByteBuffer body) {
		return decodeTextChat(body);
	}

	public TextChatBean decodeTextChat(ByteBuffer buff) {
		TextChatBean bean = new TextChatBean();
		ByteBuffer body = readBody(readHeader(bean, buff), buff);
		bean.cid = body.getLong();
		bean.sentTime = body.getLong();

		// Each length includes the trailing zero byte, so a length of 4 yields 3 bytes of text and
		// one skipped byte.
		int options_len_len = body.getInt();
		checkLength(options_len_len, body);
		byte[] opts = new byte[options_len_len - 1];
		body.get(opts);
		bean.options = CharsetUtil.bytesToString(opts);
		body.get(); // skip the `\0`

		int text_len = body.getInt();
		checkLength(text_len, body);
		opts = new byte[text_len - 1];
		body.get(opts);
		// content is decoded with the platform default charset, while options goes through
		// CharsetUtil.
		bean.content = new String(opts);
		body.get(); // skip the `\0`
		// buildText runs only after both strings are set.
		bean.buildText();

		readTail(bean, buff);
		return bean;
	}

	/**
	 * Rejects lengths below 1, which would make the array size negative, and lengths past the
	 * remaining bytes, by throwing BufferUnderflowException.
	 */
	private static void checkLength(int len, ByteBuffer buf) {
		if (len < 1 || len > buf.remaining())
			throw new BufferUnderflowException();
	}
}
