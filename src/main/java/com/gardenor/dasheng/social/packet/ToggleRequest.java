/*
 * Builds an 8-byte body holding only the id. The enabled flag given to setValues never enters the
 * body; it only picks which of two command ids getCommandId returns.
 */
package com.gardenor.dasheng.social.packet;

import com.gardenor.dasheng.socket.Packet;

import java.nio.ByteBuffer;

public class ToggleRequest extends Packet {

    boolean enabled;
    long id;

    @Override
    public byte[] buildBody() {
        ByteBuffer buff = ByteBuffer.allocate(Long.SIZE / 8);

        buff.putLong(id);
        
        return decrypt(buff);
    }

    @Override
    public int getCommandId() {
        return enabled ? 1572944 : 1572945;
    }

    public void setValues(long id, boolean enabled) {
        this.enabled = enabled;
        this.id = id;
    }

}
