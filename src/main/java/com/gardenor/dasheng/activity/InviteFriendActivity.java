/*
 * Builds an invite screen with a QR code and text fetched in the background, plus a row of share
 * icons chosen from the share apps on the device. loadData starts InviteInfoTask, and
 * onPostExecute stores its result in mBean before fill draws the QR code. Each icon carries an
 * integer tag that onClick maps to a share platform. The ShareManager is created and given the
 * share content on the first tap after mBean is loaded, so taps made before the data arrives do
 * nothing.
 */
package com.gardenor.dasheng.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.zxing.ZXingUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.share.QQVersionChecker;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {
    
    private Bitmap mShareImg;
    private ShareManager mSm;
    private ImageView mCodeImg;
    private LinearLayout mShareIconParent;
    /**
     * Null until the invite task succeeds; onClick ignores share taps while it is null.
     */
    private InviteInfo mBean;

    @Override
    public void setLayout() {
        super.setLayout();

        View view = initLayout(R.layout.account_invite_layout);
        setContentView(view);
        mCodeImg = (ImageView) view.findViewById(R.id.code);
        mShareIconParent = (LinearLayout) view.findViewById(R.id.share_icon_parent);
        
        PayController.initWxApi(this);
        boolean qqInstalled = QQVersionChecker.isQQVersionSupported(getApplicationContext());
        boolean wxInstalled = PayController.isWxInstalled();
        // The WeChat friend and moments icons (100, 101) need WeChat installed, QQ (102) needs a
        // supported QQ version, and Sina (103) is always added, so the list holds 1 to 4 entries.
        List<ShareOption> shareList = new ArrayList<ShareOption>();
        if(wxInstalled) {
            ShareOption option = new ShareOption();
            shareList.add(option);
            option.iconRes = R.drawable.invite_friend_share_wx;
            option.shareType = 100;
            
            ShareOption option1 = new ShareOption();
            shareList.add(option1);
            option1.iconRes = R.drawable.invite_friend_share_wx_quan;
            option1.shareType = 101;
        }
        
        if(qqInstalled) {
            ShareOption option2 = new ShareOption();
            shareList.add(option2);
            option2.iconRes = R.drawable.invite_friend_share_qq;
            option2.shareType = 102;
        }
        
        ShareOption option3 = new ShareOption();
        shareList.add(option3);
        option3.iconRes = R.drawable.invite_friend_share_sina;
        option3.shareType = 103;
        
        int count = shareList.size();
        // Spreads the icons over 250dp, allowing 44dp per icon: gap = (250dp − 44dp × count) /
        // (count − 1) in pixels. For example, 4 icons give (250 − 176) / 3, about 24dp, and a
        // single icon takes the 0 branch, which avoids dividing by zero.
        int margin = count == 1 ? 0 : (DensityUtil.dpToPx(250.0F) - DensityUtil.dpToPx(44.0F) * count) / (count - 1);
        for(int i = 0; i < count; i++) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(shareList.get(i).iconRes);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Only icons after the first get the gap, so the row starts flush at the left.
            if(i > 0) {
                lp.leftMargin = margin;
            }
            mShareIconParent.addView(img, lp);
            // The Integer tag is how onClick tells share icons apart from other clickable views.
            img.setTag(shareList.get(i).shareType);
            img.setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if(tag instanceof Integer) {
            int type = (Integer) tag;
            // The ShareManager is built once, on the first share tap after the data is loaded, and
            // later taps reuse it with the same content.
            if(mSm == null) {
                if(mBean == null) {
                    return;
                }
                mShareImg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_friend_share_meixiao);
                mSm = new ShareManager(this);
                mSm.initPlatforms();
                mSm.shareWithBitmap(mBean.shareTitle, mBean.shareContent, mShareImg, mBean.shareUrl, true);
            }
            // The listener is created once; it toasts success only for code 200 and removes itself
            // from mSm after each completion.
            if(mListener == null) {
                mListener = new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
                        if(eCode == 200) {
                            UiUtil.showToast2(getApplicationContext(), "分享成功");
                        } else {
                           UiUtil.showToast2(getApplicationContext(), "分享失败");
                        }
                        mSm.removePostListener(this);
                    }
                };
            }
            if(type == 103) {
                com.umeng.analytics.MobclickAgent.onEvent(this, "ShareQRcode", "微博");
                mSm.shareToMedia(SHARE_MEDIA.SINA, mListener);
            } else if(type == 102) {
                com.umeng.analytics.MobclickAgent.onEvent(this, "ShareQRcode", "qq好友");
                mSm.shareToMedia(SHARE_MEDIA.QQ, mListener);
            } else if(type == 101) {
                com.umeng.analytics.MobclickAgent.onEvent(this, "ShareQRcode", "微信朋友圈");
                mSm.shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, mListener);
            } else if(type == 100) {
                com.umeng.analytics.MobclickAgent.onEvent(this, "ShareQRcode", "微信好友");
                mSm.shareToMedia(SHARE_MEDIA.WEIXIN, mListener);
            } else {
                super.onClick(v);
            }
        } else {
            super.onClick(v);
        }
    }
    
    private SocializeListeners.SnsPostListener mListener;

    /**
     * Encodes qrContent into a 140dp square bitmap; if encoding returns null, the previous image
     * stays.
     */
    private void fill() {
        Bitmap bitmap = ZXingUtil.createBitmap(mBean.qrContent, DensityUtil.dpToPx(140.0F), DensityUtil.dpToPx(140.0F));
        if(bitmap != null) {
            mCodeImg.setImageBitmap(bitmap);
        }
        TextView contentTv = (TextView) findViewById(R.id.content);
        contentTv.setText(mBean.contentText);
    }

    @Override
    public void initData() {
        super.initData();

        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "邀请好友");
    }

    /**
     * Shows the loading animation; task id 1001 lets onPostExecute recognise this result.
     */
    @Override
    public void loadData() {
        super.loadData();
        startLoadingAnim();
        new InviteInfoTask(this, this, 1001).execute();
    }

    @Override
    protected void refresh() {
        loadData();
    }

    /**
     * Static, so the task holds no implicit reference to the activity; a JSON error becomes a null
     * result, which the callback shows as the default error hint.
     */
    private static class InviteInfoTask extends BaseAsyncTask<Void, Void, Object> {

        InviteInfoTask(Activity activity, BaseAsyncTask.TaskCallback callback, int id) {
            super(activity, callback, id);
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                return UserDao.getInviteInfo(AppState.userId, mAppContext);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * Ignored once the activity is finishing, so no views are touched after the user leaves.
     */
    @Override
    public void onPostExecute(Object result, int taskId) {
        if(isFinishing()) {
            return;
        }
        stopLoadingAnim();
        if(taskId == 1001) {
            if(result == null) {
                showDefaultErrorHint();
            } else {
                mBean = (InviteInfo) result;
                fill();
            }
        }
    }
    
    /**
     * qrContent and contentText fill the screen, while shareTitle, shareContent and shareUrl go to
     * the ShareManager.
     */
    public static class InviteInfo {
        public String qrContent;
        public String contentText;
        public String shareUrl;
        
        public String shareTitle;
        public String shareContent;
    }
    
    /**
     * Pairs an icon resource with the integer share code stored as that icon's view tag.
     */
    static class ShareOption {
        int iconRes;
        int shareType;
    }
}
