package com.gardenor.ac.abs;

import com.gardenor.dasheng.listener.SdkEventListener;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.socket.SockMagicResponse;

/**
 * The classroom socket's events (SocketManager2) as a class screen's hooks: connection set up,
 * teacher in or out, magic messages.
 */
public class ClassEventListener extends SdkEventListener {

	/** What a class screen does on these events. */
	public interface Hooks {
		void onConnectionSetup();

		void onTeacherIn();

		void onTeacherOut();

		void onMagicMsgArrived(SockMagicResponse.MagicResponseBean data);

		/** The user's place in the mic queue: 0 holds the mic, above 0 waits, below 0 is out of it. */
		void onMicQueueNotify(int rank);
	}

	private final Hooks hooks;

	public ClassEventListener(Hooks hooks) {
		this.hooks = hooks;
	}

	// The class join sets the room up (the socket's login may be Home's, made before the room opened).
	@Override
	public void onClassJoined(JoinClassResponseBean bean, boolean hasTeacher, int peers) {
		hooks.onConnectionSetup();
		if (hasTeacher) {
			hooks.onTeacherIn();
		} else {
			hooks.onTeacherOut();
		}
	}

	// On a member joining or leaving, the flag tells whether that member is the teacher.
	@Override
	public void onStudentJoined(ClassNotifyBean bean, boolean isTeacher) {
		if (isTeacher) {
			hooks.onTeacherIn();
		}
	}

	@Override
	public void onStudentLeft(ClassNotifyBean bean, boolean isTeacher) {
		if (isTeacher) {
			hooks.onTeacherOut();
		}
	}

	/** The hand-up answer "full" (0x100030): the hand is down. */
	@Override
	public void onNoticeReceived(int type, String text) {
		if (type == 0x100030) {
			hooks.onMicQueueNotify(-1);
		}
	}

	@Override
	public void onMagicReceived(SockMagicResponse.MagicResponseBean bean) {
		hooks.onMagicMsgArrived(bean);
	}
}
