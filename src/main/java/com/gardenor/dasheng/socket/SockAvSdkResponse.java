/*
 * Decodes an SDK query reply. The decrypted body holds a class ID long followed by one SDK-type
 * byte, and the bean and the original buffer then go to readTail.
 */
package com.gardenor.dasheng.socket;

import java.nio.ByteBuffer;

/**
 *
 * 类说明：sdk查询应答
 *
 */
public class SockAvSdkResponse extends PacketDecoder {

	@Override
	public Object decode(ByteBuffer buf) {
		return parseBean(buf);
	}

	public AvSdkResponseBean parseBean(ByteBuffer buf) {
		ByteBuffer inBuf = readDecryptedBody(buf);

		AvSdkResponseBean bean = new AvSdkResponseBean();
		bean.classId = inBuf.getLong();
		bean.sdkId = inBuf.get();

		readTail(bean, buf);
		return bean;
	}

	public static class AvSdkResponseBean extends PacketHeader {
		public long classId;
		
		// sdk 类型
		public byte sdkId = -1;
	}
}
