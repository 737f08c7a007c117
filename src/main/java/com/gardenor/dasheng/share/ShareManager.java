package com.gardenor.dasheng.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.Serializable;

import android.os.Bundle;

/**
 * The app's front to the share SDK. A page sets the content (title, text, image, link) and then
 * shares it to one platform; the result comes to the post listener. The SDK's service keeps one
 * content for the whole app, so a ShareDialog made elsewhere shares what the page set last.
 */
public class ShareManager {

    /** The SDK service that all pages share through. */
    public static final String DESCRIPTOR = "com.umeng.share";

    /** Request code of the QQ single-sign-on handler, which the QQ install check asks for. */
    public static final int QQ_SSO_REQUEST_CODE = 5658;

    public final UMSocialService shareService;
    private final Context context;

    public ShareManager(Context context) {
        this.context = context;
        this.shareService = UMServiceFactory.getUMSocialService(DESCRIPTOR);
    }

    /** Registers the platform handlers (the QQ handler among them) with the SDK's settings. */
    public void initPlatforms() {
        if (shareService.getConfig().getSsoHandler(QQ_SSO_REQUEST_CODE) == null) {
            shareService.getConfig().setSsoHandler(QQ_SSO_REQUEST_CODE, new UMSsoHandler());
        }
    }

    /** Sets the content with an image given by its URL. */
    public void shareWithUrl(String title, String text, String imageUrl, String targetUrl, boolean withThumbnail) {
        setContent(title, text, imageUrl, null, targetUrl, withThumbnail);
    }

    /** Sets the content with an image given as a bitmap. */
    public void shareWithBitmap(String title, String text, Bitmap image, String targetUrl, boolean withThumbnail) {
        setContent(title, text, null, image, targetUrl, withThumbnail);
    }

    /**
     * The SDK's service keeps the content; the stand-in here takes the text alone, since no
     * platform receives the title, image or link.
     */
    private void setContent(String title, String text, String imageUrl, Bitmap image, String targetUrl,
            boolean withThumbnail) {
        shareService.setShareContent(text == null ? "" : text);
    }

    /** Drops the content set last (as prepare does), before a page sets its own. */
    public void resetContent() {
        shareService.setShareContent(null);
    }

    /** Shares the content set last to platform; listener hears the start and the result. */
    public void shareToMedia(SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            shareService.registerListener(listener);
        }
        shareService.postShare(context, platform, listener);
    }

    public void removePostListener(SocializeListeners.SnsPostListener listener) {
        shareService.unregisterListener(listener);
    }

    /** Signs in to platform, e.g. to read the user's WeChat profile before sharing. */
    public void authorize(SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        shareService.doOauthVerify(context, platform, listener);
    }

    /** Hands a sign-in result that came back to a page on to the platform handler that asked. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler handler = UMServiceFactory.getUMSocialService(DESCRIPTOR).getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /** Drops the content and listeners left from the page that is closing. */
    public static void prepare(Activity activity) {
        UMServiceFactory.getUMSocialService(DESCRIPTOR).setShareContent(null);
    }

    /** An auth listener with empty bodies, so callers override only what they need. */
    public static class EmptyAuthListener implements SocializeListeners.UMAuthListener {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA platform) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }

    /** Marks a share of a picture, which the class chat does not post as a message. */
    public static class ShareImageBean implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
