/*
 * An oval shape that reuses the rectangle's fields and parsing, switches its type to oval, and
 * draws nothing.
 */
package com.artifex.mupdf.shape;

import android.graphics.Canvas;

public class CustomOval extends CustomRectangle {

	CustomOval(int idH, int idL) {
		super(idH, idL);
		mType = TYPE_OVAL;
	}

	@Override
	public void draw(Canvas canvas, int boundWidth, int boundHeight) {
	}

}
