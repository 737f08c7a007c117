/*
 * Shows the user's saved teachers in a paged list that supports pull-to-refresh and load-more, and
 * plays each teacher's audio clip on tap. Pages are fetched by a static AsyncTask that copies the
 * page number and size, and results come back to onPostExecute, which is routed by task id 1001.
 * Page 1 replaces mList and later pages append to it, with mTotalPageNum controlling whether
 * load-more stays on. Audio play, pause and switching between clips share state through
 * AppState.currentLessonIndex and AppState.isRecording, which onPause resets. Tapping a row opens
 * the teacher detail screen with that teacher's id.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.widget.loadingviewfinal.ListViewFinal;
import com.gardenor.afast.widget.loadingviewfinal.OnDefaultRefreshListener;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.PtrClassicFrameLayout;
import com.gardenor.afast.widget.loadingviewfinal.PtrFrameLayout;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.adapter.CollectTeacherAdapter;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.bean.CollectTeacherBean;
import com.gardenor.dasheng.bean.CollectTeacherResmsgBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的收藏--收藏外教
 */
public class MyCollectTeacherActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener, BaseAsyncTask.TaskCallback {
    private static final String TAG = MyCollectTeacherActivity.class.getName();
    /**
     * Backing list shared with mAdapter. It is mutated only in onPostExecute, after which the
     * adapter is notified.
     */
    private List<CollectTeacherBean> mList = new ArrayList<CollectTeacherBean>();
    private CollectTeacherAdapter mAdapter;//列表适配器
    private ListViewFinal mListView;
    private PtrClassicFrameLayout mPtrLayout;

    private RelativeLayout rl_collectTeacher_noTeaNoti;//没有收藏老师样式的提醒界面
    private TextView tv_collectTeacher_NotiContent;//没有收藏老师消息的提醒
    /**
     * 分页参数
     */
    private int mCurrentPage = 1;// 页数
    /**
     * Stays 0 until the first successful response and is overwritten from each response's
     * totalPage.
     */
    private int mTotalPageNum = 0;// 总页数
    /**
     * Sent with every request together with mCurrentPage.
     */
    private int mPageSize = 5;// 每页条目数

    private boolean mFistOpen = true;//是否第一次打开


    private Context mContext = MyCollectTeacherActivity.this;

    @Override
    public void setLayout() {
        // Unlike init and initData, this override does not call super.
        setContentView(initLayout(R.layout.activity_collect));
    }

    @Override
    public void setEventListener() {
        super.setEventListener();
        // Set here after init has found mListView, so row taps reach onItemClick.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "收藏的外教", "");
        mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_rv_layout);
        // Stops a sideways drag from starting a pull-to-refresh.
        mPtrLayout.disableWhenHorizontalMove(true);
        mListView = (ListViewFinal) findViewById(R.id.lv_collectTeacherList);

        rl_collectTeacher_noTeaNoti = (RelativeLayout) findViewById(R.id.rl_collectTeacher_noTeaNoti);
        rl_collectTeacher_noTeaNoti = (RelativeLayout) findViewById(R.id.rl_collectTeacher_noTeaNoti);
        tv_collectTeacher_NotiContent = (TextView) findViewById(R.id.tv_collectTeacher_NotiContent);
        // The empty-state panel stays hidden until a response says there are no teachers.
        rl_collectTeacher_noTeaNoti.setVisibility(View.GONE);

