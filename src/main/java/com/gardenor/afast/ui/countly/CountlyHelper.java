/*
 * Appends "_c" for click keys and "_lc" for long-click keys, so "pay" becomes "pay_c".
 */
package com.gardenor.afast.ui.countly;

public class CountlyHelper {

	public static String generateClickCountKey(String oldKey) {
		return oldKey + "_c";
	}
	
	public static String generateLongClickCountKey(String oldKey) {
		return oldKey + "_lc";
	}
}
