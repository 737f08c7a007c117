/*
 * Lazily created singleton over GroupDao and GroupMemberDao. saveGroup writes a group and then its
 * members, hasGroup removes a class's stored data through deleteGroup, and the reads go through
 * GroupDao. ClassInformationDao.fetchMemberList calls hasGroup and then saveGroup to replace a
 * class's cache.
 */
package com.gardenor.dasheng.social.classchat;

import com.gardenor.dasheng.database.GroupDao;
import com.gardenor.dasheng.database.GroupMemberDao;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupState;

import java.util.List;

/**
 * 班级缓存类
 */
public class GroupCache {

	private GroupDao groupDao;
	private GroupMemberDao memberDao;

	/**
	 * volatile lets the double-checked lock in getInstance publish the fully built instance.
	 */
	private static volatile GroupCache instance;

	/**
	 * Public, so extra instances can be made; each one picks up the same DAO singletons.
	 */
	public GroupCache() {
		groupDao = GroupDao.getInstance();
		memberDao = GroupMemberDao.getInstance();
	}

	public static GroupCache getInstance() {
		if (instance == null) {
			synchronized (GroupDao.class) {
				if (instance == null) {
					instance = new GroupCache();
				}
			}
		}
		return instance;
	}

	/** 保存班级的(班级属性 和 班级成员)数据 */
	public void saveGroup(GroupState group) {
		// A group whose members list is null is not written at all, not even its own row.
		if (group == null || group.members == null) {
			return;
		}
		groupDao.saveOrUpdateGroup(group);
		memberDao.saveOrUpdateAll(group.members);
	}

	/** 删除班级的所有信息 */
	public boolean hasGroup(long class_id) {
		// Returns deleteGroup's boolean result.
		return groupDao.deleteGroup(class_id);
	}

	/** 获取班级的成员列表 */
	public List<GroupMember> getMembers(long class_id) {
		return groupDao.findMembersByGroup(class_id);
	}

	/** 获取班级信息 */
	public GroupState getGroup(long class_id) {
		return groupDao.loadGroup(class_id);
	}

}
