package com.gardenor.dasheng.bean;

/**
 * A teacher in a list of more teachers.
 */
public class ColTeacherInfo {
    public String teaId;
    public String teaName;
    public String teaPic;
    public String teaExper;
    public String star;
    public String score;
    public String lessonTime;

    public ColTeacherInfo(String teaId, String teaName, String teaPic, String teaExper, String star,
            String score, String lessonTime) {
        this.teaId = teaId;
        this.teaName = teaName;
        this.teaPic = teaPic;
        this.teaExper = teaExper;
        this.star = star;
        this.score = score;
        this.lessonTime = lessonTime;
    }
}
