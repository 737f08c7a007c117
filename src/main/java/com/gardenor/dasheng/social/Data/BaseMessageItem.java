/*
 * Models one chat message that is both stored as a database row and sent as a JSON payload.
 * toJsonBytes writes an item as JSON bytes, and decodePayload parses such bytes back into an item,
 * choosing the fields to fill by the payload's type key. Both methods reuse the same generic
 * fields (content, shareIcon, shareStar, shareScore, networkPath, arg1, arg2) with a different
 * meaning for each message type, so they must change together. The flag bits and sendState track
 * delivery, and the static helpers read and set the two flag bits.
 */
package com.gardenor.dasheng.social.Data;

import android.text.TextUtils;

import com.rtmap.dbutil.db.annotation.Column;
import com.rtmap.dbutil.db.annotation.Id;
import com.rtmap.dbutil.db.annotation.Table;
import com.rtmap.dbutil.db.annotation.Transient;
import com.gardenor.dasheng.util.DensityUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "BaseMessageItem")
public class BaseMessageItem implements Serializable {
	/**
	 * Message kinds, written as the type key of the payload. TYPE_LAST is the highest known kind,
	 * and decodePayload turns anything above it into a text message.
	 */
	public static final int NO_TYPE = -1;
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_SHARE_TEACHER = 2;
	public static final int TYPE_IMAGE = 3;
	public static final int TYPE_SHARE_COURSE = 4;
	public static final int TYPE_RICH_TEXT = 5;
	public static final int TYPE_SHARE_POST = 6;
	public static final int TYPE_LAST = 6;
	
	/**
	 * Delivery states kept in sendState; a new item starts at SEND_STATE_NONE.
	 */
	public static final int SEND_STATE_NONE = 0;
	public static final int SEND_STATE_SENDING = 1;
	public static final int SEND_STATE_SENT = 2;
	public static final int SEND_STATE_FAILED = 3;
	public static final int SEND_STATE_READ = 4;
	public static final int SEND_STATE_RECALLED = 5;

	/**
	 * Bit masks within flag, so both can be set at once: a flag of 3 means received and read.
	 * setFlag1 and setFlag2 only ever add these bits and never clear them.
	 */
	public static final int FLAG_RECEIVED = 1<<0;
	public static final int FLAG_READ = 1<<1;

	public static final String DEFAULT_SHARE_CONTENT = "这个老师很好，分享给大家!";
	/**
	 * Image size that decodePayload uses for an image payload whose width or height key is absent.
	 */
	public static final int DEFAULT_IMAGE_WIDTH = 225;
	public static final int DEFAULT_IMAGE_HEIGHT = 262;
	public static final int DEFAULT_ICON_SIZE = 65;
	/**
	 * Text stored in content when a payload's type is unknown and it carries no tag; toJsonBytes
	 * writes it as the tag of every payload.
	 */
	private static final String UNSUPPORTED_TYPE_TIP = "当前客户端不支持此消息类型";
	public static final String[] SEND_COLUMNS = {"classId","localMsgId","sendState","serverMsgId","sendTime",};
	public static final String LIB_NAME = new String(new char[]{'l','i','b','l','i',});
	public GroupMember sender;

	@Column(column = "type")
	public int type = TYPE_TEXT;
	@Column(column = "flag")
	public int flag = 0;
	@Column(column = "localMsgId")
	public int localMsgId;
	@Column(column = "serverMsgId")
	public long serverMsgId;
	@Column(column = "classId")
	public long classId;
	@Column(column = "senderId")
	public long senderId;
	@Column(column = "sendTime")
	public int sendTime;
	@Column(column = "content")
	public String content;
	@Column(column = "duration")
	public int duration;
	@Column(column = "networkPath")
	public String networkPath;
	@Column(column = "localPath")
	public String localPath;
	/**
	 * Per-type integers: an image's width and height, or a course share's id and type id.
	 */
	@Column(column = "arg1")
	public int arg1;
	@Column(column = "arg2")
	public int arg2;
	@Column(column = "sendState")
	public int sendState = SEND_STATE_NONE;
	@Column(column = "audioMsgId")
	public int audioMsgId;

