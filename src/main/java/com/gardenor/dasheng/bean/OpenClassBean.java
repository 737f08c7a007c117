/*
 * Describes one open-class course on top of the fields of ScheduleCourListBean.ScheduleCourBean.
 * An instance is filled by one of three routes: parseOtherInfo for list JSON, parseHistoryInfo for
 * history JSON with other key names and date strings, or copyFrom for a RecommendCourse. The list
 * route and copyFrom put the share text in front of tag when hongbao is 1, and all three routes
 * then split tag into tagArr. Display helpers format times relative to today and put a drawn mark
 * before the title of recommended courses.
 */
package com.gardenor.dasheng.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;

import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.community.view.CenteredImageSpan;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * <p>
 * 公开课列表课程信息
 */
public class OpenClassBean extends ScheduleCourListBean.ScheduleCourBean implements Serializable {
	public static final int GOTO_CLASS_BEFORE = 60;
	private static final long serialVersionUID = 1L;

	public String title;
	public int position;
	public String shareUrl;

	/**
	 * The default here is 1, but parseOtherInfo uses 2 when the key is missing.
	 */
	public int is_charge = 1;
	public int appointFlag;
	public String appointNum;
	public String end_time;
	public String now_price;
	public String nowPriceNum;
	public String nowPriceUnit;
	public String origin_price;
	public String time;
	public String id;
	public String pdf;
	public int partakeNum; // 参课人数
	public String teaId;
	public int hongbao; // 1-有红包，其他-没有
	public String hongbaoId;
	/**
	 * An empty tag still splits into a one-element array holding "".
	 */
	public String tag = "";
	public int isRecommend = 0;
	public boolean bbsIsVideo = false; // true--有回看视频，false--无回看视频

	/**
	 * This stays null until one of the parse methods or copyFrom runs.
	 */
	public String[] tagArr;
	public int classType = 0;
	public int classTypeId = 1;
	public int viewType = 0;

	@Override
	public void parseOtherInfo(JSONObject obj) {
		teaName = obj.optString("teaName", "");
		teaPic = obj.optString("teaPic", "");
		teaId = obj.optString("teaId", "");
		classType = DensityUtil.parseInt(obj.optString("classType", "0"), 0);
		// With no default, optString returns "" for a missing key, so the fallback of 0 is used.
		appointFlag = DensityUtil.parseInt(obj.optString("appointFlag"), 0);
		classTypeId = DensityUtil.parseInt(obj.optString("classTypeId", ""), 1);
		is_charge = DensityUtil.parseInt(obj.optString("is_charge", "2"), 2);
		partakeNum = DensityUtil.parseInt(obj.optString("partakeNum"), 0);
		isRecommend = DensityUtil.parseInt(obj.optString("isRecommend"), 0);
		// This is true only for the exact text "1".
		bbsIsVideo = "1".equals(obj.optString("bbsIsVideo", "0"));
		
		appointNum = obj.optString("appointNum", "");
		appointId = obj.optString("appointId", "");
		origin_price = obj.optString("origin_price", "");
		nowPriceNum = obj.optString("nowPriceNum", "");
		nowPriceUnit = obj.optString("nowPriceUnit", "");
		pdf = obj.optString("pdf", "");
		pic = obj.optString("pic", "");
		id = obj.optString("id", "");
		title = obj.optString("title", "");
		time = obj.optString("time", "");
		end_time = obj.optString("end_time", "");
		// With no default, a missing shareUrl becomes "", not null.
		shareUrl = obj.optString("shareUrl");

		hongbao = DensityUtil.parseInt(obj.optString("hongbao", "0"), 0);
		hongbaoId = obj.optString("hongbaoId", "");
		tag = obj.optString("tag", "");
		addHongbaoTag(this);
		
		if (tag != null) {
			// Splitting is on single spaces: two spaces in a row give an empty entry, while
			// trailing empty entries are dropped.
			tagArr = tag.split(" ");
		}
	}

