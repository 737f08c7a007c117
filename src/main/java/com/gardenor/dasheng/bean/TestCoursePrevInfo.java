package com.gardenor.dasheng.bean;

/**
 * Pairs freeTrailCourse with its TestCoursePrev; both are null after the no-arg constructor.
 */
public class TestCoursePrevInfo {
	private String freeTrailCourse;
	private TestCoursePrev freeTrailPrev;
	public TestCoursePrevInfo(){
		
	}
	
	public TestCoursePrevInfo(String freeTrailCourse,
			TestCoursePrev freeTrailPrev) {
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
	public TestCoursePrev getFreeTrailPrev() {
		return freeTrailPrev;
	}
	public void setFreeTrailPrev(TestCoursePrev freeTrailPrev) {
		this.freeTrailPrev = freeTrailPrev;
	}
	@Override
	public String toString() {
		// Embeds freeTrailPrev's own toString, or "null" when it is unset.
		return "TestCoursePrevInfo [freeTrailCourse=" + freeTrailCourse
				+ ", freeTrailPrev=" + freeTrailPrev + "]";
	}
	
	
}
