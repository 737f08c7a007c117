package com.yy.sdk.outlet;

/**
 * Values returned by GroupChat.getState(). No numeric codes are attached.
 */
public enum GroupChat$State {
	UNKNOWN,
	INITIATING,
	CONNECTING,
	ESTABLISHED,
	RECONNECTING,
	TERMINATED,
};
