package com.gardenor.dasheng.socket.sdk.bean;

import com.gardenor.dasheng.config.AppState;

/**
 * Sent after the client switched to another audio/video SDK on its own.
 */
public class AvSdkConfirmBean {
    public long classId = AppState.buildSessionKeyHigh();
    public byte sdkId;
}
