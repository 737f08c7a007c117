/*
 * Decodes a list reply into a three-slot array. Slot 0 gets the class id and slot 2 gets a list of
 * student ids. Other header and record fields are read only to move past them.
 */
package com.gardenor.dasheng.social.packet;

import com.gardenor.dasheng.socket.PacketDecoder;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class SocialListResponse extends PacketDecoder {

    @Override
    public Object decode(ByteBuffer buff) {

        buff = readDecryptedBody(buff);

        Object[] rzt = new Object[3];

        rzt[0] = buff.getLong(); // classId

        buff.get();
        buff.getLong();
        buff.getInt();

        // With a count of zero or less the loop is skipped and slot 2 stays null, so callers must
        // check it.
        int len = buff.getInt();
        if (len > 0) {
            List<Long> studentIdArr = new LinkedList<Long>();
            for (int i = 0; i < len; i++) {

                studentIdArr.add(buff.getLong());
                buff.get();

                // Skip the account string
                int userLen = buff.getInt() - 1;
                // The prefix counts a trailing byte, so a prefix of 6 skips 5 bytes here and the
                // single read after this block takes the sixth.
                if (userLen > 0) {
                    if (userLen > buff.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    byte[] userBuff = new byte[userLen];
                    buff.get(userBuff);
                }

                buff.get();
            }

            rzt[2] = studentIdArr;
        }

        return rzt;
    }

}
