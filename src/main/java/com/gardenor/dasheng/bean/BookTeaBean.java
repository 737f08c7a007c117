/*
 * Plain data for one bookable teacher card, with its labels and a row type that lets a list show
 * either a teacher row or a single hint row.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class BookTeaBean {

    /**
     * These three values are compared against userType below.
     */
    public static final String ADULT = "1";
    public static final String YOUTH = "2";
    public static final String AMERICA = "3";
    /**
     * The value isCollected holds for a teacher who is already collected.
     */
    public static final String HAS_COLLEACTED = "1";

    public static final String A = "A";  //用此字段仅表示属于A组,不影响业务流程
    public static final String B = "B";

    public String pic;
    public String teaId;
    public String realName;
    public String teaAge;
    public String teaExper; // 教龄
    public String teaFit;
    public String teaScore;
    public String teaDescCn;
    public String teaDescMp3;
    public String isCollected; //是否是已收藏老师：0未收藏，1已收藏
    public String star; //三星老师还是黄金老师
    public String userType; // 用户类型,1：成人,2:少儿,3 ：美国老师
    public String skill_list; // 技能列表（多个时，逗号分隔）: 0：标准外教，1：Easy Talk，2，外教倍优，3：在线虚拟现实实验室教学 ,4：语音教学
    public String type; // type string 类型：2为约老外,1为约华人,默认1

    public String isAc; //是否百分之百匹配
    public boolean isRecommended; //左排版：true为左侧三位老师显示推荐；右排版：true为请右侧小老师添加优选老师标签
    /**
     * Equals the number of VIEW_TYPE_ values below, NORMAL and OUMEI_HINT.
     */
    public static final int VIEW_TYPE_COUNT = 2;
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_OUMEI_HINT = 1;
    public String oumeiHintText = "没有找到喜欢的外教？快来预约欧美外教吧！";
    /**
     * Every instance starts as a normal teacher row; a hint row must set VIEW_TYPE_OUMEI_HINT
     * itself.
     */
    public int viewType = VIEW_TYPE_NORMAL;
    public String abTest = A;
    public List<TeacherLabel> labels = null; //老师右下角标签

    public static class TeacherLabel {
        public static final String TRUE = "true";
        public static final String FALSE = "false";
        public String label;
        public String name;
        /**
         * Kept as a string, so compare it with TRUE or FALSE instead of parsing it.
         */
        public String isLight = FALSE; //表示点亮，true为点亮，false为不点亮，
    }
}
