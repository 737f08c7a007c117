package com.gardenor.dasheng.util;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class CharsetUtilTest {

    @Test
    public void serverTextsEndAtNulAndAddressesReadInNetworkOrder() throws Exception {
        byte[] gbk = "宋体老师".getBytes("GBK");
        byte[] padded = new byte[gbk.length + 3];
        System.arraycopy(gbk, 0, padded, 0, gbk.length);
        assertEquals("宋体老师", CharsetUtil.decodeString(padded));
        assertEquals("{\"a\":\"é\"}", CharsetUtil.bytesToString("{\"a\":\"é\"}\0".getBytes("UTF-8")));

        int ip = ByteBuffer.wrap(new byte[]{(byte) 192, (byte) 168, 1, (byte) 254}).getInt();
        assertEquals("192.168.1.254", CharsetUtil.intToIp(ip));
        assertEquals("10.0.0.200", CharsetUtil.bytesToIp((byte) 10, (byte) 0, (byte) 0, (byte) 200));
        assertEquals("0aff", CharsetUtil.bytesToHex(new byte[]{10, (byte) 0xff}));
    }
}
