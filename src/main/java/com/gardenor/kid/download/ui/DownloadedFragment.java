package com.gardenor.kid.download.ui;

import com.gardenor.dasheng.util.CourseLauncher;
import com.gardenor.downloader.real.db.TaskInfo;
import com.gardenor.kid.bean.GiftDetailResp;
import com.gardenor.kid.download.SimpleDownloadListener;
import com.gardenor.kid.download.adapter.DownloadListAdapter;
import com.gardenor.downloader.real.DownloadTask;

import java.io.File;
import java.util.List;

/**
 * The "downloaded" page: every finished task (status 1). A tap opens the file; a task comes in
 * when it finishes and leaves when it is removed.
 */
public class DownloadedFragment extends DownloadFragment {

    private final SimpleDownloadListener mTaskListener = new SimpleDownloadListener() {
        @Override
        public void onFinish(TaskInfo task, File file) {
            insertDownLoadItem(task);
            hideEmptyView();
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
            public void doOpenVideo(TaskInfo taskInfo) {
                // The gift bag stores its resource as JSON in the task's extra; its cover shows
                // on the player page.
                String cover = null;
                if (taskInfo.extra != null) {
                    GiftDetailResp.GiftDetailBean bean = GiftDetailResp.GiftDetailBean.fromJson(taskInfo.extra);
                    cover = bean == null ? null : bean.cover_img;
                }
                CourseLauncher.launch(taskInfo.filePath, cover, taskInfo.name, getActivity());
            }
        });
        mDownloader.addListener(mTaskListener);
    }

    @Override
    protected void handleDownloadList(List<TaskInfo> list) {
        mData.clear();
        if (list != null) {
            for (TaskInfo task : list) {
                if (task.state == DownloadTask.STATE_FINISHED) {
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
