/*
 * Runs the open-class discussion tab: a message list plus a teacher-only filter, a raise-hand mic
 * button and a send button. MessageData events arrive on the main thread. Type 20007 appends a
 * TextChatBean to the lists, and type 20012 updates micState and switches mic, loudspeaker and
 * button visuals through classManager. Clicks are refused until the class is free or booked, and
 * sending also checks ClassState flags. The host must be an OpenClassActivity, and the arguments
 * must carry the class detail.
 */
package com.gardenor.ac.openclass.frag.tab;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenor.ac.classroom.message.MessageData;
import com.gardenor.ac.openclass.adapter.OpenClassTalkAdapter;
import com.gardenor.ac.openclass.bean.OpenClassDetailBean;
import com.gardenor.ac.openclass.dialog.OpenClassInputDialog;
import com.gardenor.ac.openclass.frag.view.OpenClassChatEmptyView;
import com.gardenor.ac.openclass.presenter.ClassState;
import com.gardenor.ac.openclass.presenter.ClassView;
import com.gardenor.ac.openclass.ui.OpenClassActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.TextChatBean;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.kid.baseui.BaseFragment;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class OpenClassChatFragment extends BaseFragment {

    private static final String TAG = OpenClassChatFragment.class.getSimpleName();
    /**
     * allMessages receives every chat message; teacherMessages receives only those with isTeacher
     * set or for which isMe is true, so the teacher-only view still shows the user's own messages.
     * Both only grow, in arrival order.
     */
    private List<TextChatBean> teacherMessages = new LinkedList<>(), allMessages = new LinkedList<>();
    private OpenClassInputDialog inputDialog;
    /**
     * Loaded once in initView; started by showMicActive and cleared by hideMicActive.
     */
    private Animation micInnerAnim, micOuterAnim;

    /**
     * Taken from the host activity in onAttach and used for mic, speaker, camera and chat calls,
     * and read for ClassState at each send.
     */
    private ClassView classManager;

    @BindView(R.id.rl_chat_list) ViewGroup mLayoutChatRoot;
    @BindView(R.id.lv_open_class) ListView mPullListView;
    @BindView(R.id.rl_openclass_btns) View mLayoutBtns;
    @BindView(R.id.iv_only_tea) ImageView mIvOnlyTea;
    @BindView(R.id.fl_open_mic) View mLayoutMic;
    @BindView(R.id.iv_mic_avatar) ImageView mIvMicAvatar;
    @BindView(R.id.iv_open_mic) ImageView mIvOpenMic;
    @BindView(R.id.iv_mic_inner_anim) View mIvOpenMicInnerAnim;
    @BindView(R.id.iv_mic_outer_anim) View mIvOpenMicOutterAnim;
    @BindView(R.id.iv_open_send_msg) ImageView mIvOpenSendMsg;
    @BindView(R.id.ll_unread) View mLayoutUnread;

    private OpenClassTalkAdapter chatAdapter;
    private OpenClassDetailBean classDetail; // 课堂的基本信息
    private boolean onlyTeacher = false;
    /**
     * Holds the last fact value from a 20012 event; 0 is the initial value and the only one for
     * which a mic click passes true to setCameraEnabled.
     */
    private int micState = 0; // 麦克风当前状态，由服务端通知更新

    @Override
    public int getLayoutId() {
        return R.layout.fragment_open_class_chat;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an OpenClassActivity.
        classManager = ((OpenClassActivity) context).getClassMgr();
    }

    @Override
    public void initView(View contentView) {
        ButterKnife.bind(this, contentView);

        // Tapping the empty view restores the buttons just as tapping a row does, so they can come
        // back when there are no messages.
        OpenClassChatEmptyView emptyView = new OpenClassChatEmptyView(getContext());
        emptyView.setEmptyContent(R.drawable.icon_empty_content, "没有讨论消息");
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutBtns.setVisibility(View.VISIBLE);
            }
        });
        chatAdapter = new OpenClassTalkAdapter(getActivity());
        chatAdapter.setListener(new OpenClassTalkAdapter.LastItemListener() {
            @Override
            public void onLastItem() {
                mLayoutUnread.setVisibility(View.GONE);
            }
        });
        chatAdapter.setItems(allMessages);
        mPullListView.setAdapter(chatAdapter);

        chatAdapter.notifyDataSetChanged();

        // The empty view is added beside the list, filling the parent; setEmptyView lets the
        // ListView show it whenever the adapter is empty.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) mPullListView.getParent()).addView(emptyView, lp);
        mPullListView.setEmptyView(emptyView);

        mPullListView.smoothScrollToPosition(chatAdapter.getCount() - 1);

        micInnerAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.open_class_fade_out_inner);
        micOuterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.open_class_fade_outter);

        DisplayImageOptions options = UiUtil.createTeaImageOptions(getActivity());
        ImageLoader.getInstance().displayImage(AppState.myAvatarUrl, mIvMicAvatar, options);

        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLayoutBtns.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initParam(@Nullable Bundle bundle) {
        // Every click reads classDetail, so the arguments must supply it under this key before the
        // user can interact.
        classDetail = (OpenClassDetailBean) bundle.getSerializable("opneClassBean");
    }

    public void setReserved(String reserved) {
        // Writes the reservation value into the same classDetail whose isBooked and isFreeCharge
        // results gate every click.
        classDetail.isReserved = reserved;
    }

    /**
     * All five bound views route here, and the booking gate runs first, so even scrolling to
     * unread messages or restoring the buttons is refused until the class is free or booked.
     */
    @OnClick({R.id.iv_only_tea, R.id.iv_open_mic, R.id.iv_open_send_msg, R.id.rl_chat_list, R.id.ll_unread})
    @Override
    public void onClick(View v) {
        // 未预约且非免费课程时，不允许操作，提示用户预约课程
        if (!classDetail.isFreeCharge() && !classDetail.isBooked()) {
            UiUtil.showToast2(getActivity(), "请先预约课程");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_only_tea:
                setOnlyTeacher(!onlyTeacher);
                break;
            case R.id.iv_open_mic:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Openclassmainpagedo", "举手");
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Openclassroom", "举手");
                if (micState == 0) {
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "举手");
                }
                LogUtil.logClass("onMicBtnClicked:" + micState);
                // Passes true only when micState is 0, and false for 1, 2 or any other value.
                classManager.setCameraEnabled(micState == 0 ? true : false);

                break;
            case R.id.iv_open_send_msg:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Openclassmainpagedo", "聊天按钮");
                // The buttons hide while the dialog is open and reappear from the dismiss listener
                // or after a successful send.
                mLayoutBtns.setVisibility(View.INVISIBLE);
                // The dialog and its listeners are built once and reused; the callback reads
                // classDetail and classManager state at each send, not at creation.
                if (inputDialog == null) {
                    inputDialog = new OpenClassInputDialog(getActivity());

                    inputDialog.setOwnerActivity(getActivity());
                    inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mLayoutBtns.setVisibility(View.VISIBLE);
                        }
                    });
                    inputDialog.setMCallback(new OpenClassInputDialog.SendCallback() {
                        @Override
                        public boolean doSendMsg(@NotNull String msg) {

                            // Repeated at send time because the booking can change through
                            // setReserved while the dialog is open.
                            if (!classDetail.isFreeCharge() && !classDetail.isBooked()) {
                                UiUtil.showToast2(getActivity(), "请先预约课程后发言");
                                return false;
                            }

                            if (TextUtils.isEmpty(msg)) {
                                UiUtil.showToast("请输入发送消息的内容");
                                return false;
                            }

                            // Fetched for each send, so a mute set after the dialog opened still
                            // blocks the message.
                            ClassState state = classManager.getState();
                            // 管理员静音,提示（“管理员已经设置成静音模式，无法进行文字聊天。“），点击取消；
                            if (state.isFlagOne()) {
                                UiUtil.showToast2(getActivity(), "管理员已经设置成静音模式，无法进行文字聊天。");
                                return false;
                            }
                            // 当前无法发言,则提示（“当前您无法发言“）点击取消
                            if (state.isFlagTwo()) {
                                UiUtil.showToast2(getActivity(), "当前您无法发言");
                                return false;
                            }

                            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "PublicClassSendChat");
                            // Nothing is appended to the lists here; they grow only in onSvcEvent
                            // on a 20007 event.
                            classManager.sendTextChat(msg);
                            mLayoutBtns.setVisibility(View.VISIBLE);
                            return true;
                        }
                    });
                }
                inputDialog.show();
                break;
            case R.id.rl_chat_list:
                mLayoutBtns.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_unread:
                // Jumps to the newest item; the adapter's LastItemListener can also hide the
                // badge.
                mPullListView.smoothScrollToPosition(chatAdapter.getCount() - 1);
                mLayoutUnread.setVisibility(View.GONE);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Swaps the adapter's backing list and the filter icon; onSvcEvent keeps both lists current,
     * so switching loses no messages received in the meantime.
     */
    private void setOnlyTeacher(boolean onlyTeacher) {
        this.onlyTeacher = onlyTeacher;
        if (onlyTeacher) {
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Openclassmainpagedo", "只看老师");
            mIvOnlyTea.setImageResource(R.drawable.openclass_teacher_all_default);
            chatAdapter.setItems(teacherMessages);
            chatAdapter.notifyDataSetChanged();
        } else {
            mIvOnlyTea.setImageResource(R.drawable.openclass_teacher_default);
            chatAdapter.setItems(allMessages);
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean needEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSvcEvent(MessageData data) {

        // Types other than 20007 and 20012 are ignored.
        switch (data.type) {
            case 20007:

                // A 20007 payload must be a TextChatBean, or the cast throws.
                TextChatBean chatBean = (TextChatBean) data.payload;

                allMessages.add(chatBean);
                if (chatBean.isTeacher || chatBean.isMe()) {
                    teacherMessages.add(chatBean);
                }

                // 获取底部的Position，与未有新消息前的位置对比，如果当前在底部，则滚动到底部，否则提示
                int lastPosi = mPullListView.getLastVisiblePosition();
                chatAdapter.notifyDataSetChanged();
                // lastPosi was read before the refresh: with 5 items and position 4 visible, the
                // new count is 6 and 6 - 2 = 4 matches, so it scrolls to 5; had the user scrolled
                // up to position 2, the badge would appear instead.
                if (lastPosi == chatAdapter.getCount() - 2) {
                    mPullListView.smoothScrollToPosition(chatAdapter.getCount() - 1);
                } else {
                    mLayoutUnread.setVisibility(View.VISIBLE);
                }
                break;
            case 20012:
                // The payload must be an Integer; a null payload throws on unboxing.
                int fact = (Integer) data.payload;
                // micState still holds the previous value here, since it is updated only after the
                // switch.
                LogUtil.logClass("onMicStateNotifyCallback,onstage?" + micState + ",fact?" + fact);
                switch (fact) {
                    // Case 1 closes the mic and turns the loudspeaker on; hideMicActive hides the
                    // avatar and showHangUpButton shows it again, so this order leaves the avatar
                    // visible.
                    case 1:
                        hideMicActive();
                        showHangUpButton();
                        classManager.closeMic();
                        classManager.setLoudSpeaker(true);
                        break;
                    case 2: // 发言中
                        showMicActive();
                        classManager.openMic();
                        classManager.setLoudSpeaker(false);
                        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Openclassroom", "发言");
                        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "发言");
                        break;
                    // Any value other than 1 or 2, including 0, returns to the raise-hand look
                    // with the mic closed and the avatar hidden.
                    default:
                        hideMicActive();
                        showHandButton();
                        classManager.closeMic();
                        classManager.setLoudSpeaker(true);
                        break;
                }
                // Stored last so the next mic click picks its setCameraEnabled argument from this
                // value.
                micState = fact;
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reporting only while resumed keeps start and end calls paired: a hint set before resume
        // is reported by onResume, and one set while resumed is reported here.
        if (isResumed()) {
            reportPageVisibility(isVisibleToUser);
        }
    }

    private void reportPageVisibility(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            com.umeng.analytics.MobclickAgent.onPageStart("讨论");
        } else {
            com.umeng.analytics.MobclickAgent.onPageEnd("讨论");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Openclassmainpage", "讨论");
        if (getUserVisibleHint()) {
            reportPageVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible page was started, so only a visible page is ended.
        if (getUserVisibleHint()) {
            reportPageVisibility(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showMicActive() {
        mIvOpenMicInnerAnim.setVisibility(View.VISIBLE);
        mIvOpenMicInnerAnim.startAnimation(micInnerAnim);
        mIvOpenMicOutterAnim.setVisibility(View.VISIBLE);
        mIvOpenMicOutterAnim.startAnimation(micOuterAnim);
        mIvMicAvatar.setVisibility(View.VISIBLE);
        mIvOpenMic.setVisibility(View.GONE);
    }

    /**
     * Reverses showMicActive; clearing the animations stops the rings, not just hides them.
     */
    private void hideMicActive() {
        mIvOpenMicInnerAnim.setVisibility(View.GONE);
        mIvOpenMicInnerAnim.clearAnimation();
        mIvOpenMicOutterAnim.setVisibility(View.GONE);
        mIvOpenMicOutterAnim.clearAnimation();
        mIvOpenMic.setVisibility(View.VISIBLE);
        mIvMicAvatar.setVisibility(View.GONE);
    }

    /**
     * Restyles the mic button and shows the avatar but leaves mIvOpenMic visible, as hideMicActive
     * just set it.
     */
    private void showHangUpButton() {
        mIvOpenMic.setBackgroundResource(R.drawable.openclass_chat_circle_hang_up);
        mIvOpenMic.setImageResource(R.drawable.openclass_hand_default_white);
        mIvMicAvatar.setVisibility(View.VISIBLE);
    }

    private void showHandButton() {
        mIvOpenMic.setBackgroundResource(R.drawable.openclass_chat_circle);
        mIvOpenMic.setImageResource(R.drawable.openclass_hand_default);
        mIvMicAvatar.setVisibility(View.GONE);
    }
}
