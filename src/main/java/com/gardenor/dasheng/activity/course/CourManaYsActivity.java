/*
 * Shows the detail page for one scheduled lesson. initData reads a ScheduleCourBean from the
 * intent and starts one of two background loads, chosen by its lessonType. onPostExecute tells the
 * results apart by task flag and fills the page through fillData or fillOneToManyData. The loaded
 * bean is kept in a field that the click handlers read when they open other screens, and
 * onActivityResult marks rows as done when those screens report success. setEventListener and
 * fillData use views that init finds, so init must run before them.
 */
package com.gardenor.dasheng.activity.course;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.MupdfUploadActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherNewActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherResultActivity;
import com.gardenor.dasheng.activity.course.evaluate.LessonRemarkActivity;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.bean.LookLessonInfoBean;
import com.gardenor.dasheng.bean.LookLessonInfoBean.RecordItem;
import com.gardenor.dasheng.bean.LookbackOneToManyBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.CourseLauncher;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.UpdateDialogHelper;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.CourseManagerControllerItemView;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * 描述：课程详情页面
 */
public class CourManaYsActivity extends AbsBaseActivity implements TaskCallback {
	/**
	 * Log tag used when the lookback load fails.
	 */
	private static final String TAG = "CourManaYsActivity";
	/**
	 * On RESULT_OK with this code, onActivityResult sets both the exercise and homework completion
	 * flags on the bean, unless the lesson has neither.
	 */
	private final static int REQ_CODE_AFTER_CLASS = 10004;
	/**
	 * Passed to YuXiActivity; a RESULT_OK reply with this code switches the preview row to its
	 * done icon.
	 */
	private static final int REQ_CODE_YUXI = 10008;
	private Context mContext = this;
	private TextView tvLessonTopName;
	private TextView tvLessonSecName;
	private TextView tvLessonThirdName;
	private TalkImageView ivTeacherPic;
	private TextView tvTeacherName;
	private TextView tvTeacherType;
	private TextView tvLessonDate;
	private RelativeLayout rlPdf;
	private RelativeLayout rlYuxi;
	private RelativeLayout rl_ySCourseManage_homework;
	private RelativeLayout rlToPJ;
	private RelativeLayout rlLookEva;
	private TextView tvPdfName;
	private ImageView ivPdf;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Row label: "课程评价" once graded, otherwise the prompt to score the teacher.
	 */
	private TextView tv_class_pj;
	/**
	 * mCbClassPj and mTvClassPjTip form a pair: the code shows exactly one of them, the tip while
	 * ungraded and the check icon once graded.
	 */
	private ImageView mCbClassPj;
	private TextView mTvClassPjTip;
	private TextView mTvLookTeaEvaTip;
	private ImageView mCbLookTeaEva;
	private TextView tvYuxiTip;
	private ImageView ivYuxiTip;
	// Test course
	private View mLayoutReview;
	private ImageView mCbReview;
	private TextView mTvReviewTip;
	private View mLayoutHomework;
	private ImageView mCbHomework;
	private TextView mTvHomeworkTip;
	/**
	 * First bound in init from the page layout, then rebound in fillData to the view with the same
	 * id inside the test-course container, so onClick handles either through the rl_chat_history
	 * case.
	 */
	private View mLayoutChatHistory;
	/**
	 * Each load fills only one of these two beans, as chosen by isNewClass; the other keeps its
	 * earlier value.
	 */
	private LookLessonInfoBean mLookLessonInfoBean;
	private LookbackOneToManyBean mLookbackOneToManyBean;
	/**
	 * mPath is the homework save path built in fillData and handed to MupdfUploadActivity;
	 * mCourseId comes from whichever bean loaded and is added to DataCollect event names.
	 */
	private String mPath, mCourseId;
	/**
	 * Parsed from isPreview with 0 as the fallback argument; 0 hides the preview row and any other
	 * value shows it.
	 */
	private int mPreviewCode;
	/**
	 * Taken from the "course_pdf_url" extra; if it is null, initData starts no load.
	 */
	private ScheduleCourBean mScheduleCourBean = null;
	private LinearLayout llRecordContainer;
	private TextView mTvTip;
	private View view, mLayoutShareCard;
	/**
	 * Moves in step with the share card in handleShareCardLayout and shares its visibility.
	 */
	private ImageView mIvMather;
	private TextView mTvShareCard;

	/**
	 * Inflates the page, sets the title and installs the inflated root as the content view.
	 */
	@Override
	public void setLayout() {
		super.setLayout();
		view = initLayout(R.layout.activity_ys_course_manager);
		initTitle(R.string.course_detail);
		setContentView(view);
	}

