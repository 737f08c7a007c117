package com.gardenor.dasheng.socket.sdk.decoder;

import com.gardenor.dasheng.socket.PacketDecoder;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkBean;

import java.nio.ByteBuffer;

/**
 * Manual SDK switch request or answer: classId(8) sourceUID(8) sdkId(1) rsp(1).
 */
public class AvSdkSwitcher extends PacketDecoder {

    @Override
    public Object decode(ByteBuffer bb) {
        return parseAvSdk(bb);
    }

    public AvSdkBean parseAvSdk(ByteBuffer buf) {
        AvSdkBean bean = new AvSdkBean();
        ByteBuffer body = readBody(readHeader(bean, buf), buf);
        bean.classId = body.getLong();
        bean.sourceUID = body.getLong();
        bean.sdkId = body.get();
        bean.rsp = body.get();
        readTail(bean, buf);
        return bean;
    }
}
