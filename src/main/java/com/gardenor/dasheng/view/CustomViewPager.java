/*
 * A ViewPager whose swiping can be turned off by an XML attribute or by setPagingEnabled. When
 * disabled, both touch handlers return false without calling super, so the pager neither takes
 * touches from its children nor drags on its own. Changing pages from code does not go through
 * these handlers.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gardenor.dasheng.ResourceIds;

/**
 * 自定义ViewPager，添加启用禁用滑动方法
 */

public class CustomViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs){
        // Index 0 of the styleable array is the paging flag, true by default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,ResourceIds.Styleable.CustomViewPager);
        for (int i = 0, n = typedArray.getIndexCount(); i < n; ++i){
            switch (typedArray.getIndex(i)){
                case 0: pagingEnabled = typedArray.getBoolean(i, true);break;
                default:break;
            }
        }
        typedArray.recycle();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Short-circuiting skips super when disabled, so no drag is started.
		return pagingEnabled && super.onTouchEvent(event);
	}
	@Override

	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);

	}

	/**
	 * Takes effect with the next touch event.
	 */
	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
	
}
