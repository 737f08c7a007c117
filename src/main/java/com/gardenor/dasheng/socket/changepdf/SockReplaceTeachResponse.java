/*
 * Decodes the replace-teach notice. readDecryptedBody yields the payload, then classId and
 * sourceUID are read, then a length-prefixed JSON string is parsed into a PdfBean. readTail is
 * then given the original buffer rather than the payload.
 */
package com.gardenor.dasheng.socket.changepdf;

import com.gardenor.dasheng.socket.PacketDecoder;
import com.gardenor.dasheng.socket.PacketHeader;
import com.gardenor.dasheng.util.CharsetUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的消息格式是：<br>
 * classId(8) sourceUID(8) dataLength(4) pdfData(String, using JSON)<br>
 */
public class SockReplaceTeachResponse extends PacketDecoder {

	@Override
	public Object decode(ByteBuffer body) {
		return decodeReplaceTeach(body);
	}

	public ReplaceTeachBean decodeReplaceTeach(ByteBuffer buff) {
		ByteBuffer body = readDecryptedBody(buff);
		ReplaceTeachBean bean = new ReplaceTeachBean();
		bean.classId = body.getLong();
		bean.sourceUID = body.getLong();

		// The length counts a trailing terminator, so length-1 bytes are read as JSON and the
		// terminator is skipped afterwards. A length of 0 or less reads nothing and leaves pdfBean
		// null.
		int json_len_len = body.getInt();
		if (json_len_len > 0) {
			if (json_len_len > body.remaining())
				throw new BufferUnderflowException();
			byte[] opts = new byte[json_len_len - 1];
			body.get(opts);
			// do parse the PDF bean
			String json = CharsetUtil.bytesToString(opts);
			JSONObject item = null;
			try {
				item = new JSONObject(json);
				PdfBean pdf = new PdfBean();
				// optString returns an empty string for a missing key. The keys H5PageCount and
				// Controller are matched with a capital first letter.
				pdf.id = item.optString("id");
				pdf.name = item.optString("name");
				pdf.stuUrl = item.optString("stuUrl");
				pdf.stubookmd5 = item.optString("stubookmd5");
				pdf.stuCourseH5Source = item.optString("stuCourseH5Source");
				pdf.h5PageCount = item.optString("H5PageCount");
				pdf.controller = item.optString("Controller");
				bean.pdfBean = pdf;
			} catch (JSONException e) {
				// A parse failure leaves pdfBean null, but the terminator below is still skipped.
				e.printStackTrace();
			}

			body.get(); // skip the `\0`
		}

		readTail(bean, buff);
		return bean;
	}

	public static class ReplaceTeachBean extends PacketHeader {
		// 班级id
		public long classId;
		public long sourceUID;
		// 消息内容<<JSON>>
		public PdfBean pdfBean;
	}

	public static class PdfBean extends PacketHeader {
		public String stuUrl;
		public String stuCourseH5Source;
		public String controller;
		public String h5PageCount;
		public String id;
		public String stubookmd5;
		public String name;
	}
}
