/*
 * Extends the one-to-one classroom with star rewards: a star view in the top bar, two sounds, a
 * burst animation over the PDF area, and an exit dialog showing the star count. AppointStarTask
 * queries the count off the UI thread and returns the Integer to onPostExecute under code 1006. It
 * runs once from initData and again on each magic message of type 4. The first result only sets
 * the star view. Later positive results play the burst, slide the star toward its slot, then post
 * MSG_STAR 500 ms later to set the count and hide the effect.
 */
package com.gardenor.ac;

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
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.AnimationFactory;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.dao.MyCourDao;
import com.gardenor.dasheng.socket.SockMagicResponse;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.view.StarView;
import com.gardenor.userevent.DataCollect;

import org.json.JSONException;

/**
 * 青少儿教室
 * 
 * 
 */
public class YouthClassActivity extends Class1V1Activity implements YouthExitDialog.ExitListener {
	/**
	 * Last star count received. A nonzero value enables the star exit dialog, and startToTop uses
	 * it to pick the target star.
	 */
	private int mNum = 0;
	private SoundPool mSoundPool;
	/**
	 * Set by buildSoundPool. The ding plays on magic type 5, and the star sound plays with the
	 * animation.
	 */
	private int mSoundStarId, mSoundDingId;
	// 上课后首次进查星星次数，不需动画，只赋值
	private boolean mFirstLoad = true;
	private boolean showStarAnimView = true;
	/**
	 * Handled in handleMsg; every other code is passed to the base handler.
	 */
	private final static int MSG_STAR = 3001;

	private StarView mStarView;
	private ViewStub mRatingStub;
	private View mRatingView;

	/**
	 * Inflated by initStarView together with the four ImageViews and animations below, so all of
	 * them stay null until the first animated result.
	 */
	private View mLayoutPdfXing;
	private ViewStub mViewPdfXing;
	private Animation mLineLightAnim, mOuterCircleAnim, mInnerCircleAnim, mStarFadeAnim;
	private ImageView mIvLongLight, mIvOuterCircle, mIvInnerCircle, mIvStar;

	private YouthExitDialog mYouthDialog;

