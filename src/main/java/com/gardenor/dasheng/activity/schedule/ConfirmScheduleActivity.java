/*
 * Shows a generated lesson schedule for the user to confirm. init copies the search filters from
 * the launching intent into mParam, loadData fetches the teacher-and-time list in a background
 * task, and onPostExecute hands a successful result to fillData, which drops unbookable leading
 * entries and builds the checkbox list. Toggling a row keeps mChecked and numAvailable in step,
 * and swapping a teacher goes through ChangeTeacherActivity, whose result is written back into the
 * same bean. Confirming packs the checked rows into OrderClassNeedDataBean objects for
 * CustomScheduleResultActivity. The activity listens on application channel 0 from setLayout until
 * onDestroy, and onAppointSuccess finishes it.
 */
package com.gardenor.dasheng.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.adapter.schedule.ScheduleTeacherAdapter;
import com.gardenor.dasheng.dao.ScheduleDao;
import com.gardenor.dasheng.bean.OrderClassNeedDataBean;
import com.gardenor.dasheng.bean.schedule.ScheduleListBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.view.ConfirmDialog;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;

/**
 * 生成课表确认页
 */
public class ConfirmScheduleActivity extends AbsBaseActivity implements AppointSuccessListener, DensityUtil.ConfirmListener,
        BaseAsyncTask.TaskCallback, WeakHandler.MessageListener {
    public static final String KEY_WEEK = "key_week";
    public static final String KEY_TEACH_TYPE = "key_teach_type";
    public static final String KEY_START_DATE = "start_time";
    public static final String KEY_START_TIME_ID = "key_start_time_id";
    public static final String KEY_TEACHER_TYPE = "key_teacher_type";
    public static final String KEY_TEACHER_GENDER = "key_teacher_gender";
    public static final String KEY_COURSE_ID = "key_course_id";
    /**
     * Query values shared with the fetch task and the teacher-change screen: slot 0 is the start
     * date, 2 the start time id, 3 the teacher type, 4 the teacher gender, 5 the course id and 6
     * the teach type, all filled in init.
     */
    private final String mParam[] = new String[7];
    private ListView mListView;
    private TextView mJiaocai;
    private WeakHandler mHandler;

    /**
     * Set by fillData, so it is null until a successful load; its teaInfoList indexes match
     * mChecked and the adapter rows.
     */
    ScheduleListBean mBean;
    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.confirm_schedule_layout));
        mListView = (ListView) findViewById(R.id.listview);

        View ok = findViewById(R.id.ok);
        ok.setOnClickListener(this);
        mOk = ok;
        mOkNum = (TextView) findViewById(R.id.ok_num);
        mJiaocai = (TextView) findViewById(R.id.jiaocai);
        // Channel 0 registration lets onAppointSuccess close this page; onDestroy removes it
        // again.
        MainApplication.inst().addListener(this, 0);
    }

    private ScheduleTeacherAdapter mAdapter;
    private View mOk;
    private TextView mOkNum;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the row header and the checkbox carry the row index as their tag and flip the
            // same state.
            case R.id.ll_confirm_tea_item_top:
            case R.id.checkbox:
                onCheckedChanged(v);
                break;
            case R.id.change:
                com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulemakepage", "换一个");
                // The adapter tags the button with the current teacher id and the row position;
                // the position is sent along so the result can be matched back to its row.
                String oldTeacherId = (String) v.getTag(R.id.tag_secend);
                int pos = (Integer) v.getTag(R.id.tag_first);
                Intent it = new Intent(this, ChangeTeacherActivity.class);
                // ChangeTeacherActivity receives, in order: old teacher id, start date, start time
                // id, teacher type, gender, teach type, row position.
                it.putExtra("key_info", new String[]{
                        oldTeacherId, mParam[0], mParam[2],
                        mParam[3], mParam[4], mParam[6], pos + ""});
                // Request code 1000 is the one onActivityResult checks for.
                startActivityForResult(it, 1000);
                break;
            case R.id.ok:
                com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulemakepage", "确认课表");
                com.umeng.analytics.MobclickAgent.onEvent(this, "Scheduleverify");
                // enableOk only recolors the button, so this guard is what stops an empty order
                // from being sent.
                if (mBean.numAvailable <= 0) return;

                ArrayList<OrderClassNeedDataBean> l = new ArrayList<OrderClassNeedDataBean>(mBean.numAvailable);
                // mChecked runs parallel to teaInfoList, so only rows whose flag is true become
                // orders.
                int len = mBean.teaInfoList.size();
                for (int i = 0; i < len; i++) {
                    if (mChecked[i]) {
                        ScheduleListBean.TeaInfo teaInfo = mBean.teaInfoList.get(i);
                        OrderClassNeedDataBean o = new OrderClassNeedDataBean();
                        o.mCourseId = teaInfo.courseId;
                        // The first ten characters of the start time are taken as the date part.
                        o.mDate = teaInfo.startTime.substring(0, 10);
                        o.mTeaId = teaInfo.teachId;
                        o.mTeaName = teaInfo.teachName;
                        o.mTeaPic = teaInfo.teachPic;
                        o.mTeaTypeValue = "";
                        o.mTeaType = mParam[6];
                        o.mTimeId = DensityUtil.toTimeId(teaInfo.startTimeDisplay);
                        l.add(o);
                    }
                }
                Intent intent = new Intent(this, CustomScheduleResultActivity.class);
                intent.putExtra("KEY_ORDER_DATA", l);
                startActivity(intent);
                break;
            default:
                super.onClick(v);
        }

    }


    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulemakepage", "返回");
    }

    private boolean mChecked[];
    private void onCheckedChanged(View v) {
        // The tag is the row index into teaInfoList and mChecked.
        int idx = (Integer) v.getTag();
        mChecked[idx] = !mChecked[idx];
        if (mChecked[idx]) {
            // The count moves by one per toggle, so with 5 rows checked, unticking one leaves 4
            // and the label reads "(4节课)".
            mBean.numAvailable++;
            com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulemakepage", "取消后重新勾选");
        } else {
            mBean.numAvailable--;
            com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulemakepage", "取消课程勾选");
        }
        // The adapter holds the same mChecked array, so a redraw is enough to show the new state.
        mAdapter.notifyDataSetChanged();
        mOkNum.setText("(" + mBean.numAvailable + "节课" + ")");
        enableOk(mBean.numAvailable > 0);
    }

    @Override
    public void init() {
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "生成课表", "");
        Intent it = getIntent();
        if (it == null) {
            finish();
        }
        mParam[0] = it.getStringExtra(KEY_START_DATE);
        mParam[2] = it.getStringExtra(KEY_START_TIME_ID);
        mParam[3] = it.getStringExtra(KEY_TEACHER_TYPE);
        mParam[4] = it.getStringExtra(KEY_TEACHER_GENDER);
        mParam[5] = it.getStringExtra(KEY_COURSE_ID);
        mParam[6] = it.getStringExtra(KEY_TEACH_TYPE);
    }


    /**
     * Tips cycled by the loading animation while the fetch runs.
     */
    public static final String[] loadingTxt = {"提前规划你的学习时间，\n建议每周上课5天以上。", "跟熟悉的外教连续上课可\n以提升学习效果。", "我们会为你匹配收藏的外\n教和同一个高分外教。"};
    @Override
    public void loadData() {
        startLoadingAnim(loadingTxt);
        // Id 1001 routes the result to the matching case in onPostExecute.
        ScheduleFetchTask t=new ScheduleFetchTask(this,this,1001);
        // The task gets a reference to mParam itself, so the slots must be filled before execute.
        t.params=mParam;
        t.execute();
    }

    /**
     * As a static nested class it holds no implicit reference to the activity.
     */
    private static class ScheduleFetchTask extends BaseAsyncTask<Void,Void,Object>{

        public String[] params;

        public ScheduleFetchTask(Activity ctx, TaskCallback callback, int id) {
            super(ctx, callback, id);
        }

        protected Object doInBackground(Void... arg0) {
            try{
                // A JSONException becomes a null result, which onPostExecute shows as the default
                // error hint.
                return ScheduleDao.fetchTeacherList(mAppContext, AppState.userId, params);
            } catch (JSONException e){
                return null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DataCollect.onPvEvent(this, "PG_generate_schedule");
    }

    @Override
    protected void refresh() {
        loadData();
    }

    /**
     * Holds the last fetched bean even when it carried an error code; onActivityResult edits rows
     * through it.
     */
    private ScheduleListBean mInfo;
    private ConfirmDialog mConfirmDialog;
    @Override
    public void onPostExecute(Object result, int id) {
        // Results that arrive after the activity has started finishing are dropped.
        if (isFinishing()) {
            return;
        }
        switch (id) {
            case 1001:
                stopLoadingAnim();
                if (result == null) {
                    showDefaultErrorHint();
                    return;
                }
                ScheduleListBean bean = (ScheduleListBean) result;
                mInfo = bean;
                // Only code "1" with a non-empty list is shown; otherwise the server's remindMsg
                // is displayed instead.
                if (TextUtils.equals(bean.code, "1")) {
                    if (bean.teaInfoList == null || bean.teaInfoList.size() == 0) {
                        showErrorHint(bean.remindMsg, R.drawable.bg_word_rember_zero, false);
                    } else {
                        fillData(bean);
                    }
                } else {
                    showErrorHint(bean.remindMsg, R.drawable.bg_word_rember_zero, false);
                }
            case 1002:
                break;
        }

    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            // Message 1000 sends the user to the home screen and closes this page.
            case 1000:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
        }
    }

    private void fillData(ScheduleListBean bean) {
        mBean = bean;
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Scheduleclassselnum", bean.numAvailable+"");

        String lesson = "起始教材: " + bean.courseInfo.courseNameTop + " " + bean.courseInfo.courseNameUnit + " " + bean.courseInfo.courseNameLesson;
        SpannableString s = new SpannableString(lesson);
        ForegroundColorSpan fSpan = new ForegroundColorSpan(0xff8a8a8a);
        // Grays the first four characters, the "起始教材" prefix, leaving the course names in the
        // default color.
        s.setSpan(fSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mJiaocai.setText(s);
        // Only one analytics event is sent, however many rows are partly booked.
        for (ScheduleListBean.TeaInfo t : bean.teaInfoList) {
            if (t.tip_type == 1) {
                com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulemakeun", "部分课程时间已约课");
                break;
            }
        }
        // 移除开头不可约的课程
        for (Iterator<ScheduleListBean.TeaInfo> iterator = bean.teaInfoList.iterator(); iterator.hasNext(); ) {
            ScheduleListBean.TeaInfo info = iterator.next();
            // Removal stops at the first row of type 0 or 1, so later rows stay whatever their
            // type. For types [2,3,0,2], the first two are removed and [0,2] is left.
            if (info.tip_type == 0 || info.tip_type == 1) {
                break;
            }
            iterator.remove();
            // A type 2 row shows a toast; a type 3 row opens a dialog whose confirm button leads
            // to onConfirm. Each leading type 3 row creates a new dialog.
            if (info.tip_type == 2) {
                com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulemakeun", "上课时间已过");
                UiUtil.showToast2(this, info.tip_text + "\n" + info.tip_text_des);
            }
            if (info.tip_type == 3) {
                com.umeng.analytics.MobclickAgent.onEvent(this, "Schedulemakeun", "所有时间已约课");

                mConfirmDialog = new ConfirmDialog(this);
                mConfirmDialog.setConfirmCallback(new DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener>(this));
                mConfirmDialog.setHintText("所有时间都已有其他课程");
                mConfirmDialog.show();
            }
        }
        // The array is sized after the removal so its indexes line up with the adapter rows. Only
        // type 0 rows start checked, so [0,2] gives [true,false].
        mChecked = new boolean[bean.teaInfoList.size()];
        Arrays.fill(mChecked, true);
        int idx=0;
        for (ScheduleListBean.TeaInfo info : bean.teaInfoList) {
            if (info.tip_type != 0) {
                mChecked[idx] = false;
            }
            idx++;
        }
        mAdapter = new ScheduleTeacherAdapter(this, bean.teaInfoList, this, mChecked);
        registerLifyCycleListener(mAdapter);
        // A 1px divider header, added before setAdapter, which older ListView versions require.
        TextView t = new TextView(this);
        t.setHeight(1);
        t.setBackgroundColor(0xfff0f0f0);
        mListView.addHeaderView(t);

        mListView.setAdapter(mAdapter);
        // The label shows the server's numAvailable, not a count taken from mChecked.
        mOkNum.setText("(" + bean.numAvailable + "节课" + ")");
        enableOk(bean.numAvailable > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String s[] = data.getStringArrayExtra("key_new_teacher_info");
            if (s == null) return;
            // s[0] echoes the row position and falls back to 0 if it cannot be parsed; s[1] to
            // s[6] are teacher id, name, score, mp3, type and picture, in that order.
            int pos = DensityUtil.parseInt(s[0], 0);
            // After fillData, mInfo is the same object as mBean, so the edit shows up in the
            // adapter.
            ScheduleListBean.TeaInfo info = mInfo.teaInfoList.get(pos);
            int idx = 1;
            info.teachId = s[idx++];
            info.teachName = s[idx++];
            info.teachScore = s[idx++];
            info.teachMp3 = s[idx++];
            info.teachType = s[idx++];
            info.teachPic = s[idx];
            mAdapter.notifyDataSetChanged();
        }
    }

    private void enableOk(boolean enable) {
        // Only the color changes; clicks still reach onClick, where the count is checked.
        mOk.setBackgroundColor(enable ? 0xffff8200 : 0xffe3e4e6);
    }

    @Override
    public void onConfirm(int tag) {
        // The notification on channel 0 reaches this activity's own registration, so confirming
        // the dialog ends with onAppointSuccess.
        MainApplication.inst().notifyListeners(0);
    }

    @Override
    public void onAppointSuccess() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setLayout.
        MainApplication.inst().removeListener(this, 0);
    }
}
