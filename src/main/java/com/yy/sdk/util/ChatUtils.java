/*
 * Packs chat ids into a long: one-to-one ids hold the uid in the low 32 bits with the high bits
 * zero, and group ids hold a timestamp high and a sid low.
 */
package com.yy.sdk.util;

public class ChatUtils {

	public static boolean isGroupChat(long chatId) {
		// A group id needs both halves non-zero; for example, timestamp 5 and sid 7 give
		// 0x0000000500000007.
		return ((chatId & 0xFFFFFFFF00000000L) != 0) && ((chatId & 0x00000000FFFFFFFFL) != 0);
	}

	public static long genChatIdByUid(int uid) {
		//单聊,高32位为零
		return 0xFFFFFFFFL & uid;
	}
	
	public static long genChatIdBySidTimestamp(int sid, int timestamp) {
		return ((timestamp & 0xFFFFFFFFL) << 32) | (sid & 0xFFFFFFFFL);
	}

	public static int getUidFromChatId(long chatId) {
		return (int) chatId;
	}
	
	public static int getSidFromChatId(long chatId) {
		long l = chatId & 0x00000000FFFFFFFFL;
		return (int) l;
	}
	
	public static int getTimeStampFromChatId(long chatId) {
		return (int) (chatId >> 32);
	}
}
