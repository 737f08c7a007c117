package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.bean.CallTeacherResponseBean;

import java.nio.ByteBuffer;

public class CallTeacherResponseDecoder extends PacketDecoder {

    @Override
    public Object decode(ByteBuffer ba) {
        return parseCallTeacherResponse(ba);
    }

    /**
     * The header is skipped, not stored in bean. The body is rspCode as an int, then three longs.
     * readTail works on ba, which readDecryptedBody leaves at the end marker.
     */
    public CallTeacherResponseBean parseCallTeacherResponse(ByteBuffer ba) {
        CallTeacherResponseBean bean = new CallTeacherResponseBean();
        ByteBuffer body = readDecryptedBody(ba);
        bean.rspCode = body.getInt();
        bean.stuId = body.getLong();
        bean.cID = body.getLong();
        bean.teaID = body.getLong();

        readTail(bean, ba);
        return bean;
    }
}
