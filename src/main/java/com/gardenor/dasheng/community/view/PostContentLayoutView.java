/*
 * Builds a vertical list of post items from ContentBean entries. setData reads each bean's type
 * string and turns it into a text, audio or image child view, drops beans that cannot be shown,
 * and adds the rest to an inner LinearLayout. Images are sized against contentWidth, which is
 * taken once at construction from the screen width minus this view's horizontal padding. Audio
 * items keep their state in their bean: taps and seeks go out through PostContentListener, and the
 * owner then calls refreshAudioViews so each AudioPlayView redraws from its bean. GIF images are
 * fetched as bytes on a background task, and other images go through the shared ImageLoader.
 */
package com.gardenor.dasheng.community.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.data.ContentBean;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 帖子正文内容，按条目展示文字、音频和图片
 */
public class PostContentLayoutView extends FrameLayout {
    /**
     * Holds every item view; setData clears it and fills it again.
     */
    private LinearLayout contentLayout;
    /**
     * Bottom margin that setData gives to each item; it starts at 0.
     */
    private int itemBottomMargin = 0;
    private PostContentListener listener;
    private int screenWidth;
    /**
     * Width available to images, set in init; every image size is fitted to it.
     */
    private int contentWidth = 0;
    /**
     * A single animation instance shared by all audio items for the downloading spinner; it
     * repeats until it is cleared.
     */
    private Animation loadingAnimation;
    /**
     * Audio items from the latest setData, kept so refreshAudioViews can reach them; it is cleared
     * together with the layout.
     */
    private ArrayList<AudioPlayView> audioPlayViews = new ArrayList<>();

    /**
     * Item kinds that getContentType returns and that setData uses as switch labels.
     */
    private interface AudioStatus {
        int TEXT = 0;
        int AUDIO = 1;
        int IMAGE = 2;
        int INVALID = -1;
    }

    private static final String TYPE_IMAGE = "img";
    private static final String TYPE_TEXT = "txt";
    private static final String TYPE_AUDIO = "audio";
    private static final String TYPE_GIF = "gif";

    /**
     * Maps the bean's type string to an item kind by exact match, so the bean must not be null.
     * TextUtils.equals accepts a null type, which becomes INVALID. A type of "gif" is also
     * INVALID, because GIFs are recognised by their URL instead.
     */
    public int getContentType(ContentBean bean) {
        String type = bean.type;
        if (TextUtils.equals(type, TYPE_TEXT)) {
            return AudioStatus.TEXT;
        } else if (TextUtils.equals(type, TYPE_AUDIO)) {
            return AudioStatus.AUDIO;
        } else if (TextUtils.equals(type, TYPE_IMAGE)) {
            return AudioStatus.IMAGE;
        } else {
            return AudioStatus.INVALID;
        }
    }

    private ImageLoader imageLoader;

    public PostContentLayoutView(Context context) {
        super(context);
        init(context);
    }

