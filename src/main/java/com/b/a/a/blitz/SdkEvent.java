/*
 * Carries one engine event as a numeric code and an untyped payload; BlitzSdkWrapper's subscriber
 * switches on the code and casts the payload to the type that case expects.
 */
package com.b.a.a.blitz;

class SdkEvent {

    public static final int EVENT_READY = 3001;
    public static final int EVENT_SESSION = 3002;
    public static final int EVENT_LEAVE = 3003;
    public static final int EVENT_USER_LEVEL = 3004;
    public static final int EVENT_LINK_STATE = 3005;
    public static final int EVENT_RENDER_START = 3006;
    public static final int EVENT_RENDER_STOP = 3007;
    public static final int EVENT_VIEW_ADDED = 3008;
    public static final int EVENT_VIEW_REMOVED = 3009;
    public static final int EVENT_RESERVED = 3010;
    public static final int EVENT_USER_UPDATE = 3011;

    public int code;
    /**
     * A payload whose type does not match its code fails with ClassCastException in that cast.
     */
    public Object payload;

    SdkEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;

    }
}
