/*
 * Shows a learner's existing evaluation of a teacher's lesson and lets them complain or move on to
 * editing it. Callers use one of the static startActivity helpers, which pack ids into the intent;
 * initData reads them back, and getEvaluateInfo sends one of two requests chosen by course type.
 * The response arrives in onPostExecute, keyed by task id, and one of three freshUI overloads
 * renders it. The old layout shows rating bars plus the selected teacher labels, and the new
 * layout shows grouped text tags. The complaint row opens the service center with request code
 * 200, and a successful result hides it; the modify button opens EvaluateTeacherNewActivity and
 * finishes this screen.
 */
package com.gardenor.dasheng.activity.course.evaluate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.service.ServiceCenterActivity;
import com.gardenor.dasheng.bean.EvaluateBean;
import com.gardenor.dasheng.bean.EvaluateInfoBean;
import com.gardenor.dasheng.bean.TeacherLabelBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看对老师的评价
 */

public class EvaluateTeacherResultActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback {
    /**
     * Task ids passed to Request.startRequest and matched in onPostExecute, to tell which response
     * arrived and which bean class it was parsed into.
     */
    private static final int GET_EVALUATE_INFO_TAG = 1001;//老课程
    private static final int GET_SPECIAL_CLASS_EVALUATE_INFO = 1002;//专属外教的评价情况
    private String mAppointId;
    private String mTeaId;
    private String mCourseID;
    private String mTeacherName;
    private String mTeacherPic;
    private TextView tvTeacherName;
    private TalkImageView ivTeacherAvatar;
    private TextView tvTime;
    private TextView tvVideo;
    private RatingBar rbNet;
    private RatingBar rbVoice;
    private RatingBar rbKnowledge;
    private RatingBar rbPatient;
    private RatingBar rbAtmosphere;
    private LinearLayout llTagsContainer;
    private LinearLayout llTeacherTagsContainer;
    private LinearLayout llTeacherTags;
    private LinearLayout llEvaluateContent;
    private TextView tvEvaluateContent;
    private TextView tvThanks;
    private TextView tvComplaint;
    private LinearLayout llComplaint;
    private View videoLayout;
    private LinearLayout llAtmosphere;
    private LinearLayout llTeacher;

    private Context mContext = this;
    /**
     * 0 selects the grading request keyed only by appointment; any other value selects
     * /Classes/assess. Read from the intent, defaulting to 0 when the extra is absent.
     */
    private int mCourseType;
    private String mLessonId;
    private LinearLayout llOld;
    private LinearLayout llNew;

    public static void startActivity(Activity activity, @NonNull String appointId, @NonNull String courseId, @NonNull String teaId, String teaName, String teaPic, int resultCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EvaluateTeacherResultActivity.class);
        intent.putExtra("appointId", appointId);
        intent.putExtra("teaName", teaName);
        intent.putExtra("teaPic", teaPic);
        intent.putExtra("teaId", teaId);
        intent.putExtra("courseId", courseId);
        // The parameter named resultCode is passed as the request code, so the caller's
        // onActivityResult sees it as requestCode.
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Same as the overload above, but it also carries courseType and lessonId. A non-zero
     * courseType sends the /Classes/assess request with lessonId, appointId, teacherId and
     * courseId.
     */
    public static void startActivity(Activity activity, int courseType, String lesId, @NonNull String appointId, @NonNull String courseId, @NonNull String teaId, String teaName, String teaPic, int resultCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EvaluateTeacherResultActivity.class);
        intent.putExtra("courseType", courseType);
        intent.putExtra("lessonId", lesId);
        intent.putExtra("appointId", appointId);
        intent.putExtra("teaName", teaName);
        intent.putExtra("teaPic", teaPic);
        intent.putExtra("teaId", teaId);
        intent.putExtra("courseId", courseId);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    public void setLayout() {
        setContentView(initLayout(R.layout.activity_changee_valuate));
    }

    @Override
    public void init() {
        super.init();

        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "评价外教课程");

        llTeacher = findViewById(R.id.ll_teacher);
        llTeacher.setVisibility(View.GONE);

