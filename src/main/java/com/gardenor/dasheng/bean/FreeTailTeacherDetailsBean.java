/*
 * Builds a booking-confirmation model from one JSON response in a single static call. parse copies
 * the top-level strings, then turns the "topic" array, the "appointInfo" object and the "teaInfo"
 * object into nested beans through each nested class's own parse. TeaInfoBean.parse also turns
 * "commentTags" into CommentTagBean entries. The status code is passed in by the caller rather
 * than read from the JSON, and a missing array or object leaves the matching field null rather
 * than empty.
 */
package com.gardenor.dasheng.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description c24我要约课确认页面数据封装类
 */
public class FreeTailTeacherDetailsBean {

	public int code;
	public String remindMsg;
	public String defaultTopicId; //默认话题ID
	public String defaultTopicName; // 默认话题名称
	public String hasLesson; //yes,no有无最新课程
	/**
	 * Null unless the response has a "topic" array; set only by parse.
	 */
	public List<TopicBean> topicBeanList = null;
	public AppointInfoBean appointInfoBean = null;	
	public TeaInfoBean teaInfoBean = null;
	
	/**
	 * Expects a non-null json; JSONException is declared because array elements are read with get
	 * rather than opt.
	 */
	public static FreeTailTeacherDetailsBean parse(JSONObject json , int code) throws JSONException
	{
		FreeTailTeacherDetailsBean bean = new FreeTailTeacherDetailsBean();
		bean.code = code;
		bean.remindMsg = json.optString("remindMsg" , "");
		bean.defaultTopicId = json.optString("defaultTopicId" , "");
		bean.defaultTopicName = json.optString("defaultTopicName" , "");
		bean.hasLesson = json.optString("hasLesson" , "");
		
		JSONArray topicJsonArray = json.optJSONArray("topic");
		// Stays null when "topic" is missing; an empty array gives an empty list.
		List<TopicBean> topicBeanList = null;
		if(topicJsonArray != null)
		{
			int topicArraySize= topicJsonArray.length(); 
			topicBeanList = new ArrayList<FreeTailTeacherDetailsBean.TopicBean>(topicArraySize);

			for(int i = 0 ; i<topicArraySize ; i++)
			{
				// Each element is cast to JSONObject, so a non-object element throws
				// ClassCastException and ends parse.
				TopicBean topicBean = TopicBean.parse((JSONObject)topicJsonArray.get(i));
				topicBeanList.add(topicBean);
			}
		}
		bean.topicBeanList = topicBeanList;
		
		// optJSONObject gives null for a missing or non-object value, and AppointInfoBean.parse
		// then returns null, so appointInfoBean can be null.
		bean.appointInfoBean = AppointInfoBean.parse(json.optJSONObject("appointInfo"));

		bean.teaInfoBean = TeaInfoBean.parse(json.optJSONObject("teaInfo"));
		return bean;
	}
	

	/**
	 * Each field defaults to an empty string when its key is missing.
	 */
	public static class TopicBean {
		public String topicId; // 话题ID
		public String topicName; // 话题名称
		public String picUrl; //话题logo
		public String topicNameEng;//活动英语名称
		public String topicNameCn;//活动中文名称

		
		public static TopicBean parse(JSONObject json)
		{
			TopicBean topicBean = new TopicBean();
			topicBean.topicId = json.optString("topicId" , "");
			// The "topicName" key fills topicNameEng, while topicName below comes from
			// "courseNameCnUs".
			topicBean.topicNameEng = json.optString("topicName" , "");
			topicBean.picUrl = json.optString("picUrl" , "");
			topicBean.topicNameCn = json.optString("courseNameCn" , "");
			topicBean.topicName = json.optString("courseNameCnUs" , "");

			return topicBean;
		}
	}
	

	/**
	 * All three values are kept as strings, the count included, and default to empty.
	 */
	public static class CommentTagBean {
		public String	CommentTagBeanId; //:	老师TagId，商品标签ID
		public String	CommentTagBeanTagName;//	老师标签名称
		public String	CommentTagBeanNumber;//	点击该标签的计数
		
		public static CommentTagBean parse(JSONObject json)
		{
			CommentTagBean commentTagBean = new CommentTagBean();
            commentTagBean.CommentTagBeanId = json.optString("id" , "");
            commentTagBean.CommentTagBeanTagName = json.optString("tagName" , "");
            commentTagBean.CommentTagBeanNumber = json.optString("number" , "");
            return commentTagBean;
		}
	}
	

