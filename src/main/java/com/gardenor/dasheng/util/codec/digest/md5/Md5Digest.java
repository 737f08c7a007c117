package com.gardenor.dasheng.util.codec.digest.md5;

import com.gardenor.dasheng.util.Md5Util;

/**
 * The MD5 of a text as 32 lower-case hex digits.
 */
public class Md5Digest {

    public static String hash(String text) {
        return Md5Util.md5Hex(text);
    }
}
