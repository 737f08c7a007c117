/*
 * Sends the server-list request under command 0x100010 with a 14-byte zero body. It also supplies
 * the host/port pairs to try: the built-in list, or, in debuggable builds with a configured
 * load-balance value, pairs built from its comma-separated hosts. getServerAddressString reduces
 * that list to distinct hosts joined by commas.
 */
package com.gardenor.dasheng.socket;

import android.text.TextUtils;
import android.util.Pair;

import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.ServerConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ServerListRequest extends Packet {

    private static final String[] HOSTS;
    private static final short[] PORTS;
    private static final List<Pair<String, Integer>> ADDRESSES = new ArrayList<Pair<String, Integer>>();

    static {
        HOSTS = new String[]{"svc.classroom.example", "203.0.113.10", "203.0.113.11", "svc.classroom-backup.example"};
        PORTS = new short[]{6000, 80};
        // Port is the outer loop, so every host appears with the first port before any host with
        // the second. Four hosts and two ports give eight pairs.
        for (short port : PORTS) {
            for (String host : HOSTS) {
                ADDRESSES.add(new Pair<String, Integer>(host, (int) port));
            }
        }
    }

    @Override
    public byte[] buildBody() {
        // An int, two bytes and a long: 4 + 1 + 1 + 8 = 14 bytes, all zero.
        ByteBuffer buffer = ByteBuffer.allocate(14);
        buffer.putInt(0x00);        //保留字,不包括userid
        buffer.put((byte) 0);
        buffer.put((byte) 0);
        buffer.putLong(0L);         //StartServerID
        return decrypt(buffer);
    }

    public static List<Pair<String, Integer>> getServerAddresses() {
        //是否不是生产域名地址
        boolean isDebuggable = DeviceInfo2.isDebuggable(MainApplication.inst());
        if (isDebuggable) {
            String ip = ServerConfig.getLoadBalanceIp(MainApplication.inst());
            if (TextUtils.isEmpty(ip)) {
                // The shared static list itself is returned, so changes a caller makes to it show
                // in every later call.
                return ServerListRequest.ADDRESSES;
            }
            // Uses the same port-major pairing: "a,b" gives a:6000, b:6000, a:80, b:80.
            String[] hosts = ip.split(",");
            List<Pair<String, Integer>> addresses = new ArrayList<Pair<String, Integer>>();
            for (short port : PORTS) {
                for (String host : hosts) {
                    addresses.add(new Pair<String, Integer>(host, (int) port));
                }
            }
            return addresses;
        }
        return ServerListRequest.ADDRESSES;
    }

    /**
     * 获取连接地址,转换为地址加逗号的格式
     */
    public static String getServerAddressString() {
        List<Pair<String, Integer>> addresses = getServerAddresses();
        int size = addresses.size();
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            Pair<String, Integer> pair = addresses.get(i);
            String iip = pair.first;
            // Each host repeats once per port, so duplicates are dropped, keeping first-seen
            // order. The result is, for example, "a,b".
            if (!list.contains(iip))
                list.add(iip);
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (String ip : list) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(ip);
            i++;
        }
        return builder.toString();
    }


    @Override
    public int getCommandId() {
        return 0x100010;
    }
}
