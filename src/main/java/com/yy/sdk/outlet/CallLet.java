/*
 * Static facade that forwards one-to-one call control to the ICallManager returned by
 * YYGlobals.callManager(), which each method looks up anew instead of caching. Every method
 * returns a default when no manager is available. When the remote call throws RemoteException,
 * each method prints the stack trace and returns a default: -1 from the int methods, false from
 * most boolean ones, but true from leaveChannel, regetMsList and getIncomingCall. setCallListener
 * wraps the caller's listener in an ICallListener.Stub that reposts each incoming callback onto
 * the main thread through sUIHandler. A listener can only be registered while the manager is
 * available; if it is null, setCallListener returns false and nothing is registered.
 */
package com.yy.sdk.outlet;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.sdk.call.ICallListener;
import com.yy.sdk.call.ICallManager;
import com.yy.sdk.call.ICallListener.Stub;
import com.yy.sdk.call.data.CallAcceptInfo;
import com.yy.sdk.call.data.CallAlertingInfo;
import com.yy.sdk.call.data.CallEndInfo;
import com.yy.sdk.call.data.CallExChangeInfo;
import com.yy.sdk.call.data.CallRejectInfo;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

public class CallLet {
	/**
	 * Created at class load and bound to the main looper, so every Runnable posted by the callback
	 * stub runs on the main thread, one at a time, in the order it was posted.
	 */
	static Handler sUIHandler = new Handler(Looper.getMainLooper());

