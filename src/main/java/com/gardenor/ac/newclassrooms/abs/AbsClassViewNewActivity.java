package com.gardenor.ac.newclassrooms.abs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gardenor.ac.abs.AbsClassViewActivity;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.NetworkMonitor;

/**
 * Base of the new rooms (one-to-one, youth, banke and small class): the older room base
 * (AbsClassViewActivity: socket join, teacher state, exit prompt, mic queue) plus what the new rooms
 * add: the permission prompts, the hand-up button with the student's avatar and speaking rings.
 */
public abstract class AbsClassViewNewActivity extends AbsClassViewActivity {

	/** The bar that holds the room's controls (the youth room's star bar goes into it). */
	protected View mLayoutLayer;
	/** The hand-up button, and the student's avatar with its speaking rings while waiting or speaking. */
	protected ImageView mIvOpenMic, mIvAvatar;
	protected View mViewStuInner, mViewStuOutter;
	protected Animation mAnimInner, mAnimOutter;
	private AlertDialog mOptionDialog;

	@Override
	protected void initViews() {
		super.initViews();
		mLayoutLayer = topBar;
		mIvOpenMic = mMicBtn;
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mViewStuInner = findViewById(R.id.view_stu_inner);
		mViewStuOutter = findViewById(R.id.view_stu_outter);
		mAnimInner = AnimationUtils.loadAnimation(this, R.anim.open_class_fade_out_inner);
		mAnimOutter = AnimationUtils.loadAnimation(this, R.anim.open_class_fade_outter);
		if (isAllowShowHandup()) {
			mIvOpenMic.setVisibility(View.VISIBLE);
			mIvOpenMic.setOnClickListener(this);
		}
	}

	/** The student's own voice mark shows while they wait for or hold the mic. */
	protected void showMyAnim(boolean show) {
		mMyVoice.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** A prompt with two buttons; the answer comes back with its type (0 the mic, 1 the camera). */
	protected void showOptionDialog(String msg, String btnFirst, String btnSecond, final int type) {
		dismissOptionDialog();
		mOptionDialog = new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
				.setPositiveButton(btnFirst, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOptionDlgBtn1Clicked(type);
					}
				}).setNegativeButton(btnSecond, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOptionDlgBtn2Clicked(type);
					}
				}).show();
	}

	protected void onOptionDlgBtn1Clicked(int type) {
		dismissOptionDialog();
	}

	protected void onOptionDlgBtn2Clicked(int type) {
		dismissOptionDialog();
	}

	private void dismissOptionDialog() {
		if (mOptionDialog != null) {
			mOptionDialog.dismiss();
		}
	}

	/** The mic button follows the hand-up messages: the volume animation while holding the mic (2001), the hand-up image once it is left (2002). */
	protected void handleMicState(int what) {
		if (what == 2001) {
			startMicVoiceAnim(mIvOpenMic);
		} else if (what == 2002) {
			stopMicVoiceAnim(mIvOpenMic);
		}
	}

	/** The camera for the student's own video: 2 allowed, 1 not allowed. */
	protected int queryVideoState() {
		return NetworkMonitor.hasCameraPermission(this) ? 2 : 1;
	}

	/** The student turned their own video on (true) or off. */
	protected void openMyVideoClick(boolean state) {
	}
}
