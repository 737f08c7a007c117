/*
 * Static helpers that each create a BaseAsyncTask subclass, set its public fields, and execute it
 * with an empty Void array. The tasks cover four jobs: fetching a MessageBean from the server,
 * loading a page of stored messages from MessageDao, saving one message as read, and marking all
 * stored messages read. Results go to the callback and task id given by the caller. getLastAddTime
 * supplies the time cursor for the next local page.
 */
package com.gardenor.dasheng.community.message;

import android.app.Activity;

import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.community.data.MessageBean;
import com.gardenor.dasheng.community.data.MessageInfo;
import com.gardenor.dasheng.database.MessageDao;
import com.gardenor.dasheng.util.BaseAsyncTask;

import java.util.List;

import org.json.JSONException;

public class MessageTasks {
	/**
	 * Used as the page size for both remote fetches and local page loads.
	 */
	public static final int PAGE_SIZE = 20;
	
	/**
	 * 加载会话
	 * @param page 第几页
	 */
    public static void fetchMessageBeans(int page, Activity mActivity, BaseAsyncTask.TaskCallback callback, int taskId) {
        // The stored last time from MessageBean is used as the cursor; refresh is always false
        // here.
        String lastTime = MessageBean.getLastTime();
        FetchMessageBeanTask task = new FetchMessageBeanTask(mActivity, callback, taskId);
        task.lastTime = lastTime;
        task.pageSize = PAGE_SIZE;
        task.page = page;
        task.refresh = false;
        // Fields are set before execute, which starts the work.
        task.execute(new Void[0]);
    }
    
    private static class LoadMessagesTask extends BaseAsyncTask {
		
    	public long time;
    	public int page, pageSize;

		public LoadMessagesTask(Activity activity,
				TaskCallback callback, int taskId) {
			super(activity, callback, taskId);
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because every helper here calls execute with a Void array.
			return loadInBackground((Void[]) params);
		}
		
		protected List<MessageInfo> loadInBackground(Void... params) {
			List<MessageInfo> list = null;
			try {
				// time and pageSize select the page; any exception is printed and the result is
				// null.
				list = MessageDao.getInstance().findPage(time, pageSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
    }
    
    private static class FetchMessageBeanTask extends BaseAsyncTask {
    	public String lastTime;
		public int page, pageSize;
		public boolean refresh;

    	public FetchMessageBeanTask(Activity activity,
                TaskCallback callback, int taskId) {
        	super(activity, callback, taskId);
    	}

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((Void[]) params);
        }

        /**
         * Same request as MessageBeanTask; a JSONException gives null.
         */
        protected MessageBean loadInBackground(Void... params) {
        	MessageBean bean = null;
            try {
                bean = CommunityApi.fetchMessages(mAppContext, lastTime, refresh, pageSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    }
	
	/**
	 * 将未读消息标己读
	 * @param msg 要标记的消息
	 */
	public static void markMessageRead(Activity mActivity, BaseAsyncTask.TaskCallback callback, int taskId, MessageInfo msg) {
		MarkReadTask task = new MarkReadTask(mActivity, callback, taskId);
		task.message = msg;
		task.execute(new Void[0]);
	}
	
	private static class MarkReadTask extends BaseAsyncTask {
    	public MessageInfo message;

    	public MarkReadTask(Activity activity,
                TaskCallback callback, int taskId) {
        	super(activity, callback, taskId);
    	}

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((Void[]) params);
        }

        /**
         * Any exception gives false, including a null Boolean from saveOrUpdate, whose unboxing
         * throws inside the try.
         */
        protected Boolean loadInBackground(Void... params) {
        	boolean result;
            try {
            	Boolean isOK = MessageDao.getInstance().saveOrUpdate(message);
            	result = isOK.booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }
    }
	
	/**
	 * 将未读消息置为已读
	 */
	public static void clearUnread(Activity mActivity, BaseAsyncTask.TaskCallback callback, int taskId) {
		ClearUnreadTask task = new ClearUnreadTask(mActivity, callback, taskId);
		task.execute(new Void[0]);
	}
	
	private static class ClearUnreadTask extends BaseAsyncTask {

    	public ClearUnreadTask(Activity activity,
                TaskCallback callback, int taskId) {
        	super(activity, callback, taskId);
    	}

        @Override
        protected Object doInBackground(Object[] params) {
            return loadInBackground((Void[]) params);
        }

        protected Void loadInBackground(Void... params) {
            try {
            	// "1" is the read value, the same one MessageAdapter checks to hide the unread
            	// dot.
            	MessageDao.getInstance().markReadStatus("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always null, whether or not the update succeeded.
            return null;
        }
    }

	/**
	 * time is the addTime cursor, usually taken from getLastAddTime on the messages already shown.
	 */
	public static void fetchMessagesSince(int page, Activity activity,
			BaseAsyncTask.TaskCallback callback, int taskId, long time) {
		LoadMessagesTask task = new LoadMessagesTask(activity, callback, taskId);
		task.page = page;
		task.pageSize = PAGE_SIZE;
		task.time = time;
		task.execute(new Void[0]);
	}

	/**
	 * Returns the addTime of the list's last element, or -1 for a null or empty list; for example,
	 * a list of three messages gives the addTime at index 2.
	 */
	public static long getLastAddTime(List<MessageInfo> messages) {
		int count = messages == null ? 0 : messages.size();
		long time = -1;
		if (count > 0) {
			MessageInfo lastMessage = messages.get(count - 1);
			time = lastMessage.addTime;
		}
		return time;
	}


}