	/**
	 * Reads the history format, with keys such as teacherName, teacherID, lessonName and
	 * teacherPic. Fields it does not read, such as hongbao, is_charge, isRecommend and shareUrl,
	 * keep their earlier values. The share text is never added to tag here.
	 */
	public void parseHistoryInfo(JSONObject obj) {
		id = obj.optString("id", "");
		classTypeId = DensityUtil.parseInt(obj.optString("classTypeId", ""), 1);
		appointNum = obj.optString("appointNum");
		tag = obj.optString("tag", "");
		if (tag != null) {
			tagArr = tag.split(" ");
		}
		
		teachType = obj.optString("teachType", "");
		teachTypeText = obj.optString("teachTypeText", "");

		courseCover = obj.optString("courseCover", "");
		// pic mirrors courseCover, so code that reads pic also works for history entries.
		pic = courseCover;
		appointId = obj.optString("appointId", "");

		courseTimeStart = obj.optString("startTime");
		courseTimeEnd = obj.optString("endTime");
		java.util.Date startDate = DateTimeUtil.parseDateOrNull(courseTimeStart);
		java.util.Date endDate = DateTimeUtil.parseDateOrNull(courseTimeEnd);
		// The parsed date is stored as whole epoch seconds in text, so 1,234,567,890,123 ms
		// becomes "1234567890". A date that does not parse gives "".
		time = startDate == null ? "" : "" + startDate.getTime()/1000;
		end_time = endDate == null ? "" : "" + endDate.getTime()/1000;

		teaName = obj.optString("teacherName", "");

		lessonTypeText = obj.optString("lessonTypeText");
		// optInt gives 0 when the key is missing.
		lessonType = obj.optInt("lessonType");

		teaId = obj.optString("teacherID", "");
		title = obj.optString("lessonName");

		costType = obj.optString("costType", "");
		costText = obj.optString("costText", "");

		// The value is read as an int and is true only when it equals 1.
		bbsIsVideo = (obj.optInt("bbsIsVideo") == 1);
		
		teaPic = obj.optString("teacherPic", "");
		
		canUserAppInClass = obj.optString("canUseAppInClass", "");
	}

	public static OpenClassBean copyFrom(RecommendCourse rc) {
		// appointId is set to "" instead of being copied. itemUIType gets 1002, the same value
		// parse2Bean uses for first items. Fields that are not copied, such as hongbaoId, keep
		// their defaults.
		OpenClassBean bean = new OpenClassBean();
		bean.appointFlag = rc.appointFlag;
		bean.appointId = "";
		bean.classType = rc.classType;
		bean.classTypeId = rc.classTypeId;
		bean.is_charge = rc.is_charge;
		bean.now_price = rc.nowPrice;
		bean.nowPriceNum = rc.nowPriceNum;
		bean.nowPriceUnit = rc.nowPriceUnit;
		bean.origin_price = rc.originPrice;
		bean.isRecommend = rc.isRecommend;

		bean.pdf = rc.pdfUrl;
		bean.pic = rc.pic;
		bean.appointNum = rc.baomingNum;
		bean.end_time = rc.endTime;
		bean.id = rc.id;
		bean.teaId = rc.teaId;
		bean.teaPic = rc.teaPic;
		bean.teaName = rc.teaName;
		bean.title = rc.title;
		bean.time = rc.startTime;
		// partakeNum arrives as text, and text that does not parse becomes 0.
		bean.partakeNum = DensityUtil.parseInt(rc.partakeNum, 0);
		bean.itemUIType = 1002;
		bean.lessonType = rc.lessonType;
		bean.bbsIsVideo = rc.bbsIsVideo;
		
		bean.tag = rc.tag;

		bean.shareUrl = rc.shareUrl;
		bean.hongbao = rc.hongbao;
		
		// The same order as in parseOtherInfo applies: add the share prefix first, then split, so
		// the prefix becomes its own tagArr entry.
		addHongbaoTag(bean);
		
		if (bean.tag != null){
			bean.tagArr = bean.tag.split(" ");
		}
		
		return bean;
	}

