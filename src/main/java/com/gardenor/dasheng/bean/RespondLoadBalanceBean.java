/*
 * Holds one load-balance response as a mutable object. Its get/set pairs read and write each field
 * directly, with no checks or copying, and toString prints all fields in declaration order. After
 * the shared fields headFlag to target and the result code come two count-and-list pairs:
 * ServerIPNum with ServerIP, and PortNum with Port.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class RespondLoadBalanceBean {
	private String headFlag;
	private int Size; 
	private int sequence;
	private byte packetType;
	private String commandID;
	private String sessionType; 
	private String offlineAct;
	private String cryptType;
	private short pubKeyIndex;
	private short timeout;
	private long source;
	private long target;
	
	private short reserved; // 保留，未使用
	private int rspCode; // 结果码
	/**
	 * ServerIPNum is stored separately from the ServerIP list, and nothing here keeps it equal to
	 * the list's size. The same is true of PortNum and Port, so code that reads both the count and
	 * the list needs both of them set.
	 */
	private int ServerIPNum;
	/**
	 * This raw List is kept by reference, so getServerIP returns the very list passed to
	 * setServerIP; Port behaves the same way.
	 */
	private List ServerIP;
	private int PortNum;
	private List Port;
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
		// No this. is needed because the field is Size and the parameter is size. The accessors
		// expose the field as the property size.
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
	public int getServerIPNum() {
		return ServerIPNum;
	}
	public void setServerIPNum(int serverIPNum) {
		ServerIPNum = serverIPNum;
	}
	public List getServerIP() {
		return ServerIP;
	}
	public void setServerIP(List serverIP) {
		ServerIP = serverIP;
	}
	public int getPortNum() {
		return PortNum;
	}
	public void setPortNum(int portNum) {
		PortNum = portNum;
	}
	public List getPort() {
		return Port;
	}
	public void setPort(List port) {
		Port = port;
	}
	public String getPgEnd() {
		return pgEnd;
	}
	public void setPgEnd(String pgEnd) {
		this.pgEnd = pgEnd;
	}
	@Override
	public String toString() {
		// ServerIP and Port print through the List's own toString, for example [10, 20] for a
		// two-element list, and print as null when unset. Shorts and bytes in the header print as
		// signed decimals.
		return "RespondLoadBalanceBean [headFlag=" + headFlag + ", Size="
				+ Size + ", sequence=" + sequence + ", packetType="
				+ packetType + ", commandID=" + commandID + ", sessionType="
				+ sessionType + ", offlineAct=" + offlineAct + ", cryptType="
				+ cryptType + ", pubKeyIndex=" + pubKeyIndex + ", timeout="
				+ timeout + ", source=" + source + ", target=" + target
				+ ", reserved=" + reserved + ", rspCode=" + rspCode
				+ ", ServerIPNum=" + ServerIPNum + ", ServerIP=" + ServerIP
				+ ", PortNum=" + PortNum + ", Port=" + Port + ", pgEnd="
				+ pgEnd + "]";
	}
	
}
