/*
 * Single callback every call message handler implements for uri-based dispatch.
 */
package com.yy.sdk.call;

import java.nio.ByteBuffer;

interface CallMsgHandler$OnCallMsgHandle {
    void onMessageHandle(ByteBuffer in, String initStatus, int seq);
}
