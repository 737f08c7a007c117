/*
 * Decodes the two-byte greeting reply, the version and the server's chosen method; size returns 0
 * and marshal returns null.
 */
package com.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_ExchangeCmdResponse implements CSOCK_Serialization {
	public byte version;
	public byte select_method;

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
		select_method = buf.get();
	}

}
