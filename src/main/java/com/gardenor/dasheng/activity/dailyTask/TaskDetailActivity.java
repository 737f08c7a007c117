/*
 * Shows the detail page of one task type, passed in as KEY_TASK_TYPE, with a paged list of its
 * records. onCreate maps the type to a header colour and a thumbnail. initData or
 * deferStartLoadingAnim then calls load, and doQuery fetches 10 records at a time on a background
 * thread, starting from getStartIndex. handleMsg uses the first page to build either the empty
 * view or the list with a header, and appends later pages through TaskRecordAdapter.updateTask. An
 * index of "-1" in the latest page turns load-more off.
 */
package com.gardenor.dasheng.activity.dailyTask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.DailyTaskInfoBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.task.DailyTaskDetailLoader;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;

/**
 * 任务详细
 */
public class TaskDetailActivity extends AbsBaseActivity implements
		WeakHandler.MessageListener {
	public static final String KEY_TASK_TYPE = "task_type";
	public static final String KEY_TASK_IMG = "task_img";
	/**
	 * Created lazily by load and reused by the load-more listener, so the first load and every
	 * further page report to the same handleMsg.
	 */
	private WeakHandler mHandler;
	/**
	 * Starts as the header inside the activity layout, and showDetail replaces it with a header
	 * inflated into the list.
	 */
	private View mHeader;
	private TaskRecordAdapter mAdapter;
	private DailyTaskInfoBean.Task mData;
	private ListViewFinal mListView;
	private View mEmptyText;
	private View mEmptyImg;
	private LinearLayout mRoot;
	private int mType;
	/**
	 * mThumbnail holds a drawable resource and mHeaderBg holds an ARGB colour, and 0 in either
	 * means the layout's own image or background stays.
	 */
	private int mThumbnail;
	private int mHeaderBg;
	private boolean mDeferLoad=false;

	@Override
	public void handleMsg(Message msg) {
		if (msg==null || this.isFinishing()) {
			return;
		}
		stopLoadingAnim();
		if (msg.what == 1003) {
			UiUtil.showNoNetwork(this);
		}else if(msg.what==1002){
			UiUtil.showToast(this, R.string.please_try_again);
		}else if (msg.what == 1001) {
			DailyTaskInfoBean.Task data = (DailyTaskInfoBean.Task) msg.obj;
			if(data==null){
				return;
			}
			// A null mData means this reply is the first page, so the whole screen is built;
			// otherwise it is a further page.
			if(mData==null){
				mData=data;
				refreshView();
			}else{
				// mData now holds the newest page, so its index drives the next getStartIndex,
				// while the adapter keeps the merged records.
				mData=data;
				if (TextUtils.equals(mData.index, "-1")) {
					mListView.setHasLoadMore(false);
				} else {
					mListView.setHasLoadMore(true);
				}
				mAdapter.updateTask(mData);
			}
		}
	}

	private void refreshView() {
		if (mData.records == null || mData.records.size() <= 0) {
			showEmptyHistory();
		} else {
			showDetail();
		}
	}

	private void showDetail() {
		mListView.setVisibility(View.VISIBLE);
		// Removes the static header from mRoot before the same content is shown as a list header,
		// so it does not appear twice.
		mRoot.removeView(mHeader);
		mHeader = LayoutInflater.from(this).inflate(R.layout.task_detail_header, mListView, false);
		initHeaderView(mHeader, false);
		mHeader.setVisibility(View.VISIBLE);
		mListView.addHeaderView(mHeader);
		if (mAdapter == null) {
			mAdapter = new TaskRecordAdapter(this);
		}
		mAdapter.updateTask(mData);
		mListView.setAdapter(mAdapter);
		if (TextUtils.equals(mData.index, "-1")) {
			mListView.setHasLoadMore(false);
		} else {
			mListView.setHasLoadMore(true);
		}
	}

	private void initHeaderView(View headerView, boolean isEmpty) {
		if (mHeaderBg != 0) {
			mHeader.setBackgroundColor(mHeaderBg);
		}
		if (mThumbnail != 0) {
			ImageView thumb = (ImageView) mHeader
					.findViewById(R.id.thumbnail);
			thumb.setImageResource(mThumbnail);
		}
		// Colour and thumbnail are applied even without data, but the text fields need mData.
		if (mData == null) {
			return;
		}
		TextView title = (TextView) mHeader.findViewById(R.id.title);
		// A done value of "n" shows the bare name, and any other value adds the 完成 prefix.
		title.setText((mData.done.equals("n") ? "" : "完成") + mData.name);
		TextView creditView = (TextView) mHeader.findViewById(R.id.credit_name);
		// Punishment tasks use their own labels for the credit and the rule text, and every other
		// type shares the reward labels.
		creditView.setText((mType == DailyTaskInfoBean.TYPE_PUNISHMENT ? "学豆惩罚:" : "奖励学豆:") + mData.missonCredit);
		TextView missionView = (TextView) mHeader.findViewById(R.id.mission_name);
		missionView.setText((mType == DailyTaskInfoBean.TYPE_PUNISHMENT ? "惩罚规则:" : "完成任务:") + mData.missonDescription);
	}

	private void showEmptyHistory() {
		// With no records the list is hidden, and the layout's own header is shown together with
		// the empty image and text.
		initHeaderView(mHeader, true);
		mHeader.setVisibility(View.VISIBLE);
		mEmptyImg.setVisibility(View.VISIBLE);
		mEmptyText.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	private void initViews(View root) {
		mHeader = root.findViewById(R.id.header);
		mEmptyText = root.findViewById(R.id.empty_txt);
		mEmptyImg = root.findViewById(R.id.empty_img);
		mListView = (ListViewFinal) root.findViewById(R.id.listview);
		mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// When offline, message 1003 goes to handleMsg, which stops the loading animation
				// and shows the no-network notice instead of querying.
				if(!getNetWork()&&!getWifi()){
					mHandler.sendEmptyMessage(1003);
					return;
				}
				TaskDetailActivity.doQuery(mHandler,getStartIndex(),""+mType,TaskDetailActivity.this);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an intent, mType, mHeaderBg and mThumbnail keep their default value of 0.
		if (intent == null) {
			return;
		}
		mType = intent.getIntExtra(KEY_TASK_TYPE, 0);
		switch (mType) {
		case DailyTaskInfoBean.TYPE_HAVE_CLASS: {
			mHeaderBg = 0xffff8200;
			mThumbnail = R.drawable.task_detail_have_class;
			break;
		}
		case DailyTaskInfoBean.TYPE_JINGHUATIE:
			mHeaderBg = 0xffff8200;
			mThumbnail =R.drawable.detail_jinghua ;
			break;
		case DailyTaskInfoBean.TYPE_RECOMMEND_FRIEND: {
			mHeaderBg = 0xff01aef0;
			mThumbnail = R.drawable.task_detail_recommend;
			break;
		}
		case DailyTaskInfoBean.TYPE_SHARE: {
			mHeaderBg = 0xff09bf00;
			mThumbnail = R.drawable.task_detail_share;
			break;
		}
		case DailyTaskInfoBean.TYPE_CONTINUE_PAY: {
			mHeaderBg = 0xffff8200;
			mThumbnail =R.drawable.task_continue_pay ;
			break;
		}
		case DailyTaskInfoBean.TYPE_FIRST_PAY: {
			mHeaderBg = 0xff09bf00;
			mThumbnail = R.drawable.task_detail_first_pay;
			break;
		}
		case DailyTaskInfoBean.TYPE_PUNISHMENT:
			mHeaderBg=0xffb5b5b5;
			mThumbnail= R.drawable.detail_punishment;
			break;
		case DailyTaskInfoBean.TYPE_TEACHER_EVALUATION:
			mHeaderBg=0xffffb400;
			mThumbnail = R.drawable.tea_score_detail;
			break;
		// Types not listed here also leave mHeaderBg at 0, so initHeaderView keeps the layout's
		// header background and image.
		default:
			mThumbnail = 0;
			break;
		}
	}

	@Override
	public void setLayout() {
		super.setLayout();
		mRoot = (LinearLayout) initLayout(R.layout.task_detail_activity);
		initViews(mRoot);
		setContentView(mRoot);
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
		if (mHandler == null) {
			mHandler=new WeakHandler(this);
		}
		doQuery(mHandler,getStartIndex(),""+mType,this);
	}

	/**
	 * Static so that load and the load-more listener share it; index is the start position, "10"
	 * is the page size, and type is the numeric task type as a string.
	 */
	public static void doQuery(Handler handler, String index,String type, Context context) {
		new Thread(new DailyTaskDetailLoader(handler,AppState.userId,type,index,"10",context)).start();
	}

	private String getStartIndex() {
		// Returns "0" for the first page; after that it returns the index sent back with the last
		// page, passed on unchanged.
		return (mData == null) ? "0" : mData.index;
	}

	@Override
	protected void deferStartLoadingAnim() {
		if(mDeferLoad&&(getNetWork()||getWifi())){
			mDeferLoad=false;
			load();
		}
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black),
				getString(R.string.my_task_detail), "");
	}

	
	
}
