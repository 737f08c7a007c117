/*
 * Defines client, OS and network enums and packs a client-version int: protocol version in bits 16
 * and up, network type in bits 12–15, and the fixed low value 0x201.
 */
package com.yy.sdk.util;

public class ClientVerUtil {

	public static final int ENUM_CLIENT_PC = 0;
	public static final int ENUM_CLIENT_MOBILE = 1;
	public static final int ENUM_CLIENT_WEBYY = 2;

	// 移动端操作系统类型，IOS为1，安卓为2
	public static final int ENUM_MOBILE_UNKNOW = 0;
	public static final int ENUM_MOBILE_IPHONE = 1;
	public static final int ENUM_MOBILE_ANDORID = 2;
	public static final int ENUM_MOBILE_S60 = 3;
	public static final int ENUM_MOBILE_WINPHONE = 4;
	

	public static final int ENUM_MOBILE_NET_UNKNOW = 0;
	public static final int ENUM_MOBILE_NET_WIFI = 1;
	public static final int ENUM_MOBILE_NET_3G = 2;
	public static final int ENUM_MOBILE_NET_2G = 3;

	public static final int CLIENT_PROTOCOL_VER = 5;

	/**
	 * Input 2 maps to ENUM_MOBILE_NET_2G (3) and input 3 maps to ENUM_MOBILE_NET_3G (2); any other
	 * input gives 0.
	 */
	public static int utilNetTypeToClientNetType(int netType) {
		switch (netType) {
		case 1:
			return ENUM_MOBILE_NET_WIFI;
		case 2:
			return ENUM_MOBILE_NET_2G;
		case 3:
			return ENUM_MOBILE_NET_3G;
		default:
			return ENUM_MOBILE_NET_UNKNOW;
		}
	}

	public static final int PROTO_1BYTE_COMPACTHEADER = 0x1;
	public static final int PROTO_AUDIO_P2P = 0x2;
	public static final int PROTO_AUDIO_RS = 0x3;
	public static final int PROTO_VIDEO_P2P_MODIFY = 0x4;
	public static final int PROTO_AUDIO_MULTIFRAME = 0x5;

	public static int composeClientVer(int netType) {
		final int cIphone4 = 0x201;
		// 高16位为协议版本，12~15位为网络类型
		int nClientVer = ((netType << 12) & 0xF000)
				| cIphone4
				| (PROTO_AUDIO_MULTIFRAME << 16);
		Log.i("yymobile", "[yymobile-sdk]login client ver:" + nClientVer);
		return nClientVer;
	}

	public static int getNetType(int clientVer) {
		return (clientVer >> 12) & 0xF;
	}
	
	public static int getProtoVer(int clientVer){
		// Masking after the arithmetic shift removes sign extension; for example, 0x53201 yields
		// 5.
		return (clientVer >> 16) & 0xFFFF;
	}
}
