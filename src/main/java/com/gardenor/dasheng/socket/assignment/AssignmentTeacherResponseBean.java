/*
 * Holds one decoded assignment batch. AssignmentMessageHandler.decode fills hasMore, msgNum, items
 * and seqs, and keeps seqs in the same order as the items so handle can report them back as the
 * receipt.
 */
package com.gardenor.dasheng.socket.assignment;

import com.gardenor.dasheng.socket.PacketHeader;

import java.util.List;

public class AssignmentTeacherResponseBean extends PacketHeader {

    // 是否还有更多消息，1代表还有
    public byte hasMore;
    // 消息数目
    public byte msgNum;
    // 消息
    public List<AssignmentItem> items;
    // 消息序列号，用于回执
    public List<Long> seqs;
    //保留
    public String reserved;

    /**
     * Fields follow the wire order read by readItem. Content and extra keep their trailing
     * terminator out of the string.
     */
    public static class AssignmentItem {
        //序列号
        public long seq;
        // 类型
        public short type;
        // 标志位
        public short flag;
        /**
         * Read as a 4-byte int right after the 2-byte flag.
         */
        public int flags;
        // 创建时间
        public long createTime;
        // 修改时间
        public long updateTime;
        // 消息内容
        public String content;
        // 保留字段
        public String extra;
    }
}
