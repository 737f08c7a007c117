/*
 * Maps the booking service's user data onto public fields for the booking and personal pages.
 * parseRes expects a wrapper whose "userInfo" object holds the fields, plus an outer
 * "isCourseDesc" key. The static parse reads the same keys from a flat object and returns a new
 * bean. Both mappings are otherwise line for line the same, so a new key must be added in both
 * places. Most strings default to "", and creditMissionDone is forced to "0" when it comes back
 * empty.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.network.ParsableRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约课user返回的数据
 */
public class UserBean implements ParsableRes {
    /**
     * Neither parse path sets showInviteEntry or the three invite entry fields below it, so they
     * keep their declared values (false, null, 0, null) unless something else assigns them.
     */
    public boolean showInviteEntry = false;
    public String  inviteEntryText;
    public int     inviteEntryType;
    public String  inviteEntryUrl;
    /**
     * Neither parse path sets levelProgress, so it stays 48 unless something else assigns it.
     */
    public int     levelProgress = 48;// 约课里有 完成的剩余课程条
    public String  id;
    public String  inviteText;
    public boolean isShowQrCode  = false;
    public String  userInviteUrl;
    public String  nickName;
    public String  currentLevel;
    public String  defaultTeachType;
    public String  isTrail;
    public boolean showShangcheng   = true;
    public String  levelDesc;
    public String  levelDescNew;
    public String  gradeDesc;
    public String  avatar;
    public String  stuNumber;
    public String  goalDesc;
    public String  pointDesc;
    public String  pointEndDate;
    public String  monthEndDate;
    public String  keshinumber;
    public String  keshiEndDate;
    // 我的页面
    public String  goal;
    public int     goalNum;
    public String  totalCourse;
    public String  totalCourseTime;
    public String  credit;
    public String  creditMissionDone;
    public String  creditMissionAll;
    public String  isTopNew;
    public String  isCoupon;
    public String  couponName;
    public String userType;
    public String isCourseDesc;// 我的 - 课程 描述
    public int    isHavePhoto;//是否设置头像
    public String assetCellFirst;//资产页面数据
    public String assetCellSecond;//资产页面数据
    public int isStuPointAbUser;//是否是努力值ab版本的用户

    @Override
    public void parseRes(JSONObject res) throws JSONException {
        // getJSONObject throws JSONException when "userInfo" is absent or is not an object, so the
        // whole parse fails, whereas every other key here is optional.
        JSONObject data = res.getJSONObject("userInfo");
        // isCourseDesc is read from the outer object, not from userInfo.
        isCourseDesc = res.optString("isCourseDesc", "");
        id = data.optString("id", "");
        inviteText = data.optString("inviteText", "");
        userInviteUrl = data.optString("userInviteUrl", "");
        // The flag is true only for the string "1"; a missing key falls back to "0" and gives
        // false.
        isShowQrCode = data.optString("isShowQrCode", "0").equals("1");
        nickName = data.optString("nickName", "");
        currentLevel = data.optString("currentLevel", "");
        defaultTeachType = data.optString("defaultTeachType", "");
        isTrail = data.optString("isTrail", "");
        // The shop shows by default: a missing key falls back to "y" and gives true, and any other
        // value, such as "n", gives false.
        showShangcheng = data.optString("isShowShop", "y").equals("y");
        gradeDesc = data.optString("gradeDesc", "");
        levelDesc = data.optString("levelDesc", "");
        levelDescNew = data.optString("levelDescNew", "");
        avatar = data.optString("avatar", "");
        stuNumber = data.optString("stuNumber", "");
        goalDesc = data.optString("goalDesc", "");

        pointDesc = data.optString("pointDesc", "");
        pointEndDate = data.optString("pointEndDate", "");
        monthEndDate = data.optString("monthEndDate", "");
        // keshinumber and keshiEndDate come from the "naClassDesc" and "naClassEndDate" keys.
        keshinumber = data.optString("naClassDesc", "");
        keshiEndDate = data.optString("naClassEndDate", "");
        goal = data.optString("goal", "");
        goalNum = data.optInt("goalNum", 0);

        totalCourse = data.optString("totalCourse", "");
        totalCourseTime = data.optString("totalCourseTime", "");

        credit = data.optString("credit", "");
        creditMissionDone = data.optString("creditMissionDone", "");
        creditMissionAll = data.optString("creditMissionAll", "");
        // Replaced with "0" whenever StringUtil.isEmpty accepts it, so the done count always has a
        // value to show; creditMissionAll gets no such fallback.
        if (StringUtil.isEmpty(creditMissionDone))
            creditMissionDone = "0";
        isTopNew = data.optString("isTopNew", "");
        isCoupon = data.optString("isCoupon", "");
        couponName = data.optString("couponName", "");

        userType = data.optString("userType", "");
        // optInt without a fallback returns 0 when the key is missing or not numeric, and
        // isStuPointAbUser below behaves the same way.
        isHavePhoto = data.optInt("isSetAvatar");

        // optString without a fallback returns "" for a missing key.
        assetCellFirst = data.optString("assetCellFirst");
        assetCellSecond = data.optString("assetCellSecond");
        isStuPointAbUser = data.optInt("isStuPointAbUser");
    }

