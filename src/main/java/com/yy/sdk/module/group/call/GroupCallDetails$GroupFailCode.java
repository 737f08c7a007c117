package com.yy.sdk.module.group.call;

public class GroupCallDetails$GroupFailCode {
	// failure codes are stored shifted left by OFFSET bits
	public static final int OFFSET = 8;
    /**
     * Codes step by 0x100, so the low OFFSET bits stay zero and shifting right by OFFSET gives a
     * small number: 0x06400 gives 100, 0x07300 gives 115. New codes must keep the low 8 bits zero,
     * or the printed code loses them.
     */
    public static int NORMAL_NO_ERR = 0x06400;
    public static int NETWORK_ERR = 0x06500;//network connecting err
    public static int JOIN_MEDIA_GROUP_CHANNEL_ERR = 0x06600; // into group channel err
    public static int START_MEDIA_SDK_ERR = 0x06700; // start media sdk err
    public static int UI_PING_TIMEOUT = 0x06800;
    public static int SYSTEM_CALL_BUSY = 0x06900; //A System call comes, and current call failed
    public static int START_MEDIA_GROUPCALL_RES_ERR    = 0x06A00; // startgroupcall resp check failed
    public static int START_MEDIA_GROUPCALL_TIMEOUT_ERR = 0x06B00; // startgroupcall resp timeout
    public static int JOIN_MEDIA_GROUP_CHANNEL_RES_ERR  = 0x06C00; // into group channel resp check failed
    public static int JOIN_MEDIA_GROUP_CHANNEL_TIMEOUT_ERR = 0x06D00; // into group channel resp timeout
    public static int JOIN_MEDIA_GROUPCALL_RES_ERR      = 0x06E00; // joingroupcall resp check failed
    public static int JOIN_MEDIA_GROUPCALL_TIMEOUT_ERR  = 0x06F00; // joingroupcall resp timeout
    public static int INCOMING_CALL_TIMEOUT_ERR = 0x07000;
    public static int MEDIA_RECORDER_ERR = 0x07100;
    public static int REJECT_GROUPCALL = 0x07200;
    public static int KICK_BY_ADMIN = 0x07300;

	public GroupCallDetails$GroupFailCode() {
    }
}
