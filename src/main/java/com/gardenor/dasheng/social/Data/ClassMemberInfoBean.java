/*
 * Extends the group member record with profile details parsed from the same JSON object. fromJson
 * reads gender, birthday, constellation, avatar flag and real name, then mergeFromJson fills the
 * inherited member fields on the same instance.
 */
package com.gardenor.dasheng.social.Data;

import org.json.JSONObject;

/**
 * 学生、老师、助教等班级成员基础信息
 *
 */
public class ClassMemberInfoBean extends GroupMember {
	// 用户性别（男或女）
	public String gender;
	// 用户生日
	public String birthday;
	// 用户星座
	public String constell;
	// 是否设置头像
	public int isSetAvatar;
	//真实姓名
	public String cnName;
	
	/**
	 * fromJson leaves this null.
	 */
	public String remindMsg;
	
	public static ClassMemberInfoBean fromJson(JSONObject json) {
		ClassMemberInfoBean info = new ClassMemberInfoBean();
		String gender = json.optString("gender", "");
		// A gender of "f", in any case, becomes 女; any other non-empty value becomes 男, and an
		// absent gender stays empty.
		info.gender = gender.length() == 0 ? ""
				: ("f".equalsIgnoreCase(gender) ? "女" : "男");
		info.birthday = json.optString("birthday", "");
		info.constell = json.optString("constell", "");
		info.isSetAvatar = json.optInt("isSetAvatar");
		info.cnName = json.optString("realName", "");
		GroupMember.mergeFromJson(info, json);
		
		return info;
	}

}
