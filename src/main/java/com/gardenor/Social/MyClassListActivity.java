/*
 * Shows the user's classes with their unread counts and opens a class's guide page or chat when a
 * row is tapped. Data may come in under "cmd_share_teacher_bean"; it is passed on to the first
 * class opened and then dropped. While the page is resumed a GroupManager listener refreshes the
 * list on unread or @-me events. That listener is added in onResume and removed in onStop.
 */
package com.gardenor.Social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenor.Social.Data.Group;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class MyClassListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "MyClassListActivity";
	private ListView mClasslistView;
	private ClassListAdapter mAdapter;
	private List<Group> mList;
	private Context mContext = this;
	private final GroupManager mGroupManager = GroupManager.getInstance();
	private Serializable mData;

	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_myclasslist));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Held until a class is opened, then forwarded with that intent.
			mData = intent.getSerializableExtra("cmd_share_teacher_bean");
		}
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "我的班级", "");
		setTextColor(false, 0xFFFF8200);
		mClasslistView = (ListView) findViewById(R.id.mClasslistView);
		mClasslistView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		mList = mGroupManager.getGroups();
		Log.i(TAG, "所有的班级信息和未读消息数" + mList.toString());
		mAdapter = new ClassListAdapter(mContext, mList);
		mClasslistView.setAdapter(mAdapter);
	}
	
	/**
	 * Both callbacks skip the refresh once the activity is finishing.
	 */
	private final GroupManager.GroupChatListener mSocialCallback = new GroupManager.GroupChatListener() {
		@Override
		public void onTotalUnreadChanged() {
			if (MyClassListActivity.this.isFinishing()) {
				return;
			}
			doNotifyDataSetChanged();
		}
		
		@Override
		public void onAtMe(long msgId, long classId, long userId) {
			if (MyClassListActivity.this.isFinishing()) {
				return;
			}
			doNotifyDataSetChanged();
		}
	};

	private void doNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MyClassListActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
		// Each group is refreshed through GroupManager and has checkatEnabled turned on before the
		// list is redrawn.
		for (Group g : mList) {
			mGroupManager.updateGroup(g, true);
			g.setCheckatEnabled(true);
		}
		doNotifyDataSetChanged();
		mGroupManager.addListener(mSocialCallback);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MyClassListActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removed in onStop, while onResume adds it again, so callbacks only arrive between those
		// two points.
		mGroupManager.removeListener(mSocialCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Group g = mList.get(position);
		if (g == null) {
			ToastUtil.showToast(this, "进入班级失败,请稍后再试");
		} else {
			// Groups flagged isShowBootPage open the guide page; the rest open the chat directly.
			if (g.isShowBootPage) {
				intent.setClass(this, CBootPageActivity.class);// 引导页
			} else {
				intent.setClass(this, ChatListActivity.class);// 聊天页面
			}
			intent.putExtra("key_group_id", g.id);
			intent.putExtra("key_group_name", g.name);
			intent.putExtra("cmd_share_teacher_bean", mData);
			startActivity(intent);
			// Cleared so the shared data goes with only the first class opened.
			mData = null;
		}
	}
}