        initPullRefreshListView();
    }

    @Override
    public void initData() {
        super.initData();
        // The loading animation is stopped in onPostExecute, whatever the result.
        this.startLoadingAnim();
        this.LoadTeacherInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_seateacher_mp3play:// 播放
                // Play buttons carry a String tag of the form "index_url"; any other tag is
                // ignored.
                if (!(v.getTag() instanceof String)) {
                    return;
                }
                String tagStr = (String) v.getTag();
                String subStrings[] = tagStr.split("_", 2);
                LevelLogger.info(TAG, "获取到的音频信息" + tagStr);
                int lessonIndex = Integer.parseInt(subStrings[0]);
                String mp3Url = subStrings[1];

                // A tap on the clip that is already current toggles it. The first tap creates and
                // starts the player, the next pauses it, and the one after that resumes it.
                // AppState.isRecording ends up true only while the current clip is paused.
                if (lessonIndex == AppState.currentLessonIndex) {
                    if (null == mMediaPlayer) {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        PlayMp3(mp3Url);
                        AppState.isRecording = false;
                    } else if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        AppState.isRecording = true;
                    } else {
                        mMediaPlayer.start();
                        AppState.isRecording = false;
                    }
                    AppState.currentLessonIndex = lessonIndex;
                    // Redraws the rows so they reflect the new current index and pause state.
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A different clip stops and releases any existing player, then starts a new
                    // one from the tapped URL.
                    if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        AppState.isRecording = false;
                    }
                    stopMediaPlayer();
                    mMediaPlayer = new MediaPlayer();
                    PlayMp3(mp3Url);// 设置播放源就播放了
                    AppState.isRecording = false;
                    AppState.currentLessonIndex = lessonIndex;
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * 获取老师列表
     */
    private void LoadTeacherInfo() {
        // Each load fetches mCurrentPage with mPageSize rows. The id 1001 lets onPostExecute
        // recognise the result.
        LoadCollectTeacherTask loadTeacherTask = new LoadCollectTeacherTask(this, mCurrentPage, mPageSize, this, 1001);
        loadTeacherTask.execute(new Void[0]);
    }


    /**
     * 异步加载数据
     */
    private static class LoadCollectTeacherTask extends BaseAsyncTask {
        /**
         * Copied at construction, so later changes to mCurrentPage do not affect a task already
         * running.
         */
        private int page;
        private int pageSize;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchTeachers((Void[]) params);
        }

        public LoadCollectTeacherTask(Activity context, int page, int pageSize, BaseAsyncTask.TaskCallback callback, int taskId) {
            super(context, callback, taskId);
            this.page = page;
            this.pageSize = pageSize;
        }

        protected CollectTeacherResmsgBean fetchTeachers(Void... params) {
            CollectTeacherResmsgBean bean = null;
            try {
                // A JSONException is logged and yields null, which onPostExecute treats as nothing
                // to show.
                bean = TeacherDao.fetchCollectTeacherList(mAppContext, AppState.userId, page, pageSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }
    }

    /**
     * 初始化
     */
    private void initPullRefreshListView() {
        mPtrLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1, which makes onPostExecute clear the old
                // rows.
                mCurrentPage = 1;
                LoadTeacherInfo();// 刷新为第一页的数据
            }
        });
        // 设置加载更多监听器
        mListView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more advances the page only while pages remain. For example, with 3 total
                // pages, loads happen from pages 1 and 2 only.
                if (mCurrentPage < mTotalPageNum) {
                    ++mCurrentPage;
                    LoadTeacherInfo();
                }
            }
        });
        // 设置适配器
        mAdapter = new CollectTeacherAdapter(this, mList, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onPostExecute(Object aResult, int taskId) {
        // Results that arrive while the activity is finishing are dropped without touching the
        // views.
        if (isFinishing()) {// activity正在结束时
            return;
        }
        this.stopLoadingAnim();

        if (taskId == 1001) {
            CollectTeacherResmsgBean bean = (CollectTeacherResmsgBean) aResult;
            // Both spinners are ended before the null check, so they also stop when the fetch
            // failed.
            mPtrLayout.onRefreshComplete(); // 刷新完毕
            mListView.onLoadMoreComplete(); // 加载更多完毕
            if (null == bean) {
                return;
            }

            // A missing or unparsable total becomes 0, which takes the empty-state branch below.
            mTotalPageNum = DensityUtil.parseInt(bean.totalPage, 0);

            // Shows the server's remindMsg when there are no pages or no teacher list.
            if (mTotalPageNum == 0 || bean.TeaList == null) { // 一个也没有
                mListView.setVisibility(View.INVISIBLE);
                rl_collectTeacher_noTeaNoti.setVisibility(View.VISIBLE);
                tv_collectTeacher_NotiContent.setText(bean.remindMsg);
            } else {
                mListView.setVisibility(View.VISIBLE);
                rl_collectTeacher_noTeaNoti.setVisibility(View.INVISIBLE);
                // Only page 1 discards existing rows; other pages are appended.
                if (1 == mCurrentPage) {// 当加载第一页时，重新创建数据
                    mList.clear();
                }
                final List<CollectTeacherBean> list = bean.TeaList;
                for (int i = 0, size = list.size(); i < size; i++) {
                    CollectTeacherBean teacherBean = list.get(i);
                    mList.add(teacherBean);
                }
                // A response with pages but zero rows, with nothing already loaded, also shows the
                // empty panel. It returns before the adapter refresh.
                if (mList.size() == 0) { // 如果list里面没有数据则显示没数据加载
                    rl_collectTeacher_noTeaNoti.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    return;
                } else {
                    rl_collectTeacher_noTeaNoti.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();

                // Load-more is turned off once the last page is loaded. For example, page 2 of 2
                // turns it off and page 1 of 2 keeps it on.
                if (mCurrentPage >= mTotalPageNum) {
                    mListView.setHasLoadMore(false);
                } else {
                    mListView.setHasLoadMore(true);
                }

            }
        }
    }

    /**
     * ActivityPause
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page-level analytics session opened in onResume.
        MobclickAgent.onPageEnd(MyCollectTeacherActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
        /**
         * 重置播放下标
         */
        AppState.currentLessonIndex = -1;
        // Together with the index reset to -1, this makes the next play tap after returning take
        // the new-clip path in onClick.
        AppState.isRecording = false;
    }


    /**
     * ActivityResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Records the visit as an analytics event, then opens a page session that onPause closes.
        MobclickAgent.onEvent(getApplicationContext(), "Aboutclasstab", "收藏外教");
        MobclickAgent.onPageStart(MyCollectTeacherActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
        if (mFistOpen) {
            mFistOpen = !mFistOpen;
        }
        /**
         * 用户行为统计
         */
        DataCollect.onPvEvent(this, "PG_like_teacher");

    }


    /**
     * 跳转到老师详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only positions that index into mList open a detail screen; any other position is
        // ignored.
        if (position >= 0 && position < mList.size()) {
            // Navigation needs either Wi-Fi or another network connection; otherwise a no-network
            // notice is shown.
            if (!getWifi() && !getNetWork()) {
                UiUtil.showNoNetwork(mContext);
                return;
            }
            MobclickAgent.onEvent(getApplicationContext(),
                    "Toteacherdetailstype", "收藏外教");
            CollectTeacherBean bean = mList.get(position);
            Intent intent = new Intent(mContext, TeacherDetailActivity.class);
            // TeacherDetailActivity receives the teacher id under the "coll_tea_id" extra.
            intent.putExtra("coll_tea_id", bean.teaID);
            mContext.startActivity(intent);
        }
    }

    /**
     * 播放MP3
     */
    private void PlayMp3(String url) {

        // The toast is shown first because preparation is asynchronous and playback starts only
        // later.
        UiUtil.showToast2(mContext, "音频加载中请稍候...");
        try {
            mMediaPlayer.setDataSource(url);
            // Playback begins in onPrepared, not in this method.
            mMediaPlayer.prepareAsync();// prepare之后自动播放
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts the current mMediaPlayer field only if it is still set when
                    // preparation finishes.
                    if (null != mMediaPlayer) {
                        mMediaPlayer.start();
                    }
                }
            });
        } catch (IllegalStateException e) {
            // A bad URL or player state is only logged, so after the loading toast nothing plays.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity销毁时的操作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the adapter from the activity's lifecycle listeners when the screen is
        // destroyed.
        unregisterLifyCycleListener(mAdapter);
    }

}
