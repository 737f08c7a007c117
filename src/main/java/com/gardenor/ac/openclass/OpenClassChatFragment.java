/*
 * Runs the chat tab of an open class: it keeps every received message in allMsgs and the teacher's
 * and the user's own messages in teacherMsgs, and shows one of the two lists. Chat and mic events
 * arrive through chatCallback, which initData registers with SocketManager and LorlaTorWrapper and
 * onDetach removes. These events update the AppConfig chat flags, append messages and post mic
 * state codes to the UiHandler, whose handleMsg changes the mic button's look. The input bar,
 * unread hint and empty view are ViewStubs inflated on first use, and switchInputMode swaps the
 * input bar with the button row. Sending goes through reservation, empty-text, permission and
 * class-end checks in handleSend.
 */
package com.gardenor.ac.openclass;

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

import com.gardenor.ac.bean.MsgBean;
import com.gardenor.ac.bean.OpenClassDetailBean;
import com.gardenor.ac.manager.ClassEnterNotifier;
import com.gardenor.ac.manager.OpenClassState;
import com.gardenor.ac.yy.LorlaTorWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.community.adapter.MsgAdapter;
import com.gardenor.dasheng.community.helper.CommunityCallbacks;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.listener.SdkEventListener;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.UiHandler;
import com.gardenor.dasheng.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class OpenClassChatFragment extends AbsNoTitleBaseFragment implements TextWatcher, UiHandler.UiHandlerCallback,
		MsgAdapter.Callback {
	
	private final static String TAG = "OpenClassChatFragment";
	
	// 按钮布局
	private View btnsLayout;
	// 只显示老师消息
	private ImageView teacherOnlyButton;
	private CommunityCallbacks keyboardHelper = null;
	
	private Button sendButton = null;
	
	/**
	 * True while the input box holds text. afterTextChanged updates it and restyles the send
	 * button only on the change between empty and non-empty, and handleSend sends only while it is
	 * true.
	 */
	boolean hasInputText = false;
	
	private ListView msgListView;
	private MsgAdapter msgAdapter;
	private EditText inputEditText;
	
	// 最新消息提示
	private View unreadView;
	private ViewStub unreadStub;
	private boolean editVisible = false;
	private boolean unreadVisible = false;
	
	// 公开课详情
	private OpenClassDetailBean classDetail;

	// 底部布局
	private View bottomLayout;
	
	private View editLayout;
	private ViewStub editStub;
	
	private View errorView;
	private ViewStub errorStub;
	private ImageView errorImage;
	private TextView errorText;
	
	// 语音按钮
	private View micLayout;
	private ImageView micAvatar;
	private ImageView micButton;
	private Animation innerFadeAnim;
	private Animation outerFadeAnim;
	private View micInnerAnimView;
	private View micOuterAnimView;
	
	private ImageView sendMsgButton;
	
	private DisplayImageOptions avatarOptions = null;
	
	/**
	 * Copied from AppConfig.sendMode in initData. A value of 0 makes handleSend return without
	 * doing anything and keeps afterTextChanged from disabling the button.
	 */
	private int sendMode;
	// 是否已预约
	private String reservedFlag = "0";
	private String moneyFlag = "0";
	// 下课时间
	private String endTime="";
	//当前麦状态
	protected int micState = 0;
	// 只显示老师消息
	private boolean teacherOnly = false;
	// 所有人消息列表
	private List<MsgBean> allMsgs;
	// 老师和自己的消息列表
	private List<MsgBean> teacherMsgs = new ArrayList<MsgBean>();
	private View rootView;
	private View chatListLayout;
	
	/**
	 * Message codes that onMicQueueNotify posts to handler; handleMsg applies the matching mic
	 * button look for each one.
	 */
	private final int HANDLER_OPEN_MIC_START_ANIM = 2001;
    private final int HANDLER_OPEN_MIC_STOP_ANIM = 2002;
    private final int HANDLER_OPEN_MIC = 2003;
    private final int HANDLER_CLOSE_MIC = 2004;
    
    
	private final UiHandler handler = new UiHandler(this);
	
    /**
     * One listener shared by SocketManager and LorlaTorWrapper; its methods update the global chat
     * flags, the mic state and the two message lists.
     */
    private final SdkEventListener chatCallback = new SdkEventListener() {
    	
        @Override
        public void classCommonSettingNotify(int commomFlag) {
            // Bit 0x10 set means the room is muted. For example, 0x12 & 0x10 = 0x10, so
            // roomChatEnabled becomes false. The send button needs both room and user chat
            // enabled.
            AppConfig.roomChatEnabled = (commomFlag & 0x10) == 0 ? true : false;
            updateSendButton(AppConfig.roomChatEnabled && AppConfig.userChatEnabled);
        }
        
        @Override
        public void onUserRightNotify(int userRight) {
            // Bit 1 set in userRight disables this user's chat: 3 & 1 = 1 gives false, and 2 & 1 =
            // 0 gives true.
            AppConfig.userChatEnabled = (userRight & 1) == 0 ? true : false;
            updateSendButton(AppConfig.roomChatEnabled && AppConfig.userChatEnabled);
        }
        
        @Override
        public void onConnectionBreak() {
            // 掉线消息
            if(mResumed) {
            	ToastUtil.showToast(mActivity, "网络中断，正在重新连接...");
            }
        }
        
        // States are 1 for queued with the hand raised, 2 for on the mic, and any other value for
        // idle. micState still holds the previous state until the last line, so each case acts
        // only on a real change. Leaving state 2 first stops the speaking animation and closes the
        // mic through the activity. Example: a change from 2 to 0 posts STOP_ANIM then CLOSE_MIC,
        // while a change from 0 to 1 posts only OPEN_MIC.
        @Override
		public void onMicQueueNotify(int newState) {
			super.onMicQueueNotify(newState);
			// The shared OpenClassState copy is updated at once, before the local comparisons run.
			OpenClassState.micState = newState;
			LogUtil.log("onMicStateNotifyCallback,onstage?"+micState+",fact?"+newState);
			switch (newState) {
			// 排队中
			case 1:
				if (micState != 1) {
					if (micState == 2) {
						handler.sendEmptyMessage(HANDLER_OPEN_MIC_STOP_ANIM);
						((OpenClassActivity) mActivity).closeMic();
					}
					handler.sendEmptyMessage(HANDLER_OPEN_MIC);
				}
				break;
			// 已上麦
			case 2:
				if (micState != 2) {
					((OpenClassActivity) mActivity).openMic();
					com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Openclassroom", "发言");
					com.umeng.analytics.MobclickAgent.onEvent(mActivity, "发言");
					handler.sendEmptyMessage(HANDLER_OPEN_MIC_START_ANIM);
				}
				break;
			// 空闲状态
			default:
				if (micState != 0) {
					if (micState == 2) {
						handler.sendEmptyMessage(HANDLER_OPEN_MIC_STOP_ANIM);
						((OpenClassActivity) mActivity).closeMic();
					}
					handler.sendEmptyMessage(HANDLER_CLOSE_MIC);
				}
				break;
			}
			
			
			micState = newState;
		}
        
        @Override
        public void onChatMsg(Object msg) {
            // The cast expects each chat event to carry a TextChatBean. When parse2MsgBean returns
            // null, the message is dropped.
            TextChatBean bean = (TextChatBean) msg;
            MsgBean messageBean = MsgBean.parse2MsgBean(bean);
            if(messageBean!=null) {
            	allMsgs.add(messageBean);
            	// Teacher and own messages go into both lists, so the teacher-only view stays in
            	// step with the full one.
            	if(messageBean.isTeacher || messageBean.isMe()) {
            		teacherMsgs.add(messageBean);
            	}
            	// Only the user's own messages force a scroll to the end; other messages may show
            	// the unread hint instead.
            	refreshMessages(bean.isMySelf);
            }
        }
        
        @Override
		public void onForceLeave(String msg) {
			// Being forced out of the room finishes the whole activity, not just this tab.
			if (mActivity != null) {
				mActivity.finish();
			}
		}
    };
    
    private final CommunityCallbacks.CommunityListener keyboardCallback = new CommunityCallbacks.CommunityListener() {
        
        @Override
        public void onSoftKeyboardOpened(int keyboardHeight) {
            if (mActivity != null) {
                ((OpenClassActivity) mActivity).onSoftKeyboardOpened(keyboardHeight);
            }
        }
        
        @Override
        public void onSoftKeyboardClosed() {
            // Closing the keyboard returns the bar to button mode before the activity is told.
            switchInputMode(true);
            if (mActivity != null && !mActivity.isFinishing()) {
                ((OpenClassActivity) mActivity).onSoftKeyboardClosed();
            }
        }
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initLayout(R.layout.fragment_open_class_chat);
        bindViews(view);
        // The keyboard helper watches the root view; onDetach removes its listener.
        keyboardHelper = new CommunityCallbacks(view);
        keyboardHelper.addListener(keyboardCallback);
        // rootView is where the input, unread and error ViewStubs are looked up later, so those
        // helpers depend on onCreateView having run.
        rootView = view;
		return view;
	}
	
	private void bindViews(View view) {
		chatListLayout = view.findViewById(R.id.rl_chat_list);
		chatListLayout.setOnClickListener(this);
		
		msgListView = (ListView) view.findViewById(R.id.lv_open_class);
		msgAdapter = new MsgAdapter(mActivity);
		msgAdapter.setCallback(this);
		// Fills the list from the current snapshot of AppConfig.chatMessages when it is first created.
		if(allMsgs == null) {
			allMsgs = new ArrayList<MsgBean>();
			allMsgs.addAll(AppConfig.chatMessages);
		}
		msgAdapter.setData(allMsgs);
		msgListView.setAdapter(msgAdapter);
		msgAdapter.notifyDataSetChanged();
		msgListView.setSelection(msgAdapter.getCount() - 1);
		bottomLayout = view.findViewById(R.id.rl_bottom);
		
		editLayout = view.findViewById(R.id.ll_edit);
				
		btnsLayout = view.findViewById(R.id.rl_openclass_btns);
		teacherOnlyButton = (ImageView) btnsLayout.findViewById(R.id.iv_only_tea);
		micLayout = btnsLayout.findViewById(R.id.fl_open_mic);
		micAvatar = (ImageView) micLayout.findViewById(R.id.iv_mic_avatar);
		micButton = (ImageView) micLayout.findViewById(R.id.iv_open_mic);
		micButton.setOnClickListener(this);
		
		micInnerAnimView = micLayout.findViewById(R.id.iv_mic_inner_anim);
		micOuterAnimView = micLayout.findViewById(R.id.iv_mic_outer_anim);
		
		innerFadeAnim = AnimationUtils.loadAnimation(mActivity, R.anim.open_class_fade_out_inner);
		outerFadeAnim = AnimationUtils.loadAnimation(mActivity, R.anim.open_class_fade_outter);
		
		sendMsgButton = (ImageView) btnsLayout.findViewById(R.id.iv_open_send_msg);
		sendMsgButton.setOnClickListener(this);
		
		teacherOnlyButton.setOnClickListener(this);
		
		avatarOptions = ToastUtil.getAvatarOptions(mActivity);
		// This avatar is shown in the mic area while the user is queued or on the mic.
		ImageLoader.getInstance().displayImage(AppConfig.avatarUrl, micAvatar, avatarOptions);
		
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping any message returns to button mode and hides the keyboard.
				switchInputMode(true);
			}
		});

	}
	
	/**
	 * Inflates the input bar from its stub and wires up the send button, the text watcher and a
	 * focus listener that returns to button mode on blur. The bar starts hidden. It is reached
	 * from setEditVisible or from updateSendButton when inputEditText or sendButton is still null.
	 */
	private void initEditLayout() {
		editStub = (ViewStub) rootView.findViewById(R.id.ll_edit);
		editLayout = editStub.inflate();
		sendButton = (Button) editLayout.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		inputEditText = (EditText) editLayout.findViewById(R.id.et_content);
		inputEditText.setOnClickListener(this);
		inputEditText.addTextChangedListener(this);
		inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					// 输入区失去焦点
		    		switchInputMode(true);
				}
			}
		});
		editLayout.setVisibility(View.GONE);
	}

	/**
	 * Records the wanted state and inflates the input bar on its first show.
	 */
	private void setEditVisible(boolean visible) {
		editVisible = visible;
		if(visible) {
			if(editLayout == null) {
				initEditLayout();
			}
			editLayout.setVisibility(View.VISIBLE);
		}else {
			if(editLayout != null) {
				editLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void setUnreadVisible(boolean visible) {
		unreadVisible = visible;
		if(visible) {
			// Inflation already makes the stub's layout visible, so only later shows set VISIBLE.
			// Clicks on the hint are handled in onClick.
			if(unreadView == null) {
				unreadStub = (ViewStub) rootView.findViewById(R.id.ll_unread);
				unreadView = unreadStub.inflate();
				unreadView.setOnClickListener(this);
			}else {
				unreadView.setVisibility(View.VISIBLE);
			}
		}else {
			if(unreadView!=null) {
				unreadView.setVisibility(View.GONE);
			}
		}
	}
	
	private void setErrorVisible(boolean visible) {
		if(!visible) {
			if(errorView!=null) {
				errorView.setVisibility(View.GONE);
			}
		}else {
			// The first show inflates the empty view with a white background and the no-messages
			// text and icon; later calls only toggle its visibility.
			if(errorView == null) {
				errorStub = (ViewStub) rootView.findViewById(R.id.chat_link_error);
				errorView = errorStub.inflate();
				errorView.setOnClickListener(this);
				errorImage = (ImageView) errorView.findViewById(R.id.error_hint_img);
				errorText = (TextView) errorView.findViewById(R.id.error_hint);
				errorView.setBackgroundColor(Color.WHITE);
				showEmptyHint();
			}else {
				errorView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showEmptyHint() {
		errorText.setText("没有讨论消息");
        errorImage.setImageResource(R.drawable.icon_empty_content);
	}
    
	@Override
	public void initData() {
		super.initData();
		Bundle bundle = getArguments();
		if (null != bundle) {
			// When a bundle is present, it must hold the class bean under the key "opneClassBean",
			// since its fields are read right away.
			classDetail = (OpenClassDetailBean) bundle.getSerializable("opneClassBean");
			reservedFlag = classDetail.isReserved;
			moneyFlag = classDetail.isMoney;
			endTime=classDetail.endTime;
		}
		showBottomBar(moneyFlag, reservedFlag,endTime);
		// 初始化时，没有任何消息的背景
		if(AppConfig.chatMessages.size() <= 0) {
			setErrorVisible(true);
		}
		
		// 判断当前允许发言的状态
		sendMode = AppConfig.sendMode;
		// Both event sources get the same listener, and onDetach removes it from both.
		SocketManager.getInstance().addListener(chatCallback);
		LorlaTorWrapper.getInstance().addSdkCallback(chatCallback);
        // This call may inflate the input bar early, so the send button exists before the user
        // opens the bar.
        updateSendButton(AppConfig.userChatEnabled && AppConfig.roomChatEnabled);
	}
	
	public void setReservedFlag(String reservedFlag) {
		this.reservedFlag = reservedFlag;
	}
	
	public void showBottomBar(String moneyFlag, String reservedFlag, String endTime) {
        // Only makes the bottom layout visible, and only once bindViews has set it.
        if(bottomLayout!=null) {
        	bottomLayout.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * 更新为正常发送按钮/灰色按钮
	 *
	 * @param enabled
	 */
	private void updateSendButton(boolean enabled) {
		// The send button lives in the lazily inflated input bar, so the bar is inflated here when
		// the button is missing.
		if(inputEditText ==null || sendButton == null) {
			initEditLayout();
		}
        boolean hasText = inputEditText.getText().length() != 0;
        // The active style needs both permission and text; for example, enabled with an empty box
        // still gives the grey button.
        if (enabled && hasText) {
            sendButton.setBackgroundResource(R.drawable.selector_allbutton);
            sendButton.setTextColor(SkinCompatResources.getInstance().getColor(R.color.skin_main_text_color));
        } else {
        	sendButton.setBackgroundResource(R.drawable.allbtn_rectangle_disable);
            sendButton.setTextColor(0xff999999);
        }
    }
	
	@Override
	protected void refresh() {
		// With messages present the list is refreshed and scrolled to the end; otherwise the base
		// class shows its empty hint.
		if(AppConfig.chatMessages.size() > 0) {
			refreshMessages(true);
		}else {
			super.showErrorHint("没有讨论消息", R.drawable.icon_empty_content, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Openclassmainpage", "讨论");
		// Page tracking starts only if this tab is the visible one; setUserVisibleHint covers tab
		// switches while the fragment is resumed.
		if(getUserVisibleHint()) {
			trackDiscussPage(true,false);
		}
	}
	
	private void switchInputMode(boolean showButtons) {
		// true hides the input bar and keyboard and shows the button row. false shows the input
		// bar, inflating it if needed, then focuses it and opens the keyboard.
		setEditVisible(!showButtons);
		if (showButtons) {
			// 隐藏输入框，显示按钮
			ChatUtils.hideSoftInput(mActivity);
			
			btnsLayout.setVisibility(View.VISIBLE);
		} else {
			inputEditText.requestFocus();
			ChatUtils.showSoftInput(mActivity, inputEditText);

			btnsLayout.setVisibility(View.GONE);
		}
	}

	private boolean checkReservedBlocked() {
		boolean blocked = false;
		// The action is blocked unless classDetail.isMoney or classDetail.isReserved equals "1";
		// for example, isMoney "0" with isReserved "1" passes. It needs the classDetail set in
		// initData.
		if (!TextUtils.equals(classDetail.isMoney, "1")
				&& !TextUtils.equals(classDetail.isReserved, "1")) {
			ToastUtil.showToast(getActivity(), "请先预约课程后再进行此操作");
			blocked = true;
		}
		return blocked;
	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			handleSend(sendMode);
			break;
		case R.id.iv_open_mic:
			if (!checkReservedBlocked()) {
				com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Openclassmainpagedo", "举手");
				com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Openclassroom", "举手");
				if(micState == 0) {
					com.umeng.analytics.MobclickAgent.onEvent(mActivity, "举手");
				}
				LogUtil.log("onMicBtnClicked:"+micState);
				// The second argument is true only while idle, so the same button sends true from
				// state 0 and false from states 1 and 2.
				SocketManager.getInstance().requestMic(1L, micState == 0);
			}
			break;
		case R.id.rl_chat_list:
		case R.id.chat_link_error:
			switchInputMode(true);
			break;
		case R.id.ll_unread:
			// 最新消息提示
			msgListView.smoothScrollToPosition(AppConfig.chatMessages.size()-1);
			setUnreadVisible(false);
			break;
		case R.id.iv_only_tea:
			if (!checkReservedBlocked()) {
				// teacherMsgs stays empty until a teacher message or the user's own message
				// arrives. refreshMessages then shows the empty view.
				msgAdapter.setData(filterMessages(!teacherOnly));
				// Scrolls to the end of whichever list the adapter now shows.
				refreshMessages(true);
			}
			break;
		case R.id.iv_open_send_msg:
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Openclassmainpagedo", "聊天按钮");
			switchInputMode(false);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * Stores the mode, sets the matching icon and returns one of the list fields itself, so
	 * messages added to it later appear once the adapter is notified.
	 */
	private List<MsgBean> filterMessages(boolean showTeachersOnly) {
		teacherOnly = showTeachersOnly;
		List<MsgBean> msgList = null;
		if(showTeachersOnly) {
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Openclassmainpagedo", "只看老师");
			teacherOnlyButton.setImageResource(R.drawable.openclass_teacher_all_default);
			msgList = teacherMsgs;
		}else {
			teacherOnlyButton.setImageResource(R.drawable.openclass_teacher_default);
			msgList = allMsgs;
		}
		return msgList;
	}
	
	/**
	 * The checks run in this order. sendMode 0 returns silently. Without a reservation, a toast
	 * shows and the keyboard closes. Empty trimmed text shows an error. Before endTime, the room
	 * and user chat flags must both be on, and then the text is sent only if hasInputText is true.
	 * After endTime, the message is only added locally to both lists and is not sent.
	 */
	private void handleSend(int sendMode) {
		if (sendMode == 0) {
			return;
		} else if (!TextUtils.equals(classDetail.isMoney, "1") && !TextUtils.equals(classDetail.isReserved, "1")) {
			ToastUtil.showToast(getActivity(), "请先预约课程后发言");
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sendButton.getWindowToken(), 0);
			return;
		}
		String chatContent = inputEditText.getText().toString().trim();
		if(!checkInputNotEmpty(chatContent)) {
			return;
		}
		if(!ChatUtils.isTimePassed(endTime)) {
			if(!AppConfig.roomChatEnabled) {
				ToastUtil.showToast(mActivity, "管理员已经设置成静音模式，无法进行文字聊天。");
				return;
			}
			if(!AppConfig.userChatEnabled) {
				ToastUtil.showToast(mActivity, "当前您无法发言");
				return;
			}
		}else {
			MsgBean message = ClassEnterNotifier.createMyMessage(chatContent);
			if(allMsgs==null) {
				allMsgs = new ArrayList<MsgBean>();
			}
			allMsgs.add(message);
			teacherMsgs.add(message);
			refreshMessages(true);
			inputEditText.setText("");
			ChatUtils.hideSoftInput(mActivity);
			return;
		}
		if (hasInputText) {
			sendTextMessage(chatContent);
		}
	}
	
	/**
	 * 检查输入是否为空
	 */
	private boolean checkInputNotEmpty(String chatContent) {
		// Returns true for non-empty text. Empty text focuses the box and sets its error, with the
		// hint coloured black across its full length.
		boolean result = false;
		// 内容为空时，显示提示并获取焦点
		if(TextUtils.isEmpty(chatContent)) {
			// 设置字体为黑色
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);  
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder("请输入发送消息的内容"); 
			String errorString = "请输入发送消息的内容";
			ssbuilder.setSpan(fgcspan, 0, errorString.length(), 0);  
			inputEditText.requestFocus();
			inputEditText.setError(ssbuilder);
		}else {
			result = true;
		}
		return result;
	}
	
	private void sendTextMessage(String msgContent) {
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "PublicClassSendChat");
		// Sends through ClassEnterNotifier with the current sendMode. Clearing the box afterwards
		// fires afterTextChanged, which resets hasInputText and greys the button.
		ClassEnterNotifier.sendTextMessage(msgContent,sendMode);
		
		refreshMessages(true);
		inputEditText.setText("");
		switchInputMode(true);
	}
	
	/**
	 * Shows the empty view when the list in use is empty. Otherwise it hides the empty view,
	 * notifies the adapter and either jumps to the end or chooses between auto-scrolling and the
	 * unread hint.
	 */
	private void refreshMessages(boolean scrollToEnd) {
		if(msgAdapter!=null) {
			int teacherMsgSize = teacherMsgs.size();
			// In teacher-only mode with no teacher messages, it only shows the empty view, if that
			// view was inflated, and leaves the adapter unnotified.
			if(teacherOnly && teacherMsgSize<=0) {
				if(errorView!=null) {
					errorView.setVisibility(View.VISIBLE);
				}
			}else {
				int allMsgSize = allMsgs==null?0:allMsgs.size();
				if(allMsgSize <= 0) {
					if(errorView!=null) {
						errorView.setVisibility(View.VISIBLE);
					}
				}else {
					if(errorView!=null) {
						errorView.setVisibility(View.GONE);
					}
					msgAdapter.notifyDataSetChanged();
					// 滚动到底
					if(scrollToEnd) {
						msgListView.setSelection(msgAdapter.getCount() - 1);
						
						
					}else {
						// 如果前面的item没有完全显示出来，则显示最新消息提示
						int lastVisiblePositon = msgListView.getLastVisiblePosition();
						// The new message is last, so the user counts as at the bottom when the
						// last visible position is the one just before it. With 10 messages and
						// last visible 8, 9 equals 9 and the list scrolls; with last visible 5,
						// the hint shows. In teacher-only mode the teacher list size is also
						// checked: 10 messages, 4 of them teacher ones, and last visible 2 gives 3
						// equal to 3, so the list scrolls.
						if(lastVisiblePositon+1!=allMsgSize-1) {
							if(!teacherOnly) {
								setUnreadVisible(true);
								return;
							}else {
								if(lastVisiblePositon+1!=teacherMsgSize-1) {
									setUnreadVisible(true);
									return;
								}
							}
						}
						msgListView.setSelection(msgAdapter.getCount() - 1);
					}
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		boolean canSend = AppConfig.userChatEnabled;
		boolean notMustFalse = AppConfig.roomChatEnabled;
		
		// enable is false only when sendMode is nonzero and either chat flag is off. For example,
		// sendMode 1 with userChatEnabled false leaves the button grey while typing.
		boolean enable = sendMode!=0&&(!canSend||!notMustFalse)?false:true;
        if (editable.length() > 0) {
            // The button is restyled only when the box changes between empty and non-empty, not on
            // every keystroke.
            if (!hasInputText && enable) {
                updateSendButton(true);
            }
            hasInputText = true;
        } else {
            if (hasInputText) {
                updateSendButton(false);
            }
            hasInputText = false;
        }
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	
	
	/**
	 * 隐藏错误提示和最新消息提示
	 */
	@Override
	public void hideHints() {
		if(errorView!=null) {
			errorView.setVisibility(View.GONE);
		}
		// Also hides the unread hint, unlike the error view, which is only hidden if it was
		// inflated.
		setUnreadVisible(false);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(keyboardHelper != null) {
			keyboardHelper.removeListener(keyboardCallback);
		}
		// Unregisters from both sources that initData registered with, so events stop reaching
		// this fragment once it is detached.
		LorlaTorWrapper.getInstance().removeSdkCallback(chatCallback);
		SocketManager.getInstance().removeListener(chatCallback);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs only while resumed, because onResume and onPause handle tracking otherwise, which
		// keeps start and end calls paired.
		if(isResumed()) {
			trackDiscussPage(isVisibleToUser,true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page that onResume started, under the same visible-tab condition.
		if(getUserVisibleHint()) {
			trackDiscussPage(false,false);
		}
	}
	
	public void trackDiscussPage(boolean visibleToUser,boolean fromVisibleHint) {
		if(visibleToUser) {
			com.umeng.analytics.MobclickAgent.onPageStart("讨论");
		}else {
			com.umeng.analytics.MobclickAgent.onPageEnd("讨论");
		}
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		// On the mic: both rings fade while visible, and the avatar replaces the mic button.
		case HANDLER_OPEN_MIC_START_ANIM:
            micInnerAnimView.setVisibility(View.VISIBLE);
            micInnerAnimView.startAnimation(innerFadeAnim);
            micOuterAnimView.setVisibility(View.VISIBLE);
            micOuterAnimView.startAnimation(outerFadeAnim);
            micAvatar.setVisibility(View.VISIBLE);
            micButton.setVisibility(View.GONE);
            break;

        // Leaving the mic: clears both animations and shows the button again in place of the
        // avatar.
        case HANDLER_OPEN_MIC_STOP_ANIM:
            micInnerAnimView.setVisibility(View.GONE);
            micInnerAnimView.clearAnimation();
            micOuterAnimView.setVisibility(View.GONE);
            micOuterAnimView.clearAnimation();
            micButton.setVisibility(View.VISIBLE);
            micAvatar.setVisibility(View.GONE);
            break;

        // Queued: the button uses the hang-up circle and the white hand, with the avatar shown.
        case HANDLER_OPEN_MIC:
            micButton.setBackgroundResource(R.drawable.openclass_chat_circle_hang_up);
            micButton.setImageResource(R.drawable.openclass_hand_default_white);
            micAvatar.setVisibility(View.VISIBLE);
            break;

        // Idle: the default circle and hand, with the avatar hidden.
        case HANDLER_CLOSE_MIC:
            micButton.setBackgroundResource(R.drawable.openclass_chat_circle);
            micButton.setImageResource(R.drawable.openclass_hand_default);
            micAvatar.setVisibility(View.GONE);
            break;
		default:
			break;
		}
		
	}
}
