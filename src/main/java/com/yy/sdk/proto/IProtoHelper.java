package com.yy.sdk.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Wire helpers of the protocol classes. A packet is a 10-byte little-endian header (int total
 * length, int uri, short resCode 200) and the body. In a body, byte arrays and strings are a
 * short length and the bytes; collections an int count and the elements; maps an int count and
 * key/value pairs. Elements are Short, Integer, Long, Byte, String, byte[] or Marshallable.
 */
public final class IProtoHelper {
    public static final int HEADER_LEN = 10;
    public static final short RES_SUCCESS = 200;
    private static final Charset CHARSET = Charset.forName("UTF-8");

    private IProtoHelper() {
    }

    public static ByteBuffer protoToByteBuffer(int uri, Marshallable proto) {
        int len = HEADER_LEN + proto.size();
        ByteBuffer bb = ByteBuffer.allocate(len);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(len);
        bb.putInt(uri);
        bb.putShort(RES_SUCCESS);
        proto.marshall(bb);
        bb.flip();
        return bb;
    }

    /**
     * The total length in the header at the start of the buffer. The header is read little-endian
     * whatever the buffer's order, and the position is not moved.
     */
    public static int peekLength(ByteBuffer bb) {
        return intLE(bb, 0);
    }

    public static int peekUri(ByteBuffer bb) {
        return intLE(bb, 4);
    }

    private static int intLE(ByteBuffer bb, int index) {
        return (bb.get(index) & 0xFF) | (bb.get(index + 1) & 0xFF) << 8
                | (bb.get(index + 2) & 0xFF) << 16 | (bb.get(index + 3) & 0xFF) << 24;
    }

    public static void skipHeader(ByteBuffer bb) {
        bb.position(bb.position() + HEADER_LEN);
    }

    public static int calcMarshallSize(byte[] bytes) {
        return 2 + (bytes == null ? 0 : bytes.length);
    }

    public static int calcMarshallSize(String s) {
        return 2 + (s == null ? 0 : s.getBytes(CHARSET).length);
    }

    public static int calcMarshallSize(Collection<?> data) {
        int size = 4;
        if (data != null) {
            for (Object o : data) {
                size += elementSize(o);
            }
        }
        return size;
    }

    public static int calcMarshallSize(Map<?, ?> data) {
        int size = 4;
        if (data != null) {
            for (Map.Entry<?, ?> e : data.entrySet()) {
                size += elementSize(e.getKey()) + elementSize(e.getValue());
            }
        }
        return size;
    }

    public static ByteBuffer marshall(ByteBuffer bb, byte[] bytes) {
        if (bytes == null) {
            bb.putShort((short) 0);
        } else {
            bb.putShort((short) bytes.length);
            bb.put(bytes);
        }
        return bb;
    }

    public static ByteBuffer marshall(ByteBuffer bb, String s) {
        return marshall(bb, s == null ? null : s.getBytes(CHARSET));
    }

    public static <T> ByteBuffer marshall(ByteBuffer bb, Collection<T> data, Class<T> elemClass) {
        if (data == null) {
            bb.putInt(0);
            return bb;
        }
        bb.putInt(data.size());
        for (T o : data) {
            putElement(bb, o);
        }
        return bb;
    }

    public static <K, T> ByteBuffer marshall(ByteBuffer bb, Map<K, T> data, Class<T> valueClass) {
        if (data == null) {
            bb.putInt(0);
            return bb;
        }
        bb.putInt(data.size());
        for (Map.Entry<K, T> e : data.entrySet()) {
            putElement(bb, e.getKey());
            putElement(bb, e.getValue());
        }
        return bb;
    }

    public static byte[] unMarshallByteArray(ByteBuffer bb) {
        int len = bb.getShort() & 0xFFFF;
        if (len > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[len];
        bb.get(bytes);
        return bytes;
    }

    public static String unMarshallShortString(ByteBuffer bb) {
        return new String(unMarshallByteArray(bb), CHARSET);
    }

    public static <T> void unMarshall(ByteBuffer bb, Collection<T> out, Class<T> elemClass) {
        int count = readCount(bb);
        for (int i = 0; i < count; i++) {
            out.add(getElement(bb, elemClass));
        }
    }

    public static <K, T> void unMarshall(ByteBuffer bb, Map<K, T> out, Class<K> keyClass, Class<T> valueClass) {
        int count = readCount(bb);
        for (int i = 0; i < count; i++) {
            K key = getElement(bb, keyClass);
            out.put(key, getElement(bb, valueClass));
        }
    }

    private static int readCount(ByteBuffer bb) {
        int count = bb.getInt();
        if (count < 0 || count > InvalidProtocolData.MAX_PROTO_ELEMENT_COUNT) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    private static int elementSize(Object o) {
        if (o instanceof Integer) {
            return 4;
        } else if (o instanceof Short) {
            return 2;
        } else if (o instanceof Long) {
            return 8;
        } else if (o instanceof Byte) {
            return 1;
        } else if (o instanceof String) {
            return calcMarshallSize((String) o);
        } else if (o instanceof byte[]) {
            return calcMarshallSize((byte[]) o);
        } else if (o instanceof Marshallable) {
            return ((Marshallable) o).size();
        }
        throw new IllegalArgumentException("cannot marshall " + o);
    }

    private static void putElement(ByteBuffer bb, Object o) {
        if (o instanceof Integer) {
            bb.putInt((Integer) o);
        } else if (o instanceof Short) {
            bb.putShort((Short) o);
        } else if (o instanceof Long) {
            bb.putLong((Long) o);
        } else if (o instanceof Byte) {
            bb.put((Byte) o);
        } else if (o instanceof String) {
            marshall(bb, (String) o);
        } else if (o instanceof byte[]) {
            marshall(bb, (byte[]) o);
        } else if (o instanceof Marshallable) {
            ((Marshallable) o).marshall(bb);
        } else {
            throw new IllegalArgumentException("cannot marshall " + o);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T getElement(ByteBuffer bb, Class<T> clazz) {
        Object o;
        if (clazz == Integer.class) {
            o = bb.getInt();
        } else if (clazz == Short.class) {
            o = bb.getShort();
        } else if (clazz == Long.class) {
            o = bb.getLong();
        } else if (clazz == Byte.class) {
            o = bb.get();
        } else if (clazz == String.class) {
            o = unMarshallShortString(bb);
        } else if (clazz == byte[].class) {
            o = unMarshallByteArray(bb);
        } else if (Marshallable.class.isAssignableFrom(clazz)) {
            Marshallable m;
            try {
                m = (Marshallable) clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + clazz, e);
            }
            try {
                m.unmarshall(bb);
            } catch (InvalidProtocolData e) {
                throw new BufferUnderflowException();
            }
            o = m;
        } else {
            throw new IllegalArgumentException("cannot unmarshall " + clazz);
        }
        return (T) o;
    }
}
