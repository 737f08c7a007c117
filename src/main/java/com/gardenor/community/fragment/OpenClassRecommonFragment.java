/*
 * Lists courses recommended alongside an open class, using the list machinery of
 * RunningAppointListFragment with refresh off and paging on. loadData reads classId and teaId from
 * the arguments and starts two requests. The first is a background RecommendListTask for the
 * current page, whose result returns through the task callback into updateCourseList. The second
 * is a POST for the teacher's other classes, whose success builds a header list above the
 * recommendations and passes the response to OnRecommendLoadedListener. Analytics events and page
 * start/end tracking follow resume, pause and tab visibility.
 */
package com.gardenor.community.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.ac.openclass.bean.OpenClassListBean;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.lorlator.mobile.util.Logger2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 名称 公开课推荐
 **/
public class OpenClassRecommonFragment extends RunningAppointListFragment {

	/**
	 * Value of pageIndex that means the first page; updateCourseList clears earlier results only
	 * on that page.
	 */
	public static final int PAGE_FIRST = 1;
	private String teaId;

	private String classId;
	
	private OnRecommendLoadedListener listener;

	@Override
	public void initView(View v) {
		super.initView(v);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(false);
		setDisplayMode(1);
	}
	
	public void setListener(OnRecommendLoadedListener l) {
		listener = l;
	}

	@Override
	public void loadData() {
		Bundle bundle = getArguments();
		// Without arguments there is no class to look up, so an error is shown and neither request
		// is sent.
		if (bundle == null) {
			showErrorHint("网络连接失败", R.drawable.icon_empty_content);
		} else {
			classId = bundle.getString("classId");
			teaId = bundle.getString("teaId");
			loadPage(pageIndex);
			requestTeacherClasses();
		}
	}
	
	private void addRecommendHeader(List<ScheduleCourListBean.ScheduleCourBean> data) {
		// Inflating with the list as parent but not attached gives the header layout params suited
		// to it. The local listView below is the header's own nested list, while this.listView is
		// the main one.
		View header = LayoutInflater.from(mActivity).inflate(R.layout.header_openclass_recom, listView, false);
		TextView text = (TextView) header.findViewById(R.id.tv_tea_title);
		final ListView listView = (ListView) header.findViewById(R.id.my_tea_rec_list);
		if (ListUtils.isEmpty(data)) {
			text.setVisibility(View.GONE);
		} else {
			text.setVisibility(View.VISIBLE);
			// The adapter receives this fragment twice as callbacks, and item taps in the nested
			// list are routed to it together with that nested list.
			final RunningAppointListFragment.ScheduleAdapter adapter = new RunningAppointListFragment.ScheduleAdapter(mActivity, data, this, this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.handleItemClick(position, listView);
				}
			});
		}
		// Each successful teacher request adds one more header to the main list.
		FrameLayout layout = new FrameLayout(mActivity);
		layout.addView(header,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		this.listView.addHeaderView(layout);
	}
	
	private void requestTeacherClasses() {
		// Always asks for page 1 of the teacher's classes; the response is used once and is not
		// paged.
		PostRequest request = OkGo.post(ServerConfig.baseUrl + "/OpenClass/classTeacher")
				.params("teaId", teaId)
				.params("userId", AppConfig.userId)
				.params("classId", classId)
				.params("page", "1");
		request.tag(getClass());
		request.execute(new JsonBizCallback<BaseResp<OpenClassListBean>>() {
			
			@Override
			public void onSuccessBiz(BaseResp<OpenClassListBean> resp) {
				// The response can arrive after the fragment has left its activity, and it is
				// dropped then; any code other than 1 is also ignored without a message.
				if (mActivity == null || isDetached()) {
                    return;
                }
				if (resp.code != 1) {
                    return;
                }
				OpenClassListBean data = resp.res;
				addRecommendHeader(data.mScheduleCourBeanList);
				
				if (listener != null) {
					listener.onDataLoaded(data);
				}
			}

			@Override
			public void onErrorBiz(int code, String msg) {
				Logger2.log("openclassrecom","onErrorBiz :msg "+msg);
			}
		});
	}

	private void loadPage(int page) {
		// Request id 1001 identifies this task to the callback, and this fragment is that
		// callback.
		RecommendListTask task = new RecommendListTask(mActivity, this, 1001);
		task.userId = AppConfig.userId;
		task.classId = classId;
		task.page = page;
		task.execute(new Void[0]);
	}
	
	@Override
	protected void updateCourseList(List<ScheduleCourListBean.ScheduleCourBean> data) {
		// Merges a page into courseList. On the first page, an empty result shows the empty hint
		// and any other result replaces the old list; on later pages, an empty result stops
		// load-more. For example, page 1 with 10 items leaves 10, and page 2 with 0 items turns
		// load-more off and keeps the 10. Null counts as size 0, so addAll is never reached with
		// it.
		int size = data == null ? 0 : data.size();
        if (pageIndex == PAGE_FIRST) {
			//没有课程的处理
            if (size == 0) {
				showErrorHint("暂无可以推荐的课程", R.drawable.icon_empty_content,false);
                return;
            }
			if (courseList != null) {
                courseList.clear();
            } else {
                courseList = new ArrayList<ScheduleCourListBean.ScheduleCourBean>(size);
            }
		} else {
			if (size == 0) {
				listView.setCanLoadMore(false);
				return;
            }
        }
        courseList.addAll(data);
	}
    
    @Override
	public void onPostExecute(Object result, int id) {
		super.onPostExecute(result, id);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(mActivity, "Openclassmainpage", "推荐");
		if (getUserVisibleHint())
            trackVisibility(true, false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Counts a showing of the recommendation list only when it becomes visible while resumed.
		if (isVisibleToUser && isResumed()) {
			MobclickAgent.onEvent(getActivity().getApplicationContext(), "recommandlistOpenclassmainpage", "推荐课程列表展示次数");
		}
        if (isResumed())
            trackVisibility(isVisibleToUser, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		MobclickAgent.onEvent(getActivity().getApplicationContext(), "recommandlistOpenclassmainpage", "课程列表点击次数");
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if (getUserVisibleHint())
            trackVisibility(false, false);
	}
    
    public void trackVisibility(boolean visible, boolean isvisiableChange) {
		if (visible) {
			MobclickAgent.onPageStart("推荐");
		} else {
			MobclickAgent.onPageEnd("推荐");
		}
    }
	
	/**
	 * As a static nested class it holds no hidden reference to the fragment; results go back only
	 * through the callback given to the constructor.
	 */
	private static class RecommendListTask extends BaseAsyncTask {

		public String userId;
		public String classId;
		public int page;

		public RecommendListTask(Activity activity, BaseAsyncTask.TaskCallback callback, int requestId) {
			super(activity, callback, requestId);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The fields set by loadPage before execute supply the request parameters.
			return fetchSchedule((Void[]) params);
		}

		protected ScheduleCourListBean fetchSchedule(Void... params) {
			ScheduleCourListBean data = null;
			// A JSON parse failure has its stack trace printed, and null is returned as the
			// result.
			try {
				data = CommunityApi.fetchClassRecommend(mAppContext, userId, classId, page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
	}
	
	/**
	 * OpenClassDescFragment implements this to show the teacher's name, picture and description
	 * from the teacher request.
	 */
	public interface OnRecommendLoadedListener {
		void onDataLoaded(OpenClassListBean data);
	}
	
}
