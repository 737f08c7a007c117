package com.gardenor.dasheng.socket.sdk.request;

import com.gardenor.dasheng.socket.Packet;
import com.gardenor.dasheng.socket.SocketConstants;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkListBean;

import java.nio.ByteBuffer;

/**
 * Asks for a new SDK list: ownerId(8) count(4) then count sdk bytes.
 */
public class ChangeAvSdkListRequest extends Packet {
    public AvSdkListBean bean;

    @Override
    public byte[] buildBody() {
        byte[] data = bean.data == null ? new byte[0] : bean.data;
        ByteBuffer buf = ByteBuffer.allocate(8 + 4 + data.length);
        buf.putLong(bean.ownerId);
        buf.putInt(data.length);
        buf.put(data);
        return decrypt(buf);
    }

    @Override
    public int getCommandId() {
        return SocketConstants.COMMAND_1245468;
    }
}
