/*
 * Shows one teacher's profile in a list header above that teacher's other courses for an open
 * class. loadData reads classId and teaId from the arguments and starts a TeaLoadTask for the
 * current page, which fetches the class-teacher data in the background. When a result comes back
 * with request type 1001, the course being viewed is dropped from its list, the superclass handles
 * the result, and the teacher's photo, name and description are filled in. updateCourseList adds
 * each page to the inherited courseList and shows or hides the other-list title. The lifecycle
 * overrides record analytics page start and end under 老师.
 */
package com.gardenor.ac.openclass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.ac.openclass.bean.OpenClassListBean;
import com.gardenor.community.fragment.OpenClassRecommonFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 老师列表
 * 
 * @ClassName: OpenClassTeaFragment
 */
public class OpenClassTeaFragment extends OpenClassRecommonFragment {

	/** 老师id */
	private String mTeaId2;// 老师ID
	/** 课程id */
	private String mClassId2;// 课程id

	private ImageView mTeaPhoto;
	private TextView mTeaName;
	private TextView mTeaDesc;
	/**
	 * This view and the views found in it are set only when initView adds the header.
	 */
	private View mTeaHeaderView;
	/**
	 * Set in loadData; showTeacherInfo needs loadData to have run first.
	 */
	private ImageLoader mImageLoader;
	private TextView mOtherListTitle;

	@Override
	public void initView(View view) {
		super.initView(view);
		// The header is added only while the list holds at most one header, so a later initView
		// with two or more headers in place does not add it again. It is added as not selectable.
		if (listView.getHeaderViewsCount() <= 1) {
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mTeaHeaderView = inflater
					.inflate(R.layout.fragment_open_class_tea, null);
			mTeaPhoto = (ImageView) mTeaHeaderView.findViewById(R.id.iv_teapic);
			mTeaName = (TextView) mTeaHeaderView.findViewById(R.id.mTvTeaName);
			mTeaDesc = (TextView) mTeaHeaderView.findViewById(R.id.tv_tea_desc);
			mOtherListTitle = (TextView) mTeaHeaderView.findViewById(R.id.tv_other_list);
			listView.addHeaderView(mTeaHeaderView, null, false);
		}
	}

	@Override
	public void loadData() {
		mImageLoader = ImageLoader.getInstance();
		Bundle b = getArguments();
		// Without arguments there is no teacher or class to load, so only the error hint is shown
		// and no task starts.
		if (b == null) {
			showErrorHint("网络连接失败", R.drawable.icon_empty_content);
			return;
		} else {
			mClassId2 = b.getString("classId");
			mTeaId2 = b.getString("teaId");
			// The teacher profile and the course list both come from this one task's result.
			loadPage(pageIndex);
		}
	}

	private void loadPage(int page) {
		// Request type 1001 is the value onPostExecute switches on to run the teacher-specific
		// handling.
		TeaLoadTask task = new TeaLoadTask(mActivity, this, 1001);
		task.userId = AppConfig.userId;
		task.classId = mClassId2;
		task.teaId = mTeaId2;
		task.page = page;
		task.execute(new Void[0]);
	}

	private static class TeaLoadTask extends BaseAsyncTask {

		public int page;
		public String userId;
		public String classId;
		public String teaId;

		public TeaLoadTask(Activity activity, AsyncTaskCallback callback,
				int reqType) {
			super(activity, callback, reqType);
		}

		@Override
		protected Object doInBackground(Object...params) {
			return loadTeacher((Void[]) params);
		}

