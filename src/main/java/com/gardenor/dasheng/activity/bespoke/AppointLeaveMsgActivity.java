/*
 * Lets the user write a message of up to 300 characters for the appointments whose ids arrive in
 * the launching intent, and sends it to the server. init wires a text watcher that shows the
 * characters left and cuts off any excess. The OK button sends the trimmed text through
 * SendLeaveMsgTask with request code 1001. The result comes back to onPostExecute, which shows the
 * server's message and, on code 1, raises AppointSuccessActivity.ISCLOSE and closes this screen.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.OrderCourDao;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.userevent.DataCollect;

/**
 * 预约页面，预约留言
 */
public class AppointLeaveMsgActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback{
	// 留言最大数
	public static final int MSGMAXNUMBER = 300;
	public static final String KEY_APPOINTIDS = "appointids";
	private Button mBtnOK;
	private EditText mEditMsgContent;
	private TextView mTvSurplusNumber;
	// 留言内容
	private String mMsgContent = "";
	private String mAppointIds = "";
	
	@Override
	public void setLayout() {
		super.setLayout();
		int id = R.layout.activity_appoint_leave_msg;
		setContentView(initLayout(id));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "留言", "");
		
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, replacing the "" default, and
			// that value is passed unchanged to the task.
			mAppointIds = intent.getStringExtra(KEY_APPOINTIDS);
		}
		
		mBtnOK = (Button) findViewById(R.id.btn_leavemsg_ok);
		mEditMsgContent = (EditText) findViewById(R.id.edit_leavemsg_content);
		mTvSurplusNumber = (TextView) findViewById(R.id.tv_number_surplus);
		mEditMsgContent.addTextChangedListener(textChange);
		
		mBtnOK.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "PG_leave_msg_to_teacher");
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_leavemsg_ok: //点击OK按键
			// Trimming makes a message of only spaces count as empty, so it gets the prompt
			// instead of a request.
			mMsgContent = mEditMsgContent.getText().toString().trim();
			if (mMsgContent.length() == 0) {
				UiUtil.showToast2(getApplicationContext(), "请输入留言内容！");
				return;
			}
			
			startLoadingAnim();
			// The request code 1001 must match the case in onPostExecute, or the reply is neither
			// shown nor acted on.
			SendLeaveMsgTask task = new SendLeaveMsgTask(this, mMsgContent, mAppointIds, this, 1001);
			task.execute(new Void[0]);
			break;

		default:
			break;
		}
	}

	/**
	 * 监听事件，改变剩余字数
	 */
	TextWatcher textChange = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Pasting text that reaches 305 characters first shows -5. The delete then cuts it
			// back to 300, and setText fires this watcher again, which shows 0 and finds nothing
			// to cut.
			int residueNum = AppointLeaveMsgActivity.MSGMAXNUMBER - s.length();
			mTvSurplusNumber.setText(residueNum + "");
			if (s.length() > AppointLeaveMsgActivity.MSGMAXNUMBER) {
				s.delete(AppointLeaveMsgActivity.MSGMAXNUMBER, s.length());
				mEditMsgContent.setText(s);
				mEditMsgContent.setSelection(AppointLeaveMsgActivity.MSGMAXNUMBER); // 设置光标置尾
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	};
	
	public static class SendLeaveMsgTask extends BaseAsyncTask{
		String content = "";
		String appointIds = "";
		public SendLeaveMsgTask(Activity activity, String content, String appointIds, TaskCallback callBack, int requestCode) {
			super(activity, callBack, requestCode);
			this.content = content;
			this.appointIds = appointIds;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return requestLeaveMessage((Void[])params);
		}

		protected ResBean requestLeaveMessage(Void... params) {
			
			ResBean res = null;
			try {
				// Any exception is printed and null is returned, which onPostExecute reports as a
				// failed network request.
				res = OrderCourDao.sendReserveMessage(AppState.userId, appointIds, content, mAppContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}
	}

	@Override
	public void onPostExecute(Object result, int requestCode) {
		// Skips all UI work, including stopping the animation, once the activity is closing.
		if (isFinishing()) {
			return;
		}
		stopLoadingAnim();
		switch (requestCode) {
		case 1001:
			ResBean res = (ResBean) result;
			if (res == null) {
				UiUtil.showToast2(getApplicationContext(), "网络请求失败，请稍后再试！");
				return;
			}
			
			int code = res.code;
			String remindMsg = res.remindMsg;
			// The server's reminder is shown whether or not the send succeeded; only code 1 closes
			// the screen.
			UiUtil.showToast2(getApplicationContext(), remindMsg);
			if (code == 1) {
				AppointSuccessActivity.ISCLOSE = true;
				finish();
			}
			
			break;

		default:
			break;
		}
	}
}
