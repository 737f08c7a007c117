/*
 * Backs a reply list under a post detail header and drives one shared MediaPlayer that plays
 * either a reply's audio or the main post's audio, never both at once. Reply clicks
 * (onAudioClicked) and header clicks (onAudioPlayClick) set the static playingComment or
 * playingContent marker. Each then either plays a cached local file or starts a download whose
 * success callback plays it, but only if the marker still points to that item. A WeakHandler
 * carries header refreshes and a once-per-second progress loop. Lifecycle callbacks set
 * inBackground, which blocks starting playback, and release and onDestroy clear the static
 * markers.
 */
package com.gardenor.dasheng.community.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardenor.dasheng.community.share.AudioFocusHelper;
import com.gardenor.dasheng.community.data.CommentListBean.PostCommentModel;
import com.gardenor.dasheng.community.data.ContentBean;
import com.gardenor.dasheng.community.view.PostCommentItemView;
import com.gardenor.dasheng.community.view.PostContentLayoutView.AudioPlayView;
import com.gardenor.dasheng.community.view.PostDetailHeaderView;
import com.gardenor.dasheng.core.ActivityLifeCycleListener;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.util.cache.file.util.AudioFileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情的回复列表适配器，同时负责主帖和回复音频的下载与播放
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PostCommentAdapter extends BaseAdapter implements AudioManager.OnAudioFocusChangeListener, PostCommentItemView.OnCommentActionListener,
        PostDetailHeaderView.PostDetailHeaderListener, ActivityLifeCycleListener, DownloadListener, WeakHandler.MessageListener {
    // 存储音频的文件夹
    public static final String RECEIVE_FOLDER = "receive";
    /**
     * MSG_REFRESH only redraws the header audio view; MSG_PROGRESS also copies the player position
     * into playingContent and reschedules itself.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_PROGRESS = 2;

    /**
     * Built with this adapter as the focus listener, so losing focus permanently reaches
     * onAudioFocusChange; requestFocus gates every playFile call.
     */
    private AudioFocusHelper audioController;
    private List<PostCommentModel> comments;
    private Context context;
    private PostDetailHeaderView headerView;

    private boolean playbackStarted = false;
    private MediaPlayer mediaPlayer;
    private PowerManager.WakeLock wakeLock;

    // 当前播放的回复
    public static PostCommentModel playingComment = null;

    // 当前播放的主帖音频
    public static ContentBean playingContent = null;

    /**
     * Optional; when null, item and reply clicks are silently dropped.
     */
    private CommentPlayListener listener;

    private boolean completed = false;

    /**
     * Set by onPause and cleared by onResume; while true, finished downloads only record their
     * local path and do not start playback.
     */
    private boolean inBackground = false;

    /**
     * Every download started here is recorded so cancelDownloads can stop the running ones when
     * the user switches to another audio item.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
    /**
     * Messages are delivered back to handleMsg on the thread that created the handler.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * The header's listener is set to this adapter so header audio clicks and seeks arrive in
     * onAudioPlayClick and onAudioSeek; headerView may be null.
     */
    public PostCommentAdapter(Context context, List<PostCommentModel> messages, PostDetailHeaderView headerView) {
        this.comments = messages;
        this.headerView = headerView;
        if (headerView != null) {
            headerView.setListener(this);
        }
        this.context = context;
        audioController = new AudioFocusHelper(context, this);
    }

    @Override
    public void handleMsg(Message message) {
        // The progress branch ends the loop by not rescheduling when there is no player, it has
        // stopped, or no post audio is the current item.
        switch (message.what) {
        case MSG_REFRESH:
            if (headerView != null) {
                headerView.refreshAudio();
            }
            break;
        case MSG_PROGRESS:
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }

            if (playingContent != null) {
                // Converts milliseconds to whole seconds with integer division, e.g. 65400 ms
                // becomes 65; seeks later multiply back by 1000.
                playingContent.currentProgress = mediaPlayer.getCurrentPosition() / 1000;
                if (headerView != null) {
                    headerView.refreshAudio();
                }
                // Re-posting here makes a one-second polling loop that runs until playback stops
                // or cancelProgressUpdate removes the pending message.
                postProgressUpdate();
            }
            break;
        }
    }

    /**
     * 注册播放监听
     */
    public void setPlayListener(CommentPlayListener playListener) {
        this.listener = playListener;
    }

    /**
     * 播放状态改变
     */
    private void postRefresh() {
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH;
        handler.sendMessage(msg);
    }

    /**
     * 播放进度更新
     */
    private void postProgressUpdate() {
        Message msg = Message.obtain();
        msg.what = MSG_PROGRESS;
        // The one-second delay sets the progress granularity shown in the header.
        handler.sendMessageDelayed(msg, 1 * 1000);
    }

    /**
     * 取消任务
     */
    private void cancelProgressUpdate() {
        // Removes only pending progress messages; queued refresh messages are left to run.
        handler.removeMessages(MSG_PROGRESS);
    }

    /**
     * 没有回复时用一个空View占位
     */
    @Override
    public int getCount() {
        // A null or empty list still reports one row so the list can show the placeholder view.
        if (comments == null || comments.size() == 0) return 1;

        return comments.size();
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the empty placeholder and type 1 is a reply row.
        return 2;
    }

    /**
     * <p>
     * Returns the item view type of the item at the given position for the purposes of view recycling.
     * </p>
     * 
     * <p>
     * The item view type returned by this method must be an integer between 0 (inclusive) and {@link #getViewTypeCount()}
     * (exclusive). If {@link #hasStableIds()} is false, the recycler will discard scrap views whose types don't match the next
     * requested view.
     * </p>
     * 
     * @param position
     *            The position of the item within the adapter's data set whose view type we want.
     * @return An integer between 0 and {@link #getViewTypeCount()} minus 1, inclusive.
     */
    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so every row shares one type at any
        // given time.
        if (comments == null || comments.size() == 0) return 0;
        return 1;
    }

    @Override
    public Object getItem(int position) {
        if (comments == null) return null;
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The placeholder is a bare View with no data, so any recycled view can be returned as
            // is.
            return convertView == null ? new View(context) : convertView;
        } else {
            PostCommentItemView itemView;
            if (convertView == null) {
                itemView = new PostCommentItemView(context, this);
            } else {
                // ListView hands back only views of the same type, so a recycled type-1 view is
                // always a PostCommentItemView.
                itemView = (PostCommentItemView) convertView;
            }
            itemView.setData(comments.get(position));
            // Only the final row hides its divider, e.g. with 3 replies the row at position 2.
            if (position == getCount() - 1) {
                itemView.setDividerVisible(false);
            } else {
                itemView.setDividerVisible(true);
            }
            return itemView;
        }
    }

    /**
     * Creates the player once with its listeners; later calls reset it to the idle state so
     * setDataSource can be called again. Callers also use this to stop whatever is playing.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            // 实例化并初始化mediaPlayer
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion, both markers are cleared and post progress returns to 0, so
                    // the next play of that post starts from the beginning.
                    if (playingComment != null) {
                        playingComment = null;
                    }
                    if (playingContent != null) {
                        playingContent.pause = true;
                        playingContent.isAudioDownloading = false;
                        playingContent.currentProgress = 0;
                        playingContent = null;

                        // Playback has ended, so the header progress loop is stopped.
                        cancelProgressUpdate();
                    }
                    audioController.useSpeaker();
                    completed = false;

                    notifyDataSetChanged();
                    postRefresh();
                }

            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d("audio_debug", "error--:" + what + "|||" + extra);
                    // Returning false makes MediaPlayer call the completion listener afterwards,
                    // which clears the playing state.
                    return false;
                }
            });

        } else {
            Log.d("audio_debug", "调用reset");
            // reset discards the current data source and position, so a stopped reply cannot
            // resume mid-way.
            mediaPlayer.reset();
        }
    }

    /**
     * 这个回调只是提示了焦点丢失或者获得，而没有对播放具体的动作 需要自己根据情况做处理
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a permanent loss acts: it abandons focus and fully releases the player and markers.
        // Transient losses and regaining focus leave playback untouched.
        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            // 暂时失去AudioFocus，但是很快就会重新获得。在这种情况下应该暂停所有声音，但是不必释放当前的资源。而且我们预期很快就可以重新获得所需的音频焦点。
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            // 暂时失去了对audio focus，但是仍然允许持续播放音频（以较小的音量）。意思是说我们的app不需要获得真正的audio focus,但是应该暂时降低APP的音量。
            break;
        case AudioManager.AUDIOFOCUS_LOSS:
            audioController.abandonFocus();
            release();
            break;
        case AudioManager.AUDIOFOCUS_GAIN:
            break;
        }
    }

    /**
     * 播放本地音频文件，path 为要播放的本地文件路径
     */
    private boolean playFile(String path) {
        // 请求控制音频焦点
        if (audioController.requestFocus()) {
            try {
                // Requires the player to be freshly created or reset by initMediaPlayer; prepare
                // is synchronous and blocks until the file is ready.
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
                return true;
            } catch (IOException e1) {
                // Both failure types show the same toast and report false, so callers skip setting
                // playing state.
                UiUtil.showToast2(context.getApplicationContext(), "播放音频失败，请重试");
                return false;
            } catch (IllegalStateException e) {
                UiUtil.showToast2(context.getApplicationContext(), "播放音频失败，请重试");
                return false;
            }
        }
        // When focus is denied, this returns false without a toast.
        return false;
    }

    @Override
    public void onItemClicked(PostCommentItemView itemView) {
        if (listener != null) {
            // Item clicks are forwarded as onCommentPlay and reply clicks as onCommentStop; the
            // adapter itself does not play anything here.
            listener.onCommentPlay(itemView.postModel);
        }
    }

    @Override
    public void onReplyClicked(PostCommentItemView itemView) {
        if (listener != null) {
            listener.onCommentStop(itemView.postModel);
        }
    }

    /**
     * 播放声音评论，如果没下载，则下载，如果下载完成，则播放
     */
    private void playComment(PostCommentModel commentModel) {
        // getAudioFile returns null for an empty URL or an uncreatable file, and then neither
        // branch runs; the toast was already shown there.
        String audioUrl = commentModel.content.audioUrl;
        File file = getAudioFile(audioUrl);
        if (file != null && file.exists()) {// 已存在
            String path = file.getAbsolutePath();
            playDownloadedComment(commentModel, path);
            postRefresh();
            notifyDataSetChanged();
        } else if (file != null) {
            startDownload(audioUrl, commentModel, file);
            // Marks the row as downloading so the item view can show it; a repeat click on this
            // row is ignored while the flag is set.
            commentModel.isAudioDownloading = true;
            notifyDataSetChanged();
        }
    }

    /**
     * 播放主帖音频 如果没下载，则下载，如果下载完成，则播放
     */
    private void playContent(ContentBean content) {
        // For the main post, the audio URL is stored in the content field itself.
        String audioUrl = content.content;
        File file = getAudioFile(audioUrl);
        if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            playDownloadedContent(content, path);
            postRefresh();
            notifyDataSetChanged();
        } else if (file != null) {
            startDownload(audioUrl, content, file);
            content.isAudioDownloading = true;
            // The post audio is drawn by the header, so a header refresh is posted instead of
            // notifying the list.
            postRefresh();
        }
    }

    /**
     * Maps a URL to a .aac file under the receive folder. mkdirs returns false when the folder
     * already exists, so isDirectory separates that case from a real failure, which is only
     * logged.
     */
    private File getAudioFile(String url) {
        if (TextUtils.isEmpty(url)) {
            UiUtil.showToast2(context, "音频地址为空");
            return null;
        }
        File file = AudioDownloader.getSocialFile(RECEIVE_FOLDER, url, ".aac");
        if (file == null) {
            UiUtil.showToast2(context, "创建文件夹失败，请退出应用重试");
        } else {
            File parent = file.getParentFile();
            if (!parent.mkdirs() && !parent.isDirectory()) {
                LevelLogger.error("PostCommonAdapter", "can not create audio folder");
            }
        }
        return file;
    }

    /**
     * 开始下载
     * 
     * @param url
     *            音频地址，作为标示
     * @param buddy
     *            一个对象来作为标示，可以方便后面使用DownloadTask的tag
     * @param file
     *            下载保存的文件
     */
    private void startDownload(String url, Object buddy, File file) {
        // The tag carries the reply or post so the callbacks know which item finished; type 1
        // marks the tasks that onDownloadSuccessed and onDownloadFailed handle.
        AudioDownloader downloader = new AudioDownloader();
        downloader.owner = new WeakReference<DownloadListener>(this);
        downloader.setTag(buddy);
        downloader.key = url;
        downloader.type = 1;
        downloader.setFile(file);

        AudioDownloader.startDownload(downloader);
        downloadTasks.add(downloader);
    }

    /**
     * The start, progress, cancel and exist callbacks need no action; only success and failure
     * change the playing state.
     */
    @Override
    public void onDownloadStart(DownloadTask downloader) {

    }

    @Override
    public void onDownloadUpdated(DownloadTask downTask, long totalBytesRead, long percentage, long bytesPerSecond) {

    }

    @Override
    public void onDownloadCanceled(DownloadTask downloader) {

    }

    @Override
    public void onDownloadExist(DownloadTask downloader) {

    }

    @Override
    public void onDownloadSuccessed(DownloadTask downloader) {
        if (downloader.type == 1) {
            // The tag's runtime type chooses between the reply path and the post path.
            if (downloader.getTag() instanceof PostCommentModel) {
                PostCommentModel comment = (PostCommentModel) downloader.getTag();
                String path = downloader.getFile().getAbsolutePath();
                playDownloadedComment(comment, path);
            } else if (downloader.getTag() instanceof ContentBean) {
                ContentBean bean = (ContentBean) downloader.getTag();
                String path = downloader.getFile().getAbsolutePath();
                playDownloadedContent(bean, path);
            }

            postRefresh();
            notifyDataSetChanged();
        }
    }

    /**
     * comment播放内容，要么开始播放，要么停止播放，面不可能同时处于播放状态，所以在播放评论时，需要把播放帖子停止。
     * 
     * @param comment
     *            下载完成的回复
     * @param path
     *            本地文件路径
     */
    private void playDownloadedComment(PostCommentModel comment, String path) {
        // The local path is always recorded, even when nothing plays, so a later click finds the
        // cached file. Playback starts only if this reply is still the current one, no post audio
        // is current, and the app is in the foreground.
        comment.localPath = path;
        comment.isAudioDownloading = false;
        if (playingContent != null) {
            return;
        }
        if (playingComment == null) {
            return;
        }
        if (playingComment != null && playingComment != comment) {
            return;
        }
        // In the background the download result is only cached and the reply stays marked current
        // without playing.
        if (!inBackground) {
            initMediaPlayer();
            boolean success = playFile(path);
            if (success) {
                if (playingContent != null) {
                    playingContent.pause = true;
                    playingContent.isAudioDownloading = false;
                    playingContent = null;
                }
            }
        }
    }

    /**
     * 主帖的播放内容，要么开始播放，要么停止播放，面不可能同时处于播放状态，所以在播放帖子时，需要把播放评论停止。
     * 
     * @param bean
     *            下载完成的主帖内容
     * @param path
     *            本地文件路径
     */
    private void playDownloadedContent(ContentBean bean, String path) {
        // Like the reply case, the path is recorded first. Playback then requires this post to be
        // the current item, no reply to be current, and the post not already marked as playing
        // (pause false).
        bean.localPath = path;
        bean.isAudioDownloading = false;
        if (playingComment != null) return;
        if (playingContent == null) return;

        if (playingContent != null && playingContent != bean) {
            return;
        }
        if (playingContent != null && playingContent.pause == false) {
            return;
        }

        if (!inBackground) {
            initMediaPlayer();
            boolean success = playFile(path);
            if (success) {
                // 让点击不同的音频按钮时，能从其中一个暂停活激活后，接着上一次播放的位置
                mediaPlayer.seekTo(bean.currentProgress * 1000);

                if (playingContent != null) {
                    playingContent.pause = false;
                    playingContent.isAudioDownloading = false;
                    playingComment = null;
                }
                // Starts the one-second loop that keeps the header progress in step.
                postProgressUpdate();
            }
        }
    }

    @Override
    public void onDownloadFailed(DownloadTask downloader) {
        // A failed audio download clears the item's downloading flag and, if it was the current
        // item, clears the marker so the next click counts as a new item.
        if (downloader.type == 1) {
            if (downloader.getTag() instanceof PostCommentModel) {
                PostCommentModel comment = (PostCommentModel) downloader.getTag();
                comment.isAudioDownloading = false;
                if (playingComment == comment) {
                    playingComment = null;
                }
            } else if (downloader.getTag() instanceof ContentBean) {
                ContentBean content = (ContentBean) downloader.getTag();
                content.isAudioDownloading = false;
                // The post is also marked paused so the header shows the play state again.
                content.pause = true;
                if (playingContent == content) {
                    playingContent = null;
                }
            }
            postRefresh();
            notifyDataSetChanged();
            // The toast appears for either item type, after the list and header refresh.
            UiUtil.showToast2(context, "文件下载失败");
        }
    }

    @Override
    public void onAudioClicked(PostCommentItemView itemView) {
        if (playingContent != null) {
            playingContent.pause = true;
            playingContent = null;
            initMediaPlayer();
            postRefresh();
            cancelProgressUpdate();
        }

        // The previous marker decides the branch: the same reply means stop, a different one means
        // play.
        PostCommentModel lastCommentModel = playingComment;
        playingComment = itemView.postModel;
        if (lastCommentModel == playingComment) {
            // 下载中
            if (playingComment.isAudioDownloading) {
                return;
            }
            // 跟之前点击的同一个对象，表明是暂停
            initMediaPlayer();
            // Stopping resets the player and clears the marker; reply position is not saved, so
            // the next play starts from the start.
            playingComment = null;
            itemView.setAudioPlaying(false);
        } else {
            // 点击的是一个新对象，有可能是播放前一个，也有可能是播放一个新的
            cancelDownloads();
            // Records an analytics event each time a different reply's audio is requested.
            com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "播放回复声音");
            // localPath is set by an earlier download or play, so a cached reply plays at once
            // without a download.
            if (AudioFileUtils.isFileExists(playingComment.localPath)) {
                // 只切换两个对象
                initMediaPlayer();
                playFile(playingComment.localPath);
                notifyDataSetChanged(); // 刷新现在的对象
            } else {
                playComment(playingComment);
            }
        }

    }

    /**
     * 取消所有的负责帖子和回复的下载任务
     */
    private void cancelDownloads() {
        // Cancels by the task key, which is the audio URL, and then forgets every task whether or
        // not it was running.
        for (DownloadTask task : downloadTasks) {
            if (task != null && task.isRunning()) {
                DownloadManager.getInstance().cancel(task.key, null);
            }
        }

        downloadTasks.clear();
    }

    @Override
    public void onAudioSeek(AudioPlayView v) {
        // The seek view's bean already holds the new position in seconds, which is converted to
        // milliseconds.
        if (mediaPlayer != null) {
            ContentBean bean = v.contentBean;
            mediaPlayer.seekTo(bean.currentProgress * 1000);
        }
    }

    /**
     * Creation and stop need no work; background state is tracked only through onPause and
     * onResume.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Always abandons focus, but frees the player only when the playing reply is no longer in the
     * list, such as after the list data was replaced.
     */
    public void releaseIfRemoved() {
        audioController.abandonFocus();

        if (playingComment != null && !comments.contains(playingComment)) {
            playingComment = null;
            playbackStarted = false;
            wakeLock = null;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    // The list is refreshed only if audio was actually playing, so the removed
                    // row's state is redrawn.
                    notifyDataSetChanged();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Stops everything: focus, both markers, the progress loop and the player; a post is marked
     * paused but keeps its currentProgress.
     */
    public void release() {
        audioController.abandonFocus();

        if (playingComment != null) {
            playingComment = null;
        }
        if (playingContent != null) {
            playingContent.pause = true;
            cancelProgressUpdate();
            playingContent = null;
        }
        playbackStarted = false;
        wakeLock = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // Refreshes only when something was audible, so the header and rows stop showing a
                // playing state.
                postRefresh();
                notifyDataSetChanged();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        // Playback may start again once the screen is visible.
        inBackground = false;
    }

    @Override
    public void onPause() {
        // Downloads can keep running, but their completion will not start audio while this is
        // true.
        inBackground = true;
    }

    @Override
    public void onDestroy() {
        // The markers are static and outlive the adapter, so they are cleared here; removing all
        // messages keeps refreshes from reaching destroyed views.
        playingComment = null;
        playingContent = null;
        
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAudioPlayClick(AudioPlayView v, boolean playing) {
        if (playingComment != null) {
            playingComment = null;
            initMediaPlayer();
            notifyDataSetChanged();
        }

        ContentBean lastBean = playingContent;
        playingContent = v.contentBean;
        // Unlike replies, a post can be stopped and clicked again while still loading, so the
        // downloading check guards that case.
        if (lastBean == playingContent) {
            // 这点和comment的有些不同，会遇到，点击中断，接着点击的情况
            if (playingContent.isAudioDownloading) {
                return;
            }

            // 跟之前点击的同一个对象，表明是暂停
            initMediaPlayer();
            playingContent.pause = true;
            playingContent = null;
            cancelProgressUpdate();
            postRefresh();
        } else {
            // 点击的是一个新对象，有可能是播放前一个，也有可能是播放一个新的
            if (lastBean != null) {
                cancelDownloads();
                lastBean.pause = true;
                lastBean.isAudioDownloading = false;
                initMediaPlayer();
                cancelProgressUpdate();
                postRefresh();
            }

            // A cached file plays at once and seeks to the saved second, e.g. 30 seeks to 30000
            // ms; otherwise playContent downloads it and plays it on success.
            if (AudioFileUtils.isFileExists(playingContent.localPath)) {
                // 只切换两个对象
                initMediaPlayer();
                boolean success = playFile(playingContent.localPath);
                if (success) {
                    playingContent.pause = false;
                    playingContent.isAudioDownloading = false;
                    mediaPlayer.seekTo(playingContent.currentProgress * 1000);
                    postRefresh();
                    postProgressUpdate();
                }
            } else {
                // 新音频没有下载，下载后播放
                playContent(playingContent);
            }
        }
    }

    /**
     * Callbacks to the host for reply item and reply button clicks; this adapter never calls them
     * for post audio.
     */
    public interface CommentPlayListener {
        public void onCommentPlay(PostCommentModel comment);

        public void onCommentStop(PostCommentModel comment);
    }


}
