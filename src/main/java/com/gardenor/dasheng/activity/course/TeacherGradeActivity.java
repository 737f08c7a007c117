/*
 * Shows a teacher's student ratings as a tag cloud with good and bad counts above a paged list of
 * comments that can be switched between good and bad. initData starts two background tasks:
 * ScoreTask (request code 1001) fetches the tags and counts, and CommentTask (1002) fetches one
 * page of comments. Both report back through onPostExecute, which branches on the request code.
 * mType, mPageIndex and mList are shared state: load sets the page, each task captures the type
 * and page when it is created, and the result handler clears, appends or rolls back from them.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.adapter.TeacherPinJiaAdapter;
import com.gardenor.dasheng.bean.CommentInfoBean;
import com.gardenor.dasheng.bean.TeacherPinJiaBean;
import com.gardenor.dasheng.bean.TeacherScoreBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.PullRefreshListView;
import com.gardenor.dasheng.view.PullRefreshListView.PullRefreshListener;
import com.gardenor.dasheng.view.SequentialLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 老师评分
 */
public class TeacherGradeActivity extends AbsBaseActivity implements TaskCallback, PullRefreshListener {
    /**
     * Set to this in init and used when clearing messages after a failed task.
     */
    protected Context mContext = null;
    private PullRefreshListView mListView;
    private List<TeacherPinJiaBean> mList; // 评价列表集合
    private TeacherPinJiaAdapter mAdapter; // 列表项适配器
    private TextView mTvOpen; // 标签展开/收起
    private SequentialLayout mTags; // 老师的标签布局
    private TeacherScoreBean bean; // 老师评分
    /**
     * Compared with mPageIndex to decide whether load-more stays enabled, for example page 2 of 3
     * keeps it on and page 3 of 3 turns it off.
     */
    private int mTotalNum = 0; // 评论总页数
    private int mPageSize = 20; // 每页数据长度
    /**
     * Uses the same values as PRESS_GOOD_LINE and PRESS_BAD_LINE, so setTextViewNoResult can
     * switch on it directly.
     */
    private int mType = 1; // 好评差评类型（默认请求获取好评list集合）
    /**
     * Set by load before each request and stepped back by one when a later page fails, so the next
     * load-more asks for the same page again.
     */
    private int mPageIndex = 1; // 第几页（默认从第一页开始获取）
    private String mTeacherId = "";
    /**
     * Inflated once in init and attached as a non-selectable list header only while the bad tab is
     * shown and complaint text exists.
     */
    private View mTvTipsLayout; // 差评列表的提示头部
    private TextView tv_tipstousu,tv_tipsquexi;
    /**
     * Records the selected tab so a score result that arrives after the user picked the bad tab
     * can still show the tips header.
     */
    private boolean isSelGoodLable = true;

    /**
     * 好评差评的总数显示
     */
    private TextView mTvGoog, mTvBad,mTvNoresult;
    /**
     * 好评差评选中的线条
     */
    private TextView mLineBadPress, mLineGoodPress;
    /**
     * 点击了好评
     */
    public static final int PRESS_GOOD_LINE = 1;
    /**
     * 点击了差评
     */
    public static final int PRESS_BAD_LINE = 2;

    @Override
    public void setLayout() {
        super.setLayout();
        View view = initLayout(R.layout.activity_teachergrade_new);
        initTitle("学生评价");
        setContentView(view);
    }