        ivTeacherAvatar = (TalkImageView) findViewById(R.id.iv_avatar);
        tvTeacherName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvVideo = (TextView) findViewById(R.id.tv_video);
        rbNet = (RatingBar) findViewById(R.id.rb_net);
        videoLayout = findViewById(R.id.ll_video);
        rbVoice = (RatingBar) findViewById(R.id.rb_voice);
        rbKnowledge = (RatingBar) findViewById(R.id.rb_knowledge);
        rbPatient = (RatingBar) findViewById(R.id.rb_patient);
        llAtmosphere = (LinearLayout) findViewById(R.id.ll_atmosphere);
        rbAtmosphere = (RatingBar) findViewById(R.id.rb_atmosphere);
        llTeacherTagsContainer = (LinearLayout) findViewById(R.id.ll_teacher_tags_container);
        llTeacherTags = (LinearLayout) findViewById(R.id.ll_teacher_tags);
        llEvaluateContent = (LinearLayout) findViewById(R.id.ll_evaluate_content);
        tvEvaluateContent = (TextView) findViewById(R.id.tv_evaluate_content);
        llComplaint = (LinearLayout) findViewById(R.id.ll_complaint);
        llComplaint.setOnClickListener(this);
        // The complaint row starts hidden and stays hidden until a freshUI overload shows it,
        // based on the response's complaint flag.
        llComplaint.setVisibility(View.GONE);

        llTagsContainer = findViewById(R.id.ll_tags_container);
        tvComplaint = findViewById(R.id.tv_complaint);
        tvThanks = findViewById(R.id.tv_thanks);

        llOld = findViewById(R.id.ll_old);
        llNew = findViewById(R.id.ll_new);

