package com.gardenor.chat.bean;

/** A received one-on-one chat message: its content, sender, time and type ("1" from the call's peer). */
public class ChatRecord {

    private ChatContent content;
    private String msgId;
    private String time;
    private String fromUser;
    private String direction;
    private String failedReason;
    private String type;

    public ChatContent getContent() {
        return content;
    }

    public void setContent(ChatContent content) {
        this.content = content;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public void setType(String type) {
        this.type = type;
    }
}
