package com.yy.sdk.util;

/**
 * The RC4 stream cipher. Each instance keeps its key stream state, so successive calls continue
 * the stream; doFinal encrypts or decrypts in place.
 */
public class RC4 {
    private final byte[] mState = new byte[256];
    private int mX;
    private int mY;

    public RC4(byte[] key) {
        for (int i = 0; i < 256; i++) {
            mState[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + mState[i] + key[i % key.length]) & 0xFF;
            byte t = mState[i];
            mState[i] = mState[j];
            mState[j] = t;
        }
    }

    public void doFinal(byte[] data) {
        doFinal(data, 0, data.length);
    }

    public void doFinal(byte[] data, int off, int len) {
        for (int k = off; k < off + len; k++) {
            mX = (mX + 1) & 0xFF;
            mY = (mY + mState[mX]) & 0xFF;
            byte t = mState[mX];
            mState[mX] = mState[mY];
            mState[mY] = t;
            data[k] ^= mState[(mState[mX] + mState[mY]) & 0xFF];
        }
    }
}
