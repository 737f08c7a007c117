/*
 * Builds the heartbeat body from the public userId, classId and mode fields, which callers set
 * before encoding. The static skipBody moves a buffer past a variable block (flag, two paths,
 * counted comment strings and recommendation bytes) without keeping anything.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.config.AppState;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 发送心跳
 *
 */
public class HeartbeatRequest extends Packet {
    public long userId;

    public long classId;

    public byte mode;

    @Override
    public byte[] buildBody() {
        // Three longs (the AppState.buildSessionKeyHigh value, user and class), an int fixed at 1
        // and the mode byte: 8 + 8 + 8 + 4 + 1 = 29 bytes.
        int totalSize = 8 + 8 + 8 + 4 + 1;
        ByteBuffer buffer = ByteBuffer.allocate(totalSize);
        buffer.putLong(AppState.buildSessionKeyHigh());
        buffer.putLong(userId);
        buffer.putLong(classId);
        buffer.putInt(1);
        buffer.put(mode);
        return decrypt(buffer);
    }

    static void skipBody(ByteBuffer buffer) {
        buffer.get();// 标识
        int ravLen = buffer.getInt();// 头像路径的长度
        // A non-positive length skips nothing beyond its 4-byte prefix. A length of 3 consumes 3
        // more bytes, and an overrun throws through checkedLength.
        if (ravLen > 0)
            buffer.get(new byte[checkedLength(buffer, ravLen)]);// 头像路径
        int ravUrlLen = buffer.getInt();// 头像路径的长度
        if (ravUrlLen > 0)
            buffer.get(new byte[checkedLength(buffer, ravUrlLen)]);// 头像路径

        int commentsLen = buffer.getInt();// 上课提示条数
        for (int i = 0; i < commentsLen; i++) {
            int commentLen = buffer.getInt();// 每条文字的长度
            if (commentLen > 0)
                buffer.get(new byte[checkedLength(buffer, commentLen)]);// 课程评语
        }

        int recommendLen = buffer.getInt();// 一句话推荐
        // Each recommendation is a single byte; a non-positive count skips nothing.
        for (int i = 0; i < recommendLen; i++) {
            buffer.get();
        }
    }

    private static int checkedLength(ByteBuffer buffer, int length) {
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return length;
    }

    @Override
    public int getCommandId() {
        return 0x130022;
    }
}
