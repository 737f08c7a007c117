/*
 * Builds an overlay for an open-class page with a top bar, page arrows, a bottom toolbar and a
 * reserve button, and turns taps on them into integer codes for a PositionCallback. setLayout
 * picks what shows: 1001 only the top bar over a see-through, click-through background; 1002
 * arrows and bottom bar; 1003 the reserve button, both over a dim background. Shown controls hide
 * themselves: setControlsVisible posts AUTO_HIDE with a three-second delay, handleMsg starts a
 * fade, and the fade's end sets the overlay to GONE. A tap on the dim background hides it at once.
 */
package com.gardenor.ac.openclass.frag.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.ac.openclass.listener.PositionCallback;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.AnimationFactory;
import com.gardenor.dasheng.util.WeakHandler;

/**
 * 叠加图层
 */
public class OpenClasslayerView extends RelativeLayout implements View.OnClickListener, WeakHandler.MessageListener {

	/** 顶部工具条 */
	private View topBar;
	/** 顶部工具条的标题 */
	private TextView titleView;
	/** 顶部工具条返回按钮 */
	private View backButton;
	/** 顶部工具条的分享按钮 */
	private ImageView shareButton;
	/** 底部工具条 */
	private View bottomBar;
	/** 左箭头 */
	private ImageView leftArrow;
	/** 右箭头 */
	private ImageView rightArrow;
	/** 底部工具条的页数输入栏 */
	private ImageView gotoPageButton;
	/** 底部工具条后置摄像头开关 */
	private ImageView videoButton;
	/** 底部工具条全屏开关*/
	private ImageView fullScreenButton;
	/** 底部工具条页数显示 */
	private TextView pageNumberView;
	/** 预定按钮 */
	private TextView reserveButton;

	/**
	 * With no callback set, taps on controls do nothing, though background taps still hide the
	 * overlay.
	 */
	private PositionCallback callback;

	/**
	 * Last value passed to setControlsVisible; handleMsg skips the fade when it is false and
	 * toggleVisible flips it.
	 */
	private boolean visible = false;

	/**
	 * Built on the first fadeOut and reused afterwards.
	 */
	private Animation fadeAnimation;

	/**
	 * handleMsg reacts to the AUTO_HIDE messages posted here.
	 */
	private final WeakHandler handler = new WeakHandler(this);

	public OpenClasslayerView(@Nullable Context context) {
		super(context);
		init(context);
	}

	/**
	 * Adds the top bar, left arrow, right arrow, bottom bar and reserve button in that order, so
	 * later children draw above earlier ones, then starts in mode 1001.
	 */
	@SuppressWarnings("deprecation")

	private void init(Context context) {

		// The overlay's own id sends a tap on its background to the tag_seventh case in onClick.
		setId(R.id.tag_seventh);

		//顶部工具条
		topBar = View.inflate(context, R.layout.activity_openclass_top_bar, this);
		// Inflating with this as root adds the bar's views to the overlay and returns the overlay
		// itself, so topBar is this view and these lookups search the whole overlay.
		backButton = topBar.findViewById(R.id.iv_call_pdf_back);
		titleView = (TextView) topBar.findViewById(R.id.tv_call_pdfname);
		shareButton = (ImageView) topBar.findViewById(R.id.iv_open_class_top_share);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		//左箭头
		leftArrow = new ImageView(context);
		leftArrow.setId(R.id.tag_first);
		leftArrow.setImageResource(R.drawable.openclass_left_arrow_white);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(DisplayUtil.dip2px(context, 3), 0, 0, 0);
		// 10 dp padding on every side widens the arrows' touch area beyond the image.
		int pading = DisplayUtil.dip2px(context, 10);
		leftArrow.setPadding(pading, pading, pading, pading);
		leftArrow.setLayoutParams(params);
		leftArrow.setOnClickListener(this);
		this.addView(leftArrow);

		//右箭头
		rightArrow = new ImageView(context);
		rightArrow.setId(R.id.tag_secend);
		rightArrow.setImageResource(R.drawable.openclass_right_arrow_white);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		params1.setMargins(0, 0, DisplayUtil.dip2px(context, 3), 0);
		rightArrow.setPadding(pading, pading, pading, pading);
		rightArrow.setLayoutParams(params1);
		rightArrow.setOnClickListener(this);
		this.addView(rightArrow);

		//底部工具条
		bottomBar = View.inflate(context, R.layout.open_class_pdf_bottom, null);
		// With a null root the inflated bar comes back unattached and its XML layout params are
		// dropped, so params2 below pins it to the bottom.
		gotoPageButton = (ImageView) bottomBar.findViewById(R.id.iv_goto_page);
		gotoPageButton.setOnClickListener(this);
		videoButton = (ImageView) bottomBar.findViewById(R.id.iv_open_video);
		videoButton.setOnClickListener(this);
		fullScreenButton = (ImageView) bottomBar.findViewById(R.id.iv_full_screen);
		fullScreenButton.setOnClickListener(this);
		pageNumberView = (TextView) bottomBar.findViewById(R.id.tv_pageNumber);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBar.setLayoutParams(params2);
		this.addView(bottomBar);

		//预定按钮
		reserveButton = new TextView(context);
		reserveButton.setId(R.id.tag_third);
		reserveButton.setBackgroundResource(R.drawable.btn_bg_enter_class);
		reserveButton.setText("预约课程");
		reserveButton.setGravity(Gravity.CENTER);
		// Hidden until setLayout(1003) shows it.
		reserveButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.CENTER_IN_PARENT);
		reserveButton.setLayoutParams(params3);
		int padding = DisplayUtil.dip2px(context, 14);
		reserveButton.setPadding(padding, 0, padding, 0);
		reserveButton.setTextSize(14);
		reserveButton.setTextColor(0xff1e1e1e);
		this.addView(reserveButton);
		reserveButton.setOnClickListener(this);

