package com.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_ConnectRequest implements CSOCK_Serialization {
	public byte version;
	public byte cmd;
	public byte reserved;
	public byte addr_type;
	public int dest_ip;
	public String domain;
	public short dest_port;
	
	@Override
	public int size() {
		// Four header bytes plus a two-byte port, plus the address: domain "a.com" gives 4 + 1 + 5
		// + 2 = 12.
		int size = 4;
		
		// Network-order IPv4 address
		if ( addr_type == CSOCK_MACRO.CSOCKS_ATYP_IPV4 )
		{
			size += 4;
		}
		// Fully-qualified domain name
		else if (addr_type == CSOCK_MACRO.CSOCKS_ATYP_DOMAINNAME)
		{
			size += 1 + domain.length(); // first byte is domain length
		}
		// Not support IPv6 currently.
		else if (addr_type == CSOCK_MACRO.CSOCKS_ATYP_IPV6)
		{
		}
		
		size += 2;
		
		return size;
	}
	
	@Override
	public ByteBuffer marshal() {
		// The buffer is sized by size(), so both methods must add the same address fields.
		ByteBuffer buffer = ByteBuffer.allocate(size());
		
		buffer.order(CSOCK_MACRO.CSOCKS_BYTEORDER);
		
		buffer.put(version);
		buffer.put(cmd);
		buffer.put(reserved);
		buffer.put(addr_type);

		// Network-order IPv4 address
		if ( addr_type == CSOCK_MACRO.CSOCKS_ATYP_IPV4 )
		{
			buffer.putInt(dest_ip);
		}
		// Fully-qualified domain name
		else if (addr_type == CSOCK_MACRO.CSOCKS_ATYP_DOMAINNAME)
		{
			buffer.put((byte)domain.length()); // first byte is domain length
			buffer.put(domain.getBytes());
		}
		// Not support IPv6 currently.
		else if (addr_type == CSOCK_MACRO.CSOCKS_ATYP_IPV6)
		{
		}

		
		buffer.putShort(dest_port);
		// Flip so the caller reads from position zero up to the last byte written.
		buffer.flip();
		
		return buffer;
	}
	
	@Override
	public void unmarshal(ByteBuffer buf) {
	}
	

}
