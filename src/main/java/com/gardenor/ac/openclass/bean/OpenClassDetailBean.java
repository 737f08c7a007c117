/*
 * Holds one open class's details parsed from a server response, plus helpers that read its string
 * flags. parseRes fills the fields from the nested classInfo object and takes remindMsg from the
 * top level. The boolean helpers compare stored strings with TextUtils.equals, so fields that were
 * never parsed and are still null simply yield false.
 */
package com.gardenor.ac.openclass.bean;

import android.text.TextUtils;

import com.gardenor.dasheng.network.ParsableRes;
import com.gardenor.dasheng.util.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClassDetailBean implements ParsableRes, Serializable {

	/**
	 * Values for isMoney. STATE_FIRST is also its default when is_charge is missing.
	 */
	public final static String STATE_FIRST = "1";
	public final static String STATE_SECOND = "2";
	public final static String STATE_THIRD = "3";
	public String id;// 课程id
	public String title;// 课程名称
	public String nowPriceNum;// 现价数字
	public String nowPriceUnit;// 现价单位
	public String originPrice;// 原价
	public String startTime;// 开课时间，时间戳
	public String endTime;// 结课时间，时间戳
	public String isMoney;// 付费类型 1 免费 2降价 3定价
	public String bbsIsVideo;// 是否显示视频（ 1 显示 ）
	public String isReserved;// 是否预约
	public String appointId; // 当前课程预约id（只用于取消预约）
	public String pdfUrl;// 课件地址
	public String fitPeople;// 适合人群
	public String classDesc;// 课程描述
	public String teaId;// 教师id
	public String teaName;// 教师名字
	public String teaPic;// 教师头像
	public String teaDesc;// 教师描述
	public String pic;// 课程图片
	public String appointNum;// 已有几人预约
	public String shareUrl;// 分享文案地址
	public String hongbaoId;
	public int hongbao;

	public String apkDownLoadUrl;//更新APK地址
	public String upgradeInfo;//升级提示信息

	public String code;// 返回码
	public String remindMsg;// 异常时的提示信息
	public int classTypeId;// 课程类型id
	public ArrayList<String> mDownUrls;// PDF下载列表
	
	public int blitz;//是否在插队房间
	
	/**
	 * True only for a price-drop class whose current price is exactly the string "0"; "0.00" or a
	 * null bean gives false.
	 */
	public static boolean isFreeTrial(OpenClassDetailBean bean) {
		if (bean == null) return false;
		return TextUtils.equals(bean.isMoney,STATE_SECOND) &&(TextUtils.equals(bean.nowPriceNum,"0"));
	}

	/**
	 * 返回是否是视频公开课
	 */
	public boolean isVideo() {
		return TextUtils.equals(bbsIsVideo, "1");
	}

	/**
	 * 是否已经预约过
	 */
	public boolean isBooked() {
		// Both "1" and "2" count as booked. Any other value, including null, does not.
		if (TextUtils.equals(isReserved, "1")
				|| TextUtils.equals(isReserved, "2")) {
			return true;
		}

		return false;
	}

	public void setIsReserved(String isReserved) {
		this.isReserved = isReserved;
	}

	/**
	 * 是否免费课程,这里判断的是，is_charge 的值
	 */
	public boolean isFreeCharge() {
		return TextUtils.equals(isMoney, "1");
	}

	public boolean isPaidCharge() {
		return TextUtils.equals(isMoney, "2");
	}

	public boolean isVipCharge() {
		return TextUtils.equals(isMoney, "3");
	}

	/**
	 * 用于标记公開課是否过期
	 */
	public boolean isExpired() {
		// endTime is in seconds, so it is scaled to milliseconds. A missing or unparseable endTime
		// becomes 0 and the class reads as expired, while an end equal to now is not yet expired.
		final long NOW = System.currentTimeMillis();
		final long END = DensityUtil.parseLong(endTime, 0) * 1000L;
		if (END >= NOW) {
			return false;
		}
		return true;
	}

	@Override
	public void parseRes(JSONObject data) throws JSONException {
		// remindMsg is required: getString throws JSONException if it is absent, before any other
		// field is set. With no classInfo object, the method returns here with only remindMsg
		// filled.
		remindMsg = data.getString("remindMsg");
		JSONObject json = data.optJSONObject("classInfo");
		if (json == null) {
			return;
		}
		String CLASS_APPOINT_ID = "appointId";
		appointId = json.optString(CLASS_APPOINT_ID);

		// Missing keys leave whatever optString returns for an absent key, not null.
		id = json.optString("id");
		title = json.optString("title");
		isReserved = json.optString("isReserved");
		pdfUrl = json.optString("pdfUrl");

		originPrice = json.optString("originPrice");
		// 公开课的金额，拆分如下
		nowPriceNum = json.optString("nowPriceNum");
		nowPriceUnit = json.optString("nowPriceUnit");

		this.isMoney = json.optString("is_charge", STATE_FIRST);
		startTime = json.optString("startTime");
		endTime = json.optString("endTime");
		bbsIsVideo = json.optString("bbsIsVideo");
		fitPeople = json.optString("fitPeople");
		classDesc = json.optString("classDesc");
		teaId = json.optString("teaId");
		teaName = json.optString("teaName");
		classTypeId = json.optInt("classTypeId");
		appointNum = json.optString("appointNum");
		teaPic = json.optString("teaPic");
		teaDesc = json.optString("teaDesc");
		pic = json.optString("pic");
		shareUrl = json.optString("shareUrl");
		hongbao = json.optInt("hongbao");
		hongbaoId = json.optString("hongbaoId", "");
		// 下载相关
		if (mDownUrls == null) {
			mDownUrls = new ArrayList<String>();
		}
		mDownUrls.add(pdfUrl);
		// blitz defaults to 1 when the key is absent.
		blitz = json.optInt("blitz", 1);

		upgradeInfo  = json.optString("upgradeInfo", "");
		apkDownLoadUrl = json.optString("apkDownLoadUrl", "");
	}
}
