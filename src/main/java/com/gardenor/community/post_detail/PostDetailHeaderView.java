/*
 * Renders the top of a post detail page: title, rounded avatar, formatted time, tags, view count,
 * the content layout and an optional block of comment rows. setData fills these from a
 * PostInfoBean and passes the content list to PostContentLayoutView. Audio events from that layout
 * pass through this view to a HeaderAudioListener. The comment block and its divider stay hidden
 * until setAtData receives a non-empty list.
 */
package com.gardenor.community.post_detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.community.data.CommentListBean;
import com.gardenor.community.data.ContentBean;
import com.gardenor.community.data.PostInfoBean;
import com.gardenor.community.data.TagBean;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DisplayUtil;

import java.util.Calendar;
import java.util.List;

public class PostDetailHeaderView extends FrameLayout implements View.OnClickListener, PostContentLayoutView.AudioPlayListener {

    private LinearLayout atMeContainer;
    private View atLineView;
    private TextView titleText;
    private ImageView avatarView;
    private TextView authorNameText;
    private TextView timeText;
    private LinearLayout tagContainer;
    private TextView lookNumberText;
    private PostContentLayoutView contentView;
    private View emptyView;

    /**
     * Called on every empty-view tap, so it must be set before the empty view can be shown.
     */
    private OnEmptyViewClickListener emptyViewListener;
    private ImageLoader imageLoader;

    public interface HeaderAudioListener {
        public void onAudioPlayToggle(PostContentLayoutView.AudioPlayView view, boolean isPlay);

        public void onAudioClick(PostContentLayoutView.AudioPlayView view);
    }

    /**
     * Receives audio events relayed from contentView; while null, those events are dropped.
     */
    private HeaderAudioListener listener;

    /**
     * Counts above this show as "99999+".
     */
    private static final int MAX_PAGE_VIEWS = 99999;

