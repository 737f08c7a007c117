/*
 * Builds a 16-byte body of two big-endian longs under a fixed command id; setIds takes idB first
 * and the body writes idB first, so the body follows argument order.
 */
package com.gardenor.dasheng.social.packet;

import com.gardenor.dasheng.socket.Packet;

import java.nio.ByteBuffer;

public class UserPairRequest extends Packet {

    long idA;
    long idB;

    @Override
    public byte[] buildBody() {
        ByteBuffer buff = ByteBuffer.allocate(Long.SIZE / 8 * 2);

        buff.putLong(idB);
        buff.putLong(idA);

        return decrypt(buff);
    }

    public void setIds(long idB, long idA) {
        this.idA = idA;
        this.idB = idB;
    }

    @Override
    public int getCommandId() {
        return 1572931;
    }

}
