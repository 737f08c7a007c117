/*
 * Renders one comment in a post's comment list and reports taps back to its owner. init inflates
 * the layout, caches the child views and routes clicks from the audio area, the reply area and the
 * whole item into onClick. onClick forwards each tap to the OnCommentActionListener, passing this
 * view as the argument. setData fills the views from a PostCommentModel, using formatTimeAgo and
 * formatAudioDuration for the text. It picks the audio icon state from the model's download flag
 * and from PostCommentAdapter.playingComment. The owner can later call setAudioPlaying and
 * setDividerVisible to change the same view without a full rebind.
 */
package com.gardenor.dasheng.community.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.adapter.PostCommentAdapter;
import com.gardenor.dasheng.community.data.CommentListBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.Calendar;

/**
 *
 * 帖子评论item项
 */
public class PostCommentItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Each callback receives the item view itself, so the receiver can read postModel from it and
     * update that view in place.
     */
    public interface OnCommentActionListener {
        void onItemClicked(PostCommentItemView commentView);
        void onReplyClicked(PostCommentItemView commentView);
        void onAudioClicked(PostCommentItemView commentView);
    }

    private TalkImageView avatarImage;// 头像
    private TextView nameText;// 昵称
    private TextView floorText;// 楼层
    private TextView timeText;// 时间
    private TextView replyContentText;// 回复的文字内容
    private View audioLayout;// 语音部分
    private ImageView loadingIcon;// 下载动画
    private TextView contentText;// 评论文字内容
    private ImageView audioIcon;// 语音图标
    private TextView audioLengthText;// 语音时长
    private View replyLayout;// 回复
    private View dividerLine;// 分割线

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private Animation downloadAnimation;
    private int audioWidth;
    private int minAudioWidth;

    private OnCommentActionListener listener;

    /**
     * Set by setData and read by listener callbacks to learn which comment was tapped; it can be
     * null, since setData stores a null model too.
     */
    public CommentListBean.PostCommentModel postModel;

    public PostCommentItemView(Context context) {
        super(context);
        init(context);
    }

    public PostCommentItemView(Context context, OnCommentActionListener listener) {
        super(context);
        init(context);
        // The listener is stored after init; views built with the other constructors keep a null
        // listener, and onClick then ignores taps.
        this.listener = listener;
    }

    public PostCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder() //
                .showImageForEmptyUri(R.drawable.tea) //
                .showImageOnLoading(R.drawable.tea) //
                .showImageOnFail(R.drawable.tea) //
                .cacheInMemory(true) //
                .cacheOnDisc(true) //
                .bitmapConfig(Bitmap.Config.ARGB_8888) //
                .displayer(new RoundedBitmapDisplayer(200)) //
                .build();
        LayoutInflater.from(context).inflate(R.layout.post_comment_item_view, this, true);
        audioWidth = DensityUtil.dpToPx(150.0F);
        minAudioWidth = getResources().getDimensionPixelOffset(R.dimen.audio_view_post_min_width);

        downloadAnimation = AnimationUtils.loadAnimation(context, R.anim.audio_download_anim);
        // Infinite repeat keeps the download spinner turning until setData calls clearAnimation on
        // the icon.
        downloadAnimation.setRepeatCount(Animation.INFINITE);

        avatarImage = (TalkImageView) findViewById(R.id.replyAvatar);
        nameText = (TextView) findViewById(R.id.replyName);
        floorText = (TextView) findViewById(R.id.floorNumber);
        timeText = (TextView) findViewById(R.id.replyTime);
        replyContentText = (TextView) findViewById(R.id.replyContent);
        audioLayout = findViewById(R.id.yuYinRL);
        loadingIcon = (ImageView) findViewById(R.id.downLoadingView);
        contentText = (TextView) findViewById(R.id.tv_content);
        audioIcon = (ImageView) findViewById(R.id.audioImage);
        audioLengthText = (TextView) findViewById(R.id.audioTimeLength);
        replyLayout = findViewById(R.id.replyView);
        dividerLine = findViewById(R.id.lineView);

        audioLayout.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        // The item view itself is registered too, so onClick treats any id other than the audio
        // and reply areas as a tap on the whole item.
        setOnClickListener(this);
    }

    public void setData(CommentListBean.PostCommentModel model) {
        postModel = model;
        // A null model returns early. The views keep whatever they showed before,
        // which matters when this item view is reused.
        if (postModel == null) {
            return;
        }
        avatarImage.setImageUri(postModel.avatar, R.drawable.tea);
        if (!TextUtils.isEmpty(postModel.userName)) {
            nameText.setText(postModel.userName);
        } else {
            nameText.setText("");
        }
        // A floor of 0 leaves the label blank; otherwise, for example, 3 shows as 3 plus the floor
        // suffix.
        if (postModel.floor != 0) {
            floorText.setText(postModel.floor + "楼");
        } else {
            floorText.setText("");
        }
        if (postModel.addTime > 0) {
            timeText.setText(formatTimeAgo(postModel.addTime));
        } else {
            timeText.setText("");
        }
        // When the logged-in user id equals the comment's userId, the reply button is hidden.
        if (!TextUtils.isEmpty(AppState.userId) && AppState.userId.equals(postModel.userId)) {
            // 表示自己的回复不显示回复按钮
            replyLayout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
        }

        // The reply text is hidden only when there is neither comment text nor an @ target with a
        // user id.
        if ((model.content == null || TextUtils.isEmpty(model.content.txt)) && (model.at == null || TextUtils.isEmpty(model.at.userId))) {
            // 表示回复内容为空，则隐藏
            replyContentText.setVisibility(View.GONE);
        } else {
            StringBuilder content = new StringBuilder();
            // The @name prefix needs both userId and userName; a target with id 5 and name Li
            // followed by text hi gives @Li,hi.
            if (model.at != null && !TextUtils.isEmpty(model.at.userId) && !TextUtils.isEmpty(model.at.userName)) {
                content.append("@");
                content.append(model.at.userName);// 被回复的人名称，
                content.append(",");
            }
            if (model.content != null && !TextUtils.isEmpty(model.content.txt)) {
                content.append(model.content.txt);// 回复的内容
            }

            replyContentText.setVisibility(View.VISIBLE);
            replyContentText.setText(content.toString());
        }

        if (model.content == null || TextUtils.isEmpty(model.content.audioUrl)) {
            audioLayout.setVisibility(View.GONE);
            loadingIcon.setVisibility(View.GONE);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
            audioLengthText.setText(formatAudioDuration(model.content.audioTime));

            // While the clip downloads, the spinner replaces the play animation.
            if (postModel.isAudioDownloading) {
                setAudioPlaying(false);
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.clearAnimation();
                loadingIcon.startAnimation(downloadAnimation);
            } else {
                // Reference comparison with the adapter's static playingComment: only the exact
                // model object being played shows the playing animation.
                if (postModel == PostCommentAdapter.playingComment) {
                    setAudioPlaying(true);
                } else {
                    setAudioPlaying(false);
                }
                loadingIcon.clearAnimation();
                // INVISIBLE rather than GONE keeps the spinner's space in the audio row, so the
                // row does not shift when a download starts.
                loadingIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 转换成 1分钟前，12分钟前，1小时前 ，12小时前，1天前或者2016-12-12
    public static String formatTimeAgo(int createTime) {
        // createTime is in seconds and is multiplied by 1000L into milliseconds; a time in the
        // future gives a negative difference and falls into the first branch.
        StringBuilder builder= new StringBuilder();
        Calendar time = Calendar.getInstance();
        long timeLong = 0;

        try {
            long currentTimeLong = System.currentTimeMillis();
            time.setTimeInMillis(createTime*1000L);
            timeLong = currentTimeLong - createTime*1000L; //毫秒
        } catch (Exception e) {
        }

        // Example: a comment from 90 minutes ago gives 5,400,000 ms, which passes the one-hour
        // test and fails the one-day test, so 5400000 / 3600000 = 1 hour is shown.
        if (timeLong < 60000) {// 小于一分钟内
            builder.append("1分钟前");
        } else if (timeLong < 3600000) {// 1小时内
            builder.append(timeLong / 60000);
            builder.append("分钟前");
        } else if (timeLong < 86400000) {// 1天以内,用**小时前表示
            builder.append(timeLong / 3600000);
            builder.append("小时前");
        } else if (timeLong < 2592000000L) {// 一个月以内
            builder.append(timeLong / 86400000);
            builder.append("天前");
        } else {
            int year = time.get(Calendar.YEAR);
            int month = time.get(Calendar.MONTH) + 1;// 月份从0开始计算
            int day = time.get(Calendar.DATE);
            builder.append(year);
            builder.append("-");
            builder.append(month);
            builder.append("-");
            builder.append(day);
        }
        return builder.toString();
    }

    /**
     * duration is in seconds: 75 gives 1'15" and 42 gives 42"; the minute part is left out when it
     * is 0.
     */
    private String formatAudioDuration(int duration) {
        int min = duration / 60;
        int second = duration % 60;

        StringBuilder builder = new StringBuilder();
        if (min != 0) {
            builder.append(min);
            builder.append("'");
        }
        builder.append(second);
        builder.append("\"");
        return builder.toString();
    }

    // 播放评论语音Item状态
    public void setAudioPlaying(boolean isPlaying) {
        if (isPlaying) {
            audioIcon.setBackgroundResource(R.drawable.bbs_audio_play_comment);
            final AnimationDrawable drawable = (AnimationDrawable) audioIcon.getBackground();
            // Starting the AnimationDrawable is deferred to the next pre-draw pass, and the
            // listener removes itself so the start runs once.
            audioIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    drawable.start();
                    audioIcon.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        } else {
            // Swapping the background to the static icon drops the animated drawable, which ends
            // the playing animation.
            audioIcon.setBackgroundResource(R.drawable.icon_audio_2);
        }
    }

    public void setDividerVisible(boolean showFlag) {
        if (showFlag) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the divider's space, so item heights match whether or not the line
            // is shown.
            dividerLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yuYinRL) {// 评论的语音部分。
            if (listener != null) {
                listener.onAudioClicked(this);
            }
        } else if (v.getId() == R.id.replyView) {// 回复
            if (listener != null) {
                listener.onReplyClicked(this);
            }
        } else {// 整个Item的点击事件
            if (listener != null) {
                listener.onItemClicked(this);
            }
        }
    }
}
