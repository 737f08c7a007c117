/*
 * Runs the chat tab of an open class: a message list, an input box and a bottom bar with a
 * teacher-only filter and a raise-hand mic button. Socket and SDK callbacks in classListener
 * append incoming messages to allMessages and teacherMessages, recolor the send button from the
 * global AppConfig flags, and turn mic queue states into what-codes posted to uiHandler, which
 * handleMsg applies to the mic views. initData reads the class bean from the arguments and
 * registers classListener; onDetach removes it again. The input box, unread hint and error view
 * are inflated from ViewStubs on first use. The purchase checks and sending read classDetail, so
 * the arguments are expected to carry the bean.
 */
package com.gardenor.community.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.ac.LorlaTorWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.bean.ac.ChatMessage;
import com.gardenor.community.ChatListAdapter;
import com.gardenor.community.OpenClassActions;
import com.gardenor.community.message.ChatMessageFactory;
import com.gardenor.community.data.OpenClassDetailBean;
import com.gardenor.community.openclass.OpenClassActivity;
import com.gardenor.community.openclass.OpenClassState;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.listener.ClassNotifyListener;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.MainHandler;
import com.gardenor.dasheng.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课聊天列表
 */
public class OpenClassChatFragment extends AbsNoTitleBaseFragment implements TextWatcher, ChatListAdapter.ChatListListener, MainHandler.HandlerCallback {

	private static final String TAG = "OpenClassChatFragment";

	private View rootView;	// xml布局的view
	private View chatListContainer; // 聊天列表的容器

	private ListView chatList;		// 聊天列表
	private ChatListAdapter chatAdapter;	// 适配器
	private boolean editVisible = false;	// 编辑区域是否可见
	private ViewStub editViewStub;	// 投稿框
	private View editView;
	private EditText contentEdit;	// 投稿框
	private View bottomView;	// 底部编辑框的父容器view viewgroup
	private ViewStub unreadViewStub;
	private View unreadView;		// 未读信息提示
	private ViewStub errorViewStub;
	private View errorView;		// 异常
	private ImageView errorImage;
	private TextView errorText;

	private int courseId;	// 课程id
	private OpenClassDetailBean classDetail;

	private OpenClassActions keyboardHelper = null;
	private Button sendButton = null;
	/**
	 * True while the input box holds text; afterTextChanged keeps it current, and sendMessage
	 * sends to the server only when it is set.
	 */
	boolean hasInput = false;

	private boolean unreadVisible = false;

	private DisplayImageOptions avatarOptions = null;

	/**
	 * These keep their defaults of "0", "0" and empty when the fragment has no arguments bundle.
	 */
	private String reserved = "0";	// 预约信息
	private String money = "0";
	private String endTime = "";

	/**
	 * Holds the previous fact_status from onMicQueueNotify, so each notification can act only on a
	 * change of state.
	 */
	protected int micState = Mic_None;// 用户自身的举手状态

	/**
	 * Changed only through filterMessages; refreshChatList reads it to choose between the
	 * teacher-list checks and the all-messages checks.
	 */
	private boolean onlyTeacher = false;

	// 教学区
	private View bottomButtonsView;
	private ImageView onlyTeacherButton;

	private View micView;
	private ImageView micAvatar;
	private ImageView openMicImage;
	private View micInnerAnimView;
	private View micOuterAnimView;
	private Animation innerFadeOutAnim;
	private Animation outerFadeAnim;
	private ImageView sendMsgImage;

	/**
	 * Created once in initViews and kept across view recreation; it is the adapter's data in
	 * normal mode.
	 */
	private List<ChatMessage> allMessages;
	/**
	 * The adapter's data in teacher-only mode; sendMessage also adds the user's local messages
	 * here so they show in both modes.
	 */
	private List<ChatMessage> teacherMessages = new ArrayList<ChatMessage>();

