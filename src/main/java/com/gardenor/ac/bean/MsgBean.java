/*
 * Converts a TextChatBean into a MsgBean. JSON content becomes an image message whose URL is built
 * from its emoteTxt. Any other content becomes a text message with embedded image tags removed.
 * Null is returned when nothing is left to show.
 */
package com.gardenor.ac.bean;

import android.text.TextUtils;

import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.util.ChatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBean {
	public static final int MSG_TEXT = 0;
	public static final int MSG_IMAGE = 1;
	private static final String SRAER = "[Image:{";
	private static final String END = "}]";
	
	public String sender;
	public long time;
	public boolean isTeacher;
	public long from;
	public Message message;
	
	public boolean isMe() {
		// Compares with the stored user id, which defaults to 0 when none is stored.
		return from == ChatUtils.getLong(AppConfig.KEY_USER_ID, 0L);
	}
	
	public static MsgBean parse2MsgBean(TextChatBean chatBean) {
		MsgBean mTextBean = new MsgBean();
		Message message = new Message();
    	String msg = new String(chatBean.content);
    	try {
    		JSONObject mJObj = new JSONObject(msg);
    		JSONObject mContent = mJObj == null ? null : mJObj.optJSONObject("content");
    		String emoteTxt = mContent == null ? "" : mContent.optString("emoteTxt");
    		// JSON without emoteTxt yields null and is not shown as text.
    		if (TextUtils.isEmpty(emoteTxt)) {
    			return null;
    		}
    		message.content = parseUrl(emoteTxt);
    		message.type = MSG_IMAGE;
    	} catch (JSONException e) {
    		// Content that is not a JSON object is taken as plain text.
    		if (TextUtils.isEmpty(msg)) {
    			return null;
    		}
    		if (msg.contains(SRAER) && msg.contains(END)) {
    			int start;
    			int end;
    			// strip every embedded image tag from plain text messages
    			while(true) {
    				start = msg.indexOf(SRAER);
    				end = msg.indexOf(END);
        			if (start >= 0 && start < end && end > 0) {
        				msg = msg.replace(msg.substring(start, end+END.length()), "");
        			} else {
        				break;
        			}
    			}
    			if (TextUtils.isEmpty(msg)) {
    				return null;
    			}
    		}
    		message.content = msg;
    		message.type = MSG_TEXT;
    		e.printStackTrace();
    	}
    	mTextBean.message = message;
    	mTextBean.time = chatBean.sentTime;
    	mTextBean.sender = chatBean.sender;
    	mTextBean.isTeacher = chatBean.isTeacher;
    	mTextBean.from = chatBean.source;
    	return mTextBean;
	}

	private static String parseUrl(String emoteTxt) {
		StringBuilder builder = new StringBuilder("http://images.example/upload/chat_pic/");
		// emoteTxt needs at least three characters or substring throws. Example: "abcd" appends
		// "a/bc/abcd" to the base path.
		builder.append(emoteTxt.substring(0, 1)).append("/").append(emoteTxt.substring(1, 3)).append("/").append(emoteTxt);
		return builder.toString();
	}

	public static class Message {
		public String content;
		public int type;
	}
	
}
