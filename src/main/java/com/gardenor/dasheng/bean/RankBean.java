/*
 * Serializable leaderboard entry, filled only through its constructor; rankValue is the rank text
 * to show, and topNumber is the numeric position.
 */
package com.gardenor.dasheng.bean;

import java.io.Serializable;

/**
 *@Description:  个人排行榜实体类 
 */
public class RankBean implements Serializable{

	private static final long serialVersionUID = 8377167908713148349L;
	/**
	 *@Description: 学员id
	 */
	public String userId = "";
	/**
	 *@Description: 学员昵称
	 */
	public String userName = "";
	/**
	 *@Description: 学员头像
	 */
	public String headPic;
	/**
	 *@Description: 显示名次
	 */
	public String rankValue;
	/**
	 *@Description: 实际排名
	 */
	public int topNumber;
	
	/**
	 * Assigns every field directly, so passing null replaces the "" defaults of userId and
	 * userName.
	 */
	public RankBean(String userId, String userName, String headPic,
			String rankValue, int topNumber) {
		super();
		this.userId = userId;
		this.userName = userName;
		this.headPic = headPic;
		this.rankValue = rankValue;
		this.topNumber = topNumber;
	}
	

}
