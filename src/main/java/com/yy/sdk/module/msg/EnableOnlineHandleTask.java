/*
 * Ends the hold on new messages for one chat. It drops the chat from mGroupOfflineTimerMap, then
 * hands the messages parked meanwhile to handleOnlineMessage in the order they arrived.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.Log;

import java.util.Vector;

class EnableOnlineHandleTask
  implements Runnable
{
  final GroupMsgCache cache;
  final long chatId;

  EnableOnlineHandleTask(GroupMsgCache cache, long chatId)
  {
    this.cache = cache;
    this.chatId = chatId;
  }

  public void run()
  {
    Log.v("lorlator-msg", "GroupMsgCache enableOnLineMessageHandle sid:" + (ChatUtils.getSidFromChatId(this.chatId) & 0xffffffffL));
    // Removing the timer entry first means a message posted after this task is handled online
    // instead of being parked behind the flush.
    this.cache.mGroupOfflineTimerMap.remove(Long.valueOf(this.chatId));
    // handle the messages that were held back meanwhile
    Vector messages = (Vector)this.cache.mMessageCacheBeforeMap.remove(Long.valueOf(this.chatId));
    if (messages != null)
    {
      for (YYMessage message : (Vector<YYMessage>)messages)
        this.cache.handleOnlineMessage(message, this.chatId);
    }
  }
}
