/*
 * Slides a full-screen chat panel in and out of a parent view, shows class chat through
 * ChatMsgAdapter, and sends new text through the host's class manager. On attach it registers with
 * EventBus, copies the host's existing messages into its own list and gives that same list to the
 * adapter. Chat events then append to that list on the main thread. On detach it unregisters and
 * empties the list. A column of stock phrases and a lazily built input dialog feed the input
 * field, and doSendMsg checks the text and the class state before sending.
 */
package com.gardenor.ac.classmsg.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenor.ac.classmsg.adapter.ChatMsgAdapter;
import com.gardenor.ac.classroom.message.MessageData;
import com.gardenor.ac.openclass.dialog.ClassInputDialog;
import com.gardenor.ac.openclass.presenter.ClassHost;
import com.gardenor.ac.openclass.presenter.ClassState;
import com.gardenor.ac.openclass.presenter.ClassView;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.ChatListView;
import com.gardenor.dasheng.view.ColumnLayout;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 上课时文字聊天窗口
 */
public class OpenClassMsgView extends FrameLayout implements View.OnClickListener, ClassInputDialog.SendCallback {
    @BindView(R.id.lv_msg) ChatListView mLvChat;
    @BindView(R.id.iv_msg_close) ImageView mIvMsg;
    @BindView(R.id.btn_send) Button mBtnSend;
    @BindView(R.id.btn_comm) Button mBtnCommon;
    @BindView(R.id.et_content) TextView mEtContent;
    @BindView(R.id.cl_sentence) ColumnLayout mLayoutSentence;

    private ChatMsgAdapter chatAdapter;
    /**
     * Shared with the adapter by reference after attach, so adding here and calling
     * notifyDataSetChanged is enough to show a new row.
     */
    private List<TextChatBean> messages = new LinkedList<>();
    /**
     * Each row is the display text and the text put into the input when tapped; a row whose second
     * entry is empty only closes the phrase panel.
     */
    private static final String[][] PHRASES = {
            {"你可以写下来吗", "Could you write that down?"},
            {"怎样拼写？", "How do you spell that?"},
            {"你能再重复一遍吗？", "Can you repeat that?"},
            {"你能帮我吗？", "Can you help me with this?"},
            {"我不明白。", "I don't understand."},
            {"什么意思？", "What do you mean?"},
            {"用英语怎么说？", "How do I say that in English?"},
            {"你能给我举个例子吗？", "Could you give me an example?"},
            {"你能解释一下吗？", "Could you explain that again?"},
            {"取消", ""}
    };
    private ClassInputDialog sentenceDialog;
    private boolean teacherMode = false;

