/*
 * Applies a keyed cipher to ByteBuffers. The native methods are used when sLibLoaded is set, and
 * the Java EncryptCipher otherwise. setKey must be called first. Without a key, encrypt returns
 * the input buffer unchanged and decrypt reports success without touching it.
 */
package com.yy.sdk.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * RC4 crypto support using: 1, NDK if available, 2, java.
 */
public class RC4Crypt {
    
    private static boolean sLibLoaded = false;
    
    private byte[] mKey = null;
    
    private EncryptCipher mJavaCrypt = null;
    
    public void setKey(byte[] paramArrayOfByte) {
        mKey = paramArrayOfByte;
        mJavaCrypt = new EncryptCipher(mKey);
    }
    
    public ByteBuffer encrypt(ByteBuffer packet) {
        ByteBuffer encrypted = packet;
        
        if (null != mKey) {
            if (sLibLoaded) {
                // The copy holds the bytes from the packet's position to its limit. The native
                // call then changes only the copy, and rewind resets the caller's packet to
                // position 0.
                int len = packet.limit();
                encrypted = ByteBuffer.allocate(len);
                encrypted.put(packet);
                encrypted.flip();
                doEncrypt(encrypted, mKey);
                packet.rewind();
            } else if (null != mJavaCrypt) {
                // get(buf) needs limit bytes remaining, so the packet's position must be 0 here,
                // or a BufferUnderflowException is thrown.
                int len = packet.limit();
                byte[] buf = new byte[len];
                packet.get(buf);
                packet.rewind();
                mJavaCrypt.encrypt(buf);
                encrypted = ByteBuffer.wrap(buf);
            } else {
                encrypted = null;
            }
        }
        
        return encrypted;
    }

    public boolean decrypt(ByteBuffer packet) {
        boolean ret = true;
        
        if (null != mKey) {
            if (sLibLoaded) {
                // The native decrypt works on the packet itself, and its boolean becomes the
                // result.
                ret = doDecrypt(packet, mKey);
            } else if (null != mJavaCrypt) {
                int len = packet.limit();
                byte[] buf = new byte[len];
                packet.get(buf);
                mJavaCrypt.decrypt(buf);
                // The plaintext overwrites the packet from index 0. flip then leaves position 0
                // and the limit at the plaintext length.
                packet.clear();
                packet.put(buf);
                packet.flip();
            } else {
                ret = false;
            }
        }
        
        return ret;
    }    

    private native boolean doDecrypt(ByteBuffer paramByteBuffer,
            byte[] paramArrayOfByte);

    private native boolean doEncrypt(ByteBuffer paramByteBuffer,
            byte[] paramArrayOfByte);
}
