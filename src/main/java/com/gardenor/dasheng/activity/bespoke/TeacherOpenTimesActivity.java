/*
 * Lists teachers with open class times, one page per request, with pull-to-refresh, load-more,
 * tap-to-open teacher details and a play/stop button for each teacher's audio clip. load sets the
 * page and starts LoadTeachersTask, whose result comes back in onPostExecute under task id 1001.
 * That method merges the page into mAllTeachers, which TeacherAdapter reads by reference, and
 * enables load-more while pages remain. Playback state lives in mPlayPosition, mLastPlayUrl,
 * mLastView and mViewIsShowPause: onClick and playMp3 set it, onCompletion, onRefresh and onPause
 * clear it, and getView reads it to pick each row's play or pause icon. The player is the
 * mMediaPlayer field inherited from the base activity.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.AllOpenTimesTeacherBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.PullRefreshListView;
import com.gardenor.userevent.DataCollect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TeacherOpenTimesActivity extends AbsBaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener, AdapterView.OnItemClickListener, BaseAsyncTask.TaskCallback, PullRefreshListView.PullRefreshListener {
    public static final String TAG = "TeacherOpenTimesActivity";
    private Context mContext = this;
    private ImageLoader mImageLoader;
    /**
     * URL of the clip most recently started; tapping a button with the same URL stops playback
     * instead of restarting it.
     */
    private String mLastPlayUrl;
    /**
     * The play button currently drawn as pause, kept so it can be reset when another clip starts.
     */
    private View mLastView;
    private PullRefreshListView mLvTeachers;
    private DisplayImageOptions mOptions;
    /**
     * Page most recently requested by load; it is set before the task starts and rolled back to
     * mShownPage if that request fails.
     */
    private int mPageIndex = 1;
    /** The last page shown; a failed load goes back to it. */
    private int mShownPage = 1;
    /**
     * Row index whose button shows the pause icon while mViewIsShowPause is true; -1 after stop,
     * refresh or pause matches no row. It starts at 0, which draws nothing special because
     * mViewIsShowPause starts false.
     */
    private int mPlayPosition;
    private TeacherAdapter mTeaAdapter;
    /**
     * Single list instance shared with TeacherAdapter; it is cleared and appended to in place,
     * never reassigned, so notifyDataSetChanged alone shows new data.
     */
    private List<AllOpenTimesTeacherBean.OpenTimeTeacherBean> mAllTeachers = new ArrayList<>();
    private int mTotalPage = 1;
    /**
     * Set when a clip starts and cleared when the same clip is tapped again to stop it.
     */
    private boolean mViewIsShowPause = false;

    /**
     * Fetches one page of teachers off the UI thread and hands the bean, or null on any failure,
     * to the callback with the given task id.
     */
    private static class LoadTeachersTask extends BaseAsyncTask {
        int pageIndex;

        public LoadTeachersTask(Activity activity, int pageIndex, BaseAsyncTask.TaskCallback taskCallback, int taskId) {
            super(activity, taskCallback, taskId);
            this.pageIndex = pageIndex;
        }

        protected AllOpenTimesTeacherBean loadTeachers(Void... voidArr) {
            AllOpenTimesTeacherBean allOpenTimesTeacherBean;
            try {
                allOpenTimesTeacherBean = TeacherDao.fetchAllOpenTimesTeachers(mAppContext, AppState.userId, this.pageIndex);
            } catch (Exception e) {
                LevelLogger.info(TeacherOpenTimesActivity.TAG, "获取红包数据出错的原因为...  " + e.toString());
                allOpenTimesTeacherBean = null;
            }
            return allOpenTimesTeacherBean;
        }

        @Override // com.gardenor.dasheng.util.BaseAsyncTask
        protected Object doInBackground(Object... objArr) {
            return loadTeachers((Void[]) objArr);
        }
    }

    public class TeacherAdapter extends BaseAdapter {
        private List<AllOpenTimesTeacherBean.OpenTimeTeacherBean> teachers;

        public TeacherAdapter(Context context, List<AllOpenTimesTeacherBean.OpenTimeTeacherBean> list) {
            // Besides keeping the list, the constructor fills the activity's shared image loader
            // and display options, which getView reads for every row.
            mImageLoader = ImageLoader.getInstance();
            mOptions = UiUtil.createEmptyPhotoOptions(mContext);
            this.teachers = list;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.teachers == null ? 0 : this.teachers.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return this.teachers == null ? null : this.teachers.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
            // tag only when convertView is null; otherwise the holder is read back from the tag,
            // and every field is overwritten below so nothing from the previous teacher survives.
            AllOpenTimesTeacherBean.OpenTimeTeacherBean openTimeTeacherBean = this.teachers.get(position);
            if (convertView == null) {
                ViewHolder viewHolder2 = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_tea_opentime, null);
                viewHolder2.nameView = (TextView) convertView.findViewById(R.id.tv_opentime_name);
                viewHolder2.numView = (TextView) convertView.findViewById(R.id.tv_opentime_num);
                viewHolder2.scoreView = (TextView) convertView.findViewById(R.id.tv_opentime_score);
                viewHolder2.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder2.lineView = convertView.findViewById(R.id.line);
                viewHolder2.europeView = (ImageView) convertView.findViewById(R.id.iv_opentime_europe);
                viewHolder2.commView = (ImageView) convertView.findViewById(R.id.iv_opentime_comm);
                viewHolder2.collTagView = (ImageView) convertView.findViewById(R.id.iv_opentime_colltag);
                viewHolder2.mp3PlayView = (ImageView) convertView.findViewById(R.id.iv_opentime_mp3play);
                viewHolder2.imgView = (ImageView) convertView.findViewById(R.id.iv_opentime_img);
                viewHolder2.scoreView = (TextView) convertView.findViewById(R.id.tv_opentime_score);
                convertView.setTag(viewHolder2);
                viewHolder = viewHolder2;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(openTimeTeacherBean.teaName);
            viewHolder.numView.setText(openTimeTeacherBean.classNum);
            viewHolder.scoreView.setText("评分：" + openTimeTeacherBean.score);
            viewHolder.timeView.setText(DateUtil2.getFriendlyTime(openTimeTeacherBean.opentime));
            TeacherOpenTimesActivity.this.mImageLoader.displayImage(openTimeTeacherBean.teaPic, viewHolder.imgView, TeacherOpenTimesActivity.this.mOptions);
            // Only the exact string "1" shows the badge.
            viewHolder.commView.setVisibility("1".equals(openTimeTeacherBean.isRecomm) ? View.VISIBLE : View.GONE);
            viewHolder.europeView.setVisibility("1".equals(openTimeTeacherBean.isEa) ? View.VISIBLE : View.GONE);
            viewHolder.collTagView.setVisibility("1".equals(openTimeTeacherBean.isCollected) ? View.VISIBLE : View.GONE);
            viewHolder.nameView.setText(openTimeTeacherBean.teaName);
            if (TextUtils.isEmpty(openTimeTeacherBean.mp3Url)) {
                // INVISIBLE keeps the button's space so rows without audio stay aligned.
                viewHolder.mp3PlayView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mp3PlayView.setVisibility(View.VISIBLE);
            }
            // The row at mPlayPosition shows the pause icon only while a clip is marked as
            // playing. For example, after tapping row 3, mPlayPosition is 3 and mViewIsShowPause
            // is true, so row 3 gets mp3pass and every other row gets mp3play.
            if (position == TeacherOpenTimesActivity.this.mPlayPosition) {
                if (TeacherOpenTimesActivity.this.mViewIsShowPause) {
                    viewHolder.mp3PlayView.setBackgroundResource(R.drawable.mp3pass);
                } else {
                    viewHolder.mp3PlayView.setBackgroundResource(R.drawable.mp3play);
                }
            } else {
                viewHolder.mp3PlayView.setBackgroundResource(R.drawable.mp3play);
            }
            // All buttons share the activity as their listener, so the URL and row index are
            // stored on the button under tag_first and tag_secend, and onClick reads them back to
            // know which teacher was tapped.
            viewHolder.mp3PlayView.setOnClickListener(TeacherOpenTimesActivity.this);
            viewHolder.mp3PlayView.setTag(R.id.tag_first, openTimeTeacherBean.mp3Url);
            viewHolder.mp3PlayView.setTag(R.id.tag_secend, Integer.valueOf(position));
            // The divider line is hidden only on the last row.
            if (position == this.teachers.size() - 1) {
                viewHolder.lineView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView nameView;
        TextView scoreView;
        TextView numView;
        ImageView europeView;
        ImageView commView;
        ImageView imgView;
        ImageView collTagView;
        TextView timeView;
        View lineView;
        ImageView mp3PlayView;

        private ViewHolder() {
        }
    }

    @Override
    public void setLayout() {
        super.setLayout();
        setContentView(initLayout(R.layout.activity_teacher_opentimes));
    }

    @Override
    public void init() {
        super.init();
        initTitle(getResources().getDrawable(R.drawable.ic_back_black), "外教开课啦", "");
        this.mLvTeachers = (PullRefreshListView) findViewById(R.id.lv_opentimes);
        this.mLvTeachers.setOnItemClickListener(this);
        this.mLvTeachers.setDivider(null);
        this.mLvTeachers.setPullRefreshListener(this);
        // Load-more stays off until a page arrives and onPostExecute knows the total page count.
        this.mLvTeachers.setCanLoadMore(false);
        this.mLvTeachers.setCanRefresh(true);
    }

    @Override
    public void initData() {
        super.initData();
        startLoadingAnim();
        load(1);
    }

    /**
     * Sets mPageIndex before the request starts so onPostExecute knows which page the result
     * belongs to; 1001 is the id onPostExecute checks.
     */
    private void load(int i) {
        this.mPageIndex = i;
        new LoadTeachersTask(this, this.mPageIndex, this, 1001).execute(new Void[0]);
    }

    @Override
    public void onPostExecute(Object obj, int i) {
        // A result that arrives after the activity has started finishing is dropped, so no views
        // are touched.
        if (isFinishing()) {
            return;
        }
        stopLoadingAnim();
        if (i == 1001) {
            AllOpenTimesTeacherBean allOpenTimesTeacherBean = (AllOpenTimesTeacherBean) obj;
            // On failure with nothing on screen, the list is hidden behind a full error hint. With
            // data already shown, the list stays, a toast appears and mPageIndex rolls back. For
            // example, with page 2 shown, a failed load(3) resets mPageIndex to 2, so the next
            // load-more asks for page 3 again instead of 4.
            if (allOpenTimesTeacherBean == null) {
                this.mLvTeachers.onRefreshComplete(null);
                this.mLvTeachers.onLoadMoreComplete();
                if (this.mAllTeachers.isEmpty()) {
                    this.mLvTeachers.setVisibility(View.GONE);
                    showErrorHint("网络连接失败，请重试", R.drawable.icon_no_internet);
                } else {
                    this.mPageIndex = this.mShownPage;
                    UiUtil.showToast2(this.mContext, "网络连接失败，请重试");
                }
                return;
            }
            this.mLvTeachers.setVisibility(View.VISIBLE);
            this.mTotalPage = DensityUtil.parseInt(allOpenTimesTeacherBean.totalPage, 1);
            // A total of 0 pages means there are no teachers at all; the empty hint replaces the
            // content and the list data is left unchanged.
            if (this.mTotalPage == 0) {
                showErrorHint("暂无外教开课，一会再来看看吧！", R.drawable.icon_empty_content, false);
                return;
            }
            // Page 1 replaces the list (first load or refresh); later pages append to it.
            if (this.mPageIndex == 1) {
                this.mAllTeachers.clear();
            }
            this.mAllTeachers.addAll(allOpenTimesTeacherBean.allTeaList);
            this.mShownPage = this.mPageIndex;
            if (this.mTeaAdapter == null) {
                this.mTeaAdapter = new TeacherAdapter(this.mContext, this.mAllTeachers);
                this.mLvTeachers.setAdapter(this.mTeaAdapter);
            } else {
                this.mTeaAdapter.notifyDataSetChanged();
            }
            // Load-more is enabled only while pages remain: after page 2 of 3 it stays on, and
            // after page 3 of 3 it turns off.
            this.mLvTeachers.setCanLoadMore(this.mPageIndex < this.mTotalPage);
            this.mLvTeachers.onRefreshComplete(null);
            this.mLvTeachers.onLoadMoreComplete();
        }
    }

    /**
     * Marks the clip as playing before any audio starts, so the toast and pause icon appear while
     * the stream prepares.
     */
    private void playMp3(String str) {
        UiUtil.showToast2(this.mContext, "音频加载中请稍候...");
        this.mViewIsShowPause = true;
        this.mLastPlayUrl = str;
        if (this.mMediaPlayer == null) {
            this.mMediaPlayer = new MediaPlayer();
        }
        try {
            this.mMediaPlayer.setDataSource(str);
            // prepareAsync returns at once; playback starts only when the prepared listener fires.
            this.mMediaPlayer.prepareAsync();
            this.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override // android.media.MediaPlayer.OnPreparedListener
                public void onPrepared(MediaPlayer mediaPlayer) {
                    TeacherOpenTimesActivity.this.mMediaPlayer.start();
                }
            });
            this.mMediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.iv_opentime_mp3play) {
            com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Openclasslist", "点击老师录音播放");
            String str = (String) view.getTag(R.id.tag_first);
            // mPlayPosition is taken from the tapped button before either branch runs, so getView
            // highlights that row.
            this.mPlayPosition = ((Integer) view.getTag(R.id.tag_secend)).intValue();
            // Tapping the clip started last acts as stop: its button returns to the play icon, the
            // tracking fields clear and the player is released. Because mLastPlayUrl is null after
            // completion, refresh or pause, a tap at those times takes the start path instead.
            if (str.equals(this.mLastPlayUrl)) {
                view.setBackgroundResource(R.drawable.mp3play);
                this.mLastView = null;
                this.mLastPlayUrl = null;
                if (this.mMediaPlayer != null) {
                    this.mMediaPlayer.release();
                    this.mMediaPlayer = null;
                    this.mViewIsShowPause = false;
                    return;
                }
                return;
            }
            // Switching to another teacher while audio is playing or loading first resets the
            // previous button and releases the old player.
            if (this.mMediaPlayer != null) {
                if (this.mLastView != null) {
                    this.mLastView.setBackgroundResource(R.drawable.mp3play);
                }
                this.mMediaPlayer.release();
                this.mMediaPlayer = null;
            }
            view.setBackgroundResource(R.drawable.mp3pass);
            this.mLastView = view;
            playMp3(str);
            // Redraws every visible row so icons follow mPlayPosition, including the previously
            // playing row if its button view was recycled.
            this.mTeaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        startLoadingAnim();
        load(1);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh stops any playback and clears the tracking fields before reloading page
        // 1, because row positions may change with the new data.
        this.mLastPlayUrl = null;
        this.mLastView = null;
        this.mPlayPosition = -1;
        stopMediaPlayer();
        load(1);
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclasslist", "下拉刷新");
    }

    @Override
    public void onLoadMore() {
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclasslist", "上拉加载更多");
        // Requests the page after the one last requested; mPageIndex was already rolled back if
        // that request failed.
        load(this.mPageIndex + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclasslist", "点击进入老师详情页");
        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Toteacherdetailstype", "老师开课列表头像");
        // List positions run one ahead of mAllTeachers here, so i - 1 maps back; for example, a
        // tap reported at position 1 opens the first teacher.
        AllOpenTimesTeacherBean.OpenTimeTeacherBean openTimeTeacherBean = this.mAllTeachers.get(i - 1);
        Intent intent = new Intent(this.mContext, TeacherDetailActivity.class);
        intent.putExtra("coll_tea_id", openTimeTeacherBean.teaID);
        this.mContext.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Aboutclasstab", "外教开课列表");
        // Redraws rows on return so the icons reflect the play state cleared in onPause.
        if (this.mTeaAdapter != null) {
            this.mTeaAdapter.notifyDataSetChanged();
        }
        DataCollect.onPvEvent(this, "PG_Teacher_open_slot");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears tracking so that, after return, the next tap on any button, even the one that was
        // playing, goes down the start path in onClick.
        this.mLastPlayUrl = null;
        this.mLastView = null;
        this.mPlayPosition = -1;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Runs when a clip ends: the player is released and the state cleared. mViewIsShowPause
        // stays true, but with mPlayPosition at -1 no row is drawn as pause.
        this.mMediaPlayer.release();
        this.mMediaPlayer = null;
        this.mLastView = null;
        this.mLastPlayUrl = null;
        this.mPlayPosition = -1;
        this.mTeaAdapter.notifyDataSetChanged();
    }
}
