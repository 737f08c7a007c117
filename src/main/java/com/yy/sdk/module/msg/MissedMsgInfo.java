/*
 * State of one pending missed-message request, stored in mResendMessages under its seq.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.module.msg.datatypes.YYMessage;

class MissedMsgInfo
{
  final GroupMsgCache cache;
  YYMessage msg;
  int resendCount;
  boolean recRes;
  int seq;
  long lastTime;

  MissedMsgInfo(GroupMsgCache cache)
  {
    this.cache = cache;
  }
}
