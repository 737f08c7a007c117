/*
 * Ticks once per second over the chats whose new messages are held back. Each chat's count in
 * mGroupOfflineTimerMap goes up by one. Chats that reach 20 are released through
 * enableOnLineMessageHandle, which replays their parked messages, and the rest are kept. The task
 * reposts itself after 1000 ms while any chat is still held.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class GroupOfflineTimerTask
  implements Runnable
{
  final GroupMsgCache cache;

  GroupOfflineTimerTask(GroupMsgCache cache)
  {
    this.cache = cache;
  }

  public void run()
  {
    Log.v("lorlator-msg", "GroupMsgCache mGroupOfflineTimerTask");
    HashMap remaining = new HashMap();
    HashMap expired = new HashMap();
    Iterator iterator = this.cache.mGroupOfflineTimerMap.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      // Example: a stored 19 becomes 20 and the chat is released; 18 becomes 19 and the chat waits
      // another second.
      Integer count = Integer.valueOf(1 + ((Integer)entry.getValue()).intValue());
      if (count.intValue() < 20)
        remaining.put(entry.getKey(), count);
      else
        expired.put(entry.getKey(), count);
    }
    // Expired chats are collected separately and the field is replaced, instead of entries being
    // removed while the map is iterated.
    this.cache.mGroupOfflineTimerMap = remaining;
    iterator = expired.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      this.cache.enableOnLineMessageHandle(((Long)entry.getKey()).longValue());
    }
    Log.v("lorlator-msg", "GroupMsgCache mGroupOfflineTimerTask size:" + this.cache.mGroupOfflineTimerMap.size());
    if (this.cache.mGroupOfflineTimerMap.size() > 0)
    {
      Daemon.reqHandler().removeCallbacks(this.cache.mGroupOfflineTimerTask);
      Daemon.reqHandler().postDelayed(this.cache.mGroupOfflineTimerTask, 1000L);
    }
  }
}
