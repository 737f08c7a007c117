/*
 * Shows open-class cards in a RecyclerView from a list of OpenClassBean and turns taps into
 * booking or entering a live classroom. bindHolder loads the cover and teacher images, then the
 * static fillViewHolder works out the tags, status button, time text, live animation and price
 * from the bean's start and end seconds and its flags. fillViewHolder stores the bean on the card
 * and its button under tag_secend, and onClick reads it back from there. For the rel and yuyue
 * ids, onClick records it in currentBean and passes it to OpenClassHelper with this adapter as the
 * task callback. When task 2001 returns, onPostExecute puts the returned URL into currentBean.pdf
 * and calls enterClassroom. Some paid classes must first pass a confirmation dialog, which is kept
 * in the dialog field.
 */
package com.gardenor.dasheng.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.CourseListAdapter;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.fragment.course.OpenClassHelper;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.SequentialLayout;

import java.util.ArrayList;
import java.util.List;

public class OpenClassAdapter extends RecyclerView.Adapter<OpenClassAdapter.OpenClassViewHolder> implements View.OnClickListener, BaseAsyncTask.TaskCallback {
	private Activity activity;
	private List<OpenClassBean> beans;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private CourseListAdapter.OnCourseItemListener listener;
	/**
	 * Bean of the last tapped card or button. onPostExecute reads it, so a tap made before task
	 * 2001 returns changes which class is entered.
	 */
	private OpenClassBean currentBean = null;
	/**
	 * Only one confirmation dialog is kept; showAppointDialog dismisses the previous one before it
	 * builds a new one.
	 */
	private CustomDialog dialog;

	@Override
	public OpenClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
	
	@Override
	public void onBindViewHolder(OpenClassViewHolder holder, int position) {
		bindHolder(holder, position);
	}


	/**
	 * Keeps the caller's list object as it is, without copying it.
	 */
	public OpenClassAdapter(Activity activity, List<OpenClassBean> items) {
		this.activity = activity;
		this.beans = items;
		initImageLoader();
	}

