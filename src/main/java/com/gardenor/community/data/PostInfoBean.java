/*
 * Parses a post detail response in which the top-level code and res object are required and
 * everything else is optional. parse reads postsInfo through PostsInfo.parse, which builds the
 * ContentBean and TagBean lists, and fills the module list with ModuleInfoBean.parse. A null input
 * gives a null bean, and a missing postsInfo gives a null postsInfo field.
 */
package com.gardenor.community.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoBean {
	public String code;
	public String remindMsg;
	public PostsInfo postsInfo;
	public List<ModuleInfoBean> moduleInfo;
	
	public static PostInfoBean parse(JSONObject o) throws JSONException {
		PostInfoBean bean = null;
		if (o != null) {
			bean = new PostInfoBean();
			// getString and getJSONObject throw JSONException when code or res is missing, so the
			// caller gets an exception rather than a partly filled bean.
			bean.code = o.getString("code");
			JSONObject res = o.getJSONObject("res");
			bean.remindMsg = res.optString("remindMsg");
			JSONObject postObj = res.optJSONObject("postsInfo");
			bean.postsInfo = PostsInfo.parse(postObj);
			JSONArray moduleInfo = res.optJSONArray("moduleInfo");
			final int size = moduleInfo == null ? 0 : moduleInfo.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = moduleInfo.optJSONObject(i);
				// The list is created on the first slot even when that slot is not an object, so a
				// non-empty array always gives a non-null list, which may still be empty.
				if (bean.moduleInfo == null) bean.moduleInfo = new ArrayList<ModuleInfoBean>();
				if (item != null) {
					bean.moduleInfo.add(ModuleInfoBean.parse(item));
				}
			}
		}
		return bean;
	}
	
	public static class PostsInfo {
		public String id;
		public String title;
		public String pic;
		public String userId;
		public String userName;
		public String avatar;
		public String webUrl;
		/**
		 * addTime is read as a string here, while other beans read their time fields as int or
		 * long.
		 */
		public String addTime;
		public String isSupport;
		public String supportNum;
		public String pageViews;
		public List<ContentBean> content;
		public List<TagBean> tags;
		
		/**
		 * Returns null for a null object; otherwise each missing string field becomes an empty
		 * string.
		 */
		public static PostsInfo parse(JSONObject obj) {
			PostsInfo info = null;
			if (obj != null) {
				info = new PostsInfo();
				info.id = obj.optString("id");
				info.title = obj.optString("title");
				info.pic = obj.optString("pic");
				info.userId = obj.optString("userId");
				info.userName = obj.optString("userName");
				info.avatar = obj.optString("avatar");
				info.webUrl = obj.optString("webUrl");
				info.addTime = obj.optString("addTime");
				info.isSupport = obj.optString("isSupport");
				info.supportNum = obj.optString("supportNum");
				info.pageViews = obj.optString("pageViews");
				JSONArray contentArr = obj.optJSONArray("content");
				final int contentSize = contentArr == null ? 0 : contentArr.length();
				for (int i = 0; i < contentSize; i++) {
					ContentBean bean = null;
					JSONObject contentObj = contentArr.optJSONObject(i);
					if (info.content == null) info.content = new ArrayList<ContentBean>();
					bean = ContentBean.parse(contentObj);
					info.content.add(bean);
				}
				JSONArray tags = obj.optJSONArray("tags");
				final int size = tags == null ? 0 : tags.length();
				for (int i = 0; i < size; i++) {
					TagBean tagBean = null;
					JSONObject tagObj = tags.optJSONObject(i);
					// As with modules, a non-empty tags array always yields a list, and slots that
					// are not objects are skipped.
					if (info.tags == null) info.tags = new ArrayList<TagBean>();
					if (tagObj != null) {
						tagBean = TagBean.parse(tagObj);
						info.tags.add(tagBean);
					}
				}
			}
			return info;
		}
	}
}
