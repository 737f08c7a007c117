/*
 * Holds a user's union id, nickname, avatar url, country, province, city and sex, all set through
 * the constructor in parameter order. The fixed serialVersionUID keeps serialized copies readable
 * while the fields stay compatible.
 */
package com.gardenor.dasheng.social.Data;

import java.io.Serializable;

public class WechatInfoBean implements Serializable {
	private static final long serialVersionUID = -7252362980761645600L;

	public WechatInfoBean(String unionid2, String nickname2, String headimgurl2, String _country, String _province, String _city, int _sex){
		unionid = unionid2;
		nickname = nickname2;
		headimgurl = headimgurl2;
		country = _country;
		province = _province;
		city = _city;
		sex = _sex;
	}
	/** 唯一用户标识 */
	public String unionid;
	/** 用户昵称 */
	public String nickname;
	/** 头像地址 */
	public String headimgurl;
	/** 用户所在国家 */
	public String country;
	/** 用户所在省份 */
	public String province;
	/** 用户所在城市 */
	public String city;
	/** 用户性别 */
	public int sex;

}
