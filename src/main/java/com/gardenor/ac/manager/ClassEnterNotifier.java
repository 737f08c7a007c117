package com.gardenor.ac.manager;

import com.gardenor.dasheng.socket.SocketManager2;

/**
 * Sends class chat text over the classroom socket.
 */
public class ClassEnterNotifier {

	/**
	 * showMine false sends the text to the class without adding it to the student's own chat list
	 * (as for the note to the teacher on entering).
	 */
	public static void send(String msg, int classProperty, boolean showMine) {
		if (showMine) {
			SocketManager2.getInstance().sendTextChat(msg);
		} else {
			SocketManager2.getInstance().sendText(msg);
		}
	}

	/** Chat text sent without the class property (after the class has ended). */
	public static void sendChatMessage(String msg) {
		send(msg, 0, true);
	}

	public static void sendChatMessage(String msg, int classProperty) {
		send(msg, classProperty, true);
	}
}
