/*
 * Decodes the load-balance response into a LoadBalanceResponseBean: a result code, a server count,
 * then for each server four IP bytes and a counted run of 2-byte ports. These are collected into
 * flat lists before the tail is read from the outer buffer.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.util.CharsetUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: 负载均衡解析
 */

public class LoadBalanceResponseParser extends PacketDecoder {

    private static final String TAG = "y";

    @Override
    public Object decode(ByteBuffer buffer) {
        LoadBalanceResponseBean result = new LoadBalanceResponseBean();
        ByteBuffer body = readBody(readHeader(result, buffer), buffer);
        result.rspCode = body.getInt();
        result.ServerIPNum = body.getInt();

        List<String> ips = new ArrayList<String>(Math.max(0, Math.min(result.ServerIPNum, body.remaining())));
        // Ports from all servers go into one list in read order, with no per-server grouping. Two
        // servers with 2 and 1 ports give 2 ServerIP entries, 3 Port entries and PortNum 3.
        List<Short> ports = new LinkedList<Short>();

        int portNum = 0;
        for (int i = 0; i < result.ServerIPNum; i++) {
            Byte b1 = body.get();
            Byte b2 = body.get();
            Byte b3 = body.get();
            Byte b4 = body.get();
            String ip = CharsetUtil.bytesToIp(b1, b2, b3, b4);
            ips.add(ip);
            int itemPortNum = body.getInt();
            portNum += itemPortNum;
            for (int j = 0; j < itemPortNum; j++) {
                ports.add(body.getShort());
            }
        }
        result.ServerIP = ips;
        result.PortNum = portNum;
        result.Port = ports;

        readTail(result, buffer);
        return result;
    }
}