    /**
     * This works on the flat userInfo object itself and never sets isCourseDesc, which stays null.
     * A null argument throws NullPointerException at the first optString call.
     */
    public static UserBean parse(JSONObject data) {
        UserBean bean = new UserBean();

        bean.id = data.optString("id", "");
        bean.inviteText = data.optString("inviteText", "");
        bean.userInviteUrl = data.optString("userInviteUrl", "");
        bean.isShowQrCode = data.optString("isShowQrCode", "0").equals("1");
        bean.nickName = data.optString("nickName", "");
        bean.currentLevel = data.optString("currentLevel", "");
        bean.defaultTeachType = data.optString("defaultTeachType", "");
        bean.isTrail = data.optString("isTrail", "");
        bean.showShangcheng = data.optString("isShowShop", "y").equals("y");
        bean.gradeDesc = data.optString("gradeDesc", "");
        bean.levelDesc = data.optString("levelDesc", "");
        bean.levelDescNew = data.optString("levelDescNew", "");
        bean.avatar = data.optString("avatar", "");
        bean.stuNumber = data.optString("stuNumber", "");
        bean.goalDesc = data.optString("goalDesc", "");

        bean.pointDesc = data.optString("pointDesc", "");
        bean.pointEndDate = data.optString("pointEndDate", "");
        bean.monthEndDate = data.optString("monthEndDate", "");
        bean.keshinumber = data.optString("naClassDesc", "");
        bean.keshiEndDate = data.optString("naClassEndDate", "");
        bean.goal = data.optString("goal", "");
        bean.goalNum = data.optInt("goalNum", 0);

        bean.totalCourse = data.optString("totalCourse", "");
        bean.totalCourseTime = data.optString("totalCourseTime", "");

        bean.credit = data.optString("credit", "");
        bean.creditMissionDone = data.optString("creditMissionDone", "");
        bean.creditMissionAll = data.optString("creditMissionAll", "");
        if (StringUtil.isEmpty(bean.creditMissionDone))
            bean.creditMissionDone = "0";
        bean.isTopNew = data.optString("isTopNew", "");
        bean.isCoupon = data.optString("isCoupon", "");
        bean.couponName = data.optString("couponName", "");

        bean.userType = data.optString("userType", "");
        bean.isHavePhoto = data.optInt("isSetAvatar");

        bean.assetCellFirst = data.optString("assetCellFirst");
        bean.assetCellSecond = data.optString("assetCellSecond");
        bean.isStuPointAbUser = data.optInt("isStuPointAbUser");
        return bean;
    }

}
