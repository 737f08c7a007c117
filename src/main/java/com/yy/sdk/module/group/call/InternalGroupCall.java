/*
 * Holds the state of one group call: session id, inviter, media server info, state, direction,
 * details and member lists. Join, leave, answer and invite are forwarded to
 * GroupController.instance. A new call starts dialing and outgoing; a successful joinCall moves it
 * to connecting, and leaveCall moves it to end, after which isVaild is false and the member
 * getters return empty lists. The on… methods update the state and pass each event to every
 * registered IGroupCallListener while holding the listener set's lock. Member states given through
 * setGroupCallMembers are copied onto the matching members of the owning GroupImpl.
 */
package com.yy.sdk.module.group.call;

import com.yy.sdk.outlet.Group;

import android.content.Context;

import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.group.GroupImpl;
import com.yy.sdk.outlet.AudioController;
import com.yy.sdk.outlet.Group.GroupMember;
import com.yy.sdk.outlet.Group.GroupMember.MemberState;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.outlet.GroupCall.GroupCallDirection;
import com.yy.sdk.outlet.GroupCall.GroupCallState;
import com.yy.sdk.outlet.IGroupCallListener;
import com.yy.sdk.outlet.VideoController;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class InternalGroupCall implements GroupCall {

    int mInviter;

    int mSid;

    PYYMediaServerInfo mYYMediaServerInfo;

    GroupCall.GroupCallState mGroupCallState;

    GroupCall.GroupCallDirection mGroupCallDirection;

    GroupCallDetails mGroupCallDetails;

    /**
     * Subset of mGroupCallMembers chosen by setGroupCallSpeakerMembers; it holds the same member
     * objects, not copies.
     */
    List mGroupCallSpearkerMembers;

    List mGroupCallMembers;

    /**
     * A set, so a listener added twice is stored and notified once; every access locks on the set
     * itself.
     */
    HashSet mGroupCallListeners;

    GroupImpl mGroupImpl;

    Context mContext;
    AudioController mAudioController;
    VideoController mVideoController;

    /**
     * Details, listener set and both member lists are created empty here, so the getters never
     * meet a null collection.
     */
    public InternalGroupCall(GroupImpl groupimpl, Context context, AudioController audioctrl, VideoController videoctrl) {
        mGroupCallState = GroupCall.GroupCallState.GROUP_CALL_ST_DAILING ;
        mGroupCallDirection = GroupCall.GroupCallDirection.GROUP_CALL_OUTGOING;
        mGroupCallDetails = new GroupCallDetails();
        mGroupCallListeners = new HashSet();
        mGroupCallSpearkerMembers = new ArrayList();
        mGroupCallMembers = new ArrayList();
        mGroupImpl = groupimpl;
        mContext = context;
        mAudioController = audioctrl;
        mVideoController = videoctrl;
    }

    public void setSid(int sid) {
        mSid = sid;
    }

    public int getSid() {
        return mSid;
    }

    public void setInviter(int inviter) {
        mInviter = inviter;
    }

    @Override
    public int getInviter()  {
        return mInviter;
    }

    public void setPYYMediaServerInfo(PYYMediaServerInfo pyymediaserverinfo) {
        mYYMediaServerInfo = pyymediaserverinfo;
    }

    public PYYMediaServerInfo getPYYMediaServerInfo() {
        return mYYMediaServerInfo;
    }

    public GroupImpl getGroupImpl() {
        return mGroupImpl;
    }

    /**
     * Rebuilds the speaker list from uids by matching them against the current call members; a uid
     * with no matching member is dropped, and a uid listed twice adds its member twice. Call
     * setGroupCallMembers first, since matching uses whatever member list is set at that moment.
     * Example: speakers [5, 9] with call members of uid 5 and 7 gives a speaker list holding only
     * the uid-5 member.
     */
    public void setGroupCallSpeakerMembers(List speakers) {
        mGroupCallSpearkerMembers.clear();
        for(int i=0; i<speakers.size(); i++) {
            for(int j=0; j<mGroupCallMembers.size(); j++) {
                if((Integer)speakers.get(i) == ((Group.GroupMember) mGroupCallMembers.get(j)).mUserUid) {
                    mGroupCallSpearkerMembers.add(mGroupCallMembers.get(j));
                }
            }
        }
    }

    /**
     * Stores the caller's list object without copying it, so later changes to that list show
     * through here.
     */
    public void setGroupCallMembers(List members) {
        mGroupCallMembers = members;
        updateGroupMemberStateForGroup();
    }

    /**
     * For each call member, finds group members with the same uid and copies its mMemberState onto
     * them, then passes the whole group list to updateGroupMembers. Call members with no match in
     * the group are skipped.
     */
    private void updateGroupMemberStateForGroup() {
        List members = mGroupImpl.getGroupMembers();
        Group.GroupMember member;
        for(Iterator iterator = mGroupCallMembers.iterator(); iterator.hasNext(); ){
            member = (Group.GroupMember)iterator.next();
            for(int i=0;i < members.size();i++){
                if(member.mUserUid == ((Group.GroupMember) members.get(i)).mUserUid){
                    ((Group.GroupMember) members.get(i)).mMemberState = member.mMemberState ;
                }
            }
        }
        mGroupImpl.updateGroupMembers(members);
    }

    /**
     * True for every state except END, including dialing before any join.
     */
    public boolean isVaild() {
        return mGroupCallState != GroupCall.GroupCallState.GROUP_CALL_ST_END;
    }

    public void setGroupCallState(GroupCall.GroupCallState groupcallstate) {
        mGroupCallState = groupcallstate;
    }

    @Override
    public GroupCall.GroupCallState getGroupCallState() {
        return mGroupCallState;
    }

    public void setGroupCallDirection(GroupCall.GroupCallDirection groupcalldirection) {
        mGroupCallDirection = groupcalldirection;
    }

    @Override
    public GroupCall.GroupCallDirection getGroupCallDirection() {
        return mGroupCallDirection;
    }

    /**
     * Direction and state change only when GroupController returns true; on false the call keeps
     * its previous state.
     */
    @Override
    public boolean joinCall() {
        boolean flag = GroupController.instance(mContext).joinCall(this);
        if(flag) {
            mGroupCallDirection = GroupCall.GroupCallDirection.GROUP_CALL_OUTGOING;
            mGroupCallState = GroupCall.GroupCallState.GROUP_CALL_ST_CONNECTING;
        }
        return flag;
    }

    @Override
    public boolean leaveCall() {
        // The state is set to END before the controller call, so the object is already invalid
        // even if leaveCall returns false. Member getters then return empty lists, and member,
        // speaker and peer-not-alive events are dropped.
        mGroupCallState = GroupCall.GroupCallState.GROUP_CALL_ST_END;
        mAudioController = null;
        mVideoController = null;
        mYYMediaServerInfo = null;
        mSid = 0;
        return GroupController.instance(mContext).leaveCall(this);
    }

    @Override
    public boolean answerCall(boolean isVideoCall) {
        return GroupController.instance(mContext).answerCall(this, isVideoCall);
    }

    @Override
    public boolean inviteCall(List usrList) {
        return GroupController.instance(mContext).inviteCall(this, usrList);
    }

    @Override
    public GroupCallDetails getCallDetails() {
        return mGroupCallDetails;
    }

    @Override
    public AudioController getAudioController() {
        return mAudioController;
    }

    @Override
    public VideoController getVideoController() {
        return mVideoController;
    }

    @Override
    public void addGroupCallListener(IGroupCallListener igroupcalllistener) {
        synchronized(mGroupCallListeners) {
            mGroupCallListeners.add(igroupcalllistener);
        }
    }

    @Override
    public void removeGroupCallListener(IGroupCallListener igroupcalllistener) {
        synchronized(mGroupCallListeners) {
            mGroupCallListeners.remove(igroupcalllistener);
        }
    }

    /**
     * Fires only on a real change: if the state is already CONNECTING, for example right after a
     * successful joinCall, listeners get no callback.
     */
    public void onGroupCallConnecting() {
        if(mGroupCallState != GroupCall.GroupCallState.GROUP_CALL_ST_CONNECTING) {
            mGroupCallState = GroupCall.GroupCallState.GROUP_CALL_ST_CONNECTING;
            synchronized(mGroupCallListeners) {
                IGroupCallListener igroupcalllistener;
                // The for update clause runs after the body, so each pass first takes the next
                // listener and then notifies it; the lock is held during every callback.
                for(Iterator iterator = mGroupCallListeners.iterator();iterator.hasNext(); igroupcalllistener.onGroupCallConnecting(this)) {
                    igroupcalllistener = (IGroupCallListener)iterator.next();
                }
            }
        }
    }

    /**
     * Same change-only rule as onGroupCallConnecting, applied to ESTABLISHED.
     */
    public void onGroupCallEstablished() {
        if(mGroupCallState != GroupCall.GroupCallState.GROUP_CALL_ST_ESTABLISHED) {
            mGroupCallState = GroupCall.GroupCallState.GROUP_CALL_ST_ESTABLISHED;
            synchronized(mGroupCallListeners) {
                IGroupCallListener igroupcalllistener;
                for(Iterator iterator = mGroupCallListeners.iterator();iterator.hasNext(); igroupcalllistener.onGroupCallEstablished(this)) {
                    igroupcalllistener = (IGroupCallListener)iterator.next();
                }
            }
        }
    }

    public void onGroupCallReConnecting() {
        if(mGroupCallState != GroupCall.GroupCallState.GROUP_CALL_ST_RECONNECTING) {
            mGroupCallState = GroupCall.GroupCallState.GROUP_CALL_ST_RECONNECTING;
            synchronized(mGroupCallListeners) {
                IGroupCallListener igroupcalllistener;
                for(Iterator iterator = mGroupCallListeners.iterator();iterator.hasNext(); igroupcalllistener.onGroupCallReConnecting(this)) {
                    igroupcalllistener = (IGroupCallListener)iterator.next();
                }
            }
        }
    }

    /**
     * Neither checks nor changes the state, so it notifies listeners even after leaveCall has set
     * END.
     */
    public void onGroupCallEnd() {
        synchronized(mGroupCallListeners) {
            IGroupCallListener igroupcalllistener;
            for(Iterator iterator = mGroupCallListeners.iterator();iterator.hasNext(); igroupcalllistener.onGroupCallEnd(this)) {
                igroupcalllistener = (IGroupCallListener)iterator.next();
            }
        }
    }

    /**
     * Suppressed once the call has ended; the state itself is left unchanged.
     */
    public void onGroupCallMemberStateChange() {
        if(mGroupCallState != GroupCall.GroupCallState.GROUP_CALL_ST_END) {
            synchronized(mGroupCallListeners) {
                IGroupCallListener igroupcalllistener;
                for(Iterator iterator = mGroupCallListeners.iterator();iterator.hasNext(); igroupcalllistener.onGroupCallMemberStateChange(this)) {
                    igroupcalllistener = (IGroupCallListener)iterator.next();
                }
            }
        }
    }

    public void onGroupCallSpeakersChange() {
        if(mGroupCallState != GroupCall.GroupCallState.GROUP_CALL_ST_END) {
            synchronized(mGroupCallListeners) {
                IGroupCallListener igroupcalllistener;
                for(Iterator iterator = mGroupCallListeners.iterator();iterator.hasNext(); igroupcalllistener.onGroupCallSpeakersChange(this)) {
                    igroupcalllistener = (IGroupCallListener)iterator.next();
                }
            }
        }
    }

    public void onGroupCallPeerNotAliveChange() {
        if(mGroupCallState != GroupCall.GroupCallState.GROUP_CALL_ST_END) {
            synchronized(mGroupCallListeners) {
                IGroupCallListener igroupcalllistener;
                for(Iterator iterator = mGroupCallListeners.iterator();iterator.hasNext(); igroupcalllistener.onGroupCallPeerNotAliveChange(this)) {
                    igroupcalllistener = (IGroupCallListener)iterator.next();
                }
            }
        }
    }

    /**
     * Listeners get a boolean, not the level: any nonzero volume is passed as true and zero as
     * false. It is sent whatever the call state.
     */
    public void onGroupCallSpeakerVolumeChange(int volume) {
        synchronized(mGroupCallListeners) {
            IGroupCallListener igroupcalllistener;
            for(Iterator iterator = mGroupCallListeners.iterator();iterator.hasNext(); igroupcalllistener.onGroupCallSpeakerVolumeChange(this, (volume != 0))) {
                igroupcalllistener = (IGroupCallListener)iterator.next();
            }
        }
    }

    /**
     * Builds a new list of call members that are in CALL_ACTIVE or CALL_SIGNAl_ESTABLISHED state
     * and whose uid still appears among the group's members. Example: call members A active, B
     * active and C in another state, with a group holding A and C, gives [A].
     */
    @Override
    public List getGroupCallMembers() {
        List list = null;
        if(mGroupImpl != null && isVaild()) {
            list = new ArrayList();
            Group.GroupMember member;
            for(Iterator iterator = mGroupCallMembers.iterator(); iterator.hasNext();){
                member = (Group.GroupMember) iterator.next();
                if(member.mMemberState == Group.GroupMember.MemberState.MEMBER_ST_CALL_ACTIVE || member.mMemberState == Group.GroupMember.MemberState.MEMBER_ST_CALL_SIGNAl_ESTABLISHED) {
                    boolean flag = false;
                    Group.GroupMember user;
                    for(Iterator iterator1 = mGroupImpl.getGroupMembers().iterator(); iterator1.hasNext();){
                        user = (Group.GroupMember) iterator1.next();
                        if(user.mUserUid == member.mUserUid) {
                            flag = true;
                        }
                    }
                    if(flag) {
                        list.add(member);
                    }
                }
            }
        }
        // list is null only when the guard above failed, so callers get an empty list, never null.
        return ((List) (list != null ? ((Object) (list)) : ((Object) (new ArrayList<Group.GroupMember>()))));
    }

    @Override
    public List getGroupSpeakerMembers() {
        // While the call is valid, this returns the internal speaker list itself, so a caller's
        // changes to it alter this call's state.
        return ((mGroupImpl != null) && isVaild( )) ? mGroupCallSpearkerMembers : new ArrayList<Group.GroupMember>();
    }

    /**
     * Mirrors the four call actions of this class, taking the call as an explicit argument.
     */
    public static interface InternalGroupCallListener {
    	public abstract boolean answerCall(GroupCall groupcall, boolean flag);

    	public abstract boolean inviteCall(GroupCall groupcall, List list);

    	public abstract boolean joinCall(GroupCall groupcall);

    	public abstract boolean leaveCall(GroupCall groupcall);
    }
}
