/*
 * Makes an AutoCompleteTextView behave like a spinner: the text cannot be typed, focusing loads
 * the whole list without opening it, and a short tap toggles the drop-down. dropDownOpen tracks
 * the open state by hand and is cleared on focus loss and on item selection. The chosen index is
 * kept for getPosition.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.gardenor.dasheng.R;

import java.util.Calendar;

/**
 * 自己修改spinner，使得展开和收缩分开事件处理
 * 
 */
public class BetterSpinner extends AutoCompleteTextView implements
		AdapterView.OnItemClickListener {
	private static final int TAP_TIMEOUT_MS = 200;

	/**
	 * Stays -1 until an item is picked.
	 */
	private int position = -1;
	private long lastTouchTime;

	private boolean dropDownOpen;

	public BetterSpinner(Context context) {
		super(context);
		this.setOnItemClickListener(this);
	}

	public BetterSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnItemClickListener(this);
	}

	public BetterSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnItemClickListener(this);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			// show all
			this.performFiltering("", 0);
			// hide virutal keyboard
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			// Removing the key listener makes the field read-only, so typing cannot filter the
			// list.
			this.setKeyListener(null);
			// Focus alone must not open the list; opening is left to the tap handler.
			this.dismissDropDown();
		} else {
			dropDownOpen = false;
		}
	}

	@Override
	public boolean enoughToFilter() {
		// Always true, so even an empty filter string lists every item.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchTime = Calendar.getInstance().getTimeInMillis();
			break;

		case MotionEvent.ACTION_UP:

			long currentTime = Calendar.getInstance().getTimeInMillis();
			long delta = currentTime - lastTouchTime;

			// Only presses shorter than 200 ms count as taps: a down and up 150 ms apart toggles
			// the list, but 250 ms apart does not.
			if (delta < TAP_TIMEOUT_MS) { // then it was too short so it was a
											// touch interaction
				if (dropDownOpen) {
					dismissDropDown();
					dropDownOpen = false;
				} else {
					this.requestFocus();
					showDropDown();
					dropDownOpen = true;
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The list closes after a choice, so the flag is cleared to let the next tap open it
		// again.
		this.position = position;
		dropDownOpen = false;
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left,
			Drawable top, Drawable right, Drawable bottom) {
		// Whatever right drawable is passed is replaced by the expand arrow at alpha 128 of 255;
		// mutate keeps that alpha from changing other users of the same drawable.
		Drawable d = ContextCompat.getDrawable(getContext(),
				R.drawable.ic_expand_more_black_18dp);
		if (d != null) {
			d.mutate().setAlpha(128);
			super.setCompoundDrawablesWithIntrinsicBounds(left, top, d, bottom);
		} else {
			super.setCompoundDrawablesWithIntrinsicBounds(left, top, right,
					bottom);
		}
	}

	public int getPosition() {
		return this.position;
	}
}
