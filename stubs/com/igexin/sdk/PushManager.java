/*
 * Stand-in for the push SDK's manager (the SDK is not served by any registry). No push server is
 * reached here: the app gets no client id and no message from it, and feedback is not sent.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> serviceClass;
    private Class<?> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
    }

    /** The intent service registered to receive messages, or null. */
    public Class<?> getPushIntentService() {
        return intentServiceClass;
    }

    /** No client id: the device is not registered with a push server here. */
    public String getClientid(Context context) {
        return null;
    }

    /** Reports whether the feedback was sent: never, with no push server here. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
