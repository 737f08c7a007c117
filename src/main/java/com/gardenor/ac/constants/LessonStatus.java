package com.gardenor.ac.constants;

/**
 * Lesson types as the course lists send them (key_lesson_type), and the classroom type each one
 * runs in (the types ClassLauncher starts: 0 one-on-one, 1 open class, 4/13/14 UrClass).
 */
public final class LessonStatus {

    public static final int LESSON_ONE_ON_ONE = 1;
    public static final int LESSON_SMALL_CLASS = 2;
    public static final int LESSON_GROUP_CLASS = 5;
    public static final int LESSON_OPEN_CLASS = 6;
    public static final int LESSON_SPECIAL_CLASS = 7;

    private LessonStatus() {
    }

    public static final class LessonStatusMapper {

        private LessonStatusMapper() {
        }

        /**
         * Returns the classroom type of a lesson type, or -1 for a type no classroom takes.
         */
        public static int mapStatus(int lessonType) {
            switch (lessonType) {
                case LESSON_ONE_ON_ONE:
                    return 0;
                case LESSON_OPEN_CLASS:
                    return 1;
                case LESSON_SMALL_CLASS:
                    return 4;
                case LESSON_GROUP_CLASS:
                    return 13;
                case LESSON_SPECIAL_CLASS:
                    return 14;
                default:
                    return -1;
            }
        }
    }
}
