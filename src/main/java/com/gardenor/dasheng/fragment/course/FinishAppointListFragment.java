/*
 * Lists the user's finished course bookings page by page in a pull-to-refresh list, grouped under
 * date headers. loadData runs a background task for the page in pageNum with request code 1001,
 * and onPostExecute merges the result into courseList. It then creates or refreshes the adapter
 * and decides whether more pages may be loaded. Pull-to-refresh and refresh reset pageNum to 1,
 * load-more advances it, and a failed later page steps it back so the same page is requested
 * again.
 */
package com.gardenor.dasheng.fragment.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.CourseListAdapter.OnCourseItemListener;
import com.gardenor.dasheng.adapter.course.CourseScheduleAdapter;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.PullRefreshListView;
import com.gardenor.dasheng.view.PullRefreshListView.PullRefreshListener;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.List;

/**
 * 完成状态的约课列表
 */
public class FinishAppointListFragment extends AbsNoTitleBaseFragment implements
		OnItemClickListener, OnCourseItemListener, TaskCallback, PullRefreshListener {
	
	private PullRefreshListView listview;
	private CourseScheduleAdapter courseAdapter;
	private List<ScheduleCourBean> courseList;
	/**
	 * Page of the request in flight or last loaded, starting at 1; onPostExecute reads it to tell
	 * a first load from an appended page.
	 */
	private int pageNum= 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = initLayout(R.layout.course_history_layout);
		listview = (PullRefreshListView) contentView.findViewById(R.id.listview);
		listview.setDivider(null);
		listview.setPullRefreshListener(this);
		// Load-more stays off until a loaded page reports that more pages exist.
		listview.setCanLoadMore(false);
		listview.setCanRefresh(true);

		//添加listview监听
		listview.setOnItemClickListener(this);
		
		return contentView;
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		startLoadingAnim();
	}
	
	@Override
	public void loadData() {
		// The code 1001 is checked in onPostExecute to pick out this task's result.
		LoadCoursesTask loadlister = new LoadCoursesTask(mActivity, this, 1001);
		loadlister.page = pageNum;
		loadlister.execute();
	}

	@Override
	protected void refresh() {
		pageNum = 1;
		// Unlike onRefresh, this path also shows the loading animation before reloading the first
		// page.
		startLoadingAnim();
		loadData();
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		pageNum += 1;
		loadData();
	}
	
	/**
	 * 完成状态的课程列表加载回调
	 */
	@Override
	public void onPostExecute(Object result, int requestCode) {
		// The task can finish after the activity has closed, so view updates are skipped then.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		} 
		if (requestCode == 1001) {
			stopLoadingAnim();
			// 结束刷新和加载更多状态
			listview.onRefreshComplete(null);
			// Both indicators end on every result, success or failure, so neither spinner is left
			// running.
			listview.onLoadMoreComplete();
			if (result == null) {
				if (pageNum > 1) {
					// 加载下一页失败时保留已加载的课程，并回退页码以便重试
					pageNum -= 1;
				} else {
					this.showDefaultErrorHint();
				}
			} else {
				ScheduleCourListBean courlist = (ScheduleCourListBean) result;
				List<ScheduleCourBean> data = courlist.mScheduleCourBeanList; 
				// 请求数据的数量
				int size = data == null ? 0 : data.size();
				// 第一次加载课程
				if (pageNum == 1) {
					if(size == 0){
						 // An empty first page shows the hint and returns before the adapter is
						 // created or notified.
						 this.showErrorHint("您还没有预约过课程，快去约课上课吧");
						 return;
					}
					// 刷新数据时需要将list清空之前的数据
					if(courseList != null){
						// Clearing rather than replacing keeps the same list object the adapter
						// already holds.
						courseList.clear();
					} else {
						courseList = new ArrayList<ScheduleCourBean>(size);
					}
					// Reached only when size is above 0, so data is non-null here.
					appendCourseItems(1001, courseList, data);
				} else {
					// 加载下一页没有数据时直接返回
					if (size == 0){
						listview.setCanLoadMore(false);
						return;
					}
					appendCourseItems(1001, courseList, data);
				}
				if (courseAdapter == null) {
					// 课程适配器
					courseAdapter = new CourseScheduleAdapter(mActivity, courseList, this, this);
					courseAdapter.enableRecordMode();
					listview.setAdapter(courseAdapter);
				} else {
					courseAdapter.notifyDataSetChanged();
				}
				// With totalPageNum 3, pages 1 and 2 leave load-more on and page 3 turns it off.
				listview.setCanLoadMore(pageNum < courlist.totalPageNum);
				
			}
		} 
	}
	
    /* 
     * 按日期追加课程：与上一条记录的月份或日期不同时，先插入一条日期分组项
     * @param itemType  日期分组项的类型
     * @param itemList  目前课程列表中的信息
     * @param tempList 新请求到的课程列表
     */
    static void appendCourseItems(final int itemType, List<ScheduleCourBean> itemList,
			List<ScheduleCourBean> tempList) {
    	 // Seeding month and day from the last existing item stops a page that continues the same
    	 // day from getting a second header; on an empty list the -1 values force a header before
    	 // the first item.
    	 int month = -1;
    	 int day = -1;
    	 int size = itemList.size();
    	 if ((size - 1) >= 0) {
    		 ScheduleCourBean course = itemList.get(size - 1);
    		 month = course.month;
    		 day = course.day;
    	 }
    	 for (ScheduleCourBean list: tempList) {
    		 // 日期与上一条记录不同，先添加一条日期分组项
    		 if (list.month != month || list.day != day) {
    			 ScheduleCourBean tmpCour = new ScheduleCourBean();
    			 month = list.month;
    			 tmpCour.month = month;
    			 day = list.day;
    			 tmpCour.day = day;
    			 // The header item carries only month, day and the given UI type.
    			 tmpCour.itemUIType = itemType;
    			 itemList.add(tmpCour);
    		 }
    		 itemList.add(list);
    	 }
    	
    }
    
	private static class LoadCoursesTask extends BaseAsyncTask<Void, Void, Object> {
		// 用于分页请求
		public int page;
		
		public LoadCoursesTask(Activity activity, TaskCallback callback, int requestCode) {
			super(activity, callback, requestCode);
		}
		
		@Override
		protected Object doInBackground(Void... params) {
			return loadCourses(params);
		}
		
		protected  Object loadCourses(Void... params) {
			try{
				 // Any exception becomes null, which onPostExecute treats as a failed load; page
				 // must be set before execute.
				 Object obj	 = MyCourDao.getLessonRecords(false, AppState.userId, page, mAppContext); //加载已结束课程记录
				 return obj;
			}catch(Exception e){
				return null;
			}
		 }
		 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks before the first successful load find no adapter and are ignored.
		if (courseAdapter != null) {
			courseAdapter.onListItemClick(position, mActivity, listview);
		}
		
	}

	/**
	 * 课程预约选项回调
	 */
	@Override
	public void onClassItemClick(OpenClassBean info, int index) {  
		// Every booking listed here has ended, so tapping one only shows a toast.
		UiUtil.showToast2(mActivity.getApplicationContext(), "课程已经结束");
	}

	@Override
	public void onScheduleClick(ScheduleCourBean info) {
		
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	// 进入页面统计PV
		DataCollect.onPvEvent(getActivity(),"PG_reservation_End");
    }
}
