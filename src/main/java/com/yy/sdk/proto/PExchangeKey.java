package com.yy.sdk.proto;

import java.nio.ByteBuffer;

public class PExchangeKey implements Marshallable {
    public byte[] e;
    public byte[] publicKey;
    public int uri;

    public PExchangeKey() {
    }

    public PExchangeKey(int uri, byte[] e, byte[] publicKey) {
        this.e = e;
        this.publicKey = publicKey;
        this.uri = uri;
    }

    /**
     * Two 2-byte length prefixes plus both arrays; a 257-byte key (2048 bits and a sign byte) and a
     * 3-byte e give 4 + 257 + 3 = 264.
     */
    public int size() {
        return (this.e.length + 4) + this.publicKey.length;
    }

    /**
     * The key goes before e, each after its length. This message is only encoded, and the short
     * cast keeps only the low 16 bits of each length.
     */
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putShort((short) this.publicKey.length);
        byteBuffer.put(this.publicKey);
        byteBuffer.putShort((short) this.e.length);
        byteBuffer.put(this.e);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) {
        throw new UnsupportedOperationException();
    }
}
