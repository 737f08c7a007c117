/*
 * A plain holder for an id, a sequence number, a title and a status, with Status listing the
 * constants 0 to 2 for the status field.
 */
package com.gardenor.dasheng.socket.assignment;

public class AssignmentRecord {

    public interface Status {
        int STATUS_ZERO = 0;
        int STATUS_ONE = 1;
        int STATUS_TWO = 2;
    }

    public long id;
    //序列号
    public long seqNum;
    // 标题
    public String title;
    // 状态
    public int status;

}
