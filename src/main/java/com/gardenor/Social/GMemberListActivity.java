/*
 * Shows every member of one class in a grid, reading them from the GroupManager group cache rather
 * than the network; CManagerActivity fills that cache after loading the members. A missing classId
 * extra finishes the activity. Tapping a cell opens that member's detail screen. A GroupManager
 * listener, registered in onResume and removed in onDestroy, redraws the grid when member info
 * changes.
 */
package com.gardenor.Social;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gardenor.Social.Data.Group;
import com.gardenor.Social.Data.GroupMember;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.UserDetailActivity;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 群聊成员全部列表
 * 
 * 
 */
public class GMemberListActivity extends AbsBaseActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "GMemberListActivity";
	private Context mContext = this;
	private GridView gmember_gridview;
	private Group group;
	private MemberAdapter adapter;
	private GroupManager groupManager = GroupManager.getInstance();

	/**
	 * 群成员信息变化时刷新
	 */
	private GroupManager.GroupChatListener memberChangeListener = new GroupManager.GroupChatListener() {
		// Only redraws with the adapter's current data; it does not reload from the group cache.
		@Override
		public void onMemberInfoChanged() {
			if (!GMemberListActivity.this.isFinishing()) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.gmember_list_activity));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "\u73ed\u7ea7\u6210\u5458",
				"");
		gmember_gridview = (GridView) findViewById(R.id.gmember_gridview);
		gmember_gridview.setSelector(new ColorDrawable(0));
		adapter = new MemberAdapter(mContext, 0xFF333333);
		gmember_gridview.setAdapter(adapter);
		gmember_gridview.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		Intent it = getIntent();
		long classId = it.getLongExtra("classId", 0);
		// 0 is the getLongExtra default, so a missing extra ends the screen here.
		if (classId == 0) {
			finish();
		} else {
			group = groupManager.getGroup(classId);
			// With no cached group, or a group without members, the grid stays empty.
			if (group != null) {
				if (group.members != null) {
					List<GroupMember> members = group.members;
					adapter.setData(members);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		groupManager.registerListener(memberChangeListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(this, "ClickPhotoinClassmateList");
		Intent it = new Intent(this, UserDetailActivity.class);
		// position indexes group.members directly, which matches the grid because the adapter was
		// given that same list in initData.
		it.putExtra("userId", group.members.get(position).id + "");
		it.putExtra("classId", group.id + "");
		// The viewer's role from GroupManager is passed along with the member and class ids, which
		// are sent as strings.
		it.putExtra("role", GroupManager.getInstance().getRole());
		startActivity(it);
	}

	/**
	 * 退出时
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupManager.unregisterListener(memberChangeListener);
	}

}
