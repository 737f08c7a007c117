/*
 * Shows one teacher's other open classes as a paged list, with a header view holding the teacher's
 * picture, name and description. loadData reads the class and teacher ids from the fragment
 * arguments, and loadPage starts a background request tagged 1001 with them. The result comes back
 * to onPostExecute, which drops the class with the current id from the list, passes the result on
 * to the parent fragment, and then fills the header from the same bean. Page-start and page-end
 * analytics events are paired through trackVisibility, driven by resume, pause and visibility
 * changes.
 */
package com.gardenor.community.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.community.api.CommunityApi;
import com.gardenor.community.data.OpenClassListBean;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OpenClassTeaFragment extends OpenClassRecommonFragment {

	private View teaHeaderView;

	private ImageView teaPicView;

	private TextView teaNameView;

	private TextView teaDescView;

	private TextView otherListView;

	private ImageLoader imageLoader;

	private String classId2;

	private String teaId2;

	@Override
	public void initView(View view) {
		super.initView(view);
		// The header is inflated and attached only while the list has at most one header view;
		// once the count is above one, the existing header fields are left as they are.
		if (mListView.getHeaderViewsCount() <= 1) {
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			teaHeaderView = inflater.inflate(R.layout.fragment_open_class_tea,
					null);
			teaPicView = (ImageView) teaHeaderView.findViewById(R.id.iv_teapic);
			teaNameView = (TextView) teaHeaderView
					.findViewById(R.id.mTvTeaName);
			teaDescView = (TextView) teaHeaderView
					.findViewById(R.id.tv_tea_desc);
			otherListView = (TextView) teaHeaderView
					.findViewById(R.id.tv_other_list);
			// Passing false for isSelectable keeps the teacher header from acting as a clickable
			// list row.
			mListView.addHeaderView(teaHeaderView, null, false);
		}
	}

	@Override
	public void loadData() {
		// showTeacherInfo uses this loader, so it must be set here before any result arrives.
		imageLoader = ImageLoader.getInstance();
		Bundle bundle = getArguments();
		// Without arguments there are no ids to send, so an error hint is shown and no request is
		// made.
		if (bundle == null) {
			showErrorHint("网络连接失败", R.drawable.icon_empty_content);
			return;
		} else {
			classId2 = bundle.getString("classId");
			teaId2 = bundle.getString("teaId");
		}
		loadPage(mPage);
	}

	private void loadPage(int pageNum) {

		// The fragment itself is the callback, and the request code 1001 is what onPostExecute
		// switches on to recognise this result.
		LoadOpenClassListTask teaListTask = new LoadOpenClassListTask(
				mActivity, this, 1001);
		teaListTask.requestType = AppConfig.requestType;
		teaListTask.classId = classId2;
		teaListTask.teaId = teaId2;
		teaListTask.page = pageNum;
		teaListTask.execute(new Void[0]);

	}

	/**
	 * Static, so the task holds no implicit reference to the fragment; its public fields must be
	 * filled before execute is called.
	 */
	private static class LoadOpenClassListTask extends BaseAsyncTask {

		public String requestType;

		public String classId;

		public String teaId;

		public int page;

		public LoadOpenClassListTask(Activity context,
				BaseAsyncTask.TaskCallback uiCallback, int requestCode) {
			super(context, uiCallback, requestCode);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// loadPage passes a Void[] to execute, so the varargs array arrives as that array and
			// this cast holds.
			return loadOpenClassList((Void[]) params);
		}

		protected OpenClassListBean loadOpenClassList(Void... params) {
			OpenClassListBean listBean = null;
			// On a JSONException the bean stays null; removeCurrentClass then returns early and
			// showTeacherInfo shows the no-info hint.
			try {
				listBean = CommunityApi.getOpenClassList(mAppContext,
						requestType, classId, teaId, page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return listBean;
		}

	}

	@Override
	public void onPostExecute(Object result, int requestCode) {
		// Results that arrive after the activity is gone or finishing are dropped.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		switch (requestCode) {
		case 1001:
			OpenClassListBean bean = (OpenClassListBean) result;
			// The current class is removed before the parent handles the result, so the list the
			// parent sees no longer contains it.
			removeCurrentClass(classId2, bean);
			super.onPostExecute(result, requestCode);
			showTeacherInfo(bean);
			break;
		default:
			super.onPostExecute(result, requestCode);
			break;
		}
	}

	@Override
	protected void addItems(List<ScheduleCourListBean.ScheduleCourBean> result) {
		// On page 1 a non-empty result replaces the old data: 5 items clear the list and add 5. On
		// page 1 an empty result hides the label and returns before the list is touched. On a
		// later page an empty result only turns off load-more.
		int size = result == null ? 0 : result.size();
		if (mPage == 1) {

			if (size == 0) {
				otherListView.setVisibility(View.GONE);
				return;
			}
			if (mDataList != null) {
				mDataList.clear();
			} else {
				// Sized to the first page so the first addAll does not grow the list.
				mDataList = new ArrayList<ScheduleCourListBean.ScheduleCourBean>(size);
			}
		} else {
			if (size == 0) {
				mListView.setCanLoadMore(false);
				return;
			}
		}
		otherListView.setVisibility(View.VISIBLE);
		mDataList.addAll(result);
	}

	private void showTeacherInfo(OpenClassListBean bean) {
		// The header is filled only when the response code is "1"; any other code, or a null bean,
		// shows the no-info hint instead.
		if (bean != null && TextUtils.equals(bean.code, "1")) {
			imageLoader
					.displayImage(bean.teaPic, teaPicView, ToastUtil
							.getImageOptions(R.drawable.tea, R.drawable.tea,
									R.drawable.tea));
			teaNameView.setText(bean.teaName);
			teaDescView.setText(bean.desc);
		} else {
			showErrorHint("该老师暂无更多信息", R.drawable.icon_empty_content, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(mActivity, "Openclassmainpage", "老师");
		// Only a fragment the user can see starts the analytics page, which keeps start and end
		// paired with onPause.
		if (getUserVisibleHint()) {
			trackVisibility(true, false);
		}
	}

	/**
	 * 从列表中移除 id 与 classId 相同的课程
	 */
	private void removeCurrentClass(String classId, OpenClassListBean bean) {
		// An empty classId returns here, so the "" default below can never match it.
		if (TextUtils.isEmpty(classId) || bean == null
				|| bean.mScheduleCourBeanList == null) {
			return;
		}
		int size = bean.mScheduleCourBeanList.size();
		for (int i = 0; i < size; i++) {
			ScheduleCourListBean.ScheduleCourBean courBean = bean.mScheduleCourBeanList.get(i);
			// Items that are neither type keep the empty id and are never removed.
			String id = "";
			if (courBean instanceof OpenClassBean) {
				id = ((OpenClassBean) courBean).id;
			} else if (courBean instanceof RecommendCourse) {
				id = ((RecommendCourse) courBean).id;
			}
			if (TextUtils.equals(id, classId)) {
				// Only the first match is removed, and the loop stops at once, so the shifted
				// indices after the removal are never read.
				bean.mScheduleCourBeanList.remove(i);
				break;
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The display event counts only when the fragment becomes visible while it is already
		// resumed.
		if (isVisibleToUser && isResumed()) {
			MobclickAgent.onEvent(getActivity().getApplicationContext(),
					"teacherlistOpenclassmainpage", "老师课程列表展示次数");
		}
		// While resumed, every visibility change opens or closes the analytics page; before
		// resume, onResume does this instead.
		if (isResumed()) {
			trackVisibility(isVisibleToUser, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		MobclickAgent.onEvent(getActivity().getApplicationContext(),
				"teacherlistOpenclassmainpage", "课程列表点击次数 ");
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			trackVisibility(false, false);
		}
	}

	@Override
	public void trackVisibility(boolean visible, boolean invoker) {
		// The invoker flag is not used; both paths log under the same page name, so each start
		// must be matched by an end.
		if (visible) {
			MobclickAgent.onPageStart("老师");
		} else {
			MobclickAgent.onPageEnd("老师");
		}
	}

}
