/*
 * Shows a teacher's remarks on one booked lesson. initData reads the booking and teacher ids from
 * the Intent, starts the loading animation and requests "/User/courseDesc". onPostExecute takes
 * the resulting TeaRemarkBean, fills the header, lesson time and performance text, rebuilds the
 * grammar, vocabulary and pronunciation sections, and sets the evaluate button. mRemark and
 * mIsEvaluate are shared between that callback, the click handler and onActivityResult. The
 * evaluate button uses the teacher name and image from the last stored response, so it depends on
 * a response having arrived first.
 */
package com.gardenor.dasheng.activity.course.evaluate;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.bean.RemarkInfoBean;
import com.gardenor.dasheng.bean.TeaRemarkBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 真人点评页面
 *
 */
public class LessonRemarkActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {
    public static final String TAG = "LessonRemarkActivity";

    // ---------- 页面组件 --------------
    private TextView tvGoRemark;  // 我要点评
    private TalkImageView ivTeacherHeader;  // 老师头像
    private TextView tvName, tvTime, tvPerformance;
    /**
     * Holds the latest response; every callback replaces it, including an invalid one.
     */
    private TeaRemarkBean mRemark;  // 点评信息
    private ImageLoader mImageLoader;
    private LinearLayout llGrammarContainer, llGrammar;  // 语法
    private LinearLayout llWordContainer, llWord;  // 词汇
    private LinearLayout llPronounceContainer, llPronounce;  // 发音问题汇总

    /**
     * Computed once when the class loads. It is the left and top margin of the detail rows and is
     * also passed to the button's stroke background.
     */
    private static final int PADDING = DensityUtil.dp2px(15);
    // ---------- 页面组件 --------------

