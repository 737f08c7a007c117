package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.bean.HangupBean;

import java.nio.ByteBuffer;

public class HangupPacket extends Packet {

    private HangupBean bean;

    public void setBean(HangupBean bean) {
        this.bean = bean;
    }

    /**
     * bean must be set, and a null other becomes empty. The body is three longs, an int, then a
     * NUL-terminated string whose prefix counts the NUL, giving 33 bytes with an empty other.
     */
    @Override
    public byte[] buildBody() {
        String other = "";
        if (bean.other != null) {
            other = bean.other;
        }
        byte[] oth = other.getBytes();
        ByteBuffer bb = ByteBuffer.allocate(8 + 8 + 8 + 4 + 4 + (oth.length + 1));
        bb.putLong(bean.stuId);
        bb.putLong(bean.cID);
        bb.putLong(bean.teaID);
        bb.putInt(bean.reserved);
        bb.putInt(oth.length + 1);
        bb.put(oth);
        bb.put((byte) 0);
        byte[] decryptBody = decrypt(bb);
        return decryptBody;
    }

    @Override
    public int getCommandId() {
        return SocketConstants.HANGUP_COMMAND;
    }

}
