/*
 * Stand-in for the share SDK's service (the SDK is not served by any registry). No share or sign-in
 * app can be reached here: every share reports to its listeners that it was not posted
 * (code NOT_POSTED), a sign-in reports an error, and a profile fetch completes with no data.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    /** The status that a share or fetch reports here: nothing was posted or fetched. */
    public static final int NOT_POSTED = -1;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();
    private String shareContent;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        listeners.remove(listener);
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        List<SocializeListeners.SnsPostListener> targets = new ArrayList<>(listeners);
        if (listener != null && !targets.contains(listener)) {
            targets.add(listener);
        }
        SocializeEntity entity = new SocializeEntity(descriptor);
        for (SocializeListeners.SnsPostListener target : targets) {
            target.onStart();
        }
        for (SocializeListeners.SnsPostListener target : targets) {
            target.onComplete(platform, NOT_POSTED, entity);
        }
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        if (listener != null) {
            listener.onError(new SocializeException(NOT_POSTED, "no sign-in service here"), platform);
        }
    }

    public void fetchData(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(NOT_POSTED, null);
        }
    }
}
