/*
 * Lists the rank of a class's members. initData reads classId and the viewer's rank from the
 * intent and, if the network check passes, starts RankListTask. The list comes back in
 * onPostExecute and is handed to a new RankAdapter along with userRank. The adapter uses this
 * activity as its click listener, and onClick opens a user's detail screen from the
 * ClassUserRankBean stored as the tapped view's tag.
 */
package com.gardenor.Social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gardenor.Social.Data.ClassUserRankBean;
import com.gardenor.Social.api.SocialApi;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.activity.account.UserDetailActivity;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;

import java.util.List;

import org.json.JSONException;

/**
 * 班级排名布局
 * 
 *
 */
public class ClassRankActivity extends AbsBaseActivity implements
		BaseAsyncTask.TaskCallback {
	private Context mContext = ClassRankActivity.this;
	private static final String TAG = ClassRankActivity.class.getSimpleName();
	private RankAdapter mRankAdapter = null;// 自定义适配器
	private ListView mRankListView;
	private long classId;
	private long userRank;

	/**
	 * Sent as the version of the rank request; nothing in this class changes it.
	 */
	private String hashCode = "";

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.class_rank_list_activity));
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "\u73ed\u7ea7\u6392\u540d",
				"");
		// 班级排名
		mRankListView = (ListView) findViewById(R.id.class_lv_rank);
	}

	@Override
	public void initData() {
		super.initData();
		if (NetUtil.checkNet(mContext)) {
			startLoadingAnim();
			Intent it = getIntent();
			classId = it.getLongExtra("classId", 0);
			// Both extras default to 0 when absent; userRank is passed on to the adapter
			// unchanged.
			userRank = it.getLongExtra("userRank", 0);
			new RankListTask(this, this, 1001,
					classId, hashCode).execute(new Void[0]);
		}
	}

	/**
	 * @描述：获取班级排名成员
	 * 
	 */
	public static class RankListTask extends BaseAsyncTask {
		private long classId;
		private String version;

		public RankListTask(Activity context, BaseAsyncTask.TaskCallback taskCallback,
				int taskId, long classId, String version) {
			super(context, taskCallback, taskId);
			this.classId = classId;
			this.version = version;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadRankList((Void[]) params);
		}

		protected List<ClassUserRankBean> loadRankList(Void... params) {
			List<ClassUserRankBean> rankList = null;// 初始化排名列表
			try {
				rankList = SocialApi.getClassRank(
						mAppContext, AppConfig.userId, classId, version);
			} catch (JSONException e) {
				// The exception is printed and null is returned, which onPostExecute skips without
				// building an adapter.
				e.printStackTrace();
			}

			return rankList;
		}
	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		if (isFinishing()) {
			return;
		}
		// Stopped before the checks, so the loading animation also ends when the request fails.
		stopLoadingAnim();
		if (taskId == 1001) {
			if (result == null) {
				return;
			}
			@SuppressWarnings("unchecked")
			List<ClassUserRankBean> list = (List<ClassUserRankBean>) result;
			// A new adapter is built for each result instead of updating an existing one.
			mRankAdapter = new RankAdapter(this, list, userRank);
			mRankAdapter.setClickListener(this);
			mRankListView.setAdapter(mRankAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views without a ClassUserRankBean tag get only the base handling.
		ClassUserRankBean mClassUserRankBean = (ClassUserRankBean) v.getTag();
		if (mClassUserRankBean != null) {
			// 查看用户详情页面
			Intent it = new Intent(this, UserDetailActivity.class);
			// Both ids are passed as strings built by concatenation, for example "42" for class
			// 42.
			it.putExtra("userId", "" + mClassUserRankBean.userId);
			it.putExtra("classId", "" + classId);
			startActivity(it);
		}
	}
}
