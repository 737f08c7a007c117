/*
 * A plain holder for a typed message with an optional tag and payload. Fields a constructor does
 * not set stay null, and nothing checks that the payload matches the type.
 */
package com.gardenor.ac.classroom.message;

public class MessageData {

	/** 消息类型 */
	public int type;

	/** 消息标签 */
	public String tag;

	/** 消息携带的对象 */
	public Object payload;

	/** 精简的构造函数 */
	public MessageData(int type) {
		this.type = type;
	}

	public MessageData(int type, Object payload) {
		this.type = type;
		this.payload = payload;
	}

	public MessageData(int type, String tag, Object payload) {
		this.type = type;
		this.tag = tag;
		this.payload = payload;
	}
}
