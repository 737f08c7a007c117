/*
 * Shows a confirmation page for booking one or more lessons with a single teacher, then submits
 * the booking. loadData runs LoadPreviewTask (request 1001), and onPostExecute fills the header,
 * the class-method label and the CourseAdapter rows from the returned CourseStateBean. Tapping a
 * row passes its ids to SelJCTypeActivity through AppState, and onResume copies the picked
 * textbook back into that row, tracked by mLastCourse. The class method comes from
 * SelClassMethodActivity via onActivityResult. goAhead leads to goYueke, which joins the allocated
 * rows into one string for ReserveCourseTask (request 1002); its result either opens
 * AppointSuccessActivity or redraws the rows with per-row failure states.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.SelJCTypeActivity;
import com.gardenor.dasheng.bean.CourseStateBean;
import com.gardenor.dasheng.bean.CourseStateBean.CourseState;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.ConfirmDialog;
import com.gardenor.dasheng.view.MyListView;
import com.gardenor.kid.dialog.TalkJuniorDialog;
import com.gardenor.userevent.DataCollect;
import com.gardenor.userevent.HuiTaiLogCollect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * 预约确认页
 */
public class PreviewAppointActivtiy extends AbsBaseActivity
        implements View.OnClickListener, AppointSuccessListener, BaseAsyncTask.TaskCallback {
    /**
     * goYueke compares mFromWhichActivity against these values to pick which analytics events to
     * send, and onCreate reads it from the KEY_WHICH_FROM extra with a default of -1.
     */
    public static final int FROM_TAB_ACTIVITY = 0;
    public static final int FROM_DETAIL_ACTIVITY = 1;
    public static final String KEY_WHICH_FROM = "key_which_from";

    /**
     * Also used by the static nested tasks below, which can reach it because it is static.
     */
    private static final String TAG = PreviewAppointActivtiy.class.getSimpleName();

    private TalkImageView mAvatar;
    private TextView mName;
    private TextView mLevelUpHint;
    /**
     * Hidden when the preview response has isCanModfiyClassType "0"; the whole classTypeLayout row
     * still opens the chooser.
     */
    private LinearLayout mClassTypeEdit;
    /**欧美预约课程价格显示**/
    private TextView  mEuropePointNum;

    private TextView mClassTypeView;
    private TextView mGoAhead;

    private MyListView mListView;
    private CourseAdapter mAdapter;
    /**
     * Holds the list from the most recent successful load or reserve response. It stays null until
     * one arrives, and goYueke treats null as a network failure.
     */
    private List<CourseState> mCourseList;
    /**
     * The row whose textbook is being changed. It is set by a row click or the match dialog, read
     * by onResume, and then cleared.
     */
    private CourseState mLastCourse;
    /** 是否优先选择上课类型 */
    private boolean mChooseTeachTypeFirst = false;
    /**
     * Set to true only on the goAhead path, so onActivityResult goes on to book after a method is
     * picked; picking from the edit icon only updates the label.
     */
    private boolean mGoYueke;// 选择上课方式后是否继续约课
    // 错误提示框
    private ConfirmDialog mConfirmDialog;
    /**
     * Comes either from the server's teachType when it is supported or from the chooser result,
     * and is sent as classType in ReserveCourseTask.
     */
    private String mClassType;
    private String mTimeList;
    private String mTeacherId;
    /** 老师类型 */
    private String mTeacherType;
    /**
     * Server remindMsg from the latest response, shown when booking is blocked (codes 100 and 101)
     * or no row is bookable.
     */
    private String mErrorForConfirm;
    private String mTeaACsupport;
    /**
     * Passed to the chooser as "isPhone". The preview response overwrites it from isPhoneSupport,
     * and it is forced to "n" when a stored phone type is unsupported.
     */
    private String mTeaPhoneSupport = "y";// 默认支持
    /**提醒换教材*/
    private String matchLayerText;
    /**
     * "1" turns on the match dialog and resets every row's coursewareSelectedSuccessful to 0 after
     * loading.
     */
    private String matchTextbookSwitch;
    private int mFromWhichActivity = -1;
    /**
     * Code from the last reserve response; -1 until one returns. Once it is 100 or 101, every
     * later goYueke call stops before building a request.
     */
    private int mCode = -1;

    @Override
    public void setLayout() {
        super.setLayout();
        View usualLayout = initLayout(R.layout.preview_appoint);
        initViews(usualLayout);
        setContentView(usualLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean needUpdate = false;
        // AppState.textbookPickLevel picks which AppState fields are copied back into the row last sent
        // to SelJCTypeActivity. With "one", courseId, courseSubId and courseTopId all get the same
        // value and levelUnit is emptied.
        if ("one".equals(AppState.textbookPickLevel)) {
            if (mLastCourse != null) {
                mLastCourse.courseId = AppState.userAvatarUrl;
                mLastCourse.courseSubId = mLastCourse.courseId;
                mLastCourse.courseTopId = mLastCourse.courseId;
                mLastCourse.materialType = AppState.textbookType;
                mLastCourse.levelUnit = "";
                mLastCourse.lesson = AppState.firstTextbookName;
                mLastCourse.learnt = AppState.textbookLearnt;
                needUpdate = true;
            }
        }
        if ("sec".equals(AppState.textbookPickLevel)) {
            if (mLastCourse != null) {
                mLastCourse.courseTopId = AppState.userAvatarUrl;

                mLastCourse.courseSubId = AppState.secondTextbookId;
                mLastCourse.courseId = mLastCourse.courseSubId;
                mLastCourse.materialType = AppState.textbookType;
                mLastCourse.levelUnit = AppState.firstTextbookName;
                mLastCourse.lesson = AppState.nickName;
                mLastCourse.learnt = AppState.textbookLearnt;
                needUpdate = true;
            }
        }
        if ("thir".equals(AppState.textbookPickLevel)) {
            if (mLastCourse != null) {
                mLastCourse.courseTopId = AppState.userAvatarUrl;
                mLastCourse.courseSubId = AppState.secondTextbookId;
                mLastCourse.courseId = AppState.classLevel;
                mLastCourse.materialType = AppState.textbookType;
                mLastCourse.levelUnit = AppState.firstTextbookName + " - " + AppState.nickName;
                mLastCourse.lesson = AppState.lessonTitle;
                mLastCourse.learnt = AppState.textbookLearnt;
                needUpdate = true;
            }
        }
        // The marker is cleared on every resume, so a value placed in AppState.textbookPickLevel is
        // applied at most once. Without this, a later resume would copy the same AppState fields
        // into a row again.
        AppState.textbookPickLevel = "";
        // needUpdate is true only when a marker matched and a row was pending. Setting the flag to
        // 1 makes getView show levelUnit and lesson instead of the textbook_fail text, and it
        // takes the row out of showMatchDialog's candidates.
        if (needUpdate) {
            mLastCourse.coursewareSelectedSuccessful = 1;
            mAdapter.notifyDataSetChanged();
        }
        // Cleared so that the next textbook pick can only apply to a row chosen afresh by
        // goToSelectMaterial.
        mLastCourse = null;
        DataCollect.onPvEvent(this, "PG_confirm_reserve");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // Extras are read before super.onCreate; the teacher id and time list are later passed
        // unchanged to LoadPreviewTask.
        mTeacherType = intent.getStringExtra("key_tea_type");
        // 老师ID
        mTeacherId = intent.getStringExtra("key_teacher_id");
        mTimeList = intent.getStringExtra("key_time_list");
        mTeaACsupport = intent.getStringExtra("key_teacher_ac_support");
        mFromWhichActivity = intent.getIntExtra(KEY_WHICH_FROM, -1);
        Log.i("devlog", "mTeacherId>>>>  " + mTeacherId);
        super.onCreate(savedInstanceState);
        // Registers under key 0 and is removed in onDestroy; the reserve success path calls
        // notifyListeners(0) on the same key.
        MainApplication.inst().addListener(this, 0);
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black),getString(R.string.sure_yueke),"");
    }

    @Override
    public void loadData() {
        super.loadData();
        startLoadingAnim();
        // Request code 1001 sends the result to the preview branch of onPostExecute, which also
        // stops the loading animation.
        new LoadPreviewTask(this, this, 1001, mTeacherId, mTimeList).execute();
    }

    private void initViews(View root) {
        mLevelUpHint = (TextView) root.findViewById(R.id.levelUp);

        mGoAhead = (TextView) root.findViewById(R.id.goAhead);
        mGoAhead.setOnClickListener(this);

        mListView = (MyListView) root.findViewById(R.id.listview);
        mAdapter = new CourseAdapter();
        // The header is added before setAdapter because ListView on older Android versions does
        // not accept header views added after an adapter is set.
        initHeader();
        mListView.setAdapter(mAdapter);
    }

    private DisplayImageOptions getImageLoaderOptions(Context cxt) {
        // Uses one placeholder for the stub, empty-URI and failure cases, caches in memory and on
        // disc, and rounds the bitmap with a 200-pixel corner radius.
        DisplayImageOptions displayOption = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.nologin_person_bg) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.nologin_person_bg) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.nologin_person_bg) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(200))
                // 图片像素格式
                .build(); // 构建完成
        return displayOption;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Row views get this listener in getView, and their tag is the ClassViewHolder whose
            // course field is refreshed on every bind, so the click reaches the row's current
            // CourseState.
            case R.id.root:
                ClassViewHolder holder = (ClassViewHolder) v.getTag();
                mLastCourse = holder.course;
                goToSelectMaterial();
                break;
            case R.id.classTypeLayout:
            case R.id.editIcon:
                mGoYueke = false;
                chooseTeachType();
                break;
            case R.id.goAhead:
                // While no usable class method is chosen, the chooser opens first and mGoYueke
                // makes onActivityResult continue the booking.
                if (mChooseTeachTypeFirst) {
                    UiUtil.showToast2(this, getString(R.string.choose_teach_type));
                    mGoYueke = true;
                    chooseTeachType();
                } else {
                    goYueke(mClassType);
                }
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    private void goToSelectMaterial() {
        // Only allocated rows (state 1) can change textbook. The row's courseTopId, courseSubId
        // and courseId go out through AppState.userAvatarUrl, secondTextbookId and classLevel, and
        // SelJCTypeActivity reports back through AppState.textbookPickLevel, which onResume reads.
        if (mLastCourse.state != 1) {
            return;
        }
        AppState.textbookType = mLastCourse.materialType;
        AppState.userAvatarUrl = mLastCourse.courseTopId;
        AppState.secondTextbookId = mLastCourse.courseSubId;
        AppState.classLevel = mLastCourse.courseId;
        Intent i = new Intent(this, SelJCTypeActivity.class);
        i.putExtra("key_appoint_type", 0);
        startActivity(i);
    }

    @Override
    protected void onOptionDlgBtn1Clicked() {
        super.onOptionDlgBtn1Clicked();
        // The option dialog buttons come from showOptionDialog(..., "暂不预约", "购买课程"); button 1 only
        // logs the choice.
        com.umeng.analytics.MobclickAgent.onEvent(this, "Paydialog", "稍后");
    }

    @Override
    protected void onOptionDlgBtn2Clicked() {
        super.onOptionDlgBtn2Clicked();
        com.umeng.analytics.MobclickAgent.onEvent(this, "Paydialog", "购买");
        // Button 2 logs the choice and opens the purchase page.
        DensityUtil.openPurchasePage(this);
    }

    /**
     * Returns true only when the dialog is shown. That needs the switch to be "1", a non-empty
     * layer text, and at least one state 1 row whose flag is still 0. An empty or null list gives false.
     * Only the first such row is offered, and confirming opens material selection for it.
     */
    private boolean showMatchDialog() {
        if (ListUtils.isEmpty(mCourseList)) {
            return false;
        }
        CourseState layerCourse = null;
        if (TextUtils.equals("1", matchTextbookSwitch) && !TextUtils.isEmpty(matchLayerText)) {
            for (CourseState c : mCourseList) {
                if (c.state == 1 && c.coursewareSelectedSuccessful == 0) {
                    layerCourse = c;
                    break;
                }
            }
        }
        if (layerCourse != null) {
            // The final copy is captured by the button lambda, and mLastCourse is set inside it so
            // that onResume later writes the picked textbook into this row.
            final CourseState c = layerCourse;
            TalkJuniorDialog d = new TalkJuniorDialog(this);
            d.withMessage(matchLayerText).setPositiveButton("更换教材", v -> {
                d.dismiss();
                mLastCourse = c;
                goToSelectMaterial();
                com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), "CK_CHOOSE_MATERIAL", "CK_CHOOSE_MATERIAL");
            });
            d.show();
            com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), "PG_CHOOSE_MATERIAL", "PG_CHOOSE_MATERIAL");
            return true;
        }
        return false;
    }

    private void goYueke(String classType) {
        // The checks run in order: 101 shows the purchase dialog when AppState.moduleNameCache is
        // "y", 100 shows remindMsg, a null list shows a toast, and an open match dialog stops the
        // booking. Only after these checks is the request built.
        if (mCode == 101) {
            dismiss(mDialogBuilder);
            if (TextUtils.equals(AppState.moduleNameCache, "y")) {
                showOptionDialog(mErrorForConfirm, "暂不预约", "购买课程");
            }
            return;
        }
        if (mCode == 100) {
            showError(mErrorForConfirm);
            return;
        }
        StringBuilder ids = new StringBuilder();
        int count = 0;

        if (mCourseList == null) {
            UiUtil.showToast(getApplicationContext(), "网络异常请稍后再试...");
            return;
        }
        if (showMatchDialog()) {
            return;
        }

        // Only state 1 rows are joined, as originDate:timeId|courseId separated by commas. For
        // example, rows (d1, t1, c1) and (d2, t2, c2) give "d1:t1|c1,d2:t2|c2" with count 2, and
        // state 0 rows are skipped.
        for (CourseState course : mCourseList) {
            if (course.state == 1) {
                if (count != 0) {
                    ids.append(",");
                }
                count++;
                ids.append(course.originDate).append(":").append(course.timeId).append("|").append(course.courseId);
            }
        }

        // Analytics run before the empty check, so they also fire when no row can be booked. The
        // detail path sends both the booked count and the full list size.
        if (mFromWhichActivity == FROM_TAB_ACTIVITY) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "BookOneClass");
            com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Aboutclassnum", "预约一节课");
        } else if (mFromWhichActivity == FROM_DETAIL_ACTIVITY) {
            com.umeng.analytics.MobclickAgent.onEvent(this, "BookManyClass", count + "");
            com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Aboutclassnum", "预约多节课-" + mCourseList.size());
        }
        // An empty string means no row had state 1, so nothing is sent and remindMsg is shown
        // instead.
        if (ids.length() == 0) {
            showError(mErrorForConfirm);
            return;
        }
        mClassType = classType;
        UiUtil.showLoading(this);
        // Request 1002 sends the result to the reserve branch of onPostExecute; count decides
        // whether the task uses the batch or the single call.
        new ReserveCourseTask(this, this, 1002, ids.toString(), classType, mTeacherId, count).execute();

    }

    private void chooseTeachType() {
        Intent intent = new Intent(this, SelClassMethodActivity.class);
        intent.putExtra("isAC", mTeaACsupport);// 是否支持ac上课模式
        intent.putExtra("isPhone", mTeaPhoneSupport);// 是否支持电话上课模式
        // This 1002 is an activity request code handled in onActivityResult, separate from the
        // task request code 1002 handled by onPostExecute.
        startActivityForResult(intent, 1002);
    }

    private void initHeader() {
        // The header is inflated against mListView without attaching, so it gets list layout
        // params before addHeaderView adds it.
        View v = LayoutInflater.from(this).inflate(R.layout.preview_appoint_header, mListView, false);
        mAvatar = (TalkImageView) v.findViewById(R.id.avatar);
        mName = (TextView) v.findViewById(R.id.nickname);
        mEuropePointNum = (TextView) v.findViewById(R.id.tv_europe_pointnum);
        mClassTypeView = (TextView) v.findViewById(R.id.classType);
        mClassTypeEdit = (LinearLayout) v.findViewById(R.id.editIcon);
        mClassTypeEdit.setOnClickListener(this);
        v.findViewById(R.id.classTypeLayout).setOnClickListener(this);
        mListView.addHeaderView(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser or missing data leaves mChooseTeachTypeFirst unchanged, so goAhead
        // asks again. When AppState.employFlag is "y", any type containing "AC" or "ac" shows the
        // AC label; otherwise such types fall through to the generic label.
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            mChooseTeachTypeFirst = false;
            mClassType = data.getStringExtra("key_teach_type");
            if (AppState.employFlag.equals("y")) {
                if ((mClassType.contains("AC") || mClassType.contains("ac"))) {
                    mClassTypeView.setText("上课方式及偏好：手机/LinguaNet AC");
                } else if ("qq".equals(mClassType)) {
                    mClassTypeView.setText("上课方式及偏好:QQ");
                } else if ("skype".equals(mClassType)) {
                    mClassTypeView.setText("上课方式及偏好:Skype");
                } else if ("phone".equals(mClassType)) {
                    mClassTypeView.setText("上课方式及偏好:电话包");
                } else {
                    mClassTypeView.setText("上课方式及偏好:" + mClassType);
                }
            } else {
                if ("qq".equals(mClassType)) {
                    mClassTypeView.setText("上课方式及偏好:QQ");
                } else if ("skype".equals(mClassType)) {
                    mClassTypeView.setText("上课方式及偏好:Skype");
                } else if ("phone".equals(mClassType)) {
                    mClassTypeView.setText("上课方式及偏好:电话包");
                } else {
                    mClassTypeView.setText("上课方式及偏好:" + mClassType);
                }
            }
            if (mGoYueke) {
                goYueke(mClassType);
            }
        }
    }

    @Override
    public void onPostExecute(Object data, int requestCode) {
        // A result arriving after the page has started finishing is dropped without touching
        // views.
        if (isFinishing()) {
            return;
        }
        stopLoadingAnim();
        if (requestCode == 1002) {
            UiUtil.dismissLoading();
            LevelLogger.info(TAG, "是否预约成功success为.. " + " " + data);
            Map<String, String> params = new TreeMap<String, String>();
            params.put("type", "1v1");
            // A null result means the task caught an exception. Code 500 with type 1v1 is sent
            // under record id 2002.
            if (data == null) {
                UiUtil.showToast(this, "操作失败，请重试");
                params.put("code", "500");
                HuiTaiLogCollect.sendRecordData(2002, params);
                return;
            }
            CourseStateBean courseBean = (CourseStateBean) data;
            // Stored before the list checks, so a 100 or 101 response blocks later goYueke calls
            // even when rows came back.
            mCode = courseBean.code;
            // 101代表快速约课包月过期
            if (courseBean.code == 100) {
                com.umeng.analytics.MobclickAgent.onEvent(this, "Buyway", "北美学员预约优选外教提示充值");
            } else if (courseBean.code == 101) {
                com.umeng.analytics.MobclickAgent.onEvent(this, "Buyway", "快速约课包月过期充值");
                if (TextUtils.equals(AppState.moduleNameCache, "y")) {
                    showOptionDialog(courseBean.remindMsg, "暂不预约", "购买课程");
                }
            }
            mErrorForConfirm = courseBean.remindMsg;
            // With no rows, only remindMsg is shown and mCourseList keeps its previous value.
            if (courseBean.courseList == null || courseBean.courseList.size() <= 0) {
                UiUtil.showToast(this, mErrorForConfirm);
            } else {
                mCourseList = courseBean.courseList;
                int code = courseBean.code;
                if (code == 412) {
                    UiUtil.showToast2(getApplicationContext(), courseBean.remindMsg);
                }
                // Any booked row counts as success: the whole bean is handed to
                // AppointSuccessActivity, the key 0 listeners are notified, the lesson list is
                // flagged for reload, and this page finishes.
                if (!courseBean.allFailed) {
                    // 跳到成功页面
                    Intent intent = new Intent(this, AppointSuccessActivity.class);
                    intent.putExtra("key_time_list", courseBean);
                    MainApplication.inst().notifyListeners(0);
                    AppState.needReloadLessons = true;
                    startActivity(intent);
                    finish();
                } else {
                    // Code 101 already showed its own purchase dialog above, so the error dialog
                    // is skipped for it. The rows are then redrawn so failed ones show their
                    // failMsg.
                    if (code != 101) {
                        showError(courseBean.remindMsg);
                    }
                    mAdapter.setCourses(courseBean.courseList);
                }
            }
        } else if (requestCode == 1001) {

            if (data == null) {
                return;
            }
            CourseStateBean course = (CourseStateBean) data;
            // An empty preview leaves the page unfilled; only a toast is shown.
            if (course.courseList == null || course.courseList.size() <= 0) {
                UiUtil.showToast(this, "获取数据失败");
                return;
            }
            matchLayerText = course.matchLayerText;
            matchTextbookSwitch = course.matchTextbookSwitch;
            mCourseList = course.courseList;
            mAdapter.setCourses(course.courseList);
            // The adapter holds the same CourseState objects, so resetting the flags after
            // setCourses still changes the drawn rows. Each allocated row then shows textbook_fail
            // until a textbook is picked for it.
            if (TextUtils.equals("1", matchTextbookSwitch)) {
                for (CourseState c : course.courseList) {
                    c.coursewareSelectedSuccessful = 0;
                }
            }
            if (!StringUtil.isEmpty(course.levelUpHintMsgPreview)) {
                mLevelUpHint.setText(course.levelUpHintMsgPreview);
                mLevelUpHint.setVisibility(View.VISIBLE);
                ConfirmDialog confirm = new ConfirmDialog(this);
                confirm.setHintText(course.levelUpHintMsgPreview);
                confirm.setTitle(course.levelUpTitle);
                confirm.show();
            }
            mAvatar.setImageUri(course.teacherImg, R.drawable.tea, R.drawable.tea);
            mErrorForConfirm = course.remindMsg;
            mName.setText(course.teacherName);
            if (course.allFailed) {
                showError(course.remindMsg);
            }
            // The price line appears only for teacher type "ea" when the AppState flag is not set,
            // and an empty price is shown as "0".
            if (mTeacherType.equals("ea") && !AppState.isFlagSet()) {
                mEuropePointNum.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(course.appointPriceEa)) {
                    course.appointPriceEa = "0";
                }
                mEuropePointNum.setText("欧美外教：" + course.appointPriceEa + "次次卡/节");
            }
            if ("1".equals(course.isPhoneSupport)) {// 是否支持电话上课(phone电话包)
                mTeaPhoneSupport = "y";
            } else {
                mTeaPhoneSupport = "n";
            }
            if (TextUtils.equals("0", course.isCanModfiyClassType)) {
                mClassTypeEdit.setVisibility(View.GONE);
            }
            // An unsupported stored type forces the chooser before booking. An unsupported phone
            // type also sets mTeaPhoneSupport to "n" for the chooser. A supported type becomes
            // mClassType, and an empty type also forces the chooser.
            if (!StringUtil.isEmpty(course.teachType)) {
                boolean isAc = course.teachType.contains("ac") || course.teachType.contains("AC");
                if (!course.teachTypeSupport) {
                    if (isAc) {
                        mClassTypeView.setText("上课方式及偏好:外教不支持LinguaNetAC");
                    } else {
                        if (course.teachType.contains("phone")) {
                            mTeaPhoneSupport = "n";
                            mClassTypeView.setText("上课方式及偏好:电话包不可使用,请修改");
                        } else {
                            mClassTypeView.setText("上课方式及偏好:未选择");
                        }
                    }
                    mChooseTeachTypeFirst = true;
                } else {
                    if(isAc && AppState.employFlag.equals("y")){
                        mClassTypeView.setText("上课方式及偏好：手机/LinguaNet AC");
                    }else{
                        String teachType = course.teachType;
                        if ("qq".equals(teachType)) {
                            mClassTypeView.setText("上课方式及偏好:QQ");
                        } else if ("skype".equals(teachType)) {
                            mClassTypeView.setText("上课方式及偏好:Skype");
                        } else if ("phone".equals(teachType)) {
                            mClassTypeView.setText("上课方式及偏好:电话包");
                        } else {
                            mClassTypeView.setText("上课方式及偏好:" + teachType);
                        }
                    }
                    mChooseTeachTypeFirst = false;
                    mClassType = course.teachType;
                }

            } else {
                mChooseTeachTypeFirst = true;
                mClassTypeView.setText("上课方式及偏好:未选择");
            }
            // Offered as soon as the preview loads; goYueke checks again before each booking.
            showMatchDialog();
        }

    }

    private void showError(String message) {
        // One dialog is created lazily and reused; a null or empty message falls back to a generic
        // retry text.
        if (TextUtils.isEmpty(message)) {
            message = "获取数据失败，请重试";
        }
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmDialog(this);
        }
        mConfirmDialog.setHintText(message);
        mConfirmDialog.show();
    }

    /**
     * Stored as the row view's tag. course is rebound in every getView, so a recycled view always
     * points at the row it currently shows.
     */
    private static class ClassViewHolder {
        public TextView dateView;
        public TextView timeView;
        public TextView levelUnitView;
        public TextView lessonView;
        public TextView textbookFailView;
        public View materialEditView;
        public CourseState course;
        public View extraView;
        public View failLayout;// 预约失败布局
        public View materialLayout;// 教材信息布局
        public TextView failAppointView;// 预约失败原因
        public ImageView statusIcon;
    }

    /**
     * Static, so it holds no hidden reference to the activity. Any exception from the DAO call
     * becomes null, which the 1001 branch ignores.
     */
    private static class LoadPreviewTask extends BaseAsyncTask {

        private String teacherId;
        private String timeList;

        public LoadPreviewTask(Activity context, BaseAsyncTask.TaskCallback callback, int requestCode,
                String teacherId, String timeList) {
            super(context, callback, requestCode);
            this.teacherId = teacherId;
            this.timeList = timeList;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadPreviewData();
        }

        protected CourseStateBean loadPreviewData() {
            try {
                return MyCourDao.confirmReserveBatch(AppState.userId, teacherId, this.timeList, mAppContext);
            } catch (Exception e) {
                LevelLogger.error(TAG, "确认预约获取数据时出错的原因为>>>>  " + e.toString());
                return null;
            }
        }

    }

    /**
     * The seven-argument constructor passes "y" as supportFlag.
     */
    public static class ReserveCourseTask extends BaseAsyncTask {

        private String teacherId;
        private String classType;
        private String reserveInfo;
        private int courseCount;
        private String supportFlag;

        public ReserveCourseTask(Activity context, BaseAsyncTask.TaskCallback callback, int requestCode,
                String reserveInfo, String classType, String teacherId, int count) {
            this(context, callback, requestCode, reserveInfo, classType, teacherId, count, "y");
        }

        public ReserveCourseTask(Activity context, BaseAsyncTask.TaskCallback callback, int requestCode,
                String reserveInfo, String classType, String teacherId, int count, String supportFlag) {
            super(context, callback, requestCode);
            this.teacherId = teacherId;
            this.classType = classType;
            this.reserveInfo = reserveInfo;
            this.courseCount = count;
            this.supportFlag = supportFlag;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return reserveCourses();
        }

        protected CourseStateBean reserveCourses() {
            // More than one course sends the whole joined string to the batch call. A single entry
            // is split at the first '|' and ':'; for example, "d1:t1|c1" gives courseId "c1",
            // timeId "t1" and date "d1".
            if (this.courseCount > 1) {
                try {
                    return MyCourDao.doReserveBatch(AppState.userId, mAppContext, this.teacherId,
                            this.classType, this.reserveInfo, this.supportFlag);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                // 格式为 date:timeId|courseId
                int index2 = this.reserveInfo.indexOf('|');
                String courseId = this.reserveInfo.substring(index2 + 1);
                int index1 = this.reserveInfo.indexOf(':');
                String timeId = this.reserveInfo.substring(index1 + 1, index2);
                String date = this.reserveInfo.substring(0, index1);
                try {
                    return MyCourDao.doReserve(AppState.userId, mAppContext, this.teacherId,
                            this.classType, courseId, timeId, date, "", "pt");
                } catch (JSONException e) {
                    LevelLogger.info(TAG, "reserveSingleCourse异常原因为..  " + e.toString());
                    return null;
                }
            }
        }

    }

    /**
     * Keeps its own list: setCourses copies the references, and a null argument leaves the
     * previous rows in place.
     */
    private class CourseAdapter extends BaseAdapter {

        private List<CourseState> courseList = new ArrayList<CourseState>();

        @Override
        public int getCount() {
            return courseList.size();
        }

        public void setCourses(List<CourseState> courses) {
            if (courses == null) {
                return;
            }
            courseList.clear();
            courseList.addAll(courses);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list return null rather than throwing.
            if (position >= 0 && position < courseList.size()) {
                return courseList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClassViewHolder holder;
            // New row views get the holder, their view references and the click listener once;
            // recycled views reuse the holder from their tag. onClick reads the tag under
            // R.id.root, so the row layout's root must carry that id.
            if (convertView == null) {
                holder = new ClassViewHolder();
                convertView = LayoutInflater.from(PreviewAppointActivtiy.this).inflate(R.layout.item_preview_class,
                        parent, false);
                convertView.setTag(holder);
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.levelUnitView = (TextView) convertView.findViewById(R.id.levelUnit);
                holder.lessonView = (TextView) convertView.findViewById(R.id.lesson);
                holder.textbookFailView = (TextView) convertView.findViewById(R.id.textbook_fail);
                convertView.setOnClickListener(PreviewAppointActivtiy.this);
                holder.materialEditView = convertView.findViewById(R.id.material_edit);
                holder.failAppointView = (TextView) convertView.findViewById(R.id.faileAppoint);
                holder.failLayout = convertView.findViewById(R.id.fail_layout);
                holder.materialLayout = convertView.findViewById(R.id.material_layout);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_class_status);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }
            CourseState lessonInfo = courseList.get(position);
            holder.course = lessonInfo;
            holder.materialEditView.setTag(lessonInfo);
            holder.dateView.setText(lessonInfo.date);
            holder.timeView.setText(lessonInfo.time);
            // State 1 shows the material layout. The flag-based visibility settings below come
            // after the levelUnit check and override it: flag 0 hides levelUnit and lesson and
            // shows the textbook_fail text.
            if (lessonInfo.state == 1) {// 课程已分配
                holder.lessonView.setText(lessonInfo.lesson);
                if (StringUtil.isEmpty(lessonInfo.levelUnit) || lessonInfo.levelUnit.equals("-")) {
                    holder.levelUnitView.setVisibility(View.GONE);
                } else {
                    holder.levelUnitView.setText(lessonInfo.levelUnit);
                    holder.levelUnitView.setVisibility(View.VISIBLE);
                }
                holder.failLayout.setVisibility(View.GONE);
                holder.materialLayout.setVisibility(View.VISIBLE);
                // 显示教材信息
                holder.materialEditView.setVisibility(View.VISIBLE);
                holder.levelUnitView
                        .setVisibility(lessonInfo.coursewareSelectedSuccessful == 0 ? View.GONE : View.VISIBLE);
                holder.lessonView
                        .setVisibility(lessonInfo.coursewareSelectedSuccessful == 0 ? View.GONE : View.VISIBLE);
                holder.textbookFailView
                        .setVisibility(lessonInfo.coursewareSelectedSuccessful == 0 ? View.VISIBLE : View.GONE);

            } else if (lessonInfo.state == 0) {// 此课程未分配成功
                holder.materialLayout.setVisibility(View.GONE);
                holder.failLayout.setVisibility(View.VISIBLE);
                holder.failAppointView.setText(lessonInfo.failMsg);
                holder.materialEditView.setVisibility(View.GONE);
                holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_seal_unget));

            } else {
                // 是否上过这节课程
                if (lessonInfo.learnt != 0) {
                    holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_seal_done));
                    holder.materialEditView.setVisibility(View.GONE);
                    holder.failLayout.setVisibility(View.GONE);
                } else {
                    holder.materialEditView.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in onCreate so the application stops notifying a
        // destroyed page.
        MainApplication.inst().removeListener(this, 0);
    }

    @Override
    public void onAppointSuccess() {
        finish();
    }
}
