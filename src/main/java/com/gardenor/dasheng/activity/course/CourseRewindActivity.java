/*
 * Plays back a recorded lesson from one or more video URLs passed in the intent, chaining the
 * segments in order when there are several, and lets the user share or delete the recording.
 * initData reads the URLs, share info and appointment id, showing the share and delete buttons
 * when their data is present. onCreate moves the inherited surface view into a container inflated
 * from a stub. onCompletion advances mPosition to the next URL, while handleMsg watches the time
 * left in the current segment to show a tip before the switch. The two methods share isShowedTips,
 * so the tip appears at most once per segment and not during the last one.
 */
package com.gardenor.dasheng.activity.course;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.LookLessonInfoBean;
import com.gardenor.dasheng.community.share.AnimationFactory;
import com.gardenor.dasheng.community.share.ShareHelper;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.dialog.WonderfulShareDialog;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.social.Data.SharePostBean;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程回放
 */
public class CourseRewindActivity extends VideoActivity implements WonderfulShareDialog.OnShareClickListener {

    /**
     * Holds the video surface; created by inflateVideo and filled by addVideoView, in that order.
     */
    ViewGroup mVideoContainer;
    @BindView(R.id.vstub_course_rewind)
    ViewStub mVsRewind;
    @BindView(R.id.tips_views)
    LinearLayout tipsView;
    @BindView(R.id.tv_tipsview)
    TextView mTvTips;
    @BindView(R.id.im_share)
    ImageView mImShare;
    @BindView(R.id.im_delete)
    ImageView mImDelete;
    private ShareHelper mSharePostManager;
    private LookLessonInfoBean.VideoShare mShareInfo;
    private WonderfulShareDialog mShareDialog;
    @BindAnim(R.anim.in_from_right)
    Animation inAnim;
    @BindAnim(R.anim.out_from_right)
    Animation exitAnim;
    private List<String> mUrls;  // mUrls和mPosition为了循环播放使用
    /**
     * Index into mUrls of the segment now playing; starts at 0, matching the first URL taken in
     * initData.
     */
    private int mPosition = 0;

    /**
     * True once the upcoming-segment tip has been shown for the current segment, or set true when
     * the last segment starts so no tip appears for it.
     */
    private boolean isShowedTips;
    private String mAppointId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvLeftBack.setText("");
        // The container must exist before addVideoView moves the surface into it; the share and
        // delete buttons must already be bound here, since listeners are set on them.
        inflateVideo();
        addVideoView();

        mImShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog is created on the first tap and reused on later taps.
                if (mShareDialog == null) {
                    mShareDialog = new WonderfulShareDialog(CourseRewindActivity.this);
                    mShareDialog.setOwnerActivity(CourseRewindActivity.this);
                    mShareDialog.setShareListener(CourseRewindActivity.this);
                }
                mShareDialog.show();
            }
        });

        mImDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog dialog = new CustomDialog(CourseRewindActivity.this, R.style.dialog_untran);
                dialog.setTitleText("温馨提示").setMessage("是否删除该课程回放视频？")
                        .setEffectType(Effectstype.FadeIn)
                        .setTouchOutsideCancelable(false)
                        .setPositiveButton("确定")
                        .setPositiveButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Deletion runs only after the user confirms, using the
                                // appointment id read from the intent.
                                deleteVideoStatus(mAppointId);
                            }
                        })
                        .setNegativeButton("取消")
                        .setNegativeButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
    }


    @Override
    public void initData() {
        super.initData();
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The intent must carry a non-empty "urls" list, since its first entry is read without a
        // check.
        mUrls = intent.getStringArrayListExtra("urls"); // 视频播放URL
        url = mUrls.get(0);
        if (mutiUrl()) {
            showTips("本节课有多段视频，将会自动连续播放");
        }

        // The share button is shown only when share info was passed in the intent.
        mShareInfo = (LookLessonInfoBean.VideoShare) getIntent().getSerializableExtra("share_info");
        if (mShareInfo != null) {
            mImShare.setVisibility(View.VISIBLE);
        }

        mAppointId = intent.getStringExtra("appointId");
        if (!TextUtils.isEmpty(mAppointId)) {
            mImDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success it toasts and finishes the activity; on failure it only toasts, leaving the
     * screen open for another attempt.
     */
    private void deleteVideoStatus(String appointId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", AppState.userId);
        map.put("appointId", appointId);
        OkGo.post(ServerConfig.serverUrl + "/Video/delete")
                .params(map)
                .execute(new StringBizCallback() {
                    @Override
                    public void onSuccessBiz(String s) {
                        LevelLogger.debug("RecordAuthDialog", "success : " + s);
                        UiUtil.showToast("回放已删除");
                        CourseRewindActivity.this.finish();
                    }

                    @Override
                    public void onErrorBiz(int code, String msg) {
                        LevelLogger.error("RecordAuthDialog", "success : " + msg);
                        UiUtil.showToast("删除失败，请稍后重试");
                    }
                });
    }

    /**
     * Slides the tip in, starts the exit animation after 2000 ms, and hides the view when that
     * animation ends; each call replaces the exit animation's listener.
     */
    private void showTips(String tips) {
        mTvTips.setText(tips);
        tipsView.setVisibility(View.VISIBLE);

        tipsView.startAnimation(inAnim);

        tipsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipsView.startAnimation(exitAnim);
            }
        }, 2000);

        exitAnim.setAnimationListener(new AnimationFactory() {
            @Override
            public void onAnimationEnd(Animation animation) {
                tipsView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After the last segment, size equals mPosition and nothing more starts; e.g. with three
        // URLs size is 2, indexes 0, 1 and 2 play in turn, and completion of index 2 ends
        // playback.
        super.onCompletion(mp);

        // 连续播放逻辑
        if (mutiUrl()) {
            isPause = false;  // 更新播放状态
            int size = mUrls.size() - 1;
            if (size > mPosition) {
                mPosition++;
                url = mUrls.get(mPosition);
                // The tip flag is reset to false for a middle segment and preset to true for the
                // last segment.
                isShowedTips = mPosition == size;
                UiUtil.showLoading(this);
                startMediaPlayer(url);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Skips when nothing is playing or the duration is still 0.
        if (mMediaPlayer == null || !mMediaPlayer.isPlaying() || duration == 0)
            return;
        if (mutiUrl()) {
            // E.g. duration 60000 ms at position 56000 leaves 4000, under the 5000 threshold, so
            // the tip is shown once.
            int remainTime = duration - mMediaPlayer.getCurrentPosition();
            if (remainTime <= 5000 && !isShowedTips) {
                showTips("即将播放下一段视频");
                isShowedTips = true;
            }
        }
    }

    /**
     * Returns null when no share info was passed in the intent.
     */
    private SharePostBean buildShareInfo() {
        if (null == mShareInfo) {
            return null;
        }
        SharePostBean shareInfo = new SharePostBean();
        shareInfo.shareImgUrl = mShareInfo.pic;
        shareInfo.shareTitle = mShareInfo.title;
        shareInfo.shareText = mShareInfo.content;
        shareInfo.shareUrl = mShareInfo.url;
        return shareInfo;
    }

    @Override
    public void onShareClick(SHARE_MEDIA shareMedia) {
        if (null == mSharePostManager) {
            mSharePostManager = new ShareHelper(this);
        }
        mSharePostManager.shareToPlatform(shareMedia, buildShareInfo());

        // Logs one analytics event per platform; any platform other than WeChat, WeChat moments
        // and Sina is counted under the QQ event.
        if (shareMedia == SHARE_MEDIA.WEIXIN) {
            MobclickAgent.onEvent(MainApplication.inst(), "ClassMomentWX");
        } else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            MobclickAgent.onEvent(MainApplication.inst(), "ClassMomentPYQ");
        } else if (shareMedia == SHARE_MEDIA.SINA) {
            MobclickAgent.onEvent(MainApplication.inst(), "ClassMomentWB");
        } else {
            MobclickAgent.onEvent(MainApplication.inst(), "ClassMomentQQ");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results go to ShareManager; all other results go to the base class.
        if (DensityUtil.isShareRequest(requestCode, resultCode)) {
            ShareManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean mutiUrl() {
        // True only for two or more URLs; a null or single-entry list means single-segment
        // playback with no tips and no chaining.
        return !ListUtils.isEmpty(mUrls) && mUrls.size() > 1;
    }

    private void inflateVideo() {
        mVideoContainer = (ViewGroup) mVsRewind.inflate().findViewById(R.id.video_container);
        // Clears the container's existing children before the surface is added, and pads it by 5dp
        // on each side.
        mVideoContainer.removeAllViews();
        int padding5 = DensityUtil.dip2px(5.0F);
        mVideoContainer.setPadding(padding5, padding5, padding5, padding5);
    }

    private void addVideoView() {
        ((ViewGroup) mVideoSurFaceView.getParent()).removeView(mVideoSurFaceView);
        // E.g. a screen height of 1334 gives a width of 1200 and a height of 675 (0.5625 of the
        // width), centred in the container.
        int w = (int) (AppState.screenHeight * 1200.0F / 1334.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, (int) (0.5625f * w));
        lp.gravity = Gravity.CENTER;
        mVideoContainer.addView(mVideoSurFaceView, lp);
    }

}
