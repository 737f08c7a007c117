package com.yy.sdk.outlet;

/**
 * Tells whether this side started the group call or received it.
 */
public enum GroupCall$GroupCallDirection {
	GROUP_CALL_OUTGOING,
	GROUP_CALL_INCOMING,
};
