package com.gardenor.dasheng.util;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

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

    /**
     * The classroom server's 16-byte body key. None ships with the app: whoever points the app at a
     * server sets it. Until then every packet fails to encrypt or decrypt.
     */
    public static byte[] key;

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
        if (key == null) {
            throw new InvalidKeyException("no classroom key set");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
