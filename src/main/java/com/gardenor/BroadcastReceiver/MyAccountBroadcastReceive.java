/*
 * Preloads the user's info through UserDao whenever any broadcast arrives, but only if NetUtil
 * reports a connection. onReceive just delegates to syncAccount, which can also be called
 * directly.
 */
package com.gardenor.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.dao.UserDao;

public class MyAccountBroadcastReceive extends BroadcastReceiver {
	
	protected static final String TAG="MyAccountBroadcastReceive";

	@Override
	public void onReceive(Context context, Intent intent) {
		syncAccount(context);
	}

    public void syncAccount(Context context) {
    	// only start the background task when a network is available
    	if(NetUtil.checkNet(context))
    	{
    		UserDao.preloadUserInfo();
    	}
    }
}
