/*
 * An ImageView whose height follows its width by a fixed ratio once setRatio has been called, and
 * which measures like a plain ImageView until then. The width is taken straight from the parent's
 * measure spec, whatever the spec's mode.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 可以设置宽高比的ImageView</br>
 * 此控件的宽度固定为父View给出的宽度</br>
 * 缺省不设置ratio,使用ImageView的缺省属性</br>
 */
public class RatioImageView extends ImageView {
	private int ratioWidth = 0; // 宽度比值
	private int ratioHeight = 0; // 高度比值
	private boolean ratioEnabled; // 使能开关

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: with ratio 4:3 and 360px available, height is 360 * 3 / 4 = 270. The ratio is
		// read only here, so a new one shows on the next measure pass.
		if (ratioEnabled) {
			// ratio宽高属性都设置了
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int height = 0;
			if (ratioWidth > 0) {
				height = (int) (width * ((float) ratioHeight / ratioWidth));
			}
			setMeasuredDimension(width, height);
		} else {
			// 缺少ratio，可能是layout缺省的宽高定义
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 设置宽高比值
	 * 
	 * @param width
	 *            宽度比值
	 * @param height
	 *            高度比值
	 */
	public void setRatio(int width, int height) {
		// Non-positive values are ignored, so once the ratio is enabled ratioWidth is at least 1
		// and onMeasure never divides by zero.
		if (width <= 0 || height <= 0)
			return;
		ratioEnabled = true;
		ratioWidth = width;
		ratioHeight = height;
	}
}
