/*
 * Request under command 0x110001 whose buildBody supplies no body, returning null.
 */
package com.gardenor.dasheng.socket;

public class EmptyRequest extends Packet {
    @Override
    public byte[] buildBody() {
        return null;
    }

    @Override
    public int getCommandId() {
        return 0x110001;
    }
}
