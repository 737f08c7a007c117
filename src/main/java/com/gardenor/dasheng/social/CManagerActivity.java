/*
 * Shows the class settings screen. On start it checks the network, then runs two background tasks,
 * one for the class summary (task id 1001) and one for the member list (1002), and onPostExecute
 * routes each result by that id. The summary fills the rank and announcement rows and the
 * do-not-disturb switch, and is kept in bean, which the rank, announcement and member-list clicks
 * need before they open another screen. The member list is sorted, stored on the matching
 * SocialManager group for other screens to read, and its first eight entries fill the grid.
 * Leaving the screen sends a third task (1003) when the switch differs from the last known server
 * state, and a popup menu clears the local chat history through SocialManager.
 */
package com.gardenor.dasheng.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.HongBaoToastBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.social.Data.GroupMember;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.social.Data.GroupSummary;
import com.gardenor.dasheng.social.classchat.ClassInformationDao;
import com.gardenor.dasheng.social.classchat.LoadMemberListTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.MySwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * 班级管理
 */
public class CManagerActivity extends AbsBaseActivity implements OnClickListener, OnCheckedChangeListener, TaskCallback {
    private static final String TAG = "CManagerActivity";

    /** 班级名称最长字符 */
    private static final int STR_MAX_CHAR_COUNT = 12;
    private final Context mContext = this;// 内容区域对象;
    /**
     * Read from the launching intent in initData; a missing extra gives 0, which is still passed
     * to both tasks.
     */
    private long classId;
    private String className;
    /** 班级信息实体 */
    private GroupSummary bean;
    private boolean isChange = false;
    /** 早前设置了免打扰 */
    private boolean isChecked = false;
    /** 成员列表数据获取进度标识，true表示获取中 */
    private boolean isProgressingMembers = false;

