/*
 * Base fragment that runs five empty hooks, in a fixed order, once the host activity has been
 * created, so overrides can use getActivity(). It follows the activity template from init onward.
 * It has no layout or saved-state hook, so the view still comes from the normal fragment
 * callbacks.
 */
package com.gardenor.ac;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;

import com.gardenor.afast.fragment.FragmentWrapper;

/**
 * @ClassName: BaseFragment
 * @Description: 基类，模板方法
 *  
 */
@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements FragmentWrapper
{

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// This runs after super, when the host's onCreate has finished. onActivityCreated fires
		// again if the fragment's view is rebuilt, for example when it returns from the back
		// stack, and then every hook repeats.
		invokeTemplateMethod();
	}

	/**
	 * @Title: invokeTemplateMethod
	 * @Description: 调用模板方法
	 * @return void
	 */
	private void invokeTemplateMethod()
	{
		init();
		setEventListener();
		initData();
		loadData();
		setData();
	}

	/**
	 * @see com.gardenor.afast.fragment.FragmentWrapper#init()
	 */
	@Override
	public void init()
	{
	}

	/**
	 * @see com.gardenor.afast.fragment.FragmentWrapper#setEventListener()
	 */
	@Override
	public void setEventListener()
	{

	}

	/**
	 * @see com.gardenor.afast.fragment.FragmentWrapper#setData()
	 */
	@Override
	public void setData()
	{

	}

	/**
	 * @see com.gardenor.afast.fragment.FragmentWrapper#initData()
	 */
	@Override
	public void initData()
	{

	}

	/**
	 * @see com.gardenor.afast.fragment.FragmentWrapper#loadData()
	 */
	@Override
	public void loadData()
	{

	}
}
