/*
 * Loads the saved evaluation for one lesson, shows it read-only, and can hand it to
 * BankeEvaluateActivity for editing. initData reads the lesson, appointment, teacher and course
 * ids from the launching intent and runs BankeEvaluateLoadTask off the main thread. The task's
 * result comes back through onPostExecute, tagged 1001, which stores it in mEvaluateBean and calls
 * fillData to put it on the check boxes, rating bars and text views. The right-hand button reads
 * that same mEvaluateBean, so it does nothing until a load has succeeded and the bean's change
 * field is "1".
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.EvaluateBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/**
 * 方法作用summary：修改班课评价
 */
public class ChangeBankeEvaluateActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback {
    /**
     * Holds this activity as an Activity, for the analytics calls, dialogs and intents below.
     */
    Activity mContext = this;
    private TextView tv_look_evaluate;
    View ll_left;// 返回
    View ll_right;// 修改评价
    private TextView mComplain;// 投诉
    TextView tv_label;// 修改评价标签
    /**
     * Stays null until onPostExecute receives a non-null bean; onRightClick checks for null before
     * using it.
     */
    private EvaluateBean mEvaluateBean = null;// 评价数据Bean
    private String mTeaId;// 老师Id
    private String mCourseID;// 课程id
    private String mAppointId;// 上课id
    private LinearLayout lin_tousu;
    CheckBox cb_time_yes;// 是否准时
    CheckBox cb_time_no;
    RatingBar rb_qifen;// 气氛引导

    RatingBar rb_net;// 网络问题
    RatingBar rb_voice;// 语音问题
    RatingBar rb_know;// 知识技能
    private String mLessonId;
    RatingBar rb_patience;

    @Override
    public void setLayout() {
        setTitleState(false);
        setContentView(initLayout(R.layout.banke_change_evaluate));
    }

    @Override
    public void init() {
        super.init();
        // With no network this returns before any view is looked up, and initData makes the same
        // check, so no load starts and the view fields stay null.
        if (!NetUtil.checkNet(this)) {
            return;
        }
        ll_left = findViewById(R.id.ll_left);
        ll_right = findViewById(R.id.ll_right);
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        tv_label = (TextView) findViewById(R.id.tv_label);
        cb_time_yes = (CheckBox) findViewById(R.id.cb_time_yes);
        cb_time_no = (CheckBox) findViewById(R.id.cb_time_no);
        rb_net = (RatingBar) findViewById(R.id.rb_net);
        rb_voice = (RatingBar) findViewById(R.id.rb_voice);
        rb_know = (RatingBar) findViewById(R.id.rb_knowledge);
        rb_patience = (RatingBar) findViewById(R.id.rb_patience);
        rb_qifen = (RatingBar) findViewById(R.id.rb_qifen);

        tv_look_evaluate = (TextView) findViewById(R.id.tv_look_evaluate);

    }

    @Override
    public void initData() {
        super.initData();
        if (!NetUtil.checkNet(mContext)) {
            return;
        }
        Intent intent = getIntent();
        mLessonId = intent.getStringExtra("lessonId");
        mAppointId = intent.getStringExtra("appointId");// 上课id
        mTeaId = intent.getStringExtra("teaId");
        mCourseID = intent.getStringExtra("courseID"); // 课程id
        // Stopped again in onPostExecute once the task returns.
        startLoadingAnim();
        // 1001 is the step tag that onPostExecute matches. The constructor takes only the
        // appointment id, so the teacher, course and lesson ids are set on the task's fields here,
        // before execute starts the background work that reads them.
        BankeEvaluateLoadTask task = new BankeEvaluateLoadTask(this, mAppointId, this, 1001);
        task.teaId = mTeaId;
        task.courseId = mCourseID;
        task.lessonId = mLessonId;
        task.execute(new Void[0]);
    }

    /**
     * Static, so the task holds no implicit reference to the enclosing activity; it reaches the
     * screen only through the callback passed to BaseAsyncTask.
     */
    private static class BankeEvaluateLoadTask extends BaseAsyncTask {

        private String appointId;
        String teaId;
        String courseId;
        String lessonId;

        public BankeEvaluateLoadTask(Activity activity, String aid, TaskCallback callbackimp, int stepTab) {
            super(activity, callbackimp, stepTab);
            appointId = aid;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchEvaluate((Void[]) params);
        }

