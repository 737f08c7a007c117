/*
 * Activity showing the classroom chat list, a text input and a common-phrase list that can stand
 * in for the soft keyboard. It binds the views first, then points the adapter at the shared
 * AppConfig.chatMessages list and registers one listener with both SocketManager and
 * LorlaTorWrapper. Through that listener, incoming chat refreshes the list, and a dropped
 * connection or forced leave closes the screen. Sending runs through doSend: when mClassProperty
 * is nonzero it checks the mute flags, then hands the text to ChatMessageFactory and redraws the
 * list. The text watcher and doSend share mContentNonEmpty. onSendTextChat, onUserRightCallback
 * and classSettingNotify are empty hooks for subclasses.
 */
package com.artifex.mupdf.newclassrooms.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardenor.ac.LorlaTorWrapper;
import com.gardenor.community.chat.ChatMessageFactory;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.CommonSentenceAdapter;
import com.gardenor.dasheng.bean.CommonSentenceBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.listener.ClassNotifyListener;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.view.ChatListView;
import com.gardenor.dasheng.watcher.SimpleTextWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 消息
 * 
 * 
 */
public class MsgNewActivity extends Activity implements OnClickListener, OpenClassMsgListener, ChatListView.HideKeyBoardListener {
    private static final String TAG = MsgNewActivity.class.getSimpleName();
    /**
     * Intent extra; the value 1 opens the screen with the common-phrase list shown, and any other
     * or missing value hides it.
     */
    public static final String KEY_IS_SHOW_COMM = "key_show_comm";

    private int mIsShowComm = 0;// 0:隐藏 1:显示

    protected Button mSendSms;// 发送消息
    protected Button mCommSend;// 常用语
    private ImageView mIvClose;// 返回
    protected EditText mEtMsg;// 消息
    private ChatListView mLvSmss;// 消息listview
    private OpenClassLandTalkAdapter mAdapter;// 接收到的消息
    private ListView mLvCommonSentence;// 常用语展示
    private CommonSentenceAdapter mComAdapter;// 常用语adapter

    /**
     * Whether the input held text after its last change; doSend does nothing while this is false,
     * and the watcher repaints the button only when it flips.
     */
    boolean mContentNonEmpty = false;// 内容为非空
    /**
     * Copied from AppConfig.classProperty in initData; 0 skips every mute check, both in the
     * watcher and in doSend.
     */
    private int mClassProperty;// 课程类型
    // 常用语的数据
    private final List<CommonSentenceBean> mCommonList = DisplayUtil.getCommonSentences();

    /**
     * Focusing the input box hides the common-phrase list, so the phrases and the soft keyboard
     * are not shown together.
     */
    private final OnFocusChangeListener mFocushangeListener = new OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.et_content:
                    if (hasFocus && mLvCommonSentence.getVisibility() == View.VISIBLE) {
                        mLvCommonSentence.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private final SimpleTextWatcher mTextWatcher = new SimpleTextWatcher() {
        public void afterTextChanged(android.text.Editable s) {
            // Muted when the class property is nonzero and either flag is off; for example,
            // property 1 with userSpeakEnabled false keeps the button unsendable while typing.
            boolean isForbidden = mClassProperty != 0 && (!AppConfig.userSpeakEnabled || !AppConfig.classChatEnabled);
            if (s.length() > 0) {
                // The flag still becomes true when muted, so clearing the box later repaints the
                // button with setSendState(false) anyway.
                if (!mContentNonEmpty && !isForbidden) {
                    setSendState(true);
                }
                mContentNonEmpty = true;
            } else {
                if (mContentNonEmpty) {
                    setSendState(false);
                }
                mContentNonEmpty = false;
            }
        }
    };

    /**
     * Registered with both SocketManager and LorlaTorWrapper in initData and removed from both in
     * onDestroy; keep the two in step.
     */
    private final ClassNotifyListener mSdkCallback = new ClassNotifyListener() {

        // The toast depends on mResumed, which finish() does not clear right away, so a screen in
        // the foreground still shows it.
        @Override
        public void onConnectionBreak() {
            finish();
            if (mResumed) {
                ToastUtil.show(MsgNewActivity.this, "网络中断，正在重新连接...");
            }
        }

        @Override
        public void onChatMsg(Object obj) {
            // The adapter reads the shared list directly, so a redraw is enough to show the new
            // message and scroll to it.
            notifyDataSetChanged();
        }

        @Override
        public void onForceLeave() {
            finish();
        }

        @Override
        public void classCommonSettingNotify(int mode) {
            classSettingNotify(mode);
        }

        @Override
        public void onUserRightNotify(int right) {
            onUserRightCallback(right);
        }

    };

    /**
     * Set by showKeyboardOrCommon: true after the phrase panel was requested, false after the
     * keyboard was.
     */
    private boolean mIsShowKeyBoard = false;// 为true时显示常用语并隐藏键盘

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because the window feature cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_open_class_msg);
        // initView must come first, since initData uses mLvCommonSentence.
        initView();

