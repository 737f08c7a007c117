/*
 * Stand-in for the VisualOn AAC encoder library (native, not served by any registry).
 * It keeps the encoder's Java surface; with no native encoder here it encodes nothing:
 * Enc returns an empty frame, which its callers treat as "no output".
 */
package com.sinaapp.bashell;

public class VoAACEncoder {

    public int Init(int sampleRate, int bitRate, short channels, short adts) {
        return 0;
    }

    public byte[] Enc(byte[] pcm) {
        return new byte[0];
    }

    public int Uninit() {
        return 0;
    }
}
