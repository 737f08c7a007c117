/*
 * A ScrollView with an upper height limit read from a layout attribute. The constructors all lead
 * to readAttributes, which stores maxHeight. onMeasure then lowers the height offered by the
 * parent to that limit before the normal ScrollView measurement runs.
 */
package com.gardenor.dasheng.view.bespoke;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.gardenor.dasheng.ResourceIds;

public class PinnedHeightScrollView extends ScrollView {

	/**
	 * In pixels; 0, the default when the attribute is not set, means no limit.
	 */
	private int maxHeight;// 最大高度

	/**
	 * <p>限制最大高度的ScrollView.<br>
	 * 当在代码中创建时调用该方式</p>
	 * @param context Context
	 */
	public PinnedHeightScrollView(Context context) {
		this(context, null);
	}

	/**
	 * <p>限制最大高度的ScrollView.<br>
	 * 当在xml文件中声明时调用该方式</p>
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public PinnedHeightScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * <p>限制最大高度的ScrollView.<br/>
	 * 如果xml声明，但是通过代码进行style配置，调用该方式</p>
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public PinnedHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * 读取属性.
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.PinnedHeightScrollView);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// FIXME 该处需要根据实际情况调整，因为attrs.xml中attr放置的位置改变，这个数值会改变，从0开始。
			switch (attr) {
				case 0:// 对应的dimension的index
					// The dimension is converted to pixels and truncated, for example 150.6
					// becomes 150.
					maxHeight = (int) a.getDimension(i, 0);
					break;
				default:
					break;
			}
		}
		// The TypedArray must be recycled after reading and must not be used afterwards.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
			// With maxHeight 300, a parent offer of 800 becomes exactly 300, while an offer of 200
			// is left as it is.
			if (specHeightSize > maxHeight) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