    @Override
    public void init() {
        mContext = this;
        mListView = (PullRefreshListView) findViewById(R.id.plv_teaGrade_pinjianote_new);
        mList = new ArrayList<TeacherPinJiaBean>();
        mTvOpen = (TextView) findViewById(R.id.iv_teatags_open);
        mTvOpen.setOnClickListener(this);
        mTags = (SequentialLayout) findViewById(R.id.teacher_tags_grade);
        mTvGoog = (TextView) findViewById(R.id.tv_teafrade_pinjiaGood_new);
        mTvBad = (TextView) findViewById(R.id.tv_teafrade_pinjiaBad_new);
        mLineBadPress = (TextView) findViewById(R.id.tv_line_bad_press);
        mLineGoodPress = (TextView) findViewById(R.id.tv_line_good_press);
        // Inflated with no parent, so it is not shown until setCheckCATips adds it as a header.
        mTvTipsLayout=getLayoutInflater().inflate(R.layout.tea_grade_tips, null);
        tv_tipstousu=(TextView)mTvTipsLayout.findViewById(R.id.tv_tipstousu);
        tv_tipsquexi=(TextView)mTvTipsLayout.findViewById(R.id.tv_tipsquexi);
        
        mTvNoresult = (TextView) findViewById(R.id.tv_no_result);
        mTvGoog.setOnClickListener(this);
        mTvBad.setOnClickListener(this);

        mListView.setPullRefreshListener(this);
        // The adapter is given mList itself, so later clear and add calls followed by
        // notifyDataSetChanged update the list on screen.
        mAdapter = new TeacherPinJiaAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();

        // 获取数据
        startLoadingAnim(); // 加载中动画
        Intent intent = getIntent();
        mTeacherId = intent.getStringExtra("teacherId");
        // 获取老师的标签和好差评数量
        new ScoreTask(this, mTeacherId, this, 1001).execute(new Void[0]);
        mTvNoresult.setText("数据加载中...");
        // 请求获取老师评价列表的数据默认获取的为好评
        load(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_teafrade_pinjiaGood_new: // 选择查看显示好评点评
                whichLinePress(PRESS_GOOD_LINE);
                UiUtil.showLoading(this);
                // mType must be set before load, because CommentTask copies the type when it is
                // constructed.
                mType = 1;
                load(1);
                isSelGoodLable=true;
                // A header count of 2 is taken to mean the tips header is attached, so it is
                // removed only then.
                if(mListView.getHeaderViewsCount()==2){
					mListView.removeHeaderView(mTvTipsLayout);
				}
                break;

            case R.id.tv_teafrade_pinjiaBad_new: // 选择查看显示差评点评
            	whichLinePress(PRESS_BAD_LINE);
                mType = 2;
                UiUtil.showLoading(this);
                load(1);
                isSelGoodLable=false;
                // If the score result has not arrived yet, bean is null and this returns early;
                // the 1001 branch calls it again because isSelGoodLable is now false.
                setCheckCATips();
                break;
            case R.id.iv_teatags_open:
            	// Toggles between a limit of 2 lines and 0; any value other than 2 is treated as
            	// expanded, so the next tap collapses.
            	if(mTags.getMaxLines()==2){//需要全部展开
            		mTags.setMaxLines(0);
            		mTvOpen.setText("收起");
            		mTvOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
            	}else{
            		mTags.setMaxLines(2);
            		mTvOpen.setText("展开");
            		mTvOpen.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
            	}
                break;
        }
    }

