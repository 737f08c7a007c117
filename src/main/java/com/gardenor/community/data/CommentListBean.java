/*
 * Turns the res part of a comment-list response into two lists through parseRes, as declared by
 * ParsableRes. parseRes hands each element of the comments and atMsg arrays to
 * PostCommentModel.parse, which builds the nested at and content models for it. Each list stays
 * null until its first element is added, so an absent or empty array leaves that field null rather
 * than an empty list.
 */
package com.gardenor.community.data;

import com.gardenor.okgo.ParsableRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListBean implements ParsableRes{

	public String code;
	public String remindMsg;
	public int totalPage;
	public List<PostCommentModel> comments;
	public List<PostCommentModel> atMsg;

	@Override
	public void parseRes(JSONObject obj) throws JSONException {
		remindMsg = obj.optString("remindMsg");
		// With no totalPage key the page count is 0.
		totalPage = obj.optInt("totalPage", 0);
		
		JSONArray array = obj.optJSONArray("comments");
		final int size = array == null ? 0 : array.length();
		for (int i = 0; i < size; i ++) {
			if (comments == null) comments = new ArrayList<CommentListBean.PostCommentModel>();
			// getJSONObject throws JSONException when an element is not an object, which aborts
			// the whole parse.
			comments.add(PostCommentModel.parse(array.getJSONObject(i)));
		}
		
		JSONArray array2 = obj.optJSONArray("atMsg");
		final int size2 = array2 == null ? 0 : array2.length();
		for (int i = 0; i < size2; i ++) {
			if (atMsg == null) atMsg = new ArrayList<CommentListBean.PostCommentModel>();
			atMsg.add(PostCommentModel.parse(array2.getJSONObject(i)));
		}
	}

	
	public static class PostCommentModel{
		public String id;
		public String userId;
		public String userName;
		public String avatar;
		/**
		 * addTime and floor are read with optInt, so a missing key gives 0.
		 */
		public int addTime;
		public int floor;
		public AtModel at;
		public CommentContentModel content;
		
		//声音下载标识
		public boolean isAudioDownloading;
		/**
		 * Not set by parse; it stays null until a caller assigns it.
		 */
		public String localPath;
		
		public static PostCommentModel parse(JSONObject obj) throws JSONException{
			PostCommentModel model = new PostCommentModel();
			model.id = obj.optString("id");
			model.userId = obj.optString("userId");
			model.userName = obj.optString("userName");
			model.avatar = obj.optString("avatar");
			model.addTime = obj.optInt("addTime");
			model.floor = obj.optInt("floor");
			
			JSONObject atObj = obj.optJSONObject("at");
			// A missing at object is replaced by an empty one, so at is always set and its fields
			// fall back to empty strings.
			if (atObj == null) atObj = new JSONObject();
			AtModel at = new AtModel();
			at.postId = atObj.optString("postId");
			at.userId = atObj.optString("userId");
			at.userName = atObj.optString("userName");
			
			model.at =at;
			
			JSONObject contentObj = obj.optJSONObject("content");
			CommentContentModel cont = new CommentContentModel();
			cont.audioUrl = contentObj.optString("audioUrl");
			cont.audioTime = contentObj.optInt("audioTime");
			cont.txt = contentObj.optString("txt");

			model.content = cont;
			return model;
		}
		
	}
	
	public static class AtModel {
		public String postId;
		public String userId;
		public String userName;
	}
	
	public static class CommentContentModel {
		public String audioUrl;
		public int audioTime;
		public String txt;
	}

}