	/**
	 * Listener callbacks only update state and post what-codes here; handleMsg performs the
	 * matching view changes.
	 */
	private final MainHandler uiHandler = new MainHandler(this);
	/**
	 * 麦克风状态
	 */
	private final static int Mic_None = 0;
	/**
	 * These values are compared directly with the fact_status received from the mic queue.
	 */
	private final static int Mic_Raising = 1;
	private final static int Mic_Talking = 2;
	private static final int MESSAGE_MIC_TALKING = 2001;
	private static final int MESSAGE_MIC_TALKING_OFF = 2002;
	private static final int MESSAGE_MIC_RAISING = 2003;
	private static final int MESSAGE_MIC_NONE = 2004;

	/**
	 * socket消息监听
	 */
	private final ClassNotifyListener classListener = new ClassNotifyListener() {

		@Override
		public void classCommonSettingNotify(int ret) {
			// 0x10 位为全体禁言
			boolean flag = (ret & 0x10) == 0;
			// Example: ret 0x12 has bit 0x10 set, so flag is false, chat is disabled and the send
			// button gets the disabled background.
			AppConfig.classChatEnabled = flag;
			updateSendButton(AppConfig.classChatEnabled && AppConfig.userCanSpeak);
		}

		@Override
		public void onUserRightNotify(int ret) {
			// Bit 0 set means this user is silenced; for example ret 3 gives notSilent false.
			boolean notSilent = (ret & 1) == 0;
			AppConfig.userCanSpeak = notSilent;
			updateSendButton(AppConfig.classChatEnabled && AppConfig.userCanSpeak);
		}

		@Override
		public void onConnectionBreak() {
			// mResumed comes from the base class, so the toast appears only while the fragment is
			// resumed.
			if (mResumed) {
				ToastUtil.showToast(mActivity, "网络中断，正在重新连接...");
			}
		}

		@Override
		public void onMicQueueNotify(int fact_status) {
			super.onMicQueueNotify(fact_status);

			// Stores the raw status globally before the transition logic runs.
			OpenClassState.micMode = fact_status;
			LogUtil.log("onMicStateNotifyCallback,onstage?" + micState + ",fact?" + fact_status);

			// Example: previous state Talking and new status 0 falls to default, posts TALKING_OFF
			// and then NONE, and calls closeMic; a repeat of the same status posts nothing.
			switch (fact_status) {
				case Mic_Raising:
					if (micState != Mic_Raising) {
						// 切换举手
						if (micState == Mic_Talking) {
							uiHandler.sendEmptyMessage(MESSAGE_MIC_TALKING_OFF);
							// 发言中时，关闭麦
							((OpenClassActivity) mActivity).closeMic();
						}

						// 自己举手了，改变状态
						uiHandler.sendEmptyMessage(MESSAGE_MIC_RAISING);

					}
					break;

				case Mic_Talking:
					if (micState != Mic_Talking) {
						// 打开麦
						((OpenClassActivity) mActivity).openMic();
						MobclickAgent.onEvent(mActivity, "Openclassroom", "发言");
						MobclickAgent.onEvent(mActivity, "发言");

						// 改变状态
						uiHandler.sendEmptyMessage(MESSAGE_MIC_TALKING);
					}
					break;
				default:
					if (micState != Mic_None) {
						if (micState == Mic_Talking) {
							uiHandler.sendEmptyMessage(MESSAGE_MIC_TALKING_OFF);
							// 发言中时，关闭麦
							((OpenClassActivity) mActivity).closeMic();
						}

						// 回到对话状态
						uiHandler.sendEmptyMessage(MESSAGE_MIC_NONE);
					}
					break;
			}

			// Assigned after the switch so the comparisons above see the old state; a status
			// outside 1 and 2 is stored as is and treated like Mic_None next time.
			micState = fact_status;
		}

		@Override
		public void onChatMsg(Object chatMsg) {
			// The callback's object is expected to be a TextChatBean; anything else fails the
			// cast.
			final TextChatBean chatBean = (TextChatBean) chatMsg;
			ChatMessage cm = ChatMessage.fromBean(chatBean);
			allMessages.add(cm);

			// The teacher list holds teacher messages and those visible in teacher-only mode.
			if (cm.isTeacher || cm.isTeacherVisible()) {
				teacherMessages.add(cm);
			}
			// The user's own messages always jump the list to the bottom; other messages may raise
			// the unread hint instead.
			refreshChatList(chatBean.isMySelf);
		}

		@Override
		public void onForceLeave() {
			if (mActivity != null) {
				mActivity.finish();
			}
		}
	};

