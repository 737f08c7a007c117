/*
 * Holds one member's identity, role and level data, persisted in the UserInfoBean table with the
 * user id as key. mergeFromJson parses a server JSON object into a new or given instance, deriving
 * userType, levelProgress and the index letter along the way. createFromJson is the new-instance
 * case, and ClassMemberInfoBean passes its own instance to fill the inherited part. copyFrom
 * copies every field declared here from another member.
 */
package com.gardenor.dasheng.social.Data;

import android.text.TextUtils;

import com.rtmap.dbutil.db.annotation.Column;
import com.rtmap.dbutil.db.annotation.Id;
import com.rtmap.dbutil.db.annotation.NoAutoIncrement;
import com.rtmap.dbutil.db.annotation.Table;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

@Table(name="UserInfoBean")
public class GroupMember implements Serializable{
	@Id
	@NoAutoIncrement
	public long id;
	@Column(column="avatar")
	public String avatar;
	@Column(column="name")
	public String name;
	@Column(column="rank")
	public int rank;
	@Column(column="lastWeekRank")
	public String lastWeekRank;
	/**
	 * Percentage set by mergeFromJson; 48 holds only until a parse.
	 */
	@Column(column = "levelProgress")
	public int levelProgress = 48;

	@Column(column = "roleType")
	public String roleType;
	@Column(column = "roleName")
	public String roleName;

	@Column(column = "level")
	public int level;
	@Column(column = "userType")
	public int userType;
	
	/**
	 * Index letter, which stays "#" until a non-blank name supplies one.
	 */
	@Column(column = "letter")
	public String letter = "#";

	public static GroupMember createFromJson(JSONObject json) {
		return mergeFromJson(null, json);
	}

	/**
	 * 补充解析成员等级信息
	 */
	public static GroupMember mergeFromJson(GroupMember info, JSONObject json) {
		// Reuses info when one is given, so subclass fields survive. levelRate is scaled to a
		// percent, and 0.99999 is added before truncating, so 0.505 gives 51, 0.5 stays 50 and a
		// missing rate gives 0.
		if (info == null)
			info = new GroupMember();

		// An absent userId gives -1.
		info.id = json.optLong("userId", -1);
		info.name = json.optString("userName", "");
		info.avatar = json.optString("headerPic", "");
		// 综合经验值
		info.levelProgress = (int) (json.optDouble("levelRate", 0) * 100 + 0.99999f);
		// 经验等级
		info.level = json.optInt("level", -1);
		// 成员角色
		String roleType = json.optString("roleType", "s");
		// A role of "s" in any case, which is also the default when roleType is absent, gives
		// userType 0; any other role gives 1.
		info.userType = (roleType.equalsIgnoreCase("s") ? 0 : 1);
		info.roleType = roleType;
		info.roleName = json.optString("roleName", "");

		// 获取用户上周排行
		info.lastWeekRank = json.optString("lastWeekRank", "");
		// 获取用户综合经验值排行
		info.rank = json.optInt("userRank", 0);

		// Uses the first character of the trimmed name, lowercased in the default locale: "  Li"
		// gives "l". A blank name leaves letter as it was.
		if (!TextUtils.isEmpty(info.name.trim())) {
			info.letter = info.name.trim().substring(0, 1)
					.toLowerCase(Locale.getDefault());
		}
		return info;
	}

	/**
	 * Copies all eleven fields declared in this class, but no subclass fields such as
	 * ClassMemberInfoBean's gender.
	 */
	public void copyFrom(GroupMember src) {
		id = src.id;
		levelProgress = src.levelProgress;
		level = src.level;
		userType = src.userType;
		letter = src.letter;
		roleType = src.roleType;
		roleName = src.roleName;
		avatar = src.avatar;
		lastWeekRank = src.lastWeekRank;
		name = src.name;
		rank = src.rank;
	}
}