	public void setListener(CourseListAdapter.OnCourseItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Click listeners are set once per holder, not on each bind. The bean is found when the click
	 * happens, through the view tag that fillViewHolder writes.
	 */
	public OpenClassViewHolder createHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.cell_openclass_school_tab, parent, false);
		OpenClassViewHolder holder = new OpenClassViewHolder(view);
		holder.rootView.setOnClickListener(this);
		holder.appointButton.setOnClickListener(this);
		return holder;
	}

	/**
	 * Also writes the row index into bean.position. The placeholder is hidden only at position 0,
	 * so every later card shows it.
	 */
	public void bindHolder(OpenClassViewHolder holder, int position) {
		OpenClassBean bean = getItem(position);
		bean.position = position;
		imageLoader.displayImage(bean.pic, holder.cover, displayOptions);

		holder.bookImage.setImageUri(bean.teaPic, R.drawable.tea);
		fillViewHolder(bean, holder, activity);
		if (position == 0) {
			holder.placeholder.setVisibility(View.GONE);
		} else {
			holder.placeholder.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so getItem is never called while beans is null.
		return beans == null ? 0 : beans.size();
	}

	public OpenClassBean getItem(int position) {
		return beans.get(position);
	}

	public static class OpenClassViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public ImageView cover;
		public TextView title;
		public View placeholder;
		public TalkImageView bookImage;
		public View animationView;
		public ViewGroup tags;
		public TextView teacher;
		public TextView enrollNum;
		public TextView appointButton;
		public TextView time;
		public TextView originPrice;
		public TextView nowPrice;
		public View coverLayout;

		public OpenClassViewHolder(View itemView) {
			super(itemView);
			cover = (ImageView) itemView.findViewById(R.id.image);
			title = (TextView) itemView.findViewById(R.id.title);
			placeholder = itemView.findViewById(R.id.placeholder);
			bookImage = (TalkImageView) itemView.findViewById(R.id.iv_bookClass_img);
			animationView = itemView.findViewById(R.id.animation);
			// The tags view must be a SequentialLayout in the layout file, or the next cast fails.
			tags = (ViewGroup) itemView.findViewById(R.id.tags);
			((SequentialLayout) tags).setSpacing(DensityUtil.dip2px(5), -1);
			teacher = (TextView) itemView.findViewById(R.id.teacher);
			enrollNum = (TextView) itemView.findViewById(R.id.baoingnum);
			appointButton = (TextView) itemView.findViewById(R.id.yuyue);
			time = (TextView) itemView.findViewById(R.id.time);
			rootView = itemView;
			
			originPrice = (TextView) itemView.findViewById(R.id.originPrice);
			nowPrice = (TextView) itemView.findViewById(R.id.nowPrice);
			
			coverLayout = itemView.findViewById(R.id.rl_classing_cover);
		}
		
		/**
		 * Always shows the cover layout, but starts the frame animation only when the background
		 * is an AnimationDrawable.
		 */
		public void startAnimation() {
			coverLayout.setVisibility(View.VISIBLE);
			Drawable animationBg = animationView.getBackground();
			if (animationBg instanceof AnimationDrawable) {
				((AnimationDrawable) animationBg).start();
			}
		}
		
		public void stopAnimation() {
			coverLayout.setVisibility(View.GONE);
			Drawable animationBg = animationView.getBackground();
			if (animationBg instanceof AnimationDrawable) {
				((AnimationDrawable) animationBg).stop();
			}
		}
		
	}

	/**
	 * Takes effect only while the adapter has no list and the argument is non-null. The items are
	 * then copied into a new ArrayList and the whole list is redrawn. If a list is already set,
	 * the call changes nothing.
	 */
	public void setData(List<OpenClassBean> beans) {
		if (this.beans == null && beans != null) {
			this.beans = new ArrayList<>();
			this.beans.clear();
			this.beans.addAll(beans);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The bean comes from the tag that fillViewHolder set on both the card and the appoint
		// button.
		OpenClassBean bean = (OpenClassBean) v.getTag(R.id.tag_secend);
		int id = v.getId();
		if (id == R.id.rel) {
			currentBean = bean;
			com.umeng.analytics.MobclickAgent.onEvent(activity, "Schooltab", "公开课");
			OpenClassHelper.onScheduleCourseClicked((ScheduleCourListBean.ScheduleCourBean) bean, activity, this);
		} else if(id == R.id.yuyue) { // 点击了【预约按钮】
			currentBean = bean;
			if (bean.appointFlag == 1) { // 已预约
				OpenClassHelper.onOpenClassClicked(bean, listener, activity, this);
			} else {
				// An unbooked class may first show a confirmation dialog, depending on is_charge
				// and whether it starts today.
				handleAppoint(bean);
			}
		}
	}

	/**
	 * Static and uses only its arguments; the context is needed to create tag views and read
	 * colours.
	 */
	public static void fillViewHolder(OpenClassBean bean, OpenClassViewHolder holder, Context context) {
		// When hongbao is 1, only the tag at array index 0 gets the red style. If tagArr[0] is
		// empty, no red tag is seen.
		boolean isRed = bean.hongbao == 1;

		holder.rootView.setTag(R.id.tag_secend, bean);
		holder.appointButton.setTag(R.id.tag_secend, bean);

		// tagArr is read whenever tag is non-empty, so it must be non-null in that case.
		if (TextUtils.isEmpty(bean.tag)) {
			holder.tags.setVisibility(View.GONE);
		} else {
			holder.tags.setVisibility(View.VISIBLE);
			String[] tags = bean.tagArr;
			int childCount2 = tags.length;
			ViewGroup[] tagsVg = new ViewGroup[] { holder.tags };
			for (ViewGroup vg : tagsVg) {
				int childCount1 = vg.getChildCount();
				// Tag views are rebuilt only when the count changes. Otherwise the existing
				// TextViews are reused and their text, style and visibility are replaced.
				if (childCount2 != childCount1) {
					vg.removeAllViews();
					int padding4top = DensityUtil.dip2px(1);
					int padding4half = DensityUtil.dip2px(4);
					for (int i = 0; i < childCount2; i++) {
						String tag = tags[i];
						// Empty entries add no view, so the child count can end up smaller than
						// the array. For example, {"A","","B"} gives 2 children, so the next bind
						// sees 3 != 2 and rebuilds again.
						if (TextUtils.isEmpty(tag)) {
							continue;
						}
						TextView textView = new TextView(context);
						textView.setPadding(padding4half, padding4top, padding4half,padding4top);
						textView.setGravity(Gravity.CENTER);
						textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

						textView.setText(tag);

						styleTag(textView, isRed && i == 0, context);
						vg.addView(textView);
					}
				} else {
					for (int i = 0; i < childCount2; i++) {
						// The reuse path assumes every child is a TextView and hides empty entries
						// instead of skipping them.
						TextView textView = (TextView) (vg.getChildAt(i));
						textView.setText(tags[i]);
						textView.setVisibility(TextUtils.isEmpty(tags[i]) ? View.GONE : View.VISIBLE);
						styleTag(textView, isRed && i == 0, context);
					}
				}
			}
		}

		holder.title.setText(bean.getTitleWithMark());

		holder.teacher.setText(bean.teaName);
		// An unparseable count becomes 0. Below 50 a "hot registration" label is shown instead of
		// the number: "12" shows the label, while "120" shows 报名：120人.
		int num = DensityUtil.parseInt(bean.appointNum, 0);
		holder.enrollNum.setText(num < 50 ? "火热报名中" : "报名：" + num + "人");
		// Start and end are given in seconds and turned into milliseconds. A missing or bad value
		// becomes 0, which puts that time far in the past.
		long classStartTime = DensityUtil.parseLong(bean.time, 0L) * 1000;
		long classEndTime = DensityUtil.parseLong(bean.end_time, 0L) * 1000;
		long nowTime = System.currentTimeMillis();

		holder.time.setText(bean.getTextForFutureClass(classStartTime) + " "
				+ bean.getTimeForFutureClass(classStartTime, classEndTime));

		// 3,600,000 ms; it splits the class into three windows.
		final long time1hour = 1 * 60 * 60 * 1000;

		// More than an hour before the start, the button shows booked or bookable. From an hour
		// before the start until the end, it shows attend or book. After the end, it is blanked.
		// For example, a class starting in 30 minutes and ending in 90 falls into the middle
		// window.
		if (classStartTime > nowTime + time1hour) { // 提前一个小时
			if (bean.appointFlag == 1) {
				holder.appointButton.setText("已预约");
				holder.appointButton.setTextColor(0xff999999);
				holder.appointButton.setBackgroundResource(0);
			} else {
				holder.appointButton.setText("预约");
				holder.appointButton.setTextColor(0xff999999);
				holder.appointButton.setBackgroundResource(R.drawable.bg_openclass_status_yuyue);
			}
		} else if (classStartTime <= nowTime + time1hour && nowTime <= classEndTime) {
			// is_charge 1 lets the user attend without booking.
			if (bean.appointFlag == 1 || bean.is_charge == 1) {
				holder.appointButton.setText("上课");
				holder.appointButton.setTextColor(skin.support.facade.SkinCompat.getColor(R.color.skin_main_text_color));
				holder.appointButton.setBackgroundResource(R.drawable.btn_bg_enter_class);
			} else {
				holder.appointButton.setText("预约");
				holder.appointButton.setTextColor(0xff999999);
				holder.appointButton.setBackgroundResource(R.drawable.bg_openclass_status_yuyue);
			}

			if (nowTime < classStartTime) {
				// Integer division rounds down and the result is kept between 1 and 59, so 30
				// seconds left reads 1 minute. The branch is only reached within the hour, so 59
				// is the top.
				int minute = (int) ((classStartTime - nowTime) / (60 * 1000));
				if (minute > 59) {
					minute = 59;
				} else if (minute < 1) {
					minute = 1;
				}
				String message = minute + "分钟后开课";
				String beforeText = bean.getTextForFutureClass(classStartTime);
				SpannableString str2 = new SpannableString(beforeText + "  " + message);
				// The text has two spaces before the message, and the span starts at
				// beforeText.length()+1. With a 4-character prefix, indices 5 onward are red: the
				// second space and the countdown.
				str2.setSpan(new ForegroundColorSpan(0xFFFF3900), beforeText.length() + 1, str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.time.setText(str2);
			} else {
				// Once the class has begun, the online count replaces the enrolment text.
				holder.enrollNum.setText("在线：" + bean.partakeNum + "人");
			}
		} else { // hid
			// The text colour is not reset here, so a recycled holder keeps its earlier colour.
			holder.appointButton.setText("");
			holder.appointButton.setBackgroundResource(0);
		}

		// 是否正在上课
		if (nowTime > classStartTime && nowTime < classEndTime) {
			holder.animationView.setVisibility(View.VISIBLE);
			holder.startAnimation();
		} else {
			holder.animationView.setVisibility(View.INVISIBLE);
			holder.stopAnimation();
		}
		
		// 初始化课程价钱
		if (bean.is_charge == 2 || bean.is_charge == 3) {
			holder.originPrice.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(bean.origin_price)) {
				holder.originPrice.setText(bean.origin_price); // 原价
			}
			else {
				holder.originPrice.setText("");
				holder.originPrice.setVisibility(View.GONE);
			}
			/***************** 设置现价开始 *************************/
			if (!TextUtils.isEmpty(bean.nowPriceNum)) {
				holder.nowPrice.setText(bean.nowPriceNum + bean.nowPriceUnit);
				holder.nowPrice.setTextColor(0xFFFF3900);
			}
			else {
				holder.nowPrice.setText("");
			}
		}
		else {
			holder.originPrice.setVisibility(View.GONE);
			holder.nowPrice.setText("");
			// This sets a colour on an empty now-price text for free classes.
			holder.nowPrice.setTextColor(0xFF59C742);
		}

	}

	/**
	 * Gives a tag the red hongbao style or the plain grey one.
	 */
	private static void styleTag(TextView textView, boolean red, Context context) {
		// Called for both new and reused tag views, so a recycled tag always loses any earlier red
		// style.
		if (red) {
			textView.setBackgroundResource(R.drawable.open_class_tag_bg_hongbao);
			textView.setTextColor(context.getResources().getColor(R.color.color_ff3900));
		} else {
			textView.setBackgroundResource(R.drawable.open_class_tag_bg);
			textView.setTextColor(context.getResources().getColor(R.color.color_666666));
		}
	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		switch (taskId) {
		case 2001:
			UiUtil.dismissLoading();
			String classroomURL = result == null ? "" : (String) result;
			if (currentBean != null) {
				currentBean.pdf = classroomURL;
				enterClassroom(activity, currentBean);
			}
			break;
		}

	}

	/**
	 * Also changes the bean itself, setting its classTypeId to 1.
	 */
	public static void enterClassroom(Activity mActivity, OpenClassBean bean) {
		ClassroomParams params = new ClassroomParams();
		bean.classTypeId = 1;
		params.classTypeId = 1;
		params.remark = "";

		params.appointId = bean.id;
		params.courseId = bean.courseID;
		// The room id and the appointment id both come from bean.id.
		params.roomId = bean.id;
		params.teacherName = bean.teaName;
		params.title = bean.title;
		params.isVideo = bean.bbsIsVideo;
		try {
			// An unparseable start falls back to the current time in seconds. If formatting
			// throws, the exception is caught and startTime is left unset.
			params.startTime = DateUtil.format(DensityUtil.parseLong(bean.time, System.currentTimeMillis() / 1000) * 1000, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {

		}

		// The end time is passed as the raw seconds string, unlike startTime.
		params.endTime = bean.end_time;
		params.pdfUrl = bean.pdf;
		params.teacherId = bean.teaId;

		ClassLauncher.launch(params, mActivity);
		com.umeng.analytics.MobclickAgent.onEvent(mActivity, "PublicClassEnter");
	}
	
	private void initImageLoader() {
		// Uses the shared ImageLoader singleton. One drawable serves for empty URIs, loading and
		// failure. RGB_565 drops alpha, and corners are rounded by 5dp.
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.openclass_loadfail)
				.showImageOnLoading(R.drawable.openclass_loadfail)
				.showImageOnFail(R.drawable.openclass_loadfail)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(5)))
				.build(); // 创建配置过得DisplayImageOption对象
	}
	
	private void handleAppoint(OpenClassBean bean) {
		// is_charge is compared as a string, so only the exact values 2 and 3 choose the special
		// paths.
		String chargeType = String.valueOf(bean.is_charge);
		boolean isToday = DensityUtil.isToday(bean.time);
		if (TextUtils.equals(chargeType, "2")) { // 只有不是当天的才有预约确认框
			if (!isToday) {
				showAppointDialog(bean);
			}
			else {
				// For is_charge 2 on the day of the class, there is no dialog; the flag is set and
				// booking goes straight on.
				AppState.isUpgradeNeeded = true;
				OpenClassHelper.onOpenClassClicked(bean, listener, activity, this);
			}
		}
		else if(TextUtils.equals(chargeType, "3")) {
			// 显示预约确认框
			showAppointDialog(bean);
		}
		else {
			// Every other charge type books straight away, with no dialog.
			OpenClassHelper.onOpenClassClicked(bean, listener, activity, this);
		}
	}
	
	private void showAppointDialog(OpenClassBean bean) {
		if (dialog != null) {
			dialog.dismiss();
		}
		
		String msg = "";
		// For is_charge 3 the dialog always states the price. When the class is not today, it also
		// warns that the booking cannot be cancelled within an hour of the start.
		boolean isToday = DensityUtil.isToday(bean.time);
		if (TextUtils.equals(String.valueOf(bean.is_charge), "3")) {
			if (isToday) { // 是当天
				msg = "预约此课程需要消耗" + bean.nowPriceNum + bean.nowPriceUnit + "，确认预约？";
			}
			else { // 不是当天
				msg = "预约此课程需要消耗" + bean.nowPriceNum + bean.nowPriceUnit + "，课程开始前1小时内无法取消，确认预约？";
			}
		}
		else if (TextUtils.equals(String.valueOf(bean.is_charge), "2")) {
			if (isToday) {
				// handleAppoint never sends this case. If it did, no dialog would show and nothing
				// would be booked.
				return;
			}
			else {
				msg = "您预约的1h以内的课程将不能取消";
			}
		}
		
		// For any other charge type the message stays empty, so the tap neither shows a dialog nor
		// books.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		
		// The dialog cannot be closed by touching outside it. Confirm closes it and books the bean
		// passed in here, not currentBean. Cancel only closes it.
		dialog = new CustomDialog(activity, R.style.dialog_untran);
		dialog.setTitleText("确认预约").setTitleColor("#020202")
				.setMessage(msg)
				.setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn)
				.setTouchOutsideCancelable(false)
				.setPositiveButton("确定")
				.setNegativeButton("取消")
				.setPositiveButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				OpenClassHelper.onOpenClassClicked(bean, listener, activity, OpenClassAdapter.this);
			}
		})
		.setNegativeButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		
		dialog.show();
	}

}