        /**
         * return null :无数据或异常
         */
        protected EvaluateBean fetchEvaluate(Void... params) {

            // Stays null if getAssess throws a JSONException, and onPostExecute treats null as a
            // load error.
            EvaluateBean bean = null;
            try {
                bean = UserDao.getAssess(AppConfig.userId, appointId, mAppContext, lessonId, teaId, courseId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    };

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
                // A code other than 1 shows the server's remindMsg as a toast, but the bean is
                // still stored and shown.
                if (bean.code != 1) {
                    Toast.makeText(getApplicationContext(), bean.remindMsg, Toast.LENGTH_LONG).show();
                }
                mEvaluateBean = bean;
                fillData();
            }
        }
    }

    private void fillData() {
        // Called constant-first, so a null time field takes the else branch: "not on time" is
        // checked and the "on time" box is hidden.
        if ("1".equals(mEvaluateBean.time)) {
            cb_time_yes.setChecked(true);
            cb_time_no.setVisibility(View.GONE);
        } else {
            cb_time_no.setChecked(true);
            cb_time_yes.setVisibility(View.GONE);
        }
        // Each score string goes through DensityUtil.parseInt with 5 as the second argument.
        int net = DensityUtil.parseInt(mEvaluateBean.net, 5);
        int voice = DensityUtil.parseInt(mEvaluateBean.voice, 5);
        int know = DensityUtil.parseInt(mEvaluateBean.know, 5);
        int qifen = DensityUtil.parseInt(mEvaluateBean.qifen, 5);
        int patience = DensityUtil.parseInt(mEvaluateBean.patience, 5);

        // The star count is set to the score and the rating to the same value, so every visible
        // star is filled; a score of 3 shows three full stars and no empty ones.
        rb_net.setNumStars(net);
        rb_voice.setNumStars(voice);
        rb_know.setNumStars(know);
        rb_qifen.setNumStars(qifen);
        rb_patience.setNumStars(patience);

        rb_net.setRating(net);
        rb_voice.setRating(voice);
        rb_know.setRating(know);
        rb_qifen.setRating(qifen);
        rb_patience.setRating(patience);

        // An empty content shows the fixed "暂无评价" text in place of a blank view.
        if (!StringUtil.isEmpty(mEvaluateBean.content)) {
            tv_look_evaluate.setText("" + mEvaluateBean.content);
        } else {
            tv_look_evaluate.setText("暂无评价");
        }

        // 不能修改
        if (!mEvaluateBean.change.equals("1")) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            tv_label.setVisibility(View.GONE);
            ll_right.setVisibility(View.INVISIBLE);
        } else { // 进行修改
            ll_right.setVisibility(View.VISIBLE);
            // The label is shown only when desc is non-empty; an empty or null desc hides it.
            if (!TextUtils.isEmpty(mEvaluateBean.desc)) {// 加载修改的数据
                tv_label.setVisibility(View.VISIBLE);
                tv_label.setText(mEvaluateBean.desc);
            } else {
                tv_label.setVisibility(View.GONE);
            }
        }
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
            default:
                // Any other clicked id is passed on to the base activity's handler.
                super.onClick(v);
                break;
        }
    }

    /**
     * 方法作用summary：右侧的按钮 跳转到修改界面
     */
    private void onRightClick() {
        MobclickAgent.onEvent(mContext, "Evaluation", "修改");
        // Same condition fillData uses to hide the button, checked again because the click can
        // arrive before a load finishes.
        if (mEvaluateBean == null // 无数据
                || !mEvaluateBean.change.equals("1")) // 不能修改
            return;
        Intent intent = new Intent(mContext, BankeEvaluateActivity.class);
        intent.putExtra("flag", "change");
        // The bean goes in as an intent extra, so EvaluateBean must be Serializable or Parcelable.
        intent.putExtra("bean", mEvaluateBean);
        intent.putExtra("appointId", mAppointId);
        intent.putExtra("teaId", mTeaId);
        intent.putExtra("courseID", mCourseID);
        intent.putExtra("lessonId", mLessonId);
        startActivity(intent);
        // Finishing here means going back from the edit screen skips this read-only view.
        finish();
    }
}
