/*
 * Holds a peer's version timestamp and online status, decoded from a fixed 5-byte record: a 4-byte
 * int followed by one status byte. It can only be decoded; encoding throws.
 */
package com.yy.sdk.proto.contacts;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * <pre>
 * struct CVersionStatus {
 *     uint32 versionTs;                   //版本时间戳(<0xffff使用时间换算)
 *     uint8 imStatus;                     //唯一登录点的在线状态
 * };
 * uint32 uint8 -> 5 bytes
 * </pre>
 */
public class CVersionStatus implements Marshallable {
	/** 版本时间戳(<0xffff使用时间换算) */
	public int version;
	/** 唯一登录点的在线状态 */
	public byte status;
	
	/**
	 * Status codes that may appear in the status byte; they run from 0x00 to 0x08.
	 */
	public static final byte ENUM_IMSTATUS_BUSY = 0x03;
    public static final byte ENUM_IMSTATUS_LEAVE = 0x04;
    public static final byte ENUM_IMSTATUS_GAMING = 0x05;
    public static final byte NO_REGISTER = 0x06;
    public static final byte ENUM_IMSTATUS_SLEEP = 0x07;
    public static final byte ENUM_IMSTATUS_PUSH = 0x08;
    public static final byte IMONLINE = 0x00;
	public static final byte IMHIDE = 0x01;
	public static final byte IMOFFLINE = 0x02;
	
	@Override
	public int size() {
		// 4 bytes for the version plus 1 byte for the status.
		return 5;
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		// Encoding is not supported; the record is only ever read.
		throw new UnsupportedOperationException(); 
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			version = in.getInt();
			status = in.get();
		} catch (BufferUnderflowException e) {
			e.printStackTrace();
			// A truncated buffer becomes InvalidProtocolData, so callers treat short input as
			// malformed; version may already be set when this happens.
			throw new InvalidProtocolData(e);
		}
	}

}
