package com.gardenor.dasheng.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.socket.ServerListRequest;

public class ServerConfig {
	public static final String TEST_API_URL = "http://172.16.0.90/Api";
	public static final String API_URL = "http://api.service.example";
	public static final String SVC_HOST = "svc.service.example";

	public static final String BACKUP_IP = "172.16.0.115";

	public static String serverUrl = "";
	// The same base URL under the names that other screens read; useBaseUrl keeps them equal.
	public static String serverAddress = "";
	public static String BASE_URL = "";
	public static String baseUrl = "";
	public static String serverUrlV2 = "";

	/**
	 * Must run before serverUrl is read, since it starts empty. Debuggable builds use the saved
	 * URL, falling back to the test URL when it is missing or empty, and the saved classroom body
	 * key ("classroom_key"), if any. Release builds always use
	 * API_URL and ignore any saved value.
	 */
	public static void initServerUrl(Context ctx) {
		if (DeviceInfo2.isDebuggable(ctx)) {
			SharedPreferences sp = ctx.getSharedPreferences("server_url", Context.MODE_PRIVATE);
			serverUrl = sp.getString("server_url", ServerConfig.TEST_API_URL);
			if (serverUrl.length() == 0) {
				serverUrl = ServerConfig.TEST_API_URL;
			}
			// the classroom server's body key, saved by whoever points the app at a server
			String classroomKey = sp.getString("classroom_key", "");
			CryptUtil.key = classroomKey.length() == 0 ? CryptUtil.key : classroomKey.getBytes();
		} else {
			serverUrl = ServerConfig.API_URL;
		}
		useBaseUrl(serverUrl);
	}

	private static void useBaseUrl(String url) {
		serverUrl = url;
		serverAddress = url;
		BASE_URL = url;
		baseUrl = url;
		serverUrlV2 = url;
	}

	/**
	 * No-op on release builds. An empty url is stored as the test URL, so this never saves an
	 * empty value.
	 */
	public static void setServerUrl(Context ctx, String url) {
		if (!DeviceInfo2.isDebuggable(ctx)) {
			return;
		}
		SharedPreferences sp = ctx.getSharedPreferences("server_url", Context.MODE_PRIVATE);
		serverUrl = url;
		if (serverUrl.length() == 0) {
			serverUrl = ServerConfig.TEST_API_URL;
		}
		useBaseUrl(serverUrl);

		SharedPreferences.Editor editor = sp.edit();
		editor.putString("server_url", ServerConfig.serverUrl);
		editor.commit();
	}

	// 保存接口返回的负载均衡的地址
	public static void saveLoadBalanceIp(Context context, String LoadBalanceIp) {
		// An empty or null address is replaced by the current server-list address before saving.
		LoadBalanceIp = TextUtils.isEmpty(LoadBalanceIp) ? ServerListRequest.getServerAddressString() : LoadBalanceIp;
		SharedPreferenceUtil.setStringDataIntoSP("server_loadbalance_ip", "server_loadbalance_ip", LoadBalanceIp);

	}

	public static String getLoadBalanceIp(Context ctx) {
		String serverAcLoadBalanceIp = "";
		// Only debuggable builds read the saved address. Release builds always ask
		// ServerListRequest.
		if (DeviceInfo2.isDebuggable(ctx)) {
			serverAcLoadBalanceIp = SharedPreferenceUtil.getStringValueFromSP("server_loadbalance_ip",
					"server_loadbalance_ip");
		} else {
			serverAcLoadBalanceIp = ServerListRequest.getServerAddressString();
		}

		Log.e("serverAcLoadBalanceIp", "获取IP为serverAcLoadBalanceIp =" + serverAcLoadBalanceIp);
		return serverAcLoadBalanceIp;
	}
}
