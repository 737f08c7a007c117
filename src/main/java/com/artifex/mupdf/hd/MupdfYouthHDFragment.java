/*
 * Extends the chat fragment with a star reward animation. init inflates the rating stub and adds
 * margins, padding and a background to its StarView. onNewStarArrival either sets the count
 * directly or, for a positive count, inflates the star overlay on first use, loads its four
 * animations once and plays them. When the star fade ends, startToTop slides the star image from
 * its own center to the target star's center in StarView. A WeakHandler message 500 ms later sets
 * the new count, clears the animations and hides the overlay.
 */
package com.artifex.mupdf.hd;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardenor.dasheng.community.share.AnimationFactory;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.view.StarView;

public class MupdfYouthHDFragment extends MupdfHDFragment implements WeakHandler.MessageListener{

	private static final String TAG = MupdfYouthHDFragment.class.getSimpleName();
	
	private static final int MSG_STAR = 3001;

	/**
	 * Latest star count, used both as the index of the target star and as the final count shown.
	 */
	private int mNum = 0;// 用户获取星星数量
	private boolean showStarAnimView = true;// 显示星星动画的根View
	private View mRatingView; // ratingbar的根View
	private ViewStub mRatingStub;// Ratingbar的占位符
	private StarView mStarView;// 星星
	private ImageView mIvLongLight;// 长光
	private ImageView mIvOuterCircle;// 外圈光点
	private ImageView mIvInnerCircle;// 内圈光点
	private ImageView mIvStar;// 天上星星图片
	private View mLayoutPdfXing;
	private ViewStub mViewPdfXing;
	private Animation mInnerCircleAnim;
	private Animation mOuterCircleAnim;
	private Animation mLineLightAnim;
	private Animation mStarFadeAnim;
	
	/**
	 * Posts MSG_STAR back to handleMsg after the star flight.
	 */
	private final WeakHandler mUIHandler = new WeakHandler(this);

