/*
 * A SeekBar that shows a text label in a PopupWindow near the thumb. init inflates the popup
 * layout and reads the screen size; updateSteps derives per-step pixel sizes from the bar's width
 * and runs again from onSizeChanged once the real width is known. setSeekBarText sets the label,
 * shows the popup as a drop-down at an offset that grows by five steps per call, then
 * updatePopupPosition moves it to the thumb's horizontal position. The popup is dismissed when the
 * view leaves its window.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.UiUtil;

/**
 * 自定义SeekBar
 */

public class CustomSeekBar extends SeekBar {

	private PopupWindow popup;
	private LayoutInflater inflater;
	private View popupView;
	private TextView popupText;
	private int[] location;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Thumb width in pixels, used to centre the popup; a fixed value, not read from the thumb
	 * drawable.
	 */
	private final int thumbWidth = 25;
	private Context context;
	
	int seekBarWidth;
	int pixelsPerStep;
	int sideMargin;
	int baseX;
	/**
	 * Only setSeekBarText changes this, adding 5 per call.
	 */
	int accumulatedOffset;
	
	public CustomSeekBar(Context context) {
		super(context);
		init(context);
	}
	
	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		popupView = inflater.inflate(R.layout.popwindow_layout, null);
		popupText = (TextView) popupView.findViewById(R.id.tvPop);
		// The popup view is not measured yet, so the width and height passed here are 0;
		// updatePopupPosition later supplies the measured size.
		popup = new PopupWindow(popupView, popupView.getWidth(), popupView.getHeight(), true);
		location = new int[2];
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		
		// getWidth() is 0 before layout, so these first values are replaced when onSizeChanged
		// runs.
		updateSteps(getWidth());
	}

	private void updateSteps(int width) {
		seekBarWidth = width;
		sideMargin = screenWidth - seekBarWidth;
		// Integer division, and getMax() must be nonzero; e.g. screen 1080, width 900 and max 100
		// give a margin of 180, 9 px per step and baseX 990.
		pixelsPerStep = seekBarWidth / getMax();
		baseX = screenWidth - sideMargin / 2;
	}

	public void setSeekBarText(String txt) {
		 popupText.setText(txt);
		accumulatedOffset += 5;
		// With those numbers the first call gives 990 + 9*5 = 1035.
		int offsetX = baseX + pixelsPerStep * accumulatedOffset;
		popup.showAsDropDown(this, offsetX, screenHeight - 30);
		updatePopupPosition();
	}

	private void updatePopupPosition() {
		int progress = this.getProgress();
		int width = this.getWidth() - thumbWidth;

		// Thumb x along the track, e.g. progress 50 of 100 on a 925 px bar gives 50 * 900 / 100 =
		// 450, then shifted by the bar's screen left, half the popup width and 12 px.
		int x = progress * width / this.getMax();
		int y = screenHeight / 2 - 70;
		if (popup != null) {
			// Any exception from locating or updating the popup is swallowed.
			try {
				this.getLocationOnScreen(location);
				popup.update(x + location[0] - measureWidth(popupView) / 2 + thumbWidth / 2, y, measureWidth(popupView),
						measureHeight(popupView));
			} catch (Exception exception) {
				;
			}
		}
	}
	
	private int measureWidth(View view){  
        int w;  
  
        // UNSPECIFIED lets the view report its natural content size.
        int ws = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
        int hs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
  
        view.measure(ws, hs);  
  
        w = view.getMeasuredWidth();  
        return w;  
    }  
  
	private int measureHeight(View view) {
		int h;

		int ws = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int hs = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		view.measure(ws, hs);

		h = view.getMeasuredHeight();
		return h;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateSteps(w);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismissing here keeps the popup window from outliving the window the bar was in.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a toast and the key still goes on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			UiUtil.showToast2(context, "back键");
		}
		return super.onKeyDown(keyCode, event);
	}
}
