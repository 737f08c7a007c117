package com.gardenor.dasheng.socket;

import com.gardenor.dasheng.bean.CallTeacherBean;
import com.gardenor.dasheng.util.DensityUtil;

import java.nio.ByteBuffer;

public class CallTeacherPacket extends Packet {

    private CallTeacherBean bean;

    public void setBean(CallTeacherBean bean) {
        this.bean = bean;
    }

    /**
     * bean must be set. A null stuName or other becomes an empty string. Each string is
     * length-prefixed and NUL-terminated, and the prefix counts the NUL. Name "ab", a 1-byte
     * encoded course name and an empty other give 46 bytes.
     */
    @Override
    public byte[] buildBody() {
        String name = bean.stuName;
        if (name == null) {
            name = "";
        }
        String courseName = DensityUtil.encode(bean.courseName); //编码
        String other = "";
        if (bean.other != null) {
            other = bean.other;
        }

        byte[] uName = name.getBytes();
        byte[] cName = courseName.getBytes();
        byte[] oth = other.getBytes();
        ByteBuffer bb = ByteBuffer.allocate(8 + 4 + (uName.length + 1) + 8 + 8 + 4 + 4 + (cName.length + 1) + 4 + (oth.length + 1));
        bb.putLong(bean.stuId);
        bb.putInt(uName.length + 1);
        bb.put(uName);
        bb.put((byte) 0);
        bb.putLong(bean.cID);
        bb.putLong(bean.teaID);
        bb.putInt(bean.reserved);
        bb.putInt(cName.length + 1);
        bb.put(cName);
        bb.put((byte) 0);
        bb.putInt(oth.length + 1);
        bb.put(oth);
        bb.put((byte) 0);
        byte[] decryptBody = decrypt(bb);
        return decryptBody;
    }

    @Override
    public int getCommandId() {
        return SocketConstants.CALL_TEACHER_COMMAND;
    }

}
