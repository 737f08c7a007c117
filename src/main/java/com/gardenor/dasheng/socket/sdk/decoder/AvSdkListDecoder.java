package com.gardenor.dasheng.socket.sdk.decoder;

import com.gardenor.dasheng.socket.PacketDecoder;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkBean;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * SDK list change notice: classId(8) sourceUID(8) okSDK(1) count(4) then count sdk bytes.
 */
public class AvSdkListDecoder extends PacketDecoder {

    @Override
    public Object decode(ByteBuffer bb) {
        return parseAvSdkList(bb);
    }

    public AvSdkBean parseAvSdkList(ByteBuffer buf) {
        AvSdkBean bean = new AvSdkBean();
        ByteBuffer body = readBody(readHeader(bean, buf), buf);
        bean.classId = body.getLong();
        bean.sourceUID = body.getLong();
        bean.okSDK = body.get();
        bean.sDKNum = body.getInt();
        if (bean.sDKNum < 0 || bean.sDKNum > body.remaining()) {
            throw new BufferUnderflowException();
        }
        bean.vecSDK = new byte[bean.sDKNum];
        body.get(bean.vecSDK);
        readTail(bean, buf);
        return bean;
    }
}
