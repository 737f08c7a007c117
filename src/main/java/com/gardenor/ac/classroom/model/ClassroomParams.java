package com.gardenor.ac.classroom.model;

/**
 * What a lesson's entry hands to ClassLauncher, and the classroom screens read back from the
 * "data" extra (as JSON). classTypeId picks the classroom: 0 one-on-one, 1 open class, 4/13/14
 * UrClass.
 */
public class ClassroomParams {
    public int classTypeId;
    public int lessonType;
    public String appointId;
    public String lessonAppointId;
    public String reservationId;
    public String classId;
    public String roomId;
    public String courseId;
    public String courseName;
    public String courseNameLesson;
    public String courseUrl;
    public String pdfUrl;
    public String courseTimeStart;
    public String courseTimeEnd;
    public String startTime;
    public String endTime;
    public String teaId;
    public String teacherId;
    public String teaName;
    public String teacherName;
    public String teaPic;
    public String teachPic;
    public String title;
    public String remark;
    public boolean isVideo;
    public boolean bbsIsVideo;
    public String coverUrl;
    public String link;

    public boolean isVideo() {
        return isVideo;
    }
}
