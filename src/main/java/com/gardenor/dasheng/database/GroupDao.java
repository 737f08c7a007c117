/*
 * Stores group membership as one GroupBean row per member and rebuilds a GroupState by reading
 * those rows back and looking up each member's GroupMember by userId. The group name is copied
 * onto every row, so any one row recovers it. This class only reads GroupMember records and never
 * writes them. Database errors are printed and turned into false or null.
 */
package com.gardenor.dasheng.database;

import com.rtmap.dbutil.DbUtils;
import com.rtmap.dbutil.db.sqlite.Selector;
import com.rtmap.dbutil.db.sqlite.WhereBuilder;
import com.rtmap.dbutil.exception.DbException;
import com.gardenor.dasheng.social.Data.GroupBean;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @className:GroupDao
 * @description:群组数据库操作类
 */
public class GroupDao {
    private static  GroupDao instance;

    public static GroupDao getInstance(){
        if (instance == null){
            synchronized (GroupDao.class) {
                if (instance == null){
                    instance = new GroupDao();
                }
            }
        }

        return instance;
    }

    /**
     * @fn:saveGroup
     * @description:本地保存群信息
     * @return:boolean
     */
    public boolean saveGroup(GroupState state){

        // state.members is iterated directly, so it must not be null; an empty member list saves
        // no rows, and loadGroup then treats the group as absent.
        List<GroupBean> beans = new ArrayList<GroupBean>();
        for (GroupMember member : state.members) {
            GroupBean bean = new GroupBean();
            // The row id is the text of the group id, an underscore, then the member id. For
            // example, group 12 with member 345 gives "12_345".
            bean.id = "" + state.id + "_" + member.id;
            bean.groupId = state.id;
            bean.groupName = state.name;
            bean.userId = member.id;
            beans.add(bean);
        }

        try {
            MessageStore.getInstance().getDbUtils().saveAll(beans);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the same rows as saveGroup, including the group_member ids, but writes them with
     * saveOrUpdateAll instead of saveAll.
     */
    public boolean saveOrUpdateGroup(GroupState state){

        List<GroupBean> beans = new ArrayList<GroupBean>();
        for (GroupMember member : state.members) {
            GroupBean bean = new GroupBean();
            bean.id = "" + state.id + "_" + member.id;
            bean.groupId = state.id;
            bean.groupName = state.name;
            bean.userId = member.id;
            beans.add(bean);
        }

        try {
            MessageStore.getInstance().getDbUtils().saveOrUpdateAll(beans);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @fn:deleteGroup
     * @description:
     * @param groupId
     * @return:boolean
     */
    public boolean deleteGroup(long groupId){
        try {
            // Removes every GroupBean row of the group in one statement; GroupMember records stay
            // untouched.
            MessageStore.getInstance().getDbUtils().delete(GroupBean.class, WhereBuilder.b("groupId", "=", groupId));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @fn:loadGroup
     * @description:
     * @param groupId
     * @return
     * @return:GroupState
     */
    public GroupState loadGroup(long groupId){
        List<GroupMember> members = new ArrayList<GroupMember>();
        List<GroupBean> beans = null;

        try {
            beans = MessageStore.getInstance().getDbUtils().findAll(Selector.from(GroupBean.class).where("groupId", "=", groupId));
            if (beans != null) {
                for (GroupBean bean : beans) {
                    // One findById per row, so loading costs one query per member; the result is
                    // added as returned, without a null check.
                    GroupMember member = MessageStore.getInstance().getDbUtils().findById(GroupMember.class, bean.userId);
                    members.add(member);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            // A database error returns null before any partly built state can escape.
            return null;
        }

        // No rows, whether never saved or removed by deleteGroup, also gives null, so callers
        // cannot distinguish that from an error.
        if (beans == null || beans.size() == 0){
            return null;
        }

        GroupState state = new GroupState();
        state.id = groupId;
        // saveGroup writes state.name onto every row of a group, so the first row supplies the
        // name.
        state.name = beans.get(0).groupName;
        state.members = members;

        return state;
    }

    public List<GroupMember> findMembersByGroup(long groupId){
        // Same lookup as loadGroup but returns just the members, in a LinkedList, and returns null
        // rather than an empty list when the group has no rows.
        List<GroupMember> members = new LinkedList<GroupMember>();

        DbUtils db = MessageStore.getInstance().getDbUtils();

        try {
            List<GroupBean> beans = db.findAll(Selector.from(GroupBean.class).where("groupId", "=", groupId));
            if (beans == null || beans.size() == 0){
                return null;
            }
            for (GroupBean bean : beans){
                GroupMember member = db.findById(GroupMember.class, bean.userId);
                members.add(member);
            }
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }

        return members;
    }
}
