package com.yy.sdk.outlet;

/** Why the app hangs up a call; the reasons other than NORMAL send their own codes. */
public enum HangupReason {
    NORMAL, CALL_ALREADY_HANDLED, REMOTE_USER_OFFLINE
}
