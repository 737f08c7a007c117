/*
 * Fetches one level of textbook courses for a user and turns each entry of the reply's
 * res.top_course array into a JiaocaiBean, keeping the server's order. The request carries the
 * talk token from TokenStore with the caller's user, parent and type values, and goes through the
 * shared static client to the getCourser endpoint.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;

import com.gardenor.dasheng.bean.JiaocaiBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiaocaiDao {
    
    private static final String TAG = "SelJCDao";
    
    static ApiHttpClient client = new ApiHttpClient();
    
    public static List<JiaocaiBean> fetchTextbookCourses(String userId, String parentId, String type, Context activity) throws Exception {
	List<JiaocaiBean> list = new ArrayList<JiaocaiBean>();
	Map<String, String> params = new HashMap<String, String>();
	params.put("talk_token", TokenStore.getToken(activity));
	params.put("parentId", parentId);
	params.put("userId", userId);
	params.put("type", type);
	String apiKey = ServerConfig.serverUrl + "/User/getCourser";
	String result = client.post2(apiKey, params);
	LevelLogger.info("SelJCDao", "获取教材的数据...  " + result);

	// The constructor throws if the reply is not a JSON object, and the exception reaches the
	// caller because the method declares throws Exception.
	JSONObject jsonObject = new JSONObject(result);
	
	jsonObject.optString("code", "");
	JSONObject resObj = jsonObject.optJSONObject("res");
	JSONArray array = resObj.optJSONArray("top_course");
	for (int i = 0; i < array.length(); i++) {
	    // 取出所有字段
	    // 组装数据
	    JiaocaiBean bean = new JiaocaiBean();
	    // Each array element must be a JSON object, since getJSONObject throws otherwise; missing
	    // string fields become empty strings.
	    JSONObject user = array.getJSONObject(i);
	    
	    String id = user.optString("id", "");
	    String name = user.optString("course_name", "");
	    String name_cn = user.optString("course_name_cn", "");
	    String isNext = user.optString("isNextRank", "");
	    String nameEn = user.optString("course_name_en", "");
	    
	    // Only the exact string "1" sets a flag, and a missing key falls back to "0", so
	    // "isNew":"1" gives topNew true while "0", "true" or no key give false.
	    boolean isNew = user.optString("isNew", "0").equals("1") ? true : false;
	    boolean appoint = user.optString("isReserve", "0").equals("1") ? true : false;
	    boolean finish =  user.optString("isComplete", "0").equals("1") ? true : false;
	    bean.topNew = isNew;
	    bean.appoint = appoint;
	    bean.finish = finish;
	    bean.setJcID(id);
	    bean.setJcName(name);
	    bean.setJcNameCn(name_cn);
	    bean.setIsNext(isNext);
	    bean.setCourseNameEn(nameEn);
	    
	    list.add(bean);
	}

	return list;
    }
}