	/**
	 * 发起通话
	 * 
	 * @param audioOnly
	 *            是否语音通话，true表示语音，false表示视频
	 * @param to
	 *            IMO 通话的帐号名或 YY 通话的 YY 频道号
	 * @param toType
	 *            被叫类型 0 代表 IMO 通话的手机号，1 代表 YY 通话的 YY 频道
	 * @param timeout
	 *            呼叫超时时间，单位：秒
	 * @return 服务不可用或远程调用异常时返回 -1
	 */
	public static int startCall(boolean audioOnly, String to, int toType, int timeout) {
		// Stays -1 unless the manager exists and its startCall returns without throwing; otherwise
		// the manager's own value is returned unchanged.
		int ret = -1;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.startCall(audioOnly, to, toType, timeout);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 应答通话
	 * 
	 * @param callID
	 *            通话呼叫id
	 * @param timeout
	 *            应答超时时间，单位：秒
	 * @return 服务不可用或远程调用异常时返回 -1
	 */
	public static int answerCall(boolean audioOnly, int callID, int timeout) {
		int ret = -1;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.answerCall(audioOnly, callID, timeout);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 结束/取消一次通话
	 * 
	 * @param callID
	 *            通话呼叫唯一id，和 startCall，answerCall 返回一致。
	 * @param cause
	 *            0如果取消呼叫，1,如果拒绝应答，2,如果直接关闭，3如果通话时间结束，其他50
	 */
	public static boolean stopCall(int callID, int cause) {
		// False covers three cases: no manager, a remote failure, or the manager itself returning
		// false, and the caller cannot tell them apart.
		boolean ret = false;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.stopCall(callID, cause);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 当通话界面起来就调用这个通知
	 * 
	 * @param callID
	 *            通话呼叫id
	 */
	public static boolean onUIStarted(int callID) {
		boolean ret = false;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.onUIStarted(callID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * ui ping msg
	 */
	public static boolean onUIPing(int callID) {
		boolean ret = false;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.onUIPing(callID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 返回收到了服务器发来的消息
	 * 
	 * @param serial
	 *            callback 中的消息序列号
	 */
	public static boolean ackCallMsg(int serial) {
		boolean ret = false;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.ackCallMsg(serial);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 发起ping交互
	 * 
	 * @param callID
	 *            通话呼叫id
	 * @param transSeq
	 *            交互序列号 对应CallExChangeInfo中transSeq
	 */
	public static boolean exChangeInfo(int callID, String userName, String myTalk, int transSeq) {
		boolean ret = false;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.exChangeInfo(callID, userName, myTalk, transSeq);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Follows the false-on-failure pattern, unlike leaveChannel below, which turns a
	 * RemoteException into true.
	 */
	public static boolean joinChannel(int callID, int micSeq, int isSpeaker) {
		boolean ret = false;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.joinChannel(callID, micSeq, isSpeaker);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 呼叫离开子频道
	 * 
	 * @return 服务不可用时返回false，远程调用异常时返回true
	 */
	public static boolean leaveChannel(int callID, int micSeq) {
		boolean ret = false;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.leaveChannel(callID, micSeq);
			} catch (RemoteException e) {
				e.printStackTrace();
				// Because the exception path sets true, a true result does not prove the manager
				// handled the request; only false from a null manager is certain to mean nothing
				// was sent.
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 重新获取媒体服务器列表
	 * 
	 * @return 服务不可用时返回false，远程调用异常时返回true
	 */
	public static boolean regetMsList(int callID, int micSeq) {
		boolean ret = false;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.regetMsList(callID, micSeq);
			} catch (RemoteException e) {
				e.printStackTrace();
				// Same inverted failure value as leaveChannel: a RemoteException reports true.
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Registers a stub whose ten callbacks each post one Runnable to sUIHandler that calls the
	 * same method on listener. It returns true only when the manager exists and its
	 * setCallListener call did not throw. A null listener is still registered, and every callback
	 * is then silently dropped.
	 */
	public static boolean setCallListener(final ICallListener listener) {
		boolean ret = false;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				// forwards every callback to the main thread
				callMgr.setCallListener(new ICallListener.Stub() {

					@Override
					public void onCallEnd(final CallEndInfo info) throws RemoteException {
						// Parameters are final so the Runnable can capture them. The listener call
						// runs later, after the binder call has returned, so a RemoteException
						// from it is caught and printed inside the Runnable instead of reaching
						// the service.
						if (listener != null) {
							sUIHandler.post(new Runnable() {
								public void run() {
									try {
										listener.onCallEnd(info);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onCallAlerting(final CallAlertingInfo info) throws RemoteException {
						if (listener != null) {
							sUIHandler.post(new Runnable() {
								public void run() {
									try {
										listener.onCallAlerting(info);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onCallAccept(final CallAcceptInfo info) throws RemoteException {
						if (listener != null) {
							sUIHandler.post(new Runnable() {
								public void run() {
									try {
										listener.onCallAccept(info);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onCallIdle(final int lastCallID, final boolean isLost) throws RemoteException {
						if (listener != null) {
							sUIHandler.post(new Runnable() {
								public void run() {
									try {
										listener.onCallIdle(lastCallID, isLost);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onCallIncoming(final CallStartUIInfo info) throws RemoteException {
						if (listener != null) {
							sUIHandler.post(new Runnable() {
								public void run() {
									try {
										listener.onCallIncoming(info);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onCallPingRes(final int cmdSeq) throws RemoteException {
						if (listener != null) {
							sUIHandler.post(new Runnable() {
								public void run() {
									try {
										listener.onCallPingRes(cmdSeq);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onCallRegetRes(final int topicid, final PYYMediaServerInfo info)
							throws RemoteException {
						if (listener != null) {
							sUIHandler.post(new Runnable() {
								public void run() {
									try {
										listener.onCallRegetRes(topicid, info);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onCallStartAV(final CallStartAVInfo info, final PYYMediaServerInfo mSInfo)
							throws RemoteException {
						if (listener != null) {
							sUIHandler.post(new Runnable() {
								public void run() {
									try {
										listener.onCallStartAV(info, mSInfo);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onCallReject(final CallRejectInfo info) throws RemoteException {
						if (listener != null) {
							sUIHandler.post(new Runnable() {
								public void run() {
									try {
										listener.onCallReject(info);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onCallExchange(final CallExChangeInfo info) throws RemoteException {
						if (listener != null) {
							sUIHandler.post(new Runnable() {
								public void run() {
									try {
										listener.onCallExchange(info);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				});
				// Reached only when the registration call did not throw.
				ret = true;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 获取最近来电状况
	 * 
	 * @return 服务不可用时返回false，远程调用异常时返回true
	 */
	public static boolean getIncomingCall(CallStartUIInfo info, int waitTime) {
		boolean ret = false;
		ICallManager callMgr = YYGlobals.callManager();
		if (callMgr != null) {
			try {
				ret = callMgr.getIncomingCall(info, waitTime);
			} catch (RemoteException e) {
				e.printStackTrace();
				// As in leaveChannel, a RemoteException yields true rather than false.
				ret = true;
			}
		}
		return ret;
	}

}
