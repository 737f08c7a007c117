/*
 * Extends RemarkInfoBean with a row type, TYPE_SECTION or TYPE_NORMAL, plus optional index text
 * and styled text.
 */
package com.gardenor.dasheng.bean;

import android.text.SpannableString;

public class NewRemarkInfoBean extends RemarkInfoBean {
	public static final int TYPE_SECTION = 0;
	public static final int TYPE_NORMAL = 1;
	public int type;

	public String indexString = null;
	public SpannableString spannableString=null;

}
