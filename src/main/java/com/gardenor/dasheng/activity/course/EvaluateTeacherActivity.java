/*
 * Lets a learner rate a teacher after a lesson: on-time and video yes/no answers, four 1–5 star
 * ratings, optional tags, free text, and a link to file a complaint. With the flag extra set to
 * "change", the form is prefilled from an EvaluateBean passed in the Intent. Otherwise it fetches
 * the complaint status, video flag and tag list from the server as task 1002. Answers live in
 * string fields whose defaults mean "unanswered", and submit stays blocked until none keep a
 * default. A valid submit packs them into an EvaluateBean sent by SubmitEvaluationTask as task
 * 1001, and onPostExecute routes both tasks by task code.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.analytics.StatsTracker;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.app.AppConfig;
import com.gardenor.dasheng.bean.EvaluateBean;
import com.gardenor.dasheng.bean.EvaluateShareBean;
import com.gardenor.dasheng.bean.TeacherLabelBean;
import com.gardenor.dasheng.bean.TouSuBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.net.task.GradingRequestTask;
import com.gardenor.dasheng.remote.EvaluateApi;
import com.gardenor.dasheng.util.ActivityAsyncTask;
import com.gardenor.dasheng.util.ActivityAsyncTask.Callback;
import com.gardenor.dasheng.util.ApiConfig;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.TokenUtil;
import com.gardenor.dasheng.view.SequentialLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击课后评价跳转到这里(评价老师)
 */
public class EvaluateTeacherActivity extends AbsBaseActivity implements View.OnClickListener, Callback {

