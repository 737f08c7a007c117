/*
 * Hosts the booking screen's tabs, whose list and order come from the server. loadData runs
 * TabsLoadTask off the main thread, and its result returns to onPostExecute. That method builds
 * one child fragment per recognised tab type, feeds them to a ViewPager through a
 * FragmentPagerAdapter and labels them in a SlidingTabLayout. Tabs are then found by sortType
 * through indexOfType: activity results are forwarded by request code, and applyFilter carries
 * filters from the preferred tab to the Europe-America tab through pendingFilterArgs. onResume
 * shows or hides a purchase banner and refreshes the current tab once when AppState asks for it.
 */
package com.gardenor.dasheng.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.flyco.tablayout.SlidingTabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.account.MyCollectTeacherActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherOpenTimesActivity;
import com.gardenor.dasheng.adapter.AudioPlayerAdapter;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 约课
 * 
 */
public class TabBespokeNewFragment extends AbsNoTitleBaseFragment implements BaseAsyncTask.TaskCallback, WeakHandler.MessageListener
{
	/**
	 * Size in dp of the collect-teacher tip popup built in showCollectTips.
	 */
	private static final int POPUP_WIDTH_DP = 95;
	private static final int POPUP_HEIGHT_DP = 44;
	
	/**
	 * Tab type codes read from the second column of each server tab row. FIRST and LAST bound the
	 * range onActivityResult accepts.
	 */
	public static final int TYPE_TEACHER_PH = 1;
	public static final int TYPE_TEACHER_EU = 2;
	public static final int TYPE_SMALL_CLASS = 3;
	public static final int TYPE_NORTH_AMERICA = 4;
	public static final int TYPE_COLLECT = 5;
	public static final int TYPE_FIRST_TAB = TYPE_TEACHER_PH;
	public static final int TYPE_LAST_TAB = TYPE_COLLECT;

    /**
     * Serves both as the tab-loading task's request code and as the message code posted to
     * handler.
     */
    public static final int REQUEST_LOAD_DATA = 1001;

	private ViewPager viewPager;
	private PopupWindow tipPopup;
	private SlidingTabLayout tabLayout;
    /**
     * Holds only tabs whose type createFragment recognises, in pager order, so an index here can
     * differ from the row's index in TabData.tabs. For example, rows typed 1, 9, 2 give two pages
     * with the EU tab at index 1.
     */
    private BespokePublicFragment[] fragments;
	private PagerAdapter pagerAdapter;

	private ViewStub purchaseStub;
	private View purchaseView;

	private ImageView favoriteButton, openTimeButton;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

    /**
     * The page last reported selected by the listener added in onPostExecute; onPause is called on
     * it when another page is selected.
     */
    private int lastSelectedPage;
    /**
     * Tracks the page being shown or dragged; selectTab and onResume index fragments with it.
     */
    private int selectedPage = 0;
	/**
	 * 第一次渲染
	 */
	private boolean firstResume = true;
	/**
	 * Mirrors the "opentime_tips_show" preference, which initData reads and the first open-times
	 * click writes.
	 */
	private boolean openTimeTipsShown = false;
	private boolean popupShown = false;
    private ImageView teaOpenImage;
    /**
     * Filters waiting for the EU tab to become selected. applyFilter sets them, and onPageSelected
     * consumes and clears them.
     */
    private String[] pendingFilterArgs;
    /**
     * Kept from the last successful load; createFragment reads its tipText and onResume reads its
     * autoOpenTimes.
     */
    private TabData teacherData;

