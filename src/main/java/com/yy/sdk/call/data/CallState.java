package com.yy.sdk.call.data;

/** The states of a 1v1 call, from the first request to its end. */
public enum CallState {
    UNKNOWN, INITIATING, ALERTING, RINGING, CONNECTING, ESTABLISHED, RECONNECTING, TERMINATED
}
