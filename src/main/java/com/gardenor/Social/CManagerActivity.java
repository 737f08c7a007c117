/*
 * Shows one class group's management screen. If the network check passes, it starts two background
 * requests, the class summary (task 1001) and the member list (task 1002), and both results come
 * back through onPostExecute, told apart by task id. The member list is sorted, stored in the
 * GroupManager group cache, and its first eight entries are shown in the grid. The do-not-disturb
 * switch is sent to the server only from onPause (task 1003), and only when it differs from the
 * last confirmed state. Row taps open the rank, notice or member screens, or a popup that clears
 * chat history through GroupManager, which reports back on mHandler.
 */
package com.gardenor.Social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenor.Social.Data.ClassManageBean;
import com.gardenor.Social.Data.Group;
import com.gardenor.Social.Data.GroupMember;
import com.gardenor.Social.api.GroupMemberRequest;
import com.gardenor.Social.api.SocialApi;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.HongBaoToastBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.view.MySwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

/**
 * 群组管理界面
 * 
 */
public class CManagerActivity extends AbsBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		BaseAsyncTask.TaskCallback {
	private final Context mContext = this;
	private static final String TAG = "CManagerActivity";

	private View mLayoutClassRank;
	private View mLayoutClassAnnouncement;
	private View mLayoutClassMember;
	private WrapGridView mClassMember;
	private TextView mTVClassRank;
	private View mLayoutClearCache;

	private View mLayoutMemberView;
	private View mLayoutMemberNum;
	private TextView mTvMemberNum;
	private View mLayoutMemberWrap;
	private MemberAdapter mAdapter;

	// 免打扰
	private View mLayoutMsgAvoid;
	private MySwitchButton mSwitchMsgAvoid;
	/**
	 * Do-not-disturb state last confirmed by the server. It is set from the class summary and
	 * updated only after a successful submit, and onPause compares the switch against it.
	 */
	private boolean isChecked = false;
	// 公告
	private TextView mTVAnnName, mmTVClassAnn;
	private ClassManageBean bean;

