/*
 * Shows five leaderboards that the user switches between with MyRankRelativeLayout, which calls
 * changeRankData with a 0-based index. Each board type from 1 to 5 has its own cache slot.
 * getRankInfo either renders the cached RankListBean at once or starts a RankListTask whose
 * request code carries the type. onPostExecute stores each result in its slot and renders it only
 * if that board is still selected. When the user is on the shown board, the top-right action opens
 * RankShareDialog, and a successful share starts a ShareTask.
 */
package com.gardenor.dasheng.activity.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.RankListAdapter;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.bean.RankListBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.RankDao;
import com.gardenor.dasheng.share.ShareTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.MyRankRelativeLayout;
import com.gardenor.userevent.DataCollect;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 排行榜页面 切换榜单时，没有已加载的数据则重新发送请求获取数据，显示在界面上。
 * 
 *
 */
public class RankingListActivity extends AbsBaseActivity implements BaseAsyncTask.TaskCallback, MyRankRelativeLayout.OnRankChangeListener  {

	/**
	 * Log tag, used by the static RankListTask when a load fails.
	 */
	private final static String TAG = RankingListActivity.class.getSimpleName();
	/** 分享的目标地址 */
	public static final String SHARE_TARGET_URL_RANK_HOST = "http://a.app.qq.com/o/simple.jsp?pkgname=com.gardenor.dasheng";
	/**
	 * 几种学习排行榜的类型
	 */
	/** 学霸榜 今日学霸榜 */
	public static final int RANK_TYPE_XUEBA = 0x01;
	/** 超级新星榜 */
	public static final int RANK_TYPE_NEWSTAR = 0x02;
	/** 卓越同窗榜 累计上课榜 */
	public static final int RANK_TYPE_TONGCHUANG = 0x03;
	/** 最快升级榜*/
	public static final int RANK_TYPE_SHENGJI = 0x04;
	/** 进步神速榜 */
	public static final int RANK_TYPE_JINBU = 0x05;

	// 展示的榜单名字
	public static String[] mRankTypeArr = {"今日学霸榜", "超级新星榜",
			"卓越同窗榜", "最快升级榜", "进步神速榜"};
	// 展示的榜单的单位
	public static String[] mRankUnitArr = {"今日上课量", "日均上课量", "累计上课量",
		"预计完成天数", "周增加课量"};


	/**
	 * Indexed like mRankTypeArr, from 0 for the first board to 4 for the last.
	 */
	public static String[] mUnitArr = {"节","节","节","天","节"};
	private ListView mLvRank;
	private RelativeLayout mRlRankNoResult;
	private TextView mTvRule;
	private TextView mTvNumber;
	private TextView mTvUnit;
	// 排行榜列表适配器
	private RankListAdapter mRankAdapter = null;
	/**
	 * Bean of the board currently shown and the one passed to RankShareDialog; getRankInfo sets it
	 * to null while an uncached board is loading.
	 */
	private RankListBean mSeltedRankListBean; // 选中的那个排行榜
	private MyRankRelativeLayout mRlRankingList;

	// 5个选择按钮的图片数组
	private int[] closeImgResArr = new int[5];
	/**
	 * Filled by initBgRes and, together with closeImgResArr, handed to MyRankRelativeLayout in
	 * init; index 0 is the first board.
	 */
	private int[] openImgResArr = new int[5];
	// 可展开区域背景
	private int[] rankTitleLayoutBgArr = new int[5];
	// 中间的字体背景
	private int[] rankTitleBgImgrArr = new int[5];

	// 总的排行榜的title布局
	private RelativeLayout mRlRankTitle;
	private ImageView mIvRankTitle; // 中间的显示图片

	// 当前排行榜类型
	private int mWhichRankIndex = 1;
	// 五个排行榜分别有一个对应的ranklistbean，与之对应
	private RankListBean mRankListBean1 = null;
	/**
	 * Slots 1 to 5 hold the last result for board types 1 to 5. A null slot, including one left by
	 * a failed load, makes the next selection of that board send a new request.
	 */
	private RankListBean mRankListBean2 = null;
	private RankListBean mRankListBean3 = null;
	private RankListBean mRankListBean4 = null;
	private RankListBean mRankListBean5 = null;

	/**
	 * Rank as text; "-1" means the user is not on the board and is what RankListAdapter receives
	 * in that case.
	 */
	private String mRankNumber = "-1"; // 排行榜上的排名次数
	private String mTitle = "榜单";
	/**
	 * True only while the shown board lists the user; it gates the share dialog in
	 * onTopRightClicked.
	 */
	private boolean mIsOn = false; // 是否在排行榜上