	@Override
	public void init() {
		super.init();

		imageLoader = ImageLoader.getInstance();
		// Image options use empty_photo for the stub, for an empty URI and for a failed load,
		// cache in memory and on disk, and use a 500 px corner radius through
		// RoundedBitmapDisplayer.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(500)).build();

		tvLessonTopName = (TextView) findViewById(R.id.tv_yslesson_topname);
		tvLessonSecName = (TextView) findViewById(R.id.tv_yslesson_secName);
		tvLessonThirdName = (TextView) findViewById(R.id.tv_yslesson_thirName);
		ivTeacherPic = (TalkImageView) findViewById(R.id.iv_courmana_teapic);
		tvTeacherName = (TextView) findViewById(R.id.tv_tea_name);
		tvTeacherType = (TextView) findViewById(R.id.tv_tea_type);
		tvLessonDate = (TextView) findViewById(R.id.tv_lesson_date);
		rlToPJ = (RelativeLayout) findViewById(R.id.rl_ysclass_toPJ);
		tv_class_pj = (TextView) findViewById(R.id.tv_class_pj);
		ivPdf = (ImageView) findViewById(R.id.iv_pdf);
		tvPdfName = (TextView) findViewById(R.id.tv_courseManager_pdfName);
		rlYuxi = (RelativeLayout) findViewById(R.id.rl_ySCourseManage_yuxi);
		rl_ySCourseManage_homework = (RelativeLayout) findViewById(R.id.rl_ySCourseManage_homework);
		rl_ySCourseManage_homework.setOnClickListener(this);
		rlPdf = (RelativeLayout) findViewById(R.id.rl_ySCourseManage_pdf);
		rlLookEva = (RelativeLayout) findViewById(R.id.rl_ySCourseManage_lookEva);
		mLayoutChatHistory = findViewById(R.id.rl_chat_history);
		// The tip and check views are looked up inside their own rows, so their ids only need to
		// be unique within each row.
		mTvClassPjTip = (TextView) rlToPJ.findViewById(R.id.tv_class_pj_tip);
		mCbClassPj = (ImageView) rlToPJ.findViewById(R.id.cb_class_pj);
		mTvLookTeaEvaTip = (TextView) rlLookEva.findViewById(R.id.tv_look_tea_eva_arrow_tip);
		mCbLookTeaEva = (ImageView) rlLookEva.findViewById(R.id.cb_look_tea_eva);

		tvYuxiTip = (TextView) findViewById(R.id.tv_yuxi_pj_tip);
		ivYuxiTip = (ImageView) findViewById(R.id.cb_yuxi_pj);

		llRecordContainer = (LinearLayout) findViewById(R.id.ll_record_container);
		mTvTip = (TextView) findViewById(R.id.tv_tip);

		mLayoutShareCard = findViewById(R.id.layout_share_card);
		mTvShareCard = (TextView) findViewById(R.id.tv_share_card);
		mLayoutShareCard.setOnClickListener(this);
		mIvMather = (ImageView) findViewById(R.id.iv_mather);
		// Starts the share card and image pushed down by 90 dp; fillData animates them back to 0
		// only when babyShare is 1.
		handleShareCardLayout(false);
	}

	/**
	 * Registers this activity as click listener for the remaining rows; the homework row and share
	 * card were already registered in init.
	 */
	@Override
	public void setEventListener() {
		super.setEventListener();
		rlToPJ.setOnClickListener(this);
		ivTeacherPic.setOnClickListener(this);
		rlYuxi.setOnClickListener(this);
		rlPdf.setOnClickListener(this);
		rlLookEva.setOnClickListener(this);
		mLayoutChatHistory.setOnClickListener(this);
	}

	/**
	 * refresh also calls this, so each refresh reads the intent extra again and starts a new load.
	 */
	@Override
	public void initData() {
		super.initData();
		mScheduleCourBean = (ScheduleCourBean) getIntent().getSerializableExtra("course_pdf_url");

		// The loading animation is stopped in onPostExecute once a task reports back.
		startLoadingAnim();
		if (isNewClass(mScheduleCourBean)) {
			// A lessonType of 8 loads through LookbackInfoTask with flag 1008.
			new LookbackInfoTask(this, mScheduleCourBean.appointId, this, 1008).execute();
		} else if (mScheduleCourBean != null) {
			// Other lessons use LessonInfoTask with flag 1001 and also pass isSale; onPostExecute
			// treats any flag other than 1008 as this kind of result.
			new TestCourseManager.LessonInfoTask(this, mScheduleCourBean.isSale, mScheduleCourBean.appointId, this, 1001)
					.execute(new Void[0]);
		}
	}

