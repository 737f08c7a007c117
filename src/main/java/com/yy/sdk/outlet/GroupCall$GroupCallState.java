package com.yy.sdk.outlet;

/**
 * No explicit codes, so inserting a constant shifts the ordinals of those after it.
 */
public enum GroupCall$GroupCallState {
	GROUP_CALL_ST_DAILING,
	GROUP_CALL_ST_RINING,
	GROUP_CALL_ST_CONNECTING,
	GROUP_CALL_ST_ESTABLISHED,
	GROUP_CALL_ST_RECONNECTING,
	GROUP_CALL_ST_END,
};
