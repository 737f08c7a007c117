/*
 * Binds past course entries to RecyclerView rows and routes taps on a row, its teacher avatar or
 * its evaluate button to the screen that fits the entry's lessonType. The list is read straight
 * from the one handed to setCourses, and lessonType doubles as the view type, with -1 producing an
 * empty placeholder row. A tap records the tapped bean and, for the evaluate button only, its
 * position. When an EvaluateStateEvent with the same appointId later arrives on the main thread,
 * that bean's commentEntry becomes "n" and the row is redrawn without the button. The host must
 * call onCreate before events can arrive and onDestroy to unregister from EventBus.
 */
package com.gardenor.dasheng.adapter.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.SmallClasCourseManager;
import com.gardenor.dasheng.activity.course.SpecialClassCourManagerActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherNewActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherResultActivity;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.event.EvaluateStateEvent;
import com.gardenor.dasheng.core.ActivityLifeCycleListener;
import com.gardenor.dasheng.fragment.course.OpenClassHelper;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adapter for the course history list; it is also the click listener for the rows it inflates, and
 * it takes the host activity's lifecycle calls so it can register with the event bus.
 */
public class CourseHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener,ActivityLifeCycleListener{
    private List<ScheduleCourListBean.ScheduleCourBean> courses;
    private Activity activity;

    /**点击的课程，当评价后使用*/
    private int clickedPosition = -1;
    /**
     * The bean behind the last tap, paired with clickedPosition; only an evaluate-button tap sets
     * the position, any other tap leaves it -1 so the event handler falls back to refreshing the
     * whole list.
     */
    private ScheduleCourListBean.ScheduleCourBean clickedBean;