	@Override
	public void init() {
		super.init();
		// Ratingbar占位符
		mRatingStub = (ViewStub) mBaseView.findViewById(R.id.youth_ratingbar_stub);
		// A ViewStub inflates only once, so the inflated view is kept and reused.
		if (mRatingView == null) {
			mRatingView = mRatingStub.inflate();
		}
		mStarView = (StarView) mRatingView.findViewById(R.id.view_star);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStarView
			.getLayoutParams();
		// Converts dp to pixels: 5 dp vertical margins, then 10 dp horizontal and 8 dp vertical
		// padding.
		int top = DisplayUtil.dpToPx(5.0F);
		int bottom = DisplayUtil.dpToPx(5.0F);
		params.topMargin = top;
		params.bottomMargin = bottom;
		mStarView.setLayoutParams(params);
		int leftPadding = DisplayUtil.dpToPx(10.0F);
		int rightPadding = DisplayUtil.dpToPx(10.0F);
		int topPadding = DisplayUtil.dpToPx(8.0F);
		int bottomPadding = DisplayUtil.dpToPx(8.0F);
		mStarView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding); 
		mStarView.setBackgroundResource(R.drawable.btn_write_line);
		
		
		// 星星加载动画
		mViewPdfXing = (ViewStub) mBaseView.findViewById(R.id.mupdf_youth_xing);

	}
	
	@Override
	public void onNewStarArrival(int num, boolean onlyShow) {
		mNum = num;
		// onlyShow sets the count without animation. Otherwise only a positive count animates, and
		// 0 or below just stores mNum.
		if (onlyShow) {
			mStarView.setCurrentStar(num);
		} else {
			if (num > 0) {// UI显示--->星星数量动画
				initStarView();
				startAnimStar();// 开始星星加载动画
			}
		}

	}

	private void initStarView() {
		// The overlay and its animations are created once, on the first star, and reused after
		// that.
		if (mLayoutPdfXing == null) {
			mLayoutPdfXing = mViewPdfXing.inflate();
			mLayoutPdfXing.setOnClickListener(this);
			mIvLongLight = (ImageView) mLayoutPdfXing
				.findViewById(R.id.iv_line_light);
			mIvOuterCircle = (ImageView) mLayoutPdfXing
				.findViewById(R.id.iv_circle_outer);
			mIvInnerCircle = (ImageView) mLayoutPdfXing
				.findViewById(R.id.iv_circle_inner);
			mIvStar = (ImageView) mLayoutPdfXing
				.findViewById(R.id.iv_star);
			loadingAnim();
		}

		mLayoutPdfXing.setVisibility(View.VISIBLE);

		showStarAnimView(true);

	}

	private void startAnimStar() {
		// Type 1 clears any running animations but keeps the overlay visible, so a new round
		// starts from a clean state.
		stoptAnimStar(1);
		mIvLongLight.startAnimation(mLineLightAnim);
		mIvOuterCircle.startAnimation(mOuterCircleAnim);
		mIvInnerCircle.startAnimation(mInnerCircleAnim);
		mIvStar.startAnimation(mStarFadeAnim);
	}

	private void loadingAnim() {

		mStarFadeAnim = AnimationUtils.loadAnimation(mActivity,
			R.anim.youth_star_fade);
		// When the star fade ends, the star flies to the rating bar.
		mStarFadeAnim.setAnimationListener(new AnimationFactory() {

			@Override
			public void onAnimationEnd(
					Animation animation) {
				super.onAnimationEnd(animation);
				startToTop();
			}
		});
		mInnerCircleAnim = AnimationUtils.loadAnimation(mActivity,
			R.anim.youth_inner_circle);
		mOuterCircleAnim = AnimationUtils.loadAnimation(mActivity,
			R.anim.youth_outer_circle);
		mLineLightAnim = AnimationUtils.loadAnimation(mActivity,
			R.anim.youth_line_light);

	}

	private void showStarAnimView(boolean show) {
		mIvLongLight.setVisibility(show ? View.VISIBLE : View.GONE);
		mIvOuterCircle.setVisibility(show ? View.VISIBLE : View.GONE);
		mIvInnerCircle.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void stoptAnimStar(int type) {
		if (type == 0) {
			mLayoutPdfXing.setVisibility(View.GONE);
		}
		mIvLongLight.clearAnimation();
		mIvOuterCircle.clearAnimation();
		mIvInnerCircle.clearAnimation();
		mIvStar.clearAnimation();
	}

	private void startToTop() {
		showControlButtons(true);
		int[] startLoc = new int[2];
		mIvStar.getLocationOnScreen(startLoc);
		int width = mIvStar.getWidth();
		int height = mIvStar.getHeight();
		
		int[] endLoc = new int[2];
		// 定义接收星星动画的目标View的左上角坐标
		mStarView.getLocationOnScreen(endLoc);
		int[] offset = new int[2];
		mStarView.getStarCenter(mNum, offset);
		Log.d(TAG, "startLoc[0]=" + startLoc[0] + "---endLoc[0]=" + endLoc[0] + "---startLoc[1]=" + startLoc[1] + "---endLoc[1]=" + endLoc[1]);
		// Start is the center of mIvStar, and the end is StarView's top-left corner plus the
		// center offset of star mNum. For example, startLoc (100, 200) with a 40x40 star gives
		// (120, 220). With endLoc (300, 50) and offset (30, 15), the end is (330, 65) and the
		// slide is (210, -155).
		int startX = startLoc[0] + width / 2;
		int startY = startLoc[1] + height / 2;
		int endX = endLoc[0] + offset[0];
		int endY = endLoc[1] + offset[1];
		Log.d(TAG, "startX=" + startX + "---startY=" + startY + "---endX=" + endX + "---endY=" + endY);
		Animation starAnim = AnimationFactory.createSlideAnimation(endX - startX, endY - startY, null);
		mIvStar.startAnimation(starAnim);
		// After 500 ms, handleMsg finishes the round.
		mUIHandler.sendEmptyMessageDelayed(MSG_STAR, 500);
	}

	@Override
	public void handleMsg(Message msg) {
		// Skipped once the activity is finishing, so views are not touched during teardown.
		if(msg!=null && !mActivity.isFinishing()){
			switch (msg.what) {
			case MSG_STAR:
				// Drops any MSG_STAR messages still queued, so the final step runs once for this
				// round.
				mUIHandler.removeMessages(MSG_STAR);
				mStarView.setCurrentStar(mNum);
				// Type 0 also hides the overlay, and the following call hides the light and circle
				// images ready for the next star.
				stoptAnimStar(0);
				showStarAnimView(false);
				break;

			default:
				break;
			}
		}
	}
}
