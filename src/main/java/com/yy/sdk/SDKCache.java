/*
 * Process-wide singleton holding the SDK client's lookup tables. It keeps a two-way uid/username
 * mapping, group id to group number to GroupImpl, session id to group id, queued messages per
 * peer, and the last user-state query times. Most table accessors are synchronized on the
 * instance. clear empties every table and the username but leaves mUid and the proxy fields.
 * Call-state, busy-flag and proxy methods forward to YYGlobals.client().sdkState() and fall back
 * to defaults when that throws RemoteException.
 */
package com.yy.sdk;

import android.annotation.SuppressLint;
import android.os.RemoteException;

import com.yy.sdk.module.group.GroupImpl;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.outlet.YYGlobals;
import com.yy.sdk.util.LogUI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressLint("UseSparseArrays")
public final class SDKCache {
    public final static String TAG = SDKCache.class.getSimpleName();
    private static SDKCache mInstance = null;
    /** cache map for uid --> username */
    private Map mUidUserName = new HashMap();
    /**
     * Reverse of mUidUserName. insertUidName keeps the two maps in step, so each uid has at most
     * one name and each name at most one uid.
     */
    private Map mUserNameUid = new HashMap();
    
    /** cache map for GroupId ---> groupNo key:GroupId value:groupNo */
    private Map mGroupIdMap = new HashMap();
    /**
     * Group number to GroupImpl; getGroupByGid chains mGroupIdMap into this map.
     */
    private Map mGroupImplMap = new HashMap();
    
    /** cache map for sid --> gid */
    private Map mSidGid = new HashMap();

    /** cached 1v1 messages, keyed by uid */
    private Map m1v1Msg = new HashMap();
    
    /**
     * Last query time per uid and per username; the getters read 0 when an entry is absent.
     */
    private Map mUidQuery = new HashMap();
    private Map mNameQuery = new HashMap();
    /**
     * Messages queued per username by addSendMessage and handed out once by getSendMessage.
     */
    private Map mSendMsg = new HashMap();

    
    private String mUserName = "";
    private int mUid = 0;
    /**
     * Proxy settings last passed to setProxy, stored even when the remote service is not bound.
     */
    public String mProxyIp = null;
    public int mProxyPort = 0;
    public boolean mEnableAuth = false;
    public String mAuthName = null;
    public String mAuthPasswd = null; 

    private SDKCache() {
        LogUI.verbose(TAG, this, "init  sdk dache. this--> " + this);
    }

    /**
     * Creates the single instance lazily; synchronizing on the class means concurrent first calls
     * create only one.
     */
    public synchronized static SDKCache getInstance() {
        if (mInstance == null)
            mInstance = new SDKCache();
        return mInstance;
    }

    public synchronized void clear() {
        LogUI.verbose(TAG, this, "clear sdk dache."); 
        mUidUserName.clear();
        mUserNameUid.clear();
        mGroupIdMap.clear();
        mGroupImplMap.clear();
        mSidGid.clear();
        mNameQuery.clear();
        mUidQuery.clear();
        m1v1Msg.clear();
        mSendMsg.clear();
        mUserName = "";
    }

    public void setUsername(String username) {
        mUserName = username;
    }
    
    public synchronized String getUsernameByUid(int uid) {
        String name = (String) mUidUserName.get(uid);
        if(name == null)
            return null;
        else
            return name;
    }

    /**
     * Returns 0 for an unknown name, the same uid value that updateUidUserName rejects, so 0 means
     * not cached.
     */
    public synchronized int getUidByUserName(String username) {
        Integer uid = (Integer) mUserNameUid.get(username);
        return uid == null ? 0 : uid;
    }

    /*
     * Get groupno from groupId
     */
    public synchronized Integer getGroupNoByGid(long groupId) {

        // The long argument boxes to Long, matching the keys stored by addGroup and addGroupKey;
        // returns null when unmapped.
        return (Integer) mGroupIdMap.get(groupId);
    }

    /*
     * 通过gid获得GroupImpl
     */
    public synchronized GroupImpl getGroupByGid(long gid) {
        // Returns null when either the gid or its group number is missing.
        Integer groupNo = (Integer) mGroupIdMap.get(gid);
        return groupNo == null ? null : (GroupImpl) mGroupImplMap.get(groupNo);
    }
    
    public synchronized GroupImpl getGroupByGroupNo(int groupNo) {
    	
        return (GroupImpl) mGroupImplMap.get(groupNo);
    }


    /*
     * 通过sid获取gid
     */
    public synchronized long getGidBySid(int sid) {
        Long gid = (Long) mSidGid.get(sid);
        // 0 means no mapping, which matches addSidGid never storing a 0.
        return gid == null ? 0 : gid;
    }


