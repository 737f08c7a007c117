package com.gardenor.dasheng.util;

import android.content.Context;

/**
 * Keeps the lesson that the student left after it had started: its teacher, appointment and course.
 */
public class ClassExitHelper {

	public static void saveExitInfo(Context context, String teacherName, String appointId, String courseId) {
		context.getSharedPreferences("class_exit", Context.MODE_PRIVATE).edit().putString("teacherName", teacherName)
				.putString("appointId", appointId).putString("courseId", courseId).apply();
	}
}
