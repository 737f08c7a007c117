/*
 * Runs on the request handler and drops one chat's entries from the per-chat maps and from
 * mLastTimeUpdateList. A later message for the chat then starts a new chain in isYYMessageValid.
 */
package com.yy.sdk.module.msg;

import java.util.Iterator;

class RemoveMsgCacheTask
  implements Runnable
{
  final GroupMsgCache cache;
  final long chatId;

  RemoveMsgCacheTask(GroupMsgCache cache, long chatId)
  {
    this.cache = cache;
    this.chatId = chatId;
  }

  public void run()
  {
    this.cache.mGroupOfflineTimerMap.remove(Long.valueOf(this.chatId));
    this.cache.mUpdateLastMsgTsMap.remove(Long.valueOf(this.chatId));
    this.cache.mLastTextMsgTsMap.remove(Long.valueOf(this.chatId));
    this.cache.mMessageCacheBeforeMap.remove(Long.valueOf(this.chatId));
    this.cache.mMessageCacheMap.remove(Long.valueOf(this.chatId));
    // Only the first match is removed, which is enough because scheduleUpdateLastMsgTimeStamp adds
    // a chat to the list at most once.
    Iterator iterator = this.cache.mLastTimeUpdateList.iterator();
    Long found = null;
    while (iterator.hasNext())
    {
      Long value = (Long)iterator.next();
      if (value.longValue() == this.chatId)
      {
        found = value;
        break;
      }
    }
    if (found != null)
      this.cache.mLastTimeUpdateList.remove(found);
  }
}
