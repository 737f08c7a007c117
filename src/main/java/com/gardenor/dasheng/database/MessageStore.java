/*
 * Singleton store for chat messages kept as BaseMessageItem rows in a DbUtils database. open must
 * run first, because dbUtils stays null until createDb builds it at version announceColumnsVersion
 * with upgradeListener attached. The other methods find, save, update or delete rows by classId
 * with serverMsgId, localMsgId or audioMsgId. A message counts as unread while the lowest bit of
 * flag is 0, a test shared by the unread counts and the mark-read methods. Most methods catch
 * exceptions and only print them, so a failure gives null, 0, false or no change.
 */
package com.gardenor.dasheng.database;

import android.content.Context;

import com.rtmap.dbutil.DbUtils;
import com.rtmap.dbutil.db.sqlite.Selector;
import com.rtmap.dbutil.db.sqlite.WhereBuilder;
import com.rtmap.dbutil.exception.DbException;
import com.gardenor.dasheng.community.data.MessageInfo;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.social.Data.BaseMessageItem;
import com.gardenor.dasheng.social.Data.GroupState;

import java.util.List;
import java.util.ListIterator;

public class MessageStore {

	/** 数据库名 */
	public static String dbName = "";

	/**
	 * Column versions checked in onUpgrade: version 1 adds the share columns and version 2 creates
	 * the MessageInfo table.
	 */
	public static int shareColumnsVersion = 1;
	public static int announceColumnsVersion = 2;

	/**
	 * Upper bound on stored BaseMessageItem rows, kept by trimOldMessages.
	 */
	private static final int MAX_MESSAGE_COUNT = 1000;

	/** 消息数据库存储类单例 */
	private static final MessageStore INSTANCE = new MessageStore();
	private DbUtils dbUtils = null;

	public static MessageStore getInstance() {
		return INSTANCE;
	}

	public void open() {
		Context context = MainApplication.getInstance();
		createDb(context, dbName, announceColumnsVersion, upgradeListener);
	}

	private void createDb(Context context, String dbName, int dbVersion,
			DbUtils.DbUpgradeListener upgradeListener) {
		dbUtils = DbUtils.create(context, dbName, dbVersion, upgradeListener);
		// Debug mode is on as well, in the same step as allowing transactions.
		dbUtils.configAllowTransaction(true);
		dbUtils.configDebug(true);
	}

	public DbUtils getDbUtils() {
		return dbUtils;
	}

