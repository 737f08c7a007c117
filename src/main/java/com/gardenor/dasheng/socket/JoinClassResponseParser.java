/*
 * Decodes the join-class response into a JoinClassResponseBean in fixed order: result code, ids,
 * zero-terminated school and class names, time, status and flag fields, owner and teacher entries,
 * then counted lists of assistants, students and media ids. While reading students, it derives
 * TeacherIn and the current user's rights. The tail is read from the outer buffer.
 */
package com.gardenor.dasheng.socket;

import android.support.v4.util.LongSparseArray;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.CharsetUtil;
import com.gardenor.dasheng.util.DensityUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Description 解析加入课堂回应
 */

public class JoinClassResponseParser extends PacketDecoder {

    private static final String TAG = "u";

    @Override
    public Object decode(ByteBuffer buffer) {
        JoinClassResponseBean result = new JoinClassResponseBean();

        ByteBuffer body = readBody(readHeader(result, buffer), buffer);
        result.rspCode = body.getInt();
        result.SID = body.getLong();
        result.CID = body.getLong();
        result.CourseID = body.getLong();

        int schoolNameLen = body.getInt();
        // Each name length includes the terminator. A length of 6 reads 5 bytes, and the following
        // get() consumes the zero. A length of 0 fails checkedLength. Class, owner and teacher
        // names follow the same pattern.
        byte[] nameByte = new byte[checkedLength(body, schoolNameLen - 1)];
        body.get(nameByte);
        result.SchoolName = CharsetUtil.decodeString(nameByte);
        body.get();

        int classNameLen = body.getInt();
        byte[] classNameByte = new byte[checkedLength(body, classNameLen - 1)];
        body.get(classNameByte);
        result.ClassName = CharsetUtil.decodeString(classNameByte);
        body.get();

        result.StartTime = body.getInt();
        result.Status = body.get();

        result.MsgMode = body.get();
        result.SwitchFlag = body.getLong();
        result.OperatonFlag = body.getLong();

        result.OwnerID = body.getLong();
        result.OwnerIn = body.get();
        int ownerLen = body.getInt();
        byte[] ownerByte = new byte[checkedLength(body, ownerLen - 1)];
        body.get(ownerByte);
        result.OwnerName = CharsetUtil.decodeString(ownerByte);
        body.get();

        result.TeacherID = body.getLong();
        result.TeacherIn = body.get();
        int teacherLen = body.getInt();
        byte[] teacherTalkNameByte = new byte[checkedLength(body, teacherLen - 1)];
        body.get(teacherTalkNameByte);
        result.TeacherName = CharsetUtil.decodeString(teacherTalkNameByte);
        body.get();

        result.AssistantNum = body.getInt();
        result.AssistantID = new ArrayList<JoinClassResponseBean.AssistantMember>(capacity(body, result.AssistantNum));
        for (int i = 0; i < result.AssistantNum; i++) {
            JoinClassResponseBean.AssistantMember assistantMember = JoinClassResponseBean.AssistantMember.parse(body);
            result.AssistantID.add(assistantMember);
        }
        result.StudentNum = body.getInt();
        // The TeacherIn byte read after TeacherID is overwritten here. The final value is 1 only
        // if some student entry below has status 1, otherwise 0.
        result.TeacherIn = 0;
        result.StudentID = new LongSparseArray<JoinClassResponseBean.StudentMember>(capacity(body, result.StudentNum));
        // Each student id is compared with this value to set currentUserRight. It is not assigned
        // when no entry matches, and a later match replaces an earlier one.
        long userId = DensityUtil.parseLong(AppState.userId, 0);//当前用户
        for (int i = 0; i < result.StudentNum; i++) {
            JoinClassResponseBean.StudentMember student = JoinClassResponseBean.StudentMember.parse(body);
            if (student.status == 1) {
                result.TeacherIn = 1;
            }
            // LongSparseArray keeps one entry per id, so a repeated student id replaces the
            // earlier entry.
            result.StudentID.put(student.userId, student);
            //获取当前用户所属权限
            if (userId == student.userId) {
                result.currentUserRight = student.rightsB;
            }
        }
        // 媒体数目等字段
        result.mediaIdNum = body.getInt();
        // The list is created only for a positive count. For zero or a negative count the loop
        // does not run, and mediaIdList is not assigned here.
        if (result.mediaIdNum > 0) {
            result.mediaIdList = new ArrayList<Integer>(capacity(body, result.mediaIdNum));
        }
        for (int i = 0; i < result.mediaIdNum; i++) {
            result.mediaIdList.add(body.getInt());
        }
        readTail(result, buffer);
        return result;
    }

    private static int checkedLength(ByteBuffer body, int length) {
        if (length < 0 || length > body.remaining()) {
            throw new BufferUnderflowException();
        }
        return length;
    }

    /**
     * Clamps an initial capacity to between 0 and the remaining byte count. A negative count gives
     * 0; a count of 1000 with 40 bytes left gives 40. The parse loops still run for the full
     * count.
     */
    private static int capacity(ByteBuffer body, int count) {
        return Math.max(0, Math.min(count, body.remaining()));
    }
}
