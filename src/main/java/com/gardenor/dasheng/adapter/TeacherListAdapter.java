/*
 * Builds the rows of a bookable-teacher list and handles booking from them. Each BookTeaBean's
 * viewType picks a hint row (1) or a teacher row (0), and bindItem fills teacher rows and tags the
 * booking button with its bean. The adapter is its own click listener: booking clicks go to
 * bookTeacher, which checks purchase state in AppState and a stored trial flag. It then shows a
 * dialog or toast, or opens PreviewAppointActivtiy, possibly after an identity dialog whose choice
 * is posted to the server.
 */
package com.gardenor.dasheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.PreviewAppointActivtiy;
import com.gardenor.dasheng.bean.BookTeaBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.SequentialLayout;
import com.gardenor.dasheng.view.StarView;
import com.gardenor.kid.dialog.TalkJuniorDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

/**
 * 可以预约的老师列表
 */
public class TeacherListAdapter extends AudioPlayerAdapter implements View.OnClickListener {

	private static final String className = "com.gardenor.dasheng.adapter.b";
	private List<BookTeaBean> teachers = null;
	private static final String[] levelLabels = new String[] { "\u9002\u5408\u521d\u7ea7\u5b66\u5458", "\u9002\u5408\u4e2d\u7ea7\u5b66\u5458", "\u9002\u5408\u9ad8\u7ea7\u5b66\u5458" };
	/**
	 * Holds the most recently shown tip dialog so that its button listeners can dismiss it.
	 */
	protected CustomDialog dialog;
	private View.OnClickListener clickListener;

	public TeacherListAdapter(Activity context, List<BookTeaBean> teachers) {
		super(context);
		this.teachers = teachers;
	}

	@Override
	public int getItemViewType(int position) {
		BookTeaBean teaBean = teachers.get(position);
		return getViewType(teaBean);
	}

	private int getViewType(BookTeaBean teaBean) {
		return teaBean.viewType;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires each getItemViewType result to be below this count, so viewType must
		// be 0 or 1.
		return 2;
	}

	@Override
	public int getCount() {
		return teachers == null ? 0 : teachers.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cv = convertView;
		TeacherHolder holder = null;
		BookTeaBean bean = teachers.get(position);
		int viewType = getViewType(bean);
		if (cv == null) {
			holder = new TeacherHolder();
			if (viewType == 1) {
				cv = activity.getLayoutInflater().inflate(R.layout.item_bookclass_oumei_hint, parent, false);
				holder.hintText = (TextView) cv.findViewById(R.id.oumei_hint_text);
				// Clicks on the hint fall to the default branch of onClick and reach
				// clickListener.
				cv.findViewById(R.id.oumei_hint_layout).setOnClickListener(this);
				// The hint text is set only when the row is inflated; a recycled hint row is
				// returned unchanged below.
				holder.hintText.setText(bean.oumeiHintText);
			} else if (viewType == 0) {
				cv = activity.getLayoutInflater().inflate(R.layout.item_bookclass, parent, false);
				// 老师信息
				holder.line = cv.findViewById(R.id.tab_bookClass_tea_line);
				holder.image = (TalkImageView) cv.findViewById(R.id.iv_bookClass_img);
				holder.tagView = cv.findViewById(R.id.iv_bookClass_imgtag);
				holder.recommendTag = cv.findViewById(R.id.iv_bookClass_imgtag_recommend);
				holder.nameText = (TextView) cv.findViewById(R.id.tv_bookClass_name);
				holder.ageText = (TextView) cv.findViewById(R.id.tv_tea_age);
				holder.scoreText = (TextView) cv.findViewById(R.id.tv_bookClass_score);
				holder.starView = (StarView) cv.findViewById(R.id.iv_bookClass_star);
				holder.appointButton = (TextView) cv.findViewById(R.id.tv_bookClass_yuyue);
				// Every booking button shares this adapter as its listener; bindItem tags the
				// button with the row's bean so onClick knows which teacher was picked.
				holder.appointButton.setOnClickListener(this);
				holder.tagsLayout = (SequentialLayout) cv.findViewById(R.id.book_class_tags);
			}
			cv.setTag(holder);
		} else {
			holder = (TeacherHolder) cv.getTag();
		}
		if (viewType == 1) {
			return cv;
		}
		if (viewType == 0) {
			bindItem(bean, holder, position);
		}

		return cv;
	}

