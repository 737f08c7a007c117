/*
 * Decode-only kick notice: a 4-byte uid followed by a 2-byte cause code. marshall throws
 * UnsupportedOperationException. The KICK_CAUSE fields name the cause values 1 to 3.
 */
package com.yy.sdk.proto.linkd;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_GlobalKick implements Marshallable {
    public int uid;
    public short kickCause;
    
    public static int URI = 0x8817;
    /* 踢出原因说明 */
    public static short KICK_CAUSE_OTHER_LOGIN = 0x0001;
    public static short KICK_CAUSE_BLACKLIST = 0x0002;
    public static short KICK_CAUSE_COOKIE_EXPIRE = 0x0003;
                
    
    @Override
    public int size() {
        // Reports 6 bytes even though marshall cannot write them.
        int size = 4 + 2;
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new  UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in)
        throws InvalidProtocolData {
        try {
            uid = in.getInt();
            kickCause = in.getShort();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            // A packet shorter than 6 bytes is reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }
    
}
