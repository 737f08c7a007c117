/*
 * Carries the values of one join-class response as a mutable object with no logic of its own. Each
 * field is read and written only through its matching getter and setter, which store and return
 * the value or reference directly, with no checks or copies. toString renders every field in
 * declaration order. Nothing enforces a call order, so a field that is never set keeps its Java
 * default: 0 for numbers and null for strings and lists. The fields from headFlag to target
 * repeat, with the same names and types, in the load-balance and whiteboard response beans.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class RespondJoinClassBean {
	
	private String headFlag;
	/**
	 * Although the field starts upper-case, the accessors are getSize and setSize, so
	 * JavaBeans-style tools expose it as the property size. setSize can assign without this. only
	 * because its parameter differs from the field in case.
	 */
	private int Size; 
	private int sequence;
	/**
	 * Held as a signed Java byte, so the bit pattern 0xFF is stored, and printed by toString, as
	 * -1 rather than 255.
	 */
	private byte packetType;
	private String commandID;
	private String sessionType; 
	private String offlineAct;
	private String cryptType;
	/**
	 * pubKeyIndex and timeout are signed shorts that hold -32768 to 32767, so the bit pattern
	 * 0xFFFF reads back as -1.
	 */
	private short pubKeyIndex;
	private short timeout;
	private long source;
	private long target;
	
	private short reserved; // 保留，未使用
	private int rspCode; // 结果码
	/**
	 * setSID assigns SID from a parameter named sID, and the two names differ only in case.
	 * Renaming the parameter to SID would turn that line into a self-assignment and leave the
	 * field unchanged. The setters of the other upper-case fields follow the same pattern.
	 */
	private long SID;
	
	private long CID;
	private long CourseID;
	private String SchoolName;
	private String ClassName;
	private int StartTime;
	/**
	 * Status, MsgMode, OwnerIn and TeacherIn are also signed bytes, so toString shows the bit
	 * pattern 0x80 as -128.
	 */
	private byte Status;
	private byte MsgMode;
	private long SwitchFlag;
	private long OperatonFlag;
	private long OwnerID;
	private byte OwnerIn;
	private String OwnerName;
	private long TeacherID;// 老师ID
	private byte TeacherIn;// 老师是否在线
	private String TeacherName;
	/**
	 * AssistantNum and the AssistantID list are stored independently: setting a list of three IDs
	 * leaves AssistantNum at its last value, or 0 if it was never set. Nothing here keeps the
	 * count and the list size in step, and the same holds for StudentNum and StudentID.
	 */
	private int AssistantNum;
	/**
	 * As a raw List, its element types are not checked at compile time. The setter keeps the
	 * caller's reference and the getter returns it, so later changes to that list show through
	 * getAssistantID and toString.
	 */
	private List AssistantID;
	private int StudentNum;
	private List StudentID;
	
	private String pgEnd;

	public String getHeadFlag() {
		return headFlag;
	}

	public void setHeadFlag(String headFlag) {
		this.headFlag = headFlag;
	}

	public int getSize() {
		return Size;
	}

	public void setSize(int size) {
		Size = size;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public byte getPacketType() {
		return packetType;
	}

	public void setPacketType(byte packetType) {
		this.packetType = packetType;
	}

	public String getCommandID() {
		return commandID;
	}

	public void setCommandID(String commandID) {
		this.commandID = commandID;
	}

	public String getSessionType() {
		return sessionType;
	}

	public void setSessionType(String sessionType) {
		this.sessionType = sessionType;
	}

	public String getOfflineAct() {
		return offlineAct;
	}

	public void setOfflineAct(String offlineAct) {
		this.offlineAct = offlineAct;
	}

	public String getCryptType() {
		return cryptType;
	}

	public void setCryptType(String cryptType) {
		this.cryptType = cryptType;
	}

	public short getPubKeyIndex() {
		return pubKeyIndex;
	}

	public void setPubKeyIndex(short pubKeyIndex) {
		this.pubKeyIndex = pubKeyIndex;
	}

	public short getTimeout() {
		return timeout;
	}

	public void setTimeout(short timeout) {
		this.timeout = timeout;
	}

	public long getSource() {
		return source;
	}

	public void setSource(long source) {
		this.source = source;
	}

	public long getTarget() {
		return target;
	}

	public void setTarget(long target) {
		this.target = target;
	}

	public short getReserved() {
		return reserved;
	}

	public void setReserved(short reserved) {
		this.reserved = reserved;
	}

	public int getRspCode() {
		return rspCode;
	}

	public void setRspCode(int rspCode) {
		this.rspCode = rspCode;
	}

	public long getSID() {
		return SID;
	}

	public void setSID(long sID) {
		SID = sID;
	}

	public long getCID() {
		return CID;
	}

	public void setCID(long cID) {
		CID = cID;
	}

	public long getCourseID() {
		return CourseID;
	}

	public void setCourseID(long courseID) {
		CourseID = courseID;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public int getStartTime() {
		return StartTime;
	}

	public void setStartTime(int startTime) {
		StartTime = startTime;
	}

	public byte getStatus() {
		return Status;
	}

	public void setStatus(byte status) {
		Status = status;
	}

	public byte getMsgMode() {
		return MsgMode;
	}

	public void setMsgMode(byte msgMode) {
		MsgMode = msgMode;
	}

	public long getSwitchFlag() {
		return SwitchFlag;
	}

	public void setSwitchFlag(long switchFlag) {
		SwitchFlag = switchFlag;
	}

	public long getOperatonFlag() {
		return OperatonFlag;
	}

	public void setOperatonFlag(long operatonFlag) {
		OperatonFlag = operatonFlag;
	}

	public long getOwnerID() {
		return OwnerID;
	}

	public void setOwnerID(long ownerID) {
		OwnerID = ownerID;
	}

	public byte getOwnerIn() {
		return OwnerIn;
	}

	public void setOwnerIn(byte ownerIn) {
		OwnerIn = ownerIn;
	}

	public String getOwnerName() {
		return OwnerName;
	}

	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
	}

	public long getTeacherID() {
		return TeacherID;
	}

	public void setTeacherID(long teacherID) {
		TeacherID = teacherID;
	}

	public byte getTeacherIn() {
		return TeacherIn;
	}

	public void setTeacherIn(byte teacherIn) {
		TeacherIn = teacherIn;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public int getAssistantNum() {
		return AssistantNum;
	}

	public void setAssistantNum(int assistantNum) {
		AssistantNum = assistantNum;
	}

	public List getAssistantID() {
		return AssistantID;
	}

	public void setAssistantID(List assistantID) {
		AssistantID = assistantID;
	}

	public int getStudentNum() {
		return StudentNum;
	}

	public void setStudentNum(int studentNum) {
		StudentNum = studentNum;
	}

	public List getStudentID() {
		return StudentID;
	}

	public void setStudentID(List studentID) {
		StudentID = studentID;
	}

	public String getPgEnd() {
		return pgEnd;
	}

	public void setPgEnd(String pgEnd) {
		this.pgEnd = pgEnd;
	}

	@Override
	public String toString() {
		// Concatenation uses each List's own toString and prints any unset reference as null, so a
		// fresh bean yields text such as headFlag=null, Size=0, ..., AssistantID=null.
		return "RespondJoinClassBean [headFlag=" + headFlag + ", Size=" + Size
				+ ", sequence=" + sequence + ", packetType=" + packetType
				+ ", commandID=" + commandID + ", sessionType=" + sessionType
				+ ", offlineAct=" + offlineAct + ", cryptType=" + cryptType
				+ ", pubKeyIndex=" + pubKeyIndex + ", timeout=" + timeout
				+ ", source=" + source + ", target=" + target + ", reserved="
				+ reserved + ", rspCode=" + rspCode + ", SID=" + SID + ", CID="
				+ CID + ", CourseID=" + CourseID + ", SchoolName=" + SchoolName
				+ ", ClassName=" + ClassName + ", StartTime=" + StartTime
				+ ", Status=" + Status + ", MsgMode=" + MsgMode
				+ ", SwitchFlag=" + SwitchFlag + ", OperatonFlag="
				+ OperatonFlag + ", OwnerID=" + OwnerID + ", OwnerIn="
				+ OwnerIn + ", OwnerName=" + OwnerName + ", TeacherID="
				+ TeacherID + ", TeacherIn=" + TeacherIn + ", TeacherName="
				+ TeacherName + ", AssistantNum=" + AssistantNum
				+ ", AssistantID=" + AssistantID + ", StudentNum=" + StudentNum
				+ ", StudentID=" + StudentID + ", pgEnd=" + pgEnd + "]";
	}
	

}
