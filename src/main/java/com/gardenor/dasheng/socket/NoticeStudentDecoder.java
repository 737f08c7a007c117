package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.socket.bean.NoticeStudentBean;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NoticeStudentDecoder extends PacketDecoder {

    @Override
    public Object decode(ByteBuffer bb) {
        return parseNoticeStudent(bb);
    }

    /**
     * The body is an actType byte, three longs, a reserved int, then a string whose prefix counts
     * the trailing NUL, so length minus one bytes are read.
     */
    public NoticeStudentBean parseNoticeStudent(ByteBuffer bb) {
        NoticeStudentBean bean = new NoticeStudentBean();

        bb = readDecryptedBody(bb);
        bean.actType = bb.get();
        bean.stuId = bb.getLong();
        bean.cID = bb.getLong();
        bean.teaID = bb.getLong();
        bean.reserved = bb.getInt();
        // A prefix of 0 gives -1 and throws.
        int owardLength = bb.getInt() - 1;
        if (owardLength < 0 || owardLength > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] oward = new byte[owardLength];
        bb.get(oward);
        //转码
        bean.other = unescape(oward);

        return bean;

    }

    private static String unescape(byte[] pBts) {
        int length = pBts.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (pBts[i] == 0x5c) {  //转义字符，反斜杠
                if (i + 5 < length) {
                    if (pBts[i + 1] == 0x75) {  //字符 u，后跟四位十六进制的 Unicode 码
                        int charUniNum = hexValue(pBts[i + 2]);
                        charUniNum <<= 4;
                        charUniNum += hexValue(pBts[i + 3]);
                        charUniNum <<= 4;
                        charUniNum += hexValue(pBts[i + 4]);
                        charUniNum <<= 4;
                        charUniNum += hexValue(pBts[i + 5]);
                        sb.append((char) charUniNum);
                        i += 5;
                    } else {
                        sb.append((char) pBts[i]);
                    }
                } else {
                    sb.append((char) pBts[i]);
                }
            } else {
                sb.append((char) pBts[i]);
            }
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(byte[] str) {
        byte[] bytes = new byte[str.length / 3];
        int index = 0;
        int high = 0;
        for (int j = 0; j < str.length; j++) {
            if (str[j] == '\\' || str[j] == 'u') {
                str[j] = 0;
                continue;
            }
            if (j % 2 != 0) {
                bytes[index] = (byte) ((high << 4) + hexValue(str[j]));
                index++;
            } else {
                high = hexValue(str[j]);
            }
        }
        return bytes;
    }

    /**
     * Maps '0'–'9' to 0–9 and 'A'–'F' or 'a'–'f' to 10–15. Other bytes are not rejected and give
     * values outside that range.
     */
    private static int hexValue(int u) {
        if (0x30 <= u && u < 0x41) {
            return u - 0x30;
        }
        int value;
        if (0x41 <= u && u < 0x61) {
            value = u - 0x41;
        } else {
            value = u - 0x61;
        }
        return value + 10;
    }
}
