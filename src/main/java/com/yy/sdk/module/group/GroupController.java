/*
 * Coordinates group membership and group voice calls between the app-facing Group and GroupCall
 * objects and the GroupLet signalling layer. Requests go out through GroupLet. Replies and server
 * notices come back through the listener registered in setEventListener, whose handleOn* methods
 * update GroupImpl objects held in SDKCache, keyed both by a local group number and by the server
 * gid. One InternalGroupCall at a time is the current call. Its path runs from signalling (start
 * or join group call) to joining the media channel, binding and starting the media SDK, and
 * finally to established. A one-second watchdog, a phone-call listener and a network listener can
 * end that call at any point.
 */
package com.yy.sdk.module.group;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.yy.sdk.SDKCache;
import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.YYMobileSDK.MSG_DIRECTION;
import com.yy.sdk.YYMobileSDK.MSG_FAILED_REASON;
import com.yy.sdk.call.MediaSdkManager;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.module.group.call.GroupCallDetails;
import com.yy.sdk.module.group.call.GroupMediaSdkManager;
import com.yy.sdk.module.group.call.InternalGroupCall;
import com.yy.sdk.module.group.data.BindGroupResInfo;
import com.yy.sdk.module.group.data.CreateGroupResInfo;
import com.yy.sdk.module.group.data.GroupMemberInner;
import com.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.yy.sdk.module.group.data.GroupStateInfo;
import com.yy.sdk.module.group.data.InviteGroupInfo;
import com.yy.sdk.module.group.data.InviteGroupResInfo;
import com.yy.sdk.module.group.data.InviteMediaGroupInfo;
import com.yy.sdk.module.group.data.KickUserResInfo;
import com.yy.sdk.module.group.data.LeaveGroupInfo;
import com.yy.sdk.module.group.data.NotifyGroupFlag;
import com.yy.sdk.module.group.data.NotifyKickedInfo;
import com.yy.sdk.module.group.data.UserGroupInfo;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.outlet.ConfigLet;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.Group.GroupMember;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.outlet.GroupLet;
import com.yy.sdk.outlet.YYGlobals;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.util.ChatUtils;
import com.yy.sdk.util.LogUI;
import com.yy.sdk.util.NetworkReceiver;
import com.lorlator.mobile.mediasdk.LocalSpeakChangeListener;
import com.lorlator.mobile.mediasdk.SpeakerChangeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that receives media-SDK status, network, speaker and local-volume callbacks. It shares
 * the current call, the group-number counter and the member-list state between all request and
 * handler methods.
 */
