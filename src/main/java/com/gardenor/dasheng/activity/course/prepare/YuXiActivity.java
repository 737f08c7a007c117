/*
 * Runs a course preview. It reads courseId and appointId from the intent, requests the preview
 * data, and builds one tab per non-empty section (summary, words, sentences, dialogue, grammar) in
 * a ViewPager joined to a sliding tab strip. It records which pages have been selected. Once every
 * page has been visited, or only one page exists, it posts a completion flag to the server and
 * sets RESULT_OK. It also follows screen-off through ScreenStateListener and asks for the
 * record-audio permission. Public helpers let fragments ask whether their page is off screen or
 * mid-swipe. On destroy it releases the shared audio player, the recorder and the screen receiver.
 */
package com.gardenor.dasheng.activity.course.prepare;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.gardenor.afast.fragment.AfastFragment;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.adapter.TalkFragmentPagerAdapter;
import com.gardenor.dasheng.bean.NewPrepareBeanRep;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.PageStateHelper;
import com.gardenor.dasheng.dialog.ConversationHintDialog;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.fragment.course.SpeechRecorder;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.AudioPlayer2;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课前预习
 */
public class YuXiActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {

    private SlidingTabLayout    mSlideTab;
    private ViewPager           vpItems;
    private TalkFragmentPagerAdapter mAdapter;
    private NewPrepareBeanRep      mPrepareBean;
    private ScreenStateListener mScreenListener;
    /**
     * Set true on screen-off and false only on user-present; screen-on alone leaves it true.
     */
    public boolean              mIsScreenOff; // 记录手机锁屏状态
    /**
     * Index of the page selected last, so that page can be paused when another is selected.
     */
    private int                 mCurrentPosition; // 记录上一页的位置
    public String               mCourseId;

    private String              mAppointId;
    private boolean             mPrepareFinished = false;
    /**
     * In-memory copy of the preference flag, so the preference is no longer read once the hint has
     * been shown.
     */
    private boolean              mHasShowDialogHint;
    private static final String KEY_CONVERSATION_HINT = "key_conversation_hint";
    /**
     * Its keys are the page positions visited so far; only the key count matters.
     */
    private HashMap<Integer, Object> mTempMap; // 临时map用于判断预习是否完成

    public static void startActivity(Context context, String courseId, String appointId) {
        // A negative request code makes startActivityForResult behave like a plain start, so no
        // result is expected.
        startActivity(context, courseId, appointId, -1);
    }

