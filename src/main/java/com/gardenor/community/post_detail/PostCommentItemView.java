/*
 * One row of a post's comment list that binds a comment model to its avatar, name, floor, relative
 * time, text and optional voice bubble. setData can be called again on the same view, and every
 * branch resets the visibility it touches so stale state does not carry over. The voice bubble is
 * sized from the clip length and shows either a download spinner or a playing animation. The
 * playing state is chosen by identity comparison with CommentAdapter.playingComment. Clicks are
 * sorted by region into the three ItemActionListener callbacks.
 */
package com.gardenor.community.post_detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.community.data.CommentListBean;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.DisplayUtil;

import java.util.Calendar;

/**
 * 文章回复每条评论视图
 */
public class PostCommentItemView extends FrameLayout implements View.OnClickListener {

	/**
	 * Holds the model last passed to setData, so listeners can read which comment the clicked row
	 * shows.
	 */
	public CommentListBean.PostCommentModel postComment;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView replyAvatar;
	private TextView replyName;
	private TextView floorNumber;
	private TextView replyTime, replyContent;
	private View yuYinRL;
	private ImageView downLoadingView;
	private TextView tv_content;
	private ImageView audioImage;
	private TextView audioTimeLength;
	private View replyView;
	private View lineView;

	/**
	 * Pixel width range of the voice bubble; maxWidth is 150 dp converted to pixels.
	 */
	private int minWidth, maxWidth;
	/**
	 * Repeats indefinitely until clearAnimation is called in setData.
	 */
	private Animation downloadAnim;

	/**
	 * Set only by the two-argument constructor; with the other constructors it stays null and
	 * clicks do nothing.
	 */
	private ItemActionListener actionListener;

	public PostCommentItemView(Context context) {
		super(context);
		initView(context);
	}

	public PostCommentItemView(Context context, ItemActionListener listener) {
		super(context);
		initView(context);
		actionListener = listener;
	}

