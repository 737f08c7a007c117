/*
 * Holds a course's exercises as nested lists: each Exercise has Questions, each Question has
 * Options, with totals and audio URLs alongside.
 */
package com.gardenor.dasheng.bean;

import java.util.List;

public class CourseExerciseBean {
	public List<String> audioList;
	public int code;
	public List<Exercise> exerciseList;
	public String remindMsg;
	public int totalExercise = 0;
	public int totalQuestion = 0;
	
	public static final int EXERCISE_HEAR_4 = 21;
	public static final int EXERCISE_HEAR_5 = 22;
	public static final int EXERCISE_ARTICLE_7=17;
	public static final int EXERCISE_ARTICLE_8=18;
	
	/**
	 * 检查当前是否支持这个题型
	 * 
	 * @param type
	 * @return
	 */
	public static boolean checkIfSupport(int type) {
		// True only for the four type codes declared above, 17, 18, 21 and 22; so 21 passes and 19
		// does not.
		if (type == EXERCISE_HEAR_4 || type == EXERCISE_HEAR_5
				|| type == EXERCISE_ARTICLE_7|| type == EXERCISE_ARTICLE_8) {
			return true;
		} else {
			return false;
		}
	}

	public static class Exercise {
		public String content;
		public int exerciseIndex;
		public String mp3;
		public List<Questions> questionsList;
		public String title;
		public int type;
	}

	public static class Questions {
		public String answer;
		public boolean hasAnswered=false;
		public List<Options> optionsList;
		public int questionIndex;
		public String title;
	}

	public static class Options {
		public int currentIndex;
		public String option;
		public String text;
	}
}
