/*
 * Decodes an SDK-list change. The decrypted body holds a class ID, a source UID, one byte for
 * okSDK, an int count, and then that many SDK bytes. The bean and the original buffer are then
 * passed to readTail.
 */
package com.gardenor.dasheng.socket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 
 * 类说明：sdk列表变更
 * 
 */
public class SockAvSdkListChangeReponse extends PacketDecoder {

	@Override
	public Object decode(ByteBuffer buf) {
		return parseBean(buf);
	}

	public SdkListChangeBean parseBean(ByteBuffer buf) {
		ByteBuffer inBuf = readDecryptedBody(buf);
		SdkListChangeBean bean = new SdkListChangeBean();
		bean.classId = inBuf.getLong();
		bean.sourceUID = inBuf.getLong();
		bean.okSDK = inBuf.get();
		bean.sDKNum = inBuf.getInt();
		// Rejects a negative count, or one larger than the bytes left, before allocating. A bad
		// count therefore fails as an underflow instead of creating an oversized or invalid array.
		if (bean.sDKNum < 0 || bean.sDKNum > inBuf.remaining()) {
			throw new BufferUnderflowException();
		}
		
		if (bean.vecSDK == null) {
			bean.vecSDK = new byte[bean.sDKNum];
		}
		
		inBuf.get(bean.vecSDK);

		readTail(bean, buf);
		return bean;
	}

	public static class SdkListChangeBean extends PacketHeader {

		public long classId;
		public long sourceUID;
		public int okSDK;
		public int sDKNum;
		public byte[] vecSDK;
		
		/**
		 * Joins the SDK bytes with a trailing comma, so {1, 3} gives "1,3,". A null or empty array
		 * returns the placeholder text meaning the list is empty.
		 */
		public String getVecSDK() {
			StringBuilder sb = null;
			int length = vecSDK == null ? 0 : vecSDK.length;
			for (int i = 0; i < length; i ++) {
				if (sb == null) {
					sb = new StringBuilder();
				}
				int sdk = vecSDK[i];
				sb.append(sdk + ",");
			}
			return sb == null ? "sdk列表为空" : sb.toString();
		}
	}
}
