/*
 * Supplies grid cells that show each group member's name and a round avatar. Members are appended
 * with addMembers, which refreshes the grid. getView reuses cells through a tagged holder, sets
 * the name and hands the avatar URL to the Universal Image Loader instance, with a placeholder
 * drawable and memory and disk caching. The text color given to the constructor is applied once
 * per inflated cell.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.social.Data.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberGridAdapter extends BaseAdapter {

    private Context context;

    private List<GroupMember> members = new ArrayList<GroupMember>();
    /**
     * Applied only when a cell is first inflated; recycled cells keep the color they already have,
     * which is this same value.
     */
    int textColor;

    private ImageLoader imageLoader;

    public ClassMemberGridAdapter(Context context, int textcolor) {
        this.context = context;
        this.textColor = textcolor;
        imageLoader = ImageLoader.getInstance();
    }

    public void addMembers(List<GroupMember> members) {
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < members.size()) {
            return members.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MemberGridViewHolder holder;
        if (convertView == null) {
            holder = new MemberGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.class_member_grid_item,
                    parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_cname);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_cmember);
            convertView.setTag(holder);
            // Set here rather than on every bind, since the color is the same for every cell of
            // this adapter.
            holder.nameView.setTextColor(textColor);
        } else {
            holder = (MemberGridViewHolder) convertView.getTag();
        }
        GroupMember member = members.get(position);

        holder.nameView.setText(member.name);
        // The tea drawable shows while the avatar loads, when the URL is empty and when loading
        // fails.
        imageLoader.displayImage(member.avatar, holder.avatarView,
                createRoundedOptions(context));
        return convertView;
    }

    /**
     * Builds a new options object on every call, so each getView allocates one.
     * RoundedBitmapDisplayer rounds the corners with a radius of 200, and ARGB_8888 keeps full
     * color with alpha.
     */
    private DisplayImageOptions createRoundedOptions(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.tea)
                        .showImageForEmptyUri(R.drawable.tea).showImageOnFail(R.drawable.tea)
                        .cacheInMemory(true).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new RoundedBitmapDisplayer(200)).build();
        return options;
    }

    private static class MemberGridViewHolder {
        public ImageView avatarView;
        public TextView nameView;
    }
}
