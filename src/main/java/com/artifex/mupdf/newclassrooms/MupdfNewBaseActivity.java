package com.artifex.mupdf.newclassrooms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gardenor.ac.abs.AbsClassViewActivity;
import com.gardenor.dasheng.R;

/**
 * Base of the newer classrooms (one-to-one, youth, open, banke and small class). It is the older
 * classroom base AbsClassViewActivity (class entry over SocketManager2, its hooks, the mic queue) with
 * what the newer rooms add: the two-button permission prompts, the hand-up button where the room
 * allows it, and the student's avatar with its rings while holding the mic.
 */
public abstract class MupdfNewBaseActivity extends AbsClassViewActivity {

	protected View mIvAvatar, mViewStuInner, mViewStuOutter;
	protected Animation mAnimInner, mAnimOutter;

	@Override
	protected void initViews() {
		super.initViews();
		mIvAvatar = findViewById(R.id.iv_avatar);
		mViewStuInner = findViewById(R.id.view_stu_inner);
		mViewStuOutter = findViewById(R.id.view_stu_outter);
		mAnimInner = AnimationUtils.loadAnimation(this, R.anim.open_class_fade_out_inner);
		mAnimOutter = AnimationUtils.loadAnimation(this, R.anim.open_class_fade_outter);
		if (isAllowShowHandup()) {
			mMicBtn.setVisibility(View.VISIBLE);
			mHandupLine.setVisibility(View.VISIBLE);
			mMicBtn.setOnClickListener(this);
		}
	}

	/** The video state that the user left the last class in: 1 shown, 0 hidden; -1 where the room shows no video. */
	protected int queryVideoState() {
		return !isAllowShowVideo() ? -1 : loadVideoState() ? 1 : 0;
	}

	/** A prompt with two buttons; which (0 microphone, 1 camera) goes back to the tapped button's hook. */
	protected void showOptionDialog(String msg, String btn1, String btn2, final int which) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int button) {
				if (button == DialogInterface.BUTTON_NEGATIVE) {
					onOptionDlgBtn1Clicked(which);
				} else {
					onOptionDlgBtn2Clicked(which);
				}
			}
		};
		new AlertDialog.Builder(this).setMessage(msg).setCancelable(false).setNegativeButton(btn1, listener)
				.setPositiveButton(btn2, listener).show();
	}

	protected void onOptionDlgBtn1Clicked(int which) {
	}

	protected void onOptionDlgBtn2Clicked(int which) {
	}

	/** The student switches their own video on (true) or off. */
	protected void openMyVideoClick(boolean switchOpen) {
	}

	/** The student's own voice level shows while they hold or wait for the mic. */
	protected void showMyAnim(boolean show) {
		mMyVoice.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			startMicVoiceAnim((ImageView) mMyVoice);
		}
	}
}
