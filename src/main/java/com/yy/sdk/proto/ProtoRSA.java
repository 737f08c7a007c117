package com.yy.sdk.proto;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;

import javax.crypto.Cipher;

/**
 * The client's RSA key pair for the key exchange: its public exponent and modulus go out in
 * PExchangeKey, and the server's RC4 session key comes back encrypted with it (PKCS#1).
 */
public class ProtoRSA {
    private static final int KEY_BITS = 2048;

    private final RSAPublicKey mPublicKey;
    private final RSAPrivateKey mPrivateKey;

    private ProtoRSA(KeyPair pair) {
        mPublicKey = (RSAPublicKey) pair.getPublic();
        mPrivateKey = (RSAPrivateKey) pair.getPrivate();
    }

    public static ProtoRSA generate() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(new RSAKeyGenParameterSpec(KEY_BITS, RSAKeyGenParameterSpec.F4));
        return new ProtoRSA(gen.generateKeyPair());
    }

    public RSAPublicKey getPublicKey() {
        return mPublicKey;
    }

    /** The decrypted bytes, or null when data is not a block made with the public key. */
    public byte[] decryptData(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, mPrivateKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