	private long classId;// 班级id
	private String className;// 群聊name
	/**
	 * Built on the first showClearMenu call and reused for every later call.
	 */
	private PopupWindow mPopupWindow = null;
	private static final int STR_MAX_CHAR_COUNT = 12;// 限制在字符串的最大字符数
	private boolean isChange = false;
	/**
	 * True from the start of a member query until its result, or null, reaches onPostExecute; the
	 * member-row tap reads it so it does not start a second query.
	 */
	private boolean isProgressingMembers = false;
	// 群成员信息变化时刷新
	private final GroupManager.GroupChatListener memberChangeListener = new GroupManager.GroupChatListener() {
		// Registered in onResume and removed in onDestroy. When GroupManager reports member
		// changes, the grid is redrawn unless the activity is already finishing.
		@Override
		public void onMemberInfoChanged() {
			if (!CManagerActivity.this.isFinishing()) {
				mAdapter.notifyDataSetChanged();
			}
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
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "\u73ed\u7ea7\u7ba1\u7406",
				"");
		mLayoutClassRank = findViewById(R.id.class_rank_rl);
		mTVClassRank = (TextView) findViewById(R.id.class_rank);

		mLayoutClassAnnouncement = findViewById(R.id.class_announcement_rl);
		mTVAnnName = (TextView) findViewById(R.id.announcement_name);
		mmTVClassAnn = (TextView) findViewById(R.id.class_announcement);

		mLayoutClassMember = findViewById(R.id.class_member_rl);
		mLayoutMemberWrap = findViewById(R.id.class_member_wrap_rl);
		mLayoutMemberWrap.setOnClickListener(this);
		mClassMember = (WrapGridView) findViewById(R.id.class_member);
		mLayoutClearCache = findViewById(R.id.clear_cache_rl);

		mLayoutClassRank.setOnClickListener(this);
		mLayoutClassAnnouncement.setOnClickListener(this);
		mLayoutClearCache.setOnClickListener(this);

		mAdapter = new MemberAdapter(mContext, 0xFF666666);
		mClassMember.setAdapter(mAdapter);
		mClassMember.setSelector(new ColorDrawable(0));

		mLayoutMemberView = findViewById(R.id.member_view);
		mLayoutMemberNum = findViewById(R.id.class_member_num_rl);
		mTvMemberNum = (TextView) findViewById(R.id.class_member_num);

		mLayoutMsgAvoid = findViewById(R.id.msg_avoid_rl);
		mSwitchMsgAvoid = (MySwitchButton) findViewById(R.id.switch_msg_avoid);
		mSwitchMsgAvoid.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only switching on records an analytics event; the server is contacted later, in onPause.
		if (isChecked) {// 判断是否打开免打扰
			MobclickAgent.onEvent(
					CManagerActivity.this.getApplicationContext(), "\u5f00\u542f\u6d88\u606f\u514d\u6253\u6270");
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Without network the intent extras are not read, classId stays 0 and bean stays null, so
		// the rank, notice and member-list taps do nothing.
		if (NetUtil.checkNet(mContext)) {// 判断网络是否通畅
			startLoadingAnim();
			Intent it = getIntent();
			classId = it.getLongExtra("classId", 0);
			className = it.getStringExtra("className");
			// classId from the intent defaults to 0 when the extra is absent; this summary request
			// and the member request started next report to onPostExecute as 1001 and 1002.
			new ClassManageTask(this, this, 1001, classId).execute(new Void[0]);
			queryGroupMember();
		}
	}

	/**
	 * @描述：获取班级成员
	 */
	private void queryGroupMember() {
		// The stored member-list version is keyed by user id followed by class id; for example,
		// user 7 and class 42 give the key "GVersion_number742". A default value is used when
		// nothing was stored.
		String version = SharedPreferenceUtil.getStringValueFromSP("Group",
				"GVersion_number" + AppConfig.userId + classId, "");
		// Set before the request starts so that a tap on the member row in the meantime falls
		// through to the member list instead of querying again.
		isProgressingMembers = true;
		GroupMemberRequest request = new GroupMemberRequest(this, this,
				1002);
		request.classId = classId;
		request.version = version;
		request.execute(new Void[0]);
	}

	@Override
	protected void onTopLeftClicked() {
		super.onTopLeftClicked();
		MobclickAgent.onEvent(
				CManagerActivity.this.getApplicationContext(), "Classmanger",
				"\u8fd4\u56de");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_rank_rl:// 班级排名
			MobclickAgent.onEvent(
					CManagerActivity.this.getApplicationContext(), "Classmanger",
					"\u73ed\u7ea7\u6392\u540d");
			// bean stays null until task 1001 succeeds, so taps on these rows before then only
			// record the event.
			if (bean != null) {
				Intent intent = new Intent(mContext, ClassRankActivity.class);
				intent.putExtra("classId", bean.classId);
				intent.putExtra("userRank", bean.userRank);
				startActivity(intent);
				MobclickAgent.onEvent(this, "ClassRate");
			}
			break;
		case R.id.class_announcement_rl:// 班级公告
			MobclickAgent.onEvent(
					CManagerActivity.this.getApplicationContext(), "Classmanger",
					"\u73ed\u7ea7\u516c\u544a");
			if (bean != null) {
				Intent it = new Intent(mContext,
						AnnouncementListActivity.class);
				it.putExtra("classId", bean.classId);
				startActivity(it);
				MobclickAgent.onEvent(this, "NoticeList");
			}
			break;
		case R.id.class_member_rl:// 班级成员
			// When the member grid is not shown and no member query is flagged as running,
			// tapping the row re-queries members and stops here. Otherwise it falls through to the
			// cases below and opens the full member list.
			if (!isProgressingMembers && !mClassMember.isShown()) {
				queryGroupMember();
				break;
			}
		case R.id.class_member_wrap_rl:
		case R.id.class_member_num_rl:// 查看全部成员
			MobclickAgent.onEvent(
					CManagerActivity.this.getApplicationContext(), "Classmanger",
					"\u73ed\u7ea7\u6210\u5458");
			gotoMemberList();
			break;
		case R.id.clear_cache_rl:// 清除聊天记录
			MobclickAgent.onEvent(
					CManagerActivity.this.getApplicationContext(), "Classmanger",
					"\u6e05\u9664\u804a\u5929\u8bb0\u5f55");
			showClearMenu();
			break;
		case R.id.btn_clear_cache:// 清除聊天记录
			// This case and the cancel case come only from buttons inside the popup, so
			// mPopupWindow has already been built by showClearMenu.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			// 清除聊天记录
			GroupManager.getInstance().clearChat(classId, mHandler, 0);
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
		// 判断是否开启屏蔽消息
		boolean checked = mSwitchMsgAvoid.isChecked();
		if (isChecked != checked) {
			// "1" submits on and "0" off. isChecked changes only when a reply with code 1 arrives,
			// so after a failed submit the next pause sends again.
			new MsgAvoidTask(this, this, 1003, classId,
					checked ? "1" : "0").execute(new Void[0]);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		GroupManager.getInstance().registerListener(memberChangeListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销成员信息监听
		GroupManager.getInstance().unregisterListener(memberChangeListener);
	}

	/**
	 * @描述：班级成员模块 班级全部成员
	 */
	private void gotoMemberList() {
		MobclickAgent.onEvent(this, "ViewClassmateList");
		if (bean != null) {
			Intent it = new Intent(mContext, GMemberListActivity.class);
			it.putExtra("classId", bean.classId);
			startActivity(it);
		}
	}

	/**
	 * @描述：显示清空记录选择框
	 */
	private void showClearMenu() {
		// The popup is built once and later calls only show it again, so the two animations
		// started below run only when it is first built.
		if (mPopupWindow == null) {
			// 实例化对象
			View view = View.inflate(CManagerActivity.this,
					R.layout.class_popup_menu, null);
			Button btnClear = (Button) view
					.findViewById(R.id.btn_clear_cache);
			Button btnCancle = (Button) view.findViewById(R.id.bt_cancle);
			btnClear.setOnClickListener(this);
			btnCancle.setOnClickListener(this);

			// 加载中间按钮动画
			Animation showAnim = AnimationUtils.loadAnimation(this,
					R.anim.fade_in_yiyue);
			view.startAnimation(showAnim);

			// 加载底部按钮动画
			Animation showAnimBottom = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_in_yiyue);
			btnCancle.startAnimation(showAnimBottom);
			// A tap on the full-screen content outside the two buttons closes the popup without
			// clearing anything.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});

			// 创建一个PopuWindow对象
			mPopupWindow = new PopupWindow(this);
			// 申明各参数
			mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// The background drawable, together with focusable and outside-touchable, lets the
			// back key and touches outside the window dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setContentView(view);
		}
		// The clear-cache row serves only as the anchor for the window token; with MATCH_PARENT
		// size the popup fills the screen.
		mPopupWindow.showAtLocation(mLayoutClearCache, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
	}

	/**
	 * @描述：获取班级管理信息
	 */
	public static class ClassManageTask extends BaseAsyncTask {
		long classId;

		public ClassManageTask(Activity context,
				BaseAsyncTask.TaskCallback taskCallback, int taskId, long classId) {
			super(context, taskCallback, taskId);
			this.classId = classId;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast holds because the activity calls execute with a Void array, which becomes
			// the varargs array itself.
			return loadClassManage((Void[]) params);
		}

		protected ClassManageBean loadClassManage(Void... params) {
			// 获得班级管理信息
			ClassManageBean bean = null;
			// A JSONException is printed and null is returned, which onPostExecute treats as
			// nothing to show.
			try {
				bean = SocialApi.getClassManage(mAppContext,
						AppConfig.userId, classId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return bean;
		}
	}

	/**
	 * @描述：强制免打扰
	 */
	public static class MsgAvoidTask extends BaseAsyncTask {
		long classId;
		String openFlag;

		public MsgAvoidTask(Activity context, BaseAsyncTask.TaskCallback taskCallback,
				int taskId, long classId, String openFlag) {
			super(context, taskCallback, taskId);
			this.classId = classId;
			this.openFlag = openFlag;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadMsgAvoid((Void[]) params);
		}

		protected HongBaoToastBean loadMsgAvoid(Void... params) {
			// 提交免打扰设置
			HongBaoToastBean res = null;
			try {
				// On a JSONException null is returned, so isChecked is left unchanged and the next
				// pause submits again.
				res = SocialApi.setMsgAvoid(mAppContext,
						AppConfig.userId, classId, openFlag);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return res;
		}
	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		// Results that arrive after the activity began finishing are dropped before any view is
		// touched.
		if (isFinishing()) {
			return;
		}
		if (taskId == 1001) {// 获取班级排名公告
			if (result == null) {
				return;
			}
			bean = (ClassManageBean) result;
			if (bean == null) {
				return;
			}
			// 角色为1时不显示排名
			if (GroupManager.getInstance().getRole() == 1) {
				mTVClassRank.setText("");
			} else {
				mTVClassRank.setText("\u672c\u5468\u6392\u540d  \u7b2c" + bean.userRank + "\u540d");
			}

			if (!TextUtils.isEmpty(bean.noticeTitle)) {
				String title = bean.noticeTitle;
				// Titles longer than 12 characters are cut: a 15-character title shows its first
				// 12 characters plus "..", while a 12-character title is shown whole.
				if (title.length() > STR_MAX_CHAR_COUNT) {
					title = title.substring(0, STR_MAX_CHAR_COUNT) + "..";
				}
				mmTVClassAnn.setText(title);
			}

			// 设置免打扰状态改变按钮
			isChecked = TextUtils.equals(bean.openMsg, "1");
			mSwitchMsgAvoid.setOnCheckedChangeListener(null);
			mSwitchMsgAvoid.setChecked(isChecked);
			mSwitchMsgAvoid.setOnCheckedChangeListener(this);
		}
		if (taskId == 1002) {// 获取班级成员
			stopLoadingAnim();
			// The flag is cleared and the member row made clickable also when the query fails, so a
			// tap on the row can query again.
			isProgressingMembers = false;
			mLayoutClassMember.setOnClickListener(this);
			if (result == null) {
				return;
			}
			@SuppressWarnings("unchecked")
			List<GroupMember> members = (List<GroupMember>) result;
			if (members == null) {
				return;
			}
			// The list is sorted before caching, so the cached list that GMemberListActivity reads
			// and this grid share one order.
			sortMemberList(members);

			Group group = GroupManager.getInstance().getGroup(classId);

			// Without a cached group the members are neither stored nor shown, and the member
			// views get no click listeners.
			if (group == null) {
				return;
			} 
			//缓存
			group.members = members;
			GroupManager.getInstance().saveGroup(classId);
			
			// member_view has no case of its own in onClick and reaches super.onClick.
			mLayoutMemberView.setOnClickListener(this);
			mLayoutMemberNum.setOnClickListener(this);
			if (members.size() == 0) {
				mLayoutMemberWrap.setVisibility(View.GONE);
				mLayoutMemberNum.setVisibility(View.GONE);
			} else {
				mLayoutMemberNum.setVisibility(View.VISIBLE);
				mLayoutMemberWrap.setVisibility(View.VISIBLE);
				mTvMemberNum.setText("\u67e5\u770b\u5168\u90e8\u6210\u5458(" + members.size() + ")");
				// The grid previews at most 8 members while the label counts all of them: with 20
				// members the grid shows 8 and the label 20; with 5, all 5 are shown.
				if (members.size() >= 8) {
					mAdapter.setData(members.subList(0, 8));
				} else {
					mAdapter.setData(members);
				}
			}
		}
		if (taskId == 1003) {// 强制免打扰
			HongBaoToastBean res = (HongBaoToastBean) result;
			// Only a reply with code 1 records the switch state as confirmed; any other reply
			// leaves the next onPause to submit again.
			if (res != null && res.code == 1) {
				isChecked = mSwitchMsgAvoid.isChecked();
			}
		}
	}

	private void sortMemberList(List<GroupMember> members) {
		if (members == null) {
			return;
		}
		// Orders members by letter, with "@" before every other letter and "#" after every other;
		// the remaining letters compare as strings, giving for example "@", "A", "B", "#". Equal
		// letters compare as 0, and letter must be non-null because equals is called on it.
		Collections.sort(members, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareMembers((GroupMember) lhs, (GroupMember) rhs);
			}

			public int compareMembers(GroupMember lhs, GroupMember rhs) {
				if (lhs.letter.equals(rhs.letter)) {
					return 0;
				}
				if (!lhs.letter.equals("@") && !rhs.letter.equals("#")) {
					if (!lhs.letter.equals("#") && !rhs.letter.equals("@")) {
						return lhs.letter.compareTo(rhs.letter);
					}
					return 1;
				}
				return -1;
			}
		});
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 使用umeng统计 清空班级服务聊天记录
			MobclickAgent.onEvent(
					CManagerActivity.this, "CleanChatMassage");
			// Runs on the main thread for each completion message GroupManager sends.
			ToastUtil.show(mContext, "\u6e05\u7406\u6210\u529f");
			GroupManager.getInstance().refreshMembers(classId);
		}
	};
}
