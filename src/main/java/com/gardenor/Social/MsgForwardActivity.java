/*
 * Lets the user choose which classes a shared chat message is forwarded to, then builds and sends
 * one copy per chosen class. initData loads the message from the intent and the class list from
 * GroupManager. List taps flip each group's isSendToClass flag and keep mGroupsSize in step, which
 * enables or greys out the send button. Sending goes through a confirm dialog whose handler walks
 * the list, builds a copy per selected class and finishes. Unselected groups are set back to
 * selected on confirm, back press and the top-left button.
 */
package com.gardenor.Social;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.Social.Data.BaseMessageItem;
import com.gardenor.Social.Data.Group;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dialog.DialogBuilder;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.util.DisplayUtil;

import java.util.List;

/**
 * 消息转发页
 */
public class MsgForwardActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = MsgForwardActivity.class.getSimpleName();
	public static final String KEY_SHARE = "share";
	public static final int KEY_SENDMESSAGE = 10001;
	private ListView mListView;
	private ForwardClassAdapter mAdapter;
	private List<Group> mClassList;
	private long currentClassId;
	/**
	 * Count of selected classes, starting at the full list size because every group is treated as
	 * selected on entry; onCheckChange keeps it in step and onTopRightClicked sends nothing while
	 * it is zero.
	 */
	private int mGroupsSize = 0;
	private BaseMessageItem message;
	DialogBuilder mDialogBuilder = null;
	/**
	 * Last local message id handed out, reloaded from SharedPreferences for each class before use.
	 */
	private int mLastSendLocalId;

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_myclasslist));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "班级列表", "发送");
		mListView = (ListView) findViewById(R.id.mClasslistView);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		if (intent != null) {
			message = (BaseMessageItem) intent.getSerializableExtra(KEY_SHARE);
			// Remembered so that the class the message came from gets its copy handed back to the
			// caller instead of being sent from here.
			currentClassId = message.classId;
		}
		mClassList = GroupManager.getInstance().getGroups();
		mAdapter = new ForwardClassAdapter(this, mClassList);
		mListView.setAdapter(mAdapter);
		mGroupsSize = mClassList.size();
	}

	/**
	 * Copies the forwarded message for one class, giving it a fresh per-user, per-class local id,
	 * this user as sender and the current time.
	 */
	private BaseMessageItem buildMessage(long class_id) {
		BaseMessageItem msg = new BaseMessageItem();

		mLastSendLocalId = SharedPreferenceUtil.getIntValueFromSP("Config",
				"key_last_send_local_id" + AppConfig.userId + class_id, Integer.MIN_VALUE);
		// The counter defaults to Integer.MIN_VALUE, so the first id for a class is MIN_VALUE + 1;
		// if 5 was stored, this copy gets 6.
		msg.localMsgId = ++mLastSendLocalId;
		msg.classId = class_id;
		msg.senderId = DisplayUtil.parseInt(AppConfig.userId, 0);
		// Seconds since the epoch, narrowed to int.
		msg.sendTime = (int) (System.currentTimeMillis() / 1000);
		msg.sender = null;
		msg.type = message.type;
		// Types 0, 1, 2 and 6 each copy their own payload fields; any other type gets no content.
		if (msg.type == 1) {//语音消息
			msg.networkPath = message.networkPath;
			msg.localPath = message.localPath;
			msg.duration = message.duration;
			msg.content = message.content;
		} else if (msg.type == 0) {//文本消息
			msg.content = message.content;
		} else if (msg.type == 2) {
			msg.shareId = message.shareId;
			msg.shareName = message.shareName;
			msg.content = message.content;
			msg.shareIcon = message.shareIcon;
			msg.shareScore = message.shareScore;
			msg.shareStar = message.shareStar;
		} else if (msg.type == 6) {
			msg.shareId = message.shareId;
			msg.shareName = message.shareName;
			msg.content = message.content;
			msg.shareIcon = message.shareIcon;
			msg.networkPath = message.networkPath;
		}
		// Saving the incremented id keeps later copies for the same user and class from reusing
		// it.
		SharedPreferenceUtil.setIntDataIntoSP("Config",
				"key_last_send_local_id" + AppConfig.userId + class_id, mLastSendLocalId);
		return msg;
	}

	/**
	 * 发送
	 */
	@Override
	protected void onTopRightClicked() {
		super.onTopRightClicked();
		// The confirm dialog only opens while at least one class is selected.
		if (mGroupsSize > 0) {
			showConfirmDialog();
		}
	}

	private void doSend(BaseMessageItem message) {
		boolean netConnected = NetUtil.checkNet(this);
		Log.d(TAG, "message.classId=" + message.classId);
		if (netConnected) {
			GroupManager.getInstance().sendMessage(message);
		} else {
			// Without a network the copy is stored with sendState 2 rather than sent.
			message.sendState = 2;
			GroupManager.getInstance().saveMessage(message);
		}
	}

	/**
	 * 显示群发确认窗口
	 */
	private void showConfirmDialog() {
		String groupSendString = "群发";
		String groupToClassString = "确认发送到班级？";
		mDialogBuilder = new DialogBuilder(this, R.style.dialog_untran);
		mDialogBuilder.setTitleText(groupSendString)
				.setTitleColor("#020202")
				.setMessageText(groupToClassString)
				.setMessageColor("#000000")
				.setEffect(Effectstype.FadeIn)
				.setTouchOutsideCancelable(false)
				.setConfirmText("确认")
				.setCancelText("取消")
				.setCancelColor("#828282")
				.setConfirmClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDialogBuilder != null) {
							mDialogBuilder.dismiss();
							mDialogBuilder = null;
						}
						// The source class gets its copy through setResult under the "message"
						// extra; every other selected class is sent at once.
						for (Group g : mClassList) {
							Log.d(TAG, "g.isSendToClass=" + g.isSendToClass);
							if (g.isSendToClass) {
								Log.d(TAG, "g.id=" + g.id);
								if (currentClassId == g.id) { //将当前班级也发送
									Intent intent = new Intent();
									intent.putExtra("message", buildMessage(g.id));
									setResult(Activity.RESULT_OK, intent);
								} else {
									BaseMessageItem msg = buildMessage(g.id);
									doSend(msg);
								}
							} else {
								// An unselected group is set back to selected while the list is
								// walked.
								g.isSendToClass = true;
							}
						}
						finish();
					}
				}).setCancelClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDialogBuilder != null) {
							mDialogBuilder.dismiss();
							mDialogBuilder = null;
						};
					}
				});
		mDialogBuilder.show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (view != null) {
			CheckBox cb_selected = (CheckBox) view.findViewById(R.id.cb_selected);
			if (cb_selected != null) {
				onCheckChange(cb_selected, position);
			}
		}
	}

	private void onCheckChange(CheckBox c, int position) {
		Group g = mClassList.get(position);
		// The new state is the opposite of what the checkbox shows now, so each tap toggles the
		// group and moves the count up or down by one.
		g.isSendToClass = !c.isChecked();
		c.setChecked(g.isSendToClass);
		if (g.isSendToClass) {
			mGroupsSize++;
		} else {
			mGroupsSize--;
		}
		View right = getTopRightView();
		TextView right_title = (TextView) getTitleRightView();
		// At zero the send button is disabled and greyed; otherwise it is enabled with black text.
		if (mGroupsSize <= 0) {
			right.setEnabled(false);
			right_title.setTextColor(0xFF828282);
		} else {
			right.setEnabled(true);
			right_title.setTextColor(0xFF000000);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets every group back to selected when the user leaves without sending.
	 */
	private void resetSendToClass() {
		for (Group g : mClassList) {
			if (!g.isSendToClass) {
				g.isSendToClass = true;
			}
		}
	}

	@Override
	protected void onTopLeftClicked() {
		super.onTopLeftClicked();
		resetSendToClass();
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		resetSendToClass();
	};
}
