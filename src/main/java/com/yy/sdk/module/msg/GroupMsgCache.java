/*
 * Puts incoming group chat messages back in order for each chat before passing them to
 * GroupMsgReader. The chat id keys several maps: the last delivered time (mLastTextMsgTsMap),
 * messages waiting for a missing predecessor (mMessageCacheMap) and messages parked while offline
 * messages are awaited (mMessageCacheBeforeMap). Pending missed-message requests sit in
 * mResendMessages, keyed by sequence number. The add, response and remove entry points post tasks
 * to Daemon.reqHandler(), and those tasks call the package-private methods here. A message is
 * delivered once its groupPreTime matches the last delivered time. A gap sends a request for the
 * missing range and starts a 100 ms retry timer.
 */
package com.yy.sdk.module.msg;

import android.content.Context;

import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.proto.DuplicateCleaner;
import com.yy.sdk.protocol.groupchat.PCS_GetGroupChatOfflineMessageRes;
import com.yy.sdk.protocol.groupchat.PCS_GetMissedGroupChatMessageRes;
import com.yy.sdk.protocol.groupchat.PCS_UpdateGroupChatMessageLastTime;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class GroupMsgCache {
  /**
   * GroupOfflineTimerTask uses the same 1000 ms period and limit of 20 as literals.
   */
  private static final int GROUP_OFFLINE_TIMER = 1000;
  private static final int GROUP_OFFLINE_TIMER_LIMIT_COUNT = 20;
  /**
   * scheduleGetMissedMessageTimer uses the same 100 ms delay as a literal.
   */
  private static final int GET_MISSED_MSG_TIMEOUT = 100;
  /**
   * One tick per retry pass: a request starts at 3, is resent when its count reaches 20 and again
   * at 40, and is given up at 60. That is 17, 37 and 57 passes after it is sent.
   */
  private static final int RESEND_COUNT_1 = 20;
  private static final int RESEND_COUNT_2 = 40;
  private static final int RESEND_COUNT_MAX = 60;
  /**
   * Passed as the last argument of every GroupMsgReader.requestGetMissedMessage call.
   */
  private static final short MAX_COUNT = 150;
  /**
   * The counter starts at 1 for a new chat, so the last-time update fires on that chat's 8th,
   * 16th, 24th and later handled messages.
   */
  private static final int UPDATE_LAST_MESSAGE_TIMESTAMP_COUNT = 8;
  /**
   * handleResendMessages replaces this whole map with a new one on each pass.
   */
  Map mResendMessages = new HashMap();
  /**
   * Per chat, a Vector of messages sorted by ascending time that are held until their predecessor
   * arrives.
   */
  Map mMessageCacheMap;
  /**
   * Per chat, messages parked in arrival order while the chat is listed in mGroupOfflineTimerMap.
   */
  Map mMessageCacheBeforeMap;
  /**
   * Per chat, the time of the last delivered message. With no entry, 0 or -1, isYYMessageValid
   * starts a new chain.
   */
  Map mLastTextMsgTsMap;
  /**
   * Chats that already have a LastTimeUpdateTask posted, so at most one is pending per chat.
   */
  List mLastTimeUpdateList;
  Map mUpdateLastMsgTsMap;
  /**
   * Set while mGetMissedMessageTask is posted and not yet run, so that
   * scheduleGetMissedMessageTimer does not queue it twice.
   */
  boolean mGetMissedMessageTaskRunning;
  private Runnable mGetMissedMessageTask;
  GroupMsgReader mGroupMsgReader;
  /**
   * Per chat, a tick count of how long new messages have been held back. GroupOfflineTimerTask
   * raises it each second and releases the chat at 20.
   */
  Map mGroupOfflineTimerMap;
  Runnable mGroupOfflineTimerTask;
  private Context mContext;
  YYConfig mConfig;
  private DuplicateCleaner mDuplicateCleaner;

  public GroupMsgCache(GroupMsgReader groupMsgReader, Context context, YYConfig config)
  {
    this.mGetMissedMessageTaskRunning = false;
    this.mGetMissedMessageTask = new GetMissedMessageTask(this);
    this.mGroupOfflineTimerMap = new HashMap();
    this.mGroupOfflineTimerTask = new GroupOfflineTimerTask(this);
    this.mGroupMsgReader = groupMsgReader;
    this.mContext = context;
    this.mConfig = config;
    this.mMessageCacheMap = new HashMap();
    this.mMessageCacheBeforeMap = new HashMap();
    this.mLastTextMsgTsMap = new HashMap();
    this.mLastTimeUpdateList = new ArrayList();
    this.mUpdateLastMsgTsMap = new HashMap();
    this.mDuplicateCleaner = new DuplicateCleaner();
    this.mDuplicateCleaner.addDuplicateCheck(519811, 100);
    this.mDuplicateCleaner.addDuplicateCheck(519043, 100);
  }

  /**
   * Runs on the caller's thread because it is not posted. The two repeating timers are removed
   * before the maps they read are cleared.
   */
  public void reset()
  {
    Log.d("lorlator-msg", "GroupMsgCache reset.");
    this.mGetMissedMessageTaskRunning = false;
    this.mResendMessages.clear();
    Daemon.reqHandler().removeCallbacks(this.mGetMissedMessageTask);
    Daemon.reqHandler().removeCallbacks(this.mGroupOfflineTimerTask);
    this.mMessageCacheMap.clear();
    this.mMessageCacheBeforeMap.clear();
    this.mLastTextMsgTsMap.clear();
    this.mUpdateLastMsgTsMap.clear();
    this.mGroupOfflineTimerMap.clear();
    this.mDuplicateCleaner.removeDuplicateCheck(519811);
    this.mDuplicateCleaner.removeDuplicateCheck(519043);
    this.mDuplicateCleaner.addDuplicateCheck(519811, 100);
    this.mDuplicateCleaner.addDuplicateCheck(519043, 100);
  }

  /**
   * Posted so that all ordering work runs on the request handler.
   */
  public void addGroupMessage(YYMessage msg, long chatId)
  {
    Daemon.reqHandler().post(new AddGroupMessageTask(this, msg, chatId));
  }

  /**
   * A message that fails validation is dropped, yet it still counts toward the periodic last-time
   * update and still schedules the 30-second update.
   */
  final void handleOnlineMessage(YYMessage msg, long chatId)
  {
    if (isYYMessageValid(msg, chatId))
      checkMessageCache(msg, chatId);
    scheduleUpdateLastMsgTimeStamp(chatId, 30000);
    increaseUpdateLastMsgTsCount(chatId);
  }

  public void updateUpdateGroupChatMessageLastTime(long chatId)
  {
  }

  public void handleGetMissedGroupChatMessageRes(PCS_GetMissedGroupChatMessageRes res)
  {
    Daemon.reqHandler().post(new MissedMessageResTask(this, res));
  }

  public void handleGetGroupChatOfflineMessageRes(PCS_GetGroupChatOfflineMessageRes res)
  {
    Log.error("lorlator-msg", this, "not implement");
  }

  public void waitFetchGroupOfflineMsg()
  {
  }

  private void resetOfflineTimerCount(long chatId)
  {
  }

  private void increaseUpdateLastMsgTsCount(long chatId)
  {
    // A new chat starts at 1 and is stored as count + 1, so a chat's nth handled message sees n.
    if (!this.mUpdateLastMsgTsMap.containsKey(Long.valueOf(chatId)))
      this.mUpdateLastMsgTsMap.put(Long.valueOf(chatId), Integer.valueOf(1));
    int count = ((Integer)this.mUpdateLastMsgTsMap.get(Long.valueOf(chatId))).intValue();
    if (count % UPDATE_LAST_MESSAGE_TIMESTAMP_COUNT == 0)
      updateUpdateGroupChatMessageLastTime(chatId);
    this.mUpdateLastMsgTsMap.put(Long.valueOf(chatId), Integer.valueOf(count + 1));
  }

  private void scheduleUpdateLastMsgTimeStamp(long chatId, int delay)
  {
    // The chat stays in the list until its LastTimeUpdateTask runs and removes it, so calls made
    // meanwhile do nothing.
    if (!this.mLastTimeUpdateList.contains(Long.valueOf(chatId)))
    {
      this.mLastTimeUpdateList.add(Long.valueOf(chatId));
      Daemon.reqHandler().postDelayed(new LastTimeUpdateTask(this, chatId), delay);
    }
  }

  /**
   * Builds the last-time update from the sid and timestamp packed into the chat id. It returns
   * null when the chat has no last delivered time, or that time is 0.
   */
  private PCS_UpdateGroupChatMessageLastTime getUpdateGroupChatMessageLastTime(long chatId)
  {
    int sid = ChatUtils.getSidFromChatId(chatId);
    int timestamp = ChatUtils.getTimeStampFromChatId(chatId);
    Long lastTextMsgTs = (Long)this.mLastTextMsgTsMap.get(Long.valueOf(chatId));
    PCS_UpdateGroupChatMessageLastTime request = null;
    if ((lastTextMsgTs != null) && (lastTextMsgTs.longValue() != 0L))
    {
      request = new PCS_UpdateGroupChatMessageLastTime();
      request.sid = sid;
      request.timestamp = timestamp;
      request.seqId = nextSeq();
      request.lastTime = lastTextMsgTs;
    }
    return request;
  }

  /**
   * A message is valid only if it is strictly newer than the last delivered time. Example: with a
   * last time of 500, a message time of 480 is rejected and 520 is accepted. Without a usable last
   * time, the message becomes the start of a new chain.
   */
  private boolean isYYMessageValid(YYMessage msg, long chatId)
  {
    int sid = ChatUtils.getSidFromChatId(chatId);
    long lastTextMsgTs;
    if (this.mLastTextMsgTsMap.containsKey(Long.valueOf(chatId)))
    {
      lastTextMsgTs = ((Long)this.mLastTextMsgTsMap.get(Long.valueOf(chatId))).longValue();
    }
    else
    {
      Log.debug("lorlator-msg", this, "no chat ID");
      lastTextMsgTs = 0L;
    }
    Log.v("lorlator-msg", "GroupMsgCache isYYMessageValid sid:" + (sid & 0xffffffffL) + " , groupPreTime:" + msg.groupPreTime + " , time:" + msg.time + " , lastTextMsgTs:" + lastTextMsgTs);
    boolean valid;
    if ((lastTextMsgTs != 0L) && (lastTextMsgTs != -1L))
    {
      valid = lastTextMsgTs < msg.time;
    }
    else
    {
      // no known last message yet: start the chain from this message
      lastTextMsgTs = msg.time;
      // checkMessageCache treats a groupPreTime of 0 as having no predecessor, so this message is
      // delivered at once. Older cached messages for the chat are discarded.
      msg.groupPreTime = 0L;
      this.mMessageCacheMap.remove(Long.valueOf(chatId));
      this.mLastTextMsgTsMap.put(Long.valueOf(chatId), Long.valueOf(msg.time));
      valid = true;
    }
    if (!valid)
      Log.e("lorlator-msg", "isYYMessageValid return not valid lastTextMsgTs:" + lastTextMsgTs + ", msgtime:" + msg.time);
    return valid;
  }

  /**
   * Inserts msg after every cached message whose time is no later than its own, which keeps the
   * order ascending. Example: cached times 10 and 30 with msg time 20 give 10, 20, 30. If a cached
   * message has the same time, msg is not added, but the list is still returned.
   */
  private Vector addMessageAndSort(YYMessage msg, long chatId)
  {
    Vector messages = (Vector)this.mMessageCacheMap.get(Long.valueOf(chatId));
    if (messages == null)
    {
      messages = new Vector();
      this.mMessageCacheMap.put(Long.valueOf(chatId), messages);
    }
    int size = messages.size();
    boolean duplicate = false;
    int i = 0;
    // keep the cache sorted by time and skip messages with an already cached time
    while (i < size)
    {
      if (msg.time < ((YYMessage)messages.get(i)).time)
        break;
      if (msg.time == ((YYMessage)messages.get(i)).time)
        duplicate = true;
      ++i;
    }
    if (!duplicate)
      messages.insertElementAt(msg, i);
    return messages;
  }

  /**
   * Walks the sorted cache from the front and delivers each message whose groupPreTime equals the
   * last delivered time (or is 0), moving that time forward, until it reaches a gap. Example: last
   * time 100 and cache (pre 100, t 110), (pre 110, t 120), (pre 130, t 140). The first two are
   * delivered, last time becomes 120, and the range 120 to 140 is requested.
   */
  private boolean checkMessageCache(YYMessage msg, long chatId)
  {
    Vector delivered = new Vector();
    Vector messages = addMessageAndSort(msg, chatId);
    // The entry exists because isYYMessageValid either found it or set it just before.
    long lastTime = ((Long)this.mLastTextMsgTsMap.get(Long.valueOf(chatId))).longValue();
    for (YYMessage message : (Vector<YYMessage>)messages)
    {
      Log.v("lorlator-msg", "GroupMsgCache checkMessageCache one groupPreTime:" + message.groupPreTime + ", lastTime:" + lastTime);
      // stop at the first message whose predecessor has not arrived yet
      if ((message.groupPreTime != lastTime) && (message.groupPreTime != 0L))
        break;
      // Signal messages still move the chain forward but are not reported to the reader.
      if (!message.isSignalMsg())
        this.mGroupMsgReader.onMessageEvent(message, YYMobileSDK.MSG_DIRECTION.MSG_DIR_INBOUND, YYMobileSDK.MSG_FAILED_REASON.MSG_DONE);
      this.mLastTextMsgTsMap.put(Long.valueOf(chatId), Long.valueOf(message.time));
      delivered.add(message);
      lastTime = message.time;
    }
    // Removal waits until after the loop; removing inside the for-each would make the Vector
    // iterator throw ConcurrentModificationException.
    for (YYMessage message : (Vector<YYMessage>)delivered)
      messages.remove(message);
    Log.v("lorlator-msg", "GroupMsgCache checkMessageCache msgVector size:" + messages.size() + ", lastTime:" + lastTime);
    // A leftover message means something is missing before it, so the range from the last
    // delivered time up to that message is requested.
    if (messages.size() > 0)
    {
      requestGetMissedMessage((YYMessage)messages.get(0), lastTime);
    }
    else
    {
      this.mMessageCacheMap.remove(Long.valueOf(chatId));
      scheduleUpdateLastMsgTimeStamp(chatId, 30000);
    }
    Log.v("lorlator-msg", "GroupMsgCache checkMessageCache mMessageCacheMap size:" + this.mMessageCacheMap.size());
    if (this.mMessageCacheMap.size() > 0)
      scheduleGetMissedMessageTimer();
    return true;
  }

  /**
   * Keeps one request per chat. It returns early if this exact message already has a pending
   * request. Otherwise it replaces any pending request for the same chat with one under a new
   * sequence number. A lastTime of 0 means there is no known start, so nothing is sent.
   */
  final void requestGetMissedMessage(YYMessage msg, long lastTime)
  {
    int oldSeq = 0;
    for (Map.Entry entry : (Set<Map.Entry>)this.mResendMessages.entrySet())
    {
      MissedMsgInfo pending = (MissedMsgInfo)entry.getValue();
      if (pending.msg.equals(msg))
      {
        Log.v("lorlator-msg", "GroupMsgCache requestGetMissedMessage but return msg time:" + msg.time + ", msg chatId:" + msg.chatId);
        return;
      }
      if (pending.msg.chatId == msg.chatId)
        oldSeq = pending.seq;
    }
    if (lastTime == 0L)
    {
      Log.e("lorlator-msg", "GroupMsgCache requestGetMissedMessage lastTime == 0");
      return;
    }
    if (oldSeq != 0)
      this.mResendMessages.remove(Integer.valueOf(oldSeq));
    MissedMsgInfo info = new MissedMsgInfo(this);
    info.msg = msg;
    info.seq = nextSeq();
    // The count starts at 3; handleResendMessages raises it once per pass toward the resend points
    // at 20 and 40.
    info.resendCount = 3;
    info.lastTime = lastTime;
    info.recRes = false;
    this.mResendMessages.put(Integer.valueOf(info.seq), info);
    this.mGroupMsgReader.requestGetMissedMessage(msg.chatId, lastTime, msg.time, info.seq, MAX_COUNT);
  }

  private int nextSeq()
  {
    return this.mConfig.nextSeq();
  }

  /**
   * Runs once per retry pass. Each pending request ages by one tick, and it ends when a complete
   * response arrived (recRes) or its count reaches 60. Unfinished requests move to a new map, and
   * their chat ids are returned so that GetMissedMessageTask does not request them again.
   */
  final List handleResendMessages()
  {
    List pendingChatIds = new LinkedList();
    List finished = new LinkedList();
    HashMap remaining = new HashMap();
    for (Map.Entry entry : (Set<Map.Entry>)this.mResendMessages.entrySet())
    {
      MissedMsgInfo info = (MissedMsgInfo)entry.getValue();
      if (info.recRes)
      {
        Log.v("lorlator-msg", "GroupMsgCache handleResendMessages recv Res sid:" + (ChatUtils.getSidFromChatId(info.msg.chatId) & 0xffffffffL));
        info.resendCount = 0;
      }
      else if (info.resendCount == RESEND_COUNT_1)
      {
        Log.v("lorlator-msg", "GroupMsgCache handleResendMessages resend 1 sid:" + (ChatUtils.getSidFromChatId(info.msg.chatId) & 0xffffffffL));
        this.mGroupMsgReader.requestGetMissedMessage(info.msg.chatId, info.lastTime, info.msg.time, info.seq, MAX_COUNT);
      }
      else if (info.resendCount == RESEND_COUNT_2)
      {
        Log.v("lorlator-msg", "GroupMsgCache handleResendMessages resend 2 sid:" + (ChatUtils.getSidFromChatId(info.msg.chatId) & 0xffffffffL));
        this.mGroupMsgReader.requestGetMissedMessage(info.msg.chatId, info.lastTime, info.msg.time, info.seq, MAX_COUNT);
      }
      ++info.resendCount;
      if ((info.resendCount >= RESEND_COUNT_MAX) || (info.recRes))
      {
        Log.v("lorlator-msg", "GroupMsgCache handleResendMessages resend timeout or recv Res sid:" + (ChatUtils.getSidFromChatId(info.msg.chatId) & 0xffffffffL) + ", recRes:" + info.recRes);
        finished.add(info);
      }
      else
      {
        remaining.put(entry.getKey(), info);
        pendingChatIds.add(Long.valueOf(info.msg.chatId));
      }
    }
    // The map is swapped after the loop instead of entries being removed while it is iterated.
    this.mResendMessages = remaining;
    // stop waiting for finished requests and deliver what is cached in order
    for (MissedMsgInfo info : (List<MissedMsgInfo>)finished)
    {
      if (info.msg != null)
      {
        Vector messages = (Vector)this.mMessageCacheMap.get(Long.valueOf(info.msg.chatId));
        // remove returns false if the message has already left the cache, for example after
        // checkMessageCache delivered it; nothing is delivered here then.
        if ((messages != null) && (messages.remove(info.msg)))
        {
          if (!info.msg.isSignalMsg())
            this.mGroupMsgReader.onMessageEvent(info.msg, YYMobileSDK.MSG_DIRECTION.MSG_DIR_INBOUND, YYMobileSDK.MSG_FAILED_REASON.MSG_DONE);
          long time = info.msg.time;
          Vector delivered = new Vector();
          for (YYMessage message : (Vector<YYMessage>)messages)
          {
            // Unlike checkMessageCache, a groupPreTime of 0 ends this chain here.
            if (message.groupPreTime != time)
              break;
            if (!message.isSignalMsg())
              this.mGroupMsgReader.onMessageEvent(message, YYMobileSDK.MSG_DIRECTION.MSG_DIR_INBOUND, YYMobileSDK.MSG_FAILED_REASON.MSG_DONE);
            time = message.time;
            delivered.add(message);
          }
          for (YYMessage message : (Vector<YYMessage>)delivered)
            messages.remove(message);
          // The last delivered time becomes the end of this chain, which skips past the unfilled
          // gap.
          this.mLastTextMsgTsMap.put(Long.valueOf(info.msg.chatId), Long.valueOf(time));
          if (messages.size() == 0)
          {
            this.mMessageCacheMap.remove(Long.valueOf(info.msg.chatId));
            scheduleUpdateLastMsgTimeStamp(info.msg.chatId, 30000);
          }
        }
      }
    }
    return pendingChatIds;
  }

  /**
   * Posts the retry pass 100 ms ahead. Calls made before it runs do nothing, and
   * GetMissedMessageTask clears the flag when it runs.
   */
  final void scheduleGetMissedMessageTimer()
  {
    if (!this.mGetMissedMessageTaskRunning)
    {
      Daemon.reqHandler().removeCallbacks(this.mGetMissedMessageTask);
      Daemon.reqHandler().postDelayed(this.mGetMissedMessageTask, 100L);
      this.mGetMissedMessageTaskRunning = true;
    }
  }

  /**
   * Posted, so it runs after the tasks already queued on the handler.
   */
  final void enableOnLineMessageHandle(long chatId)
  {
    Daemon.reqHandler().post(new EnableOnlineHandleTask(this, chatId));
  }

  public void onModifyGroupMsgLastTime(long chatId, long lastTime)
  {
  }

  /**
   * Forgets one chat's state on the request handler.
   */
  public void removeMsgCache(long chatId)
  {
    Daemon.reqHandler().post(new RemoveMsgCacheTask(this, chatId));
  }
}
