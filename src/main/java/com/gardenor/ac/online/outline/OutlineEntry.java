/*
 * Immutable outline row holding a nesting level, a title and a page index that the adapter shows
 * plus one; only classes in the outline package can construct it.
 */
package com.gardenor.ac.online.outline;

public class OutlineEntry {
	public final int level;
	public final String title;
	public final int page;
	
	OutlineEntry(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
