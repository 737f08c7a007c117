/*
 * Declares the classroom controls a host drives: class info, state and chat messages, per-user-id
 * video rendering, camera, speaker and mic, answers and text chat, and lifecycle from start to
 * release.
 */
package com.gardenor.ac.openclass.presenter;

import android.view.SurfaceView;

import com.gardenor.ac.openclass.model.OpenClassInfo;
import com.gardenor.dasheng.socket.TextChatBean;

import java.util.List;

public interface ClassView {
	OpenClassInfo getClassInfo();
	ClassState getState();
	List<TextChatBean> getChatMessages();

	void setClassInfo(OpenClassInfo classInfo);

	void stopRender(String uid);
	void setCameraEnabled(boolean enabled);
	void setLoudSpeaker(boolean on);

	void sendClassAnswer(long classId, long userId, int answer);

	void setVideoView(SurfaceView view);

	void sendTextChat(String message);

	void start();
	void checkPermissionsAndStart();
	void clear();

	void setLiveMode(boolean live);

	void hide();
	void show();

	void restartRender(String uid);

	void restartAllRenders();
	void openMic();

	void closeMic();
	void release();
	/**
	 * Interface fields are implicitly public static final, so this is one shared constant.
	 */
	int REQUEST_CODE = 10086;
}
