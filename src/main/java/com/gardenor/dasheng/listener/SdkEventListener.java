package com.gardenor.dasheng.listener;

import com.gardenor.ac.openclass.listener.SocketEventAdapter;
import com.gardenor.ac.yy.LorlaTorWrapper;
import com.gardenor.dasheng.socket.TextChatBean;
import com.ycloud.live.video.YCVideoPreview;
import com.ycsignal.outlet.ProtoEvent;

import org.json.JSONObject;

/**
 * One listener for both the classroom socket (SocketManager2) and the media wrapper
 * (LorlaTorWrapper): the socket's events arrive as the class screens' hooks.
 */
public abstract class SdkEventListener extends SocketEventAdapter implements LorlaTorWrapper.LorlaTorCallback {

	public void classCommonSettingNotify(int setting) {
	}

	public void onUserRightNotify(int power) {
	}

	public void onConnectionBreak() {
	}

	public void onChatMsg(Object params) {
	}

	public void onForceLeave(String reason) {
	}

	@Override
	public void onUserRightChanged(int role) {
		onUserRightNotify(role);
	}

	@Override
	public void onDisconnected() {
		onConnectionBreak();
	}

	@Override
	public void onChatReceived(TextChatBean bean) {
		onChatMsg(bean);
	}

	@Override
	public void onClassEnded() {
		onForceLeave("class ended");
	}

	@Override
	public void onLoginResult(long uid, boolean success, ProtoEvent.LoginResponse resp) {
	}

	@Override
	public void onJoinSessionResult(boolean success, int utaskid) {
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onPdfScroll(JSONObject content) {
	}

	@Override
	public void onAudioLinked(boolean isLinked) {
	}

	@Override
	public void onAudioArrived(long uid, int volume) {
	}

	@Override
	public void onVideoLinked(boolean isLinked) {
	}

	@Override
	public void onPreviewCreated(YCVideoPreview ycVideoPreview) {
	}

	@Override
	public void onPreviewStoped() {
	}
}
