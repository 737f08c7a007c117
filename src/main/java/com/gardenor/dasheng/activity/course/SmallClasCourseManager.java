/*
 * Shows the details of one booked class lesson and lets the user enter the classroom, cancel the
 * booking or open the textbook PDF. The screen reads the appointment id, course id and lesson type
 * from the launching intent. loadData then fetches the lesson in a background task, and
 * onPostExecute fills the views and decides which actions to show. Both background tasks report to
 * the same onPostExecute, which tells them apart by task id: 1001 for loading and 1002 for
 * cancelling. The loaded BaseCMInfo is kept in mInfo, and the click, confirm, cancel and resume
 * handlers all read it.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.ac.constants.LessonStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.bean.BaseCMInfo;
import com.gardenor.dasheng.bean.PublicBeanRep;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DensityUtil.ActivityListenerRef;
import com.gardenor.dasheng.util.DensityUtil.ConfirmListener;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * <p/>
 * 小班课箱详情
 */
public class SmallClasCourseManager extends AbsBaseActivity implements
		ConfirmListener, TaskCallback {

	public static final String KEY_COURSE_TAG = "key_course_tag";

	private TextView mFirstTitle;
	private TextView mSecondTitle;
	private ImageView mCoursePic;
	private TextView mDetailDescription;
	private TalkImageView mTeaPic;
	private TextView mTeaName;
	private TextView mTeachType;
	private TextView mClassTime;
	private View mDownPdf;
	private TextView mTvDownload;

	private View mGoClass;
	private View mCancelBtn;
	private TextView mCancelUseableHint;

	private DisplayImageOptions mOptions; // 课程图片
	private ImageLoader mImgLoader;

	/**
	 * Stays null until a load succeeds with an empty error field; every action guards on it, so
	 * the buttons do nothing useful before the data arrives.
	 */
	private BaseCMInfo mInfo;
	private CustomDialog mDialogBuilder;

	private View mDivider;

	private String mAppointId;
	private int lessonType;

	private LinearLayout mLlSecondTitle;
	private View mVLine;
	private LinearLayout mLlDetail;

	private String courseID;

	/**
	 * Set in onPostExecute to 0 when the lesson's tag equals "已约" and to 1 otherwise; inProgress
	 * reads it to decide whether the enter and cancel buttons may appear.
	 */
	private int mTag;

	/**
	 * The image options give the course picture a placeholder for empty, loading and failed loads,
	 * cache it in memory and on disk, and round its corners by a dimension resource.
	 */
	@Override
	public void setLayout() {
		mImgLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelOffset(R.dimen.open_class_img_corner)))
				.build();
		View view = initLayout(R.layout.small_class_course_manager);
		initView(view);
		setContentView(view);
		initTitle(R.string.course_detail);
		// The extras are read after the view is built, but they are only used later by loadData
		// and cancelCourse.
		Intent mIntent = getIntent();
		if (mIntent == null) {
			finish();
		}
		mAppointId = mIntent.getStringExtra("key_appoint_id");
		courseID = mIntent.getStringExtra("courseID");
		// When the intent carries no lesson type, the lesson is treated as a small class, which
		// picks the mini-class request in LoadCourseTask.
		lessonType = mIntent.getIntExtra("key_lesson_type", LessonStatus.LESSON_SMALL_CLASS);
		hideTitleBottomLine();
	}

	private void initView(View view) {
		mFirstTitle = (TextView) view.findViewById(R.id.first_title);
		mSecondTitle = (TextView) view.findViewById(R.id.second_title);
		mCoursePic = (ImageView) view.findViewById(R.id.class_img);
		mDetailDescription = (TextView) view.findViewById(R.id.detail_desc);
		mTeaPic = (TalkImageView) view.findViewById(R.id.iv_pic);
		mTeaName = (TextView) view.findViewById(R.id.tea_name);
		mTeachType = (TextView) view.findViewById(R.id.teach_type);
		mClassTime = (TextView) view.findViewById(R.id.class_time);
		mDownPdf = view.findViewById(R.id.tv_coursemanage_jiaocai);
		mTvDownload = (TextView) view.findViewById(R.id.tv_download_pdf);

		mGoClass = view.findViewById(R.id.btn_come_class);
		mDivider = view.findViewById(R.id.divider);
		mCancelBtn = view.findViewById(R.id.btn_cannel);
		mCancelUseableHint = (TextView) view.findViewById(R.id.tv_cancel_notice);
		mLlSecondTitle = (LinearLayout) view.findViewById(R.id.ll_second_title);
		mVLine = view.findViewById(R.id.v_line);
		mLlDetail = (LinearLayout) view.findViewById(R.id.ll_detail);

		mGoClass.setOnClickListener(this);
		mDownPdf.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	/**
	 * 用来判断是否已下载过pdf，改变textView的文字和图片
	 * 
	 * @param url
	 */
	public void PdfShow(String url) {
		// 下载PDF
		if (TextUtils.isEmpty(url)) {
			// An empty URL hides the whole textbook row; a non-empty one only changes the label,
			// because onPostExecute makes the row visible before calling this.
			mDownPdf.setVisibility(View.GONE);
		} else {
			// The download manager is asked per URL and type, so the label becomes "查看教材" only
			// once this exact PDF is on disk.
			if (DownloadManager.getInstance().isDownloaded(url, DownloadTask.TYPE_PDF)) {
				Drawable drawable = getResources().getDrawable(R.drawable.ic_look_pdf);
				// setCompoundDrawables draws with the bounds it is given, so the bounds are set to
				// the drawable's minimum size first or the icon would not be shown at its size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mTvDownload.setCompoundDrawables(drawable, null, null, null);
				mTvDownload.setText("查看教材");
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.ic_download_textbook);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mTvDownload.setCompoundDrawables(drawable, null, null, null);
				mTvDownload.setText("下载教材");
			}
		}
	}

	@Override
	public void loadData() {
		startLoadingAnim();
		// The task fields are filled before execute, because the task reads them on its background
		// thread; id 1001 routes the result to the load branch of onPostExecute.
		LoadCourseTask loadTask = new LoadCourseTask(this, this, 1001);
		loadTask.appointId = mAppointId;
		loadTask.courseId = courseID;
		loadTask.lessonType = lessonType;
		loadTask.execute(new Void[0]);
	}

	@Override
	protected void refresh() {
		loadData();
	}

	/**
	 * Any dialog still showing is dismissed before a new one replaces the field, so at most one
	 * cancel dialog is on screen.
	 */
	private void showCancelDialog(Context context, String msg) {
		if (mDialogBuilder != null && mDialogBuilder.isShowing())
			mDialogBuilder.dismiss();

		mDialogBuilder = new CustomDialog(context, R.style.dialog_untran);
		Effectstype effect = Effectstype.FadeIn;
		mDialogBuilder.setTitleText("温馨提示").setTitleColor("#020202").setMessage(msg).setMessageColor("#000000").setEffectType(effect).setTouchOutsideCancelable(false).setPositiveButton("确定")
				.setNegativeButton("取消").setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is closed before the cancel request starts, so it cannot be
						// confirmed twice.
						if (mDialogBuilder != null && mDialogBuilder.isShowing())
							mDialogBuilder.dismiss();
						cancelCourse(); // 点击确定后做的业务逻辑
					}
				}).setNegativeButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDialogBuilder != null && mDialogBuilder.isShowing())
							mDialogBuilder.dismiss();
					}
				}).show();
	}

	/**
	 * 取消课程
	 */
	private void cancelCourse() {
		UiUtil.dismissLoading();
		CancelCourseTask cancelTask = new CancelCourseTask(this, this, 1002);
		cancelTask.host = AppState.userId;
		cancelTask.appointId = mAppointId;
		// With no loaded info, classTypeId falls back to -1, which matches neither branch in
		// CancelCourseTask, so no request is sent and the cancel branch of onPostExecute shows the
		// retry toast.
		cancelTask.classTypeId = mInfo == null ? -1 : mInfo.classTypeId;
		cancelTask.courseId = mInfo == null ? "" : mInfo.courseID;
		cancelTask.courseTimeStart = mInfo == null ? "" : mInfo.courseTimeStart;
		cancelTask.execute(new Void[0]);
	}

	@Override
	public void onClick(View v) {
		// Each button first records an analytics event with the same event key and a label naming
		// the action, then runs its own action.
		switch (v.getId()) {
		case R.id.btn_come_class:
			com.umeng.analytics.MobclickAgent.onEvent(this, "Smallclassmanag", "上课");
			// 进入课堂
			if (mInfo == null)
				UiUtil.showToast(this, R.string.operation_failed);
			else
				DensityUtil.confirmEnterClass(new WeakReference<Activity>(this), new ActivityListenerRef<ConfirmListener>(this));
			break;
		case R.id.btn_cannel:
			com.umeng.analytics.MobclickAgent.onEvent(this, "Smallclassmanag", "取消课程");
			// 取消课程
			if (mInfo != null) {
				showCancelDialog(this, "确定取消本节课程吗?");
			}
			break;
		case R.id.tv_coursemanage_jiaocai:
			com.umeng.analytics.MobclickAgent.onEvent(this, "Smallclassmanag", "下载查看教材");
			// Before the textbook opens, AppState.classEntered is cleared; nothing happens when
			// the info is missing or has no course URL.
			if (mInfo != null) {
				if (!TextUtils.isEmpty(mInfo.courseUrl)) {
					AppState.classEntered = false;
					DensityUtil.openTextbook(this, mInfo.courseUrl, "查看教材");
				}
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Runs when the user confirms entering the class. It copies the loaded lesson's room, teacher,
	 * course and timing fields into ClassroomParams and hands them to ClassLauncher.
	 */
	@Override
	public void onConfirm(int requestId) {
		if (mInfo == null) {
			return;
		}
		ClassroomParams params = new ClassroomParams();
		params.classTypeId = mInfo.classTypeId;
		params.teaPic = mInfo.teaPic;
		params.appointId = mInfo.appointId;
		params.roomId = mInfo.roomId;
		params.teaName = mInfo.teaName;
		params.courseName = mInfo.courseName;
		params.isVideo = false;
		params.courseTimeStart = mInfo.courseTimeStart;
		params.courseUrl = mInfo.courseUrl;
		params.lessonType = mInfo.lessonType;
		params.isVideo = mInfo.bbsIsVideo;
		ClassLauncher.launch(params, this);
	}

	/**
	 * The textbook label is refreshed on every resume, so a PDF downloaded while the user was away
	 * shows "查看教材" on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mInfo != null) {
			PdfShow(mInfo.courseUrl);
		}
	}

	/**
	 * Declared static so it holds no hidden reference to the activity; it gets its context and
	 * callback only through the constructor.
	 */
	private static class LoadCourseTask extends BaseAsyncTask {

		public String appointId;
		public String courseId;
		public int lessonType;

		public LoadCourseTask(Activity ctx, TaskCallback callback, int taskId) {
			super(ctx, callback, taskId);
		}

		protected BaseCMInfo requestCourseInfo(Void... params) {
			try {
				// Small-class lessons are looked up by appointment id alone, while any other
				// lesson type also sends the course id.
				if (lessonType == LessonStatus.LESSON_SMALL_CLASS) {
					return MyCourDao.getMiniClassInfo(mAppContext, AppState.userId, appointId);
				} else {
					return MyCourDao.getUrClassInfo(mAppContext, AppState.userId, appointId, courseId);
				}
			} catch (JSONException e) {
			}
			// A JSON parse failure falls through to null, which the load branch of onPostExecute
			// shows as the default error hint.
			return null;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestCourseInfo((Void[]) params);
		}
	}

	private static class CancelCourseTask extends BaseAsyncTask {

		public String host;
		public String appointId;
		public String courseId;
		/**
		 * Starts at -1, so unless the caller sets a known type, requestCancel sends nothing and
		 * returns null.
		 */
		public int classTypeId = -1;
		public String courseTimeStart;

		public CancelCourseTask(Activity ctx, TaskCallback callback, int taskId) {
			super(ctx, callback, taskId);
		}

		protected PublicBeanRep requestCancel(Void... params) {
			PublicBeanRep rep = null;
			try {
				// The cancel call is chosen by class type: 4 uses cancelMiniClass and 14 uses
				// unfollowClass; every other value leaves rep null.
				if (classTypeId == 4) {
					// 取消小班课
					rep = TestCourseDao.cancelMiniClass(mAppContext, host, appointId, courseId, courseTimeStart);
				} else if (classTypeId == 14) {
					// 取消一带多
					rep = TestCourseDao.unfollowClass(mAppContext, host, appointId, courseId, courseTimeStart);
				}
			} catch (JSONException e) {
			}
			// Both a parse failure and an unknown class type return null here.
			return rep;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestCancel((Void[]) params);
		}

	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		// Results that arrive after the activity has begun finishing are dropped, so no views are
		// touched on a closing screen.
		if (isFinishing()) {
			return;
		}
		if (taskId == 1001) {// 加载课程
			stopLoadingAnim();
			if (result == null) {
				showDefaultErrorHint();
				return;
			}

			BaseCMInfo info = (BaseCMInfo) result;
			if (!TextUtils.isEmpty(info.error)) {
				showErrorHint(info.error);
				return;
			}
			this.mInfo = info;

			// Any tag other than "已约", including null, sets mTag to 1, which later hides the
			// cancel button, the cancel hint and the enter-class button.
			if (!"已约".equals(info.tag)) {
				mTag = 1;
			} else {
				mTag = 0;
			}

			if (TextUtils.isEmpty(info.courseNameTop))
				mFirstTitle.setVisibility(View.GONE);
			mFirstTitle.setText(info.courseNameTop);

			if (TextUtils.isEmpty(info.courseNameUnit)) {
				mLlSecondTitle.setVisibility(View.GONE);
				mVLine.setVisibility(View.GONE);
			}
			mSecondTitle.setText(info.courseNameUnit);

			if (TextUtils.isEmpty(info.pic))
				mCoursePic.setVisibility(View.GONE);
			mImgLoader.displayImage(info.pic, mCoursePic, mOptions);

			if (TextUtils.isEmpty(info.courseNameLesson))
				mLlDetail.setVisibility(View.GONE);
			mDetailDescription.setText(info.courseNameLesson);

			mTeaPic.setImageUri(info.teaPic, R.drawable.nologin_person_bg);

			mTeaName.setText(info.teaName);

			// A null teacher type becomes an empty string before concatenation. For example, type
			// "A" with consume text "B" gives "上课方式：A   .   B"; if both are empty the label stays
			// blank, and text that already starts with "上课方式" is not prefixed again.
			String text = info.teacherType == null ? "" : info.teacherType;
			String extra = "";
			if (!TextUtils.isEmpty(info.consumeText)) {
				extra = "   .   " + info.consumeText;
			}
			text += extra;
			if (!TextUtils.isEmpty(text)) {
				if (!text.startsWith("上课方式")) {
					text = "上课方式：" + text;
				}
			}

			mTeachType.setText(text);

			String classTimeStr = DateUtil2.formatTimeRange(info.courseTimeStart, info.courseTimeEnd);
			mClassTime.setText("上课时间：" + classTimeStr);

			// 此处对头尾分割线进行动态的显示与隐藏
			mDivider.setVisibility(View.VISIBLE);

			// The divider is shown first and then hidden when there is no textbook URL or, further
			// down, when the enter-class button is hidden, so it stays visible only when both rows
			// are shown.
			if (TextUtils.isEmpty(info.courseUrl)) {
				mDownPdf.setVisibility(View.GONE);
				mDivider.setVisibility(View.GONE);
			} else {
				mDownPdf.setVisibility(View.VISIBLE);
				PdfShow(info.courseUrl);
			}
			// The cancel button needs both the server's canCancel flag and the "已约" tag.
			if (info.canCancel && inProgress()) {
				mCancelBtn.setVisibility(View.VISIBLE);
			} else {
				mCancelBtn.setVisibility(View.GONE);
			}

			// The cancel notice is shown with the server message and then hidden again whenever
			// mTag is 1.
			mCancelUseableHint.setVisibility(View.VISIBLE);
			mCancelUseableHint.setText(info.cancelMsg);

			if (mTag == 1) {
				mCancelUseableHint.setVisibility(View.GONE);
			}
			// Entering the class needs the server field canUserAppInClass to be exactly "1" and
			// the lesson to be in progress.
			if ("1".equals(info.canUserAppInClass) && inProgress()) {
				mGoClass.setVisibility(View.VISIBLE);
			} else {
				mDivider.setVisibility(View.GONE);
				mGoClass.setVisibility(View.GONE);
			}
		} else if (taskId == 1002) {// 取消课程
			UiUtil.dismissLoading();
			// A null result here comes from a parse failure or an unsupported class type in
			// CancelCourseTask.
			if (result == null) {
				UiUtil.showToast2(this, "获取数据失败，请重试");
				return;
			}

			PublicBeanRep rep = (PublicBeanRep) result;
			// Only code "1" counts as success; the home screen is then opened with the lessons
			// reload flag set.
			if (rep != null && "1".equals(rep.code)) {
				showShortToast(rep.remindMsg);
				AppState.needReloadLessons = true;
				startActivity(new Intent(this, HomeActivity.class));
			} else {// 取消课程失败
				// On failure the server's remindMsg is added to the fixed message when a response
				// exists, so a null response shows only the fixed text.
				showShortToast("取消课程失败,请稍后再试！" + (rep != null ? rep.remindMsg : ""));
			}
		}
	}

	/**
	 * 课程是否在进行中
	 */
	private boolean inProgress() {
		// True only when the last loaded tag was "已约"; before any load mTag is 0, so it also
		// returns true then.
		return mTag == 0;
	}

}
