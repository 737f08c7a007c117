/*
 * A text annotation. parseShape reads the common header, a 16-bit box, a 16-bit character count
 * and UTF-16LE text, which it splits on CRLF into lines. draw scales the box to the bounds and
 * paints the lines upward from the scaled bottom-left corner, sizing the text from the line-width
 * field.
 */
package com.artifex.mupdf.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class CustomText extends CustomShape {
	private float mLeft;
	private float mTop;
	private float mRight;
	private float mBottom;
	private String mText;
	/**
	 * The lines of mText split at each CRLF. The list is null until parsed, and draw does nothing
	 * while it is null.
	 */
	private List<String> mTextFrag;
	
	
	CustomText(int idH, int idL) {
		super(idH, idL, TYPE_TEXT);
	}

	@Override
	public void draw(Canvas canvas, int boundWidth, int boundHeight) {
		if (mTextFrag == null)
			return;
		int ll = (int)(mLeft * 1.0f / mRemoteWidth * boundWidth);
		int tt = (int)(mTop * 1.0f / mRemoteHeight * boundHeight);
		int rr = (int)(mRight * 1.0f / mRemoteWidth * boundWidth);
		int bb = (int)(mBottom * 1.0f / mRemoteHeight * boundHeight);
		// The text size reuses mLineWidth scaled like an x coordinate: 20 with a remote width of
		// 800 and a bound width of 400 gives 10.
		paint.setTextSize(mLineWidth * 1.0f / mRemoteWidth * boundWidth);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// lines are drawn bottom-up, starting from the bottom edge
		for (int len = mTextFrag.size() - 1; len >= 0; len--) {
			paint.setColor(mColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(mTextFrag.get(len), ll, bb, paint);
			// Each step moves up one line height, descent minus ascent, where ascent is negative.
			bb -= paint.descent() - paint.ascent();
		}
	}
	
	@Override
	public void parseShape(byte[] data, int offset) {
		if (data == null || data.length == 0)
			return;
		offset = super.parseShapeInternal(data, offset);
		mLeft = (data[offset++] & 0xff) << 0;
		mLeft += (data[offset++] & 0xff) << 8;
		mTop = (data[offset++] & 0xff) << 0;
		mTop += (data[offset++] & 0xff) << 8;
		mRight = (data[offset++] & 0xff) << 0;
		mRight += (data[offset++] & 0xff) << 8;
		mBottom = (data[offset++] & 0xff) << 0;
		mBottom += (data[offset++] & 0xff) << 8;
		
		int len = (data[offset++] & 0xff) << 0;
		len += (data[offset++] & 0xff) << 8;
		// The count is in UTF-16 units, so it is capped at half the bytes left; for example, 10
		// bytes left caps a claimed 8 at 5.
		len = Math.max(0, Math.min(len, (data.length - offset) / 2));
		try {
			mText = new String(data, offset, len * 2, "UTF-16LE");
			if (mTextFrag == null)
				mTextFrag = new LinkedList<String>();
			else 
				mTextFrag.clear();
			int n = 0;
			// Example: "a\r\nb" yields "a" then "b", and a trailing CRLF yields an empty last
			// line.
			do {
				int temp = n;
				n = mText.indexOf("\r\n", temp);
				if (n < 0) {
					mTextFrag.add(mText.substring(temp));
					break;
				} else {
					mTextFrag.add(mText.substring(temp, n));
					n += 2;
				}
			} while(true);
			 
		} catch (UnsupportedEncodingException e) {
			// UTF-16LE is a charset every Java platform must support, so this branch is not
			// expected to run.
			mText = "";
			mTextFrag = null;
		}
	}

}
