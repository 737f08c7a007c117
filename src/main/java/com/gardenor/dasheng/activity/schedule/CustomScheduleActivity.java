package com.gardenor.dasheng.activity.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.CourseScheduleAdapter;
import com.gardenor.dasheng.bean.schedule.ScheduleDateBean;
import com.gardenor.dasheng.bean.schedule.ScheduleOptionBean;
import com.gardenor.dasheng.bean.schedule.ScheduleToastBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.ScheduleDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定制课表: the user picks the start date, the weekdays, the teacher type and gender for a regular
 * schedule (/Schedule/getScheduleOptions, getDates, getTeacherType), saves them
 * (/Schedule/setScheduleOptions) and goes on to confirm the teachers found
 * (ConfirmScheduleActivity). Started with the date to begin from in "schedule_date".
 */
public class CustomScheduleActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {

    private static final int TASK_OPTIONS = 1001;
    private static final int TASK_SAVE = 1002;
    /** Weekday numbers as the server takes them, 1 (Monday) to 7 (Sunday). */
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private TextView mTvDate;
    private TextView mTvWeek;
    private TextView mTvTime;
    private TextView mTvTeacherType;
    private TextView mTvGender;
    private TextView mTvCourse;

    private ScheduleOptionBean mOption;
    private List<ScheduleDateBean> mDates = new ArrayList<ScheduleDateBean>();
    private List<ScheduleDateBean> mTeacherTypes = new ArrayList<ScheduleDateBean>();
    private List<ScheduleDateBean> mGenders = new ArrayList<ScheduleDateBean>();
    private final boolean[] mWeekChecked = new boolean[WEEK_NAMES.length];

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_custom_schedule));
        mTvDate = (TextView) findViewById(R.id.tv_schedule_date);
        mTvWeek = (TextView) findViewById(R.id.tv_schedule_week);
        mTvTime = (TextView) findViewById(R.id.tv_schedule_time);
        mTvTeacherType = (TextView) findViewById(R.id.tv_schedule_teacher_type);
        mTvGender = (TextView) findViewById(R.id.tv_schedule_gender);
        mTvCourse = (TextView) findViewById(R.id.tv_schedule_course);
        mTvDate.setOnClickListener(this);
        mTvWeek.setOnClickListener(this);
        mTvTeacherType.setOnClickListener(this);
        mTvGender.setOnClickListener(this);
        findViewById(R.id.btn_schedule_confirm).setOnClickListener(this);
    }

    @Override
    public void init() {
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "定制课表", "");
    }

    @Override
    public void loadData() {
        startLoadingAnim();
        String date = getIntent().getStringExtra(CourseScheduleAdapter.EXTRA_SCHEDULE_DATE);
        new OptionsTask(this, this, TASK_OPTIONS, date == null ? "" : date).execute();
    }

    @Override
    protected void refresh() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mOption == null && id != R.id.btn_schedule_confirm) {
            super.onClick(v);
            return;
        }
        if (id == R.id.tv_schedule_date) {
            choose("开始日期", mDates, new Chosen() {
                @Override
                public void onChosen(ScheduleDateBean bean) {
                    mOption.date = bean.name;
                    mOption.dateShow = bean.title;
                    showOptions();
                }
            });
        } else if (id == R.id.tv_schedule_teacher_type) {
            choose("外教类型", mTeacherTypes, new Chosen() {
                @Override
                public void onChosen(ScheduleDateBean bean) {
                    mOption.teacherType = bean.name;
                    mOption.teacherTitle = bean.title;
                    showOptions();
                }
            });
        } else if (id == R.id.tv_schedule_gender) {
            choose("外教性别", mGenders, new Chosen() {
                @Override
                public void onChosen(ScheduleDateBean bean) {
                    mOption.genderType = bean.name;
                    mOption.genderTitle = bean.title;
                    showOptions();
                }
            });
        } else if (id == R.id.tv_schedule_week) {
            showOptions();
            new AlertDialog.Builder(this).setTitle("上课日")
                    .setMultiChoiceItems(WEEK_NAMES, mWeekChecked, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            mWeekChecked[which] = isChecked;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mOption.weeks = checkedWeeks(mWeekChecked);
                            showOptions();
                        }
                    }).show();
        } else if (id == R.id.btn_schedule_confirm) {
            if (mOption == null) {
                return;
            }
            if (mOption.weeks == null || mOption.weeks.isEmpty()) {
                UiUtil.showToast2(getApplicationContext(), "请选择上课日");
                return;
            }
            save(ScheduleToastBean.COMPEL_NO);
        } else {
            super.onClick(v);
        }
    }

    private interface Chosen {
        void onChosen(ScheduleDateBean bean);
    }

    private void choose(String title, final List<ScheduleDateBean> items, final Chosen chosen) {
        if (items.isEmpty()) {
            return;
        }
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).title;
        }
        new AlertDialog.Builder(this).setTitle(title).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chosen.onChosen(items.get(which));
            }
        }).show();
    }

    /** The weekday numbers ("1" for Monday ... "7" for Sunday) of the checked days, in order. */
    static List<String> checkedWeeks(boolean[] checked) {
        List<String> weeks = new ArrayList<String>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                weeks.add(String.valueOf(i + 1));
            }
        }
        return weeks;
    }

    private void save(String compel) {
        UiUtil.showLoading(this);
        new SaveTask(this, this, TASK_SAVE, mOption, compel).execute();
    }

    private void showOptions() {
        mTvDate.setText(mOption.dateShow);
        mTvTime.setText(mOption.time);
        mTvTeacherType.setText(mOption.teacherTitle);
        mTvGender.setText(mOption.genderTitle);
        mTvCourse.setText(joinNonEmpty(mOption.courseNameTop, mOption.courseNameUnit, mOption.courseNameLesson));
        StringBuilder week = new StringBuilder();
        Arrays.fill(mWeekChecked, false);
        if (mOption.weeks != null) {
            for (String day : mOption.weeks) {
                int index = Integer.parseInt(day) - 1;
                if (index >= 0 && index < WEEK_NAMES.length) {
                    mWeekChecked[index] = true;
                    week.append(week.length() > 0 ? " " : "").append(WEEK_NAMES[index]);
                }
            }
        }
        mTvWeek.setText(week.toString());
    }

    private static String joinNonEmpty(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() > 0 ? " " : "").append(part);
            }
        }
        return sb.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result, int taskId) {
        if (isFinishing()) {
            return;
        }
        if (taskId == TASK_OPTIONS) {
            stopLoadingAnim();
            Object[] data = (Object[]) result;
            if (data == null || data[0] == null) {
                showDefaultErrorHint();
                return;
            }
            mOption = (ScheduleOptionBean) data[0];
            if (mOption.weeks == null) {
                UiUtil.showToast2(getApplicationContext(), mOption.remindMsg);
                mOption = null;
                return;
            }
            mDates = (List<ScheduleDateBean>) data[1];
            for (List<ScheduleDateBean> row : (List<List<ScheduleDateBean>>) data[2]) {
                if (row.isEmpty()) {
                    continue;
                }
                if (ScheduleDateBean.TYPE_GENDER.equals(row.get(0).type)) {
                    mGenders = row;
                } else {
                    mTeacherTypes = row;
                }
            }
            showOptions();
        } else if (taskId == TASK_SAVE) {
            UiUtil.dismissLoading();
            final ScheduleToastBean toast = (ScheduleToastBean) result;
            if (toast == null) {
                UiUtil.showToast2(getApplicationContext(), "网络不给力，请重试");
            } else if ("1".equals(toast.code)) {
                openConfirm();
            } else if (!TextUtils.isEmpty(toast.tipText) && ScheduleToastBean.COMPEL_NO.equals(toast.compel)) {
                // The server asks before replacing an existing schedule; "确定" saves by force.
                new AlertDialog.Builder(this).setMessage(toast.tipText)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                save(ScheduleToastBean.COMPEL_YES);
                            }
                        }).show();
            } else {
                UiUtil.showToast2(getApplicationContext(), toast.remindMsg);
            }
        }
    }

    private void openConfirm() {
        Intent intent = new Intent(this, ConfirmScheduleActivity.class);
        intent.putExtra(ConfirmScheduleActivity.KEY_START_DATE, mOption.date);
        intent.putExtra(ConfirmScheduleActivity.KEY_START_TIME_ID, mOption.timeId);
        intent.putExtra(ConfirmScheduleActivity.KEY_TEACHER_TYPE, mOption.teacherType);
        intent.putExtra(ConfirmScheduleActivity.KEY_TEACHER_GENDER, mOption.genderType);
        intent.putExtra(ConfirmScheduleActivity.KEY_COURSE_ID, mOption.courseId);
        intent.putExtra(ConfirmScheduleActivity.KEY_TEACH_TYPE, mOption.teachType);
        intent.putExtra(ConfirmScheduleActivity.KEY_WEEK, TextUtils.join(",", mOption.weeks));
        startActivity(intent);
    }

    /** Loads the saved options, the start dates and the teacher types together. */
    private static class OptionsTask extends BaseAsyncTask<Void, Void, Object> {
        private final String date;

        OptionsTask(Activity activity, TaskCallback callback, int taskId, String date) {
            super(activity, callback, taskId);
            this.date = date;
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                return new Object[] {ScheduleDao.fetchScheduleOptions(mAppContext, AppState.userId, date),
                        ScheduleDao.fetchScheduleDates(mAppContext, AppState.userId),
                        ScheduleDao.fetchTeacherTypes(mAppContext, AppState.userId)};
            } catch (JSONException e) {
                return null;
            }
        }
    }

    private static class SaveTask extends BaseAsyncTask<Void, Void, Object> {
        private final ScheduleOptionBean option;
        private final String compel;

        SaveTask(Activity activity, TaskCallback callback, int taskId, ScheduleOptionBean option, String compel) {
            super(activity, callback, taskId);
            this.option = option;
            this.compel = compel;
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                return ScheduleDao.saveScheduleOptions(mAppContext, AppState.userId,
                        TextUtils.join(",", option.weeks), option.timeId, option.teacherType,
                        option.genderType, option.date, compel);
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
