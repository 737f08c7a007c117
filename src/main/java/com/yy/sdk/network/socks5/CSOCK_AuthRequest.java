/*
 * Encodes the SOCKS5 username/password request as a version byte, a length-prefixed username and a
 * length-prefixed password; unmarshal does nothing.
 */
package com.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_AuthRequest implements CSOCK_Serialization {
	public byte version;
	public String uname;
	public String passwd;
	
	@Override
	public int size() {
		// One version byte plus two length bytes, so "bob" and "pw" give 3 + 3 + 2 = 8.
		return uname.length() + 3 + passwd.length();
	}
	
	@Override
	public ByteBuffer marshal() {
		ByteBuffer buffer = ByteBuffer.allocate(size());
		
		buffer.order(CSOCK_MACRO.CSOCKS_BYTEORDER);
		
		buffer.put(version);
		buffer.put((byte) uname.length());
		buffer.put(uname.getBytes());
		buffer.put((byte) passwd.length());
		buffer.put(passwd.getBytes());

		buffer.flip();
		
		return buffer;
	}

	@Override
	public void unmarshal(ByteBuffer buf) {
	}

}
