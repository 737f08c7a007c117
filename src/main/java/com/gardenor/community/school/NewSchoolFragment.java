/*
 * Builds the community tab: a paged, pull-to-refresh list of open classes under a header of up to
 * three module tiles, with a filter popup and a message button. requestList handles every network
 * load, and its type selects the mode: 0 is the first load or a reload with the loading animation,
 * 1 is pull-refresh or new filters, and 2 is load-more. page and filterParams are shared state
 * that requestList reads and updates. Successful responses go to dealSchoolData, which replaces or
 * extends openClassList and builds the tiles once. Appointment taps go through onAppointClick, and
 * the async result comes back through onPostExecute.
 */
package com.gardenor.community.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.RecyclerViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;

import com.flyco.tablayout.widget.MsgView;
import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.statistics.PageStatistics;
import com.gardenor.community.data.ModuleInfoBean;
import com.gardenor.community.data.SchoolBean;
import com.gardenor.community.school.view.OpenClassFilterView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.activity.course.MessageActivityNew;
import com.gardenor.dasheng.adapter.CourseListAdapter;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassListItemBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.util.ApiConfig;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.okgo.BaseResp;
import com.gardenor.okgo.callback.JsonBizCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区
 */
public class NewSchoolFragment extends AbsNoTitleBaseFragment implements OpenClassFilterView.OnFilterConfirmListener, CourseListAdapter.OnCourseItemClickListener, BaseAsyncTask.TaskCallback {
	private PtrClassicFrameLayout refreshLayout;

	private RecyclerViewFinal recyclerView;
	private OpenClassAdapter adapter;
	/**
	 * The adapter holds this same list, so it is changed in place and then redrawn with
	 * notifyDataSetChanged.
	 */
	private List<OpenClassBean> openClassList = new ArrayList<>();

	private View categoryView;
	private LinearLayout categoryContainer;

	/**
	 * Floating copy of the category header's filter and appointed controls, toggled by the scroll
	 * listener.
	 */
	private View stickyHeader;
	private MsgView msgView;
	private ImageView headerFilterButton;// 筛选
	private ImageView categoryFilterButton;

	private OpenClassFilterView filterView;
	/**
	 * The last map from the filter popup, merged into every request while it is non-empty.
	 */
	private Map<String, String> filterParams;

	//当前悬浮标题栏的位置
	private int stickyPosition = 0;
	/**
	 * Current 1-based page. It is raised before a load-more and lowered again if that load fails.
	 */
	private int page = 1;
	private View emptyView;
	/**
	 * The class that was tapped is kept so onPostExecute can update the same object the list
	 * shows.
	 */
	private OpenClassBean pendingOpenClass;//正在预约的公开课

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {

		View rootView = initLayout(R.layout.fragment_tab_new_school);

		return rootView;
	}

	@Override
	public void init() {
		super.init();

		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);

		recyclerView = (RecyclerViewFinal) findViewById(R.id.rv_openclass);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		// Must run before categoryView is read below and before the adapter is set, because it
		// registers the header.
		initCategoryHeader();

		adapter = new OpenClassAdapter(mActivity, openClassList);
		adapter.setOnCourseItemClickListener(this);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasLoadMore(true);

