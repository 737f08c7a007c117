/*
 * Static holder passing outline items and a selected position. get creates an empty instance when
 * none is set, so set(null) makes the next get start fresh.
 */
package com.gardenor.ac.bean;

public class OutlineActivityData {
	private static OutlineActivityData singleton;
	
	public OutlineItem[] items;
	public int position;
	
	public static void set(OutlineActivityData ret) {
		singleton = ret;
	}
	
	public static OutlineActivityData get() {
		if (singleton == null) {
			singleton = new OutlineActivityData();
		}
		return singleton;
	}
	
}
