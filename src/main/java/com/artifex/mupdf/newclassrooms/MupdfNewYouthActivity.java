/*
 * Adds a star reward display to the PDF classroom for a kids' class. initData builds a sound pool,
 * then fetches the star count with the getAppointStar task; its result comes back to onPostExecute
 * as request 1006. The first count goes straight onto the StarView. Each later positive count
 * inflates an overlay, plays the burst animations and a sound, then slides the star toward its
 * place in the StarView. MSG_STAR, 500 ms later, writes the count and hides the overlay. Back
 * press shows an exit dialog holding the count unless the count is zero or the account id is not
 * valid.
 */
package com.artifex.mupdf.newclassrooms;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardenor.ac.classroom.dialog.YouthExitDialog;
import com.gardenor.statistics.PageStatistics;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.AnimationFactory;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.socket.SockMagicResponse;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.view.StarView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public class MupdfNewYouthActivity extends MupdfNewActivity implements YouthExitDialog.ExitListener {

	/**
	 * Posted by startToTop 500 ms after the star starts flying; handleMsg then applies the count
	 * and hides the overlay.
	 */
	private static final int MSG_STAR = 3001;

	private ViewStub mRatingStub;// ratingbar
	private View mRatingView;
	private StarView mStarView;

	/**
	 * Sample ids returned by SoundPool.load, passed to play; the pool is built once in
	 * buildSoundPool and released in onDestroy.
	 */
	private int mSoundDingId;
	private int mSoundStarId;
	private SoundPool mSoundPool;

	/**
	 * Inflated only on the first mid-class star gain in initStarView; until then mLayoutPdfXing
	 * and the four image views are null, so stoptAnimStar and showStarAnimView must not run before
	 * it.
	 */
	private ViewStub mViewPdfXing;
	private View mLayoutPdfXing;

	// 星星动画
	private Animation mStarFadeAnim;
	// 星星内圈动画
	private Animation mInnerCircleAnim;
	// 闪动的光线
	private Animation mLineLightAnim;
	// 星星外圈动画
	private Animation mOuterCircleAnim;

	// 动画图片集合
	private ImageView mIvInnerCircle;
	private ImageView mIvLongLight;
	private ImageView mIvOuterCircle;
	private ImageView mIvStar;
	/**
	 * Last star count returned by the task; zero makes back press exit directly without the
	 * dialog.
	 */
	private int mNum = 0;
	// 退出提示框
	private YouthExitDialog mYouthDialog;
	/**
	 * True until the first task result, which is shown without animation.
	 */
	private boolean mFirstLoad = true;
	private boolean showStarAnimView = true;

	@Override
	protected void initViews() {
		super.initViews();
		// 星星组件
		mRatingStub = (ViewStub) mLayoutLayer.findViewById(R.id.youth_ratingbar_stub);
		// A ViewStub can be inflated only once, so the inflated view is kept and reused.
		if (mRatingView == null)
			mRatingView = mRatingStub.inflate();

		mStarView = (StarView) mRatingView.findViewById(R.id.view_star);
		int dimen = DisplayUtil.dpToPx(20.0F);
		mStarView.setPadding(dimen, dimen, dimen, dimen);

		// 天上飞的星星动画
		mViewPdfXing = (ViewStub) findViewById(R.id.mupdf_youth_xing);

		// Places the lesson name to the left of the star rating area so the two do not overlap.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLessonName.getLayoutParams();
		lp.addRule(RelativeLayout.LEFT_OF, R.id.youth_ratingbar_stub);
		mLessonName.setLayoutParams(lp);

	}

	@Override
	public void initData() {
		// 初始化音频库
		buildSoundPool();
		// The pool exists before super.initData and the first fetch, so later play calls in
		// onMagicMsgArrived and onPostExecute find mSoundPool set.
		super.initData();

		getAppointStar(AppConfig.classId);
	}

	@Override
	protected void showControlButtons(boolean show) {
		super.showControlButtons(show);
		// INVISIBLE rather than GONE keeps the star bar's space while the controls are hidden.
		mStarView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onMagicMsgArrived(SockMagicResponse.MagicResponseBean msgBean) {
		super.onMagicMsgArrived(msgBean);
		// Type 4 re-fetches the count, which may start the gain animation; type 5 only plays the
		// ding; other types are left to super.
		switch (msgBean.type) {
		case 4:
			// 更新星星数
			getAppointStar(AppConfig.classId);
			break;
		case 5:
			mSoundPool.play(mSoundDingId, 1, 1, 0, 0, 1);
			break;
		}
	}

	/**
	 * 初始化声音池
	 */
	private SoundPool buildSoundPool() {
		// Builds the pool only on the first call; later calls return the same pool.
		if (mSoundPool == null) {
			// Lollipop and later use the builder with media attributes; older versions use the
			// stream-type constructor; both allow 2 streams at once.
			if (ChatUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
				AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();

				mSoundPool = new SoundPool.Builder().setAudioAttributes(attr).setMaxStreams(2).build();
			} else {
				mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			}
			// Loading is asynchronous, so a play call made before loading finishes may produce no
			// sound.
			mSoundDingId = mSoundPool.load(this, R.raw.ding, 1);
			mSoundStarId = mSoundPool.load(this, R.raw.star, 1);
		}

		return mSoundPool;
	}

	// 刷新星星颗数
	private void getAppointStar(String classId) {
		// A new task per call; request id 1006 routes the result back to this activity's
		// onPostExecute.
		getAppointStar star = new getAppointStar(this, this, 1006);
		star.classId = classId;
		star.userId = AppConfig.userId;
		star.execute();
	}

	/**
	 * 关闭退出对话框
	 */
	private void closeYouthExitDlg() {
		// Any exception thrown while dismissing is swallowed.
		if (mYouthDialog != null)
			try {
				mYouthDialog.dismiss();
			} catch (Exception ex) {
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageStatistics.onEvent(this, "Class_1v1_kids_" + AppConfig.classId);
	}

	/**
	 * 显示退出提示框
	 * 
	 * @param num 星星数
	 */
	private void showYouthExitDlg(int num) {
		// 当Activity处于OnResume状态才显示弹窗
		if (mResumed) {
			// Created once and reused; showStars refreshes the count before each show.
			if (mYouthDialog == null) {
				mYouthDialog = new YouthExitDialog(this, this);
			}

			mYouthDialog.showStars(num);
			mYouthDialog.show();
		}
	}

	@Override
	public void onChoice(int type) {
		// 0 closes the dialog, 1 leaves the class; other values do nothing.
		switch (type) {
		case 0:// 取消
			closeYouthExitDlg();
			break;
		case 1:// 确定
			onExitClass();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "Juniorclassroom", "返回");
		// Example: mNum 3 with a valid account id shows the dialog with 3 stars; mNum 0 falls
		// through to the normal back behaviour.
		if (mNum == 0 || !ChatUtils.isValid(AppConfig.accountId)) {
			super.onBackPressed();
		} else {
			MobclickAgent.onEvent(this, "Juniorclassroom", "出现展示获得星星数的退出弹窗");
			showYouthExitDlg(mNum);
		}
	}

	/**
	 * classId and userId must be set before execute; the result is delivered as request 1006
	 * through BaseAsyncTask's callback.
	 */
	public static class getAppointStar extends BaseAsyncTask<Void, Void, Integer> {
		public String classId, userId;

		public getAppointStar(Activity activity, BaseAsyncTask.TaskCallback callback, int reqId) {
			super(activity, callback, reqId);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// A JSON failure yields null, which keeps the previous count.
			try {
				return MyCourDao.getAppointStar(mAppContext, classId, userId);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	@Override
	public void onPostExecute(Object result, int reqId) {
		// Results arriving while the activity is finishing are dropped, so no views or sounds are
		// touched.
		if (isFinishing()) {
			return;
		}
		switch (reqId) {
		case 1006:
			// A null result leaves mNum and the StarView unchanged.
			if (result != null) {
				int num = (Integer) result;
				mNum = num;
				if (mFirstLoad) {
					mStarView.setCurrentStar(num);
					mFirstLoad = false;
				} else {
					// 如果是中途加分
					if (num > 0) {
						// The check compares only against zero, so any positive count after the
						// first load animates, even if it equals the previous one; zero updates
						// mNum without animating.
						initStarView();
						startAnimStar();
						// 播放声音提示
						mSoundPool.play(mSoundStarId, 1, 1, 0, 0, 1);
					}
				}
			}
			break;
		default:
			super.onPostExecute(result, reqId);
			break;
		}
	}

	private void initStarView() {
		// Inflation, view lookup and animation loading happen only on the first gain.
		if (mLayoutPdfXing == null) {
			mLayoutPdfXing = mViewPdfXing.inflate();
			mLayoutPdfXing.setOnClickListener(this);

			mIvLongLight = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_line_light);
			mIvOuterCircle = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_circle_outer);
			mIvInnerCircle = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_circle_inner);
			mIvStar = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_star);
			loadingAnim();
		}

		// Shown again on each gain because handleMsg sets the overlay to GONE through
		// stoptAnimStar(0).
		mLayoutPdfXing.setVisibility(View.VISIBLE);
		showStarAnimView(true);
	}

	/**
	 * 
	 * 启动获得的星星动画
	 */
	private void startAnimStar() {
		// Flag 1 clears any running burst without hiding the overlay, so a quick second gain
		// restarts the animations from the start.
		stoptAnimStar(1);
		mIvLongLight.startAnimation(mLineLightAnim);
		mIvOuterCircle.startAnimation(mOuterCircleAnim);
		mIvInnerCircle.startAnimation(mInnerCircleAnim);
		mIvStar.startAnimation(mStarFadeAnim);
	}

	/**
	 * 动画
	 */
	private void loadingAnim() {

		mStarFadeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.youth_star_fade);
		// When the fade finishes, the star flies to the StarView; the other three animations have
		// no listener.
		mStarFadeAnim.setAnimationListener(new AnimationFactory() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				startToTop();
			}
		});

		mInnerCircleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.youth_inner_circle);
		mOuterCircleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.youth_outer_circle);
		mLineLightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.youth_line_light);
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg == null || isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_STAR:
			// Drops any queued duplicates, so overlapping gains reset the view once.
			mUIHandler.removeMessages(MSG_STAR);
			// The StarView shows the new count only after the flight, so the star appears to land
			// in its place.
			mStarView.setCurrentStar(mNum);

			stoptAnimStar(0);
			showStarAnimView(false);
			break;
		default:
			super.handleMsg(msg);
			break;
		}
	}

	/**
	 * Flag 0 also hides the whole overlay; any other value only clears the animations.
	 */
	private void stoptAnimStar(int flag) {

		if (flag == 0) {
			mLayoutPdfXing.setVisibility(View.GONE);
		}

		mIvLongLight.clearAnimation();
		mIvOuterCircle.clearAnimation();
		mIvInnerCircle.clearAnimation();
		mIvStar.clearAnimation();
	}

	/**
	 * 显示与隐藏 闪耀的光线
	 */
	private void showStarAnimView(boolean isShow) {
		// mIvStar is not touched here; it stays visible until the overlay is hidden.
		mIvLongLight.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mIvOuterCircle.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mIvInnerCircle.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 星星升天
	 */
	private void startToTop() {
		// 显示控制按钮
		showControlButtons(true);

		// 获取开始位置
		int[] startLoc = new int[2];
		// Both points use screen coordinates, so the offset is the same in whatever parent mIvStar
		// sits.
		mIvStar.getLocationOnScreen(startLoc);
		int startWidth = mIvStar.getWidth();
		int startHeight = mIvStar.getHeight();

		// 获取目的地位置
		int[] endLoc = new int[2];
		// 获取星星相对屏幕的位置
		mStarView.getLocationOnScreen(endLoc);
		// 获取最后一颗星星动画的相对位置
		int position[] = new int[2];
		mStarView.getStarCenter(mNum, position);

		Log.d(TAG, "startLoc[0]=" + startLoc[0] + "---endLoc[0]=" + endLoc[0]
				+ "---startLoc[1]=" + startLoc[1] + "---endLoc[1]=" + endLoc[1]);

		// Starts from the centre of the star image, e.g. location (100,400) with a 60x60 size
		// gives (130,430).
		int startX = startLoc[0] + startWidth / 2;
		int startY = startLoc[1] + startHeight / 2;
		// Target is the centre of star number mNum inside the StarView, e.g. view at (500,20) plus
		// offset (45,30) gives (545,50); with the start above, x=415 and y=-380.
		int endX = endLoc[0] + position[0];
		int endY = endLoc[1] + position[1];

		Log.d(TAG, "startX=" + startX + "---startY=" + startY + "---endX="
				+ endX + "---endY=" + endY);

		int x = endX - startX;// X轴方向总偏移量
		int y = endY - startY;// Y轴方向总偏移量

		Animation anim = AnimationFactory.createSlideAnimation(x, y, null);
		mIvStar.startAnimation(anim);

		// The 500 ms delay lets the slide play before handleMsg resets the views.
		mUIHandler.sendEmptyMessageDelayed(MSG_STAR, 500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the loaded sounds; the pool is not used after destruction.
		if (mSoundPool != null) {
			mSoundPool.release();
		}
	}

}
