/*
 * Collects a user's occupation group, English level, learning purpose and, when the group needs
 * one, a grade, then saves them and opens the teacher detail screen. Task 1001 loads the option
 * lists, and onPostExecute fills the level and group grids through setExInfo. A single listener
 * class serves all four grids, with a constructor index that picks the branch. Picking a group or
 * a level rebuilds the purpose grid from the nested group, level and purpose data, and picking a
 * group also decides whether the grade grid is shown. The OK button checks the required choices
 * before starting save task 1002, whose result comes back to the same onPostExecute.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.bean.ExtInfoBean;
import com.gardenor.dasheng.bean.ExtInfoBeans;
import com.gardenor.dasheng.bean.LevelOccupPurposeBean;
import com.gardenor.dasheng.bean.LevelPurposeBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.TestCourseBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SetPersonalDataActivity extends AbsBaseActivity implements View.OnClickListener, TaskCallback {
    public static final String TAG = "SetPersonalDataActivity";
    private MyGridView mGvEnLevel, mGvOccup, mGvPurpose, mGradView;
    private TextView mTvLevelGvTitle, mTvOccupGvTitle, mTvPurposeGvTitle, mGradLabel;
    private ArrayList<String> mGradeStringList = null;        // 年级列表
    /**
     * Holds the [id, label] pairs for the currently chosen group. Index 0 is the grade id that
     * gets submitted, and index 1 is the text shown in the grid.
     */
    private List<String[]> gradeList = null;                // 根据类型查找到的年级数据
    /**
     * Keyed by occupation group id. A missing or empty entry for a group means that group needs no
     * grade.
     */
    private Map<String, ArrayList<String[]>> gradeMap = null;// Json解析出的年级数据
    private String mTeaId = "";                                    // 老师id
    private View mGradLine, mBtnOK;

    private List<LevelOccupPurposeBean> mLevelOccupPurposeBeanList = null;// 职业和英语等级、目的详情
    private List<ExtInfoBean> mSelectedPurposeList = null;// 当前选择的目的详情
    private List<ExtInfoBean> mEnlevelList = null;        // 英语水平列表
    private List<ExtInfoBean> mOccupList = null;        // 所属人群列表

    private ArrayList<String> mEnLevelStringList = null, mOccupStringList = null, mPurposeStringList = null;
    private ArrayAdapter<String> mEnLevelAdapter, mPurposeAdapter, mOccupdapter;
    /**
     * An empty string means nothing is chosen yet, which is what the save checks in onClick test
     * with TextUtils.isEmpty.
     */
    private String mSelectedLevelId = "", mSelectedGradeId = "", mSelectedOccupId = "", mSelectedPurposeId = ""; // 选择的英语水平id, 所在年级,英语学习目的ID
    private String mSelectedOccupDes = "", mLevelLastSelectedDes = "", mSelectedLevelDes = "";
    private TextView mTvText;
    private LinearLayout ll_content;

    // 根据是否有年级来显示和隐藏年级的相关信息
    private void showGrade(boolean flag) {
        // 如果不需要年级时,把年级信息设为隐藏
        mGradLabel.setVisibility(flag ? View.VISIBLE : View.GONE);
        mGradLine.setVisibility(flag ? View.VISIBLE : View.GONE);
        mGradView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_personal_data));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "填写资料，匹配教材");
        mGvEnLevel = (MyGridView) findViewById(R.id.gv_level);
        mGvOccup = (MyGridView) findViewById(R.id.gv_occup);
        mGvPurpose = (MyGridView) findViewById(R.id.gv_purpose);
        mGradView = (MyGridView) findViewById(R.id.gv_grade);
        mTvLevelGvTitle = (TextView) findViewById(R.id.tv_testCourse_level);
        mTvOccupGvTitle = (TextView) findViewById(R.id.tv_testCourse_occup);
        mTvPurposeGvTitle = (TextView) findViewById(R.id.tv_testCourse_purpose);
        mGradLabel = (TextView) findViewById(R.id.tv_testCourse_grade);
        mGradLine = findViewById(R.id.line_grade);
        mBtnOK = findViewById(R.id.btn_personaldata_ok);

        mBtnOK.setOnClickListener(this);
        // The constructor argument picks the branch in GridItemClickListener.onItemClick: 0 level,
        // 1 group, 2 purpose, 3 grade.
        mGvEnLevel.setOnItemClickListener(new GridItemClickListener(0));// 英语水平选择
        mGvOccup.setOnItemClickListener(new GridItemClickListener(1));// 所属人群选择
        mGvPurpose.setOnItemClickListener(new GridItemClickListener(2));// 英语学习目的选择
        mGradView.setOnItemClickListener(new GridItemClickListener(3));// 年级选择

        // The grade section stays hidden until a group that has grade entries in gradeMap is
        // picked.
        showGrade(false);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // teaId is not used on this screen; it is only passed on to
            // AtOnceTeacherDetailActivity after a successful save.
            mTeaId = intent.getStringExtra("teaId");
        }

        startLoadingAnim();
        // Task id 1001 routes the result to the setExInfo branch of onPostExecute.
        new LoadExtInfoTask(this, this, 1001).execute(new Void[0]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_personaldata_ok:// 保存
                // Records an analytics event for the save tap before validation, so it is counted
                // even when a check below fails.
                com.umeng.analytics.MobclickAgent.onEvent(this, "Nowlessoninfosave");
                // Checks run in the order group, grade, level, purpose, so only the first missing
                // choice is reported.
                if (TextUtils.isEmpty(mSelectedOccupId)) {// 所属人群必须选择
                    showLongToast("请选择所属人群");
                    return;
                }

                // needGrade is set by the group click branch, so a grade is demanded only when the
                // chosen group has grade entries.
                if (TestCourseBean.getInstance().needGrade && TextUtils.isEmpty(mSelectedGradeId)) {// 年级必须选择
                    showLongToast("请选择所在班级");
                    return;
                }

                // The level check tests the description rather than the id; both are set together
                // in the level click branch.
                if (TextUtils.isEmpty(mSelectedLevelDes)) {// 现有英语水平必须选择
                    showLongToast("请选择当前英语水平");
                    return;
                }

                if (TextUtils.isEmpty(mSelectedPurposeId)) {// 英语学习目的必须选择
                    showLongToast("请选择学习目的");
                    return;
                }

                UiUtil.showLoading(this);
                // The current selections are handed to the task at this moment. When no grade is
                // needed, mSelectedGradeId is an empty string and is sent as such.
                new SaveInfoTask(this, mSelectedLevelId, mSelectedOccupId, mSelectedPurposeId, mSelectedGradeId, this, 1002).execute(new Void[0]);
                break;

        }

    }

    @Override
    public void onPostExecute(Object obj, int taskId) {
        // The callback can arrive after the screen has started closing. Returning early skips the
        // toasts and the navigation.
        if (isFinishing()) {
            return;
        }
        // Both indicators are cleared for either task id. The load starts the animation and the
        // save shows the loading dialog.
        UiUtil.dismissLoading();   // 数据加载结束后,去掉转菊花
        stopLoadingAnim();
        if (taskId == 1001) {// 获取所需信息
            ExtInfoBeans beans = (ExtInfoBeans) obj;
            if (beans == null) {
                UiUtil.showToast2(getApplicationContext(), "数据加载失败，请重试");
                return;
            }
            setExInfo(beans);
        }

        if (taskId == 1002) {// 保存
            ResBean bean = (ResBean) obj;
            if (bean == null) {
                UiUtil.showToast2(getApplicationContext(), "数据保存失败，请重试");
                return;
            }
            // Code 1 means success. Any other code shows the server's remindMsg and leaves the
            // user here to change choices and retry.
            if (bean.code == 1) {
                AppState.autoRenewYes = "y";
                Intent intent = new Intent(this, AtOnceTeacherDetailActivity.class);
                intent.putExtra("teaId", mTeaId);
                startActivity(intent);
                // Finishing removes this form from the back stack, so going back from the teacher
                // detail screen does not return here.
                finish();
            } else {
                UiUtil.showToast2(getApplicationContext(), bean.remindMsg);
            }
        }
    }

    // 添加职位和英语等级、目的
    private void setExInfo(ExtInfoBeans beans) {
        // Level and group picks are cleared because the grids get fresh adapters. Purpose and
        // grade selections are not reset here.
        mSelectedLevelId = "";
        mSelectedOccupId = "";
        mSelectedLevelDes = "";
        gradeMap = beans.gradeList;
        mLevelOccupPurposeBeanList = beans.levelOccupPurposeBeanList;
        mEnlevelList = beans.enlevelList;
        mOccupList = beans.occupList;

        // The string lists keep the same order as the bean lists, so a grid position indexes both.
        // The level and group click branches rely on this when calling get(itemPosition).
        mEnLevelStringList = new ArrayList<String>(mEnlevelList.size());
        mOccupStringList = new ArrayList<String>(mOccupList.size());

        for (ExtInfoBean bean : mEnlevelList) {
            mEnLevelStringList.add(bean.tagDesc);
        }
        for (ExtInfoBean bean : mOccupList) {
            mOccupStringList.add(bean.tagDesc);
        }
        mEnLevelAdapter = new ArrayAdapter<String>(this, R.layout.tiyan_appoint_item_label, R.id.tv_text, mEnLevelStringList);
        mOccupdapter = new ArrayAdapter<String>(this, R.layout.tiyan_appoint_item_label, R.id.tv_text, mOccupStringList);
        mGvEnLevel.setAdapter(mEnLevelAdapter);
        mGvOccup.setAdapter(mOccupdapter);
    }

    /**
     * 点击item修改背景和字体颜色
     */
    private void changeGriviewBg(AdapterView<?> parent, View view, int position, long id) {// 点击事件,更改背景颜色
        // Only the look of the items is changed; the choice itself is kept in the fields set by
        // the click handler. The clicked item is styled through the passed view, and every other
        // index through parent.getChildAt(i). For example, clicking position 2 of four items gives
        // item 2 the yellow background with white text, while 0, 1 and 3 get the white background
        // with 0xFF313131 text.
        for (int i = 0; i < parent.getCount(); i++) {
            View mView = parent.getChildAt(i);
            if (position == i) {
                ll_content = (LinearLayout) view.findViewById(R.id.ll_content);// 取出要改变的背景
                mTvText = (TextView) view.findViewById(R.id.tv_text);
                ll_content.setBackgroundResource(R.drawable.btn_yellow);// 改变背景为选中时颜色
                mTvText.setTextColor(getResources().getColor(R.color.white));// 选中的item字体颜色改为白色
            } else {// 循环将其他item背景设定为未选中颜色
                ll_content = (LinearLayout) mView.findViewById(R.id.ll_content);// 取出要改变的背景
                mTvText = (TextView) mView.findViewById(R.id.tv_text);
                ll_content.setBackgroundResource(R.drawable.btn_white);// 其他item颜色改为未选中时颜色
                mTvText.setTextColor(0xFF313131);// 未选中的item字体颜色改为深灰色
            }
        }
    }

    // 英语水平发生变化通知英语目的适配器也要发生变化
    private void notifyPurposeAdapter() {
        // Both callers change the purpose list, so the purpose choice is cleared first.
        TestCourseBean.getInstance().purpose = "";
        // The purpose id, the singleton's purpose and the title are reset first. This is why a
        // purpose chosen before a level or group change no longer passes the save check.
        mSelectedPurposeId = "";
        mTvPurposeGvTitle.setText("英语学习目的: 未选择");
        mSelectedPurposeList = null;
        // Finds the first entry whose occupId equals the chosen group, then the first level entry
        // inside it whose levelId equals the chosen level. The labelled break leaves both loops at
        // that first match. If a group matches but none of its levels do, the scan moves on to
        // later entries.
        int len = mLevelOccupPurposeBeanList.size();
        // 在返回数据里面取出相对应英语水平的目的
        outer:
        for (int i = 0; i < len; i++) {
            LevelOccupPurposeBean bean = mLevelOccupPurposeBeanList.get(i);
            if (TextUtils.equals(bean.occupId, mSelectedOccupId)) {
                List<LevelPurposeBean> purList = bean.levelPurposeList;
                int innerLen = purList.size();
                for (int j = 0; j < innerLen; j++) {
                    LevelPurposeBean levelPur = purList.get(j);
                    if (TextUtils.equals(levelPur.levelId, mSelectedLevelId)) {
                        mSelectedPurposeList = levelPur.purposeList;
                        break outer;
                    }
                }
            }
        }

        // With no matching pair the grid is emptied.
        if (mSelectedPurposeList == null) {
            mGvPurpose.setAdapter(null);
            return;
        }
        // The strings are added in the same order as mSelectedPurposeList, so the purpose click
        // branch can look up the bean by grid position.
        mPurposeStringList = new ArrayList<String>(mSelectedPurposeList.size());
        if (mSelectedPurposeList != null && mSelectedPurposeList.size() > 0) {
            mPurposeStringList.clear();
        }
        for (ExtInfoBean bean : mSelectedPurposeList) {
            mPurposeStringList.add(bean.tagDesc);
        }
        // A new adapter redraws the grid, which also drops the highlight left from an earlier
        // purpose pick.
        mPurposeAdapter = new ArrayAdapter<String>(this, R.layout.tiyan_appoint_item_label, R.id.tv_text, mPurposeStringList);
        mGvPurpose.setAdapter(mPurposeAdapter);
    }

    // 加载所需信息
    private static class LoadExtInfoTask extends BaseAsyncTask {

        public LoadExtInfoTask(Activity context, TaskCallback callback, int taskId) {
            super(context, callback, taskId);
        }

        protected ExtInfoBeans loadExtInfo(Void... params) {
            ExtInfoBeans beans = null;
            try {
                // If a JSONException is thrown, beans stays null, and onPostExecute then shows the
                // load failure toast.
                beans = TestCourseDao.getExtInfo(mAppContext, AppState.userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return beans;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadExtInfo((Void[]) params);
        }

    }

    // 保存
    private static class SaveInfoTask extends BaseAsyncTask {

        /**
         * The selections are copied in at construction, so grid clicks made while the save runs do
         * not change what gets submitted.
         */
        String levelId;
        String occupId;
        String purposeId;
        String gradeId;

        public SaveInfoTask(Activity context, String levelId, String occupId, String purposeId, String gradeId, TaskCallback callback, int taskId) {
            super(context, callback, taskId);
            this.levelId = levelId;
            this.occupId = occupId;
            this.purposeId = purposeId;
            this.gradeId = gradeId;
        }

        protected ResBean submit(Void... params) {
            ResBean bean = null;
            try {
                // If a JSONException is thrown, bean stays null, and onPostExecute then shows the
                // save failure toast.
                bean = UserDao.updateExtInfo(mAppContext, AppState.userId, levelId, occupId, purposeId, gradeId);
            } catch (JSONException e) {
            }
            return bean;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return submit((Void[]) params);
        }

    }

    // 点击事件
    class GridItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * This is the grid kind fixed at construction, not the clicked item's position; that
         * arrives as itemPosition.
         */
        private int position;

        public GridItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
            switch (position) {
                case 0:// 英语水平
                    // A level can only be picked after a group, because the purpose lookup in
                    // notifyPurposeAdapter needs both ids.
                    if (StringUtil.isEmpty(mSelectedOccupId)) {
                        UiUtil.showToast2(getApplicationContext(), "请先选择所属人群");
                        return;
                    }
                    changeGriviewBg(parent, view, itemPosition, id);
                    ExtInfoBean buis1 = mEnlevelList.get(itemPosition);
                    mSelectedLevelId = buis1.tagId;
                    mSelectedLevelDes = buis1.tagDesc;
                    mTvLevelGvTitle.setText("英语水平: " + buis1.tagDesc);
                    TestCourseBean.getInstance().enLevel = buis1.tagId;

                    // 通知英语学习目的列表发生变化
                    notifyPurposeAdapter();
                    break;
                case 1:// 所属人群
                    ExtInfoBean buis = mOccupList.get(itemPosition);
                    // Clicking the group that is already chosen (compared ignoring case) does
                    // nothing, so the purpose and grade choices survive.
                    if (buis.tagId.equalsIgnoreCase(mSelectedOccupId)) {
                        return;
                    }

                    changeGriviewBg(parent, view, itemPosition, id);
                    mSelectedOccupId = buis.tagId;
                    mTvOccupGvTitle.setText("所属人群: " + buis.tagDesc);
                    TestCourseBean.getInstance().occup = mSelectedOccupId;

                    // 所属人群每次发生改变时,英语学习目的显示未选择
                    // 通知英语学习目的列表发生变化
                    notifyPurposeAdapter();
                    // With no grade data for the group, the grade section is hidden and cleared,
                    // and needGrade becomes false. Otherwise the grid shows index 1 of each pair.
                    // For a group mapped to two pairs, two labels appear, and clicking the second
                    // stores that pair's index 0 as the grade id.
                    if (gradeMap != null) {
                        List<String[]> tempGrade = gradeMap.get(mSelectedOccupId);
                        if (tempGrade == null || (tempGrade != null && tempGrade.size() == 0)) {
                            showGrade(false);
                            mSelectedGradeId = "";
                            TestCourseBean.getInstance().grade = "";
                            TestCourseBean.getInstance().needGrade = false;
                        } else {// 需要显示年级信息
                            mSelectedGradeId = "";// 重新选择后年级重置为空
                            TestCourseBean.getInstance().grade = "";
                            TestCourseBean.getInstance().needGrade = true;
                            showGrade(true);
                            gradeList = tempGrade;
                            // One string list is reused across group changes, but each change gets
                            // a new adapter. That new adapter also clears the previous grade
                            // highlight.
                            if (mGradeStringList == null) {
                                mGradeStringList = new ArrayList<String>(tempGrade.size());
                            } else {
                                mGradeStringList.clear();
                            }
                            for (String[] str : tempGrade) {
                                mGradeStringList.add(str[1]);
                            }
                            mGradView.setAdapter(new ArrayAdapter<String>(SetPersonalDataActivity.this, R.layout.tiyan_appoint_item_label, R.id.tv_text, mGradeStringList));
                            mGradLabel.setText("所在年级: 未选择");
                        }
                    } else {
                        showGrade(false);
                        TestCourseBean.getInstance().grade = "";
                        mSelectedGradeId = "";
                        TestCourseBean.getInstance().needGrade = false;
                    }

                    break;
                case 2:// 学习目的
                    // Picking a purpose is ignored when the current level and group pair has no
                    // purposes.
                    if (mSelectedPurposeList.size() == 0) {
                        return;
                    }
                    changeGriviewBg(parent, view, itemPosition, id);
                    ExtInfoBean buis2 = mSelectedPurposeList.get(itemPosition);
                    mSelectedPurposeId = buis2.tagId;

                    mTvPurposeGvTitle.setText("英语学习目的: " + buis2.tagDesc);
                    break;
                case 3:// 年级
                    changeGriviewBg(parent, view, itemPosition, id);
                    // gradeList and the grade grid's adapter were both set from the same pairs in
                    // the group branch, so itemPosition lines up with the right pair. The grade is
                    // not copied into the singleton here.
                    mSelectedGradeId = gradeList.get(itemPosition)[0];
                    mGradLabel.setText("所在年级: " + gradeList.get(itemPosition)[1]);
                    break;
            }
        }

    }

}
