package com.yy.sdk.network.socks5;

import java.nio.ByteOrder;

/** SOCKS5 (RFC 1928) constants: address types and the network byte order. */
public final class CSOCK_MACRO {
    public static final byte CSOCKS_ATYP_IPV4 = 0x01;
    public static final byte CSOCKS_ATYP_DOMAINNAME = 0x03;
    public static final byte CSOCKS_ATYP_IPV6 = 0x04;
    public static final ByteOrder CSOCKS_BYTEORDER = ByteOrder.BIG_ENDIAN;

    private CSOCK_MACRO() {
    }
}
