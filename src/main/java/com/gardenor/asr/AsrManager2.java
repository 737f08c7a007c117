/*
 * Base type for each sub-engine: login and logout, entering and leaving a session, start, stop and
 * cancel, and audio feeding, with callers treating a return of 0 as success. Sub-engines report
 * back through ManagerListener with a module id and the STATE_ constants, and running is what
 * isRunning reports after login.
 */
package com.gardenor.asr;

import android.content.Context;

abstract class AsrManager2 {
	
	final static int STATE_IDLE = 0; //空闲
	final static int STATE_READY = 1; //就绪
    /**
     * AsrEngineImpl maps STATE_READY to its ENTERED state and STATE_ACTIVE to its LEAVE state.
     */
    final static int STATE_ACTIVE = 2;
    final static int STATE_FINISHED = 3; // 测评结束

	Context context = null;
	ManagerListener listener;
	protected boolean running = false;
	
	public boolean isRunning() {
		return this.running;
	}
	
	public abstract int login(Context context, ManagerListener listener);
	public abstract void logout();

	public abstract int enterSession(String sessionId);
	public abstract int leaveSession();
	
	public abstract int start(final AsrRequest request);
	public abstract int stop();
	public abstract int cancel();
	public abstract void feedAudio(short[] data, int len);

	public interface ManagerListener {
		void onVolume(int volume);
		void onStateChange(int state);
		void onResult(final int module, final String content);
		void onAudioData(final int module, final int aec, final short[]buff, final int len);
	}
}