	@Override
	public void onPostExecute(Object result, int flag) {
		// Once the activity is finishing, the result is dropped so no views are updated.
		if (isFinishing()) {
			return;
		}
		stopLoadingAnim();

		// The flag chooses the expected bean type; a null or wrong-typed result shows the default
		// error hint and leaves the stored beans unchanged.
		if (flag != 1008) {
			if (result == null || !(result instanceof LookLessonInfoBean)) {
				showDefaultErrorHint();
				return;
			}
			mLookLessonInfoBean = (LookLessonInfoBean) result;
			mCourseId = mLookLessonInfoBean.courseId;
			// Hides the chat-history row found in init; fillData then rebinds the field, and
			// setExercisesState sets the new row's visibility from hasVoice.
			mLayoutChatHistory.setVisibility(View.GONE);
			// Only the exact value "y" shows the evaluation row.
			if (TextUtils.equals(mLookLessonInfoBean.isEvAailable, "y")) {
				rlToPJ.setVisibility(View.VISIBLE);
			} else {
				rlToPJ.setVisibility(View.GONE);
			}

			// The homework row from the main layout is always hidden for these lessons; homework
			// is reached through rl_homework in the test-course container.
			rl_ySCourseManage_homework.setVisibility(View.GONE);
			// PdfShow runs again in onResume, so the textbook label reflects a download finished
			// on another screen.
			PdfShow(mLookLessonInfoBean.courseUrl);
			fillData(mLookLessonInfoBean);
			// blitz == 1 is passed as a boolean to the update dialog; onBackPressed ignores Back
			// while that dialog is showing.
			UpdateDialogHelper.showUpdateDialog(this, mLookLessonInfoBean.blitz == 1,
					mLookLessonInfoBean.upgradeInfo, mLookLessonInfoBean.apkDownLoadUrl);
		} else {
			if (result == null || !(result instanceof LookbackOneToManyBean)) {
				showDefaultErrorHint();
				return;
			}
			mLookbackOneToManyBean = (LookbackOneToManyBean) result;
			mCourseId = mLookbackOneToManyBean.getCourseID();
			fillOneToManyData(mLookbackOneToManyBean);
		}

	}

