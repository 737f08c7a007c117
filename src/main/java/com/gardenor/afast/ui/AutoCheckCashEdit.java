/*
 * An amount-entry EditText: each edit is checked against REG and, when the text no longer fits,
 * the character before the caret is deleted. Losing focus runs addZero to rewrite the value with
 * two decimals, and the Next and Done actions hide the keyboard and clear focus, which leads into
 * it. The public listener setters only store the caller's listeners; the constructors install
 * internal ones through super that forward to them.
 */
package com.gardenor.afast.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenor.afast.utils.MyTextUtils;

import java.text.DecimalFormat;

public class AutoCheckCashEdit extends EditText {

	private static int MAX_LENGTH = 11;
	/**
	 * Matched against the whole text (String.matches): accepts "12", "0", "0.5", "12." and
	 * "12.34"; rejects "012", "12.345" and the empty string. Static, so setReg changes it for
	 * every instance.
	 */
	static String REG = "^([1-9]{1}\\d*)|^((([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$)";

	private String oldStr = "";

	private boolean isFalse = false;

	int mEditStart;
	int mEditEnd;

	public static void setReg(String regular) {
		REG = regular;
	}

	public static void setMaxLength(int maxLength) {
		MAX_LENGTH = maxLength;
	}

	@Override
	public void setFilters(InputFilter[] filters) {
		// Whatever filters are passed in are dropped; only a length limit of the current
		// MAX_LENGTH is installed.
		InputFilter[] array = new InputFilter[1];
		array[0] = new InputFilter.LengthFilter(MAX_LENGTH);
		super.setFilters(array);
	}

	public AutoCheckCashEdit(Context context) {
		super(context);
		this.addTextChangedListener(watcher);
		setOnFocusChange();
		setOnEditorAction();
	}

	public AutoCheckCashEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addTextChangedListener(watcher);
		setOnFocusChange();
		setOnEditorAction();
	}

	public AutoCheckCashEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.addTextChangedListener(watcher);
		setOnFocusChange();
		setOnEditorAction();
	}

	private void setOnEditorAction() {
		super.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// actionId = 5为下一步
				// actionId = 6完成
				if (actionId == 6 || actionId == 5) {
					// 编辑完成收起软键盘，清除焦点
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					// Clearing focus fires the focus listener below, so the typed amount gets
					// padded by addZero.
					clearFocus();
				}
				if (mOnEditorActionListenerBase != null) {
					mOnEditorActionListenerBase.onEditorAction(v, actionId,
							event);
				}
				return false;
			}

		});
	}

	private void setOnFocusChange() {
		super.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					addZero();

				}
				if (mOnFocusChangeListener != null) {
					mOnFocusChangeListener.onFocusChange(v, hasFocus);
				}
			}
		});
	}

	/**
	 * Formats the parsed value with DecimalFormat("0.00"), so a value of 5 is written as "5.00";
	 * an empty field is left alone.
	 */
	public void addZero() {
		if (!TextUtils.isEmpty(this.getText())) {
			DecimalFormat df = new DecimalFormat("0.00");
			double addZero = MyTextUtils.parseDouble(this.getText());
			String s = df.format(addZero);
			if ("0.0".equals(s)) {
			}
			// setText re-enters the watcher; the padded form matches REG, so nothing is deleted,
			// and the caret then moves to the end.
			this.setText(df.format(addZero));
			this.setSelection(this.getText().length());
		}
	}

	/**
	 * Stores the listener instead of replacing the internal one, so padding on focus loss still
	 * runs before it is called.
	 */
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		this.mOnFocusChangeListener = l;
	}

	OnFocusChangeListener mOnFocusChangeListener;

	public void setOnEditorActionListener(OnEditorActionListener l) {
		this.mOnEditorActionListenerBase = l;
	}

	OnEditorActionListener mOnEditorActionListenerBase;

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			mEditStart = AutoCheckCashEdit.this.getSelectionStart();
			mEditEnd = AutoCheckCashEdit.this.getSelectionEnd();
			// Example: "1.25" plus a typed "3" gives "1.253", which fails REG; with the caret at
			// 5, delete(4, 5) drops the "3". The delete re-enters this method, and "1.25" then
			// matches.
			if (!editable.toString().matches(REG)) {
				// Removes the span just before the caret only when the caret is past index 0.
				if (mEditStart - 1 >= 0) {
					AutoCheckCashEdit.this.getEditableText().delete(
							mEditStart - 1, mEditEnd);
				}
			}
		}
	};

}
