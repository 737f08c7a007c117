/*
 * Holds a notice: three long id fields, an action type byte, a reserved int and a text field.
 */
package com.gardenor.dasheng.socket.bean;

import com.gardenor.dasheng.socket.PacketHeader;

public class NoticeStudentBean extends PacketHeader {

	public long teaID;

	public long stuId;

	public long cID;

	public byte actType;

	public int reserved; // reserved

	public String other;
}