	/**
	 * The parameter has the same name as the field; onPostExecute assigns the field first, so both
	 * refer to the same object here.
	 */
	private void fillData(LookLessonInfoBean mLookLessonInfoBean) {
		mPreviewCode = DensityUtil.parseInt(mLookLessonInfoBean.isPreview, 0);
		if (mPreviewCode == 0) {
			rlYuxi.setVisibility(View.GONE);
		} else {
			rlYuxi.setVisibility(View.VISIBLE);
		}

		// previewCompleteStatus 1 shows the done icon; any other value shows the tip.
		showYuxiTip(mLookLessonInfoBean.previewCompleteStatus == 1);
		tvLessonTopName.setText(mLookLessonInfoBean.courseTopName);
		tvLessonSecName.setText(mLookLessonInfoBean.courseSubName);
		tvLessonThirdName.setText(mLookLessonInfoBean.courseName);
		// Sub-level names are hidden when empty; this method never sets them visible again.
		if (TextUtils.isEmpty(mLookLessonInfoBean.courseSubName)) {
			tvLessonSecName.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(mLookLessonInfoBean.courseName)) {
			tvLessonThirdName.setVisibility(View.GONE);
		}
		ivTeacherPic.setImageUri(mLookLessonInfoBean.teachPic, R.drawable.nologin_person_bg);
		tvTeacherName.setText(mLookLessonInfoBean.teachName);

		// Suffix for the teaching-mode line: a consumeText of "X" gives "   .   X", and an empty
		// one adds nothing.
		String convertText = "";
		if (!TextUtils.isEmpty(mLookLessonInfoBean.consumeText)) {
			convertText = "   .   " + mLookLessonInfoBean.consumeText;
		}
		// Each known teachType picks a prefix; for "qq" with consumeText "X" the line reads
		// "上课方式：QQ    .   X". An unmatched type leaves the TextView text unchanged.
		if ("qq".equals(mLookLessonInfoBean.teachType)) {
			tvTeacherType.setText("上课方式：QQ " + convertText);
		} else if ("skype".equals(mLookLessonInfoBean.teachType)) {
			tvTeacherType.setText("上课方式：Skype: " + convertText);
		} else if ("phone".equals(mLookLessonInfoBean.teachType)) {
			tvTeacherType.setText("上课方式：51talk-电话包" + convertText);
		} else if ("51TalkAC".equals(mLookLessonInfoBean.teachType)) {
			// For 51TalkAC, usePoint "free" picks the desktop-client wording; every other value
			// picks the phone wording.
			if ("free".equals(mLookLessonInfoBean.usePoint)) {
				tvTeacherType.setText("上课方式：51TalkAC电脑客户端" + convertText);
			} else {
				tvTeacherType.setText("上课方式：手机/51TalkAC" + convertText);
			}

		} else if ("51TalkApp".equals(mLookLessonInfoBean.teachType)) {
			tvTeacherType.setText("上课方式：51Talk手机客户端" + convertText);
		}

		// isGrading also decides the tip/check pair below and where a tap on rlToPJ goes.
		if ("y".equals(mLookLessonInfoBean.isGrading)) {
			tv_class_pj.setText("课程评价");
		} else {
			tv_class_pj.setText("对外教的本节课打分");
		}

		String timeRang = DateUtil2.formatTimeRange(mLookLessonInfoBean.startTime, mLookLessonInfoBean.endTime);
		tvLessonDate.setText("上课时间：" + timeRang);

		// isEvaluate "y" shows the teacher-evaluation row; evaReadStatus 0 shows the unread tip,
		// any other value the check icon.
		if ("y".equals(mLookLessonInfoBean.isEvaluate)) {
			rlLookEva.setVisibility(View.VISIBLE);
			if (mLookLessonInfoBean.evaReadStatus == 0) {
				mTvLookTeaEvaTip.setVisibility(View.VISIBLE);
				mCbLookTeaEva.setVisibility(View.GONE);
			} else {
				mTvLookTeaEvaTip.setVisibility(View.GONE);
				mCbLookTeaEva.setVisibility(View.VISIBLE);
			}
		} else {
			rlLookEva.setVisibility(View.GONE);
		}
		if (TextUtils.equals(mLookLessonInfoBean.isGrading, "y")) {
			mTvClassPjTip.setVisibility(View.GONE);
			mCbClassPj.setVisibility(View.VISIBLE);
		} else {
			mTvClassPjTip.setVisibility(View.VISIBLE);
			mCbClassPj.setVisibility(View.GONE);
		}

		// Test course
		View viewStub = findViewById(R.id.viewstub_test_course);
		mLayoutReview = viewStub.findViewById(R.id.rl_review);
		mCbReview = (ImageView) viewStub.findViewById(R.id.cb_review);
		mTvReviewTip = (TextView) viewStub.findViewById(R.id.tv_review_tip);
		mLayoutHomework = viewStub.findViewById(R.id.rl_homework);
		mCbHomework = (ImageView) viewStub.findViewById(R.id.cb_practice);
		mTvHomeworkTip = (TextView) viewStub.findViewById(R.id.tv_homework_tip);
		mLayoutChatHistory = viewStub.findViewById(R.id.rl_chat_history);

		mLayoutReview.setOnClickListener(this);
		mLayoutHomework.setOnClickListener(this);
		mLayoutChatHistory.setOnClickListener(this);

		// Homework save path built from the lesson start time and appointment id.
		mPath = DateTimeUtil.buildHomeworkPath(mLookLessonInfoBean.startTime, mLookLessonInfoBean.appointId);

		// Must follow the view binding above, because setExercisesState sets visibility on those
		// views.
		setExercisesState(mLookLessonInfoBean);
		showCourseRecordInfo(mLookLessonInfoBean.menus);

		// babyShare 1 shows the card and image and slides them up to translationY 0; otherwise
		// both are hidden.
		if (mLookLessonInfoBean.babyShare == 1) {
			mLayoutShareCard.setVisibility(View.VISIBLE);
			mIvMather.setVisibility(View.VISIBLE);
			handleShareCardLayout(true);
		} else {
			mLayoutShareCard.setVisibility(View.GONE);
			mIvMather.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows exactly one of the two views: the tip while incomplete, the icon once complete.
	 */
	private void showYuxiTip(boolean isComplete) {
		tvYuxiTip.setVisibility(isComplete ? View.GONE : View.VISIBLE);
		ivYuxiTip.setVisibility(isComplete ? View.VISIBLE : View.GONE);
	}

	/**
	 * The review row depends on isHaveExercise and the homework row on isHaveWork, where 1 means
	 * present, and each completion status of 1 shows the check icon instead of the tip.
	 */
	private void setExercisesState(LookLessonInfoBean mLookLessonInfoBean) {
		if (mLookLessonInfoBean == null) {
			return;
		}
		if (mLookLessonInfoBean.isHaveExercise == 1) {
			mLayoutReview.setVisibility(View.VISIBLE);
			if (mLookLessonInfoBean.exerciseCompleteStatus == 1) {
				mTvReviewTip.setVisibility(View.GONE);
				mCbReview.setVisibility(View.VISIBLE);
			} else {
				mTvReviewTip.setVisibility(View.VISIBLE);
				mCbReview.setVisibility(View.GONE);
			}
		} else {
			mLayoutReview.setVisibility(View.GONE);
		}
		if (mLookLessonInfoBean.isHaveWork == 1) {
			// These analytics events fire on every load that shows homework, not only on a tap.
			MobclickAgent.onEvent(this, "Homework", "展示");
			mLayoutHomework.setVisibility(View.VISIBLE);
			if (mLookLessonInfoBean.workCompleteStatus == 1) {
				mTvHomeworkTip.setVisibility(View.GONE);
				mCbHomework.setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(this, "Uploadjobstatus", "完成");
			} else {
				mTvHomeworkTip.setVisibility(View.VISIBLE);
				mCbHomework.setVisibility(View.GONE);
				MobclickAgent.onEvent(this, "Uploadjobstatus", "未完成");
			}
		} else {
			mLayoutHomework.setVisibility(View.GONE);
		}
		// Reads the field through this; onPostExecute set it to the same object before calling
		// fillData.
		if (TextUtils.equals(this.mLookLessonInfoBean.hasVoice, "y")) {
			mLayoutChatHistory.setVisibility(View.VISIBLE);
		} else {
			mLayoutChatHistory.setVisibility(View.GONE);
		}

	}

	/**
	 * An empty URL hides the textbook row; otherwise icon and label switch between view and
	 * download depending on whether DownloadManager reports the PDF file as downloaded.
	 */
	public void PdfShow(String PdfUrl) {
		if (TextUtils.isEmpty(PdfUrl)) {
			rlPdf.setVisibility(View.GONE);
		} else {
			boolean isExist = DownloadManager.getInstance().isDownloaded(PdfUrl, DownloadTask.FILE_TYPE_PDF);
			if (isExist) {
				ivPdf.setImageResource(R.drawable.ic_look_pdf);
				tvPdfName.setText("查看教材");
			} else {
				ivPdf.setImageResource(R.drawable.ic_download_textbook);
				tvPdfName.setText("下载教材");
			}
		}
	}

	/**
	 * 上课录音，课程回放，高光时刻等
	 * 
	 * @param menus
	 */
	private void showCourseRecordInfo(List<RecordItem> menus) {
		// Returns before removeAllViews, so a null or empty list leaves the container's current
		// children in place.
		if (menus == null || menus.size() == 0) {
			return;
		}
		// Clearing first keeps a reload from adding a second copy of each item.
		llRecordContainer.removeAllViews();
		for (int i = 0; i < menus.size(); i++) {
			View menuItem = createMenuItemView(menus.get(i));
			if (menuItem != null) {
				llRecordContainer.addView(menuItem);
			}
		}
	}

	/**
	 * Items of type "wonderful" get ic_wonderful and all others get the play-record icon. The item
	 * is stored as the view tag so onClick can route it, and items with isShow other than 1 are
	 * still added but set to GONE.
	 */
	private View createMenuItemView(RecordItem recordItem) {
		if (recordItem == null) {
			return null;
		}
		CourseManagerControllerItemView menuItem = new CourseManagerControllerItemView(this);
		int icon = TextUtils.equals(recordItem.type, "wonderful") ? R.drawable.ic_wonderful : R.drawable.ic_play_record;
		menuItem.setItem(icon, recordItem.text, recordItem.statusText);
		menuItem.setTag(recordItem);
		menuItem.setVisibility(recordItem.isShow == 1 ? View.VISIBLE : View.GONE);
		menuItem.setOnClickListener(this);
		return menuItem;
	}

	@Override
	public void onClick(View v) {
		// The id switch handles fixed rows; record item views go through the tag check after the
		// switch, while cases that return early skip that check.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_courmana_teapic:
			MobclickAgent.onEvent(mContext, "Coursemangerhead");
			MobclickAgent.onEvent(mContext, "TeacherPhoto");
			// For lessonType 8 the teacher id comes from the lookback bean, otherwise from the
			// lesson bean; fillOneToManyData also makes the picture unclickable.
			String teacherId = "";
			if (isNewClass(mScheduleCourBean)) {
				teacherId = mLookbackOneToManyBean.getTeacherID();
			} else {
				teacherId = mLookLessonInfoBean.teaId;
			}
			if (TextUtils.isEmpty(teacherId)) {
				return;
			}
			// An id that parses to 0, such as "0", opens nothing, as does an empty one.
			if (DensityUtil.parseInt(teacherId, 0) == 0) {
				return;
			}
			Intent it = new Intent(CourManaYsActivity.this, TeacherDetailActivity.class);
			it.putExtra("coll_tea_id", teacherId);
			startActivity(it);
			break;
		case R.id.rl_ySCourseManage_homework:
			// 点击次数统计
			MobclickAgent.onEvent(CourManaYsActivity.this, "Homework", "点击次数");
			DensityUtil.openPdf(this, mLookLessonInfoBean.homeWorkPdf, "课后作业");
			break;

		case R.id.rl_ySCourseManage_yuxi:// 预习
			MobclickAgent.onEvent(mContext, "Preview");
			gotoYuxi(mLookLessonInfoBean);
			break;
		case R.id.rl_ySCourseManage_pdf:// 看教材
			DensityUtil.openPdfWithAudio(CourManaYsActivity.this, mLookLessonInfoBean.courseUrl, "查看教材",
					mLookLessonInfoBean.audioUrl);
			break;
		case R.id.rl_ysclass_toPJ:// 去评价
			// A graded lesson opens the result screen with teacher, appointment, course and
			// teaching mode. An ungraded one opens the evaluation screen with request code 100,
			// and its "isEvaluate" reply is handled in onActivityResult.
			if ("y".equals(mLookLessonInfoBean.isGrading)) {
				Intent intent = new Intent(CourManaYsActivity.this, EvaluateTeacherResultActivity.class);
				intent.putExtra("teaId", mLookLessonInfoBean.teaId);
				intent.putExtra("appointId", mLookLessonInfoBean.appointId);
				intent.putExtra("courseId", mLookLessonInfoBean.courseId);
				intent.putExtra("teaType", mLookLessonInfoBean.teachType);
				startActivity(intent);
			} else {
				MobclickAgent.onEvent(mContext, "Toevaluationtype", "课程管理评价（未评价）");
				EvaluateTeacherNewActivity.openEvaluateTeacherNew(this, mLookLessonInfoBean.teaId,
						mLookLessonInfoBean.appointId, mLookLessonInfoBean.courseId,
						100);
			}
			break;
		case R.id.rl_ySCourseManage_lookEva:// 查看老师评价
			// Ordinary lessons open LessonRemarkActivity; for lessons where isBeimeiClass is true,
			// the evaluation opens as a web page loaded with a POST form.
			if (!mLookLessonInfoBean.isBeimeiClass()) {
				Intent intent2 = new Intent(CourManaYsActivity.this, LessonRemarkActivity.class);
				intent2.putExtra("appointID", mLookLessonInfoBean.appointId);
				intent2.putExtra("teaID", mLookLessonInfoBean.teaId);
				intent2.putExtra("courseID", mLookLessonInfoBean.courseId);
				intent2.putExtra("isSal", mLookLessonInfoBean.isSale);
				startActivity(intent2);
			} else {
				String talkToken = TokenStore.getToken(this);
				// A TreeMap keeps the keys sorted, so the body lists parameters in key order; an
				// empty isSale is sent as "n".
				Map<String, String> params = new TreeMap<String, String>();
				params.put("talk_token", talkToken);
				params.put("userId", AppState.userId);
				params.put("appointId", mLookLessonInfoBean.appointId);
				params.put("isSale", TextUtils.isEmpty(mLookLessonInfoBean.isSale) ? "n"
						: mLookLessonInfoBean.isSale);

				String url = ServerConfig.serverUrl + "/User/courseDesc";
				url = DensityUtil.appendUrlParams(CourManaYsActivity.this, ApiHttpClient.buildUrl(url));
				// addSignature receives both the parameter map and the final URL before the loop
				// turns the map into the body.
				ApiHttpClient.addSignature(params, url);
				StringBuilder httpParams = new StringBuilder();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					httpParams.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
				}
				// Drops the trailing '&'; the map always has at least four entries here, so the
				// builder is never empty. For example, appointId=5, isSale=n, talk_token=t and
				// userId=7 become "appointId=5&isSale=n&talk_token=t&userId=7", with values
				// appended as they are.
				String httpParamString = httpParams.substring(0, httpParams.length() - 1);
				byte[] postData = httpParamString.getBytes();

				GuideACACtivity.Params intentParams = new GuideACACtivity.Params();
				intentParams.url = url;
				intentParams.formData = postData;
				DensityUtil.openWebPage(mContext, intentParams);
			}

			// Marks the evaluation as read locally in both branches, right after the screen is
			// opened.
			mLookLessonInfoBean.evaReadStatus = 1;
			mTvLookTeaEvaTip.setVisibility(View.GONE);
			mCbLookTeaEva.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_chat_history:
			Intent intent;
			intent = new Intent(this, ChatHistoryRecordActvity.class);
			// Passes the chat URL with the app's parameters added, the textbook URL, the list of
			// voice URLs and the teacher picture.
			intent.putExtra("key_content_url", DensityUtil.appendUrlParams(this, mLookLessonInfoBean.chatHistoryUrl));
			intent.putExtra("key_title", "上课录音和聊天记录");
			intent.putExtra("downUrl", mLookLessonInfoBean.courseUrl);
			ArrayList<String> voiceUrls = mLookLessonInfoBean.voiceUrl;
			intent.putStringArrayListExtra("radio_list", voiceUrls);
			intent.putExtra("tea", mLookLessonInfoBean.teachPic);
			MobclickAgent.onEvent(CourManaYsActivity.this, "Chathistory", "聊天记录");
			MobclickAgent.onEvent(CourManaYsActivity.this, "Coursemanger", "上课录音和聊天记录");
			MobclickAgent.onEvent(CourManaYsActivity.this, "Practice", "上课录音和聊天记录");
			startActivity(intent);
			break;
		// Test course
		case R.id.rl_review:
			MobclickAgent.onEvent(this, "Practice", "课程复习");
			intent = new Intent(this, CourseReviewActivity.class);
			intent.putExtra("LookLessonInfoBean", mLookLessonInfoBean);
			// Request code 10001; on RESULT_OK, onActivityResult marks the review done.
			startActivityForResult(intent, 10001);
			break;
		case R.id.rl_homework:
			MobclickAgent.onEvent(this, "Practice", "课后作业");
			if (mLookLessonInfoBean == null) {
				return;
			}
			intent = new Intent(this, MupdfUploadActivity.class);
			intent.putExtra("key_savepath", mPath);
			intent.putExtra("downUrl", mLookLessonInfoBean.homeWorkPdf);
			intent.putExtra("isCanUpHomeWork", mLookLessonInfoBean.isCanUpHomeWork);
			intent.putExtra("key_course_id", mLookLessonInfoBean.courseId);
			intent.putExtra("key_appoint_id", mLookLessonInfoBean.appointId);
			// Request code 10003; on RESULT_OK, onActivityResult marks homework done.
			startActivityForResult(intent, 10003);
			break;
		case R.id.layout_share_card:
			if (mLookLessonInfoBean == null) {
				return;
			}
			MobclickAgent.onEvent(getApplicationContext(), "OpenGrowCard");
			CourseLauncher.openShareCard(this, mLookLessonInfoBean.appointId);
			break;
		default:
			break;
		}

		// Only record item views carry a RecordItem tag, set in createMenuItemView.
		if (v.getTag() != null && v.getTag() instanceof RecordItem) {
			performControllerClickEvent((RecordItem) v.getTag());
		}
	}

