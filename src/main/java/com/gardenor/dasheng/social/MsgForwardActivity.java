/*
 * Lets the user forward one message to several class groups at once. initData reads the message
 * from the "share" extra and gets the groups from SocialManager. Tapping a row flips that group's
 * enabled flag and a running count, and that count gates the top-right send action. After a
 * confirmation dialog, buildMessage makes a separate copy for each enabled group: the copy for the
 * message's own class goes back to the caller through setResult, and the others are sent, or saved
 * when offline. Disabled flags are set back to true on confirm, on top-left click and on back
 * press.
 */
package com.gardenor.dasheng.social;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.social.Data.BaseMessageItem;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.List;

/**
 * 消息转发，给多个班级群发
 */
public class MsgForwardActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {
    public static final int    KEY_SENDMESSAGE = 10001;
    private static final String TAG            = "MsgForwardActivity";
    /**
     * Intent extra key under which the caller passes the BaseMessageItem to forward.
     */
    public static final String KEY_SHARE = "share";

    /**
     * Count of groups currently enabled for sending. It starts at the full group count and
     * onCheckChange moves it by one per tap, so it counts on every flag being true when the screen
     * opens.
     */
    private int                mGroupsSize     = 0;
    private List<GroupState>   mClassList;
    private ListView           mListView;
    private BaseMessageItem    message;
    /**
     * Class of the original message; that class's copy is handed back to the caller instead of
     * being sent from here.
     */
    private long               currentClassId;

    private ForwardClassAdapter  mAdapter;

    /**
     * The confirmation dialog while it is showing, otherwise null; both buttons dismiss it and
     * clear this field.
     */
    CustomDialog mDialogBuilder = null;

