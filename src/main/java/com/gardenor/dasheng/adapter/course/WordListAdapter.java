/*
 * Lists words not yet remembered, each showing the word, its explanation and example sentences. A
 * play control appears only on the row at playingPosition. Tapping the play icon plays the word's
 * audio through the shared AudioPlayer2, from a cached file when one exists or from its URL while
 * a download to the cache file runs. The adapter is the MediaPlayerListener and switches that
 * row's icon between a spinner, an animated frame drawable and the idle play icon. Changing the
 * position or removing a word stops the player first.
 */
package com.gardenor.dasheng.adapter.course;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.bean.Word;
import com.gardenor.dasheng.callback.MediaPlayerListener;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.util.AudioPlayer2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 没有记住单词<br>
 */
public class WordListAdapter extends BaseAdapter implements MediaPlayerListener {

    private Context context;
    /**
     * Created anew by each startLoading call and cancelled when the play state changes; null
     * before any loading has started.
     */
    private ObjectAnimator loadingAnimator; // 加载动画
    /**
     * The holder last bound for the row at playingPosition, which receives every icon update. It
     * still points at the old row's holder until the new row is bound.
     */
    private ViewHolder playingHolder;
    private List<Word> words = new ArrayList<Word>();
    private OnRememberListener rememberListener;
    /**
     * Index of the row whose play control is shown.
     */
    private int playingPosition;    // 正在播放的单词的索引
    /**
     * Shared between the click handler and updatePlayState. It decides whether a tap on the play
     * icon stops playback or starts it.
     */
    private boolean playing;

    public WordListAdapter(Context context, int playingPosition, List<Word> words) {
        this.words = words;
        this.context = context;
        this.playingPosition = playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        // Setting the same position does nothing, so playback continues.
        if (this.playingPosition != playingPosition) {
            AudioPlayer2.getInstance().stop();
            // Runs before the position changes, so the icon reset reaches the old row's holder.
            updatePlayState(false);
            this.playingPosition = playingPosition;
            notifyDataSetChanged();
        }
    }

    public void setOnRememberListener(OnRememberListener listener) {
        this.rememberListener = listener;
    }

    public void removeWord(Word word) {
        if (words != null && words.contains(word)) {
            words.remove(word);
            // Keeps the position inside the list after removal. With 3 words and playingPosition
            // 2, removing one leaves 2 words and position 1. Removing the only word leaves -1,
            // which matches no row.
            if (playingPosition >= words.size()) {
                playingPosition--;
            }
            AudioPlayer2.getInstance().stop();
            updatePlayState(false);
            // Cleared here directly because updatePlayState returns early, without touching the
            // flag, when no holder has been bound yet.
            playing = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return words != null ? words.size() : 0;
    }

    public Word getWord(int position) {
        return words != null ? words.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getWord(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_word_list, null);
            holder.wordText = (TextView) convertView.findViewById(R.id.tv_word);
            holder.explainText = (TextView) convertView.findViewById(R.id.tv_explain);
            holder.exampleEnText = (TextView) convertView.findViewById(R.id.tv_example_english);
            holder.exampleCnText = (TextView) convertView.findViewById(R.id.tv_example_chinese);
            holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.rl_play);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.loadingIcon = (ImageView) convertView.findViewById(R.id.iv_loading);
            holder.rememberText = (TextView) convertView.findViewById(R.id.tv_remember);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the row at playingPosition shows its play layout and becomes playingHolder.
        bindItem(holder, getWord(position), position == playingPosition);
        return convertView;
    }

