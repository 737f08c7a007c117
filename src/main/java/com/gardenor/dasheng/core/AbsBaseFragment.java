/*
 * Puts a title bar on the no-title base fragment by returning a layout that contains one. The
 * superclass onCreate calls initBaseView, which looks up the bar's views and routes taps on the
 * left and right areas to onTopLeftClicked and onTopRightClicked; any other id goes on to the
 * superclass onClick. The initTitle overloads combine private setters that skip null arguments, so
 * each overload changes only the parts it is given. mShowTitle keeps the title bar's visibility,
 * so a value set before the views exist is applied once initBaseView runs.
 */
package com.gardenor.dasheng.core;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.widget.MsgView;
import com.gardenor.dasheng.R;

/**
 * fragment的基类，所有的fragment都应该继承该类
 * @see AbsNoTitleBaseFragment
 */
public class AbsBaseFragment extends AbsNoTitleBaseFragment implements View.OnClickListener {
		
	private TextView mTvLeft;// 左边文本
	private TextView mTvRight;// 右边文本
	private TextView mTvTitle;// title文本
	private ImageView mIvLeft;// 左边图片
	private ImageView mIvRight;// 右边图片
	private View mLeft;// 左边
	private View mRight;// 右边
	private View mTitleLayout;
	private MsgView mMsgView;
	
	private boolean mShowTitle = true;