    @Override
    public void setLayout() {
        super.setLayout();
        View mcontentView = this.initLayout(R.layout.activity_myclasslist);
        this.setContentView(mcontentView);
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "\u73ed\u7ea7\u5217\u8868",
                "\u53d1\u9001");
        mListView = (ListView) findViewById(R.id.mClasslistView);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (null != intent) {
            message = (BaseMessageItem) intent.getSerializableExtra(KEY_SHARE);
            currentClassId = message.classId;
        }
        mClassList = SocialManager.getInstance().getGroups();
        mAdapter = new ForwardClassAdapter(this, mClassList);
        mListView.setAdapter(mAdapter);
        mGroupsSize = mClassList.size();
    }

    /**
     * Last local message id handed out. buildMessage reloads it from preferences on every call, so
     * its value between calls is never relied on.
     */
    private int mLastSendLocalId;

    /**
     * Builds one copy of the forwarded message for a group. It takes a new local id from a counter
     * kept per user id and class id in the "Config" preferences.
     */
    private BaseMessageItem buildMessage(long classId) {
        BaseMessageItem message = new BaseMessageItem();
        // The key joins the user id and the class id, so each user and class pair has its own
        // sequence. A missing key yields Integer.MIN_VALUE, which makes the first id MIN_VALUE +
        // 1; a stored 41 gives the next message 42.
        mLastSendLocalId = SharedPreferenceUtil.getIntValueFromSP("Config", "key_last_send_local_id" + AppState.userId + classId, Integer.MIN_VALUE);
        message.localMsgId = ++mLastSendLocalId;
        message.classId = classId;
        message.senderId = DensityUtil.parseInt(AppState.userId, 0);
        // Seconds since the epoch, narrowed to int.
        message.sendTime = (int) (System.currentTimeMillis() / 1000L);
        message.sender = null;
        // Only the fields that belong to the message type are copied; any other type yields a copy
        // with just the header fields set above.
        message.type = this.message.type;
        if (message.type == BaseMessageItem.TYPE_AUDIO) {
            message.networkPath = this.message.networkPath;
            message.localPath = this.message.localPath;
            message.duration = this.message.duration;
            message.content = this.message.content;
        } else if (message.type == BaseMessageItem.TYPE_TEXT) {
            message.content = this.message.content;
        } else if (message.type == BaseMessageItem.TYPE_SHARE_TEACHER) {
            message.shareId = this.message.shareId;
            message.shareName = this.message.shareName;
            message.content = this.message.content;
            message.shareIcon = this.message.shareIcon;
            message.shareScore = this.message.shareScore;
            message.shareStar = this.message.shareStar;
        } else if (message.type == BaseMessageItem.TYPE_SHARE_POST) {
        	message.shareId = this.message.shareId;
        	message.shareName = this.message.shareName;
        	message.content = this.message.content;
        	message.shareIcon = this.message.shareIcon;
        	message.networkPath = this.message.networkPath;
        }
        // The incremented value is written back so the next message for this user id and class
        // continues the sequence.
        SharedPreferenceUtil.setIntDataIntoSP("Config", "key_last_send_local_id" + AppState.userId + classId, mLastSendLocalId);
        return message;
    }

    @Override
    protected void onTopRightClicked() {
        super.onTopRightClicked();
        // With no group enabled the click does nothing, and no dialog appears.
        if (mGroupsSize > 0) {
            showConfirmDialog();
        }
    }

    // do the work of send
    private void doSend(BaseMessageItem message) {
        // Offline messages are not dropped: they get sendState 2 and go to
        // SocialManager.saveMessage instead of sendMessage.
        boolean isNetAvailable = NetUtil.checkNet(this);
        Log.d(TAG, "message.classId=" + message.classId);
        if (isNetAvailable) {
            SocialManager.getInstance().sendMessage(message);
        } else {
            message.sendState = 2;
            SocialManager.getInstance().saveMessage(message);
        }
    }

    /**
     * 显示确认提示
     */
    private void showConfirmDialog() {
        mDialogBuilder
                = new CustomDialog(this, R.style.dialog_untran);
        // Touching outside does not close the dialog, so only the two buttons dismiss it.
        mDialogBuilder.setTitleText("\u7fa4\u53d1")
                .setTitleColor("#020202").setMessage("\u786e\u8ba4\u53d1\u9001\u5230\u73ed\u7ea7\uff1f")
                .setMessageColor("#000000")
                .setEffectType(Effectstype.FadeIn)
                .setTouchOutsideCancelable(false)
                .setPositiveButton("\u786e\u8ba4")
                .setNegativeButton("\u53d6\u6d88")
                .setNegativeButtonColor("#828282")
                .setPositiveButtonListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mDialogBuilder != null) {
                                    mDialogBuilder.dismiss();
                                    mDialogBuilder = null;
                                }
                                for (GroupState g : mClassList) {
                                    Log.d(TAG, "g.isSendToClass="
                                            + g.enabled);
                                    // 如果已被过滤掉则不发送
                                    if (!g.enabled) {
                                        // Skipped groups are re-enabled in the same pass, so every
                                        // flag is true again before finish.
                                        g.enabled = true;
                                        continue;
                                    }
                                    Log.d(TAG, "g.id=" + g.id);

                                    // The message's own class gets its copy through the result
                                    // intent under "message" and is not sent here, though building
                                    // it still uses up a local id from that class's counter.
                                    if (currentClassId == g.id) {
                                        Intent returnIntent = new Intent();
                                        BaseMessageItem message = buildMessage(g.id);
                                        returnIntent.putExtra(
                                                "message", message);
                                        setResult(RESULT_OK, returnIntent);
                                    } else {
                                        BaseMessageItem message = buildMessage(g.id);
                                        doSend(message);
                                    }
                                }
                                // Finishes once the loop ends, whether or not a result was set; if
                                // the own class was disabled, no result is set.
                                finish();
                            }
                        })
                .setNegativeButtonListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialogBuilder != null) {
                            mDialogBuilder.dismiss();
                            mDialogBuilder = null;
                        }
                    }
                });
        mDialogBuilder.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (null != view) {
            // Only a row that holds the cb_selected CheckBox toggles, and the click position picks
            // the group in mClassList.
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selected);
            if (null != cb)
                onCheckChange(cb, position);
        }
    }

    private void onCheckChange(CheckBox cb, int position) {
        // 切换选中状态
        GroupState g = mClassList.get(position);
        // The new state is the opposite of the box's current check, so each tap flips both the box
        // and the group flag and then moves mGroupsSize by one.
        g.enabled = !cb.isChecked();
        cb.setChecked(g.enabled);
        if (g.enabled) {
            mGroupsSize++;
        } else {
            mGroupsSize--;
        }
        View right_view = getTopRightView();
        TextView titleRight  = (TextView)getTitleRightView();
        // Example: with three groups, unchecking all three takes the count from 3 to 0, which
        // disables the send view and greys its text; checking one again turns it back on.
        if (mGroupsSize <= 0) {
        	right_view.setEnabled(false);
        	titleRight.setTextColor(0xFF828282);
        } else {
        	right_view.setEnabled(true);
        	titleRight.setTextColor(0XFF000000);
        }
        // Redraws the rows so each box matches its group's flag.
        mAdapter.notifyDataSetChanged();
    }

    //取消班级发送
    private void resetSendToClass() {
        // 重置班级发送标记
        for (GroupState g : mClassList) {
            // Puts every flag back to true so the next reader of these groups sees them all
            // enabled.
            if (!g.enabled) {
                g.enabled = true;
            }
        }
    }

    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        // Top-left leaves the screen, so the selection flags are restored here.
        resetSendToClass();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press restores the flags the same way as the top-left button.
        resetSendToClass();
    }
}