    /**
     * Keeps the activity for inflating rows and starting screens; the list stays null, and the
     * count 0, until setCourses is called.
     */
    public CourseHistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate() {
        // Registration lets onEventMainThread receive evaluation results; it must be balanced by
        // onDestroy, or the bus keeps holding this adapter.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onResume() {

    }


    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 评价后刷新界面，刷新后按钮"去评价"消失
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EvaluateStateEvent event) {
        // Reacts only when a tap has been recorded and the event names the same appointment, so
        // events for other lessons leave the list alone.
        if (clickedBean != null && event != null) {
            if (TextUtils.equals(clickedBean.appointId, event.appointId)) {
                // Marking the entry "n" makes the next bind hide the evaluate button and fall back
                // to the absence text.
                clickedBean.commentEntry = "n";
                // A position of -1 means the tap did not come from the evaluate button, so the row
                // is unknown and every row is rebound.
                if (clickedPosition < 0) {
                    notifyDataSetChanged();
                } else {
                    notifyItemChanged(clickedPosition);
                }
            }
        }
    }

    /**
     * Caches the row's views; for the placeholder row of type -1 every field stays null, because
     * the plain View it wraps has none of these ids.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView unitText;
        public TextView nameText;
        public TextView typeText;
        public TextView teacherNameText;
        public TextView evaluateButton;
        public TextView absentText;
        public TalkImageView avatarImage;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            // 上课时间
            timeText = (TextView) itemView.findViewById(R.id.course_history_time);
            // 教材单元
            unitText = (TextView) itemView.findViewById(R.id.course_history_unit);
            // 课程名称
            nameText = (TextView) itemView.findViewById(R.id.course_history_name);
            // 课程类型
            typeText = (TextView) itemView.findViewById(R.id.course_history_type);
            // 教师头像
            avatarImage = (TalkImageView) itemView.findViewById(R.id.course_history_tea_avatar);
            // 教师姓名
            teacherNameText = (TextView) itemView.findViewById(R.id.course_history_tea_name);
            // 去评价按钮
            evaluateButton = (TextView) itemView.findViewById(R.id.course_history_eva);
            // 缺勤信息
            absentText = (TextView) itemView.findViewById(R.id.course_history_absent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HistoryViewHolder viewHolder = null;
        // viewType is the bean's lessonType (see getItemViewType); -1 marks an entry that gets an
        // empty View instead of the history layout.
        if (viewType != -1) {
            // Inflating without a parent drops the layout root's LayoutParams, so full width and
            // wrapped height are set by hand on the next line.
            View view = LayoutInflater.from(activity).inflate(R.layout.activity_course_history_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new HistoryViewHolder(view);
            // One listener serves all three targets; onClick tells them apart by view id and reads
            // the bean from the tag set in onBindViewHolder.
            viewHolder.avatarImage.setOnClickListener(this);
            viewHolder.evaluateButton.setOnClickListener(this);
            viewHolder.itemView.setOnClickListener(this);
        } else {
            View view = new View(activity);
            // The holder wraps a bare View; onBindViewHolder returns early for these entries, so
            // its null fields are never touched.
            viewHolder = new HistoryViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder vh = (HistoryViewHolder) holder;
        ScheduleCourListBean.ScheduleCourBean bean = courses.get(position);
        // Placeholder entries are skipped before any holder field is read, matching the bare View
        // built for type -1.
        if (bean.lessonType == -1) {
            return;
        }
        // 评价按钮
        vh.evaluateButton.setTag(R.id.tag_first, bean);
        vh.evaluateButton.setTag(R.id.tag_secend, Integer.valueOf(position));
        vh.itemView.setTag(R.id.tag_first, bean);
        vh.avatarImage.setTag(R.id.tag_first, bean);
        // The start is formatted with the full date and time and the end with only HH:mm, and the
        // two are joined by " - ".
        String eTime = DateTimeUtil.formatDateWithPattern(bean.courseTimeEnd, "HH:mm");
        String sTime = DateTimeUtil.formatDateWithPattern(bean.courseTimeStart, "yyyy年MM月dd日 HH:mm");
        vh.timeText.setText(new StringBuilder(sTime).append(" - ").append(eTime));
        switch (bean.lessonType){
            case 1:
            case 3://1V1课程 显示书籍信息和课程名称
                // Types 1 and 3 set courState to 1 on the bean itself, so the value stays in the
                // shared list after binding.
                bean.courState = 1;
                applyVisibility(vh,true);
                vh.unitText.setVisibility(View.VISIBLE);
                // The unit line shows whichever of the book and unit names exists; with both it
                // reads e.g. "Book A > Unit 2", with neither it is hidden.
                boolean isEmptyTop = TextUtils.isEmpty(bean.courseNameTop);
                boolean isEmptyBot = TextUtils.isEmpty(bean.courseNameUnit);
                if (isEmptyTop && isEmptyBot) {
                    vh.unitText.setVisibility(View.GONE);
                } else if (isEmptyTop) {
                    vh.unitText.setText(bean.courseNameUnit);
                } else if (isEmptyBot) {
                    vh.unitText.setText(bean.courseNameTop);
                } else {
                    String unitName = new StringBuilder(bean.courseNameTop).append(" > ").append(bean.courseNameUnit).toString();
                    vh.unitText.setText(unitName);
                }
                vh.nameText.setText(bean.courseNameLesson);
                break;
            case 2:
            case 7: // 小班课
                // Small-class, special and open-class rows hide the unit, absence and evaluate
                // views here; the commentEntry check below may turn the button or absence text
                // back on.
                applyVisibility(vh,false);
                vh.nameText.setText(bean.courseName);
                break;
            case 5:// 专项课
                applyVisibility(vh,false);
                vh.nameText.setText(bean.courseName);
                break;
            case 6:
                applyVisibility(vh,false);
                // Type 6 entries must be OpenClassBean instances, because the title is read
                // through this cast.
                vh.nameText.setText(((OpenClassBean)bean).title);
                break;
            case 8://显示课程信息，以及课程描述
                // Type 8 shows the book name alone on the unit line and the lesson name as the
                // title.
                applyVisibility(vh,true);
                vh.unitText.setVisibility(View.VISIBLE);
                vh.unitText.setText(bean.courseNameTop);
                vh.nameText.setText(bean.courseNameLesson);
            default:
                break;
        }
        // Runs for every type after the switch and overrides the button and absence visibility set
        // above: "y" shows only the button, anything else hides the button and shows the absence
        // text only when it is non-empty.
        if (TextUtils.equals("y", bean.commentEntry)) {//评论入口处，没评价
            vh.evaluateButton.setVisibility(View.VISIBLE);
            vh.absentText.setVisibility(View.GONE);
        } else {//评论入口没有，不显示评论按钮，直接判断是否显示状注释
            vh.evaluateButton.setVisibility(View.GONE);
            boolean showAbsent = !TextUtils.isEmpty(bean.absentText);
            vh.absentText.setVisibility(showAbsent ? View.VISIBLE : View.GONE);
            vh.absentText.setText(bean.absentText);
        }
        // 课程类型
        vh.typeText.setText(bean.lessonTypeText);
        // 老师头像
        vh.avatarImage.setImageUri(bean.teaPic, R.drawable.tea);
        // 老师姓名
        vh.teacherNameText.setText(bean.teaName);
    }

    /**
     * Shows or hides the absence text, unit line and evaluate button together; the commentEntry
     * check in onBindViewHolder then settles the button and absence text.
     */
    private void applyVisibility(HistoryViewHolder vh, boolean isShow) {
        vh.absentText.setVisibility(isShow?View.VISIBLE:View.GONE);//缺勤信息
        vh.unitText.setVisibility(isShow?View.VISIBLE:View.GONE);//讲次信息
        vh.evaluateButton.setVisibility(!isShow?View.GONE:View.VISIBLE);//是否显示评价按钮
    }

    @Override
    public int getItemCount() {
        // A null list, before setCourses is called, counts as empty.
        if (courses == null) {
            return 0;
        } else {
            return courses.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // lessonType is used directly as the view type, so onCreateViewHolder receives -1 for
        // placeholder entries.
        return courses.get(position).lessonType;
    }

    @Override
    public void onClick(View v) {
        // Each clickable view had its bean stored under tag_first in onBindViewHolder.
        ScheduleCourListBean.ScheduleCourBean bean = (ScheduleCourListBean.ScheduleCourBean) v.getTag(R.id.tag_first);
        clickedBean = bean;
        // Reset so that only an evaluate tap leaves a position for the event handler to refresh.
        clickedPosition = -1;
        switch (v.getId()) {
            case R.id.course_history_eva: // 进行评价
                // The position stored at bind time lets the event handler refresh just this row.
                clickedPosition = (Integer) v.getTag(R.id.tag_secend);
                evaluateCourse(bean);
                break;
            case R.id.course_history_root://课程管理
                openCourse(bean);
                break;
            case R.id.course_history_tea_avatar: // 老师头像
                // Only lessons of type 1 open the teacher page from the avatar; taps on other
                // types are ignored.
                if (bean.lessonType != 1) {
                    return;
                }
                if (bean == null) {
                    return;
                }
                String teaId = bean.teaID;
                // 老师ID须为非零数字
                if (TextUtils.isEmpty(teaId) || DensityUtil.toInt(teaId, 0) == 0) {
                    return;
                }
                Intent intent = new Intent(activity, TeacherDetailActivity.class);
                intent.putExtra("coll_tea_id", teaId);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * 进入评价
     */
    private void evaluateCourse(final ScheduleCourListBean.ScheduleCourBean bean) {
        // Types 1 and 3 check isGrading first; type 5 goes straight to the evaluation page without
        // that check or the analytics event; other types do nothing.
        switch (bean.lessonType) {
            case 1:
            case 3:
                if (TextUtils.equals(bean.isGrading, "y")) {//检查入口是否打开
                    // 跳转到老师评价结果页面
                    EvaluateTeacherResultActivity.startActivity(activity, bean.appointId, bean.courseID, bean.teaID, bean.teaName, bean.teaPic, 0);
                } else {//跳转到评论页面
                    // An analytics event is logged only on this path, before the evaluation page
                    // opens.
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "Toevaluationtype", "课程管理评价（未评价）");
                    EvaluateTeacherNewActivity.openEvaluateTeacherNew(activity, bean.teaID, bean.appointId, bean.courseID, 100);
                }
                break;
            case 5:
                EvaluateTeacherNewActivity.openEvaluateTeacherNew(activity, bean.teaID, bean.appointId, bean.courseID, 100);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the management screen by lessonType: 1, 3 and 8 pass the whole bean, 2, 7 and 5 pass
     * IDs, 6 hands off to OpenClassHelper, and any other type does nothing.
     */
    private void openCourse(ScheduleCourListBean.ScheduleCourBean bean) {
        Intent intent = new Intent();
        switch (bean.lessonType) {
            case 1:
            case 3:
                intent.setClass(activity, CourManaYsActivity.class);
                intent.putExtra("course_pdf_url", (bean));
                activity.startActivity(intent);
                break;
            case 8:
                Intent intent2 = new Intent(activity, CourManaYsActivity.class);
                intent2.putExtra("course_pdf_url", bean);
                activity.startActivity(intent2);
                break;
            case 2:
            case 7: // 小班课
                intent.setClass(activity, SmallClasCourseManager.class);
                intent.putExtra("key_appoint_id", (bean.appointId));
                intent.putExtra("key_course_tag", bean.courState);
                intent.putExtra("key_lesson_type", bean.lessonType);
                intent.putExtra("courseID", bean.courseID);
                activity.startActivity(intent);
                break;
            case 5: // 专项课
                intent.setClass(activity, SpecialClassCourManagerActivity.class);
                intent.putExtra("key_appoint_id", (bean.appointId));
                intent.putExtra("roomId",bean.roomId);
                activity.startActivity(intent);
                break;
            case 6:
                ScheduleCourListBean.ScheduleCourBean scheduleCourBean = (OpenClassBean)bean;
                OpenClassHelper.onScheduleCourseClicked(scheduleCourBean, activity, null);
                break;
            default:
                break;
        }
    }

    /**
     * 装载数据
     */
    public void setCourses(List<ScheduleCourListBean.ScheduleCourBean> courses) {
        if (this.courses == null) {
            this.courses = new ArrayList<ScheduleCourListBean.ScheduleCourBean>();
        }
        // The caller's list is stored as is, not copied, so later changes to it show after the
        // next notify; a null argument shows an empty list.
        this.courses = courses;
        notifyDataSetChanged();
    }

}
