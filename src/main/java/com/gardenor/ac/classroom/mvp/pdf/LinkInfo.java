/*
 * A rectangle tagged with a page number, extending RectF with one extra field.
 */
package com.gardenor.ac.classroom.mvp.pdf;

import android.graphics.RectF;

public class LinkInfo extends RectF {
	public int page;
    public LinkInfo(float left, float top, float right, float bottom, int page) {
		super(left, top, right, bottom);
		this.page = page;
	}
}
