/*
 * Sends device info under command 0x110012: a zero flag byte, then sections for AppState.userId,
 * network and an empty web string. The user-id and web sections are length-prefixed and
 * zero-terminated.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.ByteBuffer;

public class DeviceInfoRequest extends Packet {
    @Override
    public byte[] buildBody() {
        String web = "";

        byte[] deviceInfoBytes = AppState.userId.getBytes();
        byte[] webBytes = web.getBytes();

        // The user-id and web length fields count their terminator. A 5-byte userId gives 1 +
        // (4+5+1) + (4+0+1) + (4+0+1) = 21 bytes.
        int totalSize = 1 //GetAllInfoFlag,出现的次数
                + 4 + deviceInfoBytes.length + 1
                + 4 + 0 + 1
                + 4 + webBytes.length + 1;
        ByteBuffer buffer = ByteBuffer.allocate(totalSize);
        buffer.put((byte) 0);
        buffer.putInt(deviceInfoBytes.length + 1);
        buffer.put(deviceInfoBytes);
        buffer.put((byte) 0);

// network
        buffer.putInt(0);
        buffer.put((byte) 0);

// web
        buffer.putInt(webBytes.length + 1);
        buffer.put(webBytes);
        buffer.put((byte) 0);
        return decrypt(buffer);
    }

    @Override
    public int getCommandId() {
        return 0x110012;
    }
}