	/**
	 * Status 1 means playable and requires a non-empty multiVideoUrl list, otherwise a toast
	 * appears. Any other status shows the item's clickTip, if there is one.
	 */
	private void performControllerClickEvent(RecordItem item) {
		if (item == null) {
			return;
		}
		if (item.status == 1) {
			if (!ListUtils.isEmpty(item.multiVideoUrl)) {
				Intent intent = new Intent(this, CourseRewindActivity.class);
				intent.putStringArrayListExtra("urls", item.multiVideoUrl);
				intent.putExtra("title", item.text);
				// 允许删除时传递appointId
				if (TextUtils.equals("lookBack", item.type)) {
					// The appointment id, which allows deletion, is passed only for lookBack items
					// with showDelete 1, and it comes from the schedule bean.
					if (item.showDelete == 1) {
						intent.putExtra("appointId", mScheduleCourBean.appointId);
					}
					DataCollect.onClickEvent(this, "CK_Course_classvideo _" + mCourseId);
					MobclickAgent.onEvent(this, "classvideo");
				} else if (TextUtils.equals("wonderful", item.type)) {
					DataCollect.onClickEvent(this, " CK_Course_classmoment_" + mCourseId);
					MobclickAgent.onEvent(this, "classmoment");
					// Wonderful-moment items carry the lesson's videoShare info when it is
					// present.
					if (mLookLessonInfoBean != null && mLookLessonInfoBean.videoShare != null) {
						intent.putExtra("share_info", mLookLessonInfoBean.videoShare);// 传递视频分享信息
					}
				}
				startActivity(intent);
			} else {
				UiUtil.showToast("网络数据异常");
			}
		} else {
			if (!TextUtils.isEmpty(item.clickTip)) {
				UiUtil.showToast(item.clickTip);
			}
		}
	}

