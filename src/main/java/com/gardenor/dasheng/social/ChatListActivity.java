package com.gardenor.dasheng.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.achievement.HongBaoDialog;
import com.gardenor.dasheng.adapter.TalkViewPagerAdapter;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.bean.Expression;
import com.gardenor.dasheng.bean.HongBaoBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.database.MessageStore;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.social.AudioRecord.RecordButton;
import com.gardenor.dasheng.social.Data.AnnounceBean;
import com.gardenor.dasheng.social.Data.BaseMessageItem;
import com.gardenor.dasheng.social.Data.EmojiHelper;
import com.gardenor.dasheng.social.Data.GroupInfo;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.social.Data.OssUploadTask;
import com.gardenor.dasheng.social.Data.SharePostBean;
import com.gardenor.dasheng.social.Data.ShareTeacherBean;
import com.gardenor.dasheng.social.classchat.LoadMemberListTask;
import com.gardenor.dasheng.social.classchat.LoadNoticeListTask;
import com.gardenor.dasheng.social.classchat.LoadNoticeTask;
import com.gardenor.dasheng.social.dialog.ShareDialog;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.Md5Util;
import com.gardenor.dasheng.view.MyChatListView;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天主页
 */
public class ChatListActivity extends AbsBaseActivity implements OssUploadTask.UploadCallback,
        BaseAsyncTask.TaskCallback, WeakHandler.MessageListener, MyChatListView.PullRefreshListener {

    private String GVersionNumber;
    private final int EMOJI_COLUMN = 8; // 每行的个数
    private final int EMOJI_ROW = 3; // 每页的行数
    private final int EMOJI_COUNT_PER_PAGE = EMOJI_COLUMN * EMOJI_ROW - 1; // 每页放置多少个表情
    private ViewPager mEmojiViewPager;  //表情的分页布局器
    private LinearLayout mPagerNumLayout, mEmojiLayout; //分页下标 , 表情的整体布局器
    View mLine,mEmoji;

    private EditText mInputBox;
    private MyChatListView mPullToRefresh;
    private ChatListAdapter mAdapter;

    private int mLastUsedAudioId;
    private int mLastSendLocalId, mQueryNumber; // 本条消息刷新成功后，下次刷新的消息数目
    private LinearLayout mHeadView, linBack, linClassManager; // 下拉刷新的显示
    private ImageView imgVoice;
    private TextView imgVoiceWord; // the toggle's word, laid over it: 语音 or 键盘
    private View titleView, mSendBtn; //布局标识
    private TextView tvBack, tvTitle, tvClassManager; //布局UI
    private TextView mNetworkHint; // 在线人数为0时的提示文字

    private RelativeLayout mChatpopupLayout;//聊天页面顶部公告,鼠标点击可以跳转到公告页面
    private final List<BaseMessageItem> mMsgsInProgress = Collections.synchronizedList(new LinkedList<BaseMessageItem>());
    private boolean mLoadMoreOk = true, mFirstLoad = true;
    // 记录最大的serverMsgId，用于过滤重复消息
    private long mLargestServerMsgId = Long.MIN_VALUE;
    private final MessageStore mDb = MessageStore.getInstance();
    private final List<BaseMessageItem> mMessages = new LinkedList<>(); // 可见消息列表
    private BaseMessageItem mFirst; //到目前为止已排序的第一条聊天内容

    /**
     * 加载动画相关
     */
    private ImageView mLoading;
    private RotateAnimation mAnimation;
    private static final String KEY_LAST_USED_AUDIO_ID = "key_last_used_audio_id";
    public static final String KEY_LAST_SEND_LOCAL_ID = "key_last_send_local_id";
    public static final String KEY_GROUP_ID = "key_group_id", KEY_GROUP_NAME = "key_group_name";
    public static final int TIME_OUT = 120; // 发送消息超时时间
    public static final int QUERY_NUMBER = 20; // 每次实际请求消息数目
    public static final int MSG_SHOW_NO_DATA_HINT = 1003;
    public static final int QUERY_GROUPMEMBER = 1009;
    private final SocialManager.SocialListener mSocialCallback = new SocialManager.SocialListener() {

        @Override
        public void onCountChanged(int onlineCount) {
            if (isFinishing()) return;
            if (onlineCount == 0) {
                mNetworkHint.setVisibility(View.VISIBLE);
            } else {
                mNetworkHint.setVisibility(View.GONE);
            }
        }

        @Override
        public void onConnected() {
            if (isFinishing()) return;
            mAdapter.notifyDataSetChanged();
        }

        /**
         * 当通道切换班级时刷新视图
         */
        @Override
        public void onClassSwitched(long classId) {
            if (isFinishing()) return;
            if (null != mGroup && mGroup.id == classId) {
                for (BaseMessageItem item : mMessages) {
                    item.sender = null; // 清空之前
                }
                generateMemberMap(mGroup); // 重建缓存
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMessageSent(BaseMessageItem msg) {
            if (msg.classId != mGroup.id || isFinishing()) return;
            long localId = msg.localMsgId;
            boolean success = false;
            synchronized (mMsgsInProgress) {
                if (mMsgsInProgress.size() > 0) {
                    Iterator<BaseMessageItem> it = mMsgsInProgress.iterator();
                    while (it.hasNext()) {
                        BaseMessageItem inProgress = it.next();
                        if (inProgress.localMsgId > localId) {
                            // localId较大的消息尚未确认，跳过
                            continue;
                        }
                        if (inProgress.sendState == 0) {
                            success = true;
                            // 更新UI上的进度气泡
                            inProgress.sendState = msg.sendState;
                        }
                        it.remove();
                    }
                }
            }
            if (success) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHistoryLoaded(List<BaseMessageItem> messages) {
            if (isFinishing()) return;
            if (messages.get(0).classId != mGroup.id) return;
            for (BaseMessageItem item : messages) {
                if (item.serverMsgId <= mLargestServerMsgId) {
                    continue;
                }
                mLargestServerMsgId = item.serverMsgId; // 简单记录最大的
                mMessages.add(item);
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onMessageReceived(BaseMessageItem msg) {
            if (isFinishing()) return;
            if (msg.classId == mGroup.id && msg.serverMsgId > mLargestServerMsgId) {
                mLargestServerMsgId = msg.serverMsgId; // 简单记录最大的
                mMessages.add(msg);
                mAdapter.notifyDataSetChanged();
                if (mPullToRefresh.getLastVisiblePosition() + 1 == mMessages.size() - 1) {
                    //如果listview滑动到最后一条信息,再出现新的消息, 滑动listview到最底部
                    mPullToRefresh.setSelection(mAdapter.getCount() - 1);
                }
                unReadInc();
            }
        }

        @Override
        public void onHeartbeat() {
            if (isFinishing()) return;
            synchronized (mMsgsInProgress) {
                if (mMsgsInProgress.size() > 0) {
                    int currentTime = (int) (System.currentTimeMillis() / 1000);
                    Iterator<BaseMessageItem> it = mMsgsInProgress.iterator();
                    while (it.hasNext()) {
                        BaseMessageItem inProgress = it.next();
                        if (inProgress.sendState != 0) {
                            // 已不在发送中的消息移出队列
                            it.remove();
                        } else if (currentTime - inProgress.sendTime >= TIME_OUT) {
                            // 超时标记为发送失败
                            inProgress.sendState = 5;
                            it.remove();
                        }
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onGroupLoaded(GroupState group) {
            if (isFinishing()) return;
            mMessages.clear();
            mMsgsInProgress.clear();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onAnnounceChanged(AnnounceBean bean) {
            if (isFinishing())
                return;

            if (SocialManager.getInstance().getState() == 1)
                return;

            if (!TextUtils.isEmpty(bean.noticeTitle) && !TextUtils.isEmpty(bean.noticeContent))
                showNoticeMenu(bean);
            else {
                //有消息产生，由于是走socket无主体，那么需要自己去单独请求
                new LoadNoticeTask(ChatListActivity.this, ChatListActivity.this, 1005, bean.groupId, bean.noticeId).execute(new Void[0]);
            }
        }
    };

    private final Handler mHandler = new WeakHandler(this);

    private TextView mTvUnread, mTvAt; // 顶部的有多少条未读，或有人@自己的提示
    private int mUnread = 0; // 未读数目
    private boolean mProcessingUnread; // 处理未读的逻辑

    private int mAt = -1; // 当前第一个@自己消息的位置
    long mFirstAtSender = -1L, mFirstAtMsgId = -1L; // 第一条@自己消息所在的用户userId，serverMsgId
    private boolean mProcessingAt; // 执行@自己消息标志
    private int mSize; // 当前保存在客户端的消息数目
    private int MAX_INDEX = 199; // 由于位置是从0开始，故此处是查询数目-1
    private final SocialManager mCc = SocialManager.getInstance();
    private boolean isTextShowing = true;   //表情的状态是否显示?
    private GroupState mGroup;

    /**
     * 录音相关
     */
    private RecordButton btnVoice;    //按住说话控件

    private final RecordButton.RecordEventListener mRecordAudioListener = new RecordButton.RecordEventListener() {

        @Override
        public void onRecordFinish(File audio, int duration) {
            com.umeng.analytics.MobclickAgent.onEvent(ChatListActivity.this, "SendVioceMassage");
            BaseMessageItem msg = new BaseMessageItem();
            msg.audioMsgId = ++mLastUsedAudioId;
            msg.localMsgId = Integer.MAX_VALUE;
            msg.networkPath = "";
            msg.localPath = audio.getAbsolutePath();
            boolean hasNetwork = NetUtil.checkNet(ChatListActivity.this);
            // 预先标记为发送中，避免在网络切换阶段还没收到通知时的错误
            if (!hasNetwork) {
                msg.sendState = 5;
            } else {
                msg.sendState = 0;
                mMsgsInProgress.add(msg);
                mCc.sendMessage(null);
            }
            msg.duration = duration;
            msg.sendTime = (int) (System.currentTimeMillis() / 1000);

            msg.type = 1; // 语音
            msg.classId = mGroup.id;
            if (-1 == mUserId) {
                mUserId = DensityUtil.getLongOrDefault(AppState.userId, 0);
            }
            msg.senderId = mUserId;

            mDb.saveMessage(msg);
            mMessages.add(msg);
            mAdapter.notifyDataSetChanged();
            // 列表滚动到最后
            mPullToRefresh.setSelection(mAdapter.getCount() - 1);
            if (!hasNetwork) {
                return;
            }
            doUpload(msg, audio);
        }

        @Override
        public void onRecordCancel() {
            // do nothing
        }
    };

    public void onAudioUploadFail(BaseMessageItem audio) {
        mMsgsInProgress.remove(audio);
        mDb.markAudioSent(audio);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 继续发送语音
     *
     * @param audio
     */
    public void continueSendAudio(BaseMessageItem audio) {
        if (audio.sendState != 0) {
            // 用户可能在上传时，点击了重新发送
            return;
        }
        // 由于重新刷新消息效率太低，采用后期替换的方式
        int oldAudioMsgId = audio.audioMsgId;
        audio.localMsgId = ++mLastSendLocalId;
        mDb.replaceByAudioId(audio, oldAudioMsgId);
        mCc.sendMessage(audio);
    }

    private void doUpload(BaseMessageItem msg, File image) {
        msg.localPath = image.getAbsolutePath();
        OssUploadTask uploadTask = new OssUploadTask(msg, this, msg.localPath);
        uploadTask.run();
    }

    // 表情分页的GridView
    private ArrayList<View> grids = new ArrayList<>();

    public static final String KEY_SHARE_TEACHER_BEAN = "cmd_share_teacher_bean";
    private Serializable mShareBean;

    private View mNoticeClose;
    private TextView mNoticeTitle;

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            highlightIndicator(position);
        }

        private void highlightIndicator(int position) {
            // 设置滚动页下标高亮
            int itemCount = mPagerNumLayout.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                if (position == i) {
                    mPagerNumLayout.getChildAt(i).setBackgroundResource(R.drawable.emoji_page_highlight);
                } else {
                    mPagerNumLayout.getChildAt(i).setBackgroundResource(R.drawable.emoji_page_normal);
                }
            }
        }
    }

    /**
     * 表情的适配器
     */
    private TalkViewPagerAdapter myPagerAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCc.removeListener(mSocialCallback);
        if (mGroup != null)
            SocketManager2.getInstance().leaveRoom(mGroup.id);
    }

    private String mCopyContent, mVoiceUrl, mStuId;
    private CustomDialog mDialogBuilder;

    private void showSubmitDialog() {
        String url = ServerConfig.serverUrl + "/ClassChat/getQtType";
        Map<String, String> params = new HashMap<>();
        String success_token = TokenStore.getToken(MainApplication.getInstance());
        params.put("talk_token", success_token);
        params.put("userId", AppState.userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DensityUtil.bindActivity(new WeakReference<Activity>(this), new DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener>(null), false);
        Intent intent0 = getIntent();
        long groupId = intent0.getLongExtra(KEY_GROUP_ID, 0);
        mClassName = intent0.getStringExtra(KEY_GROUP_NAME);

        SocketManager2.getInstance().enterRoom(groupId);
        mGroup = mCc.findGroup(groupId);
        mLastSendLocalId = SharedPreferenceUtil.getIntValueFromSP("Config", KEY_LAST_SEND_LOCAL_ID + AppState.userId + mGroup.id, Integer.MIN_VALUE);
        mLastUsedAudioId = SharedPreferenceUtil.getIntValueFromSP("Config", KEY_LAST_USED_AUDIO_ID + AppState.userId + mGroup.id, Integer.MIN_VALUE);
        mHeadView = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_chatlistview_header, null);
        mLoading = (ImageView) mHeadView.findViewById(R.id.my_loading);

        // 设置旋转动画
        mAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(1500);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setFillAfter(true);
        super.onCreate(savedInstanceState);
        startLoadingAnim();
        getGroupMembers();

        //公告处理
        handleAnnounce();

        //其他客户端发送消息到详情界面
        handleExtra(getIntent());
    }

    /**
     * 首先查看是否有公告消息
     */
    private void handleAnnounce() {
        if (SocialManager.getInstance().getState() == 0)
            getAnnouncementList();
    }

    private void getAnnouncementList() {
        LoadNoticeListTask task = new LoadNoticeListTask(this, this, 1004);
        task.groupId = mGroup.id;

        task.execute(new Void[0]);
    }

    private void handleExtra(Intent intent) {
        // 获取其他页面分享到聊天室的内容
        if (intent == null)
            return;
        mShareBean = intent.getSerializableExtra(KEY_SHARE_TEACHER_BEAN);

    }

    /**
     * 获取组成员
     */
    private void getGroupMembers() {
        //判断是否第一次请求  如果时第一次请求将查询成员信息，并且保存起来
        GVersionNumber = SharedPreferenceUtil.
                getStringValueFromSP("Group", "GVersion_number" + AppState.userId + mGroup.id, "");
        if (TextUtils.isEmpty(GVersionNumber)) {
            queryGroupMember();
        } else {
            //判断是否超过6个小时
            mLastRefreshTime = SharedPreferenceUtil.getLongValueFromSP("Group", "last_update_time" + AppState.userId + mGroup.id);
            if (System.currentTimeMillis() - mLastRefreshTime >= 21600000L) {
                queryGroupMember();
            } else {
                SocialManager.getInstance().queryMemberAsync(mGroup.id, mHandler, QUERY_GROUPMEMBER);
            }
        }
    }

    private void queryGroupMember() {
        LoadMemberListTask task = new LoadMemberListTask(this, this, 1001);
        task.groupId = mGroup.id;
        task.hashCode = GVersionNumber;
        task.execute(new Void[0]);
    }

    @Override
    protected void onPause() {
        SharedPreferenceUtil.setIntDataIntoSP("Config", KEY_LAST_SEND_LOCAL_ID + AppState.userId + mGroup.id, mLastSendLocalId);
        SharedPreferenceUtil.setIntDataIntoSP("Config", KEY_LAST_USED_AUDIO_ID + AppState.userId + mGroup.id, mLastUsedAudioId);
        btnVoice.cancelRecord();
        //隐藏键盘和选择表情的控件
        DensityUtil.hideSoftInput(ChatListActivity.this, mInputBox);

        if (mEmojiLayout.getVisibility() == View.VISIBLE)
            mEmojiLayout.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    public void setLayout() {
        setTitleState(false);
        setNeedNetwork(false);
        View rootView = initLayout(R.layout.chat_list_activity);
        initViews(rootView);
        // 处理未读和@自己的消息功能
        handleAtAndUnread();
        setContentView(rootView);
        // 初始化表情
        initEmoticon();

        if (!NetUtil.checkNet(this)) {
            UiUtil.showToast2(getApplicationContext(), "");
        }

    }

    private void queryHistory() {
        mQueryNumber = QUERY_NUMBER;
        queryHistory(mQueryNumber);
    }

    private void queryHistory(int queryNumber) {
        QueryHistoryTask task = new QueryHistoryTask(this, this, 1002);
        task.classId = mGroup.id;
        task.firstMessage = mFirst;
        task.inProgressList = mMsgsInProgress;
        task.queryNumber = queryNumber;

        task.execute(new Void[0]);
    }

    private void initEmoticon() {
        initGridView();
    }

    private void initViews(View rootView) {
        mNetworkHint = (TextView) rootView.findViewById(R.id.connect_state);
        mNetworkHint.setVisibility(View.GONE);
        mPullToRefresh = (MyChatListView) rootView.findViewById(R.id.chat_list);
        mPullToRefresh.setPullRefreshListener(this);
        //隐藏键盘监听器
        mPullToRefresh.setHideKeyBoardListener(new MyChatListView.HideKeyboardListener() {
            @Override
            public void onTouchDown() {
                DensityUtil.hideSoftInput(ChatListActivity.this, mInputBox);

                if (mEmojiLayout.getVisibility() == View.VISIBLE)
                    mEmojiLayout.setVisibility(View.GONE);
            }
        });
        mAdapter = new ChatListAdapter(this, mMessages, mGroup);
        mAdapter.setForwardListener(new ChatListAdapter.ForwardListener() {
            @Override
            public void onForward(String content, String url, String id) {
                mCopyContent = content;
                mVoiceUrl = url;
                mStuId = id;
                showSubmitDialog();
            }
        });
        // 长按消息@发送者
        mAdapter.setOnItemLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BaseMessageItem msg = (BaseMessageItem) v.getTag();

                mInputBox.requestFocus();
                DensityUtil.showSoftInput(ChatListActivity.this, mInputBox);

                String targetIds = getAtTargetIds(mInputBox.getText());
                if (!targetIds.contains(String.valueOf(msg.senderId))) {
                    addAtTarget(msg.sender == null ? "" : msg.sender.name, msg.senderId, false);
                }
                return true;
            }
        });
        mPullToRefresh.setAdapter(mAdapter);
        registerLifyCycleListener(mAdapter);
        // 输入框
        mInputBox = (EditText) rootView.findViewById(R.id.input_box);
        mInputBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ChatListActivity.this.textChange(s, start, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入框没有内容，不能点击发送按钮
                if (s.length() == 0) {
                    mSendBtn.setEnabled(false);
                } else {
                    mSendBtn.setEnabled(true);
                }

                if (s.length() > 500) {
                    s.delete(500, s.length());
                    mInputBox.setText(s);
                    mInputBox.setSelection(500);
                    UiUtil.showToast2(getApplicationContext(), "最多输入500个字");
                }
            }
        });

        if (Build.VERSION.SDK_INT < 17) {
            // 低版本系统使用内置字体显示emoji
            mInputBox.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/AndroidEmoji.ttf"));
        }

        mInputBox.setOnFocusChangeListener(focushangeListener);

        // 发送确认按钮
        Button btnSend = (Button) rootView.findViewById(R.id.send_btn);
        btnSend.setOnClickListener(this);
        mSendBtn = btnSend;
        btnSend.setEnabled(false); // 输入框为空时不可发送
        // 表情画板Tab页
        mEmojiLayout = (LinearLayout) rootView.findViewById(R.id.emoji_layout);
        //语音输入按钮
        btnVoice = (RecordButton) rootView.findViewById(R.id.btn_voice);
        btnVoice.setEventListener(mRecordAudioListener);
        //输入框与键盘分割线,表情图片,表情分页布局器,表情分页滑动指示器
        mLine = rootView.findViewById(R.id.line);
        mEmoji = rootView.findViewById(R.id.image_e);
        mPagerNumLayout = (LinearLayout) rootView.findViewById(R.id.emoji_page_indicator);
        mEmojiViewPager = (ViewPager) rootView.findViewById(R.id.emoji_view_pager);
        mEmojiViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        //语音和输入框切换的按钮
        imgVoice = (ImageView) rootView.findViewById(R.id.ivPopUp);
        imgVoiceWord = (TextView) rootView.findViewById(R.id.ivPopUp_word);
        //标题布局
        titleView = rootView.findViewById(R.id.titvle_view);
        //标题的左边返回按钮
        linBack = (LinearLayout) titleView.findViewById(R.id.left);
        linBack.setOnClickListener(titleOnClickListener);
        tvBack = (TextView) titleView.findViewById(R.id.tv_left);
        tvBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_back_black));

        //标题的中间班级名字
        tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
        if (null != mClassName && mClassName.length() > 0) {
            tvTitle.setText(mClassName);
        } else {
            tvTitle.setText("");
        }
        if (AppState.screenWidth < 720) {
            tvTitle.setTextSize(18);
        }
        //标题的右边
        linClassManager = (LinearLayout) titleView.findViewById(R.id.right);
        linClassManager.setOnClickListener(titleOnClickListener);
        tvClassManager = (TextView) titleView.findViewById(R.id.tv_right);
        tvClassManager.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_chat_member));

        //公告布局
        mChatpopupLayout = (RelativeLayout) rootView.findViewById(R.id.chat_notice_layout);
        mNoticeTitle = (TextView) rootView.findViewById(R.id.chat_notice_title);
        mNoticeClose = rootView.findViewById(R.id.notice_close_rl);

        // 右上有多少条未读
        mTvUnread = (TextView) rootView.findViewById(R.id.tv_unread);
        // 右上有人@自己
        mTvAt = (TextView) rootView.findViewById(R.id.tv_at);
    }

    View.OnClickListener titleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left:
                    finish();
                    break;
                case R.id.right:
                    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classgroup", "");
                    //进入班级管理
                    Intent intent = new Intent(ChatListActivity.this, CManagerActivity.class);
                    if (mGroup != null) {
                        intent.putExtra("classId", mGroup.id);
                        intent.putExtra("className", mGroup.name);
                        startActivity(intent);
                    }
                    com.umeng.analytics.MobclickAgent.onEvent(ChatListActivity.this, "EnterClassManager");
                    break;
                default:
                    break;
            }
        }
    };

    // 输入框获得焦点时隐藏表情
    View.OnFocusChangeListener focushangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.input_box && hasFocus && mEmojiLayout.getVisibility() == View.VISIBLE) {
                mEmojiLayout.setVisibility(View.GONE);
            }
        }
    };

    private String mClassName = "";

    private void handleAtAndUnread() {
        mUnread = mGroup.pendingCount;
        mUnread = SharedPreferenceUtil.getIntValueFromSP("Group", "GroupUnread" + AppState.userId + mGroup.id, 0);
        SharedPreferenceUtil.setIntDataIntoSP("Group", "GroupUnread" + AppState.userId + mGroup.id, 0);
        mCc.updateGroupFlag(mGroup, false);

        mFirstAtMsgId = mGroup.endTime;
        mFirstAtSender = mGroup.startTime;
        mGroup.setSelected(false);

        if (mFirstAtMsgId >= 0) {
            showAt();
            mUnread = -1; // 隐藏Unread提示
            return;
        }

        if (mUnread > 0) {
            showUnRead();
        }
    }

    public void resend(BaseMessageItem msg) {
        if (!NetUtil.checkNet(this)) {
            UiUtil.showToast2(this, "");
            return;
        }
        msg.sendState = 0;
        msg.sendTime = (int) (System.currentTimeMillis() / 1000);
        if (msg.type == BaseMessageItem.TYPE_AUDIO) {
            // 语音需要先重新上传
            msg.localMsgId = Integer.MAX_VALUE;
            mMsgsInProgress.add(msg);
            mCc.sendMessage(null);
            doUpload(msg, new File(msg.localPath));
        } else {
            // 由于重新刷新消息效率太低，采用后期替换的方式
            int oldLocalId = msg.localMsgId;
            msg.localMsgId = ++mLastSendLocalId;
            mDb.replaceByLocalId(msg, oldLocalId);
            mMsgsInProgress.add(msg);
            mCc.sendMessage(msg);
            mAdapter.notifyDataSetChanged();
        }
    }

    public static final int AT_MEMBER_REQUEST = 9001;

    private void clearAtList() {
        if (null != mAtTargetList)
            mAtTargetList.clear();
    }

    private String getAtTargetIds(Editable text) {
        if (mAtTargetList == null || mAtTargetList.size() == 0) return "";
        StringBuilder sb = new StringBuilder();
        Iterator<Object[]> iterator = mAtTargetList.iterator();
        ImageSpan[] imageSpans = text.getSpans(0, mInputBox.length(), ImageSpan.class);
        int index = 0;
        while (iterator.hasNext()) {
            Object[] targetInfo = iterator.next();
            boolean exits = false;
            for (ImageSpan span : imageSpans) {
                if (targetInfo[0] == span) {
                    exits = true;
                    break;
                }
            }
            if (!exits) {
                iterator.remove();
            } else {
                if (index++ != 0) sb.append(',');
                sb.append(targetInfo[1]);
            }
        }
        return sb.toString();
    }

    public static final int EMOTICON_NUMBER = 64;  //表情总个数
    private long mUserId = -1;

    private BaseMessageItem buildSystemText() {
        BaseMessageItem systemText = new BaseMessageItem();
        systemText.type = 5; // 系统消息
        systemText.content = "";
        systemText.shareStar = "5,10";
        systemText.shareScore = "8,13";
        systemText.shareIcon = "";
        systemText.sendTime = (int) (System.currentTimeMillis() / 1000);
        systemText.classId = mGroup.id;
        systemText.localMsgId = ++mLastSendLocalId;
        if (-1 == mUserId)
            mUserId = DensityUtil.getLongOrDefault(AppState.userId, 0);
        systemText.senderId = mUserId;
        return systemText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                String text = mInputBox.getText().toString();
                if (text.trim().length() == 0) {
                    UiUtil.showToast2(getApplicationContext(), "不要发送空白内容");
                    clearAtList();
                    return;
                }
                String targetIds = getAtTargetIds(mInputBox.getText());
                com.umeng.analytics.MobclickAgent.onEvent(ChatListActivity.this, "SendTxtMassage");
                doSend(buildNewTextMessage(text, targetIds));
                mInputBox.setText("");
                clearAtList();
                break;
            case R.id.tv_unread:
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classgroup", "");
                mProcessingUnread = true;
                handleUnread();
                break;
            //当前第一个@消息出现
            case R.id.tv_at:
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classgroup", "");
                mProcessingAt = true;
                handleAt();
                break;

            default:
                super.onClick(v);
                break;
        }

    }

    /**
     * 发送消息
     *
     * @param msg
     */
    private void doSend(BaseMessageItem msg) {

        boolean hasNetwork = NetUtil.checkNet(this);
        // 无网络时直接标记为发送失败
        if (!hasNetwork) {
            msg.sendState = 2;
        }
        mDb.saveMessage(msg);
        mMessages.add(msg);

        if (hasNetwork) {
            mMsgsInProgress.add(msg);
            mCc.sendMessage(msg);
        }
        mAdapter.notifyDataSetChanged();
        // 列表滚动到最后
        int listHeight = mPullToRefresh.getLastVisiblePosition() - mPullToRefresh.getFirstVisiblePosition() + 1;
        if (mMessages.size() < listHeight) {
            mPullToRefresh.setSelection(0);
        } else {
            mPullToRefresh.setSelection(mAdapter.getCount() - 1);
        }

        // 未读数增加一条
        unReadInc();
    }

    public void onClickEdit(View v) {
        switch (v.getId()) {
            case R.id.image_e:       //表情
                hideOrShowEmoticonButton();
                break;
            case R.id.ivPopUp:       //语音
                hideOrShowVoiceButton();
                break;
            case R.id.input_box:
                if (mEmojiLayout.getVisibility() == View.VISIBLE)
                    mEmojiLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isKeyBoardShowing()) {
                DensityUtil.hideSoftInput(this);
                return true;
            } else {
                if (mEmojiLayout.getVisibility() == View.VISIBLE) {
                    mEmojiLayout.setVisibility(View.GONE);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isKeyBoardShowing() {
        return getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    /**
     * 隐藏或显示表情布局
     */
    private void hideOrShowEmoticonButton() {
        if (!isTextShowing) {
            isTextShowing = true;
            mLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmoji.getLayoutParams();
            layoutParams.topMargin = 0;
            mSendBtn.setVisibility(View.VISIBLE);
            mEmoji.setLayoutParams(layoutParams);
            mInputBox.setVisibility(View.VISIBLE);
            btnVoice.setVisibility(View.GONE);
            imgVoice.setImageResource(R.drawable.chat_to_audio);
            imgVoiceWord.setText(R.string.chat_voice);
        }
        if (mEmojiLayout.getVisibility() == View.GONE) {
            DensityUtil.hideSoftInput(ChatListActivity.this, mInputBox);
            mEmojiLayout.setVisibility(View.VISIBLE);

        } else {
            mEmojiLayout.setVisibility(View.GONE);

        }
    }

    /**
     * 隐藏或显示语音按钮
     */
    private void hideOrShowVoiceButton() {
        if (isTextShowing) {
            isTextShowing = false;
            mSendBtn.setVisibility(View.GONE);
            mInputBox.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            RelativeLayout.LayoutParams it = (RelativeLayout.LayoutParams) mEmoji.getLayoutParams();
            int height = DensityUtil.dpToPx(10.0F);
            it.topMargin = height;
            mEmoji.setLayoutParams(it);
            btnVoice.setVisibility(View.VISIBLE);
            imgVoice.setImageResource(R.drawable.chat_to_text);
            imgVoiceWord.setText(R.string.chat_keyboard);
            DensityUtil.hideSoftInput(ChatListActivity.this, mInputBox);
        } else {
            mSendBtn.setVisibility(View.VISIBLE);
            isTextShowing = true;
            RelativeLayout.LayoutParams it = (RelativeLayout.LayoutParams) mEmoji.getLayoutParams();
            it.topMargin = 0;
            mEmoji.setLayoutParams(it);
            mLine.setVisibility(View.VISIBLE);
            mInputBox.setVisibility(View.VISIBLE);
            btnVoice.setVisibility(View.GONE);
            imgVoice.setImageResource(R.drawable.chat_to_audio);
            imgVoiceWord.setText(R.string.chat_voice);
            mInputBox.requestFocus();
            DensityUtil.showSoftInput(ChatListActivity.this, mInputBox);
        }


        if (mEmojiLayout.getVisibility() == View.VISIBLE) {
            mEmojiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 处理Handler消息
     */
    @Override
    public void handleMsg(Message msg) {
        if (null == msg || isFinishing()) {
            return;
        }

        switch (msg.what) {
            case QUERY_GROUPMEMBER:
                List<GroupMember> mem = (List<GroupMember>) msg.obj;
                mGroup.members = mem;
                queryHistory();
                generateMemberMap(mGroup);
                break;
            case MSG_SHOW_NO_DATA_HINT:
                mPullToRefresh.resetPullState();
                showToast("没有更多数据了", 0);
                break;
            default:
                break;
        }

    }

    /**
     * 往List中头部添加历史消息
     */
    private void addHistoryItems(List<BaseMessageItem> items) {
        for (BaseMessageItem item : items) {
            mMessages.add(0, item);
        }
    }

    private long mLastRefreshTime;

    @Override
    public void onRefresh() {
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classgroup", "");
        if (mLoadMoreOk) {
            addHeaderRefreshView();
            queryHistory();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_NO_DATA_HINT, 500);
        }
        com.umeng.analytics.MobclickAgent.onEvent(this, "ViewHistoryMassage");
    }

    private static class QueryHistoryTask extends BaseAsyncTask {

        public QueryHistoryTask(Activity activity, TaskCallback callback, int msgWhat) {
            super(activity, callback, msgWhat);
        }

        public List<BaseMessageItem> inProgressList;

        public Handler handler;

        public int queryNumber;

        public BaseMessageItem firstMessage;

        public long classId;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadHistory((Void[]) params);
        }

        protected List<BaseMessageItem> loadHistory(Void... params) {
            List<BaseMessageItem> history = MessageStore.getInstance().loadHistory(classId, queryNumber, firstMessage);
            if (null == history) {
                return null;
            }
            // 载入数据库时筛选正在进行的保存到临时队列中
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            for (BaseMessageItem item : history) {
                if (currentTime - item.sendTime >= TIME_OUT && item.sendState == 0) {
                    item.sendState = 5;
                }
                if (item.sendState == 0) {
                    inProgressList.add(item);
                }
            }
            return history;
        }
    }

    private void initGridView() {
        List<List<Expression>> emojiList = initGridViewData();//得到所有分页的表情表
        int dot_margin_lr = (int) getResources().getDimension(R.dimen.chat_dot_margin_lr);
        int dot_wh = (int) getResources().getDimension(R.dimen.chat_dot_wh);
        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {   //选择表情的回调
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEmoticonClicked(parent, view, position, id);
            }
        };
        LayoutInflater inflater = LayoutInflater.from(this);
        //初始化view
        int pageNumer = 0;
        for (List<Expression> list : emojiList) {
            if (list != null) {
                View layout = inflater.inflate(R.layout.chat_emoji_page, mEmojiViewPager, false);
                GridView gridView = (GridView) layout.findViewById(R.id.gridview);
                gridView.setAdapter(new ExpressionAdapter(ChatListActivity.this, list));  //表情数据适配器
                gridView.setOnItemClickListener(itemListener);  //表情项的监听器
                grids.add(layout);

                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot_wh, dot_wh);
                params.leftMargin = dot_margin_lr;
                params.rightMargin = dot_margin_lr;
                imageView.setLayoutParams(params);
                if (pageNumer == 0) {
                    imageView.setBackgroundResource(R.drawable.emoji_page_highlight);
                } else {
                    imageView.setBackgroundResource(R.drawable.emoji_page_normal);
                }
                mPagerNumLayout.addView(imageView);
                pageNumer++;
            }
        }
        //设置表情gridView页码点
        myPagerAdapter = new TalkViewPagerAdapter(grids);
        mEmojiViewPager.setAdapter(myPagerAdapter);
    }

    //点击表情图标响应的事件
    protected void onEmoticonClicked(AdapterView<?> parent, View view, int position, long id) {
        //得到输入框的内容
        Editable mEditable = mInputBox.getEditableText();
        Expression expression = (Expression) parent.getAdapter().getItem(position);
        if (expression.isEmoji) {   //是表情
            int start = mInputBox.getSelectionStart();
            mEditable.insert(start, EmojiHelper.toSpannable(expression.content, this));
        } else if (expression.isBackSpace()) {
            mInputBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }
    private List<List<Expression>> initGridViewData() {
        List<List<Expression>> totalList = new ArrayList<>();
        int length = EmojiHelper.EMOJIS.length;
        List<Expression> list = null; // 每个list表示每一页的Emojicons对象
        for (int i = 0; i < length; i++) {
            if (i % (EMOJI_COUNT_PER_PAGE) == 0) {//以EMOJI_COUNT_PER_PAGE为单位，分割子list
                if (list != null) {
                    // 每页末尾的删除键
                    Expression exp = new Expression();
                    exp.isSurrogate = false;
                    exp.isEmoji = false;
                    exp.content = "";
                    list.add(exp);
                    totalList.add(list);
                }
                list = new ArrayList<>();
            }
            Expression em = new Expression();
            em.content = EmojiHelper.EMOJIS[i];
            if (EmojiHelper.EMOJIS[i].length() == 1) {
                em.isSurrogate = false;
            }
            list.add(em);
            if (i >= length - 1) {
                Expression exp = new Expression();
                exp.isSurrogate = false;
                exp.isEmoji = false;
                exp.content = "";
                list.add(exp);
                totalList.add(list);
            }
        }
        return totalList;

    }

    // 添加刷新效果
    private void addHeaderRefreshView() {
        if (mPullToRefresh.getHeaderViewsCount() < 1) {
            mPullToRefresh.setAdapter(null);
            mPullToRefresh.addHeaderView(mHeadView);
            mPullToRefresh.setAdapter(mAdapter);
        }
        mLoading.clearAnimation();
        mLoading.startAnimation(mAnimation);
    }

    /**
     * 处理查询组成员的结果集
     *
     * @param group
     */
    void generateMemberMap(GroupState group) {
        if (group.memberMap == null) {
            group.memberMap = new HashMap<>();
        } else {
            group.memberMap.clear();
        }
        List<GroupMember> members = group.members;
        if (members == null || members.size() == 0) return;

        for (GroupMember member : group.members) {
            if (member == null) continue;
            group.memberMap.put(member.id, member);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result, int msgWhat) {
        if (isFinishing()) return;
        switch (msgWhat) {
            case 1001: // 班级成员列表
                stopLoadingAnim();
                mGroup.members = (List<GroupMember>) result;
                generateMemberMap(mGroup);
                queryHistory();
                break;
            case 1002: // 聊天历史
                if (mFirstLoad) {
                    stopLoadingAnim();
                    mCc.addListener(mSocialCallback);// 首次加载成功后在注册，以免遗漏消息
                }
                if (mPullToRefresh.getHeaderViewsCount() > 0)
                    mPullToRefresh.removeHeaderView(mHeadView);
                mPullToRefresh.resetPullState();
                List<BaseMessageItem> history = (List<BaseMessageItem>) result;
                int size = (null == history) ? 0 : history.size();
                if (size < mQueryNumber) {
                    // 如果查出来数目比需要的少说明没有更多数据
                    mLoadMoreOk = false;
                }
                if (size == 0) {
                    if (!mFirstLoad) { // 首次查到0条不提示“没有更多数据了”
                        showToast("没有更多数据了", 0);
                    }
                    mPullToRefresh.setSelection(0);
                } else {
                    mFirst = history.get(size - 1);
                    if (mFirstLoad) {
                        mLargestServerMsgId = history.get(0).serverMsgId;
                    }
                    addHistoryItems(history);
                    mAdapter.notifyDataSetChanged();
                    if (mMessages.size() > history.size()) {
                        // 定位到刷新之前的第一条消息
                        mPullToRefresh.setSelection(history.size() - 1);
                    } else {
                        // 移动到最后一条消息
                        mPullToRefresh.setSelection(mMessages.size() - 1);
                    }
                    mFirstLoad = false;
                }
                if (null != mShareBean && null != mDialogBuilder) {
                    mDialogBuilder.dismiss();
                }
                if (null != mShareBean) {
                    mDialogBuilder = new CustomDialog(ChatListActivity.this, R.style.dialog_untran);
                    mDialogBuilder.setTitleText("").setTitleColor("")
                            .setMessage("").setMessageColor("")
                            .setEffectType(Effectstype.FadeIn)
                            .setTouchOutsideCancelable(false)
                            .setPositiveButton("")
                            .setNegativeButton("")
                            .setPositiveButtonListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mShareBean instanceof SharePostBean) {
                                        sendPostMessage();
                                    } else if (mShareBean instanceof ShareManager.ShareImageBean) {
                                        // 图片分享不在此处理
                                    } else if (mShareBean instanceof ShareTeacherBean) {
                                        sendShareTeacher();
                                        showBootPage();
                                    } else if (mShareBean instanceof HongBaoBean) {
                                        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classredpop", "");
                                        if (!NetUtil.checkNet(ChatListActivity.this)) {
                                            UiUtil.showToast2(ChatListActivity.this, "");
                                            return;
                                        }
                                        HongBaoBean hongBaoBean = (HongBaoBean) mShareBean;
                                        mDialogBuilder.dismiss();
                                        mDialogBuilder = null;
                                        // 进行下一步操作
                                        UiUtil.showLoading(ChatListActivity.this);
                                        String id = hongBaoBean.id + "";
                                        new SendHongBaoTask(ChatListActivity.this, ChatListActivity.this, 1006, "" + mGroup.id, md5Sign(), id).execute(new Void[0]);
                                    }
                                    if (null != mDialogBuilder) {
                                        mDialogBuilder.dismiss();
                                        mDialogBuilder = null;
                                    }
                                }

                            }).setNegativeButtonListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (null != mDialogBuilder) {
                                if (mShareBean instanceof HongBaoBean) {
                                    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Classredpop", "");
                                    HongBaoDialog.reportTip(ChatListActivity.this, String.valueOf(((HongBaoBean) mShareBean).id));
                                }
                                mDialogBuilder.dismiss();
                                mDialogBuilder = null;
                            }
                            finish();
                        }
                    });
                    mDialogBuilder.show();
                }
                //是否包含@
                handleUnreadResult(size);
                handleATResult(history);
                break;
            case 1003: // 打卡类型列表
                parseSubmitList(result);
                break;
            case 1004: // 公告列表
                List<AnnounceBean> beans = (List<AnnounceBean>) result;
                if (null == beans || beans.size() == 0)
                    return;

                showNoticeMenu(beans.get(0));
                break;
            case 1005: // 单条公告
                if (null == result)
                    return;
                showNoticeMenu((AnnounceBean) result);
                break;
            case 1006: // 发红包
                UiUtil.dismissLoading();
                GroupInfo info = (GroupInfo) result;
                if (info != null) {
                    if (info.type == 1) {
                        sendShareHongbao(info);
                        autoAtAll();
                    } else {
                        UiUtil.showToast2(this, info.title);
                    }
                } else {
                    UiUtil.showToast2(this, "");
                }
                showBootPage();
            default:
                break;
        }

    }

    private void sendPostMessage() {
        SharePostBean bean = (SharePostBean) mShareBean;
        mShareBean = null;
        BaseMessageItem msg = new BaseMessageItem();
        msg.classId = mGroup.id;
        msg.localMsgId = ++mLastSendLocalId;
        msg.sendTime = (int) (System.currentTimeMillis() / 1000);
        if (-1 == mUserId)
            mUserId = DensityUtil.getLongOrDefault(AppState.userId, 0);
        msg.senderId = mUserId;
        SharePostBean.toMessageItem(msg, bean);
        doSend(msg);
    }

    private void showBootPage() {
        if (mGroup != null && mGroup.dirty) {
            Intent intent = new Intent(this, CBootPageActivity.class);
            intent.putExtra("key_group_id", mGroup.id);
            intent.putExtra("key_group_name", mGroup.name);
            startActivity(intent);
            finish();

        }
    }

    public class SendHongBaoTask extends BaseAsyncTask {

        private String groupId;
        private String md5Sign;
        private String id;

        public SendHongBaoTask(Activity activity, TaskCallback callback, int msgWhat, String groupId, String md5Sign, String id) {
            super(activity, callback, msgWhat);
            this.groupId = groupId;
            this.md5Sign = md5Sign;
            this.id = id;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestHongBao((Void[]) params);
        }

        protected GroupInfo requestHongBao(Void... params) {
            GroupInfo info = null;
            try {
                info = UserDao.giveToClassmates(mAppContext, AppState.userId, groupId, md5Sign, id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return info;
        }

    }

    public String md5Sign() {
        String dateStr = (String) DateFormat.format("yyyy-MM-dd", Calendar.getInstance());
        String privateKey = AppState.userId;
        String content = privateKey + dateStr + "";
        return Md5Util.md5Hex(content).toUpperCase();

    }

    private void sendShareHongbao(GroupInfo info) {
        HongBaoBean bean = (HongBaoBean) mShareBean;
        mShareBean = null;
        BaseMessageItem msg = buildNewTextMessage(null, null);
        msg.type = 4; // 红包
        msg.content = bean.shareContent;
        msg.shareIcon = bean.imgUrl;
        msg.networkPath = bean.targetUrl;
        msg.shareName = bean.title;
        msg.arg2 = bean.id;
        if (info == null) {
            msg.arg1 = 0;
        } else {
            msg.arg1 = DensityUtil.parseIntOrDefault(info.url, 0);
        }
        doSend(msg);
    }

    private void sendShareTeacher() {
        ShareTeacherBean bean = (ShareTeacherBean) mShareBean;
        mShareBean = null;
        BaseMessageItem msg = buildNewTextMessage(null, null);
        ShareTeacherBean.toMessageItem(msg, bean);
        doSend(msg);
    }

    private void parseSubmitList(Object result) {
        String rcont = (String) result;
        if (TextUtils.isEmpty(rcont)) {
            return;
        }
        int status = -200;
        String msg = "";
        List<String[]> titleList = null;
        try {
            JSONObject json = new JSONObject(rcont);
            status = DensityUtil.parseIntOrDefault(json.optString("code"), -200);
            JSONObject node = json.optJSONObject("res");
            if (null != node) {
                msg = node.optString("remindMsg");
                JSONArray titles = node.optJSONArray("qtType");
                if (null != titles) {
                    int titleLength = titles.length();
                    for (int index = 0; index < titleLength; index++) {
                        JSONObject titleNode = titles.optJSONObject(index);
                        if (null != titleNode) {
                            if (null == titleList)
                                titleList = new LinkedList<>();
                            titleList.add(new String[]{titleNode.optString("name"), titleNode.optString("type")});
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = -200;
        }

        if (1 == status) {
            // 打卡返回的列表数据
            if (titleList != null && titleList.size() > 0) {
                new ShareDialog(this, titleList, mCopyContent, mGroup.id, mVoiceUrl, mStuId).show();
            } else {
                UiUtil.showToast2(getApplicationContext(), "");
            }
        } else {
            UiUtil.showToast2(getApplicationContext(), TextUtils.isEmpty(msg) ? "" : msg);
        }
    }

    /**
     * 语音上传完成的回调
     *
     * @param success
     * @param tag
     * @param url
     */
    @Override
    public void onUploadComplete(boolean success, Object tag, String url) {
        if (isFinishing()) return;
        if (tag instanceof BaseMessageItem) {
            BaseMessageItem audio = (BaseMessageItem) tag;
            if (success) {
                audio.networkPath = url;
                continueSendAudio(audio);
            } else {
                audio.sendState = 5;
                onAudioUploadFail(audio);
            }
        }
    }

    private void showNoticeMenu(final AnnounceBean bean) {
        if (TextUtils.equals(SharedPreferenceUtil.getStringValueFromSP("notice", "is_chat_notice_show" + AppState.userId + mGroup.id, "is_chat_notice_no"),
                "is_chat_notice_yes") && bean != null) {
            mChatpopupLayout.setVisibility(View.VISIBLE);

            mNoticeClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideNoticeMenu();
                }
            });

            mChatpopupLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideNotice(bean);
                }
            });

            mNoticeTitle.setText(bean.noticeTitle);
        } else {
            mChatpopupLayout.setVisibility(View.GONE);
        }
    }

    private void hideNoticeMenu() {
        SharedPreferenceUtil.setStringDataIntoSP("notice", "is_chat_notice_show" + AppState.userId + mGroup.id, "is_chat_notice_no");
        mChatpopupLayout.setVisibility(View.GONE);
    }

    private void hideNotice(AnnounceBean bean) {
        hideNoticeMenu();
        Intent intent = new Intent(ChatListActivity.this, AnnounceDetailActivity.class);
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    private void showUnRead() {
        int reduce = mPullToRefresh.getFirstVisiblePosition() - mPullToRefresh.getLastVisiblePosition();
        if (reduce >= mUnread) {
            // 可见消息已包括未读
            mUnread = 0;
            return;
        }
        String unread = mUnread > MAX_INDEX ? ((MAX_INDEX) + "") : (mUnread + "");
        mTvUnread.setVisibility(View.VISIBLE);
        mTvAt.setVisibility(View.GONE);
        mTvUnread.setText(unread);
        mAdapter.setUnreadListener(new ChatListAdapter.UnreadListener() {

            @Override
            public void onUnreadReached() {
                hideUnread();
            }
        });
        mTvUnread.setOnClickListener(this);
    }

    private void hideUnread() {
        mTvUnread.setVisibility(View.GONE);
        mAdapter.setUnreadListener(null);
        mUnread = -1;
        mProcessingUnread = false;
    }

    /**
     * 处理未读消息的业务
     */
    private void handleUnread() {
        mSize = mMessages.size();
        if (mSize == 0 || mSize > MAX_INDEX) {
            hideUnread(); // 错误情况隐藏按钮
            return;
        }
        if (mSize >= mUnread) {
            // 本地已缓存所有未读
            mPullToRefresh.setSelection(mSize - mUnread);
            hideUnread();
        } else {
            if (mUnread > MAX_INDEX) {
                mQueryNumber = MAX_INDEX - mSize;
            } else {
                mQueryNumber = mUnread - mSize;
            }
            mPullToRefresh.setSelection(0);
            addHeaderRefreshView();
            queryHistory(mQueryNumber);
        }
    }

    /**
     * 处理查询返回的结果
     *
     * @param size
     */
    private void handleUnreadResult(int size) {
        if (!mProcessingUnread) return;
        if (size == 0) {
            hideUnread();
        } else if (mMessages.size() >= mQueryNumber + mSize) {
            // 查询到了所有的未读数据
            mPullToRefresh.setSelection(0);
            hideUnread();
        }
    }

    /**
     * new message arrived
     */
    private void unReadInc() {
        if (mTvUnread.getVisibility() == View.VISIBLE) {
            mUnread++;
        }
    }

    /**
     * show @ information
     */
    private void showAt() {
        mTvAt.setVisibility(View.VISIBLE);
        mTvUnread.setVisibility(View.GONE);
        mTvAt.setText("");
        mAdapter.setScrollListener(new ChatListAdapter.ScrollDoneListener() {

            @Override
            public void onScrollDone() {
                hideAt();
            }
        });
        mTvAt.setOnClickListener(this);
    }

    private void hideAt() {
        mTvAt.setVisibility(View.GONE);
        mAdapter.setUnreadListener(null);
        mAt = -1;
        mProcessingAt = false;
    }

    private void handleAt() {
        mSize = mMessages.size();
        if (mSize == 0 || mSize > MAX_INDEX) {
            hideAt();// 错误情况隐藏按钮
            return;
        }
        if (mMessages.get(0).serverMsgId <= mFirstAtMsgId) {
            queryAtPosition();
        }
        if (mAt >= 0) {
            // 本地已缓存@自己的消息
            mPullToRefresh.setSelection(mAt);
            hideAt();
        } else {
            addHeaderRefreshView();
            mQueryNumber = MAX_INDEX - mSize;
            queryHistory(mQueryNumber);
        }
    }

    /**
     * 处理@情况的查询结果
     *
     * @param history
     */
    private void handleATResult(List<BaseMessageItem> history) {
        if (!mProcessingAt) return;

        if (null != history && history.size() != 0 && mMessages.get(0).serverMsgId < mFirstAtMsgId) {
            queryAtPosition();
            if (mAt >= 0) {
                mPullToRefresh.setSelection(mAt);
                hideAt();
            }
        } else {
            // 没查询到或全部查完均到头部
            mPullToRefresh.setSelection(0);
            hideAt();
        }
    }

    /**
     * 寻找@适合的位置
     */
    private void queryAtPosition() {
        ListIterator<BaseMessageItem> iterator = mMessages.listIterator();
        while (iterator.hasNext()) {
            BaseMessageItem msg = iterator.next();
            if (msg.serverMsgId == mFirstAtMsgId) {
                mAt = iterator.nextIndex() - 1;
                break;
            }
        }
    }

    /**
     * set At sender's name
     */
    private void setAtName() {
        if (mFirstAtSender == -1L || mTvAt == null) return;
        Map<Long, GroupMember> memberMap = mGroup.memberMap;
        if (memberMap == null) return;
        GroupMember sender = memberMap.get(mFirstAtSender);
        if (sender == null) {
            return;
        } else {
            String senderName = sender.name;
            if (TextUtils.isEmpty(senderName)) return;
            mTvAt.setText(senderName + "");
        }
    }

    /**
     * 监听edittext输入，处理@功能
     *
     * @param s
     * @param start
     * @param count
     */
    private void textChange(CharSequence s, int start, int count) {
        if (TextUtils.isEmpty(s)) return;
        if (count == 1 && s.charAt(start) == '@') {
            // 在输入了@时跳转到成员列表页面
            Intent it = new Intent(getApplicationContext(), AtListActivity.class);
            it.putExtra("classId", mGroup.id);
            startActivityForResult(it, AT_MEMBER_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data)
            return;
        switch (requestCode) {
            case AT_MEMBER_REQUEST:
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra("name");
                    long userId = data.getLongExtra("", 0);
                    addAtTarget(name, userId);
                }
                break;
            case 10001: // 返回待发送的消息
                if (resultCode == RESULT_OK) {
                    doSend((BaseMessageItem) data.getSerializableExtra("message"));
                }
                break;
            default:
                break;
        }
    }

    private Paint mAtPaint;
    private List<Object[]> mAtTargetList;

    private void addAtTarget(String name, long userId) {
        addAtTarget(name, userId, true);
    }

    private void addAtTarget(String name, long userId, boolean atBeginning) {
        int startInsert = mInputBox.getSelectionStart();
        // atBeginning为true时@已由用户输入，无需再插入
        String nameNeedAdd = (atBeginning ? "" : "@") + name + " ";
        mInputBox.getText().insert(startInsert, nameNeedAdd);
        if (atBeginning) {
            startInsert--;
        }
        int endInsert = startInsert + 1 + name.length();
        if (mAtPaint == null) {
            mAtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mAtPaint.setColor(Color.BLACK);
        }
        mAtPaint.setTextSize(mInputBox.getTextSize());
        if (mAtTargetList == null)
            mAtTargetList = new java.util.LinkedList<Object[]>();

        SocialHelper.insertTextSpan(mAtPaint, mInputBox, "@" + name,
                this, mAtTargetList, userId, startInsert, endInsert);
    }

    /**
     * 自动发送@全班
     */
    private void autoAtAll() {
        BaseMessageItem msg = buildNewTextMessage("@全班同学 我发大红包啦！大家快来抢~手慢无！", "-1");
        doSend(msg);
    }

    private BaseMessageItem buildNewTextMessage(String content, String targetIds) {
        BaseMessageItem msg = new BaseMessageItem();
        msg.classId = mGroup.id;
        msg.localMsgId = ++mLastSendLocalId;
        msg.content = content;
        msg.sendTime = (int) (System.currentTimeMillis() / 1000);
        if (-1 == mUserId)
            mUserId = DensityUtil.getLongOrDefault(AppState.userId, 0);
        msg.type = 0; // 文本
        msg.senderId = mUserId;
        msg.atIds = targetIds;
        return msg;
    }

}
