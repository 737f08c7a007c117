package com.gardenor.dasheng.socket.sdk.bean;

/**
 * The audio/video SDK types the client can still use, in order of preference.
 */
public class AvSdkListBean {
    public long ownerId;
    public int length;
    public byte[] data;
}
