/*
 * Event carrying a lesson's appoint, course and teacher ids together with whether that lesson has
 * been evaluated.
 */
package com.gardenor.dasheng.bean.event;

public class EvaluateStateEvent {

	public String appointId;
	public String courseId;
	public String teacherId;
	public boolean hasEvaluated;

	public EvaluateStateEvent(String appointId, String courseId,
			String teacherId, boolean hasEvaluated) {
		this.appointId = appointId;
		this.courseId = courseId;
		this.teacherId = teacherId;
		this.hasEvaluated = hasEvaluated;
	}

}
