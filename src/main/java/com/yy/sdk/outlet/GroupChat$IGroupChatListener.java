package com.yy.sdk.outlet;

/**
 * Callbacks carry no arguments. The current state can be read from GroupChat.getState().
 */
public interface GroupChat$IGroupChatListener {
	public void onSessionReconnecting();
	public void onSessionJoined();
	public void onSessionDropped();
}
