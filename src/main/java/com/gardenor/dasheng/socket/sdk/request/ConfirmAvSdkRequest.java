package com.gardenor.dasheng.socket.sdk.request;

import com.gardenor.dasheng.socket.Packet;
import com.gardenor.dasheng.socket.SocketConstants;
import com.gardenor.dasheng.socket.sdk.bean.AvSdkConfirmBean;

import java.nio.ByteBuffer;

/**
 * Confirms an SDK switch the client made on its own: classId(8) sdkId(1).
 */
public class ConfirmAvSdkRequest extends Packet {
    public AvSdkConfirmBean bean;

    @Override
    public byte[] buildBody() {
        ByteBuffer buf = ByteBuffer.allocate(8 + 1);
        buf.putLong(bean.classId);
        buf.put(bean.sdkId);
        return decrypt(buf);
    }

    @Override
    public int getCommandId() {
        return SocketConstants.COMMAND_1245467;
    }
}
