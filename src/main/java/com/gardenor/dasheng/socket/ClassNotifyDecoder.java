package com.gardenor.dasheng.socket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ClassNotifyDecoder extends PacketDecoder {

    /**
     * Same leading layout as JoinClassNotifyDecoder, ending after status. String prefixes count
     * the NUL, which is skipped after the bytes.
     */
    @Override
    public Object decode(ByteBuffer packet) {
        ClassNotifyBean bean = new ClassNotifyBean();
        int size = readHeader(bean, packet);
        ByteBuffer bb = readBody(size, packet);
        bean.sid = bb.getLong();
        bean.cid = bb.getLong();
        bean.courseId = bb.getLong();
        bean.member = new JoinClassResponseBean.StudentMember();
        bean.member.userId = bb.getLong();
        byte[] strBuf = allocateBytes(bb.getInt() - 1, bb);
        bb.get(strBuf);
        bean.member.account = new String(strBuf);
        bb.get();
        bean.member.rightsA = bb.get();
        // Read as 8 bytes and narrowed to the low byte.
        bean.member.status = (byte) bb.getLong();
        readTail(bean, packet);
        return bean;
    }

    private static byte[] allocateBytes(int length, ByteBuffer bb) {
        if (length < 0 || length > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        return new byte[length];
    }

}
