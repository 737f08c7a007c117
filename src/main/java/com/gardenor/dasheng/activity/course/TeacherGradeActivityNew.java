/*
 * Shows a teacher's score, tags and comment summary above a paged list of good or bad student
 * comments. initData reads the teacherId extra and starts two background tasks: ScoreTask (task id
 * 1001) for the score data and CommentListTask (1002) for page 1 of the current comment type.
 * onPostExecute routes each result by task id. The two tabs set mType and reload page 1, and
 * load-more asks for mPageIndex + 1, so mPageIndex always names the page last requested. The bad
 * tab adds a complaint tips header to the list when the score data carries a complaint.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.TeacherPinJiaAdapter;
import com.gardenor.dasheng.adapter.CommentAdapter;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.bean.CommentInfoBean;
import com.gardenor.dasheng.bean.TeacherPinJiaBean;
import com.gardenor.dasheng.bean.TeacherScoreBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.view.PullRefreshListView;
import com.gardenor.dasheng.view.SequentialLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TeacherGradeActivityNew extends AbsBaseActivity implements
		BaseAsyncTask.TaskCallback, PullRefreshListView.PullRefreshListener {
	private ListView lv_teacherGrade_des;// 评价概要列表
	private TeacherPinJiaAdapter mAdapter; // 老师评价adapter
	private PullRefreshListView mListView; // 老师评价列表
	private List<TeacherPinJiaBean> mList;
	private TextView mTvGoog;
	private TextView mTvBad;
	private TextView mLineGoodPress;
	private TextView mLineBadPress;

	private TextView mTvTeaScore;
	private TextView mTvNoresult;
	private SequentialLayout mTags;// 老师的标签
	protected Context mContext = this;

	public static final int PRESS_GOOD_LINE = 1;
	public static final int PRESS_BAD_LINE = 2;

	// 投诉和撤销body
	private View mTvTipsLayout;
	/**
	 * Score result kept after task 1001, so setCheckCATips can read the complaint text when the
	 * bad tab is chosen later.
	 */
	private TeacherScoreBean bean;
	private TextView tv_tipstousu;
	private TextView tv_tipsquexi;
	/**
	 * Set from totalPageNum of each successful comment page; load-more is allowed while mPageIndex
	 * is below it.
	 */
	private int mTotalNum = 0; // 总页数
	private int mPageSize = 20;// 每页有多少条记录
	private int mType = 1; // 1:好评 2：差评(默认是好评)
	private int mPageIndex = 1; // 当前预备加载页(第几页)
	private String mTeacherId = "";
	/**
	 * Lets the score result, which may arrive after the user picks the bad tab, add the complaint
	 * header at that point.
	 */
	private boolean isSelGoodLable = true;

	@Override
	public void setLayout() {
		super.setLayout();
		View mView = initLayout(R.layout.activity_teachergrade_new);
		initTitle("学生评价");
		setContentView(mView);
	}

	@Override
	public void init() {
		mListView = (PullRefreshListView) findViewById(R.id.plv_teaGrade_pinjianote_new);
		mList = new ArrayList<TeacherPinJiaBean>();

		lv_teacherGrade_des = (ListView) findViewById(R.id.lv_teacherGrade_des_new);
		mTags = (SequentialLayout) findViewById(R.id.teacher_tags_grade);
		// 好评 差评
		mTvGoog = (TextView) findViewById(R.id.tv_teafrade_pinjiaGood_new);
		mTvBad = (TextView) findViewById(R.id.tv_teafrade_pinjiaBad_new);
		// 老师分数
		mTvTeaScore = (TextView) findViewById(R.id.tv_teaScore_new);
		mLineBadPress = (TextView) findViewById(R.id.tv_line_bad_press);
		mLineGoodPress = (TextView) findViewById(R.id.tv_line_good_press);
		// Inflated without a parent, so setCheckCATips can add it later as a list header.
		mTvTipsLayout = getLayoutInflater().inflate(R.layout.tea_grade_tips,
				null);
		tv_tipstousu = (TextView) mTvTipsLayout.findViewById(R.id.tv_tipstousu);
		tv_tipsquexi = (TextView) mTvTipsLayout.findViewById(R.id.tv_tipsquexi);
		// 暂无结果
		mTvNoresult = (TextView) findViewById(R.id.tv_no_result);

		mTvGoog.setOnClickListener(this);
		mTvBad.setOnClickListener(this);

		mListView.setPullRefreshListener(this);
		mAdapter = new TeacherPinJiaAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		super.initData();
        startLoadingAnim();
		// If the extra is absent this is null, and it is passed to both tasks as it is.
		mTeacherId = getIntent().getStringExtra("teacherId");
		new ScoreTask(this, mTeacherId, this, 1001).execute(new Void[0]);
		// One dialog covers both requests; onPostExecute dismisses it on the first result from
		// either task.
		showProDialog();
		mTvNoresult.setText("数据加载中...");

		// Loads page 1 of the default good comments (mType 1).
		load(1);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_teafrade_pinjiaGood_new:
			// 好评
			whichLinePress(PRESS_GOOD_LINE);
			showProDialog();
			mType = 1;
			load(1);
			isSelGoodLable = true;
			// A header count of 2 is taken to mean the tips layout is present, so switching back
			// to good comments removes it.
			if (mListView.getHeaderViewsCount() == 2) {
				mListView.removeHeaderView(mTvTipsLayout);
			}
			break;
		case R.id.tv_teafrade_pinjiaBad_new:
			// 差评
			whichLinePress(PRESS_BAD_LINE);
			mType = 2;
			showProDialog();
			load(1);
			isSelGoodLable = false;
			// Adds the complaint header now if the score data has already arrived; otherwise the
			// 1001 result does it.
			setCheckCATips();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the shared loading dialog once and reuses it for each request.
	 */
	public void showProDialog() {
		if (mDialog == null) {
            mDialog = ToastUtil.createLoadingDialog(this, R.style.MyBlackBgLoadingDialog, R.layout.loading_blackdialog_round, R.drawable.animation_white_list, R.id.iv_whiteloading_list);
        }
		mDialog.show();

	}

	/**
	 * 设置line的颜色
	 * 
	 * @param which
	 */
	private void whichLinePress(int which) {
		// The chosen tab gets dark text (0xff1E1E1E) and its underline; the other gets grey text
		// (0xff999999) and loses its underline. Any other value changes nothing.
		switch (which) {
		case PRESS_GOOD_LINE:
			mTvBad.setTextColor(0xff999999);
			mTvGoog.setTextColor(0xff1E1E1E);
			mLineGoodPress.setVisibility(View.VISIBLE);
			mLineBadPress.setVisibility(View.GONE);
			break;
		case PRESS_BAD_LINE:
			mTvGoog.setTextColor(0xff999999);
			mTvBad.setTextColor(0xff1E1E1E);
			mLineBadPress.setVisibility(View.VISIBLE);
			mLineGoodPress.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/** 获取评价列表数据接口 */
	private void getTeaPinJiaListTask(int pageNo) {
		// The current mType and mTeacherId are copied into the task when it starts, so a tab
		// change afterwards issues a new request instead of altering this one.
		new CommentListTask(this, AppConfig.userId, mTeacherId, mType, pageNo, mPageSize,
				this, 1002).execute(new Void[0]);
	}

	/**
	 * 动态的将标签加入进去SequentialLayout
	 * 
	 * @param tags
	 */
	private void buildTags(List<String> tags) {
		// A missing or empty tag list hides the whole tag area.
		if (tags == null || tags.size() <= 0) {
			mTags.setVisibility(View.GONE);
			return;
		}
		// Each tag becomes a centered TextView with 8 dp horizontal and 6 dp vertical padding,
		// spaced 9 dp apart.
		mTags.setSpacing(DisplayUtil.dip2px(9), DisplayUtil.dip2px(9));
		for (String s : tags) {
			TextView t = new TextView(this);
			int p1 = DisplayUtil.dip2px(6);
			int p2 = DisplayUtil.dip2px(8);
			t.setPadding(p2, p1, p2, p1);
			t.setGravity(Gravity.CENTER);
			t.setBackgroundResource(R.drawable.tea_grade_tag_bg);
			t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			t.setText(s);
			t.setTextColor(0xff666666);
			mTags.addView(t);
		}
	}

	@Override
	public void onPostExecute(Object obj, int taskId) {
		if (isFinishing()) {
			return;
		}
		// The single dialog is closed by whichever task reports first, even if the other is still
		// running.
		dismiss(mDialog);
		if (taskId == 1001) {
            stopLoadingAnim();
			bean = (TeacherScoreBean) obj;
			if (bean != null) {
				// Only code 1 is shown; any other code leaves the score area unchanged and shows
				// no toast.
				if (1 == bean.code) {
					// 标签
					buildTags(bean.tags);
					// 分数
					String mScort = bean.point + "分";
					// Example: if point prints as 98, the text is "98分" with length 3, so
					// characters 0 to 1 ("98") are drawn twice as large and 分 keeps its normal
					// size. The length check skips the span when nothing precedes 分.
					int mScortLength = mScort.length();
					if (mScortLength > 1) {
						setTextSpan(mScort, 0, mScortLength - 1);
					}
					CommentAdapter commentAdapter = new CommentAdapter(this,
							bean.commentList);
					lv_teacherGrade_des.setAdapter(commentAdapter);
					// Covers a bad-tab click made before this result arrived, when bean was still
					// null.
					if (!isSelGoodLable) {
						setCheckCATips();
					}
				}
			} else {
				ToastUtil.showErrorToast(mContext);
			}
		}
		if (taskId == 1002) {
            stopLoadingAnim();
			mListView.postInvalidate();
			CommentInfoBean mCommentInfoBean = (CommentInfoBean) obj;
			// 判断返回code
			if (mCommentInfoBean == null) {
				// A null page only toasts; the list, the no-result text and the refresh indicators
				// are left as they were.
				ToastUtil.showErrorToast(mContext);
				return;
			}
			if (1 == mCommentInfoBean.code) {
				mTotalNum = mCommentInfoBean.totalPageNum;
				if (mTotalNum > 0) {
					mListView.setVisibility(View.VISIBLE);
					mTvNoresult.setVisibility(View.GONE);
					// 如果是刷新就清除集合数据
					if (mPageIndex == 1 && mList.size() > 0) {
						// mPageIndex 1 means a first load or a tab switch, so old rows are
						// replaced; later pages append.
						mList.clear();
					}
					List<TeacherPinJiaBean> list = mCommentInfoBean.list;
					int mSize = list.size();
					for (int i = 0; i < mSize; i++) {
						mList.add(list.get(i));
					}
					// After appending, load-more stays on only while mPageIndex < mTotalNum: page
					// 2 of 3 allows it, and page 3 of 3 stops it.
					mAdapter.notifyDataSetChanged();
					// 重置加载
					mListView.setCanLoadMore(mPageIndex < mTotalNum);
					mListView.onRefreshComplete(null);
					mListView.onLoadMoreComplete();
				} else {
					// 暂无结果
					mListView.setVisibility(View.GONE);
					// 如果是刷新就清除集合数据
					mList.clear();
					// Code 1 with zero pages means the request worked but there are no comments of
					// this type.
					mAdapter.notifyDataSetChanged();
					mListView.onRefreshComplete(null);
					mListView.onLoadMoreComplete();
					mListView.setCanLoadMore(false);
					mTvNoresult.setVisibility(View.VISIBLE);
					mTvNoresult.setText("暂无对应的评价内容哦");
				}
			} else {
				// 暂无结果
				mListView.setVisibility(View.GONE);
				// 如果是刷新就清除集合数据
				mList.clear();
				// Any code other than 1 empties the list and shows the type-specific empty text
				// from setTextViewNoResult.
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete(null);
				mListView.onLoadMoreComplete();
				mListView.setCanLoadMore(false);
				mTvNoresult.setVisibility(View.VISIBLE);
				setTextViewNoResult();
			}
		}
	}

	/**
	 * 设置隐藏该投诉的数据
	 */
	public void setCheckCATips() {
		// 显示投诉提示
		if (bean != null) {
			// Shows the complaint text and hides the other tip. The tips layout is added as a
			// non-selectable header only when a complaint exists and the header count is still 1,
			// so repeated bad-tab clicks add it once. Nothing happens while bean is null.
			if (TextUtils.isEmpty(bean.complaint)) {
				tv_tipstousu.setVisibility(View.GONE);
			} else {
				tv_tipstousu.setVisibility(View.VISIBLE);
				tv_tipstousu.setText(bean.complaint);
			}
			tv_tipsquexi.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(bean.complaint)
					&& mListView.getHeaderViewsCount() == 1) {
				mListView.addHeaderView(mTvTipsLayout, null, false);
			}

		}

	}

	/**
	 * 没有数据展示的根据类型展示不同的空文字提示
	 */
	private void setTextViewNoResult() {
		// Only types 1 and 2 have text; any other value keeps the current text.
		switch (mType) {
		case 1:
			mTvNoresult.setText(R.string.zero_favourable_comment);
			break;
		case 2:
			mTvNoresult.setText(R.string.zero_bad_comment);
			break;

		default:
			break;
		}
	}

	/**
	 * 分数
	 * 
	 * @param text
	 * @param start
	 * @param end
	 */
	private void setTextSpan(String text, int start, int end) {
		SpannableString styledText = new SpannableString(text);
		float proportion = 2.0f;// 缩放的比例
		// The end index is exclusive, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
		// edge outside the enlarged range.
		styledText.setSpan(new RelativeSizeSpan(proportion), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvTeaScore.setText(styledText);
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * mPageIndex is updated before the request is issued, so onPostExecute judges clearing and
	 * load-more against the page that was asked for.
	 */
	private void load(int page) {
		// 初始化
		mPageIndex = page;
		getTeaPinJiaListTask(mPageIndex);
	}

	@Override
	public void onLoadMore() {
		// Example: after page 2 this requests page 3.
		load(mPageIndex + 1);
	}

	// ---------------------------------------
	private static class CommentListTask extends BaseAsyncTask {

		/**
		 * Passed as the first argument of fetchCommentList; the activity fills it with
		 * AppConfig.userId.
		 */
		private String accessKey;
		private String teacherId;
		private int commentType;
		private int pageIndex;
		private int pageSize;

		public CommentListTask(Activity activity, String accessKey,
				String teacherId, int commentType, int pageIndex,
				int pageSize, BaseAsyncTask.TaskCallback callback, int taskId) {
			super(activity, callback, taskId);
			this.accessKey = accessKey;
			this.teacherId = teacherId;
			this.commentType = commentType;
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected Object doInBackground(Object[] os) {
			return loadComments((Void[]) os);
		}

		/**
		 * A JSONException yields null, which onPostExecute turns into an error toast.
		 */
		protected CommentInfoBean loadComments(Void... params) {
			CommentInfoBean b = null;
			try {
				b = TeacherDao.fetchCommentList(this.accessKey, this.teacherId,
						this.commentType, this.pageIndex, this.pageSize,
						this.mAppContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return b;
		}

	}

	private static class ScoreTask extends BaseAsyncTask {

		private String teacherId;

		public ScoreTask(Activity activity, String teacherId,
				BaseAsyncTask.TaskCallback callback, int taskId) {
			super(activity, callback, taskId);
			this.teacherId = teacherId;
		}

		/**
		 * Null on JSONException leads to the error toast in the task-1001 branch.
		 */
		protected TeacherScoreBean loadScore(Void... params) {
			TeacherScoreBean result = null;
			try {
				result = TeacherDao.fetchTeacherScore(AppConfig.userId, this.teacherId,
						this.mAppContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected Object doInBackground(Object[] os) {
			return loadScore((Void[]) os);
		}

	}
}
