/*
 * Base FrameLayout for course list rows that gives subclasses a shared image loading setup, date
 * text built from today/tomorrow detection, a lazily inflated "in class" cover with a frame
 * animation, and a confirm-then-launch path into the classroom. Subclasses override init to
 * inflate their own layout after super.init, then call formatTimeRange and the cover methods while
 * binding data. requestConfirm stores the bean that onConfirm later reads, so it must run before a
 * confirmation arrives.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 课程页面itemView基类，小课，专项和班课的ItemView 都继承与此
 */
public class BaseItemView extends FrameLayout implements DensityUtil.ConfirmListener {
    private static final int DAY_NONE = 0;
    private static final int DAY_TODAY = 1;
    private static final int DAY_TOMORROW = 2;

    /**
     * Set by requestConfirm and read by onConfirm; null until requestConfirm is first called.
     */
    private ScheduleCourListBean.ScheduleCourBean scheduleBean;

    protected Context context;

    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayOptions;

    /**
     * coverView and animationView are filled once, by the first showCover that finds the stub; the
     * other cover methods treat null as "no cover yet".
     */
    private View coverView;
    private ViewStub coverStub;
    private View animationView;

    public BaseItemView(Context context) {
        super(context);
        init(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so an override executes before the subclass's own field
     * initializers; fields a subclass assigns here must have no initializer, or it would overwrite
     * them. Subclasses call super.init first so imageLoader and displayOptions exist before
     * binding.
     */
    protected void init(Context context) {
        this.context = context;
        /**
         * 初始化ImageLoader
         */
        imageLoader = ImageLoader.getInstance();

        // Placeholders for loading, empty URI and failure, memory and disk caching, RGB_565
        // bitmaps, and corners rounded by 5 dp converted to pixels.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.course1v1_img_load_fail)
                .showImageOnLoading(R.drawable.openclass_loadfail)
                .showImageOnFail(R.drawable.course1v1_img_load_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dpToPx(5f)))
                .build();
    }

    /**
     * 根据日期显示时间，例如：12月31日 周三 07:00-08:30、今天 (周二) 07:00-08:30、明天(周三) 07:00-08:30
     *
     * @param pStartTime 开始时间
     * @param pEndTime   结束时间
     * @param pTime      今天或明天时是否显示起止时间
     */
    protected static String formatTimeRange(String pStartTime, String pEndTime,
                                            boolean pTime) {
        // Today and tomorrow get a word prefix and a bracketed weekday, with start-end times only
        // when pTime is true; any other day always gets month, day, weekday and both times, so
        // pTime has no effect there. Only the start time decides the day.
        StringBuilder b = new StringBuilder();

        int s = getDayOffset(pStartTime);
        if (s != DAY_NONE) {
            b.append(s == DAY_TODAY ? "今天 " : "明天");
            b.append(DateTimeUtil.formatDateWithPattern(pStartTime, "(周EEEEE) "));
            if (pTime) {
                b.append(DateTimeUtil.formatDateWithPattern(pStartTime, "HH:mm"));
                b.append("-");
                b.append(DateTimeUtil.formatDateWithPattern(pEndTime, "HH:mm"));
            }
        } else {
            b.append(DateTimeUtil.formatDateWithPattern(pStartTime,
                    "MM月dd日 周EEEEE HH:mm"));
            b.append("-");
            b.append(DateTimeUtil.formatDateWithPattern(pEndTime, "HH:mm"));
        }

        return b.toString();
    }

    /**
     * 判断日期是今天、明天还是其他日期
     */
    protected static int getDayOffset(String time) {
        // Both dates are reduced to yyyy-MM-dd text and compared, so only the calendar day
        // matters. DateFormat.parse(String) reads from the start of the text and need not consume
        // all of it, so a value with a trailing clock time still parses.
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Date d = fmt.parse(time);
            String today = fmt.format(new Date());
            String tomorrow = DensityUtil.getOffsetDate(7, 1, "yyyy-MM-dd");
            String start = fmt.format(d);
            if (TextUtils.equals(today, start)) {
                return DAY_TODAY;
            } else if (TextUtils.equals(tomorrow, start)) {
                return DAY_TOMORROW;
            }
        } catch (ParseException e) {
            // A malformed date falls through to DAY_NONE, which makes formatTimeRange use the
            // full-date form.
            e.printStackTrace();
        }
        return DAY_NONE;
    }

    /**
     * context is cast to Activity, so this works only when the view was built with an Activity
     * context; the weak reference keeps the registration from holding the activity.
     */
    protected void requestConfirm(ScheduleCourListBean.ScheduleCourBean pSch) {
        scheduleBean = pSch;

        DensityUtil.registerListener(
                new WeakReference<>((Activity) context),
                new DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener>(this, 1001));
    }

    /**
     * Copies the bean saved by requestConfirm into a ClassroomParams and hands it to
     * ClassLauncher; courseName takes the lesson name field.
     */
    @Override
    public void onConfirm(int pTag) {
        ClassroomParams pClassParams = new ClassroomParams();
        pClassParams.classTypeId = scheduleBean.classTypeId;
        pClassParams.teaPic = scheduleBean.teaPic;
        pClassParams.appointId = scheduleBean.appointId;
        pClassParams.courseId = scheduleBean.courseID;

        pClassParams.roomId = scheduleBean.roomId;
        pClassParams.teaName = scheduleBean.teaName;
        pClassParams.courseName = scheduleBean.courseNameLesson;
        pClassParams.isVideo = scheduleBean.bbsIsVideo;
        pClassParams.startTime = scheduleBean.courseTimeStart;
        pClassParams.endTime = scheduleBean.courseTimeEnd;
        pClassParams.courseUrl = scheduleBean.courseUrl;
        pClassParams.lessonType = scheduleBean.lessonType;
        pClassParams.teaId = scheduleBean.teaID;
        ClassLauncher.launch(pClassParams, context);
    }

    /**
     * A ViewStub can be inflated only once, so the inflated cover is cached and later calls only
     * make it visible. If the given view has no stub, nothing is cached and the next call looks
     * again.
     */
    protected void showCover(View view) {
        if (coverView == null) {
            coverStub = view.findViewById(R.id.rl_classing_cover);
            if (coverStub == null) {
                return;
            }
            coverView = coverStub.inflate();
            animationView = coverView.findViewById(R.id.animation);
        }

        coverView.setVisibility(VISIBLE);
    }

    /**
     * The animation starts only if the cover exists and its animation child's background is an
     * AnimationDrawable.
     */
    protected void startCoverAnimation(View view) {
        showCover(view);
        if (animationView == null) {
            return;
        }
        Drawable animation = animationView.getBackground();
        if (animation instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) animation;
            anim.start();
        }
    }

    /**
     * Does nothing before the first successful showCover; otherwise hides the cover and stops its
     * frame animation so it does not keep running while hidden.
     */
    protected void hideCover() {
        if (coverView == null) {
            return;
        }
        coverView.setVisibility(GONE);
        if (animationView == null) {
            return;
        }
        Drawable animation = animationView.getBackground();
        if (animation instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) animation;
            anim.stop();
        }
    }
}
