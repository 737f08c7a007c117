/*
 * Form for rating a class lesson: an on-time yes/no pair, five star ratings each paired with a
 * satisfaction label, and free text. initData reads ids from the intent and, in "change" mode,
 * pre-fills the form from a serialized EvaluateBean. It uses views found in init, so init must run
 * first. Submitting checks that every rating and the on-time choice are set, then runs
 * EvaluateSubmitTask in the background with a positional string array. The result comes back to
 * onPostExecute with type 1001; on success the screen finishes and opens
 * ChangeBankeEvaluateActivity.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import com.gardenor.afast.log.Logger;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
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
import com.gardenor.dasheng.util.DialogUtil;

import org.json.JSONException;

/**
 * 班课评价
 */
public class BankeEvaluateActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {
	// 创建日志消息标识
	private static final String TAG = EvaluateTeacherActivity.class
			.getSimpleName();
	/** 开课时间key */
	public static final String INTENT_KEY_STARTTIME = "start_time";
	// 教师ID，预约ID，课程ID，课次ID，开课时间
	private String mTeaId, mAppointId, mCourseID, mLessonId, mStartTime;
	// 修改标记
	String mIsChange;
	// 上课时间是否准时
	CheckBox cb_time_yes;
	/**
	 * Works with cb_time_yes as an exclusive pair, kept that way by the listeners in
	 * setEventListener.
	 */
	CheckBox cb_time_no;

	/** 填写评价内容 */
	private EditText et_evaluate_content;

	// 网速，教学质量，教师专业知识，耐性，课堂气氛
	RatingBar rb_net;
	RatingBar rb_voice;
	RatingBar rb_knowledge;
	RatingBar rb_qifen;
	RatingBar rb_patience;

	// 去投诉
	private TextView tv_evaluate_tousu;
	private LinearLayout lin_qutousu;

	TextView tv_net;
	TextView tv_voice;
	TextView tv_knowledge;
	TextView tv_qifen;
	TextView tv_patience;

	private LinearLayout ll_left;
	private LinearLayout ll_right;
	private TextView right;

	/**
	 * "" means not yet chosen, and submission is blocked while it stays that way; "1" means on
	 * time and "0" means not.
	 */
	String mTimeCheck = "";// 上课时间是否准时
	/**
	 * Each score holds the star count as text, and "0" means unrated; onClick refuses to submit
	 * while any score is "0".
	 */
	String mNetSel = "0";// 网速评分
	String mVoiceSel = "0";// 教学质量评分
	String mKnowSel = "0";// 老师专业知识评分
	String mPatienceSel = "0";// 耐性评分
	String mQifenSel = "0";// 课堂气氛评分
	/**
	 * Filled from the bean in change mode; submission reads the EditText directly.
	 */
	private String mContent = "";// 评价内容

	@Override
	public void setLayout() {
		setContentView(R.layout.banke_evaluate);
	}

	@Override
	public void init() {
		super.init();
		cb_time_yes = (CheckBox) findViewById(R.id.cb_time_yes);
		cb_time_no = (CheckBox) findViewById(R.id.cb_time_no);

		et_evaluate_content = (EditText) findViewById(R.id.et_evaluate_content);
		rb_net = (RatingBar) findViewById(R.id.rb_net);
		rb_voice = (RatingBar) findViewById(R.id.rb_voice);
		rb_knowledge = (RatingBar) findViewById(R.id.rb_knowledge);
		rb_qifen = (RatingBar) findViewById(R.id.rb_qifen);
		rb_patience = (RatingBar) findViewById(R.id.rb_patience);
		tv_evaluate_tousu = (TextView) findViewById(R.id.tv_evaluate_tousu);
		lin_qutousu = (LinearLayout) findViewById(R.id.lin_qutousu);
		lin_qutousu.setVisibility(View.GONE);

		tv_net = (TextView) findViewById(R.id.tv_net);
		tv_voice = (TextView) findViewById(R.id.tv_voice);
		tv_knowledge = (TextView) findViewById(R.id.tv_knowledge);
		tv_qifen = (TextView) findViewById(R.id.tv_qifen);
		tv_patience = (TextView) findViewById(R.id.tv_patience);

		tv_evaluate_tousu.setOnClickListener(this);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		right = (TextView) findViewById(R.id.right);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		mTeaId = intent.getStringExtra("teaId");
		mAppointId = intent.getStringExtra("appointId");
		mCourseID = intent.getStringExtra("courseID");
		mLessonId = intent.getStringExtra("lessonId");
		mStartTime = intent.getStringExtra(INTENT_KEY_STARTTIME);
		// 判断是否是修改过的老师
		mIsChange = intent.getStringExtra("flag");
		// A missing flag becomes "", so change-mode checks treat it as a new evaluation.
		if (mIsChange == null)
			mIsChange = "";
		initChangeEvaluateTeacherData(intent);
	}

