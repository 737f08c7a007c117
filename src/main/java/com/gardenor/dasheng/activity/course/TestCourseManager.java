/*
 * Shows one booked lesson, identified by the appointId in the schedule bean passed through the
 * launching intent, and lets the user cancel it, change its textbook or class type, preview it,
 * open its PDF or enter the classroom. Each resume starts a LessonInfoTask, and every task's
 * result comes back through onPostExecute, which routes on the int tag given to that task. Lesson
 * results are cached in mLessonBean, and fillData sets the visibility of each control from them.
 * Click handlers read that cached bean and either open other screens or start further tasks.
 * Entering the classroom goes through DensityUtil.showConfirm, whose onConfirm builds
 * ClassroomParams and calls ClassLauncher.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.SelJCTypeActivity;
import com.gardenor.dasheng.activity.bespoke.SelSecCActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.bean.CheckRelatiionInfoBean;
import com.gardenor.dasheng.bean.LookLessonInfoBean;
import com.gardenor.dasheng.bean.PublicBeanRep;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.callback.ChangeMaterialListener;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.LoginTypeMapper;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.UpdateDialogHelper;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * The activity is its own callback for background tasks, the classroom confirm prompt, app-wide
 * refresh requests and textbook changes.
 */
public class TestCourseManager extends AbsBaseActivity implements ChangeMaterialListener, RefreshListener,
		DensityUtil.ConfirmListener, BaseAsyncTask.TaskCallback {

	/**
	 * Also used as the log tag by the static nested tasks below.
	 */
	protected static final String TAG = "TestCourseManager";
	/** 试听课 */
	public static final int COURSE_MANAGER_TAG_FREE = 0;
	/** 正式课 */
	public static final int COURSE_MANAGER_TAG_BUY = 1;
	/** 检查用户接受试听课状态Tag */
	public static final int CHECK_RELATION_TAG = 1;
	/** getAppoint获取课程相关信息 */
	public static final int LOOK_COURSE_INFO_TAG = 2;
	/** 取消课程的Tag */
	public static final int CANCEL_COURSE_TAG = 3;
	/** 进入教室之前的刷新 */
	public static final int REFRESH_ASSIGNMENT_COURSE_INFO_TAG = 4;
	/**
	 * The activity itself, kept as a field for analytics calls, toasts and dialogs.
	 */
	private Context mContext = this;
	private View mView;
	private TalkImageView mIvPic;
	private TextView mTvName;
	private TextView mTvTestDate;
	private TextView mTtvLesson;
	private TextView mTvQQ;
	private TextView mTvClassType;
	private ImageView ivPdf;
	private TextView mTvYuxiPj;
	private Button mBtnCancel;
	private Button btn_come_class;
	private TextView mTvCancelNotice;
	private Dialog mDialog = null;
	/**
	 * Holds the cancel dialog currently built, so showCancelDialog and its button listeners can
	 * dismiss the same instance.
	 */
	private CustomDialog mDialogBuilder;// *** 自定义Dialog
	/**
	 * Filled from the intent in initData and passed to every task; it stays empty when the intent
	 * carries no schedule bean.
	 */
	private String mAppointId = "";// 课程Id
	/**
	 * 0 means trial and 1 means formal. It is set from usePoint in initData and again on each
	 * lesson result; a usePoint other than "buy" or "free" leaves the previous value.
	 */
	private int mCourseManagerTag = COURSE_MANAGER_TAG_FREE;
	/** 是否为AC老师 */
	private boolean mIsAcTea = false;
	private String mTeaId = "";
	/**
	 * Public and static, so it is shared by all instances. onResume clears it and schedules a
	 * refresh that leads to the classroom prompt.
	 */
	public static boolean isNeedReEnter = false;
	private ImageView mIvClassType;
	private TextView textViewQQ, textViewSkype;
	private TextView mTvLessonTopName;
	private TextView mTvLessonCourseName;
	private RelativeLayout mRlCourseManage_jiaocai;// 查看下载教材
	private RelativeLayout mRlClassType;// **上课方式

	private RelativeLayout rl_coursemanage_yuxi;
	private RelativeLayout rl_coursemanage_pdf;
	private RelativeLayout rl_coursemanage_AC;
	private LinearLayout mLLNoCancel;
	private TextView mTvNoCancel;

	private TextView tv_coursemanage_jiaocai;

	/** 预习状态 */
	private int mPreviewCode = 100;
	/**
	 * Defaults to "n" and is replaced by isSale from the intent bean; it is sent as saleTag with
	 * every lesson-info request.
	 */
	private String mSalesCoursTag = "n";// 是否为续报
	private String mUsePoint = "";
	private CheckRelatiionInfoBean mCheckBean = null;
	private PublicBeanRep mPublicBean = null;
	private LookLessonInfoBean mLessonBean = null;
	/**
	 * Status parsed from the relation check; text that cannot be parsed becomes 0.
	 */
	private int mCheckCode = 0;
	LoginTypeMapper lessonTypeNameFactory;
	private ImageView mImYuxiPj;
	//进入课程
	private View mEnterClassView;


	/**
	 * Supplies appointId, the preview code, usePoint and isSale in initData, and classTypeId in
	 * onConfirm.
	 */
	private ScheduleCourListBean.ScheduleCourBean mScheduleCourBean;
	/**
	 * Request code for the preview screen; onActivityResult matches it to mark the preview as
	 * done.
	 */
	static final int YUXI_REQUEST_CODE = 20161;// 预习
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TestCourseManager.class.getSimpleName());
		MobclickAgent.onResume(mContext);
        // Clears the marker that the textbook branch of onClick sets before opening a picker, so
        // coming back here resets it.
        AppState.textbookPickSource = "";
        // 每次onResume前都先刷新课程信息
        getCourseInfo(mAppointId);

        // A non-null mIvClassType shows that init has bound the views, so the delayed refresh can
        // use the overlay view.
        if (isNeedReEnter && mIvClassType != null) {
            isNeedReEnter = false;

			// 进入教室之前，先刷新一次老师分班信息
            final Handler handler = new Handler();
            // The Handler is created on the main thread, so the refresh runs on the UI thread
            // about 1000 ms later.
            handler.postDelayed(new Runnable() {
                public void run() {
                    refreshAssignTeaCourseInfo(mAppointId);
                }
            }, 1000);
        } else {
            getCourseInfo(mAppointId);
        }
    }

	/**
	 * Runs the base back handling first, then logs a back event.
	 */
	@Override
	protected void onTopLeftClicked() {
		super.onTopLeftClicked();
		MobclickAgent.onEvent(mContext, "Coursemanger", "返回");
	}

	@Override
	public void setLayout() {
		super.setLayout();
		// The inflated root is kept in mView and set as the content view.
		mView = initLayout(R.layout.activity_course_testcourse_manager);
		setContentView(mView);
	}

	@Override
	public void init() {
		// Binds every view field. This must run before setEventListener and fillData, because both
		// dereference these fields.
		super.init();

		// 进入教室
		initTitle(R.string.course_detail);
		btn_come_class = (Button) findViewById(R.id.btn_come_class);
		
		lessonTypeNameFactory = new LoginTypeMapper();

		mBtnCancel = (Button) findViewById(R.id.btn_cannel);
		mTvCancelNotice = (TextView) findViewById(R.id.tv_cancel_notice);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvTestDate = (TextView) findViewById(R.id.tv_test_date);
		mTtvLesson = (TextView) findViewById(R.id.tv_lesson);

		mIvPic = (TalkImageView) findViewById(R.id.iv_pic);
		mTvQQ = (TextView) findViewById(R.id.tv_qq);
		ivPdf = (ImageView) findViewById(R.id.iv_pdf);
		// 上课方式名称
		mRlClassType = (RelativeLayout) findViewById(R.id.rl_class_type);
		mTvClassType = (TextView) findViewById(R.id.tv_class_type);
		mIvClassType = (ImageView) findViewById(R.id.iv_class_type);
		textViewQQ = (TextView) findViewById(R.id.textview_qq);
		textViewSkype = (TextView) findViewById(R.id.textview_skype);

		mTvLessonTopName = (TextView) findViewById(R.id.tv_lesson_topname);
		mTvLessonCourseName = (TextView) findViewById(R.id.tv_lesson_courseName);
		mRlCourseManage_jiaocai = (RelativeLayout) findViewById(R.id.rl_coursemanage_jiaocai);
		rl_coursemanage_yuxi = (RelativeLayout) findViewById(R.id.rl_coursemanage_yuxi);
		rl_coursemanage_pdf = (RelativeLayout) findViewById(R.id.rl_coursemanage_pdf);
		rl_coursemanage_AC = (RelativeLayout) findViewById(R.id.rl_coursemanage_AC);
		tv_coursemanage_jiaocai = (TextView) findViewById(R.id.tv_coursemanage_jiaocai);

		mLLNoCancel = (LinearLayout) findViewById(R.id.ll_nocancel_north_america);
		mTvNoCancel = (TextView) findViewById(R.id.tv_nocancel);

		// The preview-status tip and check image are looked up inside the preview row, not the
		// whole layout.
		mTvYuxiPj = (TextView) rl_coursemanage_yuxi.findViewById(R.id.tv_yuxi_pj_tip);
		mImYuxiPj = (ImageView) rl_coursemanage_yuxi.findViewById(R.id.cb_yuxi_pj);
		
		// Overlay shown while the lesson is re-fetched before entering the classroom.
		mEnterClassView = findViewById(R.id.rl_enterclass_ani);
	}

	@Override
	public void setEventListener() {
		// Registers for app-wide refresh under key 1; onDestroy removes the registration with the
		// same key.
		super.setEventListener();
		// 注册刷新
		MainApplication.inst().addListener(this, 1);

		mBtnCancel.setOnClickListener(this);

		mRlClassType.setOnClickListener(this);
		mTvClassType.setOnClickListener(this);
		mIvClassType.setOnClickListener(this);

		mRlCourseManage_jiaocai.setOnClickListener(this);
		mIvPic.setOnClickListener(this);

		rl_coursemanage_yuxi.setOnClickListener(this);
		rl_coursemanage_pdf.setOnClickListener(this);
		rl_coursemanage_AC.setOnClickListener(this);

		btn_come_class.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		// The extra key "course_pdf_url" carries the schedule bean. If it is absent, appointId
		// stays empty and the tag stays trial.
		mScheduleCourBean = (ScheduleCourListBean.ScheduleCourBean) getIntent().getSerializableExtra("course_pdf_url");
		if (null != mScheduleCourBean) {
			mAppointId = mScheduleCourBean.appointId;
			// Text that cannot be parsed becomes 101, which fillData treats as "no preview" and
			// hides the row. fillData's own fallback of 100 would show it.
			mPreviewCode = DensityUtil.parseIntOrDefault(mScheduleCourBean.isPreview, 101);
			mUsePoint = mScheduleCourBean.usePoint;
			// "buy" gives 1 and "free" gives 0; any other value keeps the default of 0.
			if ("buy".equals(mUsePoint)) {
				mCourseManagerTag = 1;
			} 
			else if ("free".equals(mUsePoint)) {
				mCourseManagerTag = 0;
			}
			mSalesCoursTag = mScheduleCourBean.isSale;
		}
	}

	/**
	 * The loading animation started here is stopped in onPostExecute under LOOK_COURSE_INFO_TAG,
	 * whatever the result.
	 */
	private void getCourseInfo(String appointId) {
		// 获取课程信息
		startLoadingAnim();
		new LessonInfoTask(this, mSalesCoursTag, appointId, this, LOOK_COURSE_INFO_TAG).execute(new Void[0]);
	}


	/**
	 * Dispatches on view id. Most branches need mLessonBean and return early while the first load
	 * is pending or after it failed.
	 */
	@Override
	public void onClick(View sourceView) {

		switch (sourceView.getId()) {

		// 左边的点击事件
		case R.id.left:
			finish();
			break;
			
		// 取消按钮
		case R.id.btn_cannel:
			
			if (null == mLessonBean)
				return;
			// When isRelation is "y", the server is asked first and the dialog later shows its
			// remindMsg; otherwise a fixed question is shown at once.
			if ("y".equals(mLessonBean.isRelation)) {// 有关联不能够直接取消
				new CheckRelationTask(this, AppState.userId, mAppointId, this, CHECK_RELATION_TAG).execute(new Void[0]);

			} 
			else {
				MobclickAgent.onEvent(mContext, "Coursemanger", "取消课程");
				showCancelDialog(this, "确定取消本节课程吗?");
			}
			break;

		// 查看词表
		case R.id.rl_coursemanage_jiaocai:

			// Needs either Wi-Fi or any network connection before opening a picker.
			if (!getWifi() && !getNetWork()) {
				UiUtil.showNoNetwork(this);
				break;
			}
			//mCourseManagerTag为0代表试听课，1代表正式课
			AppState.textbookPickSource = "courmanager";
			AppState.changingAppointId = mAppointId;
			
			// Trial lessons open SelSecCActivity with type "ty". Formal lessons open
			// SelJCTypeActivity with the lesson's own textbook type and add the appoint-type extra
			// when appointType is 1. With no bean, only the AppState fields change.
			if (mCourseManagerTag == 0 && mLessonBean != null) {
				AppState.textbookType = "ty";
				Intent intent = new Intent(this, SelSecCActivity.class);
				intent.putExtra("strJcType", "freeCourse");
				intent.putExtra("courseId", mLessonBean.courseId);
				AppState.secondTextbookId = mLessonBean.courseSubId;
				startActivity(intent);
			}
			else if (mLessonBean != null) {
				
	                AppState.textbookType = mLessonBean.courseJcType;
	                AppState.userAvatarUrl = mLessonBean.courseTopId;
	                AppState.secondTextbookId = mLessonBean.courseSubId;	                

	                AppState.classLevel = mLessonBean.courseId;
	                Intent intent = new Intent(this,SelJCTypeActivity.class);
	                if(mLessonBean.appointType == 1) {
	                	intent.putExtra("key_appoint_type", 1);
	                }
	                startActivity(intent);

			}
			break;

		case R.id.rl_coursemanage_AC:
		case R.id.btn_come_class:
			
			MobclickAgent.onEvent(mContext, "Coursemanger", "上课");
			// Records whether the enter button is visible at the moment of the tap.
			AppState.enterButtonShown = btn_come_class.getVisibility() == View.VISIBLE && true;
			String str = "";
			// If reading the text fails, str stays empty and the hint check below passes.
			try {
				str = btn_come_class.getText().toString().trim();
			} catch (Exception e) {
			}
			// 按钮显示课前一小时提示时不能进入教室
			if(str.contains("课前一小时")) {
				return;
			}

			MobclickAgent.onEvent(mContext, "Intoclassroomtype", "课程管理");
			final Activity activity = this;

			if (mLessonBean == null) {
				UiUtil.showToast(mContext, R.string.operation_failed);
				return;
			}

			// With no teacher assigned and a user who is not a buyer, the lesson is fetched again
			// first, and the refresh result leads to the prompt. Otherwise the prompt opens now.
			if (TextUtils.isEmpty(mLessonBean.teaId) && !AppState.isBuyUser())

			{
				// 刷新当前appointId
				refreshAssignTeaCourseInfo(mAppointId);
			} 
			else 
			{
				// Both the activity and this listener are passed through wrapper references, so
				// the prompt does not hold them directly; a confirm calls onConfirm.
				DensityUtil.showConfirm(new WeakReference<Activity>(activity), new DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener>(this));
				
			}

			break;

		// 修改上课方式
		case R.id.rl_class_type:
		case R.id.tv_class_type:
		case R.id.iv_class_type:
			// 没能够获取mLessonBean数据的时候，就直接返回
			if (null == mLessonBean)
				return;
			// 启动修改上课方式
			startClassType();

			break;

		// 预习
		case R.id.rl_coursemanage_yuxi:
			MobclickAgent.onEvent(mContext, "Coursemanger", "预习");
			MobclickAgent.onEvent(mContext, "Preview");
			if (mLessonBean == null)
				return;
			gotoYuxi(mLessonBean);
			break;

		// PDF
		case R.id.rl_coursemanage_pdf:
			MobclickAgent.onEvent(mContext, "Coursemanger", "查看教材");
			if (mLessonBean == null)
				return;
			DensityUtil.openPdfViewer(this, mLessonBean.courseUrl, "查看教材",mLessonBean.audioUrl);

			break;
			
		case R.id.iv_pic:
			MobclickAgent.onEvent(mContext, "Coursemangerhead");
			MobclickAgent.onEvent(mContext, "TeacherPhoto");
			if (null == mLessonBean) {
				return;
			}
			String id = mLessonBean.teaId;
			
			if(!TextUtils.isEmpty(id)&&DensityUtil.parseIntOrDefault(id, 0)!=0){
				final Intent intent = new Intent(this, TeacherDetailActivity.class);
				intent.putExtra("coll_tea_id", id);
				startActivity(intent);
			}
			break;
			

		default:
			super.onClick(sourceView);
			break;

		}

	}

	/**
	 * ** 修改上课方式
	 */
	private void startClassType() {
		// The caller has checked mLessonBean for null. Note that usePoint travels under the key
		// "appointType" and isPhone under "isSupportPhone".
		final Intent intent = new Intent(this, TestCourseModClassTypeActivity.class);
		intent.putExtra("tag", mCourseManagerTag);
		intent.putExtra("appointId", mAppointId);
		intent.putExtra("isAcTea", mIsAcTea);
		intent.putExtra("teachType", mLessonBean.teachType);
		intent.putExtra("isSupportPhone", mLessonBean.isPhone);
		intent.putExtra("appointType", mLessonBean.usePoint);
		startActivity(intent);
	}

	/**
	 * 显示取消对话框
	 * 
	 * @param context
	 * @param msg
	 */
	private void showCancelDialog(Context context, String msg) {
		// 如果还在Dialog还在显示的情况下，则先隐藏
		if (mDialogBuilder != null && mDialogBuilder.isShowing()) {
			// Dismisses any dialog still showing before a new one replaces the field, so the old
			// one is not left open without a reference.
			mDialogBuilder.dismiss();
		}
		// 创建自定义的Dialog对象
		mDialogBuilder = new CustomDialog(context, R.style.dialog_untran);
		Effectstype effect = Effectstype.FadeIn;
		// The back key cannot close this dialog. Confirm dismisses it and then starts
		// cancelCourse; the other button only dismisses.
		mDialogBuilder.setTitleText("温馨提示").setTitleColor("#020202").setMessage(msg).setMessageColor("#000000")
				.setEffectType(effect).setBackCancelable(false).setPositiveButton("确定")
				.setNegativeButton("取消").setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 关闭自定义对话框
						if (mDialogBuilder != null && mDialogBuilder.isShowing()) {
							mDialogBuilder.dismiss();
						}
						cancelCourse();
					}
				}).setNegativeButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 关闭自定义对话框
						if (mDialogBuilder != null && mDialogBuilder.isShowing()) {
							mDialogBuilder.dismiss();
						}
					}
				}).show();
	}

	/**
	 * ** 取消课程
	 */
	private void cancelCourse() {
		// The loading indicator is closed in onPostExecute, which dismisses it for every tag.
		UiUtil.showLoading(this);
		new CancelCourseTask(this, AppState.userId, mAppointId, this, CANCEL_COURSE_TAG).execute(new Void[0]);
	}

	/**
	 * ** 进入预习
	 * 
	 * @param lessonBean
	 */
	private void gotoYuxi(LookLessonInfoBean lessonBean) {
		// Started for a result so that onActivityResult can mark the preview as done without
		// reloading.
		YuXiActivity.startActivity(this, lessonBean.courseId, lessonBean.appointId, YUXI_REQUEST_CODE);
	}

	@Override
	public void onPause() {
		// Ends the page and session tracking begun in onResume.
		super.onPause();
		MobclickAgent.onPageEnd(TestCourseManager.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void refresh() {
		// Rebinds views and listeners and re-reads the intent; onResume then reloads the lesson.
		init();
		setEventListener();
		initData();

		onResume();
	}

	@Override
	public void onPostExecute(Object result, int code) {
		// 页面已关闭时不再处理结果
		if (isFinishing()) {
			return;
		}
		// Closes the indicator opened by cancelCourse; this line runs for every tag.
		UiUtil.dismissLoading();
		/**
		 * 检查是否有关联
		 */
		if (code == CHECK_RELATION_TAG) {

			// A null result means the check failed in the background; only a message is cleared
			// and no dialog opens.
			mCheckBean = (CheckRelatiionInfoBean) result;
			if (null == mCheckBean) {
				UiUtil.clearMessage(mContext);
				return;
			}

			// Statuses 1, 2 and 3 each show the server's remindMsg in the cancel dialog. Any other
			// value, including 0 from unparsable text, shows nothing.
			mCheckCode = DensityUtil.parseIntOrDefault(mCheckBean.status, 0);
			switch (mCheckCode) {
			case 1:
				showCancelDialog(this, mCheckBean.remindMsg);
				break;

			case 2:
				showCancelDialog(this, mCheckBean.remindMsg);
				break;

			case 3:
				showCancelDialog(this, mCheckBean.remindMsg);
				break;
			}

		}

		/**
		 * 取消课程
		 */
		if (code == CANCEL_COURSE_TAG) {
			// 取消课程
			mPublicBean = (PublicBeanRep) result;
			// Success requires code "1": the activity shows the toast, sets needReloadLessons and
			// closes. On failure the server text is appended, so remindMsg "X" gives
			// "取消课程失败,请稍后再试！X".
			if (null != mPublicBean && "1".equals(mPublicBean.code)) {
				showShortToast(mPublicBean.remindMsg);
				AppState.needReloadLessons = true;
				finish();

			} else {
				String error = "取消课程失败,请稍后再试！";
				if (mPublicBean != null) {
					error = error + mPublicBean.remindMsg;
				}
				showShortToast(error);

			}

		}

		/**
		 * 获取课程的信息
		 */
		// 获取课程信息
		if (code == LOOK_COURSE_INFO_TAG) {
			// On a null result the error hint is shown and the previous mLessonBean is kept.
			LookLessonInfoBean lessonBean = (LookLessonInfoBean) result;
			stopLoadingAnim();
			if (lessonBean == null) {
				showErrorHint("网络连接失败，请重试");
				return;
			}
			//用户上的是什么课
			String usePoint = lessonBean.usePoint;
			// Updates the trial/formal tag before fillData, because fillData reads it to choose
			// the label for one class type.
			if("buy".equals(usePoint)){
				mCourseManagerTag = 1;
			}
			else if("free".equals(usePoint)){
				mCourseManagerTag = 0;
			}
			fillData(lessonBean);
            // Every successful load passes the update flag (blitz == 1) and both URLs to
            // UpdateDialogHelper.
            boolean blitz = lessonBean.blitz == 1;
            String url = lessonBean.upgradeInfo;
            String appUrl = lessonBean.apkDownLoadUrl;
            UpdateDialogHelper.showUpdateDialog(this, blitz, url, appUrl);
		}

		// 刷新约课关系
		if (code == REFRESH_ASSIGNMENT_COURSE_INFO_TAG) {

			// Hides the overlay from refreshAssignTeaCourseInfo even when the result is null; in
			// that case nothing else happens.
			stopEnterClassAni();
			
			final LookLessonInfoBean tempBean = (LookLessonInfoBean) result;
			if (null != tempBean) {
				String usePoint = tempBean.usePoint;
				if("buy".equals(usePoint)){
					mCourseManagerTag = 1;
				}
				if("free".equals(usePoint)){
					mCourseManagerTag = 0;
				}
				fillData(tempBean);


                boolean blitz = tempBean.blitz == 1;
                String url = tempBean.upgradeInfo;
                String appUrl = tempBean.apkDownLoadUrl;

                // The update dialog replaces the classroom prompt only when blitz is 0 and both
                // URLs are non-empty. For example, blitz 0 with both URLs set shows the update
                // dialog, while blitz 1 goes to the prompt.
                if (!blitz && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(appUrl)) {
                    UpdateDialogHelper.showUpdateDialog(this, blitz, url, appUrl);
                } else {
                	DensityUtil.showConfirm(new WeakReference<Activity>(this),new DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener>(this));
                	
                }

            }
		}
	}

	/**
	 * Caches the bean first, because setCanCancel and the click handlers read mLessonBean.
	 */
	private void fillData(LookLessonInfoBean lessonBean) {

		mLessonBean = lessonBean;
		// 是否为AC老师
		mIsAcTea = "y".equals(mLessonBean.isAc) ? true : false;
		String consumerString = "";
		// A consumeText of "1 lesson" adds "   .   1 lesson" after the class-type label.
		if (!TextUtils.isEmpty(lessonBean.consumeText)) {
			consumerString += "   .   "+lessonBean.consumeText;
		}
		// Known teachType values map to fixed labels, and one client type has different text for
		// trial and formal lessons. Unknown values are shown as they are.
		if ("qq".equals(mLessonBean.teachType)) {
			mTvQQ.setText("上课方式：QQ"+ consumerString);
		} 
		else if ("skype".equals(mLessonBean.teachType)) {
			mTvQQ.setText("上课方式：Skype"+ consumerString);
		} 
		else if ("51TalkAC".equals(mLessonBean.teachType)) {
			if(mCourseManagerTag==0){
				mTvQQ.setText("上课方式:51TalkAC电脑客户端" + consumerString);
			}else{
				mTvQQ.setText("上课方式：手机/51TalkAC" + consumerString);
			}
		} 
		else if ("phone".equals(mLessonBean.teachType)) {
			mTvQQ.setText("上课方式：电话包" + consumerString);
		} 
		else if ("51TalkApp".equals(mLessonBean.teachType)) {
			mTvQQ.setText("上课方式：51Talk手机客户端" + consumerString);
		} 

		else {
			mTvQQ.setText("上课方式：" + mLessonBean.teachType + consumerString);
		}

		// A non-empty isPreview from the server replaces the preview code; text that cannot be
		// parsed becomes 100, which shows the row.
		if (!TextUtils.isEmpty(mLessonBean.isPreview)) {
			mPreviewCode = DensityUtil.parseIntOrDefault(mLessonBean.isPreview, 100);
		}

		// 根据状态确定是否能够预习
		if (mPreviewCode == 0 || 101 == mPreviewCode) {
			// 不能够预习
			rl_coursemanage_yuxi.setVisibility(View.GONE);
		} 
		else {
			rl_coursemanage_yuxi.setVisibility(View.VISIBLE);
		}

		// A PDF URL shows the PDF row, and showPdf picks the view or download icon for it.
		if (!StringUtil.isEmpty(mLessonBean.courseUrl)){
			rl_coursemanage_pdf.setVisibility(View.VISIBLE);
			showPdf(mLessonBean.courseUrl);
		}
		else{
			rl_coursemanage_pdf.setVisibility(View.GONE);
		}

		mTvLessonTopName.setText(mLessonBean.courseTopName);
		mTvLessonCourseName.setText(mLessonBean.courseSubName);
		mTtvLesson.setText(mLessonBean.courseName);
		
		// An empty name hides its label.
		if (StringUtil.isEmpty(mLessonBean.courseTopName)){
			mTvLessonTopName.setVisibility(View.GONE);
		}
		
		if (StringUtil.isEmpty(mLessonBean.courseSubName)){
			mTvLessonCourseName.setVisibility(View.GONE);
		}
		
		if (StringUtil.isEmpty(mLessonBean.courseName)){
			mTtvLesson.setVisibility(View.GONE);
		}
		
		mIvPic.setImageUri(mLessonBean.teachPic, R.drawable.tea);
		mTvName.setText(mLessonBean.teachName);
		String startDt = mLessonBean.startTime;
		String endDt = mLessonBean.endTime;

		String time = DateUtil2.formatTimeRange(startDt, endDt);
		mTvTestDate.setText("上课时间："+time);

		// 可取消时间，小时换算为毫秒
		int lessonCancelTime = (int) (mLessonBean.cancelTime * 3600000F);
		boolean overdue = DateUtil2.isOverdue(startDt, lessonCancelTime);
		setCanCancel(overdue);
		
		// The teacher's QQ and Skype labels are shown only when their values are present.
		if(StringUtil.isNotEmpty(mLessonBean.teaQQ)){
			textViewQQ.setVisibility(View.VISIBLE);
			textViewQQ.setText(mLessonBean.teaQQ);
		}

		if(StringUtil.isNotEmpty(mLessonBean.teaSkype)){
			textViewSkype.setVisibility(View.VISIBLE);
			textViewSkype.setText(mLessonBean.teaSkype);
		}
		
		// "1" shows the classroom row and the button with the enter text. That replaces any hint
		// text the click handler checks for.
		if("1".equals(mLessonBean.canUserAppInClass)) {
			
			rl_coursemanage_AC.setVisibility(View.VISIBLE);
			btn_come_class.setVisibility(View.VISIBLE);
			btn_come_class.setText("进入教室");
		}
		
		else {
			rl_coursemanage_AC.setVisibility(View.GONE);
		}
		
		//预习评价
		if(mLessonBean.previewCompleteStatus == 0){
			mTvYuxiPj.setVisibility(View.VISIBLE);
			mImYuxiPj.setVisibility(View.GONE);
			MobclickAgent.onEvent(this, "Prepstatus", "未完成");
		}
		else{
			mTvYuxiPj.setVisibility(View.GONE);
			mImYuxiPj.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(this, "Prepstatus", "完成");
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK return from the preview screen marks it complete locally, and only when
		// a bean is cached.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == YUXI_REQUEST_CODE) {
				if(mLessonBean!=null){
					mLessonBean.previewCompleteStatus = 1;
					mTvYuxiPj.setVisibility(View.GONE);
					mImYuxiPj.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * true shows the cancel button and the class-type and textbook rows, and false hides them. The
	 * cancel notice is always shown. When cancelling is allowed, a flag of "0" hides its row, and
	 * a non-empty isCancelClass text replaces the cancel button and notice with that text.
	 */
	private void setCanCancel(boolean bool) {
		int state = bool ? View.VISIBLE : View.GONE;
		mBtnCancel.setVisibility(state);
		
		mRlClassType.setVisibility(state);
		mRlCourseManage_jiaocai.setVisibility(state);

		mTvCancelNotice.setVisibility(View.VISIBLE);
		mTvCancelNotice.setText(mLessonBean.cancelCourseNotify);

		if (bool) {

			if("0".equals(mLessonBean.isCanModfiyTextBook)){ // 不可修改教材
				mRlCourseManage_jiaocai.setVisibility(View.GONE);
			}
			if("0".equals(mLessonBean.isCanModfiyClassType)){// 不可修改上课方式
				mRlClassType.setVisibility(View.GONE);
			}

			// 不能取消课程
			if (!TextUtils.isEmpty(mLessonBean.isCancelClass)) {
				mBtnCancel.setVisibility(View.GONE);
				mTvCancelNotice.setVisibility(View.GONE);
				mLLNoCancel.setVisibility(View.VISIBLE);

				mTvNoCancel.setText(mLessonBean.isCancelClass);
			}

		}
	}

	/**
	 * Picks the view or download icon and label depending on whether DownloadManager already holds
	 * the PDF. An empty URL hides the textbook row.
	 */
	public void showPdf(String url) {
		if (TextUtils.isEmpty(url)) {
			mRlCourseManage_jiaocai.setVisibility(View.GONE);
			return;
		}
		if (DownloadManager.getInstance().isDownloaded(url, DownloadTask.FILE_TYPE_PDF)) {
			ivPdf.setImageResource(R.drawable.ic_look_pdf);
			tv_coursemanage_jiaocai.setText("查看教材");
		} else {
			ivPdf.setImageResource(R.drawable.ic_download_textbook);
			tv_coursemanage_jiaocai.setText("下载教材");
		}
	}

	/**
	 * Parses startTime in "yyyy-MM-dd HH:mm:ss" and logs any parse error; the parsed value is not
	 * kept.
	 */
	private void countDown(String startTime) {
		try {
			DateUtil.parseDateTime(startTime, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			LevelLogger.info(TAG, "时间转换出错的原因为....... " + e.toString());
		}
	}

	@Override
	public void onChangeMaterial() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregisters under the same key 1 used in setEventListener.
		super.onDestroy();
		// 取消注册刷新
		MainApplication.inst().removeListener(this, 1);
	}
	
	/**
	 * Reached only through the confirm prompt. It copies the cached lesson into the launch
	 * parameters and takes classTypeId from the intent bean. A lessonType that cannot be parsed
	 * becomes 1, and isVideo is true only when bbsIsVideo is 1.
	 */
	@Override
	public void onConfirm(int t) {
		
		ClassroomParams params = new ClassroomParams();
		LookLessonInfoBean bean = mLessonBean;
		// 课程管理的A-C课程
		params.classTypeId = mScheduleCourBean.classTypeId;
		params.teachPic = bean.teachPic;
		params.appointId = bean.appointId;
		params.courseId = bean.courseId;
		params.lessonAppointId = bean.appointId;
		params.teacherName = bean.teachName;
		params.courseName = bean.courseName;
		params.isVideo = bean.bbsIsVideo == 1;
		params.startTime = bean.startTime;
		params.endTime = bean.endTime;
		params.courseUrl = bean.courseUrl;
		params.lessonType = DensityUtil.parseIntOrDefault(bean.lessonType,1);
		params.teaId = bean.teaId;
		
		LevelLogger.debug("dev", "appointid :"+bean.appointId);
		
		//上课，课程管理
		ClassLauncher.launch(params, this);
		
	}
	
	@Override
	public void onBackPressed() {
		// 增量升级特殊处理
		if (UpdateDialogHelper.isUpdateDialogShowing(this)) {
			return;
		}
		super.onBackPressed();
	}
	
	/**
	 * The parameter shadows the field of the same name. The overlay stays up until the REFRESH
	 * result arrives in onPostExecute.
	 */
	private void refreshAssignTeaCourseInfo(String mAppointId) {
		startEnterClassAni();
		// 获取课程信息
		new LessonInfoTask(this, mSalesCoursTag, mAppointId, this, REFRESH_ASSIGNMENT_COURSE_INFO_TAG).execute(new Void[0]);
	}
	
	private void startEnterClassAni(){
		// Requires init to have bound mEnterClassView.
		mEnterClassView.setVisibility(View.VISIBLE);
	}
	
	private void stopEnterClassAni(){
		// Guarded because this runs from onPostExecute, which does not check that the views were
		// bound.
		if(mEnterClassView != null){
			mEnterClassView.setVisibility(View.GONE);
		}
	}

	// ------------------------------------------------------------以下是异步执行的AsyncTask

	/**
	 * 检测老师和用户接受试听课状态
	 */
	public static class CheckRelationTask extends BaseAsyncTask {

		/**
		 * The user id is stored as userId and sent as the user identifier.
		 */
		public CheckRelationTask(Activity context, String userId, String appointId, TaskCallback callback,
				int tag) {
			// The base task receives the callback and tag that route the result to onPostExecute.
			super(context, callback, tag);
			this.userId = userId;
			this.appointId = appointId;
		}

		String userId;

		String appointId;

		@Override
		protected Object doInBackground(Object[] params) {
			// Callers pass new Void[0], so the cast to Void[] matches the array's runtime type.
			return checkRelation((Void[]) params);
		}

		protected CheckRelatiionInfoBean checkRelation(Void... voids) {
			CheckRelatiionInfoBean bean = null;
			try {
				// Any exception is printed and null is returned; onPostExecute treats null as a
				// failed check.
				bean = UserDao.checkRelationCancelReserved(userId, appointId, mAppContext);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
	}

	/**
	 * 获取课程信息
	 */
	public static class LessonInfoTask extends BaseAsyncTask {

		public LessonInfoTask(Activity context, String saleCoursTag, String appointId, TaskCallback callback, int tag) {
			super(context, callback, tag);
			// saleTag comes from the activity's isSale value and is sent with the request.
			this.saleTag = saleCoursTag;
			this.appointId = appointId;
		}

		String appointId;
		String saleTag;

		@Override
		protected Object doInBackground(Object[] params) {
			return loadLessonInfo((Void[]) params);
		}

		protected LookLessonInfoBean loadLessonInfo(Void... voids) {

			LookLessonInfoBean bean = null;
			try {
				// AppState.userId is read when the background work runs, not when the task is
				// built.
				bean = UserDao.getAppoint(appointId, mAppContext, saleTag,AppState.userId);
			} 
			catch (JSONException e) {
				e.printStackTrace();
				LevelLogger.info(TAG, "获取courseInfo 失败原因 : " + e.toString());
			}

			return bean;
		}
	}

	/**
	 * 取消课程
	 */
	public static class CancelCourseTask extends BaseAsyncTask {

		public CancelCourseTask(Activity context, String userId, String appointId, TaskCallback callback, int tag) {
			super(context, callback, tag);
			this.userId = userId;
			this.appointId = appointId;
		}

		String userId;
		String appointId;

		@Override
		protected Object doInBackground(Object[] params) {
			// Same delegation and Void[] cast as in the other tasks.
			return cancelAppoint((Void[]) params);
		}

		protected PublicBeanRep cancelAppoint(Void... voids) {
			PublicBeanRep bean = null;
			try {
				// A JSON error is logged and null is returned, which onPostExecute reports as a
				// failed cancellation.
				bean = TestCourseDao.cancelReserved(mAppContext, userId, appointId);
			} catch (JSONException e) {
				LevelLogger.error(TAG, "取消课程出错的原因..." + e.toString());
			}

			return bean;
		}
	}
}
