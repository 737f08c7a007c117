/*
 * Holds one class text-chat message and turns its raw content into display form. buildText first
 * reads content as JSON: an object whose "content" member has a non-empty emoteTxt becomes an
 * image URL with chatType MSG_IMAGE. Plain text instead has its [Image:{...}] markers stripped and
 * becomes MSG_TEXT. isMe compares senderId with AppState.buildSessionKeyHigh().
 */
package com.gardenor.dasheng.socket;

import android.text.TextUtils;

import com.gardenor.dasheng.config.AppState;

import org.json.JSONException;
import org.json.JSONObject;

public class TextChatBean extends PacketHeader {

    // 消息类型，文本
    public static final int MSG_TEXT = 0;
    // 消息类型，图片
    public static final int MSG_IMAGE = 1;
    // 图片标记开始
    private static final String SRAER = "[Image:{";
    // 图片标记结束
    private static final String END = "}]";

    /**
     * Evaluates to "llBB", one type letter for each of the four FIELD_NAMES entries, in the same
     * order.
     */
    public static final String PARSE_TYPE = new StringBuilder().append('l').append('l').append('B').append('B')
            .toString();

    public static final String[] FIELD_NAMES = new String[] {
            "cid", "sentTime", "options", "text"
    };

    // 发送的人的ID
    public long senderId;
    // 发送的人的名字
    public String sender;
    public String senderAvatar;
    public long cid;

    public long sentTime;
    public boolean isTeacher;
    public boolean isMySelf = false;
    public int chatType;

    public String content;
    public String options;

    public void buildText() {
        String txt = content;
        try {
            // If content parses as JSON but has no content object or has an empty emoteTxt, the
            // method returns with content and chatType unchanged.
            JSONObject object = new JSONObject(content);
            JSONObject obj = object.optJSONObject("content");
            String pic = obj == null ? "" : obj.optString("emoteTxt");
            if (TextUtils.isEmpty(pic))
                return;
            // 解析图片地址
            this.content = parseUrl(pic);
            chatType = MSG_IMAGE;
        } catch (JSONException e) {
            // Non-JSON input lands here. Each pass removes every copy of the text running from the
            // first "[Image:{" through the first "}]", so "hi[Image:{a}]there" becomes "hithere".
            // The loop stops when no start is left or the first "}]" lies at or before it.
            if (TextUtils.isEmpty(txt))
                return;
            if (txt.contains(SRAER) && txt.contains(END)) {
                int start, end;
                while (true) {
                    start = txt.indexOf(SRAER);
                    end = txt.indexOf(END);
                    if (start < 0 || start >= end || end <= 0)
                        break;
                    String chr = txt.substring(start, end + 2);
                    txt = txt.replace(chr, "");
                }
                // Text made only of markers becomes "" and returns before chatType is set.
                if (TextUtils.isEmpty(txt)) {
                    content = "";
                    return;
                }
            }
            this.content = txt;
            chatType = MSG_TEXT;
            e.printStackTrace();
        }
    }

    // 传过来{"emoteTxt":"C/WO/CW1421536203584.jpg"}
    private static String parseUrl(String path) {
        // Puts the path's first character and its next two characters in front as folders, so
        // "ABC.jpg" gives "A/BC/ABC.jpg" after the fixed base. A path shorter than three
        // characters makes substring throw, and the JSONException catch does not handle that.
        String gs = path.substring(0, 1) + "/" + path.substring(1, 3) + "/";
        String url = "http://www.images.example/upload/chat_pic/" + gs + path;
        return url;
    }

    public boolean isMe() {
        return senderId == AppState.buildSessionKeyHigh();
    }
}
