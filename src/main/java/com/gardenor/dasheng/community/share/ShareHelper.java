/*
 * Runs the sharing of a post. It loads the share content into a ShareManager, then either shows a
 * ShareDialog for the user to choose a target or sends straight to one platform. Afterwards it
 * reports the result through toasts, optional server reporting and the caller's callbacks. Both
 * entry paths add a query parameter to the share URL ahead of any '#' fragment, and both fall back
 * to a bundled image when the post has neither a thumbnail nor an image URL. The dialog calls back
 * into onClassShare and onComplete, which read the last bean stored in the shareBean field.
 */
package com.gardenor.dasheng.community.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.callback.BitmapCallback;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.share.ShareDialog;
import com.gardenor.dasheng.share.ShareDialog.ClassShareListener;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.social.Data.SharePostBean;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.UrlBuilder;
import com.umeng.socialize.bean.SHARE_MEDIA;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class ShareHelper implements ClassShareListener {

    private static final String TAG = "";
    //分享时需要的值
    private static final String TYPE_WEIXIN = "";
    /**
     * Platform type strings sent with the share report. getPlatformType maps each supported
     * SHARE_MEDIA value to one of them.
     */
    private static final String TYPE_WEIXIN_CIRCLE = "";
    private static final String TYPE_QQ = "QQ";
    private static final String TYPE_SINA = "SINA";
    /**
     * Type reported from onClassShare.
     */
    private static final String TYPE_CLASS = "CLASS";

    /**
     * Created on the first shareWithOptions call and then reused, so the isShowShareToTeacher
     * value from that first call stays in effect.
     */
    private ShareDialog shareDialog;

    private Activity activity;
    private SharePostBean shareBean;
    private ShareManager shareManager;
    /**
     * Set by every shareWithOptions call. shareToPlatform leaves it unchanged, so it keeps the
     * value from the last dialog share.
     */
    private boolean reportEnabled = false;//是否需要上报
    /**
     * Passed to the dialog's setAnalyticsEnabled on each show, so setShareFlag must be called
     * before shareWithOptions to take effect.
     */
    private boolean shareFlag = false;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        if (shareManager == null) {
            shareManager = new ShareManager(this.activity);
        }
    }

    /**
     * 分享入口
     *
     * @param shareBean 分享内容实体
     */
    public void share(SharePostBean shareBean) {
        share(shareBean, false, false);
    }

    /**
     * 分享入口
     *
     * @param shareBean            分享内容实体
     * @param isShowShareToTeacher 分享弹窗是否显示课程分享
     * @param isReport             是否需要上报
     */
    public void share(SharePostBean shareBean, boolean isShowShareToTeacher, boolean isReport) {
        // The one-bean and three-argument entry points both end here, with the install-tip flag
        // set to true.
        shareWithOptions(shareBean, isShowShareToTeacher, isReport, true);
    }

    /**
     * 分享入口
     *
     * @param shareBean            分享内容实体
     * @param isShowShareToTeacher 分享弹窗是否显示课程分享
     * @param isReport             是否需要上报
     * @param isShowWeiXinTips     是否显示微信安装提示
     */
    public void shareWithOptions(SharePostBean shareBean, boolean isShowShareToTeacher, boolean isReport, boolean isShowWeiXinTips) {
        this.shareBean = shareBean;
        this.reportEnabled = isReport;
        // 无缩略图的情况使用默认图片
        if (this.shareBean.defaultThumbnail == null && this.shareBean.shareImgUrl.length() == 0) {
            shareBean.defaultThumbnail = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.icon_for_share);
        }
        if (this.shareDialog == null) {
            this.shareDialog = new ShareDialog(this.activity, R.style.share_dialog, 0.3f, isShowShareToTeacher);
        }
        shareManager.initPlatforms();

        int hashIndex = this.shareBean.shareUrl.indexOf('#');
        String mainUrl = hashIndex == -1 ? this.shareBean.shareUrl : this.shareBean.shareUrl.substring(0, hashIndex);
        UrlBuilder builder = new UrlBuilder(mainUrl);
        builder.addParam("", "share");
        String nativeUrl = builder.build();
        if (hashIndex != -1) {
            nativeUrl += shareBean.shareUrl.substring(hashIndex);
        }

        // A bitmap, either the post's own or the fallback, takes priority. Otherwise ShareManager
        // receives the image URL.
        if (this.shareBean.defaultThumbnail != null) {
            this.shareManager.shareWithBitmap(this.shareBean.shareTitle, this.shareBean.shareText, this.shareBean.defaultThumbnail, nativeUrl, true);
        } else {
            this.shareManager.shareWithUrl(this.shareBean.shareTitle, this.shareBean.shareText, this.shareBean.shareImgUrl, nativeUrl, true);
        }
        this.shareDialog.setSkipInstallCheck(isShowWeiXinTips);
        this.shareDialog.setAnalyticsEnabled(this.shareFlag);
        // The dialog reports back to this helper through onStart, onClassShare and onComplete.
        this.shareDialog.setSnsListener(this);
        this.shareDialog.show();
    }

    /**
     * 直接分享至相关平台
     */
    public void shareToPlatform(final SHARE_MEDIA platform, SharePostBean shareBean) {
        // A null bean returns quietly, with no message shown.
        if (shareBean == null)
            return;
        this.shareBean = shareBean;
        // 无缩略图的情况使用默认图片
        if (this.shareBean.defaultThumbnail == null && TextUtils.isEmpty(this.shareBean.shareImgUrl)) {
            shareBean.defaultThumbnail = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.icon_for_share);
        }
        shareManager.initPlatforms();
        int hashIndex = this.shareBean.shareUrl.indexOf('#');
        String mainUrl = hashIndex == -1 ? this.shareBean.shareUrl : this.shareBean.shareUrl.substring(0, hashIndex);
        UrlBuilder builder = new UrlBuilder(mainUrl);
        builder.addParam("", "share");
        String nativeUrl = builder.build();
        if (hashIndex != -1) {
            nativeUrl += shareBean.shareUrl.substring(hashIndex);
        }
        String url = "";
        Bitmap bitmap = null;
        boolean isNeedThumbnail = true;
        // sharetype 2 prefers bigImageUrl, then the default bitmap, and clears the thumbnail flag.
        // Every other type uses shareImgUrl and asks for a thumbnail.
        if (shareBean.sharetype == 2) {
            if (!TextUtils.isEmpty(shareBean.bigImageUrl)) {
                url = shareBean.bigImageUrl;
            } else if (this.shareBean.defaultThumbnail != null) { // 无缩略图的情况使用默认图片
                bitmap = this.shareBean.defaultThumbnail;
            }
            isNeedThumbnail = false;
        } else {
            isNeedThumbnail = true;
            url = this.shareBean.shareImgUrl;
        }
        // Fallback when no URL was chosen. Example: sharetype 2 with an empty bigImageUrl, a
        // non-empty shareImgUrl and no default thumbnail leaves url empty, so it becomes
        // shareImgUrl and that image is downloaded.
        if (TextUtils.isEmpty(url)) {
            if (this.shareBean.defaultThumbnail != null) { // 无缩略图的情况使用默认图片
                bitmap = this.shareBean.defaultThumbnail;
            } else {
                url = this.shareBean.shareImgUrl;
            }
        }
        // With a bitmap already in hand, the share goes to the platform at once.
        if (null != bitmap) {
            shareManager.shareWithBitmap(this.shareBean.shareTitle, this.shareBean.shareText, bitmap, nativeUrl, isNeedThumbnail);
            shareManager.shareToMedia(platform, this);
        } else if (!TextUtils.isEmpty(url)) {
            // Copied into final locals so the download callback can use them.
            final boolean flag = isNeedThumbnail;
            final String tempUrl = nativeUrl;
            // Otherwise the image is downloaded first, and the share happens in the success
            // callback. That callback reads title and text from the shareBean field at that
            // moment, so a later share call made before the download ends changes them.
            OkGo.get(url).execute(new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap s, Call call, Response response) {
                    onBitmapLoaded(s, call, response);
                }

                public void onBitmapLoaded(Bitmap loadedImage, Call call, Response response) {
                    shareManager.shareWithBitmap(ShareHelper.this.shareBean.shareTitle, ShareHelper.this.shareBean.shareText, loadedImage, tempUrl, flag);
                    shareManager.shareToMedia(platform, ShareHelper.this);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    UiUtil.showToast("");
                }
            });
        } else
            LevelLogger.error(TAG, "分享出错，图片链接为空");
    }

    public void setShareFlag(boolean flag) {
        shareFlag = flag;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onClassShare() {
        // Reporting uses the type TYPE_CLASS. Then the post's share detail opens through
        // DensityUtil, or a toast is shown when no bean is set.
        if (reportEnabled) {
            reportShare(shareBean.postId, TYPE_CLASS);
        }
        if (shareBean == null) {
            UiUtil.showToast2(activity.getApplicationContext(), "");
        } else {
            DensityUtil.showShareDetail(shareBean, this.activity);
        }
        // Unregisters this helper from ShareManager after a class share, as onComplete does after
        // a platform share.
        shareManager.removePostListener(this);

        // The dismiss listener is notified only on this class-share path.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int code, com.umeng.socialize.bean.SocializeEntity entity) {
        // Code 200 shows a toast, closes the dialog if it is showing and calls onSharePostSuccess.
        // Code 40000 and every other code show a toast only.
        if (code == 200) {
            UiUtil.showToast2(activity.getApplicationContext(), "");
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
            if (null != shareCallback) {
                shareCallback.onSharePostSuccess(platform, code, entity);
            }
        } else if (code == 40000) {
            UiUtil.showToast2(activity.getApplicationContext(), "");
        } else {
            UiUtil.showToast2(activity.getApplicationContext(), "");
        }
        // Reporting runs for every result code, not only 200. The type is null for platforms
        // outside the four that are mapped.
        if (reportEnabled) {
            String type = getPlatformType(platform);
            reportShare(shareBean.postId, type);
        }
        // onShareCompete runs for every outcome, after onSharePostSuccess when the share
        // succeeded.
        if (null != shareCallback) {
            shareCallback.onShareCompete(platform);
        }
        DensityUtil.onShareFinished(activity);
        shareManager.removePostListener(this);
    }

    /**
     * 获取平台类型
     */
    private String getPlatformType(SHARE_MEDIA platform) {
        // Only WEIXIN, WEIXIN_CIRCLE, QQ and SINA are mapped. Every other platform gives null.
        if (SHARE_MEDIA.WEIXIN == platform) {
            return TYPE_WEIXIN;
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            return TYPE_WEIXIN_CIRCLE;
        } else if (SHARE_MEDIA.QQ == platform) {
            return TYPE_QQ;
        } else if (SHARE_MEDIA.SINA == platform) {
            return TYPE_SINA;
        } else {
            return null;
        }
    }

    /**
     * 上报分享信息
     */
    private void reportShare(String postId, String type) {
        // 1001 is the task id that postListener's switch matches.
        ShareContentTask task = new ShareContentTask(this.activity, this.postListener, 1001);
        task.postId = postId;
        task.shareType = type;
        // The empty Void array reaches doInBackground, which casts it to Void[].
        task.execute(new Void[0]);
    }

    private final BaseAsyncTask.TaskCallback postListener = new BaseAsyncTask.TaskCallback() {

        @Override
        public void onPostExecute(Object result, int taskId) {
            // Results are dropped once the activity is finishing or the task returned null. For
            // task 1001 the result is only logged.
            if (activity == null || activity.isFinishing())
                return;
            if (result == null)
                return;
            switch (taskId) {
                case 1001:// 上报分享
                    Log.d(TAG, result.toString());
                    break;

                default:
                    break;
            }
        }
    };

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    private class ShareContentTask extends BaseAsyncTask {
        public String postId;
        public String shareType;

        public ShareContentTask(Activity activity, TaskCallback listener, int taskId) {
            super(activity, listener, taskId);
        }

        /**
         * Returns the server's reply from CommunityApi, or null after a JSONException.
         * postListener ignores a null result.
         */
        protected String loadShareContent(Void... p) {
            try {
                return CommunityApi.reportShare(mAppContext, postId, shareType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadShareContent((Void[]) params);
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    private ShareCallback shareCallback;

    /**
     * Set through setShareCallback. onComplete calls both methods, onSharePostSuccess only when
     * the code is 200.
     */
    public interface ShareCallback {
        /**
         * 分享成功时的回调
         */
        void onSharePostSuccess(SHARE_MEDIA s, int i, com.umeng.socialize.bean.SocializeEntity s2);

        /**
         * 分享之后
         */
        void onShareCompete(SHARE_MEDIA s);
    }
}
