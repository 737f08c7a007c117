/*
 * Lets the user change a birthday with three wheels for year, month and day, and submits the new
 * date. Wheel positions are indices: the year index plus 1950 gives the year, and the month and
 * day indices plus 1 give the month and day. Each wheel change runs changedListener, which first
 * pulls a selection later than today back to today, then rebuilds the day list for the chosen year
 * and month, clamps the day and writes the formatted date to the text view. Save submits that text
 * with CourseQueryTask only when it differs from the date passed in, and on success returns it to
 * the caller as "resultparameters".
 */
package com.gardenor.dasheng.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.CourseQueryTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateSelector;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.wheel.ArrayWheelAdapter;
import com.gardenor.dasheng.view.wheel.WheelChangeListener;
import com.gardenor.dasheng.view.wheel.WheelView;
import com.gardenor.userevent.DataCollect;

/**
 * 修改生日：<br>
 * 使用WheelView实现
 */
public class UpdateBirthdayActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback {
    private static final String TAG = UpdateBirthdayActivity.class.getCanonicalName();
    private TextView mTvText;
    private Button mBtnSave;
    private View mLayoutBirthRoot;
    private View mLayoutWheelRoot;

    /**
     * Supplies the wheel strings, the day lists and the reference date used as the upper limit.
     */
    private DateSelector dateHelper = new DateSelector();
    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;
    private String[] year = dateHelper.getYearItems();
    private String[] month = dateHelper.getMonthItems();
    /**
     * Starts empty; filled by getDayItems once a year and month are known.
     */
    private String[] day = new String[0];

    private ArrayWheelAdapter<String> yearAdapter;
    private ArrayWheelAdapter<String> monthAdapter;
    private ArrayWheelAdapter<String> dayAdapter;

    /**
     * Read at construction, before initData calls setDate, so these keep the helper's initial date
     * as the limit while its getters later return the passed-in birthday.
     */
    public int nowYear = dateHelper.getYear();
    public int nowMonth = dateHelper.getMonth();
    public int nowDay = dateHelper.getDay();

    private String newBirth;
    private String defaultBirth;

    @Override
    public void setLayout() {
        super.setLayout();
        this.setContentView(initLayout(R.layout.activity_update_birth));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "修改生日", "");
        mTvText = (TextView) findViewById(R.id.text_edit);
        mBtnSave = (Button) findViewById(R.id.save);
        mBtnSave.setOnClickListener(this);
        mTvText.setOnClickListener(this);

        mLayoutBirthRoot = findViewById(R.id.rl_birth_root);
        mLayoutBirthRoot.setOnClickListener(this);
        mLayoutWheelRoot = findViewById(R.id.rl_wheel_root);
        // The wheels start visible; tapping the text or its row toggles them.
        mLayoutWheelRoot.setVisibility(View.VISIBLE);
        yearView = (WheelView) mLayoutWheelRoot.findViewById(R.id.year);
        monthView = (WheelView) mLayoutWheelRoot.findViewById(R.id.month);
        dayView = (WheelView) mLayoutWheelRoot.findViewById(R.id.day);

        yearAdapter = new ArrayWheelAdapter<String>(year);
        monthAdapter = new ArrayWheelAdapter<String>(month);
        dayAdapter = new ArrayWheelAdapter<String>(day);

        yearView.setAdapter(yearAdapter);
        monthView.setAdapter(monthAdapter);
        dayView.setAdapter(dayAdapter);

        yearView.addChangingListener(changedListener);
        monthView.addChangingListener(changedListener);
        dayView.addChangingListener(changedListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollect.onPvEvent(this, "PG_change_birthday");
    }

    /**
     * Moves all three wheels back to the limit date when the selection is later, so a future
     * birthday cannot be chosen; the month index is compared directly with nowMonth, while the day
     * index is one less than the day number.
     */
    private void setCurrentPos() {
        if (isMoreCurDate()) {
            yearView.setCurrentItem(nowYear - 1950);
            monthView.setCurrentItem(nowMonth);
            dayView.setCurrentItem(nowDay - 1);
        }
    }

    private boolean isMoreCurDate() {
        int yOp = yearView.getCurrentItem();
        int mOp = monthView.getCurrentItem();
        int dOp = dayView.getCurrentItem();
        yOp = yOp + 1950;
        Log.i(TAG, "setCurrentpos nowYear=" + nowYear + "----nowMonth=" + nowMonth + "-----+nowDay" + nowDay);
        // Compares year, then month, then day: with the year and month equal to the limit, day
        // index 14 means day 15 and counts as later than a nowDay of 10.
        if (yOp > nowYear || yOp == nowYear && mOp > nowMonth || yOp == nowYear && mOp == nowMonth
                && dOp + 1 > nowDay) {
            return true;
        }

        return false;
    }

