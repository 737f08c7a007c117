/*
 * Decodes the connect response into a ConnectionResponseBean after the inherited header and body
 * reads. It reads, in this fixed order, the result code, a length-prefixed session key, a
 * zero-terminated upgrade address, the client IP, a zero-terminated prompt and the report
 * interval. The tail is then read from the outer buffer, not the body.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.util.CharsetUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 连接服务器的响应解码
 */

public class ConnectResponseParser extends PacketDecoder {
    private static final String TAG = "o";

    @Override
    public Object decode(ByteBuffer buffer) {
        ConnectionResponseBean result = new ConnectionResponseBean();
        ByteBuffer body = readBody(readHeader(result, buffer), buffer);
        result.rspCode = body.getInt();// 注册结果
        result.SessionKeyLength = body.getInt();// 会话密钥长度
        List<Byte> sessionKey = new ArrayList<Byte>(checkedLength(body, result.SessionKeyLength));
        for (int i = 0; i < result.SessionKeyLength; i++) {
            sessionKey.add(body.get());
        }
        result.sessionKey = sessionKey;// 会话密钥内容

        // The length field counts the terminator. A value of 5 reads 4 text bytes, and the get()
        // after the decode skips the zero. A value of 0 becomes -1 and fails checkedLength.
        byte[] urlBuffer = new byte[checkedLength(body, body.getInt() - 1)];// 客户端升级地址长度
        body.get(urlBuffer);// 获取客户端升级地址内容
        result.upgradeInfo = CharsetUtil.decodeString(urlBuffer);
        body.get();

        result.clientInternetIP = CharsetUtil.intToIp(body.getInt()); // 国内客户端的地址

        // 领航员提示
        int proipLen = body.getInt();
        byte[] promptBuffer = new byte[checkedLength(body, proipLen - 1)];
        body.get(promptBuffer);
        result.clientPilotTips = CharsetUtil.decodeString(promptBuffer);
        body.get();

        result.networkCommitInterval = body.getInt();     //网络质量上报间隔
        // 跳过尾部
        readTail(result, buffer);
        return result;
    }

    /**
     * Throws BufferUnderflowException for a negative length or one past the remaining bytes, so a
     * bad field fails before any array or list is sized from it.
     */
    private static int checkedLength(ByteBuffer body, int length) {
        if (length < 0 || length > body.remaining()) {
            throw new BufferUnderflowException();
        }
        return length;
    }
}
