/*
 * ListView that calls a listener on every touch-down it receives, before normal list handling, for
 * example so the caller can hide the keyboard; it also turns off over-scroll effects.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 特殊处理的ListView，按下时通知调用者（如隐藏键盘）
 */
public class ChatListView extends ListView {

	private HideKeyBoardListener hideKeyBoardListener;

	public ChatListView(Context paramContext) {
		super(paramContext);
		init(paramContext);
	}

	public ChatListView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init(paramContext);
	}

	private void init(Context context) {
		if (Build.VERSION.SDK_INT >= 9) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
		// A zero cache color hint is transparent, so the list keeps its own background while
		// scrolling.
		setCacheColorHint(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (hideKeyBoardListener != null) {
				hideKeyBoardListener.onTouch();
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 设置隐藏键盘的回调接口
	 * 
	 * @param listener
	 */
	public void setHideKeyBoardListener(HideKeyBoardListener listener) {
		this.hideKeyBoardListener = listener;
	}

	public interface HideKeyBoardListener {
		/**
		 * 触摸事件发生时调用的回调
		 */
		void onTouch();
	}

}
