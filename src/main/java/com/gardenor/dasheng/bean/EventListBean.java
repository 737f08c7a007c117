/*
 * Parses a paged list of event items and keeps per-item read flags and the latest list time in
 * shared preferences. parseRes reads the page header, saves lastTime, then builds each item
 * through EventItemBean.parse. That method takes the item's read flag from preferences under the
 * item id, and parseRes counts the item when it is unread. Flags are written back one item at a
 * time with save, and clear removes them all.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.network.ParsableRes;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListBean implements ParsableRes {

	public static final int UN_READ = 0;
	public static final int HAS_READ = 1;//已读取
	public int code;
	public String remindMsg;
	public int totalPage;
	public String lastTime;
	public List<EventItemBean> list;
	public int unReadTotal = 0;
	
	/**
	 * Both preference names are built once, when the class is initialized, from the user id
	 * at that moment.
	 */
	private static final String SP_NAME = "EventItemBean"+AppState.userId;
	private static final String SP_NAME_LIST = "EventListBean"+AppState.userId;
	private static final String SP_PE_LAST_TIME = "last_time";
	
	/**
	 * Removes only the item read flags; the saved last time under the list preference name stays.
	 */
	public static void clear(){
		SharedPreferenceUtil.deleteAllInSP(SP_NAME);
	}
	
	@Override
	public void parseRes(JSONObject json) throws JSONException {
		remindMsg = json.optString("remindMsg", "");
		totalPage = json.optInt("totalPage");
		lastTime = json.optString("lastTime");
		// Times are in seconds: the fallback divides milliseconds by 1000, so 5000 ms becomes 5.
		saveLastTime(DensityUtil.parseLong(lastTime, System.currentTimeMillis()/1000));
		JSONArray array = json.optJSONArray("list");
		int len = array == null ? 0 : array.length();
        for(int i=0;i<len;i++){
        	if(list == null){
        		// Created lazily, so an empty or missing "list" array leaves list null rather than
        		// empty.
        		list = new ArrayList<EventItemBean>(len);
        	}
        	// getJSONObject throws JSONException for a non-object element, which ends parseRes
        	// with the items read so far kept in list.
        	EventItemBean tmp = EventItemBean.parse(array.getJSONObject(i));
        	if(tmp.isRead == UN_READ){
        		unReadTotal ++;
        	}
            list.add(tmp);
        }
	}
	
	public static void saveLastTime(long mills){
		SharedPreferenceUtil.setLongDataIntoSP(SP_NAME_LIST, SP_PE_LAST_TIME, mills);
	}
	
	public static long getLastTime(){
		return SharedPreferenceUtil.getLongValueFromSP(SP_NAME_LIST, SP_PE_LAST_TIME,System.currentTimeMillis()/1000);
	}
	
	public static class EventItemBean{
		public String id;
		public String title;
		public String link;
		public String pic;
		public String shareTitle;
		public String sharePic;
		public int isRead = UN_READ;//未阅读
		
		public void save(int value){
			SharedPreferenceUtil.setIntDataIntoSP(SP_NAME, this.id, value);
		}
		
		private int get(int defValue){
			return SharedPreferenceUtil.getIntValueFromSP(SP_NAME, this.id, defValue);
		}
		
		public static EventItemBean parse(JSONObject json){
			EventItemBean item = new EventItemBean();
			item.id = json.optString("id");
			item.title = json.optString("title");
			item.link = json.optString("link");
			item.pic = json.optString("pic");
			item.shareTitle = json.optString("shareTitle");
			item.sharePic = json.optString("sharePic");
			// The read flag comes from preferences, not the JSON, so an item never saved reads as
			// UN_READ.
			item.isRead = item.get(UN_READ);
			return item;
		}
	}
	

}