        setComplaintText("如果你对服务不满意");
    }

    /**
     * Appends a fixed link text to s and makes only the appended part clickable. Example: the
     * nine-character prompt from init plus the three-character link gives length 12, so the span
     * covers 9 to 12. A null or empty s leaves the text view as it is.
     */
    private void setComplaintText(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        final String complain = "去投诉";
        s = s + complain;

        SpannableString spannableString = new SpannableString(s);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(EvaluateTeacherResultActivity.this, ServiceCenterActivity.class);
                // This link opens the service center without the appointment, teacher or course
                // extras and not for a result. Unlike the llComplaint click, returning from here
                // never hides the complaint row.
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding updateDrawState replaces the default link styling: accent colour and
                // no underline.
                ds.setColor(getResources().getColor(R.color.color_FD9209));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, s.length() - complain.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvComplaint.setText(spannableString);
        // Without LinkMovementMethod the span is drawn but touches never reach its onClick.
        tvComplaint.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        mCourseType = intent.getIntExtra("courseType", 0);
        mLessonId = intent.getStringExtra("lessonId");
        mAppointId = intent.getStringExtra("appointId");
        mTeaId = intent.getStringExtra("teaId");
        mCourseID = intent.getStringExtra("courseId");
        mTeacherName = intent.getStringExtra("teaName");
        mTeacherPic = intent.getStringExtra("teaPic");

        // The teacher name and avatar come from the caller's extras, not from the response.
        tvTeacherName.setText(mTeacherName);
        ivTeacherAvatar.setImageUri(mTeacherPic, R.drawable.tea);
        getEvaluateInfo();
    }

    /**
     * Starts the loading animation, which onPostExecute stops. The endpoint and parameters depend
     * on mCourseType. refresh calls this again to reload.
     */
    private void getEvaluateInfo() {
        startLoadingAnim();
        Map<String, String> params = new HashMap<>();
        if (mCourseType == 0) {
            params.put("appointId", mAppointId);
            Request.startRequest(this, "/User/getUserTeacherGrading", GET_EVALUATE_INFO_TAG, EvaluateInfoBean.class, params);
        } else {
            params.put("lessonId", mLessonId);
            params.put("appointId", mAppointId);
            params.put("teacherId", mTeaId);
            params.put("courseId", mCourseID);
            Request.startRequest(this, "/Classes/assess", GET_SPECIAL_CLASS_EVALUATE_INFO, EvaluateBean.class, params);
        }
    }

    @Override
    public void onPostExecute(Object response, int taskId) {
        // Responses arriving after the activity starts finishing are dropped, so the views are not
        // touched and the loading animation is not stopped.
        if (isFinishing()) {
            return;
        }
        stopLoadingAnim();
        if (taskId == GET_EVALUATE_INFO_TAG) {
            EvaluateInfoBean on1v1BaseBean = (EvaluateInfoBean) response;
            if (on1v1BaseBean == null) {
                showDefaultErrorHint();
                return;
            }
            // A code other than "1" only shows remindMsg as a toast; rendering still continues
            // with the same bean. A null bean shows the generic error hint and stops.
            if (!"1".equals(on1v1BaseBean.getCode())) {
                UiUtil.showToast(on1v1BaseBean.remindMsg);
            }

            // isNew == 1 selects the grouped layout, filled from evaluate.options with
            // evaluate.title as the thanks text; any other value uses the rating layout. Only one
            // of llNew and llOld is made visible here.
            if (on1v1BaseBean.isNew == 1) {
                llNew.setVisibility(View.VISIBLE);
                freshUI(on1v1BaseBean.evaluate.options);
                tvThanks.setText(on1v1BaseBean.evaluate.title);
            } else {
                llOld.setVisibility(View.VISIBLE);
                freshUI(on1v1BaseBean);
            }
        } else if (taskId == GET_SPECIAL_CLASS_EVALUATE_INFO) {
            // The special-class path always uses the rating layout, and it is made visible before
            // the null check.
            llOld.setVisibility(View.VISIBLE);
            EvaluateBean evaluate = (EvaluateBean) response;
            if (evaluate == null) {
                showDefaultErrorHint();
                return;
            }
            if (!"1".equals(evaluate.getCode())) {
                UiUtil.showToast(evaluate.remindMsg);
            }
            freshUI(evaluate);
        }
    }

    /**
     * 刷新UI视图
     */
    private void freshUI(EvaluateInfoBean bean) {
        // isCanModify decides whether the title bar carries the modify button, which leads to
        // onTopRightClicked.
        if (!bean.isCanModify) {
            initTitle("评价外教课程");
        } else {
            initTitle(getResources().getDrawable(R.drawable.ic_back_black), "评价外教课程", "修改");
        }
        tvTime.setText(bean.isOnTime ? "是" : "否");

        // Only the literal "n" hides the video row; null or any other value shows it and fills in
        // the first-voice answer.
        if (TextUtils.equals(bean.isShowVideo, "n")) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            tvVideo.setText(bean.isFirstVoice ? "是" : "否");
        }

        rbNet.setRating(bean.netGrade);
        rbVoice.setRating(bean.voiceGrade);
        rbKnowledge.setRating(bean.knowledgeGrade);
        rbPatient.setRating(bean.patientGrade);
        // 把氛围度置为不可见
        llAtmosphere.setVisibility(View.GONE);

        //显示评价内容
        if (!TextUtils.isEmpty(bean.content)) {
            llEvaluateContent.setVisibility(View.VISIBLE);
            tvEvaluateContent.setText(bean.content);
        } else {
            llEvaluateContent.setVisibility(View.GONE);
        }

        // "1" in complaint hides the complaint row; any other value, including null, shows it.
        if ("1".equals(bean.complaint)) {
            llComplaint.setVisibility(View.GONE);
        } else {
            llComplaint.setVisibility(View.VISIBLE);
        }

        // 显示老师标签
        showTeacherTags(bean.teaLabels);
    }

    private void freshUI(EvaluateBean bean) {
        if (!bean.isCanModify) {
            initTitle("评价外教课程");
        } else {
            initTitle(getResources().getDrawable(R.drawable.ic_back_black), "评价外教课程", "修改");
        }
        // Only the exact string "1" shows yes; null, "0" or anything else shows no.
        tvTime.setText("1".equals(bean.time) ? "是" : "否");
        videoLayout.setVisibility(View.GONE);

        // These fields should hold integer strings. Null, empty or non-numeric values count as 0.
        int netValue = parseGrade(bean.net);
        int voiceValue = parseGrade(bean.voice);
        int knowledgeValue = parseGrade(bean.know);
        int patientValue = parseGrade(bean.patience);
        // qifen feeds the atmosphere rating bar.
        int qifenValue = parseGrade(bean.qifen);
        rbNet.setRating(netValue);
        rbVoice.setRating(voiceValue);
        rbKnowledge.setRating(knowledgeValue);
        rbPatient.setRating(patientValue);
        rbAtmosphere.setRating(qifenValue);

        //显示评价内容
        if (!TextUtils.isEmpty(bean.content)) {
            llEvaluateContent.setVisibility(View.VISIBLE);
            tvEvaluateContent.setText(bean.content);
        } else {
            llEvaluateContent.setVisibility(View.GONE);
        }

        if ("1".equals(bean.complaint)) {
            llComplaint.setVisibility(View.GONE);
        } else {
            llComplaint.setVisibility(View.VISIBLE);
        }

        // 显示老师标签
        showTeacherTags(bean.mSelectedLabelBean);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for empty or non-numeric
     * text, so one catch covers them all. For example, "4.5" gives 0, not 4.
     */
    private static int parseGrade(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isFinishing()) {
            return;
        }
        // Only the complaint row is handled. It logs the analytics event and opens the service
        // center with request code 200, which onActivityResult checks.
        if (v == llComplaint) {
            MobclickAgent.onEvent(mContext, "Evaluation", "去投诉");
            Intent intent = new Intent(mContext, ServiceCenterActivity.class);
            intent.putExtra("appointId", mAppointId);
            intent.putExtra("teacherId", mTeaId);
            intent.putExtra("courseId", mCourseID);
            startActivityForResult(intent, 200);
        }
    }


    @Override
    protected void onTopRightClicked() {
        super.onTopRightClicked();
        MobclickAgent.onEvent(mContext, "Evaluation", "修改");
        // Opens the editor with the same teacher, appointment and course ids, then finishes this
        // screen, so going back from the editor does not return here.
        EvaluateTeacherNewActivity.openEvaluateTeacherNew(this, mTeaId, mAppointId, mCourseID, 0);
        finish();
    }

    /**
     * 显示老师的标签值
     */
    private void showTeacherTags(List<TeacherLabelBean> labelBeanList) {
        // Clearing first lets a refresh rebuild the tags without duplicates.
        llTeacherTags.removeAllViews();
        // A null or empty list hides the whole label section.
        if (labelBeanList == null || labelBeanList.size() == 0) {
            llTeacherTagsContainer.setVisibility(View.GONE);
            return;
        }
        llTeacherTagsContainer.setVisibility(View.VISIBLE);
        // Lays labels out two per row with equal weights. Example: three selected labels give a
        // row [a, b], attached when i reaches 2, and a last row [c, filler]. Unselected labels
        // produce no view, so they take no slot.
        LinearLayout.LayoutParams rowContainerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowContainerLayoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(20));
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.weight = 1;
        LinearLayout rowContainer = new LinearLayout(EvaluateTeacherResultActivity.this);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
        rowContainer.setGravity(Gravity.CENTER);
        for (int i = 0; i < labelBeanList.size(); i++) {
            // Checked before adding, so a full row is attached only when another label follows it.
            // A row filled by the last label is attached after the loop.
            if (rowContainer.getChildCount() == 2) {
                llTeacherTags.addView(rowContainer, rowContainerLayoutParams);
                rowContainer = new LinearLayout(EvaluateTeacherResultActivity.this);
                rowContainer.setOrientation(LinearLayout.HORIZONTAL);
                rowContainer.setGravity(Gravity.CENTER);
            }
            // The current child count, 0 or 1, tells createTagView whether the tag sits in the
            // left or right cell.
            View itemView = createTagView(labelBeanList.get(i), rowContainer.getChildCount());
            if (itemView != null) {
                rowContainer.addView(itemView, itemLayoutParams);
            }
        }
        // Attaches the last row. If it has a single item, a weighted empty view keeps that item at
        // half the width. When no label was selected, this row holds only the filler.
        if (rowContainer.getParent() != llTeacherTags) {
            if (rowContainer.getChildCount() < 2) {
                //补一个View
                LinearLayout.LayoutParams fillLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                fillLayoutParams.weight = 1;
                View view = new View(this);
                rowContainer.addView(view, fillLayoutParams);
            }
            llTeacherTags.addView(rowContainer, rowContainerLayoutParams);
        }
    }

    /**
     * 构建老师标签的格式
     */
    private View createTagView(TeacherLabelBean bean, int index) {
        // Null or unselected (isSelected == 0) labels return null, and showTeacherTags skips them.
        if (bean == null || bean.isSelected == 0) {
            return null;
        }
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(30));
        // Index 0 is the left cell, with a 10dp margin on its right and content aligned left.
        // Index 1 mirrors it, so two tags in a row sit 20dp apart.
        if (index == 0) {
            layoutParams.setMargins(0, 0, DensityUtil.dp2px(10), 0);
            layout.setGravity(Gravity.LEFT);
        } else {
            layoutParams.setMargins(DensityUtil.dp2px(10), 0, 0, 0);
            layout.setGravity(Gravity.RIGHT);
        }
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.color_1E1E1E));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setText(bean.tagVal);
        ViewUtils.setBorderRoundBackground(textView, getResources().getColor(R.color.color_f6f6f6), DensityUtil.dp2px(15));
        layout.addView(textView, layoutParams);
        return layout;
    }

    /******************** 生命周期相关 ***********************/
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause, using the same page name, so the analytics
        // page time covers only the visible period.
        MobclickAgent.onPageStart(EvaluateTeacherResultActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the complaint flow started with code 200 and returning RESULT_OK hides the row. A
        // later refresh shows it again unless the server's complaint flag is "1".
        if (requestCode == 200 && resultCode == RESULT_OK) {
            llComplaint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(EvaluateTeacherResultActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Re-requests the evaluation, which rebuilds the layout from the new response.
        getEvaluateInfo();
    }

    /**********************  新标签添加   ****************************/

    private void freshUI(List<EvaluateInfoBean.EvaluateNewBean.OptionsBean> options) {
        // Null options leave any existing group views in place. Otherwise the container is cleared
        // and rebuilt in list order, and only the last item is flagged so it hides its bottom
        // line.
        if (options == null) {
            return;
        }
        llTagsContainer.removeAllViews();
        int size = options.size();
        for (int i = 0; i < size; i++) {
            boolean isLast = i == size - 1;
            addTagView(options.get(i), isLast);
        }
    }

    private void addTagView(EvaluateInfoBean.EvaluateNewBean.OptionsBean options, boolean isLast) {
        if (options == null) {
            return;
        }
        // Each group item is inflated and attached before its texts are filled.
        View view = View.inflate(EvaluateTeacherResultActivity.this, R.layout.item_evaluate_result_new, null);
        llTagsContainer.addView(view);
        TextView tv_group_name = view.findViewById(R.id.tv_group_name);
        TextView tv_tags = view.findViewById(R.id.tv_tags);
        View v_bottom_line = view.findViewById(R.id.v_bottom_line);
        View v_left = view.findViewById(R.id.v_left);
        String content;

        // With a description, the tags go on a second line below it. If the combined content is
        // empty, tv_tags keeps its layout text.
        if (!TextUtils.isEmpty(options.desc)) {
            content = options.desc + "\n" + options.tags;
        } else {
            content = options.tags;
        }

        if (!TextUtils.isEmpty(content)) {
            tv_tags.setText(content);
        }
        tv_group_name.setText(options.title);
        if (isLast) {
            v_bottom_line.setVisibility(View.GONE);
        }

        // The height is measured only while leftViewH is 0; later items reuse the cached value.
        // All items of one freshUI call are added before any layout pass, so each of them
        // registers its own listener, and each listener overwrites leftViewH.
        if (leftViewH == 0) {
            setLeftViewH(v_left, tv_group_name);
        } else {
            ViewGroup.LayoutParams mTvLayoutParams = v_left.getLayoutParams();
            mTvLayoutParams.height = leftViewH;
            v_left.setLayoutParams(mTvLayoutParams);
        }

    }

    /**
     * Cached height in pixels for the v_left bar: the group-name height minus 5dp. 0 means not yet
     * measured. It is never reset, so groups rebuilt after a refresh all get the first measured
     * height.
     */
    private int leftViewH;

    private void setLeftViewH(final View v_left, final View tv_group_name) {
        if (v_left == null || tv_group_name == null) {
            return;
        }
        // The group name's height is known only after layout, so a global layout listener waits
        // for it.
        ViewTreeObserver vto = tv_group_name.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = tv_group_name.getHeight();
                // Layout passes reporting height 0 are ignored, and the listener stays registered
                // until a positive height appears. It then removes itself, using the older method
                // name below API 16.
                if (height > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tv_group_name.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        tv_group_name.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    ViewGroup.LayoutParams mTvLayoutParams = v_left.getLayoutParams();
                    // Example: if dp2px(5) returns 15, a group name 60px tall gives a 45px bar.
                    mTvLayoutParams.height = height - DensityUtil.dp2px(5);
                    v_left.setLayoutParams(mTvLayoutParams);

                    leftViewH = mTvLayoutParams.height;
                }
            }
        });
    }


}
