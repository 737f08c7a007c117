/*
 * Mutable holder for one cursor push packet, made of the shared header fields, then cid, a send
 * time, a pencil type, the current page's original width and height with x and y offsets, and the
 * closing frame flag. Setters store values unchecked and getters return them as stored, with unset
 * fields at null or 0. The page size and offsets are signed shorts, so each holds -32768 to 32767.
 * toString lists every field in declaration order.
 */
package com.gardenor.dasheng.bean;

/**
 * 光标推送消息
 * 
 */
public class RespondCursorBean {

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
	 * Signed two-byte value, like timeout and reserved below: 40000 read as 16 bits becomes
	 * -25536.
	 */
	private short pubKeyIndex;// 2 公钥索引
	private short timeout;// 2 超时
	private long source;// 4 客户端用户ID
	private long target;// 4 服务器的用户ID
	private short reserved;// 2 保留数据
	/**
	 * Plain long, 0 until set; no width is noted for it.
	 */
	private long cid;
	private long sentTime;// 发送时刻
	/**
	 * Java byte is signed, so a type value of 200 reads back as -56.
	 */
	private byte PencilType;// 1 铅笔类型
	/**
	 * A width of 800 fits in a short, while anything above 32767 wraps negative.
	 */
	private short pdfWidth;// 2 当前页的原始宽度
	/**
	 * Signed, so an offset can also be negative down to -32768.
	 */
	private short x_offset;// 2 当前页的X偏移值
	private short pdfHeight;// 2 当前页的原始高度
	private short y_offset;// 2 当前页的Y偏移值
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
		// Capitalised field, lower-case parameter, so the assignment needs no this.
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

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	public byte getPencilType() {
		return PencilType;
	}

	public void setPencilType(byte pencilType) {
		// Same case-only split between field and parameter as in setSize.
		PencilType = pencilType;
	}

	public short getPdfWidth() {
		return pdfWidth;
	}

	public void setPdfWidth(short pdfWidth) {
		this.pdfWidth = pdfWidth;
	}

	/**
	 * The underscore in the accessor names follows the field names x_offset and y_offset.
	 */
	public short getX_offset() {
		return x_offset;
	}

	public void setX_offset(short x_offset) {
		this.x_offset = x_offset;
	}

	public short getPdfHeight() {
		return pdfHeight;
	}

	public void setPdfHeight(short pdfHeight) {
		this.pdfHeight = pdfHeight;
	}

	public short getY_offset() {
		return y_offset;
	}

	public void setY_offset(short y_offset) {
		this.y_offset = y_offset;
	}

	public String getPgEnd() {
		return pgEnd;
	}

	public void setPgEnd(String pgEnd) {
		this.pgEnd = pgEnd;
	}

	@Override
	public String toString() {
		// Every field is printed as stored, with null strings as "null" and shorts and bytes as
		// signed numbers.
		return "RespondCursorBean [headFlag=" + headFlag + ", Size=" + Size
				+ ", sequence=" + sequence + ", packetType=" + packetType
				+ ", commandID=" + commandID + ", sessionType=" + sessionType
				+ ", offlineAct=" + offlineAct + ", cryptType=" + cryptType
				+ ", pubKeyIndex=" + pubKeyIndex + ", timeout=" + timeout
				+ ", source=" + source + ", target=" + target + ", reserved="
				+ reserved + ", cid=" + cid + ", sentTime=" + sentTime
				+ ", PencilType=" + PencilType + ", pdfWidth=" + pdfWidth
				+ ", x_offset=" + x_offset + ", pdfHeight=" + pdfHeight
				+ ", y_offset=" + y_offset + ", pgEnd=" + pgEnd + "]";
	}

}
