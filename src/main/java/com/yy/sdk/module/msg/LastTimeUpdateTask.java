/*
 * Delayed task posted once per chat by scheduleUpdateLastMsgTimeStamp. Removing the chat from
 * mLastTimeUpdateList lets the next call schedule another.
 */
package com.yy.sdk.module.msg;

class LastTimeUpdateTask
  implements Runnable
{
  final GroupMsgCache cache;
  final long chatId;

  LastTimeUpdateTask(GroupMsgCache cache, long chatId)
  {
    this.cache = cache;
    this.chatId = chatId;
  }

  public void run()
  {
    this.cache.updateUpdateGroupChatMessageLastTime(this.chatId);
    this.cache.mLastTimeUpdateList.remove(Long.valueOf(this.chatId));
  }
}
