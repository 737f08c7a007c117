/*
 * Command codes for a shape message; ShapeManager.parse accepts only the values from ADD to SYNC.
 */
package com.artifex.mupdf.shape;

public class Operation {
	public static final int ADD = 1; 
	public static final int DELETE = 2;
	public static final int EDIT = 3;
	public static final int CLEAR = 4;
	public static final int SYNC = 5;
}
