package com.gardenor.dasheng.bean;

/**
 * @ClassName: HangupBean 
 * @Description:  channel-挂断类
 * 
 */
public class HangupBean {

    // "other"字段长度
    public int reserved;
	/** 老师ID */
	public long  teaID;
	/** 课程表ID */
	public long cID;
	/** 学生ID */
	public long stuId;
	/** 拓展字段，JSON格式，（服务器升级时）扩展指令（可选） */
	public String other;
	
}
