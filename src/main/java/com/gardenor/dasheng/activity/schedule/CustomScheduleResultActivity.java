/*
 * Books a series of lessons one after another and shows each booking result as it arrives, in a
 * list beside a segmented progress bar. initData reads the list of order entries from the intent
 * and starts the first request. Each CourseRequestTask blocks its background thread on a shared
 * queue until scrollEnd reports that the bar has reached the next block. Its result is then
 * inserted into the list, and MSG_ORDER_CLASS makes handleMsg start the next order. Progress is
 * driven by a 20 ms repeating runnable whose elapsed time is kept across pauses in
 * mThisTimeTotalt.
 */
package com.gardenor.dasheng.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.bespoke.AppointLeaveMsgActivity;
import com.gardenor.dasheng.adapter.CourseStateAdapter;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.bean.CourseStateBean;
import com.gardenor.dasheng.bean.CourseStateBean.CourseState;
import com.gardenor.dasheng.bean.CustomSchedulBean;
import com.gardenor.dasheng.bean.OrderClassNeedDataBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.view.MyProgressBar;
import com.gardenor.userevent.DataCollect;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * @Description 定制课表，结果显示界面
 */
public class CustomScheduleResultActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback, WeakHandler.MessageListener, MyProgressBar.OnScrollEndListener {

    private ListView mLvCustomSchedulResult; //定制结果listview
    private MyProgressBar mPbCustomSchedul;
    private CourseStateAdapter mCustomSchedulResultAdapter;
    private List<CustomSchedulBean> mCustomSchedulBeanList = null;

    /**
     * Rows shown by the adapter; the tips row added in initData stays last because every result is
     * inserted at size - 1.
     */
    private List<CourseState> mCourseStateList = new LinkedList<CourseState>();
    private List<OrderClassNeedDataBean> mOrderDataBeanList = null;

    /**
     * Comma-joined appointment ids from every successful booking, sent to AppointLeaveMsgActivity.
     */
    private StringBuilder mAllAppointIds = new StringBuilder();

    /**
     * 1-based position in mOrderDataBeanList of the order currently being requested; handleMsg
     * increments it past totalNum to end the run.
     */
    private int mOrderIndex = 1;    //定制次数
    /**
     * Starts at 1 and grows by one per successful booking; it picks which entry supplies the
     * course id, so a failed order does not consume a course.
     */
    private int mOrderJcIndex = 1;    //定制成功节数

    private WeakHandler mHandler = new WeakHandler(this);
    public static final int MSG_ORDER_CLASS = 0x1001;
    public static final int MSG_LISTVIEW_SCROLL = 0x1002;
    public static final String KEY_ORDER_DATA = "oreder_need_data";

    private int totalNum;
    private View mRlPb;
    /**
     * Stays true until any booking succeeds; decides the title button and whether finish()
     * broadcasts a refresh.
     */
    private boolean mOrderAllFail = true;
    private float mLastWidth = 0;

    /**
     * Milliseconds of bar progress accumulated across earlier scroll segments, added to the
     * current segment's elapsed time.
     */
    private long mThisTimeTotalt = 0;

    /**
     * Wall-clock start of the current progress segment, reset by every invaliatePbView call.
     */
    private static long mStartTimeMilli;
    private int mNextIndex;