  /**
   * Callers must already hold the instance lock. Keeps both maps one to one: inserting (5,"b")
   * when 5 mapped to "a" drops "a" from the reverse map, and if "b" had mapped to uid 7, uid 7 is
   * dropped from the forward map. An unchanged pair is only logged. Masking with 0xFFFFFFFFL logs
   * the uid as unsigned, so -1 prints as 4294967295.
   */
  private void insertUidName(int uid, String username) {
        if (username != null && !username.equals(mUidUserName.get(uid))) {
            LogUI.verbose(TAG, this, "[cachein]uid = " + (uid & 0xFFFFFFFFL)
                    + ", username = " + username);
            String oldName = (String) mUidUserName.put(uid, username);
            if (oldName != null)
                mUserNameUid.remove(oldName);
            Integer oldUid = (Integer) mUserNameUid.put(username, uid);
            if (oldUid != null && oldUid.intValue() != uid)
                mUidUserName.remove(oldUid.intValue());
        } else
            LogUI.verbose(TAG, this, "[cached]uid = " + (uid & 0xFFFFFFFFL)
                    + ", username = " + username);
    }
  
  public synchronized void updateUidUserName(int uid, String username) {
      // Rejects uid 0 and null or empty names with an error log instead of caching them.
      if (uid == 0 || username == null || username.length() == 0){ 
          LogUI.e(TAG, "updateUidUserName, uid = " + (uid &0xffffffffL) + ", username = " + username);     
          return ;
      }
    insertUidName(uid, username);
    }

    public synchronized void updateUidUserName(List uidList,
            List usernameList) {

        // usernameList must be at least as long as uidList. Invalid pairs are logged and skipped
        // without ending the loop.
        for (int i = 0; i < uidList.size(); i++) {
            if ((Integer) uidList.get(i) == 0
                    || usernameList.get(i) == null || ((String)usernameList.get(i)).length() == 0){
                 LogUI.e(TAG, "updateUidUserName, uid = " + ((Integer)uidList.get(i) &0xffffffffL) + ", username = " + (String)usernameList.get(i));       
                 continue ;
            }
            insertUidName((Integer) uidList.get(i),
                    (String) usernameList.get(i));
        }
    }


    public synchronized void updateUidUserName(Map user_info) {
        for (Object uid : user_info.keySet()) {
            if ((Integer) uid == 0
                    || (String)user_info.get(uid) == null || ((String)user_info.get(uid)).length() == 0){
                LogUI.e(TAG, "updateUidUserName, uid = " + ((Integer)uid & 0xffffffffL) + ", username = " + ((String)user_info.get(uid) == null ? "null" : (String)user_info.get(uid)));
                continue ;
            }
            insertUidName((Integer) uid, (String) user_info.get(uid));
        }
    }


    public synchronized void updateUidUserName(int[] uids, String[] usernames) {
        // Returns quietly when uids is empty or usernames is null or empty; usernames must be at
        // least as long as uids.
        if (uids.length == 0 || usernames == null || usernames.length == 0)
            return;

        for (int i = 0; i < uids.length; i++) {
            if (uids[i] == 0 || usernames[i] == null ||usernames[i].length() == 0){ 
                LogUI.e(TAG, "updateUidUserName, uid = " + (uids[i] &0xffffffffL) + ", username = " + (usernames[i] == null ? "null" : usernames[i]));
                continue ;
            }
            insertUidName(uids[i], usernames[i]);
        }
    }


    /**
     * Both removal overloads also clear the matching entry in the other map.
     */
    public synchronized void removeUidUserName(int uid) {
        String username = (String) mUidUserName.remove(uid);
        if (username != null)
            mUserNameUid.remove(username);
    }

    
    public synchronized void removeUidUserName(String username) {
        Integer uid = (Integer) mUserNameUid.remove(username);
        if (uid != null) 
            mUidUserName.remove(uid.intValue()); 
        
    }

    /*
     * 添加sid与gid映射信息
     */
    public synchronized void addSidGid(int sid, long gid) {
        // Pairs with a 0 on either side are ignored, so a 0 from getGidBySid means unmapped.
        if(sid == 0 || gid == 0)
            return ;
        mSidGid.put(sid, gid);
    }

    
    public synchronized void removeSidGid(int sid) {

         mSidGid.remove(sid);
    }

    /**
     * Registers both links at once. addGroupKey and addGroupImpl each set one half, so a group can
     * be stored by number before its gid link is added.
     */
    public synchronized void addGroup(int groupNo, long gid, GroupImpl groupImpl) {
        mGroupIdMap.put(gid, groupNo);
        mGroupImplMap.put(groupNo, groupImpl);
    }
    
    public synchronized void addGroupKey(long gid, int groupNo) {
    	mGroupIdMap.put(gid, groupNo);
    }
    
    public synchronized void addGroupImpl(int groupNo, GroupImpl groupImpl) {
    	mGroupImplMap.put(groupNo, groupImpl);
    }
 
    
    /**
     * Removes the gid, then the GroupImpl under the group number it pointed to; the int overload
     * goes the other way through getGroupId(). Passing an int selects the groupNo overload, so
     * gids must be passed as long.
     */
    public synchronized void removeGroup(long gid){
    	Integer groupNo = (Integer) mGroupIdMap.remove(gid);
    	if(groupNo != null)
    		mGroupImplMap.remove(groupNo);
    }
    