		setLayout(1001);
	}

	/**
	 * Any value other than 1001, 1002 or 1003 only makes the overlay and top bar visible and
	 * leaves every other child as it was.
	 */
	public void setLayout(int layout) {
		this.setVisibility(View.VISIBLE);
		topBar.setVisibility(View.VISIBLE);
		switch (layout) {
			case 1001:
				// Drops what 1002 or 1003 set: the pending auto-hide, the dim background and the
				// tap-to-hide.
				cancelHide();
				this.setBackgroundResource(0);
				this.setOnClickListener(null);
				// setOnClickListener makes a view clickable even when given null, so clickable is
				// cleared here to let touches reach the views beneath.
				this.setClickable(false);
				reserveButton.setVisibility(View.GONE);
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				break;
			case 1002:
				reserveButton.setVisibility(View.GONE);
				this.setBackgroundColor(0xB3000000);
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				// Starts the three-second auto-hide.
				setControlsVisible(true);
				// Registering the listener also makes the dim background take touches, so taps
				// hide the overlay instead of reaching the page below.
				this.setOnClickListener(this);
				break;
			case 1003:
				this.setBackgroundColor(0xB3000000);
				reserveButton.setVisibility(View.VISIBLE);
				leftArrow.setVisibility(View.GONE);
				rightArrow.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				setControlsVisible(true);
				this.setOnClickListener(this);
				break;
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setPage(String pageString) {
		pageNumberView.setVisibility(View.VISIBLE);
		pageNumberView.setText(pageString);
	}

	public void setVideoShowing(boolean isShowing) {
		if (videoButton != null) {
			videoButton.setImageResource(isShowing ? R.drawable.openclass_camera_close_default : R.drawable.openclass_camera_default);
		}
	}
	 /**
	  * 隐藏或者显示左右箭头
	  * 	@param isHide  true 隐藏左右箭头    false显示左右箭头
	  */
    public void setArrowsVisible(boolean isHide){
		if(isHide) {
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
    }

	/**
	 * Codes sent: left 0, right 1, reserve 2, back 3, share 4, go-to-page 5, video 6, full screen
	 * 7; the overlay itself and any other id hide the controls.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_call_pdf_back:
				if (callback != null) {
					callback.call(3);
				}
				break;
			case R.id.iv_open_class_top_share:
				if (callback != null) {
					callback.call(4);
				}
				break;
			case R.id.tag_first:
				if (callback != null) {
					callback.call(0);
				}
				break;
			case R.id.tag_secend:
				if (callback != null) {
					callback.call(1);
				}
				break;
			case R.id.tag_third:
				if (callback != null) {
					callback.call(2);
				}
				break;
			case R.id.iv_goto_page:
				if (callback != null) {
					callback.call(5);
				}
				break;
			case R.id.iv_full_screen:
				if (callback != null) {
					callback.call(7);
				}
				break ;
			case R.id.iv_open_video:
				if (callback != null) {
					callback.call(6);
				}
				break;
			case R.id.tag_seventh:
			default:
				setControlsVisible(false);
				break;
		}
	}

	public void setCallback(PositionCallback callback) {
		this.callback = callback;
	}

	public void toggleVisible() {
		setControlsVisible(!visible);
	}

	/**
	 * Each show posts one more delayed message without removing earlier ones, and handleMsg drops
	 * the rest when the first arrives. Example: shown at 0 s and again at 2 s, the fade starts at
	 * 3 s. Hiding removes every pending message, so the next show waits a fresh 3000 ms.
	 */
	public void setControlsVisible(boolean visible) {
		this.visible = visible;
		if (visible) {
			this.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(AUTO_HIDE, 3000);
		} else {
			handler.removeMessages(AUTO_HIDE);
			this.setVisibility(View.GONE);
		}
	}

	private void fadeOut() {
		if (getContext() == null) {
			return;
		}
		// The listener turns the end of the fade into a full hide.
		if (fadeAnimation == null) {
			fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_class_buttons_alpha);
			fadeAnimation.setAnimationListener(new AnimationFactory() {
				@Override
				public void onAnimationEnd(Animation animation) {
					setControlsVisible(false);
				}
			});
			fadeAnimation.setInterpolator(new LinearInterpolator());
		}
		startAnimation(fadeAnimation);
	}

	/**
	 * A message that arrives after the controls were already hidden is ignored.
	 */
	@Override
	public void handleMsg(Message message) {
		switch (message.what) {
			case AUTO_HIDE:
				if (!visible) {
					return;
				}
				// Clears any later AUTO_HIDE so one fade does not start another.
				handler.removeMessages(AUTO_HIDE);
				fadeOut();
				break;
		}
	}

	/**
	 * Stops a pending hide and a running fade, but leaves the overlay shown and visible unchanged.
	 */
	public void cancelHide() {
		handler.removeMessages(AUTO_HIDE);
		clearAnimation();
	}

	/**
	 * Message code for the delayed hide, posted and handled only in this class.
	 */
	private static final int AUTO_HIDE = 12;

	/**
	 * Removes the view from any earlier parent first, because a view can have only one, then fills
	 * the new container.
	 */
	public void attachTo(ViewGroup container) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (getParent() != null) {
			ViewGroup parent = ((ViewGroup) getParent());
			parent.removeView(this);
		}
		container.addView(this, params);
	}

	/**
	 * Needs an Activity context. It detaches the overlay only when it is a direct child of the
	 * decor view; for a view elsewhere, removeView finds no child and does nothing.
	 */
	public void removeFromWindow() {
		Window window = ((Activity) getContext()).getWindow();
		ViewGroup content = (ViewGroup) window.getDecorView();
		content.removeView(this);
	}

}