	private void bindItem(BookTeaBean teaBean, TeacherHolder holder, int position) {
		holder.appointButton.setTag(teaBean);
		holder.image.setImageUri(teaBean.pic, R.drawable.tea);
		holder.nameText.setText(teaBean.realName);
		holder.ageText.setText(teaBean.teaAge);
		// Variant B shows stars instead of the numeric score. Each branch sets the visibility of
		// both views because rows are recycled and would otherwise keep the previous bean's state.
		if (TextUtils.equals(teaBean.abTest, "B")) {
			holder.scoreText.setVisibility(View.GONE);
			// If the formatted value is 0 or less, the star view is hidden; a value of 4.5 would
			// set total to 5 and current to 4.
			double doubleStar = DensityUtil.parseDoubleOrDefault(teaBean.star, 0.0);
			doubleStar = DensityUtil.formatStarScore(doubleStar);
			if (doubleStar <= 0.0) {
				holder.starView.setVisibility(View.GONE);
			} else {
				holder.starView.setVisibility(View.VISIBLE);
				holder.starView.setTotalStar(Math.ceil(doubleStar));
				holder.starView.setCurrentStar(Math.floor(doubleStar));
			}
		} else {
			holder.starView.setVisibility(View.GONE);
			if (TextUtils.isEmpty(teaBean.teaScore)) {
				holder.scoreText.setVisibility(View.GONE);
			} else {
				holder.scoreText.setVisibility(View.VISIBLE);
				holder.scoreText.setText(teaBean.teaScore + "\u5206");
			}
		}
		if (TextUtils.equals(teaBean.isCollected, "1")) { // 已收藏的老师直接不显示推荐信息
			holder.recommendTag.setVisibility(View.GONE);
			holder.tagView.setVisibility(View.VISIBLE);
		} else {
			holder.tagView.setVisibility(View.GONE);
			// For teachers who are not collected, only the recommend tag can show, and only when
			// isRecommended is true.
			holder.recommendTag.setVisibility(teaBean.isRecommended ? View.VISIBLE : View.GONE);
		}
		// 填充标签 为空就隐藏
		fillLabels(activity, teaBean.labels, holder.tagsLayout);

	}

