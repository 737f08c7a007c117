/*
 * Submits a question about a quoted chat message. init reads the title, the quoted text or voice
 * URL, the student id, the question type and the class id from the intent, and shows the quoted
 * part. The submit button runs doSubmit, which checks the network, requires non-empty input and
 * composes the request content and parameters. Results arriving through the async-task callback
 * are parsed by parseSubmitResult, which closes the screen on success and shows a toast either
 * way.
 */
package com.gardenor.dasheng.social;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.UiUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问题提交
 */
public class SubmitActivity extends AbsBaseActivity implements
		BaseAsyncTask.TaskCallback {

	private String title;
	private String copyContent;
	private int type;
	private long classId;
	private String voiceUrl;

	private EditText etContent;
	private TextView tvCopy;
	private Button btSubmit;

	private String mStuId;

	public void setLayout() {
		super.setLayout();
		View mView = this.initLayout(R.layout.chat_submit_activity);
		setContentView(mView);
	};

	public void init() {
		super.init();
		tvCopy = (TextView) findViewById(R.id.tvCopy);
		btSubmit = (Button) findViewById(R.id.btn_go_pay);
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

			initTitle(getResources().getDrawable(R.drawable.ic_back_black),
					title, "");
			// When copyContent is blank, the quote falls back to a fixed label followed by
			// voiceUrl, so voice messages still show something; the whole text is wrapped in
			// double quotes.
			tvCopy.setText("\"" + (TextUtils.isEmpty(copyContent.trim()) ? "\u8bed\u97f3\u6d88\u606f" + voiceUrl : copyContent) + "\"");
		}
	};

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The left title button hides the keyboard before finishing, so it does not stay open over
		// the previous screen.
		case R.id.left:
			DensityUtil.hideKeyboard(this, etContent);
			finish();
			break;
		case R.id.btn_go_pay:
			doSubmit();
			break;
		}
	}

	private void doSubmit() {
		// Without a network the submission stops at a toast.
		if (!NetUtil.checkNet(this)) {
			UiUtil.showToast2(getApplicationContext(), "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5");
			return;
		}

		String content = etContent.getText().toString().trim();
		String url = "";
		if (TextUtils.isEmpty(copyContent.trim())) {
			// The content format is "APP PT_" + student id + "_" + title + "_" + quoted text + "_"
			// + input. For example, stuId 7, title Q, copy hi and input why give APP
			// PT_7_Q_"hi"_why. The voice URL takes the place of the copied text when that text is
			// blank.
			url = "APP PT_" + mStuId + "_" + title + "_" + "\"" + voiceUrl + "\"" + "_" + content;
		} else {
			url = "APP PT_" + mStuId + "_" + title + "_" + "\"" + copyContent + "\"" + "_" + content;
		}
		

		// Input that is empty after trimming, such as only spaces, is rejected.
		if (TextUtils.isEmpty(content)) {
			UiUtil.showToast2(getApplicationContext(), "\u8bf7\u8f93\u5165\u540e\u518d\u63d0\u4ea4");
			return;
		}

		// 参数
		String putQuestion = ServerConfig.serverUrl + "/ClassChat/putQuestion";
		Map<String, String> map = new HashMap<String, String>();
		// Parameters are the token, the user id, the class id, the type as qtType, the composed
		// string as content and the student id.
		map.put("talk_token", TokenStore.getToken(MainApplication.getInstance()));
		map.put("userId", AppState.userId);
		map.put("classId", "" + classId);
		map.put("qtType", "" + type);
		map.put("content", url);
		map.put("stuId", mStuId);
	}

	@Override
	public void onPostExecute(Object object, int taskId) {
		// Results that arrive after the activity starts finishing are ignored.
		if (isFinishing()) {
			return;
		}
		switch (taskId) {
		// Only task id 1001 is handled; results for other ids are ignored.
		case 1001:// 提交
			parseSubmitResult(object);
			break;
		}
	}

	private void parseSubmitResult(Object object) {
		String json = (String) object;
		if (TextUtils.isEmpty(json)) {
			UiUtil.showToast(getApplicationContext(), R.string.error_net);
			return;
		}
		// Only a code of 1 counts as success. The value stays -3 if parsing throws and becomes -4
		// when "code" is not a number, so both end in the failure toast.
		int code = -3;
		String remindMsg = "";

		try {
			JSONObject jsonObject = new JSONObject(json);
			code = DensityUtil.parseInt(jsonObject.optString("code"), -4);
			// remindMsg is optional; without a "res" object it stays empty and the fixed success
			// text is shown instead.
			JSONObject objectResult = jsonObject.optJSONObject("res");
			if (objectResult != null) {
				remindMsg = objectResult.optString("remindMsg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (code != 1) {
			UiUtil.showToast2(getApplicationContext(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
			return;
		} else {
			// The keyboard is hidden before finishing, and the toast uses the application context
			// so it still shows after the activity closes.
			DensityUtil.hideKeyboard(this, etContent);
			finish();
			UiUtil.showToast2(getApplicationContext(), TextUtils.isEmpty(remindMsg) ? "\u6210\u529f" :remindMsg);
		}
	}

}