	/**
	 * Does nothing unless hongbao is 1. A null or empty tag is replaced outright, and any other
	 * tag is prefixed with the share text and a space. Each call adds the prefix again, so call it
	 * once per fill.
	 */
	private static void addHongbaoTag(OpenClassBean bean) {
		if (bean.hongbao == 1) {
			if (TextUtils.isEmpty(bean.tag)) {
				bean.tag = "分享抽红包";
			} else {
				bean.tag = "分享抽红包 " + bean.tag;
			}
		}
	}

	/**
	 * Builds "HH:mm-HH:mm". An exception from formatTime is swallowed, so the result can be
	 * partial, such as "09:00-" when only the end time fails.
	 */
	public String getTimeForFutureClass(long start, long end) {
		String ret = "";
		try {
			// 从开始时间到结束时间
			ret += DateUtil.formatTime(start, "HH:mm");
			ret += "-";
			ret += DateUtil.formatTime(end, "HH:mm");
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Compares the calendar day (year and day-of-year) against today: same day, +1 and +2 get fixed words, any other day
	 * gets "MM月dd日(...)". If formatTime throws, the date part is empty.
	 */
	public String getTextForFutureClass(long t) {
		Calendar c = Calendar.getInstance(); // 现在的时间
		// target holds t; c stays at today and is compared with offsets of whole days.
		Calendar target = Calendar.getInstance();
		target.setTimeInMillis(t);
		if (isDaysAfter(c, 0, target)) {
			return "今天";
		} else if (isDaysAfter(c, 1, target)) {
			return "明天";
		} else if (isDaysAfter(c, 2, target)) {
			return "后天";
		} else {
			String ret = "";
			try {
				ret = DateUtil.formatTime(t, "MM月dd日");
			} catch (Exception e) {
			}
			// The result is the day text followed by formatDate in parentheses. If formatTime
			// threw, the result starts with "(".
			return String.format(Locale.getDefault(), "%s(%s)", ret, DateUtil.formatDate(t));
		}
	}

	/**
	 * Works on a clone, so today stays unchanged across the three checks. Adding to DAY_OF_YEAR
	 * rolls into the next year, so the last day of a year plus one matches day 1 of the following
	 * year, and comparing YEAR too keeps that correct.
	 */
	private static boolean isDaysAfter(Calendar today, int days, Calendar target) {
		Calendar day = (Calendar) today.clone();
		day.add(Calendar.DAY_OF_YEAR, days);
		return day.get(Calendar.YEAR) == target.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Draws a new 15dp square bitmap on each call, fills it with one colour and draws "荐" in white
	 * at 12sp. The text is centred horizontally by Align.CENTER.
	 */
	private Drawable getRecommendMark() {
		int size = DensityUtil.dp2px(15.0F);
		int sizex = size;
		int sizey = size;
		Bitmap bitmap = Bitmap.createBitmap(sizex, sizey, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int bgColor = 0xFFFF3900;
		canvas.drawColor(bgColor);

		// 设置画笔
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				MainApplication.inst().getResources().getDisplayMetrics()));
		paint.setColor(Color.WHITE);

		Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

		// Sets the baseline so the glyph box is centred vertically, given that top is negative.
		// For size 45, top -30 and bottom 8, the baseline is (45-8+30)/2=33, so the box spans 3 to
		// 41 and is centred near 22.
		int startY = (sizey - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("荐", sizex / 2, startY, paint);

		Drawable drawable = new BitmapDrawable(MainApplication.inst().getResources(), bitmap);
		// The bounds give the drawable a size, which the image span needs in order to lay it out.
		drawable.setBounds(0, 0, sizex, sizey);
		return drawable;
	}

	public CharSequence getTitleWithMark() {
		// Returns title unchanged, even null, when the course is not recommended or the title is
		// empty. Only then is a plain String returned instead of a SpannableString.
		if (isRecommend == 0 || TextUtils.isEmpty(title)) {
			return title;
		}
		Drawable drawable = getRecommendMark();
		// These characters exist only to be covered by the image. Changing the head length means
		// changing the span end, 3, to match.
		String head = "#r# ";
		SpannableString spannableString = new SpannableString(head + title);
		CenteredImageSpan span = new CenteredImageSpan(drawable);

		// 标记只覆盖 "#r#"，不含其后的空格
		spannableString.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;
	}
}