    /**
     * 选中点击的是好评还是差评的线条显示
     *
     * @param position 1 点击了好评，2 点击了差评
     */
    private void whichLinePress(int position) {
        // The chosen label turns dark and the other grey, and only the chosen underline is
        // visible; other values change nothing.
        switch (position) {
            case PRESS_GOOD_LINE: // 点击了Good选中后者的颜色
                mTvBad.setTextColor(0xff999999);
                mTvGoog.setTextColor(0xff1E1E1E);
                mLineGoodPress.setVisibility(View.VISIBLE);
                mLineBadPress.setVisibility(View.GONE);
                break;
            case PRESS_BAD_LINE: // 点击了bad选中后者的颜色
                mTvGoog.setTextColor(0xff999999);
                mTvBad.setTextColor(0xff1E1E1E);
                mLineBadPress.setVisibility(View.VISIBLE);
                mLineGoodPress.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 老师评价列表的请求
     */
    private void getTeaPinJiaListTask(int mPageIndex) {// 老师的评论列表的接口请求
        // AppState.userId is passed into the task's url parameter, and request code 1002 routes
        // the result to the list branch.
        new CommentTask(this, AppState.userId, mTeacherId, mType, mPageIndex, mPageSize, this, 1002).execute(new Void[0]);
    }

    /**
     * 创建老师的多个标签布局
     *
     * @param tagsList 标签文本
     */
    private void buildTags(List<String> tagsList) {
        // A null or empty tag list hides both the tag layout and the expand toggle.
        if(null!=tagsList&&tagsList.size()>0){
        	mTags.setSpacing(DensityUtil.dip2px(10f), DensityUtil.dip2px(10f));
        	mTags.setMaxLines(2);
        	
        	int padV=DensityUtil.dip2px(4f);
        	int padH=DensityUtil.dip2px(6f);
        	int count=tagsList.size();
            for (int i = 0; i < count; i++) {
                TextView tv = new TextView(this);
                tv.setPadding(padH, padV, padH, padV);
                // Styles each tag by its index i, so neighbouring tags can look different.
                TeacherDetailActivity.createMutiColorTv(tv, i);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tv.setText(tagsList.get(i));

                mTags.addView(tv);
            }

            // Posting defers the overflow check until after the new tags are laid out, so
            // isOverflowed sees the 2-line limit applied.
            mTags.post(new Runnable() {	
    			@Override
    			public void run() {
    				// 判断是否需要折叠
                    if (mTags.isOverflowed()) {
                        mTvOpen.setVisibility(View.VISIBLE);
                    } else {
                        mTvOpen.setVisibility(View.GONE);
                    }
    			}
    		});
        }else{
        	mTags.setVisibility(View.GONE);
        	mTvOpen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostExecute(Object result, int requestCode) {
        // Results that arrive while the activity is finishing are dropped before any view is
        // touched.
        if (isFinishing()) {
            return;
        }
        UiUtil.dismissLoading();

        switch (requestCode) {
            case 1001:
                stopLoadingAnim();
                bean = (TeacherScoreBean) result;
                // A null result comes from ScoreTask catching a JSONException, and is handled as a
                // failure.
                if (bean == null) {
                    UiUtil.clearMessage(mContext);
                    return;
                }
                // Only code 1 fills the tags and counts; any other code just stops the loading
                // animation.
                if (1 == bean.code) {
                	buildTags(bean.tags);
                    mTvGoog.setText("好评(" + bean.good + ")");
                    mTvBad.setText("差评(" + bean.bad + ")");
                    // Covers the case where the user switched to the bad tab before the score
                    // arrived.
                    if(!isSelGoodLable){
                    	setCheckCATips();
                    }
                }
                break;
            case 1002:
                stopLoadingAnim();
                mListView.postInvalidate();
                CommentInfoBean mBean = (CommentInfoBean) result;
                // A null page result, for example a failed load-more from page 2 to page 3, steps
                // mPageIndex back to 2 so a retry requests page 3 again.
                if (mBean == null) {
                    UiUtil.clearMessage(mContext);
                    if (mPageIndex > 1) {
                        mPageIndex--;
                    }
                    mListView.onRefreshComplete();
                    mListView.onLoadMoreComplete();
                    return;
                }
                if (1 == mBean.code) {
                    mTotalNum = mBean.totalPageNum;
                    if (mTotalNum > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        mTvNoresult.setVisibility(View.GONE);
                        // Page 1 replaces the list, for a fresh load or a tab switch, while later
                        // pages append to it.
                        if (mPageIndex == 1 && mList.size() > 0) {
                            mList.clear(); // 根据页数来判断是否清空
                        }
                        List<TeacherPinJiaBean> nList = mBean.list;
                        int count=nList.size();
                        for(int i=0;i<count;i++){
                        	mList.add(nList.get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                        mListView.setCanLoadMore(mPageIndex < mTotalNum);
                        mListView.setLastUpdated(null);
                        mListView.onRefreshComplete();
                        mListView.onLoadMoreComplete();
                    } else {
                        // A total of zero pages clears the list and shows the generic empty
                        // message.
                        mListView.setVisibility(View.GONE);
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        mListView.setLastUpdated(null);
                        mListView.onRefreshComplete();
                        mListView.setCanLoadMore(false);
                        mTvNoresult.setVisibility(View.VISIBLE);
                        mTvNoresult.setText("暂无对应的评价内容哦");
                    }
                } else {
                    // A non-success code on a later page keeps the items already loaded and only
                    // undoes the page step.
                    if (mPageIndex > 1) {
                        mPageIndex--;
                        mListView.onRefreshComplete();
                        mListView.onLoadMoreComplete();
                        return;
                    }
                    // A failure on page 1 clears the list and shows a message that depends on the
                    // current tab.
                    mListView.setVisibility(View.GONE);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.setLastUpdated(null);
                    mListView.onRefreshComplete();
                    mListView.setCanLoadMore(false);
                    mTvNoresult.setVisibility(View.VISIBLE);
                    setTextViewNoResult();
                }

                break;
        }
    }
    /**
     * Shows the complaint text if there is any and always hides the second tip; the header is
     * added only when the count is 1 and complaint text exists, so calling this again does not add
     * it twice.
     */
    public void setCheckCATips(){
    	if(null==bean){
    		return;
    	}else{
    		if(TextUtils.isEmpty(bean.complaint)){
    			tv_tipstousu.setVisibility(View.GONE);
    		}else{
    			tv_tipstousu.setVisibility(View.VISIBLE);
    			tv_tipstousu.setText(bean.complaint);
    		}
    	tv_tipsquexi.setVisibility(View.GONE);
    	if(TextUtils.isEmpty(bean.complaint)){
    		return;
    	}
		if(mListView.getHeaderViewsCount()==1){
			mListView.addHeaderView(mTvTipsLayout,null,false);
		}
    	}
    }
    // 获取评论老师的info
    private static class ScoreTask extends BaseAsyncTask {
        private String teacherId;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchScore((Void[]) params);
        }

        public ScoreTask(Activity ctx, String teaId, TaskCallback callback, int requestCode) {
            super(ctx, callback, requestCode);
            teacherId = teaId;
        }

        protected TeacherScoreBean fetchScore(Void... params) {
            TeacherScoreBean sBean = null;

            try {
                // A JSONException is printed and null is returned, which onPostExecute treats as a
                // failure.
                sBean = TeacherDao.fetchTeacherScore(AppState.userId, teacherId, mAppContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sBean;
        }
    }

    // 获取评论列表信息
    private static class CommentTask extends BaseAsyncTask {
        /**
         * Receives AppState.userId from getTeaPinJiaListTask and passes it on as the first
         * argument of fetchCommentList.
         */
        private String url; // access_token
        private String teacherId; // 老师的id
        private int type; // 好评差评
        private int pageIndex; // 第几页
        private int pageSize; // 每页显示的条目数

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchComments((Void[]) params);
        }

        /**
         * Type and page are fixed when the task is built, so later changes to the activity's
         * fields do not affect a request already started.
         */
        public CommentTask(Activity ctx, String url, String teacherId, int type, int pageIndex, int pageSize, TaskCallback callback, int requestCode) {
            super(ctx, callback, requestCode);
            this.url = url;
            this.teacherId = teacherId;
            this.type = type;
            this.pageIndex = pageIndex; // 第几页
            this.pageSize = pageSize; // 每页多少条数据
        }

        protected CommentInfoBean fetchComments(Void... params) {
            CommentInfoBean infoBean = null;
            try {
                // As in ScoreTask, a parse error returns null, which leads to the page rollback in
                // onPostExecute.
                infoBean = TeacherDao.fetchCommentList(url, teacherId, type, pageIndex, pageSize, mAppContext);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return infoBean;
        }

    }

	/**
	 * Pull-to-refresh starts no request here; only tab clicks and load-more trigger loads.
	 */
	@Override
	public void onRefresh() {
	}

    /**
     * 根据类型来设置当前的页面没有结果
     *
     */
    private void setTextViewNoResult() {
        // A type value other than 1 or 2 leaves the text unchanged.
        switch (mType) {
            case PRESS_GOOD_LINE: // 好评没有结果时候文本信息展现
                mTvNoresult.setText(R.string.zero_favourable_comment);
                break;

            case PRESS_BAD_LINE: // 差评没有结果时候文本信息展现
                mTvNoresult.setText(R.string.zero_bad_comment);
                break;
        }
    }
    /**
     * Storing the page before starting the task lets onPostExecute compare the result against the
     * page that was requested.
     */
    private void load(int pageNum) {
    	mPageIndex = pageNum;
        /* 请求获取老师评价列表的数据 */
        getTeaPinJiaListTask(mPageIndex);
    }
	@Override
	public void onLoadMore() {
        // The index is moved forward at once, before the result is known, and onPostExecute moves
        // it back if the page fails.
        load(mPageIndex + 1);
	}
}
