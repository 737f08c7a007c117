/*
 * Tracks connectivity changes and passes them to listeners held in a WeakSet. registerNetReceiver
 * adds a listener and registers one shared receiver for the connectivity broadcast. On each
 * broadcast, the receiver classifies the network as none, mobile or Wi-Fi and calls every listener
 * in the set. unRegisterNetReceiver removes the listener, detaches the set from the receiver and
 * unregisters the receiver.
 */
package com.gardenor.kid.download.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.util.WeakSet;

public class NetworkHelper {
    /**
     * These are the values passed to onNetworkChange.
     */
    public static final int NO_NETORK = 0;
    public static final int MOBILE_NETWORK = 1;
    public static final int WIFI = 2;

    private WeakSet<NetWorkChangeListener> mListeners;

    private NetWorkReceiver mReceiver;

    public void registerNetReceiver(Context context, NetWorkChangeListener listener) {
        addSdkCallback(listener);
        if (mReceiver == null) {
            mReceiver = new NetWorkReceiver();
        }
        // The receiver shares this same set object, so listeners added or removed later are seen
        // without calling setListener again.
        mReceiver.setListener(mListeners);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mReceiver, filter);
    }

    public void unRegisterNetReceiver(Context context, NetWorkChangeListener listener) {
        removeSdkCallback(listener);
        if (mReceiver == null) {
            return;
        }
        // Clearing the receiver's set stops delivery to every listener, not only the one removed,
        // until registerNetReceiver runs again.
        mReceiver.setListener(null);
        context.unregisterReceiver(mReceiver);
    }

    private void addSdkCallback(NetWorkChangeListener cb) {
        if (mListeners == null) {
            mListeners = new WeakSet<>();
        }
        mListeners.add(cb);
    }

    private void removeSdkCallback(NetWorkChangeListener cb) {
        if (mListeners == null) {
            return;
        }
        mListeners.remove(cb);
    }

    private static class NetWorkReceiver extends BroadcastReceiver {
        private static final String TAG = "NetWorkReceiver";

        private WeakSet<NetWorkChangeListener> mListeners;

        public void setListener(WeakSet<NetWorkChangeListener> listener) {
            mListeners = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                int state = NO_NETORK;
                // Mobile is checked first, so if both checks pass the state is MOBILE_NETWORK. If
                // neither passes, it stays NO_NETORK.
                if (NetUtil.isMobileConnection(context)) {
                    state = MOBILE_NETWORK;
                } else if (NetUtil.isWIFIConnection(context)) {
                    state = WIFI;
                }

                if (mListeners != null && mListeners.size() > 0) {
                    for (NetWorkChangeListener listener : mListeners) {
                        if (listener != null) {
                            listener.onNetworkChange(state);
                        }
                    }
                }
            }
        }
    }

    public interface NetWorkChangeListener {
        void onNetworkChange(int state);
    }
}
