/*
 * Serializable holder for an open class's detail page, with a helper that tells whether a class is
 * marked as paid but priced at zero.
 */
package com.gardenor.community.data;

import android.text.TextUtils;

import java.io.Serializable;

public class OpenClassDetailBean implements Serializable {

	public String code;
	public String remindMsg;
	public String id; 
	public String title;
	public String pic;	
	public String pdfUrl;
	public String bbsIsVideo;
	public String shareUrl;
	public String startTime;
	public String endTime;
	public String fitPeople;
	public String classDesc;
	public int hongbao;
	public String hongbaoId;
	/**
	 * The price is kept as a string, so checks against it compare text, not numbers.
	 */
	public String nowPriceNum;
	public String nowPriceUnit;
	public String originPrice;
	public String appointNum;	
	public String appointId;
	public String teaId;
	public String teaName;
	public String teaPic;
	public String isReserved;
	public String isMoney;
	public int classTypeId;
	
	/***** 免费、收费、试听（免费） *****/
	public static final String CHANGE_FREE = "1";
	/**
	 * These codes are matched against isMoney as strings.
	 */
	public static final String CHANGE_PAY = "2";
	public static final String CHANGE_NUM = "3";

	/**
	 * 判断课程是否为免费课程
	 * @param detailBean 课程
	 */
	public static boolean checkIfZeroCharge(OpenClassDetailBean detailBean) {
		// True only when the bean is non-null, isMoney equals CHANGE_PAY and nowPriceNum is
		// exactly "0"; a CHANGE_FREE class, a null field or a price written as "0.00" gives false.
		if (detailBean != null 
				&& TextUtils.equals(detailBean.isMoney, CHANGE_PAY) 
				&& TextUtils.equals(detailBean.nowPriceNum, "0")) {
			return true;
		} else {
			return false;
		}
	}
}
