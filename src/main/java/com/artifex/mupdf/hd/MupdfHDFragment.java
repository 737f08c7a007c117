/*
 * Shows the lesson chat panel: init wires the views, fills ChatMsgAdapter with the chat history
 * from SocketManager2 and scrolls to the newest message. A single onClick switch handles every
 * click, including taps on common phrases, which HDSentenceAdapter routes back here as
 * tv_hd_sentence views. Sending trims the input, rejects empty text with an error on the EditText,
 * hands the text to ClassEnterNotifier, refreshes the list, clears the input and hides the
 * keyboard. The phrase grid and the chat background layout are shown and hidden together by clicks
 * and by input focus, and incoming chat messages from onChatMsg refresh and scroll the list.
 */
package com.artifex.mupdf.hd;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.hd.msg.HDSentenceAdapter;
import com.artifex.mupdf.hd.msg.MsgCommonBean;
import com.gardenor.ac.manager.ClassEnterNotifier;
import com.gardenor.dasheng.R;
import com.gardenor.ac.classmsg.adapter.ChatMsgAdapter;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.task.SimpleTextWatcher;
import com.gardenor.dasheng.util.ChatUtils;

public class MupdfHDFragment extends MupdfHDBaseFragment{
	
	/**
	 * Holds the chat list and the close text, so hiding it hides the whole chat history.
	 */
	private View mLayoutBackGround;//背景布局
	private Button mBtnSend;//发送消息按钮
	private ListView mLvChat;//聊天界面消息
	private ChatMsgAdapter mAdapter;//聊天信息的适配器
	private View mLayoutBottom;//底部的布局
	private EditText mEtContent;//输入内容的EditText
	private Button mBtnCommon;//常用短句
	private GridView mGvCommon;//常用短句
	private HDSentenceAdapter mCommonAdapter;//常用短句适配器
	private TextView mTvCloseChat;
	