	public static class AppointInfoBean {
		public String	appointInfoAppointID; //:	约课ID
		public String	appointInfoTeaId;//	老师ID
		public String	appointInfoTeaName;//	老师名称
		public String	appointInfoTeaPic;//	老师头像
		public String	appointInfoCourseUrl;//	上课链接
		public String	appointInfoCourseName;//	课程名称
		public String	appointInfoCourseNameCn;//课程中文名称
		public String	appointInfoCourseNameUs;//课程英文名称
		public String	appointInfoStartTime;//	约课开始时间13位时间戳
		public String	appointInfoEndTime;//	约课结束时间13位时间戳
		public String	appointInfoCourseId;//	课程ID
		public int		appointInfoTeaReply;//	老师是否回复，0未回复，1已回复
		/**
		 * Text form of the "acJson" object; null when that key is missing or not an object.
		 */
		public String appointInfoAcJson;
		public static AppointInfoBean parse(JSONObject json)
		{
			// A null object, from a missing or non-object "appointInfo", yields null instead of an
			// empty bean.
			if(json == null)
			{
				return null;
			}
			AppointInfoBean bean = new AppointInfoBean();
			bean.appointInfoAppointID = json.optString("appointId" , "");
			bean.appointInfoTeaId = json.optString("teaId" , "");
			bean.appointInfoTeaName = json.optString("teaName" , "");
			bean.appointInfoTeaPic = json.optString("teaPic" , "");
			bean.appointInfoCourseUrl = json.optString("courseUrl" , "");
			bean.appointInfoCourseName = json.optString("courseName" , "");
			bean.appointInfoCourseNameCn = json.optString("courseNameCn" , "");
			bean.appointInfoCourseNameUs = json.optString("courseNameUs" , "");
			bean.appointInfoStartTime = json.optString("startTime" , "");
			bean.appointInfoEndTime = json.optString("endTime" , "");
			bean.appointInfoCourseId = json.optString("courseId" , "");
			bean.appointInfoTeaReply = json.optInt("teaReply" , 0);
			
           // The object is stored re-serialized through toString, not as the original response
           // text.
           JSONObject acJsonObj = json.optJSONObject("acJson");
           if(acJsonObj != null){
        	   bean.appointInfoAcJson = acJsonObj.toString();
           }
           
            return bean;
		}
	}
	

	public static class TeaInfoBean {
		public String	teaInfoTeaId; //:	老师ID
		public String	teaInfoTeaName;//	老师姓名
		public String	teaInfoTeaPic;//	老师照片
		public int		teaInfoTeaStatus; //老师是否签到过，为0未签到，1签到
		public String	teaInfoTeachTime;//	老师有效教龄
		public String	teaInfoTeaScore;//	综合评分
		public String	teaInfoCollectNum;//	收藏数
		public String	teaInfoCommentNum; //评论数
		public String	teaInfoGoodComment;//	好评
		public String	teaInfoBadComment; //差评
		public String	teaInfoTeaDescMp3; //老师自我介绍的音频
		public String	teaInfoTeaDescCn;//老师自我介绍
		public String	teaInfoTeaTeaTrait;//老师特长
		public String	teaInfoMp3Time;//老师自我介绍的音频时长
		/**
		 * Null unless "commentTags" is present; set only by TeaInfoBean.parse.
		 */
		public List<CommentTagBean> commentTagBeanList = null;
		
		/**
		 * JSONException is declared because comment tags are read with get.
		 */
		public static TeaInfoBean parse(JSONObject json) throws JSONException
		{
			// Null when "teaInfo" is missing, like AppointInfoBean.
			if(json == null)
			{
				return null;
			}
			TeaInfoBean bean = new TeaInfoBean();
			bean.teaInfoTeaId = json.optString("teaId" , "");
			bean.teaInfoTeaName = json.optString("teaName" , "");
			bean.teaInfoTeaPic = json.optString("teaPic" , "");
			// teaStatus defaults to 0 when missing or not a number.
			bean.teaInfoTeaStatus = json.optInt("teaStatus" , 0);
			bean.teaInfoTeachTime = json.optString("teachTime" , "");
			bean.teaInfoTeaScore = json.optString("teaScore" , "");
			bean.teaInfoCollectNum = json.optString("collectNum" , "");
			bean.teaInfoCommentNum = json.optString("commentNum" , "");
			bean.teaInfoGoodComment = json.optString("goodComment" , "");
			bean.teaInfoBadComment = json.optString("badComment" , "");
			bean.teaInfoTeaDescMp3 = json.optString("teaDescMp3" , "");
			bean.teaInfoTeaDescCn = json.optString("teaDescCn" , "");
			bean.teaInfoTeaTeaTrait = json.optString("teaTrait" , "");
			bean.teaInfoMp3Time = json.optString("mp3Time" , "");
			
			JSONArray commentTagJsonArray = json.optJSONArray("commentTags");
			List<CommentTagBean> commentTagBeanList = null;
			if(commentTagJsonArray != null)
			{
				commentTagBeanList = new ArrayList<FreeTailTeacherDetailsBean.CommentTagBean>();
				// The length is read once in the loop header.
				for(int i = 0 , len = commentTagJsonArray.length() ; i< len ; i++)
				{
					// Same cast as for topics: a non-object element throws ClassCastException.
					CommentTagBean commentTagBean = CommentTagBean.parse((JSONObject)commentTagJsonArray.get(i));
					commentTagBeanList.add(commentTagBean);
				}
			}
			bean.commentTagBeanList = commentTagBeanList;
            return bean;
		}
	}

}
