/*
 * Encodes the SOCKS5 greeting that offers authentication methods: a version byte, a method count,
 * then one byte per method.
 */
package com.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_ExchangeCmdRequest implements CSOCK_Serialization {
	public byte version;
	public byte[] methods;
	
	@Override
	public int size() {
		// Two offered methods give 2 + 2 = 4 bytes.
		return 2 + methods.length;
	}
	
	@Override
	public ByteBuffer marshal() {
		ByteBuffer buffer = ByteBuffer.allocate(size());
		
		buffer.order(CSOCK_MACRO.CSOCKS_BYTEORDER);
		
		buffer.put(version);
		buffer.put((byte) (methods.length & 0xff));
		buffer.put(methods);

		buffer.flip();
		
		return buffer;
	}

	@Override
	public void unmarshal(ByteBuffer buf) {
	}

}
