/*
 * Shows the user's saved teachers in a list that loads five per page and reuses the parent's
 * refresh, load-more and result handling. Each load goes through onPageLoad to a collect-teacher
 * query with task id 1002. The parent's onPostExecute ends the indicators first, and then the id
 * 1002 result fills collectTeacherList. An event bus notice resets the list to page 1, and the
 * subscription lasts from attach to detach. Empty and failed results use the saved-teacher empty
 * layout instead of the parent's one.
 */
package com.gardenor.dasheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.adapter.CollectTeacherAdapter;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.bean.CollectTeacherBean;
import com.gardenor.dasheng.bean.CollectTeacherResmsgBean;
import com.gardenor.dasheng.bean.event.CollectEvent;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 收藏教师
 */
public class CollectTeacherFragment extends BespokePublicFragment implements View.OnClickListener, AdapterView.OnItemClickListener, BaseAsyncTask.TaskCallback {
	
	private static final String TAG = CollectTeacherFragment.class.getName();
	
	/**
	 * Number of saved teachers requested per page.
	 */
	private int pageSize = 5;

	@Override
	public void init() {
		super.init();
		collectTeacherList = new ArrayList<CollectTeacherBean>();
		if (searchTimeLayout != null) {
			searchTimeLayout.setVisibility(View.GONE);
		}
		adapter = new CollectTeacherAdapter(getActivity(), collectTeacherList, this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onPageLoad(int pageNo) {
		requestCollectTeachers();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CollectEvent bean) {
		pageNo = 1;
		onPageLoad(pageNo);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	private void requestCollectTeachers() {
		if (adapter == null) {
    		return;
    	}
		
		if (NetUtil.checkNet(mActivity)) {
			CollectTeacherTask task = new CollectTeacherTask(mActivity, this, 1002);
			task.pageNo = pageNo;
			task.pageSize = pageSize;
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
        	stopLoadingAnim();
			noResultLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			notiText.setText("未连接到网络");
			noResultImage.setBackgroundResource(R.drawable.iv_bookclass_nonet);
		}
	}

	@Override
	public void onPostExecute(Object result, int type) {
		super.onPostExecute(result, type);
		switch (type) {
		case 1002:
			String noti = "";
			firstLoad = false;
			CollectTeacherResmsgBean collectInfo = (CollectTeacherResmsgBean) result;
			if (collectInfo == null) {
				UiUtil.clearMessage(mActivity);
				noti = "您还没有收藏外教，喜欢外教就赶快收藏吧";
				showCollectEmpty(noti);
				return;
		    }
		    applyCollectData(collectInfo);
			break;
		}
	}
	
	/**
	 * Page 1 clears the list before appending. Code 1 means success. A successful but empty result
	 * still ends on the empty layout, with the server's reminder text.
	 */
	private void applyCollectData(CollectTeacherResmsgBean collectInfo) {
    	if (pageNo == 1) {
    		if (collectTeacherList != null) {
    			collectTeacherList.clear();
    		}
    	}
    	if (collectInfo.code == 1) {
    		if (collectInfo.TeaList != null && collectTeacherList != null) {
    			collectTeacherList.addAll(collectInfo.TeaList);
    		}
    		showCollectList(collectInfo);
    		if (collectTeacherList.size() <= 0) {
    			listView.setVisibility(View.GONE);
    			showCollectEmpty(collectInfo.remindMsg);
    		}
    	} else {
    		showCollectEmpty(collectInfo.remindMsg);
    	}
    }

    private void showCollectList(CollectTeacherResmsgBean collectInfo) {
    	// The page count arrives as a string and is parsed here. Load-more stays on only while
    	// pageNo is below it, for example page 1 of 2.
    	totalPage = Integer.valueOf(collectInfo.totalPage);
    	collectNoResultLayout.setVisibility(View.GONE);
    	noResultLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.onLoadMoreComplete();
		refreshLayout.onRefreshComplete();
		if (pageNo >= totalPage) {
			listView.setHasLoadMore(false);
		} else {
			listView.setHasLoadMore(true);
		}
		adapter.notifyDataSetChanged();
    }
    
    protected void showCollectEmpty(String noti) {
    	collectNoResultLayout.setVisibility(View.VISIBLE);
    	noResultText.setText(noti);
    	noResultLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if(NetUtil.checkNet(mActivity)) {
    		// The tapped position indexes collectTeacherList directly.
    		CollectTeacherBean collect = collectTeacherList.get(position);
            Intent intent = new Intent(mActivity, TeacherDetailActivity.class);
            intent.putExtra("coll_tea_id", collect.teaID);
            startActivity(intent);
        } else {
        	UiUtil.showNoNetwork(mActivity);
        }
	}
	
	/**
	 * Static, so the task holds no reference to the fragment. It returns null when parsing throws,
	 * which the fragment shows as the empty layout.
	 */
	private static class CollectTeacherTask extends BaseAsyncTask {
		
		public int pageNo;
		public int pageSize;
		
		public CollectTeacherTask(Activity act, BaseAsyncTask.TaskCallback callback, int taskId) {
			super(act, callback, taskId);
		}

        protected CollectTeacherResmsgBean loadCollectTeachers(Void... params) {
        	CollectTeacherResmsgBean resmsgBean = null;
        	try {
				resmsgBean = TeacherDao.fetchCollectTeacherList(mAppContext, AppState.userId, pageNo, pageSize);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	return resmsgBean;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCollectTeachers((Void[])params);
        }
    }
}