    public static void startActivity(Context context, @NonNull String courseId, String appointId,
            int reqCode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, YuXiActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("appointId", appointId);
        // Only an Activity context gets the RESULT_OK set by finishPrepareCourse; any other
        // context starts the screen without a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, reqCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Time of the last onPause, used to log how long the screen-off broadcast took to arrive.
     */
    private long curTime;

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_yuxi));
    }

    @Override
    public void init() {
        mSlideTab = ViewUtils.findActivityView(this, R.id.ll_tab);
        vpItems = ViewUtils.findActivityView(this, R.id.vp_items);
        initTitle("课前预习");

        // Clears expired cached audio off the UI thread so init is not blocked by file work.
        new Thread() {

            @Override
            public void run() {
                AudioDownloader.clearExpiredAudio();
            }
        }.start();

        // setCallback registers the receiver and fires onScreenOn or onScreenOff synchronously,
        // before init returns.
        mScreenListener = new ScreenStateListener(this);
        mScreenListener.setCallback(new ScreenStateListener.ScreenStateCallback() {

            @Override
            public void onUserPresent() {
                mIsScreenOff = false;
            }

            @Override
            public void onScreenOn() {
                LevelLogger.error("onScreenOn", "onScreenOn");

            }

            @Override
            public void onScreenOff() {
                mIsScreenOff = true;
                // 锁屏了，打印从onPause到锁屏通知的时间间隔
                LevelLogger.debug("dev", "onpause到锁屏通知的时间间隔：" + (System.currentTimeMillis() - curTime));
            }

        });

    }

    @Override
    public void initData() {
        super.initData();
        if (getIntent() != null) {
            // The extras are read before the fetch below; without an intent, courseId stays null
            // and is sent as such.
            mCourseId = getIntent().getStringExtra("courseId");
            mAppointId = getIntent().getStringExtra("appointId");
        }

        setPageState(PageStateHelper.PageState.LOADING);
        fetchCoursePrepareInfo();
        mCurrentPosition = 0;
        // The request code 10086 is the one onRequestPermissionsResult checks for.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO },
                    10086);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result other than a single grant for 10086 shows the dialog, including results for
        // other request codes. Confirming closes the screen; cancelling keeps it open without the
        // permission.
        if (requestCode != 10086 || grantResults.length != 1
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            DensityUtil.showConfirmDialog(this, "为了您能正常进行预习，您需要打开录音权限",
                    new DensityUtil.DialogListener() {

                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * 获取课前预习详情
     */
    private void fetchCoursePrepareInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseId", mCourseId);
        params.put("viewType", "preview");
        // The second path argument, 0, is the request code for this call.
        Request.startRequest(this, "/User/getCoursePrevInfo", 0, NewPrepareBeanRep.class,
                params);
    }

    @Override
    protected void onTopLeftClicked() {
       MobclickAgent.onEvent(getApplicationContext(), "Prep", "返回");
        finish();
    }

    @Override
    public void onPostExecute(Object result, int requestCode) {
        // Skips all view work once the activity is closing, since the reply can arrive after
        // finish.
        if (isFinishing()) {
            return;
        }
        // FINISHED is set first and then replaced by NET_ERROR when the result is null, of another
        // type, or flagged invalid.
        setPageState(PageStateHelper.PageState.FINISHED);
        if (result == null || !(result instanceof NewPrepareBeanRep)) {
            // 网络出错
            setPageState(PageStateHelper.PageState.NET_ERROR);
            return;
        }
        mPrepareBean = (NewPrepareBeanRep) result;
        if (!mPrepareBean.isValidResponse()) {
            // 接口返回出错
            setPageState(PageStateHelper.PageState.NET_ERROR);
            return;
        }
        freshUI();

    }

    private void freshUI() {
        // Tabs keep a fixed order, and titles and fragments grow together, so indexes match.
        // Example: no outline, 5 keywords, no sentences, 2 conversations, no grammar gives two
        // tabs, words at 0 and dialogue at 1.
        mAdapter = new TalkFragmentPagerAdapter(getSupportFragmentManager());
        List<AfastFragment> fragments = new ArrayList<AfastFragment>();
        List<String> titles = new ArrayList<String>();
        if (mPrepareBean.outlineBean != null) {
            PrepareSummaryFragment pf = new PrepareSummaryFragment();
            pf.setOutline(mPrepareBean.outlineBean);
            fragments.add(pf);
            titles.add("摘要");
        }
        if (mPrepareBean.keywords != null && mPrepareBean.keywords.size() > 0) {
            PrepareWordsFragment pwf = new PrepareWordsFragment();
            fragments.add(pwf);
            pwf.setWordList(mPrepareBean.keywords);
            titles.add("词汇");
        }
        if (mPrepareBean.sentenceBeans != null && mPrepareBean.sentenceBeans.size() > 0) {
            PrePareSentenceFragment src = new PrePareSentenceFragment();
            fragments.add(src);
            src.setSentences(mPrepareBean.sentenceBeans);
            titles.add("句子");
        }
        if (mPrepareBean.conversationBeans != null && mPrepareBean.conversationBeans.size() > 0) {
            PrepareDialogFragment pdf = new PrepareDialogFragment();
            pdf.setConversations(mPrepareBean.conversationBeans);
            fragments.add(pdf);
            titles.add("对话");
        }
        if (mPrepareBean.grammars != null && mPrepareBean.grammars.size() > 0) {
            PrepareGrammarFragment ggf = new PrepareGrammarFragment();
            fragments.add(ggf);
            ggf.setGrammarList(mPrepareBean.grammars);
            titles.add("语法");
        }

        // A response with no usable section is shown as a network error rather than an empty
        // pager.
        if (titles.size() == 0 || fragments.size() == 0) {
            setPageState(PageStateHelper.PageState.NET_ERROR);
            return;
        }

        // With one page there is never a page-change event, so the preview counts as done as soon
        // as it is shown.
        if (fragments.size() == 1) {
            finishPrepareCourse();
        }
        mAdapter.setFragments(fragments);
        vpItems.setAdapter(mAdapter);

        mSlideTab.setViewPager(vpItems, titles.toArray(new String[0]));
        vpItems.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Kept for isPrepareDialogFragmentPause and isNowPause; it is 0 whenever the pager
                // is at rest on a page.
                mPositionOffset = positionOffset;
                printt(positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (isFinishing()) {
                    return;
                }

                if (mAdapter == null || mAdapter.fragments == null || mAdapter.fragments.size() == 0) {
                    return;
                }
                // Calls onPause directly on the previously selected fragment before the new page
                // is handled.
                if (mAdapter != null && mCurrentPosition >= 0 && mCurrentPosition < mAdapter.getCount()) {
                    // 暂停上一页的fragment
                    AfastFragment af = mAdapter.fragments.get(mCurrentPosition);
                    if (af != null) {
                        af.onPause();
                    }
                }

                if (position >= mAdapter.fragments.size()) {
                    return;
                }
                AfastFragment fragment = mAdapter.fragments.get(position);
                // The dialogue page resets its loop image and shows the one-time hint; the
                // sentence page only resets its loop image.
                if (fragment instanceof PrepareDialogFragment) {
                    ((PrepareDialogFragment) fragment).resetLoopImage();
                    showDialogHint();
                }
                if (fragment instanceof PrePareSentenceFragment) {
                    ((PrePareSentenceFragment) fragment).resetLoopImage();
                }

                // The position is stored before the finish check so the next selection pauses this
                // page.
                mCurrentPosition = position;
                // Completion is sent at most once from here, guarded by mPrepareFinished.
                if (hasFinishedCourse(position) && !mPrepareFinished) {
                    finishPrepareCourse();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * 滑动取值，判断是否预习完成
     */
    private boolean hasFinishedCourse(int position) {
        // Key 0 is seeded because the first page is visible without a selection event. The method
        // returns true when the number of distinct visited positions equals the page count.
        // Example with 3 pages: selecting 2 gives keys {0,2}, which is not 3, and then selecting 1
        // gives 3, which is true. Going back to 0 adds no key.
        if (mTempMap == null) {
            mTempMap = new HashMap<Integer, Object>();
            mTempMap.put(0, 0);
        }
        mTempMap.put(position, "" + position);
        return mAdapter != null && mAdapter.getCount() == mTempMap.size() ? true : false;

    }

    /**
     * 调用接口完成预习
     */
    private void finishPrepareCourse() {
        // The request is fired without waiting for a reply, and RESULT_OK is set whatever the
        // server answers.
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseId", mCourseId);
        params.put("appointId", mAppointId);
        params.put("type", "3");
        Request.startRequest("/User/signAppointFlag", params);
        setResult(RESULT_OK);
        mPrepareFinished = true;
    }

    private float mPositionOffset;
    private void showDialogHint() {
        // The preference is read only while the flag is false. Once the hint is shown, true is
        // stored under "Config", so it does not appear again while that preference is kept.
        if (!mHasShowDialogHint) {
            mHasShowDialogHint = SharedPreferenceUtil.getBooleanValueFromSP(
                    "Config", KEY_CONVERSATION_HINT, false);
        }
        if (!mHasShowDialogHint) {
            new ConversationHintDialog(this).show();
            mHasShowDialogHint = true;
            SharedPreferenceUtil.setBooleanDataIntoSP("Config",
                    KEY_CONVERSATION_HINT, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
       // onPageStart here and onPageEnd in onPause use the same page name, so each visible period
       // is paired.
       MobclickAgent.onPageStart(CourManaYsActivity.class.getSimpleName());
       MobclickAgent.onResume(YuXiActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
       MobclickAgent.onPageEnd(CourManaYsActivity.class.getSimpleName());
       MobclickAgent.onPause(YuXiActivity.this);
        // Read by onScreenOff to log the delay from this pause to the screen-off broadcast.
        curTime = System.currentTimeMillis();
    }

    @Override
    protected void refresh() {
        // Repeats the first load; a new result rebuilds the adapter and tabs in freshUI.
        super.refresh();
        setPageState(PageStateHelper.PageState.LOADING);
        fetchCoursePrepareInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared audio player and recorder singletons, then removes the screen receiver
        // registered in init.
        AudioPlayer2.getInstance().release();
        SpeechRecorder.getInstance().stopRecording();
        mScreenListener.unregister();
    }

    private void printt(float positionOffset) {
        // Logs only: it writes the dialogue page's index, the current item and the scroll offset
        // on every scroll step.
        for (int i = 0; i < mAdapter.fragments.size(); i++) {
            AfastFragment fragment = (AfastFragment) mAdapter.fragments.get(i);
            if (fragment instanceof PrepareDialogFragment) {
                LevelLogger.debug("dev", "PrepareDialogFragment 索引：" + i + "  当前的fragment："
                        + vpItems.getCurrentItem() + "positionOffset:" + positionOffset);
            }
        }
    }

    /**
     * 判断对话的Fragment是否处于暂停状态
     */
    public boolean isPrepareDialogFragmentPause() {

        // Returns true while any swipe is in progress (non-zero offset), or when the dialogue page
        // is two or more pages from the current one. Example: dialogue at 3 and current 1 gives 2,
        // so true; current 2 at rest gives 1, so false. Returns false when there is no dialogue
        // page.
        for (int i = 0; i < mAdapter.fragments.size(); i++) {
            AfastFragment fragment = (AfastFragment) mAdapter.fragments.get(i);
            if (fragment instanceof PrepareDialogFragment) {
                LevelLogger.debug("dev", "vpItems.getCurrentItem() :" + vpItems.getCurrentItem()
                        + " mPositionOffset： " + mPositionOffset);
                if (Math.abs(mPositionOffset) > 0
                        || Math.abs(i - vpItems.getCurrentItem()) >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断与传入的fragment同类型的页面是否处于暂停状态，未找到时按第一页判断
     */
    public boolean isNowPause(AfastFragment currentFragment) {

        // Matches by type only for the dialogue, words and sentence fragments. Any other fragment,
        // or no match, keeps index 0, so the first page is tested. The rule then follows
        // isPrepareDialogFragmentPause. Example: words at 1 and current 3 gives 2, so true.
        // Returns false when there is no adapter or fragment list.
        if (mAdapter != null && mAdapter.fragments != null) {
            int index = 0;
            for (int i = 0; i < mAdapter.fragments.size(); i++) {
                AfastFragment fragment = (AfastFragment) mAdapter.fragments.get(i);
                if ((currentFragment instanceof PrepareDialogFragment
                        && fragment instanceof PrepareDialogFragment)
                        || ((currentFragment instanceof PrepareWordsFragment
                                && fragment instanceof PrepareWordsFragment))
                        || (currentFragment instanceof PrePareSentenceFragment
                                && fragment instanceof PrePareSentenceFragment)) {
                    index = i;
                    break;
                }

            }
            LevelLogger.debug("dev", "vpItems.getCurrentItem() :" + vpItems.getCurrentItem()
                    + " mPositionOffset： " + mPositionOffset);
            if (Math.abs(mPositionOffset) > 0
                    || Math.abs(index - vpItems.getCurrentItem()) >= 2) {
                return true;
            } else {
                return false;
            }
        }

        return false;

    }

    /**
     * Activity是否处于活动状态
     */
    public boolean isResume() {

        // Returns the base class's mResumed flag as it stands.
        return mResumed;
    }
}
