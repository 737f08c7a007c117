package com.gardenor.dasheng.socket.assignment;

import com.gardenor.dasheng.socket.Packet;

public class AssignmentEmptyRequest extends Packet {
	@Override
	public byte[] toBytes() {

		// This request has no body bytes.
		return null;
	}

	@Override
	public int getCode() {
		return 1638488;
	}
}
