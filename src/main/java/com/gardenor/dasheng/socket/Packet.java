package com.gardenor.dasheng.socket;

import android.util.Log;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.CryptUtil;

import java.nio.ByteBuffer;

/**
 * socket编码
 */
public abstract class Packet {

    private static final String TAG = "a";

    /**
     * Total packet size is the 40-byte header, then the body, then one end-marker byte. A 16-byte
     * body gives 57, and a null body gives 41.
     */
    public int getBodyLength(byte[] data) {
        return 40 + ((data != null) ? data.length : 0) + 1;
    }

    public abstract byte[] buildBody();

    public abstract int getCommandId();

    /**
     * 对数据进行加密，出错时返回 null
     */
    public final static byte[] decrypt(ByteBuffer buffer) {
        // Passes the buffer's whole backing array to CryptUtil.encrypt, ignoring position and
        // limit. Any exception is logged and yields null.
        byte[] decryptBody = null;
        try {
            decryptBody = CryptUtil.encrypt(buffer.array());
        } catch (Exception e) {
            Log.i(TAG, "客户端接入加密出错的原因为---->" + e.toString());
        }
        return decryptBody;
    }


    /**
     * 组包
     */
    public ByteBuffer encode() {
        // The body is built first because the header's length field needs its size. The buffer is
        // flipped so callers read from the start.
        byte[] bodyBuf = buildBody();
        ByteBuffer bb = buildHeader(getBodyLength(bodyBuf), getCommandId());
        if (bodyBuf != null) {
            bb.put(bodyBuf);
        }
        bb.put((byte) SocketConstants.END_MARKER);
        bb.flip();
        return bb;
    }

    public final ByteBuffer buildHeader(int bodyLength, int commandId) {
        // One buffer holds the whole packet. The fields below add up to exactly 40 bytes, in
        // ByteBuffer's default big-endian order.
        ByteBuffer bb = ByteBuffer.allocate(bodyLength);
        bb.putShort((short) -5529);
        // Carries the full packet size, not the body size, and readBody subtracts HEADER_SIZE and
        // 1 from it.
        bb.putInt(bodyLength);
        bb.putInt(SocketConstants.DEFAULT_FLAG_G);
        bb.put((byte) 2);
        bb.putInt(commandId);
        bb.put((byte) 0); //session type
        bb.put((byte) 0); //offline act
        bb.put((byte) 2); //crypt type
        bb.putShort((short) 0); //pubKeyIndex.
        bb.putShort((short) 15);
        bb.putLong(AppState.buildSessionKeyHigh());
        bb.putLong(0);
        bb.putShort((short) 0);
        return bb;
    }

}
