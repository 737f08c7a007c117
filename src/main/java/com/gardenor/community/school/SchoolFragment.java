/*
 * Fragment for the school tab: a pull-to-refresh list of open classes, a header with banners and
 * up to three category entries, and a message count badge. loadSchoolIndex asks the server for
 * page 1 under request id 1004, loadNextPage asks for the following page under id 1001, and
 * queryMessages fetches messages under id 1006. Every result arrives in onPostExecute, which
 * routes it by request id. Pull gestures post delayed messages to a WeakHandler whose handleMsg
 * starts the loads and also keeps a 20-second notifyDataSetChanged loop going while the fragment
 * is not stopped. openClassList is shared with the adapter, and currentPage and totalPages decide
 * whether more pages can be requested.
 */
package com.gardenor.community.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.community.data.MessageBean;
import com.gardenor.dasheng.community.data.ModuleInfoBean;
import com.gardenor.dasheng.community.data.SchoolBean;
import com.gardenor.dasheng.community.message.MessageActivity;
import com.gardenor.dasheng.community.message.MessageBeanTask;
import com.gardenor.dasheng.community.school.CircleCategoryView;
import com.gardenor.dasheng.community.share.VisitHistory;
import com.gardenor.community.view.CircleFlowIndicator;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.adapter.AdBannerAdapter;
import com.gardenor.dasheng.adapter.CourseListAdapter;
import com.gardenor.dasheng.adapter.OpenClassAdapter;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassListItemBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.core.AbsBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.afast.widget.LoadingDialog;
import com.gardenor.dasheng.net.task.GradingRequestTask;
import com.gardenor.dasheng.fragment.course.OpenClassHelper;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.view.ViewFlow;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

