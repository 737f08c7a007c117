/*
 * Adapter for one task's record list in TaskDetailActivity, which grows page by page. The first
 * updateTask call keeps the given Task. Each later call appends the new page's records to that
 * Task, so the count, the rows and the styling all come from that first Task object. getView fills
 * in the time, description and score text of each record and styles the score by the task type.
 */
package com.gardenor.dasheng.activity.dailyTask;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.DailyTaskInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学豆任务记录列表
 */
public class TaskRecordAdapter  extends BaseAdapter {
    private Context context;
    private DailyTaskInfoBean.Task task;
    private int type;
    public TaskRecordAdapter(Context context){
        this.context=context;
    }

    public void updateTask(DailyTaskInfoBean.Task task){
        // On the first page the Task is kept as given, and its records list is shown directly.
        if(this.task==null){
            this.task=task;
        }else {
            // Sized for both pages, so 10 held records plus 6 new ones give a capacity of 16; old
            // records come first, so the order follows the pages. Both record lists must be
            // non-null here.
            List<DailyTaskInfoBean.TaskRecord> tasks=new ArrayList<DailyTaskInfoBean.TaskRecord>(task.records.size()+this.task.records.size());
            tasks.addAll(this.task.records);
            tasks.addAll(task.records);
            // The incoming Task's records are emptied once they are copied, and the merged list
            // lives only in this.task.
            task.records.clear();
            this.task.records=tasks;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 before any updateTask call or when the Task has no record list.
        return (task==null||task.records==null)?0:task.records.size();
    }

    @Override
    public Object getItem(int i) {
        if(task==null||task.records==null){
            return null;
        }
        if(i>=0&&i<task.records.size()){
            return task.records.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecordViewHolder holder;
        View root;
        if(view==null){
            holder=new RecordViewHolder();
            root=LayoutInflater.from(context).inflate(R.layout.task_record_item, viewGroup, false);
            root.setTag(holder);
            holder.time=(TextView) root.findViewById(R.id.time);
            holder.credit=(TextView) root.findViewById(R.id.credit);
            holder.description=(TextView) root.findViewById(R.id.title);
            holder.line=root.findViewById(R.id.line1);
        }else{
            root=view;
            holder=(RecordViewHolder) root.getTag();
        }
        DailyTaskInfoBean.TaskRecord record=task.records.get(i);
        holder.description.setText(record.description);
        holder.time.setText(record.time);
        holder.credit.setText(record.newScore);
        // Hides the separator under the last record only, so with 16 records row 15 has no line.
        int lineVisible=(i==task.records.size()-1)?View.INVISIBLE:View.VISIBLE;
        holder.line.setVisibility(lineVisible);
        // Punishment tasks show the credit in grey with the alternate icon, and every other type
        // uses #FF7B82 with the standard score icon.
        if(task.type==DailyTaskInfoBean.TYPE_PUNISHMENT){
            holder.credit.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_task_xuedou_publish), null);
            holder.credit.setTextColor(context.getResources().getColor(R.color.color_999999));
        }else{
            holder.credit.setTextColor(Color.parseColor("#FF7B82"));
            holder.credit.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.task_xuedou_img), null);
        }

        return root;
    }

    public void setType(int type){
        this.type=type;
    }

    private static class RecordViewHolder{
        public TextView credit;
        public TextView description;
        public TextView time;
        public View line;
    }

}
