/*
 * Adds star rewards to the HD lesson activity. initData builds a two-stream SoundPool with the
 * ding and star sounds, then requests the star count for AppConfig.classId through AppointStarTask
 * with key 1006. Magic message type 4 requests the count again, and type 5 feeds the value 5
 * straight into the 1006 result branch. The first 1006 result only clears mFirstLoad. Later
 * positive counts go to mCallBack.onNewStarArrival and play the star sound, and the pool is
 * released in onDestroy.
 */
package com.artifex.mupdf.hd;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.gardenor.ac.YouthClassActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.socket.SockMagicResponse;

public class MupdfYouthHDActivity extends MupdfHDActivity {
	private SoundPool mSoundPool;
	private int mSoundDingId;
	private int mSoundStarId;

	/**
	 * While true, the next 1006 result is taken as the starting count and is not animated.
	 */
	private boolean mFirstLoad = true;

	@Override
	public void initData() {
		// Built before any star request, so mSoundPool is not null when a later result plays the
		// star sound.
		buildSoundPool();
		super.initData();

		getAppointStar(AppConfig.classId);
	}
	
	private SoundPool buildSoundPool() {
		if (mSoundPool == null) {
			// SoundPool.Builder and AudioAttributes need API 21, so older devices use the plain
			// constructor with the same two streams.
			final boolean BEFORE_LOLLIPOP = Build.VERSION.SDK_INT < 21;
			if (BEFORE_LOLLIPOP) {
				mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			} else {
				AudioAttributes attr = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
				.build();
				mSoundPool = new SoundPool
					.Builder()
					.setAudioAttributes(attr)
					.setMaxStreams(2)
				.build();
			}
			mSoundDingId = mSoundPool.load(this, R.raw.ding, 1);
			mSoundStarId = mSoundPool.load(this, R.raw.star, 1);
		}
		return mSoundPool;
	}
	
	@Override
	public void onMagicMsgArrived(SockMagicResponse.MagicResponseBean bean) {
		super.onMagicMsgArrived(bean);
		switch (bean.type) {
        case 4:
        	getAppointStar(AppConfig.classId);
        	break;
            
        case 5:
        	// Clearing mFirstLoad first makes sure this value is animated. For example,
        	// onPostExecute(5, 1006) reads star = 5, which is above 0, so onNewStarArrival(5,
        	// false) runs and the star sound plays.
        	mFirstLoad = false;
        	onPostExecute(5, 1006);
        	break;
        	
        default: 
	        break;
		}
	}

	private void getAppointStar(String classId) {
		// The task gets this activity as its callback and key 1006, the key that onPostExecute
		// matches.
		YouthClassActivity.AppointStarTask getAppointStar = new YouthClassActivity.AppointStarTask(
			this, this, 1006);
		getAppointStar.lessonId = classId;
		getAppointStar.userId = AppConfig.userId;
		getAppointStar.execute(new Void[0]);
	}
	
	@Override
	public void onPostExecute(Object obj, int key) {
		// Results that arrive after the activity starts finishing are dropped.
		if (!this.isFinishing()) {
			switch (key) {
            case 1006:
            	if (obj != null) {
					// The result for this key must be an Integer, or the cast throws. A null
					// result is ignored.
					int star = (Integer) obj;
					if (mFirstLoad) {
						mFirstLoad = false;
					} else {
						// Counts of 0 or below after the first load produce no animation and no
						// sound.
						if (star > 0) {
							mCallBack.onNewStarArrival(star, false);
							mSoundPool.play(mSoundStarId, 1f, 1f, 0, 0, 1f);
						} 
					}
				}
            	break;
            
            default:
            	super.onPostExecute(obj, key);
	            break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSoundPool != null) {
			mSoundPool.release();
		}
	}
}
