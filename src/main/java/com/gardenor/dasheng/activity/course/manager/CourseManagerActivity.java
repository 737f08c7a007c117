/*
 * Shows and manages one booked lesson, either a paid booking or a free trial, depending on the
 * serialized schedule entry passed in the launching intent. initData reads that entry into fields,
 * and every onResume starts LoadCourseInfoTask; its result comes back through onPostExecute, and
 * fillData turns the lesson bean into the page's text and visibility. The taps in onClick then
 * send the user to textbook, class-type, preview, teacher or classroom screens, often writing
 * shared AppConfig fields first. Cancelling runs as a chain: an optional relation check, then a
 * confirm dialog, then CancelCourseTask. All three background tasks report back through the one
 * onPostExecute callback, which tells them apart by their integer tag.
 */
package com.gardenor.dasheng.activity.course.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.SelJCTypeActivity;
import com.gardenor.dasheng.activity.SelOneJCActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivityNew;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.activity.course.TestCourseModClassTypeActivity;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.bean.CheckRelatiionInfoBean;
import com.gardenor.dasheng.bean.LookLessonInfoBean;
import com.gardenor.dasheng.bean.PublicBeanRep;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.callback.ChangeMaterialListener;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LoginTypeMapper;
import com.lorlator.mobile.util.Logger2;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * 已约课、免费体验课课程管理页面
 * 
 */
