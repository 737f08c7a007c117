/*
 * Decodes a batch of assignment pushes and, once the server says no batch follows, acts on at most
 * one notice among all the items collected. handle runs decode, adds the items to the static
 * pendingItems list and reports the batch's sequence numbers through SocketManager2. It then
 * either asks for the next batch or processes the list newest-first. A matching notice may pause
 * or resume the SocketManager2 worker and is posted to its handler as MSG_NOTICE_TEXT.
 * pendingItems is shared by all instances and is cleared only after a final batch or a caught
 * exception.
 */
package com.gardenor.dasheng.socket.assignment;

import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.gardenor.dasheng.socket.PacketDecoder;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.LevelLogger;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssignmentMessageHandler extends PacketDecoder {

	@Override
	public Object decode(ByteBuffer body) {
		if (body == null)
			return null;

		AssignmentTeacherResponseBean bean = new AssignmentTeacherResponseBean();
		ByteBuffer payload = readDecryptedBody(body);
		// The batch header is two bytes, hasMore then msgNum. Both are signed bytes, so the loop
		// below runs only for counts 1 to 127.
		bean.hasMore = payload.get();
		bean.msgNum = payload.get();
		bean.items = new ArrayList<>();
		bean.seqs = new ArrayList<>();

		LevelLogger.debug("AssignmentLog", "消息数目：" + bean.msgNum);
		if (bean.msgNum > 0) {
			for (int i = 0; i < bean.msgNum; i++) {
				LevelLogger.debug("AssignmentLog", "开始解析第N个消息：" + i);
				AssignmentTeacherResponseBean.AssignmentItem item = readItem(payload);
				bean.seqs.add(item.seq);
				bean.items.add(item);
			}
		}

		return bean;
	}

	/**
	 * Reads one item laid out as seq(8) type(2) flag(2) flags(4) createTime(8) updateTime(8)
	 * contentLength(4) content extraLength(4) extra. Each length counts a trailing terminator
	 * byte, which is read and dropped, so a length of 6 yields 5 bytes of text. A length of 0 or
	 * less leaves the string null, and a length larger than the remaining bytes throws
	 * BufferUnderflowException.
	 */
	private AssignmentTeacherResponseBean.AssignmentItem readItem(ByteBuffer buf) {
		AssignmentTeacherResponseBean.AssignmentItem item = new AssignmentTeacherResponseBean.AssignmentItem();
		item.seq = buf.getLong();
		item.type = buf.getShort();
		item.flag = buf.getShort();
		item.flags = buf.getInt();
		item.createTime = buf.getLong();
		item.updateTime = buf.getLong();
		int contentLength = buf.getInt();
		LevelLogger.debug("AssignmentLog", "接受到的content的字节数：" + contentLength + " 序列号：" + item.seq);
		if (contentLength > 0) {
			if (contentLength > buf.remaining())
				throw new BufferUnderflowException();
			byte[] bt = new byte[contentLength - 1];
			buf.get(bt);
			buf.get();
			item.content = new String(bt);
		}

		int extraLength = buf.getInt();
		if (extraLength > 0) {
			if (extraLength > buf.remaining())
				throw new BufferUnderflowException();
			byte[] bt = new byte[extraLength - 1];
			buf.get(bt);
			buf.get();
			item.extra = new String(bt);
		}
		return item;
	}

	// 跨多次收取累积的消息，收完最后一批后统一处理
	private static List<AssignmentTeacherResponseBean.AssignmentItem> pendingItems = new ArrayList<>();

	public void handle(ByteBuffer body, int type) {

		try {
			AssignmentMessageHandler decoder = new AssignmentMessageHandler();
			AssignmentTeacherResponseBean bean = (AssignmentTeacherResponseBean) decoder.decode(body);
			if (bean == null)
				return;
			pendingItems.addAll(bean.items);
			// 给服务器回执消息收取状态
			SocketManager2.getInstance().reportReceivedPush(bean.seqs);
			// 不是最后一条, 需要收取下条消息
			if (bean.hasMore == 1) {
				SocketManager2.getInstance().requestMoreMessages();
				// Returning here skips the clear at the end, so this batch's items stay pending
				// until the final batch arrives.
				return;
			} else {
				// 倒序处理消息
				Collections.reverse(pendingItems);

				Message rMsg = null;
				// Because the list was reversed, the item received last is examined first, and the
				// first item that reaches a handled datatype ends the loop.
				for (AssignmentTeacherResponseBean.AssignmentItem item : pendingItems) {
					if (item.type != 2)
						continue;
					// Only items of type 2 whose content JSON has type "13" go on. Their other
					// field is Base64 text that decodes to a second JSON object holding datatype
					// and datatext.
					JSONObject jso = JSONObject.parseObject(item.content);
					if (jso == null)
						continue;
					String other = jso.getString("type");
					if (TextUtils.isEmpty(other))
						continue;
					//只处理类型为13的消息
					if (!TextUtils.equals(other, "13"))
						continue;
					other = jso.getString("other");
					if (TextUtils.isEmpty(other))
						continue;
					byte[] bt = Base64.decode(other, Base64.DEFAULT);
					if (bt == null || bt.length == 0)
						continue;
					JSONObject jaso = JSONObject.parseObject(new String(bt));
					if (jaso == null)
						continue;
					Integer dataType = jaso.getInteger("datatype");
					String dataText = jaso.getString("datatext");

					if (dataType == null)
						continue;
					// Datatype 0 pauses the worker and then falls through into case 2 to build the
					// same notice. Datatype 1 resumes the worker. Any other value skips to the
					// next item.
					switch (dataType) {
						case 0:
							SocketManager2.getInstance().pauseWorker();
						case 2:
							rMsg = Message.obtain();
							rMsg.what = SocketManager2.MSG_NOTICE_TEXT;
							rMsg.arg1 = dataType;
							rMsg.obj = dataText;
							// These breaks leave only the switch; the break after the switch ends
							// the loop.
							break;
						case 1:
							SocketManager2.getInstance().resumeWorker();
							rMsg = Message.obtain();
							rMsg.what = SocketManager2.MSG_NOTICE_TEXT;
							rMsg.arg1 = dataType;
							rMsg.obj = dataText;
							break;
						default:
							continue;
					}
					// 只处理第一条匹配的消息
					break;
				}
				// rMsg stays null when no item matched, so nothing is posted.
				if (rMsg != null)
					SocketManager2.getInstance().getHandler().sendMessage(rMsg);
			}
		} catch (Exception e) {
			// Decode or parse failures are printed and then reach the clear below, so a failing
			// batch discards everything accumulated so far.
			e.printStackTrace();
		}

		pendingItems.clear();
	}
}
