/*
 * Binds a mixed list of schedule beans to a ListView. Each bean's itemUIType, courState,
 * lessonType and the record-mode flag choose one of thirteen row layouts, and each layout has its
 * own holder. getView inflates or reuses a row, then binds it through helper methods. Entry
 * buttons store the bean under tag_secend and an action code under tag_first, and onClick reads
 * those tags to open preview, class, evaluation, report or exercise pages. Joining a class is a
 * two-step flow: pendingBean is set before a confirm request, and onConfirm reads it.
 * onPostExecute reads currentOpenClass, which is set when an open class is clicked.
 */
package com.gardenor.dasheng.adapter.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.ACRemindActivity;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.SmallClasCourseManager;
import com.gardenor.dasheng.activity.course.SpecialClassCourManagerActivity;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.activity.course.TestCourseReportActivity;
import com.gardenor.dasheng.activity.course.evaluate.EvaluateTeacherActivity;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.activity.schedule.CustomScheduleActivity;
import com.gardenor.dasheng.adapter.CourseListAdapter;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.fragment.course.OpenClassHelper;
import com.gardenor.dasheng.purchase.PurchaseListActivity;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.SequentialLayout;
import com.gardenor.userevent.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 课表列表适配器
 */
public class CourseScheduleAdapter extends BaseAdapter implements View.OnClickListener, DensityUtil.ConfirmListener, BaseAsyncTask.TaskCallback {

	/**
	 * Row view types returned by getItemViewType. Values run from 0 to 12, so getViewTypeCount
	 * must stay at 13 or ListView recycling fails for the highest types.
	 */
	public static final int VIEW_TYPE_PENDING_COURSE = 0;    // itemUIType==0, courState==0
	public static final int VIEW_TYPE_COURSE = 1;             // itemUIType==0, courState!=0 — 已上课程
	public static final int VIEW_TYPE_DAY_HEADER = 2;         // itemUIType==1001 — 日期分组头
	public static final int VIEW_TYPE_BANNER = 3;             // itemUIType==1 — 无课横幅卡片
	public static final int VIEW_TYPE_CREATE_SCHEDULE = 4;    // itemUIType==2 — 创建定制课表按钮
	public static final int VIEW_TYPE_DONE_SCHEDULE = 5;      // itemUIType==4 — 已定制课表提示
	public static final int VIEW_TYPE_RECOMMEND_ORDER = 6;    // itemUIType==3 — 推荐预约卡片
	public static final int VIEW_TYPE_OPEN_CLASS = 7;         // itemUIType==1002 — 公开课程卡片
	public static final int VIEW_TYPE_UNDEFINED = 8;          // 未知类型
	public static final int VIEW_TYPE_NO_CLASS = 9;           // itemUIType==5 — 无课提示卡片
	public static final int VIEW_TYPE_SPECIAL_RECOMMEND = 10; // itemUIType==10 — 特色班型推荐
	public static final int VIEW_TYPE_STUDY_RESULT = 11;      // itemUIType==6 — 学习成果入口
	public static final int VIEW_TYPE_BOOKED_COURSE = 12;     // itemUIType==0, lessonType==7，非上课记录模式
	/**
	 * Action codes stored under tag_first on entrance rows and dispatched by handleItemAction.
	 * Code 5 opens the classroom directly, while code 2 first goes through a confirm request.
	 */
	public static final int MODE_SLOT_1 = 1;  // 预习
	public static final int MODE_SLOT_2 = 2;  // 上课
	public static final int MODE_SLOT_3 = 3;  // 去评价
	public static final int MODE_SLOT_4 = 4;  // 测评报告
	public static final int MODE_SLOT_5 = 5;  // 上课倒计时
	public static final int MODE_SLOT_6 = 6;  // 查看练习
	/**
	 * itemUIType values for day headers and open-class cards; other itemUIType values are compared
	 * as bare numbers in getItemViewType and onListItemClick.
	 */
	public static final int UI_TYPE_DAY_HEADER = 1001;    // 日期分组头 itemUIType
	public static final int UI_TYPE_OPEN_CLASS = 1002;     // 公开课程 itemUIType
	public static final String EXTRA_SCHEDULE_DATE = "schedule_date";
	private Activity     activity;
	private List<ScheduleCourListBean.ScheduleCourBean> items; //数据源
	/**
	 * Defaults to today at construction and is passed to CustomScheduleActivity when the
	 * create-schedule button is clicked.
	 */
	private String       scheduleDate    = DateTimeUtil.getCurrentDate();
	private ImageLoader           imageLoader;
	private DisplayImageOptions   avatarOptions;
	private DisplayImageOptions   coverOptions;
	/**
	 * One binding object shared by every open-class row; bindOpenClassItem overwrites all its view
	 * fields before each call to CourseListAdapter.bindOpenClass, so it only holds the row
	 * currently being bound.
	 */
	private final CourseListAdapter.CourseItemBindings bookingParams = new CourseListAdapter.CourseItemBindings();
	/**
	 * Set when an open-class book button or open-class row is clicked; onPostExecute later writes
	 * the fetched PDF address into it.
	 */
	public OpenClassBean currentOpenClass     = null;
	/**
	 * Switched on once by enableRecordMode. It turns lessonType 7 rows into plain course rows and
	 * hides every entrance row.
	 */
	boolean      recordMode      = false; //是否处于上课记录模式
	private String                userLevel;
	private CourseListAdapter.OnCourseItemListener recommendListener;
	/**
	 * Bean whose class is being joined; handleItemAction sets it before the confirm request, and
	 * onConfirm reads it when the confirm succeeds.
	 */
	private ScheduleCourListBean.ScheduleCourBean pendingBean     = null;
	BaseAsyncTask.TaskCallback listener;
    /**
     * Base holder for the course-row layouts; the one-argument constructor looks up the shared
     * teacher, time, type, lesson-name and divider views.
     */
    private static class CourseViewHolder {

		ImageView	teacherPhoto;
		TextView	teacherName;

		TextView	classTimeText; //上课时间
		TextView	pointTypeText;
		TextView	lessonTypeText;
		TextView	lessonNameFirst;
		TextView	lessonNameSecond;
		TextView	lessonNameThird;
		View		dividerView;

		public CourseViewHolder() {}

		public CourseViewHolder(View convertView) {
			teacherPhoto = convertView.findViewById(R.id.img_itemCourse_teapic_public);
			teacherName = convertView.findViewById(R.id.tv_itemCourse_teaName_public);
			classTimeText = convertView.findViewById(R.id.tv_itemCourse_classTime_public);
			pointTypeText = convertView.findViewById(R.id.tv_itemCourse_pointType_public);
			lessonTypeText = convertView.findViewById(R.id.tv_itemCourse_lessionType_public);
			lessonNameFirst = convertView.findViewById(R.id.tv_itemCourse_lessonname_first_public);
			lessonNameSecond = convertView.findViewById(R.id.tv_itemCourse_lessonname_second_public);
			lessonNameThird = convertView.findViewById(R.id.tv_itemCourse_lessonname_third_public);
			dividerView = convertView.findViewById(R.id.view_line_public);

		}

	}