	@Override
	protected void initViews() {
		super.initViews();

		mRatingStub = (ViewStub) topBar.findViewById(R.id.youth_ratingbar_stub);
		// A ViewStub can be inflated only once, so the inflated view is kept and reused.
		if (mRatingView == null) {
			mRatingView = mRatingStub.inflate();
		}
		mStarView = (StarView) mRatingView.findViewById(R.id.view_star);
		// 20 dp of padding on every side of the star view.
		int pad = ChatUtils.dp2px(20);
		mStarView.setPadding(pad, pad, pad, pad);

		// PDF 区域星星闪耀效果
		mViewPdfXing = (ViewStub) this.findViewById(R.id.mupdf_youth_xing);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLessonName.getLayoutParams();//
		// 取控件textView当前的布局参数
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.youth_ratingbar_stub);// 控件居左
		mLessonName.setLayoutParams(layoutParams);
	}

	@Override
	public void initData() {
		// 播放声音,特殊加载前
		buildSoundPool();

		super.initData();

		// The result of this query is the first load, which sets the stars without animation.
		getAppointStar(AppConfig.lessonId);
	}

	@Override
	protected void showControlButtons(boolean bShow) {
		super.showControlButtons(bShow);
		// INVISIBLE hides the star view while keeping its layout space.
		mStarView.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onMagicMsgArrived(SockMagicResponse.MagicResponseBean data) {
		super.onMagicMsgArrived(data);
		// Type 4 re-queries the count and may animate; type 5 plays the ding; other types get only
		// the base handling.
		switch (data.type) {
		case 4:
			// 上台演示获得星星神灯的展示
			getAppointStar(AppConfig.lessonId);
			break;
		case 5:
			// 老师替你点赞了，收到这个指令播放ding~~的声音
			mSoundPool.play(mSoundDingId, 1, 1, 0, 0, 1);
			break;
		default:
			break;
		}
	}

	private SoundPool buildSoundPool() {
		if (mSoundPool == null) {
			// Lollipop and later use the builder with media audio attributes; older versions use
			// the legacy constructor. Both allow two streams at once.
			if (ChatUtils.isSdkVersionAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
				AudioAttributes audioAttr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
				mSoundPool = new SoundPool.Builder().setAudioAttributes(audioAttr).setMaxStreams(2).build();
			} else {
				mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			}
			// load returns ids at once while decoding continues in the background.
			mSoundDingId = mSoundPool.load(this, R.raw.ding, 1);
			mSoundStarId = mSoundPool.load(this, R.raw.star, 1);
		}
		return mSoundPool;
	}

	/**
	 * 获取已赞星星数
	 */
	private void getAppointStar(String lessonId) {
		// This activity is the callback; 1006 is the code onPostExecute matches.
		AppointStarTask query = new AppointStarTask(this, this, 1006);
		query.lessonId = lessonId;
		query.userId = AppConfig.userId;
		query.execute(new Void[0]);
	}

	private void closeYouthExitDlg() {
		if (mYouthDialog != null) {
			// Any exception from dismiss is ignored.
			try {
				mYouthDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "Class_1v1_kids_" + AppConfig.lessonId);
	}

	private void showYouthExitDlg(int stars) {
		// The dialog shows only while resumed, and the same instance is reused after it is first
		// created.
		if (mResumed) {
			if (mYouthDialog == null) {
				mYouthDialog = new YouthExitDialog(this, this);
			}
			mYouthDialog.showStars(stars);
			mYouthDialog.show();
		}
	}

	@Override
	public void onChoice(int type) {
		// 0 closes the dialog, 1 exits the class, and any other value is ignored.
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
		com.umeng.analytics.MobclickAgent.onEvent(this, "Juniorclassroom", "返回");

		// The star dialog appears only when mNum is nonzero and the course time is valid;
		// otherwise Class1V1Activity shows its own exit prompt.
		if (mNum != 0 && ChatUtils.isValid(AppConfig.courseTime)) {
			com.umeng.analytics.MobclickAgent.onEvent(this, "Juniorclassroom", "出现展示获得星星数的退出弹窗");
			showYouthExitDlg(mNum);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onPostExecute(Object result, int msgWhat) {
		// Results that arrive after finishing are dropped.
		if (isFinishing())
			return;
		switch (msgWhat) {
		case 1006:
			// The task returns null on a JSON error; that result is ignored and mNum is kept.
			if (result != null) {
				// 判断是not null
				int num = (Integer) result;
				mNum = num;
				// Example: a first result of 3 sets three stars with no animation. A later result
				// of 4 plays the burst and star sound, and MSG_STAR then sets the view to 4. A
				// later 0 only updates mNum.
				if (mFirstLoad) {
					mStarView.setCurrentStar(num);
					mFirstLoad = false;
				} else {
					if (num > 0) {
						initStarView();
						startAnimStar();
						// 星星神灯
						mSoundPool.play(mSoundStarId, 1, 1, 0, 0, 1);
					}
				}
			}
			break;
		default:
			super.onPostExecute(result, msgWhat);
			break;
		}
	}

	private void initStarView() {
		// The views, click listener and animations are set up once on the first animated result.
		if (mLayoutPdfXing == null) {
			mLayoutPdfXing = mViewPdfXing.inflate();
			// 这里必须写，否则点击会穿透到后面的MuPDFView上，触发选择区域的问题
			mLayoutPdfXing.setOnClickListener(this);
			mIvLongLight = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_line_light);
			mIvOuterCircle = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_circle_outer);
			mIvInnerCircle = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_circle_inner);
			mIvStar = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_star);
			loadingAnim();
		}
		mLayoutPdfXing.setVisibility(View.VISIBLE);
		showStarAnimView(true);
	}

	private void startAnimStar() {
		// Argument 1 clears running animations but keeps the layout visible, so a new result
		// restarts cleanly.
		stoptAnimStar(1);
		mIvLongLight.startAnimation(mLineLightAnim);
		mIvOuterCircle.startAnimation(mOuterCircleAnim);
		mIvInnerCircle.startAnimation(mInnerCircleAnim);
		mIvStar.startAnimation(mStarFadeAnim);
	}

	/**
	 * 加载动画
	 */
	private void loadingAnim() {
		mStarFadeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.youth_star_fade);// 星星
		// When the star fade ends, startToTop begins the slide.
		mStarFadeAnim.setAnimationListener(new AnimationFactory() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				startToTop();
			}
		});
		mInnerCircleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.youth_inner_circle);// 内圈
		mOuterCircleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.youth_outer_circle);// 外圈
		mLineLightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.youth_line_light);// 亮条
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg != null && !isFinishing()) {
			switch (msg.what) {
			case MSG_STAR:
				// Removes any pending duplicate before applying the count.
				mUIHandler.removeMessages(MSG_STAR);
				mStarView.setCurrentStar(mNum);
				// Argument 0 also hides the whole burst layout.
				stoptAnimStar(0);
				showStarAnimView(false);
				break;
			default:
				super.handleMsg(msg);
				break;
			}
		}
	}

	private void stoptAnimStar(int arg1) {
		// Only 0 hides the layout; any other value just clears the animations.
		if (arg1 == 0) {
			mLayoutPdfXing.setVisibility(View.GONE);
		}
		mIvLongLight.clearAnimation();
		mIvOuterCircle.clearAnimation();
		mIvInnerCircle.clearAnimation();
		mIvStar.clearAnimation();
	}

	private void showStarAnimView(boolean isShow) {
		mIvLongLight.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mIvOuterCircle.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mIvInnerCircle.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private void startToTop() {
		// Makes the star view visible before its position is read.
		showControlButtons(true);
		// 获取开始和结束位置的坐标值
		int startLoc[] = new int[2];
		mIvStar.getLocationOnScreen(startLoc);
		// 星星图标的长和宽
		int starW = mIvStar.getWidth();
		int starH = mIvStar.getHeight();

		// 结束的的坐标
		int endLoc[] = new int[2];
		mStarView.getLocationOnScreen(endLoc);
		// 特定的星星应移动的x,y值
		int xy[] = new int[2];
		// Fills xy with the center of star mNum relative to the star view.
		mStarView.getStarCenter(mNum, xy);

		Log.d(TAG, "startLoc[0]=" + startLoc[0] + "---endLoc[0]=" + endLoc[0]+"---startLoc[1]="+startLoc[1]+"---endLoc[1]="+endLoc[1]);
		// 开始
		int startX = startLoc[0] + starW / 2;
		int startY = startLoc[1] + starH / 2;
		// 结束
		int endX = endLoc[0] + xy[0];
		int endY = endLoc[1] + xy[1];
		Log.d(TAG, "startX=" + startX + "---startY=" + startY + "---endX=" + endX + "---endY=" + endY);
		Animation toTop = AnimationFactory.createSlideAnimation(endX - startX, endY - startY, null);
		mIvStar.startAnimation(toTop);
		// 500 ms after the slide starts, MSG_STAR sets the final count and hides the effect.
		mUIHandler.sendEmptyMessageDelayed(MSG_STAR, 500);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pool may still be null if initData never ran.
		if (mSoundPool != null) {
			mSoundPool.release();
		}
	}

	/**
	 * Callers set lessonId and userId before execute, and doInBackground reads them.
	 */
	public static class AppointStarTask extends BaseAsyncTask {
		public String lessonId;
		public String userId;

		public AppointStarTask(Activity act, BaseAsyncTask.AsyncTaskCallback cb, int msgWhat) {
			super(act, cb, msgWhat);
		}

		@Override
		protected Object doInBackground(Object[] args) {
			return queryStarCount((Void[]) args);
		}

		protected Integer queryStarCount(Void... args) {
			try {
				// Returns the count from MyCourDao, or null if the response JSON fails to parse.
				return MyCourDao.getAppointStar(mAppContext, lessonId, userId);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
