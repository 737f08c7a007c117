/*
 * Shows the after-class evaluation form, posts the learner's answers and then moves on to a share
 * or result screen. The form has two yes/no questions, up to five star ratings, a free-text
 * comment and selectable teacher tags. courseType picks one of two server flows: 0 loads through
 * /User/getUserTeacherGrading into EvaluateInfoBean and submits to /User/addUserTeacherGrading,
 * while any other value uses /Classes/assess with EvaluateBean and submits to /Classes/doAssess.
 * initData reads the intent and starts the load, and onPostExecute routes each response by its
 * request tag. The answer fields (mTimeCheck, mVideoCheck and the rating strings) are shared state
 * that canSubmitEvaluation reads both to style the save button and to gate submission.
 */
package com.gardenor.dasheng.activity.course.evaluate;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.service.ServiceCenterActivity;
import com.gardenor.dasheng.bean.EvaluateBean;
import com.gardenor.dasheng.bean.EvaluateInfoBean;
import com.gardenor.dasheng.bean.EvaluateShareBean;
import com.gardenor.dasheng.bean.TeacherLabelBean;
import com.gardenor.dasheng.bean.event.EvaluateStateEvent;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.fragment.course.ContinueTeaView;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import skin.support.facade.SkinCompat;

/**
 * 评价上课老师
 *
 */
public class EvaluateTeacherActivity extends AbsBaseActivity implements RatingBar.OnRatingBarChangeListener, BaseAsyncTask.TaskCallback {

	private static final String TAG = "EvaluateTeacherActivity";
	/**
	 * Request tags passed to Request.startRequest come back as the what argument of onPostExecute,
	 * which branches on them, so the three values must stay distinct.
	 */
	private static final int GET_EVALUATE_INFO_TAG = 101; // 外教评价数据
	private static final int GET_SPECIAL_CLASS_EVALUATE_INFO = 102; // 非外教课的课程评价数据
	private static final int SUBMIT_EVALUATE_INFO = 103; // 提交评价数据

	public static final String INTENT_KEY_STARTTIME = "start_time";

	private ScrollView scrollView;
	private RatingBar rbVoice, rbPatient, rbKnowledge, rbNet, rbAtmosphere;
	private CheckBox cbTimeYes, cbTimeNo, cbVideoYes, cbVideoNo;
	private EditText edtEvaluateContent;
	private RelativeLayout rlContainer;
	private TextView tvEvaluateIntroduce;
	private View videoLayout, mContinueView;
	private ContinueTeaView mTeaView;
	private TalkImageView mTeaAvatar;
	private TextView mTvContinue, tvCollection;
	/**
	 * An empty string means the question is unanswered and blocks submission in
	 * canSubmitEvaluation; setClassTimeCbStatus and setClassVideoCbStatus replace it with "yes" or
	 * "no".
	 */
	private String mTimeCheck = "", mVideoCheck = "";
	private String mContent = "", mTeaId, mAppointId, mLessonId, mCourseID, mTeaPic, mTeaName;
	private LinearLayout llComplaint, llTeacherTags, llTeacherTagsContainer, llAtmosphere;
	private TextView tvLabel;
	/**
	 * Each refreshUI replaces this list with a new one; createTagView then fills it with the
	 * server's pre-selected labels, and tag clicks add or remove entries. A click will not add a
	 * label once five are held.
	 */
	private List<TeacherLabelBean> mCheckTeacherLabels = new ArrayList<>(); // 已选的老师标签，最多五个
	/**
	 * "0" means not rated and blocks submission; onRatingChanged stores the whole-star part of
	 * each bar as a string, e.g. 4.0 becomes "4". mAtmosphere is only checked when mCourseType is
	 * not 0.
	 */
	private String mNetSel = "0", mVoiceSel = "0", mKnowSel = "0", mPatient = "0", mAtmosphere = "0";
	private PopupWindow mPopupWindow;
	private Button mBtnSave;// 立即完成、提交评价
	/**
	 * When true, refreshUI replays the earlier answers through showLastEvaluateInfo so the user
	 * edits them instead of starting blank.
	 */
	private boolean mIsChange;//是否修改
	/**
	 * True only while showLastEvaluateInfo sets values in code; the setRating calls there still
	 * reach onRatingChanged, and this flag stops the hint bubble from appearing for them.
	 */
	private boolean isResetData;// 是否在回显数据

	/**
	 * Read from the intent with a default of 0; every shorter startActivity overload passes 0, so
	 * only the full overload can open the course-evaluation flow.
	 */
	private int mCourseType;//课程类型，0 为外教课

	public static void startActivity(Activity atv, @NonNull String appointId, @NonNull  String courseId, @NonNull  String teaId,
									 String teaName, String teaPic) {
		// A request code of -1 is negative, so by the startActivityForResult contract no result is
		// delivered back to the caller.
		startActivity(atv, appointId, courseId, teaId, teaName, teaPic, -1);
	}

