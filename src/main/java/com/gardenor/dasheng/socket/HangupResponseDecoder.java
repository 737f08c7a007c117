package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.bean.HangupResponseBean;

import java.nio.ByteBuffer;

public class HangupResponseDecoder extends PacketDecoder {

    @Override
    public Object decode(ByteBuffer ba) {
        return parseHangupResponse(ba);
    }

    /**
     * Only rspCode, the first int of the decrypted body, is read. Header fields are not kept.
     */
    public HangupResponseBean parseHangupResponse(ByteBuffer ba) {
        HangupResponseBean bean = new HangupResponseBean();

        ba = readDecryptedBody(ba);
        bean.rspCode = ba.getInt();
        return bean;

    }
}