        initData();
    }

    public void initData() {
        mClassProperty = AppConfig.classProperty;
        // The same listener goes into both registries, and onDestroy removes it from both.
        SocketManager.getInstance().addCallback(mSdkCallback);
        LorlaTorWrapper.getInstance().addSdkCallback(mSdkCallback);
        Intent intent = getIntent();
        // A missing intent counts as 0, so the phrase list starts hidden.
        mIsShowComm = (intent == null ? 0 : intent.getIntExtra(KEY_IS_SHOW_COMM, 0));
        boolean showComm = mIsShowComm == 1 ? true : false;
        mLvCommonSentence.setVisibility(showComm ? View.VISIBLE : View.GONE);
        mLvCommonSentence.setSelected(showComm ? false : true);
    }

    private void initView() {
        mSendSms = (Button) findViewById(R.id.btn_send);
        mCommSend = (Button) findViewById(R.id.btn_comm);
        mIvClose = (ImageView) findViewById(R.id.iv_msg_close);
        mEtMsg = (EditText) findViewById(R.id.et_content);
        mLvSmss = (ChatListView) findViewById(R.id.lv_msg);
        mAdapter = new OpenClassLandTalkAdapter(this);
        // The adapter keeps the AppConfig.chatMessages reference, so messages added to that list
        // appear on the next notifyDataSetChanged without calling setData again.
        mAdapter.setData(AppConfig.chatMessages);
        mLvSmss.setAdapter(mAdapter);
        mLvSmss.setHideKeyBoardListener(this);
        mAdapter.notifyDataSetChanged();
        mLvSmss.setSelection(mAdapter.getCount() - 1);

        mLvCommonSentence = (ListView) findViewById(R.id.lv_common_sentence);
        // This activity is passed in as the click listener, so phrase taps reach onClick under the
        // tv_sentence_fir and tv_sentence_sec ids.
        mLvCommonSentence.setAdapter(mComAdapter = new CommonSentenceAdapter(this, mCommonList, this));

        mSendSms.setOnClickListener(this);
        mCommSend.setOnClickListener(this);
        mEtMsg.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        mEtMsg.addTextChangedListener(mTextWatcher);
        mEtMsg.setOnFocusChangeListener(mFocushangeListener);
    }

    /**
     * 设置发送按钮状态
     * 
     * @param normal 是否可发送
     */
    protected void setSendState(boolean normal) {
        mSendSms.setBackgroundResource((normal ? R.drawable.audio_recorded_send_bg2 : R.drawable.audio_recorded_send_bg));
    }

    /**
     * 通知adapter变动
     */
    protected void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mLvSmss.setSelection(mAdapter.getCount() - 1);// 定位到最后一条数据
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_msg_close:
                MobclickAgent.onEvent(MainApplication.getInstance(), "Openclassroom", "返回");// 返回
                // Cleared before finish() so that onPause, which skips the flag while finishing,
                // leaves it false.
                AppConfig.msgPagePaused = false;
                finish();
                break;
            case R.id.btn_send:
                // The input is trimmed, so text made only of spaces reaches doSend as empty and
                // triggers the input error there.
                String input = (mEtMsg == null) ? "" : mEtMsg.getText().toString().trim();
                doSend(input);
                break;
            case R.id.btn_comm:// 常用语
                showKeyboardOrCommon(true);
                break;
            case R.id.et_content:
                showKeyboardOrCommon(false);
                break;
            case R.id.tv_sentence_fir:
                // Phrase views carry their CommonSentenceBean as the tag; append fires the text
                // watcher, so the send button updates as well.
                CommonSentenceBean firitem = (CommonSentenceBean) v.getTag();
                if (firitem != null) {
                    mEtMsg.append(firitem.firstEN);
                }
                break;
            case R.id.tv_sentence_sec:// 更多常用语
                CommonSentenceBean secitem = (CommonSentenceBean) v.getTag();
                if (secitem != null) {
                    // The second-column entry at position 4 switches back to the keyboard instead
                    // of inserting text.
                    if (secitem.position == 4) {
                        showKeyboardOrCommon(false);
                    } else {
                        mEtMsg.append(secitem.secondEN);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示键盘或者常用短语
     * 
     * @param show
     */
    private void showKeyboardOrCommon(boolean show) {
        // true hides the keyboard, shows the phrases and scrolls to the newest message; false
        // hides the phrases and opens the keyboard on the input.
        mIsShowKeyBoard = show;

        if (show) {
            DisplayUtil.hideKeyboard(this);
            mLvCommonSentence.setVisibility(View.VISIBLE);
            mLvSmss.setSelection(mAdapter.getCount() - 1);
        } else {
            mLvCommonSentence.setVisibility(View.GONE);
            DisplayUtil.showKeyboard(this, mEtMsg);
        }
    }

    /**
     * 执行发送操作
     * 
     * 
     * @param input
     *            要发送的文本
     */
    protected void doSend(String input) {
        // The class-wide mute is checked before the user's own right, so its message wins when
        // both are off.
        if (mClassProperty != 0) {
            if (!AppConfig.classChatEnabled) {
                ToastUtil.show(this, "管理员已经设置成静音模式，无法进行文字聊天。");
                return;
            }
            if (!AppConfig.userSpeakEnabled) {
                ToastUtil.show(this, "当前您无法发言");
                return;
            }
        }
        // Example: a box holding only spaces sets mContentNonEmpty true but trims to "", so the
        // error is shown on the input and nothing is sent.
        if (mContentNonEmpty) {
            if (TextUtils.isEmpty(input)) {
                ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);
                SpannableStringBuilder ssbuilder = new SpannableStringBuilder("请输入发送消息的内容");
                ssbuilder.setSpan(fgcspan, 0, ("请输入发送消息的内容").length(), 0);
                mEtMsg.requestFocus();
                mEtMsg.setError(ssbuilder);
            } else {
                // The hook runs first, then the send, the refresh and the clear; clearing fires
                // the watcher, which repaints the button as unsendable.
                onSendTextChat(input);
                ChatMessageFactory.send(input, mClassProperty);
                notifyDataSetChanged();
                mEtMsg.setText("");

                // 发送之后隐藏常用语和键盘
                mLvCommonSentence.setVisibility(View.GONE);
                DisplayUtil.hideKeyboard(this);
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
        // Set only when leaving without finishing, so closing the screen never leaves the flag
        // true.
        if (!isFinishing()) AppConfig.msgPagePaused = true;
    }

    /**
     * Read by onConnectionBreak to decide whether the reconnect toast is shown.
     */
    boolean mResumed = false;

    /**
     * 用户权限变化通知回调
     * 
     * @param ban 权限状态位
     */
    public void onUserRightCallback(int ban) {
    }

    /**
     * 发送文本聊天内容
     */
    public void onSendTextChat(String msg) {

    }

    /**
     * 课堂通用设置变化通知回调
     * 
     * @param settings
     *            设置的状态位
     */
    public void classSettingNotify(int settings) {

    }

    @Override
    public void hideKeyBoard() {
        // Called by ChatListView through HideKeyBoardListener; hides both the phrases and the
        // keyboard.
        mLvCommonSentence.setVisibility(View.GONE);
        DisplayUtil.hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        AppConfig.msgPagePaused = false;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener that initData added to both registries, so neither keeps calling
        // into a destroyed activity.
        LorlaTorWrapper.getInstance().removeSdkCallback(mSdkCallback);
        SocketManager.getInstance().removeCallback(mSdkCallback);
    }

}
