package com.gardenor.dasheng.socket;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class JoinClassNotifyDecoder extends PacketDecoder {

    /**
     * Fields are read in fixed wire order, so reading one out of place shifts every later field.
     * String prefixes count the trailing NUL, so length minus one bytes are read and the NUL is
     * skipped.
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
        bean.member.rightsB = bb.get();
        // status arrives as 8 bytes, and only its low byte is kept.
        bean.member.status = (byte) bb.getLong();
        bean.member.rightsC = bb.get();
        bean.member.rightsD = bb.get();
        bean.member.score = bb.getInt();
        strBuf = allocateBytes(bb.getInt() - 1, bb);
        bb.get(strBuf);
        bean.userCusData = new String(strBuf);
        bb.get();
        bean.time = bb.getLong();
        // The end marker is read from the outer packet, after the encrypted body.
        readTail(bean, packet);
        return bean;
    }

    /**
     * Throws BufferUnderflowException for a negative length, such as from a prefix of 0, or for
     * one beyond what remains.
     */
    private static byte[] allocateBytes(int length, ByteBuffer bb) {
        if (length < 0 || length > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        return new byte[length];
    }

}
