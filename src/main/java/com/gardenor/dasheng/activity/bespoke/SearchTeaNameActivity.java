/*
 * Runs a screen with two modes: a filter panel for choosing teacher sex, specialty and activity
 * options, and a name search with a saved history list and paged results. initData starts
 * LoadFilterTask, whose result comes back to onPostExecute as task 1002; fillData then builds the
 * selectable chips. Chip clicks go through onClick to handleCheckItem, which updates the three
 * last-selection fields. Focusing the edit box swaps in the history list, and a search action or
 * history tap calls load, which records the page and starts SearchTeacherTask; its result returns
 * as task 1001 and fills the shared mSerTeaBeanList behind the result adapter. Confirming returns
 * the selections to the caller through setResult and closes the screen.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.CollectTeacherAdapter;
import com.gardenor.dasheng.adapter.booking.SearchHistoryAdapter;
import com.gardenor.dasheng.callback.CleanBtnListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.OrderCourDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.bean.CollectTeacherBean;
import com.gardenor.dasheng.bean.CollectTeacherResmsgBean;
import com.gardenor.dasheng.bean.SeachTeaBean;
import com.gardenor.dasheng.bean.SeachTeaBean.ActivitiesBean;
import com.gardenor.dasheng.bean.SeachTeaBean.ItemBean;
import com.gardenor.dasheng.bean.SearchHistoryBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.task.SimpleTextWatcher;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.MyListView;
import com.gardenor.dasheng.view.MyTextView;
import com.gardenor.dasheng.view.SequentialLayout;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索老师名称的Activity
 */
