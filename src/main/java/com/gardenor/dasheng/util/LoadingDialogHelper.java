package com.gardenor.dasheng.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The other-version preview's hint: one line of text in a small popup under a view (such as "点击录音"
 * under the record button), shown until dismissed; showing another replaces it.
 */
public class LoadingDialogHelper {

	private static PopupWindow popup;

	public static void show(Context context, View anchor, String text) {
		dismiss();
		TextView hint = new TextView(context);
		hint.setText(text);
		hint.setTextColor(Color.WHITE);
		hint.setBackgroundColor(0xFF37474F);
		hint.setPadding(16, 8, 16, 8);
		popup = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAsDropDown(anchor);
	}

	public static void dismiss() {
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}
}
