/*
 * Watchdog task posted by CallManager; when it fires while a session exists, it ends that session
 * while holding the session's lock.
 */
package com.yy.sdk.call;

class UIAliveChecker implements Runnable {
	final CallManager callManager;

	UIAliveChecker(CallManager mgr) {
		this.callManager = mgr;
	}

	@Override
	public void run() {
		if (callManager.mCallSession != null) {
			synchronized (callManager.mCallSession) {
				callManager.onUIAliveTimeout();
			}
		}
	}
}
