/*
 * Shows a shareable growth-record card and lets the user send it to WeChat Moments, WeChat chat or
 * QQ. After setup, initData and refresh load the card from the server by the appoint id; the reply
 * is kept in mGrowthBean and drawn into the on-screen view, while the avatar is loaded into both
 * that view and an off-screen copy. A share click can first run WeChat authorization, fetch the
 * user's profile and upload the avatar, but every branch ends in handleShare. A finished share
 * closes the activity.
 */
package com.gardenor.dasheng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.gardenor.afast.zxing.ZXingUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.RankShareDialog;
import com.gardenor.dasheng.bean.ShareGrowthRecordBean;
import com.gardenor.dasheng.bean.ToastBean;
import com.gardenor.dasheng.community.share.ShareHelper;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.share.QQVersionChecker;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.util.ScreenshotUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.ShareGrowthView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareGrowthRecordActivity extends AbsBaseActivity {

    public static final String BABY_SHAR_EXTRA = "baby_share_extra";

    @BindView(R.id.rl_share_content)
    ShareGrowthView mLayoutShareContent;

    @BindView(R.id.iv_close)
    ImageView mIvClose;

    @BindView(R.id.tv_moments)
    TextView mTvMoments;

    @BindView(R.id.tv_wechat)
    TextView mTvWechat;

    @BindView(R.id.tv_qzone)
    TextView mTvQzone;

    /**
     * Off-screen copy of the card, created in handleFillData; the 720-wide bitmap is rendered from
     * it, so it stays null until the first successful load.
     */
    private ShareGrowthView mShareView;

    /**
     * 保存分享数据
     */
    private ShareGrowthRecordBean mGrowthBean;

    private ShareManager mShareManager;

    /**
     * 分享管理类
     */
    ShareHelper mSharePostManager;

    /**
     * Kept from the launch intent so that refresh can repeat the same query.
     */
    private String mAppointId;

    @Override
    public void setLayout() {
        super.setLayout();
        setTitleState(false);
        setContentView(initLayout(R.layout.activity_record_growth_share));
    }

    @Override
    public void init() {
        super.init();
        // Binding must happen before the visibility checks below, which use the bound TextViews.
        ButterKnife.bind(this);
        PayController.initWxApi(this);
        // 微信没安装隐藏微信入口
        if (!PayController.isWxInstalled()) {
            mTvMoments.setVisibility(View.GONE);
            mTvWechat.setVisibility(View.GONE);
        }

        if(!QQVersionChecker.isQQVersionSupported(this)){
        	mTvQzone.setVisibility(View.GONE);
        }
        mShareManager = new ShareManager(this);
    }

    @Override
    public void initData() {
        super.initData();
        Intent mIntent = getIntent();
        if (mIntent == null) {
            showDefaultErrorHint();
            return;
        }
        // This local shadows the field of the same name; the next line copies it over so refresh
        // reuses it. A missing extra yields null, which is still sent as the query parameter.
        String mAppointId = mIntent.getStringExtra(BABY_SHAR_EXTRA);
        this.mAppointId = mAppointId;
        startLoadingAnim();
        queryData(mAppointId);
    }

    @Override
    protected void refresh() {
        super.refresh();
        startLoadingAnim();
        queryData(mAppointId);
    }

    private void queryData(String mAppointId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppState.userId);
        params.put("appointId", mAppointId);
        postRequest(ServerConfig.serverUrl + "/Experience/getShareCourseInfo", params, new JsonBizCallback<BaseResp<ShareGrowthRecordBean>>() {
            @Override
            public void onSuccessBiz(BaseResp<ShareGrowthRecordBean> res) {
                // Returns before stopLoadingAnim when the activity is closing. The error callback
                // has no such check.
                if (isFinishing()) {
                    return;
                }
                stopLoadingAnim();
                if (res == null) {
                    showDefaultErrorHint();
                    return;
                }
                ShareGrowthRecordBean bindParent = res.res;
                if (bindParent == null) {
                    showDefaultErrorHint();
                    return;
                }
                // Stored before rendering because the share handlers and the avatar-upload
                // callback all read this bean later.
                mGrowthBean = bindParent;
                handleFillData(bindParent);
                /**
                 * 填充屏幕显示
                 */
                mLayoutShareContent.setData(bindParent);
            }

            @Override
            public void onErrorBiz(int errorCode, String errorMsg) {
                stopLoadingAnim();
                showDefaultErrorHint();
            }
        });
    }

    /**
     * 设置界面数据
     *
     * @param mInfo
     */
    private void handleFillData(final ShareGrowthRecordBean mInfo) {
        if (mInfo == null)
            return;

        // A new off-screen view is made on every successful load, so a refresh replaces the
        // previous one.
        mShareView = new ShareGrowthView(this);
        /**
         * 加载头像
         */
        ImageLoader.getInstance().loadImage(mInfo.avatar, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // On success the same bitmap goes to both views and is saved under the "avatar"
                // name. On failure or cancel both views keep whatever they showed before.
                if (loadedImage != null) {
                    mShareView.setImageAvatar(loadedImage);
                    mLayoutShareContent.setImageAvatar(loadedImage);
                    RankShareDialog.saveBitmap(loadedImage, "avatar");
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_moments:
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "GrowCardSharePYQ");
                // A flag value of 0 sends the user through WeChat authorization first. Any other
                // value, or a bean that has not loaded yet, shares directly; with no bean,
                // handleShare shows the no-network toast.
                if (mGrowthBean != null && mGrowthBean.isShareAvatar == 0) {
                    handleAuthPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    handleShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.tv_wechat:
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "GrowCardShareWX");
                if (mGrowthBean != null && mGrowthBean.isShareAvatar == 0) {
                    handleAuthPlatform(SHARE_MEDIA.WEIXIN);
                } else {
                    handleShare(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.tv_qzone:
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "GrowCardShareQQzone");
                // The QQ entry never goes through authorization.
                handleShare(SHARE_MEDIA.QQ);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Precondition: handleFillData must already have created mShareView, and mGrowthBean should be
     * loaded. A null bitmap skips only the avatar update; the card is still rendered.
     */
    private void handleCreate720Bitmmap(Bitmap bitmap) {
        if (bitmap != null) {
            mShareView.setImageAvatar(bitmap);
            mLayoutShareContent.setImageAvatar(bitmap);
            RankShareDialog.saveBitmap(bitmap, "avatar");
        }
        mShareView.setTextSize(720);
        mShareView.setViewScale(720);
        mShareView.setData(mGrowthBean);
        // An exact width of 720 with an unspecified height lets the view choose its own height for
        // that width. The measure and layout calls must come before draw, or the detached view has
        // zero size.
        int widthMeas = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        int heightMeas = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mShareView.measure(widthMeas, heightMeas);
        int width = mShareView.getMeasuredWidth();
        int height = mShareView.getMeasuredHeight();
        mShareView.layout(0, 0, width, height);
        // RGB_565 drops the alpha channel, so any transparent areas of the card come out opaque in
        // the saved image.
        Bitmap _shareBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas mCanvas = new Canvas(_shareBitmap);
        mShareView.draw(mCanvas);
        RankShareDialog.saveBitmap(_shareBitmap, "custom");
    }

    /**
     * 获取用户信息
     *
     * @param accessToken
     * @param openid
     */
    private void getPlatformInfo(final SHARE_MEDIA _type, final String accessToken, final String openid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("openid", openid);
        params.put("lang", "zh_CN");
        // Exchanges the token and openid from authorization for the user's WeChat profile JSON.
        postRequest("https://api.weixin.qq.com/sns/userinfo", params,
                new StringBizCallback() {
                    @Override
                    public void onSuccessBiz(String res) {
                        handleUserInfo(res);
                    }

                    /**
                     * 处理用户信息
                     * @param _json
                     */
                    public void handleUserInfo(String _json) {
                        uploadWechatAvatar(_json);
                        // The share starts right after the upload request is posted, without
                        // waiting for its result. It also runs on the error path, so a profile
                        // failure never blocks sharing.
                        handleShare(_type);
                    }

                    @Override
                    public void onErrorBiz(int errorCode, String errorMsg) {
                        handleShare(_type);
                    }
                });
    }

    /**
     * 上传微信头像
     *
     * @param _json
     */
    private void uploadWechatAvatar(String _json) {
        String nickname = "";
        String unionid = "";
        String headimgurl = "";
        String sex = "";
        String openid = "";
        try {
            // optString returns an empty string for any missing key, so a partial profile is still
            // uploaded. Only unparsable JSON stops the upload.
            JSONObject object = new JSONObject(_json);
            nickname = object.optString("nickname");
            unionid = object.optString("unionid");
            headimgurl = object.optString("headimgurl");
            sex = object.optString("sex");
            openid = object.optString("openid");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppState.userId);
        params.put("headimgurl", headimgurl); //微信头像链接
        params.put("nickname", nickname);   //昵称
        params.put("sex", sex);       //性别
        params.put("openid", openid);    //openid
        params.put("unionid", unionid);  //unionid
        postRequest(ServerConfig.serverUrl + "/Experience/uploadWxAvatar", params, new JsonBizCallback<BaseResp<ToastBean>>() {
            @Override
            public void onSuccessBiz(BaseResp<ToastBean> res) {
                handleUploadResult(res);
            }

            @Override
            public void onErrorBiz(int errorCode, String errorMsg) {
            }

            public void handleUploadResult(BaseResp<ToastBean> _res) {
                // Setting the flag to 1 makes later clicks in this activity skip authorization. A
                // failed or rejected upload leaves the flag unchanged, so the next click will
                // authorize again.
                if (_res != null && _res.isSuccessful()) {
                    //设置上传头像成功
                    mGrowthBean.isShareAvatar = 1;
                }
            }
        });
    }

    /**
     * 授权平台
     */
    private void handleAuthPlatform(SHARE_MEDIA _type) {
        mShareManager.authorize(_type, new ShareManager.EmptyAuthListener() {
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                super.onComplete(value, platform);
                // Reads the openid and access_token values from the bundle returned by the
                // platform.
                String openid = value.getString("openid");
                String access_token = value.getString("access_token");
                getPlatformInfo(platform, access_token, openid);
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                super.onError(e, platform);
                UiUtil.showToast2(getApplicationContext(), "授权错误" + e.toString());
                // Error and cancel both fall through to sharing, so a failed authorization only
                // loses the avatar upload.
                handleShare(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                super.onCancel(platform);
                handleShare(platform);
            }
        });
    }

    /**
     * 处理分享
     */
    private void handleShare(SHARE_MEDIA _type) {
        // The share payload comes from the server reply. If the data was never loaded or has no
        // share section, a no-network toast is shown instead.
        if (mGrowthBean != null && mGrowthBean.shareBean != null) {
            // The helper and its callback are created once and reused for later shares.
            if (mSharePostManager == null) {
                mSharePostManager = new ShareHelper(ShareGrowthRecordActivity.this);
                mSharePostManager.setShareCallback(new ShareHelper.ShareCallback() {
                    @Override
                    public void onShareCompete(SHARE_MEDIA _type) {
                        if (isFinishing()) {
                            return;
                        }
                        // Closes the screen once a share completes, unless it is already closing.
                        finish();
                    }

                    @Override
                    public void onSharePostSuccess(SHARE_MEDIA _type, int code, SocializeEntity bean) {

                    }
                });
            }
            mSharePostManager.shareToPlatform(_type, mGrowthBean.shareBean);
        } else {
            UiUtil.showToast("当前无网络..");
        }
    }

    /**
     * 截取视图
     *
     * @param mRootLayout
     */
    private Bitmap handleCutScreen(View mRootLayout) {
        Bitmap mBitmap = ScreenshotUtil.captureView(mRootLayout);
        return mBitmap;
    }

    /**
     * 处理生成二维码
     *
     * @param bitmap
     * @param isRecyle
     * @param content
     */
    private Bitmap handleCreateQRCode(Bitmap bitmap, boolean isRecyle, String content) {
        // A null or recycled input is returned as it is, and so is an empty content string; in
        // those cases no QR code is added and the input is not recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        if (TextUtils.isEmpty(content)) {
            return bitmap;
        }
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        // Adds a white band 232 pixels tall below the image. For example, a 720x1000 input gives
        // 720x1232, and the 144-pixel QR code sits at (70, 1044), leaving 44 pixels below it.
        Bitmap mBitmap = Bitmap.createBitmap(bitWidth, bitHeight + 232, Bitmap.Config.RGB_565);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.WHITE);
        mCanvas.drawBitmap(bitmap, 0, 0, null);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //二维码生成
        Bitmap mQRcode = ZXingUtil.createBitmap(content, 144, 144);
        mCanvas.drawBitmap(mQRcode, 70, bitHeight + 44, null);
        mPaint.setTextSize(34);
        //绘制标语
        Paint.FontMetrics fm1 = mPaint.getFontMetrics();
        float y1 = fm1.descent - fm1.ascent;
        // The cast binds to y1 before the division, so the line height is truncated and then
        // halved as an integer. For example, if y1 is 39.8, this gives 1000 + 70 + 19 = 1089 for a
        // 1000-pixel-high input.
        float baseY = bitHeight + 70 + (int) y1 / 2;
        // Both text lines start at x 268, which is 54 pixels to the right of the QR code's edge at
        // 214.
        mCanvas.drawText("BrightKids让宝贝开心学英语", 268, baseY, mPaint);
        //绘制长按扫描二维码
        mPaint.setTextSize(26);
        Paint.FontMetrics fm2 = mPaint.getFontMetrics();
        float y2 = fm2.descent - fm2.ascent;
        // The second line is placed below the first: one full first-line height, a 12-pixel gap,
        // then half its own height.
        baseY = baseY + y1 + 12 + y2 / 2;
        mCanvas.drawText("长按扫描二维码 了解更多", 268, baseY, mPaint);
        // The caller chooses whether the source bitmap is freed. It is recycled only after it has
        // been drawn into the new one.
        if (isRecyle) {
            bitmap.recycle();
        }
        return mBitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Overrides the exit animation so the screen slides out toward the bottom; the close
        // button ends up here too.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }
}
