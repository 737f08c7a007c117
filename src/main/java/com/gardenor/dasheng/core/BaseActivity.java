/*
 * Base screen class that registers each activity with the application's activity manager in
 * onCreate and removes it in onDestroy. initLayout inflates a shared frame holding a title bar and
 * a connection error view, wires its clicks to onClick, and then isNetWork decides whether to show
 * the error view or inflate the subclass layout into the frame. initLayout must run before
 * initTitle or isNetWork, since both use views it creates, and a RefreshListener set before
 * isNetWork is notified after the content is added. It also offers a loading animation and
 * releases mMediaPlayer on every onPause.
 */
package com.gardenor.dasheng.core;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.activity.AfastActivity;
import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.core.app.MainApplication;

@SuppressLint("NewApi")
public class BaseActivity extends AfastActivity implements View.OnClickListener {

	/** 加载接口失败提示 */
	public View mLlLinkError;

	/** 标题左侧钮 */
	public View ll_left;
	/** 标题右侧钮 */
	public View ll_right;
	/** 标题 左侧文字提示 */
	public TextView mTvLeft;
	/** 标题文本提示 */
	public TextView mTvTitle;
	/** 标题右侧文字提示 */
	public TextView mTvRight;
	/**
	 * Container inside the shared frame that receives the subclass layout and is returned by
	 * initLayout and isNetWork.
	 */
	public ViewGroup mLlBase;
	/**
	 * Snapshot of connectivity, taken in onCreate and refreshed by every isNetWork call; not
	 * updated on its own afterwards.
	 */
	public boolean isNetWork;
	public boolean isWifi;

	private View mView;
	/**
	 * Layout id given to initLayout and inflated in isNetWork; 0 until initLayout has been called.
	 */
	private int mResource;

	/**
	 * Owned by subclasses; released and cleared by stopMediaPlayer, which runs on every onPause.
	 */
	protected MediaPlayer mMediaPlayer = null;

	// 网络异常刷新界面的时候才需要
	public RefreshListener mRefresh;

	/**
	 * Set by StartLoadingAnim and read by StopLoadingAnim, which treats null as nothing to stop.
	 */
	private AnimationDrawable mAnimLoding;

	private MainApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the application class to be MainApplication; any other application class
		// throws ClassCastException here.
		app = (MainApplication) getApplication();
		app.getActivityManager().pushActivity(this);

