/*
 * Shows a list of course tool options, one row per CourseMethod, and marks at most one row as
 * chosen. getView inflates a row or reuses a recycled one, and keeps the row's views in a
 * ViewHolder stored as the view tag. bindMethod then fills the icon, title, recommend badge,
 * description, content and select button. Every bind helper sets both of its states because
 * recycled rows keep whatever the last row left. setSelectedPosition updates the single shared
 * selectedPosition and redraws the list, so the old highlight moves to the new row.
 */
package com.gardenor.dasheng.activity.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.bean.CourseMethod;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ViewUtils;

import java.util.List;

/**
 * 课件方式 adapter
 */
public class CourseMethodAdapter extends BaseAdapter {
    /**
     * Row index of the chosen option; -1 matches no row because positions start at 0, so nothing
     * is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    @Override
    public Object getItem(int i) {
        return getMethod(i);
    }

    /**
     * Holds a row's child views after the first lookup, so a recycled row skips the findView
     * calls.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView suggest;
        TextView subtitle;
        TextView content;
        LinearLayout selectLayout;
        TextView selectText;
        ImageView selectIcon;
    }

    private Context context;
    private List<CourseMethod> methods;

    public CourseMethodAdapter(Context context, List<CourseMethod> methods) {
        this.context = context;
        this.methods = methods;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return methods != null ? methods.size() : 0;
    }

    public CourseMethod getMethod(int postion) {
        // Returns null only when the list is null; an index outside the list still throws from
        // List.get.
        return methods != null ? methods.get(postion) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseMethodAdapter.ViewHolder holder;
        if (convertView == null) {
            // Inflates with the parent passed but attachToRoot false, so the parent's layout
            // params apply without adding the row twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.ui_course_method, parent, false);
            holder = new CourseMethodAdapter.ViewHolder();
            holder.icon = (ImageView) ViewUtils.findView(convertView, R.id.iv_tag);
            holder.title = (TextView) ViewUtils.findView(convertView, R.id.tv_title);
            holder.suggest = (TextView) ViewUtils.findView(convertView, R.id.tv_suggest);
            holder.subtitle = (TextView) ViewUtils.findView(convertView, R.id.tv_subtitle);
            holder.content = (TextView) ViewUtils.findView(convertView, R.id.tv_content);
            holder.selectLayout = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_select);
            holder.selectText = (TextView) ViewUtils.findView(convertView, R.id.tv_select);
            holder.selectIcon = (ImageView) ViewUtils.findView(convertView, R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (CourseMethodAdapter.ViewHolder) convertView.getTag();
        }
        // Compares the row position with selectedPosition on every bind, so after a redraw only
        // one row shows as selected.
        bindMethod(holder, getMethod(position), position == selectedPosition);
        return convertView;
    }

    private void bindMethod(CourseMethodAdapter.ViewHolder holder, CourseMethod method,
            boolean selected) {
        // A null method leaves the recycled row showing whatever it held before.
        if (holder == null || method == null) {
            return;
        }
        // 方式图标
        bindIcon(holder, method.tool);
        // 方式名字
        holder.title.setText(method.toolName);
        // 推荐
        bindSuggest(holder, method.isRecommend());
        // 附加信息
        holder.subtitle.setText(method.toolDesc);
        // 附加内容
        String content = "";
        // Starts from an empty string so an empty toolContent still clears text left by a reused
        // row.
        if (!TextUtils.isEmpty(method.toolContent)) {
            content = method.toolContent;
            // Turns each two-character backslash-n sequence in the data into a real line break, so
            // the text "a\nb" with a literal backslash shows as "a" and "b" on two lines.
            while (content.contains("\\n")) {
                content = content.replace("\\n", "\n");
            }
        }
        holder.content.setText(content);
        // 选中按钮
        bindSelect(holder, selected);
    }

    /**
     * Recommended rows show the badge with a 2dp rounded red border; other rows hide it with GONE,
     * so it takes no space.
     */
    private void bindSuggest(CourseMethodAdapter.ViewHolder holder, boolean recommend) {
        if (recommend) {
            holder.suggest.setVisibility(View.VISIBLE);
            ViewUtils.setBorderRoundBackground(holder.suggest, context.getResources()
                    .getColor(R.color.color_F64E4E), DensityUtil.dpToPx(2.0F));
        } else {
            holder.suggest.setVisibility(View.GONE);
        }
    }

    /**
     * Selected rows hide the text, show the check icon and use the yellow background; unselected
     * rows do the reverse with the white background.
     */
    private void bindSelect(CourseMethodAdapter.ViewHolder holder, boolean selected) {
        holder.selectText.setVisibility(selected ? View.GONE : View.VISIBLE);
        holder.selectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        int resId = selected ? R.drawable.btn_bg_yellow_large_radius : R.drawable.btn_bg_white_large_radius;
        holder.selectLayout.setBackground(context.getResources().getDrawable(resId));
    }

    private void bindIcon(CourseMethodAdapter.ViewHolder holder, String tool) {
        // Tool names match case-insensitively. Any other value clears the image.
        if ("iPad".equalsIgnoreCase(tool)) {
            holder.icon.setImageResource(R.drawable.icon_igs);
        } else if ("51talkac".equalsIgnoreCase(tool)) {
            holder.icon.setImageResource(R.drawable.icon_ac_type);
        } else if ("51talkapp".equalsIgnoreCase(tool)) {
            holder.icon.setImageResource(R.drawable.icon);
        } else {
            // Clearing matters because a recycled row would otherwise keep the previous row's
            // icon.
            holder.icon.setImageDrawable(null);
        }
    }

    /**
     * notifyDataSetChanged makes the list call getView again, which rebinds both the old and new
     * selected rows; -1 clears the selection.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

}
