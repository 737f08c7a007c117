/*
 * Lists the user's class groups and opens the one tapped. The groups come from SocialManager when
 * the data is set up. On every resume each group is flagged through updateGroupFlag and marked
 * selected, and a listener is registered that redraws the list when groups change or a message
 * arrives; onStop removes it. A shared item passed in under "cmd_share_teacher_bean" goes to the
 * first class opened and is then dropped.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.social.Data.GroupState;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * class desc:所有班级信息列表
 * 
 */
public class MyClassListActivity extends AbsBaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Shared payload from the launching intent; it is cleared after the first class is opened, so
	 * only that class receives it.
	 */
	private Serializable mData;
	private MyClassAdapter mAdapter;
	private Context mContext = this;
	private List<GroupState> mList;
	private static final String TAG    = "MyClassListActivity";
	private final SocialManager mCc = SocialManager.getInstance();

	private ListView mClasslistView;
	
	@Override
	public void setLayout() {
		View mcontentView = this.initLayout(R.layout.activity_myclasslist);
		this.setContentView(mcontentView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (null != intent) {
			mData = intent.getSerializableExtra("cmd_share_teacher_bean");
		}
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "\u6211\u7684\u73ed\u7ea7", "");		
		setTextColor(false, 0xFFFF8200);
		mClasslistView = (ListView) findViewById(R.id.mClasslistView);
		mClasslistView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		mList = mCc.getGroups();
		Log.i(TAG, "\u6240\u6709\u7684\u73ed\u7ea7\u4fe1\u606f\u548c\u672a\u8bfb\u6d88\u606f\u6570" + mList.toString());
		
		mAdapter = new MyClassAdapter(mContext, mList);
		mClasslistView.setAdapter(mAdapter);
	}
	
	
	/**
	 * Both callbacks only redraw the list, and they return early once the activity is finishing.
	 */
	private final SocialManager.SocialListener mSocialCallback = new SocialManager.SocialListener() {

		@Override
		public void onGroupsRefreshed() {
			if (isFinishing()) {
				return;
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNewMessageFrom(long classId, long aGroup, long aUser) {
			if (isFinishing()) {
				return;
			}
			mAdapter.notifyDataSetChanged();
		}
	};
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MyClassListActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
		
		// Runs on every resume, not only the first, so the flags are applied again whenever the
		// screen comes back.
		for (GroupState g : mList) {
			mCc.updateGroupFlag(g, true);
			g.setSelected(true);			
		}
		mAdapter.notifyDataSetChanged();
		
		// Registered here and removed in onStop, so updates arrive only between resume and stop.
		mCc.addListener(mSocialCallback);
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
		mCc.removeListener(mSocialCallback);		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//进入每一个班级的具体页面
		Intent intent = new Intent();
		GroupState entry = mList.get(position);
		if (null == entry) {
			UiUtil.showToast2(MyClassListActivity.this, "\u8fdb\u5165\u73ed\u7ea7\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
			return;
		}
        // Groups marked dirty open CBootPageActivity instead of ChatListActivity; both get the
        // same id, name and share extras.
        if (entry.dirty) {
            intent.setClass(MyClassListActivity.this, CBootPageActivity.class);
        } else {
            intent.setClass(MyClassListActivity.this, ChatListActivity.class);
        }
		intent.putExtra("key_group_id", entry.id);
		intent.putExtra("key_group_name", entry.name);
		intent.putExtra("cmd_share_teacher_bean", mData);
		// 前往班级页面
		startActivity(intent);
		// Cleared so later taps do not forward the same payload again.
		mData = null;
	}
}
