/*
 * Gathers the SDK's static entry points: version info, a shared client, a manifest self-check,
 * connectivity receiver setup, and enums that translate protocol integers. The version getters
 * look up the optional class com.lorlator.mobile.util.YYMobileSDKBuildInfo by reflection. They
 * fall back to the constants here and cache what they find in static fields. getSDKClient hands
 * out one YYMobileClientImpl per process, and initNetworkReceiver and deinitNetworkReceiver pair
 * up around a flag. Every method that touches these static fields is synchronized on the class, so
 * concurrent first calls still build a single value.
 */
package com.yy.sdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.yy.sdk.service.YYReceiver;
import com.yy.sdk.util.LogUI;
import com.yy.sdk.util.NetworkReceiver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 提供 SDK 的版本信息和获取SDK客户端.<br/>
 * 
 */
public final class YYMobileSDK {

	public static final String BROADCAST_KEY_CALL_ID = "call_id";
	public static final String BROADCAST_KEY_MESSAGE_ID = "message_id";
	public static final String BROADCAST_KEY_MESSAGE_VALUE = "message_value";
	public static final String BROADCAST_KEY_MESSAGE_RES = "message_res";
	public static final String BROADCAST_KEY_USER_ID = "user_id";

	/**
	 * Fallback values, used when the build-info class or its field is absent or unusable.
	 */
	public static final String VERSION = "v1.2.18.0";
	public static final int VERSION_CODE = 0x01021200;

	/**
	 * Cache for getVersionName; null means not yet resolved. It is set on the first call and never
	 * reset, so the reflection runs at most once.
	 */
	private static String sVersionName = null;
	/**
	 * Cache for getVersionCode; 0 means not yet resolved.
	 */
	private static int sVersionCode = 0;