	/**
	 * The checks run in sequence and are not exclusive. Any returning screen whose data has
	 * "isEvaluate" true switches the grading row to its graded state, whatever the request code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getBooleanExtra("isEvaluate", false)) {
			if (mLookLessonInfoBean != null) {
				mLookLessonInfoBean.isGrading = "y";
			}
			tv_class_pj.setText("课程评价");
			mTvClassPjTip.setVisibility(View.GONE);
			mCbClassPj.setVisibility(View.VISIBLE);
		}
		// Only the bean's flags change here; the review and homework views are not updated in this
		// branch.
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_AFTER_CLASS) {
			if (mLookLessonInfoBean.isHaveExercise == 0 && mLookLessonInfoBean.isHaveWork == 0) {
				return;
			}
			mLookLessonInfoBean.exerciseCompleteStatus = 1;
			mLookLessonInfoBean.workCompleteStatus = 1;
		}
		// Review (10001) and homework (10003) successes update both the bean and the matching
		// tip/check pair.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10001) {
				if (mLookLessonInfoBean == null) {
					return;
				}
				mLookLessonInfoBean.exerciseCompleteStatus = 1;
				mTvReviewTip.setVisibility(View.GONE);
				mCbReview.setVisibility(View.VISIBLE);
			} else if (requestCode == 10003) {
				if (mLookLessonInfoBean == null) {
					return;
				}
				mLookLessonInfoBean.workCompleteStatus = 1;
				mTvHomeworkTip.setVisibility(View.GONE);
				mCbHomework.setVisibility(View.VISIBLE);
			}
		}
		if (resultCode == RESULT_OK && requestCode == REQ_CODE_YUXI) {
			showYuxiTip(true);
		}
	}

	/**
	 * Starts the preview screen with REQ_CODE_YUXI so its result reaches onActivityResult.
	 */
	private void gotoYuxi(LookLessonInfoBean mLookLessonInfoBean) {
		YuXiActivity.startActivity(this, mLookLessonInfoBean.courseId, mLookLessonInfoBean.appointId, REQ_CODE_YUXI);
	}

