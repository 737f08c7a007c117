package com.gardenor.dasheng.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body cipher of the classroom socket (header crypt type 2): AES-128 in ECB mode with PKCS#5
 * padding, so an encrypted body is a whole number of 16-byte blocks (4 plain bytes give 16).
 * Packet.encode writes the encrypted length into the header, and PacketDecoder decrypts the bytes
 * between the 40-byte header and the end marker.
 */
public final class CryptUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final byte[] KEY = {
            0x47, 0x64, 0x53, 0x76, 0x63, 0x43, 0x6c, 0x61,
            0x73, 0x73, 0x52, 0x6f, 0x6f, 0x6d, 0x32, 0x31
    };

    private CryptUtil() {
    }

    public static byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(plain);
    }

    /**
     * An empty body decrypts to an empty array. A body that is not a valid cipher text throws
     * IllegalStateException, which the receive loop handles like any broken packet.
     */
    public static byte[] decrypt(byte[] encrypted) {
        try {
            return cipher(Cipher.DECRYPT_MODE).doFinal(encrypted);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("bad packet body", e);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
