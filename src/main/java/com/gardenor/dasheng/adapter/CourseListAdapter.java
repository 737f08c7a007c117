package com.gardenor.dasheng.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The open-class list: a row of forum articles on top (an entry with viewType 1) and one row per
 * open class, with its follow / unfollow button. Taps go to the OnItemActionListener.
 */
public class CourseListAdapter extends BaseAdapter {

    /** Told of a tap on an open class or on a booked lesson in the school's lists. */
    public interface OnCourseItemListener {
        void onClassItemClick(OpenClassBean bean, int position);

        void onScheduleClick(ScheduleCourListBean.ScheduleCourBean bean);
    }

    /** Told of the taps in the rows of this adapter; position is the row's index in the list. */
    public interface OnItemActionListener {
        void freeCourseItemClick(View view, int position);

        void hotCircleItemClick(View view, int position);

        void classImageClick(View view, int position);

        void classFollowClick(View view, int position);

        void classCancelClick(View view, int position);

        void publicArticleItemClick(View view, int position);

        void slidePanelOpened(View view, int position);

        void slidePanelClosed(View view, int position);
    }

    private static final int TYPE_CLASS = 0;
    private static final int TYPE_PUBLIC = 1;

    private final Activity activity;
    private final OnItemActionListener listener;
    private List<OpenClassBean> list;
    private List<AdExtendBean> publicList = new ArrayList<AdExtendBean>();

    public CourseListAdapter(Activity activity, List<OpenClassBean> list, OnItemActionListener listener) {
        this.activity = activity;
        this.list = list == null ? new ArrayList<OpenClassBean>() : list;
        this.listener = listener;
    }

    /** The views of one open-class row that bindOpenClass fills. */
    public static class CourseItemBindings {
        public TextView titleText;
        public TextView teacherText;
        public TextView timeText;
        public TextView signupCountText;
        public TextView bookButton;
        public ImageView bookClassImage;
        public ImageView animationView;
        public ViewGroup tagsLayout;
        public View freeBadgeView;
        public View welfareView;
        public View recommendImage;
        public View relativeLayout;
        public TextView originPriceText;
        public TextView nowPriceText;
    }

    /**
     * Fills the row views of an open class: title, teacher, start time, sign-ups, tags, the badges
     * (paid, red packet, recommended, on air now), the prices of a paid class and the book button,
     * whose tag_secend carries the class for the click.
     */
    public static void bindOpenClass(OpenClassBean bean, CourseItemBindings views, Activity activity) {
        views.titleText.setText(bean.title);
        views.teacherText.setText(bean.teaName);
        long start = parseSeconds(bean.time) * 1000L;
        long end = parseSeconds(bean.end_time) * 1000L;
        views.timeText.setText(startText(start));
        views.signupCountText.setText(TextUtils.isEmpty(bean.appointNum) ? "" : bean.appointNum + "人已报名");

        views.tagsLayout.removeAllViews();
        if (bean.tagArr != null) {
            for (String tag : bean.tagArr) {
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                TextView tagView = new TextView(activity);
                tagView.setText(tag);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                tagView.setTextColor(0xFFFF8A00);
                views.tagsLayout.addView(tagView);
            }
        }

        boolean paid = bean.is_charge == 2 || bean.is_charge == 3;
        views.freeBadgeView.setVisibility(paid ? View.VISIBLE : View.GONE);
        views.welfareView.setVisibility(bean.hongbao == 1 ? View.VISIBLE : View.GONE);
        views.recommendImage.setVisibility(bean.isRecommend == 1 ? View.VISIBLE : View.GONE);
        long now = System.currentTimeMillis();
        views.animationView.setVisibility(start > 0 && start <= now && now <= end ? View.VISIBLE : View.GONE);
        views.relativeLayout.setVisibility(paid ? View.VISIBLE : View.GONE);
        if (paid) {
            views.nowPriceText.setText(bean.now_price);
            views.originPriceText.setText(bean.origin_price);
        }

        views.bookButton.setText(bean.appointFlag == 1 ? "进入教室" : "预约");
        views.bookButton.setTag(R.id.tag_secend, bean);
    }

    /** A start time (ms) as a user reads it, MM-dd HH:mm; "" where there is none. */
    private static String startText(long start) {
        return start > 0 ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(start)) : "";
    }

    private static long parseSeconds(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Enters the room of an open class. */
    public static void startOpenClass(Activity activity, OpenClassBean openClass) {
        ClassLauncher.startOpenClass(activity, openClass.id);
    }

    /** Opens the courseware (pdf) of an open class. */
    public static void openPdf(Activity activity, OpenClassBean openClass) {
        DensityUtil.openPdf(activity, openClass.pdf, openClass.title);
    }

    public void setList(List<OpenClassBean> list) {
        this.list = list == null ? new ArrayList<OpenClassBean>() : list;
        notifyDataSetChanged();
    }

    /** The forum articles of the top row. */
    public void setPublicList(List<AdExtendBean> publicList) {
        this.publicList = publicList == null ? new ArrayList<AdExtendBean>() : publicList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OpenClassBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).viewType == 1 ? TYPE_PUBLIC : TYPE_CLASS;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        row.setPadding(pad, pad, pad, pad);
        if (getItemViewType(position) == TYPE_PUBLIC) {
            for (int i = 0; i < publicList.size(); i++) {
                final int index = i;
                TextView article = text(publicList.get(i).title, 14, 0xFF333333);
                article.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.publicArticleItemClick(v, index);
                        }
                    }
                });
                row.addView(article);
            }
            return row;
        }
        final OpenClassBean bean = getItem(position);
        TextView title = text(bean.title, 16, 0xFF1E1E1E);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // a free class opens its trial; a paid one its details
                if (bean.is_charge == 0) {
                    listener.freeCourseItemClick(v, position);
                } else {
                    listener.classImageClick(v, position);
                }
            }
        });
        row.addView(title);
        row.addView(text(startText(parseSeconds(bean.time) * 1000L), 13, 0xFF999999));
        final boolean followed = bean.appointFlag == 1;
        TextView follow = text(followed ? "取消关注" : "关注", 14, followed ? 0xFF999999 : 0xFFFF8A00);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (followed) {
                    listener.classCancelClick(v, position);
                } else {
                    listener.classFollowClick(v, position);
                }
            }
        });
        row.addView(follow);
        return row;
    }

    private TextView text(String value, int sp, int color) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
