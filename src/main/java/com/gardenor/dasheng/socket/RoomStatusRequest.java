/*
 * Reports room state under command 0x11001e. Callers set mode, param1 to param3, and the room
 * state and status through setters. buildBody then serializes them with the
 * AppState.buildSessionKeyHigh value.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.ByteBuffer;

/**
 * 房间状态上报
 */
public class RoomStatusRequest extends Packet {

    private static final String TAG2 = "q";
    /**
     * 启动教室
     */
    public static final byte FLAG_MASK_20 = 0x20;

    /**
     * 启动教室命令类型标志掩码
     */
    public static final byte FLAG_MASK_80 = (byte) 0x80;

    /**
     * 启动教室的标记值
     */
    public byte mode = 0;
    /**
     * 房间状态值
     */
    protected int roomState;
    /**
     * 启动状态码值
     */
    protected int status;

    /**
     * 参数1
     */
    public int param1 = 0;
    /**
     * 参数2
     */

    public int param2 = 0;

    /**
     * 参数3
     */
    public int param3 = 0;

    public void setRoomState(int roomState) {
        this.roomState = roomState;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public byte[] buildBody() {
        // One mode byte, the 8-byte key, then five ints in order (roomState, status, param1,
        // param2, param3): 1 + 8 + 20 = 29 bytes. Unset fields go out as 0.
        int totalSize = 1 + 8 + 4 * 5;
        ByteBuffer buffer = ByteBuffer.allocate(totalSize);
        buffer.put(mode);
        buffer.putLong(AppState.buildSessionKeyHigh());
        buffer.putInt(roomState);
        buffer.putInt(status);
        buffer.putInt(param1);// 客户端宽度
        buffer.putInt(param2);// 客户端高度
        buffer.putInt(param3);// 自定义参数值
        return decrypt(buffer);
    }

    @Override
    public int getCommandId() {
        return 0x11001e;
    }
}