	/**
	 * Share fields are reused by type: shareIcon holds a teacher picture, an image url, a
	 * thumbnail, or the comma-joined rich-text colors. shareStar and shareScore hold a teacher's
	 * star and score, or the comma-joined rich-text starts and ends.
	 */
	@Column(column = "shareName")
	public String shareName;
	@Column(column = "shareIcon")
	public String shareIcon;
	@Column(column = "shareScore")
	public String shareScore;
	@Column(column = "shareStar")
	public String shareStar;
	@Column(column = "shareId")
	public String shareId;
	@Transient
	public boolean isAudioDownloading = false;
	public static final String PAYLOAD_SIGNATURE = new String(new char[]{'l','l','l','i','b','s','B',});
	public static final String[] PAYLOAD_KEYS = { "classId", "serverMsgId", "senderId",
			"sendTime", "", "", "raw", };
	@Id
	public int id;
	/**
	 * Cleared by decodePayload only after a successful parse.
	 */
	@Transient
	public byte[] raw;
	/**
	 * The at key of a text message; empty when the key is absent.
	 */
	@Transient
	public String atIds="";
	
	/**
	 * True when the FLAG_READ bit is set, whatever the other bits hold.
	 */
	public static boolean isFlag2Set(BaseMessageItem item){
		return (item.flag&FLAG_READ)!=0;
	}
	public static void setFlag2(BaseMessageItem item){
		item.flag |= FLAG_READ;
	}
	/**
	 * Writes tag and the type as a string, then the keys for that type. A type with no branch
	 * here, such as TYPE_IMAGE, gets only tag and type. Returns null when building the JSON
	 * throws.
	 */
	public static byte[] toJsonBytes(BaseMessageItem item) {
		byte[] result=null;
		try {
		JSONObject ret=new JSONObject();
		ret.put("tag",UNSUPPORTED_TYPE_TIP);
		ret.put("type",String.valueOf(item.type));
		if(item.type==TYPE_TEXT){
			ret.put("content",item.content);
			ret.put("at", item.atIds);
		}else if(item.type==TYPE_AUDIO){
			ret.put("duration",String.valueOf(item.duration));
			ret.put("url",item.networkPath);
		}else if(item.type==TYPE_SHARE_TEACHER){
			ret.put("content",item.content);
			ret.put("name",item.shareName);
			ret.put("pic",item.shareIcon);
			ret.put("score",item.shareScore);
			ret.put("star",item.shareStar);
			ret.put("id",item.shareId);
		}else if (item.type == TYPE_SHARE_COURSE) {
			// Course share: arg1 and arg2 go out as JSON numbers, while type and audio duration
			// are sent as strings.
			ret.put("id",item.arg1);
			ret.put("typeid",item.arg2);
			ret.put("thumbnail", item.shareIcon);
			ret.put("targetUrl", item.networkPath);
			ret.put("title", item.content);
		}else if (item.type == TYPE_RICH_TEXT) {
			ret.put("content", item.content);
			JSONArray signs = new JSONArray();
			// start, end and color are stored comma-joined, one entry per sign
			String[] tmps = item.shareIcon == null ? new String[0] : item.shareIcon.split(",");
			String[] starts = item.shareStar == null ? new String[0] : item.shareStar.split(",");
			String[] ends = item.shareScore == null ? new String[0] : item.shareScore.split(",");
			// Produces one sign per color. A sign with no matching start or end gets a null value,
			// which org.json's put treats as removing that key. Example: colors "red,blue", starts
			// "0,4" and ends "2" give [{start 0,end 2,color red},{start 4,color blue}]. A null
			// shareIcon gives no signs, but an empty one splits into a single empty color.
			for (int i = 0; i < tmps.length; i++) {
				JSONObject obj = new JSONObject();
				obj.put("start", i < starts.length ? starts[i] : null);
				obj.put("end", i < ends.length ? ends[i] : null);
				obj.put("color", tmps[i]);
				signs.put(obj);
			}
			ret.put("sign", signs);
		}else if (item.type==TYPE_SHARE_POST) {
			ret.put("postId",item.shareId);
			ret.put("title",item.shareName);
			ret.put("thumbnail",item.shareIcon);
			ret.put("targetUrl", item.networkPath);
			ret.put("content", item.content);
		}
			result = ret.toString().getBytes();
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Reads len bytes from offset as a JSON object and overwrites the fields for its type on item.
	 * A JSONException, such as a missing type, content or url key, is only logged. In that case
	 * item.type and raw stay unchanged, and any fields set before the failure remain.
	 */
	public static void decodePayload(BaseMessageItem item,byte[] bytes,int offset,int len) {
		String raw=new String(bytes,offset,len);
		try {
			JSONObject jsonObject = new JSONObject(raw);
			// TYPE_LAST+1 is passed as the fallback, a value the next check sends to the
			// unknown-type branch.
			int type = DensityUtil.parseIntOrDefault(jsonObject.getString("type"),TYPE_LAST+1);
			// An unknown higher type is shown as text: content becomes the payload's tag or the
			// fixed tip, and type becomes TYPE_TEXT. A negative type matches no branch and is
			// stored as is.
			if (type > TYPE_LAST) {
				item.content = jsonObject.optString("tag", UNSUPPORTED_TYPE_TIP);
				type = TYPE_TEXT;
			}else if (type == TYPE_TEXT) {
				item.content = jsonObject.getString("content");
				item.atIds=jsonObject.optString("at", "");
			}else if(type==TYPE_AUDIO) {
				// Audio keeps the duration and url, and content is set to empty.
				item.duration=DensityUtil.parseIntOrDefault(jsonObject.getString("duration"),1);
				item.networkPath = jsonObject.getString("url");
				item.content="";
			}else if(type==TYPE_SHARE_TEACHER){
				// Missing teacher-share keys get defaults: the stock share text, an empty name and
				// picture, and "0" for id, score and star.
				item.content= jsonObject.optString("content",DEFAULT_SHARE_CONTENT);
				item.shareName=jsonObject.optString("name","");
				item.shareIcon=jsonObject.optString("pic","");
				item.shareId=jsonObject.optString("id", "0");
				item.shareScore = jsonObject.optString("score", "0");
				item.shareStar=jsonObject.optString("star", "0");
			}else if (type == TYPE_IMAGE) {
				item.shareIcon = jsonObject.optString("pic", "");
				// An image's width and height go into arg1 and arg2, falling back to 225 by 262.
				item.arg1 = jsonObject.optInt("width", DEFAULT_IMAGE_WIDTH);
				item.arg2 = jsonObject.optInt("height", DEFAULT_IMAGE_HEIGHT);
			}else if (type == TYPE_SHARE_COURSE) {
				item.content = jsonObject.optString("title", "");
				item.networkPath = jsonObject.optString("targetUrl", "");
				item.shareIcon = jsonObject.optString("thumbnail", "");
				item.arg1 = jsonObject.optInt("id", 0);
				item.arg2 = jsonObject.optInt("typeid", 0);
			}else if (type == TYPE_RICH_TEXT) {
				item.content = jsonObject.optString("content", "");
				// Empty or missing rich-text content is replaced by a fixed system notice.
				if(TextUtils.isEmpty(item.content)){
					item.content = "系统提示，满足一定条件向班级内发消息";
				}
				// Reverses the sign encoding in toJsonBytes: starts, ends and colors are joined
				// with commas in array order, and a missing key gives an empty entry. So [{start
				// 0,end 2,color red},{start 4,color blue}] becomes shareStar "0,4", shareScore
				// "2," and shareIcon "red,blue". With no sign array, the three fields keep their
				// old values.
				JSONArray signs = jsonObject.optJSONArray("sign");
				if (signs != null) {
					StringBuffer start = new StringBuffer();
					StringBuffer end = new StringBuffer();
					StringBuffer color = new StringBuffer();
					JSONObject obj = null;
					for (int i = 0; i < signs.length(); i++) {
						obj = signs.optJSONObject(i);
						if (i != 0) {
							start.append(",");
							end.append(",");
							color.append(",");
						}
						start.append(obj.optString("start"));
						end.append(obj.optString("end"));
						color.append(obj.optString("color"));
					}
					item.shareStar = start.toString();
					item.shareScore = end.toString();
					item.shareIcon = color.toString();
				}
				
			}else if(type == TYPE_SHARE_POST) {
				item.content = jsonObject.optString("content", "");
				item.shareId=jsonObject.optString("postId", "0");
				item.shareIcon=jsonObject.optString("thumbnail","");
				item.shareName=jsonObject.optString("title", "");
				item.networkPath = jsonObject.optString("targetUrl", "");
			}
			// Reached only when every read for this type succeeded.
			item.type = type;
			item.raw = null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the FLAG_RECEIVED bit is set, whatever the other bits hold.
	 */
	public static boolean isFlag1Set(BaseMessageItem item){
		return (item.flag&FLAG_RECEIVED)!=0;
	}
	/**
	 * OR-ing makes this idempotent; FLAG_READ is left as it was.
	 */
	public static void setFlag1(BaseMessageItem item){
		item.flag|=FLAG_RECEIVED;
	}
	
	
	

}