    public PostContentLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostContentLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageLoader = ImageLoader.getInstance();
        // INFINITE repeat keeps the spinner turning until setDownloading clears it.
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.audio_download_anim);
        loadingAnimation.setRepeatCount(Animation.INFINITE);

        contentLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(contentLayout, lp);
        // The width comes from the default display rather than from measuring, so it is known
        // before layout. Padding is read here at construction, so padding set later does not
        // change contentWidth.
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        contentWidth = screenWidth - getPaddingLeft() - getPaddingRight();
    }

    public void setListener(PostContentListener listener) {
        this.listener = listener;
    }

    /**
     * A null list leaves the current items in place. Otherwise the layout is rebuilt from scratch.
     * Null beans, audio with timeLen 0, images with a 0 width or height, and empty text are
     * removed from the caller's list through the iterator, so that list must support removal and
     * ends up shorter.
     */
    public void setData(List<ContentBean> list) {
        if (null != list) {
            contentLayout.removeAllViews();
            audioPlayViews.clear();
            Iterator<ContentBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                View itemView = null;
                ContentBean bean = iterator.next();
                if (null == bean) {
                    iterator.remove();
                    continue;
                }
                int type = getContentType(bean);
                switch (type) {
                    case AudioStatus.AUDIO:
                        // A zero length would give the seek bar a max of 0, and onClick rejects
                        // such a bean anyway.
                        if (bean.timeLen == 0) {
                            iterator.remove();
                            continue;
                        }
                        AudioPlayView audioPlayView = new AudioPlayView(getContext());
                        itemView = audioPlayView;
                        audioPlayView.setData(bean);
                        audioPlayViews.add(audioPlayView);
                        break;

                    case AudioStatus.IMAGE:
                        // Image sizing needs both dimensions, so beans missing either one are
                        // dropped here.
                        if (bean.weight == 0 || bean.height == 0) {
                            iterator.remove();
                            continue;
                        }
                        // A URL ending in "gif" is downloaded as raw bytes for GifView. Any other
                        // URL goes through ImageLoader.
                        if (bean.content != null && bean.content.endsWith(TYPE_GIF)) {
                            PostContentGifImageView gifImageView = new PostContentGifImageView(getContext());
                            itemView = gifImageView;
                            gifImageView.bindBean(bean);
                        } else {
                            PostContentNormalImageView normalImageView = new PostContentNormalImageView(getContext());
                            itemView = normalImageView;
                            normalImageView.bindBean(bean);
                        }
                        break;

                    case AudioStatus.TEXT:
                        if (TextUtils.isEmpty(bean.content)) {
                            iterator.remove();
                            continue;
                        }
                        // Inflating with contentLayout as the parent, but not attaching it, gives
                        // the view LinearLayout params from the XML. If inflation fails, itemView
                        // stays null and the item is skipped.
                        try {
                            PostContentTextView textView = (PostContentTextView) (LayoutInflater.from(
                                    getContext()).inflate(R.layout.post_content_text_layout, contentLayout, false));
                            itemView = textView;
                            textView.setText(bean);
                        } catch (InflateException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

                // Reached for INVALID types and for failed inflation; such beans stay in the list
                // but get no view.
                if (null == itemView) {
                    continue;
                }
                // Every item built above carries LinearLayout.LayoutParams, so the cast holds.
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (null != params) {
                    ((LinearLayout.LayoutParams) params).bottomMargin = itemBottomMargin;
                    itemView.setLayoutParams(params);
                }
                contentLayout.addView(itemView);
            }
        }
    }

    /**
     * Pushes each bean's current download, play and progress state into its view; the owner calls
     * this after audio state changes.
     */
    public void refreshAudioViews() {
        int size = audioPlayViews.size();
        for (int i = 0; i < size; i++) {
            audioPlayViews.get(i).refresh();
        }
    }

    /**
     * One audio item: a play/pause button, a downloading spinner, a seek bar and a length label,
     * all driven by the fields of its ContentBean. The view does not play audio itself; it reports
     * taps and seeks to the outer listener and redraws from the bean when refresh is called.
     */
    public class AudioPlayView extends FrameLayout implements OnClickListener {
        private ImageView playPauseView;
        private ImageView downloadingView;
        private SeekBar seekBar;
        private TextView timeText;
        /**
         * refresh reads pause, isAudioDownloading and currentProgress from this bean, and the seek
         * bar writes currentProgress into it.
         */
        public ContentBean contentBean;

        public AudioPlayView(Context context) {
            super(context);
            init(context);
        }

        public AudioPlayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public AudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.audio_play_view, this, true);
            playPauseView = (ImageView) findViewById(R.id.playPause);
            downloadingView = (ImageView) findViewById(R.id.downLoadingView);
            seekBar = (SeekBar) findViewById(R.id.seekBar);
            timeText = (TextView) findViewById(R.id.audioTime);
            // Full-width LinearLayout params let setData set bottomMargin on this view.
            this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            playPauseView.setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags are stored. A setProgress call from refresh also fires this
                    // callback, and the check keeps it from coming back as a seek. The listener is
                    // told only while playing; a drag while paused just moves the stored position.
                    if (fromUser) {
                        contentBean.currentProgress = progress;
                        if (!contentBean.pause && null != listener) {
                            listener.onAudioSeek(AudioPlayView.this);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        /**
         * The seek bar range equals timeLen, so progress uses the same unit as the length that
         * formatTime shows.
         */
        public void setData(ContentBean bean) {
            this.contentBean = bean;
            if (null == bean) {
                return;
            }

            seekBar.setMax(bean.timeLen);
            timeText.setText(formatTime(bean.timeLen));
        }

        /**
         * Changes the views only on a real transition, so repeated refresh calls with the same
         * flag do not restart the spinner animation.
         */
        public void setDownloading(boolean downloading) {
            if (downloading) {
                if (downloadingView.getVisibility() != View.VISIBLE) {
                    playPauseView.setVisibility(View.GONE);
                    downloadingView.setVisibility(View.VISIBLE);
                    downloadingView.clearAnimation();
                    downloadingView.startAnimation(loadingAnimation);
                }
            }

            if (!downloading) {
                if (downloadingView.getVisibility() == View.VISIBLE) {
                    playPauseView.setVisibility(View.VISIBLE);
                    downloadingView.clearAnimation();
                    downloadingView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Minutes get a single quote and are left out when zero; seconds always get a double
         * quote. For 75 this gives 1'15", and for 45 it gives 45".
         */
        private String formatTime(int second) {
            int min = second / 60;
            int sec = second % 60;
            StringBuilder stringBuilder = new StringBuilder();
            if (min != 0) {
                stringBuilder.append(min);
                stringBuilder.append("\'");
            }
            stringBuilder.append(sec).append("\"");
            return stringBuilder.toString();
        }

        /**
         * Needs setData to have run with a non-null bean. A paused bean shows the start icon and a
         * playing one shows the stop icon. The progress is only set when it differs from the seek
         * bar's current value.
         */
        public void refresh() {
            setDownloading(contentBean.isAudioDownloading);
            if (contentBean.pause) {
                playPauseView.setImageResource(R.drawable.conversation_play_whole_start);
            }

            if (!contentBean.pause) {
                playPauseView.setImageResource(R.drawable.conversation_play_whole_stop);
            }

            if (contentBean.currentProgress != seekBar.getProgress()) {
                seekBar.setProgress(contentBean.currentProgress);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap is forwarded only when the bean has a URL and a positive length. The pause
            // flag is passed as the play argument, so true asks to start and false asks to stop. A
            // tap while paused also logs an analytics event. With no listener nothing happens, and
            // an unusable bean shows a toast instead.
            if (v.getId() == R.id.playPause) {
                if (null != contentBean && !TextUtils.isEmpty(contentBean.content) && contentBean.timeLen > 0) {
                    if (null != listener) {
                        if(contentBean.pause){
                            com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Forumdetail", "播放帖子声音");
                        }
                        listener.onAudioPlayClick(this, contentBean.pause);
                    }
                } else {
                    UiUtil.showToast2(getContext(), "声音下载失败，请刷新帖子");
                }
            }
        }
    }

    /**
     * Image item for URLs that do not end in "gif", loaded through ImageLoader.
     */
    private class PostContentNormalImageView extends AppCompatImageView {

        public PostContentNormalImageView(Context context) {
            super(context);
        }

        public PostContentNormalImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PostContentNormalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Sizing always fills contentWidth and keeps the aspect ratio. A 2000x1000 image with
         * contentWidth 1000 gets 1000x500. A 500x300 image is scaled up to 1000x600 and uses
         * FIT_XY so the bitmap stretches to fill. Without a URL, the fail drawable is shown and
         * nothing is loaded.
         */
        public void bindBean(ContentBean bean) {

            if (null == bean || TextUtils.isEmpty(bean.content)) {
                setImageResource(R.drawable.openclass_loadfail);
                setSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 18);
                return;
            }

            int weight = bean.weight;
            int height = bean.height;
            if (weight == 0 || height == 0) {
                setSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 18);
            } else {
                if (weight > contentWidth) {
                    int resultHeight = (int) (height * contentWidth * 1.0f / weight);
                    setSize(contentWidth, resultHeight, 18);
                } else {
                    int resultHeight = (int) ((contentWidth * 1.0f / weight) * height);
                    setSize(contentWidth, resultHeight, 18);
                    setScaleType(ScaleType.FIT_XY);
                }
            }
            imageLoader.displayImage(bean.content, this, getImageOption());
        }

        /**
         * Always replaces the layout params with new LinearLayout params; the top margin is given
         * in dp and converted to pixels.
         */
        private void setSize(int width, int height, int topMargin) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.topMargin = DensityUtil.dpToPx(topMargin);
            setLayoutParams(lp);
        }
    }

    /**
     * GIF item: its bytes are downloaded on a background task and then handed to GifView.
     */
    private class PostContentGifImageView extends GifView implements BaseAsyncTask.TaskCallback {
        public PostContentGifImageView(Context context) {
            super(context);
        }

        public PostContentGifImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PostContentGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Unlike the plain image view, a GIF is only shrunk to contentWidth when it is wider;
         * narrower ones keep wrap-content size. The context must be an Activity because the task
         * is built with one. Request type 1001 ties the result to onPostExecute.
         */
        public void bindBean(ContentBean bean) {
            if (null == bean || TextUtils.isEmpty(bean.content)) {
                setGifImage(R.drawable.openclass_loadfail);
                setSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 18);
                return;
            }
            int weight = bean.weight;
            int height = bean.height;

            if (weight > contentWidth) {
                int resultHeight = (int) (height * contentWidth * 1.0f / weight);
                setSize(contentWidth, resultHeight, 18);
            } else {
                setSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 18);
            }
            new AudioLoadTask(((Activity) getContext()), this, 1001,
                    bean.content).execute();
        }

        private void setSize(int width, int height, int topMargin) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.topMargin = DensityUtil.dpToPx(topMargin);
            setLayoutParams(lp);
        }

        @Override
        public void onPostExecute(Object result, int requestType) {
            // Drops the result once the Activity is finishing, so no image is set on a view that
            // is going away.
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
            if (requestType == 1001) {
                if (null == result) {
                    setGifImage(R.drawable.openclass_loadfail);
                } else {
                    setGifImage((byte[]) result);
                }
            }
        }
    }

    /**
     * Downloads url as a byte array. It returns null when the download gives no stream or an empty
     * array, and the callback then shows the fail image.
     */
    private static class AudioLoadTask extends BaseAsyncTask<Void, Void, byte[]> {

        private String url;

        public AudioLoadTask(Activity activity, TaskCallback callback, int type, String url) {
            super(activity, callback, type);
            this.url = url;
        }

        @Override
        protected byte[] doInBackground(Void... params) {
            byte[] data = null;
            ByteArrayOutputStream baos = null;
            baos = ApiHttpClient.downloadBytes(url);
            if (null != baos) {
                try {
                    data = baos.toByteArray();
                    if (data != null && data.length > 0) {
                        return data;
                    } else {
                        return null;
                    }
                } finally {
                    // The stream is closed in finally whatever the outcome; a failure to close is
                    // ignored because the bytes were already copied.
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Builds new options on every call: a flat color while loading, on failure and for an empty
     * URI; caching in memory and on disk; and RGB_565 bitmaps, which use two bytes per pixel
     * instead of four.
     */
    private DisplayImageOptions getImageOption() {
        return new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.color_ececec)
                .showImageOnLoading(R.color.color_ececec).showImageOnFail(R.color.color_ececec).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Implemented by the host that handles playback; play is true when the tapped item was paused.
     */
    public interface PostContentListener {
        void onAudioPlayClick(AudioPlayView audioPlayView, boolean play);

        void onAudioSeek(AudioPlayView audioPlayView);
    }
}
