/*
 * Runs one pass of the missed-message retry timer. handleResendMessages ages and resends the
 * pending requests and returns the chats still waiting. Every other chat that still has
 * out-of-order messages cached gets a fresh request from its earliest cached message.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.module.msg.datatypes.YYMessage;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

class GetMissedMessageTask
  implements Runnable
{
  final GroupMsgCache cache;

  GetMissedMessageTask(GroupMsgCache cache)
  {
    this.cache = cache;
  }

  public void run()
  {
    List pendingChatIds = this.cache.handleResendMessages();
    // request missed messages for chats that have no request pending
    for (Map.Entry entry : (Set<Map.Entry>)this.cache.mMessageCacheMap.entrySet())
    {
      long chatId = ((Long)entry.getKey()).longValue();
      if (!pendingChatIds.contains(Long.valueOf(chatId)))
      {
        // Expects mLastTextMsgTsMap to hold an entry for each chat in mMessageCacheMap.
        long lastTime = ((Long)this.cache.mLastTextMsgTsMap.get(Long.valueOf(chatId))).longValue();
        this.cache.requestGetMissedMessage((YYMessage)((Vector)entry.getValue()).get(0), lastTime);
      }
    }
    // Cleared first, because scheduleGetMissedMessageTimer does nothing while the flag is set.
    this.cache.mGetMissedMessageTaskRunning = false;
    if (this.cache.mMessageCacheMap.size() > 0)
      this.cache.scheduleGetMissedMessageTimer();
  }
}
