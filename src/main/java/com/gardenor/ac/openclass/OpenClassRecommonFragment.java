/*
 * Shows a list of recommended open classes for a class and teacher, with the teacher's own courses
 * in a header above it. loadData reads classId and teaId from the arguments and posts them to the
 * classTeacher endpoint. A successful reply with code 1 is kept in mCourseList, shown in a header
 * and passed to the listener. Whether that request succeeds or fails, loadPage then starts a
 * background task for the paged recommendation list, and updateCourseList merges a page of results
 * into the inherited courseList. The lifecycle and visibility overrides pair analytics page start
 * and end events under 推荐.
 */
package com.gardenor.ac.openclass;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.ac.bean.OpenClassListBean;
import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.CollectionUtil;
import com.gardenor.dasheng.util.LogUtil2;
import com.gardenor.dasheng.util.UrlConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OpenClassRecommonFragment extends RunningAppointListFragment {
	/** 首次展示页码 */
	public static final int FIRST_PAGE = 1;
	/** 预约课程列表 */
	private List<ScheduleCourListBean.ScheduleCourBean> mCourseList;
	/**
	 * Told only when the classTeacher reply has code 1; if setListener is never called it stays
	 * null and nobody is notified.
	 */
	private OnRecommendLoadListener mListener;
	/** 课程ID */
	private String mClassId;
	/** 其他老师课程分割区标题 */
	private TextView mOtherTitle;

	private String mTeaId;

	public void setListener(OnRecommendLoadListener listener) {
		mListener = listener;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// Paging is driven by load-more only; pull-to-refresh is turned off for this list.
		listView.setCanLoadMore(true);
		listView.setCanRefresh(false);
		setDisplayMode(1);
	}

	public interface OnRecommendLoadListener {
		public void onRecommendLoaded(OpenClassListBean bean);
	}

	@Override
	public void loadData() {
		Bundle b = getArguments();
		// Without arguments there is no class or teacher id to query, so an error hint is shown
		// and no request is made.
		if (b == null) {
			showErrorHint("网络连接失败", R.drawable.icon_empty_content);
			return;
		} else {
			mClassId = b.getString("classId");
			mTeaId = b.getString("teaId");
			requestRecommendList();
		}
	}
	
	/**
	 * 设置课程列表header
	 * 
	 * @param teaCourses
	 */
	private void addRecommendHeader(List<ScheduleCourListBean.ScheduleCourBean> teaCourses) {
		// Inflated against listView with attachToRoot false, so the view gets the list's layout
		// params but is not attached yet; it is wrapped in header2 below.
		View header = LayoutInflater.from(mActivity).inflate(
				R.layout.header_openclass_recom, listView, false);
		TextView mTeaRecTitle = (TextView) header.findViewById(R.id.tv_tea_title);
		final ListView mTeaRecLists = (ListView) header
				.findViewById(R.id.my_tea_rec_list);
		mOtherTitle = (TextView) header.findViewById(R.id.tv_other_title);
		// A null or empty teacher list hides the teacher title and gives the nested list no
		// adapter, but the header is still added so mOtherTitle is set for updateCourseList.
		if (CollectionUtil.isEmpty(teaCourses)) {
			mTeaRecTitle.setVisibility(View.GONE);
		}else{
			mTeaRecTitle.setVisibility(View.VISIBLE);
			final ScheduleAdapter myTeaRecommendAdapter = new ScheduleAdapter(mActivity,
					teaCourses, this, this);
			mTeaRecLists.setAdapter(myTeaRecommendAdapter);
			mTeaRecLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Clicks in the nested list go to its adapter together with that list, not to
					// this fragment's onItemClick.
					myTeaRecommendAdapter.handleItemClick(position, mTeaRecLists);
				}
			});
		}
		// The inflated header goes into a FrameLayout with match-parent width and wrap-content
		// height, and that frame is what the list receives as its header.
		FrameLayout header2 = new FrameLayout(mActivity);
		android.widget.FrameLayout.LayoutParams paramsFl = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		header2.addView(header, paramsFl);
		listView.addHeaderView(header2);
		
		
	}
	
	/**
	 * The page is always sent as "1". The paged list starts from handleResponse, or from
	 * onErrorBiz when the request fails.
	 */
	private void requestRecommendList(){
		((PostRequest)OkGo.post(UrlConfig.BASE_URL+"/OpenClass/classTeacher")
				.params("teaId", mTeaId)
				.params("userId", AppConfig.userId)
				.params("classId", mClassId)
				.params("page", "1")
				.tag(getClass())).execute(new JsonBizCallback() {

					@Override
					public void onSuccessBiz(Object obj) {
						handleResponse((BaseResp<OpenClassListBean>)obj);
					}

					public void handleResponse(BaseResp<OpenClassListBean> resp) {
						// The reply can arrive after the fragment is gone; returning here keeps a
						// header from being inflated into a detached fragment.
						if (mActivity == null || isDetached()) {
							return;
						}
						// Any code other than 1 leaves mCourseList as it was and adds no header,
						// so updateCourseList sees no teacher courses when it was never set.
						if (resp.code==1) {
							OpenClassListBean res = resp.res;
							mCourseList = res.mScheduleCourBeanList;
							addRecommendHeader(mCourseList);
							if (mListener != null)
								mListener.onRecommendLoaded(res);
						}
						// Reached for every code, so the paged list loads even when the teacher
						// part is missing.
						loadPage(pageIndex);
					}

					@Override
					public void onErrorBiz(int code, String msg) {
						LogUtil2.log("openclassrecom", "onErrorBiz :msg "+msg);
						if (mActivity == null || isDetached()) {
							return;
						}
						// A failed request passes the same guard and still starts the paged load.
						loadPage(pageIndex);
					}

				});
	}

	/**
	 * 加载其他老师列表
	 * 
	 */
	private void loadPage(int pageIndex) {
		// The fragment is the task's callback and 1001 is the request type its result comes back
		// with.
		RecommendLoadTask task = new RecommendLoadTask(mActivity, this, 1001);
		task.userId = AppConfig.userId;
		task.classId = mClassId;
		task.page=pageIndex;
		task.execute(new Void[0]);
	}

	private static class RecommendLoadTask extends BaseAsyncTask {

		public int page;
		public String userId;
		public String classId;
		
		public RecommendLoadTask(Activity activity, AsyncTaskCallback callback, int reqType) {
			super(activity, callback, reqType);
		}

		@Override
		protected Object doInBackground(Object...params) {
			return loadRecommend((Void[]) params);
		}

		protected ScheduleCourListBean loadRecommend(Void... params) {
			try {
				// 加载预约课程列表
				return CommunityApi.getRecommendCourses(mAppContext, userId, classId, page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		MobclickAgent.onEvent(getActivity().getApplicationContext(),"recommandlistOpenclassmainpage","课程列表点击次数");
	}

	@Override
	protected void updateCourseList(List<ScheduleCourListBean.ScheduleCourBean> tlist) {
		// oldSize counts the teacher courses from the header, not the paged list. Example: an
		// empty first page with mCourseList holding 3 courses gives oldSize 3, so no empty hint
		// appears and only the other-teacher title is hidden.
		int oldSize = mCourseList == null ? 0 : mCourseList.size();
		int newSize = tlist == null ? 0 : tlist.size();
		if (pageIndex == FIRST_PAGE) {
			if (newSize == 0) {
				//如果第一次返回就为空
				if (oldSize <= 0) {
					showErrorHint("暂无可以推荐的课程", R.drawable.icon_empty_content, false);
				}
				if (mOtherTitle != null) {
					mOtherTitle.setVisibility(View.GONE);
				}
				return;
			}
			// A non-empty first page replaces whatever courseList held; if the list does not exist
			// yet it is created with room for the new page.
			if (courseList != null) {
				courseList.clear();
			} else {
				courseList = new ArrayList<ScheduleCourListBean.ScheduleCourBean>(
						newSize);
			}
		} else {
			if (newSize == 0) {
				// An empty later page is taken as the end of data and stops further load-more
				// requests.
				listView.setCanLoadMore(false);
				return;
			}
		}
		courseList.addAll(tlist);
	}

	@Override
	public void onPostExecute(Object result, int type) {
		super.onPostExecute(result, type);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(mActivity, "Openclassmainpage", "推荐");
		// Page start is recorded on resume only when the fragment is the visible tab;
		// setUserVisibleHint covers tab switches while resumed.
		if (getUserVisibleHint()) {
			trackPageVisibility(true, false);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The display event counts a switch to visible while resumed, not the resume itself.
		if (isVisibleToUser && this.isResumed()) {
			MobclickAgent.onEvent(getActivity().getApplicationContext(),"recommandlistOpenclassmainpage","推荐课程列表展示次数");
		}
		if (isResumed()) {
			trackPageVisibility(isVisibleToUser, true);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			// Closes the page start recorded in onResume when the fragment was visible.
			trackPageVisibility(false, false);
		}
	}
	
	/**
	 * 统计页面展示
	 * @param isVisibleToUser 当前fragment是否对用户可见
	 * @param setUserVisibleHint 是否通过设置可见状态调用
	 */
	public void trackPageVisibility(boolean isVisibleToUser,boolean setUserVisibleHint){
		// Start and end use the same page name, so each start is closed by a matching end.
		if (isVisibleToUser) {
			MobclickAgent.onPageStart("推荐");
		}else{
			MobclickAgent.onPageEnd("推荐");
		}
	}
}
