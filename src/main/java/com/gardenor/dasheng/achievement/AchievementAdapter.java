/*
 * Binds a list of achievements to a grid of cells, each with an icon, a title and a count, and
 * opens a detail dialog when a cell is tapped. The adapter keeps its own list, which setItems
 * replaces as a whole before asking the view to redraw. getView reuses row views through a
 * ViewHolder stored in the view's tag. The same object is the grid's item click listener, so click
 * positions index the same list the cells were drawn from.
 */
package com.gardenor.dasheng.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;

import java.util.ArrayList;

/**
 * 成就适配器
 */
public class AchievementAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, including any position on an empty list, give null instead of
        // throwing.
        int last = items.size() - 1;
        if (position < 0 || position > last) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.achieve_list_item, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.achieve_thumbnail);
            holder.title = (TextView) convertView.findViewById(R.id.achieve_title);
            holder.number = (TextView) convertView.findViewById(R.id.achieve_number);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder set in the inflate branch, so the
            // findViewById lookups run once per view.
            holder = (ViewHolder) convertView.getTag();
        }

        Achievement achievement = items.get(position);
        // count is text, so zero is matched as the string "0" and the number label is hidden. Any
        // other value, such as "1000+", is shown with the 次 suffix.
        if ("0".equals(achievement.count)) {
            holder.number.setVisibility(View.GONE);
        } else {
            holder.number.setVisibility(View.VISIBLE);
            holder.number.setText(achievement.count+"次");
        }

        holder.thumbnail.setImageDrawable(resources.getDrawable(achievement.iconRes));
        holder.title.setText(achievement.title);
        return convertView;
    }

    private static class ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView number;
    }

    /**
     * Owned by the adapter: setItems copies the caller's elements in, so later changes to the
     * caller's list don't reach the grid until setItems is called again.
     */
    private ArrayList<Achievement> items = new ArrayList<>();

    private Context context;

    private Resources resources;

    public AchievementAdapter(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    public void setItems(ArrayList<Achievement> items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the current list are ignored, as are null entries.
        if (position < 0 || position >= items.size()) {
            return;
        }

        Achievement theItem = items.get(position);
        if (theItem == null) {
            return;
        }

        new AchievementDetailDialog(context, theItem).show();
    }
}
