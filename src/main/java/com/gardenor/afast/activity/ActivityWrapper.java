/*
 * Setup hooks an activity implements; AfastActivity calls them once from onCreate,
 * getDataFromBefore first and setData last.
 */
package com.gardenor.afast.activity;

import android.os.Bundle;

public interface ActivityWrapper {
	public void setLayout();
	
	public void setEventListener();
	
	public void initData();
	
	public void loadData();
	
	public void setData();
	
	public void init();
	
	public void getDataFromBefore();
	
	public void getSavedInstanceState(Bundle savedInstanceState);
}