    public PostDetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PostDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PostDetailHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        imageLoader = ImageLoader.getInstance();
        LayoutInflater.from(context).inflate(R.layout.post_detail_header_view, this, true);
        titleText = (TextView) findViewById(R.id.postTitle);
        avatarView = (ImageView) findViewById(R.id.authorAvatar);
        authorNameText = (TextView) findViewById(R.id.authorName);
        timeText = (TextView) findViewById(R.id.postTime);
        tagContainer = (LinearLayout) findViewById(R.id.tagLL);
        lookNumberText = (TextView) findViewById(R.id.lookNumber);
        contentView = (PostContentLayoutView) findViewById(R.id.postContentView);
        emptyView = findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this);
        // Sends the content layout's audio events to this view's relay methods.
        contentView.setListener(this);

        atMeContainer = (LinearLayout)findViewById(R.id.ll_at_me);
        atLineView = findViewById(R.id.layout_at_line);
        // Hidden from the start; setAtData is the only code that makes them visible again.
        atLineView.setVisibility(GONE);
        atMeContainer.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.emptyView:
                emptyViewListener.onEmptyViewClicked(v);
                break;
            default:
                break;
        }
    }

    public void setmEmptyViewListener(OnEmptyViewClickListener listener) {
        this.emptyViewListener = listener;
    }

    public void setListener(HeaderAudioListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list leaves the block as it is. Otherwise the block is rebuilt by asking a
     * CommentAdapter for each row with no recycled view and adding the rows directly.
     */
    public void setAtData(List<CommentListBean.PostCommentModel> list){
        if(list == null || list.isEmpty()){
            return;
        }
        atMeContainer.setVisibility(VISIBLE);
        atLineView.setVisibility(VISIBLE);
        atMeContainer.removeAllViews();
        CommentAdapter adapter = new CommentAdapter(getContext(), list, null);

        // The hosting context must implement CommentAdapter.CommentAdapterListener, or this cast
        // throws ClassCastException.
        adapter.setListener((CommentAdapter.CommentAdapterListener)getContext());

        for(int i = 0; i < adapter.getCount(); i++){
            View childView = adapter.getView(i, null, atMeContainer);
            atMeContainer.addView(childView);
        }
    }

    /**
     * Does nothing without postsInfo; empty title, name and time fields show as empty strings.
     */
    public void setData(PostInfoBean dataBean) {
        if(dataBean == null || dataBean.postsInfo == null) {
            return;
        }
        PostInfoBean.PostsInfo data = dataBean.postsInfo;

        String title = data.title;
        titleText.setText(TextUtils.isEmpty(title) ? "" : title);
        imageLoader.displayImage(data.avatar, avatarView, getImageOption());
        String name = data.userName;
        authorNameText.setText(TextUtils.isEmpty(name) ? "" : name);
        String addTime = dataBean.postsInfo.addTime;
        timeText.setText(TextUtils.isEmpty(addTime) ? "" : formatTime(addTime));
        addTags(data.tags);
        String pageViews = data.pageViews;
        // An unparseable count becomes 0 and the raw string is shown. Example: "120000" shows
        // "99999+" and "350" shows "350".
        int pageViewInt = DisplayUtil.parseIntOrDefault(pageViews, 0);
        lookNumberText.setText(pageViewInt > MAX_PAGE_VIEWS ? "99999+"
                : pageViews);
        // A null or empty content list hides the layout without clearing it, so its earlier
        // children stay.
        List<ContentBean> contents = data.content;
        if (contents != null && contents.size() > 0) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setData(contents);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Null entries and blank names are skipped.
     */
    private void addTags(List<TagBean> list) {
        if (list == null || list.size() == 0) {
            tagContainer.setVisibility(View.GONE);
            tagContainer.removeAllViews();
            return;
        }
        tagContainer.setVisibility(View.VISIBLE);
        tagContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TagBean dataBean = list.get(i);
            if (dataBean == null || TextUtils.isEmpty(dataBean.name)) {
                continue;
            }
            TextView tagView = new TextView(getContext());
            tagView.setText(dataBean.name);
            tagView.setTextSize(13);
            tagView.setTextColor(Color.parseColor("#ff8200"));
            tagView.setBackgroundResource(R.drawable.tag_shape);
            int pV = DisplayUtil.dpToPx(0);
            int pH = DisplayUtil.dpToPx(4);
            tagView.setPadding(pH, pV, pH, pV);
            // Every tag except the one at the list's last index gets a 10 dp right margin; that
            // one keeps the container's default params.
            if (i != list.size() - 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DisplayUtil.dpToPx(10);
                tagView.setLayoutParams(params);
            }
            tagContainer.addView(tagView);
        }
    }

    /**
     * Reads addTime as seconds since the epoch and returns "yyyy-MM-dd HH:mm" in the device's
     * default time zone. An unparseable, zero or negative value gives an empty string.
     */
    public String formatTime(String addTime) {
        StringBuilder resultBuilder = new StringBuilder();
        long timeLong = DisplayUtil.parseLongOrDefault(addTime, 0);
        timeLong *= 1000;
        if (timeLong > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeLong);
            int year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, hence the +1.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            resultBuilder.append(year).append("-");
            if (month >= 10) {
                resultBuilder.append(month);
            } else {
                resultBuilder.append("0").append(month);
            }
            resultBuilder.append("-");
            if (day >= 10) {
                resultBuilder.append(day);
            } else {
                resultBuilder.append("0").append(day);
            }
            resultBuilder.append(" ");
            if (hour >= 10) {
                resultBuilder.append(hour);
            } else {
                resultBuilder.append("0").append(hour);
            }
            resultBuilder.append(":");
            // Minutes are padded to two digits: 0 shows "00" and 7 shows "07".
            if (minute >= 10) {
                resultBuilder.append(minute);
            } else if (minute == 0) {
                resultBuilder.append("00");
            } else {
                resultBuilder.append("0").append(minute);
            }
        }
        return resultBuilder.toString();
    }

    /**
     * The audio rows redraw from their beans, so change those first.
     */
    public void refreshContent() {
        contentView.refreshAudioViews();
    }

    public void setEmptyViewVisible(boolean visible) {
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /* 空页面重新加载 */
    public interface OnEmptyViewClickListener {
        public void onEmptyViewClicked(View v);
    }


    /**
     * audio辅助的相关处理接口
     */
    @Override
    public void onAudioPlayToggle(PostContentLayoutView.AudioPlayView view, boolean isPlay) {
        // isPlay true means the row asked to start playback.
        if (listener != null) {
            listener.onAudioPlayToggle(view, isPlay);
        }
    }

    @Override
    public void onAudioClick(PostContentLayoutView.AudioPlayView view) {
        if (listener != null) {
            listener.onAudioClick(view);
        }
    }

    private DisplayImageOptions getImageOption() {
        // The 500 px corner radius rounds the avatar; the other settings match the content
        // layout's image options.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.openclass_loadfail)
                .showImageOnLoading(R.drawable.openclass_loadfail)
                .showImageOnFail(R.drawable.openclass_loadfail)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(500))
                .build();

        return displayImageOptions;
    }
}
