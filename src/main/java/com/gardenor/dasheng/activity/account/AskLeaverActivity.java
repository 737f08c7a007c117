/*
 * A leave-request form: the user picks one of three leave periods with check boxes that act as a
 * single choice, and a date from a wheel picker popup, then submits both through SubmitLeaveTask.
 * The period lives in mAskDate and the date as text in tv_askfolea_time; the submit click reads
 * both at that moment and hands them to the task, whose ResBean comes back to onPostExecute and is
 * shown as a toast. The popup's three WheelView fields are shared with scrollListener, which
 * rebuilds the day wheel whenever the year or month wheel stops, so the day range follows the
 * chosen month. The title's right button opens AskLeaveNoteActivity.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.wheel.NumericWheelAdapter;
import com.gardenor.dasheng.view.wheel.OnWheelScrollListener;
import com.gardenor.dasheng.view.wheel.WheelView;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.json.JSONException;

/** 请假 */
public class AskLeaverActivity extends AbsBaseActivity implements View.OnClickListener, TaskCallback {
    protected static final String TAG = "AskLeaverActivity";
    private TextView tv_askfolea_time;
    private CheckBox cb_leave_one, cb_leave_two, cb_leave_three;
    private Button bt_askforlea_submit;
    private RelativeLayout rl_askfolea_time;