public class SchoolFragment extends AbsBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, 
	CourseListAdapter.OnCourseItemListener, BaseAsyncTask.TaskCallback, WeakHandler.MessageListener {
	
	private static final String TAG = SchoolFragment.class.getSimpleName();
	
	/**
	 * The switch in handleMsg has no case for this value, so it only drives the periodic
	 * notifyDataSetChanged at the top of handleMsg.
	 */
	private static final int MSG_PERIODIC_REFRESH = 0x1001;
	
	/**
	 * Request code used when opening MessageActivity. onActivityResult compares against it before
	 * refreshing the badge.
	 */
	public static final int REQUEST_CODE_MESSAGE = 9001;
	
	/**
	 * What codes the pull listeners post to the handler after a 500 ms delay. handleMsg maps them
	 * to a network-lost toast, a first-page reload or a next-page load.
	 */
	public static final int MSG_NETWORK_LOST = 0;
	public static final int MSG_REFRESH = 1;
	public static final int MSG_LOAD_MORE = 2;
	
	PullToRefreshListView plv;
	private View messageView; 
	private TextView messageCountView;
	
	private LoadingDialog progressDialog;
	private OpenClassAdapter adapter;
	
	// 所有banner
	private ViewFlow bannerFlow;
	// 所有类别
	private LinearLayout categoryContainer;
	private LinearLayout flowIndicatorLayout; // banner 指引至
	private CircleFlowIndicator flowIndicator; // banner 状态栏
	private AdBannerAdapter bannerAdapter;
	TextView currentPageView; // banner 指引页
	private TextView totalPageView; // banner总页数
	
    /**
     * Set true in onStop and cleared by scheduleRefresh. While true, handleMsg stops rescheduling
     * the periodic message and onResume skips the message query.
     */
    private boolean isStopped = false;
	
	/**公开课列表数据*/
	private List<OpenClassBean> openClassList = new ArrayList<OpenClassBean>();
	
	/**
	 * This fragment is passed as the listener, and messages sent here are handled in handleMsg.
	 */
	private WeakHandler handler = new WeakHandler(this);
	
	/**
	 * Copied from the server's openClass.totalPage on every index result, including next-page
	 * results. 0 means loadNextPage never sends a request.
	 */
	private int totalPages = 0;
	/**
	 * Starts at 1. A next-page result with a list advances it, and a first-page result resets it to
	 * 1.
	 */
	private int currentPage = 1;
	
	/**
	 * True only until the first loadSchoolIndex. That call shows the loading animation instead of
	 * a dialog, and onResume's forced reload is skipped while it is still true.
	 */
	private boolean firstLoad = true;
	/**
	 * Checked before a pull-down refresh is queued and cleared whenever any request result
	 * arrives.
	 */
	boolean isRefreshing = false;
	/**
	 * Set on every list item click. updateAppointCount edits this object in place and then hands
	 * the list to the adapter again.
	 */
	private OpenClassBean pendingBean = null;
	
	/**
	 * Banner count from the latest header update. onLowMemory restarts auto flipping only when it
	 * is above 1.
	 */
	private int bannerCount = 0;
	/**
	 * Category views kept between header updates and reused by position, so at most three are ever
	 * created.
	 */
	private List<CircleCategoryView> categoryViews = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews has to run here because onViewCreated's setupListView and the click listener
		// both use the views it finds.
		View view = initLayout(R.layout.school_fragment);
		initViews(view);
		setShowTitle(false);
		
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// setupListView creates the adapter before loadSchoolIndex's result needs it. The listener
		// added with key 2 is removed with the same key in onDestroy.
		setupListView();
		
		loadSchoolIndex();
		MainApplication.inst().addListener(this, 2);
	}
	@Override
	public void onPause() {
		super.onPause();
		
		// 添加自定义事件统计，页面结束时调用
		MobclickAgent.onPageEnd(SchoolFragment.class.getSimpleName());
		MobclickAgent.onPause(mActivity);
	}
	
	@Override
	public void onStop() {
		// Set before super.onStop so the periodic loop stops at the next message it handles.
		isStopped = true;
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 添加自定义事件统计，页面启动时调用
		MobclickAgent.onPageStart(SchoolFragment.class.getSimpleName());
		MobclickAgent.onResume(mActivity);
		
		MobclickAgent.onEvent(mActivity, "Mainpagetab", "学堂");
		MobclickAgent.onEvent(mActivity, "Clickschooltab");
		
		// 需要刷新时重新加载
		if (AppConfig.needRefreshOpenClass && !firstLoad) {
			AppConfig.needRefreshOpenClass = false;
			if (openClassList != null && openClassList.size() > 0) {
				plv.post(new RefreshRunnable(this));
			} else {
				DialogUtil.showLoading(mActivity, true);
				loadSchoolIndex();
			}
		} else {
			refreshIfExpired(openClassList);
		}
		
		// Restarts the periodic loop and clears isStopped, so the query check below sees false
		// whenever the adapter exists.
		scheduleRefresh();
		
		long currTime = System.currentTimeMillis();
		// Throttles the message query through the shared AppConfig timestamp, which is updated
		// before querying. For example, a resume 20 s after the last query skips it, and one 31 s
		// after runs it.
		if (currTime - AppConfig.lastQueryMessageTime > 30 * 1000
				&& !isStopped) {
			AppConfig.lastQueryMessageTime = currTime;
			// 获取历史消息信息
			queryMessages(1);
		}
	}
	
	/**
	 * Fetches up to 20 messages newer than MessageBean's stored last time. The argument is sent as
	 * the page number, and the result comes back under request id 1006.
	 */
	private void queryMessages(int type) {
		Log.d(TAG, "queryMessages "+(System.currentTimeMillis() - AppConfig.lastQueryMessageTime));
		String ts = MessageBean.getLastTime();
		MessageBeanTask queryTask = new MessageBeanTask(getActivity(), this, 1006);
		queryTask.lastTime = ts;
		queryTask.pageSize = 20;
		queryTask.page = type;
		queryTask.execute();
	}
	
	@Override
	protected void refresh() {
		super.refresh();
		if (plv != null && adapter != null) {
			plv.setAdapter(adapter);
		}
		loadSchoolIndex();
	}
	
	private void initViews(View view) {
		messageView = view.findViewById(R.id.messageView);
		messageCountView = (TextView) view.findViewById(R.id.messageCount);
		plv = (PullToRefreshListView) view.findViewById(R.id.lv_open_class);
		plv.setOnRefreshListener(this);
		// Taps on the message view reach onClick below. Other ids fall through to the base class.
		messageView.setOnClickListener(this);
	}
	
	/**
	 * 设置列表显示
	 */
	private void setupListView() {
		// Both directions are allowed at first. handleSchoolIndex narrows this to pull-from-start
		// once the last page is loaded.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy sets the pull-up labels at the list end, and the (true, false)
		// proxy further down sets the pull-down labels at the start.
		plv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		plv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		plv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		plv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
		plv.setScrollingWhileRefreshingEnabled(true);
		plv.setShowViewWhileRefreshing(true);
		
		// The adapter shares openClassList but is not attached here. The first successful page-1
		// result attaches it through attachAnimatedAdapter.
		adapter = new OpenClassAdapter(getActivity(), openClassList, this);
	}
	
	/**
	 * Wraps the adapter for the fade-in animation only if the list has no adapter yet, so repeated
	 * page-1 results do not stack wrappers.
	 */
	private void attachAnimatedAdapter (BaseAdapter adapter) {
		ListView listView = plv.getRefreshableView();
		if (listView.getAdapter() == null) {
			AlphaInAnimationAdapter animationAdapter  = new AlphaInAnimationAdapter(adapter); 
			animationAdapter.setAbsListView(listView);
			plv.setAdapter(animationAdapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.messageView:
				MobclickAgent.onEvent(getActivity().getApplicationContext(), "Schooltab", "通知中心");
				// Clears the stored unread-changed flag before the message screen opens.
				MessageBean.saveIfUneadChanged("false");
				Intent i = new Intent(mActivity, MessageActivity.class);
				mActivity.startActivityForResult(i, REQUEST_CODE_MESSAGE);
				break;
			default:
				super.onClick(v);
				break;
		}
	}
	
	/**
	 * 加载学堂首页数据
	 *
	 */
	private void loadSchoolIndex() {
		// The first call shows the loading animation. Later calls show a dialog only when there
		// are no rows on screen, so a refresh over existing rows stays quiet.
		if (firstLoad) {
			startLoadingAnim();
		} else {
			if (openClassList == null || openClassList.size() == 0) {
				DialogUtil.showLoading(mActivity, true);
			}
		}
		firstLoad = false;
		
		String url = ServerConfig.BASE_URL + "/Bbs/schoolIndex";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", AppConfig.userId);
		params.put("talk_token", TokenStore.getToken(MainApplication
				.getInstance()));
		// Always page 1 under id 1004, so its result replaces the list. The modules parameter is
		// sent only when visit history has category ids.
		params.put("page", "1");
		String modules = buildModulesParam();
		if (!TextUtils.isEmpty(modules)) {
			params.put("modules", modules);
		}
		GradingRequestTask task = new GradingRequestTask(getActivity(), url, params, this, 1004, false);
		task.execute();
	}
	
	/**
	 * 模块 + 最后读取时间 拆分符号( 冒号 + 分号 )
	 */
	private String buildModulesParam() {
		// Builds "id:time" pairs joined by ";" and uses 0 when no visit time is stored. For
		// example, ids a and b, where only a has time 123, give "a:123;b:0". No ids gives an empty
		// string.
		StringBuilder modules = new StringBuilder();
		List<String> categories = VisitHistory.getInstance().getCategoryIds();
		if (categories != null && categories.size() > 0) {
			for (int i = 0; i < categories.size(); ++i) {
				String category = categories.get(i);
				modules.append(category).append(":"); // 用冒号隔开
				
				String dateString = VisitHistory.getInstance().getVisitValue(category);
				if (!TextUtils.isEmpty(dateString)) {
					modules.append(dateString);
				} else {
					modules.append("0");
				}
				if (i != categories.size() - 1) {
					modules.append(";"); // 用分号隔开
				}
			}
		}
		return modules.toString();
	}
	
	private void loadNextPage() {
		// Does nothing once currentPage reaches totalPages. Otherwise it asks for currentPage + 1
		// under id 1001, without the modules parameter, and the result is appended to the list.
		if (currentPage < totalPages) {
			String url = ServerConfig.BASE_URL + "/Bbs/schoolIndex";
			Map<String, String> aParams = new HashMap<String, String>();
			String token = TokenStore.getToken(getActivity());
			aParams.put("userId", AppConfig.userId);
			aParams.put("talk_token", token);
			aParams.put("page", (currentPage + 1)+"");
			GradingRequestTask task = new GradingRequestTask(getActivity(), url, aParams, this, 1001, false);
			task.execute();
		}
	}
	
	/**
	 * Does nothing until setupListView has created the adapter. Removing pending periodic messages
	 * before sending one keeps repeated resumes from starting parallel loops.
	 */
	private void scheduleRefresh() {
		if (adapter != null) {
			isStopped = false;
			adapter.notifyDataSetChanged();
			
			handler.removeMessages(MSG_PERIODIC_REFRESH);
			handler.sendEmptyMessage(MSG_PERIODIC_REFRESH);
		}
	}
	
	@Override
	public void handleMsg(Message msg) {
		// Messages can arrive after the activity has begun finishing, so they are dropped then.
		if (mActivity == null || mActivity.isFinishing())
			return;
		// 定时刷新
		if (!isStopped) {
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessageDelayed(MSG_PERIODIC_REFRESH,
					20 * 1000);
		}
		switch (msg.what) {
			case MSG_NETWORK_LOST:
				// No request runs in this case, so the pull indicator has to be closed here.
				plv.onRefreshComplete(); 
				showLongToast("网络已断开，请重新连接后刷新");
				break;
			case MSG_REFRESH: // 刷新
				loadSchoolIndex();
				adapter.notifyDataSetChanged();
				break;
			case MSG_LOAD_MORE: // 加载更多
				loadNextPage();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onPostExecute(Object result, int requestId) {
		// Results that arrive after the activity has begun finishing are ignored before any view
		// is touched.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// Every result, whether it succeeded or failed, clears the dialog, the animation, the
		// refreshing flag and the pull indicator.
		DialogUtil.dismissLoading();
		stopLoadingAnim();
		isRefreshing = false;
		plv.onRefreshComplete();
		switch (requestId) {
			case 1001:
				handleSchoolIndex(result, true);
				break;
			case 1004:
				handleSchoolIndex(result, false);
				// After a first-page load, the badge is read from the locally stored unread count.
				updateMessageBadge(MessageBean.queryUneadNum());
				break;
			case 1006:
				int badge = MessageBean.queryUneadNum();
				updateMessageBadge(badge);
				updateMessageRedPoint(badge);
				MessageBean.saveIfUneadChanged("false");
				break;
			case 2000:
				// pendingBean is the row from the latest onClassItemClick; success adds one to its
				// appointment count.
				if (OpenClassHelper.handleFollowResult(result, pendingBean, getActivity())) {
					updateAppointCount(1, 1);
				}
				break;
		}
	}
	
	/**
	 * A null or empty response returns with no error hint. A parse failure, a missing res or a
	 * code other than "1" shows the default error hint and leaves the list unchanged.
	 */
	private void handleSchoolIndex(Object result, boolean isPageDown) { 
		String resultStr = (String) result;
		if (TextUtils.isEmpty(resultStr)) {
			return;
		}
		
		SchoolBean indexInfo = null;
		try {
			indexInfo = SchoolBean.parse(new JSONObject(resultStr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (indexInfo != null && indexInfo.res != null) {
			if (!"1".equals(indexInfo.code)) {
		        showDefaultErrorHint();
		        return;
		    }
			
			OpenClassListItemBean pageInfo = indexInfo.res.openClass;
			// 拿到总页码
			if (pageInfo != null) {
				int totalPage = pageInfo.totalPage;
				this.totalPages = totalPage;
			}
			
			List<OpenClassBean> contentList = (pageInfo != null) ? pageInfo.list : null;
			// The header and red point are updated only for page 1, so loading more pages keeps
			// the same banners.
			if (!isPageDown) { 
				int count = MessageBean.queryUneadNum();
				updateHeader(indexInfo);
				updateMessageRedPoint(count);
			}
			// A null list leaves the rows, currentPage and the pull mode as they were.
			if (contentList != null) {
				// 保存最近访问时间
				SharedPreferenceUtil.setStringDataIntoSP("school", AppConfig.userId + "school_lastTime", indexInfo.res.lastTime);
				showContent();
				// Page 1 clears the rows and resets currentPage to 1, while a next page adds one.
				// For example, with totalPages 3, a next-page result at currentPage 2 makes it 3,
				// so 3 >= 3 switches to pull-from-start and pulling up is disabled.
				if (!isPageDown) {
					openClassList.clear();
					currentPage = 1;
					attachAnimatedAdapter(adapter);
				} else {
					currentPage++;
				} 
				openClassList.addAll(contentList);
				adapter.setData(openClassList);
				// 控制首页上拉不刷新问题
				if (currentPage >= totalPages) {
					plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					plv.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		} else {
			showDefaultErrorHint();
		}
	}
	
	/**
     * 加载banner数据
     * @param indexInfo
     */
	private void updateHeader(SchoolBean indexInfo) {
		List<AdExtendBean> bannerList = indexInfo.res.ad;
		int bannerCount = (bannerList == null) ? 0 : bannerList.size();
		this.bannerCount = bannerCount;
		List<ModuleInfoBean> cList = indexInfo.res.modules;
		int categoryCount = (cList == null) ? 0 : cList.size();
		
		if (bannerCount <= 0 && categoryCount <= 0) {
			if (flowIndicatorLayout != null) {
				flowIndicatorLayout.setVisibility(View.GONE);
			}
			if (bannerFlow != null) {
				bannerFlow.setVisibility(View.GONE);
				bannerFlow.stopAutoFlip();
			}
			if (categoryContainer != null) {
				categoryContainer.setVisibility(View.GONE);
			}
		} else {
			// A header count of at most 1 is taken to mean this fragment's own header has not been
			// added yet.
			if (plv.getRefreshableView().getHeaderViewsCount() <= 1) {
				View headerView = ((LayoutInflater)mActivity.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.school_header_view, null);
				flowIndicatorLayout = (LinearLayout) headerView.findViewById(R.id.flowindic);
				bannerFlow = (ViewFlow) headerView.findViewById(R.id.bannerFlow);
				final float screenWidth = AppConfig.screenWidth;
				ViewGroup.LayoutParams params = bannerFlow.getLayoutParams();
				params.width = (int) screenWidth;		
				// Height is a fixed fraction of the screen width. For example, a width of 1080
				// gives (int) 439.13, which is 439.
				params.height = (int) (0.40660226F * screenWidth);
				bannerFlow.setLayoutParams(params);
				
				flowIndicator = (CircleFlowIndicator) headerView.findViewById(R.id.viewflowindic);
				categoryContainer = (LinearLayout) headerView.findViewById(R.id.categoryContainer);
				
				bannerAdapter = new AdBannerAdapter(mActivity, bannerList).setCircular(true).setShowType(1);
				bannerFlow.setAdapter(bannerAdapter);
				
				// 设置banner 指引页
				currentPageView = (TextView) headerView.findViewById(R.id.tv_flow_current);
				totalPageView = (TextView) headerView.findViewById(R.id.tv_flow_total);
				
				// Added with no data and as not selectable, so taps on the header are not treated
				// as list item clicks.
				plv.getRefreshableView().addHeaderView(headerView, null, false);
				
				bannerFlow.setTimeSpan(2000);
			} else {
				if (bannerCount > 0) {
					bannerAdapter.setData(bannerList);
					bannerFlow.setAdapter(bannerAdapter);
				} else {
					bannerFlow.setVisibility(View.GONE);
					bannerFlow.stopAutoFlip();
				}
			}
			
			if (bannerCount > 0) {
				updateBannerFlow(bannerList);
			} else {
				// With no banners, the adapter is only notified and the banner parts are hidden.
				// Categories are still shown below.
				bannerAdapter.notifyDataSetChanged();
				if (flowIndicatorLayout != null) {
					flowIndicatorLayout.setVisibility(View.GONE);
				}
				if (bannerFlow != null) {
					bannerFlow.setVisibility(View.GONE);
					bannerFlow.stopAutoFlip();
				}
			}
			
			// 添加类别入口图标 - 最多3个
			updateCategories(cList);
		}
		// Runs on both paths, so a header left over from an earlier load with banners stops
		// supplying any.
		if (bannerCount <= 0 && bannerFlow != null) {
			// 没有banner时清空adapter
			bannerFlow.setAdapter(null);
		}
	}
	
	/**
	 * banner面板更新
	 * @param bannerList
	 */
	private void updateBannerFlow(List<AdExtendBean> bannerList) {
		// One banner hides the indicator and stops the auto flip; several show "of N" and flip.
		int bannerCount = (bannerList == null) ? 0 : bannerList.size();
		this.bannerCount = bannerCount;
		
		bannerFlow.stopAutoFlip();
		
		if (bannerCount <= 0) {
			flowIndicatorLayout.setVisibility(View.GONE);
			bannerFlow.setVisibility(View.GONE);
		} else if (bannerCount == 1){
			flowIndicatorLayout.setVisibility(View.GONE);
			bannerFlow.setVisibility(View.VISIBLE);
			bannerFlow.stopAutoFlip();
		} else {
			flowIndicatorLayout.setVisibility(View.VISIBLE);
			bannerFlow.setmSideBuffer(bannerCount);
			bannerFlow.setVisibility(View.VISIBLE);
			bannerFlow.startAutoFlip();
			bannerFlow.setSelection(bannerCount * 1000);
			if (bannerCount > 0) {
				flowIndicatorLayout.setVisibility(View.VISIBLE);
				totalPageView.setText("of " + bannerCount);
			} else {
				flowIndicatorLayout.setVisibility(View.GONE);
			}
			bannerFlow.resumeAutoFlip();
			
			setBannerSwitchListener(bannerCount);
		}
	}
	
	/**
	 * Shows at most three modules in equal-width slots, using width 0 and weight 1. For example, 5
	 * modules show the first 3, and if 2 views already exist, 1 new view is created. All views are
	 * removed first, so reused views have no parent when they are added again.
	 */
	private void updateCategories(List<ModuleInfoBean> cList) {
		int categoryCount = (cList == null) ? 0 : cList.size();
		categoryCount = (categoryCount > 3) ? 3 : categoryCount; // 最多显示3个
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		if (categoryCount > 0) {
			categoryContainer.removeAllViews();
			categoryContainer.setVisibility(View.VISIBLE);
			int viewsCreated = (categoryViews == null) ? 0 : categoryViews.size();
			for (int i = 0; i < categoryCount; i++) {
				if (categoryViews == null)
					categoryViews = new ArrayList<CircleCategoryView>();
				CircleCategoryView view;
				if (viewsCreated > i) {
					view = categoryViews.get(i);
				} else {
					view = new CircleCategoryView(mActivity);
					categoryViews.add(view);
				}
				view.bind(cList.get(i), i);
				categoryContainer.addView(view, layoutParams);
			}
		} else {
			categoryContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * banner页面滑动监听器
	 * @param bannerCount
	 */
	private void setBannerSwitchListener (final int bannerCount) {
		int dimen = DensityUtil.dip2px(11.0F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimen, dimen);
		params.leftMargin = 10;
		params.rightMargin = 10;
		bannerFlow.setOnViewSwitchListener(new BannerSwitchListener(currentPageView, bannerCount));
	}
	
	/**
	 * Reloads page 1 as soon as any row with viewType 0 has an end_time in the past. end_time is
	 * in seconds and multiplied by 1000. Unparsable text becomes 0 and counts as expired. It stops
	 * after the first reload.
	 */
	public void refreshIfExpired(List<OpenClassBean> all) {
		ListIterator<OpenClassBean> it = all.listIterator();
		
		while(it.hasNext()) {
			OpenClassBean bean = it.next();
			if (bean.viewType != 0)
				continue;
			long endTime = DensityUtil.parseLong(bean.end_time, 0L) * 1000l;
			if (System.currentTimeMillis() > endTime) {
				loadSchoolIndex();
				return;
			}
		}
	}
	
	/**
	 * 修改消息中心点点点图标的显示
	 * @param count
	 */
	private void updateMessageRedPoint(int count) {
		// Drives the dot on the home screen from the same unread count as the badge.
		if (count > 0) {
			HomeActivity.getInstance().setRedPointVisibility(View.VISIBLE);
		} else {
			HomeActivity.getInstance().setRedPointVisibility(View.GONE);
		}
	}
	
	/**
	 * 修改消息中心顶部角标数字
	 * @param count
	 */
	private void updateMessageBadge(int count) {
		// With 11 or more unread, the horizontal padding is 5 dp. With 10 or fewer, it is 8 dp, so
		// 10 still gets the wider padding.
		if(messageCountView == null)
			return;
		messageCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		if(count > 0) {
			messageCountView.setVisibility(View.VISIBLE);
			int vHorizontalPadding, vVerticalPadding;
			if(count > 10) {
				vHorizontalPadding = DensityUtil.dip2px(5.0F);
			} else {
				vHorizontalPadding = DensityUtil.dip2px(8.0F);
			}
			vVerticalPadding = DensityUtil.dip2px(1.5f);
			messageCountView.setPadding(vHorizontalPadding, vVerticalPadding, 
					vHorizontalPadding, vVerticalPadding);
			messageCountView.setText(String.valueOf(count));
		}
	}
	
	/**
	 * Adds amount to appointNum, which is kept as a string. Text that cannot be parsed counts as
	 * 0, so "abc" plus 1 becomes "1". The list is then passed to the adapter again.
	 */
	private void updateAppointCount(int appointFlag, int amount) {
		if (pendingBean != null) {
			pendingBean.appointNum = (""+(DensityUtil.parseInt(pendingBean.appointNum, 0) + amount));
			pendingBean.appointFlag = appointFlag;
			adapter.setData(openClassList);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The load waits 500 ms in the handler. The network check chooses between the network-lost
		// message and a reload.
		if (!isRefreshing) {
			if (!getWifi() && !getNetWork()) {
				handler.sendEmptyMessageDelayed(MSG_NETWORK_LOST, 500);
			} else {
				handler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
			}
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Unlike pull-down, this does not check isRefreshing.
		if (!getWifi() && !getNetWork()) {
			handler.sendEmptyMessageDelayed(MSG_NETWORK_LOST, 500);
		} else {
			handler.sendEmptyMessageDelayed(MSG_LOAD_MORE, 500);
		}
	}
	
	@Override
	public void onClassItemClick(OpenClassBean bean, int position) {
		pendingBean = bean;
		long startTime = DensityUtil.parseLong(bean.time, 0l) * 1000l;
		if (OpenClassHelper.checkClassNotEnded(bean, mActivity)) {
			long currTime = System.currentTimeMillis();
			if (bean.is_charge == 3) {
				if (startTime > (currTime + 60 * 60 * 1000)) {
					OpenClassHelper.loadFollowStatus(bean.id, getActivity(), this);
				} else {
					OpenClassHelper.showBookingConfirm(bean, getActivity(), this);
				}
			} else if (bean.is_charge == 2){
				if (startTime > (currTime + 60 * 60 * 1000)) {
					OpenClassHelper.submitOpenClassOrder(bean.id, getActivity());
				} else {
					OpenClassHelper.showBookingConfirm(bean, getActivity(), this);
				}
			} else {
				OpenClassHelper.loadFollowStatus(bean.id, getActivity(), this);
			}
		}
	}
	
	@Override
    public void onScheduleClick(ScheduleCourListBean.ScheduleCourBean bean) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result re-reads the unread count and updates the badge and the dot.
		if(requestCode == REQUEST_CODE_MESSAGE && resultCode == Activity.RESULT_OK) {
			int count = MessageBean.queryUneadNum();
			updateMessageBadge(count);
			updateMessageRedPoint(count);
			MessageBean.saveIfUneadChanged("false");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same key 2 as the addListener call in onViewCreated.
		MainApplication.inst().removeListener(this, 2);
	}
    
    @Override
    public void onMemoryCondition (int condition) {
    	super.onMemoryCondition(condition);
    }
    
    @Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only more than one banner ever flips, so auto flipping is restarted only in that case.
		if (bannerCount > 1 && bannerFlow != null) {
			bannerFlow.stopAutoFlip();
			bannerFlow.resumeAutoFlip();
		}
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    	if (bannerFlow != null) {
    		// Passes configuration changes to the banner view when the header exists.
    		bannerFlow.onConfigurationChanged(newConfig);
    	}
    }
}
