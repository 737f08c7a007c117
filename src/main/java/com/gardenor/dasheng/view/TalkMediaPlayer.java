/*
 * Plays a video URL on a SurfaceView with a play/pause button, a seek bar, time labels and a
 * controller bar that a tap on the video shows or hides. Playback follows the surface lifecycle:
 * setVideoSource stores the URL and listener and creates the audio focus helper, surfaceCreated
 * requests focus and then loads, resumes or restores a seek, and surfaceDestroyed saves the
 * position and pauses a running player. The MediaPlayer is created lazily and prepared
 * asynchronously; onPrepared starts it and begins a once-a-second handler loop that moves the seek
 * bar and time text while playing. The flags paused, preparing and needsSeekRestore carry state
 * between these callbacks, and release frees the player and notifies PlayerListener.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.AudioFocusHelper;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.dasheng.util.WeakHandler;

/**
 * Implementing WeakHandler.MessageListener lets handleMsg receive the progress ticks posted to
 * handler.
 */
public class TalkMediaPlayer extends RelativeLayout implements
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        SurfaceHolder.Callback,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        WeakHandler.MessageListener{

    private final static String TAG = TalkMediaPlayer.class.getSimpleName();

    private SurfaceView surfaceView;

    private View controller;

    private TextView progressText;

    private TextView maxTimeText;

    private ImageView extendButton;

    private ImageView playButton;

    private SeekBar progressBar;

    private PlayerListener listener;

    /* 是否暂停 */
    private boolean paused = false;

    /* 是否正在准备 */
    private boolean preparing = false;

    /* 是否需要恢复播放位置 */
    private boolean needsSeekRestore = false;

    /* 播放位置 */
    private int seekPosition;

    /* 播放地址 */
    private String videoUrl;

    /* 播放 */
    private MediaPlayer mediaPlayer;

    /* 播放时长 */
    private int duration = 0;

    /* 进度条*/
    private static final int MAX_PROGRESS = 100;

    /* handler */
    private WeakHandler handler = new WeakHandler(this);

    /* 是否初始化成功*/
    private boolean initialized = false;

    /* 音频焦点的帮助类 */
    private AudioFocusHelper audioFocusHelper;

    public TalkMediaPlayer(Context context) {
        super(context);

        initViews();
    }

    public TalkMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_video_player, this);

        surfaceView = (SurfaceView) ViewUtils.findView(this, R.id.video_surfaceview);
        /* 控制栏显示与隐藏 */
        surfaceView.setOnClickListener(this);

        controller = findViewById(R.id.ll_controller);

        extendButton = (ImageView) ViewUtils.findView(this, R.id.iv_extend);
        extendButton.setOnClickListener(this);

        playButton = (ImageView) ViewUtils.findView(this, R.id.iv_play);
        playButton.setOnClickListener(this);
        // The play button stays inert until onPrepared wires it up.
        playButton.setClickable(false);// surface加载完成才激活

        progressBar = (SeekBar) ViewUtils.findView(this, R.id.sb_progress);
        progressBar.setMax(MAX_PROGRESS);
        progressBar.setOnSeekBarChangeListener(this);

        progressText = (TextView) ViewUtils.findView(this, R.id.tv_progress_time);
        maxTimeText = (TextView) ViewUtils.findView(this, R.id.tv_max_time);

        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Older Android versions need this type for MediaPlayer to draw on the surface; newer ones
        // set it on their own.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The seek bar stays disabled and the controller hidden until a video is prepared.
        progressBar.setEnabled(false);
        controller.setVisibility(GONE);
    }

    /* 设置资源 */
    public void setVideoSource(String videoUrl, PlayerListener listener) {
        // Only stores the URL; loading starts in surfaceCreated, so this belongs before the
        // surface is created.
        this.videoUrl = videoUrl;
        this.listener = listener;

        if (null != audioFocusHelper) {
            // The previous helper gives up focus before being replaced, so repeated calls do not
            // leave an old request held.
            audioFocusHelper.abandonFocus();
        }
        audioFocusHelper = new AudioFocusHelper(getContext(), this);

        if (null != listener) {
            // Tells the listener the current controller state, which is hidden right after
            // initViews.
            this.listener.onControllerToggled(controller.getVisibility() == VISIBLE);
        }
    }

    public void setTimeVisible(boolean isVisible) {
        this.progressText.setVisibility(isVisible ? VISIBLE : GONE);
        this.maxTimeText.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /********* 缓冲进度监听********/
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs 0 to 100, matching MAX_PROGRESS, so it is used without scaling.
        progressBar.setSecondaryProgress(percent);
    }

    /*************surface生命周期回调*************/
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without focus nothing starts and setDisplay is skipped; with no helper yet the focus
        // check is bypassed.
        if (null != audioFocusHelper && !audioFocusHelper.requestFocus()) {
            UiUtil.showToast(getContext(), "获取音频焦点失败，请稍后再试...");
            return;
        }

        // needsSeekRestore is set when the surface went away while already paused: seek back and
        // stay paused. paused alone means surfaceDestroyed paused a running player, so toggling
        // resumes it; neither means a first load.
        if (needsSeekRestore) {
            if (null != mediaPlayer) {
                mediaPlayer.seekTo(seekPosition);
            }
            handler.sendEmptyMessage(0);
        } else if (paused) {
            // 切到后台等
            togglePlayback();
        } else {
            // 首次加载
            startPlayback(videoUrl);
        }

        if (null != mediaPlayer) {
            // Attached after startPlayback, so a newly created player gets the display while
            // prepareAsync runs.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 切到后台，暂停播放并记录位置
        needsSeekRestore = paused;
        if (preparing) {
            // Still preparing: back to idle, so the next surfaceCreated loads again.
            mediaPlayer.reset();
            preparing = false;
            return;
        }
        // Position in ms for the seek on the next surfaceCreated; 0 when there is no player.
        seekPosition = null == mediaPlayer ? 0 : mediaPlayer.getCurrentPosition();

        // Already paused by the user: nothing to pause, and needsSeekRestore was set above.
        if (paused) {
            return;
        }

        togglePlayback();
    }

    /* 释放播放器 */
    public void release() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
        }

        // Nulling the field makes the next startPlayback build a fresh player with its listeners.
        mediaPlayer = null;
        preparing = false;
        if (null != audioFocusHelper) {
            audioFocusHelper.abandonFocus();
        }
        // With paused false a later surfaceCreated takes the first-load path unless
        // needsSeekRestore is set.
        paused = false;

        if (null != listener) {
            listener.onReleased();
        }
    }

    /* 播放或暂停 */
    private void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }

        // Pauses a playing player and starts any other; the icon then shows the action the next
        // tap will take.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        } else {
            mediaPlayer.start();
            paused = false;
        }

        // Restarts the progress loop; handleMsg reschedules only while playing, so after a pause
        // the loop stops on its own.
        handler.sendEmptyMessage(0);
        playButton.setImageResource(paused ? R.drawable.ic_media_play : R.drawable.ic_media_pause);
    }
    /**
     * Shows a loading toast on each call; an existing player is reset to idle so setDataSource is
     * allowed on it again.
     */
    private void startPlayback(String url) {
        UiUtil.showToast(getContext(), "视频加载中请稍候...");

        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        } else {
            mediaPlayer.reset();
        }

        // An empty URL leaves the player reset and preparing false, so nothing plays.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            mediaPlayer.setDataSource(url);
            // 设置音频流类型为music
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 准备播放
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync returns without throwing.
            preparing = true;

        } catch (Exception e) {
            UiUtil.showToast(getContext(), "播放视频出错，请重试");
            // Any failure while setting the source or preparing returns the player to idle.
            mediaPlayer.reset();
        }
    }

    /*************MediaPlayer 监听**************/
    /**
     * 准备完成后开始播放
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        int vWidth = mp.getVideoWidth();
        int vHeight = mp.getVideoHeight();

        // A zero width or height skips starting playback and enabling controls, but onReady still
        // fires.
        if (vWidth != 0 && vHeight != 0) {
            playButton.setImageResource(R.drawable.ic_media_pause);
            playButton.setClickable(false);

            paused = false;
            // setOnClickListener makes the button clickable again, undoing the setClickable(false)
            // call above; this is what enables the play button.
            playButton.setOnClickListener(this);

            progressBar.setEnabled(true);

            // Covers a release that ran while preparation was in flight.
            if (mediaPlayer == null) {
                return;
            }

            mediaPlayer.start();

            // Duration in ms; handleMsg and the seek bar handlers use it to convert between ms and
            // the 0 to 100 scale.
            duration = mediaPlayer.getDuration();
            maxTimeText.setText(DateTimeUtil.formatHourMinuteSecond(duration));

            // The first progress tick comes one second after playback starts.
            handler.sendEmptyMessageDelayed(0, 1000);
        }

        if (null != listener) {
            listener.onReady();
        }
    }

    /* 播放完毕 */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marking paused makes the next play tap start from the beginning through togglePlayback.
        paused = true;
        playButton.setImageResource(paused ? R.drawable.ic_media_play : R.drawable.ic_media_pause);

        progressBar.setProgress(0);
        progressText.setText("00:00:00");

        if (mediaPlayer == null) {
            return;
        }

        // Seeking to 0 and pausing keeps the player prepared, so no reload is needed to replay.
        mediaPlayer.seekTo(0);
        mediaPlayer.pause();

        // 完成后控制栏显示
        controller.setVisibility(VISIBLE);

        if (null != listener) {
            listener.onControllerToggled(true);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns the player to idle; clearing preparing stops surfaceDestroyed from resetting it
        // again.
        if (null != mediaPlayer) {
            UiUtil.showToast(getContext(), "播放视频出错，请重试");
            mediaPlayer.reset();
            preparing = false;
        }
        // Returning true keeps MediaPlayer from also calling onCompletion on the reset player.
        return true;
    }

    /**
     * 返回按钮等操作
     */
    public interface PlayerListener {

        void onExtendClick();

        void onControllerToggled(boolean visible);

        void onReady();

        void onReleased();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: play toggles playback, a tap on the video toggles the controller,
        // and extend goes to the listener.
        switch (v.getId()) {
            case R.id.iv_play:
                togglePlayback();
                break;
            case R.id.video_surfaceview:
                toggleController();
                break;
            case R.id.iv_extend:
                if (null != listener) {
                    listener.onExtendClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Progress is position times 100 divided by duration in int arithmetic, e.g. 45 000 ms of
        // 180 000 ms gives 25; the tick reschedules itself only while playing.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            //得到当前的播放位置
            int position = mediaPlayer.getCurrentPosition();

            progressText.setText(DateTimeUtil.formatHourMinuteSecond(position));
            progressBar.setProgress(position * MAX_PROGRESS / duration);

            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 拖拽进度显示改变
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, to progress times duration / 100, e.g. 25 of 180 000 ms seeks to
        // 45 000 ms; setProgress calls from handleMsg arrive with fromUser false.
        if (fromUser && null != mediaPlayer) {
            mediaPlayer.seekTo(progress * duration / MAX_PROGRESS);
        }
    }

    /**
     * 拖拽进度开始
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Records whether playback was already paused before the drag, then pauses a running
        // player so the loop does not move the thumb mid-drag.
        needsSeekRestore = paused;

        if (!paused) {
            togglePlayback();
        }
    }

    /**
     * 拖拽进度停止
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = progressBar.getProgress();

        // The time text is updated here because the handler loop is stopped while paused.
        progressText.setText(DateTimeUtil.formatHourMinuteSecond(progress * duration / MAX_PROGRESS));

        // Resumes only when the drag itself did the pausing.
        if (!needsSeekRestore) {
            togglePlayback();
        }
    }

    /**
     * 音频焦点监听
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (audioFocusHelper == null) {
            return;
        }

        // Only AUDIOFOCUS_LOSS acts, by abandoning focus through the helper; gain and transient
        // losses change nothing.
        switch (focusChange){
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                audioFocusHelper.abandonFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                break;
        }
    }

    /* 控制栏切换 */
    private void toggleController() {
        boolean visible = controller.getVisibility() == VISIBLE;
        controller.setVisibility(visible ? GONE : VISIBLE);

        if (null != listener) {
            // The listener receives the new visibility, the opposite of what it was before the
            // toggle.
            listener.onControllerToggled(!visible);
        }
    }
}
