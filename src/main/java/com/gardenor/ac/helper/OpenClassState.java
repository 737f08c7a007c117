package com.gardenor.ac.helper;

import com.gardenor.dasheng.socket.CursorPosResponseBean;

/**
 * The open class's state that one class screen leaves for the other (the landscape screen restores it):
 * teacher in the room, the hand-up state (0 hand down, 1 queueing, 2 holding the mic), the media in
 * use, the teacher's video, and the red pointer with its last cursor.
 */
public class OpenClassState {
	public static boolean teacherIn;
	public static int state;
	/** 2 the signalling SDK's media, 8 the blitz engine. */
	public static int currentMedia = 2;
	public static boolean videoShowing;
	public static boolean pointVisible;
	public static CursorPosResponseBean pdfInfo;
}
