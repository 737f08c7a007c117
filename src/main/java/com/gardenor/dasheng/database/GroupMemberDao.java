/*
 * Persists GroupMember records through the database handle of MessageStore, and patches the avatar
 * and name columns of the UserInfoBean table with hand-built SQL. The save and update methods
 * return nothing, so their failures show only as a printed stack trace; deletes and finds report
 * failure as false or null.
 */
package com.gardenor.dasheng.database;

import com.rtmap.dbutil.exception.DbException;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.List;

public class GroupMemberDao {

    private static GroupMemberDao _instance;

    public static GroupMemberDao getInstance() {
        if (_instance == null) {
            // The lock taken here is MessageStore's class object rather than this class, so
            // creation contends with any other code synchronizing on MessageStore.class.
            synchronized (MessageStore.class) {
                if (_instance == null) {
                    _instance = new GroupMemberDao();
                }
            }
        }
        return _instance;
    }

    public void save(GroupMember bean) {
        try {
            MessageStore.getInstance().getDbUtils().save(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(GroupMember bean) {
        try {
            MessageStore.getInstance().getDbUtils().saveOrUpdate(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveAll(List<GroupMember> list) {
        try {
            MessageStore.getInstance().getDbUtils().saveAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdateAll(List<GroupMember> list) {
        try {
            MessageStore.getInstance().getDbUtils().saveOrUpdateAll(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update(GroupMember bean) {
        try {
            MessageStore.getInstance().getDbUtils().update(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean deleteById(long id) {
        try {
            MessageStore.getInstance().getDbUtils().deleteById(GroupMember.class, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the whole GroupMember table, which loadGroup and findMembersByGroup in GroupDao read
     * for member details.
     */
    public boolean deleteAll() {
        try {
            MessageStore.getInstance().getDbUtils().deleteAll(GroupMember.class);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public GroupMember findById(long id) {
        try {
            return MessageStore.getInstance().getDbUtils().findById(GroupMember.class, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<GroupMember> findAll() {
        try {
            return MessageStore.getInstance().getDbUtils().findAll(GroupMember.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void updateAvatar(String userId, String avatar) {
        // The avatar text is quote-escaped before being placed inside the SQL literal; the id is
        // appended unquoted after passing through DensityUtil.parseLong with 0L as its second
        // argument.
        String sql = "update UserInfoBean set avatar = '" + escapeSql(avatar) + "' where id = "
                + DensityUtil.parseLong(userId, 0L);

        try {
            MessageStore.getInstance().getDbUtils().execNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateName(String userId, String name) {
        // Same statement shape as updateAvatar, targeting the name column; a null name reaches the
        // SQL as the word null inside quotes, because string concatenation writes null that way.
        String sql = "update UserInfoBean set name = '" + escapeSql(name) + "' where id = "
                + DensityUtil.parseLong(userId, 0L);

        try {
            MessageStore.getInstance().getDbUtils().execNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 转义SQL字符串字面量中的单引号 */
    private static String escapeSql(String value) {
        // Doubling each single quote is how SQLite embeds one in a literal: it's becomes it''s, so
        // the value cannot close the quoted string early.
        return value == null ? null : value.replace("'", "''");
    }
}
