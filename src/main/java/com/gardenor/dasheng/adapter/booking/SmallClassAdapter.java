/*
 * Lists small-class courses, showing the teacher's avatar, name and follower count, the course
 * picture, time range, title, skill text, level and price, plus a reserve button whose label
 * follows each entry's isReserved flag. Tapping the avatar area opens the teacher detail screen.
 * Tapping reserve first checks shared AppState values and the saved user level, then
 * confirmReserve either submits at once or, for a course starting within an hour, asks for
 * confirmation first. submitReserve runs ReserveTask in the background, and its callback maps the
 * returned code to dialogs, toasts and changes to the entry's isReserved value.
 */
package com.gardenor.dasheng.adapter.booking;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.bespoke.AtOnceTeacherDetailActivity;
import com.gardenor.dasheng.activity.course.TestCourseActivity;
import com.gardenor.dasheng.adapter.AudioPlayerAdapter;
import com.gardenor.dasheng.bean.SmallClassBean;
import com.gardenor.dasheng.bean.SmallClassReserveBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DateTimeUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;

/**
 * One instance listens for clicks on the avatar area and the reserve button of every row.
 */
public class SmallClassAdapter extends AudioPlayerAdapter implements OnClickListener {

	private List<SmallClassBean> items = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions coursePicOptions;
	private String level;
	/**
	 * Used as the context for inflating rows, building dialogs, starting screens, and as the owner
	 * of the reserve task.
	 */
	private Activity activity2;
	/**
	 * A single dialog slot shared by every show method: each new dialog overwrites the reference,
	 * and each button handler dismisses whatever the slot holds at that moment.
	 */
	private CustomDialog dialog;