    // ---------- 接收上页面参数 --------------
    private String mAppointId = "";  // 预约id
    private String mTeaID = ""; //老师ID
    private String mCourseID = "";// 课程id
    private String mType = "";// 课程类型
    /**
     * Chooses which evaluation screen the button opens. showEvaluateView sets it from the
     * response, and onActivityResult sets it from a returned Intent.
     */
    private boolean mIsEvaluate = false; // 是否已经评价
    /**
     * Sent to the server under the key "isSale", not "isSal". It is reset to "n" whenever the
     * extra is missing or empty.
     */
    private String mIsSal = "n";
    // ---------- 接收上页面参数 --------------

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_lesson_remark));
    }

    @Override
    public void init() {
        super.init();
        mImageLoader = ImageLoader.getInstance();

        initTitle("外教评语");

        // 初始化View对象
        initView();
    }

    @Override
    public void initData() {
        super.initData();
        // Only "appointID" is guarded by the extras check. getStringExtra returns null for an
        // absent key, so the type and id fields below can become null.
        if (getIntent().getExtras() != null) {
            mAppointId = getIntent().getExtras().getString("appointID");
        }
        mType = getIntent().getStringExtra("type");
        mTeaID = getIntent().getStringExtra("teaID");
        mCourseID = getIntent().getStringExtra("courseID");
        mIsSal = getIntent().getStringExtra("isSal");

        if (StringUtil.isEmpty(mIsSal)) {
            mIsSal = "n";
        }

        // The animation runs until onPostExecute calls stopLoadingAnim.
        startLoadingAnim();
        fetchRemarkInfo();
    }

    public void initView() {
        tvGoRemark = (TextView) findViewById(R.id.tv_go_remark);

        ivTeacherHeader = (TalkImageView) findViewById(R.id.iv_tea_remark_img);
        tvName = (TextView) findViewById(R.id.tv_tearemark_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPerformance = (TextView) findViewById(R.id.tv_performance);

        llGrammarContainer = (LinearLayout) findViewById(R.id.ll_grammar_container);
        llGrammar = (LinearLayout) findViewById(R.id.ll_grammar);

        llWordContainer = (LinearLayout) findViewById(R.id.ll_word_container);
        llWord = (LinearLayout) findViewById(R.id.ll_words);

        llPronounceContainer = (LinearLayout) findViewById(R.id.ll_pronounce_container);
        llPronounce = (LinearLayout) findViewById(R.id.ll_pronounce);

        // Both views send clicks to this activity's onClick, which tells them apart by comparing
        // view identity.
        ivTeacherHeader.setOnClickListener(this);
        tvGoRemark.setOnClickListener(this);

        // Draws an outlined background on the button with a 1dp stroke in color_666666, passing
        // PADDING as the last argument.
        ViewUtils.setStrokeBackgroundWidth(tvGoRemark, getResources().getColor(R.color.color_666666), DensityUtil.dp2px(1f), PADDING);
    }

    /************************************************
     *  功能: 获取外教点评信息
     ***********************************************/
    private void fetchRemarkInfo() {
        // The request carries only the booking id and the sale flag. The teacher and course ids
        // are kept for the click handlers.
        Map<String, String> map = new HashMap<String, String>();
        map.put("appointId", mAppointId);
        map.put("isSale", mIsSal);
        // Request code 0 is passed, and this activity is the callback. onPostExecute handles the
        // result without checking the request code.
        Request.startRequest(this, "/User/courseDesc", 0, TeaRemarkBean.class, map);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that arrive while the activity is closing are ignored.
        if (isFinishing()) {
            return;
        }
        if (v == ivTeacherHeader) {// 老师头像
            // umeng打点
            MobclickAgent.onEvent(getApplicationContext(), "Toteacherdetailstype", "外教评语头像");
            // 获取当前日期
            String lessionTime = (String) DateFormat.format("yyyy-MM-dd",
                    Calendar.getInstance());
            // umeng打点
            MobclickAgent.onEvent(this, "Teacherreviewshead");
            Intent intent = new Intent(this, TeacherDetailActivity.class);
            intent.putExtra("coll_tea_id", mTeaID);
            intent.putExtra("tea_times", lessionTime);
            intent.putExtra("lessionTime", "");
            startActivity(intent);
        } else if (v == tvGoRemark) {// 我要点评

            // Both screens get request code 100. Their outcome comes back through
            // onActivityResult, which can flip mIsEvaluate.
            if (mIsEvaluate) {
                EvaluateTeacherResultActivity.startActivity(this, mAppointId, mCourseID, mTeaID, mRemark.teacherName, mRemark.teacherImg, 100);
            } else {
                EvaluateTeacherActivity.startActivity(this, mAppointId, mCourseID, mTeaID, mRemark.teacherName, mRemark.teacherImg, 100);
            }
        }
    }

    /** 网络请求的状态回调 */
    @Override
    public void onPostExecute(Object result, int requestCode) {
        // A response that arrives after the activity starts finishing is dropped before any view
        // is touched.
        if (isFinishing()) {
            return;
        }
        stopLoadingAnim();

        // The result is stored before it is validated. After a bad response, mRemark therefore
        // holds that response and not the earlier one.
        mRemark = (TeaRemarkBean) result;
        if (mRemark == null || !mRemark.isValidResponse()) {
            showDefaultErrorHint();
            return;
        }

        ivTeacherHeader.setImageUri(mRemark.teacherImg, R.drawable.tea);
        tvName.setText(mRemark.teacherName);
        showTimeView(mRemark.startTime, mRemark.endTime);

        tvPerformance.setText(mRemark.performance);

        showGrammarContainer();
        showWordContainer();
        showPronounceContainer();

        // Only the exact string "y" counts as evaluated; null or any other value counts as not
        // evaluated.
        showEvaluateView("y".equals(mRemark.isEvaluate));
    }

    /**
     * Both times go from "yyyy-MM-dd HH:mm" to "yyyy年MM月dd日 HH:mm". The start keeps the text after
     * 年, and the end keeps the text after the space. The label ends up as "上课时间：MM月dd日
     * HH:mm-HH:mm".
     */
    private void showTimeView(String startTime, String endTime) {
        String strStartTime = DateUtil.convertDateFormat(startTime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm");
        String strEndTime = DateUtil.convertDateFormat(endTime, "yyyy-MM-dd HH:mm", "yyyy年MM月dd日 HH:mm");
        // If either conversion gives null or empty text, the time line is blanked rather than
        // showing half a range.
        if (TextUtils.isEmpty(strStartTime) || TextUtils.isEmpty(strEndTime)) {
            tvTime.setText("");
            return;
        }

        // If 年 were absent, indexOf would return -1, so substring(0) would keep the whole string.
        strStartTime = strStartTime.substring(strStartTime.indexOf("年") + 1, strStartTime.length());
        strEndTime = strEndTime.substring(strEndTime.indexOf(" ") + 1, strEndTime.length());
        String time = strStartTime + "-" + strEndTime;
        tvTime.setText("上课时间：" + time);
    }

    /**
     * A null or empty list hides the whole section, heading included. Otherwise old rows are
     * removed first so that a refresh does not duplicate them.
     */
    private void showGrammarContainer() {
        if (mRemark.grammars == null || mRemark.grammars.size() == 0) {
            llGrammarContainer.setVisibility(View.GONE);
            return;
        }

        llGrammarContainer.setVisibility(View.VISIBLE);

        llGrammar.removeAllViews();
        for (int i = 0; i < mRemark.grammars.size(); i++) {
            RemarkInfoBean bean = mRemark.grammars.get(i);
            // The number comes from the current child count, not from i, so skipped null entries
            // leave no gaps. For example, [a, null, b] is numbered 1 and 2.
            View child = createGrammarView(bean, llGrammar.getChildCount() + 1);
            if (child != null) {
                llGrammar.addView(child);
            }
        }
    }

    /**
     * Builds one vertical block. It holds a numbered "错误表达" heading with a 20dp top margin, the
     * bean's title, a "正确表达" label and the bean's desc. Every row after the heading is indented by
     * PADDING, and the title and desc texts are selectable.
     */
    private View createGrammarView(RemarkInfoBean bean, int index) {
        if (bean == null) {
            return null;
        }

        LinearLayout llParent = new LinearLayout(this);
        llParent.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lpContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView tvTitle = new TextView(this);
        tvTitle.setTextColor(getResources().getColor(R.color.color_1E1E1E));
        tvTitle.setText(index + ". 错误表达:");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lpContainer.setMargins(0, DensityUtil.dp2px(20), 0, 0);
        llParent.addView(tvTitle, lpContainer);

        TextView tvErrorExpress = new TextView(this);
        tvErrorExpress.setTextColor(getResources().getColor(R.color.color_666666));
        tvErrorExpress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvErrorExpress.setText(bean.title);
        LayoutParams lpContainer2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpContainer2.setMargins(PADDING, PADDING, 0, 0);
        tvErrorExpress.setTextIsSelectable(true);
        llParent.addView(tvErrorExpress, lpContainer2);


        TextView tvRight = new TextView(this);
        tvRight.setTextColor(getResources().getColor(R.color.color_1E1E1E));
        tvRight.setText("正确表达:");
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams lpContainer3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpContainer3.setMargins(PADDING, PADDING, 0, 0);
        llParent.addView(tvRight, lpContainer3);

        TextView tvExpress = new TextView(this);
        tvExpress.setTextColor(getResources().getColor(R.color.color_666666));
        tvExpress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvExpress.setText(bean.desc);
        tvExpress.setTextIsSelectable(true);
        LayoutParams lpContainer4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpContainer4.setMargins(PADDING, PADDING, 0, 0);
        llParent.addView(tvExpress, lpContainer4);

        return llParent;
    }

    private void showWordContainer() {
        if (mRemark.words == null || mRemark.words.size() == 0) {
            llWordContainer.setVisibility(View.GONE);
            return;
        }

        llWordContainer.setVisibility(View.VISIBLE);

        llWord.removeAllViews();
        for (int i = 0; i < mRemark.words.size(); i++) {
            RemarkInfoBean bean = mRemark.words.get(i);
            View child = createWordView(bean, llWord.getChildCount() + 1);
            if (child != null) {
                llWord.addView(child);
            }
        }
    }

    /**
     * Builds a numbered, selectable title, then "释义: " plus content and "例句: " plus desc. The last
     * two rows share one LayoutParams object with PADDING left and top margins.
     */
    private View createWordView(RemarkInfoBean bean, int index) {
        if (bean == null) {
            return null;
        }

        LinearLayout llContainer = new LinearLayout(this);
        llContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lpContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView tvWord = new TextView(this);
        tvWord.setTextColor(getResources().getColor(R.color.color_1E1E1E));
        tvWord.setText(index + ". " + bean.title);
        tvWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvWord.setTextIsSelectable(true);
        lpContainer.setMargins(0, DensityUtil.dp2px(20), 0, 0);
        llContainer.addView(tvWord, lpContainer);

        TextView tvDefinition = new TextView(this);
        tvDefinition.setTextColor(getResources().getColor(R.color.color_666666));
        tvDefinition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvDefinition.setText("释义: " + bean.content);
        tvDefinition.setTextIsSelectable(true);
        LayoutParams lpContainer2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpContainer2.setMargins(PADDING, PADDING, 0, 0);
        llContainer.addView(tvDefinition, lpContainer2);

        TextView tvExample = new TextView(this);
        tvExample.setTextColor(getResources().getColor(R.color.color_666666));
        tvExample.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvExample.setText("例句: " + bean.desc);
        tvExample.setTextIsSelectable(true);
        lpContainer2.setMargins(PADDING, PADDING, 0, 0);
        llContainer.addView(tvExample, lpContainer2);

        return llContainer;
    }

    /**
     * Pronunciation notes are plain rows, one per non-null bean title. They are unnumbered and all
     * share one LayoutParams with a PADDING top margin.
     */
    private void showPronounceContainer() {
        if (mRemark.pronounces == null || mRemark.pronounces.size() == 0) {
            llPronounceContainer.setVisibility(View.GONE);
            return;
        }

        llPronounceContainer.setVisibility(View.VISIBLE);

        llPronounce.removeAllViews();
        LayoutParams lpPronounce = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpPronounce.setMargins(0, PADDING, 0, 0);
        for (int i = 0; i < mRemark.pronounces.size(); i++) {
            RemarkInfoBean bean = mRemark.pronounces.get(i);
            if (bean == null) {
                continue;
            }

            TextView tv = new TextView(this);
            tv.setTextColor(getResources().getColor(R.color.color_666666));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tv.setText(bean.title);
            tv.setTextIsSelectable(true);
            llPronounce.addView(tv, lpPronounce);
        }
    }

    /**
     * The button is hidden when the user's buy state or this lesson's type is "free". An evaluated
     * lesson shows "已评价" and sets the flag only under the new grading system; under the old system
     * it hides the button. A lesson not yet evaluated shows "去评价" and clears the flag.
     */
    private void showEvaluateView(boolean isEvaluate) {
        if ("free".equals(AppState.userBuyState)) {
            tvGoRemark.setVisibility(View.GONE);
        } else {
            if (mType != null && mType.equals("free")) {
                tvGoRemark.setVisibility(View.GONE);
            } else {
                tvGoRemark.setVisibility(View.VISIBLE);
                if (isEvaluate) {// 该课程已评价
                    if ("y".equals(mRemark.isNewGrading)) {// 新评价系统
                        tvGoRemark.setVisibility(View.VISIBLE);
                        tvGoRemark.setText("已评价");
                        mIsEvaluate = true;
                    } else {
                        tvGoRemark.setVisibility(View.GONE);
                    }
                } else {// 该课程未评价
                    tvGoRemark.setVisibility(View.VISIBLE);
                    tvGoRemark.setText("去评价");
                    mIsEvaluate = false;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(LessonRemarkActivity.class.getSimpleName());
        MobclickAgent.onResume(this);

        DataCollect.onPvEvent(this, "PG_lesson_memo");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(LessonRemarkActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Refetches with the ids already read. Intent extras are not reread.
     */
    @Override
    protected void refresh() {
        super.refresh();
        startLoadingAnim();
        fetchRemarkInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither the request code nor the result code is checked. A returned true relabels the
        // button and makes the next click open the result page; false changes only the flag.
        if (data != null) {
            mIsEvaluate = data.getBooleanExtra("isEvaluate", false);
            if (mIsEvaluate) {
                tvGoRemark.setText("已评价");
            }
        }
    }
}
