/*
 * Holds one entry with paired c_ and e_ content and sentence fields, an mp3_url, an id, a
 * course_id and a tag, exposed through getters and setters named after the underscored fields.
 */
package com.gardenor.dasheng.bean;

public class DuanYuBean {
    /**
     * Public with no accessor, and toString leaves it out, so it has to be set and read directly.
     */
    public String mp3UrlPrefix;
    private String c_content;
    private String c_sentence;
    private String e_content;
    private String e_sentence;
    private String mp3_url;
    private String id;
    private String course_id;
    private String tag;

    public String getC_content() {
        return c_content;
    }

    public void setC_content(String c_content) {
        this.c_content = c_content;
    }

    public String getC_sentence() {
        return c_sentence;
    }

    public void setC_sentence(String c_sentence) {
        this.c_sentence = c_sentence;
    }

    public String getE_content() {
        return e_content;
    }

    public void setE_content(String e_content) {
        this.e_content = e_content;
    }

    public String getE_sentence() {
        return e_sentence;
    }

    public void setE_sentence(String e_sentence) {
        this.e_sentence = e_sentence;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getMp3_url() {
        return mp3_url;
    }

    public void setMp3_url(String mp3_url) {
        this.mp3_url = mp3_url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    /**
     * Lists every private field in declaration order; mp3UrlPrefix is not included.
     */
    @Override
    public String toString() {
        return "DuanYuBean [c_content=" + c_content + ", c_sentence="
                + c_sentence + ", e_content=" + e_content + ", e_sentence="
                + e_sentence + ", mp3_url=" + mp3_url + ", id=" + id
                + ", course_id=" + course_id + ", tag=" + tag + "]";
    }

}
