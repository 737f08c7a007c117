/*
 * Holds one search-history entry: an id and its content, both empty by default.
 */
package com.gardenor.dasheng.bean;

/**
 * 
 * @Description: 历史搜索记录Bean
 */
public class SearchHistoryBean {
	public String id = "";
	public String content = "";

}
