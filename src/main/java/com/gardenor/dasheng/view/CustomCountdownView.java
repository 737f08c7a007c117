/*
 * A TextView that takes ticks from a TickCountdown, sorts the remaining time into four bands,
 * notifies a listener for each band, and writes "minutes until class" text only in one band.
 * attachTimer unhooks the previous timer and clears its View array owner before registering on the
 * new one, so ticks arrive from a single timer at a time. The listener is optional; without it,
 * ticks in the countdown band still update the text.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.util.TickCountdown;

/**
 * 自定义Textview，包含倒计时
 */

public class CustomCountdownView extends TextView implements TickCountdown.TickListener{

	/**
	 * The timer currently sending ticks here, or null after attachTimer(null).
	 */
	private TickCountdown attachedTimer;

	private CountdownListener clockListener;

	private StringBuilder textBuilder;

	/**
	 * Band limits in milliseconds; three HALF_HOUR_MS, or 90 minutes, is the upper edge of the
	 * shown countdown.
	 */
	public static final int HOUR_MS = 60 * 60 * 1000;
	public static final int HALF_HOUR_MS = 30 * 60 * 1000;
	public static final int MINUTE_MS = 60 * 1000;
	
	public interface CountdownListener{
		void onFinish(TickCountdown countdown);
		void onFinalHalfHour(TickCountdown countdown);
		void onCountdownTick(TickCountdown countdown);

        void onBeforeCountdown(TickCountdown countdown);
	}
	
	public CustomCountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomCountdownView(Context context) {
		super(context);
	}


	public void attachTimer(TickCountdown counter){
		if(attachedTimer != null){
			attachedTimer.setTickListener(null);
			Object owner = attachedTimer.getOwner();
			// When the old timer's owner is a View array, its slots are set to null, dropping the
			// views it held.
			if(owner instanceof View[]){
				View[] views = (View[])owner;
				for(int i = 0; i < views.length; i++){
					views[i] = null;
				}
			}
			attachedTimer = null;
		}
		if(counter == null){
			attachedTimer = null;
		}else{
			attachedTimer = counter;
			attachedTimer.setTickListener(this);
		}
	}

	public TickCountdown getAttachedTimer() {
		return attachedTimer;
	}

	/**
	 * Bands: at or below 0 is finished, up to 30 minutes is the final half hour, 30 to 90 minutes
	 * shows text, and above 90 minutes is before the countdown.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		//最后半小时不进行显示倒计时处理，直接通知界面
		if(millisUntilFinished <= 0){
            if(clockListener != null) {
                clockListener.onFinish(attachedTimer);
            }
		}else if(millisUntilFinished <= HALF_HOUR_MS && millisUntilFinished > 0){
            if(clockListener != null) {
                clockListener.onFinalHalfHour(attachedTimer);
            }
		}else if(millisUntilFinished <= HALF_HOUR_MS * 3 && millisUntilFinished > HALF_HOUR_MS){
			if(clockListener != null){
				clockListener.onCountdownTick(attachedTimer);
			}
			// The text counts down to the 30-minute mark, not to zero: 45 min 30 s left passes 15
			// min 30 s and shows 16 minutes.
			setText(buildCountdownText(millisUntilFinished - HALF_HOUR_MS));
		}else{
			if(clockListener != null){
				clockListener.onBeforeCountdown(attachedTimer);
			}
		}
	}
	/**
	 * 拼接倒计时的文字，分钟不足10时补0，如【距上课还有08分钟】
	 * @param millisUntilFinished
	 * @return
	 */
	private Spanned buildCountdownText(long millisUntilFinished){
		// One builder is reused across ticks instead of allocating a new one each time.
		if(textBuilder == null){
			textBuilder = new StringBuilder();
		}else{
			textBuilder.setLength(0);
		}
		// Whole minutes, truncated; anything under one minute shows 01.
		int minutes = (int)millisUntilFinished/MINUTE_MS;
		if(minutes <= 0){
			textBuilder.append("距上课还有01分钟");
		}else{
			// One is added even on an exact minute: 7 min 20 s shows 08, and exactly 8:00 shows
			// 09.
			minutes = minutes + 1;
			textBuilder.append("距上课还有");
			if(minutes < 10){
				textBuilder.append("0");
			}
			textBuilder.append(String.valueOf(minutes) + "分钟");
		}
		
		// The text has no tags, so fromHtml just wraps it in a Spanned.
		return Html.fromHtml(textBuilder.toString());
	}

	public void setClockListener(CountdownListener clockListener) {
		this.clockListener = clockListener;
	}

    
}
