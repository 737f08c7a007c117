/*
 * Mutable holder for one packet's fields, which per their comments form a frame header, a result
 * code, the user's ID, name, times, rights and default status, and a closing frame flag. Setters
 * store values as given with no checks, and getters return them unchanged. Fields never set stay
 * null for strings and 0 for numbers. toString prints every field in declaration order, which
 * makes it fit for logging a whole packet.
 */
package com.gardenor.dasheng.bean;

public class RespondClientLoginBean {
	private String headFlag;// 4 包头帧标志字符
	/**
	 * Capitalised field name; setSize assigns it without this because its parameter is lower case.
	 */
	private int Size;// 4 除去包头帧标志字符后的数据包大小，Byte为单位
	private int sequence;// 4 标识通道内数据包的顺序
	/**
	 * Java byte is signed, so a byte of 200 stored here reads back as -56.
	 */
	private byte packetType;// 1 包类型
	private String commandID;// 命令ID
	private String sessionType;// 会话类型
	private String offlineAct;// 用于标示客户端退出登录或进入后台后，
								// 服务器所进行的离线操作
	private String cryptType;// 加密类型
	/**
	 * Two-byte fields are held in short, which is signed: 40000 read as 16 bits becomes 40000 -
	 * 65536 = -25536.
	 */
	private short pubKeyIndex;// 2 公钥索引
	private short timeout;// 2 超时
	/**
	 * Four-byte fields kept in long can hold the full unsigned 32-bit range, such as 4294967295,
	 * without going negative; int fields such as Size would show that value as -1.
	 */
	private long source;// 4 客户端用户ID
	private long target;// 4 服务器的用户ID
	private short reserved;// 2 保留数据
	private int rspCode;//4	结果代码
	private long UID;//4 客户端用户ID
	private String UserName;// 用户名
	private long ServerTime;//4	本次登录后，最新服务器时间值
	private long LastLoginTime;//4	用户上次登录的时间
	private long UserRight;//4	用户所拥有的权限设置
	/**
	 * Signed byte like packetType, so values above 127 read back negative.
	 */
	private byte DefaultStatus;//1	用户默认的登录状态
	private String pgEnd;// 包尾帧标志字符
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
	public long getUID() {
		return UID;
	}
	/**
	 * The parameter differs from the field UID only in case, so the plain assignment targets the
	 * field.
	 */
	public void setUID(long uID) {
		UID = uID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public long getServerTime() {
		return ServerTime;
	}
	public void setServerTime(long serverTime) {
		ServerTime = serverTime;
	}
	public long getLastLoginTime() {
		return LastLoginTime;
	}
	public void setLastLoginTime(long lastLoginTime) {
		LastLoginTime = lastLoginTime;
	}
	public long getUserRight() {
		return UserRight;
	}
	public void setUserRight(long userRight) {
		UserRight = userRight;
	}
	public byte getDefaultStatus() {
		return DefaultStatus;
	}
	public void setDefaultStatus(byte defaultStatus) {
		DefaultStatus = defaultStatus;
	}

	public String getPgEnd() {
		return pgEnd;
	}

	public void setPgEnd(String pgEnd) {
		this.pgEnd = pgEnd;
	}

	@Override
	public String toString() {
		// Null strings print as "null" and numbers as their signed Java value, matching what the
		// getters return.
		return "RespondClientLoginBean [headFlag=" + headFlag + ", Size="
				+ Size + ", sequence=" + sequence + ", packetType="
				+ packetType + ", commandID=" + commandID + ", sessionType="
				+ sessionType + ", offlineAct=" + offlineAct + ", cryptType="
				+ cryptType + ", pubKeyIndex=" + pubKeyIndex + ", timeout="
				+ timeout + ", source=" + source + ", target=" + target
				+ ", reserved=" + reserved + ", rspCode=" + rspCode + ", UID="
				+ UID + ", UserName=" + UserName + ", ServerTime=" + ServerTime
				+ ", LastLoginTime=" + LastLoginTime + ", UserRight="
				+ UserRight + ", DefaultStatus=" + DefaultStatus + ", pgEnd="
				+ pgEnd + "]";
	}
	
	
}
