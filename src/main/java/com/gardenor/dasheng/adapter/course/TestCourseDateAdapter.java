/*
 * Shows a list of date strings. The entry at selectedIndex is drawn in the skin's main text color
 * and the others in grey. The caller picks the initial row in the constructor and moves the
 * selection with setSelectedIndex, which refreshes the list.
 */
package com.gardenor.dasheng.adapter.course;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;

import java.util.ArrayList;

public class TestCourseDateAdapter extends BaseAdapter {

    /**
     * Held by reference and must not be null, since getCount calls size() on it directly.
     */
    private ArrayList<String> dates;
    private int selectedIndex = -1;
    private Context context;

    public TestCourseDateAdapter(Context context, ArrayList<String> dates, int defaultIndex) {
        this.context = context;
        this.dates = dates;
        // Replaces the -1 default. An index outside the list, such as -1, leaves every date grey.
        this.selectedIndex = defaultIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_testcourse_date, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dateText.setText(dates.get(position));
        if (position == selectedIndex) {
            // The selected color comes from the skin-support library, so it follows the active
            // skin. Both branches set a color because a recycled view keeps whichever color it was
            // given last.
            holder.dateText.setTextColor(skin.support.facade.SkinCompat.getColor(R.color.skin_main_text_color));
        } else {
            holder.dateText.setTextColor(context.getResources().getColor(R.color.color_999999));
        }
        return convertView;
    }

    class ViewHolder {
        TextView dateText;
    }
}