	private LinearLayout ll_left, ll_right;
	private TextView right, tv_label;
	private RelativeLayout rl_eva_vedioclass;
	private String mTeaId;
	private String mAppointId;
	private String mCourseID;
	private Context mContext = this;
	private EditText et_evaluate_content;
	/**
	 * Answer state shared by the listeners and the submit path: "" means a yes/no question is
	 * unanswered and "0" means a rating is unset; ratings are kept as decimal strings such as "4".
	 */
	String mTimeCheck = "", mVedioCheck = "", mNetSel = "0", mVoiceSel = "0", mKnowSel = "0", mPaient = "0";
	private String mContent = "";
	private SequentialLayout mTags;
	private View mTagHint;
	/**
	 * Tags sent on submit as the bean's mListLabelBean; in edit mode it starts as the prefilled
	 * bean's selected-tag list, and after a grading response it is replaced with an empty list.
	 */
	List<TeacherLabelBean> checkList = new ArrayList<TeacherLabelBean>();
	private TextView tv_evaluate_tousu;
	/**
	 * Set only in edit mode, from the size of the prefilled selected-tag list.
	 */
	int checkSize = 0;
	/**
	 * Exactly "change" selects edit mode; a missing flag is turned into "" in initData so the
	 * equals calls never see null.
	 */
	private String mIsChange = "";
	private LinearLayout lin_qutousu;
	RatingBar cb_eva_knowledgebar, cb_eva_patientbar, cb_netbar, cb_eva_voicebar;
	TextView tv_eva_net, tv_eva_voiceclass_noti, tv_eva_knowledgeclass_noti, tv_eva_patientclass_noti;
	private String mTeaType;
	private String mStartTime;
	CheckBox cb_eva_timeyes, cb_eva_no, cb_eva_vidioyes, cb_eva_vidiono;
	public static final String INTENT_KEY_STARTTIME = "start_time";

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_evaluate);
	}

	@Override
	public void init() {
		super.init();
		rl_eva_vedioclass = (RelativeLayout) findViewById(R.id.rl_eva_vedioclass);
		cb_eva_timeyes = (CheckBox) findViewById(R.id.cb_eva_timeyes);
		cb_eva_no = (CheckBox) findViewById(R.id.cb_eva_no);
		cb_eva_vidioyes = (CheckBox) findViewById(R.id.cb_eva_vidioyes);
		cb_eva_vidiono = (CheckBox) findViewById(R.id.cb_eva_vidiono);
		et_evaluate_content = (EditText) this.findViewById(R.id.et_evaluate_content);
		cb_netbar = (RatingBar) findViewById(R.id.cb_netbar);
		cb_eva_voicebar = (RatingBar) findViewById(R.id.cb_eva_voicebar);
		cb_eva_knowledgebar = (RatingBar) findViewById(R.id.cb_eva_knowledgebar);
		cb_eva_patientbar = (RatingBar) findViewById(R.id.cb_eva_patientbar);
		tv_label = (TextView) findViewById(R.id.tv_label);
		mTags = (SequentialLayout) findViewById(R.id.evaluate_teacher_tags);
		mTagHint = findViewById(R.id.tag_hint);
		tv_evaluate_tousu = (TextView) findViewById(R.id.tv_evaluate_tousu);
		lin_qutousu = (LinearLayout) findViewById(R.id.lin_qutousu);
		// Hidden until either the prefilled bean or the grading response decides whether a
		// complaint can still be filed.
		lin_qutousu.setVisibility(View.GONE);
		tv_eva_net = (TextView) findViewById(R.id.tv_eva_net);
		tv_eva_voiceclass_noti = (TextView) findViewById(R.id.tv_eva_voiceclass_noti);
		tv_eva_knowledgeclass_noti = (TextView) findViewById(R.id.tv_eva_knowledgeclass_noti);
		tv_eva_patientclass_noti = (TextView) findViewById(R.id.tv_eva_patientclass_noti);

		tv_evaluate_tousu.setOnClickListener(this);
		// Button
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		right = (TextView) findViewById(R.id.right);
	}

	@Override
	public void initData() {

		super.initData();
		Intent in = getIntent();
		mTeaId = in.getStringExtra("teaId");
		mAppointId = in.getStringExtra("appointId");
		mCourseID = in.getStringExtra("courseID");
		mTeaType = in.getStringExtra("teaType");
		mStartTime = in.getStringExtra(INTENT_KEY_STARTTIME);
		mIsChange = in.getStringExtra("flag");
		if (mIsChange == null)
			mIsChange = "";
		// Runs before any request and reads views found in init, so init must already have run;
		// outside edit mode it changes nothing.
		initChangeEvaluateTeacherData(in);
		// Only a new evaluation asks the server; the loading dialog shown here is dismissed in
		// onPostExecute when task 1002 returns.
		if (!mIsChange.equals("change")) {
			showProDialog();
			checkTousu(); // 联网获取投诉状态
		}
	}

	private void initChangeEvaluateTeacherData(Intent in) {
		// 点击修改评价进入
		if (TextUtils.equals("change", mIsChange)) {
			right.setText("提交");
			EvaluateBean bean = (EvaluateBean) in.getSerializableExtra("bean");
			// With no bean, every answer keeps its default, so submit stays blocked until the user
			// answers everything.
			if (bean != null) {
				// 投诉按钮
				if ("1".equals(bean.complaint)) {
					lin_qutousu.setVisibility(View.GONE);
				} else {
					lin_qutousu.setVisibility(View.VISIBLE);
				}
				// 老师标签
				LogUtil.print("devlog", "labelBeans>>>>  " + bean.toString());
				// Holds the same list object as the bean, not a copy, and it must be non-null
				// because its size is read on the next line.
				checkList = bean.mSelectedLabelBean;
				checkSize = checkList.size();
				buildTags(bean.mListLabelBean); // 给标签控件添值
				// 是否按时上课
				if ("yes".equals(bean.selectOne)) {
					cb_eva_timeyes.setChecked(true);
					mTimeCheck = "yes";
				} else {
					cb_eva_no.setChecked(true);
					mTimeCheck = "no";
				}
				// 视频选项
				if ("yes".equals(bean.selectTwo)) {
					cb_eva_vidioyes.setChecked(true);
					mVedioCheck = "yes";
				} else {
					cb_eva_vidiono.setChecked(true);
					mVedioCheck = "no";
				}
				// Each answer must be a decimal string, because parseInt throws on null or on
				// text; for example "4" becomes rating 4, stored as "4", with the label 满意.
				int answerThree = Integer.parseInt(bean.selectThree);
				int answerSix = Integer.parseInt(bean.answerSix);
				int answerNine = Integer.parseInt(bean.answerNine);
				int answerTen = Integer.parseInt(bean.answerTen);
				cb_netbar.setRating(answerThree);// 网络
				cb_eva_voicebar.setRating(answerSix);// 声音：第6个问题
				cb_eva_knowledgebar.setRating(answerNine);// 知识掌握：第9个问题
				cb_eva_patientbar.setRating(answerTen);// 耐心程度：第10个问题
				// 网络、声音、知识掌握、耐心程度默认值 值转字符
				mNetSel = String.valueOf(answerThree);
				mVoiceSel = String.valueOf(answerSix);
				mKnowSel = String.valueOf(answerNine);
				mPaient = String.valueOf(answerTen);
				// 网络、声音、知识掌握、耐心程度 值转值描述
				setSatisfactionNoti(answerThree, tv_eva_net);
				setSatisfactionNoti(answerSix, tv_eva_voiceclass_noti);
				setSatisfactionNoti(answerNine, tv_eva_knowledgeclass_noti);
				setSatisfactionNoti(answerTen, tv_eva_patientclass_noti);
				mContent = bean.content;
				if (!StringUtil.isEmpty(bean.content))// 评价描述
					et_evaluate_content.setText("" + bean.content);
				if ("1".equals(bean.complaint)) {
					tv_evaluate_tousu.setVisibility(View.GONE);
				} else {
					tv_evaluate_tousu.setVisibility(View.VISIBLE);
				}
				// Only "n" hides the video question; any other value, null included, shows it.
				if ("n".equals(bean.is_show_video)) {// 有无视频通话
					rl_eva_vedioclass.setVisibility(View.GONE);
				} else {
					rl_eva_vedioclass.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 获取投诉状态和老师标签
	 */
	private void checkTousu() {
		String url = ApiConfig.baseUrl + "/User/getUserTeacherGrading";
		Map<String, String> map = new HashMap<String, String>();
		map.put("talk_token", TokenUtil.getToken(MainApplication.getInstance()));
		map.put("userId", AppConfig.userId);
		map.put("appointId", mAppointId);
		// This code sends the response to the complaint-and-tag branch of onPostExecute.
		final int GRADING_REQUEST_CODE = 1002;
		GradingRequestTask mTask = new GradingRequestTask(this, url, map, this, GRADING_REQUEST_CODE, false);
		mTask.execute();
	}

	public void fillData() {
	}

	/**
	 * 创建标签
	 */
	private void buildTags(List<TeacherLabelBean> tags) {
		// A null or empty list hides the tag container and returns before the hint is made
		// visible.
		if (tags == null || tags.size() <= 0) {
			mTags.setVisibility(View.GONE);
			return;
		}
		mTagHint.setVisibility(View.VISIBLE);
		mTags.setSpacing(DensityUtil.dpToPx(13.0f), DensityUtil.dpToPx(9.0f));
		for (TeacherLabelBean l : tags) {
			TextView tag = new TextView(this);
			int vPadding = DensityUtil.dpToPx(4.0f);
			int hPadding = DensityUtil.dpToPx(10.0f);
			tag.setPadding(hPadding, vPadding, hPadding, vPadding);
			tag.setGravity(Gravity.CENTER);
			// Only edit mode honours isSelecte == 1; for a new evaluation every tag starts
			// unselected even if the server marked it selected.
			if (TextUtils.equals("change", mIsChange)) {
				if (l.isSelecte == 1) {
					tag.setBackgroundResource(R.drawable.tea_tag_selected_bg);
					tag.setSelected(true);
					// Opaque white text on a selected tag and opaque black text on a normal one,
					// written as ARGB.
					tag.setTextColor(0xffffffff);
				} else {
					tag.setBackgroundResource(R.drawable.tea_tag_normal_bg);
					tag.setSelected(false);
					tag.setTextColor(0xff000000);
				}
			} else {
				tag.setBackgroundResource(R.drawable.tea_tag_normal_bg);
				tag.setSelected(false);
				tag.setTextColor(0xff000000);
			}
			tag.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			tag.setText(l.tagVal);
			mTags.addView(tag);

			// Each tag gets its own listener bound to its label bean.
			tag.setOnClickListener(new TagClickListener(this, l));
		}
	}

	/**
	 * 注册事件
	 */
	@Override
	public void setEventListener() {
		super.setEventListener();
		// The back and submit buttons and every answer listener are attached whether or not a
		// network is present at this point; submitting checks the network when it is tapped.
		{
			ll_left.setOnClickListener(this);
			ll_right.setOnClickListener(this);
			cb_eva_timeyes.setOnCheckedChangeListener(new TimeYesCheckListener(this));
			cb_eva_no.setOnCheckedChangeListener(new TimeNoCheckListener(this));
			cb_eva_vidioyes.setOnCheckedChangeListener(new VideoYesCheckListener(this));
			cb_eva_vidiono.setOnCheckedChangeListener(new VideoNoCheckListener(this));
			cb_netbar.setOnRatingBarChangeListener(new NetRatingListener(this));
			cb_eva_voicebar.setOnRatingBarChangeListener(new VoiceRatingListener(this));
			cb_eva_knowledgebar.setOnRatingBarChangeListener(new KnowledgeRatingListener(this));
			cb_eva_patientbar.setOnRatingBarChangeListener(new PatientRatingListener(this));
		}
	}

	/**
	 * 评价数据提交判断
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right: // 提交按钮监听
			// The network is checked before the answers, so offline users see the no-network
			// dialog even when the form is incomplete.
			if (!NetUtil.checkNet(this)) {
				DialogUtil.showNoNetDialog(this);
				return;
			}
			// Example: all four ratings set and the video answered, but the on-time question
			// untouched, leaves mTimeCheck as "", so only the toast appears.
			if (mVoiceSel.equals("0") || mKnowSel.equals("0") || mPaient.equals("0") || mTimeCheck.equals("") || mVedioCheck.equals("")
					|| mNetSel.equals("0")) {
				DialogUtil.showToast(mContext, "请填写全部评价");
				return;
			}
			// The modify-evaluation analytics event fires only in edit mode.
			if (TextUtils.equals("change", mIsChange)) {
				LogUtil.print("devlog", "友盟统计 修改评价 >>>>> ModifyEvaluation");
				MobclickAgent.onEvent(this, "ModifyEvaluation");
			}
			getEvalluateInfo();
			break;
		case R.id.tv_evaluate_tousu:
			Intent in = new Intent(mContext, TouSuActivity.class);
			in.putExtra("appointID", mAppointId);
			in.putExtra("TeaID", mTeaId);
			in.putExtra("CourseID", mCourseID);
			// The complaint screen gets the appointment, teacher and course ids; its result is
			// read in onActivityResult.
			startActivityForResult(in, 100);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code only, so the request code is never checked; result 200 hides
		// the complaint row and any other code changes nothing.
		switch (resultCode) {
		case 200:
			lin_qutousu.setVisibility(View.GONE); // 投诉取消
			break;
		}
	}

	// 评价数据处理方法以及提交
	private void getEvalluateInfo() {
		// The text is trimmed, and an empty comment is allowed.
		mContent = et_evaluate_content.getEditableText().toString().trim();
		// The tag analytics event fires only when at least one tag is in the list.
		if (checkList.size() > 0) {
			LogUtil.print("devlog", "友盟统计 评价tag数 >>>>> EvaluationTag");
			MobclickAgent.onEvent(this, "EvaluationTag");
		}
		EvaluateBean bean = new EvaluateBean();
		bean.selectOne = mTimeCheck;
		bean.selectTwo = mVedioCheck;
		bean.selectThree = mNetSel;
		bean.answerSix = mVoiceSel;
		bean.answerNine = mKnowSel;
		bean.answerTen = mPaient;
		bean.content = mContent;
		// Tags go out in mListLabelBean, while edit mode read the selected tags from
		// mSelectedLabelBean.
		bean.mListLabelBean = checkList;
		goEvalluate(bean);
	}

	/**
	 * 提交评价结果
	 */
	private void goEvalluate(EvaluateBean bean) {
		// The network is checked again just before the task starts.
		if (!NetUtil.checkNet(this)) {
			DialogUtil.showNoNetDialog(this);
			return;
		}
		showProDialog();
		// Task code 1001 routes the result to the submit branch of onPostExecute.
		new SubmitEvaluationTask(this, bean, mTeaId, mAppointId, this, 1001).execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(EvaluateTeacherActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
		StatsTracker.trackPage(this, "PG_Course_Evaluation");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(EvaluateTeacherActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 是否按时上课，是否通过视频考试，checkBox控制
	 */
	final void setClassTimeCbStatus() {
		// Unchecks both on-time boxes without resetting mTimeCheck.
		cb_eva_timeyes.setChecked(false);
		cb_eva_no.setChecked(false);
	}

	final void setClassVedioCbSatus() {
		cb_eva_vidioyes.setChecked(false);
		cb_eva_vidiono.setChecked(false);
	}

	/**
	 * RatingBar描述值
	 */
	public void setSatisfactionNoti(int rating, TextView tv) {
		// Ratings outside 1 to 5, such as 0, leave the text as it was.
		switch (rating) {
		case 5:
			tv.setText("很满意");
			break;
		case 4:
			tv.setText("满意");
			break;
		case 3:
			tv.setText("一般");
			break;
		case 2:
			tv.setText("不满意");
			break;
		case 1:
			tv.setText("很不满");
			break;
		}
	}

	/**
	 * Created once and reused on later calls.
	 */
	void showProDialog() {
		if (mDialog == null) {
			mDialog = DialogUtil.createLoadingDialog(this, R.style.MyBlackBgLoadingDialog, R.layout.loading_blackdialog_round,
					R.drawable.animation_white_list, R.id.iv_whiteloading_list);
		}
		mDialog.show();
	}

	@Override
	public void onPostExecute(Object obj, int taskCode) {

		// A finishing activity ignores the result and leaves the dialog as it is.
		if (isFinishing()) {
			return;
		}
		// The dialog is dismissed for both task codes before the result is handled.
		dismiss(mDialog);
		if (taskCode == 1001) {
			EvaluateShareBean bean = (EvaluateShareBean) obj;
			if (bean == null) {
				DialogUtil.showErrorToast(mContext);
				return;
			}
			// Code 1 means the evaluation was accepted; any other code shows the server's remind
			// message.
			if (1 == bean.getCode()) {// 评价成功
				AppConfig.isEvaluated = true;
				AppConfig.evaluatedTip = "";
				Intent intent = new Intent();
				intent.putExtra("isEvaluate", true);
				// The caller receives RESULT_CANCELED with isEvaluate set to true.
				setResult(Activity.RESULT_CANCELED, intent);
				// 评价完成，给老师打了好评或者差评，给予相应的提示
				if (TextUtils.equals(bean.isCommentGood, "y")) {
					DialogUtil.showToast(mContext.getApplicationContext(), "您给老师打了好评，谢谢您的鼓励！");
				} else if (TextUtils.equals(bean.isCommentGood, "n")) {
					DialogUtil.showToast(mContext.getApplicationContext(), "很遗憾，您给老师打了差评！");
				}
				// Both branches finish this screen and pass on the result bean and teacher id;
				// canShare opens EvaluateSuccessActivity, and otherwise
				// ChangeEvaluateTeacherActivity also gets the appointment and course ids.
				if (bean.canShare) {
					// 有分享有礼
					finish();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("AC_EvaToEvaShare", bean);
					mBundle.putString("AC_EvaToEvaShare_teacherId", mTeaId);
					Intent it = new Intent();
					it.setClass(mContext, EvaluateSuccessActivity.class);
					it.putExtras(mBundle);
					startActivity(it);
				} else {
					// 无分享有礼
					finish();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("AC_EvaToEvaShare", bean);
					mBundle.putString("AC_EvaToEvaShare_teacherId", mTeaId);
					Intent it = new Intent();
					it.setClass(mContext, ChangeEvaluateTeacherActivity.class);
					it.putExtra("appointId", mAppointId);
					it.putExtra("teaId", mTeaId);
					it.putExtra("courseID", mCourseID);
					it.putExtras(mBundle);
					startActivity(it);
				}
			} else {
				showShortToast(bean.getRemindMsg());
			}
		} else if (taskCode == 1002) {
			// A null response leaves the form as prefilled, with only the dialog dismissed.
			if (obj != null) {
				TouSuBean bean = new TouSuBean();
				String str = (String) obj;
				JSONObject jsonObj;
				// A JSONException partway through keeps the fields parsed so far; if the tag list
				// never got set, buildTags hides the tag area.
				try {
					jsonObj = new JSONObject(str);
					bean.code = jsonObj.optString("code", "");
					JSONObject resobj = jsonObj.optJSONObject("res");
					if (resobj != null) {
						String reslutCode = resobj.optString("complant", "");
						String remindMsg = resobj.optString("remindMsg", "");
						// A missing is_show_video key counts as "y", so the video question is
						// shown.
						bean.is_show_video = resobj.optString("is_show_video", "y");
						bean.complant = reslutCode;
						bean.remindMsg = remindMsg;
						JSONArray jArr = resobj.optJSONArray("tearch_tags");
						if (jArr != null) {
							int s = jArr.length();
							List<TeacherLabelBean> teaLabels = new ArrayList<TeacherLabelBean>(s);
							for (int i = 0; i < s; i++) {
								JSONObject teaLableObj = jArr.getJSONObject(i);
								TeacherLabelBean teaLable = new TeacherLabelBean();
								String tag_id = teaLableObj.optString("id", "");
								int isSelecte = teaLableObj.optInt("is_selected", 0);
								String tagVal = teaLableObj.optString("val", "");
								teaLable.tag_id = tag_id;
								teaLable.isSelecte = isSelecte;
								teaLable.tagVal = tagVal;
								teaLabels.add(teaLable);
							}
							bean.teaLabels = teaLabels;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// When the video question is hidden, it is answered "yes" automatically so the
				// submit check can still pass.
				if (TextUtils.equals(bean.is_show_video, "n")) {
					cb_eva_vidioyes.setChecked(true);
					mVedioCheck = "yes";
					rl_eva_vedioclass.setVisibility(View.GONE);
				} else {
					rl_eva_vedioclass.setVisibility(View.VISIBLE);
				}
				if ("1".equals(bean.complant)) {
					lin_qutousu.setVisibility(View.GONE);
				} else {
					lin_qutousu.setVisibility(View.VISIBLE);
				}

				// The list is reset before the tags are built, so a new evaluation starts with no
				// tags chosen.
				checkList = new ArrayList<TeacherLabelBean>();
				buildTags(bean.teaLabels);
			}
		}
	}

	/**
	 * 提交评价
	 */
	public static class SubmitEvaluationTask extends ActivityAsyncTask {
		private String teacherId;
		private String appointmentId;
		private EvaluateBean bean;

		public SubmitEvaluationTask(Activity context, EvaluateBean bean, String teacherId, String appointmentId,
				Callback listener, int taskCode) {
			super(context, listener, taskCode);
			this.bean = bean;
			this.teacherId = teacherId;
			this.appointmentId = appointmentId;
		}

		/**
		 * Returns null when the API throws JSONException, and onPostExecute turns null into the
		 * error toast.
		 */
		@Override
		protected EvaluateShareBean doInBackground(Void... params) {
			EvaluateShareBean mReturn = null;
			try {
				// The user id comes from the static AppConfig field at run time, not from the
				// activity.
				mReturn = EvaluateApi.submitEvaluation(bean, AppConfig.userId, teacherId, appointmentId, mAppContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mReturn;
		}
	}
}