public class SearchTeaNameActivity extends AbsBaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
		CleanBtnListener, TaskCallback {
	private static final String TAG = SearchTeaNameActivity.class
			.getSimpleName();

	private EditText mEditTeaName;
	/**
	 * SharedPreferences key, in the "Config" store, whose value is the comma-joined list of
	 * searched names, most recent last.
	 */
	public static final String SEARCH_HISTORY = "history";
	/**
	 * Passed to SearchHistoryAdapter when it is created in init.
	 */
	public static final int MAX_HISTORY = 10;
	// 展示老师姓名的历史纪录
	private MyListView mLvTeaName;
	// 根据老师姓名查询的老师信息
	private ListViewFinal mLvTeaInfo;

	/**
	 * Container of the history list; shown when the edit box gains focus, hidden when a search
	 * starts or the cancel task runs.
	 */
	private LinearLayout mLlTeaName;
	private ScrollView mSvTeaName;
	private RelativeLayout mSeaRlEdit;
	private RelativeLayout mRlSearch;
	private TextView mTvitleRight;

	/**
	 * Chip containers filled by fillData; every chip carries its group (0 sex, 1 specialty, 2
	 * activity) under tag_first and its key under tag_secend.
	 */
	private SequentialLayout mGoodAtLayout, mLayoutOnly51TalkAc;
	private SequentialLayout mLayoutSex;

	private Button mBtnFilterOk;
	private RelativeLayout mNoSearchResult;
	/**
	 * Currently highlighted chip of the sex group; handleCheckItem deselects it before selecting
	 * the next, so each group keeps one selection.
	 */
	private TextView mLastSex;

	private TextView mLastGood;
	private TextView mLastActivity;

	// 清空历史纪录的图片
	private ImageView mTvClean;
	/**
	 * Filter data from task 1002; while it is null, the analytics labels fall back to their "no
	 * limit" text and the returned condition stays 0.
	 */
	private SeachTeaBean mSeachBean;

	// 返回
	private ImageView mIvSeachLeft;
	// 筛选布局
	private RelativeLayout mRlFilterTea;

	// 根据老师姓名适配器
	private SearchHistoryAdapter mTeaNameAdapter;
	// 老师信息适配器
	private CollectTeacherAdapter mTeaInfoAdapter;
	// 列表的标记
	public static final int TEA_NAME_TAG = 1;
	/**
	 * Set as tags on the two lists so onItemClick can tell which list fired.
	 */
	public static final int TEA_INFO_TAG = 2;
	public static final int PLAY_TEA_MP3 = 3;
	private PtrClassicFrameLayout mPtrLayout;
	/**
	 * Page of the latest search request; load sets it before the request, and a failed later page
	 * moves it back by one.
	 */
	private int mPageIndex = 1;
	/**
	 * Load-more stays enabled while mPageIndex is below this value.
	 */
	private int mTotalPage = 1;
	/**
	 * Chips whose key is "all" (or "0" for the activity group), which the reset button reselects;
	 * each is set only if the filter data contains such a key.
	 */
	private TextView mTvAllSex;
	private TextView mTvAllGoodAt, mTvAllOnlyAc;
	/**
	 * Condition key read from the extras; it only decides whether the checkbox starts ticked,
	 * which happens in initData before fillData replaces the value.
	 */
	private int mDefCondition = 0;
	private TextView mTvCondition; // 活动条件
	private CheckBox mCbCondition;
	private View mLayoutCondition;
	/**
	 * Sent with every name search; replaced by the KEY_SEARCH_TYPE extra whenever extras are
	 * present.
	 */
	private String mSearchType = "ph";// 搜索类型

	// 老师名称监听
	TextWatcher textChange = new SimpleTextWatcher() {

		// Every edit re-filters the history adapter with an empty string rather than the typed
		// text.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mTeaNameAdapter.filter("");
		}
	};

	// 筛选的Intent的标志
	public static final int FILTER_SEX_TAG = 4;
	/**
	 * The KEY_DEF_* extras are read in initData; the KEY_FILTER_* extras are written into the
	 * result intent when the filter is confirmed.
	 */
	public static final int FILTER_GOOD_TAG = 5;

	public static final String KEY_DEF_GOOD = "def_good";
	public static final String KEY_DEF_SEX = "def_sex";
	public static final String KEY_FILTER_SEX = "filter_sex";
	public static final String KEY_FILTER_GOOD = "filter_def_sex";
	public static final String KEY_FILTER_SUPPORT_AC = "filter_support_ac";// 只看支持51talkac外教
	public static final String KEY_DEF_SUPPORT_AC = "def_ac";

	/**
	 * Extras key holding the search type that is copied into mSearchType.
	 */
	public static final String KEY_SEARCH_TYPE = "ea";

	public static final String KEY_FILTER_CONDITION = "filter_condition";
	public static final String KEY_DEF_CONDITION = "def_condition";

	// 是否需要使筛选的文字颜色变化
	public static final String KEY_FILTER_CHANGE_COLOE = "is_change_color";
	// 是否需要使筛选的文字颜色变化
	private boolean isChangeColor = false;

	/**
	 * Main-thread handler, used only to delay mLayoutChangeTask after a cancel.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Restores filter mode by hiding the cancel text, the no-result view, the history views and
	 * the result list, and showing the filter panel.
	 */
	private Runnable mLayoutChangeTask = new Runnable() {

		@Override
		public void run() {
			// 这里需要做延迟
			mTvitleRight.setVisibility(View.GONE);
			mRlFilterTea.setVisibility(View.VISIBLE);
			mNoSearchResult.setVisibility(View.GONE);
			mLlTeaName.setVisibility(View.GONE);
			mSvTeaName.setVisibility(View.GONE);
			mPtrLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Last tapped result row, read from the row view's tag_first.
	 */
	private CollectTeacherBean mSearchTeaBean = null;

	/**
	 * Keys of the current selection in each group; "all", or "0" for activity, means unrestricted,
	 * which is what the confirm check and the reset chips rely on.
	 */
	private String mLastSexSelect = "all";
	private String mLastGoodSelect = "all";
	private String mLastActivitySelect = "0";

	/**
	 * Horizontal and vertical chip spacing: 10 dp converted to pixels once per instance.
	 */
	private final int marginLR = DensityUtil.dpToPx(10.0F);
	private final int marginTB = DensityUtil.dpToPx(10.0F);

	private CollectTeacherResmsgBean mSearTeaName = null;
	/**
	 * One list instance shared with CollectTeacherAdapter, so results are cleared and appended in
	 * place and the adapter keeps seeing them.
	 */
	private List<CollectTeacherBean> mSerTeaBeanList = new LinkedList<CollectTeacherBean>();

	/**
	 * Sets the title state, then inflates activity_sea_teaname through the base class's initLayout
	 * and uses it as the content view.
	 */
	@Override
	public void setLayout() {
		super.setLayout();
		setTitleState(true);
		View v = initLayout(R.layout.activity_sea_teaname);
		setContentView(v);
	}

	@Override
	public void init() {

		initSeaTeaTitle(R.drawable.ic_back_black, "取消");
		mRlFilterTea = (RelativeLayout) findViewById(R.id.ll_filter_tea);

		mGoodAtLayout = (SequentialLayout) findViewById(R.id.good_list);
		mLayoutSex = (SequentialLayout) findViewById(R.id.gv_filter_sex);

		mBtnFilterOk = (Button) findViewById(R.id.btn_filter_ok);
		mBtnFilterOk.setTextColor(skin.support.facade.SkinCompat.getColor(R.color.skin_main_text_color));
		mLayoutOnly51TalkAc = (SequentialLayout) findViewById(R.id.only_51talkac_list);

		mTvitleRight = (TextView) findViewById(R.id.tv_sea_right);
		mIvSeachLeft = (ImageView) findViewById(R.id.tv_sea_left);

		mSeaRlEdit = (RelativeLayout) findViewById(R.id.rl_sea_edit);
		mEditTeaName = (EditText) findViewById(R.id.edittxt_tea_name);
		mTvClean = (ImageView) findViewById(R.id.tv_clean);
		mLvTeaName = (MyListView) findViewById(R.id.lv_tea_name);
		mLvTeaInfo = (ListViewFinal) findViewById(R.id.lv_tea_info);
		mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		mLlTeaName = (LinearLayout) findViewById(R.id.ll_tea_name);
		mSvTeaName = (ScrollView) findViewById(R.id.sv_lv_tea_name);
		mNoSearchResult = (RelativeLayout) findViewById(R.id.rl_seaname_noresult);

		mEditTeaName.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEditTeaName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		mEditTeaName.setSingleLine(true);

		mTeaNameAdapter = new SearchHistoryAdapter(this, MAX_HISTORY, this);

		mTeaNameAdapter.setCleanListener(this);
		mLvTeaName.setTag(TEA_NAME_TAG);
		// These tags are read back with parent.getTag() in onItemClick to pick the branch.
		mLvTeaInfo.setTag(TEA_INFO_TAG);

		mBtnFilterOk.setOnClickListener(this);
		mTvitleRight.setOnClickListener(this);
		mIvSeachLeft.setOnClickListener(this);
		mLvTeaName.setOnItemClickListener(this);
		mLvTeaInfo.setOnItemClickListener(this);

		mTvClean.setOnClickListener(this);

		mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
		/** 请求数据刷新 */
		mPtrLayout.disableWhenHorizontalMove(true);
		mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Completes the refresh gesture immediately; no data is requested.
				mPtrLayout.onRefreshComplete();
			}
		});

		// Load-more stays off until a successful result reports more pages.
		mLvTeaInfo.setHasLoadMore(false);
		mLvTeaInfo.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void loadMore() {
				load(mPageIndex + 1);
			}
		});

		mEditTeaName.setOnEditorActionListener(this);
		mEditTeaName.addTextChangedListener(textChange);
		// Focus changes drive the switch between history mode and filter mode.
		mEditTeaName.setOnFocusChangeListener(this);

		mLayoutCondition = findViewById(R.id.rl_condition);

		mTvCondition = (TextView) findViewById(R.id.tv_condition);

		// Its state at confirm time decides whether a condition is returned.
		mCbCondition = (CheckBox) findViewById(R.id.cb_condition);

	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
		}

		if (bundle != null) {
			mLastSexSelect = bundle.getString(KEY_DEF_SEX);
			mLastGoodSelect = bundle.getString(KEY_DEF_GOOD);
			mLastActivitySelect = bundle.getString(KEY_DEF_SUPPORT_AC);
			mSearchType = bundle.getString(KEY_SEARCH_TYPE);
			mDefCondition = bundle.getInt(KEY_DEF_CONDITION);
		}
		LevelLogger.info("lyy", "mSelectedGood>>>  " + mLastGoodSelect
				+ "mSelectedSex>>>  " + mLastSexSelect + "\n mDefSupportAc >>> "
				+ mLastActivitySelect);
		boolean select_condition = mDefCondition != 0;
		mCbCondition.setChecked(select_condition);

		startLoadingAnim();
		new LoadFilterTask(this, this, 1002).execute();

	}

	@Override
	protected void doRefresh() {
		// Repeats the filter-option request; a new result is handed to fillData again.
		super.doRefresh();
		new LoadFilterTask(this, this, 1002).execute();
	}

	// 保存搜索的历史记录
	private void saveSearchHistory() {
		String teacherName = mEditTeaName.getText().toString().trim();
		if (TextUtils.isEmpty(teacherName) || teacherName.length() < 1) {
			return;
		}
		String history = SharedPreferenceUtil.getStringValueFromSP(
				"Config", SEARCH_HISTORY, "");
		String[] split = history.split(",");// string数组转化List
		ArrayList<String> newlist = new ArrayList<String>(
				Arrays.asList(split));
		StringBuilder builder = new StringBuilder();

		Iterator<String> it = newlist.iterator();
		while (it.hasNext()) {
			String value = it.next();
			if (TextUtils.equals(value, teacherName)) {
				it.remove();
			} else {
				builder.append(value);
				builder.append(",");
			}
		}
		builder.append(teacherName.trim());
		history = builder.toString();

		SharedPreferenceUtil.setStringDataIntoSP("Config", SEARCH_HISTORY,
				history);

	}

	/**
	 * Hides the soft keyboard for the edit box's window when the input method manager reports that
	 * it is active.
	 */
	private void getInputState() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(mEditTeaName.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		Intent intent;
		switch (id) {
		case R.id.btn_filter_ok:
			// 确定
			com.umeng.analytics.MobclickAgent.onEvent(this, "Screening");
			boolean checked = mCbCondition.isChecked();
			// The caller is told to recolour its filter entry when any of the three selections
			// differs from its unrestricted key ("all", or "0" for the activity group), or when
			// the condition box is ticked.
			if (!(TextUtils.equals(mLastGoodSelect, "all")
					&& TextUtils.equals(mLastSexSelect, "all") && TextUtils
						.equals(mLastActivitySelect, "0")) || checked) {
				isChangeColor = true;// 只有满足条件了，颜色才会有变化
			} else {
				isChangeColor = false;// 否则不需要进行颜色的改变
			}

			// Analytics records the display names of the chosen sex and specialty, looked up in
			// the filter data by key.
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(),
					"Filter", getSelectSexCn(mSeachBean, mLastSexSelect));
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(),
					"Filter", getSelectGoodAt(mSeachBean, mLastGoodSelect));
			if (TextUtils.equals(mLastActivitySelect, "1")) {
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(),
						"Filter", "只看支持AC外教");
			}
			if (checked) {
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(),
						"Filter", "参与活动老师");
			}

			intent = new Intent();
			intent.putExtra(KEY_FILTER_CHANGE_COLOE, isChangeColor);
			intent.putExtra(KEY_FILTER_SEX, mLastSexSelect);
			intent.putExtra(KEY_FILTER_GOOD, mLastGoodSelect);
			intent.putExtra(KEY_FILTER_SUPPORT_AC, mLastActivitySelect);

			// The returned condition is the filter data's currentType only when the box is ticked
			// and the filter data has loaded; otherwise it is 0.
			int currentFilter = 0;
			if (checked && mSeachBean != null) {
				currentFilter = mSeachBean.currentType;
			}
			intent.putExtra(KEY_FILTER_CONDITION, currentFilter);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_sea_right:// 取消搜索，延迟后恢复筛选界面
			if (mTeaInfoAdapter != null) {
				// Stops any teacher audio the result adapter is playing before the search is
				// abandoned.
				mTeaInfoAdapter.releasePlayer();
			}
			getInputState();
			mEditTeaName.setText("");
			// Clearing focus triggers onFocusChange(false), which shows the back icon again; the
			// delayed task then hides the search views 200 ms later.
			mEditTeaName.clearFocus();
			mHandler.postDelayed(mLayoutChangeTask, 200);
			break;
		case R.id.tv_sea_left:// 返回
			finish();
			overridePendingTransition(0, R.anim.slide_out_to_bottom);
			break;

		case R.id.tv_clean:// 消除搜索历史纪录
			// Empties the stored history, then reloads the adapter from it so the list is emptied.
			SharedPreferenceUtil.setStringDataIntoSP("Config", SEARCH_HISTORY, "");
			mTeaNameAdapter.loadHistory();
			mTeaNameAdapter.notifyDataSetChanged();
			mTeaNameAdapter.filter("");
			break;

		case R.id.auto_cancel:// 删除一条搜索历史（SearchHistoryAdapter 把每行的删除交给这里）
			// getPositionForView maps the tapped delete button to its row. The stored names are
			// rebuilt without that row's name, empty pieces are dropped, and the rest are rejoined
			// with commas; for example, "Anna,Ben,Cara" minus "Ben" gives "Anna,Cara".
			SearchHistoryBean gone = (SearchHistoryBean) mTeaNameAdapter
					.getItem(mLvTeaName.getPositionForView(v));
			StringBuilder kept = new StringBuilder();
			for (String name : SharedPreferenceUtil.getStringValueFromSP("Config",
					SEARCH_HISTORY, "").split(",")) {
				if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, gone.content)) {
					kept.append(kept.length() > 0 ? "," : "").append(name);
				}
			}
			SharedPreferenceUtil.setStringDataIntoSP("Config", SEARCH_HISTORY, kept.toString());
			mTeaNameAdapter.loadHistory();
			mTeaNameAdapter.filter("");
			break;

		case R.id.tv_reset:
			// Selects the unrestricted chip of each group that fillData recorded.
			handleCheckItem(mTvAllSex);
			handleCheckItem(mTvAllGoodAt);
			handleCheckItem(mTvAllOnlyAc);
			break;

		case R.id.tv_tag_id:
			handleCheckItem(v);// 针对每一个点击事件
			break;

		}

	}

	/**
	 * Reads the group and key tags that buildItem set. For that group it returns the previous chip
	 * to unselected with the default dark text, selects the new chip and stores its key as the
	 * group's selection. Values other than 0, 1 and 2 change nothing.
	 */
	private void handleCheckItem(View v) {
		int group = (Integer) v.getTag(R.id.tag_first);
		String key = (String) v.getTag(R.id.tag_secend);

		switch (group) {
		case 0:
			if (mLastSex != null) {
				mLastSex.setSelected(false);
				mLastSex.setTextColor(0xFF1E1E1E);
			}
			mLastSex = (TextView) v;
			setStateIfChecked(mLastSex, true);

			mLastSexSelect = key;
			break;
		case 1:
			if (mLastGood != null) {
				mLastGood.setSelected(false);
				mLastGood.setTextColor(0xFF1E1E1E);
			}
			mLastGood = (TextView) v;
			setStateIfChecked(mLastGood, true);

			mLastGoodSelect = key;
			break;
		case 2:
			if (mLastActivity != null) {
				mLastActivity.setSelected(false);
				mLastActivity.setTextColor(0xFF1E1E1E);
			}
			mLastActivity = (TextView) v;
			setStateIfChecked(mLastActivity, true);

			mLastActivitySelect = key;
			break;

		}

	}

	/**
	 * Finds the specialty display name for a key by scanning goodAtList and skipping null items;
	 * no data, no list or no match all return the fixed "no limit" label.
	 */
	private String getSelectGoodAt(SeachTeaBean seachTeaBean,
			String selectKey) {
		if (seachTeaBean == null) {
			return "擅长课程不限";
		}
		List<ItemBean> goodAtList = seachTeaBean.goodAtList;
		if (goodAtList == null) {
			return "擅长课程不限";
		}
		for (ItemBean item : goodAtList) {
			if (item == null) {
				continue;
			}
			if (TextUtils.equals(selectKey, item.key)) {
				return item.name;
			}
		}

		return "擅长课程不限";
	}

	/**
	 * Same lookup as getSelectGoodAt, over sexList and with its own "no limit" label.
	 */
	private String getSelectSexCn(SeachTeaBean seachTeaBean, String selectKey) {
		if (seachTeaBean == null) {
			return "性别不限";
		}
		List<ItemBean> sexList = seachTeaBean.sexList;
		if (sexList == null) {
			return "性别不限";
		}

		for (ItemBean item : sexList) {
			if (item == null) {
				continue;
			}
			if (TextUtils.equals(item.key, selectKey)) {
				return item.name;
			}
		}
		return "性别不限";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's tag, set in init, tells history rows from result rows.
		int tag = (Integer) parent.getTag();
		switch (tag) {
		case TEA_NAME_TAG:
			// Stops teacher audio from the previous results before starting a new search.
			if (mTeaInfoAdapter != null) {
				mTeaInfoAdapter.releasePlayer();
			}
			SearchHistoryBean searBean = (SearchHistoryBean) mTeaNameAdapter
					.getItem(position);
			// A history tap copies the name into the box and searches page 1 with it.
			mEditTeaName.setText(searBean.content);
			getInputState();

			startLoadingAnim();

			// Dropping the adapter makes the next successful result create a new
			// CollectTeacherAdapter and set it on the list.
			mTeaInfoAdapter = null;

			load(1);

			break;
		case TEA_INFO_TAG:
			if (mSerTeaBeanList == null) {
				UiUtil.showToast2(getApplicationContext(),
						"网络异常，请稍后再试...");
				return;
			}
			// Each result row holds its bean under tag_first; its teaID is passed on as
			// "coll_tea_id".
			mSearchTeaBean = (CollectTeacherBean) view
					.getTag(R.id.tag_first);

			Intent intent = new Intent(this, TeacherDetailActivity.class);
			intent.putExtra("coll_tea_id", mSearchTeaBean.teaID);
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// 显示历史纪录的视图，隐藏其他视图
			String teaName = mEditTeaName.getText().toString();
			mTvitleRight.setVisibility(View.VISIBLE);
			mRlFilterTea.setVisibility(View.GONE);
			mNoSearchResult.setVisibility(View.GONE);
			mLlTeaName.setVisibility(View.VISIBLE);
			mSvTeaName.setVisibility(View.VISIBLE);
			mPtrLayout.setVisibility(View.GONE);
			mLvTeaName.setAdapter(mTeaNameAdapter);
			mTeaNameAdapter.loadHistory();
			mTeaNameAdapter.notifyDataSetChanged();
			mTeaNameAdapter.filter("");
			mIvSeachLeft.setVisibility(View.GONE);// 在输入状态隐藏左边的图
		} else {
			mIvSeachLeft.setVisibility(View.VISIBLE);// 在初始化的时候是需要设置成显示的
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (mTeaInfoAdapter != null) {
			mTeaInfoAdapter.releasePlayer();
		}
		// A search starts for action 3 (search), or for action 0 (unspecified) with a non-null key
		// event.
		// The adapter reset above runs for every action. Returning false keeps the editor's
		// default handling.
		if ((actionId == 0 && event != null) || actionId == 3) {
			String str = v.getText().toString().trim();
			int length = str.length();
			if (length == 0) {
				UiUtil.showToast2(
						getApplicationContext(), "请输入外教姓名");
			} else {
				// The keyboard is hidden and the adapter is dropped, as for a history tap, so page
				// 1 builds a fresh result list.
				getInputState();

				startLoadingAnim();

				mTeaInfoAdapter = null;

				load(1);
			}
		}
		return false;
	}

	/**
	 * 搜索老师的相关信息
	 * 
	 * @param pageIndex 页码
	 */
	private void searchTeaName(int pageIndex) {

		saveSearchHistory();
		mLlTeaName.setVisibility(View.GONE);
		mSvTeaName.setVisibility(View.GONE);

		String teacherName = mEditTeaName.getText().toString().trim();

		// The user id is stored in the task's url field.
		new SearchTeacherTask(this, AppState.userId, teacherName,
				pageIndex, mSearchType, this, 1001).execute();
	}

	@Override
	public void showCleanBtn(boolean show) {
		mTvClean.setVisibility(show ? View.VISIBLE : View.GONE);
		mSvTeaName.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void fillData(SeachTeaBean data) {
		// For each of the three groups, one chip per item is appended to its layout. The chip
		// whose key matches the stored selection is selected, case-insensitively for sex and
		// specialty and exactly for activity. Only the first otherActivityList entry is used: a
		// non-empty name shows the condition row with that text and sets mDefCondition to its key,
		// while an empty name or an empty list hides the row.
		List<ItemBean> sexList = data.sexList;
		int sexSize = sexList == null ? 0 : sexList.size();
		mLayoutSex.setSpacing(marginLR, marginTB);
		for (int i = 0; i < sexSize; i++) {
			ItemBean item = sexList.get(i);
			MyTextView button = buildItem(0, item);
			boolean selected = item.key.equalsIgnoreCase(mLastSexSelect);
			if (selected) {
				mLastSex = button;
			}
			// Only the selected state is set here; text colour is changed only in handleCheckItem.
			setStateIfChecked(button, selected);
			mLayoutSex.addView(button);
			// The "all" chip is remembered so the reset button can reselect it.
			if (item.key.equalsIgnoreCase("all")) {
				mTvAllSex = button;
			}
		}

		List<ItemBean> goodAtList = data.goodAtList;
		int goodAtSize = goodAtList == null ? 0 : goodAtList.size();
		mGoodAtLayout.setSpacing(marginLR, marginTB);
		for (int i = 0; i < goodAtSize; i++) {
			ItemBean item = goodAtList.get(i);
			MyTextView button = buildItem(1, item);
			boolean selected = item.key.equalsIgnoreCase(mLastGoodSelect);
			if (selected) {
				mLastGood = button;
			}
			setStateIfChecked(button, selected);
			mGoodAtLayout.addView(button);
			if (item.key.equalsIgnoreCase("all")) {
				mTvAllGoodAt = button;
			}
		}
		List<ItemBean> activityList = data.activityList;
		int activitySize = activityList == null ? 0 : activityList.size();
		mLayoutOnly51TalkAc.setSpacing(marginLR, marginTB);

		for (int i = 0; i < activitySize; i++) {
			ItemBean item = activityList.get(i);
			MyTextView button = buildItem(2, item);
			boolean selected = TextUtils.equals(item.key, mLastActivitySelect);
			if (selected) {
				mLastActivity = button;
			}
			setStateIfChecked(button, selected);
			mLayoutOnly51TalkAc.addView(button);
			if (TextUtils.equals(item.key, "0")) {
				mTvAllOnlyAc = button;
			}
		}

		List<ActivitiesBean> otherActivityList = data.otherActivityList;
		int otherSize = otherActivityList == null ? 0
				: otherActivityList.size();
		if (otherSize > 0) {
			ActivitiesBean activitiesBean = otherActivityList.get(0);
			String name = activitiesBean.name;
			int key = activitiesBean.key;
			final boolean empty = TextUtils.isEmpty(name);
			mLayoutCondition.setVisibility(empty ? View.GONE : View.VISIBLE);
			mTvCondition.setText(empty ? "" : name);
			mDefCondition = empty ? 0 : key;
		} else {
			mLayoutCondition.setVisibility(View.GONE);
		}
	}

	/**
	 * Wraps the shared builder and tags the chip with its group and key for handleCheckItem. It
	 * pads the chip 27 dp at the sides and 9 dp at the top and bottom, with a 67 dp minimum width.
	 */
	private MyTextView buildItem(int group, ItemBean bean) {
		MyTextView button = buildItem(this, bean.name);
		button.setTag(R.id.tag_first, group);
		button.setTag(R.id.tag_secend, bean.key);

		int paddingCenter = DensityUtil.dpToPx(9.0F);
		int paddingSide = DensityUtil.dpToPx(27.0F);
		int min = DensityUtil.dpToPx(67.0F);
		button.setPadding(paddingSide, paddingCenter, paddingSide,
				paddingCenter);
		button.setMinWidth(min);
		button.setOnClickListener(this);
		return button;
	}

	/**
	 * Creates a 13 sp centred chip with the filter background and a bottom corner drawable. The id
	 * tv_tag_id routes its clicks to the matching branch of onClick.
	 */
	public static MyTextView buildItem(Context context, String name) {
		MyTextView button = new MyTextView(context);

		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		button.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		button.setText(name);
		button.setId(R.id.tv_tag_id);
		button.setUseDrawableSize(true);
		button.setCornerDrawables(0, 0, 0, R.drawable.icon_selected_radius);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.tea_filter_bg_new);
		button.setTextColor(0xFF1E1E1E);
		return button;
	}

	private void setStateIfChecked(TextView view, boolean selected) {
		// Only the selected state changes; the background drawable presumably reacts to it.
		view.setSelected(selected);
	}

	@Override
	public void onPostExecute(Object obj, int taskId) {
		if (isFinishing()) {
			return;
		}


		stopLoadingAnim();

		switch (taskId) {
		case 1001:// 搜索老师的信息
			mEditTeaName.clearFocus();

			mSearTeaName = (CollectTeacherResmsgBean) obj;
			// Only code 1 counts as success. A null result, from a failed request, or any other
			// code shows the no-result view on the first page; a later page keeps the rows shown.
			if (mSearTeaName != null && mSearTeaName.code == 1) {
				mPtrLayout.setVisibility(View.VISIBLE);
				mNoSearchResult.setVisibility(View.GONE);
				// The total page count comes from the response's totalPage, with 1 passed as the
				// fallback.
				mTotalPage = DensityUtil.parseInt(mSearTeaName.totalPage, 1);

				List<CollectTeacherBean> teaList = mSearTeaName.TeaList;
				// 如果是第一页，先清空原来的值(注意：mSerTeaBeanList不能指向其他对象)
				if (mPageIndex == 1) {
					mSerTeaBeanList.clear();
				}

				int length = teaList.size();
				for (int i = 0; i < length; i++) {
					CollectTeacherBean bean = teaList.get(i);
					mSerTeaBeanList.add(bean);
				}
				if (mTeaInfoAdapter == null) {
					mTeaInfoAdapter = new CollectTeacherAdapter(this,
							mSerTeaBeanList, this);
					registerLifyCycleListener(mTeaInfoAdapter);
					mLvTeaInfo.setAdapter(mTeaInfoAdapter);
				}else {
					mTeaInfoAdapter.notifyDataSetChanged();
				}

				// For example, on page 2 of 3 load-more stays on, and on page 3 it turns off.
				mLvTeaInfo.setHasLoadMore(mPageIndex < mTotalPage);

				mPtrLayout.onRefreshComplete();
				// Both the refresh and load-more indicators are ended so either gesture can run
				// again.
				mLvTeaInfo.onLoadMoreComplete();
			} else if (mPageIndex > 1) {
				// The same page is asked for again on the next load-more.
				mPageIndex--;
				mLvTeaInfo.onLoadMoreComplete();
			} else {
				// The no-result view replaces the result list only when the first page failed.
				mNoSearchResult.setVisibility(View.VISIBLE);
				mPtrLayout.setVisibility(View.GONE);
			}
			break;
		case 1002:
			if (obj == null) {
				// A null filter result shows the base class's error hint, and no chips are built.
				showDefaultErrorHint();
				return;
			}
			mSeachBean = (SeachTeaBean) obj;
			fillData(mSeachBean);
			break;
		}
	}

	// 根据老师姓名查询老师的相关信息
	public static class SearchTeacherTask extends BaseAsyncTask<Void, Void, Object> {

		String url;

		String keyword;

		int pageIndex;

		String searchType;

		public SearchTeacherTask(Activity context, String public_token,
				String keyword, int pageIndex, String searchType,
				TaskCallback callback, int taskId) {
			super(context, callback, taskId);
			this.url = public_token;
			this.keyword = keyword;
			this.pageIndex = pageIndex;
			this.searchType = searchType;
		}

		@Override
		protected CollectTeacherResmsgBean doInBackground(Void... params) {
			CollectTeacherResmsgBean teas = null;
			try {
				teas = OrderCourDao.queryTeachersByName(url, keyword, pageIndex,
						searchType, mAppContext);
			} catch (Exception e) {
				LevelLogger.error(TAG, "按姓名搜索老师出错的原因为 ...."
						+ e.toString());
			}
			return teas;
		}

	}

	// 播放老师的音频
	public static class PlayAudioTask extends BaseAsyncTask<Void, Void, Object> {
		String url;

		MediaPlayer player;

		public PlayAudioTask(Activity context, String public_token,
				MediaPlayer player, TaskCallback callback, int taskId) {
			super(context, callback, taskId);
			this.player = player;
			this.url = public_token;
		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				player.setDataSource(url);
				player.prepare();
				player.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UiUtil.showToast2(mAppContext
					.getApplicationContext(), "音频加载中请稍候...");
		}
	}

	// 加载预约筛选地相关信息
	private static class LoadFilterTask extends BaseAsyncTask<Void, Void, Object> {

		public LoadFilterTask(Activity context, TaskCallback callback,
				int taskId) {
			super(context, callback, taskId);
		}

		@Override
		protected SeachTeaBean doInBackground(Void... params) {
			SeachTeaBean search = null;
			try {
				search = UserDao.getTeacherGoodClass(MainApplication.inst());
			} catch (Exception e) {
				// 加载失败时返回null
			}
			return search;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		DataCollect.onPvEvent(this, "PG_teacher_filter");

	}

	/**
	 * Records the page before searching, because onPostExecute reads mPageIndex to decide whether
	 * to clear the list and whether to roll back on failure.
	 */
	private void load(int page_index) {
		mPageIndex = page_index;
		searchTeaName(mPageIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterLifyCycleListener(mTeaInfoAdapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

}
