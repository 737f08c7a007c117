/*
 * Draws a group's ranking list, one row per GroupRecord with rank, avatar, name, count and a trend
 * arrow. The constructor builds one Universal Image Loader DisplayImageOptions shared by all rows.
 * getView recycles rows through RankViewHolder and sets the rank badge or number from time. It
 * styles the row as the current user's when its id matches AppState.userId, loads the avatar from
 * content, and picks the trend icon by comparing time with startTime. The listener given to
 * setClickListener is attached to each row's avatar, with that row's GroupRecord set as the
 * avatar's tag.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.social.Data.GroupRecord;

import java.util.List;

public class RankAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Held by reference; getCount treats null as an empty list.
     */
    private List<GroupRecord> items = null;
    public static final String TAG = "f";
    private long classId;
    private View.OnClickListener clickListener;

    @SuppressWarnings("deprecation")
    public RankAdapter(Context context, List<GroupRecord> items, long classId) {
        this.context = context;
        this.items = items;
        this.imageLoader = ImageLoader.getInstance();
        // rank_no_photo covers loading, empty and failed URIs. Images are cached in memory and on
        // disk, and the large corner radius rounds the avatars.
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.rank_no_photo)
                .showImageForEmptyUri(R.drawable.rank_no_photo).showImageOnFail(R.drawable.rank_no_photo)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(500)).build();
        this.classId = classId;
    }

    /**
     * Takes effect only for rows bound after the call, because getView reattaches the listener on
     * each bind. The listener can read the clicked row's GroupRecord from the view's tag.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        GroupRecord data = items.get(position);
        RankViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.class_rank_item, null);
            holder = new RankViewHolder();
            holder.rankLayout = (LinearLayout) convertView.findViewById(R.id.class_rank_ll);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_rank_item_layout);
            holder.divider = convertView.findViewById(R.id.class_view_line);
            holder.rankNumber = (TextView) convertView.findViewById(R.id.class_tv_number);
            holder.topBadge = (ImageView) convertView.findViewById(R.id.class_iv_top123);
            holder.avatar = (ImageView) convertView.findViewById(R.id.class_iv_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.class_name_text);
            holder.countText = (TextView) convertView.findViewById(R.id.class_count_text);
            holder.unitText = (TextView) convertView.findViewById(R.id.class_tv_rank_unit);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        // Rebinding both tag and listener on every call keeps a recycled avatar from reporting the
        // record of the row it showed before.
        holder.avatar.setTag(data);
        holder.avatar.setOnClickListener(clickListener);
        
        // The record's time field serves as the rank. Ranks 1 to 3 get medal images, and any other
        // value is shown as digits, so rank 7 displays "7" with the medal hidden.
        long rank=data.time;
        
        if (rank == 1) {
            holder.topBadge.setVisibility(View.VISIBLE);
            holder.rankNumber.setVisibility(View.GONE);
            holder.topBadge.setImageResource(R.drawable.class_rank_num1);
        } else if (rank == 2) {
            holder.topBadge.setVisibility(View.VISIBLE);
            holder.rankNumber.setVisibility(View.GONE);
            holder.topBadge.setImageResource(R.drawable.class_rank_num2);
        } else if (rank == 3) {
            holder.topBadge.setVisibility(View.VISIBLE);
            holder.rankNumber.setVisibility(View.GONE);
            holder.topBadge.setImageResource(R.drawable.class_rank_num3);
        } else {
            holder.topBadge.setVisibility(View.GONE);
            holder.rankNumber.setVisibility(View.VISIBLE);
            holder.rankNumber.setText(data.time + "");
        }

        // The row whose id, as a string, equals AppState.userId is drawn as the current user:
        // "我" instead of the title, a highlighted background and a visible divider.
        if (AppState.userId.equals(data.id + "")) {

            holder.divider.setVisibility(View.VISIBLE);

            holder.nameText.setText("我");
            holder.nameText.setTextColor(context.getResources().getColor(R.color.font_color_b));

            holder.unitText.setTextColor(context.getResources().getColor(R.color.main_wordyellow_color));
            holder.countText.setBackgroundColor(context.getResources().getColor(R.color.rank_me_bg));
            holder.countText.setBackgroundColor(context.getResources().getColor(R.color.rank_me_bg));
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.rank_me_bg));
            holder.rankLayout.setBackgroundColor(context.getResources().getColor(R.color.rank_me_bg));

        } else {
            // Rows that are not the current user's get white backgrounds and the normal colours
            // back, which clears the highlight a recycled current-user row may still carry.
            holder.divider.setVisibility(View.INVISIBLE);
            holder.rankNumber.setTextColor(context.getResources().getColor(R.color.main_word_lightGray));
            holder.countText.setTextColor(context.getResources().getColor(R.color.main_word_color));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.rank_name_color));
            holder.unitText.setTextColor(context.getResources().getColor(R.color.main_word_color));
            // Only other users' rows show their title; the current user's row shows "我" instead.
            holder.nameText.setText(data.title);
            holder.countText.setBackgroundColor(Color.WHITE);
            holder.itemLayout.setBackgroundColor(Color.WHITE);
            holder.rankLayout.setBackgroundColor(Color.WHITE);
        }
        // Loads the avatar from the URL in content; while loading, or for an empty or failed URI,
        // the rank_no_photo stub shows.
        imageLoader.displayImage(data.content, holder.avatar, displayOptions);
        // endTime is printed as the count with the 节 suffix, and startTime as the unit text, whose
        // trend icon is chosen next.
        holder.countText.setText(data.endTime + " 节");
        holder.unitText.setText(data.startTime + " ");

        Drawable drawable;
        // startTime is compared with the current rank held in time, and a startTime of 0 skips the
        // comparison. With time 5 and startTime 3 the down icon shows, and with time 2 and
        // startTime 4 the up icon. Equal values or a startTime of 0 give the level icon.
        if (data.time > data.startTime && data.startTime !=0) {
            drawable = context.getResources().getDrawable(R.drawable.class_rank_down);
            // setCompoundDrawables draws the icon at its own bounds, so without this call it would
            // have zero size; the minimum width and height give it its natural size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.unitText.setCompoundDrawables(null, null, drawable, null);
            // This colour overrides the unit colour set earlier in both the current-user and other
            // branches.
            holder.unitText.setTextColor(context.getResources().getColor(R.color.rank_down));

        } else if (data.time < data.startTime && data.startTime !=0) {
            drawable = context.getResources().getDrawable(R.drawable.class_rank_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.unitText.setCompoundDrawables(null, null, drawable, null);
            holder.unitText.setTextColor(context.getResources().getColor(R.color.rank_up));
        } else {
            drawable = context.getResources().getDrawable(R.drawable.class_rank_level);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.unitText.setCompoundDrawables(null, null, drawable, null);
            holder.unitText.setTextColor(context.getResources().getColor(R.color.main_word_color));
        }

        return convertView;
    }

    private static class RankViewHolder {
        TextView rankNumber;
        ImageView topBadge;
        ImageView avatar;
        TextView nameText;
        TextView countText;
        TextView unitText;
        View divider;
        LinearLayout rankLayout;
        RelativeLayout itemLayout;

    }

}
