/*
 * Runs a class group chat screen: it loads the member list (from the network or a local cache),
 * then pages stored messages from ChatDatabase backwards into mMessages, which MessageAdapter
 * renders in MyChatListView. Live traffic arrives through a GroupManager listener that is
 * registered only after the first non-empty history page. Outgoing text, audio and shared items go
 * through doSend or the audio upload path, and unacknowledged items wait in mMsgsInProgress until
 * an ack, a failure or a 120-second timeout settles them. Local message and audio id counters are
 * kept per user and group in SharedPreferences, read in onCreate and written back in onPause.
 * Numbered task ids route async results to onPostExecute, and handler messages go to handleMsg;
 * the screen also jumps to unread or @ messages, builds @ spans in the input box, offers an emoji
 * pager and confirms a pending share after history loads.
 */
package com.gardenor.Social;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.gardenor.Social.AudioRecord.RecordButton;
import com.gardenor.Social.Data.AndroidEmoji;
import com.gardenor.Social.Data.AnnounceBean;
import com.gardenor.Social.Data.BaseMessageItem;
import com.gardenor.Social.Data.ClassHongBaoBean;
import com.gardenor.Social.Data.Group;
import com.gardenor.Social.Data.GroupMember;
import com.gardenor.Social.Data.SharePostBean;
import com.gardenor.Social.Data.ShareTeacherBean;
import com.gardenor.Social.Data.UploadTask;
import com.gardenor.Social.dialog.SubmitTypeDialog;
import com.gardenor.Social.task.AnnounceDetailTask;
import com.gardenor.Social.task.AnnouncementListTask;
import com.gardenor.Social.task.GroupMemberRequest;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.achievement.AchievementHelper;
import com.gardenor.dasheng.api.ApiClient;
import com.gardenor.dasheng.bean.Expression;
import com.gardenor.dasheng.bean.HongBaoBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.db.ChatDatabase;
import com.gardenor.dasheng.dialog.DialogBuilder;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.http.task.HttpPostTask;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.ApiConfig;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.MainHandler;
import com.gardenor.dasheng.util.Md5Util;
import com.gardenor.dasheng.util.SignUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.view.MyChatListView;
import com.umeng.analytics.MobclickAgent;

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
 * Acts as the callback for upload completion, async tasks, its own MainHandler and
 * pull-to-refresh, so all of those results come back to this activity on its own methods.
 */