    public OpenClassMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, false);
    }

    public OpenClassMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, false);
    }

    public OpenClassMsgView(Context context, boolean teacherMode) {
        super(context);
        initView(context, teacherMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSvcEvent(MessageData msg) {
        // Other message types are ignored here.
        if (msg.type == 20007) {
            TextChatBean text = (TextChatBean)msg.payload;
            messages.add(text);

            // Read before the refresh. If the old last row was visible, for example index 4 with 5
            // messages, the count is now 6 and 4 == 6 - 2, so the list follows to index 5; the
            // user's own messages always scroll.
            int position = mLvChat.getLastVisiblePosition();
            chatAdapter.notifyDataSetChanged();
            if (position == chatAdapter.getCount() - 2 || text.isMySelf) {
                mLvChat.smoothScrollToPosition(chatAdapter.getCount() - 1);
            }
        }
    }

    private void initView(Context context, boolean teacherMode) {
        this.teacherMode = teacherMode;
        View view = View.inflate(context, R.layout.open_class_msg_layout, this);
        ButterKnife.bind(this, view);

        int padding = DisplayUtil.dip2px(context, 8);
        for (int i = 0, len = PHRASES.length; i < len; ++i) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setPadding(padding, padding, padding, padding);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xff1e1e1e);
            tv.setTextSize(15);
            tv.setText(PHRASES[i][0]);
            if (TextUtils.isEmpty(PHRASES[i][1])) {
                tv.setBackgroundResource(R.drawable.selector_rectange_allbtn);
            } else {
                tv.setBackgroundColor(0xffffffff);
            }
            // The tag carries the text for onClick, and every phrase row shares the tag_first id
            // so one switch case handles them all.
            tv.setTag(PHRASES[i][1]);
            tv.setId(R.id.tag_first);
            tv.setOnClickListener(this);
            mLayoutSentence.addView(tv);
        }
        mLayoutSentence.setSpacing(DisplayUtil.dip2px(getContext(), 1), DisplayUtil.dip2px(getContext(), 1));

        mEtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLayoutSentence.setVisibility(View.GONE);
                }
            }
        });

        chatAdapter = new ChatMsgAdapter(getContext());
        mLvChat.setAdapter(chatAdapter);
        mLvChat.setHideKeyBoardListener(new ChatListView.HideKeyBoardListener() {
            @Override
            public void onTouch() {
                mLayoutSentence.setVisibility(View.GONE);
            }
        });
    }

    public void show(ViewGroup parent) {
        // The context is cast to Activity here, in hide, in onClick and in doSendMsg, so this view
        // must be created with an Activity context.
        DisplayMetrics dm = ((Activity) getContext()).getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels);
        // A view can have only one parent, and addView throws if it already has one, so any
        // previous parent is dropped first.
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(OpenClassMsgView.this);
        }
        parent.addView(this, params);
        this.setTranslationY(dm.heightPixels);
        // The view's property animator is shared with hide, so clearing the listener stops hide's
        // end listener from removing the view when this slide-up ends.
        this.animate().translationY(0)
                .setDuration(200L)
                .setListener(null)
                .start();
    }

    public void hide() {
        DisplayMetrics dm = ((Activity) getContext()).getResources().getDisplayMetrics();
        this.animate().translationY(dm.heightPixels)
                .setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (OpenClassMsgView.this.getParent() != null) {
                            ((ViewGroup)OpenClassMsgView.this.getParent()).removeView(OpenClassMsgView.this);
                        }
                    }
                })
                .start();
    }

    private boolean attached = false;
    public boolean isAttached()
    {
        return attached;
    }

    private ClassView classManager;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; onSvcEvent uses chatAdapter and mLvChat, which are set
        // up in initView.
        EventBus.getDefault().register(this);
        attached = true;

        // classManager is set only here and only for a ClassHost context; until then doSendMsg
        // returns false.
        if (this.getContext() instanceof ClassHost) {
            ClassHost host = (ClassHost)this.getContext();
            classManager = host.getClassMgr();

            if (classManager.getChatMessages() != null) {
                messages.addAll(classManager.getChatMessages());
            }

            chatAdapter.setMessages(messages);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        attached = false;

        if (this.getContext() instanceof ClassHost) {
            // Cleared so that the next attach, which copies the host's messages again, does not
            // duplicate them.
            messages.clear();
        }

        classManager = null;
    }

    @OnClick({R.id.iv_msg_close, R.id.btn_send, R.id.btn_comm, R.id.et_content})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_msg_close:
            hide();
            break;
        case R.id.btn_send:
            doSendMsg(mEtContent.getText().toString());
            break;
        case R.id.btn_comm:
            mLayoutSentence.setVisibility(mLayoutSentence.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            break;
        case R.id.et_content:
            mLayoutSentence.setVisibility(View.GONE);
            // Built once and reused; its dismiss listener copies the dialog's text back into the
            // input field.
            if (sentenceDialog == null) {
                sentenceDialog = new ClassInputDialog(getContext(), teacherMode);
                sentenceDialog.setOwnerActivity((Activity) getContext());
                sentenceDialog.setCallback(OpenClassMsgView.this);
                sentenceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mEtContent.setText(sentenceDialog.getContent());
                    }
                });
            }
            sentenceDialog.show();
            break;
        // Phrase rows from initView: the empty-tag row closes the panel, and any other row fills
        // the input without sending.
        case R.id.tag_first:
            String content = String.valueOf(v.getTag());
            if (TextUtils.isEmpty(content)) {
                mLayoutSentence.setVisibility(View.GONE);
            } else {
                mEtContent.setText(content);
            }
            break;
        }

    }

    /**
     * 文字聊天发送接口
     */
    @Override
    public boolean doSendMsg(@NotNull String msg) {
        // Checks run in order: empty text, then no class manager (silent), then the two state
        // flags, each with a toast. Any failure returns false and leaves the input text in place.
        if (TextUtils.isEmpty(msg)) {
            UiUtil.showToast("请输入发送消息的内容");
            return false;
        }

        if (classManager == null) {
            return false;
        }

        ClassState state = classManager.getState();
        if (state.isFlagOne()) {
            UiUtil.showToast("管理员已经设置成静音模式，无法进行文字聊天。");
            return false;
        }

        if (state.isFlagTwo()) {
            UiUtil.showToast("当前您无法发言");
            return false;
        }

        // Reached only after every check passes, so rejected text stays in the input for another
        // try.
        mEtContent.setText("");
        mLayoutSentence.setVisibility(View.GONE);

        // 隐藏软键盘
        DensityUtil.hideSoftInput((Activity) getContext());

        classManager.sendTextChat(msg);

        return true;
    }

    @Override
    public void showCommon() {
        // Relies on sentenceDialog already existing; the callback that calls this is registered
        // only on that dialog, in onClick.
        sentenceDialog.dismiss();
        mLayoutSentence.setVisibility(View.VISIBLE);
    }

    /**
     * 消息区域吃掉消息,防止穿透到下面的ui
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
