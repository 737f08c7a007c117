/*
 * Full-screen chat page that shows the shared chat history, lets the user type or pick common
 * sentences, and sends text through ClassEnterNotifier. One SdkEventListener is registered with
 * both the socket manager and the media SDK wrapper in onCreate and removed in onDestroy. Chat
 * events from them refresh the list, while permission and setting events reach hooks that
 * subclasses override. The send button's look follows the text watcher and the mute flags in
 * AppConfig. Taps and touches switch between the soft keyboard and the common-sentence list so
 * only one is shown.
 */
package com.gardenor.ac.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.ac.Class1V1Activity;
import com.gardenor.ac.manager.ClassEnterNotifier;
import com.gardenor.ac.yy.LorlaTorWrapper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.adapter.course.CommonSentenceAdapter;
import com.gardenor.ac.classmsg.adapter.ChatMsgAdapter;
import com.gardenor.dasheng.bean.CommonSentenceBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.listener.SdkEventListener;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @description 文字聊天页面
 */
public class MsgActivity extends Activity implements OnClickListener,
		OnTouchListener, OnScrollListener {
	private static final String TAG = MsgActivity.class.getSimpleName();

	public static final int RECEIVE_TYPE = 1, SEND_TYPE = 2;

	private ListView mLvSmss, mLvCommonSentence;
	private TextView tv_msg_close;
	protected Button mSendSms;
	protected EditText mEtMsg;
	private ChatMsgAdapter mAdapter;
	private CommonSentenceAdapter mComAdapter;
	private RelativeLayout keyboardLayout;

	private int mClassProperty;

	public static final String KEY_IS_SHOW_COMM = "key_show_comm";

	private int mIsShowComm = 0;
	TextView tv_actea_name;
	protected ImageView mCommSent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Class type is read once here, and the later checks in the text watcher and doSend use
		// this copy, so a change to AppConfig.classType after creation does not reach them.
		mClassProperty = AppConfig.classType;
		SocketManager2.getInstance().addListener(mSdkCallback);
		LorlaTorWrapper.getInstance().addSdkCallback(mSdkCallback);

		// 加上透明背景色
		setTheme(R.style.Transparent_theme);

		// 充满全屏，不显示电池
		Window window = getWindow();
		window.addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		window.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.fragment_ac_msg);

		Intent intent = getIntent();
		// Defaults to 0 (list hidden) when there is no intent or no extra, and only the value 1
		// shows the common-sentence list on open.
		mIsShowComm = 0;
		if (intent != null) {
			mIsShowComm = intent.getIntExtra(KEY_IS_SHOW_COMM, 0);
		}
		init_view();
	}

	private List<CommonSentenceBean> commSentenceList = null;


	/**
	 * 页面初始化过程
	 */
	public void init_view() {
		
		commSentenceList = ChatUtils.getCommonSentences();

		mSendSms = (Button) findViewById(R.id.btn_send);
		mCommSent = (ImageView) findViewById(R.id.btn_comm);
		tv_msg_close = (TextView) findViewById(R.id.tv_msg_close);
		// 聊天的标题 “课程讨论”
		tv_actea_name = (TextView) findViewById(R.id.tv_actea_name);
		keyboardLayout = (RelativeLayout) findViewById(R.id.keyboardLayout);
		tv_actea_name.setText("课程讨论");
		mEtMsg = (EditText) findViewById(R.id.et_content);

		// 聊天内容
		mLvSmss = (ListView) findViewById(R.id.lv_msg);
		// 点击常用语之后的常用语区域
		mLvCommonSentence = (ListView) findViewById(R.id.lv_common_sentence);

		// The icon's selected state means the list is hidden, so opening with the list shown
		// leaves it unselected.
		if (mIsShowComm == 1) {
			mLvCommonSentence.setVisibility(View.VISIBLE);
			mCommSent.setSelected(false);
		} else {
			// 点击+号键图标是否选中
			mCommSent.setSelected(true);
		}
		mAdapter = new ChatMsgAdapter(MsgActivity.this);
		mAdapter.setMessages(SocketManager2.getInstance().getChatHistory());

		mLvSmss.setAdapter(mAdapter);
		mComAdapter = new CommonSentenceAdapter(this, commSentenceList, this);
		mLvCommonSentence.setAdapter(mComAdapter);

		// 消息适配器调用更新函数
		notifyDataSetChanged();

		// 点击输入键
		mSendSms.setOnClickListener(this);
		// 点击+弹出常用语对话框
		mCommSent.setOnClickListener(this);
		mEtMsg.setOnClickListener(this);
		// 点击x关闭弹框
		tv_msg_close.setOnClickListener(this);

		// 对常用语的字符串长度进行验证：一个字符，字母也算，有一个字符就会输入框会出现“发送”
		// 当然文本框的发送按钮会发生变化：当手机键盘出现的时候，发送这个字体变为黄色的。否则为灰色字体
		mEtMsg.addTextChangedListener(textChange);

		// listview滑动时手机键盘隐藏
		mLvSmss.setOnTouchListener(this);
		// Touches on the chat list and on the keyboard layout go to onTouch, which hides the
		// keyboard and the common sentences on a drag.
		keyboardLayout.setOnTouchListener(this);
	}

	/**
	 * 聊天的文本框内容是否非空
	 */
	boolean mContentNonEmpty = false;

	/**
	 * 输入框文本变化的监听，根据内容和发言权限切换发送按钮的状态。
	 */
	TextWatcher textChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Muting applies only when mClassProperty is non-zero: class type 0 is never muted
			// here, while any other type is muted if either canSpeak or notMuted is false.
			boolean muted = (mClassProperty != 0)
					&& (!AppConfig.canSpeak || !AppConfig.notMuted);
			if (s.length() > 0) {
				// The button is enabled only on the change from empty to non-empty text, and later
				// keystrokes do not touch it.
				if (!mContentNonEmpty && !muted) {
					enableSendBtn(true);
				}
				mContentNonEmpty = true;
			} else if (mContentNonEmpty) {
				enableSendBtn(false);
				mContentNonEmpty = false;
			}
		}
	};
	
	/**
	 * 延时执行常用语区域显示任务的Handler
	 */
	private Handler mHandler = new Handler();

	/**
	 * 页面是否处于前台
	 */
	boolean mResumed = false;
	private final SdkEventListener mSdkCallback = new SdkEventListener() {
		@Override
		public void classCommonSettingNotify(int setting) {
			MsgActivity.this.classSettingNotify(setting);
		}

		@Override
		public void onUserRightNotify(int power) {
			MsgActivity.this.onUserRightCallback(power);
		}

		@Override
		public void onConnectionBreak() {
			// The page closes on a connection break, and the notice is shown only when it was in
			// the foreground.
			finish();
			if (mResumed) {
				ToastUtil.show(MsgActivity.this, "网络中断，正在重新连接...");
			}
		}

		@Override
		public void onChatMsg(Object params) {
			notifyDataSetChanged();
		}
		
		@Override
		public void onForceLeave(String reason) {
			finish();
		}
	};

	/**
	 * 点击常用语键后延时执行的任务，显示常用语区域并刷新聊天列表。
	 */
	private Runnable mLayoutChangeTask = new Runnable() {
		// Runs 200 ms after the common-sentence button asks for the keyboard to hide, then shows
		// the list and marks the icon unselected to match.
		@Override
		public void run() {
			// 常用语
			mLvCommonSentence.setVisibility(View.VISIBLE);
			mEtMsg.requestFocus();
			mCommSent.setSelected(false);
			// 消息适配器调用更新函数
			notifyDataSetChanged();
		}
	};

	/**
	 * 聊天框的状态发生变化，标示符ture显示更改为黄色，false则更改为灰色
	 * @param enable 聊天框的状态
	 */
	protected void enableSendBtn(boolean enable) {
		if (enable) {
			// Even when enabling, the yellow look is applied only if the field has text, so an
			// empty field keeps its current look.
			if (mEtMsg.getText().length() != 0) {
				mSendSms.setBackgroundResource(R.drawable.send_msg_yellow);
				mSendSms.setTextColor(0xffffffff);
			}
		} else {
			mSendSms.setBackgroundResource(R.drawable.send_msg_gray);
			mSendSms.setTextColor(getResources().getColor(
					R.color.main_wordgray_color));
		}
	}

	/**
	 * 消息更新
	 */
	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mLvSmss.setSelection(mLvSmss.getAdapter().getCount() - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			doSend(mEtMsg.getText().toString().trim());
			break;
		case R.id.btn_comm:// 点击常用语键，进一步处理
			// An unselected icon means the list is showing, so the tap hides it and brings up the
			// keyboard; otherwise it hides the keyboard first and shows the list after a 200 ms
			// delay.
			if (!mCommSent.isSelected()) {
				mLvCommonSentence.setVisibility(View.GONE);
				getInputState(true);
				mCommSent.setSelected(true);
			} else {
				getInputState(false);
				mHandler.postDelayed(mLayoutChangeTask, 200);
			}
			break;
		case R.id.et_content:
			mLvCommonSentence.setVisibility(View.GONE);
			mCommSent.setSelected(true);
			getInputState(true);
			break;
		// Common-sentence rows carry their CommonSentenceBean as the view tag, and the chosen text
		// is appended to what is already typed rather than replacing it.
		case R.id.tv_sentence_fir:// 常用语的文字处理
			CommonSentenceBean bean = (CommonSentenceBean) v.getTag();
			if (bean != null) {
				mEtMsg.append(bean.firstEN);
			}
			break;
		case R.id.tv_sentence_sec:// 常用语的文字处理
			bean = (CommonSentenceBean) v.getTag();
			if (bean != null) {
				// The row at position 4 closes the common-sentence list instead of inserting text.
				if (4 == (bean.position)) {
					mLvCommonSentence.setVisibility(View.GONE);
					mCommSent.setSelected(false);
				} else {
					mEtMsg.append(bean.secondEN);
				}
			}
			break;
		case R.id.tv_msg_close:// 点击关闭按钮
			MobclickAgent.onEvent(MainApplication.getInstance(), "Openclassroom", "返回");
			AppConfig.inBackground = false;
			finish();
			break;
		}
	}

	/**
	 *  判断发送的消息内容是否为空，为空不发送，否则发送。
	 */
	protected void doSend(String msg) {
		// Mute checks apply only when mClassProperty is non-zero, and the admin-mute message takes
		// precedence over the speaking-rights one.
		if (mClassProperty != 0) {
			if (!AppConfig.notMuted) {
				ToastUtil.show(this, "管理员已经设置成静音模式，无法进行文字聊天。");
				return;
			}
			if (!AppConfig.canSpeak) {
				ToastUtil.show(this, "当前您无法发言");
				return;
			}
		}

		// The decision uses the watcher's flag rather than msg: whitespace-only input sets the
		// flag but trims to an empty msg, so sendMsg's empty check then shows the error on the
		// field.
		if (mContentNonEmpty == true) {
			sendMsg(msg);
			mEtMsg.setText("");
			
			mLvCommonSentence.setVisibility(View.GONE);
			getInputState(false);
		}
	}

	/**
	 * 关闭聊天页面，并重置AppConfig.inBackground标记。
	 */
	@Override
	public void onBackPressed() {
		finish();
		AppConfig.inBackground = false;
	}

	/**
	 * Empty hooks; PublicClassMsgActivity overrides both to update speaking rights and mute state.
	 */
	protected void onUserRightCallback(int power) {
	}

	protected void classSettingNotify(int config) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		// Re-registers media components with the token held by Class1V1Activity each time the page
		// returns to the foreground.
		LorlaTorWrapper.getInstance().registerMediaComponents(
				Class1V1Activity.mToken);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
		// Not when the page is finishing, so the false set by the close button or back key stays.
		if (!isFinishing()) AppConfig.inBackground = true;
	}


	/**
	 * Shows or hides the soft keyboard for the input field; it does not touch the common-sentence
	 * list, so callers set that list's visibility themselves.
	 */
	private void getInputState(boolean showInput) {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService("input_method");

		if (showInput) {
			imm.showSoftInput(mEtMsg, 0x0002);
		} else {
			imm.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0x0000);
		}
	}

	/** 是否为空，消息框为空 **/
	protected boolean checkSendIfNull(String msg) {
		// Returns true when msg is null or empty and shows a black error text on the input field,
		// and callers send only on false.
		boolean isError = false;
		if (TextUtils.isEmpty(msg)) {
			int num = 0XFF000000;
			ForegroundColorSpan span = new ForegroundColorSpan(num);
			SpannableStringBuilder ssb = null;
			ssb = new SpannableStringBuilder("请输入发送消息的内容");
			ssb.setSpan(span, 0, "请输入发送消息的内容".length(), 0);
			mEtMsg.requestFocus();
			mEtMsg.setError(ssb);
			isError = true;
		}
		return isError;
	}

	private void sendMsg(String msg) {
		if (!checkSendIfNull(msg)) {
			onSendTextChat(msg);
			// The analytics hook runs before the message is handed to ClassEnterNotifier along
			// with the class type, and the list is refreshed right after.
			ClassEnterNotifier.sendChatMessage(msg, mClassProperty);

			notifyDataSetChanged();
		}
	}

	protected void onSendTextChat(String msg) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener from both sources mirrors onCreate, so neither keeps calling into
		// a destroyed page.
		LorlaTorWrapper.getInstance().removeSdkCallback(mSdkCallback);
		SocketManager2.getInstance().removeListener(mSdkCallback);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {// 当滚动的时候，隐藏手机键盘，键盘和常用语不能同时出现，否则太臃肿，不美观
			mLvCommonSentence.setVisibility(View.GONE);
			getInputState(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// if touched, and scroll is moving.
		if (action == MotionEvent.ACTION_MOVE) {
			Log.i(TAG, "ACTION_MOVE.............");
			mLvCommonSentence.setVisibility(View.GONE);
			getInputState(false);
		}
		// Returning false lets the list and layout still handle the touch, so scrolling keeps
		// working.
		return false;
	}

}
