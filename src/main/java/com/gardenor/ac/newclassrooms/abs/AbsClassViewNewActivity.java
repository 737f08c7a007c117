package com.gardenor.ac.newclassrooms.abs;

import android.view.View;
import android.widget.ImageView;

import com.artifex.mupdf.newclassrooms.MupdfNewBaseActivity;

/**
 * Base of the new rooms of this package (one-to-one, youth, banke and small class): the built base of
 * the new rooms, MupdfNewBaseActivity (permission prompts, hand-up button, the student's avatar and
 * rings over the older room base), under the names these rooms use for its bar and hand-up button.
 */
public abstract class AbsClassViewNewActivity extends MupdfNewBaseActivity {

	/** The bar that holds the room's controls (the youth room's star bar goes into it). */
	protected View mLayoutLayer;
	protected ImageView mIvOpenMic;

	@Override
	protected void initViews() {
		super.initViews();
		mLayoutLayer = topBar;
		mIvOpenMic = mMicBtn;
	}
}