    private WheelChangeListener changedListener = new WheelChangeListener() {
        @Override
        public void onChanged(WheelView wvp, int oldValue, int newValue) {
            // Order matters: the clamp runs first, setSelDate then rebuilds the days and newBirth
            // from the corrected positions, and the text view shows the result.
            setCurrentPos();
            setSelDate(wvp);
            mTvText.setText(newBirth);
        }
    };

    public void setSelDate(WheelView wvp) {
        int yOp = yearView.getCurrentItem();
        int mOp = monthView.getCurrentItem();
        int dOp = dayView.getCurrentItem();
        // Only a year or month change can alter the number of days, so the day list is rebuilt
        // then, and the adapter is set again so the wheel picks up the new items.
        if (wvp != dayView) {
            day = dateHelper.getDayItems(yOp, mOp);
            dayAdapter.setItems(day);
            dayView.setAdapter(dayAdapter);
        }
        // Keeps the day in range after the list shrinks: day index 30 (the 31st) in a 30-day month
        // becomes index 29, the 30th.
        if (dOp >= day.length) {
            dayView.setCurrentItem(day.length - 1);
            dOp = day.length - 1;
        }
        Log.i(TAG, "y=" + yOp + "-----m=" + mOp + "-----m=" + mOp);
        // Year index 40, month index 2 and day index 4 give 1990, 03 and 05, with month and day
        // padded to two digits.
        newBirth = (yOp + 1950) + "年" + dateHelper.padTwoDigits(mOp + 1) + "月" + dateHelper.padTwoDigits(dOp + 1)
                + "日";
    }

    @Override
    public void initData() {
        super.initData();
        // The caller passes the current birthday as "requestparameters"; defaultBirth keeps it so
        // save can tell whether anything changed.
        defaultBirth = this.getIntent().getStringExtra("requestparameters");
        mTvText.setText(defaultBirth);
        //设置输入框的时间为默认date
        dateHelper.setDate(defaultBirth);
        //设置选中的位置
        int yOp = dateHelper.getYear() - 1950;
        int mOp = dateHelper.getMonth();
        int dOp = dateHelper.getDay() - 1;
        // Positions use the same offsets as setSelDate: year minus 1950, the month index as
        // returned, and the day minus 1.
        day = dateHelper.getDayItems(yOp, mOp);
        yearView.setCurrentItem(yOp);
        monthView.setCurrentItem(mOp);
        dayView.setCurrentItem(dOp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_birth_root:
        case R.id.text_edit:
            if (mLayoutWheelRoot.getVisibility() == View.VISIBLE) {
                mLayoutWheelRoot.setVisibility(View.GONE);
            } else {
                mLayoutWheelRoot.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.save:
            // Save reads the text view, so it submits whatever the wheels last wrote there; an
            // unchanged date closes the page without a request.
            newBirth = mTvText.getText().toString().trim();
            if (TextUtils.equals(newBirth, defaultBirth)) {
                finish();
            } else {
                UiUtil.showLoading(this);
                // The reply comes back to onPostExecute with code 1001.
                CourseQueryTask task = new CourseQueryTask(this, this, 1001, "2", newBirth);
                task.execute(new Void[0]);
            }
            break;

        default:
            super.onClick(v);
            break;
        }

    }


    @Override
    public void onPostExecute(Object object, int what) {
        if (isFinishing()) {
            return;
        }

        switch (what) {
        case 1001:
            String result = (String) object;
            UiUtil.dismissLoading();
            // An empty result counts as failure, and the page stays open so the user can retry.
            if (TextUtils.isEmpty(result)) {
                //提交学员信息失败，提示重新提交
                UiUtil.showToast2(getApplicationContext(), "修改失败，请稍后再试");
                UiUtil.clearMessage(getApplicationContext());
                return;
            }

            // A non-empty result is shown as the message, and the submitted date goes back to the
            // caller with RESULT_OK.
            UiUtil.showToast2(getApplicationContext(), result);
            //传递回去给上个界面
            Intent intent = new Intent();
            intent.putExtra("resultparameters", newBirth);
            setResult(RESULT_OK, intent);

            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same listener instance was added to all three wheels in init, so it is removed from
        // each.
        yearView.removeChangingListener(changedListener);
        monthView.removeChangingListener(changedListener);
        dayView.removeChangingListener(changedListener);
    }
}
