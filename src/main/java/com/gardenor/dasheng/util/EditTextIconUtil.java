/*
 * Shows a pass or error icon next to an input field depending on whether its text validates, and
 * hides the icon when the field is empty.
 */
package com.gardenor.dasheng.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardenor.dasheng.R;

public class EditTextIconUtil {
	public static void updateLoginInputIcon(EditText mAccount, ImageView iv) {
		if (mAccount == null) {
			return;
		}
		String account = mAccount.getText().toString();
		// Text counts as valid when ValidateUtil accepts it as either a phone number or an e-mail
		// address.
		if (!TextUtils.isEmpty(account)) {
			if (ValidateUtil.isValidPhone(account)
					|| ValidateUtil.isValidEmail(account)) {
				iv.setImageResource(R.drawable.register_rectangle);
			} else {
				iv.setImageResource(R.drawable.login_error_default);
			}
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.GONE);
		}
	}

	public static void updateRegisterInputIcon(EditText et, ImageView iv) {
		if (et == null) {
			return;
		}
		String text = et.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			// Same check, but against ValidateUtil's password rule.
			if (ValidateUtil.isValidPassword(text)) {
				iv.setImageResource(R.drawable.register_rectangle);
			} else {
				iv.setImageResource(R.drawable.login_error_default);
			}
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.GONE);
		}
	}
}
