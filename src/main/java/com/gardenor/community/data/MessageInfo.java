/*
 * Maps one message-center entry from JSON to a row of the MessageInfo table, declared through
 * dbutil annotations. parse keeps only entries whose type is MSG_BBS_AT and returns null for every
 * other type, so callers must skip null results. For a kept entry, the post, comment and reply ids
 * come from an optional nested msgInfo object.
 */
package com.gardenor.community.data;

import android.text.TextUtils;

import com.rtmap.dbutil.db.annotation.Column;
import com.rtmap.dbutil.db.annotation.Id;
import com.rtmap.dbutil.db.annotation.Table;
import com.rtmap.dbutil.db.annotation.Unique;

import org.json.JSONObject;

@Table(name = "MessageInfo")
public class MessageInfo {
	@Id
	public int id;
	@Unique
	@Column(column = "msgId")
	public String msgId;
	@Column(column = "type")
	public String type;
	@Column(column = "content")
	public String content;
	@Column(column = "addTime")
	public long addTime;
	@Column(column = "userId")
	public String userId;
	@Column(column = "avatar")
	public String avatar;
	@Column(column = "postsId")
	public String postsId;
	@Column(column = "commentId")
	public String commentId;
	@Column(column = "replyId")
	public String replyId;
	@Column(column = "isRead")
	public String isRead;
	
	public static final String MSG_BBS_AT = "bbsAt";

	public static MessageInfo parse(JSONObject obj) {
		MessageInfo msg = new MessageInfo();
		msg.type = obj.optString("type");
		// TextUtils.equals compares by content, and the type field falls back to an empty string,
		// so a missing type ends in the null branch.
		if (TextUtils.equals(msg.type, MSG_BBS_AT)) {
			msg.msgId = obj.optString("id");
			msg.content = obj.optString("content");
			msg.userId = obj.optString("userId");
			msg.avatar = obj.optString("avatar");
			msg.isRead = obj.optString("isRead");
			msg.addTime = obj.optLong("addTime");
			JSONObject msgInfo = obj.optJSONObject("msgInfo");
			// Without msgInfo, postsId, commentId and replyId stay null rather than empty strings.
			if (msgInfo != null) {
				msg.postsId = msgInfo.optString("postsId");
				msg.commentId = msgInfo.optString("commentId");
				msg.replyId = msgInfo.optString("replyId");
			}
		} else {
			msg = null;
		}
		return msg;
	}
}
