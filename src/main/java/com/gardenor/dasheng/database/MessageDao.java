/*
 * Reads and writes MessageInfo rows through the database handle of MessageStore: single and bulk
 * saves, a read-flag update over the whole table, a lookup of the newest id, paging by addTime and
 * a query on isRead. Errors are printed and turned into false, 0 or null rather than thrown.
 */
package com.gardenor.dasheng.database;

import com.rtmap.dbutil.db.sqlite.Selector;
import com.rtmap.dbutil.exception.DbException;
import com.gardenor.dasheng.community.data.MessageInfo;

import java.util.List;

/**
 * @className:MessageDao
 * @description:消息数据库操作类
 */
public class MessageDao {
    private static MessageDao _instance;

    public static MessageDao getInstance(){
        if (_instance == null){
            synchronized (MessageDao.class) {
                if (_instance == null) {
                    _instance = new MessageDao();
                }
            }
        }
        return _instance;
    }

    public boolean save(MessageInfo bean) {
        try {
            MessageStore.getInstance().getDbUtils().save(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveOrUpdate(MessageInfo bean) {
        try {
            MessageStore.getInstance().getDbUtils().saveOrUpdate(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @fn:markReadStatus
     * @description: 改变isRead字段标示
     * @param i
     * @return:void
     */
    public void markReadStatus(String i) {
        try {
            // No WHERE clause, so every MessageInfo row gets the new isRead value; i is spliced in
            // as raw SQL text, so it must be a literal such as 1 or 0.
            String sql = "update MessageInfo set isRead = " + i;
            // The inner catch handles DbException from executing the statement; the outer one
            // catches any other exception raised while getting there.
            try {
                MessageStore.getInstance().getDbUtils().execNonQuery(sql);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean saveOrUpdateAll(List<MessageInfo> list) {
        try {
            MessageStore.getInstance().getDbUtils().saveOrUpdateAll(list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteById(long id) {
        try {
            MessageStore.getInstance().getDbUtils().deleteById(MessageInfo.class, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean update(MessageInfo bean) {
        try {
            MessageStore.getInstance().getDbUtils().update(bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @fn:findLatestMsgId
     * @description:按msgId排序取第一条消息的id
     * @return
     * @return:long
     */
    public long findLatestMsgId() {
        long msgId = 0;

        try {
            // Sorts on msgId with flag true and takes the first row, but returns that row's id
            // field cast to long, not its msgId.
            MessageInfo bean = MessageStore.getInstance().getDbUtils().findFirst(
                    Selector.from(MessageInfo.class).orderBy("msgId", true));

            msgId = (long) bean.id;
        } catch (Exception e) {
            msgId = 0;
        }

        return msgId;
    }

    public List<MessageInfo> findAll() {
        try {
            return MessageStore.getInstance().getDbUtils().findAll(Selector.from(MessageInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<MessageInfo> findPage(long lastAddTime, int size) {
        try {
            // -1 asks for the first page; any other value acts as a cursor.
            if (lastAddTime == -1) {
                return MessageStore.getInstance().getDbUtils()
                        .findAll(Selector.from(MessageInfo.class).limit(size).orderBy("addTime", true));
            } else {
                // Strictly older than the cursor: pass the addTime of the last row of the previous
                // page. For example size 20 and lastAddTime 5000 return at most 20 rows with
                // addTime below 5000, ordered with flag true.
                return MessageStore.getInstance().getDbUtils().findAll(Selector.from(MessageInfo.class)
                        .where("addTime", "<", lastAddTime).limit(size).orderBy("addTime", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @fn:findUnread
     * @description:查找isRead为1的消息
     * @return
     * @return:List<MessageInfo>
     */
    public List<MessageInfo> findUnread() {
        try {
            // Matches rows whose isRead equals 1, passed as a string, sorted on msgId with flag
            // true.
            return MessageStore.getInstance().getDbUtils().findAll(
                    Selector.from(MessageInfo.class).where("isRead", "=", "1").orderBy("msgId", true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
