/*
 * Builds the SDK report body under command 0x130113. The JSON config is built once in the
 * constructor. Each buildBody draws a fresh nonce, writes a 28-byte header derived from the
 * AppState.buildSessionKeyHigh value, then three length-prefixed, zero-terminated sections:
 * AppState.supports, ConfigManager's code bytes and the config. It also logs the codes.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.config.ConfigManager;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;

/**
 * sdk上报请求
 */

public class SdkReportRequest extends Packet {

    private static final String TAG = "t";
    private String config;
    private int nonce;

    public SdkReportRequest() {
        this.config = buildConfigJson();
    }

    @Override
    public byte[] buildBody() {
        byte[] supports = AppState.supports.getBytes();

        // Renewed on every build and kept in the field. Only its low 8 bits are written, and the
        // int cast below keeps the key's low 32 bits.
        nonce = DensityUtil.getNonce();
        byte[] configBytes = config.getBytes();
        byte[] sdkListBytes = ConfigManager.getInstance().buildCodeBytes();
        int sdkListLength = sdkListBytes.length;

        int supplySize = 4 + supports.length + 1;
        int sdkListSize = 4 + sdkListLength + 1;
        int configSize = 4 + configBytes.length + 1;
        // Two longs, an int, the nonce byte with three zero bytes, and a zero int make 28 bytes.
        // Each section adds 4 + length + 1, so sections of 3, 2 and 50 bytes give 28 + 8 + 7 + 55
        // = 98 bytes.
        int totalSize = 8 * 2 + 4 + 4 + 4 + supplySize + sdkListSize + configSize;
        ByteBuffer buffer = ByteBuffer.allocate(totalSize);

        long sessionKey = AppState.buildSessionKeyHigh();
        buffer.putLong(sessionKey);

        buffer.putLong(sessionKey);
        buffer.putInt((int) sessionKey);
        buffer.put((byte) nonce);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.putInt(0);

        buffer.putInt(supports.length + 1);
        buffer.put(supports);
        buffer.put((byte) 0);

        buffer.putInt(sdkListLength + 1);
        buffer.put(sdkListBytes);
        buffer.put((byte) 0);
        logSdkList(sdkListBytes);

        buffer.putInt(configBytes.length + 1);
        buffer.put(configBytes);
        buffer.put((byte) 0);
        return decrypt(buffer);
    }

    private String buildConfigJson() {
        try {
            JSONObject config = new JSONObject();
            config.put("wb_version", "1.0");
            config.put("support_changebook", "1");
            JSONArray featrues = new JSONArray();
            featrues.put("sdkswitch");
            config.put("featrues", featrues);
            return config.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException; the config section then carries length 1 and only
        // its terminator.
        return "";
    }

    /**
     * 打印包含的sdk列表
     */
    private void logSdkList(byte[] sdkListBytes) {
        // A null or empty array logs the fixed empty-list message. Otherwise each byte value gets
        // a trailing comma, so {1, 5} logs "1,5,".
        int count = sdkListBytes == null ? 0 : sdkListBytes.length;
        StringBuilder builder = null;
        for (int i = 0; i < count; i++) {
            if (builder == null) {
                builder = new StringBuilder();
            }
            builder.append(sdkListBytes[i] + ",");
        }
        String sdkList = builder == null ? "sdk列表为空" : builder.toString();
        LogUtil.logClass(SdkReportRequest.class.getSimpleName() + "-上报的sdk列表是：" + sdkList);
    }

    @Override
    public int getCommandId() {
        return 0x130113;
    }
}
