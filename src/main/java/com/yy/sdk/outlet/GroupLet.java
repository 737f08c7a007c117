/*
 * Gives app code static entry points to the group, group-call and message services of a manager
 * object fetched from YYGlobals on every call, and carries group events back to the main thread.
 * Each request method looks the manager up again, skips the call when it is null, and catches
 * RemoteException by printing its trace, so a fixed fallback value comes back instead of an
 * exception. setGroupEventListener wraps a caller's listener in a binder Stub whose callbacks each
 * post a Runnable to the shared main-thread Handler, so the wrapped listener runs on the main
 * looper. GroupEventListener is an adapter base that renames most callbacks, converts the codes of
 * message events and updates the user-name cache itself.
 */
package com.yy.sdk.outlet;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.sdk.module.group.IGroupEventListener;
import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.SDKCache;
import com.yy.sdk.module.group.IGroupManager;
import com.yy.sdk.module.group.data.BindGroupResInfo;
import com.yy.sdk.module.group.data.CreateGroupResInfo;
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
import com.yy.sdk.module.msg.IMsgManager;
import com.yy.sdk.module.msg.datatypes.YYMessage;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.util.Log;

/**
 * Holds no instance state and is used only through static methods; the one piece of shared state
 * is the static Handler below, which every wrapper callback posts to.
 */
