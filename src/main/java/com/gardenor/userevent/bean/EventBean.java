/*
 * Holds one user event as public string fields. It writes the event as an &-joined key=value line
 * in a fixed key order, from uuid through note.
 */
package com.gardenor.userevent.bean;

/**
 * <p>日志对应的bean实体类
 */
public class EventBean {

    public String uuid;

    @Override
    public String toString() {
        // All instances share one static builder. A null field is written as an empty value, for
        // example "uuid=&time=...&note=".
        if (sb == null) {
            sb = new StringBuilder();
        } else {
            sb.setLength(0);
        }
        sb.append("uuid=").append(uuid == null ? "" : uuid).append("&");
        sb.append("time=").append(time == null ? "" : time).append("&");
        sb.append("userid=").append(userid == null ? "" : userid).append("&");
        sb.append("model=").append(model == null ? "" : model).append("&");
        sb.append("action=").append(action == null ? "" : action).append("&");
        sb.append("value=").append(value == null ? "" : value).append("&");
        sb.append("refer=").append(refer == null ? "" : refer).append("&");
        sb.append("onlinetimes=").append(onlinetimes == null ? "" : onlinetimes).append("&");
        sb.append("forecast=").append(forecast == null ? "" : forecast).append("&");
        sb.append("note=").append(note == null ? "" : note );
        return sb.toString();
    }

    public String time;

    public String userid;

    public String model;

    public String action;

    public String value;

    public String refer;

    public String onlinetimes;

    public String forecast;

    public String note;

    /**
     * Shared by every instance and rewritten on each toString; toString returns a separate String,
     * so earlier results stay intact.
     */
    static StringBuilder sb;

    /**
     * Sets uuid, time, userid, model, action, refer and onlinetimes to null, and toString then
     * writes those keys with empty values. value, forecast and note keep their contents.
     */
    public void recycle(){
        uuid = null;
        time = null;
        userid = null;
        model = null;
        action = null;
        refer = null;
        onlinetimes = null;
    }

}