	Handler handler = new WeakHandler(this);

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initLayout(R.layout.course_europe_title);
        bindViews(rootView);
        return rootView;
	}

	private void bindViews(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		favoriteButton = (ImageView) rootView.findViewById(R.id.image_favorite);
		openTimeButton = (ImageView) rootView.findViewById(R.id.iv_teaStart_time);
		teaOpenImage = (ImageView) rootView.findViewById(R.id.tea_open_img);
		purchaseStub = (ViewStub) rootView.findViewById(R.id.go_purchase_stub);

		favoriteButton.setOnClickListener(this);
		openTimeButton.setOnClickListener(this);

		tabLayout = (SlidingTabLayout)rootView.findViewById(R.id.ll_tab);
		// Keeps up to two pages on each side of the current one alive, so tabs keep their loaded
		// lists while swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// During a drag the reported position is the leftmost visible page, so
					// selectedPage can point at either the page being left or the page being
					// entered.
					selectedPage = position;
                }

                @Override
				public void onPageSelected(int position) {
					selectedPage = position;
					// Only the EU tab takes pending filters. They are cleared below whichever page
					// is selected, so switching anywhere else drops them.
					if(fragments[position].sortType == TYPE_TEACHER_EU) {
					    if(pendingFilterArgs != null) {
					        ((EuropeAmericaFragmentNew)fragments[position]).applyFilterArgs(pendingFilterArgs);
                        }
                        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "EuropeUnitedStatesTeacher");
					}
                    // Every tab's adapter goes through refreshAdapters on each page change, not
                    // only the page being left.
                    refreshAdapters();
                    pendingFilterArgs = null;
				}
			});
	}

	@Override
	public void initData() {
		// 显示外教开课时间列表提示气泡
		openTimeTipsShown = getActivity().getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("opentime_tips_show", false);
	}

	/**
	 * 从网络获取数据
	 */
	@Override
	public void loadData() {
		// Without a network no spinner starts and the tabs stay as they were.
		if (!NetUtil.checkNet(mActivity))
			return;

		startLoadingAnim();
        new TabsLoadTask(mActivity, this, REQUEST_LOAD_DATA).execute(new Void[0]);
	}

	@Override
	protected void refresh() {
		loadData();
	}

	/**
	 * The EU tab applies the arguments in onPageSelected after setCurrentItem() switches to it, or
	 * at once when it is already the current page.
	 */
	public void applyFilter(String[] filterArgs) {
        int euTab = indexOfType(TYPE_TEACHER_EU);
        if(euTab < 0) {
            // 没有欧美外教
            return;
        }
        // setCurrentItem on the page already shown fires no onPageSelected, so the filters are
        // applied here directly.
        if(viewPager.getCurrentItem() == euTab) {
            ((EuropeAmericaFragmentNew)fragments[euTab]).applyFilterArgs(filterArgs);
            return;
        }
        // Stored before the switch because onPageSelected runs during setCurrentItem and reads
        // them.
        pendingFilterArgs = filterArgs;
        viewPager.setCurrentItem(euTab);
	}

	@Override
	public void onPostExecute(Object retObj, int reqCode) {
		// The task can finish after the activity has gone; its result is then dropped.
		if (mActivity == null || mActivity.isFinishing())
			return;

		switch (reqCode) {
			case REQUEST_LOAD_DATA:
				stopLoadingAnim();

				if (retObj == null) {
					showDefaultErrorHint();
					return;
				}

				TabData data = (TabData) retObj;
				if (data.tabs == null) {
					showDefaultErrorHint();
					return;
				}
				// Assigned before the loop because createFragment reads teacherData.tipText for
				// the EU tab.
				teacherData = data; // 保存老师数据
                int dataTabsLen = data.tabs.length;
                ArrayList<BespokePublicFragment> fragmentList = new ArrayList<BespokePublicFragment>();
				ArrayList<String> tabTitles = new ArrayList<String>();
				for (int i = 0; i < dataTabsLen; ++i) {
					String[] td = data.tabs[i];
					String title = td[0];
                    // Each row is a title followed by a type. A missing or unparsable type becomes
                    // 0, which matches no case in createFragment, so the row is skipped.
                    int type = DensityUtil.parseInt(td[1], 0);
					BespokePublicFragment fragment = createFragment(type, title);
					if (fragment != null) {
						fragmentList.add(fragment);
                        fragment.sortType = type;
						tabTitles.add(title);
					}
				}
				fragments = fragmentList.toArray(new BespokePublicFragment[fragmentList.size()]);
				pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
					@Override
					public int getCount() {
						return fragments.length;
					}
					@Override
					public Fragment getItem(int position) {
						return fragments[position];
					}
				};
				viewPager.setAdapter(pagerAdapter);

				String[] tabTitleArr = new String[tabTitles.size()];
				tabTitles.toArray(tabTitleArr);

				tabLayout.setViewPager(viewPager, tabTitleArr);

				// Runs alongside the listener from bindViews: it calls onPause on the previously
				// selected fragment and records the new position.
				viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						fragments[lastSelectedPage].onPause();
						lastSelectedPage = position;
					}
				});

				// After every load the pager returns to the first tab.
				viewPager.setCurrentItem(0, true);
				openTimeButton.setVisibility(View.GONE);			
				teaOpenImage.setVisibility(View.GONE);

				// Posts the open-times prompt only when the server asks for it, the main screen is
				// on index 1 and the user has not yet clicked the open-times button.
				if (data.autoOpenTimes && MainApplication.getInstance().getCurrentIndex() == 1 && !openTimeTipsShown) {
					handler.sendEmptyMessageDelayed(REQUEST_LOAD_DATA, 0);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns null for any unknown type, and onPostExecute skips those rows. Only the preferred
	 * tab is given this fragment as its parent, and only the EU tab receives the tip text.
	 */
	private BespokePublicFragment createFragment(int type, String title) {
		BespokePublicFragment fragment = null;
		switch(type) {
		case TYPE_TEACHER_PH: 
			fragment = new TabBespokeFragmentNew();
			fragment.setFragment(this);
			break;
		case TYPE_TEACHER_EU: 
			fragment = new EuropeAmericaFragmentNew();
			((EuropeAmericaFragmentNew)fragment).setTipText(teacherData.tipText);
			break;
		case TYPE_SMALL_CLASS: 
			fragment = new SmallClassFragment();
			break;
		case TYPE_NORTH_AMERICA:
			fragment = new NorthAmericaFragment();
			break;
        case TYPE_COLLECT:
            fragment = new CollectTeacherFragment();
            break;
		default:
			break;
		}
		return fragment;
	}

    /**
     * Returns the first index whose sortType equals type, or -1 when no tab has that type or the
     * tabs have not loaded yet.
     */
    int indexOfType(int type) {
        int numFragments = fragments == null ? 0 : fragments.length;
        for(int i=0; i<numFragments; ++i) {
            if(fragments[i].sortType == type) {
                return i;
            }
        }
        return -1;
    }

	/**
	 * Expects tabs to be loaded, since it reads fragments at selectedPage. The pager moves only
	 * when the current tab is of another type and a tab of the requested type exists.
	 */
	private void selectTab(int type) {
		if(type == TYPE_TEACHER_PH) {
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Aboutclasstab", "优选外教");
		}
		if(type == TYPE_TEACHER_EU) {
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Aboutclasstab", "欧美外教");
		}
		if(type == TYPE_SMALL_CLASS) {
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Aboutclasstab", "小班课");
		}
		if (fragments[selectedPage].sortType != type) {
            int result = indexOfType(type);
            if(result >= 0) {
            	selectedPage = result;
                viewPager.setCurrentItem(result, true);
            }
		}
	}

	/**
	 * 检查当前用户的购买状态
	 * 
	 * @return true可以约课，false不能约课
	 */
	private boolean checkCanBook() {

		// "free" users are always refused: they get the untrans dialog if AppState.isAlertShown is
		// set, or else a purchase prompt when moduleNameCache is "y". "buy" users without a saved
		// level get the dialog or a toast and are refused. Any other state, or "buy" with a level,
		// returns true.
		String userState = SharedPreferenceUtil.getStringValueFromSP("UserInfo", "level", "");
		if ("free".equals(AppState.userBuyState)) {
            if (AppState.isAlertShown) {
				UiUtil.showUntransDialog(mActivity);
			} else if (TextUtils.equals(AppState.moduleNameCache, "y")) {// 提示购买
				showOptionDialog("购买课程后即可预约课程啦！", "购买", "再看看");
			}
			return false;
		} else if ("buy".equals(AppState.userBuyState)) {
			if (StringUtil.isEmpty(userState)) {
                if (AppState.isAlertShown) {
					UiUtil.showUntransDialog(mActivity);
				} else {
                    String msg = "请完成一节体验课，体验课确定英语级别后可正常约课";
                    UiUtil.showToast2(mActivity.getApplicationContext(), msg);
				}
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onOptionDlgBtn1Clicked(int which) {
		super.onOptionDlgBtn1Clicked(which);
		// The screen opened depends only on AppState.isFlagSet(): false opens login, true opens
		// home.
		if (!AppState.isFlagSet()) {
			DensityUtil.openLogin(mActivity);
		} else {
			DensityUtil.openHome(mActivity);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_course:
			selectTab(TYPE_TEACHER_PH);
			break;
		case R.id.image_favorite:
			// 能否预定
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Aboutclasstab", "收藏外教");
			com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Favoriteteacher", "约课页收藏外教");
			if (!checkCanBook()) {
				return;
			}
			startActivity(new Intent(mActivity, MyCollectTeacherActivity.class));
			break;
		case R.id.iv_teaStart_time:
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Aboutclasstab", "外教开课列表");
			// The flag is saved on the first click even when checkCanBook then refuses, so the
			// prompt is not posted again.
			if (!openTimeTipsShown) {
				SharedPreferences share = getActivity().getSharedPreferences("Config", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = share.edit();
				// 弹出过一次，用户点击之后就不再弹
				editor.putBoolean("opentime_tips_show", true);
				editor.apply();
			}
			dismissTips();
			openTimeTipsShown = true;
			if (!checkCanBook()) {
				return;
			}
			startActivity(new Intent(mActivity, TeacherOpenTimesActivity.class));
			break;
		case R.id.purchase_img:
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Buyway", "约课页购买课程");
			com.umeng.analytics.MobclickAgent.onEvent(mActivity, "Buyclick");
			DataCollect.onPvEvent(getActivity(),"PG_buy_course_banner_AD");
            DensityUtil.openPurchase(getActivity());
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Child tabs are reached through request codes of baseRequestCode plus a tab type. For
		// example, baseRequestCode + 4 becomes type 4 and goes to the North America tab if one
		// exists; codes outside 1 to 5 are ignored.
		int type = requestCode - AppState.baseRequestCode;
		if(type < TYPE_FIRST_TAB || type > TYPE_LAST_TAB) {
			return;
		}
        int tabPos = indexOfType(type);
		if(tabPos >= 0) {
			fragments[tabPos].onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "Mainpagetab", "约课页");

		if (TextUtils.equals(AppState.moduleNameCache, "y") && "free".equals(AppState.userBuyState)) {
			// The stub is inflated only once; later resumes just toggle the visibility of the same
			// view.
			if (purchaseView == null) {
				purchaseView = purchaseStub.inflate();
				purchaseView.setOnClickListener(this);
				ViewGroup.LayoutParams purchaseImgParams = purchaseView.getLayoutParams();
				purchaseImgParams.width = (int) AppState.screenWidth;
				// Height keeps a 175:1242 ratio to the screen width; a 1080-pixel-wide screen
				// gives 1080 * 175 / 1242 = 152.17, truncated to 152.
				purchaseImgParams.height = (int) (AppState.screenWidth * 175.0f / 1242.0f);
				if (imageLoader == null) {
					imageLoader = ImageLoader.getInstance();
					// Empty or failed image URIs fall back to purchase_bg, and images are cached
					// in memory and on disk.
					imageOptions = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.purchase_bg)
							.showImageOnFail(R.drawable.purchase_bg)
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.bitmapConfig(Bitmap.Config.ARGB_8888)
							.displayer(new RoundedBitmapDisplayer(0)).build();
				}
				purchaseView.setLayoutParams(purchaseImgParams);
				imageLoader.displayImage(AppState.deviceToken, (ImageView) purchaseView, imageOptions);
			} else {
				purchaseView.setVisibility(View.VISIBLE);
			}
		} else {
			// 如果需要隐藏，则隐藏图片
			if (purchaseView != null) {
				purchaseView.setVisibility(View.GONE);	
			}
		}
		// After the first resume the open-times prompt can be posted again under the same
		// conditions onPostExecute uses. teacherData is null-checked here because the load may not
		// have finished.
		if (!firstResume) {
			if (teacherData != null && teacherData.autoOpenTimes
                    && MainApplication.getInstance().getCurrentIndex() == 1 && !openTimeTipsShown) {
				handler.sendEmptyMessageDelayed(REQUEST_LOAD_DATA, 0);
			}
		}
		if (!firstResume) {
			// When the flag is set and the network is up, only the current tab refreshes, and the
			// flag is cleared so it happens once.
			if (AppState.needReloadBookTab && NetUtil.checkNet(mActivity)) {
				AppState.needReloadBookTab = false;
				if (fragments != null) {
                    fragments[selectedPage].refresh();
                }
			}
		} else {
			// The first resume comes before the initial load, which builds fresh tabs anyway, so
			// any pending reload request is discarded.
			AppState.needReloadBookTab = false;
			firstResume = false;
		}
		AppState.isRefreshEnabled = false;
		// 老师开课View执行动画
		RotateAnimation mAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnim.setDuration(800);
		openTimeButton.startAnimation(mAnim);
		mAnim.setFillAfter(true);
	}

	private void dismissTips() {
	}

	/**
	 * 弹出收藏外教的tips
	 */
	private void showCollectTips(View parentView) {
		View contentView = View.inflate(getActivity(), R.layout.europe_collect_tips_view, null);

		tipPopup = new PopupWindow(MainApplication.getInstance());
		tipPopup.setWidth(DensityUtil.dpToPx(POPUP_WIDTH_DP));
		tipPopup.setHeight(DensityUtil.dpToPx(POPUP_HEIGHT_DP));

		tipPopup.setOutsideTouchable(false);
		tipPopup.setBackgroundDrawable(new BitmapDrawable());
		tipPopup.setContentView(contentView);
		float locationx, locationy;
		// getX and getY exist only from API 11, so older devices use getLeft and getTop.
		if (Build.VERSION.SDK_INT >= 11) {
			locationx = parentView.getX() + parentView.getWidth() / 2.0f;
			locationy = parentView.getY() + parentView.getHeight();
		} else {
			locationx = parentView.getLeft() + parentView.getWidth() / 2.0f;
			locationy = parentView.getTop() + parentView.getHeight();
		}

		// Shifts the popup 77 dp left of the anchor's horizontal centre and 28 dp below its bottom
		// edge.
		locationx -= DensityUtil.dpToPx(77);
		locationy += DensityUtil.dpToPx(28);

		tipPopup.showAtLocation(parentView, Gravity.NO_GRAVITY, (int) locationx, (int) locationy);
		tipPopup.update();
		popupShown = true;
	}

	@Override
	public void handleMsg(Message msg) {
		if (mActivity == null || mActivity.isFinishing()) {// 如果activity为空，就结束请求
			return;
		}
        int what = msg.what;
	}

    /**
     * A tab's list is redrawn only when its adapter's releasePlayer returns true; null tabs and
     * null adapters are skipped.
     */
    private void refreshAdapters() {
        if(fragments == null) {
            return;
        }
        for(BespokePublicFragment f : fragments) {
            AudioPlayerAdapter listAdapter = f == null ? null : f.adapter;
            if(listAdapter != null) {
                if (listAdapter.releasePlayer()) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		dismissTips();
        // Also runs on pause, so every tab's adapter has releasePlayer called when this screen is
        // paused.
        refreshAdapters();
	}

    private static class TabsLoadTask extends BaseAsyncTask {
        public TabsLoadTask(Activity activity, BaseAsyncTask.TaskCallback listener, int reqCode) {
            super(activity, listener, reqCode);
        }

        protected TabData loadTabs(Void... voids) {
            try {
                return TeacherDao.fetchTeacherTypeInfo(AppState.userId, mAppContext);
            } catch (JSONException e) {
                // A JSON parse failure returns null, which onPostExecute shows as the default
                // error hint.
                return null;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadTabs((Void[]) params);
        }
    }

    /**
     * Result of the tab request. Each tabs row holds a title then a type code, autoOpenTimes
     * drives the open-times prompt, and tipText becomes the EU tab's header.
     */
    public static class TabData {
        public int version;
        public String[][] tabs;
        public boolean autoOpenTimes;
        public String tipText;
        public String title;
    }
}
