/*
 * Decodes the response to a device-change report: the decrypted body's leading int becomes
 * rspCode, and then the bean and the original buffer, not the body, are passed to readTail.
 */
package com.gardenor.dasheng.socket;

import java.nio.ByteBuffer;

/**
 * desc: 收到智能感知用户设备变化响应
 */

public class SockReportNetworkResponse extends PacketDecoder {
	
	@Override
	public Object decode(ByteBuffer bb) {
		return parseReportNetworkBean(bb);
	}

	public ReportNetworkBean parseReportNetworkBean(ByteBuffer bb) {
		ByteBuffer body = readDecryptedBody(bb);
		ReportNetworkBean bean = new ReportNetworkBean();
		bean.rspCode = body.getInt();
		readTail(bean, bb);
		return bean;
	}
	
	public static class ReportNetworkBean extends PacketHeader {
		public int rspCode;

		@Override
		public String toString() {
			return "ReportNetworkBean [rspCode=" + rspCode + "]";
		}
		
		
	}
}
