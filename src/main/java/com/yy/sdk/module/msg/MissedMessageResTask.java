/*
 * Processes a server response to a missed-message request on the request handler. Each returned
 * message newer than the chat's last delivered time is decoded. Signal bodies are kept raw, and
 * text bodies are unmarshalled as little-endian ImTextChatX. The message is then built into a
 * YYMessage and reported to the reader, unless it came from the configured uid or is a signal.
 * Afterwards the chat's last delivered time moves to the last returned send time. A complete
 * response marks its MissedMsgInfo as answered, and a partial one triggers another retry pass.
 */
package com.yy.sdk.module.msg;

import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.protocol.groupchat.PCS_GetMissedGroupChatMessageRes;
import com.yy.sdk.protocol.groupchat.PGroupChatMessage;
import com.yy.sdk.protocol.imchat.ImTextChatX;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

class MissedMessageResTask
  implements Runnable
{
  final GroupMsgCache cache;
  final PCS_GetMissedGroupChatMessageRes res;

  MissedMessageResTask(GroupMsgCache cache, PCS_GetMissedGroupChatMessageRes res)
  {
    this.cache = cache;
    this.res = res;
  }

  public void run()
  {
    // The chat id is rebuilt from the sid and timestamp, the same parts
    // getUpdateGroupChatMessageLastTime takes back out of it.
    long chatId = ChatUtils.genChatIdBySidTimestamp(this.res.sid, this.res.timestamp);
    long lastSendTime = 0L;
    long lastTextMsgTs;
    if (!this.cache.mLastTextMsgTsMap.containsKey(Long.valueOf(chatId)))
    {
      // Seeding 0 lets every message with a positive send time pass the newer-than check below.
      this.cache.mLastTextMsgTsMap.put(Long.valueOf(chatId), Long.valueOf(0L));
      lastTextMsgTs = 0L;
    }
    else
    {
      lastTextMsgTs = ((Long)this.cache.mLastTextMsgTsMap.get(Long.valueOf(chatId))).longValue();
    }
    // Null when no pending request has this sequence number, for example after
    // handleResendMessages dropped it; messages are still accepted then.
    MissedMsgInfo info = (MissedMsgInfo)this.cache.mResendMessages.get(Integer.valueOf(this.res.seqId));
    for (PGroupChatMessage message : this.res.messages)
    {
      // Recorded before any skip, so that it ends up as the last message's time even if that
      // message is ignored.
      lastSendTime = message.sendTime;
      if (message.strText == null)
        continue;
      // Type 5 is handled as a signal; any type above 5 is logged and skipped.
      if (message.msgType > 5)
      {
        Log.e("lorlator-group", "GroupMsgReader handleGetMissedGroupChatMessageRes msgtype(" + (int)message.msgType + ") unknown.");
        continue;
      }
      boolean isSignal = message.msgType == 5;
      int version = 1;
      String sender = null;
      byte[] text;
      if (isSignal)
      {
        text = message.strText;
      }
      else
      {
        ImTextChatX textChat = new ImTextChatX();
        try
        {
          ByteBuffer buffer = ByteBuffer.wrap(message.strText);
          buffer.order(ByteOrder.LITTLE_ENDIAN);
          textChat.unmarshall(buffer);
          text = textChat.m_strMsg;
          version = textChat.version;
          sender = textChat.sender;
          Log.v("lorlator-group", textChat.toString());
        }
        catch (InvalidProtocolData e)
        {
          e.printStackTrace();
          continue;
        }
      }
      // lastTextMsgTs is not advanced inside the loop, so each message is compared with the time
      // from before this response.
      if ((lastTextMsgTs < message.sendTime) && ((info == null) || (info.seq == this.res.seqId)))
      {
        try
        {
          YYMessage yyMessage = YYMessage.getInstanceAndValidate("");
          if (yyMessage == null)
          {
            Log.e("lorlator-msg", "GroupMsgCache.handleGetMissedGroupChatMessageRes parse fail:" + text);
            continue;
          }
          if (message.msgType == 5)
            yyMessage.setSignalMsg(true);
          yyMessage.uid = message.sender;
          yyMessage.chatId = chatId;
          yyMessage.direction = 1;
          yyMessage.status = 8;
          yyMessage.content = text;
          yyMessage.version = version;
          yyMessage.signalData = message.strText;
          yyMessage.time = message.sendTime;
          yyMessage.sender = sender;
          // The current time in milliseconds, cut to its low 32 bits by the int cast.
          yyMessage.seq = (int)System.currentTimeMillis();
          Log.v("lorlator-msg", "handleGetMissedGroupChatMessageRes msg time:" + yyMessage.time + ", sid:" + (ChatUtils.getSidFromChatId(chatId) & 0xffffffffL) + ", sender:" + (message.sender & 0xffffffffL) + ", myUid:" + (this.cache.mConfig.uid() & 0xffffffffL));
          // own messages and signal messages are not reported
          if ((message.sender != this.cache.mConfig.uid()) && (!yyMessage.isSignalMsg()))
            this.cache.mGroupMsgReader.onMessageEvent(yyMessage, YYMobileSDK.MSG_DIRECTION.MSG_DIR_INBOUND, YYMobileSDK.MSG_FAILED_REASON.MSG_DONE);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        continue;
      }
      Log.v("lorlator-msg", "GroupMsgCache GetMissedRes ignore sid:" + (this.res.sid & 0xffffffffL) + ", message:" + text + ", lastTextMsgTs:" + lastTextMsgTs + ", sendTime:" + message.sendTime);
    }
    // Moves the time forward only. lastSendTime is still 0 when the response carried no messages.
    if ((lastSendTime != 0L) && (lastTextMsgTs < lastSendTime))
      this.cache.mLastTextMsgTsMap.put(Long.valueOf(chatId), Long.valueOf(lastSendTime));
    // Example: total 150 with 150 messages marks the request, and handleResendMessages retires it
    // on its next pass. Total 200 with 150 messages leaves it pending and schedules another pass.
    if ((info != null) && (this.res.total == this.res.messages.size()))
      info.recRes = true;
    if (this.res.total > this.res.messages.size())
      this.cache.scheduleGetMissedMessageTimer();
  }
}
