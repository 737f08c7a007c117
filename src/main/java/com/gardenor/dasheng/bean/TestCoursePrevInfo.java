/*
 * Holds a trial course's freeTrailCourse text together with its preview content, filled either
 * through the two-argument constructor or through the setters, with getters to read both back.
 */
package com.gardenor.dasheng.bean;

/**
 * Pairs freeTrailCourse with its TestCoursePrevInfoRep; both are null after the no-arg constructor.
 */
public class TestCoursePrevInfo {
	private String freeTrailCourse;
	private TestCoursePrevInfoRep freeTrailPrev;
	public TestCoursePrevInfo(){
		
	}
	
	/**
	 * Stores both references exactly as passed, so later changes to the shared freeTrailPrev
	 * object show through this holder.
	 */
	public TestCoursePrevInfo(String freeTrailCourse,
			TestCoursePrevInfoRep freeTrailPrev) {
		super();
		this.freeTrailCourse = freeTrailCourse;
		this.freeTrailPrev = freeTrailPrev;
	}
	public String getFreeTrailCourse() {
		return freeTrailCourse;
	}
	public void setFreeTrailCourse(String freeTrailCourse) {
		this.freeTrailCourse = freeTrailCourse;
	}
	public TestCoursePrevInfoRep getFreeTrailPrev() {
		return freeTrailPrev;
	}
	public void setFreeTrailPrev(TestCoursePrevInfoRep freeTrailPrev) {
		this.freeTrailPrev = freeTrailPrev;
	}
	/**
	 * Embeds freeTrailPrev's own toString, so the nested fields appear inline; a null preview
	 * prints as "null".
	 */
	@Override
	public String toString() {
		return "TestCoursePrevInfo [freeTrailCourse=" + freeTrailCourse
				+ ", freeTrailPrev=" + freeTrailPrev + "]";
	}
	
	
}
