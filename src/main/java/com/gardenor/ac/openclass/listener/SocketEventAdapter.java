/*
 * Implements every SocketManager2.SocketListener callback as an empty method, so a listener can
 * subclass it and override only the socket events it handles. Nothing here keeps state or calls
 * back into the socket. Any event a subclass does not override is dropped without effect.
 */
package com.gardenor.ac.openclass.listener;

import android.os.Bundle;

import com.gardenor.ac.classroom.shape.ShapeManager;
import com.gardenor.dasheng.bean.CallTeacherResponseBean;
import com.gardenor.dasheng.bean.HangupResponseBean;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.CursorPosResponseBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.socket.SockCommonMsgResponse;
import com.gardenor.dasheng.socket.SockMagicResponse;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.socket.bean.NoticeStudentBean;
import com.gardenor.dasheng.socket.changepdf.SockReplaceTeachResponse;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkBean;

import json.JsonHelper;

/**
 * An override does not need to call super, because each body here is empty.
 */
public class SocketEventAdapter implements SocketManager2.SocketListener {

	@Override
	public void onConnected() {}

	@Override
	public void onReconnecting() {}

	@Override
	public void onDisconnected() {}

	@Override
	public void onCommonMessage(SockCommonMsgResponse.CommonMsgResponseBean bean) {}

	@Override
	public void onMagicReceived(SockMagicResponse.MagicResponseBean bean) {}

	@Override
	public void onChatReceived(TextChatBean bean) {}

	@Override
	public void onNoticeReceived(int dataType, String data) {}

	@Override
	public void onBinaryReceived(int dataType, byte[] syncData) {}

	@Override
	public void onKickedOut(String kickText) {}

	@Override
	public void onNamedDataReceived(String name, JsonHelper jsonData) {}

	@Override
	public void onClassJoined(JoinClassResponseBean bean, boolean success, int errCode) {}

	@Override
	public void onClassEnded() {}

	@Override
	public void onStudentJoined(ClassNotifyBean bean, boolean sysNotify) {}

	@Override
	public void onStudentLeft(ClassNotifyBean bean, boolean sysNotify) {}

	@Override
	public void onShapeReceived(ShapeManager.ShapeFrame frame) {}

	@Override
	public void onLongPairReceived(long first, long second) {}

	@Override
	public void onPdfPageChanged(long[] docAndPage) {}

	@Override
	public void onCallTeacherResponse(CallTeacherResponseBean bean) {}

	@Override
	public void onStudentCountChanged(int count) {}

	@Override
	public void onHangupResponse(HangupResponseBean bean) {}

	@Override
	public void onCursorPosChanged(CursorPosResponseBean bean) {}

	@Override
	public void onAvSdkEvent(AvSdkBean bean) {}

	@Override
	public void onBundleReceived(Bundle data) {}

	@Override
	public void onPlayStateChanged(int playing) {

	}

	@Override
	public void onMicStateChanged(int micState) {

	}

	@Override
	public void onNoticeStudent(NoticeStudentBean noticeStudentBean) {

	}

	@Override
	public void onTeacherReplaced(SockReplaceTeachResponse.ReplaceTeachBean bean) {

	}

	@Override
	public void onUserRightChanged(int right) {

	}

	@Override
	public void onCallStateChanged(int callState) {

	}
}
