/*
 * Decodes the server's SOCKS5 connect reply straight from the caller's buffer: four header bytes,
 * then an address whose layout depends on addr_type, then the port. size returns 0 and marshal
 * returns null.
 */
package com.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_ConnectResponse implements CSOCK_Serialization {
	public byte version;
	public byte reply;
	public byte reserved;
	public byte addr_type;
	public int remote_ipv4;
	public String remote_domain;
	public short remote_port;

	@Override
	public int size() {
		return 0;
	}
	
	@Override
	public ByteBuffer marshal() {
		return null;
	}
		
	@Override
	public void unmarshal(ByteBuffer buf) {
		version = buf.get();
		reply = buf.get();
		reserved = buf.get();
		addr_type = buf.get();

		// Network-order IPv4 address
		if ( addr_type == CSOCK_MACRO.CSOCKS_ATYP_IPV4 )
		{
			// Multi-byte reads use whatever byte order the caller set on buf.
			remote_ipv4 = buf.getInt();
		}
		// Fully-qualified domain name
		else if (addr_type == CSOCK_MACRO.CSOCKS_ATYP_DOMAINNAME)
		{
			// Masking reads the length as unsigned, so a raw byte 0xC8 gives 200, not -56.
			int domain_len = buf.get() & 0xFF;
			byte[] b_domain = new byte[domain_len];
			buf.get(b_domain);
			remote_domain = new String(b_domain);
		}
		// Not support IPv6 currently.
		else if (addr_type == CSOCK_MACRO.CSOCKS_ATYP_IPV6)
		{
		}		

		
		remote_port = buf.getShort();
	}

}
