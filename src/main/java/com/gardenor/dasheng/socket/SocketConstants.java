package com.gardenor.dasheng.socket;

import java.nio.ByteOrder;

public final class SocketConstants {

    /**
     * Command ids go in the 4-byte commandId header field. Constants named after their value must
     * keep that value.
     */
    public static final int COMMAND_1245201 = 1245201;
    public static final int TIME_SYNC_COMMAND = 1245202;
    public static final int COMMAND_1245472 = 1245472;
    public static final int COMMAND_1245475 = 1245475;
    public static final int COMMAND_1245473 = 1245473;
    public static final int COMMAND_1245203 = 1245203;
    public static final int COMMAND_1245204 = 1245204;
    public static final int LOGIN_INFO_COMMAND = 1245206;
    public static final int COMMAND_1245209 = 1245209;
    public static final int COMMAND_1245227 = 1245227;
    public static final int COMMAND_1245457 = 1245457;
    public static final int COMMAND_1245217 = 1245217;
    public static final int COMMAND_1245218 = 1245218;
    public static final int CREDENTIAL_COMMAND = 2031632;
    public static final int COMMAND_1114133 = 1114133;
    public static final int COMMAND_1245231 = 1245231;

    /**
     * Written into the header slot that readHeader reads back as sequence.
     */
    public static final int DEFAULT_FLAG_G = 0;

    /**
     * The default value for end of packet
     */
    public static final int END_MARKER = 235;

    public static final int COMMAND_1572913 = 1572913;
    public static final int COMMAND_1572915 = 1572915;
    public static final int COMMAND_1572919 = 1572919;
    public static final int COMMAND_1572928 = 1572928;
    public static final int COMMAND_1572929 = 1572929;
    public static final int COMMAND_1572930 = 1572930;
    public static final int COMMAND_1572931 = 1572931;
    public static final int COMMAND_1572932 = 1572932;

    public static final int COMMAND_1572944 = 1572944;
    public static final int COMMAND_1572945 = 1572945;
    public static final int RECORD_BATCH_COMMAND = 1245207;
    public static final int COMMAND_1245208 = 1245208;
    /**
     * Sent by PingPacket. readHeader shows it as 0x00130026.
     */
    public static final int HEARTBEAT_COMMAND = 1245222;
    public static final int TEXT_MESSAGE_COMMAND = 1245223;
    public static final int COMMAND_1114132 = 1114132;
    public static final int COMMAND_1245510 = 1245510;
    /**
     * None of the buffers in these files call order(), so they read and write big-endian
     * regardless of this value.
     */
    public static final ByteOrder BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    /**
     * Must equal the 40 bytes buildHeader writes and readHeader reads. Packet.getBodyLength uses
     * the literal 40 rather than this constant.
     */
    public static final int HEADER_SIZE = 40;

    public static final int CHAT_MESSAGE_COMMAND = 1245505;

    public static final int COMMAND_1245552 = 1245552;

    public static final int COMMAND_1048624 = 1048624;

    /**
     * Not final, so the host and port can be reassigned at runtime.
     */
    public static String SERVER_HOST = "203.0.113.10";        /* 服务器地址 */
    public static int SERVER_PORT = 6000;        /* 端口 */

    public static final int PROTOCOL_VERSION = 1;
    public static final String EMPTY_HOST = "";

    public static final int DEFAULT_FLAG_F = 0;
    public static final int ALT_PORT = 60007;
    public static final String EMPTY_NAME = "";

    public static final int COMMAND_1638486 = 1638486;
    public static final int COMMAND_1638487 = 1638487;
    public static final int COMMAND_1638488 = 1638488;
    public static final int COMMAND_1048592 = 1048592;

    public static final int COMMAND_1114129 = 1114129;
    public static final int COMMAND_1114142 = 1114142;
    public static final int COMMAND_1114113 = 1114113;
    public static final int COMMAND_1114130 = 1114130;

    public static final int COMMAND_1114127 = 1114127;
    public static final int COMMAND_1114145 = 1114145;

    public static final int COMMAND_1245185 = 1245185;
    public static final int COMMAND_1245187 = 1245187;
    public static final int CALL_TEACHER_COMMAND = 1245312;
    public static final int COMMAND_1245315 = 1245315;
    public static final int HANGUP_COMMAND = 1245316;
    public static final int COMMAND_1245456 = 1245456;
    public static final int COMMAND_1245458 = 1245458;
    public static final int COMMAND_1245459 = 1245459;
    public static final int COMMAND_1245460 = 1245460;
    public static final int COMMAND_1245461 = 1245461;
    public static final int COMMAND_1245462 = 1245462;
    public static final int COMMAND_1245463 = 1245463;
    public static final int COMMAND_1245464 = 1245464;
    public static final int COMMAND_1245465 = 1245465;
    public static final int COMMAND_1245466 = 1245466;
    public static final int COMMAND_1245467 = 1245467;
    public static final int COMMAND_1245468 = 1245468;
    public static final int COMMAND_1245469 = 1245469;
}
