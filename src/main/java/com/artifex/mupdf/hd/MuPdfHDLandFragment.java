/*
 * Landscape classroom panel that shows the live chat list, a text box with a send button, and a
 * preset-sentence list that can be toggled open and closed. The host activity forwards incoming
 * chat through onChatMsg, which refreshes the adapter and scrolls to the newest row. Sending goes
 * through ClassEnterNotifier and then the same refresh. init looks up every view and builds both
 * adapters, so it has to run before any click or refresh.
 */
package com.artifex.mupdf.hd;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.artifex.mupdf.hd.msg.HDSentenceAdapter;
import com.artifex.mupdf.hd.msg.MsgCommonBean;
import com.gardenor.ac.manager.ClassEnterNotifier;
import com.gardenor.dasheng.R;
import com.gardenor.ac.classmsg.adapter.ChatMsgAdapter;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.ChatUtils;

public class MuPdfHDLandFragment extends MupdfHDBaseFragment {

	private ListView mLvClassChat;
	private ListView mLvClassCommon;
	private EditText mEtContent;
	private Button mBtnChatCommon;
	private Button mBtnChatSend;
	private HDSentenceAdapter mCommonAdapter;
	private ChatMsgAdapter mAdapter;

	@Override
	public void init() {
		super.init();
		mLvClassChat = (ListView) mBaseView.findViewById(R.id.lv_class_chat_list);
		mEtContent = (EditText) mBaseView.findViewById(R.id.et_content);
		mBtnChatSend = (Button) mBaseView.findViewById(R.id.btn_send);
		mBtnChatCommon = (Button) mBaseView.findViewById(R.id.btn_common);
		mBtnChatCommon.setOnClickListener(this);
		mBtnChatSend.setOnClickListener(this);

		mLvClassCommon = (ListView) mBaseView
				.findViewById(R.id.lv_class_chat_common);
		// Row clicks in the preset list come back to this fragment's onClick, because the fragment
		// is passed in as the listener.
		mCommonAdapter = new HDSentenceAdapter(getActivity(),
				MsgCommonBean.getListSentenceLand(), this);
		mLvClassCommon.setAdapter(mCommonAdapter);
		mLvClassCommon.setVisibility(View.GONE);

		mAdapter = new ChatMsgAdapter(getActivity());
		mAdapter.setMessages(SocketManager2.getInstance().getChatHistory());
		mLvClassChat.setAdapter(mAdapter);
		// Jumps to the last row so the newest message is visible when the panel opens.
		mLvClassChat.setSelection(mAdapter.getCount() - 1);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == mBtnChatSend) {
			doSendMessage();

		} else if (view == mBtnChatCommon) {
			ChatUtils.hideKeyboard(getActivity());
			if (mLvClassCommon.getVisibility() == View.GONE) {
				mLvClassCommon.setVisibility(View.VISIBLE);
			} else {
				mLvClassCommon.setVisibility(View.GONE);
			}
		} else if (view.getId() == R.id.tv_hd_sentence) {
			MsgCommonBean tag =(MsgCommonBean)view.getTag(R.id.tag_first);
			if (tag.type == 0) {
				mEtContent.setText(tag.enSentence);
			}else {
				mLvClassCommon.setVisibility(View.GONE);
			}
		}
	}

	private void doSendMessage() {

		// Trimming makes a message of only spaces count as empty, so it is rejected below.
		String msg = mEtContent.getText().toString().trim();
		if (checkMsgExist(msg)) {
			sendMessage(msg);
		}
	}
	
	private boolean checkMsgExist(String msg) {

		boolean flag = false;

		if (TextUtils.isEmpty(msg)) {

			// An empty message is not sent: the input box takes focus and shows an error hint
			// drawn in black.
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
			SpannableStringBuilder ssb = new SpannableStringBuilder("请输入发送消息的内容");
			ssb.setSpan(fcs, 0, "请输入发送消息的内容".length(), 0);

			mEtContent.requestFocus();
			mEtContent.setError(ssb);

		} else {

			flag = true;
		}

		return flag;
	}

	@Override
	protected int oriention() {
		return 2;
	}

	private void sendMessage(String msg) {
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "PublicClassSendChat");
		ClassEnterNotifier.sendChatMessage(msg, 0);
		// The chat list is refreshed and scrolled to its end before the input is cleared and the
		// keyboard and preset list are hidden.
		notifyDataSetChanged();

		mEtContent.setText("");
		ChatUtils.hideKeyboard(mActivity);
		mLvClassCommon.setVisibility(View.GONE);
	}

	@Override
	public void onChatMsg(Object content) {
			super.onChatMsg(content);
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// The null check skips the refresh when init has not yet built the adapter.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mLvClassChat.setSelection(mAdapter.getCount() - 1);
		}
	}
}
