/*
 * Handles one incoming group message on the request handler after GroupMsgCache.addGroupMessage
 * posts it. While the chat has an entry in mGroupOfflineTimerMap, the message is parked in
 * mMessageCacheBeforeMap for EnableOnlineHandleTask to replay later. Otherwise it goes straight to
 * handleOnlineMessage to be ordered and delivered.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.Log;

import java.util.Vector;

class AddGroupMessageTask
  implements Runnable
{
  final GroupMsgCache cache;
  final YYMessage msg;
  final long chatId;

  AddGroupMessageTask(GroupMsgCache cache, YYMessage msg, long chatId)
  {
    this.cache = cache;
    this.msg = msg;
    this.chatId = chatId;
  }

  public void run()
  {
    // The sid is masked with 0xffffffffL so that it logs as an unsigned 32-bit value.
    Log.v("lorlator-msg", "addGroupMessage time:" + this.msg.time + ", preTime:" + this.msg.groupPreTime + ", sid:" + (ChatUtils.getSidFromChatId(this.chatId) & 0xffffffffL) + ", text:" + this.msg.content);
    // while waiting for offline messages, hold new messages back
    if (this.cache.mGroupOfflineTimerMap.containsKey(Long.valueOf(this.chatId)))
    {
      Vector messages = (Vector)this.cache.mMessageCacheBeforeMap.get(Long.valueOf(this.chatId));
      if (messages == null)
      {
        messages = new Vector();
        this.cache.mMessageCacheBeforeMap.put(Long.valueOf(this.chatId), messages);
      }
      messages.add(this.msg);
      return;
    }
    this.cache.handleOnlineMessage(this.msg, this.chatId);
  }
}
