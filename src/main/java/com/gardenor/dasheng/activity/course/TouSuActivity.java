/*
 * Collects a complaint about a booked lesson and sends it to the server. Tapping the type row
 * loads the complaint types in a background task, which posts them through mHandler to the main
 * thread. dealComplainType then opens TouSuTypeActivity with request code 0, and onActivityResult
 * copies the chosen type id, sub-type and label back into the fields. Submitting, from the title
 * bar's right button or onClickSubmit, first checks that the trimmed text is not empty. It then
 * runs goTosu, which sends the fields in a background task and, on result code 1, closes the
 * screen with result code 200.
 */
package com.gardenor.dasheng.activity.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.net.ComplainDataLoader;
import com.gardenor.dasheng.bean.ComplainBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 投诉
 */
public class TouSuActivity extends AbsBaseActivity implements View.OnClickListener {

	protected static final String TAG = "TouSuActivity";
	private Context mContext = this;
	private RelativeLayout ll_tousu_type;
	private EditText edittxt_tousu_context;

	private TextView txtView_tousu_type;
	/**
	 * Maps each type label to its id string, "1" to "8"; filled in init and used once there to
	 * turn the layout's default label into an id.
	 */
	private Map<String, String> typeMap;
	// 约课ID
	String appointID;
	// 外教ID
	String TeaID;
	// 课程ID
	String CourseID;
	// 根据map取值出现的投诉类型id
	String ComplaintType;
	// 投诉内容
	String ComplaintMark = "";
	/**
	 * Sub-type id from the type picker; null until a result with a non-empty type arrives, and
	 * sent as it is with the complaint.
	 */
	String ComplaintTypeChild;

	/**
	 * The what code of the message that carries the loaded ComplainBean from the loader to
	 * mHandler.
	 */
	private static final int MSG_COMPLAIN_TYPE = 0x100;

	/**
	 * Set in onCreate and returned by getInstance; nothing here clears it, so it keeps pointing at
	 * the last created screen after that screen finishes.
	 */
	private static TouSuActivity instance;

