/*
 * Shows the screen that follows a lesson rating: a header image scaled to the screen width, the
 * recommended teacher's details, a collect toggle and buttons for sharing to WeChat, WeChat
 * Moments, Weibo and QQ. The data arrives as a RecommendTeaBean plus a teacher id in the Intent
 * built by openEvaluateSuccessNew. initData reads them back and closes the screen if either is
 * missing. Sharing builds one payload through ShareManager, sends it to the chosen platform and
 * reports back through mSnsPostListener. Collecting runs CollectTeacherTask off the main thread,
 * and onPostExecute then updates the bean, icon and label and posts a CollectEvent; views are
 * bound in setLayout, so it must run before init and initData.
 */
package com.gardenor.dasheng.activity.course.evaluate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.TeacherCollectApi;
import com.gardenor.dasheng.bean.RecommendTeaBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.event.CollectEvent;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.share.QQVersionChecker;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.BaseTalkTopbar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 评论成功之后的分享页面
 */
public class EvaluateSuccessNewActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.iv_tea_collect)
    ImageView ivTeaCollect;
    @BindView(R.id.tv_collect_num)
    TextView tvCollectNum;
    @BindView(R.id.image_share)
    ImageView imageShare;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.topbar)
    BaseTalkTopbar topbar;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.tv_tea_title)
    TextView tvTeaTitle;
    @BindView(R.id.tv_second_title)
    TextView tvSecondTitle;
    @BindView(R.id.iv_tea_avatar)
    TalkImageView ivTeaAvatar;
    @BindView(R.id.tv_evashare_teaName)
    TextView tvEvashareTeaName;
    @BindView(R.id.tv_tea_tip)
    TextView tvTeaTip;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.ll_tea_name)
    RelativeLayout llTeaName;
    @BindView(R.id.ll_teadetaill_des)
    LinearLayout llTeadetaillDes;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.share_wechat_group)
    ImageView shareWechatGroup;
    @BindView(R.id.rel_share_wechat_group)
    RelativeLayout relShareWechatGroup;
    @BindView(R.id.share_wechat_friend)
    ImageView shareWechatFriend;
    @BindView(R.id.rel_share_wechat_friend)
    RelativeLayout relShareWechatFriend;
    @BindView(R.id.share_qq)
    ImageView shareQq;
    @BindView(R.id.rel_share_qq)
    RelativeLayout relShareQq;
    @BindView(R.id.share_weibo)
    ImageView shareWeibo;
    @BindView(R.id.rel_share_weibo)
    RelativeLayout relShareWeibo;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.ll_collect)
    LinearLayout llCollect;

    /**
     * Teacher id from the Intent; it must be non-empty, because initData finishes otherwise. It is
     * sent with collect requests and, letter-mapped, in the share link.
     */
    private String mTeacherId;

    /**
     * Created in init; onClickShare, onActivityResult and the post listener all go through it, so
     * those callbacks assume init has already run.
     */
    private ShareManager mShareManager;

    /**
     * Source of everything shown; its isCollect flag is the collect state, and only a successful
     * request in onPostExecute changes it.
     */
    RecommendTeaBean mRecommendTeaBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void setLayout() {
        // The content view is set and then bound with ButterKnife here; init and initData rely on
        // these bindings being present.
        super.setLayout();
        setTitleState(false);
        setContentView(initLayout(R.layout.activity_evaluate_success_new));
        ButterKnife.bind(this);
    }

    @Override
    public void init() {
        super.init();
        topbar.setHasBottonLine(true);
        // Re-reads tv_title from inside the top bar, replacing the bound reference, so the title
        // goes to the top bar's own view even if the layout holds another tv_title.
        tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
        tvTitle.setText("评价成功");
        // INVISIBLE rather than GONE hides the right-hand actions but keeps their space in the
        // title row.
        llRight.setVisibility(View.INVISIBLE);

        ivBack.setOnClickListener(this);
        // 设置上部分背景
        setTopBg();

        mShareManager = new ShareManager(this);
    }

    @Override
    public void initData() {
        super.initData();
        mTeacherId = getIntent().getStringExtra("AC_EvaToEvaShare_teacherId");
        mRecommendTeaBean = (RecommendTeaBean) getIntent().getSerializableExtra("recommendTea");
        // Both extras are required; without them nothing can be shown or collected, so the screen
        // closes before any view is filled.
        if (mRecommendTeaBean == null || TextUtils.isEmpty(mTeacherId)) {
            finish();
            return;
        }
        tvSecondTitle.setText(mRecommendTeaBean.markCount);
        ivTeaAvatar.setImageUri(mRecommendTeaBean.teaImg, R.drawable.tea);
        tvEvashareTeaName.setText(mRecommendTeaBean.teaName);
        tvTeaTip.setText(mRecommendTeaBean.collectContent);
        showCollectBtn();
        tvDesc.setText(getDesc());
    }

    private void showCollectBtn() {
        // Visibility follows isShow, and INVISIBLE keeps the layout space; the icon and label
        // follow isCollect. The click listener is attached in both cases, though a hidden view
        // receives no taps.
        if (mRecommendTeaBean.isShow) {
            llCollect.setVisibility(View.VISIBLE);
        } else {
            llCollect.setVisibility(View.INVISIBLE);
        }
        if (mRecommendTeaBean.isCollect) {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.icon_collected));
            tvLike.setText("已收藏");
        } else {
            ivLike.setImageDrawable(getResources().getDrawable(R.drawable.icon_uncollect));
            tvLike.setText("收藏");
        }
        llCollect.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result of an external authorization back to the share SDK handler registered
        // for this request code; codes with no handler are ignored.
        UMSsoHandler ssoHandler = mShareManager.shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private String getDesc() {
        return mRecommendTeaBean.studentCount;
    }

    /**
     * 设置头部的背景
     */
    private void setTopBg() {
        // The header height is derived from the image's own aspect ratio once the view has a
        // width. For example, a 750×300 intrinsic drawable gives a ratio of 0.4, so at width 1080
        // the height becomes 432. A drawable with zero intrinsic width or height is skipped, which
        // also avoids a division by zero.
        Drawable img = getResources().getDrawable(R.drawable.bg_evaluate_top);
        int mImgWidth = img.getIntrinsicWidth();
        int mImgHeight = img.getIntrinsicHeight();
        if (mImgWidth != 0 && mImgHeight != 0) {
            ivTop.setImageDrawable(img);
            final float ratio = (float) img.getIntrinsicHeight() / img.getIntrinsicWidth();
            ivTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Layout can run before the width is known, so the listener waits for a
                    // positive width and then removes itself. Setting new layout params starts
                    // another layout pass, which would otherwise call it again.
                    if (ivTop.getWidth() > 0) {
                        // removeOnGlobalLayoutListener exists only from API 16; older devices use
                        // the earlier method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ivTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            ivTop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        int height = (int) (ratio * ivTop.getWidth());
                        ViewGroup.LayoutParams params = ivTop.getLayoutParams();
                        params.height = height;
                        ivTop.setLayoutParams(params);
                    }
                }
            });
        }
    }

    /**
     * 分享相关逻辑
     */
    public void onClickShare(View v) {
        if (!NetUtil.checkNet(this)) {
            UiUtil.showNoNetwork(this);
            return;
        }

        // Every platform gets the same content: title, text with the course name, a bundled image
        // and a link whose query carries the letter-mapped teacher id and course name. It is built
        // before the switch, so a click from any other view still prepares it but shares nowhere.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_great_comment_share);
        mShareManager.initPlatforms();
        mShareManager.shareWithBitmap("快来上课啦！",
                "我在#LingoClass#又完美的完成一节英语口语课\"" + mRecommendTeaBean.courseName + "\"，每天在线跟外教练习口语，提高非常快！开口说英语变得超级简单，小伙伴们和也我一起来吧！",
                bitmap,
                "http://www.lingo-class.example/app/appraise.php?" + encryptTeacherId(mTeacherId, mRecommendTeaBean.courseName), true);

        switch (v.getId()) {
            case R.id.rel_share_wechat_friend://微信好友
                mShareManager.shareToMedia(SHARE_MEDIA.WEIXIN, mSnsPostListener);
                break;

            case R.id.rel_share_wechat_group://微信朋友圈
                mShareManager.shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
                break;

            case R.id.rel_share_weibo://新浪微博
                mShareManager.shareToMedia(SHARE_MEDIA.SINA, mSnsPostListener);
                break;

            case R.id.rel_share_qq://QQ点击事件
                // QQ is used only when the installed version passes the check; otherwise the user
                // is asked to install it.
                if (QQVersionChecker.isQQVersionSupported(getApplicationContext())) {
                    mShareManager.shareToMedia(SHARE_MEDIA.QQ, mSnsPostListener);
                } else {
                    UiUtil.showToast(getApplicationContext(), R.string.please_install_qq);
                }
                break;
        }
    }

    /**
     * One listener serves all four platforms, so the outcome handling is the same whichever button
     * was tapped.
     */
    private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA arg0, int eCode, SocializeEntity arg2) {
            // A code of 200 counts as success: it shows a toast, logs an analytics event and
            // closes the screen. Any other code only shows a failure toast, and in both cases the
            // listener detaches itself from the share manager.
            if (eCode == 200) {
                UiUtil.showToast2(EvaluateSuccessNewActivity.this, "分享成功");
                com.umeng.analytics.MobclickAgent.onEvent(EvaluateSuccessNewActivity.this, "EvaluationShareSuccess");
                finish();
            } else {
                UiUtil.showToast2(EvaluateSuccessNewActivity.this, "分享失败");
            }
            mShareManager.removePostListener(this);
        }
    };

    /**
     * Turns each digit of the teacher id into a letter, 0 as a through 9 as j, by subtracting 48,
     * the code of '0', and indexing the table, so "12" becomes "bc". The letters and course name
     * form a query string that is URL-encoded as a whole in UTF-8, where a space in the course
     * name becomes '+'. If encoding fails, only the letters are returned, without the key names or
     * course name.
     */
    private String encryptTeacherId(String teacherId, String courseName) {
        char[] numLetters = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j'};
        int strLen = teacherId.length();
        StringBuilder encryption = new StringBuilder();
        for (int i = 0; i < strLen; i++) {
            char c = teacherId.charAt(i);
            encryption.append(numLetters[c - 48]);
        }
        try {
            // The whole query is encoded as one string, so '=' and '&' are escaped too:
            // teacher_id=dah&info=x becomes teacher_id%3Ddah%26info%3Dx.
            return URLEncoder.encode(String.format("teacher_id=%s&info=%s", encryption.toString(), courseName), "utf-8");
        } catch (UnsupportedEncodingException e) {
            return encryption.toString();
        }
    }

    // 收藏老师任务
    private static class CollectTeacherTask extends BaseAsyncTask {

        /**
         * Fixed at construction; collect picks adding the teacher when true and removing when
         * false.
         */
        private String teacherId;
        private boolean collect;

        /**
         * Runs off the main thread; params is the empty Void array passed by collectTeacher.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return requestTeacher((Void[]) params);
        }

        public CollectTeacherTask(Activity context, String teacherId, BaseAsyncTask.TaskCallback callback, int requestType, boolean collect) {
            super(context, callback, requestType);
            this.teacherId = teacherId;
            this.collect = collect;
        }

        /**
         * Uses the signed-in user id from AppState. A JSONException is only printed and yields
         * null, which onPostExecute reports as a request error.
         */
        protected ResBean requestTeacher(Void... params) {
            ResBean resBean = null;
            try {
                if (collect)
                    resBean = TeacherCollectApi.addBestStudent(AppState.userId, teacherId, mAppContext);
                else
                    resBean = TeacherCollectApi.removeBestStudent(AppState.userId, teacherId, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resBean;
        }


    }


    private void collectTeacher(boolean collect) {
        // An offline tap only shows a notice. Otherwise a loading indicator stays up until
        // onPostExecute, and request type 1001 marks a collect while 1002 marks an uncollect so
        // the callback knows which state to apply.
        if (!NetUtil.checkNet(this)) {
            UiUtil.showNoNetwork(this);
            return;
        }
        UiUtil.showLoading(this);
        CollectTeacherTask collectTeacherTask;
        if (collect) {
            collectTeacherTask = new CollectTeacherTask(this, mTeacherId, EvaluateSuccessNewActivity.this, 1001, collect);
        } else {
            collectTeacherTask = new CollectTeacherTask(this, mTeacherId, EvaluateSuccessNewActivity.this, 1002, collect);
        }
        collectTeacherTask.execute(new Void[0]);
    }

    @Override
    public void onPostExecute(Object result, int requestType) {
        // Results that arrive after the screen has started finishing are dropped before any view
        // is touched.
        if (isFinishing()) return;
        UiUtil.dismissLoading();
        ResBean rb = (ResBean) result;
        // null means the request or parsing failed; code 1 is success, and any other code shows
        // the server's message. On success the bean, icon and label switch to the new state, and a
        // CollectEvent carrying it goes to the default EventBus for other subscribers.
        if (rb == null) {
            UiUtil.showToast2(this, "网络请求出错");
        } else if (1 == rb.code) {
            UiUtil.showToast2(this, rb.remindMsg);
            if (requestType == 1001) {
                mRecommendTeaBean.isCollect = true;
                ivLike.setImageResource(R.drawable.icon_collected);
                tvLike.setText("已收藏");
            }
            if (requestType == 1002) {
                ivLike.setImageResource(R.drawable.icon_uncollect);
                mRecommendTeaBean.isCollect = false;
                tvLike.setText("收藏");
            }
            EventBus.getDefault().post(new CollectEvent(mRecommendTeaBean.isCollect));
        } else {
            UiUtil.showToast2(this, rb.remindMsg);
        }
    }

    /**
     * The extra keys must match those initData reads, and the bean is read back with
     * getSerializableExtra.
     */
    public static void openEvaluateSuccessNew(RecommendTeaBean recommendTeaBean, String teacherId, Context context) {
        Intent intent = new Intent(context, EvaluateSuccessNewActivity.class);
        intent.putExtra("AC_EvaToEvaShare_teacherId", teacherId);
        intent.putExtra("recommendTea", recommendTeaBean);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_collect:
                // Requests the opposite of the current state; the state itself changes only once
                // that request succeeds.
                collectTeacher(!(mRecommendTeaBean.isCollect));
                break;

        }
    }
}
