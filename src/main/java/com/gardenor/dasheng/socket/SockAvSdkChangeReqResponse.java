/*
 * Decodes the reply to an SDK-switch request. It reads the decrypted body as two longs and then
 * two bytes, in that fixed order, and passes the bean together with the original buffer to
 * readTail.
 */
package com.gardenor.dasheng.socket;

import java.nio.ByteBuffer;

/**
 *
 * 类说明：切换sdk请求响应
 *
 */
public class SockAvSdkChangeReqResponse extends PacketDecoder {

	@Override
	public Object decode(ByteBuffer buf) {
		return parseBean(buf);
	}

	public AvSdkChangeReqResponseBean parseBean(ByteBuffer buf) {
		ByteBuffer inBuf = readDecryptedBody(buf);
		AvSdkChangeReqResponseBean bean = new AvSdkChangeReqResponseBean();
		bean.classId = inBuf.getLong();
		
		bean.sourseId = inBuf.getLong();
		bean.sdkId = inBuf.get();
		bean.req = inBuf.get();
		
		readTail(bean, buf);
		return bean;
	}

	public static class AvSdkChangeReqResponseBean extends PacketHeader {
		public long classId;
		public long sourseId;
		public byte sdkId = -1;
		public byte req;
		
	}
}
