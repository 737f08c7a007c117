/*
 * Builds the account tab: it binds the layout's views and fills them from a UserBean fetched on a
 * background task, mixed with flags kept in AppState. A fetch starts from loadData, or from
 * onResume when AppState.needReloadUserInfo is set. LoadUserInfoTask hands the bean back through
 * onPostExecute with task id 1001, which stores it in userBean and calls updateView. Taps go
 * through one onClick switch that mostly opens activities or web pages, and confirmation dialogs
 * report back through the two onOptionDlgBtn callbacks by sequence number. Avatar changes run
 * through AvatarPickerPopup and onActivityResult (camera or album, then crop), and the upload
 * reply arrives in onSuccess or onFailure.
 */
package com.gardenor.dasheng.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.tablayout.widget.MsgView;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.achievement.MyAchievementActivity;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.InviteFriendActivity;
import com.gardenor.dasheng.activity.account.AskLeaverActivity;
import com.gardenor.dasheng.activity.account.AvatarPickerPopup;
import com.gardenor.dasheng.activity.account.ExchangeActivity;
import com.gardenor.dasheng.activity.account.HongBaoActivity;
import com.gardenor.dasheng.activity.account.MyCollectTeacherActivity;
import com.gardenor.dasheng.activity.account.QrcodeActivity;
import com.gardenor.dasheng.activity.account.SettingActivity;
import com.gardenor.dasheng.activity.account.UnitKnowledgeActivity;
import com.gardenor.dasheng.activity.account.UserDetailActivity;
import com.gardenor.dasheng.activity.account.widget.TargetPopup;
import com.gardenor.dasheng.activity.course.MessageActivityNew;
import com.gardenor.dasheng.activity.course.WordsBookActivity;
import com.gardenor.dasheng.activity.course.evaluate.RemarkListActivity;
import com.gardenor.dasheng.activity.dailyTask.MyDailyTaskActivity;
import com.gardenor.dasheng.activity.service.ServiceCenterActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserCacheDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.bean.UserBean;
import com.gardenor.dasheng.bean.event.ClickMsgEvent;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dialog.HelpDialogFragment;
import com.gardenor.dasheng.purchase.MyAssetsActivity;
import com.gardenor.dasheng.purchase.MyOrderActivity;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.CourseLauncher;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.WeakResponseHandler;
import com.gardenor.downloader.DownloadManagerImpl;
import com.gardenor.downloader.DownloadOptions;
import com.gardenor.downloader.real.DownloadManager;
import com.gardenor.userevent.DataCollect;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import cz.msebera.android.httpclient.Header;
import org.greenrobot.eventbus.Subscribe;

/**
 * 账户
 */
