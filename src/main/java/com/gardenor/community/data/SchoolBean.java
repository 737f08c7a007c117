/*
 * Models the school home response, with modules, ads and a paged open-class list, through two
 * parsing paths. The static parse reads the whole response and returns null unless code is "1" and
 * a res object is present; ResourceModel.parseRes reads only the res object for ParsableRes
 * callers. The paths differ on empty input: parseRes always creates all three collections, while
 * parse leaves modules and ad null when no object entry is found. parse also fills ModuleInfoBean
 * fields inline instead of calling ModuleInfoBean.parse. Both paths parse open classes with
 * OpenClassBean.parseOtherInfo.
 */
package com.gardenor.community.data;

import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassListItemBean;
import com.gardenor.okgo.ParsableRes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBean {
	
	public String code;
	
	public ResourceModel res;
	
	public static class ResourceModel implements ParsableRes{
		
		public String remindMsg;
		
		public String lastTime;
		
		public List<ModuleInfoBean> modules;
		
		public List<AdExtendBean> ad;
		
		public OpenClassListItemBean openClass;

		@Override
		public void parseRes(JSONObject obj) throws JSONException {
			JSONArray moduleArr = obj.optJSONArray("modules");
			final int moduSize = moduleArr == null ? 0 : moduleArr.length();
			// modules is created only when null, so calling parseRes twice on the same instance
			// appends to the earlier modules, while ad and openClass are replaced each time.
			if (modules == null) modules = new ArrayList<ModuleInfoBean>();
			for (int i = 0; i < moduSize; i++) {
				JSONObject moduleObj = moduleArr.optJSONObject(i);
				modules.add(ModuleInfoBean.parse(moduleObj));
			}
			
			JSONArray adArr = obj.optJSONArray("ad");
			final int adSize = adArr == null ? 0 : adArr.length();
			ad = new ArrayList<AdExtendBean>();
			for (int i = 0; i < adSize; i++) {
				JSONObject adObj = adArr.optJSONObject(i);
				// Ad slots that are not objects are skipped.
				if (adObj != null) {
					AdExtendBean bean = AdExtendBean.parse(adObj);
					ad.add(bean);
				}
			}
			
			JSONObject openObj = obj.optJSONObject("openClass");
			// openClass is always set; without an openClass object its totalPage stays 0 and its
			// list is empty.
			openClass = new OpenClassListItemBean();
			JSONArray openArr = null;
			if (openObj != null) {
				openClass.totalPage = openObj.optInt("totalPage");
				openArr = openObj.optJSONArray("list");
			}
			openClass.list = new LinkedList<OpenClassBean>();
			final int openSize = openArr == null ? 0 : openArr.length();
			for (int i = 0; i < openSize; i++) {
				JSONObject openTmp = openArr.optJSONObject(i);
				if (openTmp != null) {
					OpenClassBean bean = new OpenClassBean();
					bean.parseOtherInfo(openTmp);
					openClass.list.add(bean);
				}
			}
		}
	}
	
	public static SchoolBean parse(JSONObject obj) throws JSONException {
		SchoolBean result = null;
		SchoolBean bean = new SchoolBean();
		// A missing code falls back to "4", which fails the "1" check below, so parse returns
		// null.
		bean.code = obj.optString("code", "4");
		if (bean.code.equals("1")) {
			if (bean.res == null) {
				bean.res = new ResourceModel();
			}
			JSONObject res = obj.optJSONObject("res");
			// Without a res object the bean built above is dropped and null is returned.
			if (res != null) {
				JSONArray moList = res.optJSONArray("modules");
				final int modSize = moList == null ? 0 : moList.length();
				for (int i = 0; i < modSize; i++) {
					JSONObject module = moList.optJSONObject(i);
					if (module != null) {
						if (bean.res == null) bean.res = new ResourceModel();
						if (bean.res.modules == null) bean.res.modules = new LinkedList<ModuleInfoBean>();
						ModuleInfoBean modBean = new ModuleInfoBean();
						modBean.id =  module.optString("id");
						modBean.title = module.optString("title");
						modBean.number = module.optString("number");
						modBean.pic = module.optString("pic");
						bean.res.modules.add(modBean);
					}
				}
				
				JSONArray adList = res.optJSONArray("ad");
				final int adSize = adList == null ? 0 : adList.length();
				for (int i = 0; i < adSize; i++) {
					JSONObject adObj = adList.optJSONObject(i);
					if (adObj != null) {
						if (bean.res == null) bean.res = new ResourceModel();
						if (bean.res.ad == null) bean.res.ad = new LinkedList<AdExtendBean>();
						AdExtendBean adBean = AdExtendBean.parse(adObj);
						bean.res.ad.add(adBean);
					}
				}
				
				JSONObject openObj = res.optJSONObject("openClass");
				// Only reached when res exists, and bean.res was already created above, so this
				// assignment always has a target.
				bean.res.openClass =  new OpenClassListItemBean();
				JSONArray openList = null;
				if (openObj != null) {
					bean.res.openClass.totalPage = openObj.optInt("totalPage");
					openList = openObj.optJSONArray("list");
				}
				bean.res.openClass.list = new LinkedList<OpenClassBean>();
				final int openSize = openList == null ? 0 : openList.length();
				for (int i = 0; i < openSize; i++) {
					JSONObject openObj2 = openList.optJSONObject(i);
					if (openObj2 != null) {
						OpenClassBean classBean = new OpenClassBean();
						classBean.parseOtherInfo(openObj2);
						bean.res.openClass.list.add(classBean);
					}
				}
				// result is set only on this path; every other path returns null, so callers must
				// check for null.
				result = bean;
			}
		}
		return result;
	}
}
