/*
 * Shows, read-only, the answers a student already gave when evaluating a lesson. When the network
 * check passes, init binds the checkboxes, rating bars and labels. initData then reads appointId,
 * teaId and courseID from the Intent and starts EvaluateTask with request code 1001. onPostExecute
 * stores the returned EvaluateBean, and fillData copies it into the views. The complaint link
 * opens TouSuActivity, and a result code of 200 coming back hides the complaint row.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.EvaluateBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/**
 * 查看评价
 */
public class LooKEvaluateActivity extends AbsBaseActivity implements
		View.OnClickListener,BaseAsyncTask.TaskCallback {

	private final static String TAG = "LooKEvaluateActivity";
	private TextView tv_look_evaluate,mComplain,tv_eva_voiceclass_net,
			tv_eva_voiceclass_noti, tv_eva_knowledgeclass_noti,
			tv_eva_patientclass_noti;
	private CheckBox cb_eva_timeyes, cb_eva_vidioyes, cb_eva_no, cb_eva_vidiono;
	private RatingBar cb_eva_net, cb_eva_voicebar, cb_eva_knowledgebar,
			cb_eva_patientbar;
	private LinearLayout lin_tousu;

	private Context mContext = this;
	/**
	 * Set only from a non-null task result; fillData reads it, so fillData must not run before
	 * that result arrives.
	 */
	private EvaluateBean mEvaluateBean = null;// 点评
	private String mAppointId, mTeaId, mCourseID;

	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_lookevaluate));	
	}
	

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.back_button),
				"课程评价", "");
		// Views are bound only when the network check passes; initData repeats the check before
		// requesting, so with no network nothing is bound and no request is sent.
		if (NetUtil.checkNet(mContext)) {
			cb_eva_timeyes = (CheckBox) findViewById(R.id.cb_eva_timeyes);
			cb_eva_no = (CheckBox) findViewById(R.id.cb_eva_no);
			cb_eva_vidioyes = (CheckBox) findViewById(R.id.cb_eva_vidioyes);
			cb_eva_vidiono = (CheckBox) findViewById(R.id.cb_eva_vidiono);

			cb_eva_net = (RatingBar) findViewById(R.id.cb_eva_net);
			cb_eva_voicebar = (RatingBar) findViewById(R.id.cb_eva_voicebar);
			cb_eva_knowledgebar = (RatingBar) findViewById(R.id.cb_eva_knowledgebar);
			cb_eva_patientbar = (RatingBar) findViewById(R.id.cb_eva_patientbar);
			lin_tousu = (LinearLayout) findViewById(R.id.lin_tousu);
			// Kept hidden until fillData decides from the complaint flag.
			lin_tousu.setVisibility(View.GONE);
			tv_look_evaluate = (TextView) findViewById(R.id.tv_look_evaluate);
			mComplain = (TextView) findViewById(R.id.tv_lookevaluate_tousu);
			mComplain.setOnClickListener(this);
			tv_eva_voiceclass_net = (TextView) findViewById(R.id.tv_eva_voiceclass_net);
			tv_eva_voiceclass_noti = (TextView) findViewById(R.id.tv_eva_voiceclass_noti);
			tv_eva_knowledgeclass_noti = (TextView) findViewById(R.id.tv_eva_knowledgeclass_noti);
			tv_eva_patientclass_noti = (TextView) findViewById(R.id.tv_eva_patientclass_noti);
		}

	}
	
	@Override
	public void initData() {
		super.initData();
		
		if (NetUtil.checkNet(mContext)) {
			Intent intent = getIntent();
			mAppointId = intent.getStringExtra("appointId");
			mTeaId = intent.getStringExtra("teaId");
			mCourseID = intent.getStringExtra("courseID");
			startLoadingAnim();
			new EvaluateTask(this, mAppointId, this, 1001).execute(new Void[0]);
		}
	}
	
	/**
	 * 请求课程评价数据
	 */
	private static class EvaluateTask extends BaseAsyncTask {

		private String appointId;

		@Override
		protected Object doInBackground(Object[] params) {
			return loadEvaluate((Void[])params);
		}
		
		public EvaluateTask (Activity activity, String appointId,
				BaseAsyncTask.TaskCallback callback, int request) {
			super(activity, callback, request);
			this.appointId = appointId;
		}

		/**
		 * On JSONException it shows the error dialog and returns null; onPostExecute then handles
		 * that null result as well.
		 */
		protected EvaluateBean loadEvaluate(Void... params) {
			EvaluateBean bean = null;
			try {
				bean = UserDao.getTeacherGrading(AppConfig.userId, appointId, mAppContext);
			} catch (JSONException e) {
				DialogUtil.showError(mAppContext);
				e.printStackTrace();
			}
			return bean;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked: 200 hides the complaint row whichever request returned,
		// and any other code leaves the row as it is.
		switch (resultCode) {
		case 200:
			lin_tousu.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	@Override
	public void setEventListener() {
		super.setEventListener();
	}
	
	/**
	 * 回显数据
	 */
	private void fillData() {
		// 是否有时间上课
		if ("yes".equals(mEvaluateBean.selectOne)) {
			// Each yes/no question checks exactly one box of its pair: "yes" checks the yes box,
			// and any other value, null included, checks the no box.
			cb_eva_timeyes.setChecked(true);
		} else {
			cb_eva_no.setChecked(true);
		}
		// 是否能装上视频
		if ("yes".equals(mEvaluateBean.selectTwo)) {
			cb_eva_vidioyes.setChecked(true);
		} else {
			cb_eva_vidiono.setChecked(true);
		}
		
		// The four score fields must hold decimal integers; Integer.parseInt throws
		// NumberFormatException on null or non-numeric text before any rating is shown.
		int selectThree = Integer.parseInt(mEvaluateBean.selectThree);
		int answerSix = Integer.parseInt(mEvaluateBean.answerSix);
		int answerNine = Integer.parseInt(mEvaluateBean.answerNine);
		int answerTen = Integer.parseInt(mEvaluateBean.answerTen);
		
		// 网络流畅度
		cb_eva_net.setRating(selectThree);
		// 语音清晰度
		cb_eva_voicebar.setRating(answerSix);
		// 课程丰富度
		cb_eva_knowledgebar.setRating(answerNine);
		// 老师耐心
		cb_eva_patientbar.setRating(answerTen);
		// 根据上面的结果显示出来
		setSatisfactionNoti(selectThree, tv_eva_voiceclass_net);
		setSatisfactionNoti(answerSix, tv_eva_voiceclass_noti);
		setSatisfactionNoti(answerNine, tv_eva_knowledgeclass_noti);
		setSatisfactionNoti(answerTen, tv_eva_patientclass_noti);
        //评语 
		if (!StringUtil.isEmpty(mEvaluateBean.content)) {
			tv_look_evaluate.setText("我的评价: " + mEvaluateBean.content);
		} else {
			tv_look_evaluate.setText("我的评价: 无");
		}
		// 投诉
		if ("1".equals(mEvaluateBean.complaint)) {
			// A complaint value of "1" hides the complaint row; any other value, null included,
			// shows it so that a complaint can be filed.
			lin_tousu.setVisibility(View.GONE);
		} else {
			lin_tousu.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_lookevaluate_tousu:
			// Passes the ids read in initData under the keys appointID, TeaID and CourseID;
			// request code 30 is never examined, because onActivityResult looks only at the result
			// code.
			Intent intent = new Intent(mContext, TouSuActivity.class);
			intent.putExtra("appointID", mAppointId);
			intent.putExtra("TeaID", mTeaId);
			intent.putExtra("CourseID", mCourseID);
			startActivityForResult(intent, 30);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(LooKEvaluateActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(LooKEvaluateActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 根据rating显示rating下方指示的文字.
	 */
	public void setSatisfactionNoti(int num, TextView tv) {
		// Maps a 1–5 rating to its label, e.g. 4 gives "满意"; any value outside 1–5, such as 0,
		// leaves the TextView's current text unchanged.
		switch (num) {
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
	public void onPostExecute(Object o, int requestCode) {
		// Drops results that arrive once the activity is finishing, so views are not touched after
		// close.
		if (isFinishing())
			return;
		stopLoadingAnim();
		switch (requestCode) {
		case 1001:
			EvaluateBean bean = (EvaluateBean) o;
			if (bean == null) {
				DialogUtil.showError(mContext);
			} else {
				// Stored before fillData runs, because fillData reads this field instead of taking
				// a parameter.
				mEvaluateBean = bean;
				fillData();
			}
			break;
		}
	}
}
