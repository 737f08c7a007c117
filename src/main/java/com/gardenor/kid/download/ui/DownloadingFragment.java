package com.gardenor.kid.download.ui;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.downloader.real.db.TaskInfo;
import com.gardenor.kid.download.SimpleDownloadListener;
import com.gardenor.kid.download.adapter.DownloadListAdapter;
import com.gardenor.downloader.real.DownloadTask;

import java.io.File;
import java.util.List;

/**
 * The "downloading" page: every task that has not finished (status 1 means finished). A task
 * leaves this page when it finishes or is removed.
 */
public class DownloadingFragment extends DownloadFragment {

    private final SimpleDownloadListener mTaskListener = new SimpleDownloadListener() {
        @Override
        public void onStart(TaskInfo task) {
            insertDownLoadItem(task);
            hideEmptyView();
        }

        @Override
        public void onWait(TaskInfo task) {
            updateDownLoadItem(task);
        }

        @Override
        public void onDownloading(TaskInfo task) {
            updateDownLoadItem(task);
        }

        @Override
        public void onPause(TaskInfo task) {
            updateDownLoadItem(task);
        }

        @Override
        public void onError(TaskInfo task) {
            updateDownLoadItem(task);
        }

        @Override
        public void onFinish(TaskInfo task, File file) {
            removeDownLoadItem(task);
            showEmptyView();
        }

        @Override
        public void onRemove(TaskInfo task) {
            removeDownLoadItem(task);
            showEmptyView();
        }
    };

    @Override
    public void init() {
        super.init();
        mAdapter.setListener(new DownloadListAdapter.DownloadClickListener() {
            @Override
            public void doDelete(TaskInfo taskInfo) {
                if (mUIListener != null) {
                    mUIListener.showDeleteDialog(taskInfo);
                }
            }

            @Override
            public void doResume(TaskInfo taskInfo) {
                // Same checks as "start all": no network shows the tip, mobile data asks first.
                if (!NetUtil.checkNet(getContext())) {
                    if (mUIListener != null) {
                        mUIListener.showTipDialog("无网络链接，请检查网络设置后再次尝试下载！");
                    }
                    return;
                }
                if (NetUtil.isMobileConnection(MainApplication.inst())) {
                    if (mUIListener != null) {
                        mUIListener.showMobileDialog(taskInfo);
                    }
                    return;
                }
                startDownLoad(taskInfo);
            }

            @Override
            public void doPause(TaskInfo taskInfo) {
                mDownloader.pauseTask(taskInfo.url);
            }
        });
        mDownloader.addListener(mTaskListener);
    }

    @Override
    protected void handleDownloadList(List<TaskInfo> list) {
        mData.clear();
        if (list != null) {
            for (TaskInfo task : list) {
                if (task.state != DownloadTask.STATE_FINISHED) {
                    mData.add(task);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        mDownloader.removeListener(mTaskListener);
        super.onDestroyView();
    }
}
