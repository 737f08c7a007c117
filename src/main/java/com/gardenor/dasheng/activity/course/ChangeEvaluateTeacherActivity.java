/*
 * Loads a teacher's evaluation for one appointment, shows it read-only with its tags and complaint
 * entry, and can open EvaluateTeacherActivity to change it. initData reads the appointment,
 * teacher, course and teacher-type ids from the intent and runs TeacherEvaluateLoadTask; its
 * result returns through onPostExecute with tag 1001. onPostExecute stores the bean in
 * mEvaluateBean and fillData fills the yes/no boxes, four rating bars with their text labels, the
 * comment, the tag strip, the complaint row and the video row. The complaint link starts
 * TouSuActivity for a result, and a returned result code of 200 hides the complaint row again.
 * Umeng page tracking is started in onResume and ended in onPause.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherActivity;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.EvaluateBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.view.SequentialLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;

/**
 * 修改 评价 老师Activity
 */
public class ChangeEvaluateTeacherActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback {

    private static final String TAG = ChangeEvaluateTeacherActivity.class.getSimpleName();
    private Context mContext = this;
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private TextView tv_look_evaluate;
    /**
     * Stays null until onPostExecute receives a non-null bean.
     */
    private EvaluateBean mEvaluateBean = null;// 评价数据Bean
    private String mTeaId;// 老师Id
    private String mCourseID;// 课程id
    /**
     * Only forwarded to EvaluateTeacherActivity; this screen does not read it.
     */
    private String mTeacType;// 老师类型
    private String mAppointId;// 上课id
    private View mTagLine;

    private CheckBox cb_eva_no;// 不准时

    private RatingBar cb_eva_net;
    private TextView tv_eva_voiceclass_net;
    private RatingBar cb_eva_voicebar;
    private TextView tv_eva_voiceclass_noti;
    private RatingBar cb_eva_knowledgebar;
    private TextView tv_eva_knowledgeclass_noti;
    private TextView tv_eva_patientclass_noti;
    private RatingBar cb_eva_patientbar;
    /**
     * Holds one TextView per selected label, added by buildTags.
     */
    private SequentialLayout mTags;
    private TextView mComplain;// 投诉
    private TextView tv_label;// 修改评价标签
    /**
     * Hidden in init and shown by fillData only when the complaint field is not "1".
     */
    private LinearLayout lin_tousu;// 投诉部分是否显示
    private CheckBox cb_eva_timeyes;// 准时
    private CheckBox cb_eva_vidioyes;
    private CheckBox cb_eva_vidiono;
    private LinearLayout tv_eva_vedioclass_ll;

    @Override
    public void setLayout() {
        setTitleState(false);
        setContentView(initLayout(R.layout.activity_changeevaluate));

    }

    @Override
    public void init() {
        super.init();
        // With no network this returns before any view is looked up, and initData makes the same
        // check, so no load starts.
        if (!NetUtil.checkNet(mContext)) {
            return;
        }
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        tv_label = (TextView) findViewById(R.id.tv_label);
        cb_eva_timeyes = (CheckBox) findViewById(R.id.cb_eva_timeyes);
        cb_eva_no = (CheckBox) findViewById(R.id.cb_eva_no);
        cb_eva_vidioyes = (CheckBox) findViewById(R.id.cb_eva_vidioyes);
        cb_eva_vidiono = (CheckBox) findViewById(R.id.cb_eva_vidiono);
        cb_eva_net = (RatingBar) findViewById(R.id.cb_eva_net);
        cb_eva_voicebar = (RatingBar) findViewById(R.id.cb_eva_voicebar);
        cb_eva_knowledgebar = (RatingBar) findViewById(R.id.cb_eva_knowledgebar);
        cb_eva_patientbar = (RatingBar) findViewById(R.id.cb_eva_patientbar);
        mTags = (SequentialLayout) findViewById(R.id.change_teacher_tags);
        lin_tousu = (LinearLayout) findViewById(R.id.lin_tousu);
        // Hidden until fillData has checked the bean's complaint field.
        lin_tousu.setVisibility(View.GONE);
        tv_look_evaluate = (TextView) findViewById(R.id.tv_look_evaluate);
        mComplain = (TextView) findViewById(R.id.tv_lookevaluate_tousu);
        mComplain.setOnClickListener(this);
        mTagLine = findViewById(R.id.line_tag);
        tv_eva_voiceclass_net = (TextView) findViewById(R.id.tv_eva_voiceclass_net);
        tv_eva_voiceclass_noti = (TextView) findViewById(R.id.tv_eva_voiceclass_noti);
        tv_eva_knowledgeclass_noti = (TextView) findViewById(R.id.tv_eva_knowledgeclass_noti);
        tv_eva_patientclass_noti = (TextView) findViewById(R.id.tv_eva_patientclass_noti);
        tv_eva_vedioclass_ll = (LinearLayout) findViewById(R.id.tv_eva_vedioclass_ll);
    }