    /**
     * Added in onResume and removed in onDestroy; when SocialManager reports a connection, the
     * member grid is redrawn from the adapter's current data unless the activity is finishing.
     */
    private final SocialManager.SocialListener socialListener = new SocialManager.SocialListener() {

        @Override
        public void onConnected() {
            if (isFinishing()) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        }

    };

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.class_manager_activity));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "班级管理", "");

        mLayoutClassRank = findViewById(R.id.class_rank_rl);
        mTVClassRank = (TextView) findViewById(R.id.class_rank);
        mLayoutClassAnnouncement = findViewById(R.id.class_announcement_rl);
        mTVAnnName = (TextView) findViewById(R.id.announcement_name);
        mmTVClassAnn = (TextView) findViewById(R.id.class_announcement);
        mLayoutClassMember = findViewById(R.id.class_member_rl);
        mLayoutMemberWrap = findViewById(R.id.class_member_wrap_rl);
        // The wrap row gets its listener here, but the member row and the count row get theirs
        // only when a member result arrives in onPostExecute.
        mLayoutMemberWrap.setOnClickListener(this);
        mClassMember = (WrapGridView) findViewById(R.id.class_member);
        mLayoutClearCache = findViewById(R.id.clear_cache_rl);
        mLayoutClassRank.setOnClickListener(this);
        mLayoutClassAnnouncement.setOnClickListener(this);
        mLayoutClearCache.setOnClickListener(this);

        // 初始化成员列表样式
        mAdapter = new ClassMemberGridAdapter(mContext, 0xFF666666);
        mClassMember.setAdapter(mAdapter);
        mClassMember.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mLayoutMemberView = findViewById(R.id.member_view);
        mLayoutMemberNum = findViewById(R.id.class_member_num_rl);
        mTvMemberNum = (TextView) findViewById(R.id.class_member_num);

        // 消息免打扰
        mLayoutMsgAvoid = findViewById(R.id.msg_avoid_rl);
        mSwitchMsgAvoid = (MySwitchButton) findViewById(R.id.switch_msg_avoid);
        mSwitchMsgAvoid.setOnCheckedChangeListener(this);
    }

    /**
     * Fires only for user toggles, because onPostExecute detaches this listener while it sets the
     * switch from the server value; the change itself is sent later, in onPause.
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
        if (isCheck) {
            MobclickAgent.onEvent(getApplicationContext(), "开启消息免打扰");
        }
    }

    @Override
    public void initData() {
        super.initData();
        // With no network nothing loads and bean stays null, so the rank and announcement rows log
        // their tap but do nothing.
        if (!NetUtil.checkNet(mContext)) {
            return;
        }
        // The loading animation is stopped only when the member-list result (1002) arrives, not
        // when the summary arrives.
        startLoadingAnim();
        Intent intent = getIntent();
        this.classId = intent.getLongExtra("classId", 0);
        this.className = intent.getStringExtra("className");
        // Task id 1001 tags the summary result so onPostExecute can tell it apart from the member
        // list.
        new ClassInfoTask(this, this, 1001, this.classId).execute(new Void[0]);
        queryGroupMember();
    }

    /**
     * 查询成员列表
     */
    private void queryGroupMember() {
        // The saved group version is kept per user id and class. For example, user id "abc"
        // with class 42 gives the key "GVersion_numberabc42".
        final String versionKey = "GVersion_number" + AppState.userId + classId;
        final String gvString = SharedPreferenceUtil.getStringValueFromSP("Group", versionKey, "");
        // Set before the task starts and cleared in onPostExecute, so a tap on the member row
        // cannot start a second load while one is running.
        isProgressingMembers = true;
        LoadMemberListTask memberTask = new LoadMemberListTask(this, this, 1002);
        memberTask.groupId = classId;
        // The saved version string goes to the task as its hashCode; when nothing is saved, the ""
        // default is sent.
        memberTask.hashCode = gvString;
        memberTask.execute(new Void[0]);
    }

    @Override
    protected void onTopLeftClicked() {
        super.onTopLeftClicked();
        MobclickAgent.onEvent(getApplicationContext(), "Classmanger", "返回");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.class_rank_rl:// 班级排名
            MobclickAgent.onEvent(getApplicationContext(), "Classmanger", "班级排名");
            // bean is null until the summary task succeeds, so these taps are logged but ignored
            // until then.
            if (bean == null) {
                return;
            }
            Intent rankIntent = new Intent(mContext, ClassRankActivity.class);
            // The summary's startTime and endTime are sent under the classId and userRank keys
            // that ClassRankActivity reads.
            rankIntent.putExtra("classId", bean.startTime);
            rankIntent.putExtra("userRank", bean.endTime);
            startActivity(rankIntent);
            MobclickAgent.onEvent(this, "ClassRate");
            break;
        case R.id.class_announcement_rl:// 班级公告
            MobclickAgent.onEvent(getApplicationContext(), "Classmanger", "班级公告");
            if (bean == null) {
                return;
            }
            Intent annIntent = new Intent(mContext, AnnouncementListActivity.class);
            annIntent.putExtra("classId", bean.startTime);
            startActivity(annIntent);
            MobclickAgent.onEvent(this, "NoticeList");
            break;
        case R.id.class_member_rl:// 班级成员
            // If the grid is not shown and no load is running, the tap retries the member load;
            // otherwise the case falls through to open the full member list.
            if (!isProgressingMembers && !mClassMember.isShown()) {
                queryGroupMember();
                return;
            }
        case R.id.class_member_num_rl:// 成员列表
        case R.id.class_member_wrap_rl:
            MobclickAgent.onEvent(getApplicationContext(), "Classmanger", "班级成员");
            gotoMemberList();
            break;
        case R.id.clear_cache_rl:// 清除本地聊天记录
            MobclickAgent.onEvent(getApplicationContext(), "Classmanger", "清除聊天记录");
            showClearMenu();
            break;
        // This case and the next come from the two buttons of the popup built in showClearMenu,
        // which use this same listener.
        case R.id.btn_clear_cache:// 清除聊天记录
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // Clearing runs asynchronously; mHandler is passed so the success toast can follow
            // once SocialManager messages it.
            SocialManager.getInstance().clearGroupAsync(classId, mHandler, 0);
            break;
        case R.id.bt_cancle:// 取消
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The change is sent only when the switch differs from the last server-confirmed state, so
        // switching on and back off sends nothing. Example: server value "1" and switch off sends
        // task 1003 with "0".
        boolean isCheck = mSwitchMsgAvoid.isChecked();
        if (isChecked != isCheck) {
            MsgAvoidTask task = new MsgAvoidTask(this, this, 1003, classId, isCheck ? "1" : "0");
            task.execute(new Void[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SocialManager.getInstance().addListener(socialListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SocialManager.getInstance().removeListener(socialListener);
    }

    private void gotoMemberList() {
        MobclickAgent.onEvent(this, "ViewClassmateList");
        // Without the summary there is no class id to pass, so the member list is not opened,
        // though the analytics event is still logged.
        if (bean == null) {
            return;
        }
        Intent memberIntent = new Intent(mContext, GMemberListActivity.class);
        memberIntent.putExtra("classId", bean.startTime);
        startActivity(memberIntent);
    }

    /**
     * Handed to clearGroupAsync; it ignores the message contents, and any message logs the event,
     * shows the success toast and calls notifyGroupSelected for this class.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            MobclickAgent.onEvent(CManagerActivity.this, "CleanChatMassage");
            UiUtil.showToast2(mContext, "清理成功");
            SocialManager.getInstance().notifyGroupSelected(classId);
        };
    };

    /** 班级排名 */
    private View mLayoutClassRank;
    private TextView mTVClassRank;
    /** 班级公告 */
    private View mLayoutClassAnnouncement;
    private TextView mTVAnnName;
    private TextView mmTVClassAnn;
    /** 班级成员 */
    private View mLayoutClassMember;
    private View mLayoutMemberView;
    private View mLayoutMemberWrap;
    private View mLayoutMemberNum;
    private TextView mTvMemberNum;
    private WrapGridView mClassMember;
    private ClassMemberGridAdapter mAdapter;
    /** 清楚聊天记录 */
    private View mLayoutClearCache;
    /**
     * Built lazily by the first showClearMenu call and reused afterwards.
     */
    private PopupWindow mPopupWindow = null;

    // 消息免打扰
    private View mLayoutMsgAvoid;
    private MySwitchButton mSwitchMsgAvoid;

    /** 显示清楚聊天记录窗口 */
    private void showClearMenu() {
        // The view, listeners and entry animations are set up only on first creation; later calls
        // just show the same popup again.
        if (null == mPopupWindow) {
            View popView = View.inflate(this, R.layout.class_popup_menu, null);
            Button mButCleanCache = (Button) popView.findViewById(R.id.btn_clear_cache);
            Button mButCancle = (Button) popView.findViewById(R.id.bt_cancle);

            mButCleanCache.setOnClickListener(this);
            mButCancle.setOnClickListener(this);
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_yiyue);
            Animation rotateAnimation2 = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in_yiyue);
            popView.startAnimation(rotateAnimation);
            mButCancle.startAnimation(rotateAnimation2);
            // A tap on the popup's root view closes it.
            popView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mPopupWindow.dismiss();
                }
            });
            mPopupWindow = new PopupWindow(this);
            mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setContentView(popView);
        }
        // Fills the window and is anchored to the clear-cache row with bottom gravity.
        mPopupWindow.showAtLocation(mLayoutClearCache, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    /**
     * Loads the class summary off the UI thread; a JSONException gives null, which onPostExecute
     * ignores, so bean stays unset.
     */
    public static class ClassInfoTask extends BaseAsyncTask {
        long classId;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadClassInfo((Void[]) params);
        }

        public ClassInfoTask(Activity activity, TaskCallback callback, int taskId, long classId) {
            super(activity, callback, taskId);
            this.classId = classId;
        }

        protected GroupSummary loadClassInfo(Void... params) {
            GroupSummary mGroup = null;
            try {
                mGroup = ClassInformationDao.fetchClassSettings(mAppContext, AppState.userId, classId);
            } catch (JSONException e) {
                e.printStackTrace();
                mGroup = null;
            }

            return mGroup;
        }
    }

    /**
     * Sends the do-not-disturb flag ("1" on, "0" off) for one class. A JSONException gives null,
     * which leaves isChecked unchanged, so the next onPause sends the same change again.
     */
    public static class MsgAvoidTask extends BaseAsyncTask {
        long classId;
        String avoidFlag;

        @Override
        protected Object doInBackground(Object[] params) {
            return updateNoDisturb((Void[]) params);
        }

        public MsgAvoidTask(Activity activity, TaskCallback callback, int taskId, long classId, String flag) {
            super(activity, callback, taskId);
            this.classId = classId;
            this.avoidFlag = flag;
        }

        protected HongBaoToastBean updateNoDisturb(Void... params) {
            HongBaoToastBean result = null;
            try {
                result = ClassInformationDao.setNoDisturb(mAppContext, AppState.userId, classId, avoidFlag);
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

    }

    /**
     * Sorts in place by each member's letter: "@" first, "#" last, and all other letters in
     * String.compareTo order. Example: letters B, #, @, A end up as @, A, B, #. A null list is
     * left alone.
     */
    private void sortMemberList(List<GroupMember> members) {
        if (members == null)
            return;
        Collections.sort(members, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareMembers((GroupMember) lhs, (GroupMember) rhs);
            }

            public int compareMembers(GroupMember m1, GroupMember m2) {
                // Equal letters tie, and Collections.sort is stable, so members that share a
                // letter keep their incoming order.
                if (m1.letter.equals(m2.letter)) {
                    return 0;
                }
                // With the checks in this order, "@" against "#" gives -1 and "#" against "@"
                // gives 1, so the comparator agrees in both directions.
                if (m1.letter.equals("@") || m2.letter.equals("#")) {
                    return -1;
                } else if (m1.letter.equals("#") || m2.letter.equals("@")) {
                    return 1;
                } else {
                    return m1.letter.compareTo(m2.letter);
                }
            }
        });
    }

    @Override
    public void onPostExecute(Object result, int from) {
        // Results that arrive after the user has left the screen are dropped.
        if (isFinishing()) {
            return;
        }
        if (from == 1001) {
            // A failed summary load leaves bean null, and the rank, announcement and
            // do-not-disturb rows keep their layout defaults.
            if (result == null) {
                return;
            }
            bean = (GroupSummary) result;
            if (bean == null) {
                return;
            }
            // When SocialManager's state is 1 the rank text is cleared, instead of showing this
            // week's rank taken from endTime.
            if (SocialManager.getInstance().getState() == 1) {
                // 状态为1时不显示排名
                mTVClassRank.setText("");
            } else {
                mTVClassRank.setText("本周排名  第" + bean.endTime + "名");
            }
            if (!TextUtils.isEmpty(bean.description)) {
                String desc = bean.description;
                // Example: a 15-character description shows its first 12 characters plus "..", 14
                // in all; 12 or fewer characters show unchanged.
                if (desc.length() > STR_MAX_CHAR_COUNT) {
                    desc = desc.substring(0, STR_MAX_CHAR_COUNT) + "..";
                }
                mmTVClassAnn.setText(desc);
            }
            // The value "1" in the summary's avatar field turns the switch on; any other value,
            // including null, leaves it off.
            isChecked = TextUtils.equals(bean.avatar, "1");
            // The listener is detached while the switch is set, so this programmatic change does
            // not log the onCheckedChanged event.
            mSwitchMsgAvoid.setOnCheckedChangeListener(null);
            mSwitchMsgAvoid.setChecked(isChecked);
            mSwitchMsgAvoid.setOnCheckedChangeListener(this);
        }

        /** 班级成员 */
        if (from == 1002) {
            // These run before the null check, so a failed load still ends the spinner, clears the
            // loading flag and makes the member row tappable for a retry.
            stopLoadingAnim();
            isProgressingMembers = false;
            mLayoutClassMember.setOnClickListener(this);
            List<GroupMember> list = (List<GroupMember>) result;
            if (list == null) {
                return;
            }
            // The list is sorted before it is stored, so any screen that reads group.members gets
            // the same order as the grid.
            sortMemberList(list);
            // If SocialManager has no group for this class, the list is discarded and the grid and
            // the count row stay unchanged.
            GroupState group = SocialManager.getInstance().findGroup(classId);
            if (group == null) {
                return;
            }
            group.members = list;
            SocialManager.getInstance().notifyClassChanged(classId);
            mLayoutMemberView.setOnClickListener(this);
            mLayoutMemberNum.setOnClickListener(this);
            // An empty class hides both the grid and the count row.
            if (list.size() == 0) {
                mLayoutMemberWrap.setVisibility(View.GONE);
                mLayoutMemberNum.setVisibility(View.GONE);
            } else {
                mLayoutMemberNum.setVisibility(View.VISIBLE);
                mLayoutMemberWrap.setVisibility(View.VISIBLE);
                mTvMemberNum.setText("查看全部成员(" + list.size() + ")");
                // The grid previews at most eight members while the count shows the total; for
                // example, 20 members show the first 8 with "(20)".
                if (list.size() >= 8) {
                    mAdapter.addMembers(list.subList(0, 8));
                } else {
                    mAdapter.addMembers(list);
                }
            }
        }

        // 操作消息免打扰
        if (from == 1003) {
            HongBaoToastBean bean = (HongBaoToastBean) result;
            // Only a reply with code 1 moves isChecked to the switch state; a failure keeps the
            // old value, so the next onPause sends the change again.
            if (bean != null && bean.code == 1) {
                isChecked = mSwitchMsgAvoid.isChecked();
            }
        }
    }

}