    private final Context mContext = this;
    /**
     * Leave period sent with the request: 1, 2 or 3, matching cb_leave_one, cb_leave_two and
     * cb_leave_three; the start value 1 matches the box checked in init.
     */
    private int mAskDate = 1; // 请假周期
    private LayoutInflater mInflater = null;
    private PopupWindow mMenuWindow;
    private ResBean bean;
    private WheelView year;
    private WheelView month;
    private WheelView day;

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_askforleave));
    }

    @Override
    public void init() {
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "请假", "请假记录");
        // Views are looked up here, and given listeners in setEventListener, only when a network
        // is present at start; the date text starts as DateTimeUtil.getCurrentDate().
        if (NetUtil.checkNet(mContext)) {
            mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            initId();
            cb_leave_one.setChecked(true);
            String currentDate = DateTimeUtil.getCurrentDate();
            tv_askfolea_time.setText(currentDate);
        }
        super.init();
    }

    public void initId() {
        tv_askfolea_time = (TextView) findViewById(R.id.tv_askfolea_time);
        cb_leave_one = (CheckBox) findViewById(R.id.cb_leave_one);
        cb_leave_two = (CheckBox) findViewById(R.id.cb_leave_two);
        cb_leave_three = (CheckBox) findViewById(R.id.cb_leave_three);
        bt_askforlea_submit = (Button) findViewById(R.id.bt_askforlea_submit);
        rl_askfolea_time = (RelativeLayout) findViewById(R.id.rl_askfolea_time);
    }

    /**
     * Unchecks the three boxes passed in; the parameters shadow the fields of the same names.
     */
    public void setCheckBoxState(CheckBox cb_leave_one, CheckBox cb_leave_two, CheckBox cb_leave_three) {
        cb_leave_one.setChecked(false);
        cb_leave_two.setChecked(false);
        cb_leave_three.setChecked(false);
    }

    @Override
    public void setEventListener() {
        if (NetUtil.checkNet(mContext)) {
            CkEvent();
            bt_askforlea_submit.setOnClickListener(this);
            bt_askforlea_submit.setOnClickListener(this);
            rl_askfolea_time.setOnClickListener(this);
        }
        super.setEventListener();
    }

    /**
     * Each click clears all three boxes, re-checks the clicked one and records its period. A click
     * on an already checked box toggles it off first, then its listener checks it again, so one
     * box stays checked.
     */
    private void CkEvent() {
        cb_leave_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCheckBoxState(cb_leave_one, cb_leave_two, cb_leave_three);
                cb_leave_one.setChecked(true);
                mAskDate = 1;
            }
        });
        cb_leave_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCheckBoxState(cb_leave_one, cb_leave_two, cb_leave_three);
                cb_leave_two.setChecked(true);
                mAskDate = 2;
            }
        });
        cb_leave_three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCheckBoxState(cb_leave_one, cb_leave_two, cb_leave_three);
                cb_leave_three.setChecked(true);
                mAskDate = 3;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button (left) works without a network; every other id shows the no-network
        // notice and stops.
        boolean checkNet = NetUtil.checkNet(this);
        if (!(v.getId() == R.id.left) && !checkNet) {
            UiUtil.showNoNetwork(mContext);
            return;
        }
        switch (v.getId()) {
        case R.id.right:
            Intent intent = new Intent(mContext, AskLeaveNoteActivity.class);
            startActivity(intent);

            break;
        case R.id.rl_askfolea_time:
            showPopwindow(getDataPick());
            break;
        // 提交请假
        case R.id.bt_askforlea_submit:
            // The trimmed date text and the current mAskDate are copied into the task when it is
            // built, so later changes on screen do not alter this request.
            String time = tv_askfolea_time.getText().toString().trim();
            LevelLogger.info(TAG, ("请假的time是:" + time));
            UiUtil.showLoading(this);
            SubmitLeaveTask asyncTask = new SubmitLeaveTask(this, mAskDate, time, this, 1001);
            asyncTask.execute(new Void[0]);
            break;
        case R.id.left:
            finish();
            break;
        default:
            break;
        }
    }

    private void showPopwindow(View v) {
        // Focusable together with a background drawable lets the popup take the back key and close
        // on a touch outside it.
        mMenuWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mMenuWindow.setFocusable(true);
        mMenuWindow.setBackgroundDrawable(new BitmapDrawable());
        mMenuWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View getDataPick() {
        // Calendar.MONTH is zero-based, hence the +1 to get 1 to 12.
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DATE);
        int curYear = norYear;
        View view = mInflater.inflate(R.layout.popu_datapick, null);
        year = (WheelView) view.findViewById(R.id.wv_askleave_year);
        // The year wheel covers 2000 to 2099, so a wheel index is the year minus 2000; the set
        // button relies on this when it rebuilds the year from "20" and the two-digit index.
        year.setAdapter(new NumericWheelAdapter(2000, 2099));
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);

        month = (WheelView) view.findViewById(R.id.wv_askleave_month);
        month.setAdapter(new NumericWheelAdapter(1, 12));
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.wv_askleave_day);
        // initDay builds the day adapter before its current item is set below; it is sized for
        // today's month, so curDate - 1 falls inside it.
        initDay(curYear, curMonth);
        day.setCyclic(true);

        year.setCurrentItem(curYear - 2000);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);

        TextView calceltv = (TextView) view.findViewById(R.id.wv_askleave_cancel);
        // 取消按钮
        calceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuWindow.dismiss();
            }
        });
        // 设置按钮
        TextView settv = (TextView) view.findViewById(R.id.wv_askleave_set);
        settv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the wheel index, not the year: index 7 pads to "07" and becomes "2007"
                // once "20" is prefixed below. Month and day indexes are zero-based, so each gets
                // +1 and is padded, e.g. month index 2 gives "03".
                int norYear = year.getCurrentItem();
                int cur_Month = month.getCurrentItem() + 1;
                int cur_Date = day.getCurrentItem() + 1;

                String curyea = String.valueOf(norYear);
                String curmont = String.valueOf(cur_Month);
                String curda = String.valueOf(cur_Date);

                if (norYear < 10) {
                    curyea = "0" + curyea;
                }

                if (cur_Month < 10) {
                    curmont = "0" + curmont;
                }

                if (cur_Date < 10) {
                    curda = "0" + curda;
                }
                // Text is year-month-day with a two-digit month and day; it is what the submit
                // click sends as the leave time.
                @SuppressWarnings("deprecation")
                String nottime = "20" + curyea + "-" + curmont + "-" + curda;
                tv_askfolea_time.setText(nottime);
                mMenuWindow.dismiss();
            }
        });

        return view;
    }

    /**
     * Attached to the year and month wheels only; when either stops scrolling, the day wheel is
     * rebuilt for the newly chosen month.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Unlike the set button, this turns the index into a full year because getDay tests it
            // for leap years: index 24 gives 2024, so February gets 29 days.
            int n_year = year.getCurrentItem() + 2000;
            int n_month = month.getCurrentItem() + 1;
            initDay(n_year, n_month);
        }
    };

    private void initDay(int arg1, int arg2) {
        // Days run from 1 to the month's length and show as two digits, e.g. 5 as "05".
        day.setAdapter(new NumericWheelAdapter(1, getDay(arg1, arg2), "%02d"));
    }

    /**
     * Month length for a 1-based month. Leap years are taken as those divisible by 4; across the
     * wheel's 2000 to 2099 range this agrees with the Gregorian rule, since 2000 is itself a leap
     * year.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
        case 0:
            flag = true;
            break;
        default:
            flag = false;
            break;
        }
        switch (month) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            day = 31;
            break;
        case 2:
            day = flag ? 29 : 28;
            break;
        // Covers April, June, September and November, and any month outside 1 to 12.
        default:
            day = 30;
            break;
        }
        return day;
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollect.onPvEvent(this, "PG_Monthly_leave");
        MobclickAgent.onPageStart(AskLeaverActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AskLeaverActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onPostExecute(Object data, int taskId) {
        if (isFinishing()) {
            return;
        }
        UiUtil.dismissLoading();
        switch (taskId) {
        case 1001:
            // The server's remindMsg is shown whatever its result code; a null result only closes
            // the loading indicator.
            ResBean bean = (ResBean) data;
            if (bean != null) {
                UiUtil.showToast(mContext.getApplicationContext(), bean.remindMsg);

            }
        }
    }

    /**
     * The period and date are copied into fields at construction, so the request uses the values
     * from the moment of the click.
     */
    private static class SubmitLeaveTask extends BaseAsyncTask {
        private int askDate;
        private String leaveTime;

        public SubmitLeaveTask(Activity activity, int askDate, String leaveTime, TaskCallback callback, int taskId) {
            super(activity, callback, taskId);
            this.askDate = askDate;
            this.leaveTime = leaveTime;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return submitLeave((Void[]) params);
        }

        protected ResBean submitLeave(Void... params) {
            ResBean bean = null;
            try {
                // A JSONException is logged and followed by UiUtil.clearMessage, and the null
                // result then reaches onPostExecute.
                bean = UserDao.askVaca(AppState.userId, leaveTime, askDate, mAppContext);
            } catch (JSONException e1) {
                LevelLogger.error(TAG, ("请假出错的原因为..." + e1.toString()));
                e1.printStackTrace();
                UiUtil.clearMessage(mAppContext);
            }
            return bean;
        }

    }
}
