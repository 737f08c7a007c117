/*
 * Decode-only response holding short-to-short pairs in data; size and marshall throw
 * UnsupportedOperationException. unmarshall reads an int count, then that many key and value
 * shorts.
 */
package com.yy.sdk.proto.sleep;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_IMSleepPingRes implements Marshallable {
    public static final int URI = 12055;
    public HashMap data;

    public PCS_IMSleepPingRes() {
        this.data = new HashMap();
    }

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            int datasSize = in.getInt();
            // A count above 512 raises InvalidProtocolData with code 1 before any entry is read; a
            // zero or negative count reads no pairs.
            if (datasSize > 512) {
                throw new InvalidProtocolData(1);
            }
            for (int i = 0; i < datasSize; i++) {
                // Entries are added to whatever data already holds, and a repeated key overwrites
                // the earlier value, so data can end up with fewer entries than the count.
                this.data.put(Short.valueOf(in.getShort()), Short.valueOf(in.getShort()));
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
