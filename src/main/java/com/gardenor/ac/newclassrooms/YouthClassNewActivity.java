/*
 * Adds a star reward layer to the one-to-one classroom it extends. initData builds a two-stream
 * SoundPool and then starts a background task that fetches the star count. onPostExecute stores
 * the count in mNum: on the first load it is drawn directly, and on later loads a fly-in animation
 * and a sound play. Socket magic messages of type 4 fetch the count again, and type 5 plays a
 * ding. The animation slides the star onto its StarView slot and posts MSG_STAR 500 ms later; that
 * message updates the StarView and hides the layer. Back presses open an exit dialog showing mNum
 * when it is non-zero and the exit-dialog switch has a value.
 */
package com.gardenor.ac.newclassrooms;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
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
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/**
 * 少儿课统一入口
 * 
 *
 */
public class YouthClassNewActivity extends Class1V1NewActivity implements YouthExitDialog.ExitListener {
	private YouthExitDialog mYouthDialog;
	private View mRatingView;
	private StarView mStarView;
	private ViewStub mRatingStub;
	private ViewStub mViewPdfXing;
	private View mLayoutPdfXing;
	private ImageView mIvLongLight;
	private ImageView mIvOuterCircle;
	private ImageView mIvInnerCircle;
	private ImageView mIvStar;

