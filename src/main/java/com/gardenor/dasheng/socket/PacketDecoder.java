package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.util.CharsetUtil;
import com.gardenor.dasheng.util.CryptUtil;

import java.lang.reflect.Field;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public abstract class PacketDecoder {

    /**
     * Codes for decodeFields' fieldTypes string, one char per entry of fieldNames.
     */
    public static final char TYPE_BYTE = 'b';
    public static final char TYPE_SHORT = 't';
    public static final char TYPE_INT = 'i';
    public static final char TYPE_LONG = 'l';
    public static final char TYPE_UPPER_LONG = 'L';
    public static final char TYPE_STRING = 's';
    public static final char TYPE_BYTE_ARRAY = 'B';

    public abstract Object decode(ByteBuffer bb);

    /**
     * Reads the header into obj when it is a PacketHeader, decodes the body into obj's public
     * fields by name, then reads the end marker. fieldTypes must be at least as long as
     * fieldNames. An empty name reads and discards its value. Returns false on a missing or
     * inaccessible field, leaving the end marker unread.
     */
    public static boolean decodeFields(ByteBuffer packet, Object obj, String fieldTypes, String[] fieldNames) {
        PacketHeader header = (obj instanceof PacketHeader) ? (PacketHeader) obj : null;
        int size = readHeader(header, packet);
        ByteBuffer bb = readBody(size, packet);
        // With no names, the body is still read and decrypted so that the end marker lines up.
        if (fieldNames == null || fieldNames.length == 0) {
            header = (obj instanceof PacketHeader) ? (PacketHeader) obj : null;
            readTail(header, packet);
            return true;
        }
        int i = 0;
        int count = fieldNames.length;
        try {
            for (i = 0; i < count; ++i) {
                Field f = null;
                if (fieldNames[i].length() != 0) {
                    f = obj.getClass().getField(fieldNames[i]);
                }
                char typ = fieldTypes.charAt(i);
                if (typ == TYPE_BYTE) {
                    byte v = bb.get();
                    if (f != null)
                        f.setByte(obj, v);
                } else if (typ == TYPE_INT) {
                    int v = bb.getInt();
                    if (f != null)
                        f.setInt(obj, v);
                } else if (typ == TYPE_SHORT) {
                    short v = bb.getShort();
                    if (f != null)
                        f.setShort(obj, v);
                } else if (typ == TYPE_LONG) {
                    long v = bb.getLong();
                    if (f != null)
                        f.setLong(obj, v);
                } else if (typ == TYPE_UPPER_LONG) {
                    long v = bb.getLong();
                    if (f != null)
                        f.set(obj, v);
                } else if (typ == TYPE_STRING) {
                    // The prefix counts the trailing NUL, and the NUL is consumed after the bytes.
                    byte[] strBuf = allocateBytes(bb.getInt() - 1, bb);
                    bb.get(strBuf);
                    if (f != null) {
                        f.set(obj, new String(strBuf));
                    }
                    bb.get();
                } else if (typ == TYPE_BYTE_ARRAY) {
                    // Same framing as a string, but the raw bytes are stored.
                    byte[] strBuf = allocateBytes(bb.getInt() - 1, bb);
                    bb.get(strBuf);
                    if (f != null) {
                        f.set(obj, strBuf);
                    }
                    bb.get();
                }
            }
        } catch (NoSuchFieldException nsfe) {
            nsfe.printStackTrace();
            return false;
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
            return false;
        }
        header = (obj instanceof PacketHeader) ? (PacketHeader) obj : null;
        readTail(header, packet);
        return true;
    }

    //readTail
    public static void readTail(PacketHeader header, ByteBuffer bb) {
        // The byte after the body, stored as "0x" plus its hex.
        String pgEnd = "0x" + CharsetUtil.bytesToHex(new byte[]{bb.get()});
        if (header != null)
            header.pgEnd = pgEnd;
    }

    //readBody
    public static ByteBuffer readBody(int size, ByteBuffer bb) {
        // Body length is size minus the 40-byte header and the 1-byte marker, so 57 gives 16.
        // Leaves bb positioned at the end marker.
        int bodyLength = size - SocketConstants.HEADER_SIZE - 1;
        byte[] bytes = allocateBytes(bodyLength, bb);
        bb.get(bytes, 0, bytes.length);
        return ByteBuffer.wrap(CryptUtil.decrypt(bytes));
    }

    //readHeader
    public static int readHeader(PacketHeader header, ByteBuffer bb) {
        // Reads the 40 header bytes in the order buildHeader writes them and returns the size
        // field.
        String headFlag = Integer.toHexString(bb.getShort()).toUpperCase();
        // getShort sign-extends, so a negative flag prints as FFFF plus four digits: FFFF8001
        // becomes 0x8001. A non-negative flag gets no 0x prefix.
        headFlag = headFlag.replace("FFFF", "0x");
        if (header != null)
            header.headFlag = headFlag;
        int size = bb.getInt();
        if (header != null)
            header.size = size;
        int sequence = bb.getInt();
        if (header != null)
            header.sequence = sequence;
        byte ptype = bb.get();
        if (header != null)
            header.packetType = ptype;
        // Unpadded hex, so 1245222 becomes 0x00130026.
        String cid = "0x00" + Integer.toHexString(bb.getInt());
        if (header != null)
            header.commandID = cid;
        String st = "0x" + CharsetUtil.bytesToHex(new byte[]{bb.get()});
        if (header != null)
            header.sessionType = st;
        String oa = "0x" + CharsetUtil.bytesToHex(new byte[]{bb.get()});
        if (header != null)
            header.offlineAct = oa;
        String ct = "0x" + CharsetUtil.bytesToHex(new byte[]{bb.get()});
        if (header != null)
            header.cryptType = ct;
        short pk = bb.getShort();
        if (header != null)
            header.pubKeyIndex = pk;
        short to = bb.getShort();
        if (header != null)
            header.timeout = to;
        long src = bb.getLong();
        if (header != null)
            header.source = src;
        long dst = bb.getLong();
        if (header != null)
            header.target = dst;
        short r = bb.getShort();
        if (header != null)
            header.reserved = r;
        return size;
    }

    //readDecryptedBody
    public static ByteBuffer readDecryptedBody(ByteBuffer bb) {
        //readHeader
        bb.getShort();
        // Skips the same 40 header bytes without keeping them, then decrypts the body. bb is left
        // on the end marker.
        int size = bb.getInt();
        bb.getInt();
        bb.get();
        bb.getInt();
        bb.get();
        bb.get();
        bb.get();
        bb.getShort();
        bb.getShort();
        bb.getLong(); //源
        bb.getLong(); //目标
        bb.getShort();

        //read decrypt body
        int bodyLength = size - SocketConstants.HEADER_SIZE - 1;
        byte[] bytes = allocateBytes(bodyLength, bb);
        bb.get(bytes, 0, bytes.length);
        return ByteBuffer.wrap(CryptUtil.decrypt(bytes));
    }

    public static int readDecryptedInt(ByteBuffer bb) {
        bb = readDecryptedBody(bb);
        return bb.getInt();
    }

    /**
     * Rejects a negative length, or one past bb.remaining(), with BufferUnderflowException before
     * allocating anything.
     */
    private static byte[] allocateBytes(int length, ByteBuffer bb) {
        if (length < 0 || length > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        return new byte[length];
    }
}
