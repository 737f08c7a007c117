/*
 * Stand-in for the signalling SDK's protocol manager (the SDK is not served by any registry). No
 * signalling server is reached here: requests are not sent (sendRequest answers false) and no event
 * comes back to the watchers.
 */
package com.ycsignal.outlet;

import android.content.Context;

import com.ycsignal.base.YYHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IProtoMgr {

    private static final IProtoMgr INSTANCE = new IProtoMgr();

    private final List<YYHandler> watchers = new CopyOnWriteArrayList<>();

    public static IProtoMgr instance() {
        return INSTANCE;
    }

    public void init(Context context, Object appInfo, Object options) {
    }

    public void addHandlerWatcher(YYHandler handler) {
        if (handler != null && !watchers.contains(handler)) {
            watchers.add(handler);
        }
    }

    public void removeHandlerWatcher(YYHandler handler) {
        watchers.remove(handler);
    }

    public boolean sendRequest(byte[] request) {
        return false;
    }
}
