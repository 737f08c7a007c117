/*
 * Shows a pageable, pull-to-refresh list of bookable teachers or small classes, filtered by date,
 * time, teacher quality, sex, type and condition, and fills it from a background query. Subclasses
 * start each load through onPageLoad, usually by calling loadBookClass, and the query task reports
 * back through onPostExecute with task id 1001. Page 1 replaces the list and later pages append to
 * it. The server's default time slot also overwrites the date and time filters and the shared
 * booking time. The filter fields, pageNo and totalPage are shared state that the refresh,
 * load-more, result and reset paths all read and change, so they must stay consistent across those
 * paths.
 */
package com.gardenor.dasheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.bespoke.BespokeTimeActivity;
import com.gardenor.dasheng.activity.bespoke.SearchTeaNameActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.adapter.AudioPlayerAdapter;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.bean.BookClassInfo;
import com.gardenor.dasheng.bean.BookTeaBean;
import com.gardenor.dasheng.bean.CollectTeacherBean;
import com.gardenor.dasheng.bean.SmallClassBean;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.callback.RefreshableListener;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DateUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;

/**
 * TAG is not read anywhere in this class.
 */
public class BespokePublicFragment extends AbsNoTitleBaseFragment implements AdapterView.OnItemClickListener, RefreshableListener, BaseAsyncTask.TaskCallback, WeakHandler.MessageListener {
    private static final String TAG = BespokePublicFragment.class.getName();

    /**
     * Value that every string filter starts from and returns to in resetFilters, and that is sent
     * to the query when nothing is chosen.
     */
    public static final String ALL_FILTER = "all";

	public PtrClassicFrameLayout refreshLayout;
    public ListViewFinal listView;
	public ImageView noResultImage;
	public TextView dateText;
	public TextView filterText;
    public TextView notiText, oumeiText;
	public View      noResultLayout, searchTimeLayout;

	public AudioPlayerAdapter        adapter;
    public List<BookTeaBean>         teacherList = new ArrayList<BookTeaBean>();
    public List<SmallClassBean>      smallClassList;
    protected List<CollectTeacherBean> collectTeacherList;

    /**
     * pageNo is the page being requested or last shown, counting from 1, and totalPage comes from
     * the last successful result. Because totalPage starts at 0, load-more does nothing until a
     * first page has arrived.
     */
    public int  pageNo		    = 1;
    public int  totalPage	    = 0;
    int  sortType = 0;
    public String dateFilter = ALL_FILTER;
    public String timeFilter = ALL_FILTER;
    public String goodFilter = ALL_FILTER;
    public String sexFilter  = ALL_FILTER;
    public String acFilter   = "0";
    public int    conditionFilter = 0;

    /**
     * Drives only the filter button's look through updateFilterColor; resetFilters clears it.
     */
    public boolean filterActive = false;

    protected TextView           noResultText;
    protected RelativeLayout     collectNoResultLayout;//收藏教师的缺省页

    protected MediaPlayer mediaPlayer = null;

    public String      keyword      = "";
    /**
     * Stays true until a query result arrives, so loadData runs the first full load once and later
     * calls only refresh or reload.
     */
    public boolean     firstLoad    = true;

    public Map<String, String> filterMap = null;