	/**
	 * Calls the no-argument base constructor, so the inherited course fields stay null and only
	 * the day-header views are looked up; getView never reads base fields for this type.
	 */
	private static class DayHeaderHolder extends CourseViewHolder {

		public View     topLine;
		public TextView daytimeText;

		public DayHeaderHolder(View convertView) {
			topLine = convertView.findViewById(R.id.top_line);
			daytimeText = convertView.findViewById(R.id.daytime);
		}
	}

	/**
	 * Holder for pending and booked course rows; the entrance row shows preview, countdown, class
	 * or exercise actions.
	 */
	private static class BookedHolder extends CourseViewHolder {

		public View      entranceRow; // 已预约课程操作入口区域
		public ImageView entranceIcon; // 已预约课程操作入口图标
		public TextView  entranceText; // 已预约课程操作入口文字

		public BookedHolder(View convertView) {
			super(convertView);
			entranceRow = convertView.findViewById(R.id.rl_entrance_type_yy);
			entranceIcon = convertView.findViewById(R.id.iv_entrance_icon_yy);
			entranceText = convertView.findViewById(R.id.tv_entrance_type_yy);
		}

	}

	/**
	 * Holder for finished course rows; the entrance row shows evaluate or report actions.
	 */
	private static class InClassHolder extends CourseViewHolder {

		public View      entranceRow; // 已上课程操作入口区域
		public ImageView entranceIcon; // 已上课程操作入口图标
		public TextView  entranceText; // 已上课程操作入口文字

		public InClassHolder(View convertView) {
			super(convertView);
			entranceRow = convertView.findViewById(R.id.rl_entrance_type_ys);
			entranceIcon = convertView.findViewById(R.id.iv_entrance_icon_ys);
			entranceText = convertView.findViewById(R.id.tv_entrance_type_ys);
		}

	}

	private static class RecommendOrderHolder extends CourseViewHolder {

		public Button orderButton;

		public RecommendOrderHolder(View convertView) {
			super(convertView);
			orderButton = convertView.findViewById(R.id.btn_recomment_order);
		}

	}

	/**
	 * Holder for open-class cards. Like the holders below it, it builds on the no-argument base
	 * constructor, so it only owns the views it looks up itself.
	 */
	private static class OpenClassHolder extends CourseViewHolder {

		private ImageView    coverImage;
		private TextView     titleText;
		private TextView     teacherText;
		private TextView     signupCountText;
		private TextView     bookButton;
		private TextView     timeText;
		public  ImageView    bookClassImage;
		public  ImageView    animationView;
		private ViewGroup    tagsLayout;
		private View         freeBadgeView;
		private View         welfareView;
		private View         relativeLayout;
		private TextView     originPriceText;
		private TextView     nowPriceText;
		private View         placeholderView;
		View recommendImage;

		public OpenClassHolder(View convertView) {
			coverImage = convertView.findViewById(R.id.image);
			titleText = convertView.findViewById(R.id.title);
			teacherText = convertView.findViewById(R.id.teacher);
			signupCountText = convertView.findViewById(R.id.baoingnum);
			bookButton = convertView.findViewById(R.id.yuyue);
			timeText = convertView.findViewById(R.id.time);
			bookClassImage = convertView.findViewById(R.id.iv_bookClass_img);
			animationView = convertView.findViewById(R.id.animation);
			// The tags container must be a SequentialLayout; it is cast on the next line to set
			// 5dp spacing.
			tagsLayout = convertView.findViewById(R.id.tags);
			((SequentialLayout) tagsLayout).setSpacing(DensityUtil.dpToPx(5.0F), -1);
			freeBadgeView = convertView.findViewById(R.id.fufei_zhuanyong_img);
			welfareView = convertView.findViewById(R.id.welfareFL);
			relativeLayout = convertView.findViewById(R.id.rel);
			recommendImage = convertView.findViewById(R.id.recommendImg);
			originPriceText = convertView.findViewById(R.id.originPrice);
			nowPriceText = convertView.findViewById(R.id.nowPrice);
			placeholderView = convertView.findViewById(R.id.placeholder);
		}
	}

	/** 特色班课推荐 小单元 */
	private static class RecommendHolder extends CourseViewHolder {
		ImageView coverImage;
		TextView  titleText;
		TextView  teacherText;
		View      placeholderView;
		TextView  signupHintText;
		View      moreView;

		RecommendHolder(View convertView) {
			coverImage = convertView.findViewById(R.id.image);
			titleText = convertView.findViewById(R.id.title);
			teacherText = convertView.findViewById(R.id.teacher);
			placeholderView = convertView.findViewById(R.id.placeholder);
			signupHintText = convertView.findViewById(R.id.baominghint);
			moreView = convertView.findViewById(R.id.more);
		}
	}

	private static class CreateScheduleHolder extends CourseViewHolder {

		public TextView daynumText;
		public TextView tipText;
		public Button   createButton;

		public CreateScheduleHolder(View convertView) {
			daynumText = convertView.findViewById(R.id.tv_custom_schedule_daynum);
			tipText = convertView.findViewById(R.id.tv_custom_schedule_tip);
			createButton = convertView.findViewById(R.id.btn_create_schedule);
		}
	}

	private static class DoneScheduleHolder extends CourseViewHolder {

		public TextView daynumText;
		public TextView tipText;

		public DoneScheduleHolder(View convertView) {
			daynumText = convertView.findViewById(R.id.tv_done_custom_schedule_daynum);
			tipText = convertView.findViewById(R.id.tv_done_custom_schedule_tip);
		}
	}

	private static class BannerHolder extends CourseViewHolder {

		public TextView noClassText;

		public BannerHolder(View convertView) {
			noClassText = convertView.findViewById(R.id.tv_no_class);
		}
	}

	private static class NoClassHolder extends CourseViewHolder {

		public TextView noClassTipText;

		public NoClassHolder(View convertView) {
			noClassTipText = convertView.findViewById(R.id.tv_no_class_tip);
		}
	}

	private static class StudyResultHolder extends CourseViewHolder {

		public TextView studyResultText;

		public StudyResultHolder(View convertView) {
			studyResultText = convertView.findViewById(R.id.tv_study_result);
		}
	}

