/*
 * Holds a teacher's profile for a detail screen: identity, descriptions, ratings, booking flags,
 * share text and two nested sections. The long constructor fills the core profile. The TESOL block
 * and the archive block arrive as JSON strings and are parsed with fastjson through setTesolInfo
 * and setArchive. @JSONField annotations bind snake_case keys onto the nested bean fields.
 */
package com.gardenor.dasheng.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TeacherDetailsBean {
	private static final String TAG =  "TeacherDetailsBean";
    /**
     * The share fields start as false and "", so an unset share never reads as null.
     */
    public boolean isShowShare = false;
    public String shareTitle = "";
    public String shareContent = "";
    public String shareUrl = "";
    public String sharePic = "";



	public String pointUser;
	public int point;
	public String monthUser;
	public String isAppointToday;
	public String star;
	
	
	public String teaID;
	public String teaName;
	public String teaPic;
	public String teaSex;
	public String teaExp;
	public String stuLevel;
	public String teaDesc;
	public String teaDescCn;
	public String teaDescMp3;
	public String teaLevel;
	public String isAc;
	public String extDesc;
	
	public String isCol;
	public String score;

	public String pointType;
	public String type; // 老师类型: "ph" or "ea"
	public int commentNum;
	public int collectedNum;
	
	public String goodAt;
    public String major = "";
    public String currentJob = "";
    public int userType;
    public List<String> tags;
    public List<String> teacherLabel;
    public String abTest;

    public int age;
    public String nation;
    public String talkDesc;

    /**
     * Like type, tags, age and the other later fields, this is not set by the constructor and
     * stays at its default until assigned.
     */
    public int cancelTime;

    /**
     * Null until setTesolInfo runs; after that call an empty input still yields a TesolBean parsed
     * from "{}".
     */
    public TesolBean tesolInfo;
    public TeacherInfoDetailArchiveBean archive;

    public List<String> mCommentTags; // 被选中的评论动态标签

    public static class TesolBean {
        public String description;
        public String tag;
        public String instruction;
        public String title;
        /**
         * The annotation binds the key exactly as spelled, "certficate_url", to this field.
         */
        @JSONField(name = "certficate_url")
        public String certificateUrl; //证书url

        @JSONField(name = "example_img_url")
        public String certificateExampleImageUrl; //sample url

        /**
         * 是否展示TESOL模块
         */
        public boolean hasTesol() {
            // Visibility depends only on tag: a null or "" tag hides the module whatever the other
            // fields hold.
            return !TextUtils.isEmpty(tag);
        }

        /**
         * 是否有证书
         */
        public boolean hasCertificate() {
            return !TextUtils.isEmpty(certificateUrl);
        }
    }

    /**
     * 档案
     */
    public static class TeacherInfoDetailArchiveBean {
        /**
         * Only the value 1 enables the section; a missing key leaves 0, which disables it.
         */
        @JSONField(name = "is_open")
        public int isOpen; // 是否展示，0 不展示；1 展示
        public String name;
        @JSONField(name = "school_info")
        public SchoolInfoBean schoolInfo;

        /**
         * 是否可用
         */
        public boolean isEnable() {
            // Any value other than 1, including 0 and unexpected numbers, returns false.
            return isOpen == 1;
        }
    }

    /**
     * 学校信息
     */
    public static class SchoolInfoBean {
        @JSONField(name = "is_open")
        public int isOpen; // 是否展示，0 不展示；1 展示
        public String name;
        @JSONField(name = "certficate_url")
        public String url;

        /**
         * 是否可用
         */
        public boolean isEnable() {
            return isOpen == 1;
        }
    }

	/**
	 * Sets only the 23 listed values; share fields keep their defaults, and tesolInfo, archive,
	 * type and tags stay null.
	 */
	public TeacherDetailsBean(String pointUser, int point, String monthUser,
			String isAppointToday, String star, String teaID, String teaName,
			String teaPic, String teaSex, String teaExp, String stuLevel,
			String teaDesc, String teaDescCn, String teaDescMp3,
			String teaLevel, String isAc, String extDesc, String isCol,
			String score, String pointType, int commentNum, int collectedNum,
			String goodAt) {
		super();
		this.pointUser = pointUser;
		this.point = point;
		this.monthUser = monthUser;
		this.isAppointToday = isAppointToday;
		this.star = star;
		this.teaID = teaID;
		this.teaName = teaName;
		this.teaPic = teaPic;
		this.teaSex = teaSex;
		this.teaExp = teaExp;
		this.stuLevel = stuLevel;
		this.teaDesc = teaDesc;
		this.teaDescCn = teaDescCn;
		this.teaDescMp3 = teaDescMp3;
		this.teaLevel = teaLevel;
		this.isAc = isAc;
		this.extDesc = extDesc;
		this.isCol = isCol;
		this.score = score;
		this.pointType = pointType;
		this.commentNum = commentNum;
		this.collectedNum = collectedNum;
		this.goodAt = goodAt;
	}

    /**
     * 设置Tesol信息
     *
     * @param tesolStr
     */
    public void setTesolInfo(String tesolStr) {
        if (TextUtils.isEmpty(tesolStr)) {
            // Empty input is replaced with "{}" so parsing yields an empty TesolBean, for which
            // hasTesol() is false, instead of leaving tesolInfo null.
            tesolStr = "{}";
        }
        // Logs the raw string at debug level before parsing.
        Log.d(TAG, "tesol:" + tesolStr);
        this.tesolInfo = JSON.parseObject(tesolStr, TesolBean.class);
    }

    /**
     * 设置档案信息
     *
     * @param archiveStr
     */
    public void setArchive(String archiveStr) {
        if (TextUtils.isEmpty(archiveStr)) {
            // The default includes an empty "school_info" object, so archive.schoolInfo is also
            // non-null and both isEnable() calls return false, because isOpen stays 0.
            archiveStr = "{\"school_info\":{}}";
        }
        Log.d(TAG, "archive:" + archiveStr);
        this.archive = JSON.parseObject(archiveStr, TeacherInfoDetailArchiveBean.class);
    }

    /**
     * @return true if isCol is "y", false otherwise.
     */
    public boolean isCollected(){
        // TextUtils.equals returns false for a null isCol, and the match is case-sensitive, so "Y"
        // counts as not collected.
        return TextUtils.equals("y",isCol);
    }

    /**
     * Covers only the constructor fields up to pointType; share data, type, tags, tesolInfo and
     * archive are not printed.
     */
    @Override
	public String toString() {
		return "TeacherDetailsBean [pointUser=" + pointUser + ", point="
				+ point + ", monthUser=" + monthUser + ", isAppointToday="
				+ isAppointToday + ", star=" + star + ", teaID=" + teaID
				+ ", teaName=" + teaName + ", teaPic=" + teaPic + ", teaSex="
				+ teaSex + ", teaExp=" + teaExp + ", stuLevel=" + stuLevel
				+ ", teaDesc=" + teaDesc + ", teaDescCn=" + teaDescCn
				+ ", teaDescMp3=" + teaDescMp3 + ", teaLevel=" + teaLevel
				+ ", isAc=" + isAc + ", extDesc=" + extDesc + ", isCol="
				+ isCol + ", score=" + score + ", pointType=" + pointType
				+ "]";
	}

	
	

}
