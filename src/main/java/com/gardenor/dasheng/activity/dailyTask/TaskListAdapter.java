/*
 * Adapter that lists daily tasks for MyDailyTaskActivity, one row per task, and opens
 * TaskDetailActivity when a row is tapped. setTasks copies the given tasks into the adapter's own
 * list and refreshes. getView binds the icon, title, credit, navigation arrow and divider of each
 * row through a ViewHolder kept in the row tag. The holder's task field lets the single onClick
 * know which task a recycled row currently shows.
 */
package com.gardenor.dasheng.activity.dailyTask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.DailyTaskInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日任务列表
 */
public class TaskListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Owned by the adapter, and setTasks replaces its contents rather than the reference.
     */
    private List<DailyTaskInfoBean.Task> tasks = new ArrayList<DailyTaskInfoBean.Task>(10);
    /**
     * Maps task type codes to list icons, and a type missing from the map makes get return 0.
     */
    private final SparseIntArray iconMap = new SparseIntArray(9);
    private Context context;
    public TaskListAdapter(Context context) {
        this.context=context;
        iconMap.put(1, R.drawable.icon_tiyan_finish);
        iconMap.put(2, R.drawable.icon_have_class);
        iconMap.put(3, R.drawable.icon_task_share);
        iconMap.put(4, R.drawable.icon_continue_pay);
        iconMap.put(5, R.drawable.icon_recommend_friend);
        iconMap.put(6, R.drawable.icon_first_pay);
        iconMap.put(7, R.drawable.icon_tea_score_task);
        iconMap.put(12,R.drawable.icon_score_jinghua);
        iconMap.put(11,R.drawable.icon_score_set_avatar);
        iconMap.put(21,R.drawable.icon_xuedou_punishment);
    }

    /**
     * tasks must not be null, because addAll would throw on it. Existing entries are dropped
     * first, so repeated calls replace the list instead of growing it.
     */
    public void setTasks(List<DailyTaskInfoBean.Task> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
        notifyDataSetChanged();
    }

    @Override
        public int getCount() {
        return tasks.size();
    }

    @Override
        public Object getItem(int position) {
        if (position >= 0 && position < tasks.size()) {
            return tasks.get(position);
        }

        return null;
    }

    @Override
        public long getItemId(int position) {
        return position;
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View root;
        if (convertView == null) {
            holder = new ViewHolder();
            root = LayoutInflater.from(context).inflate(R.layout.my_task_list_item, parent, false);
            holder.title = (TextView) root.findViewById(R.id.title);
            holder.thumbnail = (ImageView) root.findViewById(R.id.thumbnail);
            holder.credit = (TextView) root.findViewById(R.id.credit);
            holder.navigation = (ImageView) root.findViewById(R.id.navigation);
            holder.divider = root.findViewById(R.id.divider);
            holder.progress=(ImageView) root.findViewById(R.id.progress);
            root.setTag(holder);
            // Set only when a row is first built; because the holder is rebound each time, this
            // one listener serves every position the row is reused for.
            root.setOnClickListener(this);

        } else {
            root = convertView;
            holder = (ViewHolder) root.getTag();
        }

        DailyTaskInfoBean.Task item = tasks.get(position);
        int imageRes = iconMap.get(item.type);
        holder.thumbnail.setImageResource(imageRes);
        // Only a done value of "y" counts as finished: the title gets the 完成 prefix and the arrow
        // becomes the completion icon.
        if ("y".equals(item.done)) {
            holder.title.setText("完成" + item.name);
            holder.navigation.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_task_complete));
        } else {
            holder.title.setText(item.name);
            holder.navigation.setImageDrawable(context.getResources().getDrawable(R.drawable.tab_account_arrow));
        }
        holder.credit.setText(item.credit);
        holder.task=item;
        // Visibility is set in both branches because a recycled row may still carry the previous
        // task's state.
        if (!DailyTaskInfoBean.Task.hasSecondLevel(item)) {
            holder.navigation.setVisibility(View.INVISIBLE);
        } else {
            holder.navigation.setVisibility(View.VISIBLE);
        }
        // The last row, for example position 4 of 5, hides its divider and takes the grey credit
        // colour and the alternate score icon, while every other row restores the defaults.
        if(position==tasks.size()-1){
            holder.divider.setVisibility(View.INVISIBLE);
            holder.credit.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.progress.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_task_xuedou_publish));
        }else{
            holder.divider.setVisibility(View.VISIBLE);
            holder.credit.setTextColor(Color.parseColor("#FF7B82"));
            holder.progress.setImageDrawable(context.getResources().getDrawable(R.drawable.task_xuedou_img));
        }
        return root;
    }

    @Override
        public void onClick(View v) {
        Object result = v.getTag();
        // Only rows built by getView carry a ViewHolder tag.
        if (!(result instanceof  ViewHolder)) {
            return;
        }
        ViewHolder holder=(ViewHolder) result;
        if(holder.task==null){
            return;
        }
        if(holder.task.type==DailyTaskInfoBean.TYPE_TIYAN_COMPLETE||holder.task.type==DailyTaskInfoBean.TYPE_CHANGE_AVATAR){//忽略体验课和修改头像
            return;
        }
        Intent intent=new Intent(context, TaskDetailActivity.class);
        // TaskDetailActivity reads this type in onCreate to pick its header style and to query the
        // matching records.
        intent.putExtra(TaskDetailActivity.KEY_TASK_TYPE,holder.task.type);
        context.startActivity(intent);
    }

    /**
     * Caches a row's child views and the task bound to it, so that getView and onClick avoid
     * repeated lookups.
     */
    private  static class ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView credit;
        public ImageView navigation;
        public View divider;
        public DailyTaskInfoBean.Task task;
        public ImageView progress;
    }
}
