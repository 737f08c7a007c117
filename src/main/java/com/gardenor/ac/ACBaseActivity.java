/*
 * Base activity that turns onCreate into a fixed template. After the framework's own setup, it
 * calls eight ActivityWrapper hooks once, in a set order. Each hook is an empty default, so a
 * subclass overrides only the steps it needs. Because of that order, views set in setLayout
 * already exist when init and the later hooks run.
 */
package com.gardenor.ac;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.gardenor.afast.activity.ActivityWrapper;

/** 
 * @ClassName: ACBaseActivity 
 * @Description: 基础Activity，规定模板方法
 */
public class ACBaseActivity extends FragmentActivity implements ActivityWrapper
{
	/**
	 * super.onCreate must run first so the window and fragments are ready before any hook.
	 * savedInstanceState is passed through unchanged and is null on a fresh start.
	 */
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		// 调用模板方法
		invokeTempletMothod(savedInstanceState);
	}

	/**
	 * @Title: invokeTempletMothod
	 * @Description: activity的生命钩子函数的封装
	 * @param savedInstanceState
	 * @return void
	 */
	private void invokeTempletMothod( Bundle savedInstanceState )
	{
		// The order matters. Intent data and saved state are read before the layout is set.
		// setLayout comes before init so that findViewById works there. Listeners are attached
		// before data is prepared, loaded and finally shown.
		getDataFromBefore();
		getSavedInstanceState(savedInstanceState);
		setLayout();
		init();
		setEventListener();
		initData();
		loadData();
		setData();
	}

	/**
	 * @see com.gardenor.afast.activity.ActivityWrapper#getSavedInstanceState()
	 */
	public void getSavedInstanceState( Bundle savedInstanceState )
	{

	}

	/**
	 * @see com.gardenor.afast.activity.ActivityWrapper#setLayout()
	 */
	@Override
	public void setLayout()
	{
		
	}

	/**
	 * @see com.gardenor.afast.activity.ActivityWrapper#init()
	 */
	@Override
	public void init()
	{

	}

	/**
	 * @see com.gardenor.afast.activity.ActivityWrapper#setEventListener()
	 */
	@Override
	public void setEventListener()
	{

	}

	/**
	 * @see com.gardenor.afast.activity.ActivityWrapper#getDataFromBefore()
	 */
	@Override
	public void getDataFromBefore()
	{

	}

	/**
	 * @see com.gardenor.afast.activity.ActivityWrapper#setData()
	 */
	@Override
	public void setData()
	{

	}

	/**
	 * @see com.gardenor.afast.activity.ActivityWrapper#initData()
	 */
	@Override
	public void initData()
	{

	}

	/**
	 * @see com.gardenor.afast.activity.ActivityWrapper#loadData()
	 */
	@Override
	public void loadData()
	{

	}

}
