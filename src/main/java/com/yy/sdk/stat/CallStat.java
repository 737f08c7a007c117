/*
 * Holds the statistics of one call (ids, app, media and network types, per-phase wait times, end
 * reason, flags and two free-form maps) so it can cross process boundaries through a Parcel and be
 * stored through Java serialization. writeToParcel and readFromParcel must handle the fields in
 * exactly the same order and width, and CREATOR rebuilds an instance through the Parcel
 * constructor, which simply delegates to readFromParcel. toString renders a multi-line report of
 * every field except infoMap, printing the int ids as unsigned values.
 */
package com.yy.sdk.stat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CallStat implements Parcelable, Serializable {

	/**
	 * Stored records carry this value; if it changes, reading an older record throws
	 * InvalidClassException, which CurrentCall.loadLastCall treats as an IOException, so it
	 * deletes that file and returns null.
	 */
	private static final long serialVersionUID = 2L;
	
	public static final int APP_TYPE_MILIAO = 1;
	public static final int APP_TYPE_IMP2P = 2; // the IMSDK
	public static final int APP_TYPE_YYCALL = 3;
	public static final int APP_TYPE_HAOJIXING = 4;

	public static final int MEDIA_TYPE_AUDIO = 2;
	public static final int MEDIA_TYPE_AUDIO_VIDEO = 3;
	public static final int MEDIA_TYPE_GROUP_AUDIO = 6;
	
	public long timestamp = 0; // save the timestamp from milliseconds since 1970 (used by ui)
	
	public int uid = 0; // uid of this client.
	public int sid = 0; // the current call's sid.
	public int appType = 0; // miliao(1), imp2p-sdk(2), yy-call(3), haojixing(4).
	/**
	 * Kept as a short in memory but written to the Parcel as a full int, like netType and
	 * peerNetType.
	 */
	public short mediaType = 2; // audio(2), audio-video(3), group-audio(6).
	public short netType = 5; // unknown(1),mobile(2),wifi(3),2g(4),3g(5),4g(6).
	public short peerNetType = 5; // unknown(1),mobile(2),wifi(3),2g(4),3g(5),4g(6).
	public int appVersion = 0; // the current client's version code
	
	/**
	 * Keys are read back as Strings in toString, and values must be types Parcel.writeValue can
	 * marshal and also Serializable, because the map goes through both the Parcel and Java
	 * serialization.
	 */
	public HashMap extras = new HashMap(); // client combine extra parameters here
	/**
	 * Parceled and serialized together with extras, but left out of toString.
	 */
	public HashMap infoMap = new HashMap(); // sdk internal use
	
	public int callStartReqTime = 0; // time waiting for startcall-req result(ms)
	public int callReqChannTime = 0; // time waiting for channel-info result(ms)
	public int callStartCallTime = 0; // time waiting for call-peer result(ms)
	public int callRecvAlertTime = 0; // network delay for alerting time(ms)
	public int callStartCallResTime = 0; // time waiting for start-call-result(ms)
	public int callJoinChannTime = 0; // callee's join channel time(ms)
	public int callLoginMSTime = 0; // time waiting for loginmediaserver(ms)
	public int callFirstVoiceTime = 0; // time waiting for first-voice(ms)
	public int callBrokenTime = 0; // broken time duration(ms)
	public int callBrokenCount = 0; // broken count
	
	public int callAllTime = 0; // whole call time(second)
	public int stopCallReason = 0; // stop call reason
	public boolean isCaller = false; // am I caller
	public int peerOnlineStatus = 0; // peer's initial state from alert message.
	public boolean isLinkdConnected = true; // is linkd connected?
	public boolean isNetworkAvailable = true; // is network available?
	
	public boolean isDebug = true;
	
	public boolean isJoinFail = false;
	public int joinFailReqId = -1;
	public int videoDuration = 0;
	public int callPressAcceptOrReject = 0; // 0:no press ; 1:press accept ; 2:press reject
	public int mSequence;
	
	public static final int CALLED_PRESS_NONE = 0;
	public static final int CALLED_PRESS_ACCEPT = 1;	// press accept
	public static final int CALLED_PRESS_REJECT = 2;	// press reject
	
	public CallStat() { // empty constructor for deserialize.
	}
	
	// for parcelable
	CallStat(Parcel in) {
		// Every field, including both maps, is overwritten from the parcel, so the field
		// initializers only matter for instances built with the no-arg constructor.
		readFromParcel(in);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("===== call stat =====").append("\n");
		// Masking widens the signed int to an unsigned long, so uid -1 prints as 4294967295 rather
		// than -1; sid and mSequence are printed the same way.
		builder.append("# uid:").append(0xFFFFFFFFL & uid).append("\n");
		builder.append("# appType:").append(appType).append(", mediaType:").append((int)mediaType).append(", netType:").append((int)netType).append("\n");
		builder.append("# appVersion:").append(appVersion).append("\n");
		builder.append("# peer online:").append(peerOnlineStatus).append(", peer netType:").append((int)peerNetType).append("\n");
		builder.append("# sid:").append(0xFFFFFFFFL & sid).append("\n");
		builder.append("# is caller:").append(isCaller).append("\n");
		builder.append("# start req time:").append(callStartReqTime).append("\n");
		builder.append("# channel req time:").append(callReqChannTime).append("\n");
		builder.append("# start call time:").append(callStartCallTime).append("\n");
		builder.append("# recv alerting time:").append(callRecvAlertTime).append("\n");
		builder.append("# recv startcall res time:").append(callStartCallResTime).append("\n");
		builder.append("# callee join channel time:").append(callJoinChannTime).append("\n");
		builder.append("# login ms time:").append(callLoginMSTime).append("\n");
		builder.append("# recv first voice time:").append(callFirstVoiceTime).append("\n");
		builder.append("# broken time:").append(callBrokenTime).append("\n");
		builder.append("# broken count:").append(callBrokenCount).append("\n");
		builder.append("# whole call time:").append(callAllTime).append("\n");
		builder.append("# stop call reason:").append(stopCallReason).append("\n");
		builder.append("@ linkd connected:").append(isLinkdConnected).append(", network avail:").append(isNetworkAvailable).append("\n");
		builder.append("@ is debug:").append(isDebug).append("\n");
		builder.append("@ is joinfail:").append(isJoinFail).append("\n");
		builder.append("@ joinReqId:").append(joinFailReqId).append("\n");
		builder.append("@ videoDuration:").append(videoDuration).append("\n");
		builder.append("@ callPressAcceptOrReject:").append(callPressAcceptOrReject).append("\n");
		builder.append("@ mSequence:").append(0xFFFFFFFFL & mSequence).append("\n");
		
		builder.append("@ -- extra information --\n");
		// The unchecked cast makes each key a String at compile time, so a non-String key in
		// extras throws ClassCastException here while the report is being built.
		for (Map.Entry<String, Object> item : (Set<Map.Entry<String, Object>>) extras.entrySet()) {
			builder.append("@ ").append(item.getKey()).append(" = ").append(item.getValue()).append("\n");
		}
		
		return builder.toString();
	}
	

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This write order is the wire format; any field added, removed or moved here must be
		// changed at the same spot in readFromParcel, or every later field is read into the wrong
		// slot.
		out.writeLong(timestamp);
		out.writeInt(uid);
		out.writeInt(sid);
		out.writeInt(appType);
		
		out.writeInt(mediaType);
		out.writeInt(netType);
		out.writeInt(peerNetType);
		out.writeInt(appVersion);
		
		out.writeInt(callStartReqTime);
		out.writeInt(callReqChannTime);
		out.writeInt(callStartCallTime);
		out.writeInt(callRecvAlertTime);
		out.writeInt(callStartCallResTime);
		out.writeInt(callJoinChannTime);
		out.writeInt(callLoginMSTime);
		out.writeInt(callFirstVoiceTime);
		out.writeInt(callBrokenTime);
		out.writeInt(callBrokenCount);
		out.writeInt(callAllTime);
		out.writeInt(stopCallReason);
		
		// Booleans are written as 1 or 0, and readFromParcel treats only 1 as true.
		out.writeInt(isCaller ? 1 : 0);
		out.writeInt(peerOnlineStatus);
		out.writeInt(isLinkdConnected ? 1 : 0);
		out.writeInt(isNetworkAvailable ? 1 : 0);
		out.writeInt(isDebug ? 1 : 0);
		
		out.writeInt(isJoinFail ? 1 : 0);
		out.writeInt(joinFailReqId);
		out.writeInt(videoDuration);
		out.writeInt(callPressAcceptOrReject);
		out.writeInt(mSequence);
		
		// extras is written before infoMap, and readFromParcel reads them back in that same order.
		out.writeMap(extras);
		out.writeMap(infoMap);
	}
	
	public void readFromParcel(Parcel in) {
		timestamp = in.readLong();
		uid = in.readInt();
		sid = in.readInt();
		appType = in.readInt();
		
		// The int is narrowed back to a short; because it was written from a short field, the
		// value always fits and round-trips unchanged.
		mediaType = (short)in.readInt();
		netType = (short)in.readInt();
		peerNetType = (short)in.readInt();
		appVersion = in.readInt();
		
		callStartReqTime = in.readInt();
		callReqChannTime = in.readInt();
		callStartCallTime = in.readInt();
		callRecvAlertTime = in.readInt();
		callStartCallResTime = in.readInt();
		callJoinChannTime = in.readInt();
		callLoginMSTime = in.readInt();
		callFirstVoiceTime = in.readInt();
		callBrokenTime = in.readInt();
		callBrokenCount = in.readInt();
		callAllTime = in.readInt();
		stopCallReason = in.readInt();
		
		isCaller = in.readInt() == 1;
		peerOnlineStatus = in.readInt();
		isLinkdConnected = in.readInt() == 1;
		isNetworkAvailable = in.readInt() == 1;
		isDebug = in.readInt() == 1;
		
		isJoinFail = in.readInt() == 1;
		joinFailReqId = in.readInt();
		videoDuration = in.readInt();
		callPressAcceptOrReject = in.readInt();
		mSequence = in.readInt();
		
		// Each call returns a new map that replaces the field. Values are resolved through the
		// class loader that loaded HashMap, which finds platform types such as String and Integer.
		extras = in.readHashMap(HashMap.class.getClassLoader());
		infoMap = in.readHashMap(HashMap.class.getClassLoader());
	}

	/**
	 * Parcel locates this public static field by its CREATOR name to rebuild CallStat objects and
	 * arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {       
		public CallStat createFromParcel(Parcel in) {            
		    return new CallStat(in);        
		}        
		public CallStat[] newArray(int size) {            
		    return new CallStat[size];        
		}    
	};

}
