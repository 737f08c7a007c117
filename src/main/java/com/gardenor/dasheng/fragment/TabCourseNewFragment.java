/*
 * Drives the home course tab: after the view is built it checks for an app update (task 1005), and
 * `initData`/`refresh` load the user sample (task 1001). The sample then picks one of three
 * `ViewPager` layouts: a course list, a single appointment page, or two tabs. Each sample result
 * also updates shared `AppState`, preferences, the social group list and chat badge, and starts
 * purchase-ad and splash-ad image downloads. The red packet, achievement, update, level-test and
 * purchase dialogs are queued as flags on one `DialogEvent` and shown through the single `mDialog`
 * slot. `showPendingDialogs` shows them and runs after task results, on resume, on page change and
 * on `EventBus` dialog events. The chat listener is added in `onResume` and removed in `onStop`;
 * `EventBus` is registered in `onCreateView` and unregistered in `onDestroy`.
 */
package com.gardenor.dasheng.fragment;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.afast.utils.IntentUtils;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.ac.openclass.listener.SocketEventAdapter;
import com.gardenor.config.ConfigManager;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.achievement.Achievement;
import com.gardenor.dasheng.achievement.AchievementDialog;
import com.gardenor.dasheng.achievement.AchievementManager;
import com.gardenor.dasheng.achievement.HongBaoDialog;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.LoginActivity;
import com.gardenor.dasheng.activity.course.CourseHistoryActivity;
import com.gardenor.dasheng.activity.course.MessageActivityNew;
import com.gardenor.dasheng.activity.splashads.SplashAdCache;
import com.gardenor.dasheng.adapter.CoursePagerAdapter;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.bean.AppInfoBean;
import com.gardenor.dasheng.bean.LoginBean;
import com.gardenor.dasheng.bean.UserSampleRep;
import com.gardenor.dasheng.bean.event.DialogEvent;
import com.gardenor.dasheng.callback.RefreshActionListener;
import com.gardenor.dasheng.callback.RefreshableListener;
import com.gardenor.dasheng.community.data.MessageBean;
import com.gardenor.dasheng.community.message.MessageTasks;
import com.gardenor.dasheng.core.AbsBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.HongbaoDialog;
import com.gardenor.dasheng.fragment.course.TabCourseListFragment;
import com.gardenor.dasheng.fragment.course.TestCourseAppointFragment;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.purchase.AdDialog;
import com.gardenor.dasheng.social.ChatListActivity;
import com.gardenor.dasheng.social.Data.BaseMessageItem;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.social.SocialHelper;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.task.AppInfoTask;
import com.gardenor.dasheng.task.UserSampleTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.CourseLauncher;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.FileUtil2;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.CourseSlidView;
import com.gardenor.userevent.DataCollect;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import skin.support.c_2;

/**
 * Receives four kinds of callback. Pages report load start and end through
 * `RefreshActionListener`. Ad image downloads report through `DownloadListener`. Async results
 * arrive by task id in `onPostExecute`. The `c_2.b` methods `d()`, `e()` and `a(String)` follow
 * the `applySkin` call.
 */
public class TabCourseNewFragment extends AbsBaseFragment implements RefreshActionListener, DownloadListener, BaseAsyncTask.TaskCallback, c_2.b {
    
    public static final String TAG = "TabCourseNewFragment";
    /**
     * Converted from dip to pixels once, when the class loads; the tip popup sits 0 px across and
     * 3 dp below the top-left title view.
     */
    private static final int POPUP_OFFSET_X = DensityUtil.dip2px(0.0F);
    private static final int POPUP_OFFSET_Y = DensityUtil.dip2px(3.0F);
    /**
     * Index of the `AtOnceHaveTestClassFragment` page while in two-tab mode: 0 when it is first, 1
     * when the appointment page is first. In both single-page modes it is -1.
     */
    private int mScheduleMode = -1;
    /**
     * Current layout: -1 before any sample is applied, 0 for the single course list, 1 for the
     * single appointment page, 2 for the two tabs. `applyUserSample` compares it with the new mode
     * to decide whether pages must be rebuilt.
     */
    private int mPageMode = -1;
    /**
     * Page index used to choose which entry of `mPages` receives `onShow`, `onHide` or `refresh`.
     * It is set by `onPageScrolled`, by the tab label clicks and reset to 0 by
     * `setupPagerAdapter`, so it must stay below `mPages.length`.
     */
    private int index = 0;
    /**
     * True until the first `onLoadEnd`. While true, `loadUserSample` shows the full loading
     * animation instead of the page's `onShow`, `refreshCurrentPage` does nothing and `onResume`
     * skips its reload.
     */
    private boolean mFirst = true;
    /**
     * Blocks overlapping sample loads. onLoadEnd clears it, as does a failed load while no pages
     * exist yet.
     */
    private boolean mLoading = false;

    private View mRootView;
    private ViewPager mViewPager;
    
    private View titleNormalLayout;
    private CourseSlidView courseSlidView;

    private TextView mTipText;
    private PopupWindow mTipPopup;
    
    private TextView myCourseText;
    private TextView tiyanText;
    private View groupBadgeLayout;
    private TextView groupBadgeNumber;

    /**
     * Last non-null sample from task 1001; it is kept even when its code is "0", and the dialogs
     * read their texts, pictures and ads from it.
     */
    private UserSampleRep mUserSampleRep;

    private AchievementDialog mAchievementDialog;
    private HongBaoDialog mHongBaoDialog;
    private Dialog mPurchaseDialog;

    /**
     * Single dialog slot shared by `showDialog`; it keeps the last dialog after dismissal, and
     * only `isShowing()` decides whether a new one may appear.
     */
    private Dialog mDialog;


    /**
     * Splash image URL last seen by this fragment instance; a case-insensitive match skips the
     * download.
     */
    private String mSplashAdUrl;

    /**
     * Purchase-ad picture URL last seen by this instance; it decides between a fresh download and
     * reuse of the cached file.
     */
    private String mPurchaseAdDesc;
    /**
     * Random tag set on the current purchase-ad download so `onDownloadSuccessed` can tell it
     * apart from other downloads.
     */
    private String mPurchaseId;

    private String mUrl;
    /**
     * Forced-update flag from the app info; only the exact value "y" makes the update mandatory.
     */
    private String mForcedupflag;
    /**
     * Built when task 1005 reports an update but shown later, only through `showUpdateDialog` from
     * `showPendingDialogs`.
     */
    private Dialog mUpdateDialog;

    /**
     * Created lazily by whichever of the event handler, task 1005 or task 1001 runs first; the
     * others then set flags on the same object.
     */
    private DialogEvent mDialogEvent;

    public UserSampleRep getUserSample() {
        return mUserSampleRep;
    }
    
    /**
     * Pages handed to the pager: one entry in modes 0 and 1, two in mode 2. Each fragment in it is
     * cast to `RefreshableListener`.
     */
    private CoursePagerAdapter.PageEntry[] mPages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = initLayout(R.layout.activity_base_course);
        bindViews(mRootView);

