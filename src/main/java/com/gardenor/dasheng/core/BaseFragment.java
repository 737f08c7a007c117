/*
 * Fragment base that wraps a page in a shared layout holding a title bar with left, title and
 * right items, a body container and a network-error page. onCreate reads connectivity, inflates
 * that layout and wires its clicks. A subclass then calls initLayout with its own layout id, and
 * isNetWork checks connectivity again to decide whether to show the error page or put that layout
 * into the body and call the refresh listener. The initTitle overloads fill the title bar, and a
 * click on the left item goes to onTopLeftClicked for subclasses to override.
 */
package com.gardenor.dasheng.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.afast.fragment.AfastFragment;
import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.callback.RefreshListener;

/**
 * D is the hosting activity type; onAttach stores the activity cast to it in mActivity.
 */
@SuppressLint("NewApi")
public class BaseFragment<D extends AbsBaseActivity> extends AfastFragment implements View.OnClickListener{
	// true 表示还需要把 xml 布局添加到 mLlBase
	private boolean isAddXML = false;
	/**
	 * Layout id given to initLayout, held until a connected check inflates it.
	 */
	private int mResource;
	/**
	 * Root of the inflated base layout, returned while offline.
	 */
	private View mBaseView;

	public LinearLayout ll_left;
	public LinearLayout ll_right;
	public TextView mTvLeft;
	public TextView mTvRight;
	public TextView mTvTitle;
	public LinearLayout ll_title;
	public LinearLayout mLlBase;
	public LinearLayout mLlLinkError;// 网络错误的页面
	public boolean isWifi;
	public boolean isNetWork;
	private AnimationDrawable mAnimLoding;
	public RefreshListener mRefresh;
	public D mActivity;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isWifi = getWifi();
		isNetWork = getNetWork();
		// initBaseView must run before setBaseListener, which uses the views it looks up; in the
		// other order setBaseListener would meet null fields.
		initBaseView();
		setBaseListener();
	}
	
	@Override
    public void init() {
    }
	
	public boolean getNetWork(){
		return NetUtil.isNetworkAvailable(getActivity());
	}
	
	public boolean getWifi(){
		return NetUtil.isWIFIConnection(getActivity());
	}
	
	public View initLayout(int resource){
		isAddXML = true;
		mResource = resource;
		// If offline, the layout stays pending and the whole base view comes back; once connected,
		// it is inflated into mLlBase and mLlBase is returned instead.
		return isNetWork();
	}
	
	private void setBaseListener() {
		mLlLinkError.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
	}

	private void initBaseView() {
		mBaseView = View.inflate(getActivity(), R.layout.activity_base_old, null);
		ll_title = (LinearLayout) mBaseView.findViewById(R.id.ll_title);
		mLlBase = (LinearLayout) mBaseView.findViewById(R.id.ll_base);
		mLlLinkError = (LinearLayout) mBaseView.findViewById(R.id.link_error);
		ll_left = (LinearLayout) mBaseView.findViewById(R.id.left);
		ll_right = (LinearLayout) mBaseView.findViewById(R.id.right);
		mTvLeft = (TextView) mBaseView.findViewById(R.id.tv_left);
		mTvRight = (TextView) mBaseView.findViewById(R.id.tv_right);
		mTvTitle = (TextView) mBaseView.findViewById(R.id.tv_title);
		mTvLeft.setOnClickListener(this);
	}
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The cast is checked against AbsBaseActivity, the erasure of D, so an activity outside
    	// that type throws ClassCastException here.
    	mActivity = (D) activity;
    }

	@Override
	public void onClick(View v) {
		// Clicks from the right container and the error page also arrive here, but only R.id.left
		// and its text R.id.tv_left have an action.
		int id = v.getId();
		if(id == R.id.left || id == R.id.tv_left){
			onTopLeftClicked();
		}
	}
	
	/**
	 * 左侧按钮点击
	 */
	protected void onTopLeftClicked() {
	}
	
	/**
	 * In every overload a null string or drawable leaves that item unchanged, because the helpers
	 * skip null strings and instanceof is false for null.
	 */
	public void initTitle(Drawable ld, String titleName) {
		isLdraw(ld);
		isTitle(titleName);
	}
	
	public void initTitle(String lName, String titleName, String rName) {
		isLstr(lName);
		isTitle(titleName);
		isRstr(rName);
	}
	
	public void initTitle(Drawable lName, String titleName, String rName) {
		isLdraw(lName);
		isTitle(titleName);
		isRstr(rName);
	}
	
	public void initTitle(String titleName, Drawable ld) {
		isTitle(titleName);
		isRdraw(ld);
	}
	
	public void initTitle(Drawable lName, String titleName, Drawable rdraw) {
		isLdraw(lName);
		isTitle(titleName);
		isRdraw(rdraw);
	}
	
	public void initTitle(String lstr,Drawable ldraw,String titleName, String rstr, Drawable rdraw) {
		isLstr(lstr);
		isLdraw(ldraw);
		isTitle(titleName);
		isRstr(rstr);
		isRdraw(rdraw);
	}
	
	
	private void isLstr(String lstr){
		if(lstr != null){
			mTvLeft.setText(lstr);
		}
	}
	
	@SuppressLint("NewApi")
	private void isLdraw(Drawable ldraw){
		if(ldraw instanceof Drawable){
			mTvLeft.setBackgroundDrawable(ldraw);
		}
	}
	
	private void isTitle(String titleName){
		if(titleName != null){
			mTvTitle.setText(titleName);
		}
	}
	
	private void isRstr(String rstr){
		if(rstr != null){
			mTvRight.setText(rstr);
		}
	}
	
	private void isRdraw(Drawable rdraw){
		if(rdraw instanceof Drawable){
			mTvRight.setBackgroundDrawable(rdraw);
		}
	}
	
	/**
	 * 网络是否连接，返回最新的view
	 */
	public View isNetWork(){
		isWifi = getWifi();
		isNetWork = getNetWork();
		Logger.i("isWifi >>> " + isWifi + " isNetWork >>>" + isNetWork);
		
		// The error page shows only when both checks fail; for example isWifi false with isNetWork
		// true takes the else branch.
		if (!isWifi && !isNetWork) {
			mLlLinkError.setVisibility(View.VISIBLE);
			return mBaseView;
		}else{
			if(isAddXML){
				// Inflating uses mActivity, so onAttach must have run; clearing isAddXML after
				// adding keeps later calls from adding the layout a second time.
				View view = View.inflate(mActivity, mResource, null);
				mLlBase.addView(view);
				isAddXML = false;
			}
		
			mLlLinkError.setVisibility(View.GONE);
			// The listener runs on every connected call, not only the first, so data reloads after
			// each successful check.
			if(mRefresh != null){
				mRefresh.refresh();
			}
			return mLlBase;
		}
	}
	
	/**
	 * 设置网络连接改变后刷新数据的监听器
	 */
	public void setRefreshListener(RefreshListener listener){
		mRefresh = listener;
	}
	
}
