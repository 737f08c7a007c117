/*
 * Base for comment-entry views that can play voice notes. One MediaPlayer is created lazily, reset
 * for each new clip, and released on completion or by releasePlayer, after which it is recreated.
 * startPlayIfReady plays only when AudioFocusHelper grants focus. Helpers create a timestamped
 * recording file, size a bubble from a duration in seconds, format durations and toggle the play
 * icon. The listener callbacks are empty here for subclasses to fill.
 */
package com.gardenor.dasheng.community.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.AudioFocusHelper;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.WeakHandler;

import java.io.File;
import java.io.IOException;

/**
 * 评论输入视图基类
 */
public class BaseCommentView extends FrameLayout implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, WeakHandler.MessageListener {

    /**
     * The WeakHandler delivers its messages to handleMsg, which is empty here.
     */
    protected final Handler handler = new WeakHandler(this);
    protected AudioFocusHelper storageChecker;
    protected final com.gardenor.dasheng.fragment.course.AudioRecorder recorder =
            new com.gardenor.dasheng.fragment.course.AudioRecorder();
    private MediaPlayer mediaPlayer;

    protected Context context;

    protected static final int MSG_PROGRESS = 10001;
    /** 最大录制时间 */
    protected static final int MAX_RECORD_DURATION = 2 * 60 * 1000;
    /** 保存的最短语音时间 */
    protected static final int MIN_DURATION = 2 * 1000;
    /** 语音存储目录 */
    protected static final String AUDIO_DIR = File.separator + "51talk" + File.separator + "social" + File.separator
            + "audio";

    protected int minWidth;
    protected int maxWidth;

    public BaseCommentView(Context context) {
        super(context);
        init(context);
    }

    public BaseCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this. The helper gets this view as its focus-change listener, and
     * the widths feed setWidthByDuration.
     */
    protected void init(Context context) {
        this.context = context;
        storageChecker = new AudioFocusHelper(context, this);

        // 动态宽度
        Resources res = context.getResources();
        maxWidth = res.getDimensionPixelOffset(R.dimen.audio_view_max_width);
        minWidth = res.getDimensionPixelOffset(R.dimen.comment_view_min_width);
    }

    /**
     * On reuse, reset returns the player to the idle state so setDataSource is allowed again.
     * Playback starts in onPrepared.
     */
    protected void playAudio(String audio) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(audio);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Only an IOException shows the toast and deletes the file at the given path; the
            // other exceptions are just logged.
            UiUtil.showToast2(context, "音频播放失败");
            File file1 = new File(audio);
            file1.delete();
        }
    }

    
    public void showKeyboard(View view){
    	if( view == null ){
    		return;
    	}
    	view.requestFocus();
    	InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the view did not get focus through user
        // input.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
    
    public void hideKeyboard(View view) {
        if( view == null ){
    		return;
    	}
    	view.clearFocus();
    	InputMethodManager imn = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	// The keyboard is hidden only if the input method reports itself active.
    	if(imn.isActive()){
    		imn.hideSoftInputFromWindow(view.getApplicationWindowToken() , 0);
    	}
    }
    
    public void releasePlayer(){
    	if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field makes the next playAudio build a fresh player instead of resetting
            // a released one.
            mediaPlayer = null;
        }
    }

    public void stopRecording() {
        recorder.stopRecording();
    }

    @Override
    public void handleMsg(Message msg) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is released after each clip, so every playback after a completion builds a
        // new MediaPlayer.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it returns a
     * millisecond-timestamped .aac file under AUDIO_DIR; mkdirs' result is ignored, and the file
     * itself is not created.
     */
    protected File createAudioFile() {
        String sdState = android.os.Environment.getExternalStorageState();
        if (!android.os.Environment.MEDIA_MOUNTED.equals(sdState)) {
            return null;
        }
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + AUDIO_DIR;
        File path = new File(storagePath);
        path.mkdirs();
        File result = new File(path, System.currentTimeMillis() + ".aac");
        return result;
    }

    protected void updatePlayState(View playView, boolean play) {
        playView.clearAnimation();
        if (play) {
            playView.setBackgroundResource(R.drawable.free_teamp3_play);
            // The cast requires free_teamp3_play to be an animation-list drawable.
            AnimationDrawable animationDrawable = (AnimationDrawable)playView.getBackground();
            animationDrawable.start();
        } else {
            playView.setBackgroundResource(R.drawable.icon_audio_2);
        }
    }

    protected void setWidthByDuration(TextView tv, int duration) {
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        // Linear in seconds from minWidth at 0 to maxWidth at 120, the same span as
        // MAX_RECORD_DURATION. With widths 100 and 400, 60 s gives 100 + 300 / 120 × 60 = 250.
        // Durations over 120 exceed maxWidth.
        lp.width = (int) (minWidth + (maxWidth - minWidth) * 1.0f / 120.0f * duration);
        tv.setLayoutParams(lp);
    }

    protected String formatDuration(long duration) {
        // Takes seconds: 125 gives "2 : 05" and 600 gives "10 : 00".
        long min = duration / 60;
        long second = duration % 60;
        if (second < 10) {
            return min + " : 0" + second;
        } else {
            return min + " : " + second;
        }
    }

    protected void startPlayIfReady(String path) {
        // If focus is refused, the clip is silently skipped.
        if (storageChecker.requestFocus()) {
            playAudio(path);
        }
    }

    public interface AudioCallback {

        /** 录制开始 */
        void onStart();

        /** 录制结束 */
        void onRecordFinished(File audio, int duration);

        void onFileReady(String filename, File file, long duration);

        void onStop();

    }
}
