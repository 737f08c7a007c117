package com.yy.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.sdk.outlet.SDKTimeouts;

/** Connectivity changes in the app process: the request timeouts follow the new network type. */
public class YYReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SDKTimeouts.reset(context);
    }
}