		this.isWifi = getWifi();
		this.isNetWork = getNetWork();
	}

	public boolean getNetWork() {
		return NetUtil.isNetworkAvailable(BaseActivity.this);
	}

	public boolean getWifi() {
		return NetUtil.isWIFIConnection(BaseActivity.this);
	}

	@Override
	public void setLayout() {

	};

	/**
	 * 开始加载基本信息做数据处理
	 */
	@Override
	public void init() {
	}

	/**
	 * 初始化布局完成勿忘重写重要方法init()
	 * 
	 * @param layoutResID
	 * @return
	 */
	public View initLayout(int layoutResID) {
		// Order matters: initView creates the views that setListener attaches to, and mResource
		// must be stored before isNetWork, which inflates it.
		this.initView();
		this.setListener();
		this.mResource = layoutResID;
		return this.isNetWork();
	}

	/**
	 * Inflated with a null parent, so the frame is not attached to any window here; mView is kept
	 * only to look up its children.
	 */
	private void initView() {
		this.mView = View.inflate(BaseActivity.this, R.layout.activity_base,
				null);
		this.mLlBase = (ViewGroup) this.mView.findViewById(R.id.ll_base);
		this.mLlLinkError = this.mView.findViewById(R.id.link_error);// 连接错误
		this.ll_left = this.mView.findViewById(R.id.left);
		this.ll_right = this.mView.findViewById(R.id.right);
		this.mTvLeft = (TextView) this.mView.findViewById(R.id.tv_left);
		this.mTvRight = (TextView) this.mView.findViewById(R.id.tv_right);
		this.mTvTitle = (TextView) this.mView.findViewById(R.id.tv_title);
	}

	private void setListener() {
		// All three clicks go to onClick, which does nothing in this class, so subclasses must
		// override it to react.
		this.mLlLinkError.setOnClickListener(this);
		this.ll_left.setOnClickListener(this);
		this.ll_right.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the activity from the manager before the framework teardown in super.onDestroy,
		// mirroring the push in onCreate.
		app.getActivityManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 左: 图片 中: 字符串文字
	 */
	public void initTitle(Drawable left, String title) {
		isLdraw(left);
		isTitle(title);
	}

	/**
	 * 左: 字符串文字 中: 字符串文字 右:字符串文字
	 */
	public void initTitle(String left, String title, String right) {
		isLstr(left);
		isTitle(title);
		isRstr(right);
	}

	/**
	 * 左: 图片 中: 字符串文字 右:字符串文字
	 */
	public void initTitle(Drawable left, String title, String right) {
		isLdraw(left);
		isTitle(title);
		isRstr(right);
	}

	/**
	 * 中: 字符串文字 右:图片
	 */
	public void initTitle(String title, Drawable right) {
		isTitle(title);
		isRdraw(right);
	}

	/**
	 * 左:图片 中: 字符串文字 右:图片
	 */
	public void initTitle(Drawable left, String title, Drawable right) {
		isLdraw(left);
		isTitle(title);
		isRdraw(right);
	}

	/**
	 * 左: 字符串文字和图片 中: 字符串文字 右:字符串文字和图片
	 */
	public void initTitle(String left, Drawable drawLeft, String title,
			String right, Drawable Drawright) {
		isLstr(left);
		isLdraw(drawLeft);
		isTitle(title);
		isRstr(right);
		isRdraw(Drawright);
	}

	/**
	 * 左 文字
	 * 
	 * @param left
	 */
	private void isLstr(String left) {
		if (left != null) {
			this.mTvLeft.setText(left);
		}

	}

	/**
	 * 左 图片
	 * 
	 * @param drawLeft
	 */
	@SuppressLint("NewApi")
	private void isLdraw(Drawable drawLeft) {
		// instanceof is false for null, so a null drawable leaves the current background
		// unchanged.
		if (drawLeft instanceof Drawable) {
			this.mTvLeft.setBackgroundDrawable(drawLeft);
		}

	}

	private void isTitle(String title) {
		if (title != null) {
			this.mTvTitle.setText(title);
		}

	}

	private void isRstr(String right) {
		if (right != null) {
			this.mTvRight.setText(right);

		}

	}

	private void isRdraw(Drawable drawRight) {
		if (drawRight instanceof Drawable) {
			this.mTvRight.setBackgroundDrawable(drawRight);
		}
	}

	// 默认更新网络监测
	public View isNetWork() {
		// Updates both cached flags before deciding, so callers can use this to re-check
		// connectivity, for example after the error view is clicked.
		this.isWifi = getWifi();
		this.isNetWork = getNetWork();
		Logger.i("dg", "isWifi >>> " + isWifi + " isNetWork >>>" + isNetWork);
		// The error view is shown only when both Wi-Fi and general network report unavailable; in
		// that case the subclass layout is not inflated and mRefresh is not called.
		if (!getWifi() && !isNetWork) {
			this.mLlLinkError.setVisibility(View.VISIBLE);
			return this.mLlBase;
		} else {
			// Each successful call inflates mResource again and appends it to mLlBase without
			// removing earlier children, so repeated successful calls stack copies of the layout.
			View view = View.inflate(this, mResource, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			this.mLlBase.addView(view);
			this.mLlLinkError.setVisibility(View.GONE);
			// The refresh callback fires only on this success path, after the new content is in
			// place, so it can load data into it.
			if (this.mRefresh != null) {
				this.mRefresh.refresh();
			}
			return mLlBase;
		}
	}

	public void setRefreshListener(RefreshListener listener) {
		this.mRefresh = listener;
	}

	/**
	 * 功能描述：启动进度条动画
	 * 参数：relativeLayout  进度条动画所在的RelativeLayout,主要是用于控制显示或隐藏
	 * 返回值：void  
	 */
	public void StartLoadingAnim(RelativeLayout relativeLayout){
		// The image view is looked up through the activity's own content, so the current layout
		// must contain iv_loading_animation_list or the lookup returns null and the next calls on
		// it fail.
		relativeLayout.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.loading_dialog_rotate);
	    ImageView imageView = (ImageView)findViewById(R.id.iv_loading_animation_list);
	    operatingAnim.setInterpolator(new LinearInterpolator());
	    imageView.setImageResource(R.drawable.animation_list);
	    // The cast relies on animation_list being a frame animation drawable; the reference is
	    // kept so StopLoadingAnim can stop it.
	    mAnimLoding = (AnimationDrawable)imageView.getDrawable();
	    mAnimLoding.start();
	}
	
	/**
	 * 功能描述：停止进度条动画
	 * 参数：relativeLayout  进度条动画所在的RelativeLayout,主要是用于控制显示或隐藏
	 * 返回值：void  
	 */
	public void StopLoadingAnim(RelativeLayout relativeLayout){
		// Hides the layout only when an animation is actually running; if none was started the
		// layout keeps its current visibility.
		if(mAnimLoding != null && mAnimLoding.isRunning()){
			mAnimLoding.stop();
			relativeLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 功能描述：停止播放音频.
	 * 参数：No
	 * 返回值：void  
	 */
	protected void stopMediaPlayer()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			// Clearing the reference after release makes repeated calls, such as on each onPause,
			// do nothing.
			mMediaPlayer = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopMediaPlayer();
	}
}