    /**
     * Turns the delayed message posted by ensureNetwork into a handleMsg callback, where the
     * refresh indicators are ended and the offline toast is shown.
     */
    private final Handler handler = new WeakHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initLayout(R.layout.activity_bookclasss);
		initViews(view);
		return view;
    }
    
	/**
	 * 传入fragment
	 */
	Fragment parentFragment;
	
	public void setFragment(Fragment frgnt) {
		parentFragment = frgnt;
	}

    /**
     * Registers for application-wide notifications, binds the views and wires pull-to-refresh and
     * load-more so that both go through onPageLoad. Refresh always restarts at page 1, and
     * load-more advances one page only while pages remain.
     */
    protected void initViews(View view) {
        MainApplication.inst().addListener(this, 0);

		searchTimeLayout = view.findViewById(R.id.rl_seach_time);
		searchTimeLayout.setOnClickListener(this);
		dateText = (TextView) view.findViewById(R.id.tv_bookClass_date);
		//设置drawablePadding
		dateText.setCompoundDrawablePadding(DensityUtil.dp2px(6.0F));
		noResultLayout = view.findViewById(R.id.rl_bookClass_noresult);
		notiText = (TextView) view.findViewById(R.id.tv_bookClass_noti);
		oumeiText = (TextView) view.findViewById(R.id.tv_book_oumei);
		oumeiText.setOnClickListener(this);
		// filter
		filterText = (TextView) view.findViewById(R.id.tv_filter);
		noResultImage = (ImageView) view.findViewById(R.id.iv_bookClass_nores);
		// 收藏教师的缺省页
		collectNoResultLayout = (RelativeLayout) view.findViewById(R.id.rl_collect_teacher_no_result);
		// 没有结果是显示的文案
		noResultText = (TextView) view.findViewById(R.id.tv_collectTeacher_NotiContent);
		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_rv_layout);
		refreshLayout.disableWhenHorizontalMove(true);
		listView = (ListViewFinal) view.findViewById(R.id.lv_bookClass_tealist);

		refreshLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (ensureNetwork()) {
					pageNo = 1;
					onPageLoad(pageNo);
				}
			}
		});
		listView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				if (ensureNetwork()) {
					// For example, with pageNo 2 and totalPage 3, page 3 is requested; with pageNo
					// 3 and totalPage 3 nothing is loaded.
					if (pageNo < totalPage) {
						pageNo++;
						onPageLoad(pageNo);
					}
				}
			}
		});
		filterText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Joins a date label and a time with a single space, for example "label" and "10:00" give
	 * "label 10:00".
	 */
	private String joinDateTime(String dateValue, String timeValue)
	{
		StringBuilder builder = new StringBuilder(dateValue);
		builder.append(" ");
		builder.append(timeValue);
		return builder.toString();
	}

	@Override
	public void initData() {
		super.initData();
		String time = DateUtil2.getCurrentSlotTime();

		String day = "今天";
		// The literal label is passed as part of the format pattern, so the weekday is filled in
		// around it.
		day = DateUtil2.formatNow(day + "(EEEE)");
		
		dateText.setText(joinDateTime(day, time));
		filterMap = DateUtil.getFilterMap();
    }

    @Override
    public void loadData() {
        super.loadData();
        if (firstLoad) {
            startLoadingAnim();
            onPageLoad(pageNo);
        } else {
            refreshOrScroll();
        }
    }
	
	/**
	 * 给listview添加一个header
	 */
	protected void addHeaderSpace() {
		TextView header = new TextView(getActivity());
		header.setHeight(DensityUtil.dp2px(10.0F));
		header.setBackgroundColor(getResources().getColor(R.color.main_line_color));
		if (listView.getHeaderViewsCount() == 1) {
			listView.addHeaderView(header, null, false);
		}
	}

	protected void setListAdapter(AudioPlayerAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/**
	 * When there is no network, this returns false and, after 500 ms, makes handleMsg close any
	 * running refresh or load-more and tell the user. It also returns false when the fragment has
	 * no activity.
	 */
	private boolean ensureNetwork()
	{
		if (mActivity == null) {
			return false;
		}
		if (!NetUtil.checkNet(mActivity)) {
			handler.sendEmptyMessageDelayed(0, 500);
			return false;
		}
		return true;
	}
	
    /**
     * Passes the current filters to the search screen as defaults. It starts that screen through
     * the host activity, so the result goes to the activity's onActivityResult and not to this
     * fragment's.
     */
    protected void startSearchActivity(int requestCode, String from) {
        Intent intent = new Intent(mActivity, SearchTeaNameActivity.class);
        intent.putExtra("ea", from);
        intent.putExtra("def_good", goodFilter);
        intent.putExtra("def_sex", sexFilter);
        intent.putExtra("def_ac", acFilter);
        intent.putExtra("def_condition", conditionFilter);
        mActivity.startActivityForResult(intent, requestCode);
        mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_filter:
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Beforeaboutclass", "筛选");
			onFilterClick();
			break;
		case R.id.rl_seach_time:// 选择时间
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Beforeaboutclass", "选择时间");
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "filterclasstime", "列表页点击修改推荐的时间进行筛选时间");
			Intent intent = new Intent(mActivity, BespokeTimeActivity.class);
			// Started from the fragment with request code 10001, so the chosen time comes back to
			// this fragment's onActivityResult.
			startActivityForResult(intent, 10001);
            mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
			break;
		case R.id.tv_book_oumei:
			// When this text shows the reload string, a tap reloads the list instead of running
			// the subclass action.
			if (getResources().getString(R.string.reload).equals(oumeiText.getText())) {
				// 直接点击的刷新
				refreshOrScroll();
			} else {
				onOumeiClick();
			}
			break;
		}
	}

	protected void onOumeiClick() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Toteacherdetailstype", "约课页头像");
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Aboutclasshead");

		if (NetUtil.checkNet(MainApplication.getInstance())) {
			if (teacherList != null && teacherList.size() > 0) {
				// Header rows take list positions, so they are subtracted. For example, with one
				// header, tapping position 3 opens teacherList entry 2.
				BookTeaBean bean = teacherList.get(position - listView.getHeaderViewsCount());
				Intent intent = new Intent(mActivity, TeacherDetailActivity.class);
                intent.putExtra("coll_tea_id", bean.teaId);
				startActivity(intent);
			}
		} else {
			UiUtil.showNoNetwork(mActivity);
		}
	}

	protected void showNoResult(String noti, int imageId) {
		noResultLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		notiText.setText(noti);
		noResultImage.setBackgroundResource(imageId);
	}
	
	/**
	 * Hook for subclasses that receives whether the server flagged zero courses and the text to
	 * show with it.
	 */
	protected void onCourseZeroHint(boolean visible, String hint) {}

	@Override
	public void onPostExecute(Object result, int type) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		showContent();
		stopLoadingAnim();
		refreshLayout.onRefreshComplete();
		listView.onLoadMoreComplete();
		dismiss(mDialog);
		UiUtil.dismissLoading();
		
		switch (type) {
		case 1001:
			firstLoad = false;
			BookClassInfo bookClassInfo = (BookClassInfo) result;
			// Null means the query failed; the task returns null when JSON parsing throws. For a
			// later page the page number is stepped back and the loaded rows kept.
			if (bookClassInfo == null) {
				UiUtil.clearMessage(mActivity);
				if (pageNo > 1) {
					pageNo--;
					UiUtil.showToast2(mActivity, "网络异常，获取数据失败，请重试");
					return;
				}
				showNoResult("网络异常，获取数据失败，请重试", R.drawable.nowordimg);
				return;
			}

			if (adapter != null) {
				// The adapter is given the current time filter and the server's layer switch and
				// text before the rows change.
				adapter.tag = timeFilter;
				adapter.name = bookClassInfo.layerSwitch;
				adapter.path = bookClassInfo.layerText;
			}

			// Type "sc" marks a small-class result; every other type is treated as a teacher list.
			if (!TextUtils.equals("sc", bookClassInfo.type)) {
                applyTeacherData(bookClassInfo);
			} else {
                applySmallClassData(bookClassInfo);
            }
			break;
		}
	}
	
	/**
	 * Refills or extends teacherList from a teacher query. It also moves the date label, the date
	 * and time filters and the shared booking time to the server's default slot, so later pages
	 * query that same slot.
	 */
	private void applyTeacherData(BookClassInfo bookClassInfo) {
        if (pageNo == 1) {
            teacherList.clear();
        } else {
            // A viewType 1 row is the "too few courses" hint placed at the end of the last page.
            // It is removed before new rows are appended, and added again below if the new result
            // still sets the flag.
            int index = teacherList == null ? -1 : teacherList.size() - 1;
            if (index >= 0 && teacherList.get(index).viewType == 1) {
                teacherList.remove(index);//删除掉课时不足
            }
        }

        String defaultTime = bookClassInfo.defaultTime;
        String dateText = DateUtil2.getRelativeDayLabel(defaultTime);
        String timeText = DateUtil2.formatTimestamp(defaultTime, "HH:mm");

        this.dateText.setText(joinDateTime(dateText, timeText));

        dateFilter = DateUtil2.formatTimestamp(defaultTime, "yyyy-MM-dd");
        timeFilter = timeText;
        // Stored as the date, a colon, then the slot derived from the time text.
        AppState.bookDateTime = dateFilter + ":" + DensityUtil.toTimeSlot(timeText);
        // Code "1" means success; any other code shows the empty page chosen in showEmptyState.
        if (TextUtils.equals(bookClassInfo.code, "1")) {
            if (bookClassInfo.TeacherList != null) {
                teacherList.addAll(bookClassInfo.TeacherList);
                if (bookClassInfo.isCourseTooLittle) {
                    BookTeaBean bean = new BookTeaBean();
                    bean.viewType = 1;
                    bean.oumeiHintText = bookClassInfo.courseTooLittleTips;
                    teacherList.add(bean);
                }
            }
            showListView(bookClassInfo);
        } else {
            showEmptyState(bookClassInfo);
        }
        onCourseZeroHint(bookClassInfo.isCourseZero, bookClassInfo.courseZeroJoinTips);
    }
	
	/**
	 * Does the same as applyTeacherData for small classes, without moving the time filters. When
	 * the list ends up empty it shows a "fully booked" hint in place of the list.
	 */
	private void applySmallClassData(BookClassInfo info) {
        if (pageNo == 1 && smallClassList != null) {
            smallClassList.clear();
        }
        if (TextUtils.equals(info.code, "1")) {
            if (info.smallClassList != null && smallClassList != null) {
                removeExpiredClasses(info.smallClassList);
                smallClassList.addAll(info.smallClassList);
            }
            showListView(info);
            if (smallClassList.size() <= 0) {
                listView.setVisibility(View.GONE);
                showErrorHint("当前小班课已经约完");
            }
        } else {
            showEmptyState(info);
        }
        onCourseZeroHint(info.isCourseZero, info.courseZeroJoinTips);
	}

    /**
     * Walks from the front and removes entries whose end time has already passed. It stops at the
     * first entry whose end time has not passed, so later entries are kept even if they have
     * expired.
     */
    void removeExpiredClasses(List<SmallClassBean> smallClasses) {
        ListIterator<SmallClassBean> itr = smallClasses.listIterator();
        while(itr.hasNext()) {
            SmallClassBean courseInfo = itr.next();
            long time = DateTimeUtil.parseDateTime(courseInfo.endTime);
            if (System.currentTimeMillis() - time <= 0) {
                break;
            } else {
                itr.remove();
            }
        }
    }

    /**
     * Shows the list and enables load-more only while pageNo is below the server's page count. For
     * example, page 1 of 1 turns load-more off.
     */
    private void showListView(BookClassInfo info) {
        noResultLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        totalPage = info.totalPageNum;
        refreshLayout.onRefreshComplete();
        listView.onLoadMoreComplete();
        listView.setHasLoadMore(pageNo < totalPage);
        adapter.notifyDataSetChanged();
    }

    /**
     * Code "203" selects a different empty image and every other code keeps the default one. The
     * message is the zero-course tip when that flag is set, otherwise the server's reminder text.
     */
    private void showEmptyState(BookClassInfo bookClassInfo) {
        String noti = "";
        int noti_pic_id = R.drawable.nowordimg;
        String code = bookClassInfo.code;
        if (TextUtils.equals(code, "202")) {
        } else if (TextUtils.equals(code, "203")) {
            noti_pic_id = R.drawable.icon_empty_content;
        } else if (TextUtils.equals(code, "204")) {
        }
        noti = bookClassInfo.isCourseZero ? bookClassInfo.courseZeroTips : bookClassInfo.remindMsg;
        showNoResult(noti, noti_pic_id);
    }

	/**
	 * Returns every filter to its default and rewinds to page 1. It does not load anything;
	 * refresh calls loadData afterwards.
	 */
	private void resetFilters() {
		this.filterActive = false;
		this.goodFilter = ALL_FILTER;
		this.sexFilter = ALL_FILTER;
		this.dateFilter = ALL_FILTER;
		this.acFilter = "0";
		this.timeFilter = ALL_FILTER;
		this.conditionFilter = 0;
		pageNo = 1;
		updateFilterColor(filterActive);
	}
	
	@Override
	public void refresh() {
		resetFilters();
		loadData();
	}

	@Override
	protected void doRefresh() {
		super.doRefresh();
		refresh();
	}

	/**
	 * Does nothing without an adapter. Before querying it stops any audio playing in the rows. The
	 * task reads the current filter fields when it is created, so they must be set before this is
	 * called. Offline, it ends the indicators and shows the no-result layout.
	 */
	protected void loadBookClass(String classType, int pageNum) {
    	if (adapter == null) {
    		return;
    	}
    	adapter.releasePlayer();
		if (NetUtil.checkNet(mActivity)) {
            BookClassQueryTask task = new BookClassQueryTask(mActivity,
                    this, 1001);
            task.date = dateFilter;
            task.time = timeFilter;
            task.goodTeacher = goodFilter;
            task.sex = sexFilter;
            task.acType = acFilter;
            task.condition = conditionFilter;
            task.classType = classType;
            task.channel = AppState.userId;
            task.pageNum = pageNum;
            // Runs on the thread pool executor, so this query does not wait behind other tasks
            // that use the serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
                stopLoadingAnim();
                UiUtil.dismissLoading();
                refreshLayout.onRefreshComplete();
            listView.onLoadMoreComplete();
			noResultLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

    /**
     * When the list is visible, scrolls to the top and starts the pull-to-refresh animation, which
     * reloads page 1 through onRefreshBegin. When the empty page is showing, it shows a loading
     * dialog and loads page 1 directly.
     */
    public void refreshOrScroll() {
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setSelection(0);
            refreshLayout.autoRefresh();
        } else {
            // 缺省页
            UiUtil.showLoading(mActivity);
            pageNo = 1;
            onPageLoad(pageNo);
        }
    }

    protected void onFilterClick() {
        // 筛选
    }

    /**
     * Hook for subclasses that performs the load for a page. Here it does nothing, so no data is
     * loaded until it is overridden.
     */
    protected void onPageLoad(int pageNo) {

    }

    @Override
	public void onShow() {}

	@Override
	public void onHide() {}

	@Override
	public void onResume() {
		super.onResume();
		int currentPage = pageNo;
	}

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen also releases the adapter's media player, so audio does not keep
        // playing in the background.
        dismiss(mDialog);
        com.umeng.analytics.MobclickAgent.onPageEnd(BespokePublicFragment.class.getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(getActivity());
        if(adapter != null){
            adapter.releasePlayer();
        }
    }

    @Override
    public void handleMsg(Message msg) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		refreshLayout.onRefreshComplete();
		listView.onLoadMoreComplete();
		UiUtil.showToast2(mActivity, "网络已断开，请重新连接后刷新");
    }

    protected void onCollectRefresh() {
    	
    }

    /**
     * Switches the filter button between its highlight color and icon and its normal color and
     * icon.
     */
    protected void updateFilterColor(boolean highlight) {
        if (filterText != null) {
            filterText.setTextColor(highlight ? 0xFFFFA300 : 0xFF1E1E1E);
            filterText.setCompoundDrawablesWithIntrinsicBounds(highlight ? R.drawable.icon_screened : R.drawable.icon_screen, 0, 0, 0);
        }
    }

    @Override
    protected String getNetUnavailableHint() {
        return "未连接到网络,\n连接到网络后即可预约课程啦~";
    }

	/**
	 * Static, so the task keeps no reference to the fragment. It returns null when parsing throws
	 * a JSONException, and onPostExecute reads null as a failed query.
	 */
	private static class BookClassQueryTask extends BaseAsyncTask {
		public String goodTeacher;
		public String sex;
		public String date;
		public String time;
		public String channel;
		public int pageNum;
        public String acType;
        public int condition;
        public String classType;
		
		public BookClassQueryTask(Activity act, BaseAsyncTask.TaskCallback callback, int taskId) {
			super(act, callback, taskId);
		}

		protected BookClassInfo loadBookClassInfo(Void... params) {
			BookClassInfo bookClassList = null;
			try {
				// "sc" 为小班课，走单独的接口
				if (!"sc".equals(classType)) {
                    bookClassList = TeacherDao.searchTeachers(AppState.userId, date, time,
                            goodTeacher, sex, acType, pageNum, mAppContext, classType, condition);
                } else {
                    // Small classes use their own query, which takes only the channel, the type
                    // and the page, so the date, time and teacher filters have no effect on it.
                    bookClassList = TeacherDao.fetchMiniClassList(mAppContext, channel, classType, pageNum);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bookClassList;
		}

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBookClassInfo((Void[])params);
        }
    }
}
