/*
 * Exchanges a map of integer keys to string values between a source and a target user, along with
 * a timestamp. The wire form is three ints and an entry count, then for each entry a 4-byte key, a
 * one-byte separator, a 2-byte length and the value's bytes in the platform default charset. size
 * walks the map the same way marshall does, so the two must change together. unmarshall replaces
 * the map with a new HashMap on each call.
 */
package com.yy.sdk.proto.call;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PExChangeInfo implements Marshallable {
    public static final int mUri = 8136;
    /**
     * Raw map that must hold Integer keys and String values; any other types fail with
     * ClassCastException in size and marshall.
     */
    public Map mExChangeInfo;
    public int mSrcUid;
    public int mTarUid;
    public int mTimestamp;

    public String toString() {
        return (("mSrcUid:" + this.mSrcUid) + " mTarUid:" + this.mTarUid);
    }

    /**
     * Three header ints plus the count make 16. Each entry adds key 4, separator 1, length 2 and
     * the value's encoded bytes, so one 5-byte value totals 28. This counts the bytes in the
     * default charset, as marshall writes them.
     */
    public int size() {
        int i = 16;
        // A null or empty map costs only the 16 header bytes, matching the zero count that
        // marshall writes.
        if (this.mExChangeInfo != null && this.mExChangeInfo.size() > 0) {
            i = 16;
            for (Integer intValue : (Set<Integer>) this.mExChangeInfo.keySet()) {
                i = (((i + 4) + 1) + ((String) this.mExChangeInfo.get(Integer.valueOf(intValue.intValue()))).getBytes().length) + 2;
            }
        }
        return i;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mSrcUid);
        byteBuffer.putInt(this.mTarUid);
        byteBuffer.putInt(this.mTimestamp);
        if (this.mExChangeInfo == null || this.mExChangeInfo.size() <= 0) {
            byteBuffer.putInt(0);
        } else {
            byteBuffer.putInt(this.mExChangeInfo.size());
            // Entries go out in whatever order the map's key set iterates.
            for (Integer intValue : (Set<Integer>) this.mExChangeInfo.keySet()) {
                int key = intValue.intValue();
                byteBuffer.putInt(key);
                byteBuffer.put((byte) 61);
                byte[] valueBytes = ((String) this.mExChangeInfo.get(Integer.valueOf(key))).getBytes();
                byteBuffer.putShort((short) valueBytes.length);
                byteBuffer.put(valueBytes);
            }
        }
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.mSrcUid = byteBuffer.getInt();
            this.mTarUid = byteBuffer.getInt();
            this.mTimestamp = byteBuffer.getInt();
            this.mExChangeInfo = new HashMap();
            int count = byteBuffer.getInt();
            // Caps the entry count at 512; a negative count skips the loop and leaves an empty
            // map.
            if (count > 512) {
                throw new InvalidProtocolData(1);
            }
            for (int index = 0; index < count; index++) {
                int key = byteBuffer.getInt();
                // The separator byte is consumed without checking its value.
                byteBuffer.get();
                // The length is signed, so a value over 32767 bytes reads as negative and is
                // rejected below.
                int s = byteBuffer.getShort();
                if (s < 0) {
                    throw new InvalidProtocolData(1);
                }
                byte[] bytes = new byte[s];
                byteBuffer.get(bytes, 0, s);
                this.mExChangeInfo.put(Integer.valueOf(key), new String(bytes));
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
