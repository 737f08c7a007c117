package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 老师详情页的纵向滚动视图：每次滚动都告诉监听者；滚过头部（内容里的第一个子布局）时告诉它 up 为 true
 */
public class CustomScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void changeLayoutState(boolean up);

		void onScrollChanged();
	}

	private OnScrollChangedListener listener;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setILayoutListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	/** 停下正在进行的惯性滚动 */
	public void resetScroll() {
		smoothScrollBy(0, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null || getChildCount() == 0) {
			return;
		}
		listener.onScrollChanged();
		ViewGroup content = (ViewGroup) getChildAt(0);
		listener.changeLayoutState(content.getChildCount() > 0 && t > content.getChildAt(0).getHeight());
	}
}