	/**
	 * 
	 * name:initChangeEvaluateTeacherData
	 * @param intent
	 * void
	 * @describe 修改评价老师页面数据处理
	 */
	private void initChangeEvaluateTeacherData(Intent intent) {
		// Only change mode pre-fills the form and relabels the right button.
		if (TextUtils.equals("change", mIsChange)) {
			right.setText("提交");
			EvaluateBean bean = (EvaluateBean) intent
					.getSerializableExtra("bean");
			if (bean != null) {
				// 上课时间是否准时(1:是；0：否)
				if ("1".equals(bean.time)) {
					cb_time_yes.setChecked(true);
					mTimeCheck = "1";
				} else {
					cb_time_no.setChecked(true);
					mTimeCheck = "0";
				}
				// Integer.parseInt throws NumberFormatException on null or non-numeric text, so
				// each bean score must be integer text; "4" gives 4 stars and the label 满意.
				int startCount = Integer.parseInt(bean.net);
				int endCount = Integer.parseInt(bean.voice);
				int evalCount = Integer.parseInt(bean.know);
				int evalCount_ = Integer.parseInt(bean.patience);
				int evalCount__ = Integer.parseInt(bean.qifen);
				// 设置评分
				rb_net.setRating(startCount);
				rb_voice.setRating(endCount);
				rb_knowledge.setRating(evalCount);
				rb_patience.setRating(evalCount_);
				rb_qifen.setRating(evalCount__);

				// The bean's raw text is kept as the score, so an unchanged rating is submitted
				// exactly as it was received.
				mNetSel = String.valueOf(bean.net);
				mVoiceSel = String.valueOf(bean.voice);
				mKnowSel = String.valueOf(bean.know);
				mPatienceSel = String.valueOf(bean.patience);
				mQifenSel = String.valueOf(bean.qifen);

				// 对应评分通知
				setSatisfactionNoti(startCount, tv_net);
				setSatisfactionNoti(endCount, tv_voice);
				setSatisfactionNoti(evalCount, tv_knowledge);
				setSatisfactionNoti(evalCount_, tv_qifen);
				setSatisfactionNoti(evalCount__, tv_patience);

				mContent = bean.content;
				// Text is set only when there is content, leaving the field's hint visible
				// otherwise.
				if (!StringUtil.isEmpty(bean.content))
					// 初始化评价内容
					et_evaluate_content.setText("" + bean.content);
			}
		}
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		// Listeners are attached whether or not a network is present at this point; onClick checks
		// the network when an action is tapped.
		{
			ll_left.setOnClickListener(this);
			ll_right.setOnClickListener(this);

			// 上课时间是否准时
			cb_time_yes.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Unticked by the other box: that box's choice stands.
					if (!isChecked)
						return;
					// Ticking "yes" records "1" and disables it so a tap cannot untick it. It then
					// unticks "no", whose listener returns early, and re-enables "no" so the
					// choice can be switched.
					mTimeCheck = "1";
					buttonView.setEnabled(false);
					cb_time_no.setChecked(false);
					cb_time_no.setEnabled(true);
				}
			});
			cb_time_no
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (!isChecked)
								return;
							mTimeCheck = "0";
							buttonView.setEnabled(false);
							cb_time_yes.setChecked(false);
							cb_time_yes.setEnabled(true);
						}
					});

			// 网速评分
			rb_net.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					// Casting truncates fractional ratings, so 3.5 becomes 3; a rating of 0 leaves
					// the label unchanged.
					int ratingInt = (int) rating;
					mNetSel = String.valueOf(ratingInt);
					setSatisfactionNoti(ratingInt, tv_net);
				}
			});
			// 教学质量评分
			rb_voice.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					int ratingInt = (int) rating;
					mVoiceSel = String.valueOf(ratingInt);
					setSatisfactionNoti(ratingInt, tv_voice);
				}
			});
			// 老师专业知识评分
			rb_knowledge
					.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							int ratingInt = (int) rating;
							mKnowSel = String.valueOf(ratingInt);
							setSatisfactionNoti(ratingInt, tv_knowledge);
						}
					});

			// 耐性
			rb_patience
					.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							int ratingInt = (int) rating;
							mPatienceSel = String.valueOf(ratingInt);
							setSatisfactionNoti(ratingInt, tv_qifen);
						}
					});
			// 课堂气氛
			rb_qifen
					.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							int ratingInt = (int) rating;
							mQifenSel = String.valueOf(ratingInt);
							setSatisfactionNoti(ratingInt, tv_patience);
						}
					});
		}
	}

	/**
	 * 根据评分时的分数，设置相应的评分满意度提示
	 * 
	 * @param count
	 * @param tv
	 */
	public void setSatisfactionNoti(int count, TextView tv) {
		// Maps 1–5 stars to labels; any other count leaves the text as it was.
		switch (count) {
		case 1:
			tv.setText("很不满");
			break;
		case 2:
			tv.setText("不满意");
			break;
		case 3:
			tv.setText("一般");
			break;
		case 4:
			tv.setText("满意");
			break;
		case 5:
			tv.setText("很满意");
			break;
		default:
			break;
		}
	}

	@Override
	public void onPostExecute(Object result, int resultType) {
		// Results that arrive after the activity has started finishing are dropped.
		if (isFinishing()) {
			return;
		}
		// 1001 is the result type given to the task in getEvalluateInfo; the progress dialog shown
		// before execute is dismissed here.
		if (resultType == 1001) {
			DialogUtil.dismissProgressDialog();
			// The result is expected to be a String array: index 0 is "1" on success and index 1
			// holds the failure message; a null result shows a generic failure toast.
			String[] status = (String[]) result;
			if (status == null) {
				Toast.makeText(getApplicationContext(), "操作失败，请重试",
						Toast.LENGTH_SHORT).show();
			} else {
				if ("1".equals(status[0])) {
					// Success sets the shared AppConfig flags, returns RESULT_OK and opens
					// ChangeBankeEvaluateActivity with the same four ids; the flag extra is not
					// passed on.
					AppConfig.isEvaluated = true;
					AppConfig.evaluateText = "";
					DialogUtil.showToast(getApplicationContext(), "评价成功");
					setResult(RESULT_OK, null);
					finish();

					AppConfig.needRefresh = true;

					finish();
					Intent intent = new Intent(this,
							ChangeBankeEvaluateActivity.class);
					intent.putExtra("appointId", mAppointId);
					intent.putExtra("teaId", mTeaId);
					intent.putExtra("courseID", mCourseID);
					intent.putExtra("lessonId", mLessonId);
					startActivity(intent);

				} else {
					showShortToast(status[1]);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
		super.onActivityResult(reqCode, resultCode, intent);
		// Any returning child result, whatever its codes, ends this screen with RESULT_OK.
		setResult(RESULT_OK, null);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Back works offline; every other click needs a network first.
		boolean hasNet = NetUtil.checkNet(this);
		if (!hasNet && v.getId() != R.id.ll_left) {
			DialogUtil.showNetError((Context) this);
			return;
		}
		switch (v.getId()) {
		case R.id.ll_left:// 返回键
			finish();
			break;
		case R.id.ll_right:// 完成
			// All five ratings and the on-time choice are required; the text may be empty.
			if (mVoiceSel.equals("0") || mKnowSel.equals("0")
					|| mPatienceSel.equals("0") || mTimeCheck.equals("")
					|| mNetSel.equals("0") || mQifenSel.equals("0")) {
				DialogUtil.showToast(this, "请填写全部评价");
			} else {
				if (TextUtils.equals("change", mIsChange)) {
					// In change mode an analytics event is logged before submitting.
					Logger.i("dev", "友盟统计 修改评价 >>>>> ModifyEvaluation");
					com.umeng.analytics.MobclickAgent.onEvent(this, "ModifyEvaluation");
				}
				getEvalluateInfo();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 提交对教师的评价信息
	 */
	private void getEvalluateInfo() {
		// Each value goes in the position named by its inline note, so reordering changes what
		// each index carries.
		EvaluateSubmitTask task = new EvaluateSubmitTask(this, this, 1001);
		task.params = new String[] {
				AppConfig.userId,// 0：用户id
				mCourseID,// 1：课程编号
				mLessonId,// 2：课次编号
				mTeaId,// 3：教师编号
				mAppointId, // 4：预约编号
				et_evaluate_content.getEditableText().toString(),// 5:评论内容
				"1".equals(mTimeCheck) ? "1" : "0",// 6:上课时间是否准时0：否；1：是
				mNetSel,// 7: 网速满意度
				mVoiceSel,// 8: 上课音质满意度
				mKnowSel,// 9:教师专业性满意度
				mPatienceSel,// 10: 教学耐心程度满意度
				mQifenSel// 11: 课堂气氛
		};
		// Shown before execute and dismissed in onPostExecute for type 1001.
		DialogUtil.showProgressDialog(this);
		task.execute();
	}

	/**
	 * Static, so it holds no implicit reference to the activity; the activity and callback go to
	 * BaseAsyncTask instead.
	 */
	private static class EvaluateSubmitTask extends
			BaseAsyncTask<Void, Void, Object> {
		// 参数
		String[] params;

		public EvaluateSubmitTask(Activity activity, BaseAsyncTask.TaskCallback callback,
				int resultType) {
			super(activity, callback, resultType);
		}

		@Override
		protected Object doInBackground(Void... unused) {
			Object result = null;
			try {
				// A JSONException leaves result null, which onPostExecute treats as a failure.
				result = UserDao.doAssess(mAppContext, params);
			} catch (JSONException e) {
			}
			return result;
		}
	}

}
