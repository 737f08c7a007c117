/*
 * Reports current connectivity through ConnectivityManager. A null manager always yields false.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorlator.mobile.util.Logger2;

public class NetworkStatUtils {

	public static boolean isWifiAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo wi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Only the CONNECTED state counts here, so a wifi network that is still connecting
			// reports false.
			return wi != null && wi.getState() == NetworkInfo.State.CONNECTED;
		} else {
			return false;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo mobile = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			// Any Exception thrown by getActiveNetworkInfo is caught and treated as no active network.
            NetworkInfo info = null; 
            try {
                info = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                Logger2.log("yy-network", "Exception thrown when getActiveNetworkInfo. "
                        + e.getMessage());
            }
			// Returns true if mobile, wifi or the active network is connected or connecting. For
			// example, wifi connecting with no mobile gives true. A failed active-network lookup
			// only leaves the third term false.
			return (mobile != null && mobile.isConnectedOrConnecting())
					|| (wi != null && wi.isConnectedOrConnecting())
					|| (info != null && info.isConnectedOrConnecting());
		} else {
			return false;
		}
	}
	
	public static boolean checkNetworkStatOrToast(Context context) {
		// Returns exactly what isNetworkAvailable returns, with no further action.
		return isNetworkAvailable(context);
	}
	
	private NetworkStatUtils() {
	}
}
