/*
 * A rectangle that also records the index of the page it belongs to.
 */
package com.gardenor.ac.pdf;

import android.graphics.RectF;

public class LinkInfo extends RectF {
	public int pageIndex;

	public LinkInfo(float left, float top, float right, float bottom,
			int pageIndex) {
		super(left, top, right, bottom);
		this.pageIndex = pageIndex;
	}
}