    @Override
    public void initData() {
        super.initData();
        if (!NetUtil.checkNet(mContext)) {
            return;
        }
        Intent intent = getIntent();
        mAppointId = intent.getStringExtra("appointId");// 上课id
        mTeaId = intent.getStringExtra("teaId");
        mCourseID = intent.getStringExtra("courseID"); // 课程id
        mTeacType = intent.getStringExtra("teaType");

        startLoadingAnim();
        // 1001 is the step tag matched in onPostExecute; only the appointment id is passed to the
        // load.
        TeacherEvaluateLoadTask task = new TeacherEvaluateLoadTask(this, mAppointId, this, 1001);
        task.execute(new Void[0]);
    }

    /**
     * Static, so it keeps no implicit reference to the enclosing activity and reports back only
     * through the callback.
     */
    private static class TeacherEvaluateLoadTask extends BaseAsyncTask {

        private String appointId;

        public TeacherEvaluateLoadTask(Activity activity, String aid, TaskCallback callbackimp, int stepTab) {
            super(activity, callbackimp, stepTab);
            appointId = aid;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchEvaluate((Void[]) params);
        }

        /**
         * return null :无数据或异常
         * */
        protected EvaluateBean fetchEvaluate(Void... params) {
            // Stays null if getTeacherGrading throws a JSONException, and onPostExecute then shows
            // a load error.
            EvaluateBean bean = null;
            try {
                bean = UserDao.getTeacherGrading(AppConfig.userId, appointId, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    };

    /**
     * 添加标签
     * 
     * @param arrays
     *            标签列表
     */
    private void buildTags(List<String> arrays) {
        // A null or empty list hides both the tag strip and its divider line instead of leaving an
        // empty area.
        if (arrays != null && arrays.size() > 0) {
            mTags.setVisibility(View.VISIBLE);
            mTagLine.setVisibility(View.VISIBLE);
            // Gap sizes between tags are given in dp and converted to pixels, 11dp and 9dp.
            mTags.setSpacing(DensityUtil.dip2px(11f), DensityUtil.dip2px(9f));
            for (String teaTag : arrays) {
                TextView tagText = new TextView(this);
                // Each tag gets 10dp of horizontal and 4dp of vertical padding, since setPadding
                // takes left, top, right, bottom.
                int tagV = DensityUtil.dip2px(4f);
                int tagH = DensityUtil.dip2px(10f);
                tagText.setPadding(tagH, tagV, tagH, tagV);
                tagText.setGravity(Gravity.CENTER);
                tagText.setBackgroundResource(R.drawable.tea_tag_selected_bg);
                tagText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tagText.setText(teaTag);
                tagText.setTextColor(Color.WHITE);
                // Views are appended to what mTags already holds; fillData calls this once per
                // successful load.
                mTags.addView(tagText);
            }
        } else {
            mTags.setVisibility(View.GONE);
            mTagLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode alone, so any screen that returns 200 hides the complaint row.
        switch (resultCode) {
            case 200:
                lin_tousu.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private void fillData() {

        // "yes" checks the on-time box and hides the other; any other value, including null,
        // checks "not on time".
        if ("yes".equals(mEvaluateBean.selectOne)) {
            cb_eva_timeyes.setChecked(true);
            cb_eva_no.setVisibility(View.GONE);
        } else {
            cb_eva_no.setChecked(true);
            cb_eva_timeyes.setVisibility(View.GONE);
        }
        // The second yes/no pair follows the same rule with selectTwo.
        if ("yes".equals(mEvaluateBean.selectTwo)) {
            cb_eva_vidioyes.setChecked(true);
            cb_eva_vidiono.setVisibility(View.GONE);
        } else {
            cb_eva_vidiono.setChecked(true);
            cb_eva_vidioyes.setVisibility(View.GONE);
        }

        // The fields selectThree, answerSix, answerNine and answerTen feed the network, voice,
        // knowledge and patience bars in that order, each parsed with 5 as the second argument.
        int selecet3 = DensityUtil.parseInt(mEvaluateBean.selectThree, 5);
        int select4 = DensityUtil.parseInt(mEvaluateBean.answerSix, 5);
        int select5 = DensityUtil.parseInt(mEvaluateBean.answerNine, 5);
        int select6 = DensityUtil.parseInt(mEvaluateBean.answerTen, 5);
        // Star count and rating are set to the same score, so every visible star is filled; a 4
        // shows four full stars.
        cb_eva_net.setNumStars(selecet3);
        cb_eva_voicebar.setNumStars(select4);
        cb_eva_knowledgebar.setNumStars(select5);
        cb_eva_patientbar.setNumStars(select6);

        cb_eva_net.setRating(selecet3);
        cb_eva_voicebar.setRating(select4);
        cb_eva_knowledgebar.setRating(select5);
        cb_eva_patientbar.setRating(select6);

        // Each score also picks a satisfaction word for the text view beside its bar.
        setSatisfactionNoti(selecet3, tv_eva_voiceclass_net);
        setSatisfactionNoti(select4, tv_eva_voiceclass_noti);
        setSatisfactionNoti(select5, tv_eva_knowledgeclass_noti);
        setSatisfactionNoti(select6, tv_eva_patientclass_noti);

        if (!StringUtil.isEmpty(mEvaluateBean.content)) {
            tv_look_evaluate.setText("" + mEvaluateBean.content);
        } else {
            tv_look_evaluate.setText("暂无评价");
        }

        // Complaint "1" keeps the complaint row hidden; any other value, including null, shows it.
        if ("1".equals(mEvaluateBean.complaint)) {
            lin_tousu.setVisibility(View.GONE);
        } else {
            lin_tousu.setVisibility(View.VISIBLE);
        }

        buildTags(mEvaluateBean.mSelectedLabelList);

        // 不能修改
        if (!mEvaluateBean.isCanModify) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            tv_label.setVisibility(View.GONE);
            ll_right.setVisibility(View.INVISIBLE);
        } else { // 进行修改
            ll_right.setVisibility(View.VISIBLE);
            // Unlike the class evaluation screen, the label is shown whenever editing is allowed,
            // even if desc is empty.
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setText(mEvaluateBean.desc);
        }

        // TextUtils.equals accepts null, so a null is_show_video shows the video row; only "n"
        // hides it.
        if(TextUtils.equals(mEvaluateBean.is_show_video, "n")){
            tv_eva_vedioclass_ll.setVisibility(View.GONE);
        }else{
            tv_eva_vedioclass_ll.setVisibility(View.VISIBLE);
        }
        
    }

    @Override
    public void setEventListener() {
        super.setEventListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                MobclickAgent.onEvent(mContext, "Evaluation", "返回");
                finish();
                break;
            case R.id.ll_right:
                onRightClick();
                break;
            case R.id.tv_lookevaluate_tousu:// 投诉
                MobclickAgent.onEvent(mContext, "Evaluation", "去投诉");
                // Request code 30 opens the complaint screen with the appointment, teacher and
                // course ids; its result arrives in onActivityResult.
                Intent intent = new Intent(mContext, TouSuActivity.class);
                intent.putExtra("appointID", mAppointId);
                intent.putExtra("TeaID", mTeaId);
                intent.putExtra("CourseID", mCourseID);
                startActivityForResult(intent, 30);

                break;
            default:
                // Any other clicked id is handled by the base activity.
                super.onClick(v);
                break;
        }
    }

    /**
     * 方法作用summary：右侧的按钮 跳转到修改界面
     */
    private void onRightClick() {
        MobclickAgent.onEvent(mContext, "Evaluation", "修改");
        // Returns only when a bean is loaded and editing is not allowed.
        if (mEvaluateBean != null && !mEvaluateBean.isCanModify)
            return;
        Intent intent = new Intent(mContext, EvaluateTeacherActivity.class);
        intent.putExtra("change", true);
        intent.putExtra("bean", mEvaluateBean);
        intent.putExtra("appointId", mAppointId);
        intent.putExtra("teaId", mTeaId);
        intent.putExtra("courseId", mCourseID);
        intent.putExtra("teaType", mTeacType);
        startActivity(intent);
        // Finishing here means going back from the edit screen does not return to this read-only
        // view.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same class-name key, so each visible period
        // is counted as one page view.
        MobclickAgent.onPageStart(ChangeEvaluateTeacherActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChangeEvaluateTeacherActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    /**
     * 设置满意度文案描述
     */
    public void setSatisfactionNoti(int option, TextView view) {
        // Maps scores 1 to 5 onto five words, from very dissatisfied to very satisfied; e.g. 3
        // gives "一般". Any other value leaves the view's current text unchanged.
        switch (option) {
            case 1:
                view.setText("很不满");
                break;
            case 2:
                view.setText("不满意");
                break;
            case 3:
                view.setText("一般");
                break;
            case 4:
                view.setText("满意");
                break;
            case 5:
                view.setText("很满意");
                break;
        }
    }

    @Override
    public void onPostExecute(Object object, int stepTab) {
        // Skips all view work when the result arrives after the activity has begun finishing.
        if (isFinishing())
            return;
        stopLoadingAnim();
        if (stepTab == 1001) {
            EvaluateBean bean = (EvaluateBean) object;
            if (bean == null) {
                DialogUtil.showLoadError(mContext);
            } else {
                // A code other than 1 shows the server's remindMsg as a toast, but the data is
                // still shown.
                if (bean.code != 1) {
                    Toast.makeText(getApplicationContext(), bean.remindMsg, Toast.LENGTH_LONG).show();
                }
                mEvaluateBean = bean;
                fillData();
            }
        }
    }
}
