/*
 * Stand-in for the share SDK's listener interfaces (the SDK is not served by any registry).
 * SnsPostListener's members do nothing by default, so a caller overrides only what it needs.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

    public interface SnsPostListener {

        default void onStart() {
        }

        default void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
        }
    }

    public interface UMDataListener {

        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }

    public interface UMAuthListener {

        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }
}
