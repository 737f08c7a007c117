package com.yy.sdk.proto.group;

import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * <pre>
 * struct PJoinChannelStringRes {
 *     uint16 resCode;                     //成功 0 
 *     uint32 reqid;                       //请求唯一序号
 *     uint32 srcid;                       //没用，忽略
 *     uint32 sid;                         //当前sid,无频道为0
 *     uint32 uid;                         //当前uid                 
 *     binary cookie;                      //cookie
 *     uint32 timestamp;                   //服务器时间戳
 *     uint32 sidTimestamp;                //频道创建时间 
 *     binary gameString;                  //当前频道url  
 *     vector<IpInfo> mediaProxyInfo;      //音频下行推流服务器ip/port列表
 *     vector<IpInfo> videoProxyInfo;      //视频下行推流服务器ip/port列表 
 * };
 * </pre>
 */
public class PJoinChannelStringRes implements Marshallable {
    public static final int URI = 0x2CC8;
    
	/** 成功 0  */
	public short resCode;
	/** 请求唯一序号 */
	public int reqid;
	/** 没用，忽略 */
	public int srcid;
	/** 当前sid,无频道为0 */
	public int sid;
	/** 当前uid */
	public int uid;
	/** cookie */
	public byte[] cookie;
	/** 服务器时间戳 */
	public int timestamp;
	/** 频道创建时间 */
	public int sidTimestamp;
	/** 当前频道url */
	public byte[] gameString;
	/** 音频下行推流服务器ip/port列表 */
	public Vector mediaProxyInfo = new Vector();
	/** 视频下行推流服务器ip/port列表 */
	public Vector videoProxyInfo = new Vector();

	/**
	 * Response-only type: it is decoded from incoming data, never sized or encoded here.
	 */
	@Override
	public int size() {
		throw new UnsupportedOperationException(); 
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException(); 
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			// resCode is the only uint16 field and comes first. Reading it with any other width
			// would shift every later field.
			resCode = in.getShort();
			reqid = in.getInt();
			srcid = in.getInt();
			sid = in.getInt();
			uid = in.getInt();
			// Because cookie and gameString are variable-length, no field after cookie sits at a
			// fixed offset. This order must track the struct exactly.
			cookie = IProtoHelper.unMarshallByteArray(in);
			timestamp = in.getInt();
			sidTimestamp = in.getInt();
			gameString = IProtoHelper.unMarshallByteArray(in);
			// The media list precedes the video list, and each element is read as an IpInfo.
			IProtoHelper.unMarshall(in, mediaProxyInfo, IpInfo.class);
			IProtoHelper.unMarshall(in, videoProxyInfo, IpInfo.class);
		} catch (BufferUnderflowException e) {
			// Underflow surfaces as InvalidProtocolData. Fields read before the failure keep their
			// values.
			e.printStackTrace();
			throw new InvalidProtocolData(e);
		}
	}

}
