/*
 * TextView that reports taps on URL links to a listener. onTouchEvent passes spannable text to
 * handleLinkTouch, then either consumes every event when forceHandle is set or defers to TextView.
 * A DOWN over a ClickableSpan selects that span and records the time; a later UP over a span
 * within the long-press timeout sends a URLSpan's URL to the callback and clears the selection.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class LinkTextView extends TextView {

	LinkClickListener clickCallback;
	/**
	 * When true, the view consumes every touch event, whether or not it hits a link.
	 */
	private boolean forceHandle = false;

	public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setForceHandle(boolean forceHandle) {
		this.forceHandle = forceHandle;
	}

	public LinkTextView(Context context) {
		this(context, null);
	}

	public LinkTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public interface LinkClickListener {
		public void onLinkClick(String url);
	}

	public void setClickLinkCallback(LinkClickListener cb) {
		this.clickCallback = cb;
	}

	/**
	 * Set on DOWN over a link and read on the next UP; while it is -1 the elapsed time exceeds the
	 * timeout, so no click fires.
	 */
	private long lastDownTime = -1;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CharSequence text = getText();
		if (text != null) {
			if (text instanceof Spannable) {
				// The result of handleLinkTouch is ignored; the return value depends only on
				// forceHandle and TextView.
				handleLinkTouch(this, (Spannable) text, event);
			}
		}
		if (forceHandle) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean handleLinkTouch(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getActionMasked();

		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts the touch point into layout coordinates by removing padding and adding
			// scroll, so it maps to a character offset.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// Only the first span covering the touched offset is used.
			ClickableSpan[] link = buffer.getSpans(off, off,
					ClickableSpan.class);

			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					// A press held longer than the long-press timeout is not treated as a click,
					// and the selection is left in place.
					if (System.currentTimeMillis() - lastDownTime > ViewConfiguration
							.getLongPressTimeout()) {
						return false;
					} else {
						if (link[0] instanceof URLSpan) {
							URLSpan span = (URLSpan) link[0];
							if (clickCallback != null)
								clickCallback.onLinkClick(span.getURL());
						}
						Selection.removeSelection(buffer);
						return true;
					}
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
							buffer.getSpanEnd(link[0]));

					lastDownTime = System.currentTimeMillis();
					return true;
				}
			}
		}

		return false;
	}

}
