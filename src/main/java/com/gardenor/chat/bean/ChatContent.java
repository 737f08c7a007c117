package com.gardenor.chat.bean;

/** What a one-on-one chat message says, and how its sender wrote it. */
public class ChatContent {

    private String fontOpt;
    private String photoPath;
    private String facePath;
    private String spokenman;
    private String userId;
    private String msg;

    public void setFontOpt(String fontOpt) {
        this.fontOpt = fontOpt;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public void setSpokenman(String spokenman) {
        this.spokenman = spokenman;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
