package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.gardenor.dasheng.bean.CourseStateBean;
import com.gardenor.dasheng.bean.SuccessReserveBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.dao.OrderCourDao;
import com.gardenor.dasheng.util.UiUtil;

import org.json.JSONObject;

/**
 * Books the lesson chosen on SelOrderTypeActivity (OrderCourDao.reserveCourse, /Reserve/doReserve):
 * when the lesson is booked, SuccessReserveActivity opens with its SuccessReserveBean; otherwise
 * the server's message shows.
 */
class SubmitOrderTask extends AsyncTask<Void, Void, SuccessReserveBean> {

	private final Activity activity;
	private final String appointId, teaId, oneJcId, secJcId, thirJcId, date, time, type, qq, skype;

	SubmitOrderTask(SelOrderTypeActivity a) {
		this(a, a.appointID, a.selTeaID, a.oneJCID, a.secJCID, a.thirJCID, a.selDate, a.selTime, a.ykType,
				a.strQQ, a.strSkype);
	}

	SubmitOrderTask(Activity activity, String appointId, String teaId, String oneJcId, String secJcId,
			String thirJcId, String date, String time, String type, String qq, String skype) {
		this.activity = activity;
		this.appointId = appointId;
		this.teaId = teaId;
		this.oneJcId = oneJcId;
		this.secJcId = secJcId;
		this.thirJcId = thirJcId;
		this.date = date;
		this.time = time;
		this.type = type;
		this.qq = qq;
		this.skype = skype;
	}

	@Override
	protected SuccessReserveBean doInBackground(Void... params) {
		try {
			JSONObject json = new JSONObject(OrderCourDao.reserveCourse(appointId, AppConfig.userId, teaId,
					oneJcId, secJcId, thirJcId, date, time, type, "", "", qq, skype, activity));
			CourseStateBean state = CourseStateBean.parse(json.getJSONObject("res"), false, json.getInt("code"));
			SuccessReserveBean bean = new SuccessReserveBean();
			bean.remindMsg = state.remindMsg;
			boolean booked = state.courseList != null && !state.courseList.isEmpty()
					&& state.courseList.get(0).state == 1;
			bean.code = state.code == 1 && booked ? 1 : 0;
			if (bean.code == 1) {
				CourseStateBean.CourseState lesson = state.courseList.get(0);
				bean.teaID = teaId;
				bean.appointID = lesson.appointId;
				bean.teaName = state.teacherName;
				bean.teaPic = state.teacherImg;
				bean.oneJcName = lesson.levelUnit;
				bean.secJcName = "";
				bean.thirJcName = "";
				bean.strQQ = qq;
				bean.strSkype = skype;
				bean.lessonDate = lesson.date;
				bean.lessonTime = lesson.time;
				bean.teachType = type;
				bean.continueTimes = state.continueTimeList == null ? ""
						: android.text.TextUtils.join(",", state.continueTimeList);
			}
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(SuccessReserveBean bean) {
		if (bean == null) {
			UiUtil.showToast(activity, "预约失败，请稍后重试");
		} else if (bean.code != 1) {
			UiUtil.showToast(activity, bean.remindMsg);
		} else {
			Intent intent = new Intent(activity, SuccessReserveActivity.class);
			intent.putExtra("sucessBean", bean);
			intent.putExtra("appointID", bean.appointID);
			intent.putExtra("selTeaID", teaId);
			intent.putExtra("oneJCID", oneJcId);
			intent.putExtra("secJCID", secJcId);
			intent.putExtra("thirJCID", thirJcId);
			intent.putExtra("ykType", type);
			intent.putExtra("selDate", date);
			intent.putExtra("strQQ", qq);
			intent.putExtra("strSkype", skype);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