    private void bindItem(ViewHolder holder, final Word word, boolean isPlaying) {
        if (holder == null || word == null) {
            return;
        }
        holder.wordText.setText(word.eContent);
        String cContent = word.cContent;
        String explain = TextUtils.isEmpty(word.pron) ? cContent : word.pron + "  " + cContent;
        holder.explainText.setText(explain);
        holder.exampleEnText.setText(word.eSentence);
        holder.exampleCnText.setText(word.cSentence);

        if (isPlaying) {
            playingHolder = holder;
            holder.playLayout.setVisibility(View.VISIBLE);
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }

        // 无论点击的是不是正在播放的
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap stops the player and resets the icons while playing is true; otherwise it
                // starts this row's word.
                if (playing) {
                    AudioPlayer2.getInstance().stop();
                    updatePlayState(false);
                } else {
                    playWord(word);
                }
            }
        });

        holder.rememberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rememberListener != null) {
                    rememberListener.rememberWord(word);
                }
            }
        });
        // The stroke background is reapplied on every bind, using color_999999 and the 1dp and
        // 15dp values converted to pixels.
        ViewUtils.setStrokeBackgroundWidth(holder.rememberText, context.getResources().getColor(R.color.color_999999), DensityUtil.dp2px(1), DensityUtil.dp2px(15));
    }

    private void playWord(Word word) {
        // Set before playback starts, so a second tap stops playback instead of starting it again.
        playing = true;
        String audioPath = word.mp3Url;
        // 本地已有缓存则播放本地文件，否则边下载边播放网络地址
        File audioFile = AudioDownloader.getAudioFile(audioPath);
        // getAudioFile may return null. In that case enqueueDownload skips the download and the
        // URL is still played.
        if (audioFile != null && audioFile.exists()) {
            audioPath = audioFile.getAbsolutePath();
        } else {
            // Download and streaming start together. The spinner runs until onCompletion (the
            // sound starts) or onPrepared (it ends or fails) stops it.
            enqueueDownload(audioPath, audioFile);
            startLoading();
        }
        // The adapter is passed as the listener, so the player's callbacks below drive the icons.
        AudioPlayer2.getInstance().play(context, audioPath, this);
    }

    /**
     * 将音频下载到指定文件<br/>
     */
    private void enqueueDownload(String audioPath, File file) {
        // With no target file nothing is downloaded; playback goes ahead regardless.
        if (file == null) {
            return;
        }
        AudioDownloader downloader = new AudioDownloader();
        downloader.url = audioPath;
        downloader.type = 1;
        downloader.setFile(file);
        AudioDownloader.startDownload(downloader);
    }

    private void startLoading() {
        if (playingHolder == null) {
            return;
        }
        playingHolder.loadingIcon.setVisibility(View.VISIBLE);
        playingHolder.playIcon.setImageResource(R.drawable.ic_oval_yellow);
        // One turn takes 1000 ms, and a repeat count of 30 allows 31 turns, about 31 seconds,
        // unless the spinner is cancelled earlier.
        loadingAnimator = ObjectAnimator.ofFloat(playingHolder.loadingIcon, "rotation", new float[] { 0, 360 });
        loadingAnimator.setDuration(1000);
        loadingAnimator.setRepeatCount(30);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.start();
    }

    /**
     * Runs from onCompletion, which AudioPlayer2 calls when the sound starts. It cancels the
     * spinner, then shows the animated play frames.
     */
    private void resetPlayState() {
        if (playingHolder == null) {
            return;
        }
        // Any AndroidRuntimeException from cancel is printed and ignored, so the icon switch below
        // still runs.
        if (loadingAnimator != null) {
            try {
                loadingAnimator.cancel();
            } catch (AndroidRuntimeException e) {
                e.printStackTrace();
            }
        }
        updatePlayState(true);
    }

    /** AudioPlayer2 calls this when the sound starts. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        resetPlayState();
    }

    /** AudioPlayer2 calls this when the sound stops, ends or fails. */
    @Override
    public void onPrepared() {
        // Same reset as onError: idle icon, spinner cancelled, playing cleared.
        updatePlayState(false);
    }

    @Override
    public void onError() {
        updatePlayState(false);
    }

    /**
     * true shows and starts the animated frame drawable; false shows the idle play icon and
     * cancels the spinner. Both hide the loading icon and copy the argument into playing, but only
     * once a holder has been bound.
     */
    private void updatePlayState(boolean playDrawableForPause) {
        if (playingHolder == null) {
            return;
        }
        playing = playDrawableForPause;
        playingHolder.loadingIcon.setVisibility(View.GONE);
        if (playDrawableForPause) {
            playingHolder.playIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.frame_play_anim));
            // The cast relies on frame_play_anim being an animation-list drawable.
            AnimationDrawable animDrawable = (AnimationDrawable) playingHolder.playIcon.getDrawable();
            if (animDrawable != null) {
                animDrawable.start();
            }
        } else {
            playingHolder.playIcon.setImageResource(R.drawable.ic_play_customer);
            if (loadingAnimator != null) {
                try {
                    loadingAnimator.cancel();
                } catch (AndroidRuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static class ViewHolder {
        TextView wordText;  // 英文单词
        TextView explainText;   // 中文解释
        TextView exampleEnText; // 英文例句
        TextView exampleCnText; // 中文例句
        RelativeLayout playLayout;  // 播放布局容器
        ImageView playIcon; // 播放按钮
        ImageView loadingIcon;  // 加载按钮
        TextView rememberText;  // 记住
    }

    public interface OnRememberListener {
        void rememberWord(Word word);
    }
}
