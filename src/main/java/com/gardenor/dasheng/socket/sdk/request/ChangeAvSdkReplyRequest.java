package com.gardenor.dasheng.socket.sdk.request;

import com.gardenor.dasheng.socket.Packet;
import com.gardenor.dasheng.socket.SocketConstants;

import java.nio.ByteBuffer;

/**
 * Answer to a manual SDK switch request: classId(8) sdkId(1) rsp(1).
 */
public class ChangeAvSdkReplyRequest extends Packet {
    public long classId;
    public byte sdkId;
    public byte rsp;

    @Override
    public byte[] buildBody() {
        ByteBuffer buf = ByteBuffer.allocate(8 + 1 + 1);
        buf.putLong(classId);
        buf.put(sdkId);
        buf.put(rsp);
        return decrypt(buf);
    }

    @Override
    public int getCommandId() {
        return SocketConstants.COMMAND_1245465;
    }
}