	/**
	 * Umeng service used to finish SSO authorisation in onActivityResult and to unregister
	 * mSnsPostListener.
	 */
	final UMSocialService mController = com.umeng.socialize.controller.UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_ranking_list));
	}

	@Override
	public void init() {
		super.init();
		// Starts on the first board, matching the type 1 request in initData and the initial
		// mWhichRankIndex of 1.
		mTitle = mRankTypeArr[0];

		// The resource arrays must be filled before they are handed to mRlRankingList and used for
		// the title backgrounds below.
		initBgRes();
		initTitle("", mTitle, "");
		mRlRankNoResult= (RelativeLayout) findViewById(R.id.rl_rank_noresult);
		mRlRankTitle = (RelativeLayout) findViewById(R.id.rl_rank_title);
		mIvRankTitle = (ImageView) findViewById(R.id.iv_rank_title);
		mTvRule = (TextView) findViewById(R.id.tv_rule_rank);
		mTvNumber = (TextView) findViewById(R.id.tv_my_number);
		mTvUnit = (TextView) findViewById(R.id.tv_rank_unit);
		mTvUnit.setText(mRankUnitArr[0]);
		mLvRank = (ListView) findViewById(R.id.lv_rank);
		mRlRankingList = (MyRankRelativeLayout) findViewById(R.id.rl_ranking_list);
		mRlRankingList.setBackgroundArrays(closeImgResArr, openImgResArr);
		mRlRankingList.setChangeRankListener(this);
		mRlRankTitle.setBackgroundResource(rankTitleLayoutBgArr[0]);
		mIvRankTitle.setBackgroundResource(rankTitleBgImgrArr[0]);
	}

	private void initBgRes() {
		closeImgResArr[0] = R.drawable.icon_top1;
		closeImgResArr[1] = R.drawable.icon_top2;
		closeImgResArr[2] = R.drawable.icon_top3;
		closeImgResArr[3] = R.drawable.icon_top4;
		closeImgResArr[4] = R.drawable.icon_top5;
		openImgResArr[0] = R.drawable.icon_top1_hit;
		openImgResArr[1] = R.drawable.icon_top2_hit;
		openImgResArr[2] = R.drawable.icon_top3_hit;
		openImgResArr[3] = R.drawable.icon_top4_hit;
		openImgResArr[4] = R.drawable.icon_top5_hit;

		rankTitleLayoutBgArr[0] = R.drawable.rank_title_bg1;
		rankTitleLayoutBgArr[1] = R.drawable.rank_title_bg2;
		rankTitleLayoutBgArr[2] = R.drawable.rank_title_bg3;
		rankTitleLayoutBgArr[3] = R.drawable.rank_title_bg4;
		rankTitleLayoutBgArr[4] = R.drawable.rank_title_bg5;

		rankTitleBgImgrArr[0] = R.drawable.icon_top1_title;
		rankTitleBgImgrArr[1] = R.drawable.icon_top2_title;
		rankTitleBgImgrArr[2] = R.drawable.icon_top3_title;
		rankTitleBgImgrArr[3] = R.drawable.icon_top4_title;
		rankTitleBgImgrArr[4] = R.drawable.icon_top5_title;
	}

	@Override
	public void initData() {
		super.initData();

		// Code 1001 is 1000 plus RANK_TYPE_XUEBA, so onPostExecute caches the result in slot 1 and
		// shows it, because mWhichRankIndex starts at 1.
		startLoadingAnim();
		// 加载默认是学霸榜
		new RankListTask(this, AppState.userId, RANK_TYPE_XUEBA,
				this, 1001).execute();
	}

	@SuppressLint("InflateParams")
	private void initHeader() {
		// Inflated with the list as parent but not attached, so it gets list layout parameters and
		// joins the list only through addHeaderView.
		View v = LayoutInflater.from(this).inflate(
				R.layout.rank_listview_header, mLvRank, false);

		mLvRank.addHeaderView(v);

	}

	/**
	 * whichIndex is 0-based and each case uses type whichIndex plus 1. For example, 3 selects
	 * RANK_TYPE_SHENGJI (4), unit mRankUnitArr[3] and slot 4. Whether that slot is null decides
	 * between showing the cached data and sending a request.
	 */
	@Override
	public void changeRankData(int whichIndex) {
		mTitle = mRankTypeArr[whichIndex];
		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Leaderboard", mTitle);

		switch (whichIndex) {
		case 0:
			if (mRankListBean1 == null) {
				getRankInfo(RANK_TYPE_XUEBA, mRankUnitArr[0], null);
			} else {
				getRankInfo(RANK_TYPE_XUEBA, mRankUnitArr[0],
						mRankListBean1);
			}
			DataCollect.onPvEvent(this, "PG_today_Learn_tyrants_list");
			break;
		case 1:
			if (mRankListBean2 == null) {
				getRankInfo(RANK_TYPE_NEWSTAR, mRankUnitArr[1], null);
			} else {
				getRankInfo(RANK_TYPE_NEWSTAR, mRankUnitArr[1],
						mRankListBean2);
			}
			DataCollect.onPvEvent(this, "PG_supper_new_star_list");
			break;
		case 2:
			if (mRankListBean3 == null) {
				getRankInfo(RANK_TYPE_TONGCHUANG, mRankUnitArr[2], null);
			} else {
				getRankInfo(RANK_TYPE_TONGCHUANG, mRankUnitArr[2],
						mRankListBean3);
			}
			DataCollect.onPvEvent(this, "PG_Outstanding_classmates_list");
			break;
		case 3:
			if (mRankListBean4 == null) {
				getRankInfo(RANK_TYPE_SHENGJI, mRankUnitArr[3], null);
			} else {
				getRankInfo(RANK_TYPE_SHENGJI, mRankUnitArr[3],
						mRankListBean4);
			}
			DataCollect.onPvEvent(this, "PG_The_fastest_upgrade_list");
			break;
		case 4:
			if (mRankListBean5 == null) {
				getRankInfo(RANK_TYPE_JINBU, mRankUnitArr[4], null);
			} else {
				getRankInfo(RANK_TYPE_JINBU, mRankUnitArr[4],
						mRankListBean5);
			}
			DataCollect.onPvEvent(this, "PG_The_Progress_rapidly_list");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onTopRightClicked() {
		super.onTopRightClicked();
		// Sharing is offered only when the shown board lists the user, the same condition under
		// which the title gets its share text.
		if(mIsOn){
			RankShareDialog dialog =new RankShareDialog(this,R.style.share_dialog,mWhichRankIndex,mSeltedRankListBean);
			dialog.setShareListener(mSnsPostListener);
			dialog.show();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Umeng returns an SSO handler only for its own request codes; that handler completes the
		// platform authorisation.
		super.onActivityResult(requestCode, resultCode, data);
		/**友盟分享相关**/
		UMSsoHandler ssoHandler = mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * On status 200 it starts a ShareTask on a new thread, shows a toast and logs analytics. After
	 * either outcome the listener unregisters itself from mController.
	 */
	private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if (eCode == 200) {
				new Thread(new ShareTask(AppState.userId,
						RankingListActivity.this)).start();

				UiUtil.showToast2(RankingListActivity.this, "分享成功");
				// 友盟统计分享成功
				com.umeng.analytics.MobclickAgent.onEvent(RankingListActivity.this, "RankingShareSuccess");
			} else {
				UiUtil.showToast2(RankingListActivity.this, "分享失败");
			}
			mController.unregisterListener(this);
		}

		@Override
		public void onStart() {
		}

	};

	/**
	 * 请求对应类型排行榜的数据
	 * 
	 * @param whichTypeIndex 要请求的排行榜类型
	 * @param unit
	 */
	private void getRankInfo(int whichTypeIndex, final String unit,
			RankListBean seletedRankListBean) {

		mSeltedRankListBean = seletedRankListBean;
		// Types 1 to 5 map to array indexes 0 to 4; for example, type 4 uses
		// rankTitleLayoutBgArr[3].
		mRlRankTitle.setBackgroundResource(rankTitleLayoutBgArr[whichTypeIndex - 1]);
		mIvRankTitle.setBackgroundResource(rankTitleBgImgrArr[whichTypeIndex - 1]);
		// Must be set before the request starts, because onPostExecute reads it to decide whether
		// the result belongs to the board being shown.
		this.mWhichRankIndex = whichTypeIndex;
		mTvUnit.setText(unit);
		// Cached path: renders at once without the loading animation, the same way onPostExecute
		// does.
		if (seletedRankListBean != null) {
			mLvRank.setVisibility(View.VISIBLE);
			mRlRankNoResult.setVisibility(View.GONE);

			// isOn equal to "1" means the user is listed: the title gets the share action, the
			// rank is shown and the rule text is visible.
			if ("1".equals(seletedRankListBean.isOn)) {
				// 在榜上
				initTitle(getResources().getDrawable(R.drawable.ic_back_black), mTitle, "分享");
				mIsOn = true;
				mTvNumber.setText("我是第 " + seletedRankListBean.rank + " 名     ");
				mRankNumber = seletedRankListBean.rank;
				mTvRule.setVisibility(View.VISIBLE);
				mTvRule.setText(seletedRankListBean.desc);
			} else {
				initTitle(getResources().getDrawable(R.drawable.ic_back_black), mTitle, "");
				mIsOn = false;
				mTvNumber.setText(seletedRankListBean.notOnMsg);
				// With "-1" the adapter gets no rank to match for the user.
				mRankNumber = "-1";
				mTvRule.setVisibility(View.GONE);
			}
			// 显示数据
			mRankAdapter = new RankListAdapter(this,
					seletedRankListBean.RankBeanList, mWhichRankIndex,
					mRankNumber);

			mLvRank.setAdapter(mRankAdapter);

		} else {
			initTitle(getResources().getDrawable(R.drawable.ic_back_black), mTitle, "");
			startLoadingAnim();
			// The request code is 1000 plus the board type, so 1001 to 1005 are the ones onPostExecute handles.
			new RankListTask(this, AppState.userId,
					whichTypeIndex, this, 1000 + whichTypeIndex)
					.execute();
		}

	}

	@Override
	public void onPostExecute(Object result, int requestCode) {
		// Results arriving after the activity has begun finishing are dropped before any view is
		// touched.
		if (isFinishing()) {
			return;
		}
		stopLoadingAnim();
		// Only codes 1001 to 1005 are rank results; any other code is ignored.
		if (requestCode > 1000 && requestCode <= 1000 + RANK_TYPE_JINBU) {
			RankListBean resultBean = (RankListBean) result;
			// The cache slot follows the board type carried in the request code.
			switch (requestCode - 1000) {
			case RANK_TYPE_XUEBA:
				mRankListBean1 = resultBean;
				break;
			case RANK_TYPE_NEWSTAR:
				mRankListBean2 = resultBean;
				break;
			case RANK_TYPE_TONGCHUANG:
				mRankListBean3 = resultBean;
				break;
			case RANK_TYPE_SHENGJI:
				mRankListBean4 = resultBean;
				break;
			case RANK_TYPE_JINBU:
				mRankListBean5 = resultBean;
				break;
			default:
				break;
			}
			// A result for a board the user has since left is cached but not drawn. For example,
			// 1002 arriving while mWhichRankIndex is 4 only fills slot 2.
			if (requestCode - 1000 != mWhichRankIndex) {
				return;
			}
			mSeltedRankListBean = resultBean;

			// A null result, which includes a load that threw in the task, shows the no-result
			// view.
			if (mSeltedRankListBean == null) {
				// 如果为空
				// 提示暂无
				mLvRank.setVisibility(View.GONE);
				mRlRankNoResult.setVisibility(View.VISIBLE);
			} else {
				mLvRank.setVisibility(View.VISIBLE);
				mRlRankNoResult.setVisibility(View.GONE);
				if ("1".equals(mSeltedRankListBean.isOn)) {
					// 在榜上
					initTitle(getResources().getDrawable(R.drawable.ic_back_black), mTitle, "分享");
					mIsOn = true;
					mTvNumber.setText("我是第 " + mSeltedRankListBean.rank + " 名    ");
					mTvRule.setVisibility(View.VISIBLE);
					mRankNumber = mSeltedRankListBean.rank;

				} else {
					initTitle(getResources().getDrawable(R.drawable.ic_back_black), mTitle, "");
					mIsOn = false;
					mTvNumber.setText(mSeltedRankListBean.notOnMsg);
					mTvRule.setVisibility(View.GONE);
					mRankNumber = "-1";
				}

				// Set in both branches; the view is hidden when the user is not on the board.
				mTvRule.setText(mSeltedRankListBean.desc);
				// 显示数据
				mRankAdapter = new RankListAdapter(this,
						mSeltedRankListBean.RankBeanList, mWhichRankIndex,
						mRankNumber);
				mLvRank.setAdapter(mRankAdapter);
			}
		}
	}

	/**
	 * 获取排行榜的数据
	 */
	public static class RankListTask extends
			BaseAsyncTask<Void, Void, RankListBean> {
		/**
		 * Sent to RankDao with the board type to choose which ranking is fetched.
		 */
		String userKey;
		int rankType;

		public RankListTask(Activity context, String userKey, int rankType,
				BaseAsyncTask.TaskCallback callback, int requestCode) {
			super(context, callback, requestCode);
			this.userKey = userKey;
			this.rankType = rankType;
		}

		/**
		 * Any exception is logged and turned into null, which onPostExecute treats as having no
		 * result.
		 */
		@Override
		protected RankListBean doInBackground(Void... params) {
			RankListBean result = null;
			try {
				result = loadRankList(params);
			} catch (Exception e) {
				LevelLogger.error(TAG, "获取排行榜数据时出错的原因为 ...." + e.toString());
			}
			return result;
		}

		/**
		 * Runs on the background thread and passes the base task's mAppContext, the user key and
		 * the board type to RankDao.
		 */
		protected RankListBean loadRankList(Void... params) throws Exception {
			RankListBean listBean = null;

			listBean = RankDao.getRankList(mAppContext, userKey, rankType);
			return listBean;
		}
	}
}