    public synchronized void removeGroup(int groupNo) {
    	GroupImpl groupImpl = (GroupImpl) mGroupImplMap.remove(groupNo);
    	if(groupImpl != null)
    		mGroupIdMap.remove(groupImpl.getGroupId());
    }

    public void setUid(int uid) {
        mUid = uid;
    }

    public int getUid() {
        return mUid;
    }

    /**
     * Appends to the Vector for uid, creating it with the first message. getMessage removes and
     * returns the whole Vector, so each batch is handed out once and a second call returns null.
     */
    public synchronized void addMessage(int uid, YYMessage msg) {
        if (m1v1Msg.containsKey(uid))
            ((Vector) m1v1Msg.get(uid)).add((Object) msg);
        else {
            Vector msgList = new Vector();
            msgList.add((Object) msg);
            m1v1Msg.put(uid, msgList);
        }

    }

    public synchronized Vector getMessage(int uid) {
        return (Vector) m1v1Msg.remove(uid);
    }

    // for user state query
    public synchronized long getLastUidQueryTime(int uid) {
        // 0 means this uid has never been queried.
        Long time = (Long) mUidQuery.get(uid);
        return time != null ? time : 0;
    }

    public synchronized long getLastNameQueryTime(String username) {
        Long time = (Long) mNameQuery.get(username);
        return time != null ? time : 0;
    }

    public synchronized void updateLastUidQueryTime(int uid, long time) {
        mUidQuery.put(uid, time);
    }

    public synchronized void updateLastNameQueryTime(String username, long time) {
        mNameQuery.put(username, time);
    }

    /**
     * Clears both query times; the uid and the name are removed independently.
     */
    public synchronized void removeQueryTime(int uid, String username) {
        mUidQuery.remove(uid);
        mNameQuery.remove(username);
    }
    
    public synchronized void addSendMessage(String username, YYMessage msg) {
        if (mSendMsg.containsKey(username))
            ((Vector) mSendMsg.get(username)).add((Object) msg);
        else {
            Vector msgList = new Vector();
            msgList.add((Object) msg);
            mSendMsg.put(username, msgList);
        }

    }

    public synchronized Vector getSendMessage(String username) {
        return (Vector) mSendMsg.remove(username);
    }



    public boolean isSdkBusy() {
        boolean isBusy = false;
        try {
            // Returns false when the remote call throws; isOutsideBusy follows the same pattern.
            isBusy = YYGlobals.client().sdkState().isSdkBusy();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isBusy;
    }

    public boolean isOutsideBusy() {
        boolean isOutSideBusy = false;
        try {
            isOutSideBusy = YYGlobals.client().sdkState().isOutsideBusy();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isOutSideBusy;
    }

    public synchronized void setOutsideBusy(boolean isOutsideBusy) {
        try {
            YYGlobals.client().sdkState().setOutsideBusy(isOutsideBusy);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public synchronized void setSdkCallState(SDKCache.SDK_CALL_STATE callState) {
        try {
            YYGlobals.client().sdkState().setSdkCallState(callState.intValue());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public synchronized SDKCache.SDK_CALL_STATE getSdkCallState() {
        // Falls back to SDK_IDLE when the remote call throws.
        SDKCache.SDK_CALL_STATE callstate = SDKCache.SDK_CALL_STATE.SDK_IDLE;
        try {
            callstate = SDKCache.SDK_CALL_STATE.fromInt(YYGlobals.client().sdkState().getSdkCallState());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return callstate;
    }
    
    public void setProxy(String ip, int port, boolean enableAuth,
            String authName, String authPasswd){
        mProxyIp = ip;
        mProxyPort = port;
        mEnableAuth = enableAuth;
        mAuthName = authName;
        mAuthPasswd = authPasswd;
        // Pushes the settings to the remote state only when bound, replacing null strings with "".
        if ( YYGlobals.isBound()){
            try {
                YYGlobals.client().sdkState().setProxy(ip == null ? "" : ip, port, enableAuth, authName == null ? "" : authName, authPasswd == null ? "" : authPasswd);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The states cross the remote interface as plain ints 0 to 7 through intValue and fromInt.
     */
    public static enum SDK_CALL_STATE {
        SDK_IDLE(0), SDK_1V1_CALLOUT(1), SDK_1V1_INCOMING(2), SDK_GROUPCHAT(
                3), SDK_MONITOR(4), SDK_GROUPCALL(5), SDK_UNKNOWN(6), SDK_PHONECALL(7);

        private int state;

        SDK_CALL_STATE(int stateId) {
            state = stateId;
        }

        public int intValue() {
            return state;
        }

        /**
         * Any id not listed, such as 8 or -1, maps to SDK_IDLE rather than SDK_UNKNOWN.
         */
        public static SDK_CALL_STATE fromInt(int stateId) {
            for (SDK_CALL_STATE sdkState : SDK_CALL_STATE.values()) {
                if (sdkState.intValue() == stateId)
                    return sdkState;
            }
            return SDK_CALL_STATE.SDK_IDLE;
        }
    }
}
