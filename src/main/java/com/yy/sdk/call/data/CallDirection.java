package com.yy.sdk.call.data;

/** Whether this side made the call or received it. */
public enum CallDirection {
    INCOMING, OUTGOING
}
