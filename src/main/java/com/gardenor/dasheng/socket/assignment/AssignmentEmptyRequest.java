/*
 * A request under command 1638488 whose buildBody returns null, not a body of its own.
 */
package com.gardenor.dasheng.socket.assignment;

import com.gardenor.dasheng.socket.Packet;

public class AssignmentEmptyRequest extends Packet {
	@Override
	public byte[] buildBody() {

		return null;
	}

	@Override
	public int getCommandId() {
		return 1638488;
	}
}
