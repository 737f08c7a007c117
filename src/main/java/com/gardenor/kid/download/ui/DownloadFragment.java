/*
 * Base for the two list pages on the download screen: it sets up the shared layout and
 * RecyclerView, shows free storage, and handles the pause-all, start-all and delete-all buttons.
 * Subclasses fill mData through handleDownloadList from the downloader's task list. They then use
 * the update, remove and insert helpers to keep rows in step with the adapter. Actions that need
 * confirmation go to the host activity through DownLoadUIListener, which later calls startDownLoad
 * or removeDownLoad back on this page. The listener is set in onAttach and cleared in onDetach.
 */
package com.gardenor.kid.download.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.downloader.DownloadManager;
import com.gardenor.downloader.DownloadManagerImpl;
import com.gardenor.downloader.real.db.TaskInfo;
import com.gardenor.kid.download.DownLoadUIListener;
import com.gardenor.kid.download.adapter.DownloadListAdapter;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载页面
 */
public abstract class DownloadFragment extends AbsNoTitleBaseFragment {
    @BindView(R.id.tv_space) TextView mTvSpace;
    @BindView(R.id.tv_delete_all) TextView mTvDeleteAll;
    @BindView(R.id.tv_pause_all) TextView mTvPauseAll;
    @BindView(R.id.download_divider) View mViewDivider;
    @BindView(R.id.tv_start_all) TextView mTvStartAll;
    @BindView(R.id.download_list) RecyclerView mDownloadList;
    @BindView(R.id.download_empty_stub) ViewStub mViewStubEmpty;
    /**
     * Empty-state view. It stays null until the stub is first inflated, since a ViewStub can be
     * inflated only once.
     */
    View mLayoutEmpty;

