/*
 * Shows a lesson's after-class items, a review, homework and a recording and chat history row,
 * each opening its own screen. initData reads the lesson from the intent extras and sets each
 * row's visibility and completion mark; review and homework are started for a result, and a
 * RESULT_OK return marks that item done locally without reloading. On back, the screen returns
 * RESULT_OK to its caller only when both review and homework are complete. initData uses the views
 * found in init, so init must run first.
 */
package com.gardenor.dasheng.activity.course;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.MupdfUploadActivity;
import com.gardenor.dasheng.bean.LookLessonInfoBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 课后练习
 */
public class AfterClassExercisesActivity extends AbsBaseActivity {

	private View mLayoutReview;
	private ImageView mCbReview;
	private TextView mTvReviewTip;

	private View mLayoutHomework;
	private ImageView mCbHomework;
	private TextView mTvHomeworkTip;
	private View mLayoutChatHistory;

	/**
	 * Extra keys read from the incoming intent and reused when starting the review and homework
	 * screens.
	 */
	public static final String HAS_VOICE = "hasVoice";
	public static final String DOWN_URL = "downUrl";
	public static final String LOOK_LESSON_INFO = "LookLessonInfoBean";
	/**
	 * Request codes that let onActivityResult tell a finished review from uploaded homework.
	 */
	public static final int EXERCISE_REQUEST_CODE = 10001;
	public static final int REQ_CODE_UPLOAD_HOMEWORK = 10003;

	private String mHasVoice;
	private String mHomeworkUrl;
	private String mChatUrl;
	/**
	 * Homework save path, built only when lesson info is present; the homework click returns
	 * before using it otherwise.
	 */
	private String mPath;
	private ArrayList<String> mAudioList = null;