	@Override
	protected void initBaseView() {
		super.initBaseView();
		// super.initBaseView has just inflated getLayoutResource(), which here is
		// R.layout.activity_base, so every lookup below expects that layout to hold these ids.
		mTitleLayout = mBaseView.findViewById(R.id.def_title);
		mLeft = mBaseView.findViewById(R.id.left);
		mRight = mBaseView.findViewById(R.id.right);
		mTvLeft = (TextView) mBaseView.findViewById(R.id.tv_left);
		mIvLeft = (ImageView) mBaseView.findViewById(R.id.iv_left);
		mIvRight = (ImageView) mBaseView.findViewById(R.id.iv_right);
		mTvRight = (TextView) mBaseView.findViewById(R.id.tv_right);
		mTvTitle = (TextView) mBaseView.findViewById(R.id.tv_title);
		// The unread-message badge is looked up inside the title layout, not the whole frame.
		mMsgView = (MsgView) mTitleLayout.findViewById(R.id.new_msg_view);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		// Applies a visibility chosen before the views existed. Until this point setShowTitle
		// could only store the flag.
		setShowTitle(mShowTitle);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	/**
	 * 获取左边文本的view，通过该方法设置左边的文本，颜色，背景等属性
	 */
	public TextView getTopLeftView() {
		return mTvLeft;
	}

	/**
	 * 获取右边文本的view，通过该方法设置右边的文本，颜色，背景等属性
	 */
	public TextView getTopRightView() {
		return mTvRight;
	}

	@Override
	public void onClick(View v) {
		// Only the two title-bar areas are handled here.
		switch (v.getId()) {
			case R.id.left:
				onTopLeftClicked();
				break;
			case R.id.right:
				onTopRightClicked();
				break;
			default:
				// Other ids, such as the link-error layout's, reach the base onClick, which calls
				// doRefresh.
				super.onClick(v);
				break;
		}
	}

	/**
	 * 左边按钮点击的事件处理
	 */
	protected void onTopLeftClicked() {

	}

	/**
	 * 右边按钮点击的事件处理
	 */
	protected void onTopRightClicked() {

	}

	/**
	 * 自定义标题栏,只初始化左边图标和中间文本
	 * 
	 * @param leftDrawable
	 * @param title
	 */
	protected void initTitle(Drawable leftDrawable, String title) {
		// A null drawable or title leaves that part of the bar as it is, because each setter
		// checks its argument.
		setTopLeftDrawable(leftDrawable);
		setTitle(title);
	}

	/**
	 * 自定义标题栏,初始化左边文本，中间文本和右边文本
	 * 
	 * @param leftText 左文本
	 * @param title 标题
	 * @param rightText
	 */
	protected void initTitle(String leftText, String title, String rightText) {
		setTopLeftText(leftText);
		setTitle(title);
		setTopRightText(rightText);
	}
	
	/**
	 * 自定义标题栏,只初始化左边图标，中间文本和右边文本
	 * 
	 * @param leftDrawable 左图标
	 * @param title 标题
	 * @param rightText
	 */
	protected void initTitle(Drawable leftDrawable, String title, String rightText) {
		setTopLeftDrawable(leftDrawable);
		setTitle(title);
		setTopRightText(rightText);
	}
	
	/**
	 * 自定义标题栏,只初始化中间文本和右边按钮
	 * 
	 * @param centerText
	 * @param rightDrawable
	 */
	protected void initTitle(String centerText, Drawable rightDrawable) {
		setTitle(centerText);
		setTopRightDrawable(rightDrawable);
	}
	
	/**
	 * 自定义标题栏,只初始化左边图标，中间文本和右边按钮
	 * 
	 * @param leftDrawable
	 * @param centerText
	 * @param rightDrawable
	 */
	protected void initTitle(Drawable leftDrawable, String centerText, Drawable rightDrawable) {
		setTopLeftDrawable(leftDrawable);
		setTitle(centerText);
		setTopRightDrawable(rightDrawable);
	}
	
	/**
	 * Title-bar setup for main screens: the text views are hidden and the image views shown with
	 * the given resources. The title is set without the null check or colour change that setTitle
	 * applies.
	 */
	protected void initForMain(int leftRes, String title, int rightRes) {
		if (mTvLeft != null)
			mTvLeft.setVisibility(View.GONE);
		if (mIvLeft != null) {
			mIvLeft.setVisibility(View.VISIBLE);
			mIvLeft.setImageResource(leftRes);
		}
		mTvTitle.setText(title);
		if (mTvRight != null)
			mTvRight.setVisibility(View.GONE);
		if (mIvRight != null) {
			mIvRight.setVisibility(View.VISIBLE);
			mIvRight.setImageResource(rightRes);
		}
		

		// A rightRes of 0 means no right icon. It was made visible above, so it is hidden again
		// here.
		if (rightRes == 0) {
			mIvRight.setVisibility(View.GONE);
		}
		
		// Unlike the initTitle overloads, this also replaces the bar's background with the skin
		// colour.
		mTitleLayout.setBackgroundResource(R.color.skin_main_color);
	}
	
	/**
	 * Shows or hides the badge found in initBaseView. It must not run before initBaseView, because
	 * mMsgView is unset until then.
	 */
	protected void showMainNewMsg(boolean isShow) {
		if (isShow) 
			mMsgView.setVisibility(View.VISIBLE);
		else 
			mMsgView.setVisibility(View.GONE);
	}

	/**
	 * 自定义标题栏,只初始化所有
	 * 
	 * @param leftText
	 * @param leftDrawable
	 * @param centerText
	 * @param rightText
	 * @param rightDrawable
	 */
	protected void initTitle(String leftText, Drawable leftDrawable, String centerText, String rightText,
			Drawable rightDrawable) {
		setTopLeftText(leftText);
		setTopLeftDrawable(leftDrawable);
		setTitle(centerText);
		setTopRightText(rightText);
		setTopRightDrawable(rightDrawable);
	}
	
	/**
	 * Always stores the flag. The view changes only if the title layout has already been looked
	 * up.
	 */
	protected void setShowTitle(boolean showTitle) {
		mShowTitle = showTitle;
		if (mTitleLayout != null)
			mTitleLayout.setVisibility(showTitle ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置左边按钮的文本
	 * 
	 * @param leftText
	 */
	private void setTopLeftText(String leftText) {
		// A null text keeps the current left text, so overloads can pass null to skip it.
		if (leftText != null) {
			mTvLeft.setText(leftText);
		}
	}

	/**
	 * 设置左边按钮的背景图
	 * 
	 * @param leftDrawable
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void setTopLeftDrawable(Drawable leftDrawable) {
		// instanceof is false for null, so a null drawable leaves the background alone. The
		// drawable becomes the text view's background; the image view is not touched.
		if (leftDrawable instanceof Drawable) {
			mTvLeft.setBackgroundDrawable(leftDrawable);
		}

	}

	/**
	 * 设置标题栏的titile
	 * 
	 * @param title
	 */
	protected void setTitle(String title) {
		if (title != null) {
			// Each non-null title also resets the colour to opaque dark grey (ARGB 0xff1e1e1e).
			mTvTitle.setTextColor(0xff1e1e1e);
			mTvTitle.setText(title);
		}
	}

	/**
	 * 设置右边按钮的文本
	 * 
	 * @param rightText
	 */
	private void setTopRightText(String rightText) {
		// Same null rule as the left text.
		if (rightText != null) {
			mTvRight.setText(rightText);
		}
	}

	/**
	 * 设置右边按钮的背景图
	 * 
	 * @param rightDrawable
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setTopRightDrawable(Drawable rightDrawable) {
		// Same null rule as the left drawable: a null argument leaves the right text view's
		// background unchanged.
		if (rightDrawable instanceof Drawable) {
				mTvRight.setBackgroundDrawable(rightDrawable);
		}
	}
	
	public View getTitleLayout() {
		return mTitleLayout;
	}
	
	@Override
	protected int getLayoutResource() {
		// Overrides the no-title layout so super.initBaseView inflates the frame that has the
		// title bar.
		return R.layout.activity_base;
	}
}