    protected DownloadListAdapter mAdapter;
    /**
     * The same list object is handed to the adapter in init, so each change here must be followed
     * by a matching notify call.
     */
    protected List<TaskInfo> mData = new ArrayList<TaskInfo>();
    protected DownloadManager mDownloader = DownloadManagerImpl.getInstance();
    /**
     * Host activity as listener. It stays null if the activity does not implement
     * DownLoadUIListener, and is cleared on detach.
     */
    protected DownLoadUIListener mUIListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof DownLoadUIListener) {
            mUIListener = ((DownLoadUIListener) activity);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        mDownloadList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DownloadListAdapter();
        mAdapter.setData(mData);
        mDownloadList.setAdapter(mAdapter);
        // Animations are off, so frequent progress updates redraw rows without a change animation.
        mDownloadList.setItemAnimator(null);
    }

    @Override
    public void initData() {
        super.initData();
        // Free bytes on the storage that holds the app's files directory.
        long space = getActivity().getFilesDir().getFreeSpace();
        // Decimal gigabytes, truncated. For example, 800,000,000 bytes gives 0 and turns the text
        // red, while 1,500,000,000 gives 1 and keeps it grey.
        long gb = space / 1000L / 1000L / 1000L;
        // 如果空间容量小于1G，变成红色
        if (gb < 1L) {
            mTvSpace.setTextColor(0xFFFF7171);
        } else {
            mTvSpace.setTextColor(0xFF999999);
        }
        String size = Formatter.formatFileSize(MainApplication.inst(), space);
        mTvSpace.setText("手机剩余容量:" + size);

        // The subclass decides which of the downloader's tasks go into mData.
        handleDownloadList(mDownloader.getTaskList());

        // Runs after the list is filled, so an empty result shows the empty layout.
        showEmptyView();
    }

    /**
     * 显示空的布局
     */
    protected void showEmptyView() {
        // Does nothing when mData has rows. It never makes the list visible again; hideEmptyView
        // does that.
        if (ListUtils.isEmpty(mData)) {
            mDownloadList.setVisibility(View.GONE);
            if (mLayoutEmpty == null) {
                mLayoutEmpty = mViewStubEmpty.inflate();
            }
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏空的布局
     */
    protected void hideEmptyView() {
        // Mirror of showEmptyView: acts only when mData has rows, and touches the empty layout
        // only if it was ever inflated.
        if (!ListUtils.isEmpty(mData)) {
            mDownloadList.setVisibility(View.VISIBLE);
            if (mLayoutEmpty != null) {
                mLayoutEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from initData with the downloader's full task list; implementations put the tasks
     * that belong on this page into mData.
     */
    protected abstract void handleDownloadList(List<TaskInfo> list);

    @Override
    @OnClick({R.id.tv_pause_all, R.id.tv_start_all, R.id.tv_delete_all})
    public void onClick(View v) {
        super.onClick(v);
        // Each button returns early when this page's list is empty.
        switch (v.getId()) {
            case R.id.tv_pause_all:
                if (ListUtils.isEmpty(mData)) {
                    return;
                }
                mDownloader.pauseAll();
                break;
            case R.id.tv_delete_all:
                if (ListUtils.isEmpty(mData)) {
                    return;
                }
                // Delete-all goes through the confirm dialog with a null task, which the host
                // turns into removeDownLoad(null).
                mUIListener.showDeleteDialog(null);
                break;
            case R.id.tv_start_all:
                if (ListUtils.isEmpty(mData)) {
                    return;
                }
                // Checks run in order. With no connection a tip is shown. A mobile connection asks
                // for confirmation with a null task. Only a connection that is neither starts all
                // at once.
                if (!NetUtil.checkNet(getContext())) {
                    if (mUIListener != null) {
                        mUIListener.showTipDialog("无网络链接，请检查网络设置后再次尝试下载！");
                    }
                    return;
                }
                // 如果是非WIFI环境，需要提示
                boolean isMobile = NetUtil.isMobileConnection(MainApplication.inst());
                if (isMobile) {
                    if (mUIListener != null) {
                        mUIListener.showMobileDialog(null);
                    }
                    return;
                }
                startDownLoad(null);
                break;
        }
    }

    /**
     * 任务状态刷新item
     */
    protected void updateDownLoadItem(TaskInfo source) {
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            TaskInfo task = mData.get(i);
            // Rows match by url, not identity. The first match copies state and sizes from the
            // source, and only that row is rebound, with a payload for a partial bind.
            if (TextUtils.equals(task.url, source.url)) {
                task.state = source.state;
                task.downloaded = source.downloaded;
                task.total = source.total;
                mAdapter.notifyItemChanged(i, "payload");
                break;
            }
        }
    }

    /**
     * 删除指定下载item
     */
    protected void removeDownLoadItem(TaskInfo source) {
        // Rows match by url. The first match gets the source's state and sizes, is removed from
        // mData, and the adapter is told its index.
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            TaskInfo task = mData.get(i);
            if (TextUtils.equals(task.url, source.url)) {
                task.state = source.state;
                task.downloaded = source.downloaded;
                task.total = source.total;
                mData.remove(task);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * 插入下载item
     */
    protected void insertDownLoadItem(TaskInfo task) {
        // contains uses TaskInfo's equals to skip duplicates. A new task goes to the end, and only
        // that position is announced.
        if (!mData.contains(task)) {
            mData.add(task);
            mAdapter.notifyItemInserted(mData.size() - 1);
        }
    }

    /**
     * 删除下载
     */
    protected void removeDownLoad(TaskInfo task) {
        if (task == null) {// 全部删除
            mDownloader.clearUnfinished();
        } else {// 删除单个
            // A single task is removed by its url.
            mDownloader.removeTask(task.url);
        }
    }

    /**
     * 开始下载(全部下载/单个item下载)
     */
    protected void startDownLoad(TaskInfo task) {
        // A null task means all tasks. A single task is added again with its stored url, name and
        // extra; the queue resumes the task it already holds for that url.
        if (task == null) {
            mDownloader.startAll();
        } else {
            mDownloader.addTask(task.url, task.name, null, task.extra);
        }
    }

    /**
     * 获取总文件大小
     */
    protected long getTotalFileSize() {
        // Sums total over every row of this page; for example, totals of 3,000 and 2,000 bytes
        // give 5,000.
        long size = 0;
        for (TaskInfo task : mData) {
            size += task.total;
        }
        return size;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the old activity; the start-all
        // path checks it for null.
        mUIListener = null;
    }

}