        // Registered here and unregistered in `onDestroy`, so `DialogEvent` posts reach
        // `onAchievementManagerEvent` for the whole lifetime of the fragment.
        EventBus.getDefault().register(this);
        return mRootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on `mViewPager` and `courseSlidView` having been bound by `bindViews` in
        // `onCreateView`.
        setupViewPagerListener();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The result returns to `onPostExecute` as task 1005, which may prepare the update dialog.
        new AppInfoTask(mActivity, this, DeviceInfo2.getVersionName(mActivity), 1005).execute(new Void[0]);
    }

    @Override
    public void onLoadStart() {
        // Posted to the anchor view's queue, so the popup runs from the message loop with the
        // title view as its anchor, not inside the page's callback.
        getTopLeftView().post(new Runnable() {
            @Override
            public void run() {
                String savedDate = SharedPreferenceUtil.getStringValueFromSP("evaTips", "date", "");
                // The evaluate tip appears once per calendar day. With no stored date, or a stored
                // date of yesterday, the tip shows and today is stored. A later call on the same
                // day finds today's date and hides it.
                if (!TextUtils.isEmpty(savedDate) && TextUtils.equals(DateTimeUtil.getCurrentDate(), savedDate)) {
                    mIsTipShow = false;
                    dismissTipPopup();
                } else {
                    setEvaluateHint(true);
                    SharedPreferenceUtil.setStringDataIntoSP("evaTips", "date", DateTimeUtil.getCurrentDate());
                }
            }
        });
    }
    
    /**
     * Remembers whether the evaluate tip should be visible, so `onResume` can show it again after
     * `onPause` dismissed the popup.
     */
    private boolean mIsTipShow = false;
    
    @Override
    protected void onTopLeftClicked() {
        // Logs an analytics event, opens the course history and hides the evaluate tip for the
        // rest of this visit.
        com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Schedulelist", "上课记录");
        startActivity(new Intent(mActivity, CourseHistoryActivity.class));
        setEvaluateHint(false);
    }
    
    private void setEvaluateHint(boolean isShows) {
        if (isShows) {
            mIsTipShow = true;
            showTipPopup("去评价课程");
        } else {
            mIsTipShow = false;
            dismissTipPopup();
        }
    }

    @Override
    public void onLoadEnd() {
        // Ends the loading cycle that `loadUserSample` began. It releases the `mLoading` guard,
        // leaves first-load mode and hides the current page's indicator. `mPages[index]` must
        // exist at this point. The loading dialog is dismissed only while the activity is alive.
        mLoading = false;
        mFirst = false;
        RefreshableListener refresh = (RefreshableListener) mPages[index].fragment;
        refresh.onHide();
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            UiUtil.dismissLoading();
        }
    }


    /**
     * Set from the sample's `moneyHint`, or by a pending red packet, and cleared once the red
     * packet dialog is built; `showRedPacketDialog` does nothing while it is false.
     */
    private boolean hasRedPoint = false;


    private void showRedPacketDialog() {

        // Requires the home tab, no other dialog showing, a loaded sample and a raised red-point
        // flag; otherwise only a log line is written.
        if (isOnHomeTab() && (!hasDialogShowing()) && (null != mUserSampleRep) && hasRedPoint) {
            if (AppState.redPacketShown) {
                LevelLogger.info("lyy","333333333333");
                return;
            }
            // Any earlier red packet dialog is dismissed first. A sample whose `moneyHint` is
            // false then stops here without building a new one.
            dismiss(mHongBaoDialog);
            if (!mUserSampleRep.moneyHint) {
                return;
            }
            AppState.redPacketShown = false;

            String url = mUserSampleRep.hongBaoPic;
            // Only the file name is kept. When it already exists in `HONGBAO_DIR` the dialog gets
            // that path. Otherwise a background task downloads the image under that name and the
            // dialog is built with no path this time.
            url = FileUtil2.getFileNameFromPath(url);
            String path = "";
            if (FileUtil2.isFileExists(url)) {
                path = FileUtil2.HONGBAO_DIR + File.separator + url;
            } else {
                BitmapSaveTask bitmapSaveTask = new BitmapSaveTask(url);
                bitmapSaveTask.execute(mUserSampleRep.hongBaoPic);
            }
            mHongBaoDialog = new HongBaoDialog(mActivity, R.style.share_dialog, mUserSampleRep, path);
            // Consumes the red-point flag so the same sample does not raise the dialog again.
            hasRedPoint = false;
            // Both listeners drop the reference so the next call builds a fresh dialog.
            mHongBaoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mHongBaoDialog = null;
                }
            });
            
            mHongBaoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mHongBaoDialog = null;
                }
            });

            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "RewardPrompt");
            // Clearing redPacketPending consumes the pending marker set by redPacketListener, so
            // onResume and onPageSelected do not show it again.
            AppState.needReloadLessons = false;
            AppState.redPacketShown = true;
            AppState.redPacketPending = false;
            showDialog(mHongBaoDialog);

        }else{
        	LevelLogger.info("lyy","222222222");
        }
        

    }
    /**
     * True only when the application reports tab 0 and the host activity exists and is not
     * finishing. Every queued dialog checks this before showing.
     */
    private boolean isOnHomeTab() {
        int tab = MainApplication.getInstance().getCurrentIndex();
        return (tab == 0) && (mActivity != null) && !mActivity.isFinishing();
    }

    private boolean hasDialogShowing() {
    	return mDialog != null && mDialog.isShowing();
    }

    /**
     * Shows at most one dialog at a time; a call made while another dialog is showing is dropped,
     * and the flag that queued it stays set for a later `showPendingDialogs`.
     */
    private void showDialog(Dialog dialog) {
        if (hasDialogShowing())
            return;
        mDialog = dialog;
        mDialog.show();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAchievementManagerEvent(DialogEvent event) {

        LevelLogger.error("Achievement", "finished");
        if (event == null)
            return;

        if (mDialogEvent == null){
        	mDialogEvent = event;
        } else {
        	mDialogEvent.shouldShowAchievementDialog = event.shouldShowAchievementDialog;
        	mDialogEvent.achievementRequestFinished = event.achievementRequestFinished;
        }

        showPendingDialogs();

    }
    
    private boolean isCourseListVisible() {
        // By Java precedence this reads as mode 0 or mode 1, or mode 2 with page 0 current. Both
        // single-page layouts always count as visible, while the two-tab layout counts only on its
        // first page.
        return mPageMode == 0 || mPageMode == 1 || mPageMode == 2 && mViewPager.getCurrentItem() == 0;
    }
    
    /**
     * Shows the latest achievement only if it belongs to the current userId. It is cleared
     * before showing, so it appears once.
     */
    public void showAchievementDialog(Activity activity) {
        if (activity == null || activity.isFinishing() || hasDialogShowing())
            return;
        AchievementManager manager = AchievementManager.getInstance();
        if ((mAchievementDialog == null || !mAchievementDialog.isShowing()) && manager.hasLatest()) {
            Achievement achievement = manager.getLatest();
            if (achievement == null)
                return;
            // Assumes the achievement carries a non-null `userId`.
            if (!achievement.userId.equals(AppState.userId))
                return;

            mAchievementDialog = new AchievementDialog(activity, R.style.share_dialog, achievement);
            // Cleared before the dialog is shown, so a dropped `showDialog` call also loses this
            // achievement.
            AchievementManager.getInstance().clearLatest(activity);

            showDialog(mAchievementDialog);
        }
    }
    
    
    private void showTipPopup(String msg) {
        // Shown only while the application reports tab 0; on other tabs the call has no effect.
        if (MainApplication.inst().getCurrentIndex() != 0)
            return;

        // The popup and its text view are built once and reused; it has no background drawable.
        if (mTipPopup == null) {
            View rootView = View.inflate(mActivity, R.layout.pop_tips_layout, null);
            mTipText = (TextView) rootView.findViewById(R.id.tv_tip);
            mTipPopup = new PopupWindow(mActivity);
            mTipPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mTipPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mTipPopup.setBackgroundDrawable(null);
            mTipPopup.setContentView(rootView);
        }

        // An empty message keeps the text shown last time.
        if (!TextUtils.isEmpty(msg)) {
            mTipText.setText(msg);
        }
        mTipPopup.showAsDropDown(getTopLeftView(), POPUP_OFFSET_X, POPUP_OFFSET_Y);
        mTipPopup.update();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restores the evaluate tip that `onPause` dismissed, only when back on tab 0.
        if (MainApplication.getInstance().getCurrentIndex() == 0) {
            setEvaluateHint(mIsTipShow);
        }
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Mainpagetab", "课表页");

        int tabIndex = MainApplication.getInstance().getCurrentIndex();

        // Picks up a red packet that `redPacketListener` left pending while the course list was
        // hidden.
        if (AppState.redPacketPending && isCourseListVisible()) {
        	LevelLogger.info("lyy", "onResume 显示红包..............");
            hasRedPoint = true;
            showRedPacketDialog();
        }

        // The reload runs only on tab 0, after the first load, when logged in and when a network
        // was available.
        if ((tabIndex == 0) && (!mFirst) && AppState.isLoggedIn && (mNetWorkAvailable || mWifiAvailable)) {

            // needReloadLessons reloads the whole sample. Otherwise, in two-tab mode on the trial
            // page, only that page refreshes. needReloadLessons is reset so this happens once.
            if (AppState.needReloadLessons || (mPageMode == 2 && index == mScheduleMode)) {
                LevelLogger.info(TAG, "刷新首页");
                if (AppState.needReloadLessons)
                    refresh();
                else {
                    RefreshableListener refresh = (RefreshableListener) mPages[index].fragment;
                    refresh.onShow();
                    refresh.refresh();
                }
            }
            // Cleared whenever the block above runs, even when no reload happened, so a later
            // resume does not repeat it.
            AppState.needReloadLessons = false;
        }


        if (AppState.isLoggedIn && tabIndex == 0) {
            // Shows any achievement recorded while away, subject to `showAchievementDialog`'s own
            // checks.
            showAchievementDialog(mActivity);

        }
        
        // The chat badge is redrawn from current data, then the listener is added again, because
        // `onStop` removes it.
        refreshChatBadge();
        SocialManager socialManager = SocialManager.getInstance();
        socialManager.addListener(mChatListener);
        socialManager.refreshGroups();
        socialManager.resetGroupFlags();

        showPendingDialogs();
        DataCollect.onPvEvent(getActivity(), "PG_curriculum");
        Message rxMessage = Message.obtain();
        rxMessage.what = 2009;
        EventBus.getDefault().post(rxMessage);
        
        boolean show = AppState.isAbTestOn;
        // The new-message entry follows `AppState.isAbTestOn`; `applyUserSample` applies the same
        // rule.
        showMainNewMsg(show);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Only the popup is dismissed; `mIsTipShow` is kept so `onResume` can restore it.
        dismissTipPopup();
    }

    private void showPendingDialogs() {
        // Tried in a fixed order: red packet, achievement, update, level test, purchase ad.
        // Because `showDialog` allows one dialog at a time, the first one that shows blocks the
        // rest until the next call of this method.
        DialogEvent event = mDialogEvent;
        if (event != null && event.shouldShowDialog()) {
            if (mDialogEvent.shouldShowHongbaoDialog) {
                showRedPacketDialog();
            }
            if (mDialogEvent.shouldShowAchievementDialog) {
                showAchievementDialog(mActivity);
            }
            if (mDialogEvent.shouldShowUpdateDialog) {
                showUpdateDialog();
            }
            if (mDialogEvent.shouldShowTestLevelDialog) {
                showLevelDialog(mUserSampleRep);
            }
            if (mDialogEvent.shouldShowPurchaseHintDialog) {
                showPurchaseDialog();
            }
        }
    }

    /**
     * Writes the same "<yyyyMMdd>-<userId>" key that onPostExecute checks before fetching the
     * ad, which is what limits the ad to one day per user. The dismiss and cancel listeners clear
     * mPurchaseDialog, so it cannot be shown twice.
     */
    private void showPurchaseDialog() {
        // Needs a built `AdDialog`, which task 1001 or `onDownloadSuccessed` supplies, plus the
        // home tab and a free dialog slot.
        if (mPurchaseDialog != null && isOnHomeTab() && !hasDialogShowing()) {
            com.umeng.analytics.MobclickAgent.onEvent(getActivity().getApplicationContext(), "Salpop");
            showDialog(mPurchaseDialog);
            mPurchaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPurchaseDialog = null;
                }
            });
            mPurchaseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismiss(mPurchaseDialog);
                    mPurchaseDialog = null;
                }
            });
            String yyyymmdd = "";
            try {
                yyyymmdd = DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd");
            } catch (Exception e) { }
            SharedPreferenceUtil.setBooleanDataIntoSP("config", yyyymmdd + "-" + AppState.userId, Boolean.TRUE);
            DataCollect.onPvEvent(getActivity(), "Pop_up_AD");
        }
    }

    private void showUpdateDialog() {
        if (mUpdateDialog != null && isOnHomeTab() && !hasDialogShowing()) {
            showDialog(mUpdateDialog);
        }
    }

    /**
     * The dialog is cancelable by touching outside; both that and the button end in the dismiss
     * listener.
     */
    private void showLevelDialog(UserSampleRep sample) {
        if (isOnHomeTab() && !hasDialogShowing()) {
            final CustomDialog dlg = new CustomDialog(getActivity(), R.style.dialog_untran);
            Effectstype effectstype = Effectstype.FadeIn;
            dlg.setCanceledOnTouchOutside(true);
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On any dismissal the flag is cleared and the confirm request is sent, so the
                    // level dialog is not queued again from this event.
                    mDialogEvent.shouldShowTestLevelDialog = false;
                    Request.startRequest("/LevelTest/confirm");
                }
            });
            dlg.setTitleText(sample.levelDialogTitle).setTitleColor("#020202").setTitleDividerColor("#11000000")
                    .setMessage(sample.levelDialogInfo).setMessageColor("#020202").setAnimationDuration(500)
                    .setEffectType(effectstype).setPositiveButton("知道了")
                    .setPositiveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });
            showDialog(dlg);
        }
    }

     /**
      * Each call returns a new listener that reads `mUpdateDialog` and `mForcedupflag` when
      * clicked, not when it was created.
      */
     private View.OnClickListener getUpdateClickListener() {
             return new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             Dialog updateDialog = mUpdateDialog;
             dismiss(updateDialog);
             mUpdateDialog = null;
             // The dialog is dismissed first; if the app market cannot be opened only a toast
             // appears and the app keeps running.
             if (!IntentUtils.toAndroidMarket(mActivity)) {
                 UiUtil.showToast("跳转应用商店失败");
             } else {
                 // For a forced update the host activity is finished once the market opens; an
                 // optional update only logs an analytics event chosen by the dialog's type.
                 if ("y".equals(mForcedupflag)) {
                     finishHostActivity();
                     com.umeng.analytics.MobclickAgent.onEvent(getContext(), "MandatoryUpdateAlartYes", "强制升级弹窗选升级");
                 } else {
                     if (updateDialog instanceof CustomDialog) {
                         com.umeng.analytics.MobclickAgent.onEvent(getContext(), "NonMandatoryNoPicUpdateAlartYes",
                                 "非强制不带图升级弹窗选升级");
                     } else if (updateDialog instanceof HongbaoDialog) {
                         com.umeng.analytics.MobclickAgent.onEvent(getContext(), "NonMandatoryWithPicUpdateAlartYes",
                                 "非强制带图升级弹窗选升级");
                     }
                 }
             }
         }
     };
     }

    /**
     * For an optional update, cancelling frees the slot and calls `showPendingDialogs`, so queued
     * dialogs get their turn.
     */
    private View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog updateDialog = mUpdateDialog;
                dismiss(updateDialog);
                mUpdateDialog = null;
                showPendingDialogs();
                if (!"y".equals(mForcedupflag)) {
                    if (updateDialog instanceof CustomDialog) {
                        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "NonMandatoryNoPicUpdateAlartNo", "非强制不带图升级弹窗选取消");
                    } else if (updateDialog instanceof HongbaoDialog) {
                        com.umeng.analytics.MobclickAgent.onEvent(getContext(), "NonMandatoryWithPicUpdateAlartNo", "非强制带图升级弹窗选取消");
                    }
                } else {
                    // With "y" the negative button also opens the market and finishes the
                    // activity, so a forced update cannot be declined.
                    if (!IntentUtils.toAndroidMarket(mActivity)) {
                        UiUtil.showToast("跳转应用商店失败");
                    } else {
                        finishHostActivity();
                    }
                }
            }
        };

    }

    private void finishHostActivity() {
        if (mActivity != null)
            mActivity.finish();
    }

    private void showTextUpdateDialog(String content) {

        // Server text uses "<br>" for line breaks. For example, "Fixes<br>Speedups" becomes two
        // lines.
        content = content.replace("<br>", "\n");
        CustomDialog dlg = new CustomDialog(mActivity, R.style.dialog_untran);
        // Neither back nor an outside touch closes it, so the user must press one of the two
        // buttons.
        dlg.setCancelable(false);
        Effectstype effectstype = Effectstype.FadeIn;
        dlg.setTitleText("软件更新").setTitleColor("#020202").setMessage(content).setMessageColor("#000000")
                .setEffectType(effectstype).setTouchOutsideCancelable(false).setPositiveButton("确定").setNegativeButton("取消")
                .setPositiveButtonListener(getUpdateClickListener()).setNegativeButtonListener(getCancelClickListener());
        mUpdateDialog = dlg;
        if (TextUtils.equals("y", mForcedupflag)) {
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "MandatoryUpdateAlartDisplay", "强制升级弹窗展示");
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "NonMandatoryNoPicUpdateAlartDisplay", "非强制不带图升级弹窗展示");
        }
    }

    private void showNewStyleUpdateDialog(AppInfoBean updateInfo) {
        if (updateInfo == null) {
            return;
        }
        // The picture-style update dialog takes the same two click listeners as the text dialog,
        // so forced and optional handling is identical.
        HongbaoDialog updateDlg = new HongbaoDialog(mActivity, getUpdateClickListener(), getCancelClickListener());
        updateDlg.setOwnerActivity(mActivity);
        updateDlg.showAppInfo(updateInfo);
        mUpdateDialog = updateDlg;

        if (TextUtils.equals("y", mForcedupflag)) {
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "MandatoryUpdateAlartDisplay", "强制升级弹窗展示");
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "NonMandatoryWithPicUpdateAlartDisplay", "非强制带图升级弹窗展示 ");
        }
    }

    @Override
    public void initData() {
        // The first sample load starts only when a network is reported; otherwise nothing is
        // loaded until `refresh()`.
        if (NetUtil.checkNet(mActivity)) {
            loadUserSample();
        }
    }

    @Override
    public void refresh() {
        loadUserSample();
    }

    private void loadUserSample() {
        // Overlapping requests are dropped while `mLoading` is set; `onLoadEnd` releases it, or a
        // failed result when no pages exist yet.
        if (mLoading)
            return;
        mLoading = true;

        // The first load uses the full-screen loading animation, because no page exists yet to
        // call `onShow` on.
        if (mFirst) {
            startLoadingAnim();
        } else {
            ((RefreshableListener) mPages[index].fragment).onShow();
        }
        // The result returns to `onPostExecute` as task 1001.
        new UserSampleLoadTask(mActivity, AppState.userId, TabCourseNewFragment.this, 1001).execute(new Void[0]);
    }

    /**
     * Adds one step to the base task: when the sample arrives, its class list is handed to
     * `SocialManager.saveGroups`.
     */
    private static class UserSampleLoadTask extends UserSampleTask {

        public UserSampleLoadTask(Activity activity, String userId, BaseAsyncTask.TaskCallback callback, int taskId) {
            super(activity, userId, callback, taskId);
        }

        @Override
        protected UserSampleRep loadUserSample(Void... params) {
            UserSampleRep sample = super.loadUserSample(params);
            if (sample != null) {
                SocialManager.getInstance().saveGroups(sample.classList);
            }
            return sample;
        }

        @Override
        protected void applySampleResult(UserSampleRep sample, Activity activity, boolean mHasAuthorized) {
        }
    }

    private void showReloginPrompt() {
        LevelLogger.info(TAG, "弹出重新登陆对话框");
        // After the expired-session dialog is raised, the current page's loading indicator is
        // hidden.
        showSessionExpiredDialog(mActivity, mActivity);
        refreshCurrentPage(false);
    }

    private void setupPagerAdapter() {
        // A new adapter is built on the child fragment manager on each rebuild. The pager returns
        // to page 0 and `index` is reset to match.
        CoursePagerAdapter adapter = new CoursePagerAdapter(getChildFragmentManager());
        adapter.setItems(mPages);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        index = 0;
    }

    @Override
    protected void onTopRightClicked() {
        Intent intent = new Intent(mActivity, MessageActivityNew.class);
        // Opens the message screen from the top-right title button.
        mActivity.startActivity(intent);
    }
    
   /**
    * Downloads a bitmap from the URL passed to `execute` and writes it to the path given to the
    * constructor; the write happens in `onPostExecute`.
    */
   public static class BitmapSaveTask extends AsyncTask {

        String path;
        public BitmapSaveTask(String path) {
            this.path = path;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeBitmap((String) params[0]);
        }
        protected Bitmap decodeBitmap(String... urls) {
            Bitmap bitmap = FileUtil2.downloadBitmap(urls[0]);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            saveBitmap(bitmap);
        }
        protected void saveBitmap(Bitmap bitmap) {
            FileUtil2.saveBitmap(bitmap, path);
        }
    }

    
    /**
     * When the red packet cannot be shown now, AppState.redPacketPending stays set as a pending marker.
     * onResume and onPageSelected pick it up later. It is shown immediately only when on the home
     * tab, the course list is visible and this fragment is resumed.
     */
    private final SocketManager2.SocketListener redPacketListener = new SocketEventAdapter() {
        
        @Override
        public void onReconnecting() {
            // Off the home tab, the red packet is only marked pending, to be shown by `onResume`
            // or `onPageSelected`.
            if(!isOnHomeTab()) {
                LevelLogger.info("lyy","红包数据，不在当前页面 ，保存数据");
                AppState.redPacketPending = true;
                AppState.redPacketShown = false;
                return;
            }
            if(isCourseListVisible()) {
                AppState.redPacketPending = true;
                AppState.redPacketShown = false;
                // Even when visible, it is shown at once only while this fragment is resumed;
                // otherwise the pending marker waits for `onResume`.
                if(isResumed()) {
                    LevelLogger.info("lyy","tab页在课程列表页，且课程列表在显示状态，直接弹出");
                    hasRedPoint = true;
                    showRedPacketDialog();
                } else {
                    LevelLogger.info("lyy","tab页在课程列表页，但课程列表页不显示，保存数据");
                }
            } else {
                LevelLogger.info("lyy","红包数据，不在当前fragment ，保存数据");
                AppState.redPacketPending = true;
                AppState.redPacketShown = false;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The dialog in the shared slot is closed so it does not outlive the fragment, then the
        // `EventBus` registration from `onCreateView` is undone.
        if (mDialog != null) {
        	mDialog.dismiss();
        	mDialog = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with `addListener` in `onResume`, so chat updates stop reaching the badge while
        // the fragment is stopped.
        SocialManager.getInstance().removeListener(mChatListener);
    }

    protected void dismissTipPopup() {
        if (mTipPopup != null && mTipPopup.isShowing()) {
            mTipPopup.dismiss();
        }
    }


    /**
     * Static, so a caller only needs a context and the activity to finish. It does not use the
     * `mDialog` slot and shows regardless of other dialogs.
     */
    public static void showSessionExpiredDialog(Context context, final Activity activity) {
        final CustomDialog dlg = new CustomDialog(context, R.style.dialog_untran);
        Effectstype effecttype = Effectstype.RotateBottom;
        dlg.setTitleText("温馨提示").setTitleColor("#020202").setTitleDividerColor("#11000000").setMessage("该账户登录状态已过期，请重新登录")
                .setMessageColor("#020202").setTouchOutsideCancelable(false).setBackCancelable(false).setAnimationDuration(500)
                .setEffectType(effecttype).setNegativeButton("重新登录");
        dlg.setNegativeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelLogger.info(TAG, "重新登录。。");

                // Re-login clears the cached login and starts `LoginActivity`, then notifies the
                // social layer of the logout. The current activity is finished only if the dialog
                // was still showing.
                FileUtil.clearLoginCache(activity);
                Intent it = new Intent(activity, LoginActivity.class);
                activity.startActivity(it);
                SocialManager2.getInstance().notifyLogout(4097);
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    activity.finish();
                }
            }
        });
        dlg.show();
    }

    private void setupViewPagerListener() {
        getTitleLayout().setBackgroundColor(Color.parseColor("#f0f0f0"));

        // With at most two pages, a limit of 1 keeps both page fragments alive while the user
        // switches between them.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // `index` follows the page the pager reports during scrolling; the slider
                // indicator tracks the same position and offset.
                index = position;
                courseSlidView.setScrollPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // A pending red packet is shown on arrival at page 0, which `isCourseListVisible`
                // treats as the course list in two-tab mode.
                if (AppState.redPacketPending && position == 0) {
                	LevelLogger.info("lyy", "mViewPager 显示红包..............");
                    hasRedPoint = true;
                    showRedPacketDialog();
                }
                showPendingDialogs();
                // Arriving at the try-now page always shows its loading state and reloads it.
                if(position == mScheduleMode) {
                    RefreshableListener refresh = (RefreshableListener) mPages[position].fragment;
                    refresh.onShow();
                    refresh.refresh();
                }

                // Highlights the selected label. On page 0 the left label turns orange and the
                // right label grey; on page 1 the colours swap. Only two entries exist, hence the
                // bound.
                if(position < 2) {
                    myCourseText.setTextColor(tabColors[position]);
                    tiyanText.setTextColor(tabColorsReversed[position]);
                }
                
                Log.i("lyy", "有盟统计 >>>> "+ tiyanStatNames[position]);

                // Analytics names depend on page order. When the try-now page is first,
                // `tiyanStatNames` applies; when the appointment page is first, `appointStatNames`
                // applies. The names are the ones `applyUserSample` logs on first display.
                if (mScheduleMode == 0) {
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Homepagetab", tiyanStatNames[position]);
                } else if(mScheduleMode == 1) {
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Homepagetab", appointStatNames[position]);
            	}
            }
        });

    }
    /**
     * Index 0 is the orange selected colour in `tabColors` and the grey one in
     * `tabColorsReversed`, so the two labels always show opposite states.
     */
    private final int tabColors[] = new int[] { Color.parseColor("#FF8200"), Color.parseColor("#6E6E6E")};
    private final int tabColorsReversed[] = new int[] { Color.parseColor("#6E6E6E"), Color.parseColor("#FF8200")};
    /**
     * Indexed by page position; the two arrays list the same two tabs in opposite orders.
     */
    private final String appointStatNames[] = new String[] { "预约评测课a", "立即体验a" };
    private final String tiyanStatNames[] = new String[] { "立即体验b", "预约评测课b" };


    /**
     * The two tab labels and the class badge all route clicks to this fragment's `onClick`.
     */
    private void bindViews(View root) {
        titleNormalLayout = root.findViewById(R.id.child_custom_title).findViewById(R.id.ll_title_normal);
        myCourseText = (TextView) root.findViewById(R.id.tv_my_course);
        tiyanText = (TextView) root.findViewById(R.id.tiyan_right_now);
        groupBadgeLayout = root.findViewById(R.id.group_badge_layout);
        groupBadgeLayout.setOnClickListener(this);
        groupBadgeNumber = (TextView) root.findViewById(R.id.group_badge_number);
        mViewPager = (ViewPager) root.findViewById(R.id.view_pager);
        courseSlidView = (CourseSlidView) root.findViewById(R.id.course_slid_view);
        myCourseText.setOnClickListener(this);
        tiyanText.setOnClickListener(this);
        
    }
    
    @Override 
    public void onClick(View view) {
    	// The right label selects page 1 and the left label page 0, matching how `applyUserSample`
    	// assigns their texts; other ids fall through to the base class.
    	switch(view.getId()){
    	case R.id.tiyan_right_now:
    		index = 1;
    		mViewPager.setCurrentItem(index, true);
    		break;
    	case R.id.tv_my_course:
    		index = 0;
    		mViewPager.setCurrentItem(index, true);
    		break;
    	case R.id.group_badge_layout:
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "EnterMyClass");
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Classselect", "班级");
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Timepagemenu", "班级");
            // Logs three analytics events before opening the class selector.
            DensityUtil.openClassSelector(mActivity);
            break;
        default:
            super.onClick(view);
            break;
    	}
    }

    /**
     * Called from the `c_2.b` callbacks after `applySkin`, so it runs once per successful sample
     * load. Pages are rebuilt only when the layout mode changes. If the mode is unchanged,
     * `needCreate` makes it refresh the current page instead.
     */
    private void applyUserSample() {
        if(mUserSampleRep == null) {
            return;
        }


        boolean needCreate = false;
        // Any one of the three flags selects the plain course list, which takes priority over the
        // two-tab layout.
        if (mUserSampleRep.newClassUser == 1||
        		TextUtils.equals(mUserSampleRep.isClassic, "1")||
        		mUserSampleRep.showCourseList) {
            // When the mode is already 0 the existing page is kept and only refreshed below.
            if (mPageMode != 0) {
                titleNormalLayout.setVisibility(View.GONE);
                setShowTitle(true);
                initForMain(R.drawable.icon_course_history, "我的课程", R.drawable.icon_message);
                TabCourseListFragment fragment = new TabCourseListFragment();
                fragment.setCallback(this);
                mPages = new CoursePagerAdapter.PageEntry[1];
                mPages[0] = new CoursePagerAdapter.PageEntry(fragment, null);
                setupPagerAdapter();
                needCreate = false;
            } else {
                needCreate = true;
            }
            mPageMode = 0;
            mScheduleMode = -1;
        } else if (mUserSampleRep.showTiyan) {
        	
            if (mPageMode != 2) {
            	titleNormalLayout.setVisibility(View.VISIBLE);
                
                initForMain(R.drawable.icon_course_history, "外教1对1在线学英语", R.drawable.icon_message);
                courseSlidView.setTabNum(2);
                courseSlidView.setPaintColor(ContextCompat.getColor(getActivity(), R.color.main_wordyellow_color));
                mPages = new CoursePagerAdapter.PageEntry[2];
            }
            // Rebuild the two tabs unless they already match the requested order
            if (!(mScheduleMode >= 0 && (!mUserSampleRep.showGetTiyanFirst || mScheduleMode != 0)
                    && (mUserSampleRep.showGetTiyanFirst || mScheduleMode != 1))) {
                TestCourseAppointFragment appoint = new TestCourseAppointFragment();
                AtOnceHaveTestClassFragment atOnce = new AtOnceHaveTestClassFragment();
                appoint.attachTabCallback(TabCourseNewFragment.this);
                atOnce.setTabListener(TabCourseNewFragment.this);
                if (mUserSampleRep.showGetTiyanFirst) {
                	mPages[1] = new CoursePagerAdapter.PageEntry(atOnce, null);
                    mPages[0] = new CoursePagerAdapter.PageEntry(appoint, null);
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Homepagetab", "预约评测课a");
                } else {
                	mPages[0] = new CoursePagerAdapter.PageEntry(atOnce, null);
                    mPages[1] = new CoursePagerAdapter.PageEntry(appoint, null);
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Homepagetab", "立即体验b");
                }
                setupPagerAdapter();
                needCreate = false;
            } else {
                needCreate = true;
            }
            mPageMode = 2;
            // Records the try-now page's index in `mScheduleMode` and labels the headers to match.
            // The left label names page 0 and the right one page 1.
            if (mUserSampleRep.showGetTiyanFirst) {
            	myCourseText.setText("预约评测课");
            	tiyanText.setText("立即体验");
                mScheduleMode = 1;
            } else {
                mScheduleMode = 0;
                myCourseText.setText("立即体验");
            	tiyanText.setText("预约评测课");
            }
        } else {
        	 // Fallback single appointment page. The header is hidden and the plain title shown,
        	 // as in mode 0.
        	 if (mPageMode != 1) {
             	titleNormalLayout.setVisibility(View.GONE);
             	setShowTitle(true);
                 initForMain(R.drawable.icon_course_history, "外教1对1在线学英语", R.drawable.icon_message);
                 TestCourseAppointFragment fragment = new TestCourseAppointFragment();
                 fragment.attachTabCallback(TabCourseNewFragment.this);
                 mPages = new CoursePagerAdapter.PageEntry[1];
                 mPages[0] = new CoursePagerAdapter.PageEntry(fragment, null);
                 setupPagerAdapter();
                 needCreate = false;
             } else {
                 needCreate = true;
             }
             mPageMode = 1;
             mScheduleMode = -1;
        }
        // Skipped on the first load, because `refreshCurrentPage` returns early while `mFirst` is
        // true.
        if (needCreate) {
            refreshCurrentPage(true);
        }
        
        boolean show = AppState.isAbTestOn;
        showMainNewMsg(show);


        ((HomeActivity)mActivity).setNewClassUser(mUserSampleRep.newClassUser);

        // Any non-zero value opens the occupation screen after every sample load that carries it,
        // and a `babyShare` of exactly 1 opens the share screen.
        if (mUserSampleRep.isSetOccup != 0) {
            CourseLauncher.launchOccupation(mActivity);
        }
        
        if (mUserSampleRep.babyShare == 1 ) {
            com.umeng.analytics.MobclickAgent.onEvent(mActivity, "HoPaGrowCard");
            CourseLauncher.launchBabyShare(mActivity,"");
        }
    }

    @Override
    public void d() {
        LevelLogger.debug(TAG, "load skin start");
    }

    @Override
    public void e() {
        LevelLogger.debug(TAG, "load skin success");
        applyUserSample();
    }

    @Override
    public void a(String errMsg) {
        LevelLogger.debug(TAG, "load skin failed");
        applyUserSample();
    }

    private void applySkin(boolean useSkin) {
        // Passes "us.skin" only when `useSkin` is true, with this fragment as listener; the status
        // bar dark mode is set to the opposite of `useSkin`.
        c_2.a().a(useSkin ? "us.skin" : "", this);
        SystemBarHelper.setStatusBarDarkMode(mActivity, !useSkin);
    }

    @Override
    public void onPostExecute(Object result, int taskId) {
        if ((mActivity == null) || (mActivity.isFinishing())) {
            return;
        }
        int unreadMessage;
        switch(taskId) {
            // Marks the update request as finished even when the app info is null, then gives
            // queued dialogs a chance to show.
            case 1005:
                if(mDialogEvent == null) {
                	mDialogEvent = new DialogEvent();
                }
                mDialogEvent.updateRequestFinished = true;
                AppInfoBean appInfo = (AppInfoBean) result;
                if (appInfo != null) {
                    String content = appInfo.getStrUpDate();

                    mForcedupflag = appInfo.getIsForcedUp();
                    mUrl = appInfo.getApkUrl();
                    String isUpdate = appInfo.isUpAndr;
                    AppState.europeAppointPrice = appInfo.europeCount;
                    // Only "1" means an update exists; `isNewUpdateStyle` picks between the text
                    // dialog and the picture dialog, both stored in `mUpdateDialog`.
                    if ("1".equals(isUpdate)) {
                        if (!appInfo.isNewUpdateStyle()) {
                            showTextUpdateDialog(content);
                        } else {
                            showNewStyleUpdateDialog(appInfo);
                        }
                        mDialogEvent.shouldShowUpdateDialog = true;
                    }
                }
                showPendingDialogs();
                break;
            case 1001:
                stopLoadingAnim();
                if (result == null) {
                    // A failed load clears `mLoading` only before any page exists. Afterwards it
                    // stays set until a page reports `onLoadEnd`, which
                    // `refreshCurrentPage(false)` may trigger through `onHide`.
                    if (mPages == null) {
                        mLoading = false;
                    }
                    refreshCurrentPage(false);
                    onLoadFailed(null);
                    return;
                }
                
                mUserSampleRep = (UserSampleRep) result;
                // Code "0" means the session is no longer valid. The re-login dialog is raised and
                // nothing else from this sample is applied, including the skin and page layout.
                if ("0".equals(mUserSampleRep.getCode())) {
                    showReloginPrompt();
                    return;
                } else {
                	if (mDialogEvent == null) {
                		mDialogEvent = new DialogEvent();
                	}
                	mDialogEvent.userInfoRequestFinished = true;
                	
                	ConfigManager.getInstance().fetchConfig();
                	
                	// The red packet and level dialogs are queued from the sample's flags;
                	// `showPendingDialogs` near the end of this branch shows whichever is allowed
                	// first.
                	hasRedPoint = mUserSampleRep.moneyHint;
                	mDialogEvent.shouldShowHongbaoDialog = hasRedPoint;
                	mDialogEvent.shouldShowTestLevelDialog = mUserSampleRep.showLevelDialog;
                	// The purchase ad is considered at most once per day per user. The key
                	// "<yyyyMMdd>-<userId>" is the one showPurchaseDialog writes. If date
                	// formatting throws, the date is empty and the ad is skipped. A new picture
                	// URL starts a fresh download; the same URL reuses the cached file.
                	if (mUserSampleRep.purchaseHintAds != null) {
	                	String yyyymmdd = "";
	                	try {
	                		yyyymmdd = DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd");
	                	} catch(Exception e) { }
	                	if (!TextUtils.isEmpty(yyyymmdd) && !SharedPreferenceUtil.getBooleanValueFromSP("config", yyyymmdd + "-" + AppState.userId)) {
	                		String id = mUserSampleRep.purchaseHintAds.pic;
	                		// A picture URL not seen before replaces any stored file, and a fresh
	                		// download begins with this fragment as listener. The random tag lets
	                		// `onDownloadSuccessed` match the result.
	                		if (!id.equalsIgnoreCase(mPurchaseAdDesc)) {
	                            File dlgFilePath = AdExtendBean.getTargetFile( id, AdExtendBean.PURCHASE_DLG_FOLDER);
	                            if (dlgFilePath != null)
	                            	dlgFilePath.delete();
	        					String folder = AdExtendBean.PURCHASE_DLG_FOLDER;
	        					new File(folder).mkdirs();
	        					DownloadTask task = DownloadManager.getInstance().download(id, TabCourseNewFragment.this, folder);
	        					mPurchaseId = UUID.randomUUID().toString();
	        					if (task != null)
	        						task.setTag(mPurchaseId);
	                		} else {
	                			File dlgFilePath = AdExtendBean.getTargetFile( id, AdExtendBean.PURCHASE_DLG_FOLDER);
	                			// A cached file counts as complete only at 1024 bytes or more; a
	                			// smaller one is deleted and no ad dialog is queued this time.
	                			if (dlgFilePath != null && dlgFilePath.exists() && dlgFilePath.length() >= 1024) {
		                			mPurchaseDialog = new AdDialog(mActivity, dlgFilePath.getAbsolutePath(), mUserSampleRep.purchaseHintAds);
		                			mDialogEvent.shouldShowPurchaseHintDialog = true;
	                			} else if (dlgFilePath != null){
	                				dlgFilePath.delete();
	                			}
	                		}
	                		// Remembered for every handled ad, so the next load with the same URL
	                		// checks the cache instead of downloading.
	                		mPurchaseAdDesc = id;
	                	}
                	}

                	// The splash config is saved per userId. The image is downloaded only
                	// when its URL differs from the last one seen by this fragment.
                	if(mUserSampleRep.splashAds != null && mUserSampleRep.splashAds.isActive()) {
                    	SplashAdCache.saveAdConfig(mUserSampleRep.splashAds, AppState.userId, mActivity);

                    	String id = mUserSampleRep.splashAds.picUrl;
            			if (!id.equalsIgnoreCase(mSplashAdUrl)) {
        					String folder = SplashAdCache.SplashAd.adDir;
        					new File(folder).mkdirs();
        					DownloadManager.getInstance().download(id, TabCourseNewFragment.this, folder);
            			}
            			mSplashAdUrl = id;
                	} else {
        				SplashAdCache.clearAdConfig(AppState.userId, mActivity);
                	}

                	showPendingDialogs();
                    // The class-room role is stored per user, under a key that ends in the
                    // `userId`.
                    SharedPreferenceUtil.setIntDataIntoSP("User", "UserRoleInClass" + AppState.userId,
                            mUserSampleRep.roleInClassRoom);
                    // Copies several sample fields into the shared `AppState` so other screens can
                    // read them without the sample.
                    AppState.moduleNameCache = mUserSampleRep.isAllowBuy;
                    AppState.flagBits = mUserSampleRep.userBuyType;
                    AppState.avatarSetFlag = mUserSampleRep.isSetAvatar;
                    AppState.myAvatarUrl = mUserSampleRep.myAvatarUrl;
                    AppState.evaluateCount = mUserSampleRep.evaluateCount;
                    AppState.userNickName = mUserSampleRep.nickName;
                    
                    AdExtendBean deliverDesBean = mUserSampleRep.appointAdBean;
                    // Stores the appointment ad under the "ad_sucess" preferences: the picture
                    // under the link key and the link under the url key. With no ad all three are
                    // written as empty strings, so values from an earlier sample do not remain.
                    if(deliverDesBean != null) {
                    	SharedPreferences sharedPreferences = mActivity.getSharedPreferences("ad_sucess", 0);
                    	SharedPreferences.Editor editor = sharedPreferences.edit();
                    	editor.putString("key_ad_sucess_title", deliverDesBean.title);
                    	editor.putString("key_ad_sucess_link", deliverDesBean.pic);
                    	editor.putString("key_ad_sucess_url", deliverDesBean.link);
                    	editor.commit();
                    } else {
                    	SharedPreferences sharedPreferences = mActivity.getSharedPreferences("ad_sucess", 0);
                    	SharedPreferences.Editor editor = sharedPreferences.edit();
                    	editor.putString("key_ad_sucess_title", "");
                    	editor.putString("key_ad_sucess_link", "");
                    	editor.putString("key_ad_sucess_url", "");
                    	editor.commit();
                    }

                        SocialManager socialManager = SocialManager.getInstance();
                        // The selection key is read before `setGroups` replaces the groups and
                        // applied after it; reversing the two calls would read the new, unselected
                        // groups.
                        String idsKey = SocialHelper.buildSelectedClassIds();
                        socialManager.setGroups(mUserSampleRep.classList);
                        SocialHelper.applySelectedClassIds(idsKey);
                        socialManager.markReady();
                        socialManager.saveSetting(mUserSampleRep.userIdentity);
                        // The list now belongs to `SocialManager`, so the reference on the sample
                        // is dropped.
                        mUserSampleRep.classList = null;

                        List<GroupState> list = socialManager.getGroups();
                        StringBuilder sb = new StringBuilder();
                        if (list.size() > 0) {
                            for (GroupState group : list) {
                                // The unread count is kept per user and group, under the key
                                // "GroupUnread" + userId + group id.
                                group.pendingCount = SharedPreferenceUtil.getIntValueFromSP("Group",
                                        "GroupUnread" + AppState.userId + group.id, 0);
                                // Entries are joined with no separator. For example, groups 7 "A"
                                // and 9 "B" are stored as "7==A9==B" under `userId` +
                                // "keyClassList".
                                sb.append(group.id + "==");
                                sb.append(group.name);
                            }
                        }
                        SharedPreferenceUtil.setStringDataIntoSP("Config", AppState.userId + "keyClassList", sb.toString());
                        
                        // Only on the first load, the selection saved under "lastAtInfo" +
                        // userId replaces the one reapplied above.
                        if (mFirst) {
                            SocialHelper.applySelectedClassIds(SharedPreferenceUtil.getStringValueFromSP("Config", "lastAtInfo"
                                    + AppState.userId));
                        }
                        
                        refreshChatBadge();
                        
                        // A pending group id of 0 or more, passed on by `HomeActivity`, opens that
                        // group's chat once its group is known; unknown ids are ignored.
                        if (mActivity instanceof HomeActivity) {
                            long id = ((HomeActivity) mActivity).getAtPushPendingId();
                            if (id >= 0) {
                                GroupState group = socialManager.findGroup(id);
                                if (group != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, ChatListActivity.class);
                                    intent.putExtra("key_group_id", id);
                                    intent.putExtra("key_group_name", group.name);
                                    mActivity.startActivity(intent);
                                }
                            }
                        }
                }

                // Runs for every sample that was not rejected. Its callback builds the pages, so
                // dark mode decides `useSkin` before the layout is applied.
                applySkin(DensityUtil.isDarkMode());
                break;
            case 1002:
            	// Proceeds only for a non-null result whose code is 1, storing a non-empty talk
            	// token under "token" and reloading the sample as task 1001; anything else raises
            	// the re-login prompt and stops.
            	if(result != null &&(result == null || 1 == ((LoginBean)result).code)){
	            	String newToken = ((LoginBean)result).talk_token;
	            	if(!TextUtils.isEmpty(newToken)){
	            		SharedPreferences preferences = mActivity.getSharedPreferences("token", 0);
	            		SharedPreferences.Editor editor = preferences.edit();
	            		editor.putString("talk_token", newToken);
	            		editor.commit();
	            	}
            	}else{
            		showReloginPrompt();
            		break;
            	}
            	new UserSampleLoadTask(mActivity, AppState.userId, TabCourseNewFragment.this, 1001).execute(new Void[0]);
            	break;
            case 1003:
                    // The result object is not read; the local unread count is queried again and
                    // combined with the sample's `newPosts` flag.
                    unreadMessage = 0;
                    unreadMessage = MessageBean.queryUneadNum();
                    int visibilityRedPoint = View.GONE;
                    if ((TextUtils.equals(mUserSampleRep.newPosts, "1")) || (unreadMessage > 0)) {
                        visibilityRedPoint = View.VISIBLE;
                    }
                    HomeActivity.getInstance().setRedPointVisibility(visibilityRedPoint);
                    break;
            default:
                break;
        }
    }
    
    /**
     * If local unread messages exist, the red point is set from them at once; otherwise messages
     * are fetched first, and case 1003 sets the red point.
     */
    private void refreshRedPoint() {
        int newMsgNum = 0;
        newMsgNum = MessageBean.queryUneadNum();
        if (newMsgNum > 0) {
            int visibilityRedPoint = View.GONE;
            if ((TextUtils.equals(mUserSampleRep.newPosts, "1")) || (newMsgNum > 0)) {
                visibilityRedPoint = View.VISIBLE;
            }
            HomeActivity.getInstance().setRedPointVisibility(visibilityRedPoint);
        } else {
            MessageTasks.fetchMessageBeans(1,mActivity, TabCourseNewFragment.this, 1003);
        }
    }

    private void refreshCurrentPage(boolean update) {
        // Does nothing before pages exist, when `index` is out of range, or during the first load.
        // Otherwise `true` reloads the current page and `false` only hides its loading state.
        if ((mPages == null) || (index >= mPages.length) || mFirst) {
            return;
        }
        if (update) {
            ((RefreshableListener) mPages[index].fragment).refresh();
        } else {
            ((RefreshableListener) mPages[index].fragment).onHide();
        }
    }
    
    /**
     * The badge is hidden when there are no groups. A mention takes priority over the unread
     * count. With no mention, the count is shown at 12sp, or the number is made invisible at zero
     * so the layout keeps its space.
     */
    private void refreshChatBadge(){
    	if (groupBadgeLayout == null || groupBadgeNumber == null)
    		return;
    	SocialManager socialManager = SocialManager.getInstance();
    	if(!socialManager.hasGroups()){
    		groupBadgeLayout.setVisibility(View.GONE);
    		return;
    	}
    	groupBadgeLayout.setVisibility(View.VISIBLE);
    	boolean hasAtMe = false;
    	// A group is marked `selected` by `onHistoryLoaded` when a message mentions the user or
    	// everyone; one such group is enough.
    	for(GroupState state : socialManager.getGroups()){
    		if (state.selected){
    			hasAtMe = true;
    			break;
    		}
    	}
			
    	if (!hasAtMe) {
	    	long num = socialManager.getTotalUnread();
	    	if(num == 0){
	    		groupBadgeNumber.setVisibility(View.INVISIBLE);
	    	}
	    	else{
	    		groupBadgeNumber.setVisibility(View.VISIBLE);
	    		// Counts above 99 are capped. For example, 150 unread shows "99+" and 42 shows
	    		// "42".
	    		if(num > 99)
	    			groupBadgeNumber.setText("99+");
	    		else
	    			groupBadgeNumber.setText(num + "");
	    		groupBadgeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
	    	}
    	} else {
    		groupBadgeNumber.setVisibility(View.VISIBLE);
    		groupBadgeNumber.setText("@我");
    		groupBadgeNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    	}
    }

    /**
     * Each callback returns early once the activity is finishing, so badge updates never touch a
     * finished screen.
     */
    private final SocialManager.SocialListener mChatListener = new SocialManager.SocialListener() {
        
        @Override
        public void onNewMessageFrom(long classId, long time, long serverId) {
            if (mActivity == null || mActivity.isFinishing())
                return;
            refreshChatBadge();
        }
        
        @Override
        public void onHistoryLoaded(List<BaseMessageItem> list) {
            if (mActivity == null || mActivity.isFinishing())
                return;
            if (list == null || list.size() == 0)
                return;

            // All items in one batch are taken to share the first item's class id.
            long classId = list.get(0).classId;
            GroupState group = SocialManager.getInstance().findGroup(classId);
            if (group == null)
                return;

            // Only a group with no mention recorded yet (negative `endTime`) is scanned, so the
            // first mention found is kept and later batches cannot overwrite it.
            if (group.endTime < 0) {
                // Remember the first message in this batch that mentions the current user or everyone
                for (BaseMessageItem item : list) {
                    if (group.endTime >= 0) {
                    	break;
                    }
                    // "-1" in `atIds` stands for a mention of everyone. The item's server message
                    // id is stored in `endTime` and its sender id in `startTime`.
                    if (item.atIds.contains(AppState.userId)
                    		|| item.atIds.contains("-1")) {
                        group.endTime = item.serverMsgId;
                        group.startTime = item.senderId;
                        group.selected = true;
                        break;
                    }
                }
            }

        }
        
        @Override
        public void onGroupsRefreshed() {
            if (mActivity == null || mActivity.isFinishing())
                return;
            refreshChatBadge();
        }
    };

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        // Downloads without a string tag, such as the splash image, are ignored here.
        Object tag = task.getTag();
        if (tag instanceof String) {
            String downloadId = (String) tag;
            String purchaseId = mPurchaseId;
            // Only handle the purchase-ad download started by this fragment
            if (purchaseId != null && purchaseId.equals(downloadId)) {
                File targetFile = AdExtendBean.getTargetFile(task.url, AdExtendBean.PURCHASE_DLG_FOLDER);
                // The same 1024-byte minimum as the cached path applies; a smaller file is deleted
                // and no dialog is queued.
                if (targetFile != null && targetFile.exists() && targetFile.length() >= 1024) {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    // Assumes `mDialogEvent` and the sample already exist; both are set in task
                    // 1001 before the download starts.
                    mPurchaseDialog = new AdDialog(mActivity, targetFile.getAbsolutePath(), mUserSampleRep.purchaseHintAds);
                    mDialogEvent.shouldShowPurchaseHintDialog = true;
                    showPendingDialogs();
                } else if (targetFile != null) {
                    targetFile.delete();
                }
            }
        }
    }

    private void onLoadFailed(String msg) {
    }

    /**
     * Cancelled, existing, failed, started and progress events need no action here; only a
     * completed purchase-ad download is handled above.
     */
    @Override
    public void onDownloadCanceled(DownloadTask task) {
    }

    @Override
    public void onDownloadExist(DownloadTask task) {
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long total, long current, long speed) {
    }

}