    /**
     * Hand-off between scrollEnd on the UI thread and the waiting background task: one token per
     * finished scroll releases one result.
     */
    private final BlockingQueue<String> mBlockingQueue = new LinkedBlockingQueue<String>();


    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_custom_schedul));
    }

    @Override
    public void init() {
        super.init();
        initTitle(null, "定制结果");

        mLvCustomSchedulResult = (ListView) findViewById(R.id.lv_customschedul_result);
        mRlPb = findViewById(R.id.rl_pb);
        mPbCustomSchedul = (MyProgressBar) findViewById(R.id.pb_custom_schedul_bar);
        mPbCustomSchedul.setCallBack(this);

        // Starts the progress animation immediately, before any order is sent.
        invaliatePbView();


    }

    /**
     * Restarts the progress timer: it places the bar at the accumulated total, then schedules the
     * 20 ms tick loop.
     */
    private void invaliatePbView() {
        mStartTimeMilli = System.currentTimeMillis();
        mPbCustomSchedul.setScrollTarget(mThisTimeTotalt, 0);
        mPbCustomSchedul.invalidate();

        mHandler.postDelayed(mProgressBarTask, 20);
    }

    final Runnable mProgressBarTask = new Runnable() {
        @Override
        public void run() {
            long nowTime = System.currentTimeMillis();
            // Progress is measured in milliseconds, for example 1500 ms accumulated from earlier
            // segments plus 400 ms into this one gives a target of 1900.
            float progress = (nowTime - mStartTimeMilli) + mThisTimeTotalt;
            mPbCustomSchedul.setScrollTarget(progress, 0);
            mPbCustomSchedul.invalidate();

            mHandler.postDelayed(mProgressBarTask, 20);
        }
    };


    /**
     * The run needs a non-null intent and order list; otherwise nothing is requested and only the
     * progress loop keeps running.
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent == null)
            return;
        //获取到预约数据
        mOrderDataBeanList = (List<OrderClassNeedDataBean>) intent.getSerializableExtra("KEY_ORDER_DATA");
        if (mOrderDataBeanList == null)
            return;


        //获取到总预约数
        totalNum = mOrderDataBeanList.size();
        // One bar block per order, so scrollEnd fires as the bar reaches each block.
        mPbCustomSchedul.setBlockCount(totalNum);
        CourseState tipsBean = new CourseState();
        tipsBean.itemType = 0;
        mCourseStateList.add(tipsBean);

        // Without a network the back button is shown and no order is sent.
        if (!NetUtil.checkNet(this)) {
            UiUtil.showToast2(getApplicationContext(), "网络连接失败，请检查网络设置");
            initTitle(getResources().getDrawable(R.drawable.ic_back_black), "定制结果");
            return;
        }


        //显示dialog
        UiUtil.showLoading(this);

        // Both indices start at 1: the first order, using the first course id.
        executeOrder(1, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollect.onPvEvent(this, "PG_schedule_result");
    }

    /**
     * The right-hand title button exists only after setTitleCont sees at least one success.
     */
    @Override
    protected void onTopRightClicked() {
        super.onTopRightClicked();
        com.umeng.analytics.MobclickAgent.onEvent(this, "Saytotea", "课表定制成功页");
        Intent intent = new Intent(this, AppointLeaveMsgActivity.class);
        intent.putExtra("appointids", mAllAppointIds.toString());
        startActivity(intent);
    }

    //发起预约
    private void executeOrder(int index, int jcIndex) {
        // Flags lessons for reloading before each booking request.
        AppState.needReloadLessons = true;

        mOrderIndex = index;
        mOrderJcIndex = jcIndex;
        // The teacher, date and time come from entry mOrderIndex, while the course id comes from
        // entry mOrderJcIndex. After one failure, order 3 would use course 2.
        OrderClassNeedDataBean orderBean = mOrderDataBeanList.get(mOrderIndex - 1);
        String courseId = mOrderDataBeanList.get(mOrderJcIndex - 1).mCourseId;
        CourseRequestTask orderClassTask = new CourseRequestTask(this, this, 1001);
        orderClassTask.courseId = courseId;
        orderClassTask.teaId = orderBean.mTeaId;
        orderClassTask.teaType = orderBean.mTeaType;
        orderClassTask.date = orderBean.mDate;
        orderClassTask.timeId = orderBean.mTimeId;
        orderClassTask.requestType = "kb";
        // The task will not return until scrollEnd puts a token into this queue.
        orderClassTask.resultQueue = mBlockingQueue;
        orderClassTask.execute();
    }


    @Override
    public void onPostExecute(Object result, int taskTag) {
        if (isFinishing())
            return;

        switch (taskTag) {
            case 1001://预约课程返回

                // The previous scrollEnd stopped the tick loop, so each result restarts it from
                // the accumulated time.
                invaliatePbView();
                Log.i("qtm", "invalidate >>>>>> ");

                // Size before inserting; inserting at lastIndex - 1 keeps the tips row at the
                // bottom.
                int lastIndex = mCourseStateList.size();
                // A null result comes from doReserve returning null or throwing. The failure row
                // is added, the bar is stopped and faded out, and MSG_ORDER_CLASS is still posted
                // to handleMsg.
                if (result == null) {
                    // 预约失败
                    com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulesucun", "预约失败");
                    CourseState courseStateBean = getFailCourseStateBean(mOrderIndex);
                    mCourseStateList.add(lastIndex - 1, courseStateBean);
                    NotifyListData();
                    mHandler.sendEmptyMessage(MSG_ORDER_CLASS);
                    mHandler.removeCallbacks(mProgressBarTask);
                    UiUtil.dismissLoading();
                    startAnimation(mRlPb);

                    // When the very first order fails, an error hint replaces the result list and
                    // the title shows only the back button.
                    if (mOrderIndex == 1) {
                        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "定制结果");
                        showErrorHint("网络异常，请重试！", R.drawable.bg_word_rember_zero);
                    } else {
                        setTitleCont();
                    }

                    return;
                } else {

                    stopLoadingAnim();
                    if (mOrderIndex == totalNum) {
                        UiUtil.dismissLoading();
                    }

                    CourseStateBean courseStateBean = (CourseStateBean) result;

                    // Code 101 stops the whole run: no MSG_ORDER_CLASS is posted, so the remaining
                    // orders are never requested.
                    if (courseStateBean.code == 101) {
                        com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulesucun", "次卡不足");
                        CourseState courseStateBean1 = getFailCourseStateBean(mOrderIndex);
                        mCourseStateList.add(lastIndex - 1, courseStateBean1);
                        //notify数据
                        NotifyListData();
                        UiUtil.dismissLoading();
                        startAnimation(mRlPb);
                        setTitleCont();

                        // The purchase dialog appears only when AppState.moduleNameCache equals
                        // "y".
                        if (TextUtils.equals(AppState.moduleNameCache, "y")) {
                            showOptionDialog(courseStateBean.remindMsg, "购买课程", "暂不预约");
                        }
                        mHandler.removeCallbacks(mProgressBarTask);

                        return;
                    }

                    // A success may insert several rows from courseList at once. It also records
                    // its appointment ids and advances the course index.
                    if (!courseStateBean.allFailed) {
                        mOrderAllFail = false;
                        mCourseStateList.addAll(lastIndex - 1, courseStateBean.courseList);
                        // Adds a comma only when ids are already present, for example "12" then
                        // "12,15".
                        mAllAppointIds.append(mAllAppointIds.length() > 0 ? "," : "").append(courseStateBean.mSbSucessAppointIds);
                        mOrderJcIndex++;
                    } else {
                        com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulesucun", "预约失败");
                        CourseState courseStateBean1 = getFailCourseStateBean(mOrderIndex);
                        mCourseStateList.add(lastIndex - 1, courseStateBean1);
                    }

                    //notify数据
                    NotifyListData();
                    // Once the list has more than three rows, it scrolls down 146 dp over 800 ms
                    // so the new result stays visible.
                    if (mCourseStateList.size() > 3) {
                        int dpPx = DensityUtil.dipToPx(146f);
                        mLvCustomSchedulResult.smoothScrollBy(dpPx, 800);
                    }

                    //执行下一次定制
                    mHandler.sendEmptyMessage(MSG_ORDER_CLASS);
                }
                break;

            default:
                break;
        }

    }

    /**
     * A back button always appears; the leave-a-message action is added only if some booking
     * succeeded.
     */
    private void setTitleCont() {
        if (!mOrderAllFail) {
            initTitle(getResources().getDrawable(R.drawable.ic_back_black), "定制结果", "给外教留言");
        } else {
            initTitle(getResources().getDrawable(R.drawable.ic_back_black), "定制结果");
        }
    }

    /**
     * The first call builds the adapter wrapped in a swing-in animation adapter; later calls just
     * refresh the shared mCourseStateList.
     */
    private void NotifyListData() {
        if (mCustomSchedulResultAdapter == null) {
            mCustomSchedulResultAdapter = new CourseStateAdapter(this, mCourseStateList);
            com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter animationAdapter = new com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter(mCustomSchedulResultAdapter);
            animationAdapter.setAbsListView(mLvCustomSchedulResult);
            mLvCustomSchedulResult.setAdapter(animationAdapter);
        } else {
            mCustomSchedulResultAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds a failure row from order entry index (1-based), copying the teacher and time fields.
     */
    private CourseState getFailCourseStateBean(int index) {
        OrderClassNeedDataBean orderBean = mOrderDataBeanList.get(index - 1);
        CourseState courseStateBean = new CourseState();

        String date = orderBean.mDate;
        try {
            // It uses the second and third dash-separated parts as month and day. A date with
            // fewer parts throws, is caught, and leaves date unset.
            String[] split = date.split("-");
            courseStateBean.date = split[1] + "月" + split[2] + "日";
        } catch (Exception e) {
            e.printStackTrace();
        }
        courseStateBean.time = DensityUtil.formatTimeId(orderBean.mTimeId);
        // Every failure row built here gets state 0.
        courseStateBean.state = 0;
        courseStateBean.teaName = orderBean.mTeaName;
        courseStateBean.teaPic = orderBean.mTeaPic;
        courseStateBean.teaType = orderBean.mTeaType;
        courseStateBean.teaTypeValue = orderBean.mTeaTypeValue;
        return courseStateBean;
    }


    /**
     * 按钮对应跳转
     */
    @Override
    protected void onOptionDlgBtn1Clicked() {
        // This runs after the purchase dialog's first button and leads back to the home screen.
        super.onOptionDlgBtn2Clicked();
        DensityUtil.startHome(this);
    }


    /**
     * Runs on the UI thread through mHandler and drives the order chain forward.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {

            case MSG_ORDER_CLASS:

                // Moves to the next order; passing totalNum ends the run. For example, 3 orders
                // end when the index reaches 4.
                mOrderIndex++;

                //全部定制完毕则结束，否则执行下一个定制
                if (mOrderIndex > totalNum) {
                    com.umeng.analytics.MobclickAgent.onEvent(CustomScheduleResultActivity.this, "Scheduleclassnum", mOrderJcIndex + "");
                    setTitleCont();

                    // Waits 850 ms so the 800 ms scroll from the last result finishes before
                    // scrolling back.
                    mHandler.sendEmptyMessageDelayed(MSG_LISTVIEW_SCROLL, 850);
                } else {

                    // If the network is down, the chain simply stops here and no further order is
                    // sent.
                    if (!NetUtil.checkNet(CustomScheduleResultActivity.this)) {
                        UiUtil.showToast2(getApplicationContext(), "网络连接失败，请检查网络设置");
                        return;
                    }

                    //执行下一个
                    executeOrder(mOrderIndex, mOrderJcIndex);
                }
                break;

            // Fades out the bar, then scrolls back up over 2500 ms by one 146 dp step per result
            // beyond three. With 5 orders, mOrderIndex is 6, so it scrolls up 3 steps.
            case MSG_LISTVIEW_SCROLL:
                startAnimation(mRlPb);

                if (mCourseStateList.size() > 3) {
                    int position = mOrderIndex - 3;
                    int dpPx = DensityUtil.dipToPx(146f);
                    int lastScrollY = dpPx * position;
                    mLvCustomSchedulResult.smoothScrollBy(-lastScrollY, 2500);
                }


                break;
        }

    }


    @Override
    public void finish() {
        super.finish();
        //刷新课表
        if (!mOrderAllFail) {
            // Listeners are notified with 0 only when at least one lesson was booked.
            MainApplication.inst().notifyListeners(0);
        }
    }


    /**
     * Performs one booking on a background thread and delivers a CourseStateBean, or null, to
     * onPostExecute with the given task tag.
     */
    public static class CourseRequestTask extends BaseAsyncTask<Void, Void, Object> {
        public String teaId;
        public String teaType;
        public String courseId;
        public String timeId;
        public String date;
        public String requestType;

        /**
         * Shared with the activity; the task takes one token from it after each request.
         */
        public BlockingQueue<String> resultQueue;

        public Lock lock;
        public Condition condition;

        public CourseRequestTask(Activity activity, TaskCallback callback, int taskTag) {
            super(activity, callback, taskTag);
        }

        @Override
        protected CourseStateBean doInBackground(Void... params) {
            return requestCourseState(params);
        }

        /**
         * An exception from doReserve is printed and the result becomes null, which onPostExecute
         * treats as a failure.
         */
        protected CourseStateBean requestCourseState(Void... params) {
            CourseStateBean orderClassResult = null;
            try {
                orderClassResult = MyCourDao.doReserve(AppState.userId, mAppContext, teaId, teaType, courseId, timeId, date, "", requestType);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 等待进度条滚动结束后再返回结果
            try {
                // Blocks the worker thread until the progress bar finishes its segment, which
                // holds each result back to match the animation.
                resultQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return orderClassResult;
        }
    }

    /**
     * Called by MyProgressBar when it reaches a block boundary. It releases one waiting task and
     * pauses the tick loop.
     */
    @Override
    public void scrollEnd(int nextIndex, float width) {
        mNextIndex = nextIndex;
        try {
            // The queue is unbounded, so put does not block the UI thread.
            mBlockingQueue.put("" + mNextIndex);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Elapsed time for this segment is added to the running total, so the next invaliatePbView
        // resumes from the same position.
        mHandler.removeCallbacks(mProgressBarTask);
        long nowTime = System.currentTimeMillis();
        long thisTotal = nowTime - mStartTimeMilli;  //时间流转
        mThisTimeTotalt += thisTotal;
        mLastWidth = width;
    }


    /**
     * Fades the view out over 300 ms.
     */
    private void startAnimation(final View view) {
        Animation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(300);
        view.startAnimation(alpha);

        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the view after the fade so it does not pop back to full opacity.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