	/**
	 * Starts the page timer and page-view events; once a lesson bean exists, it refreshes the
	 * textbook label in case the PDF was downloaded meanwhile.
	 */
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(CourManaYsActivity.class.getSimpleName()); // 保存计算时长
		MobclickAgent.onResume(mContext);
		DataCollect.onPvEvent(this, "PG_Course_Management");

		if (mLookLessonInfoBean != null) {
			PdfShow(mLookLessonInfoBean.courseUrl);
		}
	}

	/**
	 * Ends the page timer started in onResume.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(CourManaYsActivity.class.getSimpleName()); // 保存计算时长
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Reloads by running initData again.
	 */
	@Override
	public void refresh() {
		initData();
	}

	/**
	 * Lessons with lessonType 8 show only level, lesson name, time, teacher and record menus. The
	 * rows that read LookLessonInfoBean, the whole test-course container and the teaching-mode
	 * line are hidden, and the tip text is shown only when it is not empty.
	 */
	private void fillOneToManyData(LookbackOneToManyBean mLookbackOneToManyBean) {

		tvLessonTopName.setText(mLookbackOneToManyBean.getCourseLevel());
		tvLessonSecName.setText(mLookbackOneToManyBean.getLessonName());
		String timeRang = DateUtil2.formatTimeRange(mLookbackOneToManyBean.getStartTime(),
				mLookbackOneToManyBean.getEndTime());
		tvLessonDate.setText("上课时间：" + timeRang);
		ivTeacherPic.setImageUri(mLookbackOneToManyBean.getTeacherPic(), R.drawable.nologin_person_bg);
		ivTeacherPic.setClickable(false);
		tvTeacherName.setText(mLookbackOneToManyBean.getTeacherName());
		tvTeacherType.setVisibility(View.GONE);

		rlYuxi.setVisibility(View.GONE);// 预习
		rlPdf.setVisibility(View.GONE);// 教材
		View viewStub = findViewById(R.id.viewstub_test_course);
		viewStub.setVisibility(View.GONE);
		rlLookEva.setVisibility(View.GONE);// 老师评价
		rlToPJ.setVisibility(View.GONE);

		tvLessonThirdName.setVisibility(View.GONE);

		showCourseRecordInfo(mLookbackOneToManyBean.getMenus());
		if (!TextUtils.isEmpty(mLookbackOneToManyBean.getShowTip())) {
			mTvTip.setVisibility(View.VISIBLE);
			mTvTip.setText(mLookbackOneToManyBean.getShowTip());
		}
	}

	/**
	 * Inner class so it can use the activity's application context; results go to the TaskCallback
	 * under the given flag.
	 */
	public class LookbackInfoTask extends BaseAsyncTask<Void, Void, Object> {
		String appointId;

		public LookbackInfoTask(Activity activity, String appointId, TaskCallback callBack, int taskType) {
			super(activity, callBack, taskType);
			this.appointId = appointId;
		}

		@Override
		protected Object doInBackground(Void... params) {
			return fetchLookbackInfo(params);
		}

		/**
		 * A JSONException is logged and null is returned, which onPostExecute treats as an error.
		 */
		protected LookbackOneToManyBean fetchLookbackInfo(Void... params) {
			LookbackOneToManyBean courseInfoBean = null;
			try {
				courseInfoBean = UserDao.getNewAppoint(appointId, AppState.userId,
						getApplicationContext());
			} catch (JSONException e) {
				e.printStackTrace();
				LevelLogger.info(TAG, "获取courseInfo 失败原因 : " + e.toString());
			}
			return courseInfoBean;
		}
	}

	/**
	 * A null bean gives false; only lessonType 8 counts as true.
	 */
	private boolean isNewClass(ScheduleCourBean mScheduleCourBean2) {
		if (mScheduleCourBean2 == null) {
			return false;
		}
		return mScheduleCourBean2.lessonType == 8;
	}

	/**
	 * true slides the card and image to translationY 0, false pushes them down by 90 dp converted
	 * to pixels; both animations run over 300 ms.
	 */
	private void handleShareCardLayout(boolean isAnim) {
		if (isAnim) {
			ObjectAnimator.ofFloat(mLayoutShareCard, "translationY", 0).setDuration(300).start();
			ObjectAnimator.ofFloat(mIvMather, "translationY", 0).setDuration(300).start();
		} else {
			int movePixel = DensityUtil.dpToPx(90.0F);
			ObjectAnimator.ofFloat(mIvMather, "translationY", movePixel).setDuration(300).start();
			ObjectAnimator.ofFloat(mLayoutShareCard, "translationY", movePixel).setDuration(300).start();
		}
	}
	
	/**
	 * Back is ignored while the update dialog is showing.
	 */
	@Override
	public void onBackPressed() {
		if (!UpdateDialogHelper.isUpdateDialogShowing(this)) {
			super.onBackPressed();
		}
	}
}