	@Override
	public void init() {
		super.init();

		// 聊天界面消息
		mLayoutBackGround = mBaseView.findViewById(R.id.ll_lv_background);
		// Its id has no case in onClick, so its clicks go to the default branch and on to the base
		// class.
		mLayoutBackGround.setOnClickListener(this);
		mLvChat = (ListView) mBaseView.findViewById(R.id.chat_list);
		mAdapter = new ChatMsgAdapter(getActivity());
		mAdapter.setMessages(SocketManager2.getInstance().getChatHistory());
		mLvChat.setAdapter(mAdapter);
		// Scrolls to the last position so the newest message is shown first.
		mLvChat.setSelection(mAdapter.getCount() - 1);
		mTvCloseChat = (TextView) mLayoutBackGround.findViewById(R.id.tv_msg_close);
		mTvCloseChat.setOnClickListener(this);
		
		
		//中间输入部分
		mLayoutBottom = mBaseView.findViewById(R.id.rl_bottom);
		mEtContent = (EditText) mLayoutBottom.findViewById(R.id.et_content);
		mEtContent.setOnClickListener(this);
		mEtContent.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				
			}
		});
		// Focus changes on the input show or hide the chat background in the same way as clicking
		// it.
		mEtContent.setOnFocusChangeListener(mFocusChangeListener);
		
		mBtnCommon = (Button) mLayoutBottom.findViewById(R.id.btn_common);
		mBtnCommon.setOnClickListener(this);
		mBtnSend = (Button) mLayoutBottom.findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		
		
		//常用语布局
		mGvCommon = (GridView) mLayoutBottom.findViewById(R.id.gv_common);
		// The fragment is passed as the listener, so a tapped phrase arrives in onClick with the
		// tv_hd_sentence id.
		mCommonAdapter = new HDSentenceAdapter(getActivity(), MsgCommonBean.getListSentence(), this);
		mGvCommon.setAdapter(mCommonAdapter);	
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		//点击发送消息
		case R.id.btn_send:
			doSendMessage();
			break;

		// 输入框
		case R.id.et_content:
			// Clicking the input closes the phrase grid and opens the chat, matching what happens
			// when the input gains focus.
			if (mGvCommon.getVisibility() == View.VISIBLE) {
				mGvCommon.setVisibility(View.GONE);
			}
			mLayoutBackGround.setVisibility(View.VISIBLE);
			break;
		
		//关闭聊天框
		case R.id.tv_msg_close:
			ChatUtils.hideKeyboard(getActivity());
			mGvCommon.setVisibility(View.GONE);
			mLayoutBackGround.setVisibility(View.GONE);
			break;
			
		//常用语按钮
		case R.id.btn_common:
			ChatUtils.hideKeyboard(getActivity());
			// Toggles the grid, then makes the background follow the grid's new state, so closing
			// the grid also closes the chat history.
			mGvCommon
				.setVisibility(mGvCommon.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			mLayoutBackGround
				.setVisibility( mGvCommon.getVisibility() == View.VISIBLE ? View.VISIBLE
					: View.GONE);
			break;
			
		//点击常用语
		case R.id.tv_hd_sentence:
			// The adapter stores the bean under tag_first, and it must be present, since bean is
			// read without a null check. Type 0 only fills the input with enSentence and does not
			// send it. Any other type just closes the grid.
			MsgCommonBean bean = (MsgCommonBean) v.getTag(R.id.tag_first);
			if (bean.type == 0) {
				mEtContent.setText(bean.enSentence);
			} else {
				mGvCommon.setVisibility(View.GONE);
			}
			break;
		default:
			// Ids not handled here, including the background layout's, fall through to the base
			// fragment.
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * 执行发送消息动作
	 */
	private void doSendMessage() {
		// Trimming means input of only spaces, such as "   ", becomes "" and is rejected.
		String message = mEtContent.getText().toString().trim();
		// 检测信息是否存在
		if (checkMsgExist(message)) {
			sendMessage(message);
		}
	}
	
	// 检测信息是否存在
	private boolean checkMsgExist(String msg){
		// Returns true only for non-empty text. For null or "" it focuses the input, shows a black
		// error message on it and returns false, so nothing is sent.
		boolean flag = false;
		if (TextUtils.isEmpty(msg)) {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.BLACK);
			SpannableStringBuilder ssb = new SpannableStringBuilder("请输入发送消息的内容");
			ssb.setSpan(colorSpan, 0, "请输入发送消息的内容".length(), 0);
			mEtContent.requestFocus();
			mEtContent.setError(ssb);
		}else{
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 发送消息
	 */
	private void sendMessage(String msg) {
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "PublicClassSendChat");
		// The list is refreshed right after handing over the message, so it shows whatever the
		// history holds at that moment.
		ClassEnterNotifier.sendChatMessage(msg, 0);
		notifyDataSetChanged();
		mEtContent.setText("");
		ChatUtils.hideKeyboard(mActivity);
	}
	
	/**
	 * 消息监听
	 */
	@Override
	public void onChatMsg(Object obj) {
		super.onChatMsg(obj);
		notifyDataSetChanged();
	}
	
	/**
	 * Does nothing until init has created mAdapter. Otherwise it redraws the list and jumps to its
	 * last row.
	 */
	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mLvChat.setSelection(mLvChat.getAdapter().getCount() - 1);
		}
	}
	
	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			//get focus
			case R.id.et_content:
				if (hasFocus) {
					if(mGvCommon.getVisibility() == View.VISIBLE) {
						mGvCommon.setVisibility(View.GONE);
					}
					mLayoutBackGround.setVisibility(View.VISIBLE);
				//no focus	
				} else {
					// Losing focus hides the chat background, but it leaves the phrase grid as it
					// is.
					mLayoutBackGround.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	public boolean isKeyBoardShowing() {// 判断键盘是否显示
		int mode = getActivity().getWindow().getAttributes().softInputMode;
		// Compares the whole softInputMode with SOFT_INPUT_STATE_UNSPECIFIED, so the result is
		// true only when the mode equals that value exactly.
		return mode == LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
	}

	@Override
	protected int oriention() {
		return 1;
	}
	
}
