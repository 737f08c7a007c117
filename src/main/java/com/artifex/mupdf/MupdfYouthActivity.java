/*
 * Adds a star reward to the PDF classroom screen. A background task fetches the user's star count
 * for the current class, and its result comes back to onPostExecute. The first result only sets
 * the top-bar StarView. Later results are fetched after socket message type 4, and a count above
 * zero plays a star sound and an overlay animation that flies a star into the StarView. mNum holds
 * the latest count and is read by the fly target, the delayed MSG_STAR update and the back-press
 * exit dialog.
 */
package com.artifex.mupdf;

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
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.view.StarView;
import com.gardenor.statistics.PageStatistics;

import org.json.JSONException;

public class MupdfYouthActivity extends MuPDFActivityNew implements YouthExitDialog.ExitListener{
    /**
     * Inflated from mViewPdfXing by the first animated result and null until then; stoptAnimStar
     * and showStarAnimView rely on initStarView having run.
     */
    private View mLayoutPdfXing;
    private ViewStub mViewPdfXing;
    private ViewStub mRatingStub;
    private View mRatingView;
    private ImageView mIvLongLight;
    private ImageView mIvOuterCircle;
    private ImageView mIvInnerCircle;
    private ImageView mIvStar;

    private StarView mStarView;
    private YouthExitDialog mYouthDialog;
    /**
     * Latest count from a non-null task result; while it is 0, a back press goes straight to the
     * parent.
     */
    private int mNum = 0;
    /**
     * True until the first non-null result, which sets the StarView directly with no animation or
     * sound.
     */
    private boolean mFirstLoad = true;
    private boolean showStarAnimView = true;

    private SoundPool mSoundPool;
    /**
     * Sample ids returned by SoundPool.load; loading is asynchronous, so a play call made before
     * loading finishes may be silent.
     */
    private int mSoundDingId;
    private int mSoundStarId;

    /** 动画**/
    private Animation mStarFadeAnim;
    private Animation mInnerCircleAnim;
    private Animation mOuterCircleAnim;
    private Animation mLineLightAnim;

    /**
     * Posted 500 ms after the fly animation starts; handleMsg then commits mNum to the StarView
     * and hides the overlay.
     */
    private final static int MSG_STAR = 3001;

    @Override
    protected void initViews() {
        super.initViews();
        mRatingStub = (ViewStub) topBar.findViewById( R.id.youth_ratingbar_stub );
        // A ViewStub can inflate only once, so a repeated call keeps the existing mRatingView.
        if (mRatingView == null) {
            mRatingView = mRatingStub.inflate();
        }
        mStarView = (StarView) mRatingView.findViewById( R.id.view_star );
        // 20 dp on every side, converted to pixels for the screen density.
        int paddingStar = DisplayUtil.dip2px( 20.0f );
        mStarView.setPadding( paddingStar, paddingStar, paddingStar, paddingStar );
        // Only looked up here; inflation waits for the first animated star in initStarView.
        mViewPdfXing = (ViewStub) findViewById( R.id.mupdf_youth_xing );

        RelativeLayout.LayoutParams lessonLp = (RelativeLayout.LayoutParams) mLessonName.getLayoutParams();
        // Keeps the lesson title to the left of the star bar.
        lessonLp.addRule( RelativeLayout.LEFT_OF, R.id.youth_ratingbar_stub );
        mLessonName.setLayoutParams( lessonLp );
    }

    @Override
    public void initData() {
        // The pool is built before super.initData, and the first count is requested after it.
        buildSoundPool();
        super.initData();
        getAppointStar( AppConfig.classId );
    }

    @Override
    protected void showControlButtons( boolean show ) {
        super.showControlButtons( show );
        // INVISIBLE, unlike GONE, keeps the star bar's layout space, so the lesson title placed
        // left of it does not move.
        mStarView.setVisibility( show == true ? View.VISIBLE : View.INVISIBLE );
    }

    @Override
    public void onMagicMsgArrived( SockMagicResponse.MagicResponseBean magicResponse ) {
        super.onMagicMsgArrived( magicResponse );
        // Type 4 re-fetches the count, which animates a new star in onPostExecute. Type 5 plays
        // the ding.
        switch (magicResponse.type) {
            case 4: // good job
                getAppointStar( AppConfig.classId );
                break;
            case 5:
                // Both channels at full volume, priority 0, no loop, normal rate.
                mSoundPool.play( mSoundDingId, 1, 1, 0, 0, 1 );

                break;

            default:
                break;
        }

    }

