/*
 * Runs one audio-only group chat session. It joins a named channel through the shared signal
 * handler, binds and starts the media SDK with the media server info that comes back, and keeps
 * the session state in an atomic reference. That state moves from UNKNOWN through INITIATING and
 * CONNECTING to ESTABLISHED or RECONNECTING, and ends at TERMINATED. Callbacks from the signal
 * handler and the media SDK drive these changes, and every listener notification is posted to the
 * UI handler. Speaker-change reports carry uids; they are turned into names through a uid-to-name
 * map, and uids not yet in the map are queried through the client, with the notification finished
 * when the query answers.
 */
package com.yy.sdk.groupchat;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.yy.sdk.SDKCache;
import com.yy.sdk.call.MediaSdkManager;
import com.yy.sdk.call.MediaSdkManager.OnMediaSDKStatusListener;
import com.yy.sdk.call.data.CallType;
import com.yy.sdk.config.IConfig;
import com.yy.sdk.groupchat.GroupSignalHandler.ISignalEventListener;
import com.yy.sdk.outlet.AudioController;
import com.yy.sdk.outlet.GroupChat;
import com.yy.sdk.outlet.GroupChat.IGroupChatListener;
import com.yy.sdk.outlet.GroupChat.State;
import com.yy.sdk.outlet.YYGlobals;
import com.yy.sdk.proto.call.PYYMediaServerInfo;
import com.yy.sdk.service.IAppUserQueryListener;
import com.yy.sdk.util.LogUI;
import com.lorlator.mobile.mediasdk.SpeakerChangeListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class GroupChatImpl implements OnMediaSDKStatusListener, ISignalEventListener, GroupChat, SpeakerChangeListener{
	private static final String TAG = "lorlator-group";
	private final String mGroupName;
	/**
	 * Set from this object's hash code; onMSSDKBound compares it with the ssrc id reported by the
	 * bind.
	 */
	private final int mSsrcId;
	private Context mContext;
	private Handler mUiHandler;
	/**
	 * Channel session id, 0 until a join response with usable media proxy info arrives; used by
	 * leave and reget requests.
	 */
	int mSid;
	/**
	 * Holds a State value; all checks compare it by reference.
	 */
	AtomicReference mCurState;
	GroupChat.IGroupSpeakerChangeListener mGroupSpeakerChangeListener = null;
	
	private GroupSignalHandler mSignalHandler;
	MediaSdkManager mMediaSdk;
	/**
	 * Guarded by synchronizing on the set itself, both for add/remove and while notifiers iterate
	 * it on the UI thread.
	 */
	HashSet mGroupListeners;
	
	private int mAppId = 0;
    private int mMyUid = 0;
    private int mClientIp = 0;
    private String mDeviceId;
    /**
     * Ensures audio parameters are configured only on the first connected status, not on every
     * reconnect.
     */
    private boolean mIsConnectedOnce = false;

    /**
     * Uid-to-name cache, written by onQuerySuccess and read by onSpeakerChange.
     */
    private Map mGroupMembers = new ConcurrentHashMap();
    private String[] mSpeakerNameList = new String[20];
    /**
     * Full speaker uid list of the latest change still waiting for names; guarded by synchronizing
     * on the list itself.
     */
    private ArrayList mCacheUids = new ArrayList();
    NotifySpeakerChange mNotifySpeakerChange = new NotifySpeakerChange();
    /**
     * VAD values kept when setVadConfig runs before binding, applied later by onMSSDKBound.
     */
    public int mMuteDetectInMs;
    public int mVoiceDetectInMs;
    public volatile boolean isBound=false;
	
	public GroupChatImpl(Context context, Handler handler, String groupName){
		this.mContext = context;
		mUiHandler = handler;
		mGroupName = groupName;
		mSsrcId = this.hashCode();
		mSid = 0;
		mCurState = new AtomicReference(State.UNKNOWN);
		mMediaSdk = new MediaSdkManager(context, handler, this);
		mGroupListeners = new HashSet();
		mSignalHandler = null;
		LogUI.verbose(TAG, this, "Contructor....");
	}
	
	
	/**
	 * Returns false, leaving the state unchanged, if the config read or the join send fails.
	 * Otherwise it resets and binds the media SDK and moves to INITIATING. Both the join response
	 * and the bind result arrive later through callbacks.
	 */
	public boolean start() {
		LogUI.i(TAG, "start group chat with ssrc id="+mSsrcId);
		IConfig config;
		try {
			config = YYGlobals.client().config();
			mAppId = config.appId();
			mMyUid = config.uid();
			mClientIp = config.clientIp();
			mDeviceId = config.deviceId();
		} catch (RemoteException e) {
			LogUI.e(TAG, "[group]get user config failed", e);
			return false;
		}
		mSignalHandler = GroupSignalHandler.getInstance();
		mSignalHandler.setListener(this);
		
		boolean startStatus = mSignalHandler.sendJoinChannel(mGroupName, mAppId, mMyUid, mClientIp, mDeviceId);
		if (!startStatus) {
			return false;
		}
		
		// Unprepare first so any earlier media SDK session is torn down before the fresh prepare
		// and bind.
		mMediaSdk.unprepareMSSDK();
		mMediaSdk.prepareMSSDK(false, CallType.AUDIO_ONLY);
		mMediaSdk.bindMSSDK(mSsrcId, CallType.AUDIO_ONLY);
		mCurState.set(State.INITIATING);
		return true;
	}

	@Override
	public void leave() {
		if (mSignalHandler != null) {
			mSignalHandler.setListener(null);
			mSignalHandler.sendLeaveChannel(mMyUid, mSid);
			mSignalHandler = null;
		}
		mCurState.set(State.TERMINATED);
		mMediaSdk.unprepareMSSDK();
		mMediaSdk = null;
		SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_IDLE);
	}

	@Override
	public AudioController getAudioController() {
		return mMediaSdk;
	}

	@Override
	public State getState() {
		return (State) mCurState.get();
	}

	@Override
	public void addListener(IGroupChatListener listener) {
		if (listener != null) synchronized (mGroupListeners) {
			mGroupListeners.add(listener);
		}
	}

	@Override
	public void removeListener(IGroupChatListener listener) {
		if (listener != null) synchronized (mGroupListeners) {
			mGroupListeners.remove(listener);
		}
	}

	@Override
	public void onMSSDKStatusChange(boolean isOK, int newStatus, int oldStatus) {
		if (isOK) {
			if ((oldStatus != 3) && (newStatus != 3)) {
				// Example: old 1, new 2 sends a reget MS request for the current sid and leaves
				// the state as it is.
				if (oldStatus == 1) {
					LogUI.i(TAG, "sending reget MS for sid:"+ (0xffffffffL & mSid));
					mSignalHandler.sendRegetMSRequest(mMyUid, mSid, mClientIp);
				} else {
					if (newStatus == 4) {
						if (mCurState.get() == State.ESTABLISHED) {
							mCurState.set(State.RECONNECTING);
							notifyReconnecting();
						}
					} else if (newStatus == 1) {
						if (mCurState.get() != State.TERMINATED) {
							mCurState.set(State.TERMINATED);
							notifyTerminated();
						}
	                } else if (newStatus == 5) {
	                    if (mCurState.get() != State.TERMINATED) {
	                        mCurState.set(State.TERMINATED);
	                        notifyTerminated();
	                    }
	                }
				}
			} else {
				if (!mIsConnectedOnce) {
					mIsConnectedOnce = true;
					mMediaSdk.configAudioParams();
					mMediaSdk.getYYMedia().setAudioOption(false);
					mMediaSdk.getYYMedia().applyAudioOptions();
				}
				// Only CONNECTING or RECONNECTING is promoted, so a connected status arriving in
				// INITIATING, before the join response, does not establish the session.
				if ((mCurState.get() == State.CONNECTING) || (mCurState.get() == State.RECONNECTING)) {
					mCurState.set(State.ESTABLISHED);
					notifyConnected();
				}
			}
		}
	}

	@Override
	public void onMSSDKBound(boolean succ, int ssrcId) {
		LogUI.v(TAG, "[group]onMSSDKBound, ssrcid:" + ssrcId + ",succ:" + succ);
		if (this.mCurState.get() == State.TERMINATED) {
			LogUI.w(TAG, "[group]onMSSDKBound but already terminated.");
			return;
		}
		
		if (ssrcId != mSsrcId) {
			LogUI.e(TAG, "[group]ssrc not match!!!");
			mCurState.set(State.TERMINATED);
			notifyTerminated();
			return;
		}
		if (!succ) {
			LogUI.e(TAG, "[group]onMSSDKBound bind failed.");
			mCurState.set(State.TERMINATED);
			notifyTerminated();
			return;
		}
		mMediaSdk.addSpeakerChangeListener(this);
		isBound=true;
        // apply a VAD config that was set before binding
        if (mMuteDetectInMs > 0&& mVoiceDetectInMs > 0) {
            this.setVadConfig(mMuteDetectInMs, mVoiceDetectInMs);
        }
	}

	/**
	 * Posting keeps listener callbacks on the UI thread. Holding the set's lock while iterating
	 * makes concurrent add/remove wait instead of failing the iteration.
	 */
	private void notifyConnected() {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mGroupListeners) {
					for (GroupChat.IGroupChatListener listener : (HashSet<GroupChat.IGroupChatListener>) mGroupListeners) {
						listener.onSessionJoined();
					}
				}
			}
		});
	}

	private void notifyReconnecting() {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mGroupListeners) {
					for (GroupChat.IGroupChatListener listener : (HashSet<GroupChat.IGroupChatListener>) mGroupListeners) {
						listener.onSessionReconnecting();
					}
				}
			}
		});
	}

	final void notifyTerminated() {
		// The SDK call state is reset at once, while the listener callbacks run later on the UI
		// thread.
		SDKCache.getInstance().setSdkCallState(SDKCache.SDK_CALL_STATE.SDK_IDLE);
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (mGroupListeners) {
					for (GroupChat.IGroupChatListener listener : (HashSet<GroupChat.IGroupChatListener>) mGroupListeners) {
						listener.onSessionDropped();
					}
				}
			}
		});
	}

	@Override
	public void onJoinChannelRes(final int sid, final PYYMediaServerInfo msinfo) {
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LogUI.i(TAG, "[group]on join channel, sid:" + (0xFFFFFFFFL & sid) + ", ms:" + msinfo);
				if ((mCurState.get() == State.TERMINATED) || (mMediaSdk == null)) {
					LogUI.w(TAG, "[group]on join channel, but session was terminated.");
					return;
				}
				boolean startSucc = false;
				if ((msinfo != null) && (msinfo.mMediaProxyInfo != null) && (!msinfo.mMediaProxyInfo.isEmpty())) {
					mSid = sid;
					startSucc = mMediaSdk.startMSSDK(sid, msinfo, CallType.AUDIO_ONLY);
				}
				if (!startSucc) {
					LogUI.e(TAG, "[group]join channel failed, msinfo:" + msinfo);
					mCurState.set(State.TERMINATED);
					notifyTerminated();
				} else {
					LogUI.i(TAG, "[group]join channel response ok, start connect media.");
					mCurState.set(State.CONNECTING);
				}
			}
		}, 500);
	}

	@Override
	public void onRegetMsRes(final int sid, final PYYMediaServerInfo msinfo) {
		// Forwarded on the UI thread; dropped if leave has already released the media SDK.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				LogUI.i(TAG, "[group]handle reget MS:" + msinfo);
				if (mMediaSdk == null) {
					return;
				}
				mMediaSdk.handleRegetMSRes(sid, msinfo);
			}
		});
	}
	@Override
	public void addSpeakerChangeListener(GroupChat.IGroupSpeakerChangeListener listener) {
	       // Only one speaker listener is kept, and a new one replaces the old. This uses the same
	       // lock as NotifySpeakerChange.run, so the listener cannot change in the middle of a
	       // notification.
	       synchronized (mNotifySpeakerChange) {
	            mGroupSpeakerChangeListener = listener;
	        }
	}
	
	 @Override
	 public void removeSpeakerChangeListener() {
	        synchronized (mNotifySpeakerChange) {
	            mGroupSpeakerChangeListener = null;
	        }
	   }

	@Override
	public void onSpeakerChange(int[] speakeruids, int len) {
		if (len == 0) {
	        mNotifySpeakerChange.setSpeakers(new String[0]);
	        mUiHandler.post(mNotifySpeakerChange);
	        return;
	    } 
		
	    if (mGroupMembers.size() == 0) {
	        synchronized (mCacheUids) {
	            mCacheUids.clear();
	            for (int index = 0; index < len; index++) {
	                mCacheUids.add(Integer.valueOf(speakeruids[index]));
	            }
	        }
	        int[] uids = new int[len];
	        System.arraycopy(speakeruids, 0, uids, 0, len);
	        queryUserByUid(uids);
	        return;
	    }

	    int index = 0;
	    int[] uids = new int[len];
	    // j counts unknown speakers packed into uids, and index counts known names written into
	    // mSpeakerNameList, which holds 20 and grows when one call carries more speakers.
	    int j = 0;
	    int i = 0;
	    // The buffer grows to fit large reports but never shrinks.
	    if (mSpeakerNameList.length < len) {
	        mSpeakerNameList = new String[len];
	    }
	    while (i < len) {
	        String mString = (String) mGroupMembers.get(speakeruids[i]);
	        if (mString != null) {
	            mSpeakerNameList[index] = mString;
	            index++;
	        } else {
	            uids[j] = speakeruids[i];
	            j++;
	        }
	        i++;
	    }

	    // some speakers are unknown: remember all of them and query the missing names
	    if (j != 0) {
	        synchronized (this.mCacheUids) {
	            this.mCacheUids.clear();
	            for (int k=0; k < len; k++) {
	                this.mCacheUids.add(Integer.valueOf(speakeruids[k]));
	            }
	        }
	        int[] n = new int[j];
	        System.arraycopy(uids, 0, n, 0, j);
	        queryUserByUid(n);
	        return;
	    }

	    // Every speaker was known, so exactly index names are copied out and posted.
	    String[] speakers = new String[index];
	    System.arraycopy(this.mSpeakerNameList, 0, speakers, 0, index);
	    this.mNotifySpeakerChange.setSpeakers(speakers);
	    this.mUiHandler.post(this.mNotifySpeakerChange);
	}


	/**
	 * Stores the returned names, then rebuilds the speaker list in the order of mCacheUids. If any
	 * cached uid still has no name, nothing is posted. Example: cache [7,9,11] with 9 just
	 * returned gives three names posted in that order. names is indexed by uids' positions.
	 */
	public void onQuerySuccess(int[] uids, String[] names) {
		for (int index = 0; index < uids.length; index++) {
	        this.mGroupMembers.put(uids[index], names[index]);
	    }
	    String[] speakers;
	    boolean isContinue = true;
	    synchronized (this.mCacheUids) {
	        speakers = new String[this.mCacheUids.size()];
	        int len = 0;
	        int index = 0;
            while (true) {
                // index takes len before the increment, so the loop visits positions 0 to size-1
                // and stops at the first missing name.
                index=len;
                len++;
                if (index < this.mCacheUids.size()) {
                    String mString = (String) this.mGroupMembers.get(this.mCacheUids.get(index));
                    if (mString == null) {
                        isContinue = false;
                        break;
                    } else {
                        speakers[index] = mString;
                    }
                }else{
                	break;
                }
            }
	    }
	    if (isContinue) {
	        this.mNotifySpeakerChange.setSpeakers(speakers);
	        this.mUiHandler.post(this.mNotifySpeakerChange);
	    }
	}

	@Override
	public void setVadConfig(int mMuteDetectInMs, int mVoiceDetectInMs) {
		// Ignored unless both values are positive. Once bound, the values go straight to the media
		// SDK; otherwise they are stored for onMSSDKBound. The parameters shadow the fields, hence
		// the explicit this.
		if (mMuteDetectInMs > 0&& mVoiceDetectInMs > 0) {
            if (isBound) {
               mMediaSdk.setVadConfig(mMuteDetectInMs, mVoiceDetectInMs);
            } else {
                this.mMuteDetectInMs = mMuteDetectInMs;
                this.mVoiceDetectInMs = mVoiceDetectInMs;
            }
        }
	}
	
    /**
     * The query is asynchronous. Success feeds onQuerySuccess. Failure does nothing, so the cached
     * speakers stay pending until the next speaker change replaces them.
     */
    public void queryUserByUid(int[] paramArray) {
        try {
            YYGlobals.client().queryUserByUid(paramArray, new IAppUserQueryListener.Stub() {
            	@Override
            	public void onQuerySucceed(int[] uids, String[] names)
                    throws RemoteException
                {
                    onQuerySuccess(uids, names);
                }

                @Override
                public void onQueryFailed(int i, int [] uids, String[] names)
                    throws RemoteException
                {
                }
    		});
        } catch (RemoteException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * One shared runnable is reposted for every change. setSpeakers replaces the array, so if it
     * is posted twice before running, both runs deliver the latest list.
     */
    public class NotifySpeakerChange implements Runnable {
        private String[] mSpeakers;

        public void setSpeakers(String[] strarray) {
            synchronized (mNotifySpeakerChange) {
                mSpeakers = strarray;
            }
        }

        @Override
        public void run() {
            synchronized (mNotifySpeakerChange) {
                if (mGroupSpeakerChangeListener != null) {
                    mGroupSpeakerChangeListener.onSpeakerChange(mSpeakers);
                }
            }
        }
    }
}
