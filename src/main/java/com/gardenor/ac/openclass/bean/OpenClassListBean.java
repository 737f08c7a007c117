/*
 * Parses one page of a teacher's class list into the inherited schedule-course list and total page
 * count. Teacher fields come from teaInfo, which is replaced by an empty object when missing. Each
 * classList entry becomes a RecommendCourse marked as not recommended. Entries of type 0 are
 * converted with OpenClassBean.copyFrom before being appended.
 */
package com.gardenor.ac.openclass.bean;

import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.bean.schedule.RecommendCourse;
import com.gardenor.dasheng.network.ParsableRes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenClassListBean extends ScheduleCourListBean implements ParsableRes {

	public String teaId;// 教师id
	public String teaName;// 教师名字
	public String teaPic;// 教师头像
	public String desc;// 描述教师信息
	public String remindMsg;// 异常时的提示信息
	public String code;// 返回码

	@Override
	public void parseRes(JSONObject result) throws JSONException {
		this.remindMsg = result.getString("remindMsg");
		this.totalPageNum = result.optInt("totalPage");
		JSONObject teaInfo = result.optJSONObject("teaInfo");
		if (teaInfo == null) teaInfo = new JSONObject();
		teaId = teaInfo.optString("teaId");
		teaName = teaInfo.optString("teaName");
		teaPic = teaInfo.optString("teaPic");
		desc = teaInfo.optString("desc");

		final String KEY_CLASS_LIST = "classList";
		JSONArray dataArr = result.optJSONArray(KEY_CLASS_LIST);
		int size = dataArr == null ? 0 : dataArr.length();
		for (int i = 0; i < size; i++) {
			// The list is created only when classList has entries. A later parse appends to it
			// rather than clearing it.
			if (mScheduleCourBeanList == null) {
				mScheduleCourBeanList = new ArrayList<ScheduleCourListBean.ScheduleCourBean>();
			}

			RecommendCourse course = new RecommendCourse();
			// getJSONObject throws if an element is not an object, which aborts the rest of the
			// page.
			course.parseCourse(dataArr.getJSONObject(i));
			course.isRecommend = 0; // 这里指定不是推荐课程
			//区分对待 OpenClassBean
			ScheduleCourBean bean = course;
			if(course.type == 0) {
				bean = OpenClassBean.copyFrom(course);
			}
			mScheduleCourBeanList.add(bean);
		}
	}
}
