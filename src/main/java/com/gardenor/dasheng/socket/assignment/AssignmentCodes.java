/*
 * Holds the code bytes written by AssignmentCancelRequest (0x81) and AssignmentPollRequest (0x82).
 */
package com.gardenor.dasheng.socket.assignment;

/**
 * assignment中用到的消息类型
 */
public class AssignmentCodes {
    public static final int CODE_PRIMARY = 0x81;

    public static final int CODE_SECONDARY = 0x82;
}
