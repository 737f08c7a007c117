/*
 * Holds the fields of a class notification, including one member typed as JoinClassResponseBean's
 * StudentMember.
 */
package com.gardenor.dasheng.socket;

public class ClassNotifyBean extends PacketHeader{
    public long cid;
    public long sid;
    public long courseId;
    public long time;
    public String userCusData;
    public JoinClassResponseBean.StudentMember member;
}
