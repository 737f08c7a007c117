/*
 * Declares what a hosting screen provides: its Activity and ClassView, toasts, chat, full screen,
 * and handlers for entering and leaving the class.
 */
package com.gardenor.ac.openclass.presenter;

import android.app.Activity;

public interface ClassHost {
	Activity getActivity();
	ClassView getClassMgr();

	void showToastTips(String tips, long delay, int reportType);

	void enterChat();
	void fullScreen(boolean full);

	// 退出教室
	void handleLogOutClass(int type, Object data);
	void handleEnterClass(int type, Object data);
}
