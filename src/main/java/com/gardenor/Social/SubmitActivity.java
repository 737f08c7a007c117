/*
 * Lets the user ask a question or leave a note about a quoted chat message and posts it to the
 * putQuestion endpoint. init reads the title, quoted text, voice URL, student id, type and class
 * id from the intent extras and shows the quote. doSubmit checks the network and input, builds one
 * content string and starts an HttpPostTask. The result comes back in onPostExecute, and the page
 * closes on a success code.
 */
package com.gardenor.Social;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.net.task.HttpPostTask;
import com.gardenor.dasheng.util.ApiConfig;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.SignUtil;
import com.gardenor.dasheng.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @description 提问留言
 */
public class SubmitActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback {
	/** 异步 */
	private final static int TASK_MLY_SUBMIT = 1001;
	/** view */
	private TextView tvCopy;
	private Button btSubmit;
	private EditText etContent;
	/** 标题 */
	private String title;
	private String copyContent;
	private String voiceUrl;
	private String mStuId;
	private int type;
	private long classId;

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.chat_submit_activity));
	}

	@Override
	public void init() {
		super.init();
		tvCopy = (TextView) findViewById(R.id.tvCopy);
		btSubmit = (Button) findViewById(R.id.btSubmit);
		etContent = (EditText) findViewById(R.id.etContent);

		btSubmit.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title", "");
			copyContent = bundle.getString("copyContent", "");
			voiceUrl = bundle.getString("voiceUrl", "");
			mStuId = bundle.getString("stuID", "");
			type = bundle.getInt("type");
			classId = bundle.getLong("classId");
			// 设置顶部标题
			initTitle(getResources().getDrawable(R.drawable.ic_back_black), title, "");
			// With no quoted text, the quote line shows the voice label and voice URL instead.
			tvCopy.setText(TextUtils.isEmpty(copyContent.trim()) ? "\"语音消息" + voiceUrl + "\"" : "\"" + copyContent + "\"");
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left:
			DisplayUtil.hideKeyboard(this, etContent);
			finish();
			break;
		case R.id.btSubmit:
			doSubmit();
			break;
		}
	}

	// 提问或者留言
	private void doSubmit() {
		// Nothing is sent while offline; a toast asks the user to retry.
		if (!NetUtil.checkNet(this)) {
			ToastUtil.showToast(getApplicationContext(), "网络未连接，请稍候再试");
		} else {
			String myWord = etContent.getText().toString().trim();
			String data = TextUtils.isEmpty(copyContent.trim())?voiceUrl:copyContent;
			// Fields are joined with underscores; stuId "7", title "Q", quote "hi" and input "ok"
			// give APP PT_7_Q_"hi"_ok.
			String content = "APP PT_" + mStuId + "_" + title + "_" + "\"" + data + "\"" + "_" + myWord;
			// Only posts when the trimmed input is non-empty; the quoted part alone is not enough.
			if (!TextUtils.isEmpty(myWord)) {
				String url = ApiConfig.baseUrl + "/ClassChat/putQuestion";
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("talk_token", SignUtil.getTalkToken(MainApplication.getInstance()));
				maps.put("userId", AppConfig.userId);
				maps.put("classId", classId + "");
				maps.put("qtType", type + "");
				maps.put("content", content);
				maps.put("stuId", mStuId);
				
				HttpPostTask task = new HttpPostTask(this, url, maps, this, TASK_MLY_SUBMIT, true);
				task.execute(new Void[0]);
			} else {
				ToastUtil.showToast(getApplicationContext(), "请输入后再提交");
			}
		}
	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		// Results arriving after the page starts finishing are ignored.
		if (this == null || this.isFinishing()) {
			return;
		}
		switch (taskId) {
		case TASK_MLY_SUBMIT:
			parseSubmitResult(result);
			break;
		}
	}

	private void parseSubmitResult(Object result) {
		String json = (String) result;
		if (TextUtils.isEmpty(json)) {
			ToastUtil.showToastRes(getApplicationContext(), R.string.error_net);
		} else {
			// Defaults to -3 if the JSON cannot be parsed; a code that is missing or not numeric
			// becomes -4.
			int code = -3;
			String remindMsg = "";
			try {
				JSONObject parseobj = new JSONObject(json);
				code = DisplayUtil.parseInt(parseobj.optString("code"), -4);
				JSONObject res = parseobj.optJSONObject("res");
				if (res != null) {
					remindMsg = res.optString("remindMsg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only code 1 counts as success: the keyboard is hidden, the page closes and the
			// server's remindMsg is shown, or "成功" if it is empty.
			if (code == 1) {// 提交成功
				DisplayUtil.hideKeyboard(this, etContent);
				finish();
				ToastUtil.showToast(getApplicationContext(), TextUtils.isEmpty(remindMsg) ? "成功" : remindMsg);
			} else {
				ToastUtil.showToast(getApplicationContext(), "获取数据失败，请重试");
			}
		}
	}

}
