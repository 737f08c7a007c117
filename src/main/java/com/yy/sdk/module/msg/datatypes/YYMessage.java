/*
 * Chat message record that extends the history entry with direction, delivery status, raw content
 * bytes, media paths and sequence numbers, and is passed around as a Parcelable. writeToParcel and
 * readFromParcel first handle the base fields through the superclass, then the message fields in
 * one shared order. CREATOR rebuilds a message through the Parcel constructor. typeOfMessage
 * classifies text by its leading marker, and isOutStatusDone groups the statuses that end an
 * outbound send.
 */
package com.yy.sdk.module.msg.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.sdk.YYMobileSDK.MSG_FAILED_REASON;

/**
 * yymessage data type
 */
public class YYMessage extends YYHistoryItem implements Parcelable {
	private static final long serialVersionUID = 5710018191384643134L;

	// direction
	public static final int DIR_OUTBOUND = 0;
	public static final int DIR_INBOUND = 1;
	// status
	public static final int STATUS_WATING = 1;
	public static final int STATUS_SENDING = 2;
	public static final int STATUS_ACK = 3;
	public static final int STATUS_FAILED = 5;
	public static final int STATUS_READED = 7;
	public static final int STATUS_UNREADED = 8;
	public static final int STATUS_DOWNLOADING = 9;
	public static final int STATUS_UPLOADING = 10;
	public static final int STATUS_UPLOAD_FAIL = 11;
	public static final int STATUS_DOWNLOAD_FAIL = 12;
	public static final int STATUS_TIMEOUT = 4;
	public static final int STATUS_REJECT_NOT_FRIEND = 13;
	public static final int STATUS_REJECT_BLACKLIST = 14;
	public static final int STATUS_ACK_PEER = 15;
	// content type prefixes
	static final String RM_PICTURE = "/{rmpicture";
	static final String RM_VOICE = "/{rmvoice";
	static final String RM_VIDEO = "/{rmvideo";
	static final String RM_NOTICE = "/{rmnotice";
	static final String RM_CARD = "/{rmcard";
	static final String RM_LOCATION = "/{rmlocation";
	static final String RM_MISSCALL = "/{rmmisscall";

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_PICTURE = 1;
	public static final int TYPE_VOICE = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_NOTICE = 4;
	public static final int TYPE_CARD = 5;
	public static final int TYPE_LOCATION = 6;
	public static final int TYPE_MISSCALL = 7;
	public byte[] content;
	public int direction;				// direction, out, in
	public int status;
	public String path;
	public String thumbPath;
	public int version;
	public String sender;
	public byte[] signalData;
	public long groupPreTime;
	public int groupFlag;

	public int seq;
	public int uid;

	public long taskId = -1;
	public long reason = MSG_FAILED_REASON.MSG_OTHER.longValue();
	public int seq_1v1;
	public int baseseq_1v1;
	/**
	 * Neither writeToParcel nor readFromParcel touches this flag or signalData, so a message
	 * rebuilt through CREATOR reports false here and has null signalData.
	 */
	private boolean mIsSignalMsg = false;

	/**
	 * Only this constructor sets version to 1; the Parcel constructor skips it and takes version
	 * from the parcel instead.
	 */
	protected YYMessage() {
		this.version = 1;
	}

	YYMessage(Parcel in) {
		this.readFromParcel(in);
	}

	/**
	 * Creates a new message; the given text is not used.
	 */
	public static YYMessage getInstance(String msg) {
		YYMessage message = new YYMessage();
		return message;
	}

	/**
	 * Null or empty text counts as plain text. Prefixes are tested in a fixed order and the first
	 * match wins: "/{rmvideo..." fails the picture test, matches video and returns 3. Text with no
	 * listed prefix, even one starting "/{rm", also returns TYPE_TEXT.
	 */
	public static int typeOfMessage(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return TYPE_TEXT;
		}
		if (msg.startsWith(RM_PICTURE)) {
			return TYPE_PICTURE;
		} else if (msg.startsWith(RM_VIDEO)) {
			return TYPE_VIDEO;
		} else if (msg.startsWith(RM_VOICE)) {
			return TYPE_VOICE;
		} else if (msg.startsWith(RM_NOTICE)) {
			return TYPE_NOTICE;
		} else if (msg.startsWith(RM_CARD)) {
			return TYPE_CARD;
		} else if (msg.startsWith(RM_LOCATION)) {
			return TYPE_LOCATION;
		} else if (msg.startsWith(RM_MISSCALL)) {
			return TYPE_MISSCALL;
		} else {
			return TYPE_TEXT;
		}
	}

	public static YYMessage getInstanceAndValidate(String msg) {
		YYMessage message = new YYMessage();
		return message;
	}

	public void setSignalMsg(boolean signalMsg) {
		this.mIsSignalMsg = signalMsg;
	}

	public boolean isSignalMsg() {
		return this.mIsSignalMsg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(this.uid);
		out.writeInt(this.seq);
		out.writeInt(this.direction);
		out.writeInt(this.status);
		// A null content is written as an empty array, so the length int is always present.
		// Reading it back yields a non-null, zero-length content rather than null.
		byte[] bytes = this.content == null ? new byte[0] : this.content;
		out.writeInt(bytes.length);
		out.writeByteArray(bytes);
		out.writeString(this.path);
		out.writeLong(this.taskId);
		out.writeLong(this.groupPreTime);
		out.writeInt(this.groupFlag);
		out.writeString(this.thumbPath);
		out.writeInt(this.version);
		out.writeLong(this.reason);
		out.writeInt(this.seq_1v1);
		out.writeInt(this.baseseq_1v1);
		out.writeString(this.sender);
	}

	/**
	 * Must read in exactly the order writeToParcel writes: base fields, then uid, seq, direction,
	 * status, content, path, and so on through sender.
	 */
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		this.uid = in.readInt();
		this.seq = in.readInt();
		this.direction = in.readInt();
		this.status = in.readInt();
		// The length written ahead of the bytes sizes the array first, because readByteArray needs
		// an array of exactly the written length.
		int len = in.readInt();
		this.content = new byte[len];
		in.readByteArray(this.content);
		this.path = in.readString();
		this.taskId = in.readLong();
		this.groupPreTime = in.readLong();
		this.groupFlag = in.readInt();
		this.thumbPath = in.readString();
		this.version = in.readInt();
		this.reason = in.readLong();
		this.seq_1v1 = in.readInt();
		this.baseseq_1v1 = in.readInt();
		this.sender = in.readString();
	}

	/**
	 * Used by Parcel to rebuild messages; createFromParcel goes through the Parcel constructor, so
	 * every field comes from the stream.
	 */
	public static final Parcelable.Creator<YYMessage> CREATOR = new Parcelable.Creator<YYMessage>() {
		@Override
		public YYMessage createFromParcel(Parcel in) {
			return new YYMessage(in);
		}

		@Override
		public YYMessage[] newArray(int size) {
			return new YYMessage[size];
		}
	};

	/**
	 * True for an acknowledged message or for either rejection status. Every other status returns
	 * false, including failed, timeout and STATUS_ACK_PEER.
	 */
	public boolean isOutStatusDone() {
		return this.status == YYMessage.STATUS_ACK
				|| this.status == STATUS_REJECT_NOT_FRIEND
				|| this.status == STATUS_REJECT_BLACKLIST;
	}
}
