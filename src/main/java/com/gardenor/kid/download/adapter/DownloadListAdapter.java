/*
 * Binds a list of TaskInfo download tasks to rows showing a name, size text and a progress bar
 * with a state icon, and turns clicks into DownloadClickListener calls. Each clickable view
 * carries its TaskInfo as its tag, so onClick reads the task from the clicked view and routes by
 * view id. The delete icon asks to delete. The progress bar, and the whole row once finished, go
 * through doClick, which picks open, resume or pause from the task state. Bindings that carry a
 * payload refresh only the progress bar and size text.
 */
package com.gardenor.kid.download.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.downloader.real.db.TaskInfo;
import android.text.format.Formatter;
import com.gardenor.kid.download.view.DownloadProgressBar;
import com.gardenor.downloader.real.DownloadTask;

import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.VH> implements View.OnClickListener {

    /**
     * Stored as given, so later changes to that list show up at the next bind. A null list gives
     * zero items.
     */
    public List<TaskInfo> mData;

    private DownloadClickListener mListener;

    public void setData(List<TaskInfo> data) {
        mData = data;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_download, parent, false);
        // The row gets the id tag_first so onClick can tell a whole-row tap apart from taps on the
        // progress bar or delete icon.
        itemView.setId(R.id.tag_first);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        TaskInfo item = mData.get(position);
        holder.mTvName.setText(item.name);
        holder.mIvDelete.setTag(item);
        holder.updateProgressBar(item);
        holder.mProgressBar.setOnClickListener(this);
        holder.mIvDelete.setOnClickListener(this);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);

        // Only the last row hides its divider. The else branch restores it, because a recycled
        // holder may have been the last row before.
        if (position == mData.size() - 1) {
            holder.mViewDivider.setVisibility(View.GONE);
        } else {
            holder.mViewDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        TaskInfo item = mData.get(position);
        Log.e("DownloadListAdapter", "payloads=" + payloads.toString());
        // An empty payload list means a full rebind, which the base class routes to the
        // two-argument onBindViewHolder. Any payload refreshes only the progress bar and size
        // text, leaving the name, tags and listeners as they were bound before.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        holder.updateProgressBar(item);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setListener(DownloadClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every view wired with this listener has a TaskInfo tag, set in onBindViewHolder or
        // updateProgressBar, so the cast holds.
        TaskInfo taskInfo = (TaskInfo) v.getTag();
        switch (v.getId()) {
            case R.id.download_state:
            case R.id.tag_first:
                // the whole item only reacts once the download is done
                if (v.getId() == R.id.tag_first && (taskInfo == null || taskInfo.state != DownloadTask.STATE_FINISHED)) {
                    break;
                }
                doClick(taskInfo);
                break;
            case R.id.download_delete:
                if (mListener != null) {
                    mListener.doDelete(taskInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps state to action: finished opens; stopped, paused or STATE_NONE resumes; downloading or
     * waiting pauses. Any other state does nothing, as does a null listener.
     */
    private void doClick(TaskInfo taskInfo) {
        switch (taskInfo.state) {
            case DownloadTask.STATE_FINISHED:
                if (mListener != null) {
                    mListener.doOpenVideo(taskInfo);
                }
                break;
            case DownloadTask.STATE_STOPPED:
            case DownloadTask.STATE_PAUSED:
            case DownloadTask.STATE_NONE:
                if (mListener != null) {
                    mListener.doResume(taskInfo);
                }
                break;
            case DownloadTask.STATE_DOWNLOADING:
            case DownloadTask.STATE_WAITING:
                if (mListener != null) {
                    mListener.doPause(taskInfo);
                }
                break;
            default:
                break;
        }
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvSize;
        DownloadProgressBar mProgressBar;
        ImageView mIvDelete;
        View mViewDivider;

        public VH(View view) {
            super(view);
            mProgressBar = (DownloadProgressBar) view.findViewById(R.id.download_state);
            mTvName = (TextView) view.findViewById(R.id.download_name);
            mTvSize = (TextView) view.findViewById(R.id.download_progress);
            mIvDelete = (ImageView) view.findViewById(R.id.download_delete);
            mViewDivider = view.findViewById(R.id.download_divider);
        }

        /**
         * Chooses the icon and size text per state. Downloading shows the pause icon with
         * downloaded/total, e.g. 512 KB of 2 MB. Finished shows the play icon and only the total.
         * Paused shows the download icon with a fixed paused label. Any other state shows the
         * pause icon with a waiting label.
         */
        private void updateProgressBar(TaskInfo taskInfo) {
            String size;
            Drawable bitmap;
            mProgressBar.setTag(taskInfo);
            String downloaded = Formatter.formatFileSize(itemView.getContext(), taskInfo.downloaded);
            String total = Formatter.formatFileSize(itemView.getContext(), taskInfo.total);
            switch (taskInfo.state) {
                case DownloadTask.STATE_FINISHED:
                    bitmap = itemView.getContext().getResources().getDrawable(R.drawable.icon_download_play);
                    size = total;
                    break;
                case DownloadTask.STATE_DOWNLOADING:
                    bitmap = itemView.getContext().getResources().getDrawable(R.drawable.icon_download_pause);
                    size = downloaded + "/" + total;
                    break;
                case DownloadTask.STATE_STOPPED:
                    bitmap = itemView.getContext().getResources().getDrawable(R.drawable.icon_download);
                    size = downloaded + "/" + total;
                    break;
                case DownloadTask.STATE_PAUSED:
                    bitmap = itemView.getContext().getResources().getDrawable(R.drawable.icon_download);
                    size = "已暂停";
                    break;
                default:
                    bitmap = itemView.getContext().getResources().getDrawable(R.drawable.icon_download_pause);
                    size = "等待中";
                    break;
            }
            mProgressBar.setmBitmapThumb(bitmap);
            // Max comes from total bytes and progress from downloaded bytes, so the bar fills as
            // downloaded approaches total.
            mProgressBar.setMax(taskInfo.total);
            mProgressBar.setProgress(taskInfo.downloaded);
            mTvSize.setText(size);
        }
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the actions
     * they handle.
     */
    public static class DownloadClickListener {
        public void doDelete(TaskInfo taskInfo) {}

        public void doOpenVideo(TaskInfo taskInfo) {}

        public void doResume(TaskInfo taskInfo) {}

        public void doPause(TaskInfo taskInfo) {}
    }
}
