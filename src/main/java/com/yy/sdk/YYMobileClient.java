/*
 * Client-side API for the SDK. It covers configuration (debug, environment, log callback, proxy),
 * listener registration, login and stop, 1v1 and transmitted messages, calls, group calls and
 * chats, group creation and listing, user-state queries, and the busy and background-keep flags.
 * IClientListener declares callbacks matching createGroup, fetchAllGroup and incoming calls.
 * Several of those callbacks are also declared here as onCreateGroupResult,
 * onFetchAllGroupInfoRes, onIncomingCall and onMissIncomingCall.
 */
package com.yy.sdk;

import com.yy.sdk.call.data.CallType;
import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.outlet.GroupChat;

import java.util.List;

public interface YYMobileClient {
    public abstract void enableDebug(boolean enable);

    public abstract void setEnvironment(YYMobileSDK.EnvironmentType envType);

    public abstract void setLogCallback(ILogCallback logCallback);

    public abstract void addClientListener(IClientListener clientListener);

    public abstract void removeClientListener(IClientListener clientListener);

    public abstract void login(final String userId, final String token, YYMobileSDK.AuthType authType, final String pubAppid, final String reserved);

    public abstract void stop();

    // 1v1消息发送相关接口
    public abstract long send1v1Message(String toUserName, byte[] message);

    public abstract void ensure1v1MessageOrder(boolean ensure);

    public abstract int getMyUid();

    public abstract boolean isStarted();
    
    public abstract Call call(CallType callType, String userID);

    /**
     * Group lookup takes a numeric long id, while groupCall and joinGroupChat take the group id as
     * a String.
     */
    public abstract Group getGroupByGroupId(long groupId);
    
    public abstract GroupCall groupCall(String groupId, List userIds); 
    
    public abstract GroupChat joinGroupChat(String groupId);
        
    /**
     * Create a group from a group name and a member list
     */
    public abstract void createGroup(String group_name, List<String> user_list);
    
    /**
     * Fetch all the group info about current app
     */
    public abstract void fetchAllGroup();

    public void onCreateGroupResult(Group group, boolean bSuc);

    /**
     * Takes a typed List<Group> here, while IClientListener's counterpart takes a raw List.
     */
    public void onFetchAllGroupInfoRes(List<Group> groupList, boolean bSuc);
    
    /**
     * query the user state
     */
    public abstract void queryUserState(String userId);

    public abstract Call getIncomingCall(int sid);

    public abstract void setKeepAliveInBackground(boolean needKeep, String externalTip);
    
    public abstract boolean isKeepInBackground();
    
    public abstract void onIncomingCall(Call call);

    public abstract void onMissIncomingCall(String userName);
    
    public abstract void setOutSideBusy(boolean isOutSideBusy);

    public abstract boolean isOutSideBusy();
    
    public abstract String getUserId();

    /**
     * 发送透传消息
     */
    public abstract int transmitMsg(String msgbody, String peername);
    
    /**
     * 设置代理
     */
    public abstract void setProxy(String ip, int port, boolean enableAuth,
            String authName, String authPasswd);
}