	/**
	 * 添加数据库表 AnnounceBean 列
	 * @param db
	 * @param curVer
	 * @param newVer
	 */
	public void addAnnounceColumns(DbUtils db, int curVer, int newVer) {
		try {
			// Both ALTERs are inside one try, so if the first throws the second never runs.
			db.execNonQuery("ALTER TABLE AnnounceBean ADD startTime String");
			db.execNonQuery("ALTER TABLE AnnounceBean ADD endTime String");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 添加数据库表 BaseMessageItem 列 (在upgradeListener里面以列版本形式添加字段)
	 * @param db
	 * @param curVer
	 * @param newVer
	 */
	public void addShareColumns(DbUtils db, int curVer, int newVer) {
		try {
			// The ALTERs share one try; if one throws, for instance because the column exists, the
			// later columns are not added.
			db.execNonQuery("ALTER TABLE BaseMessageItem ADD shareIcon String");
			db.execNonQuery("ALTER TABLE BaseMessageItem ADD shareName String");
			db.execNonQuery("ALTER TABLE BaseMessageItem ADD shareScore String");
			db.execNonQuery("ALTER TABLE BaseMessageItem ADD shareStar String");
			db.execNonQuery("ALTER TABLE BaseMessageItem ADD shareId String");
			db.execNonQuery("ALTER TABLE BaseMessageItem ADD arg1 String");
			db.execNonQuery("ALTER TABLE BaseMessageItem ADD arg2 String");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void createMessageInfoTable(DbUtils db){
		try {
			// Creates the table only when it does not exist, so running the upgrade step again
			// does not fail.
			db.createTableIfNotExist(MessageInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**  升级回调接口 */
	DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener() {

		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			// ver walks the versions after oldVersion: from 0, ver 1 adds share columns, then
			// ver++ makes it 2 and MessageInfo is created; from 1, only the table is created.
			int ver = oldVersion + 1;
			if (ver == shareColumnsVersion) {
				addShareColumns(db, ver++, newVersion);
			}
			if (ver == announceColumnsVersion) {
				createMessageInfoTable(db);
			}
			
		}
	};

	/**
	 * 限制消息表的条数
	 */
	public void trimOldMessages() {
		try {
			// Rows come oldest first by id, so deletion starts at the oldest; with 1003 rows the
			// first three are removed and the loop returns once size reaches 1000.
			List<BaseMessageItem> list = dbUtils.findAll(Selector.from(
					BaseMessageItem.class).orderBy("id"));
			int size = 0;
			if (list != null) {
				size = list.size();
			}
			if (size > MAX_MESSAGE_COUNT) {
				for (BaseMessageItem msg : list) {
					if (size <= MAX_MESSAGE_COUNT) {
						return;
					}
					--size;
					// Deletes by classId and serverMsgId, so every row sharing that pair is
					// removed although size drops by one.
					deleteByClassAndServerId(msg.classId, msg.serverMsgId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存一条消息
	 * 
	 * @param msg
	 * @return
	 */
	public boolean saveMessage(BaseMessageItem msg) {
		try {
			dbUtils.save(msg);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 保存多条消息
	 * 
	 * @param list
	 */
	public void saveMessages(List<BaseMessageItem> list) {
		try {
			dbUtils.saveAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据ClassId和serverMsgId删除
	 * 
	 * @param classId
	 * @param serverMsgId
	 */
	public void deleteByClassAndServerId(long classId, long serverMsgId) {
		try {
			dbUtils.delete(
					BaseMessageItem.class,
					WhereBuilder.b("classId", "=", Long.valueOf(classId)).and(
							"serverMsgId", "=", Long.valueOf(serverMsgId)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据 localMsgId删除
	 * 
	 * @param localMsgId
	 */
	public void deleteByLocalId(int localMsgId) {
		try {
			dbUtils.delete(BaseMessageItem.class,
					WhereBuilder.b("localMsgId", "=", Integer.valueOf(localMsgId)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据 classId删除
	 * 
	 * @param classId
	 */
	public void deleteByClassId(long classId) {
		try {
			dbUtils.delete(BaseMessageItem.class,
					WhereBuilder.b("classId", "=", Long.valueOf(classId)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据ClassId和serverMsgId查找
	 * 
	 * @param classId
	 * @param serverMsgId
	 * @return
	 */
	public <T> T findByClassAndServerId(long classId, int serverMsgId) {
		try {
			return (T) dbUtils.findFirst(Selector
					.from(BaseMessageItem.class)
					.where("classId", "=", Long.valueOf(classId))
					.and("serverMsgId", "=", Integer.valueOf(serverMsgId)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据 localMsgId查找
	 * 
	 * @param localMsgId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T findByLocalId(int localMsgId) {
		try {
			return (T) dbUtils.findFirst(Selector.from(BaseMessageItem.class)
					.where("localMsgId", "=", Integer.valueOf(localMsgId)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据 classId获取未读消息数
	 * 
	 * @param classId
	 * @return
	 */
	public int countUnread(long classId) {
		// Stays null when the query fails, so the count is then 0.
		List<BaseMessageItem> list = null;
		try {
			list = dbUtils
					.findAll(Selector.from(BaseMessageItem.class)
							.where("classId", "=", Long.valueOf(classId))
							.and("flag & 1", "=", Integer.valueOf(0)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (list != null) {
			return list.size();
		} else
			return 0;
	}

	/**
	 * 将数据库里的未读聊天统计到分组数据里去，并注意除去自己发的消息
	 * 
	 * @param groupsList
	 * @param userId
	 */
	public void fillUnreadCounts(List<GroupState> groupsList, long userId) {
		int len = groupsList.size();
		GroupState group;

		for (int i = 0; i < len; ++i) {
			group = groupsList.get(i);
			// Declared inside the loop so a failed query leaves that group's pendingCount
			// unchanged instead of reusing the previous group's list.
			List<BaseMessageItem> list = null;
			try {
				list = dbUtils
						.findAll(Selector
								.from(BaseMessageItem.class)
								.where("classId", "=",
										Long.valueOf(group.id))
								.and("flag & 1", "=", Integer.valueOf(0))
								.and("senderId", "!=", Long.valueOf(userId)));
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (list != null) {
				group.pendingCount = list.size();
			}
		}
	}

	/**
	 * 更新消息的发送状态
	 * 
	 * @param classId
	 * @param localMsgId
	 * @param sendState
	 * @param sendTime
	 * @param serverMsgId
	 */
	public void markSent(long classId, int localMsgId, int sendState,
			int sendTime, long serverMsgId) {
		// Marks every pending (sendState 0) row of the class with localMsgId up to the given one
		// and sendTime at least the given one; with localMsgId 5, pending rows 3, 4 and 5 all get
		// this state and serverMsgId.
		String sql = "update BaseMessageItem set sendState = " + sendState
				+ ", serverMsgId = " + serverMsgId + " where classId = "
				+ classId + " and localMsgId <= " + localMsgId
				+ " and sendState = 0 and sendTime >= " + sendTime;
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过localId更新serverid
	 */
	public void updateServerMsgId(int localMessageId, long serverMessageId,
			int severSendTime) {
		// Matches on localMsgId alone, across all classes.
		String sql = "update BaseMessageItem set serverMsgId = "
				+ serverMessageId + " , sendTime = " + severSendTime
				+ " where localMsgId = " + localMessageId;
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新FLAG字段根据【classId、serverMsgId】
	 * 
	 * @param item
	 * @return void
	 */
	public void updateFlag(BaseMessageItem item) {
		// Writes item.flag as it stands, so callers set the read bit first, as markAllRead does
		// with setFlag1.
		String sql = "update BaseMessageItem set flag = " + item.flag
				+ " where classId = " + item.classId + " and serverMsgId = "
				+ item.serverMsgId;
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新FLAG字段 根据【localMsgId】
	 * 
	 * @param item
	 * @return void
	 */
	public void updateFlagByLocalId(BaseMessageItem item) {
		// Sets the read bit on the item before its flag is written.
		BaseMessageItem.setFlag1(item);
		String sql = "update BaseMessageItem set flag = " + item.flag
				+ " where localMsgId = " + item.localMsgId;
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新item
	 * 
	 * @param item
	 * @return boolean
	 */
	public boolean updateMessage(BaseMessageItem item) {
		try {
			dbUtils.update(item);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 更新item根据【localMsgId】
	 * 
	 * @param item
	 * @return void
	 */
	public void replaceByLocalId(BaseMessageItem item, int localMsgId) {
		try {
			// Delete and save share one transaction; if save throws, setTransactionSuccessful is
			// skipped and endTransaction in finally rolls the delete back.
			dbUtils.getDatabase().beginTransaction();
			try {
				dbUtils.delete(
						BaseMessageItem.class,
						WhereBuilder.b("localMsgId", "=", Integer.valueOf(localMsgId)).and(
								"classId", "=", Long.valueOf(item.classId)));
				dbUtils.save(item);
				dbUtils.getDatabase().setTransactionSuccessful();
			} finally {
				dbUtils.getDatabase().endTransaction();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据audioMsgId更新
	 * 
	 * @param item
	 *            将该语音消息的发送状态置为2
	 * @return void
	 */
	public void markAudioSent(BaseMessageItem item) {
		String sql = "update BaseMessageItem set sendState = 2 where audioMsgId = "
				+ item.audioMsgId;
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据audioMsgId同时更新AudioMsgId和serverId
	 * 
	 * @param item
	 * @param audioMsgId
	 * @return void
	 */
	public void replaceByAudioId(BaseMessageItem item, int audioMsgId) {
		try {
			// No transaction here, so if save throws after the delete the old row is already gone.
			dbUtils.delete(
					BaseMessageItem.class,
					WhereBuilder.b("audioMsgId", "=", Integer.valueOf(audioMsgId))
							.and("classId", "=", Long.valueOf(item.classId)));
			dbUtils.save(item);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把未读的消息标记为已读
	 * 
	 * @param classId
	 * @param senderId
	 * @return void
	 */
	public void markAllRead(long classId, long senderId) {
		List<BaseMessageItem> tempList = null;
		try {
			// Fetches unread rows not sent by senderId; each is then marked read and written back
			// by classId and serverMsgId, one update per row.
			tempList = dbUtils.findAll(Selector.from(BaseMessageItem.class)
					.where("classId", "=", classId).and("senderId", "!=", senderId)
					.and("flag & 1", "=", Integer.valueOf(0)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tempList != null) {
			for (BaseMessageItem msg : tempList) {
				BaseMessageItem.setFlag1(msg);
				updateFlag(msg);
			}
		}
	}

	/**
	 * 批量更新FLAG字段
	 * 
	 * @param list
	 * @return void
	 */
	public void markRead(List<BaseMessageItem> list) {
		if (list != null) {
			// Flags are written as given; this method does not set the read bit.
			for (BaseMessageItem msg : list) {
				updateFlag(msg);
			}
		}
	}

	/**
	 * 加载历史信息
	 * 
	 * @param classId
	 * @param count
	 * @param fromItem
	 * @return List<BaseMessageItem>
	 */
	public List<BaseMessageItem> loadHistory(long classId, int count,
			BaseMessageItem fromItem) {
		try {
			if (fromItem == null) {
				// Newest first by id, at most count rows; with fromItem only rows whose id is
				// below fromItem.id, so passing the oldest loaded row pages further back.
				return  dbUtils.findAll(Selector
						.from(BaseMessageItem.class)
						.where("classId", "=", classId)
						.orderBy("id", true).limit(count));
			} else {
				return dbUtils.findAll(Selector
						.from(BaseMessageItem.class)
						.where("classId", "=", classId)
						.and("id", "<", fromItem.id).orderBy("id", true)
						.limit(count));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 把已经存在的删除
	 * 
	 * @param list
	 * @return List<BaseMessageItem>
	 */
	public List<BaseMessageItem> removeExisting(List<BaseMessageItem> list) {
		// Items already stored under the same classId and serverMsgId are removed from the passed
		// list itself, which is then returned.
		ListIterator<BaseMessageItem> iter = list.listIterator();
		List<BaseMessageItem> tempList = null;
		BaseMessageItem item;

		while (iter.hasNext()) {
			item = iter.next();
			try {
				tempList = dbUtils.findAll(Selector
						.from(BaseMessageItem.class)
						.where("classId", "=", Long.valueOf(item.classId))
						.and("serverMsgId", "=", Long.valueOf(item.serverMsgId)));
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (tempList != null && tempList.size() > 0) {
				iter.remove();
			}
			// Reset each pass so a failed query keeps the item instead of reusing the previous
			// item's result.
			tempList = null;
		}

		return list;
	}

}