public class CourseManagerActivity extends AbsBaseActivity implements ChangeMaterialListener, RefreshListener,
		DisplayUtil.ConfirmCallback, BaseAsyncTask.TaskCallback {

	private Context mContext = this; // 上下文

	/**
	 * Loading dialog used while a cancel request runs. showProDialog creates it on first use and
	 * reuses it after that, and onPostExecute dismisses it when any task returns.
	 */
	private Dialog mDialog = null; // 等待框
	protected static final String TAG = "TestCourseManager";

	LoginTypeMapper lessonTypeNameFactory;

	private RelativeLayout mRlClassType;
	private TextView mTvName;
	private TextView mTvTestDate; // 上课日期
	private TextView mTtvLesson; // 上课课程
	private TextView mTvClassType; // 上课类型
	private TalkImageView mIvPic; // 老师图片
	private ImageView mIvClassType;
	private TextView mTvQQ; // 上课类型
	private TextView mTvCancelNotice; // 取消提醒
	private TextView textViewQQ;
	private TextView textViewSkype;
	private TextView mTvLessonCourseName;
	private RelativeLayout rl_coursemanage_pdf; // 查看pdf教材
	private RelativeLayout mRlCourseManage_jiaocai; // 教材选项
	private RelativeLayout rl_coursemanage_yuxi; // 预习选项
	private RelativeLayout rl_coursemanage_AC;
	private TextView tv_coursemanage_jiaocai;
	private Button btn_come_class;
	private TextView mTvLessonTopName;
	// 此页面需要的参数
	private String mAppointId = ""; // 约课ID
	/**
	 * Stays at 0 (COURSE_MANAGER_TAG_FREE) unless usePoint is exactly "buy". So if the intent has
	 * no schedule entry, or has an unknown usePoint, the page treats the lesson as a free trial.
	 */
	private int mCourseManagerTag = 0; // 标签Tag 0免费体验课、1约课
	private boolean mIsAcTea = false; // 是否AC老师
	private String mTeaId = ""; // 老师ID
	/**
	 * Starts at 100, which fillData treats as "show preview". It keeps that value only when the
	 * intent has no schedule entry, because initData overwrites it otherwise.
	 */
	private int mPreviewCode = 100; // 预习的状态码，为0或101时不显示预习
	private String mSalesCoursTag = "n"; // 是否是销售课，默认为"n"
	private String mUsePoint = ""; // 约课类型
	/**
	 * Answer from the relation check that runs before cancelling. Its status picks whether a
	 * reminder dialog is shown.
	 */
	private CheckRelatiionInfoBean mCheckBean = null; // 关联bean
	private PublicBeanRep mPublicBean = null; // 取消课程Bean
	private LookLessonInfoBean mLessonBean = null; // 课程bean
	private ScheduleCourListBean.ScheduleCourBean mScheduleCourBean;
	private Button mBtnCancel;
	/**
	 * Status parsed from mCheckBean. The values 1, 2 and 3 each open the cancel dialog with the
	 * server's reminder text, and any other value opens nothing.
	 */
	private int mCheckCode = 0; // 关联返回数据 code
	private CustomDialog mDialogBuilder;
	private LinearLayout mLLNoCancel; // 不可取消原因
	private TextView mTvNoCancel; // 不可取消原因
	private TextView mTvYuxiPj; // 是否完成预习评价
	private ImageView mImYuxiPj; // 是否完成预习评价，已完成
	private View mView; // 整体view

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, using the same page name, so analytics can measure
		// time spent on this page.
		com.umeng.analytics.MobclickAgent.onPageStart(TestCourseManager.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(mContext);
		// Cleared on every resume because the textbook branch of onClick sets it to "courmanager"
		// just before leaving. It therefore only holds that value while the user is on the screen
		// opened from here.
		AppConfig.courseSource = ""; // 重置课程来源
		// Fetches the lesson again on each resume, so changes made on the class-type or textbook
		// screens show up when the user comes back.
		getCourseInfo(mAppointId); // 获得课程详情数据
	}

	// title栏点击返回，埋点
	@Override
	protected void onTopLeftClicked() {
		super.onTopLeftClicked();
		com.umeng.analytics.MobclickAgent.onEvent(mContext, "Coursemanger", "返回");
	}

	@Override
	public void setLayout() {
		super.setLayout();
		mView = initLayout(R.layout.activity_course_testcourse_manager);
		setContentView(mView);
	}

	@Override
	public void init() {
		super.init();
		initTitle("课程管理");

		btn_come_class = (Button) findViewById(R.id.btn_come_class);

		lessonTypeNameFactory = new LoginTypeMapper();
		mBtnCancel = (Button) findViewById(R.id.btn_cannel);
		mTvCancelNotice = (TextView) findViewById(R.id.tv_cancel_notice);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvTestDate = (TextView) findViewById(R.id.tv_test_date);
		mTtvLesson = (TextView) findViewById(R.id.tv_lesson);
		mIvPic = (TalkImageView) findViewById(R.id.iv_pic);
		mTvQQ = (TextView) findViewById(R.id.tv_qq);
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
		mTvYuxiPj = (TextView) rl_coursemanage_yuxi.findViewById(R.id.tv_yuxi_pj_tip);
		mImYuxiPj = (ImageView) rl_coursemanage_yuxi.findViewById(R.id.cb_yuxi_pj);
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		// Registers this page under key 1 so it can be notified through ChangeMaterialListener or
		// RefreshListener. onDestroy removes it with the same key.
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
		// The schedule entry is stored under the "course_pdf_url" key. Its appointId, isPreview,
		// usePoint and isSale fields drive which lesson is loaded and how the page behaves.
		mScheduleCourBean = (ScheduleCourListBean.ScheduleCourBean) getIntent().getSerializableExtra("course_pdf_url");
		if (null != mScheduleCourBean) {
			mAppointId = mScheduleCourBean.appointId;
			// Passes 101 as the fallback for isPreview. fillData hides the preview row for 101,
			// just as it does for 0.
			mPreviewCode = DisplayUtil.parseInt(mScheduleCourBean.isPreview, 101);

			mUsePoint = mScheduleCourBean.usePoint;
			if ("buy".equals(mUsePoint)) { // 付费约课
				mCourseManagerTag = COURSE_MANAGER_TAG_BUY;
			} else if ("free".equals(mUsePoint)) { // 免费约课
				mCourseManagerTag = COURSE_MANAGER_TAG_FREE;
			}
			// 是否是销售课
			mSalesCoursTag = mScheduleCourBean.isSale;
		}
	}

	/**
	 * 获得课程info
	 */
	private void getCourseInfo(String appointId) {
		startLoadingAnim();
		// The result arrives in onPostExecute with tag 2 (LOOK_COURSE_INFO_TAG). The loading
		// animation started here is stopped there.
		new LoadCourseInfoTask(this, mSalesCoursTag, appointId, this, 2).execute(new Void[0]);
	}

	@Override
	public void onClick(View v) {
		boolean isDialog = false;
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.iv_pic:
			// 点击老师头像
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "Coursemangerhead"); // 总体统计
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "TeacherPhoto"); // 统计方法
			
			if(mLessonBean != null){
				String id = mLessonBean.teaId; // 老师id
				// Only an id that is non-empty and parses to a non-zero number opens the teacher
				// page. For example, "0" or "" does nothing.
				if(!(TextUtils.isEmpty(id) || DisplayUtil.parseInt(id, 0) == 0)){
		 			Intent intent = new Intent(this, TeacherDetailActivityNew.class);
		 			intent.putExtra("coll_tea_id", id);
		 			startActivity(intent);
				}
			}
			break;
		case R.id.rl_coursemanage_yuxi:
			// 点击预习选项
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "Coursemanger", "预习");
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "Preview");
			if (mLessonBean != null) {
				gotoYuxi(mLessonBean);
			}
			break;
		case R.id.rl_coursemanage_pdf:
			// 查看教材
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "Coursemanger", "查看教材");
			
			if (mLessonBean != null) {
				DisplayUtil.openPdf(this, mLessonBean.courseUrl, "查看教材", mLessonBean.audioUrl);
			}
			break;
		case R.id.rl_coursemanage_AC:
		case R.id.btn_come_class:
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "Coursemanger", "上课");
			// The enter-class flag is true only when the come-class button is visible. fillData
			// makes it visible only when canUserAppInClass is "1".
			if (btn_come_class.getVisibility() == View.VISIBLE) {
				isDialog = true;
			}
			AppConfig.canEnterClass = isDialog;
			
			String className = "";
			try {
				className = btn_come_class.getText().toString().trim();
			} catch (Exception e) {
				
			}
			// A button label containing this phrase stops here, before the classroom analytics
			// event and before any entry check.
			if (className.contains("课前一小时")) {
				break;
			}
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "Intoclassroomtype", "课程管理");
			if(mLessonBean == null){
				ToastUtil.showToast(mContext, R.string.operation_failed);
			}else{
				// A weak reference is passed so the check does not hold the activity. This
				// activity is also the ConfirmCallback, and its onConfirm below builds the
				// parameters used to enter the class.
				DisplayUtil.checkEnterClass(new WeakReference<Activity>(this),
						new DisplayUtil.EnterClassChecker<DisplayUtil.ConfirmCallback>(this));
			}
			break;
		case R.id.rl_coursemanage_jiaocai:
			// Needs either Wi-Fi or another network. Without one the user gets a no-network toast
			// and nothing else changes.
			if (!getWifi() && !getNetWork()) {
				ToastUtil.showNoNetworkToast(this);
				break;
			}
			AppConfig.courseSource = "courmanager";
			AppConfig.appointId = mAppointId;
			// A free trial always opens the single-textbook picker with type "ty". A paid lesson
			// first copies its textbook type and ids from the loaded bean into AppConfig, so
			// nothing happens until the lesson info has loaded.
			if (mCourseManagerTag == COURSE_MANAGER_TAG_FREE) {
				AppConfig.jcType = "ty";
				Intent intent = new Intent(this, SelOneJCActivity.class);
				intent.putExtra("strJcType", "ty");
				startActivity(intent);
			} else {
				if (mLessonBean != null) {
					AppConfig.jcType = mLessonBean.courseJcType;
					AppConfig.topId = mLessonBean.courseTopId;
					AppConfig.subId = mLessonBean.courseSubId;
					AppConfig.courseId = mLessonBean.courseId;
					Intent intent = new Intent(this, SelJCTypeActivity.class);
					if (mLessonBean.appointType == 1) {
						intent.putExtra("key_appoint_type", 1);
					}
					startActivity(intent);
				}
			}
			break;
		case R.id.rl_class_type:
		case R.id.tv_class_type:
		case R.id.iv_class_type:
			// 上课类型
			if (mLessonBean != null) {
				startClassType();
			}
			break;
		case R.id.btn_cannel:
			// 取消
			if (mLessonBean != null) {
				// If the lesson has a relation ("y"), the server is asked first and its reminder
				// text becomes the dialog message in onPostExecute. Otherwise the plain confirm
				// dialog opens right away.
				if ("y".equals(mLessonBean.isRelation)) {
					new TestCourseManager.CheckRelationTask(this, AppConfig.userId, mAppointId, this,
							CHECK_RELATION_TAG).execute(new Void[0]);
				} else {
					com.umeng.analytics.MobclickAgent.onEvent(mContext, "Coursemanger", "取消课程");
					showCancelDialog(this, "确定取消本节课程吗?");
				}
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Tags that route each task result through onPostExecute. They must stay distinct, because
	 * that method checks each tag with a separate if.
	 */
	public static final int CHECK_RELATION_TAG = 1;
	public static final int LOOK_COURSE_INFO_TAG = 2;
	public static final int CANCEL_COURSE_TAG = 3;
	/**
	 * Values for mCourseManagerTag, taken from the usePoint of the schedule entry.
	 */
	public static final int COURSE_MANAGER_TAG_FREE = 0;
	public static final int COURSE_MANAGER_TAG_BUY = 1;

	/**
	 * 上课类型
	 */
	private void startClassType() {
		Intent intent = new Intent(this, TestCourseModClassTypeActivity.class);
		// Sends the free/paid tag, the booking id, whether the teacher is an AC teacher, the
		// current teaching type, phone support and booking type to the class-type editor.
		intent.putExtra("tag", mCourseManagerTag);
		intent.putExtra("appointId", mAppointId);
		intent.putExtra("isAcTea", mIsAcTea);
		intent.putExtra("teachType", mLessonBean.teachType);
		intent.putExtra("isSupportPhone", mLessonBean.isPhone);
		intent.putExtra("appointType", mLessonBean.usePoint);
		startActivity(intent);
	}

	private void showCancelDialog(Context context, String cancel) {
		// Dismisses any dialog already open, so only one confirm dialog is shown at a time and
		// mDialogBuilder always points to it.
		if (mDialogBuilder != null && mDialogBuilder.isShowing()) {
			mDialogBuilder.dismiss();
		}
		mDialogBuilder = new CustomDialog(context, R.style.dialog_untran);
		Effectstype type = Effectstype.FadeIn;
		// Back cannot close the dialog, so the user has to choose one of its two buttons. Only the
		// positive button goes on to cancelCourse.
		mDialogBuilder.setTitleText("温馨提示").setTitleColor("#020202").setMessage(cancel)
				.setMessageColor("#000000").setEffectType(type).setBackCancelable(false).setPositiveButton("确定")
				.setNegativeButton("取消").setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mDialogBuilder != null && mDialogBuilder.isShowing()) {
							mDialogBuilder.dismiss();
						}
						cancelCourse();
					}
				}).setNegativeButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mDialogBuilder != null && mDialogBuilder.isShowing()) {
							mDialogBuilder.dismiss();
						}
					}
				}).show();
	}

	/**
	 * Asks the server whether cancelling this booking affects a related booking. Any exception is
	 * printed and null is returned, and onPostExecute shows that as a request error.
	 */
	public static class CheckRelationTask extends BaseAsyncTask {

		String userId;
		String appointId;

		public CheckRelationTask(Activity activity, String userId, String appointId,
				BaseAsyncTask.TaskCallback callback, int tag) {
			super(activity, callback, tag);
			this.userId = userId;
			this.appointId = appointId;
		}

		@Override
		protected CheckRelatiionInfoBean doInBackground(Object... params) {
			CheckRelatiionInfoBean bean = null;
			try {
				bean = UserDao.checkRelationCancelReserved(userId, appointId, getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
	}

	private void cancelCourse() {
		// Shows the progress dialog before the request starts. onPostExecute dismisses it for
		// whatever tag comes back.
		showProDialog();
		new TestCourseManager.CancelCourseTask(this, AppConfig.userId, mAppointId, this, CANCEL_COURSE_TAG)
				.execute(new Void[0]);
	}

	/**
	 * Sends the cancel request for one booking. A JSONException is logged and gives null, which
	 * onPostExecute reports as a failed cancel without server text.
	 */
	public static class CancelCourseTask extends BaseAsyncTask {

		String userId;
		String appointId;

		public CancelCourseTask(Activity activity, String userId, String appointId,
				BaseAsyncTask.TaskCallback callback, int tag) {
			super(activity, callback, tag);
			this.userId = userId;
			this.appointId = appointId;
		}

		@Override
		protected PublicBeanRep doInBackground(Object... params) {
			PublicBeanRep bean = null;
			try {
				bean = TestCourseDao.cancelReserved(getContext(), userId, appointId);
			} catch (JSONException e) {
				Logger2.error(TAG, "取消课程出错的原因..." + e.toString());
			}
			return bean;
		}
	}

	/**
	 * Loads the lesson details for one booking, using the user id from AppConfig and the sale
	 * flag. A JSONException gives null, which onPostExecute shows as a network error hint.
	 */
	public static class LoadCourseInfoTask extends BaseAsyncTask {

		String salesCoursTag;
		String appointId;

		public LoadCourseInfoTask(Activity activity, String salesCoursTag, String appointId,
				BaseAsyncTask.TaskCallback callback, int tag) {
			super(activity, callback, tag);
			this.salesCoursTag = salesCoursTag;
			this.appointId = appointId;
		}

		@Override
		protected LookLessonInfoBean doInBackground(Object... params) {
			LookLessonInfoBean bean = null;
			try {
				bean = UserDao.getAppoint(appointId, getContext(), salesCoursTag, AppConfig.userId);
			} catch (JSONException e) {
				e.printStackTrace();
				Logger2.warn(TAG, "获取courseInfo 失败原因 : " + e.toString());
			}
			return bean;
		}
	}

	/**
	 * 跳转预习
	 */
	private void gotoYuxi(LookLessonInfoBean bean) {
		YuXiActivity.startActivity(this, bean.courseId, bean.appointId);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(TestCourseManager.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

	@Override
	public void refresh() {
		// Runs the whole setup again: it finds the views again, registers the listeners again,
		// re-reads the intent and then reloads the lesson through onResume.
		init();
		setEventListener();
		initData();
		onResume();
	}

	@Override
	public void onPostExecute(Object object, int tag) {
		// Results that arrive after the page has started finishing are dropped, so no views or
		// dialogs are touched on a closing activity.
		if (isFinishing()) {
			return;
		}
		// Dismissed for every tag, because only the cancel flow shows this dialog but any task can
		// return.
		dismiss(mDialog);
		if (tag == CHECK_RELATION_TAG) {
			mCheckBean = (CheckRelatiionInfoBean) object;
			if (mCheckBean == null) {
				ToastUtil.showRequestError(mContext);
				return;
			} else {
				mCheckCode = DisplayUtil.parseInt(mCheckBean.status, 0);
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
		}
		if (tag == CANCEL_COURSE_TAG) {
			mPublicBean = (PublicBeanRep) object;
			// Success means code "1". The screen then sets both reload flags so the schedule list
			// refreshes, and closes itself.
			if (mPublicBean != null && "1".equals(mPublicBean.code)) {
				showShortToast(mPublicBean.remindMsg);

				// 返回排课列表并刷新
				RunningAppointListFragment.needReload = true;
				AppConfig.needRefresh = true;
				finish();
			} else {
				
				// On failure the server's remindMsg is added after the generic message when a
				// response exists. With a null response only the generic message is shown.
				showShortToast(mPublicBean != null ? "取消课程失败,请稍后再试！" + mPublicBean.remindMsg : "取消课程失败,请稍后再试！");
			}
		}
		if (tag == LOOK_COURSE_INFO_TAG) {
			LookLessonInfoBean bean = (LookLessonInfoBean) object;
			stopLoadingAnim();
			if (bean == null) {
				showErrorHint("网络连接失败，请重试");
			} else {
				fillData(bean);
			}
		}
	}

	private void fillData(LookLessonInfoBean bean) {
		this.mLessonBean = bean;
			// The AC-teacher flag comes from isAc and is later forwarded by startClassType.
			mIsAcTea = "y".equals(mLessonBean.isAc);
			if ("qq".equals(mLessonBean.teachType)) {
				mTvQQ.setText("上课方式：QQ");
			} else if ("skype".equals(mLessonBean.teachType)) {
				mTvQQ.setText("上课方式：Skype");
			} else if ("51TalkAC".equals(mLessonBean.teachType)) {
				// The 51TalkAC label depends on booking type: free trials show the desktop-client
				// text, and paid lessons show the phone/AC text. Unknown teaching types are shown
				// as their raw value.
				if (mCourseManagerTag == COURSE_MANAGER_TAG_FREE) { // 免费体验课为51TalkAC
					mTvQQ.setText("上课方式:51TalkAC电脑客户端");
				} else {
					mTvQQ.setText("上课方式：手机/51TalkAC");
				}
			} else if ("phone".equals(mLessonBean.teachType)) {
				mTvQQ.setText("上课方式：电话包");
			} else if ("51TalkApp".equals(mLessonBean.teachType)) {
				mTvQQ.setText("上课方式：51Talk手机客户端");
			} else {
				mTvQQ.setText("上课方式：" + mLessonBean.teachType);
			}
			if (mPreviewCode == 0 || 101 == mPreviewCode) { // 为0或101时不显示预习
				rl_coursemanage_yuxi.setVisibility(View.GONE);
			} else {
				rl_coursemanage_yuxi.setVisibility(View.VISIBLE);
			}
			// The PDF row and the textbook label only update when a course URL exists. For this
			// reason showPdf is never called with an empty URL from here.
			if (!StringUtil.isEmpty(mLessonBean.courseUrl)) {
				rl_coursemanage_pdf.setVisibility(View.VISIBLE);
				showPdf(mLessonBean.courseUrl);
			} else {
				rl_coursemanage_pdf.setVisibility(View.GONE);
			}
			mTvLessonTopName.setText(mLessonBean.courseTopName);
			mTvLessonCourseName.setText(mLessonBean.courseSubName);
			mTtvLesson.setText(mLessonBean.courseName);
			// Each course-name line is hidden when its value is empty. None of them is made
			// visible again here, so a line hidden on an earlier load stays hidden.
			if (StringUtil.isEmpty(mLessonBean.courseTopName)) {
				mTvLessonTopName.setVisibility(View.GONE);
			}
			if (StringUtil.isEmpty(mLessonBean.courseSubName)) {
				mTvLessonCourseName.setVisibility(View.GONE);
			}
			if (StringUtil.isEmpty(mLessonBean.courseName)) {
				mTtvLesson.setVisibility(View.GONE);
			}
			mIvPic.setImageUri(mLessonBean.teachPic, R.drawable.tea);
			mTvName.setText(mLessonBean.teachName);
			
			String formatRange = DateUtil2.formatTimeRange(mLessonBean.startTime, mLessonBean.endTime);
			mTvTestDate.setText("上课时间  " + formatRange);
			// cancelTime 以小时为单位，换算为毫秒
			final int offset = (int) (mLessonBean.cancelTime * 3600000F);
			boolean beforeDeadline = DateUtil2.isOverdue(mLessonBean.startTime, offset);
			setCanCancel(beforeDeadline);

			if (StringUtil.isNotEmpty(mLessonBean.teaQQ)) {
				textViewQQ.setVisibility(View.VISIBLE);
				textViewQQ.setText(mLessonBean.teaQQ);
			}
			if (StringUtil.isNotEmpty(mLessonBean.teaSkype)) {
				textViewSkype.setVisibility(View.VISIBLE);
				textViewSkype.setText(mLessonBean.teaSkype);
			}

			// When canUserAppInClass is "1", both classroom entries are shown and the button reads
			// "进入教室". In that case the phrase checked in onClick cannot match.
			if ("1".equals(mLessonBean.canUserAppInClass)) {
				rl_coursemanage_AC.setVisibility(View.VISIBLE);
				btn_come_class.setVisibility(View.VISIBLE);
				btn_come_class.setText("进入教室");
			} else {
				rl_coursemanage_AC.setVisibility(View.GONE);
			}
			if (mLessonBean.previewCompleteStatus == 0) {
				// 未完成预习评价，显示文字提示
				mTvYuxiPj.setVisibility(View.VISIBLE);
				mImYuxiPj.setVisibility(View.GONE);
				com.umeng.analytics.MobclickAgent.onEvent(this, "Prepstatus", "未完成");
			} else {
				// 完成预习评价，显示√
				mTvYuxiPj.setVisibility(View.GONE);
				mImYuxiPj.setVisibility(View.VISIBLE);
				com.umeng.analytics.MobclickAgent.onEvent(this, "Prepstatus", "完成");
			}
	}

	/**
	 * 预习跳转时的返回，显示预习评价已完成
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Marks the preview rating as done only in the local bean and views, without loading the
		// lesson again. It needs a loaded bean, because before that there is nothing to update.
		if (resultCode == Activity.RESULT_OK && requestCode == YUXI_REQUEST_CODE && mLessonBean != null) {
			mLessonBean.previewCompleteStatus = 1;
			mTvYuxiPj.setVisibility(View.GONE);
			mImYuxiPj.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Request code that onActivityResult expects for a completed preview.
	 */
	static final int YUXI_REQUEST_CODE = 20161;

	/**
	 * 设置是否可以修改
	 * 
	 * @param canCancel 是否可以取消
	 */
	private void setCanCancel(boolean canCancel) {
		// 按钮们和框框们
		int vis = canCancel ? View.VISIBLE : View.GONE;
		// The cancel button, class-type row and textbook row all follow canCancel. The cancel
		// notice is always shown with the server text, even when the controls are hidden.
		mBtnCancel.setVisibility(vis);
		mRlClassType.setVisibility(vis);
		mRlCourseManage_jiaocai.setVisibility(vis);
		mTvCancelNotice.setVisibility(View.VISIBLE);
		mTvCancelNotice.setText(mLessonBean.cancelCourseNotify);
		// When the lesson can be cancelled, server flags can still hide parts. A "0" for textbook
		// or class type hides that row, and a non-empty isCancelClass replaces the cancel button
		// and notice with its text as the reason.
		if (canCancel) {
			if ("0".equals(mLessonBean.isCanModfiyTextBook)) { // 课程不可修改教材
				mRlCourseManage_jiaocai.setVisibility(View.GONE);
			}
			if ("0".equals(mLessonBean.isCanModfiyClassType)) { // 课程不可修改上课类型
				mRlClassType.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mLessonBean.isCancelClass)) {
				mBtnCancel.setVisibility(View.GONE);
				mTvCancelNotice.setVisibility(View.GONE);
				mLLNoCancel.setVisibility(View.VISIBLE);
				mTvNoCancel.setText(mLessonBean.isCancelClass);
			}
		}
	}

	// 显示pdf按钮上要显示的text
	public void showPdf(String pdfUrl) {
		// An empty URL hides the textbook row. Otherwise the label shows "查看教材" if DownloadManager
		// already holds the PDF, or "下载教材" if it does not.
		if (TextUtils.isEmpty(pdfUrl)) {
			 mRlCourseManage_jiaocai.setVisibility(View.GONE);
		} else {
			// 如果已经下载好了，那么就显示 查看教材
			if (DownloadManager.getInstance().isDownloaded(pdfUrl, DownloadTask.FILE_TYPE_PDF)) {
				tv_coursemanage_jiaocai.setText("查看教材");
			} else {
				// 如果未下载好就显示 下载教材
				tv_coursemanage_jiaocai.setText("下载教材");
			}
		}
	}

	private void countDown(String dateStr) {
		// Parses the date with the pattern yyyy-MM-dd HH:mm:ss. A parse exception is caught and
		// logged as a warning.
		try {
			DateUtil.parse(dateStr, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			Logger2.warn(TAG, "时间转换出错的原因为....... " + e.toString());
		}
	}

	public void showProDialog() {
		if (mDialog == null) {
			mDialog = ToastUtil.createLoadingDialog(this, R.style.MyBlackBgLoadingDialog,
					R.layout.loading_blackdialog_round, R.drawable.animation_white_list, R.id.iv_whiteloading_list);
		}
		mDialog.show();
	}

	@Override
	public void onChangeMaterial() {
		// A textbook change notified through the application listener closes this page.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener registered under key 1 in setEventListener.
		MainApplication.inst().removeListener(this, 1);
	}

	@Override
	public void onConfirm(int type) {
		DisplayUtil.EnterClassParams params = new DisplayUtil.EnterClassParams();
		LookLessonInfoBean infoBean = mLessonBean;
		// The class type id comes from the schedule entry in the intent, and every other value
		// comes from the loaded lesson bean. isVideo is true only when bbsIsVideo equals 1.
		params.classTypeId = mScheduleCourBean.classTypeId;
		params.teachPic = infoBean.teachPic;
		params.appointId = infoBean.appointId;
		params.courseId = infoBean.courseId;
		// The same appointId fills both appointId and lessonAppointId.
		params.lessonAppointId = infoBean.appointId;
		params.teacherName = infoBean.teachName;
		params.courseName = infoBean.courseName;
		params.isVideo = infoBean.bbsIsVideo == 1;
		params.startTime = infoBean.startTime;
		params.endTime = infoBean.endTime;
		params.courseUrl = infoBean.courseUrl;
		DisplayUtil.enterClass(params, this);
	}

}
