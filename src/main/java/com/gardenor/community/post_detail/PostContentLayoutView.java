/*
 * Builds a vertical stack of post content views from a list of ContentBean items and keeps the
 * audio rows in step with playback state held in those beans. setData sorts each bean by its type
 * string and removes unusable beans from the caller's list. It then adds a text view, an audio
 * row, or a sized static or GIF image to an inner vertical LinearLayout. Audio rows store seek
 * drags in their bean and report taps and drags to the AudioPlayListener. They redraw from the
 * bean's pause, progress and downloading fields only when refreshAudioViews is called.
 */
package com.gardenor.community.post_detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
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
import com.gardenor.community.data.ContentBean;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PostContentLayoutView extends FrameLayout {

    private LinearLayout contentContainer;
    private int screenWidth;
    private ImageLoader imageLoader;
    /**
     * Shared by every AudioPlayView created here; while it is null, play taps and seek drags reach
     * no handler.
     */
    private AudioPlayListener listener;

    /**
     * One animation instance, repeating forever, shared by the downloading spinner of every audio
     * row.
     */
    private Animation loadingAnimation;

    /**
     * 子view直接的垂直间隔
     */
    private int itemBottomMargin = 0;

    /**
     * 内容布局实际可以用的宽度
     */
    private int contentWidth = 0;

    /**
     * Audio rows built by the latest setData, in content order, so refreshAudioViews touches only
     * rows currently in the container.
     */
    private ArrayList<AudioPlayView> audioPlayViews = new ArrayList<AudioPlayView>();

    /**
     * Result codes of getContentType; GIFs have no code of their own and are told apart inside the
     * image case.
     */
    private interface ContentType {
        int CONTENT_UNKNOWN = -1;
        int CONTENT_TEXT = 0;
        int CONTENT_AUDIO = 1;
        int CONTENT_IMAGE = 2;
    }

    private static final String TYPE_TEXT = "txt";
    private static final String TYPE_IMAGE = "img";
    private static final String TYPE_AUDIO = "audio";
    /**
     * Matched as a suffix of an image's content path, not as a type string.
     */
    private static final String TYPE_GIF = "gif";

    /**
     * Compares the type exactly, with TextUtils.equals handling null; any other value, including
     * "gif" or null, maps to CONTENT_UNKNOWN, which setData skips without building a view.
     */
    public int getContentType(ContentBean data) {
        String type = data.type;
        if (TextUtils.equals(TYPE_TEXT, type)) {
            return ContentType.CONTENT_TEXT;
        } else if (TextUtils.equals(TYPE_AUDIO, type)) {
            return ContentType.CONTENT_AUDIO;
        } else if (TextUtils.equals(TYPE_IMAGE, type)) {
            return ContentType.CONTENT_IMAGE;
        }
        return ContentType.CONTENT_UNKNOWN;
    }

    public PostContentLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public PostContentLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PostContentLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        imageLoader = ImageLoader.getInstance();
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.audio_download_anim);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        contentContainer = new LinearLayout(context);
        LayoutParams paramsC = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(contentContainer, paramsC);

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Example: a 1080 px display with 30 px left and right padding gives contentWidth 1020;
        // padding from XML attributes is already applied by the super constructor, but later
        // setPadding calls do not change this value.
        contentWidth = screenWidth - getPaddingLeft() - getPaddingRight();
    }

    public void setListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    /**
     * A null list leaves the current views in place. The list is edited through its iterator: null
     * beans, empty texts, zero-length audio and images with a zero weight or height are removed,
     * so the list must support Iterator.remove.
     */
    public void setData(List<ContentBean> dataList) {
        if (dataList == null) {
            return;
        }
        contentContainer.removeAllViews();
        audioPlayViews.clear();

        Iterator<ContentBean> it = dataList.iterator();
        while (it.hasNext()) {
            ContentBean data = it.next();
            if (data == null) {
                it.remove();
                continue;
            }
            View contentView = null;
            int type = getContentType(data);
            switch (type) {
                case ContentType.CONTENT_TEXT:
                    if (TextUtils.isEmpty(data.content)) {
                        it.remove();
                        continue;
                    }
                    try {
                        // Inflating with contentContainer as parent but not attached gives
                        // LinearLayout.LayoutParams for the cast below; if inflation throws,
                        // contentView stays null and the bean is skipped but kept in the list.
                        contentView = (PostContentTextView) LayoutInflater.from(
                                getContext()).inflate(
                                R.layout.post_content_text_layout, contentContainer, false);
                        ((PostContentTextView) contentView).setText(data);
                    } catch (InflateException e) {
                        e.printStackTrace();
                    }
                    break;
                case ContentType.CONTENT_AUDIO:
                    if (data.timeLen == 0) {
                        it.remove();
                        continue;
                    }
                    contentView = new AudioPlayView(getContext());
                    ((AudioPlayView) contentView).setData(data);
                    audioPlayViews.add((AudioPlayView) contentView);
                    break;
                case ContentType.CONTENT_IMAGE:
                    if (data.weight == 0 || data.height == 0) {
                        it.remove();
                        continue;
                    }
                    // Content ending in "gif" gets a GifView fed from file bytes; any other
                    // content goes to the ImageLoader-backed view.
                    if (data.content != null && data.content.endsWith(TYPE_GIF)) {
                        contentView = new PostContentGifImageView(getContext());
                        ((PostContentGifImageView) contentView).bindData(data);
                    } else {
                        contentView = new PostContentNormalImageView(getContext());
                        ((PostContentNormalImageView) contentView).bindData(data);
                    }
                    break;
                default:
                    break;
            }
            // Every view built above carries LinearLayout.LayoutParams, so the cast holds;
            // itemBottomMargin is 0 as declared.
            if (contentView != null) {
                LinearLayout.LayoutParams paramsContent = (LinearLayout.LayoutParams) contentView
                        .getLayoutParams();
                if (paramsContent != null) {
                    paramsContent.bottomMargin = itemBottomMargin;
                    contentView.setLayoutParams(paramsContent);
                }
                contentContainer.addView(contentView);
            }
        }
    }

    /**
     * Call after changing a bean's pause, currentProgress or isAudioDownloading so the rows show
     * the change.
     */
    public void refreshAudioViews() {
        int size = audioPlayViews.size();
        for (int i = 0; i < size; i++) {
            audioPlayViews.get(i).refresh();
        }
    }


    /**
     * Inner class so its handlers reach the outer listener and the shared loadingAnimation; it
     * only displays state kept in its ContentBean and starts no playback itself.
     */
    public class AudioPlayView extends FrameLayout implements View.OnClickListener {

        private ImageView playPauseButton;
        private ImageView downloadingView;
        private SeekBar seekBar;
        private TextView timeText;

        public ContentBean data;

        /**
         * Kept as fields so refresh can compare the button's drawable by reference and skip
         * redundant updates.
         */
        private Drawable playIcon;
        private Drawable pauseIcon;


        public AudioPlayView(Context context) {
            super(context);
            initView(context);
        }

        public AudioPlayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public AudioPlayView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initView(context);
        }

        private void initView(Context context) {
            LayoutInflater.from(context).inflate(R.layout.audio_play_view, this, true);
            playPauseButton = (ImageView) findViewById(R.id.playPause);
            downloadingView = (ImageView) findViewById(R.id.downLoadingView);
            seekBar = (SeekBar) findViewById(R.id.seekBar);
            timeText = (TextView) findViewById(R.id.audioTime);

            playIcon = getResources().getDrawable(R.drawable.icon_play);
            pauseIcon = getResources().getDrawable(R.drawable.icon_pause);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
            playPauseButton.setOnClickListener(this);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags count; refresh calls setProgress with fromUser false, so
                    // redrawing never comes back here. While playing, a drag is reported through
                    // onAudioClick with the new position already in the bean; while paused it is
                    // only stored.
                    if (fromUser) {
                        data.currentProgress = progress;
                        if (!data.pause && listener != null) {
                            listener.onAudioClick(AudioPlayView.this);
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
         * The seek bar runs from 0 to timeLen, so progress shares the unit of timeLen, which
         * formatDuration treats as seconds.
         */
        public void setData(ContentBean data) {
            this.data = data;
            if (data != null) {
                seekBar.setMax(data.timeLen);
                timeText.setText(formatDuration(data.timeLen));
            }
        }

        /**
         * Acts only when the spinner's visibility has to change, so repeated refresh calls do not
         * restart the animation.
         */
        public void setDownloading(boolean downloading) {
            if (downloading && downloadingView.getVisibility() != View.VISIBLE) {
                playPauseButton.setVisibility(View.GONE);
                downloadingView.setVisibility(View.VISIBLE);
                downloadingView.clearAnimation();
                downloadingView.startAnimation(loadingAnimation);
            }

            if (!downloading && downloadingView.getVisibility() == View.VISIBLE) {
                playPauseButton.setVisibility(View.VISIBLE);
                downloadingView.clearAnimation();
                downloadingView.setVisibility(View.GONE);
            }
        }

        /**
         * Example: 125 gives "2'5\"" and 45 gives "45\""; minutes appear only when nonzero and
         * seconds are not zero-padded.
         */
        private String formatDuration(int duration) {
            int minuteLong = duration / 60;
            int secondLong = duration % 60;
            StringBuilder builder = new StringBuilder();
            if (minuteLong != 0) {
                builder.append(minuteLong).append("'");
            }
            builder.append(secondLong).append("\"");
            return builder.toString();
        }

        /**
         * Needs setData to have supplied a bean; the button shows the play icon while paused and
         * the pause icon while playing.
         */
        public void refresh() {
            setDownloading(data.isAudioDownloading);
            if (data.pause && playPauseButton.getDrawable() != playIcon) {
                playPauseButton.setImageDrawable(playIcon);
            }

            if (!data.pause && playPauseButton.getDrawable() != pauseIcon) {
                playPauseButton.setImageDrawable(pauseIcon);
            }

            if (data.currentProgress != seekBar.getProgress()) {
                seekBar.setProgress(data.currentProgress);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.playPause:
                    // A missing bean, empty content or nonpositive timeLen shows a failure toast
                    // instead of notifying the listener.
                    if (data == null || TextUtils.isEmpty(data.content) || data.timeLen <= 0) {
                        ToastUtil.showToast(getContext(), "声音下载失败，请刷新帖子");
                        return;
                    }
                    if (listener != null) {
						if (data.pause) {//是"播放帖子声音"
							MobclickAgent.onEvent(
									MainApplication.getInstance(),
									"Forumdetail", "播放帖子声音");
						}
                        // isPlay carries data.pause: true asks the handler to start playback,
                        // false to pause it; the bean is not changed here.
                        listener.onAudioPlayToggle(this, data.pause);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface AudioPlayListener {
        public void onAudioPlayToggle(AudioPlayView view, boolean isPlay);

        public void onAudioClick(AudioPlayView view);
    }


    /**
     * The same placeholder is used for an empty URI, while loading and on failure; a new options
     * object is built on each call.
     */
    private DisplayImageOptions getImageOption() {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.openclass_loadfail)
                .showImageOnLoading(R.drawable.openclass_loadfail)
                .showImageOnFail(R.drawable.openclass_loadfail)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        return displayImageOptions;
    }

    private class PostContentNormalImageView extends ImageView {

        public PostContentNormalImageView(Context context) {
            super(context);
        }

        public PostContentNormalImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PostContentNormalImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void bindData(ContentBean data) {
            if (data == null || TextUtils.isEmpty(data.content)) {
                setImageResource(R.drawable.openclass_loadfail);
                applyLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 18);
                return;
            }
            int weight = data.weight;
            int height = data.height;
            if (weight == 0 || height == 0) {
                applyLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 18);
            } else {
                // Wider than contentWidth: scale down keeping the ratio. Example: weight 2040,
                // height 1000, contentWidth 1020 gives 1000 * 1020 / 2040 = 500.
                if (weight > contentWidth) {
                    int realHeight = (int) ((height * contentWidth) * 1.0f / weight);
                    applyLayoutParams(contentWidth, realHeight, 18);
                } else {
                    // Not wider: stretch up to contentWidth, with FIT_XY filling those bounds.
                    // Example: weight 510, height 300, contentWidth 1020 gives 1020 / 510 * 300 =
                    // 600.
                    int realHeight = (int) (contentWidth * 1.0f / weight * height);
                    applyLayoutParams(contentWidth, realHeight, 18);
                    setScaleType(ScaleType.FIT_XY);
                }
            }
            imageLoader.displayImage(data.content, this, getImageOption());
        }

        private void applyLayoutParams(int width, int height,
                                       int topMarginDP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width, height);
            // Converted from dp, so each image sits 18 dp below the item above whatever the screen
            // density.
            params.topMargin = DisplayUtil.dpToPx(topMarginDP);
            setLayoutParams(params);
        }
    }

    private class PostContentGifImageView extends GifView implements BaseAsyncTask.TaskCallback {
        public PostContentGifImageView(Context context) {
            super(context);
        }

        public PostContentGifImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PostContentGifImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public void bindData(ContentBean data) {
            if (data == null || TextUtils.isEmpty(data.content)) {
                setGifImage(R.drawable.openclass_loadfail);
                applyLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 18);
                return;
            }
            int weight = data.weight;
            int height = data.height;
            // A GIF no wider than contentWidth keeps its own size through WRAP_CONTENT; wider ones
            // scale as in the static image view.
            if (weight > contentWidth) {
                int realHeight = (int) ((height * contentWidth) * 1.0f / weight);
                applyLayoutParams(contentWidth, realHeight, 18);
            } else {
                applyLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 18);
            }

            // The view's context must be an Activity, because both this call and onPostExecute
            // cast it; 1001 tags the load and is checked again in onPostExecute.
            new AudioLoadTask((Activity) getContext(), this, 1001, data.content).execute();
        }

        private void applyLayoutParams(int width, int height, int topMarginDP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.topMargin = DisplayUtil.dpToPx(topMarginDP);
            setLayoutParams(params);
        }

        @Override
        public void onPostExecute(Object data, int taskType) {
            // Results that arrive after the Activity starts finishing are ignored; a null result
            // shows the failure placeholder.
            if (!((Activity) getContext()).isFinishing()) {
                if (taskType == 1001) {
                    if (data == null) {
                        setGifImage(R.drawable.openclass_loadfail);
                    } else {
                        byte[] gifBytes = (byte[]) data;
                        setGifImage(gifBytes);
                    }
                }
            }
        }
    }

    /**
     * Reads a whole file into memory off the main thread; here it loads the GIF rows' files.
     */
    private static class AudioLoadTask extends BaseAsyncTask<Void, Void, byte[]> {

        private String audioPath;

        public AudioLoadTask(Activity context, TaskCallback callback,
                             int taskType, String localPath) {
            super(context, callback, taskType);
            this.audioPath = localPath;
        }

        @Override
        protected byte[] doInBackground(Void... params) {
            // A null stream or an empty file both give null, which the callback treats as failure;
            // the stream is closed in finally and a close error is ignored.
            ByteArrayOutputStream baos = FileUtil.readFileToStream(audioPath);
            if (baos != null) {
                try{
                    byte[] audioBytes = baos.toByteArray();
                    if (audioBytes != null && audioBytes.length > 0) {
                        return audioBytes;
                    }
                }finally{
                    if(baos != null){
                        try{
                            baos.close();
                        }catch (IOException e) {
                        }
                    }
                }
            }
            return null;
        }
    }
}
