/*
 * Maps one message center entry to a MessageInfo row. parse reads the type first and fills the
 * fields, including the nested post, comment and reply ids, only for bbsAt messages.
 */
package com.gardenor.dasheng.community.data;

import android.text.TextUtils;

import com.rtmap.dbutil.db.annotation.Column;
import com.rtmap.dbutil.db.annotation.Id;
import com.rtmap.dbutil.db.annotation.Table;
import com.rtmap.dbutil.db.annotation.Unique;

import org.json.JSONObject;

/**
 * The annotations map each field to a column of the MessageInfo table that has the same name.
 */
@Table(name = "MessageInfo")
public class MessageInfo {
    public static final String MSG_BBS_AT = "bbsAt";// 帖子和回复消息

    /**
     * parse does not set this, so a parsed message keeps id 0.
     */
    @Id
    public int id;

    /**
     * Marked unique, and filled from the JSON id key.
     */
    @Column(column = "msgId")
    @Unique
    public String msgId;// 消息ID，类型为String

    @Column(column = "replyId")
    public String replyId;

    @Column(column = "userId")
    public String userId;// 发送消息的用户ID，类型为String

    @Column(column = "avatar")
    public String avatar;// 发送消息的用户头像，类型为String

    @Column(column = "postsId")
    public String postsId;// 帖子ID

    @Column(column = "commentId")
    public String commentId;// 回复ID

    @Column(column = "type")
    public String type;// 消息类型，类型为String

    @Column(column = "content")
    public String content;// 消息内容，类型为String

    @Column(column = "isRead")
    public String isRead;// 是否已读

    @Column(column = "addTime")
    public long addTime;// 时间戳，类型为long

    /**
     * Returns null for every type other than bbsAt, so callers must skip null results.
     */
    public static MessageInfo parse(JSONObject obj) {
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.type = obj.optString("type");
        if (TextUtils.equals(msgInfo.type, MSG_BBS_AT)) {// 帖子和回复消息
            msgInfo.msgId = obj.optString("id");
            msgInfo.content = obj.optString("content");
            msgInfo.userId = obj.optString("userId");
            msgInfo.avatar = obj.optString("avatar");
            msgInfo.isRead = obj.optString("isRead");
            // addTime is 0 when absent.
            msgInfo.addTime = obj.optLong("addTime");

            JSONObject infoObj = obj.optJSONObject("msgInfo");
            // When msgInfo is absent, postsId, commentId and replyId stay null instead of "".
            if (infoObj != null) {
                msgInfo.postsId = infoObj.optString("postsId");
                msgInfo.commentId = infoObj.optString("commentId");
                msgInfo.replyId = infoObj.optString("replyId");
            }

            return msgInfo;
        }
        return null;
    }

}