	private LookLessonInfoBean mLookLessonInfoBean;

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_afterclass_exercises));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "课后练习");
		mLayoutReview = findViewById(R.id.rl_review);
		mCbReview = (ImageView) findViewById(R.id.cb_review);
		mTvReviewTip = (TextView) findViewById(R.id.tv_review_tip);

		mLayoutHomework = findViewById(R.id.rl_homework);
		mCbHomework = (ImageView) findViewById(R.id.cb_practice);
		mTvHomeworkTip = (TextView) findViewById(R.id.tv_homework_tip);

		mLayoutChatHistory = findViewById(R.id.rl_chat_history);

		mLayoutReview.setOnClickListener(this);
		mLayoutHomework.setOnClickListener(this);
		mLayoutChatHistory.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			mHasVoice = intent.getStringExtra(HAS_VOICE);
			mHomeworkUrl = intent.getStringExtra(DOWN_URL);
			mChatUrl = intent.getStringExtra("key_content_url");
			mAudioList = intent.getStringArrayListExtra("radio_list");
			mLookLessonInfoBean = (LookLessonInfoBean) intent
					.getSerializableExtra(LOOK_LESSON_INFO);
		}
		// Initial visibility from the raw extras; setExercisesState overrides both rows when
		// lesson info is present, so these settings only hold when it is null.
		mLayoutHomework
				.setVisibility(TextUtils.isEmpty(mHomeworkUrl) ? View.GONE
						: View.VISIBLE);
		mLayoutChatHistory.setVisibility(TextUtils.equals(mHasVoice, "n") ? View.GONE
				: View.VISIBLE);

		setExercisesState(mLookLessonInfoBean);

		if (mLookLessonInfoBean != null) {
			mPath = DateTimeUtil.buildHomeworkPath(mLookLessonInfoBean.startTime, mLookLessonInfoBean.appointId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs a page view each time the screen resumes.
		DataCollect.onPvEvent(this, "PG_After_class_Exercise_list");
	}

	/**
	 * Each row is shown only when its flag is 1, and a completion status of 1 swaps the tip text
	 * for the check mark.
	 */
	private void setExercisesState(LookLessonInfoBean info) {
		if (info == null) {
			return;
		}

		if (info.isHaveExercise == 1) {
			mLayoutReview.setVisibility(View.VISIBLE);
			if (info.exerciseCompleteStatus == 1) {
				mTvReviewTip.setVisibility(View.GONE);
				mCbReview.setVisibility(View.VISIBLE);
			} else {
				mTvReviewTip.setVisibility(View.VISIBLE);
				mCbReview.setVisibility(View.GONE);
			}
		} else {
			mLayoutReview.setVisibility(View.GONE);
		}

		if (info.isHaveWork == 1) {
			// Analytics record that homework was shown and whether it is complete.
			MobclickAgent.onEvent(this, "Homework", "展示");
			mLayoutHomework.setVisibility(View.VISIBLE);
			if (info.workCompleteStatus == 1) {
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

		// The chat row follows the lesson's own hasVoice, shown only for "y", replacing the
		// earlier check on the extra.
		if (TextUtils.equals(mLookLessonInfoBean.hasVoice, "y")) {
			mLayoutChatHistory.setVisibility(View.VISIBLE);
		} else {
			mLayoutChatHistory.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_review:
			MobclickAgent.onEvent(this, "Practice", "课程复习");
			intent = new Intent(this, CourseReviewActivity.class);
			intent.putExtra(LOOK_LESSON_INFO, mLookLessonInfoBean);
			startActivityForResult(intent, EXERCISE_REQUEST_CODE);
			break;
		case R.id.rl_homework:
			// The click is logged before the null check, so it is counted even when nothing opens.
			MobclickAgent.onEvent(this, "Practice", "课后作业");
			if (mLookLessonInfoBean == null) {
				return;
			}
			intent = new Intent(this, MupdfUploadActivity.class);
			intent.putExtra("key_savepath", mPath);
			intent.putExtra(DOWN_URL, mHomeworkUrl);
			intent.putExtra("key_course_id", mLookLessonInfoBean.courseId);
			intent.putExtra("key_appoint_id", mLookLessonInfoBean.appointId);
			intent.putExtra("isCanUpHomeWork", mLookLessonInfoBean.isCanUpHomeWork);
			startActivityForResult(intent, REQ_CODE_UPLOAD_HOMEWORK);
			break;
		case R.id.rl_chat_history:
			intent = new Intent(this, ChatHistoryRecordActvity.class);
			// The chat URL goes through DensityUtil.buildContentUrl rather than being passed as
			// received.
			intent.putExtra("key_content_url", DensityUtil.buildContentUrl(this, mChatUrl));
			intent.putExtra("key_title", "上课录音和聊天记录");
			intent.putStringArrayListExtra("radio_list", mAudioList);
			MobclickAgent.onEvent(this, "Chathistory", "聊天记录");
			MobclickAgent.onEvent(this, "Coursemanger", "上课录音和聊天记录");
			MobclickAgent.onEvent(this,"Practice", "上课录音和聊天记录");
			startActivity(intent);
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns leave every mark unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == EXERCISE_REQUEST_CODE) { // 复习完成返回
			if (mLookLessonInfoBean == null) {
				return;
			}
			// Updates the lesson object as well as the view, so onBackPressed sees the new status.
			mLookLessonInfoBean.exerciseCompleteStatus = 1;
			mTvReviewTip.setVisibility(View.GONE);
			mCbReview.setVisibility(View.VISIBLE);
		} else if (requestCode == REQ_CODE_UPLOAD_HOMEWORK) { // 作业完成返回
			if (mLookLessonInfoBean == null) {
				return;
			}
			mLookLessonInfoBean.workCompleteStatus = 1;
			mTvHomeworkTip.setVisibility(View.GONE);
			mCbHomework.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onTopLeftClicked() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// A missing lesson or any unfinished item leaves the result unset.
		if (mLookLessonInfoBean != null
				&& mLookLessonInfoBean.exerciseCompleteStatus == 1
				&& mLookLessonInfoBean.workCompleteStatus == 1) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

}