		stickyHeader = findViewById(R.id.stick_header);
		headerFilterButton = (ImageView) stickyHeader.findViewById(R.id.btn_filter_openclass);
		headerFilterButton.setOnClickListener(this);
		TextView headerApointButton = (TextView) findViewById(R.id.tv_appointed);
		View categoryLine = categoryView.findViewById(R.id.divider_2);
		// The appointed button and its divider appear only for the "free" user type, and
		// initCategoryHeader applies the same rule.
		if (TextUtils.equals("free", AppConfig.userType)) {
			headerApointButton.setOnClickListener(this);
			headerApointButton.setVisibility(View.VISIBLE);
			categoryLine.setVisibility(View.VISIBLE);
		}

		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				requestList(2);
			}
		});
		refreshLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestList(1);
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				View categoryView = NewSchoolFragment.this.categoryView;
				// The sticky header is hidden only while the category header's top is within 124dp
				// of the list top and the first visible position is at most stickyPosition. Otherwise it is
				// shown.
				if (Math.abs(categoryView.getTop()) < DisplayUtil.dip2px(124f)
						&& manager.findFirstVisibleItemPosition() <= stickyPosition) {//分类头部仍在顶部附近时隐藏悬浮头
					stickyHeader.setVisibility(View.GONE);

				} else {
					stickyHeader.setVisibility(View.VISIBLE);
				}
			}
		});

		findViewById(R.id.btn_msg).setOnClickListener(this);
		msgView = (MsgView) findViewById(R.id.new_msg_view);
		if (AppConfig.hasNewMessage) {
			msgView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		super.initData();

		requestList(0);
	}

	@Override
	protected void refresh() {
		requestList(0);
	}

	@Override
	public void onConfirm(Map<String, String> map) {
		// A null or empty map returns both filter icons to the plain image, and anything else
		// shows the filtered one. Type 1 restarts at page 1 without the full-screen animation.
		filterParams = map;
		if (map == null || map.isEmpty()) {
			categoryFilterButton.setImageResource(R.drawable.icon_openclass_filter);
			headerFilterButton.setImageResource(R.drawable.icon_openclass_filter);
		} else {
			categoryFilterButton.setImageResource(R.drawable.icon_openclass_filtered);
			headerFilterButton.setImageResource(R.drawable.icon_openclass_filtered);
		}
		requestList(1);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_msg:
				//友盟统计
				MobclickAgent.onEvent(getActivity()
						.getApplicationContext(),
						"Schooltab", "通知中心");
				PageStatistics.logPageEvent(mActivity, "PG_message_banner");
				Intent msgIntent = new Intent(mActivity, MessageActivityNew.class);
				mActivity.startActivity(msgIntent);
				break;

			case R.id.btn_filter_openclass:
				// The popup is created on first use and then reused, so it keeps its state between
				// openings.
				if (filterView == null) {
					filterView = new OpenClassFilterView(mActivity, this);
				}
				filterView.show();
				break;

			case R.id.tv_appointed:

				startActivity(new Intent(mActivity, OpenClassAppointedActivity.class));
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// This only hides the badge, which init shows when the flag is set, so a flag cleared
		// elsewhere removes the badge on return.
		if (!AppConfig.hasNewMessage && null != msgView) {
			msgView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPostExecute(Object res, int whichTask) {
		switch (whichTask) {
			case 2000:
				// On success the count is string arithmetic: "12" becomes "13", and unparsable
				// text counts as 0 and becomes "1". The flag is set before the list redraws.
				boolean succeed = RunningAppointListFragment.handleAppointResult(res, pendingOpenClass, getActivity());
				if (succeed && pendingOpenClass != null) {
					pendingOpenClass.appointNum = ("" + (DisplayUtil.parseInt(pendingOpenClass.appointNum, 0) + 1));
					pendingOpenClass.appointFlag = 1;
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onAppointClick(OpenClassBean bean, int position) {
		pendingOpenClass = bean;
		// bean.time is in seconds, so it is multiplied by 1000 to compare with
		// System.currentTimeMillis().
		long classTime = DisplayUtil.parseLong(bean.time, 0L) * 1000L;
		boolean login = RunningAppointListFragment.checkLogin(bean, mActivity);
		if (!login) {
			return;
		}

		long currTime = System.currentTimeMillis();
		// 3600000 ms is one hour. A class starting more than an hour from now is appointed, and
		// one starting sooner goes to purchase; a start 30 minutes away takes the buy path.
		if (bean.is_charge == 3) {
			if (classTime > currTime + 3600000) {
				RunningAppointListFragment.appointOpenClass(bean.id, getActivity(), this);
			} else {
				RunningAppointListFragment.buyOpenClass(bean, getActivity(), this);
			}
		} else if (bean.is_charge == 2) {
			// 判断是否有价格,如果价格为0,则相当于免费课程
			if (!TextUtils.equals("0", bean.nowPriceNum)) {
				if (classTime > currTime + 3600000) {
					RunningAppointListFragment.appointChargeOpenClass(bean.id, getActivity());
				} else {
					RunningAppointListFragment.buyOpenClass(bean, getActivity(), this);
				}
			} else {
				RunningAppointListFragment.appointOpenClass(bean.id, getActivity(), this);
			}
		} else {
			RunningAppointListFragment.appointOpenClass(bean.id, getActivity(), this);
		}
	}

	@Override
	public void onScheduleClick(ScheduleCourListBean.ScheduleCourBean bean) {

	}

	/**
	 * 如果筛选框正在展示,则将其隐藏
	 *
	 * @return true表示已隐藏筛选框, false表示筛选框未展示
	 */
	public boolean closeFilterIfShowing() {
		// attached shows whether the popup is on screen, and the return value tells the caller
		// whether a popup was closed.
		if (filterView != null && filterView.attached) {
			filterView.dismiss();
			return true;
		}
		return false;
	}

	private void initCategoryHeader() {
		// Inflated against the RecyclerView without attaching, so it gets RecyclerView layout
		// params before being added as a header.
		categoryView = LayoutInflater.from(mActivity).inflate(R.layout.layout_openclass_cateogryview, recyclerView, false);
		categoryContainer = (LinearLayout) categoryView.findViewById(R.id.categoryContainer);
		recyclerView.addHeaderView(categoryView);

		categoryFilterButton = (ImageView) categoryView.findViewById(R.id.btn_filter_openclass);
		TextView headerApointButton = (TextView) categoryView.findViewById(R.id.tv_appointed);
		View categoryLine = categoryView.findViewById(R.id.divider_2);
		if (TextUtils.equals("free", AppConfig.userType)) {
			headerApointButton.setOnClickListener(this);
			headerApointButton.setVisibility(View.VISIBLE);
			categoryLine.setVisibility(View.VISIBLE);
		}
		categoryFilterButton.setOnClickListener(this);
	}

	private void requestList(final int type) {
		// Only type 0 shows the full-screen loading animation, while refresh and load-more use
		// their own indicators.
		if (type == 0) {
			startLoadingAnim();
		}

		// The page changes before the request is sent: load-more asks for page+1, and every other
		// type restarts at 1.
		if (type == 2) {
			page++;
		} else {
			page = 1;
		}

		Map<String, String> params = new HashMap<>();
		params.put("userId", AppConfig.userId);
		params.put("page", String.valueOf(page));
		if (filterParams != null && !filterParams.isEmpty()) {
			params.putAll(filterParams);
		}

		// Module selections are sent only with page-1 requests.
		if (type != 2) {
			String moduleStr = buildModulesParam();
			if (!TextUtils.isEmpty(moduleStr)) {
				params.put("modules", moduleStr);
			}
		}

		PostRequest<BaseResp<SchoolBean.ResourceModel>> request = OkGo.post(ApiConfig.BASE_URL + "/Bbs/schoolIndex")
				.params(params);
		request.execute(new JsonBizCallback<BaseResp<SchoolBean.ResourceModel>>() {
			@Override
			public void onSuccessBiz(BaseResp<SchoolBean.ResourceModel> resp) {
				NewSchoolFragment.this.stopLoadingAnim();
				refreshLayout.onRefreshComplete();
				recyclerView.onLoadMoreComplete();
				// A code other than 1 stops the animations and leaves the list unchanged (a load-more
				// steps the page back).
				if (resp.code == 1) {
					dealSchoolData(resp.res, type == 2);
				} else if (type == 2 && page > 1) {
					page--;
				}
			}

			@Override
			public void onErrorBiz(int errCode, String msg) {
				// The page steps back so the next load-more retries it, and the page > 1 check
				// keeps it from going below 1.
				if (type == 2 && page > 1) {
					page--;
				}
				NewSchoolFragment.this.stopLoadingAnim();
				refreshLayout.onRefreshComplete();
				recyclerView.onLoadMoreComplete();
				// A failed first load shows the full-page error state, while a failed refresh or
				// load-more keeps the current rows and shows a toast.
				if (type == 0) {
					showDefaultErrorHint();
				} else {
					ToastUtil.showToast(mActivity, "网络已断开，请重新连接后刷新");
				}
			}
		});
	}

	/**
	 * 构建模块化的参数数据
	 */
	private String buildModulesParam() {
		// Builds key:value pairs joined by ';' with no trailing separator, using "0" for an empty
		// value. For example, keys a and b with values "2" and "" give "a:2;b:0". With no keys it
		// returns an empty string, and requestList then leaves the param out.
		StringBuilder builder = new StringBuilder();
		List<String> keys = ModuleFilterManager.getInstance().getModuleKeys();
		if (keys != null && keys.size() > 0) {
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				builder.append(key).append(":");
				String value = ModuleFilterManager.getInstance().getModuleValue(key);
				if (!TextUtils.isEmpty(value)) {
					builder.append(value);
				} else {
					builder.append("0");
				}

				if (i != keys.size() - 1) {
					builder.append(";");
				}
			}

		}

		return builder.toString();
	}

	private void dealSchoolData(SchoolBean.ResourceModel res, boolean loadMore) {
		// A response without an openClass list shows the error hint and leaves the current list as
		// it was.
		OpenClassListItemBean openClassListBean = res.openClass;
		if (openClassListBean == null || openClassListBean.list == null) {
			showDefaultErrorHint();
			return;
		}

		//记录最后一次刷新时间
		SharedPreferenceUtil.setStringDataIntoSP("school", AppConfig.userId + "school_lastTime", res.lastTime);

		showContent();

		// Page-1 responses replace the list, and load-more appends to it.
		if (!loadMore) {
			openClassList.clear();
		}

		openClassList.addAll(openClassListBean.list);
		recyclerView.setNoLoadMoreHideView(openClassList.isEmpty());
		// Load-more stays on while the page is below totalPage, so page 3 of 3 turns it off.
		recyclerView.setHasLoadMore(page < openClassListBean.totalPage);
		updateEmptyView(openClassList.isEmpty());
		adapter.notifyDataSetChanged();

		// Tiles are built only while the container is empty, so later refreshes keep the first set
		// even if res.modules changes.
		if (categoryContainer.getChildCount() == 0) {//仅在分类尚未添加时创建
			List<ModuleInfoBean> moduleInfoBeen = res.modules;
			int count = moduleInfoBeen == null ? 0 : moduleInfoBeen.size();
			// Caps the tiles at three. Each has zero width and weight 1, so the tiles split the
			// row equally.
			count = count > 3 ? 3 : count;
			if (count > 0) {
				categoryContainer.removeAllViews();
				categoryContainer.setVisibility(View.VISIBLE);
				for (int i = 0; i < count; i++) {
					CircleCategoryView categoryView = new CircleCategoryView(mActivity);
					categoryView.bind(moduleInfoBeen.get(i), i);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
					params.weight = 1;
					categoryContainer.addView(categoryView, params);
				}

			} else {
				categoryContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The placeholder is inflated once and reused. It is added as a list header, not swapped in
	 * for the list.
	 */
	private void updateEmptyView(boolean empty) {
		if (empty) {
			if (emptyView == null) {
				emptyView = LayoutInflater.from(mActivity).inflate(R.layout.base_link_error, recyclerView, false);
				ImageView errorImage = (ImageView) emptyView.findViewById(R.id.error_hint_img);
				TextView errorText = (TextView) emptyView.findViewById(R.id.error_hint);

				errorImage.setImageResource(R.drawable.icon_empty_content);
				errorText.setText("这里还没有内容");
				// These params exist because inflate was given recyclerView as its parent, and the
				// height is fixed at 300dp.
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
				//写死高度了
				params.height = DisplayUtil.dip2px(300f);
				emptyView.requestLayout();
			}
			recyclerView.addHeaderView(emptyView);
		} else {
			if (emptyView != null) {
				recyclerView.removeHeaderView(emptyView);
			}
		}
	}
}