	private Animation mLineLightAnim;
	private Animation mOuterCircleAnim;
	private Animation mInnerCircleAnim;
	private Animation mStarFadeAnim;
	private SoundPool mSoundPool;
	private int mSoundDingId;
	private int mSoundStarId;
    // 星星数量
    private int mNum = 0;
    private boolean mFirstLoad = true;
    // 选星动画
    private boolean showStarAnimView = true;
	private static final int MSG_STAR = 3001;
    @Override
	protected void initViews() {
		super.initViews();
		mRatingStub = (ViewStub) mLayoutLayer.findViewById(R.id.youth_ratingbar_stub);
		// A ViewStub can be inflated only once because inflating removes it from its parent, so
		// the inflated view is kept and reused.
		if (mRatingView == null) {
			mRatingView = mRatingStub.inflate();
		}

		mStarView = (StarView) mRatingView.findViewById(R.id.view_star);
		int padding = ChatUtils.dip2px(20.0F);
		mStarView.setPadding(padding, padding, padding, padding);
		
		// This stub is inflated lazily by initStarView, on the first reward that is animated.
		mViewPdfXing = (ViewStub) findViewById(R.id.mupdf_youth_xing);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLessonName.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF, R.id.youth_ratingbar_stub);
        mLessonName.setLayoutParams(params);		
	}

	@Override
	public void initData() {
		// Runs before super.initData so that the pool and sound ids exist before a star result or
		// a ding message calls play.
		buildSoundPool();
		super.initData();
		// Because mFirstLoad is still true, this first result only sets the StarView, with no
		// animation.
		getAppointStar(AppConfig.appointDate);
	}

	@Override
	protected void showControlButtons(boolean show) {
		super.showControlButtons(show);
		// INVISIBLE hides the stars but keeps their layout space.
		mStarView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onMagicMsgArrived(SockMagicResponse.MagicResponseBean bean) {
		super.onMagicMsgArrived(bean);
		switch (bean.type) {
		case 4:
			// 更新星星数量
			getAppointStar(AppConfig.appointDate);
			break;
		case 5:
			// 播放叮叮声
			mSoundPool.play(mSoundDingId, 1, 1, 0, 0, 1);
			break;

		default:
			break;
		}
	}

	private SoundPool buildSoundPool() {
		if(mSoundPool == null){
			// SoundPool.Builder needs API 21. Older devices use the constructor with the same
			// limit of two streams on STREAM_MUSIC.
			if(ChatUtils.isSdkAtLeast(21)){
				AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
				mSoundPool =new SoundPool.Builder().setAudioAttributes(attrs).setMaxStreams(2).build();
			}else{
				mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			}
			// load returns the sample id that later play calls use.
			mSoundDingId = mSoundPool.load(this, R.raw.ding, 1);
			mSoundStarId = mSoundPool.load(this, R.raw.star, 1);
		}
		return mSoundPool;
	}

	/**
	 * Static, so it holds no implicit reference to the activity. Its result reaches the callback
	 * together with the task id.
	 */
	public static class AppointStarTask extends BaseAsyncTask {
		public String appointDate;
		public String appointType;

	    @Override
	    protected Object doInBackground(Object[] params) {
	        
	        // The cast works because getAppointStar executes with new Void[0], so params is that
	        // Void array.
	        return loadStarCount((Void[]) params);
	    }
	    
		public AppointStarTask(Activity context, AsyncTaskCallback callback,
				int taskId) {
			super(context, callback, taskId);
		}

	    protected Integer loadStarCount(Void... params) {
	        
	        // A JSONException is logged and yields null, which keeps the previous count.
	        try {
	            return MyCourDao.getAppointStar(mAppContext, appointDate, AppConfig.userId);
	        } catch (JSONException ex) {
	            ex.printStackTrace();
	            return null;
	        }
	    }

	}

	private void getAppointStar(String appointDate) {
		// Task id 1006 sends the result to the star branch of onPostExecute.
		AppointStarTask task = new AppointStarTask(this, this, 1006);
		task.appointDate = appointDate;
		task.appointType = AppConfig.appointType;
		task.execute(new Void[0]);
	}

	private void closeYouthExitDlg() {
		if (mYouthDialog != null) {
			try {
				// An exception from dismiss, such as when the window is already gone, is ignored
				// so that the class stays open.
				mYouthDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "Class_1v1_kids_"+AppConfig.appointDate); 
	}
	
	private void showYouthExitDlg(int num) {
		// While the activity is not resumed, a back press with stars does nothing.
		if (mResumed) {
			if (mYouthDialog == null) {
				// The dialog is created once and reused. showStars refreshes its count on each
				// display.
				mYouthDialog = new YouthExitDialog(this, this);
			}
			mYouthDialog.showStars(num);
			mYouthDialog.show();
		}
	}

	@Override
	public void onChoice(int type) {
		// Type 0 closes the dialog and stays in class, 1 leaves the class, and other values are
		// ignored.
		switch (type) {
        case 0:
            closeYouthExitDlg();
            break;
        case 1:
            onExitClass();
            break;
        }
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this,"Juniorclassroom","返回");
		// For example, mNum 3 with the switch set shows the dialog with 3 stars. mNum 0 leaves the
		// class as a normal back press.
		if (mNum == 0 || !ChatUtils.hasValue(AppConfig.exitDialogSwitch)) {
			super.onBackPressed();
		} else {
			MobclickAgent.onEvent(this, "Juniorclassroom","出现展示获得星星数的退出弹窗");
			showYouthExitDlg(mNum);
		}
	}

	@Override
	public void onPostExecute(Object result, int taskId) {
		// Results that arrive while the activity is finishing are dropped so that no views are
		// touched.
		if (isFinishing()) {
			return;
		}
		switch (taskId) {
		case 1006:
			// A null result from a failed fetch leaves mNum and the display unchanged.
			if (result != null) {
				mNum = (Integer) result;
				if (mFirstLoad) {
					mStarView.setCurrentStar(mNum);
					mFirstLoad = false;
				} else if (mNum > 0) {
					initStarView();
					startAnimStar();
					mSoundPool.play(mSoundStarId, 1, 1, 0, 0, 1);
				}
			}
			break;
		default:
			super.onPostExecute(result, taskId);
			break;
		}
	}

	private void initStarView() {
		// Inflation, view lookup and animation loading happen only once. Later rewards reuse them.
		if (mLayoutPdfXing == null) {
			mLayoutPdfXing = mViewPdfXing.inflate();
			mLayoutPdfXing.setOnClickListener(this);
			mIvLongLight = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_line_light);
			mIvOuterCircle = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_circle_outer);
			mIvInnerCircle = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_circle_inner);
			mIvStar = (ImageView) mLayoutPdfXing.findViewById(R.id.iv_star);
			loadingAnim();
		}
		mLayoutPdfXing.setVisibility(View.VISIBLE);
		// The halo views hidden by the previous MSG_STAR are shown again.
		showStarAnimView(true);
	}

	/**
	 * 开始打星星
	 */
	private void startAnimStar() {
        // Type 1 clears running animations but keeps the layer visible, so a reward that arrives
        // mid-animation restarts all four from the start.
        stoptAnimStar(1);
		mIvLongLight.startAnimation(mLineLightAnim);
		mIvOuterCircle.startAnimation(mOuterCircleAnim);
		mIvInnerCircle.startAnimation(mInnerCircleAnim);
		mIvStar.startAnimation(mStarFadeAnim);

	}

	/**
	 * load 动画
	 */
	private void loadingAnim() {

		mStarFadeAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.youth_star_fade);
		// Only the star fade has a listener, so the end of the fade decides when the star starts
		// to fly.
		mStarFadeAnim.setAnimationListener(new AnimationFactory() {

			@Override
			public void onAnimationEnd(Animation animation) {

				super.onAnimationEnd(animation);
				startToTop();

			}
		});
		mInnerCircleAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.youth_inner_circle);
		mOuterCircleAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.youth_outer_circle);
		mLineLightAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.youth_line_light);

	}

	@Override
    public void handleMsg(Message msg) {
		if (msg == null || isFinishing()) {
			return;
		}
		switch (msg.what) {
		case MSG_STAR:
	        // Pending duplicates are removed so that a second queued MSG_STAR cannot run the hide
	        // twice.
	        mUIHandler.removeMessages(MSG_STAR);
	        // The new count is drawn only after the flight, so the star appears to land in its
	        // slot.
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
     * @param type 0 hides the star layout as well
     */
	private void stoptAnimStar(int type) {
		if (type == 0) {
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
		// The star view is made visible so that it can serve as the flight target.
		showControlButtons(true);
		int location1[] = new int[2];
		mIvStar.getLocationOnScreen(location1);
		// The start is the star's screen center. For example, a 60x60 star at (100,400) gives
		// (130,430).
		int startX = location1[0] + mIvStar.getWidth() / 2;
		int startY = location1[1] + mIvStar.getHeight() / 2;

		int location2[] = new int[2];
		mStarView.getLocationOnScreen(location2);
		int offset[] = new int[2];
		// offset gets the center of star number mNum relative to the StarView. For example, a view
		// at (800,40) with offset (50,20) gives end (850,60), so the slide is (720,-370).
		mStarView.getStarCenter(mNum, offset);
		int endX = location2[0] + offset[0];
		int endY = location2[1] + offset[1];
		Log.d(TAG, "startLoc[0]=" + location1[0] + "---endLoc[0]=" + location2[0] + "---startLoc[1]=" + location1[1]
				+ "---endLoc[1]=" + location2[1]);
		Log.d(TAG, "startX=" + startX + "---startY=" + startY + "---endX=" + endX + "---endY=" + endY);
		Animation translateAnimation = AnimationFactory.createSlideAnimation(endX - startX, endY - startY, null);
		mIvStar.startAnimation(translateAnimation);
		// MSG_STAR ends the reward 500 ms after the slide starts.
		mUIHandler.sendEmptyMessageDelayed(MSG_STAR, 500);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers the case where buildSoundPool never ran. release frees the loaded
		// samples.
		if (mSoundPool != null) {
			mSoundPool.release();
		}
	}
}
