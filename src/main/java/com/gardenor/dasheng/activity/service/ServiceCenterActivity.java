/*
 * Lets the user pick a complaint category and type a message, then sends it to one of two server
 * endpoints. Picking a category opens ServiceCenterTypeActivity for a result. Its returned
 * "title", "id" and "childId" are kept in fields and shown in tvType. If the launching intent
 * carried all three of appointId, teacherId and courseId, both the picker and the submission use
 * the teacher-complaint variant; otherwise they use the general one. The response comes back
 * through onPostExecute by request code, and a valid response closes the page with RESULT_OK.
 */
package com.gardenor.dasheng.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.bean.DefaultResBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.network.Request;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;

import java.util.HashMap;
import java.util.Map;

import skin.support.facade.SkinCompat;

/**
 * 投诉
 */
public class ServiceCenterActivity extends AbsBaseActivity implements TaskCallback {

	/**
	 * Request code passed to the category picker by toChooseActivity; REQUEST_TYPE_CHILD is reused
	 * by ServiceCenterTypeActivity when it opens its second-level page.
	 */
	public static final int REQUEST_TYPE = 0x00000101;
	public static final int REQUEST_TYPE_CHILD = 0x00000102;
	public static final int RESULT_TYPE_CHILD = 0x00000104;
	// 提交教师投诉
	private static final int SUBMIT_TEACHER_COMPLAINT = 1001;
	// 提交咨询
	private static final int SUBMIT_NORMAL_COMPLAINT = 1002;
	private EditText etContent;
	private TextView tvType;
	/**
	 * -1 means no category is chosen, and doSubmit refuses to send while it stays -1.
	 */
	private int complaintItemId = -1;// 服务选项itemid
	/**
	 * -1 means no second-level category; in that case no child parameter is added to either
	 * request.
	 */
	private int childComplaintItemId = -1;// 服务选项二级ID
	private String complaintTitle;
	// 投诉教师所需参数
	private String mAppointId, mTeacherId, mCourseId;

	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_service_center));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "服务中心");

		etContent = (EditText) findViewById(R.id.edittxt_tousu_context);
		tvType = (TextView) findViewById(R.id.txtView_tousu_type);
	}

	@Override
	public void initData() {
		super.initData();

		// 取出从其它页面传递过来的参数
		Intent intent = getIntent();
		if (intent != null) {
			// All three ids must be non-empty for the teacher-complaint path; if any one is
			// missing, the general advice path is used.
			mAppointId = intent.getStringExtra("appointId");
			mTeacherId = intent.getStringExtra("teacherId");
			mCourseId = intent.getStringExtra("courseId");
		}

		// Runs after init has found tvType, because resetSubmitData writes the placeholder text
		// into it.
		resetSubmitData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isFinishing()) {
			return;
		}
		// Only RESULT_OK is handled, so backing out of the picker keeps the previous selection.
		if (resultCode == Activity.RESULT_OK) {
			dealTypeResult(data);
		}
	}

	/**
	 * 处理一级分类选择结果
	 */
	private void dealTypeResult(Intent data) {
		if (data != null && data.getExtras() != null) {
			complaintTitle = data.getExtras().getString("title");
			complaintItemId = data.getExtras().getInt("id", -1);
			childComplaintItemId = data.getExtras().getInt("childId", -1);
			// A missing "id" reads as -1 and clears the whole selection, title and child id
			// included.
			if (complaintItemId == -1) {
				resetSubmitData();
			} else {
				setChooseTextView(complaintTitle);
			}
		} else {
			resetSubmitData();
		}
	}

	/**
	 * 重置提交数据
	 */
	private void resetSubmitData() {
		// The grey placeholder marks "nothing chosen"; setChooseTextView switches to the highlight
		// colour once a category is picked.
		complaintTitle = "请选择";
		complaintItemId = -1;
		childComplaintItemId = -1;
		tvType.setText(complaintTitle);
		tvType.setTextColor(SkinCompat.getColor(R.color.color_999999));
	}

	private void setChooseTextView(String text) {
		tvType.setText(text);
		tvType.setTextColor(SkinCompat.getColor(R.color.color_ff3900));
	}

	@Override
	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "PG_Service_Center");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tousu_type:
			toChooseActivity();
			break;
		case R.id.setting_submit:
			doSubmit();
			break;
		default:
			super.onClick(v);
		}
	}

	/**
	 * 去选择页面
	 */
	private void toChooseActivity() {
		// The current ids are passed along so the picker can pre-check the rows already chosen.
		if (!TextUtils.isEmpty(mTeacherId) && !TextUtils.isEmpty(mCourseId) && !TextUtils.isEmpty(mAppointId)) {
			ServiceCenterTypeActivity.startActivity(this, ServiceCenterTypeActivity.TEACHER_COMPLAINT_TYPE,
					REQUEST_TYPE, complaintItemId, childComplaintItemId);
		} else {
			ServiceCenterTypeActivity.startActivity(this, ServiceCenterTypeActivity.DEFAULT_COMPLAINT_TYPE,
					REQUEST_TYPE, complaintItemId, childComplaintItemId);
		}

	}

	/**
	 * 执行提交操作
	 */
	private void doSubmit() {
		if (complaintItemId == -1) {
			UiUtil.showToast("请选择分类");
			return;
		}
		// The trimmed check also rejects whitespace-only input, e.g. "   " trims to "" and shows
		// the toast.
		if (TextUtils.isEmpty(etContent.getText()) || TextUtils.isEmpty(etContent.getText().toString().trim())) {
			UiUtil.showToast("请填写建议内容");
			return;
		}
		// The trimmed text is what is sent in both request types.
		String complaintText = etContent.getText().toString().trim();
		if (!TextUtils.isEmpty(mAppointId) && !TextUtils.isEmpty(mCourseId) && !TextUtils.isEmpty(mTeacherId)) {
			complaintTeacher(complaintText);
		} else {
			submitComplaintInfo(complaintText);
		}

	}

	/**
	 * 发起请求投诉教师
	 */
	private void complaintTeacher(String text) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appointId", mAppointId);
		params.put("teaId", mTeacherId);
		params.put("courseId", mCourseId);
		// Ids are sent as decimal strings, e.g. 3 becomes "3".
		params.put("complaintType", complaintItemId + "");
		// The >= 0 check keeps the -1 sentinel out of the request.
		if (childComplaintItemId >= 0) {
			params.put("complaintTypeChild", childComplaintItemId + "");
		}
		params.put("complaintMark", text);
		Request.startRequest(this, "/User/addUserComplaint", SUBMIT_TEACHER_COMPLAINT, DefaultResBean.class,
				params);
	}

	/**
	 * 提交其它种类投诉
	 */
	private void submitComplaintInfo(String text) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", text);
		// The nickname comes from the shared AppState field, not from this page.
		params.put("nick_name", AppState.userNickName);
		params.put("q_category_1", complaintItemId + "");
		if (childComplaintItemId >= 0) {
			params.put("q_category_2", childComplaintItemId + "");
		}
		Request.startRequest(this, "/User/addAdvice", SUBMIT_NORMAL_COMPLAINT, DefaultResBean.class,
				params);
	}

	@Override
	public void onPostExecute(Object result, int requestCode) {
		if (isFinishing()) {
			return;
		}
		// Both submission kinds share one response handler.
		if (requestCode == SUBMIT_TEACHER_COMPLAINT || requestCode == SUBMIT_NORMAL_COMPLAINT) {
			parseSubmitFeed(result);
		}
	}

	/**
	 * 解析提交反馈结果
	 */
	private void parseSubmitFeed(Object result) {
		// A null or unexpected result type is reported as a network problem.
		if (result == null || !(result instanceof DefaultResBean)) {
			UiUtil.showToast("网络环境异常，请检查网络设置。");
			return;
		}
		DefaultResBean resBean = (DefaultResBean) result;
		// The server message is shown whether or not the call succeeded; only a valid response
		// returns RESULT_OK and closes the page.
		UiUtil.showToast(resBean.msg);
		if (resBean.isValidResponse()) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Hides the soft keyboard opened for etContent when the page goes to the background.
		super.onPause();
		// 隐藏键盘
		DensityUtil.hideKeyboard(this, etContent);
	}
}
