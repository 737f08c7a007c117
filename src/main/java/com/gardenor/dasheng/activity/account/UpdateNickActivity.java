/*
 * Edits the user's real name, limited to at most eight characters in the range U+4E00 to U+9FA5.
 * The text watcher enforces that limit while typing and shows or hides the clear icon. Save sends
 * the trimmed text through a CourseQueryTask with type "3", and a non-empty reply returns it under
 * "resultparameters" with RESULT_OK.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.CourseQueryTask;
import com.gardenor.dasheng.task.SimpleTextWatcher;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;

/*
 * 修改昵称
 */
public class UpdateNickActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback {
	private final static String TAG = UpdateNickActivity.class.getName();

	private EditText mNickEdit;

	private Button mNickSave;

	private String newname, username;

	private ImageView mImgEditDel;

	private TextView mTvNick;

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_update_nick));
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		username = intent.getStringExtra("requestparameters");
		if (!TextUtils.isEmpty(username)) {
			// setText fires TextChange, which cuts characters from the end until the text fits the
			// pattern; an all-Latin name such as "Tom" ends up empty.
			mNickEdit.setText(username);
		}
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "真实姓名", "");
		mNickEdit = (EditText) findViewById(R.id.nick_edit);
		mNickSave = (Button) findViewById(R.id.nick_save);
		mImgEditDel = (ImageView) findViewById(R.id.nick_edit_del);
		mTvNick = (TextView) findViewById(R.id.nick_text);
		mNickSave.setOnClickListener(this);
		mNickEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon shows only while the box has focus and holds text.
				if (hasFocus) {
					if (mNickEdit.length() != 0) {
						mImgEditDel.setVisibility(View.VISIBLE);
					}

				} else {
					mImgEditDel.setVisibility(View.INVISIBLE);
				}
			}
		});
		mImgEditDel.setOnClickListener(this);
		mNickEdit.addTextChangedListener(TextChange);
	}

	@Override
	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "PG_real_name");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nick_edit_del:
			// The watcher returns at once on empty text, so the label color and icon are reset
			// here.
			mNickEdit.setText("");
			mTvNick.setTextColor(0xFF999999);
			mImgEditDel.setVisibility(View.INVISIBLE);
			break;
		case R.id.nick_save:
			newname = mNickEdit.getEditableText().toString().trim();
			if (TextUtils.isEmpty(newname)) {
				UiUtil.showToast2(UpdateNickActivity.this, "请输入昵称后再保存");
				return;
			}

			// Same pattern as the watcher: zero to eight characters in the range U+4E00 to U+9FA5.
			if (!newname.matches("[\\u4e00-\\u9fa5]{0,8}")) {
				UiUtil.showToast2(getApplicationContext(), "真实姓名长度8位,仅限中文");
			}

			// 如果牵扯到业务逻辑，则用异步处理
			UiUtil.showLoading(UpdateNickActivity.this);
			// Request code 1001 routes the reply to onPostExecute.
			new CourseQueryTask(UpdateNickActivity.this, UpdateNickActivity.this, 1001, "3",
					newname).execute(new Void[0]);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onPostExecute(Object result, int actionType) {
		// 如果页面关闭，删除响应，防止界面奔溃
		if (isFinishing()) {
			return;
		}

		if (actionType == 1001) {
			String backVaule = (String) result;
			UiUtil.dismissLoading();
			if (TextUtils.isEmpty(backVaule)) {
				UiUtil.showToast2(getApplicationContext(), "修改失败，请稍后再试");
				UiUtil.clearMessage(getApplicationContext());
			} else {
				UiUtil.showToast2(getApplicationContext(), backVaule);
				Intent intent0 = new Intent();
				intent0.putExtra("resultparameters", newname);
				setResult(Activity.RESULT_OK, intent0);
				finish();
			}
		}
	}

	TextWatcher TextChange = new SimpleTextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			int valueLength = s.length();
			// Empty text skips the check and the icon update, leaving those to whoever cleared the
			// box.
			if (valueLength <= 0) {
				return;
			}

			// Deleting the last character makes Android call this watcher again, so removal
			// repeats until the text matches or is empty: "张三a" becomes "张三", and a ninth
			// character is dropped.
			if (!mNickEdit.getText().toString().matches("[\\u4e00-\\u9fa5]{0,8}")) {
				s.delete(valueLength - 1, valueLength);
			}
			valueLength = s.length();
			mImgEditDel.setVisibility(valueLength > 0 ? View.VISIBLE : View.INVISIBLE);
			// Keeps the cursor at the end after any trimming.
			mNickEdit.setSelection(valueLength);
		}
	};

}
