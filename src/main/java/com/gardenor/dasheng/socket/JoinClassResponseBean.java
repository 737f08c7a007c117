/*
 * Holds the reply to joining a class and the parsing of the member records inside it.
 * MemberInfo.readFields consumes one member from a ByteBuffer. StudentMember.parse and
 * AssistantMember.parse each create their own subclass and delegate to readFields, so both record
 * kinds share one byte layout. Students are kept in a LongSparseArray and assistants in a List.
 */
package com.gardenor.dasheng.socket;

import android.support.v4.util.LongSparseArray;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.List;

public class JoinClassResponseBean extends PacketHeader {
    public int rspCode;
    public long CourseID;
    public long CID;
    public long SID;
    public String ClassName;
    public int StartTime;
    public byte Status;
    public long OperatonFlag;
    public byte OwnerIn;
    public long OwnerID;
    public String OwnerName;
    public byte TeacherIn;
    public long TeacherID;
    public String TeacherName;
    public String SchoolName;
    public long SwitchFlag;
    public byte MsgMode;
    public int mediaIdNum;
    public List<Integer> mediaIdList;
    public int StudentNum;
    public LongSparseArray<StudentMember> StudentID;
    public int AssistantNum;
    public List<AssistantMember> AssistantID;
    public int currentUserRight = 0;
    public static final int COMMON_SETTING_FORBID_SENDTXT = 0x10;
    public static final int USERRIGHT_FORBID_SENDTXT = 0x01;

    public static class StudentMember extends MemberInfo {
        public static StudentMember parse(ByteBuffer buff) {
            StudentMember member = new StudentMember();
            MemberInfo.readFields(buff, member);
            return member;
        }

    }

    public static class AssistantMember extends MemberInfo {
        public static AssistantMember parse(ByteBuffer buff) {
            AssistantMember member = new AssistantMember();
            MemberInfo.readFields(buff, member);
            return member;
        }

    }

    public static class MemberInfo {
        public static final int STATUS_ACTIVE = 1;
        public long userId;
        public String account;
        public int rank;
        public int level;
        public int score;
        public byte rightsA;
        public byte rightsB;
        public byte status; // 0:非活跃状态 1:活跃状态 2:离开状态
        public byte rightsC;
        public byte rightsD;
        public String displayName;

        /**
         * Returns false for null; otherwise compares status with 1, the same value as
         * STATUS_ACTIVE.
         */
        public static boolean isActiveMember(MemberInfo member) {
            if (member == null) {
                return false;
            }
            return member.status == 1;
        }

        public static boolean isStatusOne(int statu) {
            return statu == MemberInfo.STATUS_ACTIVE;
        }

        /**
         * Layout: an 8-byte userId, a 4-byte length that counts a trailing zero, the account
         * bytes, that zero, then one byte each for rightsA, rightsB, status, rightsC and rightsD.
         * rank, level, score and displayName are not set here and keep their defaults.
         */
        public static void readFields(ByteBuffer buff, MemberInfo member) {
            member.userId = buff.getLong();

            int len = buff.getInt() - 1;
            // A prefix of 4 reads 3 account bytes; a prefix of 0 gives -1 and throws, as does a
            // length beyond the remaining bytes, before any array is allocated.
            if (len < 0 || len > buff.remaining()) {
                throw new BufferUnderflowException();
            }

            byte[] account = new byte[len];
            buff.get(account);
            // new String(byte[]) decodes with the platform default charset.
            member.account = new String(account);

            buff.get(); // skip 0

            member.rightsA = buff.get();
            member.rightsB = buff.get();
            member.status = buff.get();
            member.rightsC = buff.get();
            member.rightsD = buff.get();
        }
    }
}
