/*
 * Lists teachers page by page so a lesson's teacher can be replaced, and returns the choice to the
 * caller. initData reads a parameter array from the intent and starts QueryTeachersTask for page
 * 1. Each result reaches onPostExecute as task id 1001 and is appended to the adapter, while
 * load-more requests the next page. Tapping a teacher who is not the recommended one starts
 * ReplaceTeacherTask, puts the new teacher's details in the result intent and finishes at once.
 */
package com.gardenor.dasheng.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.TeacherChangeAdapter;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.ScheduleDao;
import com.gardenor.dasheng.bean.schedule.ChangeTeaBean;
import com.gardenor.dasheng.bean.schedule.ScheduleListBean.TeaInfo;
import com.gardenor.dasheng.bean.schedule.ScheduleToastBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChangeTeacherActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener, TaskCallback {

    public static final String KEY_TEA_ID = "key_teacher_id";

    private ListViewFinal mPullRefreshView;
    private TeacherChangeAdapter mAdapter;

    /** 当前视图页数 */
    private int mCurrentPage = 1;

    /**
     * Holds the "key_info" extra, passed unchanged to each teacher query. onItemClick also reads
     * indices 0, 1, 2 and 6, so a replacement needs at least seven entries.
     */
    private String[] mParam;
    /**
     * Handed to the adapter at creation; onItemClick looks up tapped rows by position in this
     * list.
     */
    private List<TeaInfo> mData = new ArrayList<TeaInfo>();

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_change_teacher));
    }

    @Override
    public void init() {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back_black);
        initTitle(drawable, "更换外教", "");
        mPullRefreshView = (ListViewFinal) findViewById(R.id.chage_tea_listview);
        mPullRefreshView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page counter moves forward before the request and is not rolled back if the
                // load fails, so refresh then retries this same page.
                mCurrentPage += 1;
                queryTeaTask(mCurrentPage);
            }
        });
        mPullRefreshView.setOnItemClickListener(this);
        mAdapter = new TeacherChangeAdapter(this, mData);
        // Unregistered in onDestroy.
        registerLifyCycleListener(mAdapter);
        mPullRefreshView.setAdapter(mAdapter);

    }

    @Override
    public void initData() {
        super.initData();
        Intent i = getIntent();
        // Without an intent there are no query parameters, so the screen closes before any request
        // is sent.
        if (i == null) {
            finish();
            return;
        }
        mParam = i.getStringArrayExtra("key_info");
        startLoadingAnim();
        queryTeaTask(mCurrentPage);
    }

    private void queryTeaTask(int page) {
        // Id 1001 sends the result to the list branch of onPostExecute. A new task is built for
        // each call because its inputs travel in public fields set before execute.
        QueryTeachersTask task = new QueryTeachersTask(this, this, 1001);
        task.params = mParam;
        task.page = page;
        task.execute(new Void[0]);
    }

    @Override
    protected void refresh() {
        startLoadingAnim();
        queryTeaTask(mCurrentPage);
    }

    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        MobclickAgent.onEvent(this.getApplicationContext(), "Changeteapage", "返回");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        TeaInfo teacher = mData.get(position);
        if (teacher == null) {
            return;
        }

        //当选择条目为推荐类型，直接返回
        if (TextUtils.equals(teacher.teaTypeTag, "1")) {
            MobclickAgent.onEvent(this.getApplicationContext(), "Changeteapage", "选择推荐外教");
            finish();
        } else { // 选择其他类型，进行外教替换，并把新外教信息返回
            MobclickAgent.onEvent(this.getApplicationContext(), "Changeteapage", "选择其他外教");
            // With no parameter array the tap does nothing, and the screen stays open.
            if( mParam==null )
                return;
            // mParam[1] is passed as the old teacher, mParam[2] as the lesson and mParam[0] as the
            // student. The result is set and the activity finished without waiting for this task.
            replaceTeaTask(mParam[1], mParam[2], mParam[0], teacher.teachId);
            Intent i = new Intent();
            // The caller must read this array in order: mParam[6] first, then the chosen teacher's
            // id, name, score, mp3, type and picture.
            i.putExtra("key_new_teacher_info", new String[]{mParam[6], teacher.teachId, teacher.teachName, teacher.teachScore, teacher.teachMp3, teacher.teachType, teacher.teachPic});
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onPostExecute(Object result, int id) {
        // Results that arrive after finish() are dropped, so no views are touched on a closing
        // screen.
        if (isFinishing()) {
            return;
        }
        switch (id) {
            case 1001:
                // The loading indicator and load-more state are reset before the result is
                // checked, so they clear on failure too.
                stopLoadingAnim();
                mPullRefreshView.onLoadMoreComplete();
                if (result == null) {
                    showDefaultErrorHint();
                } else {
                    ChangeTeaBean bean = (ChangeTeaBean) result;
                    List<TeaInfo> teachers = bean.teaInfoList;
                    // An empty first page is shown as an error; an empty later page just appends
                    // nothing.
                    if (mCurrentPage == 1 && teachers.size() == 0) {
                        showDefaultErrorHint();
                    } else {
                        // Example: totalPage "3" keeps load-more on for pages 1 and 2 and turns it
                        // off when page 3 arrives. A total of 0 turns it off after the first page,
                        // because the page number never drops below 1.
                        int totalPage = DensityUtil.parseInt(bean.totalPage, 0);
                        if (mCurrentPage >= totalPage) {
                            mPullRefreshView.setHasLoadMore(false);
                        }
                        fillData(teachers);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void fillData(List<TeaInfo> infos) {
        mAdapter.appendTeachers(infos);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Static, so it holds no implicit reference to the activity; its inputs are set on its public
     * fields before execute.
     */
    private static class QueryTeachersTask extends BaseAsyncTask {

        public int page;
        public String[] params;

        public QueryTeachersTask(Activity activity, TaskCallback callback, int taskId) {
            super(activity, callback, taskId);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast to Void[] holds because queryTeaTask passes a Void[] to execute.
            return queryTeachers((Void[]) params);
        }

        protected ChangeTeaBean queryTeachers(Void... params) {
            try {
                // The page number is sent as a string. A JSONException yields null, which
                // onPostExecute shows as the default error hint.
                return ScheduleDao.changeTeacher(mAppContext, AppState.userId, this.params, "" + page);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    private static class ReplaceTeacherTask extends BaseAsyncTask {

        public String token;
        public String oldTeacherId;
        public String lessonId;
        public String studentId;
        public String newTeacherId;

        public ReplaceTeacherTask(Activity activity, TaskCallback callback, int taskId) {
            super(activity, callback, taskId);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return replaceTeacher((Void[]) params);
        }

        protected ScheduleToastBean replaceTeacher(Void... params) {
            try {
                return ScheduleDao.replaceTeacher(mAppContext, AppState.userId, oldTeacherId, lessonId, studentId,
                        newTeacherId);
            } catch (JSONException e) {
                // A JSONException yields a null result.
                return null;
            }
        }
    }

    private void replaceTeaTask(String oldTeacherId, String lessonId, String studentId, String newTeacherId) {
        // Id 1002 has no case in onPostExecute, so this task's result is not acted on there.
        ReplaceTeacherTask task = new ReplaceTeacherTask(this, this, 1002);
        task.token = AppState.userId;
        task.oldTeacherId = oldTeacherId;
        task.lessonId = lessonId;
        task.studentId = studentId;
        task.newTeacherId = newTeacherId;
        task.execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLifyCycleListener(mAdapter);
    }
}
