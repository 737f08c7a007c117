/*
 * Holds one whiteboard response as a mutable object whose get/set pairs store and return values
 * directly, with toString rendering every field. After the headFlag-to-target fields shared with
 * the other response beans, it adds cid and sentTime. It also adds a byte array with its own
 * separate length field, an item-operation byte, and a count-and-list pair for the items.
 */
package com.gardenor.dasheng.bean;

import java.util.Arrays;
import java.util.List;

public class RespondWhiteBoardBean {
	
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
	private long cid;// 教室号
	private int sentTime;
	/**
	 * MD5Length is not derived from the array. Calling setBackgroundMD5 with a 16-byte array
	 * leaves MD5Length at its prior value, 0 by default, until setMD5Length is called.
	 */
	private int MD5Length;// BackgroundMD5的长度
	/**
	 * The setter and getter hand over the same array instance, so writing into the array returned
	 * by getBackgroundMD5 changes this bean's contents.
	 */
	private byte[] BackgroundMD5;// 最后一次更新背景的MD5
    /**
     * As a signed byte, the value 0x80 reads back and prints as -128.
     */
    private byte ItemOperate;
    /**
     * ItemNum is not tied to WhiteItemBeanList: setting a list of five items leaves ItemNum
     * unchanged until setItemNum is called.
     */
    private int ItemNum;// 白板项的个数
    private List WhiteItemBeanList;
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
	
	
	public long getCid() {
		return cid;
	}
	public void setCid(long cid) {
		this.cid = cid;
	}
	public int getSentTime() {
		return sentTime;
	}
	public void setSentTime(int sentTime) {
		this.sentTime = sentTime;
	}
	public int getMD5Length() {
		return MD5Length;
	}
	public void setMD5Length(int mD5Length) {
		MD5Length = mD5Length;
	}
	public byte[] getBackgroundMD5() {
		return BackgroundMD5;
	}
	public void setBackgroundMD5(byte[] backgroundMD5) {
		BackgroundMD5 = backgroundMD5;
	}
	public byte getItemOperate() {
		return ItemOperate;
	}
	public void setItemOperate(byte itemOperate) {
		ItemOperate = itemOperate;
	}
	public int getItemNum() {
		return ItemNum;
	}
	public void setItemNum(int itemNum) {
		ItemNum = itemNum;
	}
	public List getWhiteItemBeanList() {
		return WhiteItemBeanList;
	}
	/**
	 * The caller's list reference is stored as is, so later edits to that list appear here as
	 * well.
	 */
	public void setWhiteItemBeanList(List whiteItemBeanList) {
		WhiteItemBeanList = whiteItemBeanList;
	}
	public String getPgEnd() {
		return pgEnd;
	}
	public void setPgEnd(String pgEnd) {
		this.pgEnd = pgEnd;
	}
	@Override
	public String toString() {
		// Arrays.toString prints the array's elements as signed bytes, for example [1, -2, 127],
		// or null when unset. Plain concatenation would print only the array's type and hash code,
		// which is why the byte array alone goes through Arrays.toString.
		return "RespondWhiteBoardBean [headFlag=" + headFlag + ", Size="
				+ Size + ", sequence=" + sequence + ", packetType="
				+ packetType + ", commandID=" + commandID + ", sessionType="
				+ sessionType + ", offlineAct=" + offlineAct + ", cryptType="
				+ cryptType + ", pubKeyIndex=" + pubKeyIndex + ", timeout="
				+ timeout + ", source=" + source + ", target=" + target
				+ ", reserved=" + reserved + ", cid=" + cid + ", sentTime="
				+ sentTime + ", MD5Length=" + MD5Length + ", BackgroundMD5="
				+ Arrays.toString(BackgroundMD5) + ", ItemOperate="
				+ ItemOperate + ", ItemNum=" + ItemNum
				+ ", WhiteItemBeanList=" + WhiteItemBeanList + ", pgEnd="
				+ pgEnd + "]";
	}
	
}