public class GroupController implements MediaSdkManager.OnMediaSDKStatusListener, 
NetworkReceiver.NetworkStateListener, LocalSpeakChangeListener, SpeakerChangeListener {
	private static final String TAG = "lorlator-group";
	/**
	 * Static, so it reports whether any instance has registered the GroupLet listener. It is set
	 * only after registration returns without throwing.
	 */
	private static boolean mInited = false;
	
	private Context mContext;
	/**
	 * Media SDK wrapper shared by every call. Call paths unprepare it before preparing and binding
	 * it again, so a new call never reuses a previous call's media session.
	 */
	GroupMediaSdkManager mMediaSdk;
	/**
	 * The single current call that every handler checks. It may be null, or it may still point to
	 * a call that has ended; isGroupCallSignalVaild tests for both cases.
	 */
	InternalGroupCall mInternalGroupCall;

	private static GroupController sInstance;
	/**
	 * Private constructor, reached only through instance(). The mUIHandler and
	 * mPhoneCallStateListener field initializers run before this body, so both are non-null when
	 * they are passed or registered here.
	 */
	private GroupController(Context c) {
		LogUI.verbose(TAG, this, "init");
		mContext = c;
		mMediaSdk = new GroupMediaSdkManager(mContext, mUIHandler, this);
		
		mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Listens for call-state changes so that a ringing or answered phone call ends the group
		// call.
		mTelephonyManager.listen(mPhoneCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// Registers for connectivity changes; onNetworkStateChanged uses them to end calls that
		// are not yet established.
		NetworkReceiver.addNetworkStateListener(this);
	}
	
	/**
	 * Synchronized lazy singleton. The Context from the first call is kept, and later calls ignore
	 * their argument.
	 */
	public static synchronized GroupController instance(Context c) {
		if (sInstance == null) {
			sInstance = new GroupController(c);
		}

		return sInstance;
	}

	public boolean isInited() {
		return mInited;
	}

	/**
	 * Registers the one GroupLet listener that feeds every server reply and notice into this
	 * controller. It must run before any handleOn* method can fire. If registration throws, the
	 * exception is printed and isInited() stays false.
	 */
	public void setEventListener() {
		try {
			// Each callback logs its input and then delegates to the matching handle method. The
			// handler methods are package-visible or final so that they can also be called
			// directly.
			GroupLet.setGroupEventListener(new GroupLet.GroupEventListener() {
				@Override
				public void onCreateGroupRes(int res, CreateGroupResInfo info) {
					LogUI.error(TAG, this, "createGroup res[" + res + "] gid["  + (info.mGid & 0xFFFFFFFFFFFFFFFFL) + "]");
					handleOnCreatGroupRes(res, info);
				}

				@Override
				public void onInviteGroupNotify(InviteGroupInfo info) {
					LogUI.error(TAG, this, "inviteGroup notify：\n" + info.toString());
					handleOnInviteGroup(info);
				}

				@Override
				public void onInviteGroupRes(int res, InviteGroupResInfo info) {
					LogUI.error(TAG, this, "inviteGroup res" + res + ", members:\n" + info.toString());
					handleOnInviteGroupRes(res, info);
				}

				@Override
				public void onJoinGroupNotify(int res, long gid) {
					LogUI.error(TAG, this, "joinGroup res:" + res + ", gid:" + (gid & 0xFFFFFFFFFFFFFFFFL));
					handleOnJoinGroup(res, gid);					
				}

				@Override
				public void onLeaveGroupNotify(int res, LeaveGroupInfo info) {
					LogUI.error(TAG, this, "leaveGroup res:" + res + "\n" + info.toString());
					handleOnLeaveGroup(info);
				}

				@Override
				public void onKickOffSomeNotify(int res, KickUserResInfo info) {
					LogUI.error(TAG, this, "kickOff res:" + res + "\n" + info.toString());
					handleOnKickSomeRes(res, info);
				}

				@Override
				public void onNotifyKickOff(NotifyKickedInfo info) {
					LogUI.error(TAG, this, "Someone kickoff some.\n" + info.toString());
					handleOnNotifyKicked(info);
				}

				@Override
				public void onUpdateGroupNameNotify(int res, long gid, String name) {
					LogUI.error(TAG, this, "updateGroupName res:" + res + " gid：" + (gid & 0xFFFFFFFFFFFFFFFFL) + ", name:" + name);
					handleOnUpdateGroupNameRes(res, gid, name);
				}

				@Override
				public void onGroupNameNotify(long gid, byte[] name) {
					LogUI.error(TAG, this, "update groupName notify, gid: " + (gid & 0xFFFFFFFFFFFFFFFFL) + ", name:" + new String(name));
					handleOnUpdateNameNotify(gid, name);
				}

				@Override
				public void onPullGroupName(int res, long[] gids, String[] names) {
					LogUI.error(TAG, this, "pull gid for group[res:" + res + "] name" + gids);					
					handleOnPullGroupNameRes(res, gids, names);
				}
				
				@Override
				public void onFetchMyGroupRes(int result, UserGroupInfo[] infos) {
					LogUI.error(TAG, this, "pull my groups[result:" + result + "] ");
					handleOnFetchMyGroupsRes(result, infos);
				}

				@Override
				public void onGetGroupRoleRes(long gid, int role) {
					LogUI.error(TAG, this, "get group role[gid:" + (gid & 0xFFFFFFFFFFFFFFFFL) + " role:" + role +"]");
					handleOnGetGroupRole(gid, role);
				}

				@Override
				public void onGroupStateChanged(GroupStateInfo info) {
					LogUI.error(TAG, this, "group[" + (info.mGid & 0xFFFFFFFFFFFFFFFFL) + "] state:" + info.mState);
					handleOnGroupStateChange(info);
				}

				@Override
				public void onGroupMemberChanged(GroupMemberStateInfo[] infos) {
					LogUI.error(TAG, this, "group member change notify[infos.num:" + infos.length + "]");
					// Both member-change notices, this one and
					// onNotifyMediaGroupMemberStateChange, go to the same media-member handler.
					handleOnMediaGroupMemberStateChange(infos);
				}

				@Override
				public void onPullGroupMembers(int res, GroupMemberStateInfo info) {
					LogUI.error(TAG, this, "pull group member[res:" + res + "] infos:" + info.toString());
					handleOnPullGroupMemberRes(res, info);
				}

				@Override
				public void onStartMediaGroupCallRes(int res, long gid, int sid) {
					LogUI.error(TAG, this, "startMediaGroupCall, res:" + res + " gid:" + (gid & 0xFFFFFFFFFFFFFFFFL) + " sid:" + (sid & 0xFFFFFFFFL));
					handleOnStartMediaGroupCallRes(res, gid, sid);
				}

				@Override
				public void onInviteMediaGroupCallRes(int res, InviteMediaGroupInfo info) {
					LogUI.error(TAG, this, "inviteMediaCall res:" + res + ", info:" + info.toString());
					handleOnInviteMediaGroupCallRes(res, info);
				}

				@Override
				public void onInviteMediaGroupCall(InviteMediaGroupInfo info) {
					LogUI.error(TAG, this, "someone invite you:" + info.toString());
					handleOnInviteMediaGroupCall(info);
				}

				@Override
				public void onSubscribeGroupCallRes(int res, long gid) {
					LogUI.error(TAG, this, "subscribe group:" + (gid & 0xFFFFFFFFFFFFFFFFL) + " res:" + res );
					handleSubscribeGroupCallRes(res, gid);
				}

				@Override
				public void onJoinMediaGroupCallRes(int res, long gid, int sid) {
					LogUI.error(TAG, this, "joinMediaCall res:" + res + " gid:" + (gid & 0xFFFFFFFFFFFFFFFFL) + " sid:" + (sid & 0xFFFFFFFFL));
					handleOnJoinMediaGroupCallRes(res, gid, sid);
				}

				@Override
				public void onBindMediaGroupCallRes(int res, BindGroupResInfo info) {
					LogUI.error(TAG, this, "bindGroup res:" + res + "info:" + info.toString());
					handleOnBindMediaGroupCallRes(res, info);					
				}

				@Override
				public void onJoinMediaChannelRes(int res, long gid, int sid,
						PYYMediaServerInfo info) {
					LogUI.error(TAG, this, "handleOnJoinMediaChannelRes gid:" 
				               + (gid & 0xFFFFFFFFFFFFFFFFL) + " sid:" + (sid & 0xFFFFFFFFL) + " res:" + res);
					handleOnJoinMediaChannelRes(res, gid, sid, info);
				}

				@Override
				public void onRegetMediaChannelRes(int res, long gid, int sid,
						PYYMediaServerInfo info) {
					LogUI.error(TAG, this, "handleOnRegetMediaChannelRes gid:" + gid + " sid:" + sid + " res:"+ res
							+ " info:" + (info == null?"null":info.toString()));
					handleOnRegetMediaChannelRes(res, gid, sid, info);
				}

				@Override
				public void onMediaGroupCallEnd(int failcode, long gid) {
					LogUI.error(TAG, this, "group call ended for:" + failcode);
					handleOnMediaGroupCallEnd(failcode, gid);
				}

				@Override
				public void onSwitchToMediaGroupCall(long gid, int sid) {
					LogUI.error(TAG, this, "switch to group call now！");
					handleOnSwitchToGroupCall(gid, sid);
				}

				@Override
				public void onUpdateGroupFlagRes(int res, long gid, int flag,
						int flagValue, int[] uids) {
					LogUI.error(TAG, this, "updateGroupFlagRes gid:" + (gid & 0xFFFFFFFFFFFFFFFFL) 
							+ " res:" + res + " flag:" + flag + " flagValue:" + flagValue);
					handleOnUpdateGroupFlagRes(res, gid, flag, flagValue, uids);
				}

				@Override
				public void onNotifyGroupFlag(int res, long gid,
						NotifyGroupFlag[] flags) {
					LogUI.error(TAG, this, "notifyGroupFlag res:" + res + " gid:" + (gid & 0xFFFFFFFFFFFFFFFFL));
					handleOnNotifyGroupFlag(res, gid, flags);
				}

				@Override
				public void onNotifyGroupChatStatusChange(int sid, int status) {
					LogUI.error(TAG, this, "notifyGroupChatStatusChange sid:" + (sid & 0xFFFFFFFFL) + " status:" + (status & 0xFFFFFFFFL));
					handleOnNotifyGroupChatStatusChange(sid, status);
				}

				@Override
				public void onNotifyGroupMessageEvent(YYMessage msg, MSG_DIRECTION direction, MSG_FAILED_REASON reason) {
					LogUI.error(TAG, this, "notifyGroupMessage gid:" + (msg.chatId & 0xFFFFFFFFFFFFFFFFL));
					handleOnNotifyGroupMessageEvent(msg, direction, reason);
				}

				@Override
				public void onNotifyGroupExtensionChange(long gid,
						String extension, int flag) {
					LogUI.error(TAG, this, "notifyGroupExt gid:" + (gid & 0xFFFFFFFFFFFFFFFFL) + "ext:" + extension);
					handleOnNotifyGroupExtensionChange(gid, extension, flag);
				}

				@Override
				public void onPullGroupExtensionRes(int res, long gid,
						String extension) {
					LogUI.error(TAG, this, "pullGroupExt gid:" + (gid & 0xFFFFFFFFFFFFFFFFL) + " ext:" + extension + " res" + res);
					handleOnPullGroupExtensionRes(res, gid, extension);
				}

				@Override
				public void onUpdateGroupExtensionRes(int res, long gid,
						String extension) {
					LogUI.error(TAG, this, "updategroup ext gid:" + (gid & 0xFFFFFFFFFFFFFFFFL) + " ext:" + extension + " res:" + res);
					handleOnUpdateGroupExtensionRes(res, gid, extension);
				}

				@Override
				public void onUpdateGroupAliasRes(int res, long gid, String alias) {
					handleOnUpdateGroupAliasRes(res, gid, alias);
				}
				
				@Override
				public void onNotifyMediaGroupMemberStateChange(GroupMemberStateInfo[] infos) {
					LogUI.v(TAG, "onNotifyMediaGroupMemberStateChange(GroupMemberStateInfo[] infos) ");
					handleOnMediaGroupMemberStateChange(infos);
				}

				// Ping answers keep the call's watchdog (mCallAliveTask) from ending it.
				@Override
				public void onCallPingRes(long gid) {
					new GroupControllerEventListener(GroupController.this).onCallPingRes(gid);
				}
			});
			
			// Reached only if setGroupEventListener did not throw.
			mInited = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * handle methods
	 */
	//PhoneState handle logics...
	private TelephonyManager mTelephonyManager;
	/**
	 * OFFHOOK and RINGING both end the current group call. IDLE does nothing, so a finished phone
	 * call does not restore any group-call state.
	 */
	private PhoneStateListener mPhoneCallStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String phoneNum) {
			LogUI.verbose(TAG, GroupController.this, "GroupController.onCallStateChange:" + state);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:  
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				// Marks the SDK as busy with a phone call, which makes call() and
				// requsestJoinGroupCall refuse new group calls while the state holds.
				SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_PHONECALL);
				// close GroupChat Now
				if (null != mInternalGroupCall && mInternalGroupCall.isVaild()) {
					// leaveCall writes HUNG_UP and NORMAL_NO_ERR into the call details. The three
					// lines after it overwrite them with FAILURE and INVITE_PHONECALL, so they
					// must stay after this call.
					leaveCall((GroupCall)mInternalGroupCall);
					mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
					mInternalGroupCall.getCallDetails().getError().mFailCode = GroupCallDetails.GroupFailCode.INVITE_PHONECALL;
					mInternalGroupCall.getCallDetails().getError().mFailDesc = "phone call in";
				}
				break;
			}
		}
	};
	
	/**
	 * Source of local group numbers. It starts from the low 32 bits of the current time and is
	 * post-incremented each time a gid needs a new local key or a new group is created locally.
	 */
	private int mGroupNo = (int) System.currentTimeMillis();
	
	/**
	 * Main-looper handler. The watchdog and the startMediaSDK retries run on the UI thread through
	 * it.
	 */
	Handler mUIHandler = new Handler(Looper.getMainLooper());
		
	private static final int MUTE_DETECT_IN_MS = 400;
	private static final int VOICE_DETECT_IN_MS = 800;

	/**
	 * Clears the missed-ping counter only if groupNo is the current call's group number. A ping
	 * reply for any other or earlier group is logged and ignored. With no current call the number
	 * is -1, which never matches.
	 */
	final void resetCallPingCount(int groupNo) {
		int curGroupNo = mInternalGroupCall == null ? -1 : mInternalGroupCall.getGroupImpl().getGroupNo();
		if(curGroupNo != -1 && groupNo == curGroupNo) {
			mCallPingCount.set(0);
		}else{
			LogUI.v(TAG, "[GroupController] resetCallPingCount but groupNo(" + groupNo + ") != curGroupNo(" + curGroupNo + ")");
		}
	}

	/**
	 * Atomic because resetCallPingCount can run on a different thread from the watchdog, which
	 * runs on the main looper.
	 */
	AtomicInteger mCallPingCount = new AtomicInteger(0);
	private static final int CALL_ALIVE_INTERVAL = 1000; 
	private static final int CALL_PING_LIMIT = 8;
	/**
	 * Watchdog that reposts itself every CALL_ALIVE_INTERVAL ms and counts ticks since the last
	 * reset. Example: after startCallAlive the count is 0; ticks at 1 s through 8 s raise it to 8,
	 * and the tick at about 9 s makes it 9 > 8. That tick ends the call with ALIVE_TIMEOUT and
	 * does not repost.
	 */
	Runnable mCallAliveTask = new Runnable() {
		@Override
		public void run() {
			int count = mCallPingCount.incrementAndGet();
			// When the limit is passed the watchdog stops even if there is no valid call to end.
			if (count > CALL_PING_LIMIT) {
				LogUI.e(TAG, "call alive timeout, close groupchat now!, no this feature. wait the perfect time");
				if (null != mInternalGroupCall && mInternalGroupCall.isVaild()) {
					mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
					mInternalGroupCall.getCallDetails().getError().mFailCode = GroupCallDetails.GroupFailCode.ALIVE_TIMEOUT;
					mInternalGroupCall.getCallDetails().getError().mFailDesc = "alive timeout";
	
					mInternalGroupCall.leaveCall();
					mInternalGroupCall.onGroupCallEnd();
				}
				return;
			}
			mUIHandler.postDelayed(mCallAliveTask, CALL_ALIVE_INTERVAL);
		}
	};
	
	/**
	 * Removes any pending tick before posting, so at most one watchdog chain runs and a new call
	 * starts from a zero count.
	 */
	private void startCallAlive() {
		mCallPingCount.set(0);
		mUIHandler.removeCallbacks(mCallAliveTask);
		mUIHandler.postDelayed(mCallAliveTask, CALL_ALIVE_INTERVAL);
	}

	/**
	 * Only removes the pending tick. The counter keeps its value until the next startCallAlive.
	 */
	private void stopCallAlive() {
		mUIHandler.removeCallbacks(mCallAliveTask);
	}
	
	/**
	 * Unboxes each element as Integer. A non-Integer element throws ClassCastException and a null
	 * element throws NullPointerException. An empty list gives an empty array.
	 */
	private int[] list2array(List list) {
		int []res = new int[list.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = (Integer) list.get(i);
		}
		return res;
	}

	/**
	 * Returns the cached group for a server gid. If the gid has no local number yet, a new number
	 * is assigned and a GroupImpl with no member list is registered under it before the lookup.
	 */
	public Group getGroupByGroupId(long gid) {
		Integer i = SDKCache.getInstance().getGroupNoByGid(gid);
		if (null == i) {
			i =	mGroupNo ++;
			GroupImpl group = new GroupImpl(mContext, null, i.intValue());
			group.setGroupId(gid);
			SDKCache.getInstance().addGroup(i, gid, group);
		}
		return SDKCache.getInstance().getGroupByGroupNo(i);
	}

	/**
	 * With no current call, asks GroupLet whether an incoming call is pending for this group. A
	 * nonzero sid rebuilds the incoming call through performOnInviteMediaGroupCall. The result is
	 * the current call, which can still be null, or a call on a different group.
	 */
	public InternalGroupCall getCurGroupCall(Group group) {
		if (null == mInternalGroupCall) {
			long gid = group.getGroupId();
			int sid = GroupLet.getIncomingGroupCallSid(gid);
			int invitor = GroupLet.getIncomingGroupCallInviter(gid);
			if (0 != sid) {
				// reget the call info(s)
				performOnInviteMediaGroupCall(gid, sid, invitor);
			}
		}
		
		return mInternalGroupCall;
	}

	/**
	 * Creates the group locally before the server knows it. The GroupImpl is cached under a fresh
	 * local number, and that number is sent with createGroup so handleOnCreatGroupRes can find the
	 * group again and give it its gid.
	 */
	public Group group(String name, List members) {
		if (null == members || members.size() < 0) {
			return null;
		}

		int []memberId = list2array(members);
		int groupNo = mGroupNo ++;
		List<Group.GroupMember> members1 = new ArrayList<Group.GroupMember>(); 
		for (int memberTemp : memberId) {
			Group.GroupMember m = new Group.GroupMember();
			m.mUserUid = memberTemp;
			m.mUserName = SDKCache.getInstance().getUsernameByUid(m.mUserUid);
			members1.add(m);
		}
		// Each member name comes from the SDKCache uid lookup, and the local group has no gid
		// until the create reply arrives.
		Group group =	new GroupImpl(mContext, members1, groupNo);
		SDKCache.getInstance().addGroupImpl(groupNo, (GroupImpl)group);
		byte[] bgn = name.getBytes();
		// The name is sent as bytes in the platform default charset. A nonzero return means the
		// request was not sent, so the cached group is removed and null is returned.
		int retCode = GroupLet.createGroup(groupNo, bgn , memberId);
		if (0 != retCode) {	// 如果创建是失败, 则将GroupCache 中删除正在创建的Group
			SDKCache.getInstance().removeGroup(groupNo);
			group = null;
		}
		return group;
	}

	/**
	 * Returns GroupLet's result, or 8 when the group is not in the cache.
	 */
	public int invite(Group group, List members, byte[] ext) {
		GroupImpl groupImpl = SDKCache.getInstance().getGroupByGroupNo(group.getGroupNo());
		// Default returned when the group is not in the cache.
		int retCode = 8;
		if (null != groupImpl) {
			retCode = GroupLet.inviteGroup(groupImpl.getGroupId(), ext, list2array(members));
		}
		
		return retCode;
	}

	/**
	 * Removes the members from the group. If the current call is on this group, they are also
	 * kicked from its media channel.
	 */
	public void kickOff(Group group, List members) {
		GroupImpl groupImpl = SDKCache.getInstance().getGroupByGroupNo(group.getGroupNo());
		
		if (null != groupImpl) {
			int []kickMembers = list2array(members);
			// The media channel sid is derived from the gid rather than taken from the call
			// object.
			final int mySid = ChatUtils.getSidFromChatId(groupImpl.getGroupId());
			GroupLet.kickSomeOne(groupImpl.getGroupId(), kickMembers);
			if(isGroupCallSignalVaild(groupImpl.getGroupId())){
				GroupLet.kickMediaChannel(groupImpl.getGroupId(), mySid, kickMembers);
			}
		}
 	}

	/**
	 * Sends the leave request only. Cache cleanup happens in handleOnLeaveGroup when the server
	 * reports that this user has left.
	 */
	public void leave(Group group) {
		GroupImpl groupImpl = SDKCache.getInstance().getGroupByGroupNo(group.getGroupNo());
		
		if (null != groupImpl) {
			GroupLet.leaveGroup(groupImpl.getGroupId());
		}
	}

	public void requsestJoin(Group group) {
		GroupImpl groupImpl = SDKCache.getInstance().getGroupByGroupNo(group.getGroupNo());
		if (groupImpl != null)
			GroupLet.requestJoinGroup(groupImpl.getGroupId());
	}

	public void updateGroupName(Group group, String name) {
		GroupImpl groupImpl = SDKCache.getInstance().getGroupByGroupNo(group.getGroupNo());
		if (groupImpl != null)
			GroupLet.updateGroupName(groupImpl.getGroupId(), name.getBytes());
	}

	public void getGroupRole(Group group, long gid) {
		GroupImpl groupImpl = SDKCache.getInstance().getGroupByGroupNo(group.getGroupNo());
		if (groupImpl != null)
			GroupLet.getGroupRole(groupImpl.getGroupId());
	}

	private String uid2UserName(int uid) {
		return SDKCache.getInstance().getUsernameByUid(uid);
	}
	
	/**
	 * Maps a bitmask to one state by testing bits in a fixed order, and the first match wins.
	 * Example: 0x0C matches 0x08 first and gives CALL_ACTIVE. 0x06 matches 0x04 and gives
	 * SIGNAL_ESTABLISHED. 0 matches nothing and stays NOT_IN_CALL.
	 */
	private Group.GroupMember.MemberState getMemberState(int status) {
		Group.GroupMember.MemberState state = Group.GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;

		if ((status & 0x08) > 0) {
			state = Group.GroupMember.MemberState.MEMBER_ST_CALL_ACTIVE;
		} else if ((status & 0x10) > 0) {
			state = Group.GroupMember.MemberState.MEMBER_ST_CALL_ACTIVE;
		} else if ((status & 0x100) > 0) {
			state = Group.GroupMember.MemberState.MEMBER_ST_CALL_INACTIVE;
		} else if ((status & 0x200) > 0) {
			state = Group.GroupMember.MemberState.MEMBER_ST_CALL_INACTIVE;
		} else if ((status & 0x04) > 0) {
			state = Group.GroupMember.MemberState.MEMBER_ST_CALL_SIGNAl_ESTABLISHED;
		} else if ((status & 0x02) > 0) {
			state = Group.GroupMember.MemberState.MEMBER_ST_CALL_WAIT_ACCEPT;
		} else if ((status & 0x01) > 0) {
			state = Group.GroupMember.MemberState.MEMBER_ST_CALL_CONNECTING;
		} else if ((status & 0x20) > 0) {
			state = Group.GroupMember.MemberState.MEMBER_ST_CALL_REJECT;
		} else if ((status & 0x40) > 0) {
			state = Group.GroupMember.MemberState.MEMBER_ST_CALL_TIMEOUT;
		}

		return state;
	}
	
	/**
	 * Starts an outgoing call to the given members, or joins the group's existing call if the
	 * group is already in chat. Returns the new current call, or null when the SDK is busy, the
	 * group is not cached, or the first signalling step fails. Further progress comes through
	 * handleOnStartMediaGroupCallRes or handleOnJoinMediaGroupCallRes.
	 */
	GroupCall call(Group arg0, List arg1) {
		InternalGroupCall internalGroupCall = null;
		if (SDKCache.getInstance().isSdkBusy()) {
			LogUI.e(TAG, "[GroupController] create groupchat failed, state = " + SDKCache.getInstance().getSdkCallState());
		} else {
			// Any call still valid is torn down first, so only one call owns the media SDK and the
			// watchdog.
			if (null != mInternalGroupCall && mInternalGroupCall.isVaild()) {
				mMediaSdk.unprepareMSSDK();
				mInternalGroupCall.leaveCall();
				mInternalGroupCall.onGroupCallEnd();
				SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_IDLE);
			}
			// Looked up by local group number, so the argument must be a group this controller has
			// cached.
			GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(arg0.getGroupNo());

			if (null != group) {
				// Set before the attempt so that concurrent requests see the SDK as busy. The
				// failure branch below resets it to idle.
				SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_GROUPCALL);
				mInternalGroupCall = new InternalGroupCall(group, mContext, mMediaSdk, mMediaSdk);
				mInternalGroupCall.setGroupCallDirection(GroupCall.GroupCallDirection.GROUP_CALL_OUTGOING);
				// for init
				mInternalGroupCall.setInviter(ConfigLet.myUid());
				// Unprepare, prepare, bind is the required order. The bind uses the group number,
				// and onMSSDKBound ends the call if the ssrcId it reports differs from that
				// number.
				mMediaSdk.unprepareMSSDK();
				mMediaSdk.prepareMSSDK(true, CallType.AUDIO_VIDEO);
				mMediaSdk.bindMSSDK(group.getGroupNo(), CallType.AUDIO_VIDEO);
				// A group already in chat has a call running, so this user joins it instead of
				// starting a new one and inviting members.
				if (group.getGroupState() == Group.GroupState.GROUP_ST_INCHAT) {
					if (mInternalGroupCall.joinCall()) {
						mInternalGroupCall.setGroupCallState(GroupCall.GroupCallState.GROUP_CALL_ST_CONNECTING);
						startCallAlive();
						mCanRingSuggestSound = true;
						internalGroupCall = mInternalGroupCall;
					}
				} else {
					mInternalGroupCall.setGroupCallState(GroupCall.GroupCallState.GROUP_CALL_ST_DAILING);
					// start invite members to the call
					if (GroupLet.startMediaGroupCall(group.getGroupId(), list2array(arg1)) == 0) {
						group.updateGroupState(Group.GroupState.GROUP_ST_INCHAT);
						startCallAlive();
						mCanRingSuggestSound = true;
						internalGroupCall = mInternalGroupCall;
					}
				}
				
				// Rollback: the call object stays current but is marked ended, and the media SDK,
				// group state and SDK state are returned to idle.
				if (null == internalGroupCall) { // error handlelogics
					mInternalGroupCall.setGroupCallState(GroupCall.GroupCallState.GROUP_CALL_ST_END);
					mMediaSdk.unprepareMSSDK();
					group.updateGroupState(Group.GroupState.GROUP_ST_NORMAL);
					SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_IDLE);
					LogUI.e(TAG, "[GroupController] call fail, gid:" + arg0.getGroupId() + ", GroupST:" + arg0.getGroupState());
				}
			} else {
				LogUI.e(TAG, "[GroupController] call fail for not found GroupImpl, gid:" + arg0.getGroupId() 
						+ ", groupNo:" + arg0.getGroupNo());
			}
		}
		
		return (GroupCall)internalGroupCall;
	}
	
	/**
	 * Joins the call already running on a group. If the current valid call is on the same gid,
	 * that call is returned unchanged. Otherwise any other call is ended first. The group is
	 * looked up by gid, and null is returned when it is missing or its state is still unknown.
	 */
	public GroupCall requsestJoinGroupCall(Group arg0) {
		InternalGroupCall internalGroupCall = null;
		LogUI.verbose(TAG, this, "join gid = " + (arg0.getGroupId() & 0xFFFFFFFFFFFFFFFFL));
		if (SDKCache.getInstance().isSdkBusy()) {
			LogUI.e(TAG, "[GroupController] create groupchat failed. state = " + SDKCache.getInstance().getSdkCallState());
		} else {
			if (null != mInternalGroupCall && mInternalGroupCall.isVaild()) {
				if (mInternalGroupCall.getGroupImpl().getGroupId() == arg0.getGroupId()) {
					// 如果要求加入的群组与当前所在的群组一致，则直接返回加入的群组
					return (GroupCall)mInternalGroupCall;
				}
				mMediaSdk.unprepareMSSDK();
				mInternalGroupCall.leaveCall();
				mInternalGroupCall.onGroupCallEnd();
				SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_IDLE);
			}
			GroupImpl group = SDKCache.getInstance().getGroupByGid(arg0.getGroupId());

			if (null != group) {
				// An unknown state means the group status has not been pulled yet. The previous
				// call has already been ended and the SDK set idle by the time this check returns
				// null.
				if (group.getGroupState() == Group.GroupState.GROUP_ST_UNKNOWN) {
					LogUI.error(TAG, this, "group " + (arg0.getGroupId() & 0xFFFFFFFFFFFFFFFFL) + " status error!");
					return null;
				}
				SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_GROUPCALL);
				mInternalGroupCall = new InternalGroupCall(group, mContext, mMediaSdk, mMediaSdk);
				mMediaSdk.unprepareMSSDK();
				mMediaSdk.prepareMSSDK(true, CallType.AUDIO_VIDEO);
				mMediaSdk.bindMSSDK(group.getGroupNo(), CallType.AUDIO_VIDEO);
				LogUI.verbose(TAG, this, " join group call");
				// The result of joinCall is not checked here. The call is reported as connecting
				// and the watchdog started either way, so a failed join ends through the watchdog
				// or a later reply.
				mInternalGroupCall.joinCall();
				mInternalGroupCall.onGroupCallConnecting();
				internalGroupCall = mInternalGroupCall;
				startCallAlive();
			} else {
				LogUI.error(TAG, this, "group " + (arg0.getGroupId() & 0xFFFFFFFFFFFFFFFFL) + " no exist...");
			}
		}
		
		return ((GroupCall)internalGroupCall);
	}

	/**
	 * Sends the join request only for the current call object, compared by identity. Any other
	 * GroupCall returns false without effect.
	 */
	public boolean joinCall(GroupCall arg0) {
		boolean retVal = false;
		if (mInternalGroupCall == arg0) {
			GroupLet.joinMediaGroupCall(mInternalGroupCall.getGroupImpl().getGroupId());
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Invites more members into the current call, using the sid derived from its gid. Returns true
	 * only when GroupLet accepts the request. A GroupCall that is not the current one is ended if
	 * it is still valid, and false is returned.
	 */
	public boolean inviteCall(GroupCall arg0, List arg1) {
		LogUI.e(TAG, "[GroupController] inviteCall members(" + arg1.size() + ")");
		boolean retVal = false;
		if (mInternalGroupCall == arg0) {
			long gid = mInternalGroupCall.getGroupImpl().getGroupId();
			int sid = ChatUtils.getSidFromChatId(gid);
			if (GroupLet.inviteMediaGroupCall(gid, sid, list2array(arg1)) == 0) {
				retVal = true;
			}
		} else {
			InternalGroupCall icall = (InternalGroupCall)arg0;
			LogUI.e(TAG, "[GroupController] inviteCall fail for call is not vaild, gid:" + icall.getGroupImpl().getGroupId() 
					+ ", groupNo:" + icall.getGroupImpl().getGroupNo());
			if (null != icall && icall.isVaild()) {
				icall.leaveCall();
				icall.onGroupCallEnd();
			}
		}
		return retVal;
	}

	/**
	 * Ends the current call from the app side: SDK state goes idle, the media SDK is unprepared,
	 * the end cause is set to a normal hang-up, the media channel and then the group call are
	 * left, the member states are reset and the watchdog stops. Callers that need a different end
	 * cause overwrite the details after this returns.
	 */
	public boolean leaveCall(GroupCall arg0) {
		if (mInternalGroupCall == arg0) {
			SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_IDLE);
			mMediaSdk.unprepareMSSDK();
			mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.HUNG_UP;
			mInternalGroupCall.getCallDetails().getError().mFailCode = GroupCallDetails.GroupFailCode.NORMAL_NO_ERR;
			mInternalGroupCall.getCallDetails().getError().mFailDesc = " leaveCall normal ";
			final int sid = ChatUtils.getSidFromChatId(mInternalGroupCall.getGroupImpl().getGroupId());
			// The channel is left before the group call, each with the same gid.
			GroupLet.leaveMediaChannel(mInternalGroupCall.getGroupImpl().getGroupId(), sid);
			GroupLet.leaveMediaGroupCall(mInternalGroupCall.getGroupImpl().getGroupId());
			mInternalGroupCall.getGroupImpl().resetAllGroupMembersState();
			stopCallAlive();
			mCanRingSuggestSound = false;
			mHasAccept = false;
		}
		
		// Returns true even when the argument is not the current call and nothing was done.
		return true;
	}

	/**
	 * Sends the answer for the current valid call using the sid stored by
	 * handleOnJoinMediaChannelRes. Returns false for any other call.
	 */
	public boolean answerCall(GroupCall arg0, boolean accept) {
		boolean retVal = false;
		if (mInternalGroupCall == arg0 && mInternalGroupCall.isVaild()) {
			long gid = mInternalGroupCall.getGroupImpl().getGroupId();
			GroupLet.answerMediaGroupCall(gid, mInternalGroupCall.getSid(), accept);
			// onMSSDKBound mutes both the microphone and the player for incoming calls. Here only
			// the player is unmuted and media resumed, so the microphone stays muted.
			mMediaSdk.muteAudio();
			mMediaSdk.resumeMedia();
			mMediaSdk.unmutePlayer();
			retVal = true;
			if (!accept) {
				// reject the call
				mInternalGroupCall.leaveCall();
				mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.DENIED;
				mInternalGroupCall.getCallDetails().getError().mFailCode = GroupCallDetails.GroupFailCode.REJECT_GROUPCALL;
				mInternalGroupCall.getCallDetails().getError().mFailDesc = " reject call. ";
			} else { 
				// mHasAccept lets onNetworkStateChanged treat an accepted incoming call like an
				// outgoing one.
				pullMeidaGroupInfo(gid);
				mCanRingSuggestSound = true;
				mHasAccept = true;
			}
		}
		
		return retVal;
	}

	/**
	 * True only when GroupLet returns 0.
	 */
	public boolean bindMediaGroupCall(int groupNo, int[] members, int[] modeArray) {
		int ret = GroupLet.bindMediaGroupCall(groupNo, members, modeArray);
		return (ret == 0 ? true : false);
	}
	
	public void pullGroupStatus(long gid) {
		GroupLet.pullGroupStatus(gid);
	}

	/**
	 * A gid of 0 fetches all of this user's groups. pullGroupUserList passes a real gid to the
	 * same call. Both replies arrive in handleOnFetchMyGroupsRes.
	 */
	public void pullMyGroups() {
		GroupLet.fetchMyGroups(0);
	}	

	public void pullMeidaGroupInfo(long gid) {
		GroupLet.pullMeidaGroupInfo(gid);
	}
	
	/*
	 * get groupUserList
	 */
	public void pullGroupUserList(long gid){
		GroupLet.fetchMyGroups(gid);
	}
	
	public void subscribeGroupCall(long gid) {
		GroupLet.subscribeGroupCall(gid);
	}
	
	public void pullGroupName(long[] gids) {
		GroupLet.pullGroupName(gids);
	}
	
	public void pullMyRole(long gid) {
		GroupLet.pullMyRole(gid);
	}
	
	/**
	 * Matches the reply to the group created by group() through info.mGroupNo. If that group is
	 * gone from the cache, the client is told of a failure with a null group.
	 */
	final void handleOnCreatGroupRes(int res, CreateGroupResInfo info) {
		GroupImpl grp = null;
		GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(info.mGroupNo);
		if (null == group) {
			LogUI.error(TAG, this, "can't find group"); 
			YYMobileSDK.getSDKClient(mContext).onCreateGroupResult(null, false);
			return;
		}
		// On success the local group gets its gid, the creator role and a member list built from
		// the returned uids.
		boolean succ = (0 == res);
		if (0 == res) {
			group.setGroupId(info.mGid);
			grp = group;
			grp.setMyRole(Group.GroupMember.GroupRole.ROLE_CREATOR);
			List<Group.GroupMember> lst = new ArrayList<Group.GroupMember>();

			for (int i = 0; i < info.mFriendUids.size(); ++i) {
				Group.GroupMember gm = new Group.GroupMember();
				gm.mUserUid = (Integer) info.mFriendUids.get(i);
				gm.mUserName = uid2UserName(gm.mUserUid);
				// Only the current user's entry gets the creator role; every other uid is an
				// actor.
				if (gm.mUserUid == ConfigLet.myUid()) {//myslef
					gm.mRole = grp.getMyRole();
				} else {
					gm.mRole = Group.GroupMember.GroupRole.ROLE_ACTOR;
				}
				lst.add(gm);
			}
			group.updateGroupMembers(lst);
			group.setGroupName(new String(info.mGroupName));
			// Links the new gid to the local number so that later gid-based notices find this
			// group.
			SDKCache.getInstance().addGroupKey(info.mGid, info.mGroupNo);

			// when group created successfully, please pull the new group status
			pullGroupStatus(group.getGroupId());
		} else {
			// On failure the group is removed from the cache, but the same object is still passed
			// to the client with succ false.
			SDKCache.getInstance().removeGroup(info.mGroupNo);
			grp = group;
		}

		YYMobileSDK.getSDKClient(mContext).onCreateGroupResult(group, succ);
	}
	
	/**
	 * Handles being invited into, or told about, a group. An unknown gid first gets a local
	 * number. If no group is cached under that number, a new one is built from the invited uids.
	 * Otherwise the invited uids are merged into the existing member list.
	 */
	final void handleOnInviteGroup(InviteGroupInfo info) {
		Integer i = SDKCache.getInstance().getGroupNoByGid(info.mGid);
		if (i == null) {
			i = mGroupNo++;
			SDKCache.getInstance().addGroupKey(info.mGid, i);
		}
		GroupImpl grp = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null == grp) {
			List<Group.GroupMember> members = new ArrayList<Group.GroupMember>(); 
			for (Integer tmpId : (List<Integer>) info.mFriendUids) {
				Group.GroupMember m = new Group.GroupMember();
				m.mUserUid = tmpId;
				m.mUserName = SDKCache.getInstance().getUsernameByUid(m.mUserUid);
				members.add(m);
			}
			
			grp = new GroupImpl(mContext, members, i);
			grp.setGroupId(info.mGid);
			// The actor role is set only when this user's uid is among the invited uids.
			if (info.mFriendUids.contains(ConfigLet.myUid())) {
				grp.setMyRole(Group.GroupMember.GroupRole.ROLE_ACTOR);
			}
			SDKCache.getInstance().addGroupImpl(i, grp);
		} else {
			// uids mirrors the member list, so each uid is added once. Example: members [1,2] and
			// invite [2,3] give [1,2,3].
			List <Group.GroupMember> members1 = grp.getGroupMembers();
			List <Integer> uids = new ArrayList<Integer>();
			// add old group member
			for(int i2 = 0; i2 < members1.size(); ++ i2){
				uids.add(members1.get(i2).mUserUid);
			}
				
			for (int i1 = 0; i1 < info.mFriendUids.size(); ++i1) {
				if(!uids.contains(info.mFriendUids.get(i1))){
					Group.GroupMember m = new Group.GroupMember();
					m.mUserUid = (Integer) info.mFriendUids.get(i1);
					m.mUserName = uid2UserName(m.mUserUid);
					members1.add(m);
					uids.add(m.mUserUid);
				}
			}
				
			boolean isContainMysef = uids.contains(ConfigLet.myUid());
			// The current user is appended if missing, since receiving this notice means this user
			// belongs to the group.
			if (!isContainMysef) {
				Group.GroupMember m = new Group.GroupMember();
				m.mUserUid = ConfigLet.myUid();
				m.mUserName = uid2UserName(m.mUserUid);
				members1.add(m); 
			}
			// pull all group member from server first
			grp.pullMembers();
			grp.updateGroupMembers(members1);
			grp.notifyOnMembersChange();
		}
	}


	/**
	 * Merges the uids reported by the invite reply into the member list as not-in-call members,
	 * skipping uids already present. Listeners are then given the result code and the server's
	 * member-number limit. The merge happens even when res is nonzero.
	 */
	final void handleOnInviteGroupRes(int res, InviteGroupResInfo info) {
		Integer i = SDKCache.getInstance().getGroupNoByGid(info.mGid);
		if (i == null) {
			return ;
		}
		GroupImpl grp = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != grp) {
			boolean success = (res == 0 ? true : false);
			List <Group.GroupMember> members = grp.getGroupMembers();
			List <Integer> uids = new ArrayList<Integer>();
			// add old group member
			for(int j = 0; j < members.size(); ++ j){
				uids.add(members.get(j).mUserUid);
			}
			for (int j = 0; j < info.mFriendUids.size(); ++j) {
				if(!uids.contains(info.mFriendUids.get(j))){
					Group.GroupMember m = new Group.GroupMember();
					m.mMemberState = Group.GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;
					m.mUserUid = (Integer) info.mFriendUids.get(j);
					m.mUserName = uid2UserName(m.mUserUid);
					members.add(m);
				}
			}
			
			grp.updateGroupMembers(members);
			grp.notifyInviteGroupRes(success, res, info.mFriendUids, info.mNumberLimit);
		}
	}

	/**
	 * Handles the reply to requsestJoin. The sid-to-gid pair is stored before the cache lookup, so
	 * later sid-based notices can be resolved even for a group not cached yet.
	 */
	final void handleOnJoinGroup(int res, long gid) {
		int sid = ChatUtils.getSidFromChatId(gid);
		SDKCache.getInstance().addSidGid(sid, gid);
		
		Integer i = SDKCache.getInstance().getGroupNoByGid(gid);
		if (i == null) {
			return;
		}
		GroupImpl grp = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != grp) {
			boolean success = (res == 0 ? true : false);
			if(success){
				GroupLet.fetchMyGroups(gid); // pull all group member
				// An unknown state means the group's details were never pulled, so a full info
				// pull is requested as well as the member fetch.
				if(grp.getGroupState() == Group.GroupState.GROUP_ST_UNKNOWN){
					grp.pullGroupInfo();
				}
			}
			grp.notifyJoinGroupRes(success);
		}
	}

	// 如果离开的人是自己，则直接删除groupcache中的group,如果不是自己，则将离开的人通知其他人
	final void handleOnLeaveGroup(LeaveGroupInfo info) {
		// A gid of 0 is resolved through the sid-to-gid map filled by handleOnJoinGroup and
		// handleOnFetchMyGroupsRes.
		if (info.mGid == 0) {
			info.mGid = SDKCache.getInstance().getGidBySid(info.mSid);
		}
		Integer i = SDKCache.getInstance().getGroupNoByGid(info.mGid);
		if (i == null) {
			return;			
		}
		GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(i);
		
		if (null != group) {
			// The current call on this group is left and its reference dropped. The group is removed
			// under both its gid and its group number, then notified; the removed object still
			// receives the notice because it is held here.
			if (info.mLeaver == ConfigLet.myUid()) {
				// The call is dropped only when it belongs to the group being left. A call on
				// another group is kept.
				if (null != mInternalGroupCall 
						&& mInternalGroupCall.getGroupImpl().getGroupId() == info.mGid) {
					if (mInternalGroupCall.isVaild()) {
						mInternalGroupCall.leaveCall();
					}
					mInternalGroupCall = null;
				}
				SDKCache.getInstance().removeGroup(info.mGid);
				SDKCache.getInstance().removeGroup(i.intValue());
				group.notifyLeaveGroupRes(true, 0);
				try {
					YYGlobals.msgManager().removeMsgCache(info.mGid);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				// Another member left. The group stays cached and only the leaver's uid is
				// reported.
				group.notifyUserLeave(info.mLeaver);
			}
		}
	}
	
	/**
	 * Passes the kick result to listeners, followed by a member-change notice only when res is 0.
	 */
	final void handleOnKickSomeRes(int res, KickUserResInfo info) {
		Integer i = SDKCache.getInstance().getGroupNoByGid(info.mGid);
		if (i == null) {
			return;			
		}
		
		GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != group) {
			boolean ret = (res == 0 ? true : false);
			group.notifyKickGroupResult(ret, res);

			if (null != group && ret) {
				group.notifyOnMembersChange();
			}
		}
	}

	/**
	 * Handles notice that a member was kicked. If that member is this user, any call on the group
	 * is left with KICK_BY_ADMIN, and the group and its cached messages are removed. Listeners are
	 * always told who was kicked, and also receive a member-change notice when it was someone
	 * else.
	 */
	final void handleOnNotifyKicked(NotifyKickedInfo info) {
		// if i am kickedoff, remove the group from cache. 
		Integer i = SDKCache.getInstance().getGroupNoByGid(info.mGid);
		if (i == null) {
			return;			
		}
		
		GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != group) {
			// Checked first, so the call details are written while the call is still current.
			if (isGroupCallSignalVaild(group.getGroupId())) {
				if (info.mKickedUid == ConfigLet.myUid()) {
					mInternalGroupCall.leaveCall();
					mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.HUNG_UP;
					mInternalGroupCall.getCallDetails().getError().mFailCode = GroupCallDetails.GroupFailCode.KICK_BY_ADMIN;
					mInternalGroupCall.getCallDetails().getError().mFailDesc = "kick by admin.";
				}
			}
			// The group is removed under both keys, and the removed object is still used below for
			// the notices.
			if (info.mKickedUid == ConfigLet.myUid()) {

				SDKCache.getInstance().removeGroup(info.mGid);
				SDKCache.getInstance().removeGroup(i.intValue());
				try {
					YYGlobals.msgManager().removeMsgCache(info.mGid);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			group.notifyOnNotifyKickedUser(info.mKickedUid);
			if (info.mKickedUid != ConfigLet.myUid()) {
				group.notifyOnMembersChange();
			}
		}
	}
	
	/**
	 * Stores the new name only on success, and always reports the result.
	 */
	final void handleOnUpdateGroupNameRes(int res, long gid, String name) {
		Integer i = SDKCache.getInstance().getGroupNoByGid(gid);
		if (i == null) {
			return;			
		}
		
		GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != group) {
			if(res == 0){
				group.setGroupName(new String(name));
			}
			group.notifyOnUpdateNameRes(res == 0, res);
		}
	}
	
	final void handleOnUpdateNameNotify(long gid, byte[] name) {
		Integer i = SDKCache.getInstance().getGroupNoByGid(gid);
		if (i == null) {
			return;			
		}
		
		GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != group) {
				// Decoded with the platform default charset.
				group.setGroupName(new String(name));

			group.notifyOnUpdateNameNotify();
		}
	}

	/**
	 * gids and ret are parallel arrays, so ret[i] is the name for gids[i]. Unknown gids are
	 * skipped, and a nonzero res ignores the whole reply.
	 */
	final void handleOnPullGroupNameRes(int res, long[] gids, String[] ret) {
		if (res == 0) {
			for (int i = 0; i < gids.length; i++) {
				long gid = gids[i];
				Integer gno = SDKCache.getInstance().getGroupNoByGid(gid);
				if (null == gno) {
					continue;			
				}
				
				GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(gno);
				if (group != null) {
					group.setGroupName(ret[i]);
					group.notifyOnUpdateNameNotify();
				}
			}
		}
	}


	// result:	0 成功，其他:请求失败
	// infos:	多个群的信息([0,infos.length])
	final void handleOnFetchMyGroupsRes(int result, UserGroupInfo[] infos) {
		LogUI.v(TAG, "[GroupController] handleOnFetchMyGroupsRes res:" + result + ", infos:" + ((infos == null ? 0 : infos.length)));
		List <Group> arr = new ArrayList <Group>();
		boolean ret = (result == 0 ? true : false);
		int myUid = ConfigLet.myUid();
		
		if (ret) {
			for (int i = 0; i < infos.length; ++ i) {
				LogUI.error(TAG, this, infos[i].toString());
				// 跟新GroupCache
				Integer j = SDKCache.getInstance().getGroupNoByGid(infos[i].mGid);
				// New gids get a local number and an empty GroupImpl, so every entry in the reply
				// ends up cached.
				if (j == null) {
					j = mGroupNo ++;
					SDKCache.getInstance().addGroupKey(infos[i].mGid, j);
				}
				GroupImpl gpImpl = SDKCache.getInstance().getGroupByGroupNo(j);
				
				if (gpImpl == null) {
					List<Group.GroupMember> members = new ArrayList<Group.GroupMember>();
					gpImpl = new GroupImpl(mContext, members, j);
					gpImpl.setGroupId(infos[i].mGid);
					SDKCache.getInstance().addGroupImpl(j, gpImpl);
				}
				
				Group.GroupMember.GroupRole role = Group.GroupMember.GroupRole.ROLE_UNKNOWN;
				List<Group.GroupMember> lstMember = new ArrayList<Group.GroupMember>();
				// The member list is replaced, not merged. This user's role is taken from its own
				// entry in that list.
				for (GroupMemberInner mem : (List<GroupMemberInner>) infos[i].mMemberList) {
					Group.GroupMember gm = new Group.GroupMember();
					gm.mUserUid = mem.mUserUid;
					gm.mUserName = mem.mUserName;
					gm.mAlias = mem.mAlias;
					gm.mRole = mem.mRole;
					lstMember.add(gm);// add this member to group;
					if (myUid == mem.mUserUid) {
						role = mem.mRole;
					}				
				}
				gpImpl.updateGroupMembers(lstMember);
				gpImpl.setGroupName(new String(infos[i].mGroupName));
				// 将SID,GID存储起来
				SDKCache.getInstance().addSidGid(infos[i].mSid, infos[i].mGid);
				
				// If this user is not in the returned member list, the role is requested
				// separately and arrives in handleOnGetGroupRole.
				if (role != Group.GroupMember.GroupRole.ROLE_UNKNOWN) {
					gpImpl.setMyRole(role);
				}else {
					pullMyRole(gpImpl.getGroupId());
				}
				
				LogUI.error(TAG, this, gpImpl.toString());
				// Each group's status is pulled, and the replies arrive through
				// handleOnGroupStateChange.
				pullGroupStatus(gpImpl.getGroupId());
				arr.add(gpImpl);
			}
		}
		
		YYMobileSDK.getSDKClient(mContext).onFetchAllGroupInfoRes(arr, ret);
	}
	
	/**
	 * Maps the server role code: 1 is creator, 2 is actor, any other value is unknown. The result
	 * is stored and reported to listeners.
	 */
	final void handleOnGetGroupRole(long gid, int role) {
		LogUI.v(TAG, "[GroupController] handleOnGetGroupRole gid:" + gid + ", role:" + role);
		Integer i = SDKCache.getInstance().getGroupNoByGid(gid);
		if (i == null) {
			return;
		}
		GroupImpl grp = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != grp) {
			Group.GroupMember.GroupRole r = Group.GroupMember.GroupRole.ROLE_UNKNOWN;
			if (role == 1) {
				r = Group.GroupMember.GroupRole.ROLE_CREATOR;
			} else if (role == 2) {
				r = Group.GroupMember.GroupRole.ROLE_ACTOR;
			}
			
			grp.setMyRole(r);
			grp.notifyGetMyRoleResult(r);
		}
	}
	
	/**
	 * Maps state 1 to normal, 2 to in-chat and any other value to unknown, then always notifies,
	 * even when the state is unchanged.
	 */
	final void handleOnGroupStateChange(GroupStateInfo info) {
		LogUI.v(TAG, "[GroupController] handleOnGroupStateChange gid:" + info.mGid + ", sid:" + info.mSid + ", state:" + info.mState);
		Integer i = SDKCache.getInstance().getGroupNoByGid(info.mGid);
		if (i == null) {
			return;			
		}
		
		GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != group) {
			Group.GroupState state = Group.GroupState.GROUP_ST_UNKNOWN;
			if (info.mState == 1) {
				state = Group.GroupState.GROUP_ST_NORMAL;
			} else if (info.mState == 2) {
				state = Group.GroupState.GROUP_ST_INCHAT;
			}
			group.updateGroupState(state);
			group.notifyOnGroupStateChange();
		}
	}

	/**
	 * Sets every member to not-in-call with an unknown role, in place.
	 */
	private void resetGroupMembersState(List members) {
		for (int i = 0; i < members.size(); i++) {
			((Group.GroupMember) members.get(i)).mMemberState = Group.GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;
			((Group.GroupMember) members.get(i)).mRole = Group.GroupMember.GroupRole.ROLE_UNKNOWN;
		}
	}

	/**
	 * Set by procGroupMemberState when a uid is in neither the call list nor the group list. It is
	 * consumed once in handleOnMediaGroupMemberStateChange, which then re-pulls the member and
	 * call info.
	 */
	private boolean bNeedRePull = false;

	/**
	 * True only between accepting an incoming call and leaving it. onNetworkStateChanged reads it.
	 */
	private boolean mHasAccept = false;
	/**
	 * Set when a call starts or is accepted and cleared in leaveCall. It is not read anywhere in
	 * this class.
	 */
	private boolean mCanRingSuggestSound = false;
	// 1.find in groupCall, 2.find in group, 3.if case 1, 2 is null, means one member who has never into call enter into this group call.
	// so we notify the group locally.
	private void procGroupMemberState(List __callMembers, List __groupMembers, GroupMemberStateInfo info) {
		LogUI.v(TAG, "[GroupController] procGroupMemberState info " + info.toString());

		// Flag 0 is a full snapshot, so every call member is reset before the listed statuses are
		// applied. Flags 1 and 2 update only listed members. Flag 3 marks listed members as out of
		// the call. Other values change nothing.
		int flag = info.mFlag;
		if (flag == 0) {
			resetGroupMembersState(__callMembers);
		}
		// mStatus is parallel to mMembers, with one Short per member at the same index.
		if (flag == 0 || flag == 1 || flag == 2){ 
			for (int i = 0; i < info.mMembers.size(); i++) {
				GroupMemberInner inner = (GroupMemberInner) info.mMembers.get(i);
				Group.GroupMember m = null;
				Iterator it = __callMembers.iterator();

				while (it.hasNext()) {
					Group.GroupMember item = (Group.GroupMember) it.next();
					if (item.mUserUid == inner.mUserUid) {
						m = item;
						break;
					}
				}

				if (null != m) {
					// Members already in the call list are updated in place, so the list the
					// caller passed in is changed directly.
					m.mMemberState = getMemberState(((Short) info.mStatus.get(i)).shortValue());
				} else {
					Group.GroupMember m3 = null;
					Iterator it3 = __groupMembers.iterator();

					while (it3.hasNext()) {
						Group.GroupMember item = (Group.GroupMember) it3.next();
						if (item.mUserUid == inner.mUserUid) {
							m3 = item;
							break;
						}
					}

					// A member who is neither in the call nor in the group is unknown locally, so
					// a re-pull is requested instead of adding a bare entry.
					if (null == m3) {
						bNeedRePull = true;
					} else {
						m = new Group.GroupMember();
						m.mUserUid = ((GroupMemberInner) info.mMembers.get(i)).mUserUid;
						m.mUserName = m3.mUserName;
						m.mAlias = m3.mAlias;
						m.mRole = m3.mRole;
						m.mMemberState = getMemberState(((Short) info.mStatus.get(i)).shortValue());
						__callMembers.add(m);
					}
				}
			}
		}else if (flag == 3) {
			// Members not found in the call list are ignored here, so a removal notice never adds
			// entries.
			for (int i = 0; i < info.mMembers.size(); i++) {
				GroupMemberInner inner = (GroupMemberInner) info.mMembers.get(i);
				Group.GroupMember m = null;
				Iterator it = __callMembers.iterator();

				while (it.hasNext()) {
					Group.GroupMember item = (Group.GroupMember) it.next();
					if (item.mUserUid == inner.mUserUid) {
						m = item;
						break;
					}
				}

				if (null != m) {
					m.mMemberState = Group.GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;
				}
			}
		}
	}

	// 播报群组成员状态信息
	final void handleOnMediaGroupMemberStateChange(GroupMemberStateInfo[] infos) {
		LogUI.v(TAG, "[GroupController] handleOnMediaGroupMemberStateChange.");
		
		// A null or empty batch is dropped before any lookup.
		if (null == infos || infos.length == 0) {
			LogUI.e(TAG, "[GroupController] handleOnGroupMemberStateChange return for infos==null || infos.length==0.");
			return;
		}
		
		LogUI.v(TAG, "[GroupController] handleOnMediaGroupMemberStateChange.");
				
		// If any removal info in the batch lists this user, the whole batch is discarded, because
		// this user has already left the call.
		for (GroupMemberStateInfo info : infos) {
			if (info.mFlag == 3) {
				Iterator it = info.mMembers.iterator();
				boolean quit = false;
				while(it.hasNext()){
					long userid = ((GroupMemberInner)it.next()).mUserUid;
					if( userid == ConfigLet.myUid()){
						quit = true;
						break;
					}
				}
				if(quit){
					LogUI.error(TAG, this, "I had left this group call. discard this message!!!");
					return;
				}
			}
		}
		
		// The whole batch is applied to the group of the first info's gid.
		long gid = infos[0].mGid;
		Integer i = SDKCache.getInstance().getGroupNoByGid(gid);
		if (i == null) {
			return;		
		}
		GroupImpl grp = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != grp) {
			// The batch is applied only to the current valid call on that same group; other
			// notices are ignored.
			if (!isGroupCallSignalVaild(gid)) {
				return ;
			}
			
			if (grp != mInternalGroupCall.getGroupImpl()) {
				return  ;
			}
			
			if (!mInternalGroupCall.isVaild()) {
				return;
			}
			
			// Infos are applied in order to the same two lists, so a flag-0 snapshot followed by a
			// flag-1 update leaves the update in effect.
			List callMembers = mInternalGroupCall.getGroupCallMembers();
			List groupMembers = mInternalGroupCall.getGroupImpl().getGroupMembers();
			for (int j = 0; j < infos.length; ++j) {
				procGroupMemberState(callMembers, groupMembers,infos[j]);
			}
			// The changed list is stored back before listeners are notified.
			mInternalGroupCall.setGroupCallMembers(callMembers);

			mInternalGroupCall.onGroupCallMemberStateChange();
			
			// Cleared before pulling, so only one pair of pulls is sent per batch that needed it.
			if(bNeedRePull){
				bNeedRePull = false;
				pullGroupUserList(gid);
				pullMeidaGroupInfo(gid);
			}
		}
	}

	/**
	 * On success the member list is replaced with the server's list, whose entries keep the
	 * default member state. The pull result is reported either way.
	 */
	final void handleOnPullGroupMemberRes(int res, GroupMemberStateInfo info) {
		Integer i = SDKCache.getInstance().getGroupNoByGid(info.mGid);
		if (i == null) {
			return;			
		}
		
		GroupImpl grp = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != grp) {
			boolean ret = (res == 0 ? true : false);
			if (ret) {
				List<Group.GroupMember> arr = new ArrayList<Group.GroupMember>();
				for (GroupMemberInner inner : (List<GroupMemberInner>) info.mMembers) {
					Group.GroupMember m = new Group.GroupMember();
					m.mUserUid = inner.mUserUid;
					m.mUserName = inner.mUserName;
					m.mAlias = inner.mAlias;
					m.mRole = inner.mRole;
					arr.add(m);
				}
				
				grp.updateGroupMembers(arr);
				grp.notifyOnMembersChange();
			} 
			
			grp.notifyOnPulledMembersRes(ret, res);
		}
	}

	/**
	 * Next step after call() starts a call: on success, joins the media channel. A join-channel
	 * return of 0 leaves the call connecting until handleOnJoinMediaChannelRes. Every other
	 * outcome ends the call and unprepares the media SDK.
	 */
	final void handleOnStartMediaGroupCallRes(int res, long gid, int sid) {
		LogUI.e(TAG, "[GroupController] handleOnStartMediaGroupCallRes gid:" + gid);
		if (!isGroupCallSignalVaild(gid)) {
			return ;
		}
		
		// Default for any nonzero res other than 13.
		int failCode = GroupCallDetails.GroupFailCode.START_MEDIA_GROUPCALL_RES_ERR;
		if (res == 0) {
			// Example: res 0 with retCode 3 gives NETWORK_ERR, and res 0 with retCode 2 gives
			// JOIN_MEDIA_GROUP_CHANNEL_ERR.
			int retCode = GroupLet.joinMediaChannel(gid, sid);

			if (retCode == 0) {
				mInternalGroupCall.onGroupCallConnecting();
				return;
			}
			failCode = ((retCode == 1 || retCode == 3) ? GroupCallDetails.GroupFailCode.NETWORK_ERR : GroupCallDetails.GroupFailCode.JOIN_MEDIA_GROUP_CHANNEL_ERR);
		} else if (res == 13) {
			failCode = GroupCallDetails.GroupFailCode.START_MEDIA_GROUPCALL_TIMEOUT_ERR;
		}
		// The details are written after leaveCall and before onGroupCallEnd, so listeners see this
		// failure instead of the normal hang-up.
		mInternalGroupCall.leaveCall();
		mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
		mInternalGroupCall.getCallDetails().getError().mFailCode = failCode;
		mInternalGroupCall.getCallDetails().getError().mFailDesc = "handleOnStartMediaGroupCallRes " + res;
		mInternalGroupCall.onGroupCallEnd();
		mMediaSdk.unprepareMSSDK();
	}

	/**
	 * Only logs the result, and only for the current valid call on that gid.
	 */
	final void handleOnInviteMediaGroupCallRes(int res, InviteMediaGroupInfo info) {
		if (!isGroupCallSignalVaild(info.mGid)) {
			return ;
		}
		LogUI.e(TAG, "[GroupController] handleOnInviteMediaGroupCallRes res:" + res);
	}

	final void handleOnInviteMediaGroupCall(InviteMediaGroupInfo info) {
		LogUI.v(TAG, "[GroupController] handleOnInviteMediaGroupCall gid:" + info.mGid);
		performOnInviteMediaGroupCall(info.mGid, info.mSid, info.mInvitor);

	}
	
	/**
	 * Only logs the gid and sid.
	 */
	private void saveMissingCall(long gid, int sid) {
		LogUI.e(TAG, "[GroupController] saveMissingCall gid(" + gid +") sid(" + sid + ")");
	}
	
	/**
	 * Builds the incoming call for an invitation or for a call found by getCurGroupCall. The group
	 * is created and its members pulled if it is unknown. A valid call on another group is ended.
	 * A new current call is then prepared, bound and joined to the media channel.
	 */
	private void performOnInviteMediaGroupCall(long gid, int sid, int invitor) {
		LogUI.v(TAG, "[GroupController] performOnInviteMediaGroupCall gid:" + gid + ", sid:" + sid);
		// An unknown gid gets a new local number here, as in the other handlers that receive
		// server gids.
		Integer i = SDKCache.getInstance().getGroupNoByGid(gid);
		if (i == null) {
			i = mGroupNo++;
			SDKCache.getInstance().addGroupKey(gid, i);
		}
		GroupImpl grp = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null == grp) {
			grp = new GroupImpl(mContext, null, i);
			grp.setGroupId(gid);
			grp.setMyRole(Group.GroupMember.GroupRole.ROLE_UNKNOWN);
			SDKCache.getInstance().addGroupImpl(i, grp);
			grp.pullMembers();
		}

		// A valid call on the same group is not ended; it is replaced by the new call object
		// below.
		if (null != mInternalGroupCall 
				&& mInternalGroupCall.isVaild()) {
			if (mInternalGroupCall.getGroupImpl() != grp) {
				mInternalGroupCall.leaveCall();
				mInternalGroupCall.onGroupCallEnd();
			}
		}
		
		mInternalGroupCall = new InternalGroupCall(grp, mContext, mMediaSdk, mMediaSdk);
		mInternalGroupCall.setGroupCallDirection(GroupCall.GroupCallDirection.GROUP_CALL_INCOMING);
		//for media init
		mInternalGroupCall.setInviter(invitor);
		mMediaSdk.unprepareMSSDK();
		// false is passed here, while outgoing and join paths pass true.
		mMediaSdk.prepareMSSDK(false, CallType.AUDIO_VIDEO);
		mMediaSdk.bindMSSDK(grp.getGroupNo(), CallType.AUDIO_VIDEO);

		// The watchdog runs from the invitation onward, so an unanswered incoming call also needs
		// ping replies to stay alive.
		startCallAlive();
		int failCode = GroupCallDetails.GroupFailCode.JOIN_MEDIA_GROUP_CHANNEL_ERR;
		int retCode = GroupLet.joinMediaChannel(gid, sid);
		// Only returns 1 and 3 end the call. Every other return code, zero or not, marks the call
		// connecting and waits for handleOnJoinMediaChannelRes.
		if ((retCode == 1 || retCode == 3)) {	// network err
			failCode = GroupCallDetails.GroupFailCode.NETWORK_ERR;
			mInternalGroupCall.leaveCall();
			mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
			mInternalGroupCall.getCallDetails().getError().mFailCode = failCode;
			mInternalGroupCall.getCallDetails().getError().mFailDesc = "performOnInviteMediaGroupCall " + failCode;
			mInternalGroupCall.onGroupCallEnd();
			mMediaSdk.unprepareMSSDK();
		} else {
			mInternalGroupCall.onGroupCallConnecting();
		}
	}
	
	/**
	 * True only when the current call exists, is still valid and belongs to gid. Handlers use this
	 * to drop late replies meant for an earlier or different call.
	 */
	final boolean isGroupCallSignalVaild(long gid) {
		if(mInternalGroupCall != null && mInternalGroupCall.getGroupImpl() != null && mInternalGroupCall.getGroupImpl().getGroupId() == gid
			&& mInternalGroupCall.isVaild())
			return true;
		return false;
	}

	/**
	 * Next step after joining a running call: joins the media channel. Fail codes follow the same
	 * scheme as handleOnStartMediaGroupCallRes, with the join-specific codes.
	 */
	final void handleOnJoinMediaGroupCallRes(int res, long gid, int sid) {
		LogUI.verbose(TAG, this, "handleOnJoinMediaGroupCallRes, res:" + res + ", gid:" + (gid & 0xFFFFFFFFFFFFFFFFL)+ ", sid:" + (sid & 0xFFFFFFFFL));
		if (!isGroupCallSignalVaild(gid)) {
			LogUI.error(TAG, this, "handleOnJoinMediaGroupCallRes: group call invalid. gid:" + gid);
			return ;
		}

		int failCode = GroupCallDetails.GroupFailCode.JOIN_MEDIA_GROUPCALL_RES_ERR;
		if (res == 0) {
			// this will get a callback
			int retCode = GroupLet.joinMediaChannel(gid, sid);
			if (retCode == 0) {
				mInternalGroupCall.onGroupCallConnecting();
				return;
			}
			else
			{
				if(retCode == 3 || retCode == 1)
					failCode = GroupCallDetails.GroupFailCode.NETWORK_ERR;
				else
					failCode = GroupCallDetails.GroupFailCode.JOIN_MEDIA_GROUP_CHANNEL_ERR;
			}
			
		} else if (res == 13) {
			failCode = GroupCallDetails.GroupFailCode.JOIN_MEDIA_GROUPCALL_TIMEOUT_ERR;
		}

		mInternalGroupCall.leaveCall();
		
		mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
		mInternalGroupCall.getCallDetails().getError().mFailCode = failCode;
		mInternalGroupCall.getCallDetails().getError().mFailDesc = "handleOnJoinMediaGroupCallRes " + failCode;

		mInternalGroupCall.onGroupCallEnd();
		mMediaSdk.unprepareMSSDK();
	}
	
	/**
	 * Adds the bound members to the group's member list and notifies listeners. The SDK state is
	 * set to group call before the lookup, even if no call is current.
	 */
	final void handleOnBindMediaGroupCallRes(int res, BindGroupResInfo info) {
		LogUI.v(TAG, "[GroupController] handleOnBindMediaGroupCallRes, res:" + res);
		SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_GROUPCALL);
		Integer i = SDKCache.getInstance().getGroupNoByGid(info.mGid);
		if (i == null) {
			i = mGroupNo++;
			SDKCache.getInstance().addGroupKey(info.mGid, i);
		}
		GroupImpl grp = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null == grp) {
			grp = new GroupImpl(mContext, null, i);
			grp.setGroupId(info.mGid);
			grp.setMyRole(Group.GroupMember.GroupRole.ROLE_UNKNOWN);
			SDKCache.getInstance().addGroupImpl(i, grp);
		}
		
		List<Group.GroupMember> arr = grp.getGroupMembers();
		Group.GroupMember m = null;
		
		// uids are appended as given, without checking for uids already in the list.
		for (int j = 0; j < info.mMembers.length; ++ j) {
			m = new Group.GroupMember();
			m.mUserName = uid2UserName(info.mMembers[j]);
			m.mUserUid = info.mMembers[j];
			arr.add(m);
		}
		
		grp.notifyOnMembersChange();
	}
	
	final void handleSubscribeGroupCallRes(int res, long gid) {
		LogUI.v(TAG, "[GroupController] handleSubscribeGroupCallRes, res:" + res +",gid:" + gid);
	}

	/**
	 * On success the sid and the media server info are stored on the call, and the media SDK is
	 * started. On any error the call ends, with res 13 mapped to the channel-timeout code.
	 */
	public void handleOnJoinMediaChannelRes(int res, long gid, int sid,
			PYYMediaServerInfo info) {
		LogUI.v(TAG, "[GroupController] handleOnJoinMediaChannelRes, gid:" + gid + ",sid:" + (sid & 0xFFFFFFFFL) + ", res:" +res);
		LogUI.v(TAG, "[GroupController] handleOnJoinMediaChannelRes, infos:" + (info == null ? "null" : info.toString()));
		
		if (!isGroupCallSignalVaild(gid)) {
			LogUI.e(TAG, "[GroupController] handleOnJoinMediaChannelRes, !isGroupCallSignalVaild gid:" + gid);
			return;
		}

		int failCode = GroupCallDetails.GroupFailCode.JOIN_MEDIA_GROUP_CHANNEL_ERR;
		if (res == 0) {
			// Stored before startMediaSDK so that onMSSDKBound can start the SDK itself if binding
			// finishes later.
			mInternalGroupCall.setSid(sid);
			mInternalGroupCall.setPYYMediaServerInfo(info);
			startMediaSDK(gid, sid, info);
		} else {
			if (res == 13) {
				failCode = GroupCallDetails.GroupFailCode.JOIN_MEDIA_GROUP_CHANNEL_TIMEOUT_ERR;
			}
			
			mInternalGroupCall.leaveCall();
			
			mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
			mInternalGroupCall.getCallDetails().getError().mFailCode = failCode;
			mInternalGroupCall.getCallDetails().getError().mFailDesc = "handleOnJoinMediaChannelRes " + failCode;
			mInternalGroupCall.onGroupCallEnd();
			mMediaSdk.unprepareMSSDK();
		} 
	}
	
	/**
	 * Needs both a bound media SDK and the server info from the join-channel reply. While the SDK
	 * is unbound, it reposts itself every 3000 ms on the main looper until the call ends or
	 * onMSSDKBound has taken the stored server info. A failed
	 * start ends the call with START_MEDIA_SDK_ERR. A successful one registers this object for
	 * speaker and local-volume events and sets the VAD times.
	 */
	private void startMediaSDK(long gid, int sid, PYYMediaServerInfo info) {
		if (mMediaSdk.hasMediaSDKBounded()) {
			boolean ret = mMediaSdk.startMSSDK(sid, info, CallType.AUDIO_VIDEO);
			if (!ret) {
				mInternalGroupCall.leaveCall();
				mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
				mInternalGroupCall.getCallDetails().getError().mFailCode = GroupCallDetails.GroupFailCode.START_MEDIA_SDK_ERR;
				mInternalGroupCall.getCallDetails().getError().mFailDesc = "startMediaSDK faitl";
				mInternalGroupCall.onGroupCallEnd();
				mMediaSdk.unprepareMSSDK();
				return;
			}
			
			mMediaSdk.addSpeakerChangeListener(this);
			mMediaSdk.setLocalSpeakChangeListener(this);
			// Sets the SDK's mute and voice detection windows to 400 ms and 800 ms.
			mMediaSdk.setVadConfig(MUTE_DETECT_IN_MS, VOICE_DETECT_IN_MS);
		} else {
			// media sdk not bound yet, retry later
			mUIHandler.postDelayed(new Runnable(){
				public void run() {
					// The retry runs only while the same call is current and the stored info is
					// still this reply's object, compared by identity.
					if (isGroupCallSignalVaild(gid) && mInternalGroupCall.getPYYMediaServerInfo() == info) {
						startMediaSDK(gid, sid, info);
					}
				}
			}, 3000);
		}
	}
	
	/**
	 * Passes new media server info to the media SDK for the current call. A nonzero res is
	 * ignored, so the SDK keeps its old info.
	 */
	public void handleOnRegetMediaChannelRes(int res, long gid, int sid,
			PYYMediaServerInfo info) {
		if (!isGroupCallSignalVaild(gid)) {
			return ;
		}
		
		if (res == 0) {
			mMediaSdk.handleRegetMSRes(sid, info);
		}
	}
	
	/**
	 * Server-side end of the current call. A timeout on an incoming call becomes NO_ANSWER and
	 * every other code becomes FAILURE. The server's code is stored as the fail code in both
	 * cases.
	 */
	public void handleOnMediaGroupCallEnd(int failCode, long gid) {
		if (!isGroupCallSignalVaild(gid)) {
			return ;
		}
		
		mInternalGroupCall.leaveCall();
		if (failCode == GroupCallDetails.GroupFailCode.INCOMING_CALL_TIMEOUT_ERR) {
			mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.NO_ANSWER;
			mInternalGroupCall.getCallDetails().getError().mFailDesc = "incoming group call timeout.";
		} else {
			mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
			mInternalGroupCall.getCallDetails().getError().mFailDesc = "handleOnMediaGroupCallEnd fail(" + failCode + ")";
		}
		
		mInternalGroupCall.getCallDetails().getError().mFailCode = failCode;
		
		mInternalGroupCall.onGroupCallEnd();
		mMediaSdk.unprepareMSSDK();
	}
	
	/**
	 * Does nothing with the switch notice.
	 */
	final void handleOnSwitchToGroupCall(long gid, int sid) {
	}
	
	/**
	 * Sends a flag change for a cached group. An uncached group is ignored.
	 */
	public void updateGroupFlag(Group arg0, int cmdFlag, short status,
			int[] uids) {
		GroupImpl grp = SDKCache.getInstance().getGroupByGroupNo(arg0.getGroupNo());
		if(grp != null)
			GroupLet.updateGroupFlag(grp.getGroupId(), cmdFlag, status, uids);
	}
	
	/**
	 * On success with cmdFlag 0x00020000, status 0 makes each listed member an admin and status 1
	 * makes them an actor. Other statuses and flags leave roles as they were. Listeners always
	 * receive the result.
	 */
	final void handleOnUpdateGroupFlagRes(int res, long gid, int cmdFlag,
			int status, int[] uids) {
		LogUI.v("GroupController", "handleOnUpdateGroupFlagRes res=" + res);
		Integer i = SDKCache.getInstance().getGroupNoByGid(gid);
		if (i == null) {
			return;			
		}
		
		GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != group) {
			boolean ret = (res == 0 ? true : false);
			//update local group role
			if(ret){
				if(cmdFlag == 0x00020000){
					for(GroupMember m:(List<GroupMember>) group.getGroupMembers()){
						for(int uid:uids){
							if(m.mUserUid == uid){
								if(status == 0){
									m.mRole = GroupMember.GroupRole.ROLE_ADMIN;
								}else if(status == 1){ // SET_ACTOR
									m.mRole = GroupMember.GroupRole.ROLE_ACTOR;
								}
								break;
							}
						}
					}
				}
				
			}
			group.notifyOnUpdateGroupFlagRes(ret, res, cmdFlag, status, uids);
			
		}
	}
	
	/**
	 * Applies flag notices to the group looked up by gid.
	 */
	final void handleOnNotifyGroupFlag(int res, long gid, NotifyGroupFlag[] flags) {
		GroupImpl group = SDKCache.getInstance().getGroupByGid(gid);
		if (null != group) {
			int uid = ConfigLet.myUid();
			List <GroupMember> lst = group.getGroupMembers();
			
			// Per entry: flag 0 changes no role, a flag with bit 0x00020000 gives admin, and any
			// other nonzero flag gives actor. A non-empty remark becomes the member's alias.
			for (int i = 0; i < flags.length; ++i) {
				boolean updateRole = false, updateRemark = false;
				GroupMember.GroupRole role = GroupMember.GroupRole.ROLE_ACTOR;
				int nflag = flags[i].flag;
				
				if (nflag==0) { // unset
					updateRole = false;
				} else if ((nflag & 0x00020000) > 0) {
					// admin flag
					role = GroupMember.GroupRole.ROLE_ADMIN;
					updateRole = true;
				}else{
					updateRole = true;
				}
				
				if (flags[i].remark != null && flags[i].remark.length() != 0) {
					updateRemark = true;
				}
				
				// For this user, a role change goes to setMyRole and the member list is left as
				// is. A remark for this user is not applied.
				if (flags[i].uid == uid && updateRole) {
					if (group.getMyRole() != role) {
						group.setMyRole(role);
					}
				}else if(updateRole || updateRemark){
					 for(GroupMember m:lst){
						if(m.mUserUid == flags[i].uid){
							if(updateRole){
								m.mRole = role;
							}
							
							if(updateRemark){
								m.mAlias = new String(flags[i].remark);
							}
							
							break;
						}
					}
				}
			}
			group.notifyGroupFlagChange();
		}
		
	}

	/**
	 * Resolves the group through the stored sid-to-gid pair. Status 1 is normal, 2 is in-chat, and
	 * anything else is unknown. Listeners are notified only when the state actually changes.
	 */
	final void handleOnNotifyGroupChatStatusChange(int sid, int status) {
		long gid = SDKCache.getInstance().getGidBySid(sid);
		LogUI.verbose(TAG, this, "gid = " + (gid&0xFFFFFFFFFFFFFFFFL) + ", sid = " + (sid & 0xFFFFFFFFL) + ", status = " + (status & 0xFFFFFFFFL));
		Integer i = SDKCache.getInstance().getGroupNoByGid(gid);
		if (i == null) {
			return;			
		}
		
		GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != group) {
			Group.GroupState state = Group.GroupState.GROUP_ST_UNKNOWN;
			if (status == 1) {
				state = Group.GroupState.GROUP_ST_NORMAL;
			} else if(status == 2) {
				state = Group.GroupState.GROUP_ST_INCHAT;
			}
			
			if (state != group.getGroupState()) {
				group.updateGroupState(state);
				group.notifyOnGroupStateChange();
			} else {
				LogUI.verbose(TAG, this,  "gid = " + (gid & 0xFFFFFFFFFFFFFFFFL) + " state not change");
			}
		}
	}
	
	/**
	 * The third argument is passed straight to listeners.
	 */
	protected void handleOnNotifyGroupExtensionChange(long gid, String extension, int updateTime){
		GroupImpl group = SDKCache.getInstance().getGroupByGid(gid);
		if (null != group) {
			group.setExtension(extension);
			group.notifyGroupExtensionChange(updateTime);
		}
	}
	
	/**
	 * Delivers the message event to the group that the message's chatId names, or logs that the
	 * gid is not cached.
	 */
	final void handleOnNotifyGroupMessageEvent(YYMessage msg, MSG_DIRECTION direction, MSG_FAILED_REASON reason) {
		
		GroupImpl group = SDKCache.getInstance().getGroupByGid(msg.chatId);
		if (group != null) {
			group.notifyMessageEvent(msg, direction, reason);
		} else {
			LogUI.error(TAG, this, "receive msg Gid: " + (msg.chatId & 0xFFFFFFFFFFFFFFFFL) + " not found in cache!");
		}
	}

	// Pull group extension handle logic
	 final void handleOnPullGroupExtensionRes(int res, long gid, String extension){
		 GroupImpl group = SDKCache.getInstance().getGroupByGid(gid);
		 if (null != group) {
			// The extension is stored only on success, and the result is always reported.
			boolean ret = res == 0 ? true : false;
			if(ret){
				group.setExtension(extension);
			}
			group.notifyPullGroupExtensionRes(ret, res);
		}
	}
	 
	// Update group extension handle logic
	final void handleOnUpdateGroupExtensionRes(int res, long gid, String extension){
		GroupImpl group = SDKCache.getInstance().getGroupByGid(gid);
		if (null != group) {
			// Same rule as the pull reply: store only on success, always report.
			boolean ret = res == 0 ? true : false;
			if(ret){
				group.setExtension(extension);
			}
			group.notifyUpdateGroupExtensionRes(ret, res);
		}
	}

	/**
	 * Sends an alias change for a cached group; the reply arrives in handleOnUpdateGroupAliasRes.
	 */
	public void updateGroupAlias(Group arg0, String alias) {
		GroupImpl grp = SDKCache.getInstance().getGroupByGroupNo(arg0.getGroupNo());
		if(grp != null)
			GroupLet.updateGroupAlias(grp.getGroupId(), alias);		
	}

	/**
	 * Stores the alias only on success and reports it either way.
	 */
	final void handleOnUpdateGroupAliasRes(int res, long gid, String alias) {
		LogUI.v("GroupController", "handleOnUpdateGroupAliasRes res=" + res);
		Integer i = SDKCache.getInstance().getGroupNoByGid(gid);
		if (i == null) {
			return;			
		}
		
		GroupImpl group = SDKCache.getInstance().getGroupByGroupNo(i);
		if (null != group) {
			if(res == 0){
				group.setGroupAlias(alias);
			}
			group.notifyOnUpdateGroupAliasRes(res == 0, res, alias);
		}
	}

	/**
	 * Media SDK events drive the last steps of a call. Non-audio events are ignored. err_value is
	 * tested before state, so err_value 1 with state 4 only re-requests the media channel.
	 */
	@Override
	public void onMSSDKStatusChange(boolean audioIsActive, int state, int err_value) {
		LogUI.v(TAG, "[GroupController] onMSSDKStatusChange, isAudio:" + audioIsActive + ",status:" + state + ",event:" + err_value);
		boolean isAudio = audioIsActive;
		if (!isAudio) {
			return; // do nothing now
		} else {
			// Recorder failure ends the call through the controller's leaveCall, and the details
			// are then overwritten with MEDIA_RECORDER_ERR.
			if(err_value == 2)
			{
				LogUI.error(TAG, this, "EVENT_MEDIA_RECORDER_DEVICE_ERROR");
				if(mInternalGroupCall != null && mInternalGroupCall.isVaild())
				{
					leaveCall((GroupCall)mInternalGroupCall);
					mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
					mInternalGroupCall.getCallDetails().getError().mFailCode = GroupCallDetails.GroupFailCode.MEDIA_RECORDER_ERR;
					mInternalGroupCall.getCallDetails().getError().mFailDesc = "onMSSDKStatusChange event(" + err_value + ")";
				}
			}
			else if (err_value == 3 || state == 3) {
				LogUI.error(TAG, this, "EVENT_MEDIA_RECORD_LOGINMS_TS || MS_PEER_CONNECTED");
				// Audio parameters are configured once per media SDK configuration, guarded by its
				// flag.
				if (!mMediaSdk.hasConfigParam()) {
					mMediaSdk.configAudioParams();
					mMediaSdk.setHasConfigParam();
				}
				if (mInternalGroupCall.getGroupCallDirection() == GroupCall.GroupCallDirection.GROUP_CALL_OUTGOING) {
				}
				mMediaSdk.resumeMedia();
				
				// Only a connecting or reconnecting call becomes established. Member info is
				// pulled each time this happens.
				if (mInternalGroupCall.getGroupCallState() == GroupCall.GroupCallState.GROUP_CALL_ST_CONNECTING 
						|| mInternalGroupCall.getGroupCallState() == GroupCall.GroupCallState.GROUP_CALL_ST_RECONNECTING ) {
					mInternalGroupCall.onGroupCallEstablished();
					pullMeidaGroupInfo(mInternalGroupCall.getGroupImpl().getGroupId());
				}
				// Enables a single peer-not-alive notice, which the state-5 branch clears when it
				// fires.
				if (state == 3) {
					mMediaSdk.setCanNotifyPeerNotAlive(true);
				}
			} else if (err_value == 1) {
				// Asks the server for new media server info for the current sid. The reply comes
				// through handleOnRegetMediaChannelRes.
				LogUI.error(TAG, this, "EVENT_MEDIA_REGET_MS_LIST");
				GroupLet.regetMediaChannel(mInternalGroupCall.getGroupImpl().getGroupId(), 
						mInternalGroupCall.getSid());
			}else if (state == 4) {
				LogUI.error(TAG, this, "MS_RECONNECTING");
				// Only an established call is moved to reconnecting.
				if (mInternalGroupCall.getGroupCallState() == GroupCall.GroupCallState.GROUP_CALL_ST_ESTABLISHED) {
					mInternalGroupCall.onGroupCallReConnecting();
				}
			}else if (state == 1) {
				LogUI.error(TAG, this, "MS_DISCONNECTED");
				// A disconnect ends any call not already ended, with NETWORK_ERR.
				if (mInternalGroupCall.getGroupCallState() != GroupCall.GroupCallState.GROUP_CALL_ST_END) {
					mInternalGroupCall.leaveCall();
					// force disconnect now
					mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
					mInternalGroupCall.getCallDetails().getError().mFailCode = GroupCallDetails.GroupFailCode.NETWORK_ERR;
					mInternalGroupCall.getCallDetails().getError().mFailDesc = "mediasdk disconnect.";
					mInternalGroupCall.onGroupCallEnd();
				}
			} else if (state == 5) {
				LogUI.error(TAG, this, "MS_PEER_NOT_ALIVE");
				// Fires at most once per enable. It marks every member except this user as out of
				// the call, then sends both change notices.
				if (mInternalGroupCall.getGroupCallState() != GroupCall.GroupCallState.GROUP_CALL_ST_END && mMediaSdk.canNotifyPeerNotAlive()) {
					// mark every member except myself as out of the call
					mMediaSdk.setCanNotifyPeerNotAlive(false);
					List<GroupMember> members = mInternalGroupCall.getGroupCallMembers();
					for (GroupMember member:members) {
						if (member.mUserUid != ConfigLet.myUid()) {
							member.mMemberState = GroupMember.MemberState.MEMBER_ST_NOT_IN_CALL;
						} 
					}
					mInternalGroupCall.setGroupCallMembers(members);
					mInternalGroupCall.onGroupCallMemberStateChange();
					mInternalGroupCall.onGroupCallPeerNotAliveChange();
				}
			}
		}
	}

	/**
	 * Runs after bindMSSDK. An ended call, an ssrcId that differs from the current call's group
	 * number, or a failed bind each unprepare the media SDK, and the latter two also end the call.
	 */
	@Override
	public void onMSSDKBound(boolean success, int ssrcId) {
		LogUI.v(TAG, "[GroupController] onMSSDKBound, ssrcid:" + ssrcId +",succ:" + success);
		if (mInternalGroupCall.getGroupCallState() == GroupCall.GroupCallState.GROUP_CALL_ST_END) {
			LogUI.w(TAG, "[GroupController] onMSSDKBound but already terminated.");
			mMediaSdk.unprepareMSSDK();
			return;
		} else if (mInternalGroupCall.getGroupImpl().getGroupNo() != ssrcId){
			LogUI.e(TAG, "[GroupController] groupNo not match!!!");
			mInternalGroupCall.onGroupCallEnd();
			mMediaSdk.unprepareMSSDK();
			return;
		} else if (!success) {
			LogUI.e(TAG, "[GroupController] onMSSDKBound bind failed.");
			mInternalGroupCall.onGroupCallEnd();
			mMediaSdk.unprepareMSSDK();
			return;
		} else {
			// Incoming calls keep the microphone and the player muted until answerCall.
			if (mInternalGroupCall.getGroupCallDirection() == GroupCall.GroupCallDirection.GROUP_CALL_INCOMING) {
				mMediaSdk.muteAudio();
				mMediaSdk.mutePlayer();
			}
			// Marked before the start below, because startMediaSDK checks this flag.
			mMediaSdk.setMediaSDKBounded();
			
			// If the join-channel reply arrived before binding, its stored info is used now and
			// cleared, which also stops any pending startMediaSDK retry.
			if(mInternalGroupCall.getPYYMediaServerInfo() != null){
				startMediaSDK(mInternalGroupCall.getGroupImpl().getGroupId(), mInternalGroupCall.getSid(), mInternalGroupCall.getPYYMediaServerInfo());
				mInternalGroupCall.setPYYMediaServerInfo(null);
			}
		}
	}

	/**
	 * Unprepares the media SDK and leaves the current call object. The SDK state, the watchdog and
	 * the current-call reference are left unchanged.
	 */
	public void reset() {
		if (mMediaSdk != null)
		{
			mMediaSdk.unprepareMSSDK();
		}
		if ( null != mInternalGroupCall)
		{
			mInternalGroupCall.leaveCall();
		}
	}


	/**
	 * Without a valid call the media SDK is unprepared. Otherwise the first size uids become the
	 * speaker list.
	 */
	@Override
	public void onSpeakerChange(int[] uids, int size) {
		if (null == mInternalGroupCall || !mInternalGroupCall.isVaild()) {
			mMediaSdk.unprepareMSSDK();
		} else {
			List<Integer> speakers = new ArrayList<Integer>();
			for (int i = 0; i < size; ++i) {
				speakers.add(uids[i]);
			}
			mInternalGroupCall.setGroupCallSpeakerMembers(speakers);
			mInternalGroupCall.onGroupCallSpeakersChange();
		}
	}
	
	/**
	 * Same guard as onSpeakerChange; with a valid call the volume is passed to its listeners.
	 */
	@Override
	public void onLocalSpeakChange(int volume) {
		if (null == mInternalGroupCall || !mInternalGroupCall.isVaild()) {
			mMediaSdk.unprepareMSSDK();
		} else {
			mInternalGroupCall.onGroupCallSpeakerVolumeChange(volume);
		}
	}

	/**
	 * Losing the network ends a valid call that is either incoming and not accepted, or not yet
	 * established or reconnecting. Example: an established call survives a drop, while a ringing
	 * incoming call ends with NETWORK_ERR. Regaining the network never ends a call.
	 */
	@Override
	public void onNetworkStateChanged(boolean conn) {
		LogUI.v(TAG, "onNetworkStateChanged available:" + conn);
		if ((mInternalGroupCall != null && mInternalGroupCall.isVaild()) 
            &&	 (((mInternalGroupCall.getGroupCallDirection() == GroupCall.GroupCallDirection.GROUP_CALL_INCOMING 
            && !(mHasAccept) && conn == false) || ((mInternalGroupCall.getGroupCallState() != GroupCall.GroupCallState.GROUP_CALL_ST_ESTABLISHED 
            && mInternalGroupCall.getGroupCallState() != GroupCall.GroupCallState.GROUP_CALL_ST_RECONNECTING) && conn == false))))
		{
			mInternalGroupCall.leaveCall();
			mInternalGroupCall.getCallDetails().mGroupCallEndCause = GroupCallDetails.GroupCallEndCause.FAILURE;
            		mInternalGroupCall.getCallDetails().getError().mFailCode = GroupCallDetails.GroupFailCode.NETWORK_ERR;
            		mInternalGroupCall.getCallDetails().getError().mFailDesc = "onNetworkStateChanged state(" + mInternalGroupCall.getGroupCallState() + ")";
			mInternalGroupCall.onGroupCallEnd();
		}	
	}

	/**
	 * Uses the group's gid directly, without a cache lookup.
	 */
	public void updateGroupExtension(Group group, String extension) {
		GroupLet.updateGroupExtension(group.getGroupId(), extension);
	}


	/**
	 * Builds a message for this group from the current user with the current time and the next
	 * sequence number. GroupLet's result is returned.
	 */
	public long sendMessage(Group group, byte[] content) {
		YYMessage lnf = YYMessage.getInstance("");
		lnf.chatId = group.getGroupId();
		lnf.uid = ConfigLet.myUid();
		lnf.direction = 0;
		lnf.status = 1;
		lnf.content = content;
		lnf.time = System.currentTimeMillis();
		try {
			// If the config service throws, the error is printed and seq keeps its default.
			lnf.seq = YYGlobals.config().nextSeq();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// The message id reuses the sequence number.
		lnf.id = lnf.seq;
		return GroupLet.sendMessage(lnf);
	}
}
