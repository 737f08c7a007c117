/*
 * Decodes the two-byte reply to the username/password request, where status AUTH_SUCCEED (0) means
 * accepted; marshal returns null.
 */
package com.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_AuthResponse implements CSOCK_Serialization {
	public static final byte AUTH_SUCCEED = 0;
	
	public byte version;
	public byte status;
	
	@Override
	public int size() {
		return 2;
	}
	
	@Override
	public ByteBuffer marshal() {
		return null;
	}
	

	@Override
	public void unmarshal(ByteBuffer buf) {
		version = buf.get();
		status = buf.get();
	}

}