	public static TouSuActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public void setLayout() {
		super.setContentView(initLayout(R.layout.activity_yishang_tousu));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "投诉", "提交");
		// Views, the type map and the intent extras are set up whether or not a network is present
		// at this point; setEventListener attaches the type row's listener the same way.
		{
			typeMap = new HashMap<String, String>();
			// 网络连接影响上课，外教迟到，外教早退，外教缺席，外教上课态度，课堂内容，外教发音，其他
			// 1,2,3,4,5,6,7,8
			typeMap.put("网络连接影响上课", "1");
			typeMap.put("外教迟到", "2");
			typeMap.put("外教早退", "3");
			typeMap.put("外教缺席", "4");
			typeMap.put("外教上课态度", "5");
			typeMap.put("课堂内容", "6");
			typeMap.put("外教发音", "7");
			typeMap.put("其他", "8");

			// The three ids come from the starting intent; a key that is absent gives null, which
			// is then sent with the complaint.
			appointID = (String) getIntent().getExtras().get("appointID");
			TeaID = (String) getIntent().getExtras().get("TeaID");
			CourseID = (String) getIntent().getExtras().get("CourseID");
			ll_tousu_type = (RelativeLayout) findViewById(R.id.ll_tousu_type);
			txtView_tousu_type = (TextView) findViewById(R.id.txtView_tousu_type);
			edittxt_tousu_context = (EditText) findViewById(R.id.edittxt_tousu_context);
			// 得到当前TextView中的内容与map比对给投诉类型赋值
			String stringType = txtView_tousu_type.getText().toString().trim();
			// A default label that matches none of the eight keys leaves ComplaintType null until
			// a type is picked.
			ComplaintType = typeMap.get(stringType);
		}
	}

	@Override
	public void setEventListener() {
		{
			ll_tousu_type.setOnClickListener(this);
		}
		super.setEventListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one dealComplainType uses to start the type picker.
		switch (requestCode) {
		case 0:
			String result = data.getExtras().getString("result");
			String resultChild = data.getExtras().getString("result_child");
			String result_reason = data.getExtras().getString("result_reason");
			// An empty result, which the picker sends on Back or its top-left button, keeps the
			// earlier type, sub-type and label.
			if (!result.equals("")) {
				ComplaintType = result;
				ComplaintTypeChild = resultChild;
				txtView_tousu_type.setText(result_reason);
				txtView_tousu_type.setTextColor(getResources().getColor(R.color.please_choose_yellow));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tap starts a new loader; the picker itself opens from mHandler once the types
		// arrive.
		case R.id.ll_tousu_type:
			new ComplainTypeLoader(this).execute(new Void[0]);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Same check and submit as onClickSubmit, for the title bar's right button.
	 */
	@Override
	protected void onTopRightClicked() {
		ComplaintMark = edittxt_tousu_context.getText().toString().trim();
		if (StringUtil.isEmpty(ComplaintMark)) {
			ToastUtil.showToast(mContext, "投诉内容不能为空");
		} else {
			goTosu();
		}
	}

	/**
	 * 加载投诉类型数据
	 */
	private class ComplainTypeLoader extends BaseAsyncTask {
		/**
		 * Created on this task's first onPreExecute and shown while the types load.
		 */
		private Dialog loadingDialog;

		public ComplainTypeLoader(Activity activity) {
			super(activity);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadComplainTypes((Void[]) params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = ToastUtil.createLoadingDialog(TouSuActivity.this, R.style.MyBlackBgLoadingDialog, R.layout.loading_blackdialog_round,
						R.drawable.animation_white_list, R.id.iv_whiteloading_list);
			}
			loadingDialog.show();

		}

		/**
		 * Runs on the worker thread: dismisses the loading dialog, loads the types for
		 * AppConfig.userId, and posts the bean to mHandler even when it is null, so the error case
		 * is handled on the main thread as well.
		 */
		protected ComplainBean loadComplainTypes(Void... params) {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			ComplainBean complain_bean = ComplainDataLoader.load(mAppContext, AppConfig.userId);
			Message message = new Message();
			message.what = MSG_COMPLAIN_TYPE;
			message.obj = complain_bean;
			mHandler.sendMessage(message);
			return complain_bean;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it binds to that
	 * thread's looper and runs dealComplainType there.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_COMPLAIN_TYPE:
				dealComplainType(msg);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * A null bean means loading gave nothing back; an error toast is shown instead of opening the
	 * picker.
	 */
	private void dealComplainType(Message msg) {

		ComplainBean complain_bean = (ComplainBean) msg.obj;
		if (complain_bean != null) {

			Intent intent = new Intent(TouSuActivity.this, TouSuTypeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("complain_bean", complain_bean);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);

		} else {
			ToastUtil.showErrorToast(getApplicationContext(), "返回数据为空");
		}

	}

	/**
	 * Takes a View, so it can serve as a click handler; performs the same check and submit as
	 * onTopRightClicked.
	 */
	public void onClickSubmit(View view) {
		ComplaintMark = edittxt_tousu_context.getText().toString().trim();
		if (StringUtil.isEmpty(ComplaintMark)) {
			ToastUtil.showToast(mContext, "投诉内容不能为空");
		} else {
			goTosu();
		}

	}

	private void goTosu() {
		AsyncTask<ResBean, Void, ResBean> task = new AsyncTask<ResBean, Void, ResBean>() {

			@Override
			protected ResBean doInBackground(ResBean... params) {
				return submitComplaint(params);
			}

			@Override
			protected void onPostExecute(ResBean resBean) {
				showComplaintResult(resBean);
			}

			// Runs on the worker thread; a JSONException is printed and becomes a null result,
			// which showComplaintResult reports as a request error.
			protected ResBean submitComplaint(ResBean... params) {
				ResBean res = null;
				try {
					// Logs the fields joined with no separator between them.
					LogUtil.log(TAG, AppConfig.userId + appointID + TeaID + CourseID + ComplaintType + ComplaintMark);
					res = UserDao.addComplaint(AppConfig.userId, appointID, TeaID, CourseID, ComplaintType, ComplaintTypeChild, ComplaintMark, mContext);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return res;
			}

			protected void showComplaintResult(ResBean resBean) {
				if (resBean == null) {
					ToastUtil.showRequestError(mContext);
				} else {
					// Only code 1 counts as success; result code 200 is returned to the screen
					// that started this one, and any other code keeps the form open for another
					// try.
					if (1 == resBean.getCode()) {
						DisplayUtil.hideLoading(TouSuActivity.this);
						ToastUtil.showToast(mContext, "投诉成功");
						setResult(200);
						finish();
					} else {
						DisplayUtil.hideLoading(TouSuActivity.this);
						ToastUtil.showErrorToast(mContext, "投诉失败,请重试");
					}
					super.onPostExecute(resBean);
				}
			}
		};
		task.execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd and onPause pair with onPageStart and onResume below, keyed by the class's
		// simple name, for Umeng page tracking.
		com.umeng.analytics.MobclickAgent.onPageEnd(TouSuActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(TouSuActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(mContext);
	}

}
