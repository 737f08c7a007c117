/*
 * Runs a full-screen class chat: the chat history from SocketManager2 fills a list kept scrolled
 * to the newest row, with a text box, a send button and a toggleable list of common sentences that
 * can be appended to the box. initData registers one SdkEventListener with both SocketManager2 and
 * LorlaTorWrapper, and onDestroy removes it from both. That listener refreshes the list on new
 * chat messages, closes the screen on a connection break or forced leave, and forwards right and
 * setting changes to the overridable hooks onUserRightCallback and classSettingNotify. Sending
 * goes through doSend, which checks speaking rights unless the class property is 0, calls
 * onSendTextChat for subclasses, then passes the text to ClassEnterNotifier.
 */
package com.gardenor.ac.newclassrooms.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.artifex.mupdf.newclassrooms.msg.OpenClassMsgListener;
import com.gardenor.ac.classmsg.adapter.ChatMsgAdapter;
import com.gardenor.ac.manager.ClassEnterNotifier;
import com.gardenor.ac.yy.LorlaTorWrapper;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.adapter.course.CommonSentenceAdapter;
import com.gardenor.dasheng.bean.CommonSentenceBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.listener.SdkEventListener;
import com.gardenor.dasheng.task.SimpleTextWatcher;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.view.ChatListView;

import java.util.List;

/**
 * 聊天dialog
 * 
 */