    @SuppressWarnings("deprecation")
    private SoundPool buildSoundPool() {
        // Created once and reused by later calls. API 21 and up use the builder with media
        // attributes, older versions use the deprecated constructor, and both allow two streams at
        // a time.
        if (mSoundPool == null) {
            if (ChatUtils.isSdkVersionAtLeast( Build.VERSION_CODES.LOLLIPOP )) {
                AudioAttributes attr = new AudioAttributes.Builder()
                        .setUsage( AudioAttributes.USAGE_MEDIA )
                        .setContentType( AudioAttributes.CONTENT_TYPE_MUSIC )
                        .build();
                mSoundPool = new SoundPool.Builder().setAudioAttributes( attr ).setMaxStreams( 2 ).build();
            } else {
                mSoundPool = new SoundPool( 2, AudioManager.STREAM_MUSIC, 0 );
            }

            mSoundDingId = mSoundPool.load( MupdfYouthActivity.this, R.raw.ding, 1 );
            mSoundStarId = mSoundPool.load( MupdfYouthActivity.this, R.raw.star, 1 );
        }

        return mSoundPool;
    }

    private void getAppointStar( String classId ) {
        // Callback id 1006 routes the result to the matching case in onPostExecute.
        getAppointStar task = new getAppointStar( this, this, 1006 );
        task.classId = classId;
        task.userId = AppConfig.userId;
        task.execute();
    }

    /**
     * classId and userId must be set before execute, since doInBackground passes them to the DAO.
     */
    public static class getAppointStar extends BaseAsyncTask< Void, Void, Integer > {

        public String classId;
        public String userId;

        public getAppointStar( Activity activity, BaseAsyncTask.TaskCallback callback, int callbackId ) {
            super( activity, callback, callbackId );
        }