public class ChatListActivity extends AbsBaseActivity implements UploadTask.OnCompleteCallack,
        BaseAsyncTask.TaskCallback, MainHandler.HandlerCallback, MyChatListView.OnPullRefreshListener {

    /**
     * Request code for AtListActivity, matched in onActivityResult to turn the picked member into
     * an @ span.
     */
    public static final int AT_MEMBER_REQUEST = 9001;
    public static final int EMOTICON_NUMBER = 64;
    public static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_GROUP_NAME = "key_group_name";
    /**
     * Default page size for history queries; a page smaller than the count requested marks the
     * history as exhausted.
     */
    public static final int QUERY_NUMBER = 20;
    /**
     * Preference key prefix; the user id and group id are appended so each user and group keeps
     * its own local message id counter.
     */
    public static final String KEY_LAST_SEND_LOCAL_ID = "key_last_send_local_id";
    private static final String KEY_LAST_USED_AUDIO_ID = "key_last_used_audio_id";
    private final int EMOJI_COLUMN = 8;
    private final int EMOJI_ROW = 3;
    /**
     * Emoji per page: 8 columns by 3 rows gives 24 cells, one of which is kept for the backspace
     * key, so 23 emoji.
     */
    private final int EMOJI_COUNT_PER_PAGE = EMOJI_COLUMN * EMOJI_ROW - 1;
    private View titleView;
    private LinearLayout linBack;
    private TextView tvBack;
    private TextView tvTitle;
    private LinearLayout linClassManager;
    private TextView tvClassManager;

    private MyChatListView mPullToRefresh;
    private LinearLayout mHeadView;
    private ImageView mLoading;

    private EditText mInputBox;
    private MessageAdapter mAdapter;
    private View mSendBtn;
    private LinearLayout mEmojiLayout;
    private RecordButton btnVoice;
    View mLine;
    View mEmoji;
    /**
     * Becomes false once a history page comes back short; pull-to-refresh then only shows the
     * no-data hint.
     */
    private boolean mLoadMoreOk = true;
    /**
     * True until a non-empty history page arrives; it gates listener registration and the seeding
     * of mLargestServerMsgId.
     */
    private boolean mFirstLoad = true;
    /**
     * Highest server message id shown so far; incoming messages at or below it are dropped as
     * duplicates. Seeded from the newest history item on the first load.
     */
    private long mLargestServerMsgId = Long.MIN_VALUE;
    private Group mGroup;
    /**
     * Oldest message loaded so far, passed as the starting point of the next history query.
     */
    private BaseMessageItem mFirst;
    /**
     * Messages sent but not yet settled by an ack, timeout or upload failure. It is a
     * synchronizedList because the history task adds to it from a background thread; every loop
     * over it holds the list's lock, as synchronizedList requires for iteration.
     */
    private final List<BaseMessageItem> mMsgsInProgress = Collections.synchronizedList(new LinkedList<BaseMessageItem>());
    private final ChatDatabase mChatDb = ChatDatabase.getInstance();
    /**
     * Messages in display order, oldest at index 0; the adapter renders this same list, so each
     * change is followed by notifyDataSetChanged.
     */
    private final List<BaseMessageItem> mMessages = new LinkedList<BaseMessageItem>();
    private ImageView imgVoice;
    private boolean isTextShowing = true;
    //表情
    private LinearLayout mPagerNumLayout;
    private MyPagerAdapter myPagerAdapter;
    private ViewPager mEmojiViewPager;
    private ArrayList<View> grids = new ArrayList<View>();
    private TextView mNoticeTitle = null;
    private RelativeLayout mChatpopupLayout = null;
    /**
     * Delivers handler messages back to handleMsg through the HandlerCallback interface.
     */
    private final Handler mHandler = new MainHandler(this);
    /**
     * Unread count behind the unread label; -1 means no unread jump is pending.
     */
    private int mUnread = 0;
    /**
     * Index in mMessages of the first message that @ the user, or -1 while it has not been
     * located.
     */
    private int mAt = -1;
    /**
     * Sender and server id of the first message that @ the user, copied from the group; -1 when
     * there is none.
     */
    long mFirstAtSender = -1;
    long mFirstAtMsgId = -1;
    private final GroupManager mChatManager = GroupManager.getInstance();
    /**
     * Last local id handed to an outgoing message; each new message pre-increments it. It starts
     * at Integer.MIN_VALUE when nothing is stored, so the first message gets MIN_VALUE + 1.
     */
    private int mLastSendLocalId;
    /**
     * Last id given to a recorded audio message; it lets the database row be found again after
     * upload, when the message receives its real local id.
     */
    private int mLastUsedAudioId;
    private RotateAnimation mAnimation;
    public static final int QUERY_GROUPMEMBER = 1009;
    /**
     * Seconds a message may stay in the sending state (0) before it is marked failed (5).
     */
    public static final int TIME_OUT = 120;
    private final RecordButton.RecordListener mRecordAudioListener = new RecordButton.RecordListener() {

        @Override
        public void onRecordCancel() {

        }

        // Builds an audio message and stores it at once so it shows while the file uploads. Its
        // localMsgId is Integer.MAX_VALUE until the upload succeeds, so a cumulative ack for a
        // lower id, which clears pending items at or below that id, leaves it waiting. Offline
        // recordings are stored with state 5 and are not uploaded.
        @Override
        public void onRecordFinish(File aMp3File, int duration) {
            MobclickAgent.onEvent(ChatListActivity.this, "SendVioceMassage");
            BaseMessageItem message = new BaseMessageItem();
            message.audioMsgId = ++mLastUsedAudioId;
            message.localMsgId = Integer.MAX_VALUE;
            message.networkPath = "";
            message.localPath = aMp3File.getAbsolutePath();
            boolean isOnline = NetUtil.checkNet(ChatListActivity.this);
            if (isOnline) {
                message.sendState = 0;
                mMsgsInProgress.add(message);
                mChatManager.sendMessage(null);

            } else {
                message.sendState = 5;
            }
            message.duration = duration;
            message.sendTime = (int) (System.currentTimeMillis() / 1000);
            message.type = 1;
            message.classId = mGroup.id;
            // The sender id is parsed once from AppConfig.userId and cached, with 0 passed as the
            // fallback.
            if (mUserId == -1) {
                mUserId = DisplayUtil.parseLong(AppConfig.userId, 0L);
            }
            message.senderId = mUserId;

            // Inserted before the upload: continueSendAudio later updates this row by its
            // audioMsgId.
            mChatDb.insertMessage(message);
            mMessages.add(message);
            mAdapter.notifyDataSetChanged();
            mPullToRefresh.setSelection(mAdapter.getCount() - 1);
            if (isOnline) {
                // doUpload calls the task's run() directly; onUploadComplete then either continues
                // the send or marks the message failed.
                doUpload(message, aMp3File);
            }
        }

    };

    private long mUserId = -1;

    /**
     * Title bar clicks: the left button closes the screen; the right one opens the class manager
     * for the current group, only when mGroup is set.
     */
    View.OnClickListener titleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left:
                    ChatListActivity.this.finish();
                    break;
                case R.id.right:
                    MobclickAgent.onEvent(getApplicationContext(), "Classgroup", "班级管理");
                    Intent intent = new Intent(ChatListActivity.this, CManagerActivity.class);
                    if (mGroup != null) {
                        intent.putExtra("classId", mGroup.id);
                        intent.putExtra("className", mGroup.name);
                        ChatListActivity.this.startActivity(intent);
                    }
                    MobclickAgent.onEvent(ChatListActivity.this, "EnterClassManager");
                    break;
                default:
                    break;
            }
        }
    };
    private View mNoticeClose;
    /**
     * Closes the emoji panel when the input box gains focus, so the panel and keyboard are not
     * both open.
     */
    View.OnFocusChangeListener focushangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.input_box:
                    if (hasFocus && mEmojiLayout.getVisibility() == View.VISIBLE) {
                        mEmojiLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String mClassName = "";
    private TextView mNetworkHint;
    /**
     * Live updates from GroupManager. Each callback first checks isFinishing so a closing activity
     * does not touch its views, and message callbacks ignore items whose classId is not this
     * group.
     */
    private final GroupManager.GroupChatListener mSocialCallback = new GroupManager.GroupChatListener() {

        @Override
        public void onConnectState(int connected) {

            // Connection state 0 shows the offline hint; any other value hides it.
            if (!isFinishing()) {
                if (connected == 0) {
                    mNetworkHint.setVisibility(View.VISIBLE);
                } else {
                    mNetworkHint.setVisibility(View.GONE);
                }

            }

        }

        @Override
        public void onMemberInfoChanged() {
            if (!isFinishing()) {
                mAdapter.notifyDataSetChanged();
            }
        }

        // Drops each message's cached sender so the adapter resolves it again from the rebuilt
        // member map.
        @Override
        public void onGroupInfoChanged(long aGroupId) {
            if (!isFinishing() && mGroup != null && mGroup.id == aGroupId) {
                for (BaseMessageItem message : mMessages) {
                    message.sender = null;
                }
                generateMemberMap(mGroup);
                mAdapter.notifyDataSetChanged();
            }
        }

        // Acks are treated as cumulative: every pending item with a local id at or below the acked
        // one is removed, and those still sending take the ack's state. With pending ids 5, 6 and
        // 7 and an ack for 6, items 5 and 6 are settled and 7 keeps waiting.
        @Override
        public void onReceiveMyMsgAck(BaseMessageItem aMessageItem) {
            if (aMessageItem.classId == mGroup.id && !isFinishing()) {
                long localMsgId = aMessageItem.localMsgId;

                boolean refresh = false;
                synchronized (mMsgsInProgress) {
                    if (mMsgsInProgress.size() > 0) {
                        Iterator<BaseMessageItem> iterator = mMsgsInProgress.iterator();
                        while (iterator.hasNext()) {
                            BaseMessageItem cameFromItem = iterator.next();
                            if (cameFromItem.localMsgId <= localMsgId) {
                                if (cameFromItem.sendState == 0) {
                                    refresh = true;
                                    cameFromItem.sendState = aMessageItem.sendState;
                                }
                                iterator.remove();
                            }
                        }
                    }
                }

                if (refresh) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        // Only the first item's classId is checked, so a batch is taken as belonging to one group.
        // Items are appended only when their server id is above the current mark, which each added
        // item advances; with a mark of 100, a batch 99, 101, 102 adds 101 and 102.
        @Override
        public void onNewMessageListArrive(List<BaseMessageItem> aMessages) {
            if (!isFinishing()) {
                if (aMessages.get(0).classId == mGroup.id) {
                    for (BaseMessageItem message : aMessages) {
                        if (message.serverMsgId > mLargestServerMsgId) {
                            mLargestServerMsgId = message.serverMsgId;
                            mMessages.add(message);
                        }
                    }
                } else {
                    return;
                }
                mAdapter.notifyDataSetChanged();
            }

        }

        // Adds one live message when it is newer than anything shown. The list follows to the end
        // only when the last visible position plus one equals size minus one, that is when the
        // former final row was the last one visible.
        @Override
        public void onNewMessageArrive(BaseMessageItem aMessageItem) {

            if (!isFinishing() && aMessageItem.classId == mGroup.id && aMessageItem.serverMsgId > mLargestServerMsgId) {
                mLargestServerMsgId = aMessageItem.serverMsgId;
                mMessages.add(aMessageItem);
                mAdapter.notifyDataSetChanged();
                if (mPullToRefresh.getLastVisiblePosition() + 1 == mMessages.size() - 1) {
                    mPullToRefresh.setSelection(mAdapter.getCount() - 1);
                }

                // The new row pushes the first unread message one row further from the end, so the
                // count grows with it and mSize - mUnread in handleUnread still points at that
                // row.
                unReadInc();

            }

        }

        // Periodic sweep of pending messages: items still sending for TIME_OUT seconds or more are
        // marked failed (5), and items already settled are just removed. A message sent at second
        // 1000 survives a sweep at 1119 and fails at 1120.
        @Override
        public void onTimerTriggered() {
            if (!isFinishing()) {

                synchronized (mMsgsInProgress) {
                    if (mMsgsInProgress.size() > 0) {
                        int now = (int) (System.currentTimeMillis() / 1000);
                        Iterator<BaseMessageItem> iterator = mMsgsInProgress.iterator();
                        while (iterator.hasNext()) {
                            BaseMessageItem message = iterator.next();
                            if (message.sendState == 0) {
                                if (now - message.sendTime >= TIME_OUT) {
                                    message.sendState = 5;
                                    iterator.remove();
                                }
                            } else {
                                iterator.remove();
                            }

                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

        }

        // Clears both the shown and the pending lists when the group's history is wiped.
        @Override
        public void onMessageCleared(Group aGroup) {
            if (!isFinishing()) {
                mMessages.clear();
                mMsgsInProgress.clear();
                mAdapter.notifyDataSetChanged();
            }

        }

        // Shows a new class notice unless GroupManager reports notice status 1. A notice that
        // arrives with title and content is shown directly; otherwise its details are fetched as
        // task 1005 and shown from onPostExecute.
        @Override
        public void onClassChatNoticArrive(AnnounceBean aBean) {
            if (!isFinishing()) {

                // 处理通知
                int status = GroupManager.getInstance().getNoticeStatus();
                if (status != 1) {
                    if (!TextUtils.isEmpty(aBean.noticeTitle) && !TextUtils.isEmpty(aBean.noticeContent)) {
                        showNoticeMenu(aBean);
                    } else {
                        AnnounceDetailTask announceDetailTask = new AnnounceDetailTask(ChatListActivity.this,
                                ChatListActivity.this, 1005, aBean.groupId,
                                aBean.noticeId);
                        announceDetailTask.execute();
                    }
                }
            }

        }
    };

    /**
     * Requests the submit types for the message picked in the adapter as task 1003;
     * parseSubmitList handles the reply using the content, voice url and student id saved by
     * onSubmit.
     */
    private void showSubmitDialog() {
        String submitUrl = ApiConfig.apiHost + "/ClassChat/getQtType";
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", SignUtil.getTalkToken(MainApplication.getInstance()));
        params.put("userId", AppConfig.userId);
        new HttpPostTask(this, submitUrl, params, this, 1003, true).execute();
    }

    /**
     * Removes the live listener and leaves the socket group joined in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mChatManager.removeListener(mSocialCallback);
        if (mGroup != null) {
            SocketManager.getInstance().leaveGroup(mGroup.id);
        }
    }

    /**
     * Reads the group id and name from the intent, joins the socket group and loads the per-user,
     * per-group id counters, all before super.onCreate, since mGroup and the counters are used by
     * the view setup and every message builder. The header spinner turns once every 1.5 seconds,
     * repeated forever.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        DisplayUtil.setupWindow(new WeakReference<Activity>(this),
                new DisplayUtil.Wrapper<DisplayUtil.Config>(null), false);
        Intent intent = getIntent();
        long groupId = intent.getLongExtra(KEY_GROUP_ID, 0);
        mClassName = intent.getStringExtra(KEY_GROUP_NAME);
        SocketManager.getInstance().enterGroup(groupId);
        mGroup = mChatManager.getGroup(groupId);
        // Key is prefix + user id + group id; a missing value gives Integer.MIN_VALUE.
        mLastSendLocalId = SharedPreferenceUtil.getIntValueFromSP("Config", KEY_LAST_SEND_LOCAL_ID + AppConfig.userId + mGroup.id, Integer.MIN_VALUE);
        mLastUsedAudioId = SharedPreferenceUtil.getIntValueFromSP("Config", KEY_LAST_USED_AUDIO_ID + AppConfig.userId + mGroup.id, Integer.MIN_VALUE);
        mHeadView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_chatlistview_header, null);
        mLoading = (ImageView) mHeadView.findViewById(R.id.my_loading);
        mAnimation = new RotateAnimation(0.0f, +359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        mAnimation.setInterpolator(lin);
        mAnimation.setDuration(1500);
        mAnimation.setRepeatMode(Animation.RESTART);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setFillAfter(true);
        super.onCreate(arg0);
        startLoadingAnim();
        // Members come first: both member paths start the history load when they finish, so
        // messages render with sender info available.
        getGroupMembers();
        handleAnnounce();
        handleExtra(getIntent());
    }

    /**
     * Fetches the announcement list only when GroupManager's notice status is 0.
     */
    private void handleAnnounce() {
        int status = GroupManager.getInstance().getNoticeStatus();
        if (status == 0) {
            getAnnouncementList();
        }
    }

    private void getAnnouncementList() {
        AnnouncementListTask announcementListTask = new AnnouncementListTask(this, this,
                1004);
        announcementListTask.groupId = mGroup.id;
        announcementListTask.execute();
    }

    /**
     * Keeps any share bean passed in the intent; it is offered for sending in a dialog once a
     * history load finishes.
     */
    private void handleExtra(Intent intent) {
        if (intent != null) {
            mShareBean = intent.getSerializableExtra(KEY_SHARE_TEACHER_BEAN);
        }
    }

    public static final String KEY_SHARE_TEACHER_BEAN = "cmd_share_teacher_bean";
    private Serializable mShareBean;

    /**
     * Loads members from the network as task 1001 when no version number is stored or the last
     * refresh is at least 6 hours old (21,600,000 ms); otherwise GroupManager reads them locally
     * and posts QUERY_GROUPMEMBER to mHandler. Both paths end by building the member map and
     * querying history.
     */
    private void getGroupMembers() {
        GVersionNumber = SharedPreferenceUtil.getStringValueFromSP("Group",
                "GVersion_number" + AppConfig.userId + mGroup.id, "");
        if (TextUtils.isEmpty(GVersionNumber)) {
            queryGroupMember();
        } else {
            mLastRefreshTime = SharedPreferenceUtil.getLongValueFromSP("Group",
                    "last_update_time" + AppConfig.userId + mGroup.id);
            if (System.currentTimeMillis() - mLastRefreshTime >= 6 * 60 * 60 * 1000) {
                queryGroupMember();
            } else {
                GroupManager.getInstance().queryGroupMembers(mGroup.id, mHandler, QUERY_GROUPMEMBER);
            }
        }
    }

    private String GVersionNumber;

    private void queryGroupMember() {
        GroupMemberRequest request = new GroupMemberRequest(this,
                this, 1001);
        request.groupId = mGroup.id;
        // Sends the stored version number, which is empty on a first request.
        request.versionNumber = GVersionNumber;
        request.execute();
    }

    private long mLastRefreshTime;

    /**
     * Persists both id counters so ids keep rising across visits, then stops any recording and
     * closes the keyboard and emoji panel before the screen is hidden.
     */
    @Override
    protected void onPause() {
        SharedPreferenceUtil.setIntDataIntoSP("Config", KEY_LAST_SEND_LOCAL_ID + AppConfig.userId + mGroup.id, mLastSendLocalId);
        SharedPreferenceUtil.setIntDataIntoSP("Config", KEY_LAST_USED_AUDIO_ID + AppConfig.userId + mGroup.id, mLastUsedAudioId);
        btnVoice.cancel();
        DisplayUtil.hideSoftInput(this, mInputBox);
        if (mEmojiLayout.getVisibility() == View.VISIBLE) {
            mEmojiLayout.setVisibility(View.GONE);
        }

        super.onPause();
    }

    /**
     * Builds the views, then applies the stored unread and @ state before the content view is set;
     * warns with a toast when offline.
     */
    @Override
    public void setLayout() {
        setTitleState(false);
        setNeedNetwork(false);
        View view = initLayout(R.layout.chat_list_activity);
        initViews(view);
        handleAtAndUnread();
        setContentView(view);
        initEmoticon();

        if (!NetUtil.checkNet(this)) {
            ToastUtil.showShort(getApplicationContext(), "网络未连接");
        }
    }


    /**
     * Resets the page size to QUERY_NUMBER, undoing any larger count set by the unread or @ jumps.
     */
    private void queryHistory() {
        mQueryNumber = QUERY_NUMBER;
        queryHistory(mQueryNumber);
    }

    /**
     * Queries queryNumber messages older than mFirst as task 1002. The pending list is passed so
     * messages found still sending in the database are tracked again for ack and timeout.
     */
    private void queryHistory(int queryNumber) {
        QueryHistoryTask request = new QueryHistoryTask(
                this, this, 1002);
        request.groupId = mGroup.id;
        request.startMessage = mFirst;
        request.progressMessages = mMsgsInProgress;
        request.queryCount = queryNumber;
        request.execute();
    }

    private void initEmoticon() {
        initGridView();
    }

    private void initViews(View view) {
        mNetworkHint = (TextView) view.findViewById(R.id.connect_state);
        mNetworkHint.setVisibility(View.GONE);
        mPullToRefresh = (MyChatListView) view.findViewById(
                R.id.chat_list);
        mPullToRefresh.setPullRefreshListener(this);
        mPullToRefresh.setHideKeyBoardListener(new MyChatListView.OnHideKeyBoardListener() {

            @Override
            public void onHideKeyBoard() {
                DisplayUtil.hideSoftInput(ChatListActivity.this, mInputBox);
                if (mEmojiLayout.getVisibility() == View.VISIBLE) {
                    mEmojiLayout.setVisibility(View.GONE);
                }
            }
        });

        // The adapter shares mMessages, so list edits here show after notifyDataSetChanged.
        mAdapter = new MessageAdapter(this, mMessages, mGroup);
        mAdapter.setOnSubmitListener(new MessageAdapter.OnSubmitListener() {

            @Override
            public void onSubmit(String copyContent, String voiceUrl, String stuId) {
                mCopyContent = copyContent;
                mVoiceUrl = voiceUrl;
                mStuId = stuId;
                showSubmitDialog();
            }
        });
        // Long press on a message mentions its sender: it focuses the input, opens the keyboard
        // and adds an @ span unless the sender's id already appears in the current target id
        // string. A sender with no cached member info gets a generic class label as the name.
        mAdapter.setOnItemLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                BaseMessageItem item = (BaseMessageItem) v.getTag();
                mInputBox.requestFocus();
                DisplayUtil.showSoftInput(ChatListActivity.this, mInputBox);
                if (!getAtTargetIds(mInputBox.getText()).contains(String.valueOf(item.senderId))) {
                    addAtTarget(item.sender == null ? "班级同学" : item.sender.name, item.senderId, false);
                }
                return true;
            }
        });
        mPullToRefresh.setAdapter(mAdapter);
        registerLifyCycleListener(mAdapter);

        mInputBox = (EditText) view.findViewById(R.id.input_box);
        mInputBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                textChange(s, start, count);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            // Enables send only for non-empty text and trims input to 500 characters; the setText
            // call re-enters this watcher, which then sees exactly 500 characters and does not
            // trim again.
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.length() == 0) {
                    mSendBtn.setEnabled(false);

                } else {
                    mSendBtn.setEnabled(true);
                }

                if (arg0.length() > 500) {
                    arg0.delete(500, arg0.length());
                    mInputBox.setText(arg0);
                    mInputBox.setSelection(500);
                    ToastUtil.showShort(getApplicationContext(), "最多输入500个字");
                }
            }
        });
        // Below API 17 the input box uses the bundled emoji font so emoji render.
        if (Build.VERSION.SDK_INT < 17) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AndroidEmoji.ttf");
            mInputBox.setTypeface(typeface);
        }

        mInputBox.setOnFocusChangeListener(focushangeListener);
        Button btnSend = (Button) view.findViewById(R.id.send_btn);
        btnSend.setOnClickListener(this);
        mSendBtn = btnSend;
        mSendBtn.setEnabled(false);
        mEmojiLayout = (LinearLayout) view.findViewById(R.id.emoji_layout);
        btnVoice = (RecordButton) view.findViewById(R.id.btn_voice);
        btnVoice.setEventListener(mRecordAudioListener);
        mLine = view.findViewById(R.id.line);
        mEmoji = view.findViewById(R.id.image_e);
        mPagerNumLayout = (LinearLayout) view.findViewById(R.id.emoji_page_indicator);
        mEmojiViewPager = (ViewPager) view.findViewById(R.id.emoji_view_pager);
        mEmojiViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        imgVoice = (ImageView) view.findViewById(R.id.ivPopUp);
        titleView = view.findViewById(R.id.titvle_view);

        linBack = (LinearLayout) titleView.findViewById(R.id.left);
        linBack.setOnClickListener(titleOnClickListener);
        tvBack = (TextView) titleView.findViewById(R.id.tv_left);
        tvBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_back_black));
        tvTitle = (TextView) titleView.findViewById(R.id.tv_title);
        if (mClassName != null && mClassName.length() > 0)
            tvTitle.setText(mClassName);
        else
            tvTitle.setText("班级聊天");
        if (AppConfig.screenWidth < 720) {
            tvTitle.setTextSize(18);
        }
        linClassManager = (LinearLayout) titleView.findViewById(R.id.right);
        linClassManager.setOnClickListener(titleOnClickListener);
        tvClassManager = (TextView) titleView.findViewById(R.id.tv_right);
        tvClassManager.setBackgroundDrawable(getResources().getDrawable(R.drawable.class_chat_member));

        mChatpopupLayout = (RelativeLayout) view.findViewById(R.id.chat_notice_layout);
        mNoticeTitle = (TextView) view.findViewById(R.id.chat_notice_title);
        mNoticeClose = view.findViewById(R.id.notice_close_rl);

        mTvUnread = (TextView) view.findViewById(R.id.tv_unread);
        mTvAt = (TextView) view.findViewById(R.id.tv_at);
    }

    private TextView mTvUnread;
    private TextView mTvAt;

    /**
     * The unread count comes from preferences, replacing the group field, and the stored count is
     * reset to 0 once read. A pending @ takes precedence: when firstAtMsgId is 0 or more the @
     * label is shown and mUnread becomes -1.
     */
    private void handleAtAndUnread() {
        mUnread = mGroup.unread;
        mUnread = SharedPreferenceUtil.getIntValueFromSP("Group", "GroupUnread" + AppConfig.userId + mGroup.id, 0);
        SharedPreferenceUtil.setIntDataIntoSP("Group", "GroupUnread" + AppConfig.userId + mGroup.id, 0);
        mChatManager.updateGroupState(mGroup, false);
        mFirstAtMsgId = mGroup.firstAtMsgId;
        mFirstAtSender = mGroup.firstAtSender;
        mGroup.setCheckatEnabled(false);
        if (mFirstAtMsgId >= 0) {
            showAt();
            mUnread = -1;
        } else if (mUnread > 0) {
            showUnRead();
        }
    }

    /**
     * Drops a failed upload from the pending list and stores its state, which onUploadComplete
     * sets to 5.
     */
    public void onAudioUploadFail(BaseMessageItem message) {
        mMsgsInProgress.remove(message);
        mChatDb.updateMessage(message);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs after a successful upload. It sends only if the message is still in state 0, since a
     * timeout sweep may have marked it failed during the upload. It swaps the temporary
     * Integer.MAX_VALUE id for the next real local id and updates the row found by audioMsgId.
     */
    public void continueSendAudio(BaseMessageItem message) {
        if (message.sendState == 0) {
            int audioMsgId = message.audioMsgId;
            message.localMsgId = ++mLastSendLocalId;
            mChatDb.updateAudioMessage(message, audioMsgId);
            mChatManager.sendMessage(message);

        }
    }

    private void doUpload(BaseMessageItem message, File mp3) {
        message.localPath = mp3.getAbsolutePath();
        UploadTask task = new UploadTask(message, this, message.localPath);
        task.run();
    }

    /**
     * Resends a failed message after an online check, restarting its send time so the timeout
     * counts from now. Audio goes back through upload with the Integer.MAX_VALUE id; other types
     * get a fresh local id, and the row is updated by the old id so the database stays in step.
     */
    public void resend(BaseMessageItem message) {
        if (!NetUtil.checkNet(this)) {
            ToastUtil.showShort(this, "网络未连接，请稍候再试");
            return;
        }
        message.sendState = 0;
        message.sendTime = (int) (System.currentTimeMillis() / 1000);
        if (message.type == 1) {
            message.localMsgId = Integer.MAX_VALUE;
            mMsgsInProgress.add(message);
            mChatManager.sendMessage(null);

            doUpload(message, new File(message.localPath));
        } else {
            int oldLocalMsgId = message.localMsgId;
            message.localMsgId = ++mLastSendLocalId;
            mChatDb.updateLocalMsgId(message, oldLocalMsgId);
            mMsgsInProgress.add(message);
            mChatManager.sendMessage(message);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void clearAtList() {
        if (mAtTargetList != null) {
            mAtTargetList.clear();
        }
    }

    /**
     * Returns the ids of @ targets whose span is still in the text, joined by commas, for example
     * 12,34; an empty string when there are no targets. Each entry holds the span at index 0 and
     * the member id at index 1, and entries whose span has been deleted from the input are removed
     * from mAtTargetList as a side effect.
     */
    private String getAtTargetIds(Editable editable) {
        String atTargetIds = "";
        if (mAtTargetList != null && mAtTargetList.size() != 0) {
            StringBuilder builder = new StringBuilder();
            Iterator<Object[]> iterator = mAtTargetList.iterator();
            Object[] spans = editable.getSpans(0, mInputBox.length(), ImageSpan.class);
            boolean isFirst = true;
            while (iterator.hasNext()) {
                Object[] objs = iterator.next();
                boolean contains = false;
                for (Object span : spans) {
                    // Identity comparison: the entry counts only if that exact span object is
                    // still attached.
                    if (objs[0] == span) {
                        contains = true;
                        break;
                    }
                }

                if (!contains) {
                    iterator.remove();
                } else {
                    if (!isFirst) {
                        builder.append(',');
                    }

                    builder.append(objs[1]);
                    isFirst = false;
                }
            }

            atTargetIds = builder.toString();
        }
        return atTargetIds;
    }

    public static final int MSG_SHOW_NO_DATA_HINT = 1003;

    /**
     * Builds a local type 5 system message with fixed share fields; it consumes a local id like
     * any outgoing message.
     */
    private BaseMessageItem buildSystemText() {
        BaseMessageItem message = new BaseMessageItem();
        message.type = 5;
        message.content = "系统提示，满足一定条件向班级内发消息";
        message.shareStar = "5,10";
        message.shareScore = "8,13";
        message.shareIcon = "FFA656,FFA656";
        message.sendTime = (int) (System.currentTimeMillis() / 1000);
        message.classId = mGroup.id;
        message.localMsgId = ++mLastSendLocalId;
        if (mUserId == -1) {
            mUserId = DisplayUtil.parseLong(AppConfig.userId, 0L);
        }
        message.senderId = mUserId;
        return message;
    }

    private String mCopyContent;
    private String mStuId;
    private String mVoiceUrl;

    /**
     * Send builds a text message from the input and its live @ ids, then clears input and targets;
     * the unread and @ labels start a jump to the first unread or @ message.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn: {
                String text = mInputBox.getText().toString();
                // Whitespace-only text is refused and stale @ targets are dropped.
                if (text.trim().length() == 0) {
                    ToastUtil.showShort(getApplicationContext(), "不要发送空白内容");
                    clearAtList();
                    break;
                }

                String atIds = getAtTargetIds(mInputBox.getText());
                MobclickAgent.onEvent(this, "SendTxtMassage");
                doSend(buildNewTextMessage(text, atIds));

                mInputBox.setText("");
                clearAtList();
                break;
            }
            case R.id.tv_unread:
                MobclickAgent.onEvent(getApplicationContext(), "Classgroup", "点击未读消息定位");
                mProcessingUnread = true;
                handleUnread();
                break;
            case R.id.tv_at:
                MobclickAgent.onEvent(getApplicationContext(), "Classgroup", "点击@消息定位");
                mProcessingAt = true;
                handleAt();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Stores and shows a message, sending it now only when online; offline messages get state 2
     * and are not added to the pending list, so the timeout sweep ignores them. Scrolls to the top
     * when all rows fit on screen, else to the newest row.
     */
    private void doSend(BaseMessageItem message) {
        boolean online = NetUtil.checkNet(this);
        if (!online) {
            message.sendState = 2;
        }

        mChatDb.insertMessage(message);
        mMessages.add(message);
        if (online) {
            mMsgsInProgress.add(message);
            mChatManager
                    .sendMessage(message);
        }

        mAdapter.notifyDataSetChanged();
        // Number of rows currently visible; first 3 and last 9 gives 7.
        int x = mPullToRefresh.getLastVisiblePosition() - mPullToRefresh.getFirstVisiblePosition() + 1;
        if (mMessages.size() < x) {
            mPullToRefresh.setSelection(0);
        } else {
            mPullToRefresh.setSelection(mAdapter.getCount() - 1);
        }

        unReadInc();
    }

    /**
     * Click handler for the input area: voice toggle, input box and emoji toggle.
     */
    public void onClickEdit(View view) {
        switch (view.getId()) {
            case R.id.ivPopUp:
                hideOrShowVoiceButton();
                break;
            case R.id.input_box:
                if (mEmojiLayout.getVisibility() == View.VISIBLE) {
                    mEmojiLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.image_e:
                hideOrShowEmoticonButton();
                break;

            default:
                break;
        }
    }

    /**
     * Back first closes the keyboard, then the emoji panel, and only then falls through to the
     * default behavior.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isKeyBoardShowing()) {
                DisplayUtil.hideKeyboard(this);
                return true;
            }
            if (mEmojiLayout.getVisibility() == View.VISIBLE) {
                mEmojiLayout.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Treats SOFT_INPUT_STATE_UNSPECIFIED in the window's softInputMode as the keyboard being
     * shown.
     */
    private boolean isKeyBoardShowing() {
        int softInputMode = getWindow().getAttributes().softInputMode;
        return softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED ? true : false;
    }

    /**
     * Switches back to text mode if voice mode is on, then toggles the emoji panel; opening it
     * hides the keyboard first.
     */
    private void hideOrShowEmoticonButton() {
        if (!isTextShowing) {
            isTextShowing = true;
            mLine.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmoji.getLayoutParams();
            params.topMargin = 0;
            mSendBtn.setVisibility(View.VISIBLE);
            mEmoji.setLayoutParams(params);
            mInputBox.setVisibility(View.VISIBLE);
            btnVoice.setVisibility(View.GONE);
            imgVoice.setImageResource(R.drawable.chat_to_audio);
        }
        if (mEmojiLayout.getVisibility() == View.GONE) {
            DisplayUtil.hideSoftInput(this, mInputBox);
            mEmojiLayout.setVisibility(View.VISIBLE);
        } else {
            mEmojiLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Toggles between text and voice input. Voice mode hides the text controls, pushes the emoji
     * button 10dp down and closes the keyboard; text mode restores them and opens the keyboard.
     * The emoji panel is closed in both cases.
     */
    private void hideOrShowVoiceButton() {
        if (isTextShowing) {
            isTextShowing = false;
            mSendBtn.setVisibility(View.GONE);
            mInputBox.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmoji.getLayoutParams();
            params.topMargin = DisplayUtil.dip2px(10.0F);
            mEmoji.setLayoutParams(params);
            btnVoice.setVisibility(View.VISIBLE);
            imgVoice.setImageResource(R.drawable.chat_to_text);
            DisplayUtil.hideSoftInput(ChatListActivity.this, mInputBox);
        } else {
            mSendBtn.setVisibility(View.VISIBLE);
            isTextShowing = true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmoji.getLayoutParams();
            params.topMargin = 0;
            mEmoji.setLayoutParams(params);
            mLine.setVisibility(View.VISIBLE);
            mInputBox.setVisibility(View.VISIBLE);
            btnVoice.setVisibility(View.GONE);
            imgVoice.setImageResource(R.drawable.chat_to_audio);
            mInputBox.requestFocus();
            DisplayUtil.showSoftInput(ChatListActivity.this, mInputBox);
        }

        if (mEmojiLayout.getVisibility() == View.VISIBLE) {
            mEmojiLayout.setVisibility(View.GONE);
        }

    }

    /**
     * QUERY_GROUPMEMBER carries the locally cached member list; MSG_SHOW_NO_DATA_HINT ends a pull
     * that has no more history. The value 1003 is also the submit-types task id, but that result
     * arrives in onPostExecute, not here.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg != null && !isFinishing()) {
            switch (msg.what) {
                case QUERY_GROUPMEMBER:
                    mGroup.members = (List<GroupMember>) msg.obj;
                    queryHistory();
                    generateMemberMap(mGroup);
                    break;
                case MSG_SHOW_NO_DATA_HINT:
                    mPullToRefresh.resetPullState();
                    showToast("没有更多数据了", Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * History results come newest first, so inserting each at index 0 leaves the oldest at the
     * top: a page 30, 29, 28 ahead of existing 31, 32 yields 28, 29, 30, 31, 32.
     */
    private void addHistoryItems(List<BaseMessageItem> result) {
        for (BaseMessageItem item : result) {
            mMessages.add(0, item);
        }
    }

    /**
     * Pull-to-refresh loads an older page under the spinner header, or, once history is exhausted,
     * posts the no-data hint after 500 ms.
     */
    @Override
    public void onRefresh() {
        MobclickAgent.onEvent(getApplicationContext(), "Classgroup", "看历史消息");
        if (mLoadMoreOk) {
            addHeaderRefreshView();
            queryHistory();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_NO_DATA_HINT, 500);
        }
        MobclickAgent.onEvent(this, "ViewHistoryMassage");
    }


    /**
     * Splits the emoji array into pages of EMOJI_COUNT_PER_PAGE and ends each page with a
     * backspace entry. With 50 emoji, new pages start at counts 0, 23 and 46, giving pages of 23,
     * 23 and 4 emoji, each plus backspace. An empty array yields no pages.
     */
    private List<List<Expression>> initGridViewData() {
        List<List<Expression>> all = new ArrayList<List<Expression>>();

        int pageNum = 0;
        int emotSize = AndroidEmoji.EMOJI_ARRAY.length;


        List<Expression> expresionGroup = null;
        for (String str : AndroidEmoji.EMOJI_ARRAY) {
            // Starting a new page closes the previous one with its backspace entry.
            if (pageNum % EMOJI_COUNT_PER_PAGE == 0) {// 换新一页
                if (expresionGroup != null) {
                    Expression expression = new Expression();
                    expression.isSurrogate = false;
                    expression.isEmoji = false;
                    expression.content = "bks";
                    expresionGroup.add(expression);
                    all.add(expresionGroup);
                }
                expresionGroup = new ArrayList<Expression>();
            }

            Expression expression = new Expression();
            expression.content = str;
            // One-char strings are marked non-surrogate; longer ones keep the Expression default.
            if (str.length() == 1) {
                expression.isSurrogate = false;
            }
            expresionGroup.add(expression);

            pageNum++;

            // After the last emoji the final, possibly partial, page is closed the same way.
            if (pageNum >= emotSize) {// 结束
                Expression expression1 = new Expression();
                expression1.isSurrogate = false;
                expression1.isEmoji = false;
                expression1.content = "bks";
                expresionGroup.add(expression1);
                all.add(expresionGroup);
            }
        }
        return all;
    }

    /**
     * Inflates one grid page per emoji page and one dot per page, with the first dot highlighted
     * to match the initial page.
     */
    private void initGridView() {
        List<List<Expression>> all = initGridViewData();
        int leftRightMargin = (int) getResources().getDimension(R.dimen.chat_dot_margin_lr);
        int num = (int) getResources().getDimension(R.dimen.chat_dot_wh);
        // 初始化表情
        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEmoticonClicked(parent, view, position, id);
            }

        };
        LayoutInflater inflater = LayoutInflater.from(this);
        int index = 0;
        for (List<Expression> pageEmoji : all) {
            if (pageEmoji == null) {
                continue;
            }
            View view = inflater.inflate(R.layout.chat_emoji_page, mEmojiViewPager, false);
            GridView gridView = (GridView) view.findViewById(R.id.gridview);
            gridView.setAdapter(new EmojiGridAdapter(this, pageEmoji));
            gridView.setOnItemClickListener(itemListener);

            grids.add(view);

            // 装载圆点指示
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(num,
                    num);
            _params.leftMargin = leftRightMargin;
            _params.rightMargin = leftRightMargin;
            imageView.setLayoutParams(_params);

            if (index == 0) {
                imageView.setBackgroundResource(R.drawable.emoji_page_highlight);
            } else {
                imageView.setBackgroundResource(R.drawable.emoji_page_normal);
            }
            mPagerNumLayout.addView(imageView);
            index++;

        }

        myPagerAdapter = new MyPagerAdapter(grids);
        mEmojiViewPager.setAdapter(myPagerAdapter);
    }

    /**
     * Emoji are inserted at the cursor; the backspace cell sends a delete key event so the input
     * box removes text as a hardware delete key would.
     */
    protected void onEmoticonClicked(AdapterView<?> parent, View v, int position, long id) {
        Editable text = mInputBox.getEditableText();
        Expression expression = (Expression) parent.getAdapter().getItem(position);
        if (expression.isEmoji) {
            text.insert(mInputBox.getSelectionStart(),
                    AndroidEmoji.ensure(expression.content, this));
        } else if (expression.isBackSpace()) {
            mInputBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL));
        }
    }


    /**
     * Attaches the loading header once and restarts the spinner. The adapter is detached while the
     * header is added because older ListView versions accept headers only before setAdapter.
     */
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
     * Rebuilds the id-to-member map from the member list, reusing an existing map and skipping
     * null members; an empty or null list leaves the map empty.
     */
    void generateMemberMap(Group aGroup) {
        if (aGroup.memberMap == null) {
            aGroup.memberMap = new HashMap<Long, GroupMember>();
        } else {
            aGroup.memberMap.clear();
        }
        if (aGroup.members != null && aGroup.members.size() != 0) {
            for (GroupMember member : aGroup.members) {
                if (member != null) {
                    aGroup.memberMap.put(member.id, member);
                }
            }
        }
    }

    /**
     * Routes results by task id: 1001 members, 1002 history, 1003 submit types, 1004 announcement
     * list, 1005 announcement detail, 1006 red packet share. Results are ignored once the activity
     * is finishing.
     */
    @Override
    public void onPostExecute(Object aResult, int aTaskId) {
        if (!isFinishing()) {
            // Members from the network: build the map, then load history.
            if (aTaskId == 1001) {
                stopLoadingAnim();
                mGroup.members = (List<GroupMember>) aResult;
                generateMemberMap(mGroup);
                queryHistory();
            } else if (aTaskId == 1002) {
                // The live listener is registered on the first load only, so live messages are
                // compared with the mark seeded from history.
                if (mFirstLoad) {
                    stopLoadingAnim();
                    mChatManager.addListener(mSocialCallback);
                }
                if (mPullToRefresh.getHeaderViewsCount() > 0) {
                    mPullToRefresh.removeHeaderView(mHeadView);
                }
                mPullToRefresh.stopRefresh();
                List<BaseMessageItem> result = (List<BaseMessageItem>) aResult;
                int resultCount = result == null ? 0 : result.size();
                // A short page means nothing older is stored: 12 results for a request of 20 stops
                // further pull loads.
                if (resultCount < mQueryNumber) {
                    mLoadMoreOk = false;
                }
                if (resultCount == 0) {
                    if (!mFirstLoad) {
                        showToast("没有更多数据了", Toast.LENGTH_SHORT);
                    }
                    mPullToRefresh.setSelection(0);
                } else {
                    // The last item is the oldest and becomes the start of the next page; on the
                    // first load the first item is the newest and seeds the duplicate check.
                    mFirst = result.get(resultCount - 1);
                    if (mFirstLoad) {
                        mLargestServerMsgId = result.get(0).serverMsgId;
                    }
                    addHistoryItems(result);
                    mAdapter.notifyDataSetChanged();
                    // When older rows were prepended, the last new row is selected so the view
                    // stays near where the reader was; on a first load the newest row is selected.
                    if (mMessages.size() > result.size()) {
                        mPullToRefresh.setSelection(result.size() - 1);
                    } else {
                        mPullToRefresh.setSelection(mMessages.size() - 1);
                    }
                    mFirstLoad = false;
                }

                // A pending share from the intent is confirmed in a dialog that ignores outside
                // touches; declining closes the screen.
                if (mShareBean != null) {
                    if (mDialogBuilder != null) {
                        mDialogBuilder.dismiss();
                    }
                    mDialogBuilder = new DialogBuilder(this, R.style.dialog_untran);
                    mDialogBuilder.withTitle("温馨提示").withTitleColor("#020202").withMessage("您确定分享到班级吗?").withMessageColor("#000000").withEffect(Effectstype.FadeIn).isCancelableOnTouchOutside(false).withPositiveText("确定").withNegativeText("取消")
                            .setPositiveClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each share type builds its own message; the red packet type
                                    // first needs a server call as task 1006, signed with the
                                    // user's daily sign, and its message is sent from
                                    // onPostExecute if the server accepts.
                                    if (mShareBean instanceof SharePostBean) {
                                        sendPostMessage();
                                    } else if (mShareBean instanceof ShareManager.ShareImageBean) {
                                        // image shares are not sent to the class
                                    } else if (mShareBean instanceof ShareTeacherBean) {
                                        sendShareTeacher();

                                        showBootPage();
                                    } else if (mShareBean instanceof HongBaoBean) {
                                        MobclickAgent.onEvent(getApplicationContext(), "Classredpop", "确认分享");
                                        // Returning here keeps the dialog open so the user can
                                        // retry once online.
                                        if (!NetUtil.checkNet(ChatListActivity.this)) {
                                            ToastUtil.showShort(ChatListActivity.this, "当前无网络");
                                            return;
                                        }
                                        HongBaoBean tmpHongBaoBean = (HongBaoBean) mShareBean;
                                        mDialogBuilder.dismiss();
                                        mDialogBuilder = null;
                                        ToastUtil.showProgress(ChatListActivity.this);
                                        String classId = "" + mGroup.id;
                                        String sign = md5Sign();
                                        String hongBaoId = "" + tmpHongBaoBean.id;
                                        HongBaoRequestTask requestTask = new HongBaoRequestTask(
                                                ChatListActivity.this, ChatListActivity.this, 1006, classId, sign,
                                                hongBaoId);
                                        requestTask.execute();
                                    }

                                    if (mDialogBuilder != null) {
                                        mDialogBuilder.dismiss();
                                        mDialogBuilder = null;
                                    }
                                }
                            }).setNegativeClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDialogBuilder != null) {
                                if (mShareBean instanceof HongBaoBean) {
                                    MobclickAgent.onEvent(getApplicationContext(), "Classredpop",
                                            "取消分享");
                                    AchievementHelper.cancelHongBaoShare(
                                            ChatListActivity.this,
                                            String.valueOf(((HongBaoBean) mShareBean).id));
                                }
                                mDialogBuilder.dismiss();
                                mDialogBuilder = null;
                            }

                            // Declining ends the screen whether or not the dialog was still open.
                            finish();
                        }
                    });
                    mDialogBuilder.show();
                }

                // After history is added, any pending unread or @ jump continues.
                handleUnreadResult(resultCount);
                handleATResult(result);
            } else if (aTaskId == MSG_SHOW_NO_DATA_HINT) {
                parseSubmitList(aResult);
            } else if (aTaskId == 1004) {
                List<AnnounceBean> announceBeans = (List<AnnounceBean>) aResult;
                if (announceBeans != null && announceBeans.size() != 0) {
                    AnnounceBean announceBean = announceBeans.get(0);
                    showNoticeMenu(announceBean);
                }
            } else if (aTaskId == 1005) {
                if (aResult != null) {
                    AnnounceBean announceBean = (AnnounceBean) aResult;
                    showNoticeMenu(announceBean);
                }
            } else if (aTaskId == 1006) {
                ToastUtil.dismissProgress();
                ClassHongBaoBean hongBaoBean = (ClassHongBaoBean) aResult;
                if (hongBaoBean != null) {
                    // Code 1 means the share was accepted: post the share message followed by an
                    // @all message; otherwise show the server's text. The boot page check runs in
                    // every case.
                    if (hongBaoBean.code == 1) {
                        sendShareHongbao(hongBaoBean);
                        autoAtAll();

                    } else {
                        ToastUtil.showShort(this, hongBaoBean.remindMsg);
                    }
                } else {
                    ToastUtil.showShort(this, "红包分享失败，请稍后再试！");
                }

                showBootPage();

            }
        }
    }

    /**
     * Builds a post-share message with a new local id; SharePostBean.parseMessage fills the
     * content fields. mShareBean is cleared first so a later history load does not offer it again.
     */
    private void sendPostMessage() {
        SharePostBean shareBean = (SharePostBean) mShareBean;
        mShareBean = null;
        BaseMessageItem message = new BaseMessageItem();
        message.classId = mGroup.id;
        message.localMsgId = ++mLastSendLocalId;
        message.sendTime = (int) (System.currentTimeMillis() / 1000);
        if (mUserId == -1) {
            mUserId = DisplayUtil.parseLong(AppConfig.userId, 0L);
        }
        message.senderId = mUserId;
        SharePostBean.parseMessage(message, shareBean);
        doSend(message);
    }

    /**
     * When the group flag asks for it, replaces this screen with the boot page for the same group.
     */
    private void showBootPage() {
        if (mGroup != null && mGroup.isShowBootPage) {
            Intent intent = new Intent(this, CBootPageActivity.class);
            intent.putExtra(KEY_GROUP_ID, mGroup.id);
            intent.putExtra(KEY_GROUP_NAME, mGroup.name);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Builds the request sign as the uppercased MD5 string of user id, today's date as yyyy-MM-dd
     * and a fixed suffix, so the sign changes each day.
     */
    public String md5Sign() {
        String currDate = (String) DateFormat.format("yyyy-MM-dd", Calendar.getInstance());
        String userId = AppConfig.userId;
        return Md5Util.md5(userId + currDate + "SIGN_SALT_PLACEHOLDER").toUpperCase();
    }

    /**
     * Turns the red packet bean into a type 4 message: arg2 holds the bean id and arg1 the
     * server's packet id, parsed with 0 as fallback and also 0 when the server bean is null.
     */
    private void sendShareHongbao(ClassHongBaoBean hongBaoBean) {
        HongBaoBean tmpHongHonbao = (HongBaoBean) mShareBean;
        mShareBean = null;
        BaseMessageItem newTextMsg = buildNewTextMessage(null, null);
        newTextMsg.type = 4;
        newTextMsg.content = tmpHongHonbao.shareContent;
        newTextMsg.shareIcon = tmpHongHonbao.imgUrl;
        newTextMsg.networkPath = tmpHongHonbao.targetUrl;
        newTextMsg.shareName = tmpHongHonbao.title;
        newTextMsg.arg2 = tmpHongHonbao.id;

        if (hongBaoBean == null) {
            newTextMsg.arg1 = 0;
        } else {
            newTextMsg.arg1 = DisplayUtil.parseInt(hongBaoBean.hongbaoId, 0);
        }
        doSend(newTextMsg);
    }

    private void sendShareTeacher() {
        ShareTeacherBean bean = (ShareTeacherBean) mShareBean;
        mShareBean = null;
        BaseMessageItem message = buildNewTextMessage(null, null);
        ShareTeacherBean.parseMessage(message, bean);
        doSend(message);
    }


    /**
     * Parses the submit-type reply: code (a string parsed to int, -200 on failure), res.remindMsg
     * and res.qtType as name/type pairs. Code 1 with at least one pair opens SubmitTypeDialog;
     * code 1 with none shows a parse error; any other code shows remindMsg or a generic retry
     * message. Null or empty input does nothing.
     */
    private void parseSubmitList(Object aResult) {
        String jsonDataStr = (String) aResult;
        if (!TextUtils.isEmpty(jsonDataStr)) {
            List<String[]> qtList = null;
            int code = -200;
            String remindMsg = "";
            try {
                JSONObject root = new JSONObject(jsonDataStr);
                code = DisplayUtil.parseInt(root.optString("code"), -200);
                JSONObject res = root.optJSONObject("res");
                if (res != null) {
                    remindMsg = res.optString("remindMsg");
                    JSONArray qtTypes = res.optJSONArray("qtType");
                    int length = qtTypes == null ? 0 : qtTypes.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject qtType = qtTypes.optJSONObject(i);
                        if (qtType != null) {
                            if (qtList == null) {
                                qtList = new LinkedList<String[]>();
                            }
                            qtList.add(new String[]{qtType.optString("name"),
                                    qtType.optString("type")});
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                code = -200;
            }

            if (1 == code) {
                if (qtList != null && qtList.size() > 0) {
                    new SubmitTypeDialog(ChatListActivity.this, qtList, mCopyContent, mGroup.id, mVoiceUrl, mStuId).show();
                } else {
                    ToastUtil.showShort(getApplicationContext(), "解析异常");
                }
            } else {
                ToastUtil.showShort(getApplicationContext(),
                        TextUtils.isEmpty(remindMsg) ? "获取数据失败，请重试" : remindMsg);
            }
        }
    }

    /**
     * Upload callback: a success stores the network path and continues the send; a failure marks
     * the message 5 and drops it from pending. Tags that are not messages are ignored.
     */
    @Override
    public void onUploadComplete(boolean success, Object tag, String networkPath) {
        if (!isFinishing() && tag instanceof BaseMessageItem) {
            BaseMessageItem message = (BaseMessageItem) tag;
            if (success) {
                message.networkPath = networkPath;
                continueSendAudio(message);
            } else {
                message.sendState = 5;
                onAudioUploadFail(message);
            }
        }
    }

    /**
     * Background database read of one history page. Stored messages still in state 0 and at least
     * TIME_OUT seconds old are marked failed; the rest still sending go back into the shared
     * pending list, each add taking the synchronized list's lock.
     */
    private static class QueryHistoryTask extends BaseAsyncTask {
        public QueryHistoryTask(Activity activity, TaskCallback callback, int requestType) {
            super(activity, callback, requestType);

        }

        public long groupId;
        public BaseMessageItem startMessage;
        public int queryCount;
        public Handler handler;
        public List<BaseMessageItem> progressMessages;

        @Override
        protected List<BaseMessageItem> doInBackground(Void[] params) {
            List<BaseMessageItem> list = ChatDatabase.getInstance().queryMessages(groupId,
                    queryCount, startMessage);
            if (list == null) {
                list = null;
            } else {
                int now = (int) (System.currentTimeMillis() / 1000);
                for (BaseMessageItem item : list) {
                    if (now - item.sendTime >= TIME_OUT && item.sendState == 0) {
                        item.sendState = 5;
                    }
                    if (item.sendState == 0) {
                        progressMessages.add(item);
                    }
                }
            }
            return list;
        }
    }

    /**
     * Shows the notice banner only when the stored flag for this user and group holds the yes
     * value and a bean is given; tapping it opens the detail screen, and both that and the close
     * button write the no value so it stays hidden.
     */
    private void showNoticeMenu(AnnounceBean bean) {
        if (TextUtils.equals(SharedPreferenceUtil.getStringValueFromSP("notice", "is_chat_notice_show" + AppConfig.userId + mGroup.id, "is_chat_notice_no"), "is_chat_notice_yes") && bean != null) {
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
        SharedPreferenceUtil.setStringDataIntoSP("notice", "is_chat_notice_show"
                + AppConfig.userId + mGroup.id, "is_chat_notice_no");
        mChatpopupLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the banner, then opens the notice detail screen with the bean.
     */
    private void hideNotice(AnnounceBean bean) {
        hideNoticeMenu();
        Intent intent = new Intent(this, AnnounceDetailActivity.class);
        intent.putExtra("bean", bean);
        startActivity(intent);
    }


    /**
     * Cap for the unread and @ jumps: at most 199 messages are loaded to reach the target, and the
     * unread label shows at most 199.
     */
    private int MAX_INDEX = 199;
    /**
     * Count asked for in the current history query; the short-page check and handleUnreadResult
     * compare against it.
     */
    private int mQueryNumber = 0;
    /**
     * Message count when an unread or @ jump began; handleUnreadResult compares the grown list
     * with it.
     */
    private int mSize = 0;
    private boolean mProcessingAt = false;

    /**
     * Shows the unread label with the count capped at MAX_INDEX, so 250 shows as 199, and lets the
     * adapter hide it once the unread rows are seen. Returns early, zeroing the count, when z, the
     * first minus the last visible position, is at least mUnread.
     */
    private void showUnRead() {
        int z = mPullToRefresh.getFirstVisiblePosition() - mPullToRefresh.getLastVisiblePosition();
        if (z >= mUnread) {
            mUnread = 0;
            return;
        }

        String unRead = mUnread > MAX_INDEX ? MAX_INDEX + "条未读消息" : mUnread
                + "条未读消息";
        mTvUnread.setVisibility(View.VISIBLE);
        mTvAt.setVisibility(View.GONE);
        mTvUnread.setText(unRead);
        mAdapter.setOnUnreadClearListener(new MessageAdapter.OnUnreadClearListener() {
            @Override
            public void onUnreadClear() {
                hideUnread();
            }
        });

        mTvUnread.setOnClickListener(this);
    }

    /**
     * Resets the unread state to -1 so later increments and jumps stop.
     */
    private void hideUnread() {
        mTvUnread.setVisibility(View.GONE);
        mAdapter.setOnUnreadClearListener(null);
        mUnread = -1;
        mProcessingUnread = false;
    }

    private boolean mProcessingUnread = false;

    /**
     * Jumps to the first unread message. With 50 loaded and 10 unread it selects row 40. With 20
     * loaded and 60 unread it loads 40 more, capped so the total stays within 199, and
     * handleUnreadResult finishes the jump. Nothing loaded, or more than 199, just hides the
     * label.
     */
    private void handleUnread() {
        mSize = mMessages.size();
        if (mSize == 0 || mSize > MAX_INDEX) {
            hideUnread();
        } else {
            if (mSize >= mUnread) {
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
    }

    /**
     * Ends an unread jump after a history page: the top row is selected once the list reaches the
     * jump's start size plus the queried count, or the jump stops when no more history exists.
     */
    private void handleUnreadResult(int resultCount) {
        if (mProcessingUnread) {
            if (resultCount == 0) {
                hideUnread();
            } else {
                if (mMessages.size() >= mQueryNumber + mSize) {
                    mPullToRefresh.setSelection(0);
                    hideUnread();
                }
            }
        }
    }

    private void unReadInc() {
        if (mTvUnread.getVisibility() == View.VISIBLE) {
            mUnread++;
        }
    }

    /**
     * Shows the @ label and registers the adapter callback that hides it once the @ message is
     * seen.
     */
    private void showAt() {
        mTvAt.setVisibility(View.VISIBLE);
        mTvUnread.setVisibility(View.GONE);
        mTvAt.setText("有人@我");
        mAdapter.setOnAtClearListener(new MessageAdapter.OnAtClearListener() {
            @Override
            public void onAtClear() {
                hideAt();
            }
        });
        mTvAt.setOnClickListener(this);
    }

    /**
     * Hides the @ label and resets the located index and the jump flag.
     */
    private void hideAt() {
        mTvAt.setVisibility(View.GONE);
        mAdapter.setOnUnreadClearListener(null);
        mAt = -1;
        mProcessingAt = false;
    }

    /**
     * Jumps to the first message that @ the user. If the oldest loaded message is not newer than
     * it, that message should be loaded, so its index is searched and selected when found.
     * Otherwise history is loaded up to 199 messages in total and handleATResult continues.
     */
    private void handleAt() {
        mSize = mMessages.size();
        if (mSize == 0 || mSize > MAX_INDEX) {
            hideAt();
        } else {
            if (mMessages.get(0).serverMsgId <= mFirstAtMsgId) {
                queryAtPosition();
            }

            if (mAt >= 0) {
                mPullToRefresh.setSelection(mAt);
                hideAt();
            } else {
                addHeaderRefreshView();
                mQueryNumber = MAX_INDEX - mSize;
                queryHistory(mQueryNumber);
            }
        }
    }

    /**
     * After a page during an @ jump: with no more history, or when the oldest loaded message is
     * still not older than the @ message, the top row is selected and the jump stops; an oldest id
     * equal to the @ id means the @ message itself is row 0. If the oldest is older, the message
     * is searched and selected when found.
     */
    private void handleATResult(List<BaseMessageItem> result) {
        if (mProcessingAt) {
            if (result == null || result.size() == 0) {
                mPullToRefresh.setSelection(0);
                hideAt();
            } else {
                if (mMessages.get(0).serverMsgId < mFirstAtMsgId) {
                    queryAtPosition();
                    if (mAt >= 0) {
                        mPullToRefresh.setSelection(mAt);
                        hideAt();
                    }
                } else {
                    mPullToRefresh.setSelection(0);
                    hideAt();
                }
            }
        }
    }

    /**
     * Finds the index of the message whose server id equals mFirstAtMsgId; nextIndex() minus 1 is
     * the index of the item just returned. mAt stays unchanged when no match exists.
     */
    private void queryAtPosition() {
        ListIterator<BaseMessageItem> iterator = mMessages.listIterator();

        while (iterator.hasNext()) {
            BaseMessageItem item = iterator.next();
            if (item.serverMsgId == mFirstAtMsgId) {
                mAt = iterator.nextIndex() - 1;
                break;
            }
        }
    }

    /**
     * Labels the @ hint with the sender's name from the member map, when that name is known.
     */
    private void setAtName() {
        if (mFirstAtSender != -1 && mTvAt != null) {
            Map<Long, GroupMember> hashMap = mGroup.memberMap;
            if (hashMap != null) {
                GroupMember member = hashMap.get(mFirstAtSender);
                if (member != null) {
                    String name = member.name;
                    if (!TextUtils.isEmpty(name)) {
                        mTvAt.setText(name + "@我");
                    }
                }
            }
        }
    }

    /**
     * Opens the member picker when exactly one character, an '@', was just typed; pasted text
     * containing '@' does not trigger it.
     */
    private void textChange(CharSequence s, int start, int count) {
        if (!TextUtils.isEmpty(s) && count == 1) {
            char char1 = s.charAt(start);
            if (char1 == '@') {
                // startActivityForResult
                Intent intent = new Intent(getApplicationContext(), AtListActivity.class);
                intent.putExtra("classId", mGroup.id);
                startActivityForResult(intent, AT_MEMBER_REQUEST);
            }
        }
    }

    /**
     * The member picker returns a name and id for an @ span after the typed '@'; request 10001
     * returns a complete message that is sent as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == AT_MEMBER_REQUEST && resultCode == Activity.RESULT_OK) {
                String name = data.getStringExtra("name");
                long id = data.getLongExtra("id", 0);
                addAtTarget(name, id);
            } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
                BaseMessageItem message = (BaseMessageItem) data.getSerializableExtra("message");
                doSend(message);
            }
        }
    }

    private Paint mAtPaint;
    /**
     * One entry per @ span in the input: the span object and the member id.
     */
    private List<Object[]> mAtTargetList;

    private void addAtTarget(String name, long id) {
        addAtTarget(name, id, true);
    }

    private void addAtTarget(String name, long id, boolean atSymbol) {
        int index = mInputBox.getSelectionStart();
        mInputBox.getText().insert(index, (atSymbol ? "" : "@") + name + " ");

        int start = atSymbol ? index - 1 : index;
        int end = start + 1 + name.length();
        if (mAtPaint == null) {
            mAtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mAtPaint.setColor(Color.BLACK);
        }
        mAtPaint.setTextSize(mInputBox.getTextSize());
        if (mAtTargetList == null) {
            mAtTargetList = new LinkedList<Object[]>();
        }
        AtTargetHelper.addAtSpan(mAtPaint, mInputBox, "@" + name, this, mAtTargetList, id, start, end);
    }

    /**
     * After a red packet share, posts a text message whose atIds is -1.
     */
    private void autoAtAll() {
        BaseMessageItem atAllMsg = buildNewTextMessage("@全班同学 我发大红包啦！大家快来抢~手慢无！", "-1");
        doSend(atAllMsg);
    }

    /**
     * Builds a type 0 text message for this group with the next local id and the current time in
     * seconds; callers may change its type and content afterwards.
     */
    private BaseMessageItem buildNewTextMessage(String content, String atIds) {
        BaseMessageItem newTextMsg = new BaseMessageItem();
        newTextMsg.classId = mGroup.id;
        newTextMsg.localMsgId = ++mLastSendLocalId;
        newTextMsg.content = content;
        newTextMsg.sendTime = (int) (System.currentTimeMillis() / 1000);
        if (mUserId == -1) {
            mUserId = DisplayUtil.parseLong(AppConfig.userId, 0L);
        }
        newTextMsg.type = 0;
        newTextMsg.senderId = mUserId;
        newTextMsg.atIds = atIds;
        return newTextMsg;
    }

    /**
     * Posts the red packet share to the server in the background; a JSON parse error yields null,
     * which onPostExecute reports as a failed share.
     */
    public class HongBaoRequestTask extends BaseAsyncTask {
        private String classId;
        private String sign;
        private String hongBaoId;

        public HongBaoRequestTask(Activity activity, TaskCallback callback, int requestType,
                                  String classId, String sign, String hongBaoId) {
            super(activity, callback, requestType);
            this.classId = classId;
            this.sign = sign;
            this.hongBaoId = hongBaoId;
        }

        @Override
        protected ClassHongBaoBean doInBackground(Void[] params) {
            ClassHongBaoBean hongBaoBean = null;
            try {
                hongBaoBean = ApiClient.shareClassHongBao(mAppContext, AppConfig.userId, classId, sign,
                        hongBaoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return hongBaoBean;
        }

    }

    private DialogBuilder mDialogBuilder;

    /**
     * Keeps the dot indicator in step with the emoji page.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            highlightPageIndicator(index);
        }

        /**
         * Highlights the dot at index and resets all the others.
         */
        private void highlightPageIndicator(int index) {
            int childCount = mPagerNumLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (index == i) {// 选中状态
                    mPagerNumLayout.getChildAt(i).setBackgroundResource(R.drawable.emoji_page_highlight);
                } else {
                    mPagerNumLayout.getChildAt(i).setBackgroundResource(R.drawable.emoji_page_normal);
                }
            }

        }

    }

}
