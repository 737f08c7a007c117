/*
 * Serializable leaderboard page holding the viewer's own rank fields and the list of ranked
 * entries.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;
import java.util.List;

public class RankListBean implements Serializable{

	private static final long serialVersionUID = -5973831344535138909L;
	public List<RankBean> RankBeanList;
	public String desc = "";
	public String isOn = "";
	public String headPic;
	public String rank;
	public String value = "";
	public String userName;
	public String notOnMsg;
	public String shareUrl;
	/**
	 * The parameters run desc, isOn, rank, headPic, userName, notOnMsg, value, list, which differs
	 * from the field order; shareUrl is not set here and stays null.
	 */
	public RankListBean(String desc, String isOn, String rank, String headPic,
			String userName, String notOnMsg, String value,List<RankBean> RankBeanList) {
		super();
		this.desc = desc;
		this.isOn = isOn;
		this.userName = userName;
		this.headPic = headPic;
		this.rank = rank;
		this.notOnMsg = notOnMsg;
		this.value = value;
		this.RankBeanList = RankBeanList;
	}
	
	
}
