/*
 * Shows a list of event banners with an image, a title and a "new" badge, and opens the linked
 * post or web page when a row is tapped. Binding stores the bean and position on each row's view;
 * the shared click handler reads them back, marks an unread event as read, counts down the unread
 * total the host set through setUnreadCount, and tells the host activity once that total reaches
 * zero. Links in the app's custom scheme open a post screen; other links open a web page with
 * share parameters.
 */
package com.gardenor.dasheng.adapter.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity.Params;
import com.gardenor.dasheng.bean.EventListBean.EventItemBean;
import com.gardenor.dasheng.community.PostDetailActivity;
import com.gardenor.dasheng.community.message.AbsBaseMessageActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Activity activity;
    private List<EventItemBean> events;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Unread events not yet opened; set by the host, lowered on the first tap of each unread
     * event, and reported to the activity when it drops to 0 or below.
     */
    private int unreadCount = 0;

    @Override
    public int getItemCount() {
        if (events == null) {
            return 0;
        } else {
            return events.size();
        }
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public ImageView image;
        public TextView titleText;
        public TextView newBadge;

        public EventViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.line);
            image = (ImageView) itemView.findViewById(R.id.iv_pic);
            // 按比例重设imageview高度
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            // The image keeps a 750:280 ratio to screen width; a 1080-pixel screen gives 1080 *
            // 280 / 750 = 403 pixels after integer division.
            lp.height = MainApplication.screenWidth * 280 / 750;
            image.setLayoutParams(lp);
            titleText = (TextView) itemView.findViewById(R.id.textView);
            newBadge = (TextView) itemView.findViewById(R.id.tv_new_activity);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public EventListAdapter(Activity activity, List<EventItemBean> events) {
        this.activity = activity;
        this.events = events;
        imageLoader = ImageLoader.getInstance();
        displayOptions = UiUtil.createSchoolBannerOptions();
    }

    /**
     * 创建ViewHolder
     */
    public EventViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Each row view gets this adapter as its click listener; onClick acts only on a view whose
        // id is event_adapter_root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_event_list, null);
        view.setOnClickListener(this);
        return new EventViewHolder(view);
    }

    /**
     * 处理事件列表数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EventViewHolder vh = (EventViewHolder) holder;
        // The first row hides its top divider and every other row shows it; both branches are
        // needed because rows are recycled.
        if (position == 0) {
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }
        EventItemBean bean = events.get(position);
        imageLoader.displayImage(bean.pic, vh.image, displayOptions);
        // isRead 1 hides the badge; any other value shows it, though a click marks only 0 as read.
        vh.newBadge.setVisibility(bean.isRead == 1 ? View.GONE : View.VISIBLE);
        vh.itemView.setTag(R.id.tag_first, bean);
        // The position is stored so the click handler can log it and refresh this one row.
        vh.itemView.setTag(R.id.tag_secend, Integer.valueOf(position));
        vh.titleText.setText(bean.title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_adapter_root:
                int position = (Integer) v.getTag(R.id.tag_secend);
                // The analytics label embeds the row position, e.g. banner3 for the fourth row.
                com.umeng.analytics.MobclickAgent.onEvent(activity, "eventbanner", "banner"+position);
                EventItemBean bean = (EventItemBean) v.getTag(R.id.tag_first);
                if(bean == null) {
                    return;
                }
                // Only unread events are saved as read, updated in memory and counted down, so
                // repeat taps do not lower the count again.
                if (bean.isRead == 0) {
                    bean.save(1);
                    bean.isRead = 1;
                    unreadCount--;
                    // At zero or below the host is notified with 0; the activity must be an
                    // AbsBaseMessageActivity for this cast.
                    if (unreadCount <= 0) {
                        // 通知列表刷新点击状态
                        ((AbsBaseMessageActivity) this.activity).notifyCallback(0);
                    }
                    // Redraws this row so its badge disappears.
                    notifyItemChanged(position);
                }
                String url = bean.link;
                // An event without a link only updates its read state.
                if(TextUtils.isEmpty(url)){
                    return;
                }
                // Links in the app's custom scheme open the in-app post screen with the ID parsed
                // from the link, skipping the web page.
                if(url.startsWith("51talk://")){
                    Intent intent = new Intent(activity, PostDetailActivity.class);
                    intent.putExtra("post_id", DensityUtil.parsePostId(url));
                    activity.startActivity(intent);
                    return;
                }
                Params params = new Params();
                params.url = bean.link;
                params.title = bean.title;
                // Other links open as a web page titled with the event title, with share
                // parameters added.
                params.addShareParamOnEntry = true;
                DensityUtil.openWebPage(activity, params);
                break;
            default:
                break;
        }
    }

    /**
     * Must be given the host's unread total; without it the count starts at 0, and the first
     * unread tap already notifies the host.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
