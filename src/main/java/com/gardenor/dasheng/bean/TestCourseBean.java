/*
 * Collects the student's choices for booking a trial lesson in one process-wide instance, so
 * several steps can read and fill the same object. getInstance creates it lazily. The three reset
 * methods each clear one group of fields, so a step can be redone without wiping the others.
 */
package com.gardenor.dasheng.bean;

/**  
 * 体验课预约信息实体类
 */
public class TestCourseBean {
    public String classType;   // 上课方式 QQ skype
    public String timeStr;    // 上课时间点
    public String qq;          // QQ号
    public String skypeId;     // skype号
    public String enLevel;   // 英语水平
    public String occup;      //职业
    public String purpose;      //目的
    
    /**
     * Created on the first getInstance call and kept afterwards; every caller gets the same
     * object, so its values persist until cleared.
     */
    private static TestCourseBean mTestCourse;
    
    public static TestCourseBean getInstance(){
		if(null==mTestCourse){
			mTestCourse = new TestCourseBean();
		}
		return mTestCourse;
	}
    
    public String getClassType() {
        return classType;
    }
    
    public void setClassType(String classType) {
        this.classType = classType;
    }
    
    public String getTimeStr() {
        return timeStr;
    }
    
    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
    
    public String getQq() {
        return qq;
    }
    
    public void setQq(String qq) {
        this.qq = qq;
    }
    
    public String getSkypeId() {
        return skypeId;
    }
    
    public void setSkypeId(String skypeId) {
        this.skypeId = skypeId;
    }

    /**
     * 前置调查问卷信息
     */
    public String grade="";
    /**
     * Survey state; none of the reset methods clears grade or needGrade.
     */
    public boolean needGrade=false;
    
    
    /**设置信息为空*/
    public void setExInfoNull(){
    	this.enLevel = null;
    	this.occup = null;
    	this.purpose = null;
    }
    
    /**设置时间为null*/
    public void setTimeNull(){
    	setTimeStr(null);
    }
    /**设置上课方式为null*/
    public void setClassTypeNull(){
    	setQq(null);
    	setSkypeId(null);
    }

}