	public SmallClassAdapter(Activity context, List<SmallClassBean> items) {
		super(context);
		this.activity2 = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance();
		// 默认图
		avatarOptions = UiUtil.createEmptyPhotoOptions(context);
		// 加载失败图
		coursePicOptions = UiUtil.createLoadFailOptions(context);
		// Read once, at construction; the reserve handler reads the level again at click time.
		level = SharedPreferenceUtil.getStringValueFromSP("UserInfo", "level", "");
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmallClassViewHolder holder = null;
		if (convertView == null) {
			holder = new SmallClassViewHolder();
			LayoutInflater inflate = LayoutInflater.from(activity2);
			// Inflating with the parent but without attaching keeps the root's layout params and
			// leaves it to the list to add the row.
			convertView = inflate.inflate(R.layout.item_small_class, parent, false);
			holder.avatarLayout = convertView.findViewById(R.id.rl_avatar);
			// The listeners are attached once per created row; which course a tap refers to comes
			// from the tags that are reset on every bind.
			holder.avatarLayout.setOnClickListener(this);
			holder.avatarView = (TalkImageView) convertView.findViewById(R.id.iv_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.reserveButton = (TextView) convertView.findViewById(R.id.tv_reserv);
			holder.reserveButton.setOnClickListener(this);

			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.hintView = (TextView) convertView.findViewById(R.id.tv_icon_hint);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.levelView = (TextView) convertView.findViewById(R.id.tv_Level);
			holder.levelView.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);

			convertView.setTag(holder);
		} else {
			holder = (SmallClassViewHolder) convertView.getTag();
		}

		SmallClassBean bean = items.get(position);

		holder.avatarView.setImageUri(bean.teaPic, R.drawable.tea, R.drawable.tea);
		// Lets onClick recover the course and its teacherId from the tapped view.
		holder.avatarLayout.setTag(bean);
		holder.nameView.setText(bean.teaName);

		// The follower text is capped for display: for example, 25000 gives "10000+", -3 gives
		// "0", and 120 keeps the original text.
		int num = DensityUtil.parseIntOrDefault(bean.fans, 0);
		String str = "";

		if (num > 10000) {
			str = "10000+";
		} else if (num < 0) {
			str = "0";
		} else {
			str = bean.fans;
		}
		holder.timeView.setText("粉丝 : " + str);

		String isReserved = bean.isReserved;
		String text = "";
		int btBgRes = 0;

		// 未满
		if (TextUtils.equals(isReserved, "0")) {
			text = "预 约";
			btBgRes = R.drawable.bg_btn_yiyue;
		} else if (TextUtils.equals(isReserved, "1")) {
			text = "已预约";
		} else {
			text = "已约满";
		}
		holder.reserveButton.setTextColor(0xFF999999);
		holder.reserveButton.setText(text);
		holder.reserveButton.setBackgroundResource(btBgRes);
		// The bean on the button is what onClick re-checks before reserving.
		holder.reserveButton.setTag(bean);

		// 图标
		imageLoader.displayImage(bean.coursePic, holder.iconView, coursePicOptions);
		holder.timeView.setText(DateTimeUtil.formatTimeRange(bean.startTime, bean.endTime));
		holder.titleView.setText(bean.title);
		holder.contentView.setText(bean.getSkill);
		holder.levelView.setText(bean.forLevel);// 适合的人群分等级
		holder.priceView.setText(bean.costText);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
		case R.id.rl_avatar:
			SmallClassBean bean = (SmallClassBean) v.getTag();
			if (bean == null) {
				return;
			}

			Intent intent = new Intent(activity2, AtOnceTeacherDetailActivity.class);
			intent.putExtra("origin", "origin_sc");
			intent.putExtra("teaId", bean.teacherId);
			activity2.startActivity(intent);
			break;
		case R.id.tv_reserv:
			// The analytics event is recorded on every tap, before any check can stop the
			// reservation.
			MobclickAgent.onEvent(activity2, "Aboutsmallclass");

			// A free user, with the alert flag unset and the module flag "y", only gets a purchase
			// prompt, and nothing is reserved.
			if (TextUtils.equals(AppState.userBuyState, "free") && !AppState.isAlertShown && TextUtils.equals(AppState.moduleNameCache, "y")) {
				showDialog("购买课程后即可预约课程啦！", "购买", "再看看");
				return;
			}

			// The level is re-read here rather than taken from the field, so a level saved after
			// construction is seen; a buying user with the alert flag set and no level is sent
			// toward the trial course instead.
			String level = SharedPreferenceUtil.getStringValueFromSP("UserInfo", "level", "");
			if (TextUtils.equals(AppState.userBuyState, "buy") && AppState.isAlertShown && TextUtils.isEmpty(level)) {
				showWarningDialog("您还有一节外教体验课没有领取，完成体验课后才能预约付费课。");
				return;
			}

			SmallClassBean bean1 = (SmallClassBean) v.getTag();
			if (bean1 == null) {
				return;
			}

			String stuPoint = bean1.stuPoint;
			// The request goes out only when stuPoint is "1" or "2" and the entry is still
			// unreserved ("0"); for example, stuPoint "3" or isReserved "1" makes the tap do
			// nothing further.
			boolean allow = TextUtils.equals(stuPoint, "1") || TextUtils.equals(stuPoint, "2");
			// 订阅状态（1已预约状态 0未预约状态 2已约满状态）
			boolean reserve = TextUtils.equals(bean1.isReserved, "0");

			if (allow && reserve) {
				// 确认预约
				confirmReserve(bean1);
			}

			break;
		}

	}

	private void confirmReserve(final SmallClassBean bean) {
		// Dismisses any earlier dialog so that the confirmation does not open on top of it.
		if (dialog != null) {
			dialog.dismiss();
		}

		// 课程开始时间起始时间
		long calStartTime = DateTimeUtil.parseDateTime(bean.startTime);
		// 与当前时间比一个小时的时间差
		long curTime = System.currentTimeMillis();

		// The threshold is 3,600,000 ms: a course starting 90 minutes from now is submitted
		// directly, while one starting in 30 minutes, or already started, gets the confirmation
		// dialog.
		if (calStartTime - curTime > 60 * 60 * 1000) {
			submitReserve(bean);
		} else {
			String msg = "本次预约将消耗您" + bean.consumePoint + "次次卡，因为您预约的1小时以内的课程不能取消，请开始准备上课吧！";

			dialog = new CustomDialog(activity2, R.style.dialog_untran);
			dialog.setTitleText("确认预约").setTitleColor("#020202").setMessage(msg).setMessageColor("#000000")
					.setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false).setPositiveButton("确定")
					.setNegativeButton("取消");

			// Confirming dismisses the dialog before submitting; cancelling only dismisses it.
			dialog.setPositiveButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(activity2, "Onehourwanr", "确认预约");
					if (dialog != null) {
						dialog.dismiss();
					}

					submitReserve(bean);
				}
			});
			dialog.setNegativeButtonListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(activity2, "Onehourwanr", "取消");
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});

			dialog.show();
		}
	}

	private void submitReserve(final SmallClassBean bean) {
		// The loading indicator opened here is hidden in the task callback.
		UiUtil.showLoading(activity2);
		ReserveTask task = new ReserveTask(activity2, new TaskCallback() {
			@Override
			public void onPostExecute(Object result, int taskId) {
				// 如果关闭了，就不接收这些信息
				if (activity2.isFinishing()) {
					return;
				}

				UiUtil.hideLoading();
				// A null result comes from the request returning null or from a JSONException
				// caught in ReserveTask.
				if (result == null) {// 预约失败
					UiUtil.showToast2(activity2, "预约失败，请稍后再试");
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}

				SmallClassReserveBean sbean = (SmallClassReserveBean) result;
				String code = sbean.code;

				// Code "1" marks the entry reserved, flags the lessons for reload and redraws the
				// list; "3" marks it full ("2") and redraws; "2" and "101" set it back to "0"
				// without redrawing; "4", "5" and any other code only show messages.
				if (TextUtils.equals("4", code)) {// 不能预约
					showDialog(sbean.remindMsg, "购买", "再看看");
				} else if (TextUtils.equals("5", code)) {
					showWarningDialog(sbean.remindMsg);
				} else if (TextUtils.equals("1", code)) {
					AppState.needReloadLessons = true;
					bean.isReserved = "1";
					UiUtil.showToast2(activity2.getApplicationContext(), sbean.remindMsg);
					SmallClassAdapter.this.notifyDataSetChanged();
				} else if (TextUtils.equals("2", code)) {
					bean.isReserved = "0";
					UiUtil.showToast2(activity2.getApplicationContext(), sbean.remindMsg);
				} else if (TextUtils.equals("101", code)) {// 次卡不足
					bean.isReserved = "0";
					// The buy-card dialog appears only when the module flag is "y"; otherwise a
					// "101" result shows nothing.
					if (TextUtils.equals(AppState.moduleNameCache, "y")) {
						showBuyCardDialog(sbean);
					}
				} else if ("3".equals(code)) {// 满员
					bean.isReserved = "2";
					UiUtil.showToast2(activity2, "该课程太热门了，已经预约满了！");
					SmallClassAdapter.this.notifyDataSetChanged();
				} else {
					UiUtil.showToast2(activity2, sbean.remindMsg);
				}
			}
		}, 1001);

		// All four fields must be set before execute, because doInBackground reads them on the
		// worker thread.
		task.courseId = bean.courseId;
		task.accountId = AppState.userId;
		task.teacherId = bean.teacherId;
		task.startTime = bean.startTime;
		task.execute(new Void[0]);
	}

	/**
	 * Replaces the shared dialog; its positive button opens TestCourseActivity, and both buttons
	 * dismiss the dialog.
	 */
	private void showWarningDialog(String msg) {
		dialog = new CustomDialog(activity2, R.style.dialog_untran);
		dialog.setTitleText("温馨提示").setTitleColor("#020202").setMessage(msg).setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false).setPositiveButton("立即领取")
				.setNegativeButton("我再看看");

		dialog.setPositiveButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity2, TestCourseActivity.class);
				activity2.startActivity(it);

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.setNegativeButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Used for the "101" result; the positive button records two analytics events and opens the
	 * purchase page.
	 */
	private void showBuyCardDialog(SmallClassReserveBean bean) {
		dialog = new CustomDialog(activity2, R.style.dialog_untran);
		dialog.setTitleText("预约失败").setTitleColor("#020202").setMessage(bean.remindMsg).setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false).setPositiveButton("购买次卡")
				.setNegativeButton("暂不预约");

		dialog.setPositiveButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity2, "Buyway", "预约小班课次卡不足充值");
				MobclickAgent.onEvent(activity2, "Paydialog", "购买");

				DensityUtil.openPurchasePage(activity2);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.setNegativeButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity2, "Paydialog", "稍后");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	protected void showDialog(String msg, String button1Text, String btn2Text) {
		showDialogWithTitle(msg, button1Text, btn2Text, "温馨提示");
	}

	protected void showDialogWithTitle(String msg, String button1Text, String btn2Text, String title) {
		// Falls back to the application instance as the context when no activity is set.
		dialog = new CustomDialog(activity2 == null ? MainApplication.getInstance() : activity2, R.style.dialog_untran);
		dialog.setTitleText(title).setTitleColor("#020202").setMessage(msg).setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false).setPositiveButton(button1Text);

		dialog.setPositiveButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DensityUtil.openPurchasePage(activity2);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		// The second button is added only when btn2Text is non-empty, so null or "" gives a dialog
		// with one button.
		if (!TextUtils.isEmpty(btn2Text)) {
			dialog.setNegativeButton(btn2Text).setNegativeButtonListener(new OnClickListener() {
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

	@SuppressWarnings("unused")
	private void showReserveResult(SmallClassReserveBean sbean) {
		if (dialog != null) {
			dialog.dismiss();
		}

		// Only code "1" gets the success title; every other code, including null, gets the failure
		// title.
		String title = TextUtils.equals(sbean.code, "1") ? "预约成功" : "预约失败";

		dialog = new CustomDialog(activity2, R.style.dialog_untran);
		dialog.setTitleText(title).setTitleColor("#020202").setMessage(sbean.remindMsg).setMessageColor("#000000")
				.setEffectType(Effectstype.FadeIn).setTouchOutsideCancelable(false).setPositiveButton("我知道了");

		dialog.setPositiveButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();

	}

	private static class SmallClassViewHolder {
		View avatarLayout;
		TalkImageView avatarView;
		TextView nameView;
		TextView timeView;
		TextView reserveButton;

		// 课程
		ImageView iconView;
		TextView hintView;
		TextView titleView;
		TextView contentView;
		TextView levelView;
		TextView priceView;
	}

	//--------------------------------async task--------------------------------

	private static class ReserveTask extends BaseAsyncTask {
		/**
		 * Set by submitReserve before execute and read on the background thread.
		 */
		public String courseId;
		public String accountId;
		public String teacherId;
		public String startTime;

		public ReserveTask(Activity context, TaskCallback callback, int taskId) {
			super(context, callback, taskId);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast depends on execute being given a Void array, as submitReserve does.
			return requestReserve((Void[]) params);
		}

		protected SmallClassReserveBean requestReserve(Void... params) {
			SmallClassReserveBean sbean = null;
			try {
				// A JSONException is logged and leaves sbean null, which the callback treats as a
				// failed reservation.
				sbean = TeacherDao.reserveSmallClass(mAppContext, accountId, teacherId, courseId, startTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return sbean;
		}
	}
}
