/*
 * Serializable holder for one open class's details, with most values kept as the strings received.
 * checkIfZeroCharge tells whether a detail is marked with isMoney "2" and a current price of "0".
 */
package com.gardenor.ac.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class OpenClassDetailBean implements Serializable {

	public static final String CHANGE_FREE = "1";
	public static final String CHANGE_PAY = "2";
	public static final String CHANGE_NUM = "3";

	public String id;
	public String pic;
	public String title;
	public String shareUrl;
	public String teaId;
	public String teaPic;
	public String teaName;
	public String code;
	public String isMoney;
	public String isReserved;
	public String nowPriceNum;
	public String nowPriceUnit;
	public String originPrice;
	public String fitPeople;
	public String startTime;
	public String endTime;
	public String remindMsg;
	public String bbsIsVideo;
	public String classDesc;
	public String appointNum;
	public String appointId;
	public String hongbaoId;
	public String apkDownLoadUrl;
	public int hongbao;
	public int classTypeId;
	public int blitz;
	
	public String upgradeInfo;
	public String pdfUrl;
	
	public static boolean checkIfZeroCharge(OpenClassDetailBean detail) {
		// Plain string equality, so a price of "0.00" or a null detail returns false.
		return detail != null && TextUtils.equals(detail.isMoney, "2")
				&& TextUtils.equals(detail.nowPriceNum, "0");
	}

}