	public PostCommentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PostCommentItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// 加载头像
		imageLoader = ImageLoader.getInstance();
		// The same placeholder appears for empty, loading and failed avatars, and the rounded
		// displayer draws them with a 200 px radius.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.tea) // 空图片
				.showImageOnLoading(R.drawable.tea)// 正在加载图片
				.showImageOnFail(R.drawable.tea) // 加载失败图片
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(200))// 圆角200
				.build();

		LayoutInflater.from(context).inflate(R.layout.post_comment_item_view, this, true);

		maxWidth = DisplayUtil.dip2px(150.0F);
		minWidth = getResources().getDimensionPixelOffset(R.dimen.audio_view_post_min_width);

		downloadAnim = AnimationUtils.loadAnimation(context, R.anim.audio_download_anim);
		downloadAnim.setRepeatCount(Animation.INFINITE);

		replyAvatar = ((ImageView) findViewById(R.id.replyAvatar)); // 头像

		replyName = ((TextView) findViewById(R.id.replyName)); // 昵称
		floorNumber = ((TextView) findViewById(R.id.floorNumber)); // 楼层
		replyTime = ((TextView) findViewById(R.id.replyTime)); // 时间

		replyContent = ((TextView) findViewById(R.id.replyContent)); // 文字评论
		yuYinRL = findViewById(R.id.yuYinRL); // 语音信息

		downLoadingView = (ImageView) findViewById(R.id.downLoadingView); // 下载中的加载动画
		tv_content = ((TextView) findViewById(R.id.tv_content)); // 信息框
		audioImage = ((ImageView) findViewById(R.id.audioImage)); // 音频小喇叭
		audioTimeLength = ((TextView) findViewById(R.id.audioTimeLength)); // 音频时长

		replyView = findViewById(R.id.replyView); // 回复布局（含图标及文字）
		lineView = findViewById(R.id.lineView); // 下划线

		yuYinRL.setOnClickListener(this);
		replyView.setOnClickListener(this);
		// Taps outside the voice and reply areas reach this row listener and count as item clicks.
		setOnClickListener(this);
	}

	public void setData(CommentListBean.PostCommentModel comment) {
		postComment = comment;

		// A null comment leaves the previous row data on screen unchanged.
		if (postComment == null) {
			return;
		}

		// 头像
		String url = postComment.avatar;
		// A missing URL becomes an empty string, so the empty-URI placeholder is shown.
		imageLoader.displayImage(TextUtils.isEmpty(url) ? "" : url, replyAvatar, options);

		if (!TextUtils.isEmpty(postComment.userName)) {
			replyName.setText(postComment.userName);
		} else {
			replyName.setText("");
		}

		// A floor of 0 shows nothing; floor 3 shows "3楼".
		if (postComment.floor != 0) { // 楼层
			floorNumber.setText(postComment.floor + "楼");
		} else {
			floorNumber.setText("");
		}

		if (postComment.addTime > 0) { // 时间
			replyTime.setText(formatRelativeTime(postComment.addTime));
		} else {
			replyTime.setText("");
		}

		// The reply control is hidden on the current user's own comments.
		if (!TextUtils.isEmpty(AppConfig.currentUserId) && AppConfig.currentUserId.equals(postComment.userId)) {
			replyView.setVisibility(View.GONE);
		} else {
			replyView.setVisibility(View.VISIBLE);
		}

		// 文字评论
		if ((comment.content == null || TextUtils.isEmpty(comment.content.txt)) && (comment.at == null || TextUtils.isEmpty(comment.at.userId))) {
			replyContent.setVisibility(View.GONE);
		} else {
			// 展示 @xxx 内容
			StringBuilder sb = new StringBuilder();
			if (comment.at != null) {
				if (!TextUtils.isEmpty(comment.at.userId) && !TextUtils.isEmpty(comment.at.userName)) {
					sb.append("@").append(comment.at.userName).append(",");
				}
			}
			if (comment.content != null) {
				if (!TextUtils.isEmpty(comment.content.txt)) {
					sb.append(comment.content.txt);
				}
			}

			replyContent.setVisibility(View.VISIBLE);
			replyContent.setText(sb.toString());
		}

		// 音频评论
		if (comment.content != null && !TextUtils.isEmpty(comment.content.audioUrl)) {
			yuYinRL.setVisibility(View.VISIBLE);

			// 显示动画气泡
			ViewGroup.LayoutParams params = tv_content.getLayoutParams();
			// Width grows linearly from minWidth at 0 s to maxWidth at 60 s and is not clamped.
			// With min 60 px and max 300 px, a 30 s clip gives 60 + 240/60 × 30 = 180 px.
			float width = minWidth + (maxWidth - minWidth) * 1.0f / 60.0f * comment.content.audioTime;
			params.width = (int) width;
			tv_content.setLayoutParams(params);
			// 音频时长
			audioTimeLength.setText(formatDuration(comment.content.audioTime));

			// While the clip is downloading, a static speaker and the spinning loader are shown.
			if (this.postComment.isAudioDownloading) { // 音频文件下载中
				setAudioPlaying(false);
				downLoadingView.setVisibility(View.VISIBLE);
				downLoadingView.clearAnimation();
				downLoadingView.startAnimation(downloadAnim);
			} else {
				// 播放动画如果处于播放状态中
				if (this.postComment == CommentAdapter.playingComment) {
					setAudioPlaying(true);
				} else {
					setAudioPlaying(false);
				}

				downLoadingView.clearAnimation();
				// INVISIBLE keeps the loader's space in the layout, whereas a row with no audio
				// uses GONE.
				downLoadingView.setVisibility(View.INVISIBLE);
			}

		} else {
			yuYinRL.setVisibility(View.GONE);
			downLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * secondTime is in epoch seconds. The age is bucketed into minutes, hours or days under 30
	 * days, and older items show a year-month-day date. A 90-minute age gives "1小时前", and a future
	 * time gives a negative difference and "1分钟前".
	 */
	public static String formatRelativeTime(int secondTime) {
		StringBuilder sb = new StringBuilder();

		Calendar calendar = Calendar.getInstance();
		long timeDiff = 0;
		long currentTime = 0;
		try {
			currentTime = System.currentTimeMillis();
			// The long multiplier keeps the seconds-to-milliseconds conversion from overflowing
			// int.
			long timeMillis = secondTime * 1000L;
			timeDiff = currentTime - timeMillis;

			calendar.setTimeInMillis(timeMillis);
		} catch (Exception e) {
		}

		long minute = 60 * 1000;
		long hour = 60 * minute;
		long day = 24 * hour;
		long month = 30 * day;

		if (timeDiff < minute) {
			sb.append("1分钟前");
		} else if (timeDiff < hour) {
			sb.append(timeDiff / minute).append("分钟前");
		} else if (timeDiff < day) {
			sb.append(timeDiff / hour).append("小时前");
		} else if (timeDiff < month) {
			sb.append(timeDiff / day).append("天前");
		} else {
			// Calendar months are zero-based, hence the +1.
			int year = calendar.get(Calendar.YEAR);
			int monthh = calendar.get(Calendar.MONTH) + 1;
			int dayy = calendar.get(Calendar.DAY_OF_MONTH);

			sb.append(year).append("-");
			sb.append(monthh).append("-");
			sb.append(dayy);
		}

		return sb.toString();
	}

	/**
	 * Takes whole seconds; 75 becomes 1'15" and 45 becomes 45" with no minute part.
	 */
	private String formatDuration(int duration) {
		int minutePart = duration / 60;
		int secondPart = duration % 60;

		StringBuilder sb = new StringBuilder();

		if (minutePart != 0) {
			sb.append(minutePart).append("'");
		}

		sb.append(secondPart).append("\"");

		return sb.toString();

	}

	/**
	 * 设置音频播放动画
	 * 
	 * @param isPlaying
	 *            true is playing, false is stopped
	 */
	public void setAudioPlaying(boolean isPlaying) {

		if (isPlaying) {
			// Starting the animation is deferred to the next pre-draw pass, and the listener
			// removes itself so it runs only once.
			audioImage.setBackgroundResource(R.drawable.bbs_audio_play_comment);
			final AnimationDrawable animationDrawable = (AnimationDrawable) audioImage.getBackground();

			audioImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					animationDrawable.start();
					audioImage.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});

		} else {
			// The stopped state shows a single static speaker frame.
			audioImage.setBackgroundResource(R.drawable.bbs_audio_anim3);
		}
	}

	public void setDividerVisible(boolean isShow) {
		if (isShow) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the divider's height, so rows line up whether or not a line is
			// drawn.
			lineView.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.yuYinRL) {
			if (actionListener != null) {
				actionListener.onAudioClick(this);
			}
		} else if (v.getId() == R.id.replyView) {
			if (actionListener != null) {
				actionListener.onReplyClick(this);
			}
		} else {
			if (actionListener != null) {
				actionListener.onItemClick(this);
			}
		}
	}

	/**
	 * 视图监听
	 */
	public static interface ItemActionListener {

		/**
		 * 点击评论内容
		 */
		public void onItemClick(PostCommentItemView v);

		/**
		 * 点击语音部分
		 */
		public void onAudioClick(PostCommentItemView v);

		/**
		 * 点击回复部分
		 */
		public void onReplyClick(PostCommentItemView v);
	}
}
