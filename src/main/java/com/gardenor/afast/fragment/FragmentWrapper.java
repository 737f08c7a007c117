/*
 * Setup hooks that AfastFragment calls in their declared order from onActivityCreated.
 */
package com.gardenor.afast.fragment;

public interface FragmentWrapper {
	public void init();

	public void setEventListener();

	public void initData();
	
	public void loadData();
	
	public void setData();
}
