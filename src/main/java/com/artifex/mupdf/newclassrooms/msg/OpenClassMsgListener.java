/*
 * Callbacks a chat screen implements for class setting changes, user permission changes and sent
 * text, as MsgNewActivity does.
 */
package com.artifex.mupdf.newclassrooms.msg;

public interface OpenClassMsgListener {

    /**
     * 课堂通用设置变化通知
     * 
     * @param setting
     *            设置的状态位
     */
    public void classSettingNotify(int setting);

    /**
     * 用户权限变化通知
     * 
     */
    public void onUserRightCallback(int ban);

    public void onSendTextChat(String content);
}
