/*
 * Decodes a common message packet into a CommonMsgResponseBean. decode delegates to
 * parseCommonMsg, which reads fixed fields from the decrypted body. It then reads two
 * length-prefixed strings, whose lengths checkedLength validates, and the course tool byte.
 * Finally it passes the original packet, not the body, to readTail.
 */
package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.util.CharsetUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SockCommonMsgResponse extends PacketDecoder {

    @Override
    public Object decode(ByteBuffer buff) {
        return parseCommonMsg(buff);
    }

    public CommonMsgResponseBean parseCommonMsg(ByteBuffer packet) {

        ByteBuffer buff = PacketDecoder.readDecryptedBody(packet);

        CommonMsgResponseBean commonMsg = new CommonMsgResponseBean();

        commonMsg.Type = buff.get();
        commonMsg.UID = buff.getLong();
        commonMsg.CID = buff.getLong();
        commonMsg.TID = buff.getLong();
        commonMsg.BeginTime = buff.getLong();

        // The prefix counts a trailing zero, so a prefix of 5 yields 4 name bytes and the
        // following get() skips the zero; a prefix of 0 gives -1 and throws.
        int len = checkedLength(buff, buff.getInt() - 1);

        byte[] courseName = new byte[len];
        buff.get(courseName);
        commonMsg.CourseName = CharsetUtil.decode(courseName);
        buff.get();

        len = checkedLength(buff, buff.getInt() - 1);

        byte[] other = new byte[len];
        buff.get(other);
        commonMsg.Other = CharsetUtil.decode(other);
        buff.get();

        commonMsg.CourseTool = buff.get();

        readTail(commonMsg, packet);

        return commonMsg;

    }

    /**
     * Rejects negative lengths, and lengths beyond the remaining bytes, with
     * BufferUnderflowException before any array is allocated.
     */
    private static int checkedLength(ByteBuffer buff, int len) {
        if (len < 0 || len > buff.remaining()) {
            throw new BufferUnderflowException();
        }
        return len;
    }

    public static class CommonMsgResponseBean extends PacketHeader {
        public byte Type;
        public long UID;
        public long CID;
        public long TID;
        public long BeginTime;
        public String CourseName;
        public String Other;
        public byte CourseTool;
    }

    /**
     * 全局消息分类
     */
    public interface CommonMsgType {
        /**
         * VALUE_1 and VALUE_1_ALT are both 1, so a switch can use only one of them as a case
         * label.
         */
        int VALUE_1 = 0x01;
        int VALUE_0 = 0x00;
        int VALUE_1_ALT = 0x01;
        int VALUE_2 = 0x02;
        int VALUE_3 = 0x03;
        int VALUE_4 = 0x04;
        int VALUE_5 = 0x05;
        int VALUE_6 = 0x06;
        int VALUE_7 = 0x07;
        int VALUE_8 = 0x08;
        int VALUE_9 = 0x09;
        int VALUE_10 = 0x0a;
        int VALUE_11 = 0x0b;
        int VALUE_12 = 0x0c;// 12
    }
}
