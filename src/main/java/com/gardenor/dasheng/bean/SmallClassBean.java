package com.gardenor.dasheng.bean;

public class SmallClassBean {
	/**
	 * These codes and isReserved are Strings, so compare them with equals, not ==.
	 */
	public static final String RESERV_NO = "0";// 小班课未预约
	public static final String RESERV_YES = "1";// 小班课已预约
	public static final String RESERV_FULL ="2";//预约时或者密码错误时用

	/** 课程ID */
	public String courseId;			// courseId    课程ID
	public String costText;         // costText    课程价格
    public String title;
    /** 教师ID*/
    public String teacherId;       // teacherId    教师ID
    /** 教师姓名*/
    public String teaName;
    /** 教师图像图片*/
    public String teaPic;
    /** 课程封面图片*/
    public String coursePic;
    /** 课程介绍URL */
    public String pdfUrl;   
    
    public String forLevel;
    /** 开课时间(预约课程时增加)*/
    public String startTime;
    /** 结课时间(预约课程时增加) */
    public String endTime;		  
    /** 讲课人数 (预约课程时增加)*/
    public String fans; 
    
    public String getSkill;  // getSkill  获得技能
    /** 消课点数 */
    public String consumePoint;     //consumePoint    消课点数
    /** 持有学点, 更换接口，取值为多选时的值*/
    public String stuPoint;     // stuPoint 持有学点 needPoint	如果是小班课时,表示多选时提交的所需学点;如果是评价时,表示孩子持有的学点数
    /** 是否已经预约 (数据从小班列表接口获取)*/
    public String isReserved;	
	
	
}