	/**
	 * Keeps the bean list itself instead of a copy, so changes made by the caller show up after
	 * notifyDataSetChanged.
	 */
	public CourseScheduleAdapter(Activity activity, List<ScheduleCourListBean.ScheduleCourBean> items, CourseListAdapter.OnCourseItemListener recommendListener, BaseAsyncTask.TaskCallback taskCallback) {
		listener = taskCallback;
		this.recommendListener = recommendListener;
		this.items = items;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();

		// Avatar options come from UiUtil; cover options below show the same placeholder for
		// empty, loading and failed images, cache in memory and on disk, and round corners by 5dp.
		avatarOptions = UiUtil.createEmptyPhotoOptions(activity);

		// 配置封面图片
		coverOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.openclass_loadfail).showImageOnLoading(R.drawable.openclass_loadfail).showImageOnFail(R.drawable.openclass_loadfail).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(DensityUtil.dpToPx(5.0F))).build();
		// Read once at construction with an empty default; bindInClassEntrance checks whether it
		// is non-empty for free courses.
		userLevel = SharedPreferenceUtil.getStringValueFromSP("UserInfo", "level", "");
	}

	public void setScheduleDate(String date) {
		scheduleDate = date;
	}

	/**
	 * Returns null and 0 for every row; onListItemClick reads items directly instead.
	 */
	@Override public Object getItem(int position) {
		return null;
	}

	@Override public long getItemId(int position) {
		return 0;
	}

	/**
	 * A null list counts as empty, but the other methods call items.get without a null check, so
	 * they rely on the list being set whenever the count is positive.
	 */
	@Override public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override public int getViewTypeCount() {
		return 13;
	}

	/**
	 * Checks itemUIType first. For course rows (0), courState 0 always gives the pending type;
	 * otherwise lessonType 7 outside record mode gives the booked type, and all other cases give
	 * the finished course type. Unknown itemUIType values fall to VIEW_TYPE_UNDEFINED.
	 */
	@Override public int getItemViewType(int position) {
		ScheduleCourListBean.ScheduleCourBean item = items.get(position);
		if (item.itemUIType == 0) {
			if (item.courState == 0) {
				return VIEW_TYPE_PENDING_COURSE;
			} else if (item.lessonType == 7 && !recordMode) {
				return VIEW_TYPE_BOOKED_COURSE;
			}
			return VIEW_TYPE_COURSE;
		} else if (item.itemUIType == 1) {
			return VIEW_TYPE_BANNER;
		} else if (item.itemUIType == 2) {
			return VIEW_TYPE_CREATE_SCHEDULE;
		} else if (item.itemUIType == 3) {
			// Sends the analytics event on every call, including the call that getView makes for
			// each bind of a recommend-order row.
			MobclickAgent.onEvent(activity, "Quickaboutclassdisplay");
			return VIEW_TYPE_RECOMMEND_ORDER;
		} else if (item.itemUIType == 4) {
			return VIEW_TYPE_DONE_SCHEDULE;
		} else if (item.itemUIType == 5) {
			return VIEW_TYPE_NO_CLASS;
		} else if (item.itemUIType == 6) {
			return VIEW_TYPE_STUDY_RESULT;
		} else if (item.itemUIType == UI_TYPE_DAY_HEADER) {
			return VIEW_TYPE_DAY_HEADER;
		} else if (item.itemUIType == UI_TYPE_OPEN_CLASS) {
			return VIEW_TYPE_OPEN_CLASS;
		} else if (item.itemUIType == 10){
			return VIEW_TYPE_SPECIAL_RECOMMEND;
		}
		else {
			return VIEW_TYPE_UNDEFINED;
		}
	}

	/**
	 * A recycled convertView brings its holder back through getTag; a new row is inflated and
	 * tagged by type. The undefined type gets a layout with no holder, and no binding branch below
	 * touches it.
	 */
	@Override public View getView(int position, View convertView, ViewGroup parent) {

		ScheduleCourListBean.ScheduleCourBean item = items.get(position);

		int viewType = getItemViewType(position);
		CourseViewHolder holder = null;
		View convertView2;

		if (convertView != null) {

			convertView2 = convertView;
			holder = (CourseViewHolder) convertView.getTag();

		} else if (viewType == VIEW_TYPE_PENDING_COURSE || viewType == VIEW_TYPE_BOOKED_COURSE) {
			convertView2 = View.inflate(activity, R.layout.item_course_yiyue, null);
			holder = new BookedHolder(convertView2);
			convertView2.setTag(holder);
			// Listeners are attached only when the row is first created; the course-type bindings
			// below attach more listeners on every bind.
			holder.teacherPhoto.setOnClickListener(this);
			((BookedHolder) holder).entranceRow.setOnClickListener(this);
		} else if (viewType == VIEW_TYPE_COURSE) {
			convertView2 = View.inflate(activity, R.layout.item_course_yishang, null);
			holder = new InClassHolder(convertView2);
			holder.teacherPhoto.setOnClickListener(this);
			convertView2.setTag(holder);
		} else if (viewType == VIEW_TYPE_DAY_HEADER) {
			convertView2 = View.inflate(activity, R.layout.course_history_day_txt, null);
			holder = new DayHeaderHolder(convertView2);
			convertView2.setTag(holder);
		} else if (viewType == VIEW_TYPE_BANNER) {
			convertView2 = LayoutInflater.from(activity).inflate(R.layout.item_course_banner, parent, false);
			holder = new BannerHolder(convertView2);
			convertView2.setTag(holder);
		} else if (viewType == VIEW_TYPE_CREATE_SCHEDULE) {
			convertView2 = View.inflate(activity, R.layout.item_course_create_schedule, null);
			holder = new CreateScheduleHolder(convertView2);
			convertView2.setTag(holder);
		} else if (viewType == VIEW_TYPE_DONE_SCHEDULE) {
			convertView2 = View.inflate(activity, R.layout.item_course_done_schedule, null);
			holder = new DoneScheduleHolder(convertView2);
			convertView2.setTag(holder);
		} else if (viewType == VIEW_TYPE_RECOMMEND_ORDER) {
			convertView2 = View.inflate(activity, R.layout.item_course_recommend, null);
			holder = new RecommendOrderHolder(convertView2);
			convertView2.setTag(holder);
			holder.teacherPhoto.setOnClickListener(this);
		} else if (viewType == VIEW_TYPE_OPEN_CLASS) {
			convertView2 = LayoutInflater.from(activity).inflate(R.layout.open_class_kebiao, parent, false);
			holder = new OpenClassHolder(convertView2);
			((OpenClassHolder) holder).bookButton.setOnClickListener(this);
			convertView2.setTag(holder);
		} else if (viewType == VIEW_TYPE_NO_CLASS) {
			convertView2 = View.inflate(activity, R.layout.item_course_no_class, null);
			holder = new NoClassHolder(convertView2);
			convertView2.setTag(holder);
		} else if(viewType == VIEW_TYPE_SPECIAL_RECOMMEND){
			convertView2 = LayoutInflater.from(activity).inflate(R.layout.tese_banke_kebiao_recommend, parent, false);
			holder = new RecommendHolder(convertView2);
			convertView2.setTag(holder);
		}
		else if (viewType == VIEW_TYPE_STUDY_RESULT) {
			convertView2 = LayoutInflater.from(activity).inflate(R.layout.item_open_study_result, parent, false);
			holder = new StudyResultHolder(convertView2);
			convertView2.setTag(holder);
		} else {
			convertView2 = View.inflate(activity, R.layout.item_course_undefine, null);
		}

		// Special recommend rows must be RecommendCourse instances, because the bean is cast
		// without a check.
		if(viewType == VIEW_TYPE_SPECIAL_RECOMMEND) {
			RecommendCourse item2 = (RecommendCourse) item;
			RecommendHolder hd2 = (RecommendHolder) holder;

			hd2.teacherText.setText("主讲: "+ item2.teaName);
			// The placeholder appears only under the last row of the list, for both recommend and
			// open-class cards.
			hd2.placeholderView.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);


			// Start and end come in seconds and are scaled to milliseconds. Unparsable values
			// become 0, which makes diff negative and chooses the date-range branch.
			long startTime = DensityUtil.parseLong(item2.startTime, 0L) * 1000;
			long endTime = DensityUtil.parseLong(item2.endTime, 0L) * 1000;
			long currentTime = System.currentTimeMillis();
			long diff = startTime - currentTime;

			String signupText;
			// Integer division truncates. Example: 30 hours ahead gives hours 30 and leftDays 1,
			// shown as "1天6小时". 50 hours ahead gives leftDays 2 and shows the start-end dates
			// instead.
			int hours = (int) (diff / (1000 * 60 * 60));
			int leftDays = hours / 24;
			if (diff <= 0 || leftDays >= 2) {
				// 已过开始时间或还差两天以上：显示起止时间
				String start = DateTimeUtil.formatMonthDay(startTime);
				String end = DateTimeUtil.formatMonthDay(endTime);
				signupText = start + "-" + end;
				hd2.signupHintText.setText(signupText);
			} else {
				// Less than an hour left is rounded up to 1, so 20 minutes ahead reads "0天1小时".
				int leftHours = hours < 1 ? 1 : hours;
				signupText = leftDays + "天" + leftHours%24 + "小时";
				SpannableString spannableString = new SpannableString("还有 " + signupText + " 停止报名!");
				// Index 3 is the length of the "还有 " prefix, so the orange span covers exactly the
				// countdown text.
				spannableString.setSpan(new ForegroundColorSpan(0xFFFF8200), 3, 3 + signupText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				hd2.signupHintText.setText(spannableString);
			}

			hd2.titleText.setText(item2.title);

			imageLoader.displayImage(item2.pic, hd2.coverImage, coverOptions);
		}

		// 公共区：绑定教师信息、课程类型标签
		if (viewType == VIEW_TYPE_PENDING_COURSE || viewType == VIEW_TYPE_COURSE || viewType == VIEW_TYPE_RECOMMEND_ORDER || viewType == VIEW_TYPE_BOOKED_COURSE) {
			// Binds teacher, time, type and lesson names for the four course-style types before
			// their type-specific entrance binding below.
			bindCourseCommon(item, holder, viewType);
		}

		boolean showEntrance = canShowEntrance();
		if (viewType == VIEW_TYPE_BOOKED_COURSE) {
			// Booked lessonType 7 rows lose their entrance once courseTimeEnd has passed, even
			// outside record mode.
			long timeMillis = DateTimeUtil.parseDateTime(item.courseTimeEnd);
			if(timeMillis < System.currentTimeMillis()) {
				showEntrance = false;
			}
		}

		if (viewType == VIEW_TYPE_PENDING_COURSE || viewType == VIEW_TYPE_BOOKED_COURSE) {
			BookedHolder hd = (BookedHolder) holder;
			if (showEntrance) {
				bindBookedEntrance(hd, item);
				// The bean goes under tag_secend so onClick can hand it to handleItemAction along
				// with the action code from tag_first.
				hd.entranceRow.setTag(R.id.tag_secend, item);
			} else {
				hd.entranceRow.setVisibility(View.GONE);
			}
			bindItemDivider(hd, position, item);
		} else if (viewType == VIEW_TYPE_COURSE) {
			InClassHolder hd = (InClassHolder) holder;
			if (showEntrance) {
				bindInClassEntrance(hd, item);
				hd.entranceRow.setTag(R.id.tag_secend, item);
				// The click listener is reattached on every bind because finished-course rows do
				// not set it when they are created.
				hd.entranceRow.setOnClickListener(this);
			} else {
				hd.entranceRow.setVisibility(View.GONE);
			}
			bindItemDivider(hd, position, item);
		} else if (viewType == VIEW_TYPE_DAY_HEADER) {
			((DayHeaderHolder) holder).daytimeText.setText(item.month + "月" + item.day + "日");
		} else if (viewType == VIEW_TYPE_CREATE_SCHEDULE) {
			CreateScheduleHolder hd = (CreateScheduleHolder) holder;
			String daynum = item.tipText;
			// The size and colour spans run from index 9 to one before the last character, so the
			// tip text must be longer than nine characters. Example: with length 12, indices 9 and
			// 10 are enlarged and coloured.
			if (!TextUtils.isEmpty(daynum) && daynum.length() > 0) {
				int len = daynum.length();
				SpannableString spannableString = new SpannableString(item.tipText);
				spannableString.setSpan(new RelativeSizeSpan(1.5f), 9, len - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(0xffff8200), 9, len - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				hd.daynumText.setText(spannableString);
			}
			hd.tipText.setText(item.tipTextDesc);
			hd.createButton.setOnClickListener(this);
		} else if (viewType == VIEW_TYPE_DONE_SCHEDULE) {
			DoneScheduleHolder hd = (DoneScheduleHolder) holder;
			hd.daynumText.setText(item.tipText);
			hd.tipText.setText(item.tipTextDesc);
		} else if (viewType == VIEW_TYPE_BANNER) {
			BannerHolder hd = (BannerHolder) holder;
			hd.noClassText.setText(item.tipText);
		} else if (viewType == VIEW_TYPE_RECOMMEND_ORDER) {
			RecommendOrderHolder hd = (RecommendOrderHolder) holder;
			// Recommend-order rows never show the divider and skip bindItemDivider; the teacher
			// photo gets the bean directly so the photo click can read it.
			hd.dividerView.setVisibility(View.GONE);
			hd.orderButton.setTag(R.id.tag_secend, item);
			hd.orderButton.setOnClickListener(this);
			hd.teacherPhoto.setTag(R.id.tag_secend, item);
		} else if (viewType == VIEW_TYPE_OPEN_CLASS) {
			bindOpenClassItem(position, (OpenClassBean) item, (OpenClassHolder) holder);
		} else if (viewType == VIEW_TYPE_NO_CLASS) {
			((NoClassHolder) holder).noClassTipText.setText(item.tipText);
		} else if (viewType == VIEW_TYPE_STUDY_RESULT) {
			((StudyResultHolder) holder).studyResultText.setText(item.tipText);
		}
		return convertView2;
	}

	/**
	 * 绑定 公开课程item，处理公开课课表数据
	 */
	private void bindOpenClassItem(int position, OpenClassBean bean, OpenClassHolder viewHolder) {
		// The null check allows layouts without a placeholder view.
		if (viewHolder.placeholderView != null) {
			if (position == items.size() - 1) {
				viewHolder.placeholderView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.placeholderView.setVisibility(View.GONE);
			}
		}

		bookingParams.welfareView = viewHolder.welfareView;
		bookingParams.tagsLayout = viewHolder.tagsLayout;
		bookingParams.titleText = viewHolder.titleText;
		bookingParams.bookButton = viewHolder.bookButton;
		bookingParams.signupCountText = viewHolder.signupCountText;
		bookingParams.teacherText = viewHolder.teacherText;
		bookingParams.timeText = viewHolder.timeText;
		bookingParams.freeBadgeView = viewHolder.freeBadgeView;
		bookingParams.nowPriceText = viewHolder.nowPriceText;
		bookingParams.recommendImage = viewHolder.recommendImage;
		bookingParams.originPriceText = viewHolder.originPriceText;
		bookingParams.relativeLayout = viewHolder.relativeLayout;
		bookingParams.animationView = viewHolder.animationView;
		bookingParams.bookClassImage = viewHolder.bookClassImage;
		// The row position is written into the bean before CourseListAdapter.bindOpenClass runs,
		// so the shared binder can read it.
		bean.position = position;

		// Empty cover or teacher picture fields fall back to a drawable URI that the image loader
		// resolves from app resources.
		imageLoader.displayImage(TextUtils.isEmpty(bean.pic) ? "drawable://2131166144" : bean.pic, viewHolder.coverImage, coverOptions);
		imageLoader.displayImage(!TextUtils.isEmpty(bean.teaPic) ? bean.teaPic : "drawable://2131166144", viewHolder.bookClassImage, avatarOptions);
		CourseListAdapter.bindOpenClass(bean, bookingParams, activity);
	}

	/**
	 * 绑定分割线，同时设置教师图标的 tag 为 item
	 */
	private void bindItemDivider(CourseViewHolder holder, int position, ScheduleCourListBean.ScheduleCourBean item) {
		// The divider is hidden on the first row and on any row directly after a day header, so
		// each day group starts without a line.
		if (position == 0) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			ScheduleCourListBean.ScheduleCourBean previous = items.get(position - 1);
			if (previous.itemUIType == UI_TYPE_DAY_HEADER) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
			}
		}
		// The teacher photo click in onClick reads this bean under tag_secend.
		holder.teacherPhoto.setTag(R.id.tag_secend, item);
	}

	/** 绑定 已预约课程 的操作入口（预习/上课倒计时/上课） */
	private void bindBookedEntrance(BookedHolder holder, ScheduleCourListBean.ScheduleCourBean item) {
		// If the class cannot be joined in the app (canUserAppInClass is not "1"), only the
		// preview or exercise entry can appear. Otherwise DateUtil2.getStartStatus picks it: 1
		// gives a countdown, 2 and 4 give "上课", 3 falls back to preview. Any other value leaves
		// the row as it was.
		String preview = item.isPreview;

		if (!"1".equals(item.canUserAppInClass)) {
			bindPreviewEntrance(holder, preview, item);
			return;
		}

		int courseState = DateUtil2.getStartStatus(item.courseTimeStart);

		if (courseState == 1) {
			showEntranceButton(holder, buildCountdownText(item.courseTimeStart), R.drawable.cm_countdown);
			holder.entranceRow.setTag(R.id.tag_first, MODE_SLOT_5 );
		} else if (courseState == 2) {
			showEntranceButton(holder, "上课", R.drawable.cm_in_class);
			holder.entranceRow.setTag(R.id.tag_first, MODE_SLOT_2);
		} else if (courseState == 3) {
			bindPreviewEntrance(holder, preview, item);
		} else if (courseState == 4) {
			showEntranceButton(holder, "上课", R.drawable.cm_in_class);
			holder.entranceRow.setTag(R.id.tag_first, MODE_SLOT_2);
		}
	}

	/** 显示入口按钮（设置文字、图标） */
	private void showEntranceButton(BookedHolder holder, String text, int iconRes) {
		// Makes the row visible as well, since earlier binds of a recycled row may have hidden it.
		holder.entranceRow.setVisibility(View.VISIBLE);
		holder.entranceText.setText(text);
		holder.entranceIcon.setBackgroundResource(iconRes);
	}

	/** 绑定 已上课程 的操作入口（去评价 / 测评报告） */
	private void bindInClassEntrance(InClassHolder holder, ScheduleCourListBean.ScheduleCourBean item) {
		// Free ("free") courses pass through the report branch only when a user level is stored
		// and the course has no absent mark; both paths leave the row hidden. Other courses show
		// "去评价" only when not absent, isGrading is "n" and commentEntry is "y".
		if (TextUtils.equals(item.usePoint, "free")) {
			if (StringUtil.isNotEmpty(userLevel) && TextUtils.isEmpty(item.absent)) {
				holder.entranceRow.setVisibility(View.GONE);
				holder.entranceText.setText("测评报告");
				holder.entranceRow.setTag(R.id.tag_first, MODE_SLOT_4);
				holder.entranceIcon.setBackgroundResource(R.drawable.cm_tiyan);
			} else {
				holder.entranceRow.setVisibility(View.GONE);
			}
		} else {
			// 没有缺勤，评价为否，且commentEntry是y才显示去评价
			if (TextUtils.isEmpty(item.absent) && TextUtils.equals("n", item.isGrading) && TextUtils.equals(item.commentEntry, "y")) {
				holder.entranceRow.setVisibility(View.VISIBLE);
				holder.entranceText.setText("去评价");
				holder.entranceRow.setTag(R.id.tag_first, MODE_SLOT_3);
				holder.entranceIcon.setBackgroundResource(R.drawable.cm_pj);
			} else {
				holder.entranceRow.setVisibility(View.GONE);
			}
		}
	}

	/** 绑定 预习/练习 入口（共用逻辑） */
	private void bindPreviewEntrance(BookedHolder holder, String preview, ScheduleCourListBean.ScheduleCourBean item) {
		// For class types other than 13, a preview button appears when isPreview is set and is not
		// "0". Class type 13 uses the exercise URL instead: no URL hides the row, otherwise the
		// label depends on whether DownloadManager already has the exercise file.
		if (item.classTypeId != 13) {
			if (!TextUtils.isEmpty(preview) && !"0".equals(preview)) {
				showEntranceButton(holder, "预习", R.drawable.cm_preview);
				holder.entranceRow.setTag(R.id.tag_first, MODE_SLOT_1);
			} else {
				holder.entranceRow.setVisibility(View.GONE);
			}
		} else {
			if (TextUtils.isEmpty(item.exerciseUrl)) {
				holder.entranceRow.setVisibility(View.GONE);
				return;
			}
			boolean downloaded = DownloadManager.getInstance().isDownloaded(item.exerciseUrl, DownloadTask.EXERCISE);
			holder.entranceRow.setTag(R.id.tag_first, MODE_SLOT_6);
			holder.entranceRow.setVisibility(View.VISIBLE);
			holder.entranceText.setText(downloaded ? "查看练习" : "下载练习");
			holder.entranceIcon.setBackgroundResource(R.drawable.cm_preview);
		}
	}

	/** 是否显示操作入口（上课记录模式下不显示） */
	private boolean canShowEntrance() {
		if (recordMode) {
			return false;
		} else {
			return true;
		}
	}

	/** 绑定课程公共信息：教师头像、姓名、上课时间、课程类型标签 */
	private void bindCourseCommon(ScheduleCourListBean.ScheduleCourBean item, CourseViewHolder holder, int viewType) {
		imageLoader.displayImage(item.teaPic, holder.teacherPhoto, avatarOptions);

		holder.teacherName.setText(item.teaName);

		// formatScheduleWithPrefix receives the absent mark, so the time line can show it. Pending
		// rows (courState 0) are shown in orange and all others in dark grey.
		String dat = DateUtil2.formatScheduleWithPrefix(item.courseTimeStart, item.courseTimeEnd, item.absent, 0);

		holder.classTimeText.setText(dat);

		if (item.courState == 0) {
			holder.classTimeText.setTextColor(0xffff8200);
		} else {
			holder.classTimeText.setTextColor(0xff333333);
		}

		if (item.classTypeId != 13) {
			holder.pointTypeText.setText(item.pointType);// 消耗点
			holder.pointTypeText.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the point-type space, so the rest of the row layout
			// does not shift for class type 13.
			holder.pointTypeText.setVisibility(View.INVISIBLE);
		}

		setTeachTypeText(holder.lessonTypeText, item);

		// The first name line is hidden for lessonType 1 and for recommend-order rows. The second
		// is hidden for lessonType 2 and booked rows, and otherwise shows the top name plus " >
		// unit" when a unit exists.
		if (item.lessonType != 1 && viewType != VIEW_TYPE_RECOMMEND_ORDER) {
			holder.lessonNameFirst.setVisibility(View.VISIBLE);
			holder.lessonNameFirst.setText(item.lessonTypeText);
		} else {
			holder.lessonNameFirst.setVisibility(View.GONE);
		}

		if (item.lessonType != 2 && viewType != VIEW_TYPE_BOOKED_COURSE) {
			holder.lessonNameSecond.setVisibility(View.VISIBLE);
			String textStr = item.courseNameTop;
			if (!StringUtil.isEmpty(item.courseNameUnit)) {
				textStr += " > " + item.courseNameUnit;
			}
			holder.lessonNameSecond.setText(textStr);
		} else {
			holder.lessonNameSecond.setVisibility(View.GONE);
		}

		holder.teacherPhoto.setOnClickListener(this);
		holder.lessonNameThird.setText(item.courseNameLesson);
	}

	/**
	 * Static so other screens can reuse it. Known teachType values map to fixed labels, and QQ and
	 * Skype add teachValue; any other value, including null, is shown as is.
	 */
	public static void setTeachTypeText(TextView label, ScheduleCourListBean.ScheduleCourBean bean) {
		if ("qq".equals(bean.teachType)) {
			label.setText("外教QQ: " + bean.teachValue);
		} else if ("skype".equals(bean.teachType)) {
			label.setText("外教Skype: " + bean.teachValue);
		} else if ("51TalkAC".equals(bean.teachType)) {
			label.setText("手机/51TalkAC");
		} else if ("phone".equals(bean.teachType)) {
			label.setText("电话包");
		} else if ("51TalkApp".equals(bean.teachType)) {
			label.setText("51Talk手机客户端");
		} else {
			label.setText(bean.teachType);
		}
	}

	/** 处理入口点击事件：预习/上课/去评价/测评报告/练习 */
	private void handleItemAction(int itemType, ScheduleCourListBean.ScheduleCourBean item) {
		if (itemType == MODE_SLOT_1) {
			openPreview(item);
		} else if (itemType == MODE_SLOT_2) {
			//上课
			MobclickAgent.onEvent(activity, "Schedulelist", "上课");
			pendingBean = item;
			DensityUtil.requestConfirm(new WeakReference<Activity>(activity), new DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener>(this, 1001));
		} else if (itemType == MODE_SLOT_4) {
			openCourseReport(item);
		} else if (itemType == MODE_SLOT_3) {
			//评价
			MobclickAgent.onEvent(activity, "Schedulelist", "去评价");
			MobclickAgent.onEvent(activity, "Toevaluationtype", "课表页");
			openEvaluate(item);
		} else if (itemType == MODE_SLOT_5) {
			//上课倒计时入口
			MobclickAgent.onEvent(activity, "Schedulelist", "上课");
			openClassroom(item);
		} else if (itemType == MODE_SLOT_6) {
			// The exercise URL is opened as a web page for both the "查看练习" and "下载练习" labels.
			DensityUtil.openWebPage(activity, item.exerciseUrl, "查看练习");
		}
	}

	/** 进入教室前：保存参数、跳转提醒页 */
	private void openClassroom(ScheduleCourListBean.ScheduleCourBean item) {
		MobclickAgent.onEvent(activity, "Intoclassroomtype", "课表页");
		saveClassroomParams(item, false);

		Intent intent = new Intent(activity, ACRemindActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("course_pdf_url", item);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}

	/** 打开课后评价页 */
	private void openEvaluate(ScheduleCourListBean.ScheduleCourBean item) {
		// Class type 13 uses the overload that also takes a mode value of 1 and the lessonId;
		// other classes use the one without them.
		if (item.classTypeId == 13) {
			EvaluateTeacherActivity.startActivity(activity, 1, item.lessonId, item.appointId, item.courseID, item.teaID, item.teaName, item.teaPic, 0, false);
		} else {
			EvaluateTeacherActivity.startActivity(activity, item.appointId, item.courseID, item.teaID, item.teaName, item.teaPic, 0, false);
		}
	}

	/** 进入上课记录模式（隐藏操作入口） */
	public void enableRecordMode() {
		recordMode = true;
	}

	/** 跳转教师页 */
	private void openTeacherDetail(ScheduleCourListBean.ScheduleCourBean item) {
		MobclickAgent.onEvent(activity, "Schedulelist", "老师头像");
		MobclickAgent.onEvent(activity, "Toteacherdetailstype", recordMode ? "上课记录页头像" : "课表页头像");
		MobclickAgent.onEvent(activity, "TeacherPhoto");
		String teaId = item.teaID;

		// Opens the teacher page only when teaID parses to a nonzero integer; empty or unparsable
		// ids send the analytics events and do nothing else.
		if (!TextUtils.isEmpty(teaId) && DensityUtil.parseInt(teaId, 0) != 0) {
			Intent intent2 = new Intent(activity, TeacherDetailActivity.class);
			intent2.putExtra("coll_tea_id", item.teaID);
			activity.startActivity(intent2);
		}
	}

	/** 跳转测评报告页 */
	private void openCourseReport(ScheduleCourListBean.ScheduleCourBean item) {
		Intent intent = new Intent(activity, TestCourseReportActivity.class);
		intent.putExtra("appointID", item.appointId);
		intent.putExtra("teaID", item.teaID);
		intent.putExtra("courseID", item.courseID);
		intent.putExtra("isHasLessonRemark", item.isEvaluate);
		// is4rect is true only when the stored isJunior value is exactly "1"; a missing value
		// gives false.
		if ("1".equals(SharedPreferenceUtil.getStringValueFromSP("UserInfo", "isJunior"))) {
			intent.putExtra("is4rect", true);
		} else {
			intent.putExtra("is4rect", false);
		}
		activity.startActivity(intent);
	}

	/** 跳转预习页 */
	private void openPreview(ScheduleCourListBean.ScheduleCourBean item) {
		MobclickAgent.onEvent(activity, "Schedulelist", "预习");
		// Without a network, a toast is shown and the preview page is not opened.
		if (NetUtil.checkNet(activity)) {
			MobclickAgent.onEvent(activity, "Preview");
			YuXiActivity.startActivity(activity, item.courseID, item.appointId);
		} else {
			UiUtil.showToast2(activity, "网络已断开，请重新连接后尝试");
		}
	}

	/**
	 * Runs after the confirm started in handleItemAction; pendingBean must have been set there, or
	 * the first field read fails. Copies the bean's class details into ClassroomParams and hands
	 * them to ClassLauncher.
	 */
	@Override public void onConfirm(int requestCode) {
		ClassroomParams params = new ClassroomParams();
		params.classTypeId = pendingBean.classTypeId;
		params.teaPic = pendingBean.teaPic;
		params.appointId = pendingBean.appointId;
		params.courseId = pendingBean.courseID;
		params.roomId = pendingBean.roomId;
		params.teaName = pendingBean.teaName;
		params.courseName = pendingBean.courseNameLesson;
		params.bbsIsVideo = pendingBean.bbsIsVideo;
		params.startTime = pendingBean.courseTimeStart;
		params.endTime = pendingBean.courseTimeEnd;
		params.courseUrl = pendingBean.courseUrl;
		params.teaId = pendingBean.teaID;
		ClassLauncher.launch(params, activity);
	}

	/**
	 * Class types 4 and 13 store roomId as the appoint id, and other types store appointId.
	 * classEntered is set to true each time.
	 */
	private void saveClassroomParams(ScheduleCourListBean.ScheduleCourBean item, boolean isPdf) {
		if (item.classTypeId == 4 || item.classTypeId == 13) {
			AppState.classAppointId = item.roomId;
		} else {
			AppState.classAppointId = item.appointId;
		}
		AppState.classTypeId = item.classTypeId;
		AppState.classTeacherPic = item.teaPic;
		AppState.classBeginTime = item.courseTimeStart;
		AppState.classCourseName = item.courseNameLesson;
		AppState.classTeacherName = item.teaName;
		AppState.classEntered = true;
	}

	/**
	 * Each clickable view gets its bean under tag_secend, or none for the create-schedule button.
	 * The entrance rows also need an Integer action code under tag_first.
	 */
	@Override public void onClick(View v) {
		ScheduleCourListBean.ScheduleCourBean item = (ScheduleCourListBean.ScheduleCourBean) v.getTag(R.id.tag_secend);

		switch (v.getId()) {
		case R.id.btn_create_schedule:
			MobclickAgent.onEvent(activity, "Schedulelist", "定制课表");
			MobclickAgent.onEvent(activity, "Scheduleclick");
			MobclickAgent.onEvent(activity, "Timepagemenu", "定制课表");
			Intent intent = new Intent(activity, CustomScheduleActivity.class);
			intent.putExtra(EXTRA_SCHEDULE_DATE, scheduleDate);
			activity.startActivity(intent);
			break;
		case R.id.img_itemCourse_teapic_public:
			// The teacher page is not opened for small-class (lessonType 2) or class type 13 rows.
			if (item.lessonType != 2 && item.classTypeId != 13) {
				openTeacherDetail(item);
			}
			break;
		case R.id.rl_entrance_type_yy:
			// The action code is unboxed before the bean null check, so an entrance row must
			// always carry tag_first when it is clickable.
			int itemTypeyy = (Integer) v.getTag(R.id.tag_first);
			if (item == null) return;
			handleItemAction(itemTypeyy, item);
			break;
		case R.id.rl_entrance_type_ys:
			int itemTypeys = (Integer) v.getTag(R.id.tag_first);
			if (item == null) return;
			handleItemAction(itemTypeys, item);
			break;
		case R.id.yuyue:
			// The open-class bean taken from the button is kept in currentOpenClass so
			// onPostExecute can attach the PDF address later.
			currentOpenClass = (OpenClassBean) v.getTag(R.id.tag_secend);
			OpenClassHelper.onOpenClassClicked(currentOpenClass, recommendListener, activity, this);
			break;
		case R.id.btn_recomment_order:
			MobclickAgent.onEvent(activity, "Timepagemenu", "快速约课");
			MobclickAgent.onEvent(activity, "Schedulelist", "快速约课");
			MobclickAgent.onEvent(activity, "Quickaboutclassclick");
			recommendListener.onScheduleClick(item);
			break;
		default:
			break;
		}
	}

	/**
	 * ListView positions include header views, so the header count is subtracted first. Example:
	 * with one header, a click at position 3 maps to items index 2. Positions that land on a
	 * header or past the end are ignored.
	 */
	public void onListItemClick(int position, Activity activity, ListView list_course) {
		MobclickAgent.onEvent(activity, "Classlisthead");
		// courseListFlag is reset on every call, even when the click is then ignored.
		AppState.courseListFlag = false;
		if (items == null || items.size() < 1) return;
		position -= list_course.getHeaderViewsCount();
		if (position >= items.size() || position < 0) return;

		ScheduleCourListBean.ScheduleCourBean scheduleCourBean = null;
		if (position < items.size()) {
			scheduleCourBean = items.get(position);
		}
		if (scheduleCourBean == null) return;
		// Special recommend rows go to the purchase page; learning-result rows open a guide page
		// only when a link exists. Both stop before the course handling below.
		if (scheduleCourBean.itemUIType == 10){
			RecommendCourse recomm = (RecommendCourse) scheduleCourBean;
			PurchaseListActivity.goToOrderPageTese(recomm.id, recomm.title, this.activity);
			return;
		}

		if (scheduleCourBean.itemUIType == 6) {
			MobclickAgent.onEvent(this.activity.getApplicationContext(), "Learnresult", "点击页面入口进入");
			DataCollect.onPvEvent(this.activity, "PG_learning_result");
			if (!TextUtils.isEmpty(scheduleCourBean.link)) {
				GuideACACtivity.Params params = new GuideACACtivity.Params();
				params.url = scheduleCourBean.link;
				params.title = "我的学习成果";
				params.addShareParamOnEntry = true;
				DensityUtil.openGuidePage(this.activity, params);
			}
			return;
		}

		Bundle mBundle = new Bundle();
		mBundle.putSerializable("course_pdf_url", scheduleCourBean);
		// The start time is stored before the type checks, so it is updated even when no page
		// opens for this row.
		AppState.scheduleStartTime = scheduleCourBean.courseTimeStart;
		// Only course rows (0) and open-class rows (1002) go further. lessonType 6 must be an
		// OpenClassBean, and lessonTypes 2 and 7 open the small-class manager.
		if (scheduleCourBean.itemUIType == 0 || scheduleCourBean.itemUIType == UI_TYPE_OPEN_CLASS) {
			LevelLogger.debug("lyy", "scheduleCourBean.courState  >>>> " + scheduleCourBean.courState);
			if (scheduleCourBean.lessonType == 6) {
				currentOpenClass = (OpenClassBean) scheduleCourBean;
				OpenClassHelper.onScheduleCourseClicked((OpenClassBean) scheduleCourBean, activity, (BaseAsyncTask.TaskCallback) this);
				return;
			}
			if (scheduleCourBean.lessonType == 2) {
				MobclickAgent.onEvent(this.activity, "Schedulelist", "小班课课程管理");
				Intent mIntent = new Intent(activity, SmallClasCourseManager.class);
				mIntent.putExtra("key_appoint_id", scheduleCourBean.appointId);
				mIntent.putExtra("key_course_tag", scheduleCourBean.courState);
				mIntent.putExtra("key_lesson_type", scheduleCourBean.lessonType);
				mIntent.putExtra("courseID", scheduleCourBean.courseID);
				activity.startActivity(mIntent);
			} else if (scheduleCourBean.lessonType == 7) {
				Intent mIntent = new Intent(activity, SmallClasCourseManager.class);
				mIntent.putExtra("key_appoint_id", scheduleCourBean.appointId);
				mIntent.putExtra("courseID", scheduleCourBean.courseID);
				mIntent.putExtra("key_course_tag", scheduleCourBean.courState);
				mIntent.putExtra("key_lesson_type", scheduleCourBean.lessonType);
				activity.startActivity(mIntent);
			} else {
				if (scheduleCourBean.classTypeId == 13) {
					Intent mIntent = new Intent(activity, SpecialClassCourManagerActivity.class);
					mIntent.putExtra("key_appoint_id", scheduleCourBean.appointId);
					mIntent.putExtra("roomId", scheduleCourBean.roomId);
					activity.startActivity(mIntent);
				} else {
					MobclickAgent.onEvent(this.activity, "Schedulelist", "1v1课程管理");
					// For one-on-one classes, courState 1 opens the finished-course manager.
					// Otherwise a "buy" course fills AppState and opens the test manager for a
					// result, and a course whose isSale is not "y" opens it plainly; remaining
					// cases do nothing.
					if (scheduleCourBean.courState == 1) {
						Intent mIntent = new Intent(activity, CourManaYsActivity.class);
						mIntent.putExtras(mBundle);
						activity.startActivity(mIntent);
					} else if ("buy".equals(scheduleCourBean.usePoint)) {
						AppState.classAppointId = scheduleCourBean.appointId;
						AppState.classTypeId = scheduleCourBean.classTypeId;
						AppState.classTeacherPic = scheduleCourBean.teaPic;
						AppState.classBeginTime = scheduleCourBean.courseTimeStart;
						AppState.classCourseName = scheduleCourBean.courseNameLesson;
						AppState.classTeacherName = scheduleCourBean.teaName;
						Intent intentt = new Intent(activity, TestCourseManager.class);
						intentt.putExtras(mBundle);
						activity.startActivityForResult(intentt, 0);
					} else if (!"y".equals(scheduleCourBean.isSale)) {
						Intent mIntent = new Intent(activity, TestCourseManager.class);
						mIntent.putExtras(mBundle);
						activity.startActivity(mIntent);
					}
				}
			}
		}
	}

	/**
	 * 构建倒计时文本
	 *
	 * @param timeText 上课时间字符串，格式 "yyyy-MM-dd HH:mm:ss"
	 * @return 倒计时描述，如 "距上课还有5分钟"；解析失败时返回 "准备上课"
	 */
	public String buildCountdownText(final String timeText) {
		StringBuilder sb = new StringBuilder();
		sb.append("距上课还有");

		long goalTime;
		try {
			// Any parse failure, including a null string, returns the fixed "准备上课" text instead of
			// a minute count.
			goalTime = DateUtil.parseTime(timeText, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			return "准备上课";
		}

		// Whole minutes left are truncated and then increased by one. Example: 270000 ms ahead
		// gives 4 + 1, so "距上课还有5分钟". A start time already past can give zero or a negative
		// number.
		sb.append((goalTime - System.currentTimeMillis()) / (60 * 1000) + 1).append("分钟");
		return sb.toString();
	}

	/**
	 * Handles only request type 2001: it hides the loading dialog, treats a null result as an
	 * empty address, and opens the PDF for the open class stored by the last click.
	 */
	@Override public void onPostExecute(Object result, int requestType) {
		if (requestType == 2001) {
			UiUtil.dismissLoading();

			String pdfUrl = ((result == null) ? "" : (String) result);
			if (currentOpenClass != null) {
				currentOpenClass.pdf = pdfUrl;
				CourseListAdapter.openPdf(activity, currentOpenClass);
			}
		}
	}
}