	/**
	 * A null or empty label list hides the container; otherwise one styled TextView is added per
	 * label, with 7dp and 2dp passed to setSpacing.
	 */
	public static void fillLabels(Context context, List<BookTeaBean.TeacherLabel> tags, SequentialLayout container) {
		int size = tags == null ? 0 : tags.size();
		if (size <= 0) { // 没有标签就隐藏
			container.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.VISIBLE);
			// Clearing first stops labels from a previous bean in a reused row from piling up.
			container.removeAllViews();
			container.setSpacing(DensityUtil.dp2px(7f), DensityUtil.dp2px(2f));
			for (int i = 0; i < size; i++) {
				TextView textView = createLabelView(context, tags.get(i));
				container.addView(textView);
			}
		}
	}

	public void setItemClickListener(View.OnClickListener listerner) {
		this.clickListener = listerner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_bookClass_yuyue:
				// The tag was set in bindItem, so it holds the bean of the tapped row.
				BookTeaBean bean = (BookTeaBean) v.getTag();
				bookTeacher(bean);
				break;
			default:
				if (clickListener != null) {
					clickListener.onClick(v);
				}
				break;
		}
	}

	// 预约老师
	private void bookTeacher(BookTeaBean bean) {
		// When the flag is set and the user is free, the method ends here and shows a purchase tip
		// only under the restriction; the free branch below is reached only while the flag is
		// unset.
		if (AppState.isFlagSet()) { // 标识已经获取到
			if ("free".equals(AppState.userBuyState)) { // 如果用户过期
				if (TextUtils.equals(AppState.moduleNameCache, "y")) { // 限制购买
					showTipDialog("\u8d2d\u4e70\u8bfe\u7a0b\u540e\u5373\u53ef\u9884\u7ea6\u8bfe\u7a0b\u5566\uff01", "\u8d2d\u4e70", "\u518d\u770b\u770b");
				}
				return;
			}
		}
		// isAc becomes y only when the teacher's isAc is 1, and it reaches the booking screen as
		// key_teacher_ac_support.
		String isAc = "n";
		// 判断是否完成一节体验课
		String isTrailClass = SharedPreferenceUtil.getStringValueFromSP("UserInfo", "UserisTrail", "n");
		// A free user gets UiUtil.showUntransDialog if an alert was already shown, and otherwise a
		// purchase tip under the same restriction check; either way booking stops.
		if (TextUtils.equals(AppState.userBuyState, "free")) {
			if(AppState.isAlertShown){
				UiUtil.showUntransDialog(activity);
			} else {
				// 限制购买
				if(TextUtils.equals(AppState.moduleNameCache, "y")) {
					showTipDialog("\u8d2d\u4e70\u8bfe\u7a0b\u540e\u5373\u53ef\u9884\u7ea6\u8bfe\u7a0b\u5566\uff01", "\u8d2d\u4e70", "\u518d\u770b\u770b");
				}
			}
		} else if (TextUtils.equals(isTrailClass, "n")) {
			UiUtil.showToast2(activity, "\u8bf7\u5b8c\u6210\u4e00\u8282\u4f53\u9a8c\u8bfe\uff0c\u4f53\u9a8c\u8bfe\u786e\u5b9a\u82f1\u8bed\u7ea7\u522b\u540e\u53ef\u6b63\u5e38\u7ea6\u8bfe");
		} else {
			if (TextUtils.equals(bean.isAc, "1")) {
				isAc = "y";
			}
			// Shows a toast when the booked date is today and its slot equals the current one;
			// booking proceeds either way.
			showCancelRestriction(AppState.bookDateTime, activity);
			// The identity dialog is shown only when the layer switch (name) is "1" and its text (path) is non-empty.
			// Otherwise booking opens directly.
			if (TextUtils.equals("1", name) && !TextUtils.isEmpty(path)) {
				TalkJuniorDialog talkJuniorDialog = new TalkJuniorDialog(activity);
				// A lambda may only capture effectively final locals, and isAc is reassigned
				// above, so a final copy is needed.
				final String finalIsAc = isAc;
				talkJuniorDialog.withMessage(path).setRemindCheck("\u4e0d\u518d\u63d0\u9192").setPositiveButton("\u786e\u8ba4", v -> onIdentityConfirmed(talkJuniorDialog, bean, finalIsAc, v)).setNegativeButton("\u53d6\u6d88", v -> onIdentityCancelled(talkJuniorDialog, v));
				talkJuniorDialog.show();
				MobclickAgent.onEvent(MainApplication.inst(), "PG_IDENTIFICATION", "PG_IDENTIFICATION");
			} else {
				// These extras must stay in step with onIdentityConfirmed, which opens the same
				// screen with the same keys.
				Intent intent = new Intent(activity, PreviewAppointActivtiy.class);
				intent.putExtra("key_tea_type", bean.type);
				intent.putExtra("key_teacher_id", bean.teaId);
				intent.putExtra("key_teacher_ac_support", isAc);
				intent.putExtra("key_time_list", AppState.bookDateTime);
				intent.putExtra("key_which_from", 0);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Runs on the confirm button. Posts no_remind as 1 if the remind box is ticked and 0 if not,
	 * using tag as the slot, then opens the booking screen with the direct path's extras.
	 */
	private void onIdentityConfirmed(TalkJuniorDialog talkJuniorDialog, BookTeaBean bean, String isAc, View v) {
		talkJuniorDialog.dismiss();
		MobclickAgent.onEvent(MainApplication.inst(), "CK_IDENTIFICATION", "CK_IDENTIFICATION");
		postLayerSwitch(talkJuniorDialog.isCheckSelected() ? 1 : 0, tag);
		name = talkJuniorDialog.isCheckSelected() ? "0" : name; // as the teacher's page, no more reminders on this list
		// 跳转
		Intent intent = new Intent(activity, PreviewAppointActivtiy.class);
		intent.putExtra("key_tea_type", bean.type);
		intent.putExtra("key_teacher_id", bean.teaId);
		intent.putExtra("key_teacher_ac_support", isAc);
		intent.putExtra("key_time_list", AppState.bookDateTime);
		intent.putExtra("key_which_from", 0);
		activity.startActivity(intent);
	}

	private static void onIdentityCancelled(TalkJuniorDialog talkJuniorDialog, View v) {
		talkJuniorDialog.dismiss();
	}

	// 提交身份选择
	public static void postLayerSwitch(int noRemind,String slot) {
		// execute is given null, so no callback handles the response here.
		String requestUrl = ServerConfig.baseUrl + "/Regular/setLayerSwitch";
		PostRequest request = OkGo.<String>post(requestUrl)
				.params("userId", AppState.userId) // whose reminder it is
				.params("slot", slot)
				.params("no_remind", noRemind);
		request.execute(null);
	}

	// 取消订单限制
	public static void showCancelRestriction(String timestamp, Context context) {
		// timestamp must hold a yyyy-MM-dd date, one separator character, then the slot text;
		// fewer than eleven characters make substring throw.
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDay = c.get(Calendar.DAY_OF_YEAR);
		String date = timestamp.substring(0, "yyyy-MM-dd".length());
		long millis = System.currentTimeMillis();
		try {
			millis = DateUtil.dateToMillis(date, "yyyy-MM-dd");
		} catch (Exception e) {
		}
		String time = timestamp.substring("yyyy-MM-dd".length() + 1);

		c.setTimeInMillis(millis);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_YEAR);
		// 是今天
		if (year == curYear && month == curMonth && day == curDay) {
			String curTime = DensityUtil.formatTimeSlot(DateUtil2.getCurrentSlotTime());
			// The slot text after the separator must exactly equal the formatted current slot for
			// the toast to show.
			if (curTime.equals(time)) {
				// 一小时内
				UiUtil.showToast2(context.getApplicationContext(), "\u60a8\u9884\u7ea6\u76841\u5c0f\u65f6\u4ee5\u5185\u7684\u8bfe\u7a0b\u4e0d\u80fd\u53d6\u6d88\uff0c\u8bf7\u5f00\u59cb\u51c6\u5907\u4e0a\u8bfe\u5427\uff01");
			}
		}
	}

	/**
	 * messageResId and confirmResId carry literal text, not resource ids; this overload supplies a
	 * fixed title.
	 */
	protected void showTipDialog(String messageResId, String confirmResId, String cancel) {
		showTipDialogWithTitle(messageResId, confirmResId, cancel, "\u6e29\u99a8\u63d0\u793a");
	}

	protected void showTipDialogWithTitle(String messageResId, String confirmResId, String cancel, String title) {
		// Falls back to the application instance when activity is null.
		dialog = new CustomDialog(activity==null?MainApplication.getInstance():activity, R.style.dialog_untran);
		dialog.setTitleText(title).setTitleColor("#020202").setMessage(messageResId).setMessageColor("#000000").setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false).setPositiveButton(confirmResId).setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm button calls DensityUtil.notifyCancelled with the activity before
				// dismissing.
				DensityUtil.notifyCancelled(activity);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// A null or empty cancel text leaves the dialog with no negative button.
		if (!TextUtils.isEmpty(cancel)) {
			dialog.setNegativeButton(cancel).setNegativeButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
		dialog.show();
	}

	private static boolean isLevelLabel(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		for (String label : levelLabels) {
			if (TextUtils.equals(label, str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * isLight equal to false selects the gray drawable and 0xff666666 text; any other value, null
	 * included, selects the other drawable and 0xff02a0e8 text. Padding is 6dp at the sides and
	 * 4.5dp at top and bottom, and text is 11sp.
	 */
	private static TextView createLabelView(Context context, BookTeaBean.TeacherLabel teacherLabel) {
		TextView textView = new TextView(context);
		int padding = DensityUtil.dp2px(4.5f);
		int padxy = DensityUtil.dp2px(6f);
		textView.setPadding(padxy, padding, padxy, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setText(teacherLabel.name);
		if (TextUtils.equals(teacherLabel.isLight, "false")) {
			textView.setTextColor(0xff666666);
			textView.setBackgroundResource(R.drawable.book_calss_tag_bg_gray);
		} else {
			textView.setTextColor(0xff02a0e8);
			textView.setBackgroundResource(R.drawable.book_calss_tag_bg);
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		return textView;
	}

	private static class TeacherHolder {
		// 老师信息
		View line;
		TalkImageView image;
		View tagView;
		View recommendTag;
		TextView nameText;
		TextView ageText;
		TextView scoreText;
		StarView starView;
		TextView appointButton;
		SequentialLayout tagsLayout;
		TextView hintText;
	}
}
