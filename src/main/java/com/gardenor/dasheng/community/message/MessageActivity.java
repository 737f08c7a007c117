/*
 * Notice-centre screen that shows a ReplayFragment and, from the top-right title button, a
 * full-screen popup offering to mark all notices read. Choosing that option stores an unread count
 * of zero, sets the changed flag and notifies the registered unread listeners. Each title click is
 * also logged as an analytics event. The activity itself handles clicks on both popup buttons, and
 * every click is then passed on to the base class.
 */
package com.gardenor.dasheng.community.message;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.data.MessageBean;
import com.gardenor.dasheng.fragment.course.ReplayFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 通知中心
 * 
 */
public class MessageActivity extends AbsBaseMessageActivity {

	private ReplayFragment mFragment;
	private PopupWindow mPopupWindow = null;

	@Override
	public void setLayout() {
		super.setLayout();
		// The screen declares that it does not need a network connection.
		this.setNeedNetwork(false);
		View root = initLayout(R.layout.message_activity);
		setContentView(root);
	}
	
	@Override
	public void init() {
		super.init();
		Drawable left = getResources().getDrawable(R.drawable.ic_back_black);
		Drawable right = getResources().getDrawable(R.drawable.title_message);
		initTitle(left, "通知中心", right);
		
		// The cast requires that the layout's fragment_msg slot holds a ReplayFragment; any other
		// fragment type throws ClassCastException.
		mFragment = (ReplayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_msg);
	}
	
	@Override
	protected void onTopLeftClicked() {
		super.onTopLeftClicked();
		MobclickAgent.onEvent(getApplicationContext(), "Schoolnotice", "返回");
	}
	
	@Override
	protected void onTopRightClicked() {
		super.onTopRightClicked();
		MobclickAgent.onEvent(getApplicationContext(), "Schoolnotice", "标记所有通知为已读");
		showSignMenu();
	}

	private void showSignMenu() {
		// The popup and its listeners and animations are set up only on the first call; later
		// calls reuse the same window.
		if (mPopupWindow == null) {
			View popupWindow_view = View.inflate(this,
					R.layout.class_popup_menu, null);
			Button clearButton = (Button) popupWindow_view
					.findViewById(R.id.btn_clear_cache);
			clearButton.setText("全部标记为已读");
			Button cancelButton = (Button) popupWindow_view
					.findViewById(R.id.bt_cancle);
			// Both buttons route to onClick below, which tells them apart by view id.
			clearButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			Animation fadeInAnimation = AnimationUtils.loadAnimation(this,
					R.anim.fade_in_yiyue);// 渐现动画
			popupWindow_view.startAnimation(fadeInAnimation);
			Animation bootomAnimation = AnimationUtils.loadAnimation(this,
					R.anim.push_bottom_in_yiyue);
			cancelButton.startAnimation(bootomAnimation);
			// Tapping the popup's root view, outside the buttons, dismisses it.
			popupWindow_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			mPopupWindow = new PopupWindow(this);
			mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			// A background is set together with focusable and outside-touchable so that touches
			// outside the content and the back key can dismiss the popup.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setContentView(popupWindow_view);
		}
		// Anchored to the title view with bottom gravity; because the window is full size, it
		// covers the screen.
		mPopupWindow.showAtLocation(this.mDefTitle, Gravity.BOTTOM, 0, 0);
		mPopupWindow.update();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_clear_cache:
			// Stores zero unread, sets the changed flag as the string "true", then calls every
			// registered listener with 1.
			MessageBean.saveUneadNum(0);
			MessageBean.saveIfUneadChanged("true");
			notifyCallback(1);
			
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			break;
		
		case R.id.bt_cancle:
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			break;
		}
		// Runs for every click, including the two popup buttons, after they are handled here.
		super.onClick(v);
	}
}
