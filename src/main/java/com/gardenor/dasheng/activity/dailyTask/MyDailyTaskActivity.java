/*
 * Shows the daily task list for AppState.userId, with a header that shows data.score. initData
 * starts a background DailyTaskLoader only when the activity is resumed and a mobile or Wi-Fi
 * connection exists. Otherwise it sets mDeferLoad so that deferStartLoadingAnim can start the load
 * later. The loader gets a WeakHandler bound to this activity, and handleMsg takes its reply: code
 * 1001 carries a DailyTaskInfoBean whose tasks fill TaskListAdapter, while code 1002 or an empty
 * task list shows a retry toast.
 */
package com.gardenor.dasheng.activity.dailyTask;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.DailyTaskInfoBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.task.DailyTaskLoader;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;

/**
 * 我的任务
 */
public class MyDailyTaskActivity extends AbsBaseActivity implements
		View.OnClickListener, WeakHandler.MessageListener {
	private TaskListAdapter mAdapter;
	private ListView mListView;
	/**
	 * Set when initData cannot load yet, and cleared once deferStartLoadingAnim runs the postponed
	 * load.
	 */
	private boolean mDeferLoad = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
		super.onClick(v);
	}
	

	private void initViews(View root) {
		mListView = (ListView) root.findViewById(R.id.listview);
	}

	@Override
	public void setLayout() {
		super.setLayout();
		View root = initLayout(R.layout.my_task_activity);
		initViews(root);
		setContentView(root);
	}

	@Override
	public void handleMsg(Message msg) {
		// Drops replies that arrive after the activity began finishing, so no toast or view work
		// targets a closing screen.
		if (msg ==null || this.isFinishing()) {
			return;
		}
		stopLoadingAnim();
		if(msg.what == 1001){
			DailyTaskInfoBean data= (DailyTaskInfoBean) msg.obj;
			if(data==null||data.tasks==null||data.tasks.size()==0){
				UiUtil.showToast(this, R.string.please_try_again);
				return;
			}
			refreshList(data);
		}else if(msg.what == 1002){
			UiUtil.showToast(this, R.string.please_try_again);
		}
	}

	private void refreshList(DailyTaskInfoBean data) {
		if(mAdapter==null){
			mAdapter=new TaskListAdapter(this);
		}
		// Passing mListView as parent without attaching gives the header layout params suited to a
		// list, and addHeaderView then attaches it.
		View header=LayoutInflater.from(this).inflate(R.layout.my_task_header, mListView, false);
		TextView textView = (TextView) header.findViewById(R.id.total_xuedou);
		textView.setText(data.score);
		mListView.addHeaderView(header);
		mListView.setAdapter(mAdapter);
		mAdapter.setTasks(data.tasks);
	}

	@Override
	public void initData() {
		super.initData();
		if(!mResumed||(!getNetWork()&&!getWifi())){
			mDeferLoad=true;
			return;
		}
		load();
	}

	private void load() {
		startLoadingAnim();
		new Thread(new DailyTaskLoader(new WeakHandler(this),AppState.userId,this)).start();
	}

	@Override
	protected void deferStartLoadingAnim() {
		// Runs a load that initData postponed, at most once per postponement, as soon as either
		// connection is available.
		if(mDeferLoad&&(getNetWork()||getWifi())){
			mDeferLoad=false;
			load();
		}
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black),
				getString(R.string.my_tasks), "");
	}
}
