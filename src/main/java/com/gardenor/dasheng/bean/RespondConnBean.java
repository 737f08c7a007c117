/*
 * Mutable holder for one connection response packet: the same header fields as the other packet
 * beans, then a result code, a session key length and key list, upgrade info, the client's
 * external IP, tip text, a network commit interval and the closing frame flag. Values pass through
 * setters and getters unchanged. Only clientPilotTips has a non-null start value, so before any
 * setter runs it reads "" while the other strings read null. toString lists all fields in
 * declaration order.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

/**
 * 连接应答封包基类
 * 
 * 
 */
public class RespondConnBean {

	private String headFlag;// 4 包头帧标志字符
	private int Size;// 4 除去包头帧标志字符后的数据包大小，Byte为单位
	private int sequence;// 4 标识通道内数据包的顺序
	private byte packetType;// 1 包类型
	private String commandID;// 命令ID
	private String sessionType;// 会话类型
	private String offlineAct;// 用于标示客户端退出登录或进入后台后，
								// 服务器所进行的离线操作
	private String cryptType;// 加密类型
	/**
	 * Two-byte values are signed shorts here, so a value of 40000 reads back as -25536.
	 */
	private short pubKeyIndex;// 2 公钥索引
	private short timeout;// 2 超时
	/**
	 * A four-byte value kept in long stays positive up to 4294967295.
	 */
	private long source;// 4 客户端用户ID
	private long target;// 4 服务器的用户ID
	private short reserved;// 2 保留数据
	private int rspCode;// 4 结果代码
	/**
	 * Kept apart from sessionKey; the bean does not compare this length with the list's size.
	 */
	private int SessionKeyLength;// 后接的SessionKey长度
	/**
	 * Raw List, so its element type is not checked; the getter returns the same list object that
	 * was stored.
	 */
	private List sessionKey;// 会话密钥
	private String upgradeInfo;// 升级信息
	private String clientInternetIP;// 客户端外网IP
	/**
	 * The "" start value means getClientPilotTips and toString give an empty string, not null,
	 * until a value is set.
	 */
	private String clientPilotTips = "";// 客户端提示信息
	/**
	 * Plain int defaulting to 0 until set; the bean gives no unit.
	 */
	private int networkCommitInterval;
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
		// The parameter is lower case and the field capitalised, so no this is needed.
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

	public int getSessionKeyLength() {
		return SessionKeyLength;
	}

	public void setSessionKeyLength(int sessionKeyLength) {
		// Same case-only difference between parameter and field as in setSize.
		SessionKeyLength = sessionKeyLength;
	}

	public List getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(List sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getUpgradeInfo() {
		return upgradeInfo;
	}

	public void setUpgradeInfo(String upgradeInfo) {
		this.upgradeInfo = upgradeInfo;
	}

	public String getClientInternetIP() {
		return clientInternetIP;
	}

	public void setClientInternetIP(String clientInternetIP) {
		this.clientInternetIP = clientInternetIP;
	}

	public String getClientPilotTips() {
		return clientPilotTips;
	}

	public void setClientPilotTips(String clientPilotTips) {
		this.clientPilotTips = clientPilotTips;
	}

	public int getNetworkCommitInterval() {
		return networkCommitInterval;
	}

	public void setNetworkCommitInterval(int networkCommitInterval) {
		this.networkCommitInterval = networkCommitInterval;
	}

	public String getPgEnd() {
		return pgEnd;
	}

	public void setPgEnd(String pgEnd) {
		this.pgEnd = pgEnd;
	}

	@Override
	public String toString() {
		// sessionKey prints through the list's own toString, so its elements appear in brackets.
		return "RespondConnBean [headFlag=" + headFlag + ", Size=" + Size
				+ ", sequence=" + sequence + ", packetType=" + packetType
				+ ", commandID=" + commandID + ", sessionType=" + sessionType
				+ ", offlineAct=" + offlineAct + ", cryptType=" + cryptType
				+ ", pubKeyIndex=" + pubKeyIndex + ", timeout=" + timeout
				+ ", source=" + source + ", target=" + target + ", reserved="
				+ reserved + ", rspCode=" + rspCode + ", SessionKeyLength="
				+ SessionKeyLength + ", sessionKey=" + sessionKey
				+ ", upgradeInfo=" + upgradeInfo + ", clientInternetIP="
				+ clientInternetIP + ", clientPilotTips=" + clientPilotTips
				+ ", networkCommitInterval=" + networkCommitInterval
				+ ", pgEnd=" + pgEnd + "]";
	}

}
