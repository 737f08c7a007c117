/*
 * Holds one sentence pair, c_sentence and e_sentence, plus an mp3_url, with getters, setters and a
 * toString that prints all three.
 */
package com.gardenor.dasheng.bean;

public class DuanYu46Bean {
    private String c_sentence;
    private String  e_sentence;
    private String   mp3_url;

    public String getC_sentence() {
        return c_sentence;
    }

    public void setC_sentence(String c_sentence) {
        this.c_sentence = c_sentence;
    }

    public String getE_sentence() {
        return e_sentence;
    }

    public void setE_sentence(String e_sentence) {
        this.e_sentence = e_sentence;
    }

    public String getMp3_url() {
        return mp3_url;
    }

    public void setMp3_url(String mp3_url) {
        this.mp3_url = mp3_url;
    }


    @Override
    public String toString() {
        return "DuanYu46Bean [c_sentence=" + c_sentence
                + ", e_sentence=" + e_sentence + ", mp3_url=" + mp3_url
                + "]";
    }


}