        @Override
        protected Integer doInBackground( Void... params ) {
            // A JSONException gives null, which keeps the previous count.
            try {
                return MyCourDao.getAppointStar( mAppContext, classId, userId );
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

    }

    private void closeYouthExitDlg() {
        if (mYouthDialog != null) {
            // Any exception from dismiss is caught and ignored.
            try {
                mYouthDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 页面统计 **/
        PageStatistics.recordPage( MupdfYouthActivity.this, "Class_1v1_kids_" + AppConfig.classId );
    }

    private void showYouthExitDlg( int num ) {
        // Shown only while mResumed is set. One dialog is reused, and showStars refreshes its image
        // on every show.
        if (mResumed) {
            if (mYouthDialog == null) {
                mYouthDialog = new YouthExitDialog( this, this );
            }
            mYouthDialog.showStars( num );
            mYouthDialog.show();
        }
    }

    @Override
    public void onChoice( int state ) {
        // Cancel only closes the dialog and confirm exits the class; other states do nothing.
        switch (state) {
            case YouthExitDialog.CHOICE_CANCEL:
                closeYouthExitDlg();
                break;
            case YouthExitDialog.CHOICE_CONFIRM:
                onExitClass(); // 调用退出方法
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press logs an event before a path is chosen.
        com.umeng.analytics.MobclickAgent.onEvent( this, "Juniorclassroom", "返回" );
        // With mNum 3 and the switch set, the dialog shows three stars and the activity stays
        // open; with mNum 0 or no switch value, the parent handles the back press.
        if (mNum != 0 && ChatUtils.hasValue( AppConfig.exitStarDialogSwitch )) {
            com.umeng.analytics.MobclickAgent.onEvent( this, "Juniorclassroom", "出现展示获得星星数的退出弹窗" );
            showYouthExitDlg( mNum );
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPostExecute( Object result, int state ) {
        // Results that arrive once the activity is finishing are dropped, whatever their state.
        if (!isFinishing()) {
            switch (state) {
                case 1006:
                    // A null result from a JSON failure leaves mNum and the StarView unchanged.
                    if (result != null) {
                        int num = (Integer) result;
                        mNum = num;
                        if (mFirstLoad) {
                            mStarView.setCurrentStar( num );
                            mFirstLoad = false;
                        } else {
                            // A later positive count runs the overlay, and the StarView changes
                            // only when MSG_STAR fires. A later 0 only updates mNum.
                            if (num > 0) {
                                initStarView();
                                startAnimStar();
                                mSoundPool.play( mSoundStarId, 1, 1, 0, 0, 1 );
                            }
                        }
                    }
                    break;

                default:
                    super.onPostExecute( result, state );
                    break;
            }
        }
    }

    private void initStarView() {
        // The first call inflates the overlay, caches its four images and loads the animations.
        // Every call then shows the overlay and its glow images again, since MSG_STAR hides them.
        if (mLayoutPdfXing == null) {
            mLayoutPdfXing = mViewPdfXing.inflate();
            mLayoutPdfXing.setOnClickListener( this );
            mIvLongLight = (ImageView) mLayoutPdfXing.findViewById( R.id.iv_line_light );
            mIvOuterCircle = (ImageView) mLayoutPdfXing.findViewById( R.id.iv_circle_outer );
            mIvInnerCircle = (ImageView) mLayoutPdfXing.findViewById( R.id.iv_circle_inner );
            mIvStar = (ImageView) mLayoutPdfXing.findViewById( R.id.iv_star );
            loadingAnim();
        }

        mLayoutPdfXing.setVisibility( View.VISIBLE );
        showStarAnimView( true );
    }

    private void startAnimStar() {
        // Argument 1 clears running animations but keeps the overlay visible, so a second star
        // restarts all four animations from the start.
        stoptAnimStar( 1 );
        mIvLongLight.startAnimation( mLineLightAnim );
        mIvOuterCircle.startAnimation( mOuterCircleAnim );
        mIvInnerCircle.startAnimation( mInnerCircleAnim );
        mIvStar.startAnimation( mStarFadeAnim );
    }

    private void loadingAnim() {
        mStarFadeAnim = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.youth_star_fade );
        // Only the star fade has an end listener, and its end starts the flight to the top bar.
        mStarFadeAnim.setAnimationListener( new AnimationFactory() {
            @Override
            public void onAnimationEnd( Animation animation ) {
                super.onAnimationEnd( animation );
                startToTop();
            }
        } );

        mInnerCircleAnim = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.youth_inner_circle );
        mOuterCircleAnim = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.youth_outer_circle );
        mLineLightAnim = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.youth_line_light );
    }

    @Override
    public void handleMsg( Message msg ) {
        // A null message, or one handled while finishing, is ignored.
        if (msg != null && !isFinishing()) {
            switch (msg.what) {
                case MSG_STAR:
                    // Also drops any other queued MSG_STAR, such as one from a second star sent
                    // during the first flight.
                    mUIHandler.removeMessages( MSG_STAR );
                    mStarView.setCurrentStar( mNum );
                    stoptAnimStar( 0 );
                    showStarAnimView( false );
                    break;
                default:
                    super.handleMsg( msg );
                    break;
            }
        }
    }

    private void stoptAnimStar(int visibility) {
        // 0 hides the whole overlay; any other value only stops the animations.
        if(visibility==0){
            mLayoutPdfXing.setVisibility( View.GONE );
        }
        mIvLongLight.clearAnimation();
        mIvOuterCircle.clearAnimation();
        mIvInnerCircle.clearAnimation();

        mIvStar.clearAnimation();
    }

    private void showStarAnimView( boolean visible ) {
        // Only the three glow images change; the star image keeps its visibility.
        mIvLongLight.setVisibility( visible ? View.VISIBLE : View.GONE );
        mIvOuterCircle.setVisibility( visible ? View.VISIBLE : View.GONE );
        mIvInnerCircle.setVisibility( visible ? View.VISIBLE : View.GONE );
    }

    private void startToTop() {
        // Makes the StarView visible before the star flies into it.
        showControlButtons( true );
        int statLoc[] = new int[ 2 ];
        mIvStar.getLocationOnScreen( statLoc );
        int starWidth = mIvStar.getWidth();
        int starHeight = mIvStar.getHeight();
        int endLoc[] = new int[ 2 ];
        mStarView.getLocationOnScreen( endLoc );
        int starView[] = new int[ 2 ];
        // The offset from getStarCenter for mNum is added to the StarView's screen origin to give
        // the target.
        mStarView.getStarCenter( mNum, starView );
        Log.d( TAG, "startLoc[0]=" + statLoc[ 0 ] + "---endLoc[0]=" + endLoc[ 0 ] + "---startLoc[1]=" + statLoc[ 1 ] + "---endLoc[1]="
                + endLoc[ 1 ] );
        // Start is the star image center. A 60x60 image at (100, 400) gives (130, 430); a StarView
        // at (500, 20) with offset (45, 30) gives end (545, 50), so the slide moves by (415,
        // -380).
        int startX = statLoc[ 0 ] + starWidth / 2;
        int startY = statLoc[ 1 ] + starHeight / 2;
        int endX = endLoc[ 0 ] + starView[ 0 ];
        int endY = endLoc[ 1 ] + starView[ 1 ]; // 星星最终对应的位置
        Log.d( TAG, "startX=" + startX + "---startY=" + startY + "---endX=" + endX + "---endY=" + endY );
        // The slide gets the distance to travel, end minus start, not absolute positions.
        Animation scaleStar = AnimationFactory.createSlideAnimation( endX - startX, endY - startY, null );
        mIvStar.startAnimation( scaleStar );

        // The commit is on a fixed 500 ms timer, not on the end of the slide.
        mUIHandler.sendEmptyMessageDelayed( MSG_STAR, 500 );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The pool is null only if initData never ran.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }
}
