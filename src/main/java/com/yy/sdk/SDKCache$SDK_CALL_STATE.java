package com.yy.sdk;

/**
 * The ids are passed to and read back from the remote sdkState, so the numbers must stay fixed.
 */
public enum SDKCache$SDK_CALL_STATE {
    SDK_IDLE(0), SDK_1V1_CALLOUT(1), SDK_1V1_INCOMING(2), SDK_GROUPCHAT(
            3), SDK_MONITOR(4), SDK_GROUPCALL(5), SDK_UNKNOWN(6);

    private int state;

    SDKCache$SDK_CALL_STATE(int stateId) {
        state = stateId;
    }

    public int intValue() {
        return state;
    }

    /**
     * Any id not listed, such as 7 or -1, maps to SDK_IDLE rather than SDK_UNKNOWN.
     */
    public static SDKCache$SDK_CALL_STATE fromInt(int stateId) {
        for (SDKCache$SDK_CALL_STATE sdkState : SDKCache$SDK_CALL_STATE.values()) {
            if (sdkState.intValue() == stateId)
                return sdkState;
        }
        return SDKCache$SDK_CALL_STATE.SDK_IDLE;
    }
}
