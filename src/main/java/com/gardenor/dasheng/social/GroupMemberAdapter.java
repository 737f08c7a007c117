/*
 * Renders group members as list rows with a round avatar, the name and, for teachers, a role
 * label. The list given to the constructor is stored as passed and read directly by getCount and
 * getView. One set of image-display options is built up front and reused for every row. Rows whose
 * id is negative get a fixed drawable instead of a network avatar.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

import java.util.List;

/**
 * 群成员列表
 */
public class GroupMemberAdapter extends BaseAdapter {

    public static final String TAG = "b";

    private Context context;

    /**
     * Stored as passed to the constructor; getCount treats null as an empty list.
     */
    private List<GroupMember> members = null;// 群成员列表

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public GroupMemberAdapter(Context aContext, List<GroupMember> list) {
        context = aContext;
        members = list;

        imageLoader = ImageLoader.getInstance();
        // Built once and reused for every row; the displayer radius of 500 rounds the avatar
        // corners.
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.tea)
                .showImageForEmptyUri(R.drawable.tea).showImageOnFail(R.drawable.tea)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(500)).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMember member = members.get(position);
        MemberViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the row XML's root are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.at_list_item, null);
            holder = new MemberViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.at_iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.at_name_text);
            holder.roleView = (TextView) convertView.findViewById(R.id.tv_role_teacher);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        holder.nameView.setText(member.name);
        // The role label shows only when roleType equals "T" and roleName is non-empty;
        // TextUtils.equals also accepts a null roleType.
        if (TextUtils.equals(member.roleType, "T") && !TextUtils.isEmpty(member.roleName)) {
            holder.roleView.setVisibility(View.VISIBLE);
            holder.roleView.setText(member.roleName);
        } else {
            // Both branches set visibility and text because the holder may come from a recycled
            // row that showed a role.
            holder.roleView.setVisibility(View.GONE);
            holder.roleView.setText("");
        }

        // Ids of -1 or below skip the image loader and show the share_class drawable; ids of 0 and
        // above load member.avatar.
        if (member.id <= -1) {
            holder.avatarView.setImageResource(R.drawable.share_class);
        } else {
            imageLoader.displayImage(member.avatar, holder.avatarView, displayOptions);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        if (null == members) {
            return 0;
        }
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class MemberViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView roleView;
    }
}
