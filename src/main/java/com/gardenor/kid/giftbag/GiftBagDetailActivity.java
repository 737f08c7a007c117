/*
 * Shows the items of one gift bag in a two-column grid with paging, and lets each video item be
 * downloaded or, once downloaded, played. Pages come from GiftDetailPresenter through the
 * GiftDetailView callbacks: load-more raises mCurrentPage and asks again, and each new page is
 * appended to mList. Taps reach clickDownload through the adapter callback, which checks the
 * network and the format. startDownloadTask then marks the item, records it in mTasbMap and hands
 * it to the shared download manager. Download events return through mDownloadListener, which lets
 * the presenter update the matching item and redraws its row; with EXTRA_RESOURCE_ID, the matching
 * item downloads automatically.
 */
package com.gardenor.kid.giftbag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.widget.loadingviewfinal.OnLoadMoreListener;
import com.gardenor.afast.widget.loadingviewfinal.RecyclerViewFinal;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.CourseLauncher;
import com.gardenor.dasheng.util.FileSizeFormatter;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.downloader.DownloadManager;
import com.gardenor.downloader.DownloadManagerImpl;
import com.gardenor.downloader.real.db.TaskInfo;
import com.gardenor.kid.baseui.BaseActivity;
import com.gardenor.kid.bean.GiftDetailResp;
import com.gardenor.kid.dialog.TalkJuniorDialog;
import com.gardenor.kid.download.SimpleDownloadListener;
import com.gardenor.kid.download.ui.DownloadActivity;
import com.gardenor.kid.giftbag.adapter.GiftBagDetailAdapter;
import com.gardenor.kid.giftbag.presenter.GiftDetailPresenter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftBagDetailActivity extends BaseActivity implements GiftDetailView, GiftBagDetailAdapter.GiftAdapterCallback {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_GIFT_ID = "giftId";
    public static final String EXTRA_RESOURCE_ID = "resourceId";
    /**
     * 1-based page to request. Only load-more raises it, and onRetry asks for the current value
     * again.
     */
    public int mCurrentPage = 1;
    /**
     * Last page number from the latest response. Load-more stays on while mCurrentPage is below
     * it.
     */
    public int mTotalPageNum = 0;
    public RecyclerViewFinal mRecylerView;
    /**
     * Set from the intent in initView (0 when absent) and from a restored state in initParam. It
     * is sent with every page request.
     */
    public int giftId;
    public List<GiftDetailResp.GiftDetailBean> mList;
    public GiftBagDetailAdapter mAdapter;
    public GiftDetailPresenter mPresenter;
    protected DownloadManager mDownloader = DownloadManagerImpl.getInstance();
    /**
     * Copy of the download manager's task list, filled only in initView. Each new page is checked
     * against it in onLoadDataSuccess.
     */
    public List<TaskInfo> mContrastTasks;
    /**
     * Raw map from item id to item bean. Only startDownloadTask fills it, and it is passed to the
     * presenter on page load and when a download finishes.
     */
    public HashMap mTasbMap;
    /**
     * Title-bar download icon. It is the landing point of the flying icon, and its being non-null
     * guards against building the title view twice.
     */
    private ImageView mIvDownload;


    @Override
    public void initView(@Nullable View view) {
        // The same intent value as initParam's.
        giftId = getIntent().getIntExtra(EXTRA_GIFT_ID, 0);
        List<TaskInfo> taskList = mDownloader.getTaskList();
        mTasbMap = new HashMap();
        mContrastTasks = new ArrayList<>();
        mContrastTasks.addAll(taskList);
        // Registered here and removed in onDestroy.
        mDownloader.addListener(mDownloadListener);
        View rightView = createTitleRightView();
        setTitleBarRight(rightView);
        mRecylerView = (RecyclerViewFinal) findViewById(R.id.gift_detail);
        mAdapter = new GiftBagDetailAdapter(this, mList, this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecylerView.setLayoutManager(layoutManager);
        mRecylerView.setAdapter(mAdapter);
        // With no item animator, the frequent notifyItemChanged calls for download state redraw
        // rows without the default change animation.
        mRecylerView.setItemAnimator(null);
        mRecylerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Advancing first makes refresh ask for the next page.
                mCurrentPage++;
                refresh();
            }
        });
    }

    /**
     * Builds the title bar's right side in code, the icon followed by a label. A second call
     * throws, since mIvDownload is set only once.
     */
    private View createTitleRightView() {
        if (mIvDownload != null) {
            throw new IllegalStateException("view is only init once");
        }
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);

        mIvDownload = new ImageView(this);
        mIvDownload.setImageResource(R.drawable.icon_gift_download);
        view.addView(mIvDownload);

        TextView textView = new TextView(this);
        textView.setText("我的下载");
        textView.setTextColor(0xff1e1e1e);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.addView(textView);
        return view;
    }

    @Override
    public void onClickRight() {
        startActivity(new Intent(this, DownloadActivity.class));
    }

    @Override
    public void clickDownload(final int position, final GiftDetailResp.GiftDetailBean bean) {
        // Only the default, removed and done states act. Any other state, such as downloading,
        // falls out of the switch, so the tap does nothing.
        switch (bean.state) {
            case GiftDetailResp.STATE_DEFAULT:
            case GiftDetailResp.STATE_REMOVED:
                // Checks run in this order: no network, then an unsupported item (type not "video"
                // or is_downloadable not "1"), then a mobile connection. Each of the first two
                // shows a dismiss-only dialog and stops.
                if (!NetUtil.isNetworkAvailable(this)) {
                    final TalkJuniorDialog dialog = new TalkJuniorDialog(this);
                    dialog.withMessage("无网络链接，请检查网络设置后再次尝试下载！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
                if (!TextUtils.equals("video",bean.type) || !TextUtils.equals("1",bean.is_downloadable)) {
                    final TalkJuniorDialog dialog = new TalkJuniorDialog(this);
                    dialog.withMessage("资源格式不支持，请升级到最新版本再次尝试！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
                // On a mobile connection the item's size is shown first, and the download starts
                // only if the user picks continue. Otherwise it starts at once.
                if (NetUtil.isMobileConnection(this)) {
                    final TalkJuniorDialog dialog = new TalkJuniorDialog(this);
                    String message = getString(R.string.four_g_tips, FileSizeFormatter.format(Long.valueOf(bean.size)));
                    dialog.withTitle("温馨提示").withMessage(message)
                            .setPositiveButton("继续", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    startDownloadTask(position, bean);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).show();

                } else {
                    startDownloadTask(position, bean);
                }
                break;
            case GiftDetailResp.STATE_DONE:
                //已下载
                TaskInfo taskInfo = mDownloader.getTask(bean.content.video_url);
                if (taskInfo == null) {
                    return;
                }
                String filePath = taskInfo.filePath;
                File file = new File(filePath);
                // A missing file resets the item: the task is removed and the state returns to
                // default, so the next tap downloads again. The row is redrawn before the message
                // shows.
                if (!file.exists()) {
                    mDownloader.removeTask(taskInfo.url);
                    bean.state = GiftDetailResp.STATE_DEFAULT;
                    mAdapter.notifyItemChanged(position);
                    final TalkJuniorDialog dialog = new TalkJuniorDialog(this);
                    dialog.withMessage("绘本文件不存在或已损坏，请重新下载绘本！")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    // Opens the downloaded file together with the item's cover image and title.
                    CourseLauncher.launch(taskInfo.filePath, bean.cover_img,bean.title,this);
                }
                break;

        }
    }

    private void startDownloadTask(int position, GiftDetailResp.GiftDetailBean bean) {
        // When the item is laid out, its button supplies the image and start point of the flying
        // icon; otherwise no icon flies.
        final GiftBagDetailAdapter.VH vh = (GiftBagDetailAdapter.VH) mRecylerView.findViewHolderForAdapterPosition(position);
        if (vh != null) {
            add2Download(vh.giftBtnDownload, mIvDownload);
        }
        // State, row position and map entry are set before the task is added, so the row shows
        // downloading at once. The same map entry is what onFinish later passes to the presenter.
        bean.state = GiftDetailResp.STATE_DOWNLOADING;
        bean.index = position;
        mTasbMap.put(bean.id, bean);
        mAdapter.notifyItemChanged(position);
        // The task is keyed by the video URL, the same key clickDownload uses to look it up once
        // done. It carries the bean as JSON.
        mDownloader.addTask(bean.content.video_url, bean.title,
                "video", bean.toJson());
    }

    @Override
    public void initParam(@Nullable Bundle savedInstanceState) {
        // Only a restored state supplies the title and id here. On a fresh start this method sets
        // no title, and giftId comes from the intent in initView.
        if (savedInstanceState != null) {
            // The start arguments: the bag's name and id.
            String title = savedInstanceState.getString(EXTRA_TITLE, "");
            giftId = savedInstanceState.getInt(EXTRA_GIFT_ID, 0);
            initTitle(R.drawable.ic_back_black, title, 0);
        }
        mPresenter = new GiftDetailPresenter(this);
        mPresenter.attachView(this);
        mList = new ArrayList<>();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the analytics agent after the normal pause handling.
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // The listener sits on the shared download manager, so it is removed before the activity
        // goes away. This stops callbacks from touching this list and adapter.
        mDownloader.removeListener(mDownloadListener);
        super.onDestroy();
    }

    @Override
    public void loadData() {
        showPageLoading();
        mPresenter.getData(mCurrentPage, giftId);
    }

    /**
     * Unlike loadData, this shows no loading page; load-more calls it.
     */
    public void refresh() {
        mPresenter.getData(mCurrentPage, giftId);
    }

    @Override
    public void showError(String message) {
        showPageErrorDefault();
    }

    @Override
    public void showLoading() {
        showPageLoading();
    }

    @Override
    public void dissLoading() {
        hidePageLoading();
    }

    @Override
    public void showEmpty() {
        showPageEmptyDefault();
    }

    @Override
    public void onLoadDataSuccess(GiftDetailResp resp) {
        List<GiftDetailResp.GiftDetailBean> detailList = resp.list;
        // The presenter receives the new page with the task snapshot and the id map before the
        // page is appended. That way each new item's download state is set before its row is
        // bound.
        mPresenter.updateItemDownLoadState(detailList, mContrastTasks, mTasbMap);
        // The old size is where the insert starts: with 10 items and a page of 10, rows 10 to 19
        // are inserted.
        int size = mList.size();
        mList.addAll(detailList);
        mTotalPageNum = resp.last_page_no;
        mAdapter.notifyItemRangeInserted(size, detailList.size());
        mRecylerView.onLoadMoreComplete();
        // Load-more stays on while pages remain: on page 2 of 3 it is on, and on page 3 of 3 it is
        // off.
        mRecylerView.setHasLoadMore(mCurrentPage < mTotalPageNum);
        // Runs after every successful page, not only the first.
        autoDownloadResource();
    }

    /**
     * Downloads the item named by EXTRA_RESOURCE_ID. The extra's int becomes a string to match
     * bean ids, so 57 matches an item whose id is "57". The first match is flagged
     * downloadFromMessage and clicked.
     */
    private void autoDownloadResource() {
        if (shouldAutoDownloadBook(mList.size())) {
            Intent intent = getIntent();
            int resourceId = intent.getIntExtra(EXTRA_RESOURCE_ID, -1);
            String id = String.valueOf(resourceId);
            int index = -1;
            for (int i = 0; i < mList.size(); i++) {
                GiftDetailResp.GiftDetailBean detailBean = mList.get(i);
                if(TextUtils.equals(detailBean.id,id)) {
                    detailBean.downloadFromMessage = true;
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                final GiftDetailResp.GiftDetailBean bean = mList.get(index);
                final int position = index;
                // Posting defers the click until after this callback returns, which is after the
                // range insert has gone to the adapter.
                mRecylerView.post(new Runnable() {
                    @Override
                    public void run() {
                        clickDownload(position,bean);
                    }
                });
            }
        }
    }

    /**
     * Auto download applies only while the list holds 10 items or fewer and the intent carries a
     * resource id of 0 or more. With 11 items, or with the extra missing (-1), it is off.
     */
    private boolean shouldAutoDownloadBook(int size) {
        if (size > 10) {
            return false;
        }
        Intent intent = getIntent();
        int resourceId = intent.getIntExtra(EXTRA_RESOURCE_ID, -1);
        return (resourceId > -1);
    }

    @Override
    public void onRetry() {
        // A retry asks again for the page that failed: the first one, or the next one when
        // loading more failed.
        loadData();
    }


    /**
     * Flies a copy of the start image along a curve to the end view, shrinking it, then pulses the
     * end view. The copy is added to the window's decor view at the start's window position, and
     * each frame moves it by translation relative to that spot.
     */
    private void add2Download(ImageView start, final View end) {

        final ImageView goods = new ImageView(this);
        goods.setImageDrawable(start.getDrawable());
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

        final int[] mStartLoc = new int[2];
        start.getLocationInWindow(mStartLoc);
        final int[] mEnd = new int[2];
        end.getLocationInWindow(mEnd);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = mStartLoc[0];
        params.topMargin = mStartLoc[1];
        decorView.addView(goods, params);

        float fromX = mStartLoc[0];
        float fromY = mStartLoc[1];
        // endy holds the end view's window x and endx its window y, and both are used in those
        // roles below.
        float endy = mEnd[0];
        float endx = mEnd[1];
        Path mDestCartBezier = new Path();
        //起点
        mDestCartBezier.moveTo(fromX, fromY);
        //终点
        mDestCartBezier.quadTo((fromX + endy) / 2.6f, (fromY + endx) / 2.6f, endy, endx);
        final float[] mCurrentPosition = new float[2];
        final PathMeasure mPathMeasure = new PathMeasure(mDestCartBezier, false);
        // Animates the distance along the curve from 0 to its full length, over one second at
        // constant speed.
        ValueAnimator anim = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                // Translation is the path point minus the start, because the copy's margins
                // already place it at the start.
                float x = mCurrentPosition[0] - mStartLoc[0];
                float y = 0;
                y = mCurrentPosition[1] - mStartLoc[1];
                goods.setTranslationX(x);
                goods.setTranslationY(y);
                float alpha = 1;
                alpha = 1f - valueAnimator.getAnimatedFraction();
                // Scale goes from 1 at the start to 0.4 at the end; halfway it is 0.5 × 0.6 + 0.4
                // = 0.7.
                goods.setScaleX(alpha * 0.6f + 0.4f);
                goods.setScaleY(alpha * 0.6f + 0.4f);
            }
        });
        anim.start();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is removed from the decor view once it lands. The end view then scales
                // up to 1.5 and back to 1 over 200 ms.
                decorView.removeView(goods);
                AnimatorSet animation1 = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(end, "scaleX", 1f, 1.5f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(end, "scaleY", 1f, 1.5f, 1f);
                animation1.play(scaleX).with(scaleY);
                animation1.setDuration(200);
                animation1.start();


            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_acount_giftbag_detail;
    }

    /**
     * Receives download manager events. Only removal and finish change the list, each by letting
     * the presenter update the matching item and then redrawing the row at the index it returns.
     */
    private final TaskInfo.TaskListener mDownloadListener = new SimpleDownloadListener() {
        @Override
        public void onStart(TaskInfo taskInfo) {
            super.onStart(taskInfo);
            LevelLogger.debug("downLoad", "staonStartrt");
        }

        @Override
        public void onPause(TaskInfo taskInfo) {
        }

        @Override
        public void onDownloading(TaskInfo taskInfo) {
            LevelLogger.debug("downLoad", "onDownloading");
        }

        @Override
        public void onRemove(TaskInfo taskInfo) {
            int index = mPresenter.updateRemoveTaskSate(taskInfo, mList);
            mAdapter.notifyItemChanged(index);
        }

        @Override
        public void onError(TaskInfo taskInfo) {
            LevelLogger.debug("downLoad", "onError");
        }

        @Override
        public void onWait(TaskInfo taskInfo) {
            LevelLogger.debug("downLoad", "onWait");
        }

        @Override
        public void onFinish(TaskInfo taskInfo, File output) {
            LevelLogger.debug("downLoad", "onFinish");
            // Passes mTasbMap, whose entries come only from startDownloadTask on this screen.
            int index = mPresenter.updateItemDownLoadIngState(taskInfo, mTasbMap);
            mAdapter.notifyItemChanged(index);
        }

    };
}
