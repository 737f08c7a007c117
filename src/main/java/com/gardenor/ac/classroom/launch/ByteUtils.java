/*
 * Converts shorts and ints to little-endian byte arrays, lowest byte first; for example, the short
 * 0x1234 becomes {0x34, 0x12}.
 */
package com.gardenor.ac.classroom.launch;

public class ByteUtils {

    /**
     * short转byte数组（小端模式）
     */
    public static byte[] shortToBytes(short s) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < bytes.length; i++) {
            int offset = 8 * i;
            // The shift keeps the sign bits, but the 0xFF mask drops them, so negative values come
            // out as their two's complement bytes.
            bytes[i] = Integer.valueOf((s >> offset) & 0xFF).byteValue();
        }
        return bytes;
    }

    /**
     * int转byte数组（小端模式）
     */
    public static byte[] intToBytes(final int intValue) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            int offset = 8 * i;
            bytes[i] = Integer.valueOf((intValue >> offset) & 0xFF).byteValue();
        }
        return bytes;
    }

}
