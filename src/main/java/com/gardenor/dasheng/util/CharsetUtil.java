package com.gardenor.dasheng.util;

import java.nio.charset.Charset;

/**
 * Text and numbers of the classroom socket's packets. The server writes its texts in GBK,
 * ended by a NUL; option blocks (JSON) are UTF-8.
 */
public class CharsetUtil {

    private static final Charset GBK = Charset.forName("GBK");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** A server text: GBK, up to the first NUL. */
    public static String decode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, 0, lengthToNul(bytes), GBK);
    }

    public static String decodeString(byte[] bytes) {
        return decode(bytes);
    }

    /** An option block: UTF-8, up to the first NUL. */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, 0, lengthToNul(bytes), UTF8);
    }

    private static int lengthToNul(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                return i;
            }
        }
        return bytes.length;
    }

    /** Two lower-case hex digits a byte. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
        }
        return sb.toString();
    }

    /** The dotted address of four bytes in network order. */
    public static String bytesToIp(byte b1, byte b2, byte b3, byte b4) {
        return (b1 & 0xFF) + "." + (b2 & 0xFF) + "." + (b3 & 0xFF) + "." + (b4 & 0xFF);
    }

    /** The dotted address of an int read in network (big-endian) order. */
    public static String intToIp(int ip) {
        return bytesToIp((byte) (ip >>> 24), (byte) (ip >>> 16), (byte) (ip >>> 8), (byte) ip);
    }
}
