/*
 * Fills the post detail header from a PostInfoBean: title, author avatar and name, formatted post
 * time, tag chips, page-view count and the content list, which goes to the embedded
 * PostContentLayoutView. The header registers itself as that view's listener and forwards audio
 * play and seek events unchanged to its own PostDetailHeaderListener, while refreshAudio passes
 * redraw requests the other way. setData may be called again; the tags and content are rebuilt
 * each time.
 */
package com.gardenor.dasheng.community.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.data.ContentBean;
import com.gardenor.dasheng.community.data.PostInfoBean;
import com.gardenor.dasheng.community.data.PostInfoBean.PostsInfo;
import com.gardenor.dasheng.community.data.TagBean;
import com.gardenor.dasheng.community.view.PostContentLayoutView.AudioPlayView;
import com.gardenor.dasheng.community.view.PostContentLayoutView.PostContentListener;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.Calendar;
import java.util.List;

public class PostDetailHeaderView extends FrameLayout implements View.OnClickListener, PostContentListener {
    private TextView titleView;
    private TalkImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private LinearLayout tagLayout;
    private TextView lookNumberView;
    private PostContentLayoutView contentView;
    private PostDetailHeaderListener listener;

    /**
     * Same callbacks as PostContentListener, relayed to the screen that owns this header.
     */
    public interface PostDetailHeaderListener {
        void onAudioPlayClick(AudioPlayView playView, boolean play);

        void onAudioSeek(AudioPlayView playView);
    }

    // 浏览量阈值
    private static final int MAX_PAGE_VIEWS = 99999;

    public PostDetailHeaderView(Context context) {
        super(context);
        init(context);
    }

    public PostDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.post_detail_header_view, this, true);
        titleView = (TextView) findViewById(R.id.postTitle);
        avatarView = (TalkImageView) findViewById(R.id.authorAvatar);
        nameView = (TextView) findViewById(R.id.authorName);
        timeView = (TextView) findViewById(R.id.postTime);
        tagLayout = (LinearLayout) findViewById(R.id.tagLL);
        lookNumberView = (TextView) findViewById(R.id.lookNumber);
        // The layout must contain a PostContentLayoutView with this id; it reports audio events
        // back to this header.
        contentView = (PostContentLayoutView) findViewById(R.id.postContentView);
        contentView.setListener(this);
    }

    public void setListener(PostDetailHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Returns early, keeping the old values, when the bean or its postsInfo is null.
     */
    public void setData(PostInfoBean posInfoBean) {
        if (null == posInfoBean) {
            return;
        }
        PostsInfo bean = posInfoBean.postsInfo;

        if (null == bean) {
            return;
        }

        String title = bean.title;
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        avatarView.setImageUri(bean.avatar, R.drawable.tea);
        String userName = bean.userName;
        nameView.setText(TextUtils.isEmpty(userName) ? "" : userName);

        // Read as seconds since the epoch; see formatPostTime.
        String addTime = posInfoBean.postsInfo.addTime;
        timeView.setText(!TextUtils.isEmpty(addTime) ? formatPostTime(addTime) : "");
        setTags(bean.tags);
        String pageViews = bean.pageViews;
        // A count that fails to parse becomes 0, so the raw string is shown as it is. Only parsed
        // values above 99999 are replaced; for example, "100000" shows as 99999+.
        int pv = DensityUtil.parseInt(pageViews, 0);
        lookNumberView.setText(pv > MAX_PAGE_VIEWS ? "99999+" : pageViews);
        List<ContentBean> contents = bean.content;
        // An empty or missing list hides the content view without clearing its old items.
        if (contents != null && contents.size() > 0) {
            contentView.setVisibility(VISIBLE);
            contentView.setData(contents);
        } else {
            contentView.setVisibility(GONE);
        }
    }

    /**
     * Clears the old chips first. Null beans and empty names are skipped. Every chip except the
     * one at the last list index gets a 10dp right margin.
     */
    private void setTags(List<TagBean> list) {
        if (null == list || list.size() == 0) {
            tagLayout.setVisibility(GONE);
            tagLayout.removeAllViews();
            return;
        }
        tagLayout.setVisibility(VISIBLE);
        tagLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TagBean bean = list.get(i);
            if (null != bean && !TextUtils.isEmpty(bean.name)) {
                TextView tagText = new TextView(getContext());
                tagText.setText(bean.name);
                tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tagText.setTextColor(Color.parseColor("#666666"));
                tagText.setBackgroundResource(R.drawable.tag_shape);
                int verticalP = DensityUtil.dpToPx(2);
                int horizontalP = DensityUtil.dpToPx(4);
                tagText.setPadding(horizontalP, verticalP, horizontalP, verticalP);
                if (i != list.size() - 1) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = DensityUtil.dpToPx(10);
                    tagText.setLayoutParams(lp);
                }
                tagLayout.addView(tagText);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Treats the input as Unix seconds, multiplies by 1000 for Calendar, and formats it in the
     * device's default time zone as yyyy-MM-dd HH:mm with two-digit fields, so month 3 becomes 03
     * and minute 0 becomes 00. An unparseable, zero or negative value gives an empty string.
     */
    public String formatPostTime(String timeStr) {
        StringBuilder strBuilder = new StringBuilder();

        long time = DensityUtil.parseLong(timeStr, 0L) * 1000;

        if (time > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1.
            int mounth = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            strBuilder.append(year).append("-");
            if (mounth >= 10) {
                strBuilder.append(mounth);
            } else {
                strBuilder.append("0").append(mounth);
            }
            strBuilder.append("-");

            if (day >= 10) {
                strBuilder.append(day);
            } else {
                strBuilder.append("0").append(day);
            }

            strBuilder.append(" ");

            if (hour >= 10) {
                strBuilder.append(hour);
            } else {
                strBuilder.append("0").append(hour);
            }
            strBuilder.append(":");
            if (minute >= 10) {
                strBuilder.append(minute);
            } else if (minute == 0) {
                strBuilder.append("00");
            } else {
                strBuilder.append("0").append(minute);
            }
        }
        return strBuilder.toString();
    }

    /**
     * Called after audio state changes so each audio item redraws from its bean.
     */
    public void refreshAudio() {
        contentView.refreshAudioViews();
    }

    @Override
    public void onAudioPlayClick(AudioPlayView audioPlayView, boolean play) {
        if (null != listener) {
            listener.onAudioPlayClick(audioPlayView, play);
        }
    }

    @Override
    public void onAudioSeek(AudioPlayView audioPlayView) {
        if (null != listener) {
            listener.onAudioSeek(audioPlayView);
        }
    }
}
