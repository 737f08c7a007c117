/*
 * Immutable text search result: the searched text, a page number and match boxes. One result is
 * held in a static slot, and get returns null until set is called.
 */
package com.gardenor.ac.bean;

import android.graphics.RectF;

class SearchTaskResult {
	private static SearchTaskResult singleton;

	SearchTaskResult(final String txt, final int pageNumber, final RectF[] searchBoxes) {
		this.txt = txt;
		this.pageNumber = pageNumber;
		// The box array is stored by reference, so later changes to the caller's array show here.
		this.searchBoxes = searchBoxes;
	}

	final public String txt;
	final public int pageNumber;
	final public RectF searchBoxes[];
	
	public static SearchTaskResult get() {
		return singleton;
	}
	
	public static void set(SearchTaskResult ret) {
		singleton = ret;
	}
}