	private final OpenClassActions.OpenClassActionListener keyboardListener = new OpenClassActions.OpenClassActionListener() {

		@Override
		public void onSoftKeyboardOpened(int keyboardHeight) {
			// 显示键盘
			if (mActivity != null) {
				((OpenClassActivity) mActivity).onSoftKeyboardOpened(keyboardHeight);
			}
		}

		@Override
		public void onSoftKeyboardClosed() {
			// 键盘被隐藏后，显示下面的按钮
			switchInputMode(true);
			// Leaving the keyboard always returns to normal mode, but the activity is told only
			// when it is not finishing.
			if (mActivity != null && !mActivity.isFinishing()) {
				((OpenClassActivity) mActivity).onSoftKeyboardClosed();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initLayout(R.layout.fragment_open_class_chat);
		initViews(view);

		// The helper watches the root view for keyboard open and close and reports through
		// keyboardListener.
		keyboardHelper = new OpenClassActions(view);
		keyboardHelper.setListener(keyboardListener);

		rootView = view;
		return view;
	}

	/**
	 * 初始化view
	 * @param view 父容器
	 */
	private void initViews(View view) {
		chatListContainer = view.findViewById(R.id.rl_chat_list);
		chatListContainer.setOnClickListener(this);

		chatList = (ListView) view.findViewById(R.id.lv_open_class);
		chatAdapter = new ChatListAdapter(mActivity);
		chatAdapter.setListener(this);
		// allMessages outlives the view, so a recreated view reuses it and the history is copied
		// in only once.
		if (allMessages == null) {
			allMessages = new ArrayList<ChatMessage>();
			allMessages.addAll(AppConfig.chatHistory);
		}
		chatAdapter.setData(allMessages);
		chatList.setAdapter(chatAdapter);
		chatAdapter.notifyDataSetChanged();
		// Starts the list scrolled to the newest message.
		chatList.setSelection(chatAdapter.getCount() - 1);

		bottomView = view.findViewById(R.id.rl_bottom);
		editView = view.findViewById(R.id.ll_edit);
		bottomButtonsView = view.findViewById(R.id.rl_openclass_btns);

		onlyTeacherButton = (ImageView) bottomButtonsView.findViewById(R.id.iv_only_tea);
		onlyTeacherButton.setOnClickListener(this);

		micView = bottomButtonsView.findViewById(R.id.fl_open_mic);
		micAvatar = (ImageView) micView.findViewById(R.id.iv_mic_avatar);
		openMicImage = (ImageView) micView.findViewById(R.id.iv_open_mic);
		openMicImage.setOnClickListener(this);

		micInnerAnimView = micView.findViewById(R.id.iv_mic_inner_anim);
		micOuterAnimView = micView.findViewById(R.id.iv_mic_outer_anim);
		// Loaded once here and reused every time handleMsg starts the talking animation.
		innerFadeOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.open_class_fade_out_inner);
		outerFadeAnim = AnimationUtils.loadAnimation(mActivity, R.anim.open_class_fade_outter);

		sendMsgImage = (ImageView) bottomButtonsView.findViewById(R.id.iv_open_send_msg);
		sendMsgImage.setOnClickListener(this);

		avatarOptions = ToastUtil.getDisplayOptions(mActivity);
		// The user's avatar is loaded into the mic view; handleMsg shows it while raising or
		// talking.
		ImageLoader.getInstance().displayImage(AppConfig.avatarUrl, micAvatar, avatarOptions);

		//chatList按下时，隐藏软件盘
		chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switchInputMode(true);
			}
		});
	}

	private void initEditView() {
		// The edit stub is replaced by its layout when inflated, so callers reach this method only
		// when the edit views are still null.
		editViewStub = (ViewStub) rootView.findViewById(R.id.ll_edit);
		editView = editViewStub.inflate();

		sendButton = (Button) editView.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);

		contentEdit = (EditText) editView.findViewById(R.id.et_content);
		contentEdit.setOnClickListener(this);
		contentEdit.addTextChangedListener(this);
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus in the input box always returns to normal mode, hiding the keyboard
				// and restoring the bottom buttons.
				if (!hasFocus) {
					switchInputMode(true);
				}
			}
		});

		// Inflated hidden; setEditVisible(true) shows it.
		editView.setVisibility(View.GONE);
	}

	private void setEditVisible(boolean visible) {
		editVisible = visible;

		if (visible) {
			// The first show inflates and wires the edit views; later calls just toggle
			// visibility.
			if (editView == null) {
				initEditView();
			}
			editView.setVisibility(View.VISIBLE);
		} else {
			if (editView != null) {
				editView.setVisibility(View.GONE);
			}
		}
	}

	private void setUnreadVisible(boolean visible) {
		unreadVisible = visible;

		if (visible) {
			// The first show inflates the stub, and the inflated view is visible at once; later
			// shows only toggle visibility.
			if (unreadView == null) {
				unreadViewStub = (ViewStub) rootView.findViewById(R.id.ll_unread);

				unreadView = unreadViewStub.inflate();
				unreadView.setOnClickListener(this);
			} else {
				unreadView.setVisibility(View.VISIBLE);
			}
		} else {
			if (unreadView != null) {
				unreadView.setVisibility(View.GONE);
			}
		}
	}

	private void setErrorVisible(boolean visible) {
		if (!visible) {
			if (errorView != null) {
				errorView.setVisibility(View.GONE);
			}

			return;
		}

		// The first show inflates the error view with a white background and the empty-chat hint;
		// the text is set only once.
		if (errorView == null) {
			errorViewStub = (ViewStub) rootView.findViewById(R.id.chat_link_error);

			errorView = errorViewStub.inflate();
			errorView.setOnClickListener(this);
			errorImage = (ImageView) errorView.findViewById(R.id.error_hint_img);
			errorText = (TextView) errorView.findViewById(R.id.error_hint);
			errorView.setBackgroundColor(Color.WHITE);

			showEmptyHint();
		} else {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示空数据提示界面
	 */
	private void showEmptyHint() {
		errorText.setText("没有讨论消息");
		errorImage.setImageResource(R.drawable.icon_empty_content);
	}

	@Override
	public void initData() {
		super.initData();

		Bundle bundle = getArguments();
		if (bundle != null) {
			//获取bean对象
			classDetail = (OpenClassDetailBean) bundle.getSerializable("opneClassBean");
			reserved = classDetail.isReserved;
			money = classDetail.isMoney;
			endTime = classDetail.endTime;
		}

		showBottomBar(money, reserved, endTime);

		// An empty history shows the empty-chat hint straight away.
		if (AppConfig.chatHistory.size() <= 0) {
			setErrorVisible(true);
		}

		//获取课程id
		courseId = AppConfig.courseId;

		// The same listener is registered with both the socket manager and the SDK wrapper, and
		// onDetach removes it from both.
		SocketManager.getInstance().addListener(classListener);
		LorlaTorWrapper.getInstance().addSdkCallback(classListener);

		// If the edit views do not exist yet, updateSendButton inflates them, so contentEdit and
		// sendButton are ready after this call.
		updateSendButton(AppConfig.userCanSpeak && AppConfig.classChatEnabled);
	}

	public void setReserved(String str) {
		this.reserved = str;
	}

	public void showBottomBar(String money, String reserved, String endTime) {
		if (bottomView != null) {
			bottomView.setVisibility(View.VISIBLE);
		}
	}

	private void updateSendButton(boolean redBg) {
		// Creates the edit views on demand so the text check below always has a field to read.
		if (contentEdit == null || sendButton == null) {
			// 先初始化投稿框
			initEditView();
		}

		boolean hasText = contentEdit.getText().length() != 0;
		// The active background needs both permission and text; for example, allowed with an empty
		// box still gets the disabled one.
		if (redBg && hasText) {
			sendButton.setBackgroundResource(R.drawable.chat_send_bg);
		} else {
			sendButton.setBackgroundResource(R.drawable.chat_send_bg_disabled);
		}
	}

	@Override
	protected void refresh() {
		if (AppConfig.chatHistory.size() <= 0) {
			showErrorHint("没有讨论消息", R.drawable.icon_empty_content, true);
		} else {
			refreshChatList(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(mActivity, "Openclassmainpage", "讨论");
		// Only the visible tab starts page tracking; setUserVisibleHint covers switches between
		// tabs.
		if (getUserVisibleHint()) {
			trackChatPage(true, false);
		}
	}

	/**
	 * 切换讨论模式
	 * @param isNormal - true时正常显示列表，false时只显示输入框
	 */
	private void switchInputMode(boolean isNormal) {
		// Input mode shows the edit box, focuses it, opens the keyboard and hides the bottom
		// buttons; normal mode reverses each step.
		setEditVisible(!isNormal);

		if (!isNormal) {
			contentEdit.requestFocus();
			DisplayUtil.showKeyboard(mActivity, contentEdit);
			bottomButtonsView.setVisibility(View.GONE);
		} else {
			DisplayUtil.hideKeyboard(mActivity);
			bottomButtonsView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_chat_list:
			case R.id.chat_link_error:
				// 切换输入模式（正常模式），不发消息
				switchInputMode(true);
				break;

			case R.id.ll_unread:
				// 跳转到最新一条消息
				chatList.smoothScrollToPosition(chatAdapter.getCount() - 1);
				setUnreadVisible(false);
				break;

			case R.id.iv_only_tea:
				// 切换“只看老师”
				if (!checkCourseBought()) {
					// The adapter is given the live list, so later additions to either list appear
					// on the next notify.
					chatAdapter.setData(filterMessages(!onlyTeacher));
					refreshChatList(true);
				}
				break;

			// 举手按钮
			case R.id.iv_open_mic:
				// 检查状态
				if (!checkCourseBought()) {
					MobclickAgent.onEvent(mActivity, "Openclassmainpagedo", "举手");
					MobclickAgent.onEvent(mActivity, "Openclassroom", "举手");

					// 举手埋点
					if (micState == Mic_None) {
						MobclickAgent.onEvent(mActivity, "举手");
					}

					LogUtil.log("onMicBtnClicked:" + micState);
					// The second argument is true only while the state is Mic_None; the real state
					// change arrives later through onMicQueueNotify.
					SocketManager.getInstance().requestMic(1L, (micState == Mic_None));
				}
				break;

			case R.id.btn_send:
				// 发送讨论
				sendMessage(courseId);
				break;

			case R.id.iv_open_send_msg:
				// 进入输入模式
				MobclickAgent.onEvent(mActivity, "Openclassmainpagedo", "聊天按钮");
				switchInputMode(false);
				break;

			default:
				// Unhandled ids, including views registered by the base class, go to the
				// superclass.
				super.onClick(v);
				break;
		}
	}

	/**
	 * 转换显示的消息
	 * @param onlyTeacherMode -true 只显示老师消息，false显示所有
	 * @return 要显示的消息列表
	 */
	private List<ChatMessage> filterMessages(boolean onlyTeacherMode) {
		List<ChatMessage> messages;
		// Sets the mode and swaps the button icon before returning one of the two live lists;
		// nothing is copied.
		this.onlyTeacher = onlyTeacherMode;
		if (onlyTeacherMode) {
			MobclickAgent.onEvent(mActivity, "Openclassmainpagedo", "只看老师");
			// 跳转到“只看老师”模式
			onlyTeacherButton.setImageResource(R.drawable.openclass_teacher_all_default);
			messages = teacherMessages;

		} else {
			// 返回全部显示
			onlyTeacherButton.setImageResource(R.drawable.openclass_teacher_default);
			messages = allMessages;
		}
		return messages;
	}

	/**
	 * 发送讨论
	 */
	private void sendMessage(int courseId) {
		// A course id of 0 means no course is set, so nothing is sent and no toast is shown.
		if (courseId == 0) {
			return;
		}

		// 检查是否已买课
		if (!TextUtils.equals(classDetail.isMoney, "1") && !TextUtils.equals(classDetail.isReserved, "1")) {
			ToastUtil.showToast(getActivity(), "请先购买课程后发言");
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sendButton.getWindowToken(), 0);
			return;
		}

		String content = contentEdit.getText().toString().trim();
		if (!checkInputNotEmpty(content)) {
			return;
		}

		// When DisplayUtil.isBeforeEnd(endTime) is true, the message goes only to the local lists
		// and is never sent; the mute checks below apply only when it is false.
		if (DisplayUtil.isBeforeEnd(endTime)) {
			// 只在本地列表中显示
			ChatMessage message = ChatMessageFactory.create(content);
			if (this.allMessages == null) {
				allMessages = new ArrayList<ChatMessage>();
			}

			allMessages.add(message);
			teacherMessages.add(message);

			// 强制下移
			refreshChatList(true);
			contentEdit.setText("");

			DisplayUtil.hideKeyboard(mActivity);
		} else if (!AppConfig.classChatEnabled) {
			ToastUtil.showToast(mActivity, "管理员已经设置成静音模式，无法进行文字聊天。");
		} else if (!AppConfig.userCanSpeak) {
			ToastUtil.showToast(mActivity, "当前您无法发言");
		} else if (hasInput) {
			sendTextMessage(content);
		}
	}

	/**
	 * 检查是否输入文字
	 * @param content
	 * @return
	 */
	private boolean checkInputNotEmpty(String content) {
		// Blank or whitespace-only input has already been trimmed to empty and shows a black error
		// text on the field instead.
		if (TextUtils.isEmpty(content)) {
			// 提示用户输入内容
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder("请输入发送消息的内容");
			ssbuilder.setSpan(fgcspan, 0, "请输入发送消息的内容".length(), 0);

			contentEdit.requestFocus();
			contentEdit.setError(ssbuilder);

			return false;
		} else {
			return true;
		}
	}

	/**
	 * 发送文字聊天
	 * @param content
	 */
	private void sendTextMessage(String content) {
		// 埋点 - 发言内容
		MobclickAgent.onEvent(mActivity, "PublicClassSendChat");

		// The message is not added to the local lists here; refreshChatList only redraws what is
		// already there.
		ChatMessageFactory.send(content, courseId);

		refreshChatList(true);
		contentEdit.setText("");
		switchInputMode(true);
	}

	private void refreshChatList(boolean showLast) {
		// Callbacks can arrive before the view exists; without an adapter there is nothing to
		// refresh.
		if (chatAdapter == null) {
			return;
		}

		// 判断老师聊天记录是否为空，如果为空且是老师聊天记录的界面，则显示无聊天室
		final int teacherSize = teacherMessages.size();
		// In teacher-only mode with no teacher messages, the error view is shown, but only if it
		// was already inflated.
		if (onlyTeacher && teacherSize <= 0) {
			if (errorView != null) {
				errorView.setVisibility(View.VISIBLE);
			}
		} else {
			int chatnum = (allMessages == null) ? 0 : allMessages.size();
			if (chatnum <= 0) {
				if (errorView != null) {
					errorView.setVisibility(View.VISIBLE);
				}
			} else {
				if (errorView != null) {
					errorView.setVisibility(View.GONE);
				}

				chatAdapter.notifyDataSetChanged();
				if (showLast) {
					this.chatList.setSelection(chatAdapter.getCount() - 1);
					return;
				}

				int lastVisiblePos = this.chatList.getLastVisiblePosition();

				// Example: 10 messages with the last visible row at index 8 gives 9 == 9, so the
				// user was at the bottom and the list scrolls; with row 5 visible, 6 != 9, so the
				// unread hint shows instead.
				boolean showUnread = (lastVisiblePos + 1 != chatnum - 1 && !onlyTeacher);
				// In teacher-only mode the hint needs both comparisons to miss, one against the
				// full count and one against the teacher count.
				if (showUnread || (lastVisiblePos + 1 != chatnum - 1 && lastVisiblePos + 1 != teacherSize - 1 && onlyTeacher)) {
					setUnreadVisible(true);
				} else {
					this.chatList.setSelection(chatAdapter.getCount() - 1);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean redBg = AppConfig.userCanSpeak && AppConfig.classChatEnabled;
		// 有课程id但当前不能发言
		boolean alreadyClass = (this.courseId != 0) && (!redBg);

		// The button is recolored only when the box goes from empty to non-empty or back; for
		// example, typing a second character changes nothing.
		if (s.length() > 0) {
			if (!hasInput && !alreadyClass) {
				updateSendButton(true);
			}
			hasInput = true;
		} else {
			if (hasInput) {
				updateSendButton(false);
			}
			hasInput = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Called by the adapter; it hides the error view and the unread hint.
	 */
	@Override
	public void onHintDismissed() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		setUnreadVisible(false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (keyboardHelper != null) {
			// Unregistering here stops callbacks from the keyboard helper, socket and SDK reaching
			// a detached fragment.
			keyboardHelper.removeListener(keyboardListener);
		}

		LorlaTorWrapper.getInstance().removeSdkCallback(classListener);
		SocketManager.getInstance().removeListener(classListener);
	}

	/**
	 * 监听Fragment的滑动状态
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before resume, tracking is left to onResume and onPause so page start and end stay
		// paired.
		if (isResumed()) {
			trackChatPage(isVisibleToUser, true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			trackChatPage(false, false);
		}
	}

	/**
	 * 聊天界面，埋点
	 * @param isSwipeChanged true表示切换Fragment时，false表示Fragment的onResume/onPause
	 */
	public void trackChatPage(boolean isVisibleToUser, boolean isSwipeChanged) {
		// isSwipeChanged is not read; only visibility decides between page start and page end.
		if (isVisibleToUser) {
			MobclickAgent.onPageStart("讨论");
		} else {
			MobclickAgent.onPageEnd("讨论");
		}

	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
			case MESSAGE_MIC_TALKING:
				// Talking shows the avatar with the two pulse animations and hides the raise-hand
				// icon; TALKING_OFF reverses each change.
				micInnerAnimView.setVisibility(View.VISIBLE);
				micInnerAnimView.startAnimation(innerFadeOutAnim);

				micOuterAnimView.setVisibility(View.VISIBLE);
				micOuterAnimView.startAnimation(outerFadeAnim);

				micAvatar.setVisibility(View.VISIBLE);
				openMicImage.setVisibility(View.GONE);
				break;

			case MESSAGE_MIC_TALKING_OFF:
				micInnerAnimView.setVisibility(View.GONE);
				micInnerAnimView.clearAnimation();

				micOuterAnimView.setVisibility(View.GONE);
				micOuterAnimView.clearAnimation();
				openMicImage.setVisibility(View.VISIBLE);

				micAvatar.setVisibility(View.GONE);
				break;

			case MESSAGE_MIC_RAISING:
				// Raising keeps the hand icon but switches it to the hang-up circle and shows the
				// avatar; MESSAGE_MIC_NONE restores the default circle and hides the avatar.
				openMicImage.setBackgroundResource(R.drawable.openclass_chat_circle_hang_up);
				openMicImage.setImageResource(R.drawable.openclass_hand_default_white);
				micAvatar.setVisibility(View.VISIBLE);
				break;

			case MESSAGE_MIC_NONE:
				openMicImage.setBackgroundResource(R.drawable.openclass_chat_circle);
				openMicImage.setImageResource(R.drawable.openclass_hand_default);
				micAvatar.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 是否未购买此课程
	 * @return 未购买当前课程时返回true
	 */
	private boolean checkCourseBought() {
		// 未购买时，不能进行此操作
		boolean hasBought = TextUtils.equals(classDetail.isMoney, "1") || TextUtils.equals(classDetail.isReserved, "1");

		// Returns the inverse of hasBought, and shows a toast when the course is not bought;
		// callers go ahead only on false.
		if (!hasBought) {
			ToastUtil.showToast(getActivity(), "请先购买课程后再进行此操作");
			return true;
		} else {
			return false;
		}
	}
}
