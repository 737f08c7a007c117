package com.gardenor.dasheng.socket.sdk.bean;

import com.gardenor.dasheng.socket.PacketHeader;

/**
 * Audio/video SDK message: a manual switch request or answer (sdkId, rsp) or a change of the
 * SDK list (vecSDK, first entry preferred).
 */
public class AvSdkBean extends PacketHeader {
    public long classId;
    public long sourceUID;
    public byte sdkId = -1;
    public byte rsp;
    public int okSDK;
    public int sDKNum;
    public byte[] vecSDK;

    /**
     * Joins the ids with a trailing comma, e.g. {8, 12} gives "8,12,".
     */
    public String getVecSDK() {
        if (vecSDK == null || vecSDK.length == 0) {
            return "sdk列表为空";
        }
        StringBuilder sb = new StringBuilder();
        for (byte sdk : vecSDK) {
            sb.append(sdk).append(',');
        }
        return sb.toString();
    }
}
