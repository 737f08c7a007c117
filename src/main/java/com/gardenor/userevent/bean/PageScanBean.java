/*
 * Tracks recently entered pages in a static list that all callers share, keyed by an integer scan
 * id. startScanEvent appends a page with its entry time in seconds. endScanPage reports the newest
 * entry, and updatePageRefer picks the page id that counts as the referrer.
 */
package com.gardenor.userevent.bean;

import android.util.Log;

import com.gardenor.userevent.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 记录进入到当前页面的值
 *
 */
public class PageScanBean {

	public int scanId;
	/** 页面进入时间 */
	public long visitTime;
	/** 页面离开时间 */
	public long endTime;
	/** 页面停留时间 */
	public long stayTime;
	/** 页面名称 */
	public String  pageName;
	/** 页面映射Id */
	public String pageId;
	/** 页面 */
	public String pageClass;

	public Map<String,String> paramsList;

	/**
	 * Oldest entry first; startScanEvent trims it so it holds at most two entries.
	 */
	public static  List<PageScanBean> queue = new ArrayList<PageScanBean>();

	public static void startScanEvent(int scanId,String pageClass,String pageId,String pageName,Map<String,String> paramsList){
		// A scan id already in the list is not added again, so its first visit time is kept.
		for(PageScanBean pageObj : queue){
			if (pageObj.scanId == scanId) {
				if(Constant.isDebug)
					Log.i("ttt", "已包含当前页面");
				return ;
			}
		}
		PageScanBean scanBean = new PageScanBean();
		scanBean.scanId = scanId;
		scanBean.visitTime = System.currentTimeMillis()/1000;
		scanBean.pageName = pageName;
		scanBean.pageClass = pageClass;
		scanBean.pageId = pageId;
		scanBean.paramsList = paramsList;
		queue.add(scanBean);
        if(Constant.isDebug)
            Log.i("ttt", "正常添加");
		// Trims after adding: with [A, B], adding C gives [A, B, C], then A is dropped, leaving
		// [B, C].
		if (queue.size() >= 3) {
			queue.remove(0);
		}
	}

	/** 结束该页面浏览，返回队列中最后一个页面 */
	public static PageScanBean endScanPage(int scanId){
		// Returns the newest entry without removing it. scanId is used only in the debug log, so
		// the result can be a different page.
		if (queue.size() == 0) {
			return null;
		}
		if(Constant.isDebug)
			Log.i("ttt", "结束浏览 scanId : "+scanId);
		return queue.get(queue.size() - 1 );
	}

	/** 获取到该页面从哪里进入 */
	public static String updatePageRefer(int scanId){
		if (queue.isEmpty()) {
			return "";
		}
		String value = "";
		// If the newest entry is a different page, that page is the referrer; otherwise the entry
		// before it is. With [A, B] and B's scanId the result is A's pageId. With only [B] the
		// result is empty.
		PageScanBean pageObj = queue.get(queue.size() - 1);
		// 当前显示页面
		if (pageObj.scanId != scanId) {
			value =  pageObj.pageId;
			return value;
		}
		// 其他可显示页面
		if (queue.size() >= 2) {
			value = queue.get( queue.size() - 2).pageId;
		}
		return value;
	}
}
