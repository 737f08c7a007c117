/*
 * Lists the groups a message can be forwarded to, each row a checkbox and a name. Rows are
 * inflated from item_msg_forward and recycled through a ForwardViewHolder kept in the view's tag.
 * getView copies each GroupState's enabled flag into the checkbox and its name into the label. The
 * adapter only reads the list: nothing in this class writes checkbox changes back to GroupState.
 */
package com.gardenor.dasheng.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.social.Data.GroupState;

import java.util.List;

/**
 * 
 * [转发消息时选择班级的adapter]
 * 
 */
public class ForwardClassAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private final static String TAG = "MyClassAdapter";
    private Context context;
    private List<GroupState> classes;

    public ForwardClassAdapter(Context context, List<GroupState> classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return classes == null ? 0 : classes.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (position >= 0 && position < classes.size()) {
            return classes.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ForwardViewHolder holder = null;
        if (convertView != null) {
            holder = (ForwardViewHolder) convertView.getTag();
        } else {
            // Inflating against the parent without attaching lets the row take its layout params
            // from the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_forward, parent, false);
            holder = new ForwardViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_class_name);
            convertView.setTag(holder);
        }

        GroupState data = classes.get(position);
        // For a null entry the row keeps whatever checkbox state and name its recycled view last
        // showed.
        if (data != null) {

            if (data.enabled) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            String name = data.name;
            holder.nameText.setText(name);
        }
        return convertView;
    }

    private static class ForwardViewHolder {
        CheckBox checkBox;
        TextView nameText;
    }

}