public class GroupLet {
    /**
     * Log tag; in this class it is used only by the two log lines in the fetch-my-groups wrapper
     * callback.
     */
    private static final String TAG = "GroupLet";
    /**
     * Bound to the main Looper explicitly, so it can be built when the class loads on any thread,
     * and every Runnable posted to it runs on the main thread in the order it was posted. It is
     * package-visible and never replaced.
     */
    static Handler sUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the remote createGroup result unchanged. It returns 9 instead when no manager is
     * available or when the binder call throws RemoteException.
     */
    public static int createGroup(int of, byte[] utf8Name, int[] uids) {
        // 9 is the fallback of every int request method here except the two incoming-call getters,
        // which fall back to 0, and sendMessage, whose long result falls back to 0.
        int seq = 9;
        // Looked up again on each call rather than kept in a field, so whatever YYGlobals returns
        // at that moment is what the request goes to.
        IGroupManager im = YYGlobals.groupManager();
        // With a null manager the call is skipped and the fallback is returned, with no exception
        // and nothing logged.
        if (im != null) {
            try {
                // The name goes out as raw bytes and the uid array as given; neither is checked or
                // copied here, so null or empty arrays reach the manager as they are.
                seq = im.createGroup(of, utf8Name, uids);
            } catch (RemoteException e) {
                // Printed and swallowed, so the caller sees only the fallback 9 and never the
                // exception.
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Same pattern as createGroup but for an existing group id: the remote result is passed back
     * unchanged, and 9 comes back when the manager is missing or the binder call fails.
     */
    public static int inviteGroup(long gid, byte[] utf8Name, int[] uids) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                seq = im.inviteGroup(gid, utf8Name, uids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * For void remote calls like this one the result only tells whether the request was handed
     * over: 0 once the call returns and 9 otherwise. Nothing about the outcome is returned here,
     * so any result must come through the listener registered with setGroupEventListener.
     */
    public static int leaveGroup(long gid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.leaveGroup(gid);
                // Set only after the remote call returns, so a RemoteException leaves 9 in place.
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * No join result is returned here; the wrapper's onJoinGroupRes is the callback that carries a
     * seq and a group id back to the listener.
     */
    public static int requestJoinGroup(long gid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.requestJoinGroup(gid);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * The uid array is forwarded to the manager unchecked; 0 means only that the binder call
     * completed, not that any user was removed.
     */
    public static int kickSomeOne(long gid, int[] uids) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.kickSomeOne(gid, uids);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * The new name goes out as UTF-8 bytes, while the name callbacks below deliver it either as a
     * String or as a byte array.
     */
    public static int updateGroupName(long gid, byte[] utf8Name) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.updateGroupName(gid, utf8Name);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Calls the same remote getGroupRole as pullMyRole but reports only 0 or 9; pullMyRole returns
     * the remote value instead. onGetGroupRole is the callback that carries a group id and a role.
     */
    public static int getGroupRole(long gid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                // The int this remote call returns is discarded here.
                im.getGroupRole(gid);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * The gid and uid array are forwarded unchanged; 0 only means the request reached the manager.
     */
    public static int startMediaGroupCall(long gid, int[] uids) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.startMediaGroupCall(gid, uids);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * One invited uid and a gSids array are passed straight through; neither is validated here.
     */
    public static int inviteMediaGroupCall(long gid, int invitedUid, int[] gSids) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.inviteMediaGroupCall(gid, invitedUid, gSids);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Only the group id is sent; the result of the join is not returned here.
     */
    public static int joinMediaGroupCall(long gid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.joinMediaGroupCall(gid);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Returns 0 once the manager has taken the request, 9 when it is missing or the binder call
     * throws.
     */
    public static int leaveMediaGroupCall(long gid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.leaveMediaGroupCall(gid);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * answer is forwarded as is, so an accept and a refusal take the same path and both return 0
     * on a completed binder call.
     */
    public static int answerMediaGroupCall(long gid, int invitedUid, boolean answer) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.answerMediaGroupCall(gid, invitedUid, answer);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Takes no group id, only the invited uid and two address arrays, which reach the manager
     * unchanged.
     */
    public static int bindMediaGroupCall(int invitedUid, int[] myPubAddr, int[] myPrivAddr) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.bindMediaGroupCall(invitedUid, myPubAddr, myPrivAddr);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * gid and invitedUid are forwarded together; the channel result is not returned here.
     */
    public static int joinMediaChannel(long gid, int invitedUid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.joinMediaChannel(gid, invitedUid);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Same arguments and same 0/9 result as joinMediaChannel, but calls the manager's
     * regetMediaChannel.
     */
    public static int regetMediaChannel(long gid, int invitedUid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.regetMediaChannel(gid, invitedUid);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Forwards gid and invitedUid; returns 0 once the binder call completes.
     */
    public static int leaveMediaChannel(long gid, int invitedUid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.leaveMediaChannel(gid, invitedUid);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Passes the gSids array by reference to the manager without checking its length or contents.
     */
    public static int kickMediaChannel(long gid, int invitedUid, int[] gSids) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.kickMediaChannel(gid, invitedUid, gSids);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Falls back to 0, not 9, and otherwise returns the manager's value, so 0 comes back both when
     * the manager is missing and when the remote itself returns 0.
     */
    public static int getIncomingGroupCallSid(long gid) {
        int seq = 0;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                seq = im.getIncomingGroupCallSid(gid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Same fallback of 0 as getIncomingGroupCallSid; the inviter value is otherwise the remote
     * result unchanged.
     */
    public static int getIncomingGroupCallInviter(long gid) {
        int seq = 0;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                seq = im.getIncomingGroupCallInviter(gid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Returns 0 once the request is handed over; no status is returned here.
     */
    public static int pullGroupStatus(long gid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.pullGroupStatus(gid);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Forwards gid only and reports 0 or 9 like the other void requests.
     */
    public static int pullMeidaGroupInfo(long gid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.pullMeidaGroupInfo(gid);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Returns the remote value for the whole gids array; a null or empty array is not filtered out
     * here.
     */
    public static int pullGroupName(long[] gids) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                seq = im.pullGroupName(gids);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Same remote call as getGroupRole, but here the int it returns is handed back; 9 when the
     * manager is missing or the call throws.
     */
    public static int pullMyRole(long gid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                seq = im.getGroupRole(gid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Forwards gid and returns 0 once the binder call completes.
     */
    public static int subscribeGroupCall(long gid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.subscribeGroupCall(gid);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * uid is a long here; the remote result is returned unchanged, or 9 on failure.
     */
    public static int fetchMyGroups(long uid) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                seq = im.fetchMyGroups(uid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Returns the manager's boolean; false comes back both when the manager is missing and when
     * the binder call throws.
     */
    public static boolean onUIPing(long uid) {
        IGroupManager im = YYGlobals.groupManager();
        boolean value = false;
        if (im != null) {
            try {
                value = im.onUIPing(uid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Builds and registers a fresh Stub on every call, so each call hands the manager a new binder
     * object wrapping the given listener. When the manager is null nothing is registered, and the
     * listener is never called from here.
     */
    public static void setGroupEventListener(final IGroupEventListener listener) {
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                // Each callback below captures its arguments in a Runnable and posts it to
                // sUIHandler, so the manager's calling thread returns at once and the listener
                // runs later on the main thread.
                im.setGroupEventListener(new IGroupEventListener.Stub() {
                    public void onCreatGroupRes(final int seq, final CreateGroupResInfo info) {
                        // A null listener is still wrapped and registered; each event is then
                        // dropped without posting anything.
                        if (listener != null) {
                            // Posting defers the call: arguments are captured by reference, so
                            // arrays and data objects reach the listener as the same instances the
                            // stub received.
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    // The listener's methods declare RemoteException; a throw of
                                    // that type is printed and the main loop carries on. Other
                                    // runtime exceptions are not caught and propagate out of run
                                    // on the main thread.
                                    try {
                                        listener.onCreatGroupRes(seq, info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Carries no seq, unlike the result callbacks; the InviteGroupInfo object is
                    // passed on unchanged.
                    public void onInviteGroup(final InviteGroupInfo info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onInviteGroup(info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // seq and the InviteGroupResInfo object are captured and forwarded without
                    // inspection.
                    public void onInviteGroupRes(final int seq, final InviteGroupResInfo info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onInviteGroupRes(seq, info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Both values are primitives, captured by value when the Runnable is built.
                    public void onJoinGroupRes(final int seq, final long gid) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onJoinGroupRes(seq, gid);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // The LeaveGroupInfo object is forwarded as received; GroupEventListener adds
                    // a result of 0 for it.
                    public void onLeaveGroup(final LeaveGroupInfo info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onLeaveGroup(info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // seq and KickUserResInfo are forwarded together on the main thread.
                    public void onKickSomeRes(final int seq, final KickUserResInfo info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onKickSomeRes(seq, info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // A notice with no seq; the NotifyKickedInfo object goes through unchanged.
                    public void onNotifyKicked(final NotifyKickedInfo info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onNotifyKicked(info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // This result callback delivers the name as a String, unlike the byte-array
                    // name of onUpdateNameNotify.
                    public void onUpdateGroupNameRes(final int seq, final long gid, final String utf8Name) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onUpdateGroupNameRes(seq, gid, utf8Name);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // The name arrives as a byte array and is forwarded without conversion or
                    // copying.
                    public void onUpdateNameNotify(final long gid, final byte[] utf8Name) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onUpdateNameNotify(gid, utf8Name);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // gids and names are two arrays forwarded as is; their lengths are not
                    // compared here.
                    public void onPullGroupNameRes(final int seq, final long[] gids, final String[] names) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onPullGroupNameRes(seq, gids, names);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Logs once on the calling thread and once when the Runnable runs, so the gap
                    // between the two log lines shows how long the event waited in the main queue.
                    // The first log line is written even when listener is null.
                    public void onFetchMyGroupsRes(final int seq, final UserGroupInfo[] groups) {
                        Log.v(GroupLet.TAG, "GroupLet onFetchMyGroupsRes");
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        Log.v(GroupLet.TAG, "GroupLet l onFetchMyGroupsRes");
                                        listener.onFetchMyGroupsRes(seq, groups);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // gid and role are both primitives captured by value.
                    public void onGetGroupRole(final long gid, final int role) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onGetGroupRole(gid, role);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // seq, gid and listID are forwarded in the same order they arrive.
                    public void onStartMediaGroupCallRes(final int seq, final long gid, final int listID) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onStartMediaGroupCallRes(seq, gid, listID);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // A notice with no seq; the InviteMediaGroupInfo object is passed on
                    // unchanged.
                    public void onInviteMediaGroupCall(final InviteMediaGroupInfo info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onInviteMediaGroupCall(info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Same InviteMediaGroupInfo type as onInviteMediaGroupCall, this time paired
                    // with a seq.
                    public void onInviteMediaGroupCallRes(final int seq, final InviteMediaGroupInfo info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onInviteMediaGroupCallRes(seq, info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Same three-value shape as onStartMediaGroupCallRes, forwarded in arrival
                    // order.
                    public void onJoinMediaGroupCallRes(final int seq, final long gid, final int listID) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onJoinMediaGroupCallRes(seq, gid, listID);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // seq and BindGroupResInfo are forwarded together on the main thread.
                    public void onBindMediaGroupCallRes(final int seq, final BindGroupResInfo info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onBindMediaGroupCallRes(seq, info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // seq and gid are captured by value and posted like every other result.
                    public void subscribeGroupCallRes(final int seq, final long gid) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.subscribeGroupCallRes(seq, gid);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // reason comes first and gid second; the order is kept when forwarding.
                    public void onMediaGroupCallEnd(final int reason, final long gid) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onMediaGroupCallEnd(reason, gid);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Four values, including the PYYMediaServerInfo object, are passed through
                    // unchanged.
                    public void onJoinMediaChannelRes(final int seq, final long gid, final int groupSid, final PYYMediaServerInfo info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onJoinMediaChannelRes(seq, gid, groupSid, info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Same four-value shape as onJoinMediaChannelRes, forwarded to the listener's
                    // reget callback.
                    public void onRegetMediaChannelRes(final int seq, final long gid, final int groupSid, final PYYMediaServerInfo info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onRegetMediaChannelRes(seq, gid, groupSid, info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // The GroupStateInfo object is forwarded as received.
                    public void onGroupStateChange(final GroupStateInfo groupState) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onGroupStateChange(groupState);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // The whole member-state array is forwarded by reference in one call.
                    public void onGroupCallMemberStateChange(final GroupMemberStateInfo[] groupMemberState) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onGroupCallMemberStateChange(groupMemberState);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // groupId and groupSid are primitives captured by value.
                    public void onSwitchToGroupCall(final long groupId, final int groupSid) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onSwitchToGroupCall(groupId, groupSid);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // A single GroupMemberStateInfo, not an array, is forwarded with its seq.
                    public void onPullGroupMemberRes(final int seq, final GroupMemberStateInfo memberInfo) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onPullGroupMemberRes(seq, memberInfo);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Only the gid is forwarded; GroupEventListener's default handler for it does
                    // nothing.
                    public void onCallPingRes(final long gid) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onCallPingRes(gid);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Five values, including the status array, which is forwarded by reference.
                    public void onUpdateGroupFlagRes(final int seq, final long gid, final int flagBit, final int yesOrNo, final int[] status) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onUpdateGroupFlagRes(seq, gid, flagBit, yesOrNo, status);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // The alias arrives as a String and is forwarded unchanged.
                    public void onUpdateGroupAliasRes(final int seq, final long gid, final String utf8Alias) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onUpdateGroupAliasRes(seq, gid, utf8Alias);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Posted like every other event, so when the listener is a GroupEventListener
                    // its SDKCache update runs on the main thread.
                    public void onUpdateUidNameCache(final int[] uidList, final String[] aliaList) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onUpdateUidNameCache(uidList, aliaList);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // The NotifyGroupFlag array is forwarded by reference together with seq and
                    // gid.
                    public void onNotifyGroupFlag(final int seq, final long gid, final NotifyGroupFlag[] info) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onNotifyGroupFlag(seq, gid, info);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // groupId is an int here, while most other callbacks carry a long gid.
                    public void onNotifyGroupChatStatusChange(final int groupId, final int status) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onNotifyGroupChatStatusChange(groupId, status);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // seq, gid and the extension String are forwarded unchanged.
                    public void onUpdateGroupExtensionRes(final int seq, final long gid, final String extension) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onUpdateGroupExtensionRes(seq, gid, extension);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Same three-value shape as onUpdateGroupExtensionRes, forwarded to the pull
                    // callback.
                    public void onPullGroupExtensionRes(final int seq, final long gid, final String extension) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onPullGroupExtensionRes(seq, gid, extension);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // The int from comes last and is passed through in that order.
                    public void onNotifyGroupExtensionRes(final long gid, final String extension, final int from) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onNotifyGroupExtensionRes(gid, extension, from);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // event_type and eventId are forwarded unchanged; GroupEventListener reads
                    // them as a direction code and a failure-reason code.
                    public void onNotifyMessageEvent(final YYMessage msg, final int event_type, final long eventId) {
                        if (listener != null) {
                            GroupLet.sUIHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        listener.onNotifyMessageEvent(msg, event_type, eventId);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (RemoteException e) {
                // A failed registration is only printed; the caller gets no signal and the
                // listener stays unregistered.
                e.printStackTrace();
            }
        }
    }

    /**
     * yesOrNo is taken as a short and flagUids goes through unchanged; the result is 0 or 9 like
     * the other void requests.
     */
    public static int updateGroupFlag(long gid, int flagBit, short yesOrNo, int[] flagUids) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.updateGroupFlag(gid, flagBit, yesOrNo, flagUids);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * The alias goes out as a String, not bytes; returns 0 once the manager has taken it.
     */
    public static int updateGroupAlias(long gid, String utf8Alias) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.updateGroupAlias(gid, utf8Alias);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Forwards gid and the extension String; returns 0 or 9 like the other void requests.
     */
    public static int updateGroupExtension(long gid, String extension) {
        int seq = 9;
        IGroupManager im = YYGlobals.groupManager();
        if (im != null) {
            try {
                im.updateGroupExtension(gid, extension);
                seq = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * Uses the message manager instead of the group manager and returns the long from sendWithSeq;
     * 0 when that manager is missing or the call throws.
     */
    public static long sendMessage(YYMessage msg) {
        long seq = 0;
        IMsgManager msgMgr = YYGlobals.msgManager();
        if (msgMgr != null) {
            try {
                seq = msgMgr.sendWithSeq(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return seq;
    }

    /**
     * The group events as GroupController takes them, under its own names: each IGroupEventListener
     * callback goes to one of these. It is handed to setGroupEventListener in the same process and
     * is never sent over a binder. A leave has no result code here, so onLeaveGroupNotify gets 0.
     * onGroupMemberChanged has no callback of its own; member changes of a group call arrive in
     * onNotifyMediaGroupMemberStateChange.
     */
    public abstract static class GroupEventListener implements IGroupEventListener {
        /**
         * The seq the wrapper passes in reaches onCreateGroupRes as its res argument.
         */
        @Override
        public void onCreatGroupRes(int seq, CreateGroupResInfo info) {
            onCreateGroupRes(seq, info);
        }

        /**
         * Takes no seq, so only the info object reaches onInviteGroupNotify.
         */
        @Override
        public void onInviteGroup(InviteGroupInfo info) {
            onInviteGroupNotify(info);
        }

        /**
         * The wrapper's seq value arrives here as res and becomes onJoinGroupNotify's first
         * argument.
         */
        @Override
        public void onJoinGroupRes(int res, long gid) {
            onJoinGroupNotify(res, gid);
        }

        @Override
        public void onLeaveGroup(LeaveGroupInfo info) {
            onLeaveGroupNotify(0, info);
        }

        /**
         * seq is passed on as res of onKickOffSomeNotify.
         */
        @Override
        public void onKickSomeRes(int seq, KickUserResInfo info) {
            onKickOffSomeNotify(seq, info);
        }

        /**
         * Forwards the NotifyKickedInfo object unchanged to onNotifyKickOff.
         */
        @Override
        public void onNotifyKicked(NotifyKickedInfo info) {
            onNotifyKickOff(info);
        }

        /**
         * The String name reaches onUpdateGroupNameNotify with seq in the res position.
         */
        @Override
        public void onUpdateGroupNameRes(int seq, long gid, String groupName) {
            onUpdateGroupNameNotify(seq, gid, groupName);
        }

        /**
         * The byte-array name is handed on without decoding.
         */
        @Override
        public void onUpdateNameNotify(long gid, byte[] name) {
            onGroupNameNotify(gid, name);
        }

        /**
         * The interface name lacks the on prefix; the abstract target adds it.
         */
        @Override
        public void subscribeGroupCallRes(int res, long gid) {
            onSubscribeGroupCallRes(res, gid);
        }

        /**
         * GroupStateInfo goes to onGroupStateChanged unchanged.
         */
        @Override
        public void onGroupStateChange(GroupStateInfo info) {
            onGroupStateChanged(info);
        }

        /**
         * The member-state array is delivered here, not to onGroupMemberChanged.
         */
        @Override
        public void onGroupCallMemberStateChange(GroupMemberStateInfo[] infos) {
            onNotifyMediaGroupMemberStateChange(infos);
        }

        /**
         * gid and sid keep their order in onSwitchToMediaGroupCall.
         */
        @Override
        public void onSwitchToGroupCall(long gid, int sid) {
            onSwitchToMediaGroupCall(gid, sid);
        }

        /**
         * res and the group array go to onFetchMyGroupRes unchanged.
         */
        @Override
        public void onFetchMyGroupsRes(int res, UserGroupInfo[] infos) {
            onFetchMyGroupRes(res, infos);
        }

        /**
         * gid and role go to onGetGroupRoleRes in the same order.
         */
        @Override
        public void onGetGroupRole(long gid, int role) {
            onGetGroupRoleRes(gid, role);
        }

        /**
         * The single member object goes to onPullGroupMembers with its res.
         */
        @Override
        public void onPullGroupMemberRes(int res, GroupMemberStateInfo info) {
            onPullGroupMembers(res, info);
        }

        /**
         * The two arrays reach onPullGroupName as received.
         */
        @Override
        public void onPullGroupNameRes(int res, long[] gids, String[] names) {
            onPullGroupName(res, gids, names);
        }

        /**
         * The trailing int is passed on as flag of onNotifyGroupExtensionChange.
         */
        @Override
        public void onNotifyGroupExtensionRes(long gid, String extension, int flag) {
            onNotifyGroupExtensionChange(gid, extension, flag);
        }

        /**
         * The int is turned into an MSG_DIRECTION with fromInt and the long into an
         * MSG_FAILED_REASON with fromLong before the abstract method sees them; whatever those
         * return for a code they do not know is passed on as is.
         */
        @Override
        public void onNotifyMessageEvent(YYMessage msg, int direction, long reason) {
            onNotifyGroupMessageEvent(msg, YYMobileSDK.MSG_DIRECTION.fromInt(direction), YYMobileSDK.MSG_FAILED_REASON.fromLong(reason));
        }

        /**
         * Abstract targets of the renamed callbacks; a subclass implements these names, and
         * overriding the interface method instead would bypass the forwarding above.
         */
        public abstract void onCreateGroupRes(int res, CreateGroupResInfo info);

        public abstract void onInviteGroupNotify(InviteGroupInfo info);

        /**
         * Redeclared abstract under the interface's own name, so subclasses must implement it
         * directly with no renaming step in between.
         */
        @Override
        public abstract void onInviteGroupRes(int res, InviteGroupResInfo info);

        public abstract void onJoinGroupNotify(int res, long gid);

        public abstract void onLeaveGroupNotify(int res, LeaveGroupInfo info);

        public abstract void onKickOffSomeNotify(int res, KickUserResInfo info);

        public abstract void onNotifyKickOff(NotifyKickedInfo info);

        public abstract void onUpdateGroupNameNotify(int res, long gid, String name);

        public abstract void onGroupNameNotify(long gid, byte[] name);

        /**
         * Like onInviteGroupRes, the media-call results below keep their interface names and must
         * be implemented directly.
         */
        @Override
        public abstract void onStartMediaGroupCallRes(int res, long gid, int sid);

        @Override
        public abstract void onInviteMediaGroupCallRes(int res, InviteMediaGroupInfo info);

        @Override
        public abstract void onInviteMediaGroupCall(InviteMediaGroupInfo info);

        @Override
        public abstract void onJoinMediaGroupCallRes(int res, long gid, int sid);

        @Override
        public abstract void onBindMediaGroupCallRes(int res, BindGroupResInfo info);

        /**
         * Reached only through subscribeGroupCallRes above.
         */
        public abstract void onSubscribeGroupCallRes(int res, long gid);

        @Override
        public abstract void onJoinMediaChannelRes(int res, long gid, int sid, PYYMediaServerInfo info);

        @Override
        public abstract void onRegetMediaChannelRes(int res, long gid, int sid, PYYMediaServerInfo info);

        @Override
        public abstract void onMediaGroupCallEnd(int failcode, long gid);

        /**
         * Reached only through onGroupStateChange above.
         */
        public abstract void onGroupStateChanged(GroupStateInfo info);

        public abstract void onNotifyMediaGroupMemberStateChange(GroupMemberStateInfo[] infos);

        public abstract void onSwitchToMediaGroupCall(long gid, int sid);

        public abstract void onFetchMyGroupRes(int result, UserGroupInfo[] infos);

        public abstract void onGetGroupRoleRes(long gid, int role);

        public abstract void onPullGroupMembers(int res, GroupMemberStateInfo info);

        public abstract void onPullGroupName(int res, long[] gids, String[] names);

        /**
         * The flag, alias, chat-status and extension result callbacks keep their interface names
         * and have no renamed target.
         */
        @Override
        public abstract void onUpdateGroupFlagRes(int res, long gid, int flag, int flagValue, int[] uids);

        @Override
        public abstract void onUpdateGroupAliasRes(int res, long gid, String alias);

        @Override
        public abstract void onNotifyGroupFlag(int res, long gid, NotifyGroupFlag[] flags);

        @Override
        public abstract void onNotifyGroupChatStatusChange(int sid, int status);

        @Override
        public abstract void onUpdateGroupExtensionRes(int res, long gid, String extension);

        @Override
        public abstract void onPullGroupExtensionRes(int res, long gid, String extension);

        /**
         * Reached through onNotifyGroupExtensionRes with the third value as flag.
         */
        public abstract void onNotifyGroupExtensionChange(long gid, String extension, int flag);

        /**
         * Receives the enum values built in onNotifyMessageEvent, not the raw codes.
         */
        public abstract void onNotifyGroupMessageEvent(YYMessage msg, YYMobileSDK.MSG_DIRECTION direction, YYMobileSDK.MSG_FAILED_REASON reason);

        public abstract void onGroupMemberChanged(GroupMemberStateInfo[] infos);

        /** Ping answers of a group call; a listener that watches its calls takes them. */
        @Override
        public void onCallPingRes(long gid) {
        }

        /**
         * Not abstract and not forwarded: it writes the uid and name arrays straight into the
         * SDKCache singleton. A subclass that overrides it without calling super stops that cache
         * update.
         */
        @Override
        public void onUpdateUidNameCache(int[] uids, String[] names) {
            SDKCache.getInstance().updateUidUserName(uids, names);
        }

        /**
         * Returns null; only the Stub built in setGroupEventListener is a binder object, so code
         * that asks this listener for a binder gets none.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
