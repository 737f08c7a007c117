package com.gardenor.dasheng.socket;

import java.nio.ByteBuffer;

/**
 *
 * 类说明：sdk查询应答
 *
 */
public class SockAvSdkResponse extends SockBase {

	@Override
	public Object parse(ByteBuffer buf) {
		return parseBean(buf);
	}

	public AvSdkResponseBean parseBean(ByteBuffer buf) {
		ByteBuffer inBuf = readBody(buf);

		AvSdkResponseBean bean = new AvSdkResponseBean();
		// The body is an 8-byte class id followed by one sdk byte.
		bean.classId = inBuf.getLong();
		bean.sdkId = inBuf.get();

		readExtra(bean, buf);
		return bean;
	}

	public static class AvSdkResponseBean extends SockBean {
		public long classId;
		
		// sdk 类型
		public byte sdkId = -1;
	}
}
