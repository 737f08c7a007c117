package com.gardenor.dasheng.socket;

import java.nio.ByteBuffer;

public class IntResponseDecoder extends PacketDecoder {

    /**
     * Returns the first int of the decrypted body. A null buffer returns null.
     */
    @Override
    public Object decode(ByteBuffer bb) {
        if (bb == null)
            return null;
        int size = readHeader(new PacketHeader(), bb);
        bb = readBody(size, bb);
        return bb.getInt();
    }

}
