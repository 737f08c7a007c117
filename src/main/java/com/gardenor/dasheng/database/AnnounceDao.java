/*
 * Reads and writes AnnounceBean rows through the database handle of MessageStore, mostly filtered
 * by groupId and sorted on noticeId. Every method fetches the handle per call, catches any
 * exception, prints it and reports failure as false, 0 or null instead of throwing, so callers
 * must check the result. One lazily created instance serves all callers. deleteLatestByGroup
 * deletes exactly what findLatestByGroup returns, so the two stay coupled.
 */
package com.gardenor.dasheng.database;

import com.rtmap.dbutil.db.sqlite.Selector;
import com.rtmap.dbutil.db.sqlite.WhereBuilder;
import com.gardenor.dasheng.social.Data.AnnounceBean;

import java.util.List;

/**
 * @className:AnnounceDao
 * @description:群通知数据库操作类
 */
public class AnnounceDao {
    private static AnnounceDao instance;

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads from each building one.
     */
    public static AnnounceDao getInstance() {
        if (instance == null){
            synchronized (AnnounceDao.class) {
                if (instance == null){
                    instance = new AnnounceDao();
                }
            }
        }

        return instance;
    }

    /**
     * true means the save call returned without throwing; any exception gives false.
     */
    public boolean save(AnnounceBean bean){
        try {
            MessageStore.getInstance().getDbUtils().save(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveOrUpdate(AnnounceBean bean){
        try {
            MessageStore.getInstance().getDbUtils().saveOrUpdate(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveOrUpdateAll(List<AnnounceBean> list){
        try {
            MessageStore.getInstance().getDbUtils().saveOrUpdateAll(list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteById(long id){
        try {
            MessageStore.getInstance().getDbUtils().deleteById(AnnounceBean.class, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean update(AnnounceBean bean){
        try {
            MessageStore.getInstance().getDbUtils().update(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @fn:getFirstNoticeId
     * @description:根据id向下查找一个
     * @param groupId
     * @return
     * @return:long
     */
    public long getFirstNoticeId(long groupId) {
        // 0 is both the failure result and the result when nothing can be read, so callers cannot
        // tell an empty group from an error.
        long noticeId = 0;

        try {
            // Takes the first row of the group with orderBy's flag set to true, the same ordering
            // findLimitedByGroup and findAllByGroupOrdered use; any exception while querying or
            // reading noticeId falls to the catch.
            AnnounceBean bean = MessageStore.getInstance().getDbUtils().findFirst(
                    Selector.from(AnnounceBean.class).where("groupId", "=", groupId).orderBy("noticeId", true));

            noticeId = bean.noticeId;
        } catch (Exception e) {
            noticeId = 0;
        }

        return noticeId;

    }

    /**
     * @fn:findAllByGroup
     * @description: 获取指定群组的通知列表
     * @param groupId
     * @return
     * @return:List<AnnounceBean>
     */
    public List<AnnounceBean> findAllByGroup(long groupId) {
        try {
            // No orderBy is applied here, unlike findAllByGroupOrdered.
            return MessageStore.getInstance().getDbUtils()
                    .findAll(Selector.from(AnnounceBean.class).where("groupId", "=", groupId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * @fn:findLimitedByGroup
     * @description: 获取指定群组的指定数量的通知
     * @param groupId
     * @param count
     * @return
     * @return:List<AnnounceBean>
     */
    public List<AnnounceBean> findLimitedByGroup(long groupId, int count) {
        try {
            // count caps the number of rows and the noticeId ordering uses flag true;
            // findLatestByGroup is the same query with the flag false.
            return MessageStore.getInstance().getDbUtils()
                    .findAll(Selector.from(AnnounceBean.class).where("groupId", "=", groupId).limit(count).orderBy("noticeId",true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * @fn:findAllByGroupOrdered
     * @description: 获取指定群组按noticeId排序的通知列表
     * @param groupId
     * @return
     * @return:List<AnnounceBean>
     */
    public List<AnnounceBean> findAllByGroupOrdered(long groupId) {
        try {
            return MessageStore.getInstance().getDbUtils()
                    .findAll(Selector.from(AnnounceBean.class).where("groupId", "=", groupId).orderBy("noticeId",true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * @fn:findByGroupAndNotice
     * @description:查找指定群和通知id的通知
     * @param groupId
     * @param msgId
     * @return
     * @return:AnnounceBean
     */
    public AnnounceBean findByGroupAndNotice(long groupId, long msgId) {
        try {
            // The result is cast to AnnounceBean; null comes back both when the lookup throws and
            // whenever findFirst itself yields null.
            return (AnnounceBean) MessageStore.getInstance().getDbUtils().findFirst(
                    Selector.from(AnnounceBean.class).where("groupId", "=", groupId).where("noticeId", "=", msgId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * @fn:deleteByGroupAndNotice
     * @description:删除指定通知
     * @param groupId
     * @param msgId
     * @return
     * @return:boolean
     */
    public boolean deleteByGroupAndNotice(long groupId, long msgId) {
        try {
            // WhereBuilder joins both conditions with and, so only the notice with this noticeId
            // inside this group is removed.
            MessageStore.getInstance().getDbUtils().delete(AnnounceBean.class,
                    WhereBuilder.b("groupId", "=", groupId).and("noticeId", "=", msgId));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @fn:deleteLatestByGroup
     * @description: 删除findLatestByGroup查到的指定数量的通知
     * @param groupId
     * @param count
     * @return:boolean
     */
    public boolean deleteLatestByGroup(long groupId, int count) {
        try {
            // Which rows go is decided entirely by findLatestByGroup's limit and ordering, so
            // changing that query changes what this deletes; true only means no exception reached
            // here.
            MessageStore.getInstance().getDbUtils().deleteAll(findLatestByGroup(groupId, count));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * @fn:findLatestByGroup
     * @description: 获取指定群组按noticeId升序排列的指定数量的通知
     * @param groupId
     * @param count
     * @return
     * @return:List<AnnounceBean>
     */
    public List<AnnounceBean> findLatestByGroup(long groupId, int count) {
        try {
            // Sorts on noticeId with flag false, the reverse of the other group queries here, with
            // count capping the rows; for example count 10 on a group of 50 notices gives 10 rows
            // from that end of the ordering.
            return MessageStore.getInstance().getDbUtils().findAll(Selector.from(AnnounceBean.class)
                            .where("groupId", "=", groupId).limit(count).orderBy("noticeId", false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