		protected OpenClassListBean loadTeacher(Void... params) {
			try {
				// 加载预约课程列表
				return CommunityApi.fetchClassTeacher(mAppContext, userId, classId, teaId, page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public void onPostExecute(Object result, int type) {
		// Results that arrive after the activity is finishing are dropped, whatever their request
		// type.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		switch (type) {
		case 1001:
			OpenClassListBean mTeaCourseList = (OpenClassListBean)result;
			// The course being viewed is taken out of the result before the superclass sees it, so
			// it does not appear in the list below the header.
			removeCurrentCourse(mClassId2,mTeaCourseList);
			super.onPostExecute(result, type);
			// Runs after the superclass, and a null result still reaches it and shows the hint.
			showTeacherInfo(mTeaCourseList);
			break;
		default:
			super.onPostExecute(result, type);
		}
	}

	@Override
	protected void updateCourseList(List<ScheduleCourListBean.ScheduleCourBean> tlist) {
		int newSize = tlist == null ? 0 : tlist.size();
		// A first page with no courses hides the other-list title and leaves courseList unchanged.
		if (pageIndex == PAGE_FIRST) {
			if (newSize == 0) {
				//如果第一次返回就为空
				mOtherListTitle.setVisibility(View.GONE);
				return;
			}
			if (courseList != null) {
				courseList.clear();
			} else {
				courseList = new ArrayList<ScheduleCourListBean.ScheduleCourBean>(
						newSize);
			}
		} else {
			// An empty later page is taken as the end of data and stops load-more.
			if (newSize == 0) {
				listView.setCanLoadMore(false);
				return;
			}
		}
		// Reached only with a non-empty page, so the title shows whenever a page of courses is
		// added.
		mOtherListTitle.setVisibility(View.VISIBLE);
		courseList.addAll(tlist);
	}

	/**
	 * 设置老师信息
	 * 
	 * @param list
	 */
	private void showTeacherInfo(OpenClassListBean list) {
		// code is compared as the string "1"; a null result or any other code shows the hint
		// instead of filling the header.
		if (list == null || !TextUtils.equals(list.code, "1")) {
			showErrorHint("该老师暂无更多信息",R.drawable.icon_empty_content,true);
			return;
		}
		// The same tea drawable is passed for all three display options.
		mImageLoader.displayImage(list.teaPic, mTeaPhoto, ToastUtil.getDisplayOptions(
				R.drawable.tea, R.drawable.tea, R.drawable.tea));
		mTeaName.setText(list.teaName);
		mTeaDesc.setText(list.desc);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(mActivity, "Openclassmainpage", "老师");
		if (getUserVisibleHint()) {
			trackVisibility(true, false);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			trackVisibility(false, false);
		}
	}
	
	private void removeCurrentCourse(String mCurrentClassId,OpenClassListBean collentionList){
		// An empty class id, a null result or a null course list leaves the result untouched.
		if (TextUtils.isEmpty(mCurrentClassId) || collentionList == null || collentionList.mScheduleCourBeanList == null) {
			return;
		}
		int size = collentionList.mScheduleCourBeanList.size();
		int i= 0;
		while (i < size) {
			ScheduleCourListBean.ScheduleCourBean message = collentionList.mScheduleCourBeanList.get(i);
			// Entries that are neither OpenClassBean nor RecommendCourse keep an empty id, which
			// never matches the non-empty current id.
			String id = "";
			if (message instanceof OpenClassBean) {
				id = ((OpenClassBean)message).id;
			}else if (message instanceof RecommendCourse) {
				id = ((RecommendCourse)message).id;
			}
			if (TextUtils.equals(id, mCurrentClassId)) {
				// Only the first match is removed and the loop stops, so the index shift after
				// remove does not matter. Example: ids [A, B, C] with current B removes index 1
				// and leaves [A, C]; a second B further on would stay.
				collentionList.mScheduleCourBeanList.remove(i);
				break;
			}
			i++;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The display event counts a switch to visible while resumed, not the resume itself.
		if (isVisibleToUser && this.isResumed()) {
			MobclickAgent.onEvent(getActivity().getApplicationContext(),"teacherlistOpenclassmainpage","老师课程列表展示次数");
		}
		if (isResumed()) {
			trackVisibility(isVisibleToUser, true);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		MobclickAgent.onEvent(getActivity().getApplicationContext(),"teacherlistOpenclassmainpage","课程列表点击次数 ");
	}
	
	@Override
	public void trackVisibility(boolean isVisibleToUser,boolean setUserVisibleHint){
		// Start and end use the same page name 老师, so each start pairs with a matching end.
		if (isVisibleToUser) {
			MobclickAgent.onPageStart("老师");
		}else{
			MobclickAgent.onPageEnd("老师");
		}
	}
}