public class MsgNewActivity extends Activity implements View.OnClickListener,
		OpenClassMsgListener,ChatListView.HideKeyBoardListener {
	/**
	 * Intent extra read in initData: the value 1 shows the common-sentence list on open, and any
	 * other value or a missing extra hides it.
	 */
	public static final String KEY_IS_SHOW_COMM = "key_show_comm";
	protected EditText mEtMsg;
	protected Button mSendSms;
	private ImageView mIvClose;
	private static final String TAG = MsgNewActivity.class.getSimpleName();
	private ChatListView mLvSmss;
	private ChatMsgAdapter mAdapter;
	private ListView mLvCommonSentence;
	protected Button mCommSend;
	private CommonSentenceAdapter mComAdapter;
	/**是否显示常用语，由其它页传入*/
	private int mIsShowComm = 0 ;
	/**
	 * Copied from AppConfig.classProperty in initData; the value 0 skips the speaking-right checks
	 * in both the text watcher and doSend.
	 */
	private int mClassProperty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so this step comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ac_open_class_msg);
		initView();
		initData();
	}

	/**
	 * True while the box holds text; the watcher uses it to restyle the send button only when the
	 * box switches between empty and non-empty, and doSend does nothing while it is false.
	 */
	boolean mContentNonEmpty = false;

	/** 常用语列表 */
	private final List<CommonSentenceBean> mCommonList = ChatUtils.getCommonSentences();
	
	public void initData() {
		mClassProperty = AppConfig.classProperty;
		// The same listener object is registered with both sources; onDestroy removes it from
		// both.
		SocketManager2.getInstance().addListener(mSdkCallback);
		LorlaTorWrapper.getInstance().addSdkCallback(mSdkCallback);
		Intent _it = getIntent();
		// A null intent counts as 0, so the common-sentence list starts hidden.
		mIsShowComm = null == _it ? 0 : _it.getIntExtra(KEY_IS_SHOW_COMM, 0);
		boolean _showState = mIsShowComm == 1 ;
		mLvCommonSentence.setVisibility(_showState ? View.VISIBLE : View.GONE) ;
		mLvCommonSentence.setSelected(_showState ? false : true);
	}

	/** 控制键盘与常用语之间的正确显示 */
	private boolean mIsShowKeyBoard = false;
	/**
	 * Must run before initData, which uses mLvCommonSentence looked up here.
	 */
	private void initView() {
		mSendSms = (Button) findViewById(R.id.btn_send);
		mCommSend = (Button) findViewById(R.id.btn_comm);
		mIvClose = (ImageView) findViewById(R.id.iv_msg_close);
		mEtMsg = (EditText) findViewById(R.id.et_content);
		mLvSmss = (ChatListView) findViewById(R.id.lv_msg);
		mAdapter = new ChatMsgAdapter(this);
		mAdapter.setMessages(SocketManager2.getInstance().getChatHistory());
		mLvSmss.setAdapter(mAdapter);
		mLvSmss.setHideKeyBoardListener(this); 
		notifyDataSetChanged(); // 跳到底部
		mLvCommonSentence = (ListView) findViewById(R.id.lv_common_sentence);
		// The activity itself is handed to the adapter; onClick handles the sentence views
		// tv_sentence_fir and tv_sentence_sec and reads a CommonSentenceBean from their tags.
		mComAdapter = new CommonSentenceAdapter(this, mCommonList,
				this);
		mLvCommonSentence.setAdapter(mComAdapter);
		mSendSms.setOnClickListener(this);
		mCommSend.setOnClickListener(this);
		mEtMsg.setOnClickListener(this);
		mIvClose.setOnClickListener(this);

		mEtMsg.addTextChangedListener(mTextWatcher);
		mEtMsg.setOnFocusChangeListener(mFocushangeListener); 
	}

	/** 点击edittext时隐藏"常用语" */
	private final View.OnFocusChangeListener mFocushangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.et_content:
				// Giving the text box focus hides the common-sentence list if it is showing.
				if (hasFocus && mLvCommonSentence.getVisibility() == View.VISIBLE) {
					mLvCommonSentence.setVisibility(View.GONE);
				}
				break;

			}
		}
	};

	/**
	 * 输入框状态监听
	 */
	private final SimpleTextWatcher mTextWatcher = new SimpleTextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// 课程类型为0时不受发言权限限制
			boolean _userHasSpeakRight = mClassProperty == 0
					|| (AppConfig.userSpeakEnabled && AppConfig.classChatEnabled);
			if (s.length() > 0) {
				// Example: typing "a" then "ab" restyles the button on the first change only; if
				// the user lacks the right, the flag still turns true but the button keeps its
				// disabled look.
				if (!mContentNonEmpty && _userHasSpeakRight) {
					setSendState(true);
				}
				mContentNonEmpty = true;
			} else {
				// Emptying the box restyles the button as disabled whatever the rights, once per
				// switch to empty.
				if (mContentNonEmpty) {
					setSendState(false);
				}
				mContentNonEmpty = false;
			}
		}
	};

	/**
	 * Changes only the button's background and text color and never calls setEnabled; doSend
	 * performs the real right checks.
	 */
	protected void setSendState(boolean enable) {
		mSendSms.setBackgroundResource(enable ? R.drawable.selector_allbutton : R.drawable.allbtn_rectangle_disable);
		// The enabled color is read from the skin resources, so it follows the current skin; the
		// disabled color is a fixed grey.
		mSendSms.setTextColor(enable ? skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.skin_main_text_color) : 0xFF999999);
	}

	
	protected void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			// Selecting the last row keeps the list at the newest message.
			mLvSmss.setSelection(mAdapter.getCount() - 1); // 跳到底部
		}
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_msg_close: // 关闭button
			com.umeng.analytics.MobclickAgent.onEvent(
					MainApplication.getInstance(), "Openclassroom", "返回");
			// Clears a flag that an earlier onPause may have set; once finish() runs, onPause no
			// longer sets it.
			AppConfig.chatPaused = false;
			finish();
			break;
		case R.id.btn_send:// 文字发送
			// Leading and trailing spaces are trimmed, so a box holding only spaces yields an
			// empty message.
			String msg = mEtMsg == null ? "" : mEtMsg.getText().toString()
					.trim();
			doSend(msg);
			break;
		case R.id.btn_comm: // 常用语button
			// The common-sentence button shows the list and hides the keyboard; tapping the text
			// box does the reverse.
			showKeyboardOrCommon(true);
			break;
		case R.id.et_content: // edittext
			showKeyboardOrCommon(false);
			break;
		case R.id.tv_sentence_fir: // 常用语第一句
			CommonSentenceBean _csBean = (CommonSentenceBean) v.getTag();
			if (_csBean != null) {
				mEtMsg.append(_csBean.firstEN);
			}
			break;
		case R.id.tv_sentence_sec:
			_csBean = (CommonSentenceBean) v.getTag();
			// 数据填充
			if(_csBean != null){
				// 关闭, 打开键盘的动作
				if(_csBean.position == 4){
					// The sentence at position 4 acts as a control that closes the list and opens
					// the keyboard instead of adding text.
					showKeyboardOrCommon(false);
				}else{
					mEtMsg.append(_csBean.secondEN);
				}
			}
			break;
		}
	}

	/**
	 * 显示隐藏键盘
	 * @param showCommon 是否显示"常用语"
	 */
	private void showKeyboardOrCommon(boolean showCommon) {
		mIsShowKeyBoard = showCommon;
		if (showCommon) {
			ChatUtils.hideKeyboard(this);
			mLvCommonSentence.setVisibility(View.VISIBLE);
			// Keeps the chat scrolled to the newest message when the sentence list appears.
			mLvSmss.setSelection(mAdapter.getCount() - 1);
		} else {
			mLvCommonSentence.setVisibility(View.GONE);
			ChatUtils.showKeyboard(MsgNewActivity.this, mEtMsg);
		}
	}

	/**
	 * 发送聊天
	 */
	protected void doSend(String msg) {
		// Class property 0 skips both checks; otherwise a class-wide mute is reported before a
		// missing personal right.
		if (this.mClassProperty != 0) {
			if(!AppConfig.classChatEnabled){
				ToastUtil.showToast(this, "管理员已经设置成静音模式，无法进行文字聊天。");
				return;
			}else if(!AppConfig.userSpeakEnabled){
				ToastUtil.showToast(this, "当前您无法发言");
				return;
			}
		}
		// Nothing happens unless the watcher saw text. Example: a box holding "   " sets the flag,
		// trims to "", and shows the error on the box instead of sending.
		if (mContentNonEmpty) {
			if (TextUtils.isEmpty(msg)) {
				ForegroundColorSpan _span = new ForegroundColorSpan(Color.BLACK);
				SpannableStringBuilder _ssb = new SpannableStringBuilder("请输入发送消息的内容");
				_ssb.setSpan(_span, 0, "请输入发送消息的内容".length(), 0);
				mEtMsg.requestFocus();
				mEtMsg.setError(_ssb);
			} else {
				// The subclass hook runs before the text is handed to ClassEnterNotifier; the list
				// then refreshes to the bottom, the box is cleared (which restyles the button
				// through the watcher), and both the sentence list and the keyboard close.
				onSendTextChat(msg);
				ClassEnterNotifier.sendChatMessage(msg, mClassProperty);
				notifyDataSetChanged();
				mEtMsg.setText("");
				mLvCommonSentence.setVisibility(View.GONE);
				ChatUtils.hideKeyboard(this);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mResumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
		// Set only when the screen is left without finishing; the close button and the back key
		// clear it.
		if (!isFinishing()) AppConfig.chatPaused = true;
	}
	
	@Override
	public void onTouch() {
		mLvCommonSentence.setVisibility(View.GONE);
		ChatUtils.hideKeyboard(this);
	}

	@Override
	public void onBackPressed() {
		AppConfig.chatPaused = false;
		super.onBackPressed();
	}
	
	/**
	 * 发送文字聊天时回调
	 * @param msg
	 */
	@Override
	public void onSendTextChat(String msg) {
	}
	
	@Override
	public void onUserRightCallback(int rights) {
		
	}
	
	@Override
	public void classSettingNotify(int classSetting) {
		
	}

	private final SdkEventListener mSdkCallback = new SdkEventListener() {
		@Override
		public void onConnectionBreak() {
			// The screen closes on any break; the toast appears only if the screen was in the
			// foreground, as tracked by mResumed.
			finish();
			if (mResumed) {
				ToastUtil.showToast(MsgNewActivity.this, "网络中断，正在重新连接...");
			}
		}

		@Override
		public void onChatMsg(Object msgBean) {
			notifyDataSetChanged();
		};

		@Override
		public void onForceLeave(String words) {
			// end activity.
			finish();
		}

		@Override
		public void classCommonSettingNotify(int setting) {
			classSettingNotify(setting);
		}

		@Override
		public void onUserRightNotify(int rights) {
			onUserRightCallback(rights);
		}
	};
	/**
	 * Set in onResume and cleared in onPause.
	 */
	boolean mResumed = false;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener added in initData from both sources so their events stop
		// reaching a destroyed screen.
		LorlaTorWrapper.getInstance().removeSdkCallback(mSdkCallback);
		SocketManager2.getInstance().removeListener(mSdkCallback);
	}
}