public class TabAccountFragment extends AbsNoTitleBaseFragment implements View.OnClickListener,
        WeakResponseHandler.ResponseListener, BaseAsyncTask.TaskCallback {

    private static final String TAG = "TabAccountFragment";

    public static final String METHOD_TYPE_KEY = "method_type";

    private RelativeLayout accountLayout, settingLayout, cikaLayout;
    private LinearLayout goalLayout, pointLayout;

    private TextView usernameText, levelText, goalText, pointText,
            pointValueText, pointTimeText;
    private TextView keshiText, keshiTimeText,
            classNumText, classTimeText, callText;
    private RelativeLayout monthLayout, keshiLayout, myGoalLayout, collectLayout,
            wordBookLayout, remarkLayout;
    private RelativeLayout helpLayout;
    private TextView monthEndTimeText;
    private ImageView redPointView;//外教评语小红点
    private TextView taskDataText;
    private TargetPopup goalDialog;
    private TalkImageView avatarImage;


    /**
     * Starts true and is cleared only after updateView shows the set-avatar prompt, so the prompt
     * appears at most once per fragment instance. While it is still true, loadUserInfo uses the
     * inline loading animation instead of the loading dialog.
     */
    private boolean shouldShowAvatarHint = true;
    /**
     * When true, the next onResume returns right after the analytics calls and clears the flag, so
     * exactly one resume skips the reload and visibility logic.
     */
    private boolean skipNextResume = false;
    private ScrollView loginScrollView;

    /**
     * Null until LoadUserInfoTask delivers a result. Several onClick cases and the user-dependent
     * half of updateView return early or do nothing while it is null, and a failed load sets it
     * back to null.
     */
    private UserBean userBean = null;

    private View inviteLayout;
    private TextView inviteText;
    private View buyView;
    private MsgView msgView;
    private View shopLayout;
    private View scoreLayout;
    private View arrowView;
    private View unitKnowledgeLayout;
    /**
     * Created in onCreate and used for the avatar popup, activity results, permission results and
     * state saving; onOptionDlgBtn1Clicked builds one only if it is still null.
     */
    private AvatarPickerPopup avatarHelper = null;
    private static final int REQUEST_CODE_LOAD = 1;
    /**
     * Camera output path restored from saved instance state under KEY_PATH; onActivityResult reads
     * it only when the helper's own imagePath is empty.
     */
    private String savedPath = "";
    /**
     * Set from the compressed cropped image before the upload reply arrives. onSuccess treats null
     * as a failed attempt, and clears it again when the reply carries no avatar URL.
     */
    private Bitmap avatarBitmap = null;
    private static final String KEY_PATH = "path";
    private ViewGroup giftLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setEventListener and updateView dereference the view fields that initViews assigns
        // without null checks, so they can only work after this call.
        View view = initLayout(R.layout.activity_main_tab_account);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers with the application under key 2. onDestroy removes the same pair, so keep
        // both calls in step.
        MainApplication.inst().addListener(this, 2);
    }

    @Override
    public void onMemoryCondition(int level) {
        super.onMemoryCondition(level);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApplication.inst().removeListener(this, 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        LevelLogger.info(TAG, "onResume---->");

        // The analytics page start and resume are recorded before the skip check. They therefore
        // run on every resume and pair with onPageEnd and onPause in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(TAG);
        com.umeng.analytics.MobclickAgent.onResume(mActivity);
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Mainpagetab", "账号页");

        if (skipNextResume) {
            skipNextResume = false;
            // 跳过本次执行
            return;
        }
        // A reload needs both mNetWorkAvailable and a logged-in user. checkPendingRefresh consumes
        // AppState.needReloadUserInfo, so each time that flag is set, at most one fetch follows.
        if (mNetWorkAvailable) {
            // 有网络
            if (AppState.isLoggedIn) {
                checkPendingRefresh();
            }
            showContent3(false);
        }

        // initViews only ever makes the badge visible and never hides it, so this is where it is
        // hidden when AppState.isAbTestOn is false.
        if (!AppState.isAbTestOn) {
            MsgView view = msgView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void checkPendingRefresh() {
        // The flag is cleared before loadUserInfo runs, so a failed load is not retried on the
        // next resume.
        if (AppState.needReloadUserInfo) {
            AppState.needReloadUserInfo = false;
            loadUserInfo();
        }
    }

    /**
     * Always makes the content visible. Only a true argument, which comes from refresh, also
     * reloads; init and onResume pass false and just show whatever is already bound.
     */
    private void showContent3(boolean isForceRefresh) {
        loginScrollView.setVisibility(View.VISIBLE);
        if (isForceRefresh) {
            loadData();
        }
    }

    @Override
    public void init() {
        super.init();
        showContent3(false);
    }

    @Override
    public void setEventListener() {
        // Every listener is this fragment, so all taps land in onClick. The feedback, QR code,
        // invite, hotline, buy, shop, message and unit knowledge views get their listeners in
        // initViews instead. A view needs a listener in one of the two places before its onClick
        // case can fire.
        super.setEventListener();

        accountLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        cikaLayout.setOnClickListener(this);
        goalLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        myGoalLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        wordBookLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        levelText.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);

        findViewById(R.id.rl_my_order).setOnClickListener(this);
        giftLayout.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Unlike onResume, this does not check AppState.needReloadUserInfo, so a refresh fetches
        // even when no reload is pending.
        if (AppState.isLoggedIn && (getWifi() || getNetWork())) {
            loadUserInfo();
        }
    }

    /**
     * Fills the task_statistics format with the credit string and the count of unfinished
     * missions, then colours both values orange. Both counts go through DensityUtil.parseInt with
     * a default of 0. Example: creditMissionAll "5" and creditMissionDone "2" give mission 3.
     */
    private SpannableString buildCreditText(UserBean os4UserInfo) {
        // A null bean yields an empty span, so the caller can set the text without checking.
        if (os4UserInfo == null) {
            return new SpannableString("");
        }
        int mission = DensityUtil.parseInt(os4UserInfo.creditMissionAll, 0) - DensityUtil.parseInt(os4UserInfo.creditMissionDone, 0);
        SpannableString format = new SpannableString(String.format(getString(R.string.task_statistics), os4UserInfo.credit, mission));
        // The first span covers credit.length() characters from index 0, so it matches the credit
        // value only if the formatted text starts with it.
        int start = os4UserInfo.credit.length();
        format.setSpan(new ForegroundColorSpan(0xFFFF8200), 0, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        String m = String.valueOf(mission);
        int l = m.length();
        // The second span assumes exactly five characters sit between the end of the credit and
        // the mission count. Example: credit "120" and mission 3 colour index ranges [0,3) and
        // [8,9).
        format.setSpan(new ForegroundColorSpan(0xFFFF8200), start + 5, start + 5 + l, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return format;
    }

    /**
     * 更新显示UI
     */
    private void updateView() {
        // This first block depends only on AppState and runs even while userBean is null, so the
        // menu rows are set up before any user data arrives.
        if (!"free".equals(AppState.userBuyState)) {
            unitKnowledgeLayout.setVisibility(View.VISIBLE);
        } else {
            unitKnowledgeLayout.setVisibility(View.GONE);
        }
        if (AppState.isFlagSet()) {
            remarkLayout.setVisibility(View.GONE);
        }

        callText.setText(DensityUtil.getHotline());
        if (TextUtils.equals(AppState.moduleNameCache, "y")) {
            buyView.setVisibility(View.VISIBLE);
        } else {
            buyView.setVisibility(View.GONE);
        }
        // Runs after the checks above and overrides them: new-class users never see these rows,
        // whatever their buy state or module flag.
        if (AppState.isNewClassUser()) {
            wordBookLayout.setVisibility(View.GONE);
            unitKnowledgeLayout.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.GONE);
            collectLayout.setVisibility(View.GONE);
            buyView.setVisibility(View.GONE);
        }
        // Everything from here on reads userBean.
        if (userBean == null) {
            return;
        }

        // The QR icon is looked up through the activity rather than the fragment layout. It is
        // shown only when the bean allows it and the user is not a new-class user.
        mActivity.findViewById(R.id.iv_qrcode).setVisibility(userBean.isShowQrCode && !AppState.isNewClassUser() ? View.VISIBLE : View.GONE);

        if (userBean.showInviteEntry) {
            inviteLayout.setVisibility(View.VISIBLE);
            inviteText.setText(userBean.inviteEntryText);
        } else {
            inviteLayout.setVisibility(View.GONE);
        }

        // Any isCourseDesc other than the exact string "0", null included, shows the red dot on
        // the remarks row; tapping that row in onClick hides it again.
        if ("0".equals(userBean.isCourseDesc)) {
            redPointView.setVisibility(View.GONE);
        } else {
            redPointView.setVisibility(View.VISIBLE);
        }

        shopLayout.setVisibility(userBean.showShangcheng ? View.VISIBLE : View.GONE);

        taskDataText.setText(buildCreditText(userBean));

        // The text size drops from 12sp to 10sp for the fallback label used when no level is set.
        if (!StringUtil.isEmpty(userBean.currentLevel)) {
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            levelText.setText("Lv." + userBean.currentLevel);
        } else {
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            levelText.setText("未评测");
        }

        // The nickname is written to AppState and to the "login" shared preferences under
        // "user_name". The fallback stored is "Student", while the label shows "Student.".
        if (!StringUtil.isEmpty(userBean.nickName)) {
            usernameText.setText("Hello " + userBean.nickName + "!");
            AppState.userNickName = userBean.nickName;
        } else {
            usernameText.setText("Student.");
            AppState.userNickName = "Student";
        }
        SharedPreferenceUtil.setStringDataIntoSP("login", "user_name", AppState.userNickName);
        // 设置用户信息
        // 次卡信息
        if (userBean.isStuPointAbUser == 1) {
            // 次卡天数和有效期组合样式
            pointTimeText.setVisibility(View.GONE);
            // For point-AB users both cells start hidden, and each is shown only when its text is
            // non-empty, so an empty field never leaves stale text on screen.
            pointValueText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(userBean.assetCellFirst)) {
                pointValueText.setText(userBean.assetCellFirst);
                pointValueText.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(userBean.assetCellSecond)) {
                pointTimeText.setText(userBean.assetCellSecond);
                pointTimeText.setVisibility(View.VISIBLE);
            }
            // The arrow appears only for these users, matching rl_cika, which opens
            // MyAssetsActivity only when isStuPointAbUser is 1. The right margin shrinks to 2dp to
            // make room for the arrow, against 15dp in the other branch.
            arrowView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams pLP = (RelativeLayout.LayoutParams) pointLayout.getLayoutParams();
            pLP.rightMargin = DensityUtil.dip2px(2f);
            pointLayout.setLayoutParams(pLP);
        } else {
            // 次卡 天数
            if (!StringUtil.isEmpty(userBean.pointDesc)) {//有次卡
                // 次卡次数
                pointValueText.setText(userBean.pointDesc);
                // 次卡截止信息
                if (!StringUtil.isEmpty(userBean.pointEndDate)) {
                    pointTimeText.setText(userBean.pointEndDate);
                    pointTimeText.setVisibility(View.VISIBLE);
                } else {
                    pointTimeText.setVisibility(View.GONE);
                }
            } else {
                // Without pointDesc the label falls back to a no-card text, and the end date is
                // hidden whatever pointEndDate holds.
                pointValueText.setText("无次卡");
                pointTimeText.setVisibility(View.GONE);
            }
            arrowView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams pLP = (RelativeLayout.LayoutParams) pointLayout.getLayoutParams();
            pLP.rightMargin = DensityUtil.dip2px(15f);
            pointLayout.setLayoutParams(pLP);
        }

        // 课时分钟
        if (userBean.isStuPointAbUser != 1) {
            // The class-hour row is handled only for non-AB users. For AB users its visibility
            // stays as the layout or an earlier updateView left it.
            if (!StringUtil.isEmpty(userBean.keshiEndDate)) {//有课时
                keshiLayout.setVisibility(View.VISIBLE);
                keshiTimeText.setText(userBean.keshiEndDate);
                keshiText.setText(userBean.keshinumber);
            } else {
                keshiLayout.setVisibility(View.GONE);
                LevelLogger.info(TAG, "课时信息隐藏");
            }
        }

        // 包月有效期
        if (!StringUtil.isEmpty(userBean.monthEndDate)) {
            monthLayout.setVisibility(View.VISIBLE);//有包月
            monthEndTimeText.setText(userBean.monthEndDate);
        } else {
            monthLayout.setVisibility(View.GONE);
            LevelLogger.info(TAG, "包月信息隐藏");
        }

        // 共XX节课
        if (!TextUtils.isEmpty(userBean.totalCourse)) {
            // Example: "共12节课" with unit "节" enlarges and colours "共12".
            highlightUnit(classNumText, userBean.totalCourse, "节");
        }
        // 已上XX小时课
        if (!TextUtils.isEmpty(userBean.totalCourseTime)) {
            highlightUnit(classTimeText, userBean.totalCourseTime, "小时");

        }
        if (!TextUtils.isEmpty(userBean.goal)) {
            // If highlightNumber finds no match it returns without setting any text, so goalText
            // keeps what it showed before.
            highlightNumber(goalText, userBean.goal);
        }
        // 设置头像
        if (userBean.isHavePhoto == 0) {
            // The prompt needs both a missing photo and getCurrentIndex() returning 3, and it is
            // shown once. The default avatar is set either way.
            if (shouldShowAvatarHint && MainApplication.getInstance().getCurrentIndex() == 3) {
                showOptionDialog("请先设置头像\n让外教提前认识你", "设置", "稍后", 2);
                shouldShowAvatarHint = false;
            }
            // 没有头像
            avatarImage.setImageResource(R.drawable.my_default_avatar);
        } else {
            avatarImage.setImageUri(userBean.avatar, R.drawable.my_default_avatar);
        }

        // 如果是次卡用户 则文字 “剩余次卡” 改为 “我的课次”
        if (userBean.isStuPointAbUser == 1) {
            // Label and icon are reset in both branches, so a bean that switches between AB and
            // non-AB states does not keep the previous look.
            pointText.setText("我的课次");
            pointText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_my_point), null, null, null);
        } else {
            pointText.setText("剩余次卡");
            pointText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_account_points), null, null, null);
        }
    }

    /**
     * Enlarges to double size and colours everything before the first '节', but only when '/' is at
     * index 1 or later and '节' at index 3 or later. Example: "2/5节" has slash 1 and unit 3, so
     * "2/5" is styled. "5节" fails the slash check, and nothing is set on that early return.
     */
    private void highlightNumber(TextView tv, String content) {
        int slashPos = content.indexOf('/');
        int unitPos = content.indexOf('节');
        if (slashPos < 1 || unitPos < 3) {
            return;
        }

        SpannableString spanned = new SpannableString(content);
        spanned.setSpan(new RelativeSizeSpan(2.0f), 0, unitPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_word_color)), 0, unitPos,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spanned);
    }

    /**
     * Finds each occurrence of unit and styles the text from the current start up to it. Example:
     * "已上3小时" with "小时" styles "已上3" (indices 0 to 3), then sets from to 6 and the loop ends. Text
     * that contains no unit is set unstyled.
     */
    private void highlightUnit(TextView tv, String content, String unit) {
        int length = content.length();

        SpannableString spanned = new SpannableString(content);
        for (int from = 0; from < length; ) {
            int pos = content.indexOf(unit, from);
            if (pos < 0) {
                break;
            }

            spanned.setSpan(new RelativeSizeSpan(2.0f), from, pos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanned.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_word_color)), from, pos,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // The +1 skips one character after each unit, so the next styled run starts after that
            // character rather than right after the unit.
            from = pos + unit.length() + 1;
        }

        tv.setText(spanned);
    }

    private void loadUserInfo() {
        // onPostExecute dismisses both the animation and the dialog, whichever was started here.
        if (shouldShowAvatarHint) {
            startLoadingAnim();
        } else {
            UiUtil.showLoading(mActivity);
        }

        // 异步加载
        new LoadUserInfoTask(mActivity, this, 1001).execute(new Void[0]);
    }

    /**
     * 软件界面初始化处理
     */
    @SuppressLint("NewApi")
    private void initViews(View layout) {
        unitKnowledgeLayout = layout.findViewById(R.id.rl_unit_knowledge);
        unitKnowledgeLayout.setOnClickListener(this);

        layout.findViewById(R.id.feedback_layout).setOnClickListener(this);
        accountLayout = (RelativeLayout) layout.findViewById(R.id.my_account_rl);
        settingLayout = (RelativeLayout) layout.findViewById(R.id.rl_setting);
        layout.findViewById(R.id.iv_qrcode).setOnClickListener(this);

        inviteLayout = layout.findViewById(R.id.rl_invite_friend);
        inviteLayout.setOnClickListener(this);
        inviteText = (TextView) layout.findViewById(R.id.tv_invite_friend);

        avatarImage = (TalkImageView) layout.findViewById(R.id.img_myaccount_tag);
        redPointView = (ImageView) layout.findViewById(R.id.red_point);

        pointValueText = (TextView) layout.findViewById(R.id.tv_person_point);
        keshiTimeText = (TextView) layout.findViewById(R.id.tv_person_keshitime);
        keshiText = (TextView) layout.findViewById(R.id.tv_person_keshi);

        layout.findViewById(R.id.rl_hotline).setOnClickListener(this);
        callText = (TextView) layout.findViewById(R.id.tv_call51);
        pointTimeText = (TextView) layout.findViewById(R.id.tv_person_pointtime);

        scoreLayout = layout.findViewById(R.id.my_score_layout);
        goalLayout = (LinearLayout) layout.findViewById(R.id.ll_goal);
        cikaLayout = (RelativeLayout) layout.findViewById(R.id.rl_cika);
        buyView = layout.findViewById(R.id.rl_buy);
        buyView.setOnClickListener(this);
        monthLayout = (RelativeLayout) layout.findViewById(R.id.rl_month);
        monthEndTimeText = (TextView) monthLayout.findViewById(R.id.tv_month_valid_endtime);
        keshiLayout = (RelativeLayout) layout.findViewById(R.id.rl_keshi);
        usernameText = (TextView) layout.findViewById(R.id.tv_myacc_username);
        myGoalLayout = (RelativeLayout) layout.findViewById(R.id.rl_mygoal);
        collectLayout = (RelativeLayout) layout.findViewById(R.id.rl_myaccount_MyCollect);
        wordBookLayout = (RelativeLayout) layout.findViewById(R.id.rl_wordbook);
        remarkLayout = (RelativeLayout) layout.findViewById(R.id.rl_remark);
        taskDataText = (TextView) layout.findViewById(R.id.task_data);
        loginScrollView = (ScrollView) layout.findViewById(R.id.tab_loginLayout);
        //已上节课
        classNumText = (TextView) layout.findViewById(R.id.tv_account_classnum);
        //已上时间
        classTimeText = (TextView) layout.findViewById(R.id.tv_account_time);
        goalText = (TextView) layout.findViewById(R.id.tv_account_mygoal);
        helpLayout = (RelativeLayout) layout.findViewById(R.id.rel_help);

        shopLayout = layout.findViewById(R.id.shangcheng_layout);
        shopLayout.setOnClickListener(this);
        levelText = (TextView) layout.findViewById(R.id.tv_myAccount_currentLevel);
        msgView = (MsgView) layout.findViewById(R.id.new_msg_view);
        // This is the only place the badge is made visible; onResume and the ClickMsgEvent handler
        // hide it.
        if (AppState.isAbTestOn) {
            msgView.setVisibility(View.VISIBLE);
        }
        layout.findViewById(R.id.btn_msg).setOnClickListener(this);

        pointText = (TextView) layout.findViewById(R.id.tv_point);
        arrowView = layout.findViewById(R.id.iv_arrow_point);
        pointLayout = (LinearLayout) layout.findViewById(R.id.ll_point);
        giftLayout = (ViewGroup) layout.findViewById(R.id.rl_gift);
    }

    @Override
    public void onClick(View v) {
        // Every tap except the gift row needs a network connection. The gift row bypasses this
        // guard and picks between online and offline launch itself.
        if (v.getId() != R.id.rl_gift) {
            if (!NetUtil.checkNet(mActivity)) {
                UiUtil.showNoNetwork(mActivity);
                return;
            }
        }

        switch (v.getId()) {
            case R.id.rl_wordbook:// 单词本
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "单词本");
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "WordBook");
                startActivity(new Intent(getActivity(), WordsBookActivity.class));
                break;
            case R.id.rl_remark:// 外教评语
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "外教评语");

                redPointView.setVisibility(View.GONE);
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "NewTeacherEvaluation");
                startActivity(new Intent(getActivity(), RemarkListActivity.class));
                break;
            case R.id.rl_myaccount_MyCollect:// 我的收藏
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "收藏老师");
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Favoriteteacher", "账号页收藏外教");
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "TeacherOfCollection");
                // 非常规用户 且没被提醒过并要被提醒的用户需要被提醒
                if ("free".equals(AppState.userBuyState) &&
                        !AppState.isAlertShown &&
                        TextUtils.equals(AppState.moduleNameCache, "y")) {
                    // Sequence 1 makes the dialog's first button start the course purchase in
                    // onOptionDlgBtn1Clicked.
                    showOptionDialog("购买课程后即可预约课程啦！", "购买", "再看看", 1);
                } else {
                    startActivity(new Intent(mActivity, MyCollectTeacherActivity.class));
                }
                break;
            case R.id.rl_hongbao:// 红包
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "红包记录");
                startActivity(new Intent(mActivity, HongBaoActivity.class));
                break;
            case R.id.rl_mygoal://我的目标
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "学习成就");
                startActivity(new Intent(mActivity, MyAchievementActivity.class));
                break;
            case R.id.rl_setting:
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "设置");
                // This intent variable is scoped to the whole switch block, so the QR code and
                // profile cases below reuse it by assignment. Moving or removing this declaration
                // breaks them.
                Intent intent = new Intent(mActivity, SettingActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.btn_msg:
                Intent msgIntent = new Intent(mActivity, MessageActivityNew.class);
                startActivity(msgIntent);
                break;
            case R.id.shangcheng_layout:
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "学豆商城");

                GuideACACtivity.Params systemCenterParams = new GuideACACtivity.Params();
                // The mall URL is built from the server base path and the current user id.
                systemCenterParams.url = ApiHttpClient.buildUserUrl(ServerConfig.BASE_URL + "/DuibaXuedou/buildCreditAutoLoginRequest", AppState.userId, mActivity);
                systemCenterParams.title = "学豆商城";
                DensityUtil.openWebPage(mActivity, systemCenterParams);
                DataCollect.onPvEvent(getActivity(), "PG_xuedou_mall");

                break;
            case R.id.ll_goal://周目标
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "周目标");
                // The popup is built once. User data is copied on each open, so data loaded
                // after the first open is reflected.
                if (goalDialog == null) {
                    goalDialog = new TargetPopup(getActivity());
                }
                if (userBean != null) {
                    goalDialog.setLevel(String.valueOf(userBean.currentLevel));
                    goalDialog.setRatingText(userBean.levelDescNew);
                    goalDialog.setLevelCode(String.valueOf(userBean.goalNum));
                }
                goalDialog.show(avatarImage);
                break;
            case R.id.rl_cika:
                // Only point-AB users have a destination here. For other users, and while userBean
                // is null, the tap does nothing.
                if (userBean != null && userBean.isStuPointAbUser == 1) {
                    startActivity(new Intent(mActivity, MyAssetsActivity.class));
                }
                break;
            case R.id.img_myaccount_tag:
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "头像");
                // Relies on avatarHelper, which onCreate sets.
                avatarHelper.showPopup(avatarImage);
                break;
            case R.id.rl_my_order:
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Accountpage", "点击我的订单");
                startActivity(new Intent(mActivity, MyOrderActivity.class));
                break;
            case R.id.rl_buy:
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Buyway", "账号页购买课程");
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Buyclick");
                DensityUtil.startBuyCourse(mActivity);
                break;
            case R.id.rel_help:
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "帮助");
                DialogShowHelper.showDialog(getActivity(), new HelpDialogFragment(), "HelpDialogFragment");
                break;
            case R.id.rl_month:// 包月
                startActivity(new Intent(mActivity, AskLeaverActivity.class));
                break;
            case R.id.iv_qrcode://二维码
                // The intent needs the loaded bean for avatar, invite URL, text and name. A tap
                // that DensityUtil.isFastDoubleClick reports as a repeat opens nothing.
                if (userBean == null) {
                    return;
                }
                if (DensityUtil.isFastDoubleClick()) {
                    return;
                }
                intent = new Intent(mActivity, QrcodeActivity.class);
                intent.putExtra("key_img", userBean.avatar);
                intent.putExtra("key_url", userBean.userInviteUrl);
                intent.putExtra("key_text", userBean.inviteText);
                intent.putExtra("key_name", userBean.nickName);
                startActivity(intent);
                break;
            case R.id.my_account_rl:// 个人信息
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "个人资料");
                intent = new Intent(mActivity, UserDetailActivity.class);
                // The user id is sent under the extra key "userId".
                intent.putExtra("userId", AppState.userId);
                startActivity(intent);
                break;
            case R.id.rl_hotline: // showOptionDialog
                // Sequence 3 routes the confirm button to callPhone with the same hotline.
                showOptionDialog("您确定要拨打：" + DensityUtil.getHotline(), "立即拨打", "稍后再试", 3);
                break;
            case R.id.rl_unit_knowledge:
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Accountpage", "单元知识");
                Intent unitIntent = new Intent(mActivity, UnitKnowledgeActivity.class);
                startActivity(unitIntent);
                break;
            case R.id.feedback_layout:
                startActivity(new Intent(mActivity, ServiceCenterActivity.class));
                break;
            case R.id.my_score_layout:
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Accountpage", "今日任务");
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "MyTask");
                mActivity.startActivity(new Intent(mActivity, MyDailyTaskActivity.class));
                break;
            case R.id.rl_invite_friend: //邀请好友
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Invitefriend");

                if (userBean == null) {
                    return;
                }
                // inviteEntryType 0 opens the native invite screen; any other value opens
                // inviteEntryUrl in a shareable web page.
                if (userBean.inviteEntryType == 0) {
                    mActivity.startActivity(new Intent(mActivity, InviteFriendActivity.class));
                } else {
                    GuideACACtivity.Params params = new GuideACACtivity.Params();
                    params.url = userBean.inviteEntryUrl;
                    params.title = "";
                    params.addShareParamOnEntry = true;
                    DensityUtil.openSharedWebPage(mActivity, params);
                }
                break;
            case R.id.rl_gift:
                // The network is checked here because this case skipped the guard at the top of
                // onClick.
                if (NetUtil.isNetworkAvailable(getContext())) {
                    CourseLauncher.launch(mActivity);
                } else {
                    CourseLauncher.launchOffline(mActivity);
                }
                break;
            default:
                // Ids with no case here go to the base class.
                super.onClick(v);
        }
    }

    @Override
    public void refresh() {
        // The only caller shown that passes true, so it always runs loadData.
        showContent3(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(TAG);
        com.umeng.analytics.MobclickAgent.onPause(mActivity);
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A reply with no pending bitmap counts as a failure, even if the server accepted the
        // upload.
        if (avatarBitmap == null) {
            UiUtil.showToast2(mActivity, "头像设置失败，请稍后再试");
            return;
        }
        String result = new String(responseBody);

        // A non-empty avatar URL parsed from the body means success. The URL then goes to AppState
        // and the avatar view, and, when a bean is loaded, to the bean, the user cache and
        // SocialManager; the helper's temp files are deleted.
        String img = UserDao.parseAvatarUrl(result);
        if (!TextUtils.isEmpty(img)) {
            AppState.myAvatarUrl = img;
            avatarHelper.deleteTempFiles();
            UiUtil.showToast2(mActivity, "设置成功");
            AppState.avatarSetFlag = "1";
            avatarImage.setImageUri(img, R.drawable.tea, R.drawable.tea);
            if (userBean != null) {
                userBean.avatar = img;
                // 缓存头像的地址
                UserCacheDao.setUserAvatar(mActivity, img);
                UserCacheDao.saveUserAvatar(mActivity, img, AppState.userId);
                SocialManager.getInstance().saveSetting(img);
            }
        } else {
            UiUtil.showToast2(mActivity, "头像设置失败，请稍后再试");

            // Clearing the bitmap means any later reply without a new crop hits the null check
            // above.
            avatarBitmap = null;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // An HTTP failure only shows the toast; avatarBitmap keeps its value.
        UiUtil.showToast2(mActivity, "头像设置失败，请稍后再试");
    }


    @Subscribe
    public void onEventMainThread(ClickMsgEvent event) {
        // The event may arrive after the view is gone; this check keeps msgView from being touched
        // on a detached fragment.
        if (!isAdded() || getView() == null) {
            return;
        }
        if (null == event) {
            return;
        }
        msgView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A crop error is checked before the result code and returns without calling
        // super.onActivityResult, as does a camera result with no usable path.
        if (resultCode == UCrop.RESULT_ERROR) { //裁剪图片失败
            Throwable throwable = UCrop.getError(result);
            if (throwable != null) {
                LevelLogger.error(TAG, "s:" + throwable.getMessage());
            }
            UiUtil.showToast("保存头像失败，重新试试吧");
            return;
        }

        if (resultCode == Activity.RESULT_OK) {

            String tempPath = "";
            switch (requestCode) {
                // Prefers the URI that UCrop returns and falls back to the helper's fixed output
                // path. The compressed bitmap is kept for onSuccess, and the WeakResponseHandler
                // wraps this fragment, so the reply arrives in onSuccess or onFailure.
                case UCrop.REQUEST_CROP:
                    Uri resultUri = UCrop.getOutput(result);
                    tempPath = AvatarPickerPopup.CROP_OUTPUT_PATH;
                    if (resultUri != null) {
                        tempPath = resultUri.getPath();
                    }
                    avatarBitmap = avatarHelper.getCompressedBitmap(tempPath, requestCode, new WeakResponseHandler(this));
                    break;
                case AvatarPickerPopup.REQUEST_CODE_ALBUM:
                    // An album pick is handed to the cropper rather than used directly.
                    avatarHelper.startCrop(result.getData());
                    break;
                case AvatarPickerPopup.REQUEST_CODE_CAMERA:
                    // The helper's current imagePath takes precedence over a path restored from
                    // saved state. A missing key leaves savedPath null, which isEmpty treats as
                    // empty.
                    if (TextUtils.isEmpty(avatarHelper.imagePath)) {
                        tempPath = savedPath;
                    } else {
                        tempPath = avatarHelper.imagePath;
                    }
                    // With neither path set there is no photo to crop, so the result is dropped.
                    if (TextUtils.isEmpty(tempPath)) {
                        return;
                    }
                    avatarHelper.startCrop(Uri.fromFile(new File(tempPath)));
                    break;
                default:
                    break;
            }
        }
        // Reached for every result except a crop error or an empty camera path, including
        // cancelled ones.
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onOptionDlgBtn1Clicked(int seq) {
        super.onOptionDlgBtn1Clicked(seq);
        switch (seq) {
            case 1:
                DensityUtil.startBuyCourse(mActivity);
                break;
            case 2:
                // 设置头像
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Setheadpic", "设置");
                // onCreate already creates the helper, so this builds one only if that has not
                // happened.
                if (avatarHelper == null) {
                    avatarHelper = new AvatarPickerPopup(mActivity, this);
                }
                avatarHelper.showPopup(avatarImage);
                break;
            case 3:
                // 拨打电话
                DensityUtil.callPhone(mActivity, DensityUtil.getHotline());
                com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Feedback", "打电话");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onOptionDlgBtn2Clicked(int seq) {
        super.onOptionDlgBtn2Clicked(seq);
        // Only the avatar prompt logs its dismissal; other sequences just run the base behaviour.
        if (seq == 2) {
            com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Setheadpic", "稍后");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // All permission results go to the avatar helper; super is not called.
        avatarHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A new helper is created on each onCreate. A camera path from before the fragment was
        // recreated comes back through savedPath below, not through this helper.
        avatarHelper = new AvatarPickerPopup(mActivity, this);
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the camera output path saved before recreation, so a camera result that
            // arrives after the fragment is rebuilt can still find the photo.
            savedPath = savedInstanceState.getString(KEY_PATH);
        }

        // Runs once per fragment creation and uses AppState.userId as it stands at that moment.
        initDownloader();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path so that onCreate can restore it into savedPath.
        outState.putString(KEY_PATH, avatarHelper.imagePath);
    }

    @Override
    public void onPostExecute(Object result, int taskId) {
        // A result that arrives after the activity is gone or finishing is dropped, and the
        // loading indicators are left as they are.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // 1001 is the id that loadUserInfo passes. The result replaces userBean even when it is
        // null, so a failed reload discards earlier data and shows the retry hint.
        if (taskId == 1001) {
            UiUtil.dismissLoading();
            stopLoadingAnim();

            userBean = (UserBean) result;
            if (userBean == null) {
                showErrorHint("未连接到网络，点击刷新");
            } else {
                updateView();
            }
        }

        // Task 1002 expects a String result and reads couponName from the current userBean when it
        // opens ExchangeActivity.
        if (taskId == 1002) {
            UiUtil.dismissLoading();
            stopLoadingAnim();
            String resultStr = (String) result;

            Intent intent1 = new Intent(mActivity, ExchangeActivity.class);
            intent1.putExtra("status", resultStr);
            intent1.putExtra("title", userBean.couponName);
            startActivity(intent1);
        }
    }

    /**
     * 初始化下载器
     */
    private void initDownloader() {
        // Download files and the download database are both keyed by the user id, so each
        // user gets separate storage.
        String folder = getActivity().getFilesDir().getAbsolutePath() + File.separator + AppState.userId;
        // Five download threads, the per-user folder and the user id go into one config, which is
        // set on the shared DownloadManagerImpl instance.
        DownloadOptions config = new DownloadOptions.DownloadOptionsBuilder().setThreadCount(5).setFolder(folder).setUser(AppState.userId).build();
        DownloadManagerImpl.getInstance().setConfig(config);

        DownloadManager.getInstance().openDb(getContext(), AppState.userId);
    }

    /**
     * 异步加载个人信息
     */
    private static class LoadUserInfoTask extends BaseAsyncTask {
        /**
         * A static class, so the task holds no implicit reference to the fragment; its result goes
         * back through the TaskCallback with the given task id.
         */
        public LoadUserInfoTask(Activity activity, TaskCallback taskCallback, int taskId) {
            super(activity, taskCallback, taskId);
        }

        @Override
        protected Object doInBackground(Object[] msg) {
            // 从网络获取用户信息
            Void[] msg1;
            // execute passes an empty Void array; the cast only adapts the raw Object array to
            // fetchUserInfo's signature.
            if (msg == null) {
                msg1 = null;
            } else {
                msg1 = (Void[]) msg;
            }
            return fetchUserInfo(msg1);
        }


        protected UserBean fetchUserInfo(Void... msg) {
            try {
                // On success the avatar URL is cached under the current user id before the bean is
                // returned.
                UserBean bean = UserDao.getUserInfo(AppState.userId, mAppContext);
                if (bean != null) {
                    UserCacheDao.setUserAvatar(mAppContext, bean.avatar);
                    UserCacheDao.saveUserAvatar(mAppContext, bean.avatar, AppState.userId);
                    return bean;
                } else {
                    // A null bean and any exception both clear messages and return null, which
                    // onPostExecute turns into the retry hint.
                    UiUtil.clearMessage(mAppContext);
                }
            } catch (Exception e) {
                LevelLogger.error(TAG, "获取个人信息错误的原因为..." + e.toString());
                UiUtil.clearMessage(mAppContext);
            }
            return null;
        }

    }


    /**
     * This always returns true, so in loadData only AppState.isLoggedIn decides whether user info
     * is fetched.
     */
    @Override
    protected boolean getNetWork() {
        return true;
    }

    @Override
    protected boolean needEventBus() {
        // Returning true opts into the base fragment's event bus support, which the ClickMsgEvent
        // subscriber relies on.
        return true;
    }
}