	/**
	 * Returns the build-info versionName when that class exposes a non-empty public static final
	 * field by that name, otherwise VERSION.
	 */
	static synchronized public String getVersionName() {
		if (null != sVersionName)
			return sVersionName;

		// Assigning the fallback before the lookup means any failure below still leaves a usable,
		// cached name.
		sVersionName = VERSION;

		try {
			Class<?> versionClass = Class.forName("com.lorlator.mobile.util.YYMobileSDKBuildInfo");
			for (Field field : versionClass.getDeclaredFields()) {
				// All three modifiers must be present and the name must match; a non-final field
				// by that name is skipped and the fallback stays.
				if (((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC)
						&& ((field.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC)
						&& ((field.getModifiers() & Modifier.FINAL) == Modifier.FINAL)
						&& field.getName().equals("versionName")) {
					// A null receiver is accepted here only because the field was checked to be
					// static.
					Object o = field.get(null);
					// A null or empty value keeps VERSION, and the log line below prints whichever
					// name won.
					if (null != o && !TextUtils.isEmpty(o.toString()))
						sVersionName = o.toString();
					LogUI.v("YYMobileSDK", "com.lorlator.mobile.util.YYMobileSDKBuildInfo." + field.getName()
							+ " = " + sVersionName);
					break;
				}
			}
		} catch (Exception e) {
			// Any exception, including ClassNotFoundException when the build-info class is not
			// packaged, is logged and swallowed, so the caller still gets VERSION.
			e.printStackTrace();
			LogUI.e("YYMobileSDK", "com.lorlator.mobile.util.YYMobileSDKBuildInfo not exists.");
		}

		return sVersionName;
	}

	/**
	 * Same lookup as getVersionName, but the value is parsed from the field's string form, so the
	 * field may hold an int or a numeric String.
	 */
	static synchronized public int getVersionCode() {
		if (0 != sVersionCode)
			return sVersionCode;

		// If the field parses to 0, sVersionCode ends as 0, and the next call repeats the whole
		// lookup because 0 is the unresolved marker.
		sVersionCode = VERSION_CODE;

		try {
			Class<?> versionClass = Class.forName("com.lorlator.mobile.util.YYMobileSDKBuildInfo");
			for (Field field : versionClass.getDeclaredFields()) {
				if (((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC)
						&& ((field.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC)
						&& ((field.getModifiers() & Modifier.FINAL) == Modifier.FINAL)
						&& field.getName().equals("versionCode")) {
					Object o = field.get(null);
					if (null != o && !TextUtils.isEmpty(o.toString())) {
						try {
							// A value such as "abc" throws NumberFormatException here, and the
							// inner catch keeps VERSION_CODE without leaving the loop.
							sVersionCode = Integer.parseInt(o.toString());
							LogUI.v("YYMobileSDK", "com.lorlator.mobile.util.YYMobileSDKBuildInfo."
									+ field.getName() + " = " + sVersionCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUI.e("YYMobileSDK", "com.lorlator.mobile.util.YYMobileSDKBuildInfo not exists.");
		}

		return sVersionCode;
	}

	/**
	 * Process-wide client, created on first demand and never cleared.
	 */
	private static YYMobileClient sInstance = null;

	/**
	 * 获得单例.对象用于操作YY 信令服务.
	 * 
	 * @param context
	 * @return YYMobileClient
	 */
	static synchronized public YYMobileClient getSDKClient(Context context) {
		// Only the first caller's context reaches YYMobileClientImpl; contexts passed on later
		// calls are ignored.
		if (sInstance == null) {
			sInstance = new YYMobileClientImpl(context);
		}
		return sInstance;
	}

	private static final String TAG = YYMobileSDK.class.getSimpleName();

	/**
	 * Permissions are grouped only to label the log output; checkManifest treats all three groups
	 * the same way.
	 */
	private static final String[] PERMISSIONS_AUDIO = new String[] { Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.RECORD_AUDIO,
			Manifest.permission.MODIFY_AUDIO_SETTINGS, };

	private static final String[] PERMISSIONS_VIDEO = new String[] { Manifest.permission.CAMERA, };

	private static final String[] PERMISSIONS_BACKGROUND = new String[] { Manifest.permission.WAKE_LOCK, };

	/**
	 * Fully qualified class names, compared for exact equality with the names PackageManager
	 * reports for declared components.
	 */
	private static final String[] SERVICES_REQUIRED = new String[] { "com.yy.sdk.service.LorlaTorService",
			"com.lorlator.mobile.mediasdk.YYMediaService", "com.lorlator.mobile.videosdk.YYVideoService", };

	private static final String[] RECEIVERS_REQUIRED = new String[] { "com.yy.sdk.util.NetworkReceiver",
			"com.yy.sdk.service.YYReceiver", };

	/**
	 * 检查SDK需要的权限、服务和广播接收器是否已声明
	 * <ul>
	 * 语音：
	 * <li>Manifest.permission.INTERNET</li>
	 * <li>Manifest.permission.ACCESS_NETWORK_STATE</li>
	 * <li>Manifest.permission.READ_PHONE_STATE</li>
	 * <li>Manifest.permission.ACCESS_WIFI_STATE</li>
	 * <li>Manifest.permission.RECORD_AUDIO</li>
	 * <li>Manifest.permission.MODIFY_AUDIO_SETTINGS</li>
	 * </ul>
	 * <ul>
	 * 视频：
	 * <li>Manifest.permission.CAMERA</li>
	 * </ul>
	 * <ul>
	 * 后台：
	 * <li>Manifest.permission.WAKE_LOCK</li>
	 * </ul>
	 * 
	 * @param context
	 *            调用者的上下文
	 */
	public static void checkManifest(Context context) {
		LogUI.i(TAG, "=== checking audio permissions ===");
		for (String permission : PERMISSIONS_AUDIO) {
			// A permission counts as granted if either the calling process or this app holds it; a
			// miss is only logged and never stops the caller.
			int permCode = context.checkCallingOrSelfPermission(permission);
			if (permCode != PackageManager.PERMISSION_GRANTED)
				LogUI.e(TAG, "missing permission:" + permission);
		}

		LogUI.i(TAG, "=== checking video permissions ===");
		for (String permission : PERMISSIONS_VIDEO) {
			int permCode = context.checkCallingOrSelfPermission(permission);
			if (permCode != PackageManager.PERMISSION_GRANTED)
				LogUI.e(TAG, "missing permission:" + permission);
		}

		LogUI.i(TAG, "=== checking background permissions ===");
		for (String permission : PERMISSIONS_BACKGROUND) {
			int permCode = context.checkCallingOrSelfPermission(permission);
			if (permCode != PackageManager.PERMISSION_GRANTED)
				LogUI.e(TAG, "missing permission:" + permission);
		}

		LogUI.i(TAG, "=== checking declared services ===");
		PackageManager pm = context.getPackageManager();
		try {
			// GET_SERVICES is what makes pi.services populated in the returned PackageInfo.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
			for (String name : SERVICES_REQUIRED) {
				boolean found = false;
				// services is null when the manifest declares none
				if (pi.services != null) {
					for (ServiceInfo si : pi.services) {
						// The scan does not break on a match, but found stays true once set.
						if (si.name.equals(name))
							found = true;
					}
				}

				if (!found)
					LogUI.e(TAG, "missing service:" + name);
			}
		} catch (NameNotFoundException e) {
			// A failure here skips only the service section; the receiver section below still runs
			// its own query.
			LogUI.e(TAG, "get package info for services failed", e);
		}

		LogUI.i(TAG, "=== checking declared receivers ===");
		try {
			// Receivers need a separate query with GET_RECEIVERS, because the earlier PackageInfo
			// was requested with services only.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
			for (String name : RECEIVERS_REQUIRED) {
				boolean found = false;
				// receivers is null when the manifest declares none
				if (pi.receivers != null) {
					for (ActivityInfo ai : pi.receivers) {
						if (ai.name.equals(name))
							found = true;
					}
				}

				if (!found)
					LogUI.e(TAG, "missing receiver:" + name);
			}
		} catch (NameNotFoundException e) {
			LogUI.e(TAG, "get package info for receivers failed", e);
		}
	}

	/**
	 * Flag plus the two registered instances, so deinit can unregister exactly the objects that
	 * init registered.
	 */
	private static boolean sNetReceiverInited = false;
	private static BroadcastReceiver sNetReceiverYY = null;
	private static BroadcastReceiver sNetReceiverCall = null;

	/**
	 * SDK需要监听的网络状态变化广播接收器(android.net.conn.CONNECTIVITY_CHANGE)
	 * 
	 * <ul>
	 * 接收器：
	 * <li>com.yy.sdk.util.NetworkReceiver</li>
	 * <li>com.yy.sdk.service.YYReceiver</li>
	 * </ul>
	 * 
	 * @param context
	 */
	public static synchronized void initNetworkReceiver(Context context) {
		// Calls after the first are no-ops until deinitNetworkReceiver clears the flag, so each
		// receiver is registered once per cycle.
		if (!sNetReceiverInited) {
			IntentFilter ifl = new IntentFilter();
			ifl.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			sNetReceiverYY = new YYReceiver();
			sNetReceiverCall = new NetworkReceiver();
			// Both receivers share one filter, so every connectivity change reaches both, on the
			// context given here.
			context.registerReceiver(sNetReceiverYY, ifl);
			context.registerReceiver(sNetReceiverCall, ifl);

			LogUI.i("yymobile", "network receivers registered.");
		}
		sNetReceiverInited = true;
	}

	/**
	 * The context must hold the registration: Context.unregisterReceiver throws
	 * IllegalArgumentException for an unknown receiver, which skips the flag reset below and
	 * leaves sNetReceiverInited true.
	 */
	public static synchronized void deinitNetworkReceiver(Context context) {
		if (sNetReceiverInited) {
			if (sNetReceiverYY != null) {
				context.unregisterReceiver(sNetReceiverYY);
				// Dropping the reference lets the receiver be collected, and the null checks cope
				// with only one receiver being set.
				sNetReceiverYY = null;
			}
			if (sNetReceiverCall != null) {
				context.unregisterReceiver(sNetReceiverCall);
				sNetReceiverCall = null;
			}

			LogUI.i("yymobile", "network receivers un-registered.");
		}
		// Cleared so the next initNetworkReceiver builds and registers fresh receiver instances.
		sNetReceiverInited = false;
	}

	/**
	 *上线使用的验证码类型
	 */
	public enum AuthType {
		/** 使用yyID登录*/
		TYPE_YYUID(0),
		
		/** 使用OAuth授权验证登录*/
		TYPE_OAUTH(1),
		
		/** 使用密码登录*/
		TYPE_PASSWD(2),
		
		/**使用用户名登录*/
		TYPE_USERNAME(4);
		
		/**
		 * Integer form returned by intValue; the values are 0, 1, 2 and 4, and this enum has no
		 * reverse lookup.
		 */
		private int mVal;

		AuthType(int val){
			mVal = val;
		}
		
		public int intValue(){
			return mVal;
		}
	}

	/**
	 *
	 *客户端错误(回调时使用)
	 *
	 */
	public enum ClientError {
		/**APP验证失败*/
		E_APP_VERIFY_FAIL,
		
		/**用户验证失败(如密码错误等)*/
		E_USER_VERIFY_FAIL,
		
		/**APP被列黑名单*/
		E_APP_BLACKLIST,
		
		/**用户被列黑名单*/
		E_USER_BLACKLIST,
		
		/**网络连接错误*/
		E_NETWORK_UNAVAILABLE,
		
		/**服务器连接错误*/
		E_SERVER_CONNECT_FAIL,
		
		/**未知错误*/
		E_UNKNOWN;
		
		/**
		 * Maps server error codes to the coarser ClientError. Several codes share one constant: 2,
		 * 10, 11 and 13 all give E_SERVER_CONNECT_FAIL.
		 */
		private static SparseArray<ClientError> yyErrorToClientErroMap = new SparseArray<ClientError>();
		static {
			yyErrorToClientErroMap.append(21, E_APP_VERIFY_FAIL);
			yyErrorToClientErroMap.append(23, E_USER_VERIFY_FAIL);
			yyErrorToClientErroMap.append(24, E_APP_BLACKLIST);
			yyErrorToClientErroMap.append(25, E_USER_BLACKLIST);
			
			// SparseArray.append falls back to an ordered insert when a key is smaller than the
			// last one, so adding 1 after 25 still leaves get working.
			yyErrorToClientErroMap.append(1, E_NETWORK_UNAVAILABLE);
			yyErrorToClientErroMap.append(2, E_SERVER_CONNECT_FAIL);
			yyErrorToClientErroMap.append(10, E_SERVER_CONNECT_FAIL);
			yyErrorToClientErroMap.append(11, E_SERVER_CONNECT_FAIL);
			yyErrorToClientErroMap.append(13, E_SERVER_CONNECT_FAIL);
			
		}
		
		/**YY错误码转换成对应 错误码 */
		public  static ClientError fromYYError(int yyError) {
			// For an unmapped code such as 22 or 0, get returns null, which becomes E_UNKNOWN, so
			// callers never receive null.
			ClientError errorCode = yyErrorToClientErroMap.get(yyError);
			if(errorCode == null){
				return E_UNKNOWN;
			}
			return errorCode;
		}
	}

	/**
	 * SDK部署环境类型（公测或外网生成环境）
	 *
	 */
	public enum EnvironmentType {
		
		/**公测环境*/
		TYPE_TEST,
		
		/**外网生产环境*/
		TYPE_PUSHLISHED
	}

	/**
	 * 消息方向
	 */
	public enum MSG_DIRECTION {
		/** 发送消息*/
		MSG_DIR_OUTBOUND(0),
		
		/** 接收消息*/
		MSG_DIR_INBOUND(1),
		
		/** 未知*/
		MSG_DIR_UNKNOWN(2);
		
		private int mVal;
		
		private MSG_DIRECTION(int val){
			mVal = val;
		}
		
		public int intValue(){
			return mVal;
		}
		
		/**
		 * Linear scan over the three constants; any other value, such as 5, yields
		 * MSG_DIR_UNKNOWN, the same constant an explicit 2 gives.
		 */
		public static MSG_DIRECTION fromInt(int val){
			for(MSG_DIRECTION d : values()){
				if(d.intValue() == val){
					return d;
				}
			}
			
			return MSG_DIR_UNKNOWN;
		}
	}

	/**
	 *
	 *消息发送失败原因
	 *
	 */
	public enum MSG_FAILED_REASON {	
		/** 特殊:其它异常导致失败*/
		MSG_OTHER(-255),
		
		/** 发送消息时 接受者Id 无效*/
	    MSG_INVALID_RECEIVER(-9),
	    
	    /** 发送消息时 不允许发送给自己*/
		MSG_SEND_TO_MYSELF(-8),
		
	    /** 消息内容不能为空  */
		MSG_SEND_EMPTY_ONE( -7), 
	    
	    /** 从服务器获取不到好友信息*/
	    MSG_SEND_NO_PEER_INFO(-6),
	    
	    /** 只允许发送消息给好友 */
	    MSG_REJECT_NOT_FRIEND(-5),
	    
	    /** 接收者在发送者的黑名单中*/
	    MSG_REJECT_BLACKLIST(-4),
	    
	    /** 超时(一般是接收方没有反应) MSG_TIMEOUT*/
	    MSG_TIMEOUT (-3),
	    
	    /**更新下线 MSG_NETWORK_DOWN*/
	    MSG_NETWORK_DOWN(-2),
	    
	    /**打开Socket 失败,*/
	    MSG_SERVER_DISCONNECT(-1),
	    
	    /** MSG_DONE -- 全部完成*/
	    MSG_DONE(0),
	   
	    MSG_DONE_OFFLINE(1),
	    
	    MSG_DONE_SERVER_RECEIVED(3),
	    
	    MSG_DONE_PEER_RECEIVED(4);
		
	    /**宏定义值*/
		private long mVal;
		/**
		 * Negative values mark failures, and 0 and above mark completion states; no constant holds
		 * 2.
		 */
		private MSG_FAILED_REASON(long val){
			this.mVal = val;
		}
		
		public long longValue() { return mVal;}
		
		/**long值到枚举的转换*/
		public static MSG_FAILED_REASON fromLong(long val){
			// An unmatched code, for example 2 or -10, returns MSG_OTHER rather than null.
			for(MSG_FAILED_REASON r : values()){
				if(r.longValue() == val){
					return r;
				}
			}
			return MSG_OTHER;
		}
		
	}

	/**
	 * 消息转发结果
	 */
	public enum TrasmitMessageRes {
		/** 消息转发成功*/
		E_RES_SUC(0),
		
		/** 接收方 当前离线*/
		E_RES_SERVER_USER_OFFLINE(1),
		
		/** 接收方 没有在yy 服务器签到*/
		E_RES_SERVER_USER_NO_REGISTER(2),
		
		/** 请求接收方状态 服务器应答已超时*/
		E_RES_SERVER_QUERY_TIMEOUT(3),
		
		/** 请求接收方状态 超时 内*/
		E_RES_CLIENT_SEND_TIMEOUT(4);
		
		private int mVal;
		private TrasmitMessageRes(int val){
			mVal = val;
		}
		
		public int intValue(){
			return mVal;
		}
		
		/**
		 * Unmatched values, for example 9, return E_RES_SUC, the same constant that 0 yields.
		 */
		public static TrasmitMessageRes fromInt(int val){
			for(TrasmitMessageRes r : values()){
				if(r.intValue() == val){
					return r;
				}
			}
			
			return E_RES_SUC;
		}
	}

	/**
	 * 用户状态
	 */
	public enum UserState {
		/** 接收方 尚未签到*/
		USER_UN_REGISTERED(0),
		
		/** 接收方 已签到, 但离线状态*/
		USER_OFFLINE(1),
		
		/** 接受方签到,在线 可接收信令消息*/
		USER_ACCESSIBLE(2);
		
		private int mVal;
		private UserState(int val){
			mVal = val;
		}
		
		public int intValue(){
			return mVal;
		}
		
		/**
		 * Unmatched values, for example 3 or -1, return USER_UN_REGISTERED, the same constant that
		 * 0 yields.
		 */
		public static UserState fromInt(int val){
			for(UserState u : values()){
				if(u.intValue() == val){
					return u;
				}
			}
			return USER_UN_REGISTERED;
		}
	}

}