	public static void startActivity(Activity atv, @NonNull  String appointId, @NonNull  String courseId, @NonNull  String teaId,
									 String teaName, String teaPic, int requestCode) {
		startActivity(atv, appointId, courseId, teaId, teaName, teaPic, requestCode, false);
	}

	public static void startActivity(Activity atv, @NonNull  String appointId, @NonNull  String courseId, @NonNull  String teaId,
									 String teaName, String teaPic, int requestCode, boolean change) {
		// Fills in course type 0 and an empty lessonId, since lessonId is only sent for the other
		// course types.
		startActivity(atv, 0, "", appointId, courseId, teaId, teaName, teaPic, requestCode, change);
	}

	/**
	 *
	 * @param atv
	 * @param courseType 课程类型：0 外教课；其他为课程评价
	 * @param lessonId 此参数只针对课程评价,外教课不适用
	 * @param appointId
	 * @param courseId
	 * @param teaId
	 * @param teaName
	 * @param teaPic
	 * @param requestCode
	 * @param change
     */
	public static void startActivity(Activity atv, int courseType, String lessonId, @NonNull  String appointId, @NonNull  String courseId, @NonNull  String teaId,
									 String teaName, String teaPic, int requestCode, boolean change) {
		// A null caller is ignored silently and nothing is started.
		if (atv == null) {
			return;
		}
		Intent intent = new Intent(atv, EvaluateTeacherActivity.class);
		// These extra keys must match the ones initData reads back.
		intent.putExtra("appointId", appointId);
		intent.putExtra("lessonId", lessonId);
		intent.putExtra("courseType", courseType);
		intent.putExtra("courseId", courseId);
		intent.putExtra("teaId", teaId);
		intent.putExtra("teaName", teaName);
		intent.putExtra("teaPic", teaPic);
		intent.putExtra("change", change);
		atv.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_evaluate));
	}

	@Override
	public void init() {
		super.init();
		// The title text is the same for both course types.
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "评价外教课程");
		videoLayout = findViewById(R.id.ll_video);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
		tvEvaluateIntroduce = (TextView) findViewById(R.id.tv_evaluate_introduce);
		// Must run after tvEvaluateIntroduce has been found, because the method writes straight
		// into that view.
		setIntroduceStyle();
		cbTimeYes = (CheckBox) findViewById(R.id.cb_time_yes);
		cbTimeNo = (CheckBox) findViewById(R.id.cb_time_no);
		cbVideoYes = (CheckBox) findViewById(R.id.cb_video_yes);
		cbVideoNo = (CheckBox) findViewById(R.id.cb_video_no);
		// Clicks on the four boxes go to onClick, which uses the paired setters to keep each
		// yes/no pair mutually exclusive.
		cbTimeYes.setOnClickListener(this);
		cbTimeNo.setOnClickListener(this);
		cbVideoYes.setOnClickListener(this);
		cbVideoNo.setOnClickListener(this);
		edtEvaluateContent = (EditText) findViewById(R.id.et_evaluate_content);
		ViewUtils.setBorderRoundBackground(edtEvaluateContent, getResources().getColor(R.color.color_f6f6f6), DensityUtil.dp(5.0F));
		rbNet = (RatingBar) findViewById(R.id.rb_net);
		rbVoice = (RatingBar) findViewById(R.id.rb_voice);
		rbKnowledge = (RatingBar) findViewById(R.id.rb_knowledge);
		rbPatient = (RatingBar) findViewById(R.id.rb_patient);
		llAtmosphere = (LinearLayout) findViewById(R.id.ll_atmosphere);
		rbAtmosphere = (RatingBar) findViewById(R.id.rb_atmosphere);
		rbNet.setOnRatingBarChangeListener(this);
		rbVoice.setOnRatingBarChangeListener(this);
		rbKnowledge.setOnRatingBarChangeListener(this);
		rbPatient.setOnRatingBarChangeListener(this);
		rbAtmosphere.setOnRatingBarChangeListener(this);
		tvLabel = (TextView) findViewById(R.id.tv_label);
		llTeacherTagsContainer = (LinearLayout) findViewById(R.id.ll_teacher_tags_container);
		llTeacherTags = (LinearLayout) findViewById(R.id.ll_teacher_tags);
		llComplaint = (LinearLayout) findViewById(R.id.ll_complaint);
		llComplaint.setOnClickListener(this);
		// The complaint entry and the collected badge start hidden; refreshUI decides on the
		// complaint entry once the server answers.
		llComplaint.setVisibility(View.GONE);
		mContinueView = findViewById(R.id.rl_tea_continue);
		mTeaAvatar = (TalkImageView) mContinueView.findViewById(R.id.im_tea_avatar);
		mTvContinue = (TextView) mContinueView.findViewById(R.id.tv_continue_name);
		tvCollection = (TextView) findViewById(R.id.tv_collected);
		ViewUtils.setBorderRoundBackground(tvCollection, getResources().getColor(R.color.color_FF4545), DensityUtil.dp(15.0F));
		tvCollection.setVisibility(View.GONE);
		// Tapping the continue row replays the slide-in of the ContinueTeaView overlay if it
		// exists; see onClick.
		mContinueView.setOnClickListener(this);
		mBtnSave = (Button) findViewById(R.id.btn_save_eva);
		mBtnSave.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//投诉流程成功返回后隐藏投诉入口
		if(requestCode == 200 && resultCode == -1) {
			// 200 is the request code used when the complaint screen is opened from onClick, and
			// -1 equals Activity.RESULT_OK.
			llComplaint.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		mTeaId = intent.getStringExtra("teaId");
		mCourseType = intent.getIntExtra("courseType", 0);
		mLessonId = intent.getStringExtra("lessonId");
		mAppointId = intent.getStringExtra("appointId");
		mCourseID = intent.getStringExtra("courseId");
		mIsChange = intent.getBooleanExtra("change", false);
		mTeaPic = intent.getStringExtra("teaPic");
		mTeaName = intent.getStringExtra("teaName");
		// The load is started before the continue row is hidden; refreshUI later decides that
		// row's visibility from the response.
		getEvaluateInfo();
		mContinueView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mTeaName)) {
			TextView tvName = (TextView) findViewById(R.id.teacher_name);
			tvName.setText(mTeaName);
		}
	}

	private void getEvaluateInfo() {
		// The animation is stopped in onPostExecute, which every request tag reaches first.
		startLoadingAnim();
		Map<String, String> p = new HashMap<String, String>();
		// Course type 0 sends only appointId, while the other types also need lessonId, teacherId
		// and courseId to identify the lesson.
		if(mCourseType == 0) {//外教课
			p.put("appointId", mAppointId);
			// 获取上课老师评价信息
			Request.startRequest(this, "/User/getUserTeacherGrading", GET_EVALUATE_INFO_TAG, EvaluateInfoBean.class, p);
		} else {
			p.put("lessonId", mLessonId);
			p.put("appointId", mAppointId);
			p.put("teacherId", mTeaId);
			p.put("courseId", mCourseID);
			Request.startRequest(this, "/Classes/assess", GET_SPECIAL_CLASS_EVALUATE_INFO, EvaluateBean.class, p);
		}
	}

	/**
	 * 显示续班相关
	 */
	private void showContinueView() {
		// The overlay is built, wired to onClick for its two buttons and added to the container
		// only once. Later calls reuse it and only replay the top slide-in 50 ms after being
		// posted.
		if (mTeaView == null) {
			mTeaView = new ContinueTeaView(this);
			mTeaView.findViewById(R.id.btn_not_sure).setOnClickListener(this);
			mTeaView.findViewById(R.id.btn_sure).setOnClickListener(this);
			mTeaView.setTeacherInfo(mTeaPic, mTeaName);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rlContainer.addView(mTeaView, lp);
			mTeaView.slideInFromRight();
		}
		mTeaView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTeaView.slideInFromTop();
			}
		}, 50);
	}

	/**
	 * 设置评价介绍的特殊字体
	 */
	private void setIntroduceStyle() {
		// The string resource must contain a full-width opening parenthesis, because its index is
		// the span start; from there to the end, the text takes the skin's main color.
		String txt = getResources().getString(R.string.evaluate_introduce);
		SpannableString ss = new SpannableString(txt);
		int color = SkinCompat.getColor(R.color.skin_main_color);
		ss.setSpan(new ForegroundColorSpan(color), txt.indexOf("（"), txt.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tvEvaluateIntroduce.setText(ss);
	}

	/**
	 * 提交是否续班 1 愿意，0 不愿意
	 */
	private void postContinueClass(final int isContinue) {
		// A loading indicator is shown here; both callbacks hide it again before doing anything
		// else.
		UiUtil.showLoading(this);
		Map<String, String> params = new HashMap<>();
		params.put("userId", AppState.userId);
		params.put("appointId", mAppointId);
		params.put("teacherId", mTeaId);
		params.put("isContinue", String.valueOf(isContinue));

		postRequest(ServerConfig.serverUrl + "/User/continueClass", params, new StringBizCallback() {
			@Override
			public void onSuccessBiz(String response) {

				UiUtil.hideLoading();
				// An empty response returns early and leaves the overlay showing.
				if (TextUtils.isEmpty(response)) {
					return;
				}
				// The overlay is slid away before parsing, so a parse failure still dismisses it
				// and then hides the continue row as well.
				mTeaView.slideOutToTop();
				try {
					JSONObject jsonObj = new JSONObject(response);
					// A missing code reads as -1, so only an explicit code of 1 with a res object
					// replaces the continue row text with the server's remindMsg.
					int eCode = jsonObj.optInt("code", -1);
					if (eCode == 1) {
						JSONObject jsonRes = jsonObj.optJSONObject("res");
						if (jsonRes != null) {
							String remindMsg = jsonRes.optString("remindMsg");
							mTvContinue.setText(remindMsg);
						}
					}
				} catch (Exception ex) {
					LevelLogger.error(TAG,"续班率解析json失败");
					mContinueView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onErrorBiz(int code, String msg) {
				UiUtil.hideLoading();
				UiUtil.showToast(MainApplication.inst(), R.string.error_net);
				mContinueView.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Only one hint bubble is kept on screen: the previous one is closed before the new rating
		// is handled.
		if(mPopupWindow != null && mPopupWindow.isShowing()) { //进来关闭上一个
			mPopupWindow.dismiss();
		}
		if(ratingBar == rbNet) {
			rbNet.setRating(rating);
			// The cast drops any fraction, e.g. a rating of 3.5 is stored as "3".
			mNetSel = String.valueOf((int)rating);
		} else if(ratingBar == rbVoice) {
			rbVoice.setRating(rating);
			mVoiceSel = String.valueOf((int)rating);
		} else if(ratingBar == rbKnowledge) {
			rbKnowledge.setRating(rating);
			mKnowSel = String.valueOf((int)rating);
		} else if(ratingBar == rbPatient) {
			rbPatient.setRating(rating);
			mPatient = String.valueOf((int)rating);
		} else if (ratingBar == rbAtmosphere) {
			rbAtmosphere.setRating(rating);
			mAtmosphere = String.valueOf((int)rating);
		}
		// The bubble is shown before the button style is refreshed, and showRatingHintPopupWindow
		// skips it for zero ratings or while answers are being replayed.
		showRatingHintPopupWindow(ratingBar, rating);
		changeSaveButtonStyle();
	}

	/**
	 * 根据是否可提交评价信息，改变 保存按钮的样式
	 */
	private void changeSaveButtonStyle() {
		// Only the background changes; the button stays clickable, and submitEvaluateInfo checks
		// again and shows a toast when the form is incomplete.
		if (canSubmitEvaluation()) {
			mBtnSave.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_allbutton));
		} else {
			mBtnSave.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_btn_un_clickable));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks that arrive while the activity is finishing are dropped.
		if (isFinishing()) return;
		switch (v.getId()) {
			case R.id.btn_sure:
				postContinueClass(1);
				// Records which choice was made under the ContinuedRate analytics event before the
				// request finishes.
				MobclickAgent.onEvent(this,"ContinuedRate", "选愿意");
				break;
			case R.id.btn_not_sure:
				postContinueClass(0);
				MobclickAgent.onEvent(this,"ContinuedRate", "选不愿意");
				break;
			case R.id.rl_tea_continue:
				if (mTeaView != null) {
					mTeaView.slideInFromTop();
				}
				break;
			case R.id.btn_save_eva:
				submitEvaluateInfo();
				break;
			case R.id.ll_complaint:
				Intent intent = new Intent(EvaluateTeacherActivity.this, ServiceCenterActivity.class);
				intent.putExtra("appointId", mAppointId);
				intent.putExtra("teacherId", mTeaId);
				intent.putExtra("courseId", mCourseID);
				// The request code 200 is the one onActivityResult checks to hide the complaint
				// entry after the complaint flow returns OK.
				startActivityForResult(intent, 200);
				break;
			case R.id.cb_time_yes:
				setClassTimeCbStatus(true);
				break;
			case R.id.cb_time_no:
				setClassTimeCbStatus(false);
				break;
			case R.id.cb_video_yes:
				setClassVideoCbStatus(true);
				break;
			case R.id.cb_video_no:
				setClassVideoCbStatus(false);
				break;
		}
	}

	@Override
	public void onPostExecute(Object obj, int what) {
		// Responses arriving after finish() are ignored, so the views are not touched after the
		// screen is gone.
		if (isFinishing()) {
			return;
		}
		stopLoadingAnim();
		if(what == GET_EVALUATE_INFO_TAG) {
			// The cast holds because this tag is only used with EvaluateInfoBean.class in
			// getEvaluateInfo; a null result means the load failed.
			EvaluateInfoBean bean = (EvaluateInfoBean)obj;
			if(bean == null) {
				showDefaultErrorHint();
			} else {
				refreshUI(bean);
			}
		} else if(what == GET_SPECIAL_CLASS_EVALUATE_INFO) { // 非外教课的课程评价
			EvaluateBean bean = (EvaluateBean) obj;
			if(bean == null) {
				showDefaultErrorHint();
			} else {
				refreshUI(bean);
			}
		} else if(what == SUBMIT_EVALUATE_INFO) {
			// The submit loading shown in submitEvaluateInfo is dismissed here; a null bean is
			// handled inside performSubmitEvaluateSuccess.
			UiUtil.dismissLoading();
			EvaluateShareBean bean = (EvaluateShareBean)obj;
			performSubmitEvaluateSuccess(bean);
		}
	}

	/**
	 * 更新评价页面数据
	 *
	 * @param bean
	 */
	private void refreshUI(EvaluateInfoBean bean) {
		if (bean == null) {
			return;
		}
		// When the server flags continuation with 1, the introduction text is swapped for the
		// continue row and the overlay asking whether to keep this teacher.
		if (bean.isShowContinue == 1) {
			// 显示续班相关。
			mContinueView.setVisibility(View.VISIBLE);
			mTeaAvatar.setImageUri(mTeaPic, R.drawable.tea);
			mTvContinue.setText("");
			showContinueView();
			tvEvaluateIntroduce.setVisibility(View.GONE);
		} else {
			tvEvaluateIntroduce.setVisibility(View.VISIBLE);
			mContinueView.setVisibility(View.GONE);
		}
		// 不显示视频选项时默认选是
		if (TextUtils.equals(bean.isShowVideo, "n")) {
			// If the video question is hidden it is pre-answered "yes", so canSubmitEvaluation,
			// which always checks mVideoCheck, does not block on a question the user cannot see.
			cbVideoYes.setChecked(true);
			mVideoCheck = "yes";
			videoLayout.setVisibility(View.GONE);
		} else {
			videoLayout.setVisibility(View.VISIBLE);
		}
		// complaint 为 1 时不显示投诉按钮
		if("1".equals(bean.complaint)) {
			llComplaint.setVisibility(View.GONE);
		} else {
			llComplaint.setVisibility(View.VISIBLE);
		}
		// A fresh list is needed before showTeacherTags, because createTagView adds every
		// pre-selected label again.
		mCheckTeacherLabels = new ArrayList<TeacherLabelBean>();
		// 如果修改显示最后次修改的数据
		if (mIsChange) {
			showLastEvaluateInfo(bean);
		}
		// 外教课程不显示课堂氛围评价
		llAtmosphere.setVisibility(View.GONE);
		// Tags are built after any replay of earlier answers, and the list may be null or empty,
		// which hides the tag section.
		showTeacherTags(bean.teaLabels);
	}

	/**
	 * 更新课程评价页面数据
	 * @param bean
     */
	private void refreshUI(EvaluateBean bean) {
		if (bean == null) {
			return;
		}
		// 不显示视频选项时默认选是
		if (TextUtils.equals(bean.is_show_video, "n")) {
			cbVideoYes.setChecked(true);
			mVideoCheck = "yes";
			videoLayout.setVisibility(View.GONE);
		} else {
			videoLayout.setVisibility(View.VISIBLE);
		}
		// complaint 为 1 时不显示投诉按钮
		if("1".equals(bean.complaint)) {
			llComplaint.setVisibility(View.GONE);
		} else {
			llComplaint.setVisibility(View.VISIBLE);
		}
		// Reset for the same reason as in the other refreshUI: createTagView re-adds pre-selected
		// labels.
		mCheckTeacherLabels = new ArrayList<TeacherLabelBean>();
		// 如果修改显示最后次修改的数据
		if (mIsChange) {
			showLastEvaluateInfo(bean);
		}
		// The atmosphere row is left as the layout defines it; for this flow its rating is
		// required by canSubmitEvaluation.
		showTeacherTags(bean.mListLabelBean);
	}

	/**
	 * 显示之前评价信息
	 *
	 * @param bean
	 */
	private void showLastEvaluateInfo(EvaluateInfoBean bean) {
		isResetData = true;
		// The setters also update mTimeCheck and mVideoCheck and restyle the button, so the
		// replayed answers count toward canSubmitEvaluation.
		setClassTimeCbStatus(bean.isOnTime);
		setClassVideoCbStatus(bean.isFirstVoice);
		// Each setRating reaches onRatingChanged, which copies the value into the matching string
		// field that submission reads.
		rbNet.setRating(bean.netGrade);
		rbVoice.setRating(bean.voiceGrade);
		rbKnowledge.setRating(bean.knowledgeGrade);
		rbPatient.setRating(bean.patientGrade);
		if (!TextUtils.isEmpty(bean.content)) {
			edtEvaluateContent.setText(bean.content);
		}
		isResetData = false;
	}

	/**
	 * 显示之前的课程评价信息
	 *
	 * @param bean
	 */
	private void showLastEvaluateInfo(EvaluateBean bean) {
		isResetData = true;
		// A time of "1" replays as "yes" and any other value as "no". The video answer is not
		// replayed here, so it keeps what refreshUI set.
		setClassTimeCbStatus("1".equals(bean.time));
		int net = DensityUtil.parseInt(bean.net);
		int voice = DensityUtil.parseInt(bean.voice);
		int language = DensityUtil.parseInt(bean.know);
		int patient = DensityUtil.parseInt(bean.patience);
		// bean.qifen feeds the atmosphere bar, the only rating this flow has beyond the other
		// four.
		int atmosphere = DensityUtil.parseInt(bean.qifen);
		rbNet.setRating(net);
		rbVoice.setRating(voice);
		rbKnowledge.setRating(language);
		rbPatient.setRating(patient);
		rbAtmosphere.setRating(atmosphere);
		if (!TextUtils.isEmpty(bean.content)) {
			edtEvaluateContent.setText(bean.content);
		}
		isResetData = false;
	}

	/**
	 * 动态创建老师标签选项，一行显示两个标签
	 *
	 * @param list 标签数据
	 */
	private void showTeacherTags(List<TeacherLabelBean> list) {
		// A null or empty list hides the whole tag section, including its label.
		if (list == null || list.size() == 0) {
			llTeacherTagsContainer.setVisibility(View.GONE);
			return;
		}
		// Rows are filled two tags at a time. With five labels the rows are [0,1], [2,3] and [4,
		// spacer]: a full row is attached only when the next tag needs a new row, so the last row
		// is attached after the loop.
		LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsRow.setMargins(0, 0, 0, DensityUtil.dp(20.0F));

		LinearLayout.LayoutParams paramsTag = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsTag.weight = 1;
		LinearLayout child = new LinearLayout(this);
		child.setOrientation(LinearLayout.HORIZONTAL);
		child.setGravity(Gravity.CENTER);
		for (int i = 0; i < list.size(); i++) {
			if (child.getChildCount() == 2) { // 一行已满两个标签，换行
				llTeacherTags.addView(child, paramsRow);
				child = new LinearLayout(this);
				child.setOrientation(LinearLayout.HORIZONTAL);
				child.setGravity(Gravity.CENTER);
			}
			// The index passed is the tag's position within its row, 0 for left and 1 for right; a
			// null label is skipped without taking a slot.
			View tag = createTagView(list.get(i), child.getChildCount());
			if (tag != null) {
				child.addView(tag, paramsTag);
			}
		}
		if (child.getParent() != llTeacherTags) {
			// A row with a single tag gets an empty weighted view so the lone tag keeps half the
			// width instead of stretching across the row.
			if (child.getChildCount() < 2) {
				LinearLayout.LayoutParams paramsSpace = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsSpace.weight = 1;
				child.addView(new View(this), paramsSpace);  //占位
			}
			llTeacherTags.addView(child, paramsRow);
		}
	}

	/**
	 * 创建老师标签
	 */
	private View createTagView(final TeacherLabelBean label, int index) {
		if (label == null) {
			return null;
		}
		LinearLayout container = new LinearLayout(this);
		LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp(30.0F));
		// The left tag gets a right margin and the right tag a left margin, both 10 dp, to leave a
		// gap between the two.
		if (index == 0) { // 一行中的第一个标签
			paramsContainer.setMargins(0, 0, DensityUtil.dp(10.0F), 0);
			container.setGravity(Gravity.LEFT);
		} else {
			paramsContainer.setMargins(DensityUtil.dp(10.0F), 0, 0, 0);
			container.setGravity(Gravity.RIGHT);
		}

		final TextView tvTag = new TextView(this);
		tvTag.setGravity(Gravity.CENTER);
		tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tvTag.setText(label.tagVal);
		// Pre-selected labels start highlighted and are added to mCheckTeacherLabels; the view's
		// selected flag is what the click handler reads to toggle.
		if (label.isSelected == 1) {
			ViewUtils.setBorderRoundBackground(tvTag, getResources().getColor(R.color.color_424242), DensityUtil.dp(15.0F));
			tvTag.setTextColor(Color.WHITE);
			mCheckTeacherLabels.add(label);
			tvTag.setSelected(true);
		} else {
			ViewUtils.setBorderRoundBackground(tvTag, getResources().getColor(R.color.color_f6f6f6), DensityUtil.dp(15.0F));
			tvTag.setTextColor(getResources().getColor(R.color.color_1E1E1E));
		}
		tvTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tvTag.isSelected()) {
					tvTag.setSelected(false);
					ViewUtils.setBorderRoundBackground(tvTag, getResources().getColor(R.color.color_f6f6f6), DensityUtil.dp(15.0F));
					tvTag.setTextColor(getResources().getColor(R.color.color_1E1E1E));
					// The captured label instance is removed, so this undoes exactly the entry
					// added for this tag.
					mCheckTeacherLabels.remove(label);
				} else {
					// A sixth selection is refused and tvLabel turns red to point at the limit;
					// deselecting stays possible at any count.
					if (mCheckTeacherLabels != null && mCheckTeacherLabels.size() >= 5) {
						tvLabel.setTextColor(Color.RED);
						return;
					}
					tvTag.setSelected(true);
					ViewUtils.setBorderRoundBackground(tvTag, getResources().getColor(R.color.color_424242), DensityUtil.dp(15.0F));
					tvTag.setTextColor(Color.WHITE);
					mCheckTeacherLabels.add(label);
				}
			}
		});
		container.addView(tvTag, paramsContainer);
		return container;
	}

	/**
	 * 提交评价信息
	 */
	private void submitEvaluateInfo() {
		//各种条件的判断
		if (!canSubmitEvaluation()) {
			UiUtil.showToast2(this, "请填写全部评价");
			return;
		}

		// The comment is trimmed and may be empty; only the ratings and the yes/no answers are
		// required.
		mContent = edtEvaluateContent.getEditableText().toString().trim();

		// The EvaluationTag analytics event fires only when at least one tag is chosen.
		if (mCheckTeacherLabels.size() > 0) {
			//友盟统计 评价tag
			LevelLogger.info("evaluate", "友盟统计 评价tag数 >>>>> EvaluationTag");
			MobclickAgent.onEvent(this, "EvaluationTag");
		}
		Map<String, String> params = new HashMap<String, String>();
		// The two server flows use different field names for the same answers. Only course type 0
		// sends tags and the video answer, and only the other types send atmosphere.
		if(mCourseType == 0) {
			//外教课数据上传
			params.put("selectOne", mTimeCheck);
			params.put("selectTwo", mVideoCheck);
			params.put("selectThree", mNetSel);
			params.put("answerSix", mVoiceSel);
			params.put("answerNine", mKnowSel);
			params.put("answerTen", mPatient);
			params.put("content", mContent);
			params.put("teaId", mTeaId);
			params.put("appointId", mAppointId);
			// Tag ids are joined with commas and no trailing comma, e.g. ids 3 and 7 give "3,7";
			// an empty list sends "".
			StringBuffer sf = new StringBuffer();
			int size = mCheckTeacherLabels.size();
			for (int i = 0; i < size; i++) {
				if (i == (size - 1)) {
					sf.append(mCheckTeacherLabels.get(i).tagId);
				} else {
					sf.append(mCheckTeacherLabels.get(i).tagId + ",");
				}
			}
			params.put("teacher_tags", sf.toString());
			Request.startRequest(this, "/User/addUserTeacherGrading", SUBMIT_EVALUATE_INFO, EvaluateShareBean.class, params);
		} else {
			//课程数据上传
			params.put("courseId", mCourseID);
			params.put("lessonId", mLessonId);
			params.put("teacherId", mTeaId);
			params.put("appointId", mAppointId);
			params.put("content", mContent);
			params.put("punctuality", mTimeCheck);
			params.put("network", mNetSel);
			params.put("language", mVoiceSel);
			params.put("technology", mKnowSel);
			params.put("patience", mPatient);
			params.put("atmosphere", mAtmosphere);
			Request.startRequest(this, "/Classes/doAssess", SUBMIT_EVALUATE_INFO, EvaluateShareBean.class, params);
		}
		// The loading indicator is dismissed in the SUBMIT_EVALUATE_INFO branch of onPostExecute.
		UiUtil.showLoading(this);
	}

	/**
	 * 是否可以提交信息。
	 *
	 * @return
	 */
	private boolean canSubmitEvaluation() {
		// Any "0" rating or empty yes/no answer makes the form incomplete. For example, course
		// type 0 with all four ratings at least 1 and both answers set returns true even when
		// mAtmosphere is still "0".
		boolean is = "0".equals(mVoiceSel) || "0".equals(mNetSel) || "0".equals(mKnowSel) || "0".equals(mPatient)
				|| "".equals(mTimeCheck) || "".equals(mVideoCheck) ;
		if(mCourseType != 0) {//如果是外教课不判断氛围
			is = is || "0".equals(mAtmosphere);
		}
		return !is;
	}

	/**
	 * 提交信息成功
	 */
	private void performSubmitEvaluateSuccess(EvaluateShareBean shareBean) {
		// A null bean is treated as a network failure: a toast is shown and the user stays on the
		// form to try again.
		if (shareBean == null) {
			UiUtil.showToast("网络异常，请稍后重试");
			return;
		}
		// Any code other than "1" shows the server's message and keeps the form open.
		if (!"1".equals(shareBean.getCode())) {
			UiUtil.showToast(shareBean.getRemindMsg());
			return;
		}

		// Broadcasts the completed evaluation on the default EventBus and marks the lesson list
		// for reload in AppState before this screen leaves.
		EventBus.getDefault().post(new EvaluateStateEvent(mAppointId, mCourseID, mTeaId, true));

		AppState.needReloadLessons = true;
		AppState.changedScheduleDate = "";

		Intent intent = new Intent();
		intent.putExtra("isEvaluate", true);
		// The result is set before finish() so the caller gets RESULT_OK with isEvaluate true.
		this.setResult(RESULT_OK, intent);

		// Only "y" and "n" produce a toast; any other value shows nothing.
		if (TextUtils.equals(shareBean.isCommentGood, "y")) {
			UiUtil.showToast("您给老师打了好评，谢谢您的鼓励！");
		} else if (TextUtils.equals(shareBean.isCommentGood, "n")) {
			UiUtil.showToast("很遗憾，您给老师打了差评！");
		}
		// The share screen is used only for course type 0 when the server allows sharing; every
		// other success opens the result screen with the same lesson data.
		if (shareBean.canShare && mCourseType == 0) { // 外教课才有分享
			Bundle bundle = new Bundle();
			bundle.putSerializable("AC_EvaToEvaShare", shareBean);
			bundle.putString("AC_EvaToEvaShare_teacherId", mTeaId);
			Intent intent2 = new Intent(this, EvaluateSuccessActivity.class);
			intent2.putExtras(bundle);
			startActivity(intent2);
		} else {
			EvaluateTeacherResultActivity.startActivity(EvaluateTeacherActivity.this, mCourseType, mLessonId, mAppointId, mCourseID, mTeaId, mTeaName, mTeaPic, 100);
		}
		// Every successful submission ends this screen, whichever screen was opened next.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page-start and resume analytics calls are paired with the page-end and pause calls
		// in onPause.
		MobclickAgent.onPageStart(EvaluateTeacherActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
		DataCollect.onPvEvent(this, "PG_Course_Evaluation");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(EvaluateTeacherActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	/**
	 * A click on an already checked box lets CheckBox toggle it off first; forcing both boxes here
	 * checks it again, so after any click exactly one of the pair is checked.
	 */
	private void setClassTimeCbStatus(boolean checked) {
		cbTimeYes.setChecked(checked);
		cbTimeNo.setChecked(!checked);
		mTimeCheck = checked ? "yes" : "no";
		changeSaveButtonStyle();
	}

	private void setClassVideoCbStatus(boolean checked) {
		cbVideoYes.setChecked(checked);
		cbVideoNo.setChecked(!checked);
		mVideoCheck = checked ? "yes" : "no";
		changeSaveButtonStyle();
	}

	/**
	 * 展示五分制框满意度提示
	 */
	private void showRatingHintPopupWindow(RatingBar ratingBar, float rating) {
		// Zero ratings and values replayed by showLastEvaluateInfo show no bubble.
		if(rating <= 0 || isResetData) return; // 回显数据时不显示气泡

		if(mPopupWindow == null) {
			mPopupWindow = new PopupWindow(DensityUtil.dp(55.0F), DensityUtil.dp(37.0F));
			// The popup is created once and reused; a background drawable is set so that outside
			// touches, enabled below, can dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setContentView(View.inflate(this, R.layout.ui_rating_hint_pop,null));
		}

		// The bubble is placed over the chosen star. For a 500 px bar at rating 3, xOffset is 500
		// × 2/5 = 200 px minus 8 dp.
		int xOffset = (int)(ratingBar.getWidth() * ((rating - 1) / 5f)) - DensityUtil.dp(8.0F);
		// showAsDropDown anchors below the bar, so shifting up by the popup height plus the bar
		// height places the bubble above the stars.
		int yOffset = mPopupWindow.getHeight() + ratingBar.getHeight();
		TextView mTvHint = (TextView) mPopupWindow.getContentView().findViewById(R.id.tv_hint);
		mTvHint.setText(getSatisfactionNotify((int)rating));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(ratingBar, xOffset, -yOffset);
	}

	@Override
	protected void refresh() {
		super.refresh();
		getEvaluateInfo();
	}

	private List<TeacherLabelBean> getTestData() {
		List<TeacherLabelBean> teacherLabelBeens = new ArrayList<>();
		for (int i = 0; i < 13; i++) {
			TeacherLabelBean bean = new TeacherLabelBean();
			bean.tagVal = "讲课很有激情(" + i + ")";
			bean.isSelected = 0;
			bean.tagId = "" + i;
			teacherLabelBeens.add(bean);
		}
		return teacherLabelBeens;
	}

	/**
	 * Maps whole star counts 1 to 5 to satisfaction words; since the caller casts, 2.5 reads as 2,
	 * and any other value gives an empty hint.
	 */
	private String getSatisfactionNotify(int rating) {
		String result;
		switch (rating) {
			case 1:
				result = "很不满";
				break;
			case 2:
				result = "不满意";
				break;
			case 3:
				result = "一般";
				break;
			case 4:
				result = "满意";
				break;
			case 5:
				result = "很满意";
				break;
			default:
				result = "";
				break;
		}
		return result;
	}
}
