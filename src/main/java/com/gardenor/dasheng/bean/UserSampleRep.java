/*
 * Collects the booking page state for a test user. Ten values are fixed through the constructor
 * and read through getters. Many other public fields keep their declared defaults until other code
 * assigns them, for example showTiyan and showGetTiyanFirst true, the ad lists null and the flags
 * 0. The class declares only the ten-argument constructor, so it cannot be created without
 * supplying all of those values.
 */
package com.gardenor.dasheng.bean;

import com.gardenor.dasheng.activity.splashads.SplashAdCache;
import com.gardenor.dasheng.social.Data.GroupState;

import java.util.List;

/**
 * <p> 约课测试用户 </p>
 */
public class UserSampleRep {
    /**
     * The ad list fields start as null, not empty, so readers must check for null before
     * iterating.
     */
    public List<AdExtendBean> AdBeanlist          = null;
    public List<AdExtendBean> publicBeanlist      = null;
    public AdExtendBean       appointAdBean       = null;
    public boolean            showCourseList      = false;
    public String             newPosts;//有无新的未读消息

    /** 有用的数据 start */
    public boolean            showTiyan           = true;
    public boolean            showGetTiyanFirst   = true;
    public String             nickName ;
    public String             myAvatarUrl;//  sdk
    public String             hongBaoToClass;//红包红包飞入班级  约课显示
    public String             hongBaoDropTxt;//
    public String             hongBaoPickTxt;//摇红包页的留学金
    public String             hongBaoPic;//摇红包页的背景
    // 1: 左上角不显示好友和客服按钮, 0 : 显示
    public String             userType;
    // 使用积分的
    public String             userPoint;

    public int                reply;    
    public AdExtendBean       purchaseHintAds     = null;
    public boolean            moneyHint;

    public String             productUrl;

    public String             share_hb_context;
    public String             share_hb_link;
    public String             share_hb_pic;
    /**
     * isAbTestUser, isOpenClassAbTest and isSetOccup start at 0, the value they hold until
     * something sets them.
     */
    public int                isAbTestUser        = 0;
    public int                isOpenClassAbTest   = 0; // 开课ab测试,新用户后续所有流程做兼容,老用户与无此功能之前一致
    public int                isSetOccup          = 0;
    public String             isAllowBuy        ;
    public String             hongbaoId;//约课状态的红包id  由 showSetSelfData传递值清空
    public int                babyShare;//邀请有奖开关标志位
    public SplashAdCache.SplashAd splashAds;

    public String             isSetAvatar;
    public String             isClassic; //是否为测试用户

    /** 有用的数据 end*/

    private String code;
    private String isBuy;
    private String isCheck;
    private String isTrail;
    private String trailStatus;
    private String isEmploy;
    private String isJunior;
    private String UserExt;
    private String level;
    public int roleInClassRoom;
    public String ssoToken;
    public int activity;
    public int userBuyType;
    public String evaluateCount;
    public List<GroupState>   classList;
    public int newClassUser;

    public String levelDialogTitle; //评分弹窗标题
    public String levelDialogInfo; //评分弹窗内容
    public boolean showLevelDialog; //是否显示评分弹窗
    public String hongBaoTipsId;    //约设页面的红包标识，用于清空

    public int userIdentity;    //用户身份，1表示购买试听课，2表示赠送试听课
    /**
     * 是否设置个人信息
     */
    public String  showSetSelfData;

    /**
     * Starts false and no code in this class changes it.
     */
    public boolean isTiyanAlphaUser = false;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(String userPoint) {
        this.userPoint = userPoint;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getIsTrail() {
        return isTrail;
    }

    public void setIsTrail(String isTrail) {
        this.isTrail = isTrail;
    }

    public String getTrailStatus() {
        return trailStatus;
    }

    public void setTrailStatus(String trailStatus) {
        this.trailStatus = trailStatus;
    }

    public String getIsEmploy() {
        return isEmploy;
    }

    public void setIsEmploy(String isEmploy) {
        this.isEmploy = isEmploy;
    }

    public String getIsJunior() {
        return isJunior;
    }

    public void setIsJunior(String isJunior) {
        this.isJunior = isJunior;
    }

    public String getUserExt() {
        return UserExt;
    }

    public void setUserExt(String userExt) {
        UserExt = userExt;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Arguments are positional, and userPoint comes sixth, between trailStatus and isEmploy, even
     * though the fields are declared in a different order. For example, new UserSampleRep(c, "1",
     * "0", t, s, "100", e, j, x, l) sets userPoint to "100" and isEmploy to e.
     */
    public UserSampleRep(String code, String isBuy, String isCheck, String isTrail, String trailStatus, String userPoint,
                         String isEmploy, String isJunior, String userExt, String level) {
        super();
        this.code = code;
        this.isBuy = isBuy;
        this.isCheck = isCheck;
        this.isTrail = isTrail;
        this.trailStatus = trailStatus;
        this.userPoint = userPoint;
        this.isEmploy = isEmploy;
        this.isJunior = isJunior;
        // The field is spelled UserExt, so it differs from the parameter userExt and needs no this
        // qualifier.
        UserExt = userExt;
        this.level = level;
    }

    @Override
    public String toString() {
        // Only isBuy, isCheck, isTrail and trailStatus appear in the string.
        return "UserSampleRep [isBuy=" + isBuy + ", isCheck=" + isCheck + ", isTrail=" + isTrail + ", trailStatus="
                + trailStatus + "]";
    }

}
